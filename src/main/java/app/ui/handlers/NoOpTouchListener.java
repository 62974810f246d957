/*
 * Shared touch listener that returns false for every event, so the view's own touch handling still
 * runs.
 */
package app.ui.handlers;

import android.view.MotionEvent;
import android.view.View;

public final class NoOpTouchListener implements View.OnTouchListener {

    public static final NoOpTouchListener INSTANCE = new NoOpTouchListener();

    @Override
    public final boolean onTouch(View v, MotionEvent ev) {
        return false;
    }
}
