package app.ui.handlers;

import kotlin.jvm.internal.Intrinsics;

/**
 * Pairs a connection type with an index; the type must be non-null.
 */
public final class ConnectionTypeConfig {
    public final int connectionIndex;
    public final ConnectionType connectionType;

    /**
     * Note that the type comes before the index, unlike the field order.
     */
    public ConnectionTypeConfig(ConnectionType connectionType, int connectionIndex) {
        if (connectionType != null) {
            this.connectionType = connectionType;
            this.connectionIndex = connectionIndex;
            return;
        }
        throw null;
    }
}
