/*
 * Pulls one template block out of the Garlaren.def asset, starting at a given byte offset, and
 * wraps its non-empty lines in a DefinitionBlock for Template.parseDefinition to interpret. Each
 * call opens and closes its own stream, so calls share no state beyond the context.
 */
package app.garlaren.model;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public final class DefinitionReader {
    public final Context context;

    public DefinitionReader(Context context) {
        this.context = context;
    }

    /**
     * Reads the non-empty lines of a single template block, starting at the given offset
     * in the definition file and ending before the next template or the end marker.
     */
    public final DefinitionBlock readDefinition(long offset) {
        try {
            InputStream open = this.context.getAssets().open("Garlaren.def");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(open, StandardCharsets.UTF_8));
            // The skip runs on the raw stream before the reader has buffered anything, so the
            // offset counts bytes from the start of the file.
            open.skip(offset);
            ArrayList<String> arrayList = new ArrayList<>();
            try {
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine != null) {
                        if (!(readLine.length() == 0)) {
                            // A $TEMPLATE line is kept only as the first collected line, and a
                            // later one ends the block; e.g. "$TEMPLATE X", "$$DCID d", "",
                            // "$TEMPLATE Y" yields ["$TEMPLATE X", "$$DCID d"].
                            if (readLine.startsWith(Parameter.Keyword.TEMPLATE.text)) {
                                if (!arrayList.isEmpty()) {
                                    break;
                                }
                            }
                            if (!readLine.startsWith("ENDDATA")) {
                                arrayList.add(readLine);
                            } else {
                                break;
                            }
                        }
                    } else {
                        break;
                    }
                }
            } finally {
                bufferedReader.close();
            }
            return new DefinitionBlock(arrayList);
        } catch (Throwable th) {
            // rethrow never returns; the throw keyword only satisfies the compiler, and the
            // original Throwable, including an IOException, reaches the caller unwrapped.
            throw rethrow(th);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
