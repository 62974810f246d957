package app.ui.handlers;

import app.base.ConflictType;
import kotlin.jvm.internal.Intrinsics;

/**
 * Immutable holder for a conflict type with its title, "none" and body string resources.
 */
public final class DeviceIssuesHolder {
    public final ConflictType conflictType;
    public final int titleRes;
    public final int noneRes;
    public final int bodyRes;

    /**
     * The conflict type is required and a null throws; the resource ids are stored unchecked.
     */
    public DeviceIssuesHolder(ConflictType conflictType, int titleRes, int noneRes, int bodyRes) {
        if (conflictType != null) {
            this.conflictType = conflictType;
            this.titleRes = titleRes;
            this.noneRes = noneRes;
            this.bodyRes = bodyRes;
            return;
        }
        throw null;
    }
}
