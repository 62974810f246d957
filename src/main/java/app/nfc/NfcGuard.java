/*
 * Gates an NFC action behind two checks on the default adapter. With no adapter it shows an error
 * dialog with an OK button; with the adapter turned off it offers the NFC settings or closing;
 * only when NFC is present and on does it invoke onSuccess. Dialogs are built on the activity and
 * its theme, while their texts come from the application context.
 */
package app.nfc;

import android.app.Activity;
import android.content.Context;
import android.nfc.NfcAdapter;

import com.zenlabex.setlight.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class NfcGuard {
    /**
     * Static holder for the checks; the marker argument is unused, so null is passed.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {}

        public static void checkNfcAndRun(Activity activity, Function0<Unit> onSuccess) {
            if (!isNfcSupported(activity.getApplicationContext())) {
                Context context = activity.getApplicationContext();
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, R.style.MaterialAlertDialog);
                CharSequence title = context.getText(R.string.ERROR);
                CharSequence message = context.getText(R.string.NFC_NOT_SUPPORTED_ERROR_MESSAGE);
                CharSequence okText = context.getText(R.string.OK);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton(okText, new DismissClickListener(activity));
                builder.create().show();
            } else if (!isNfcEnabled(activity.getApplicationContext())) {
                Context context = activity.getApplicationContext();
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, R.style.MaterialAlertDialog);
                CharSequence title = context.getText(R.string.NFC);
                CharSequence message = context.getText(R.string.NFC_NOT_ENABLED_ERROR_MESSAGE);
                CharSequence settingsText = context.getText(R.string.SETTINGS);
                CharSequence closeText = context.getText(R.string.CLOSE);
                builder.setTitle(title);
                builder.setMessage(message);
                // Passes the application context, which the listener uses to start the settings
                // screen.
                builder.setPositiveButton(settingsText, new OpenNfcSettingsListener(activity, context));
                builder.setNegativeButton(closeText, new CancelClickListener(activity));
                builder.create().show();
            } else {
                onSuccess.invoke();
            }
        }

        public static boolean isNfcEnabled(Context context) {
            NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
            if (nfcAdapter != null) {
                return nfcAdapter.isEnabled();
            }
            return false;
        }

        public static boolean isNfcSupported(Context context) {
            return NfcAdapter.getDefaultAdapter(context) != null;
        }
    }
}
