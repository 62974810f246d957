// A stand-in for QuickPermissions-Kotlin's PermissionCheckerFragment (see PermissionsManagerKt): a headless fragment that asks through the activity.
package com.livinglifetechway.quickpermissions_kotlin.util;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PermissionCheckerFragment extends Fragment {
    public interface QuickPermissionsCallback {
        void onPermissionsGranted(QuickPermissionsRequest request);

        void onPermissionsDenied(QuickPermissionsRequest request);

        void shouldShowRequestPermissionsRationale(QuickPermissionsRequest request);

        void onPermissionsPermanentlyDenied(QuickPermissionsRequest request);
    }

    private QuickPermissionsRequest request;
    private QuickPermissionsCallback listener;
    private final ActivityResultLauncher<String[]> launcher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);

    public void setListener(QuickPermissionsCallback listener) {
        this.listener = listener;
    }

    public void setRequestPermissionsRequest(QuickPermissionsRequest request) {
        this.request = request;
    }

    public void requestPermissionsFromUser() {
        if (request != null) {
            launcher.launch(request.permissions);
        }
    }

    /** A refused permission the system will not ask for again counts as permanently denied. */
    private void onResult(Map<String, Boolean> results) {
        QuickPermissionsRequest request = this.request;
        QuickPermissionsCallback listener = this.listener;
        if (request == null || listener == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        List<String> permanentlyDenied = new ArrayList<>();
        for (String permission : request.permissions) {
            if (!Boolean.TRUE.equals(results.get(permission))) {
                denied.add(permission);
                if (!shouldShowRequestPermissionRationale(permission)) {
                    permanentlyDenied.add(permission);
                }
            }
        }
        if (denied.isEmpty()) {
            listener.onPermissionsGranted(request);
        } else if (!permanentlyDenied.isEmpty()) {
            listener.onPermissionsPermanentlyDenied(request);
        } else {
            listener.shouldShowRequestPermissionsRationale(request);
        }
    }
}
