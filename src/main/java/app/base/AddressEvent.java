/*
 * Lists the ways the start addresses of several devices can be laid out one after another, gives
 * each way its localized label and help text, and works out which ways and which values fit inside
 * BlockRangeProvider.range. getAddressingOptions always offers SAME, adds SEQUENTIAL, OFFSET and
 * GAP when the devices fit back to back, and adds ROUNDED_UP when they fit at steps rounded up to
 * ten. computeAddressRange gives the allowed offset between start addresses, and getAddressRange
 * shifts that range down by the footprint to give the allowed gap. BlockRangeProvider.adjust then
 * applies the chosen mode from one device to the next.
 */
package app.base;

import android.content.Context;

import com.zenlabex.setlight.R;

import java.util.Arrays;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntRange;

public enum AddressEvent {
  /**
   * Each mode sets how BlockRangeProvider.adjust steps from one start address to the next: SAME
   * keeps it, SEQUENTIAL adds the footprint, OFFSET adds the offset, ROUNDED_UP adds the footprint
   * rounded up to a multiple of ten, and GAP adds the footprint plus the gap.
   */
  SAME,
  SEQUENTIAL,
  OFFSET,
  ROUNDED_UP,
  GAP;

  public static final Companion Companion = new Companion();

  // The screens' other names for getLabel.
  public final String displayName(Context context) { return getLabel(context); }
  public final String label(Context context) { return getLabel(context); }
  public final String hint(Context context) { return getHelp(context); }
  /**
   * The parameter order differs: availableSchemes takes the start address first, while gapOptions
   * and rangeOf take the count first, and both of those return the gap range.
   */
  public static List<AddressEvent> availableSchemes(int startAddress, int footprint, int count) { return Companion.getAddressingOptions(startAddress, footprint, count); }
  public static IntRange gapOptions(int count, int startAddress, int footprint) { return Companion.getAddressRange(count, startAddress, footprint); }
  public static IntRange rangeOf(int count, int startAddress, int footprint) { return Companion.getAddressRange(count, startAddress, footprint); }

  /**
   * The string is chosen by ordinal(), so the cases follow declaration order, and reordering the
   * constants would swap their labels; getHelp maps the help strings the same way.
   */
  public final String getLabel(Context context) {
    String string;
    String expression;
    switch (ordinal()) {
      case 0:
        string = context.getString(R.string.ADDRESSING_SAME);
        expression = "context.getString(R.string.ADDRESSING_SAME)";
        break;
      case 1:
        string = context.getString(R.string.ADDRESSING_SEQUENTIAL);
        expression = "context.getString(R.string.ADDRESSING_SEQUENTIAL)";
        break;
      case 2:
        string = context.getString(R.string.ADDRESSING_OFFSET);
        expression = "context.getString(R.string.ADDRESSING_OFFSET)";
        break;
      case 3:
        string = context.getString(R.string.ADDRESSING_ROUNDED_UP);
        expression = "context.getString(R.string.ADDRESSING_ROUNDED_UP)";
        break;
      case 4:
        string = context.getString(R.string.ADDRESSING_GAP);
        expression = "context.getString(R.string.ADDRESSING_GAP)";
        break;
      default:
        throw new NoWhenBranchMatchedException();
    }
    return string;
  }

  public final String getHelp(Context context) {
    String string;
    String expression;
    switch (ordinal()) {
      case 0:
        string = context.getString(R.string.ADDRESSING_SAME_HELP);
        expression = "context.getString(R.string.ADDRESSING_SAME_HELP)";
        break;
      case 1:
        string = context.getString(R.string.ADDRESSING_SEQUENTIAL_HELP);
        expression = "context.getString(R.stri\u2026DRESSING_SEQUENTIAL_HELP)";
        break;
      case 2:
        string = context.getString(R.string.ADDRESSING_OFFSET_HELP);
        expression = "context.getString(R.string.ADDRESSING_OFFSET_HELP)";
        break;
      case 3:
        string = context.getString(R.string.ADDRESSING_ROUNDED_UP_HELP);
        expression = "context.getString(R.stri\u2026DRESSING_ROUNDED_UP_HELP)";
        break;
      case 4:
        string = context.getString(R.string.ADDRESSING_GAP_HELP);
        expression = "context.getString(R.string.ADDRESSING_GAP_HELP)";
        break;
      default:
        throw new NoWhenBranchMatchedException();
    }
    return string;
  }

