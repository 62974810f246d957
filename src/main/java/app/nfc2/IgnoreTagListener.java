/*
 * Holds one shared listener for NfcAdapter.ignore; when the ignored tag leaves the field, its
 * callback only writes a debug log line.
 */
package app.nfc2;

import android.nfc.NfcAdapter;
import android.util.Log;

public final class IgnoreTagListener implements NfcAdapter.OnTagRemovedListener {

    public static final IgnoreTagListener instance = new IgnoreTagListener();

    @Override
    public final void onTagRemoved() {
       Log.d("NfcSessionManager", "NFC tag rediscovered after completed NFC session within 1000ms, ignoring.");
    }
}
