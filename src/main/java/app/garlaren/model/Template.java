/*
 * Holds one fixture template. Its numeric and text attributes are set from the index XML by
 * LibraryIndexParser, while names, notes and parameters come from parseDefinition applied to a
 * DefinitionBlock. toModel maps the result to an app.model.Template with app.model.Parameter
 * entries. parseDefinition does its work only once; the parsed flag makes later calls return at
 * once.
 */
package app.garlaren.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Pair;
import kotlin.text.StringsKt;

public final class Template {
    /**
     * Set by the first parseDefinition call; later calls, even with a different block, change
     * nothing.
     */
    public boolean parsed = false;
    // Unsigned 16-bit value.
    public short footprint = 0;
    public String dcid = "";
    // Unsigned 64-bit value.
    public long position = 0L;
    public String templateName = null;
    public String manufacturerName = null;
    public String modelName = null;
    public String modeName = null;
    // Unsigned 16-bit value, null when not given.
    public Short rdmId = null;
    public String notes = null;
    public ArrayList<Parameter> parameters = new ArrayList<>();

    public Template() {
    }

    /**
     * Parameters are converted one by one in their current order, so the sort done by
     * parseDefinition carries over.
     */
    public final app.model.Template toModel() {
        ArrayList<app.model.Parameter> list = new ArrayList<>(parameters.size());
        for (Parameter parameter : parameters) {
            list.add(new app.model.Parameter(parameter.name, parameter.offset));
        }
        return new app.model.Template(
                footprint,
                dcid,
                position,
                templateName,
                manufacturerName,
                modelName,
                modeName,
                rdmId,
                notes,
                list
        );
    }

    public final void parseDefinition(DefinitionBlock definition) {
        if (parsed) {
            return;
        }

        ArrayList<Parameter> tempParameters = new ArrayList<>();
        // Every prefix check runs on each line. A value is everything after its prefix, and a
        // repeated keyword overwrites the earlier value. Parameters collect in a local list that
        // replaces parameters only at the end.
        for (String line : definition.lines) {
            if (line.startsWith(Parameter.Keyword.TEMPLATE.text)) {
                templateName = StringsKt.removePrefix(line, Parameter.Keyword.TEMPLATE.text);
            }
            if (line.startsWith(Parameter.Keyword.MANUFACTURER.text)) {
                manufacturerName = StringsKt.removePrefix(line, Parameter.Keyword.MANUFACTURER.text);
            }
            if (line.startsWith(Parameter.Keyword.MODELNAME.text)) {
                modelName = StringsKt.removePrefix(line, Parameter.Keyword.MODELNAME.text);
            }
            if (line.startsWith(Parameter.Keyword.MODENAME.text)) {
                modeName = StringsKt.removePrefix(line, Parameter.Keyword.MODENAME.text);
            }
            if (line.startsWith(Parameter.Keyword.NOTE.text)) {
                notes = StringsKt.removePrefix(line, Parameter.Keyword.NOTE.text);
            }
            if (line.startsWith(Parameter.Keyword.DCID.text)) {
                dcid = StringsKt.removePrefix(line, Parameter.Keyword.DCID.text);
            }
            if (line.startsWith(Parameter.Keyword.PARAMETER.text)) {
                // split with limit -1 keeps trailing empty strings, so a trailing space adds an
                // empty token.
                List<String> tokens = Arrays.asList(
                        StringsKt.removePrefix(line, Parameter.Keyword.PARAMETER.text).split(" ", -1));
                if (tokens.size() >= 6) {
                    // The first five tokens are skipped and the rest rejoined as the name, e.g. "a
                    // b c d e Pan Fine" gives "Pan Fine". With fewer than six tokens, an error is
                    // logged and nothing is added.
                    String name = String.join(" ", tokens.subList(5, tokens.size()));
                    Parameter parameter = new Parameter(name, null);
                    tempParameters.add(parameter);
                } else {
                    Log.e("CFLTemplate",
                            "Error, found CFL parameter definition with invalid number of subtokens: " + tokens.size());
                }
            }
            if (line.startsWith(Parameter.Keyword.OFFSET.text)) {
                List<String> tokens = Arrays.asList(
                        StringsKt.removePrefix(line, Parameter.Keyword.OFFSET.text).split(" ", -1));
                if (tokens.size() == 3) {
                    Integer start = StringsKt.toIntOrNull(tokens.get(0));
                    Integer end = StringsKt.toIntOrNull(tokens.get(1));
                    if (start != null && end != null) {
                        // An offset applies to the most recently added parameter. One that comes
                        // before any parameter, or has a non-integer bound, is dropped silently;
                        // e.g. "3 4 x" sets (3, 4).
                        Parameter last = tempParameters.isEmpty() ? null : tempParameters.get(tempParameters.size() - 1);
                        if (last != null) {
                            last.offset = new Pair<>(start, end);
                        }
                    }
                } else {
                    Log.e("CFLTemplate",
                            "Error, found CFL offset definition with invalid number of subtokens: " + tokens.size());
                }
            }
        }
        if (tempParameters.size() > 1) {
            // Sorts by offset start, with parameters lacking an offset first; Collections.sort is
            // stable, so equal starts keep file order.
            Collections.sort(tempParameters, new OffsetComparator<>());
        }
        parameters = tempParameters;
        parsed = true;
    }
}
