package app.ui.handlers;

import android.view.MenuItem;
import android.widget.PopupMenu;

import app.base.ViewExtensions;
import app.nfc.NfcGuard;
import app.nfc2.NfcSession;
import app.nfc2.NfcSessionManager;
import app.nfc2.NfcSessionStep;

import com.zenlabex.setlight.fragments.DevicesViewFragment;

/**
 * Applies the preset whose menu item id was picked, by starting an NFC session.
 */
public final class PresetMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final DevicesViewFragment fragment;
    public final o.k.a.e activity;

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        ViewExtensions.performStandardHaptic(this.activity);
        // The id is read here so the task below can use it after this call returns.
        final int itemId = item.getItemId();

        // starts an NFC session that applies the chosen preset
        final class SetPresetTask extends j.z.d.j_2 implements j.z.c.a_2<j.t_2> {
            @Override
            public j.t_2 invoke() {
                PresetMenuListener listener = PresetMenuListener.this;
                // The menu item id is passed as the preset value of the SET_PRESET session.
                NfcSessionManager.instanceHolder.getInstance()
                        .startSession(new NfcSession(NfcSessionStep.SET_PRESET, null, null, null, itemId, null, null, null, null,
                        null, null, listener.activity, listener.fragment));
                return j.t_2.a;
            }

            public SetPresetTask() {
                super(0);
            }
        }
        // The session is not started directly but handed to NfcGuard as a task, together with the
        // activity.
        NfcGuard.helper.runTask(this.activity, new SetPresetTask());
        // Always reports the click as handled.
        return true;
    }

    public PresetMenuListener(DevicesViewFragment devicesViewFragment, o.k.a.e activity) {
        this.fragment = devicesViewFragment;
        this.activity = activity;
    }
}
