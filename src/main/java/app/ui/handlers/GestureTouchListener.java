package app.ui.handlers;

import android.view.MotionEvent;
import android.view.View;

/**
 * Sends every touch to the gesture detector and returns whether it consumed the event.
 */
public final class GestureTouchListener implements View.OnTouchListener {

    public final o.h.k.c gestureDetector;

    @Override
    public final boolean onTouch(View v, MotionEvent ev) {
        return this.gestureDetector.a.a(ev);
    }

    public GestureTouchListener(o.h.k.c gestureDetector) {
        this.gestureDetector = gestureDetector;
    }
}
