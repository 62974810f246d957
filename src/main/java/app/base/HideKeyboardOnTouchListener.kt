package app.base

import android.view.MotionEvent
import android.view.View

/**
 * Hides the keyboard when the view is touched
 */

object HideKeyboardOnTouchListener : View.OnTouchListener {
    override fun onTouch(v: View?, motionEvent: MotionEvent?): Boolean {

        // if we have an ACTION_DOWN or ACTION_MOVE event
        if (motionEvent != null) {
            // Returning false afterwards leaves the touch for the view to handle normally.
            if (motionEvent.action == MotionEvent.ACTION_DOWN || motionEvent.action == MotionEvent.ACTION_MOVE) {

                // hide the keyboard
                v?.hideKeyboard()
            }
        }

        // don't consume the event
        return false
    }
}
