/*
 * Lists the two device label modes, STANDARD and IDENTIFY, and names STANDARD as the default that
 * DevicesViewModel starts with.
 */
package app.viewmodel;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum DeviceLabelMode {
    STANDARD,
    IDENTIFY;

    public static final app.viewmodel.DeviceLabelMode.Companion Companion;
    public static final DeviceLabelMode DEFAULT;

    static {
        Companion = new app.viewmodel.DeviceLabelMode.Companion((DefaultConstructorMarker)null);
        // DEFAULT is assigned in the static block after the constants exist, so it is never null.
        DEFAULT = DeviceLabelMode.STANDARD;
    }


    public static final class Companion {
        public Companion(DefaultConstructorMarker constructorMarker) {
        }
    }
}
