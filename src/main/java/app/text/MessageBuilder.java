/*
 * Static helpers that join strings, ints and objects by concatenation or StringBuilder chains,
 * plus small arithmetic, set and list helpers. They share no state, and the helpers that take a
 * StringBuilder append to it in place before returning its text.
 */
package app.text;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public class MessageBuilder {
    /**
     * String.valueOf turns a null argument into the text null instead of failing, so concat3(null,
     * "a", "b") returns "nullab".
     */
    public static String concat3(String str, String str2, String str3) {
        return String.valueOf(str).concat(String.valueOf(str2)).concat(String.valueOf(str3));
    }

    public static StringBuilder builderWithInt(String str, int i, String str2) {
        return new StringBuilder().append(str).append(i).append(str2);
    }

    public static StringBuilder start(String str) {
        return new StringBuilder().append(str);
    }

    public static StringBuilder builderOfPair(String str, String str2) {
        return new StringBuilder().append(str).append(str2);
    }

    public static StringBuilder builderOfChar(char c) {
        return new StringBuilder().append(c);
    }

    /**
     * Int arithmetic wraps on overflow; for example "a" (hash 97) with i 3 and i2 31 gives (97 +
     * 3) * 31 = 3100.
     */
    public static int hashCombineString(String str, int i, int i2) {
        return (str.hashCode() + i) * i2;
    }

    public static String appendTwoStrings(StringBuilder sb, String str, String str2) {
        sb.append(str);
        sb.append(str2);
        return sb.toString();
    }

    /**
     * Throws NullPointerException with message str when list is null; otherwise returns a new
     * empty list holding none of list's elements.
     */
    public static ArrayList newCheckedList(List list, String str) {
        Objects.requireNonNull(list, str);
        return new ArrayList();
    }

    // Returns (f - f2) * f3 + f4, e.g. a linear interpolation from f2 towards f.
    public static float interpolate(float f, float f2, float f3, float f4) {
        return ((f - f2) * f3) + f4;
    }

    public static void addFour(HashSet hashSet, String str, String str2, String str3, String str4) {
        hashSet.add(str);
        hashSet.add(str2);
        hashSet.add(str3);
        hashSet.add(str4);
    }

    /**
     * i only sets the builder's initial capacity and does not appear in the text, so (16, "n=", 5)
     * gives "n=5".
     */
    public static String buildStringWithCapacity(int i, String str, int i2) {
        return new StringBuilder(i).append(str).append(i2).toString();
    }

    public static String appendClassName(Class cls, StringBuilder sb, String str) {
        sb.append(cls.getName());
        sb.append(str);
        return sb.toString();
    }

    public static String finish(StringBuilder sb, int i, String str) {
        sb.append(i);
        sb.append(str);
        return sb.toString();
    }

    public static String concatInt(String str, int i) {
        return str + i;
    }

    public static String concatIntBetween(String str, int i, String str2) {
        return str + i + str2;
    }

    public static String concatFragment(String str, Fragment fragment, String str2) {
        return str + fragment + str2;
    }

    public static String concatPair(String str, String str2) {
        return str + str2;
    }
}
