/*
 * Keeps one touch listener per UiOption and one long-click listener per FeedbackType in maps the
 * implementing view supplies. Adding a listener under a key that is already present replaces the
 * earlier listener.
 */
package app.ui.touch

import android.annotation.SuppressLint
import android.view.View

interface OptionRegistry {
    var onTouchListeners: HashMap<UiOption, View.OnTouchListener>

    var onLongClickListeners: HashMap<FeedbackType, View.OnLongClickListener>

    @SuppressLint("ClickableViewAccessibility")
    fun addTouchListener(uiOption: UiOption, onTouchListener: View.OnTouchListener) {
        onTouchListeners[uiOption] = onTouchListener
    }

    @SuppressLint("ClickableViewAccessibility")
    fun addLongClickListener(feedbackType: FeedbackType, onLongClickListener: View.OnLongClickListener) {
        onLongClickListeners[feedbackType] = onLongClickListener
    }
}
