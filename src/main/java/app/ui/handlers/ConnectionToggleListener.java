package app.ui.handlers;

import androidx.fragment.app.FragmentActivity;
import android.widget.CompoundButton;

import app.model.Bridge;
import app.base.NavUtils;
import com.zenlabex.setlight.fragments.ConnectionFragment;

/**
 * Sets the auto-connect selection of this bridge to the switch state whenever the switch changes.
 */
public final class ConnectionToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final Bridge connection;
    public final FragmentActivity activity;

    public ConnectionToggleListener(Bridge connection, ConnectionFragment fragment, FragmentActivity activity) {
        super();
        this.connection = connection;
        this.activity = activity;
    }

    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The switch state is sent, not the negated autoConnect flag of the captured (possibly stale) bridge.
        NavUtils.viewModelProvider(this.activity).get(ConnectionsViewModel.class).setAutoConnect(this.connection.identifier, isChecked);
    }
}
