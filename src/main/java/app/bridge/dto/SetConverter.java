/*
 * Turns a set of long ids into one string and back, each id framed as "#<id>%", so {3, 17} becomes
 * "#3%#17%". Parsing keeps the order found in the text and drops duplicates through LinkedHashSet.
 */
package app.bridge.dto;

import android.util.Log;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SetConverter {
  // Each id is stored as "#<id>%"
  public static final Pattern pattern = Pattern.compile("#([0-9]*)%");

  public final String setToString(Set<Long> set) {
    Iterator iterator = set.iterator();
    String result = "";
    while (iterator.hasNext()) {
      // The input set's iteration order decides the text order; an empty set yields an empty
      // string.
      result = result + "#" + ((Number) iterator.next()).longValue() + "%";
    }
    return result;
  }

  public final Set<Long> stringToSet(String string) {
    Matcher matches = pattern.matcher(string);
    try {
      Set<Long> result = new LinkedHashSet<>();
      while (matches.find()) {
        // The pattern allows an empty digit run, so "#%" or an id too large for a long makes
        // parseLong throw, and the whole result becomes an empty set.
        result.add(Long.parseLong(matches.group(1)));
      }
      return result;
    } catch (Exception e) {
      Log.e("SetToStringConverter", "Error, attempted to extract Set<Int> from invalid String: " + string);
      return Collections.emptySet();
    }
  }
}
