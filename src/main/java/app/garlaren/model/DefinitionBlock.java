/*
 * Holds the lines of one template block returned by DefinitionReader.readDefinition.
 */
package app.garlaren.model;

import java.util.ArrayList;

public final class DefinitionBlock {
    public final ArrayList<String> lines;

    public DefinitionBlock(ArrayList<String> lines) {
        this.lines = lines;
    }
}
