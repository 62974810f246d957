package app.bridge.dto;

import android.util.Log;

import j.c0.g$a;
import j.d0.MatchGroup;
import j.d0.MatchResult;
import j.d0.Regex;
import j.d0.j_2;
import j.w.EmptySet;
import j.w.k;
import j.z.d.Intrinsics;

import java.util.Iterator;
import java.util.Set;

/**
 * Converts a set of ids to and from "#<id>%" tokens. For example, {3, 17} becomes "#3%#17%", in
 * the set's iteration order.
 */
public final class SetConverter {
  // Each id is stored as "#<id>%"
  public static final Regex pattern = new Regex("#([0-9]*)%");

  public final String setToString(Set<Long> set) {
    Iterator iterator = set.iterator();
    String result = "";
    while (iterator.hasNext()) {
      result = result + "#" + ((Number) iterator.next()).longValue() + "%";
    }
    return result;
  }

  /**
   * Text outside tokens is ignored. If any token fails to parse, such as an empty "#%", an error
   * is logged and the whole result is empty.
   */
  public final Set<Long> stringToSet(String string) {
    j.d0.i nextMatch = new j.d0.i(pattern, string, 0);
    j_2 followingMatch = j_2.l;
    j.c0.g matches = new j.c0.g<>(nextMatch, followingMatch);
    try {
      Set result = EmptySet.INSTANCE;
      g$a iterator = new g$a(matches);
      while (iterator.hasNext()) {
        MatchGroup group = ((MatchResult) iterator.next()).getGroups().get(1);
        if (group == null) {
          Intrinsics.throwNpe();
        }
        result = k.Q2(result, Long.parseLong(group.value));
      }
      return result;
    } catch (Exception e) {
      Log.e("SetToStringConverter", "Error, attempted to extract Set<Int> from invalid String: " + string);
      return EmptySet.INSTANCE;
    }
  }
}
