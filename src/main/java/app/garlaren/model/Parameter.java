/*
 * Describes one named template parameter with an optional start and end offset pair. Keyword holds
 * the line prefixes that Template.parseDefinition and the readers match against.
 */
package app.garlaren.model;

import kotlin.Pair;

public final class Parameter {
    public final String name;
    public Pair<Integer, Integer> offset;

    public Parameter(String name, Pair<Integer, Integer> offset) {
        this.name = name;
        // offset starts null; Template.parseDefinition sets it when an $$OFFSET line follows the
        // parameter.
        this.offset = null;
    }

    /** Line prefixes used in the definition file. */
    public enum Keyword {
        /**
         * Each prefix ends in a space, so startsWith needs that space, and the value is the text
         * after it.
         */
        TEMPLATE("$TEMPLATE "),
        MANUFACTURER("$$MANUFACTURER "),
        MODELNAME("$$MODELNAME "),
        MODENAME("$$MODENAME "),
        NOTE("$$NOTE "),
        DCID("$$DCID "),
        RDM("$$RDM "),
        FOOTPRINT("$$FOOTPRINT "),
        PARAMETER("$$PARAMETER "),
        CATEGORY("$$CATEGORY "),
        OFFSET("$$OFFSET "),
        DEFAULTVALUE("$$DEFAULTVALUE "),
        HIGHLIGHTVALUE("$$HIGHLIGHTVALUE "),
        WHITE("$$WHITE "),
        COLOR("$$COLOR ");

        public final String text;

        Keyword(String text) {
            this.text = text;
        }
    }
}
