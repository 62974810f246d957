/*
 * Forwards each long click to every long-click listener held by the owner registry.
 */
package app.ui.touch;

import android.view.View;

public final class LongClickDispatcher implements View.OnLongClickListener {
    public final OptionRegistry owner;

    public LongClickDispatcher(OptionRegistry optionRegistry) {
        this.owner = optionRegistry;
    }

    @Override
    public final boolean onLongClick(View view) {
        for (View.OnLongClickListener onLongClick : this.owner.getOnLongClickListeners().values()) {
            onLongClick.onLongClick(view);
        }
        // Returns false whatever the listeners return, so the long click is never marked consumed.
        return false;
    }
}
