/*
 * Starts an NFC session that applies a preset chosen from a popup menu. The clicked item's id is
 * captured and handed to NfcGuard.checkNfcAndRun together with a task. When that task runs, it
 * starts a SET_PRESET NfcSession through the shared NfcSessionManager, carrying the id, the
 * activity and the fragment.
 */
package app.ui.handlers;

import androidx.fragment.app.FragmentActivity;
import android.view.MenuItem;
import android.widget.PopupMenu;

import app.base.ViewExtensions;
import app.nfc.NfcGuard;
import app.nfc2.NfcSession;
import app.nfc2.NfcSessionManager;
import app.nfc2.NfcSessionStep;

import com.zenlabex.setlight.fragments.DevicesViewFragment;

public final class PresetMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final DevicesViewFragment fragment;
    public final FragmentActivity activity;

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        ViewExtensions.performStandardHaptic(this.activity);
        // item must be non-null because it is dereferenced directly. The id is captured final so
        // the task can read it when it runs later.
        final int itemId = item.getItemId();

        // starts an NFC session that applies the chosen preset
        final class SetPresetTask extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function0<kotlin.Unit> {
            @Override
            public kotlin.Unit invoke() {
                PresetMenuListener listener = PresetMenuListener.this;
                // The item id fills the fifth constructor argument and the activity and fragment
                // fill the last two; every other slot is null.
                NfcSessionManager.companion.getInstance()
                        .startSession(new NfcSession(NfcSessionStep.SET_PRESET, null, null, null, itemId, null, null, null, null,
                        null, null, listener.activity, listener.fragment));
                return kotlin.Unit.INSTANCE;
            }

            public SetPresetTask() {
                super(0);
            }
        }
        // Whether the task runs is left to checkNfcAndRun, and the method returns true either way.
        NfcGuard.Companion.checkNfcAndRun(this.activity, new SetPresetTask());
        return true;
    }

    public PresetMenuListener(DevicesViewFragment devicesViewFragment, FragmentActivity activity) {
        this.fragment = devicesViewFragment;
        this.activity = activity;
    }
}