  public static final class Companion {
    public Companion() {
    }

    public static List<AddressEvent> getAddressingOptions(int startAddress, int footprint, int count) {
      AddressEvent same = AddressEvent.SAME;
      List options = CollectionsKt.listOf(same);
      BlockRangeProvider provider = BlockRangeProvider.INSTANCE;
      AddressEvent sequential = AddressEvent.SEQUENTIAL;
      AddressEvent offset = AddressEvent.OFFSET;
      AddressEvent gap = AddressEvent.GAP;
      // These three modes are the ones that need the devices to fit back to back.
      AddressEvent[] spreadOptions = new AddressEvent[3];
      spreadOptions[0] = sequential;
      spreadOptions[1] = offset;
      spreadOptions[2] = gap;
      // Spreading modes are only offered when all devices fit in the universe.
      if ((footprint * count) + (startAddress - 1) <= BlockRangeProvider.range.getLast()) {
        options = CollectionsKt.plus(options, Arrays.asList(spreadOptions));
      }
      // This is where the second device ends when it starts after the first device's end, rounded
      // up to ten. With start 1 and footprint 12, (0 + 12) / 10 rounds up to 2, giving 20 + 12 =
      // 32.
      double ceil = (Math.ceil(((startAddress - 1.0d) + footprint) / 10.0d) * 10) + footprint;
      // Beyond two devices, each extra device adds its footprint rounded up to 10. With count 3
      // the example above gives 32 + 20 = 52. Count 2 adds nothing here.
      if (count > 2) {
        ceil += Math.ceil(footprint / 10.0d) * 10 * (count - 2);
      }
      BlockRangeProvider roundedUpProvider = BlockRangeProvider.INSTANCE;
      if (ceil <= BlockRangeProvider.range.getLast()) {
        options = CollectionsKt.plus(options, AddressEvent.ROUNDED_UP);
      }
      return options;
    }

    /**
     * GAP adds the footprint before the gap, so the offset range becomes a gap range by taking the
     * footprint off both ends. For count 2, start 1 and footprint 10, offsets 10..502 become gaps
     * 0..492. A null range passes through unchanged.
     */
    public static IntRange getAddressRange(int count, int startAddress, int footprint) {
      IntRange computeAddressRange = computeAddressRange(count, startAddress, footprint);
      if (computeAddressRange == null) {
        return null;
      }
      int first = computeAddressRange.getFirst() - footprint;
      int last = computeAddressRange.getLast();
      return new IntRange(first, last - footprint);
    }

    /**
     * Gives the offset between consecutive start addresses, from the footprint (devices touching)
     * up to a bound worked out from the room left in the range. Returns null for a count below 2,
     * or when the devices do not fit.
     */
    public static IntRange computeAddressRange(int count, int startAddress, int footprint) {
      if (count <= 1) {
        return null;
      }
      if (count == 2) {
        BlockRangeProvider provider = BlockRangeProvider.INSTANCE;
        // With start 1 and footprint 10 this is 512 - 1 - 10 + 1 = 502, so the second device
        // starts at 503 and ends at 512.
        int maxOffset = ((BlockRangeProvider.range.getLast() - startAddress) - footprint) + 1;
        if (footprint <= maxOffset) {
          return new IntRange(footprint, maxOffset);
        }
        return null;
      }
      BlockRangeProvider provider = BlockRangeProvider.INSTANCE;
      // 1 + spare is negative exactly when count * footprint + start - 1 passes 512, so the
      // devices would not fit even back to back.
      int spare = (BlockRangeProvider.range.getLast() - (count * footprint)) - startAddress;
      if (1 + spare < 0 || count <= 2) {
        return null;
      }
      BlockRangeProvider availableProvider = BlockRangeProvider.INSTANCE;
      int available = (BlockRangeProvider.range.getLast() - startAddress) - (footprint * 2);
      int innerCount = count - 2;
      // The room left after the two end devices, less the inner devices' footprints, is split over
      // count - 1 steps with integer division. Start 1, footprint 10, count 3: available is 491
      // and (491 - 10) / 2 = 240, giving 10..240, which puts the devices at 1, 241 and 481.
      return new IntRange(footprint, (available - (innerCount * footprint)) / (innerCount + 1));
    }
  }
}
