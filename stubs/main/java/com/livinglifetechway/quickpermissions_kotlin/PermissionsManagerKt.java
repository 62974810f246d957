// A stand-in for QuickPermissions-Kotlin (runWithPermissions), which no registry here serves: it asks for the permissions through the activity and calls back on the result.
package com.livinglifetechway.quickpermissions_kotlin;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.livinglifetechway.quickpermissions_kotlin.util.PermissionCheckerFragment;
import com.livinglifetechway.quickpermissions_kotlin.util.QuickPermissionsOptions;
import com.livinglifetechway.quickpermissions_kotlin.util.QuickPermissionsRequest;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PermissionsManagerKt {
    private PermissionsManagerKt() {
    }

    /**
     * Runs callback at once when every permission is held; otherwise asks the user through a
     * headless PermissionCheckerFragment and runs callback once all are granted. A refusal goes to
     * the options' rationaleMethod (may ask again), permanentDeniedMethod or permissionsDeniedMethod.
     */
    public static Object runWithPermissions(Fragment target, String[] permissions, QuickPermissionsOptions options,
                                            Function0<Unit> callback) {
        Context context = target.requireContext();
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.invoke();
            return null;
        }
        FragmentManager manager = target.requireActivity().getSupportFragmentManager();
        String tag = PermissionCheckerFragment.class.getCanonicalName();
        PermissionCheckerFragment checker = (PermissionCheckerFragment) manager.findFragmentByTag(tag);
        if (checker == null) {
            checker = new PermissionCheckerFragment();
            manager.beginTransaction().add(checker, tag).commitNow();
        }
        checker.setListener(new PermissionCheckerFragment.QuickPermissionsCallback() {
            @Override
            public void onPermissionsGranted(QuickPermissionsRequest request) {
                callback.invoke();
            }

            @Override
            public void onPermissionsDenied(QuickPermissionsRequest request) {
                invoke(request.permissionsDeniedMethod, request);
            }

            @Override
            public void shouldShowRequestPermissionsRationale(QuickPermissionsRequest request) {
                // Unlike the library, which can show its own rationale dialog, this stub never
                // shows one: with no rationaleMethod the refusal goes to permissionsDeniedMethod.
                invoke(request.rationaleMethod != null ? request.rationaleMethod : request.permissionsDeniedMethod, request);
            }

            @Override
            public void onPermissionsPermanentlyDenied(QuickPermissionsRequest request) {
                invoke(request.permanentDeniedMethod != null ? request.permanentDeniedMethod : request.permissionsDeniedMethod, request);
            }
        });
        checker.setRequestPermissionsRequest(new QuickPermissionsRequest(permissions, options));
        checker.requestPermissionsFromUser();
        return null;
    }

    private static void invoke(kotlin.jvm.functions.Function1<QuickPermissionsRequest, Unit> method,
                               QuickPermissionsRequest request) {
        if (method != null) {
            method.invoke(request);
        }
    }
}
