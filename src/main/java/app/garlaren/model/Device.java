/*
 * Separates devices with RDM from those without; the private constructor limits subclasses to the
 * two nested classes, which hold no state.
 */
package app.garlaren.model;

public abstract class Device {
    private Device() {
    }

    public static final class NoRdmDevice extends Device {
        /**
         * The kind value is not stored.
         */
        public NoRdmDevice(short kind) {
            super();
        }
    }

    public static final class RdmDevice extends Device {
        public RdmDevice() {
            super();
        }
    }
}
