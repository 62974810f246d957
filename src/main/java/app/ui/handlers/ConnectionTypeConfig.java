package app.ui.handlers;

import kotlin.jvm.internal.Intrinsics;

/**
 * Pairs a connection type with its tab title; the type must be non-null.
 */
public final class ConnectionTypeConfig {
    public final int titleRes;
    public final ConnectionType connectionType;

    /**
     * Note that the type comes before the title, unlike the field order.
     */
    public ConnectionTypeConfig(ConnectionType connectionType, int titleRes) {
        if (connectionType != null) {
            this.connectionType = connectionType;
            this.titleRes = titleRes;
            return;
        }
        throw null;
    }
}
