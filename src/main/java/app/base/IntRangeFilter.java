/*
 * An InputFilter that accepts an edit only when the text it would produce parses as an integer
 * between the two bounds, inclusive.
 */
package app.base;

import android.text.InputFilter;
import android.text.Spanned;

public class IntRangeFilter implements InputFilter {
  public int max;
  public int min;

  public IntRangeFilter(int min, int max) {
    this.min = min;
    this.max = max;
  }

  @Override // android.text.InputFilter
  public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
    try {
      String text = dest.toString();
      int inRange = 0;
      // The candidate is the current text with the replaced span dest[dstart, dend) removed and
      // source inserted at dstart. Example: dest "25" with "6" typed at the end gives "256", which
      // a 1..255 filter rejects.
      String before = text.substring(0, dstart);
      StringBuilder sb = new StringBuilder();
      sb.append(before);
      String after = dest.toString().substring(dend, dest.toString().length());
      sb.append(after);
      String remaining = sb.toString();
      StringBuilder candidateBuilder = new StringBuilder();
      String head = remaining.substring(0, dstart);
      candidateBuilder.append(head);
      candidateBuilder.append(source.toString());
      String tail = remaining.substring(dstart, remaining.length());
      candidateBuilder.append(tail);
      String candidate = candidateBuilder.toString();
      int value = Integer.parseInt(candidate);
      int min = this.min;
      int max = this.max;
      // The bounds may be given in either order.
      if (max > min ? value >= min && value <= max : value >= max && value <= min) {
        inRange = 1;
      }
      // Returning null keeps the edit as typed, and returning "" drops it.
      if (inRange != 0) {
        return null;
      }
      return "";
    } catch (NumberFormatException unused) {
      return "";
    }
  }
}
