/*
 * Seek bar that takes part in FeedbackView. It provides the two listener maps, passes only
 * ON_TOUCH to setEnabledEvents at construction, and forwards haptic feedback to the interface's
 * setters.
 */
package com.zenlabex.setlight.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatSeekBar
import app.ui.touch.FeedbackView
import app.ui.touch.ListenerType as InteractionType
import app.ui.touch.FeedbackType as LongPressOption
import app.ui.touch.UiOption
import java.util.HashMap

class ETCSeekBar @JvmOverloads constructor(context: Context, attributeSet: AttributeSet): AppCompatSeekBar(context, attributeSet), FeedbackView
{
    override var onTouchListeners: HashMap<UiOption, View.OnTouchListener>             = hashMapOf()
    override var onLongClickListeners: HashMap<LongPressOption, View.OnLongClickListener> = hashMapOf()

    init {
        setEnabledEvents(setOf(InteractionType.ON_TOUCH))
    }


    override fun applyHapticFeedback() {
        // Sets touch feedback and then long-click feedback, both HAPTIC.
        performTouchHaptic (UiOption.HAPTIC)
        performLongClickHaptic(LongPressOption.HAPTIC)
    }

    // Only adds the ClickableViewAccessibility suppression around the interface default, like
    // addLongClickListener.
    @SuppressLint("ClickableViewAccessibility")
    override fun addTouchListener(option: UiOption, listener: View.OnTouchListener)
    {
        super.addTouchListener(option, listener)
    }

    @SuppressLint("ClickableViewAccessibility") override fun addLongClickListener(option: LongPressOption, listener: View.OnLongClickListener)
    {
        super.addLongClickListener(option, listener)
    }

    // Public entry points for choosing a feedback option.
    fun performLongClickHaptic(option: LongPressOption) { setLongClickFeedback(option) }
    fun performTouchHaptic(option: UiOption)             { setTouchFeedback(option) }
}
