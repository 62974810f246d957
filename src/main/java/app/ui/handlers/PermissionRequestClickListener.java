/*
 * Dialog button handler that closes its dialog and then asks for fine location permission on
 * behalf of the connections fragment, starting Bluetooth discovery once access is granted. The
 * three PermissionCallback instances, with indexes 0 to 2, cover the rationale, permanently-denied
 * and denied outcomes. The inner StartDiscoveryAction reads the enclosing listener's fragment and
 * activity.
 */
package app.ui.handlers;

import androidx.fragment.app.FragmentActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.zenlabex.setlight.fragments.ConnectionsFragment;
import com.livinglifetechway.quickpermissions_kotlin.PermissionsManagerKt;
import com.livinglifetechway.quickpermissions_kotlin.util.QuickPermissionsOptions;

import java.util.Arrays;

public final class PermissionRequestClickListener implements DialogInterface.OnClickListener {

    public final ConnectionsFragment fragment;
    public final FragmentActivity activity;

    public PermissionRequestClickListener(ConnectionsFragment fragment, FragmentActivity activity) {
        super();
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        PermissionCallback rationaleCallback;
        PermissionCallback permanentlyDeniedCallback;
        PermissionCallback deniedCallback;
        dialog.cancel();
        Fragment host = this.fragment;

        rationaleCallback = new PermissionCallback(0,this);
        permanentlyDeniedCallback = new PermissionCallback(1,this);
        deniedCallback = new PermissionCallback(2,this);
        String[] permissions = {"android.permission.ACCESS_FINE_LOCATION"};
        StartDiscoveryAction onGranted = new StartDiscoveryAction();
        // The rationale and permanently-denied prompts are left to the callbacks, which all
        // navigate back to the devices view.
        QuickPermissionsOptions options = new QuickPermissionsOptions(false,
                "These permissions are required to perform this feature. Please allow us to use this feature. ",
                false,
                "Some permissions are permanently denied which are required to perform this operation. Please open app settings to grant these permissions.",
                rationaleCallback, permanentlyDeniedCallback, deniedCallback);
        // runWithPermissions receives the fragment as host, the single-permission list, the
        // options carrying the three callbacks, and onGranted as the action to run when access is
        // granted.
        PermissionsManagerKt.runWithPermissions(host, permissions, options, onGranted);
    }

/**
 * Inner, non-static class, so each instance is bound to the listener that created it and reads
 * that listener's fragment and activity each time it is invoked.
 */
public class StartDiscoveryAction extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public StartDiscoveryAction() {
        super(0);
    }

    @Override
    public kotlin.Unit invoke() {
        ConnectionsFragment.startBluetoothDiscovery(fragment, activity);
        return kotlin.Unit.INSTANCE;
    }
}


}
