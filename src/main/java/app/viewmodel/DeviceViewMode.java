/*
 * Lists the two layouts of the device list, TOMBSTONE and TABLE, with TOMBSTONE as the default
 * that DevicesViewModel uses until a saved preference says otherwise.
 */
package app.viewmodel;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum DeviceViewMode {
    TOMBSTONE,
    TABLE;

    public static final app.viewmodel.DeviceViewMode.Companion Companion;
    public static final DeviceViewMode DEFAULT;

    static {
        Companion = new app.viewmodel.DeviceViewMode.Companion((DefaultConstructorMarker)null);
        // DEFAULT is set after the constants are created, so it always refers to TOMBSTONE.
        DEFAULT = DeviceViewMode.TOMBSTONE;
    }


    public static final class Companion {
        public Companion(DefaultConstructorMarker constructorMarker) {
        }
    }
}
