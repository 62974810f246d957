/*
 * Fans out each touch event to every touch listener held by the owner registry, ignoring their
 * results.
 */
package app.ui.touch;

import android.view.MotionEvent;
import android.view.View;

public final class TouchDispatcher implements View.OnTouchListener {
    public final OptionRegistry owner;

    public TouchDispatcher(OptionRegistry optionRegistry) {
        this.owner = optionRegistry;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        for (View.OnTouchListener onTouch : this.owner.getOnTouchListeners().values()) {
            onTouch.onTouch(view, motionEvent);
        }
        // Returning false leaves the event to the view's own touch handling.
        return false;
    }
}
