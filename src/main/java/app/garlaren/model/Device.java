package app.garlaren.model;

/**
 * The private constructor limits subclasses to the two nested types.
 */
public abstract class Device {
    private Device() {
    }

    public static final class NoRdmDevice extends Device {
        public NoRdmDevice() {
            super();
        }
    }

    public static final class RdmDevice extends Device {
        /**
         * The rdmId is not stored.
         */
        public RdmDevice(short rdmId) {
            super();
        }
    }
}
