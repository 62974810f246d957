/*
 * Holds the address range 1..512 and steps from one device's start address to the next according
 * to an AddressEvent mode, cutting the result off at the range end.
 */
package app.base;

import kotlin.NoWhenBranchMatchedException;
import kotlin.ranges.IntRange;

// Addresses are limited to the range minValue..maxValue.
public final class BlockRangeProvider {
  public static final BlockRangeProvider INSTANCE;
  public static final int maxValue = 512;
  public static final IntRange range;
  public static final int minValue = 1;

  static {
    INSTANCE = null;
    range = new IntRange(minValue, maxValue);
  }
  // Other names the screens use for range and adjust.
  public static final IntRange dmxRange = range;
  public static final IntRange addressRange = range;
  public static final int computeNextAddress(int value, int block, AddressEvent mode, Integer offset, Integer gap) {
    return adjust(value, block, mode, offset, gap);
  }
  public static final int nextAddress(int value, int block, AddressEvent mode, Integer offset, Integer gap) {
    return adjust(value, block, mode, offset, gap);
  }

  public static final IntRange getRange() {
    return range;
  }

  /**
   * Returns the start address that follows value for a device whose footprint is block. With value
   * 1 and block 12, ROUNDED_UP adds 20 and gives 21, and GAP with gap 5 adds 12 + 5 and gives 18.
   * A null offset or gap counts as 0.
   */
  public static final int adjust(int value, int block, AddressEvent mode, Integer offset, Integer gap) {
    int adj = 0;
    switch (mode.ordinal()) {
      case 0:
        break;
      case 1:
        value += block;
        break;
      case 2:
        value += offset != null ? offset : 0;
        break;
      case 3:
        value += (int) (Math.ceil(block / 10.0d) * 10);
        break;
      case 4:
        value += block;
        if (gap != null) {
          adj = gap;
        }
        value += adj;
        break;
      default:
        throw new NoWhenBranchMatchedException();
    }

    // Only the top is capped, so 505 + 12 gives 512; nothing here raises a result up to minValue.
    return value > range.getLast() ? range.getLast() : value;
  }
}
