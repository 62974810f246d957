/*
 * Passes each touch event of a view to a GestureDetectorCompat and returns the detector's result,
 * so an event counts as consumed only when the detector handles it.
 */
package app.ui.handlers;

import android.view.MotionEvent;
import android.view.View;

public final class GestureTouchListener implements View.OnTouchListener {

    public final androidx.core.view.GestureDetectorCompat gestureDetector;

    @Override
    public final boolean onTouch(View v, MotionEvent ev) {
        return this.gestureDetector.onTouchEvent(ev);
    }

    public GestureTouchListener(androidx.core.view.GestureDetectorCompat gestureDetector) {
        this.gestureDetector = gestureDetector;
    }
}
