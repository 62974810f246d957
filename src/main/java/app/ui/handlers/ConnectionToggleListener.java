package app.ui.handlers;

import android.widget.CompoundButton;

import app.model.Bridge;
import app.base.NavUtils;
import com.zenlabex.setlight.fragments.ConnectionFragment;

/**
 * Flips the auto-connect selection of this bridge whenever the switch changes.
 */
public final class ConnectionToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final Bridge connection;
    public final o.k.a.e activity;

    public ConnectionToggleListener(Bridge connection, ConnectionFragment fragment, o.k.a.e activity) {
        super();
        this.connection = connection;
        this.activity = activity;
    }

    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The new state is the negation of the stored autoConnect flag; isChecked is ignored.
        NavUtils.viewModelProvider(this.activity).a(ConnectionsViewModel.class).setConnectionSelected(this.connection.identifier,!this.connection.autoConnect);
    }
}
