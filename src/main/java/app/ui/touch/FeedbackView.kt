package app.ui.touch

import android.annotation.SuppressLint
import android.view.View

/**
 * A view whose touch and long-click events go through its OptionRegistry maps, with haptic
 * feedback as one of the listeners.
 */
interface FeedbackView : OptionRegistry {

    /** Adds the haptic listeners; setEnabledEvents calls it. */
    fun applyHapticFeedback()

    /**
     * Routes the given events of this view to the listener maps, then adds the haptics.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun setEnabledEvents(events: Set<ListenerType>) {
        // Only View implementers can use this. Any other implementer throws ClassCastException at
        // this cast.
        val view = this as View
        if (ListenerType.ON_TOUCH in events) {
            view.setOnTouchListener(TouchDispatcher(this))
        }
        if (ListenerType.ON_LONG_CLICK in events) {
            view.setOnLongClickListener(LongClickDispatcher(this))
        }
        // Runs on every call, even when neither event type is in the set.
        applyHapticFeedback()
    }

    /**
     * Stored under the option key, replacing any touch listener already registered for it.
     */
    fun setTouchFeedback(option: UiOption) {
        addTouchListener(option, TouchListeners.touchListener)
    }

    /**
     * Stored under the feedback type, replacing any long-click listener already registered for it.
     */
    fun setLongClickFeedback(option: FeedbackType) {
        addLongClickListener(option, TouchListeners.longClickListener)
    }
}
