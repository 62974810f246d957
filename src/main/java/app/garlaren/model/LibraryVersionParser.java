/*
 * Reads the library version string from the header of the Garlaren.def asset, once, in the
 * constructor, and exposes it as version. Lines are examined up to and including the first
 * $TEMPLATE line, and the reader is closed in every case.
 */
package app.garlaren.model;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import kotlin.text.StringsKt;

public final class LibraryVersionParser {
    public final Context context;
    public final String version;

    public LibraryVersionParser(Context context) {
        this.context = context;
        try {
            String tag = "CFLLibraryVersionParser";
            Log.d(tag, "Initialising...");
            Log.d(tag, "Parsing...");
            InputStream open = this.context.getAssets().open("Garlaren.def");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(open, StandardCharsets.UTF_8));
            open.skip(0);
            String found;
            try {
                String readLine;
                do {
                    readLine = bufferedReader.readLine();
                    // found is reset to "Unknown" for each line, so it keeps a real value only
                    // when the break below fires. Reaching end of file or a $TEMPLATE line leaves
                    // "Unknown".
                    found = "Unknown";
                    if (readLine == null) {
                        break;
                    }
                    if (readLine.startsWith("$CARALLONVERSION ")) {
                        // The rest of the line is the version, e.g. "$CARALLONVERSION abc" gives
                        // "abc".
                        found = StringsKt.removePrefix(readLine, "$CARALLONVERSION ");
                        break;
                    }
                } while (!readLine.startsWith(Parameter.Keyword.TEMPLATE.text));
            } finally {
                bufferedReader.close();
            }
            version = found;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
