// A stand-in for QuickPermissions-Kotlin's QuickPermissionsRequest (see PermissionsManagerKt): one pending permission request.
package com.livinglifetechway.quickpermissions_kotlin.util;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class QuickPermissionsRequest {
    public final String[] permissions;
    public final Function1<QuickPermissionsRequest, Unit> rationaleMethod;
    public final Function1<QuickPermissionsRequest, Unit> permanentDeniedMethod;
    public final Function1<QuickPermissionsRequest, Unit> permissionsDeniedMethod;

    /**
     * Unlike the library's request, this one has no denied-permission lists and no proceed or
     * cancel.
     */
    public QuickPermissionsRequest(String[] permissions, QuickPermissionsOptions options) {
        this.permissions = permissions;
        this.rationaleMethod = options.rationaleMethod;
        this.permanentDeniedMethod = options.permanentDeniedMethod;
        this.permissionsDeniedMethod = options.permissionsDeniedMethod;
    }
}
