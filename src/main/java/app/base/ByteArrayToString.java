package app.base;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Function wrapper around ViewExtensions.toHexString. A null array fails rather than converting.
 */
public final class ByteArrayToString extends Lambda<String> implements Function1<byte[], String> {
  public static final ByteArrayToString INSTANCE = new ByteArrayToString();

  public ByteArrayToString() {
    super(1);
  }

  @Override // kotlin.jvm.functions.Function1
  public String invoke(byte[] bytes) {
    if (bytes == null) {
      throw null;
    }
    return ViewExtensions.toHexString(bytes);
  }
}
