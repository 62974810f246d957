/*
 * Describes one property: an offset and size in bytes, a PropertyId name, endianness and hidden
 * flags, an IntRange of values and a set of options. Every field is final and set once by the
 * constructor. The referenced array, range and set are nevertheless kept exactly as passed in.
 */
package app.nfc.model;

import java.util.Set;

import kotlin.ranges.IntRange;

public final class NfcProperty {

    /**
     * The product bytes this property belongs to; toString shows their contents through
     * Arrays.toString.
     */
    public final byte[] productId;

    public final int offset;

    public final int size;

    public final int getSize() {
        return size;
    }

    public final PropertyId name;

    public final PropertyId getName() {
        return name;
    }

    public final boolean littleEndian;

    public final boolean hidden;

    public final IntRange valueRange;

    public final Set<NfcPropertyOption> options;

    public final int getOffset() {
        return offset;
    }

    @Override
    public String toString() {
        // Prints every field; productId goes through Arrays.toString so its bytes appear instead
        // of an array reference.
        StringBuilder builder = new StringBuilder();
        builder.append("NfcProperty(");
        builder.append("productId=");
        builder.append(java.util.Arrays.toString(productId));
        builder.append(", ");
        builder.append("offset=");
        builder.append(offset);
        builder.append(", ");
        builder.append("size=");
        builder.append(size);
        builder.append(", ");
        builder.append("name=");
        builder.append(name);
        builder.append(", ");
        builder.append("littleEndian=");
        builder.append(littleEndian);
        builder.append(", ");
        builder.append("hidden=");
        builder.append(hidden);
        builder.append(", ");
        builder.append("valueRange=");
        builder.append(valueRange);
        builder.append(", ");
        builder.append("options=");
        builder.append(options);
        builder.append(')');
        return builder.toString();
    }

    /**
     * Stores references without copying, so a caller that later mutates productId or options
     * changes this property too.
     */
    public NfcProperty(
            final byte[] aProductId,
            final int aOffset,
            final int aSize,
            final PropertyId aName,
            final boolean aLittleEndian,
            final boolean aHidden,
            final IntRange aValueRange,
            final Set<NfcPropertyOption> aOptions) {
        super();
        productId = aProductId;
        offset = aOffset;
        size = aSize;
        name = aName;
        littleEndian = aLittleEndian;
        hidden = aHidden;
        valueRange = aValueRange;
        options = aOptions;
    }

}
