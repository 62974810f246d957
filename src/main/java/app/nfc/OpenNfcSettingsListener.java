/*
 * Dialog button handler that gives haptic feedback, opens the system NFC settings screen, then
 * dismisses the dialog.
 */
package app.nfc;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import app.base.ViewExtensions;

public final class OpenNfcSettingsListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final Context context;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ViewExtensions.performStandardHaptic(activity);

        // Open the NFC settings page
        Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
        // Needed because the context may be an application context, which cannot start an activity
        // outside a new task; NfcGuard passes one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextCompat.startActivity(context, intent, null);

        dialog.dismiss();
    }

    public OpenNfcSettingsListener(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }
}
