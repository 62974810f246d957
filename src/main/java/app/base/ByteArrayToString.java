package app.base;

import kotlin.jvm.internal.Intrinsics;

/**
 * Function wrapper around ViewExtensions.bytesToString. A null array fails rather than converting.
 */
public final class ByteArrayToString extends j.z.d.j_2 implements j.z.c.l<byte[], String> {
  public static final ByteArrayToString INSTANCE = new ByteArrayToString();

  public ByteArrayToString() {
    super(1);
  }

  @Override // j.z.c.l
  public String c(byte[] bytes) {
    if (bytes == null) {
      Intrinsics.h("it");
      throw null;
    }
    return ViewExtensions.bytesToString(bytes);
  }
}
