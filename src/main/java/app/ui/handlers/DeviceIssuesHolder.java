package app.ui.handlers;

import app.base.ConflictType;
import kotlin.jvm.internal.Intrinsics;

/**
 * Immutable holder for a conflict type with its info, warning and error counts.
 */
public final class DeviceIssuesHolder {
    public final ConflictType deviceIssues;
    public final int infoCount;
    public final int warningCount;
    public final int errorCount;

    /**
     * The conflict type is required and a null throws; the counts are stored unchecked.
     */
    public DeviceIssuesHolder(ConflictType conflictType, int infoCount, int warningCount, int errorCount) {
        if (conflictType != null) {
            this.deviceIssues = conflictType;
            this.infoCount = infoCount;
            this.warningCount = warningCount;
            this.errorCount = errorCount;
            return;
        }
        Intrinsics.throwParameterIsNullException("deviceIssues");
        throw null;
    }
}
