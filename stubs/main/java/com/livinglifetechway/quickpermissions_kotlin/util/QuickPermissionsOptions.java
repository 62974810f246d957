// A stand-in for QuickPermissions-Kotlin's QuickPermissionsOptions (see PermissionsManagerKt): the callbacks for a refused request.
package com.livinglifetechway.quickpermissions_kotlin.util;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The stand-in shows no dialogs of its own: handleRationale and handlePermanentlyDenied and the
 * two messages are kept for the library's signature only; a refusal always goes to the methods.
 */
public final class QuickPermissionsOptions {
    public final boolean handleRationale;
    public final String rationaleMessage;
    public final boolean handlePermanentlyDenied;
    public final String permanentlyDeniedMessage;
    public final Function1<QuickPermissionsRequest, Unit> rationaleMethod;
    public final Function1<QuickPermissionsRequest, Unit> permanentDeniedMethod;
    public final Function1<QuickPermissionsRequest, Unit> permissionsDeniedMethod;

    public QuickPermissionsOptions(boolean handleRationale, String rationaleMessage, boolean handlePermanentlyDenied,
                                   String permanentlyDeniedMessage, Function1<QuickPermissionsRequest, Unit> rationaleMethod,
                                   Function1<QuickPermissionsRequest, Unit> permanentDeniedMethod,
                                   Function1<QuickPermissionsRequest, Unit> permissionsDeniedMethod) {
        this.handleRationale = handleRationale;
        this.rationaleMessage = rationaleMessage;
        this.handlePermanentlyDenied = handlePermanentlyDenied;
        this.permanentlyDeniedMessage = permanentlyDeniedMessage;
        this.rationaleMethod = rationaleMethod;
        this.permanentDeniedMethod = permanentDeniedMethod;
        this.permissionsDeniedMethod = permissionsDeniedMethod;
    }
}
