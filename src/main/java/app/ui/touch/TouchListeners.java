/*
 * Shared stateless listeners that play haptic feedback, one on touch down and one on long click,
 * each through the view's activity. Both return false, so they only add feedback and leave the
 * event to other handlers.
 */
package app.ui.touch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import app.base.ViewExtensions;

public final class TouchListeners {
    public static final View.OnLongClickListener longClickListener = LongPressHandler.INSTANCE;
    @SuppressLint("ClickableViewAccessibility")
    public static final View.OnTouchListener touchListener = TouchDownHandler.INSTANCE;

    public static final class TouchDownHandler implements View.OnTouchListener {

        public static final TouchDownHandler INSTANCE = new TouchDownHandler();

        @Override
        public final boolean onTouch(View view, MotionEvent motionEvent) {
            // Acts only on ACTION_DOWN, so moves and releases in the same gesture give no extra
            // feedback; a null event or view is skipped.
            if (!(motionEvent == null || motionEvent.getAction() != MotionEvent.ACTION_DOWN || view == null)) {
                Activity activity = ViewExtensions.getActivity(view);
                if (activity != null) {
                    ViewExtensions.performStandardHaptic(activity);
                }
            }
            return false;
        }
    }

    public static final class LongPressHandler implements View.OnLongClickListener {

        public static final LongPressHandler INSTANCE = new LongPressHandler();

        @Override
        public final boolean onLongClick(View view) {
            if (view != null) {
                Activity activity = ViewExtensions.getActivity(view);
                // When the view has no activity, no feedback is played and no error is raised.
                if (activity != null) {
                    ViewExtensions.performLongClickHaptic(activity);
                }
            }
            return false;
        }
    }
}
