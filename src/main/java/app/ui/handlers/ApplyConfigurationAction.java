/*
 * Starts an NFC session that writes one chosen device's configuration, as a Kotlin no-argument
 * function. It is built from the device and the popup-menu listener that owns the activity and
 * fragment, and it goes through the singleton NfcSessionManager.
 */
package app.ui.handlers;

import app.nfc.model.NfcDevice;
import app.nfc2.NfcSession;
import app.nfc2.NfcSessionManager;
import app.nfc2.NfcSessionStep;

public final class ApplyConfigurationAction extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function0<kotlin.Unit> {

    public final NfcDevice nfcDevice;
    public final NfcMenuItemClickListener owner;

    public ApplyConfigurationAction(NfcDevice nfcDevice, NfcMenuItemClickListener owner){
    super(0);
    this.nfcDevice = nfcDevice;
    this.owner = owner;
    }

    @Override
    public kotlin.Unit invoke() {
            // Only the step, the device and the owner's activity and fragment are set; every other
            // session argument is passed as null.
            NfcSessionManager.companion.getInstance().startSession(new NfcSession(NfcSessionStep.APPLY_CONFIGURATIONS, null, nfcDevice, null, null, null, null, null, null, null, null, (owner).activity, (owner).fragment));
        return kotlin.Unit.INSTANCE;
    }
}
