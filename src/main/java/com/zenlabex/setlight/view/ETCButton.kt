package com.zenlabex.setlight.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import app.main.core.options.HapticsEnabled
import app.main.core.options.InteractionType
import app.main.core.options.LongPressOption
import app.main.core.options.OptionRegistry
import app.main.core.options.UiOption
import java.util.HashMap
import ui.touch.hapticLongClick
import ui.touch.hapticTouch
import ui.touch.optionSetOf
import ui.touch.setLongClickListener
import ui.touch.setOptions
import ui.touch.setTouchListener

/**
 * Button with haptic options; touch and long-click listeners are kept per option in the two maps.
 */
class ETCButton @JvmOverloads constructor(context: Context, attributeSet: AttributeSet): AppCompatButton(context, attributeSet), HapticsEnabled, OptionRegistry
{
    // Keyed by option, so adding a listener for an option already present replaces the earlier
    // one.
    override var onTouchListeners: HashMap<UiOption, View.OnTouchListener>             = hashMapOf()
    override var onLongClickListeners: HashMap<LongPressOption, View.OnLongClickListener> = hashMapOf()



    init {
        // Runs at construction, so every instance starts with the ON_TOUCH interaction type.
        setOptions(optionSetOf(InteractionType.ON_TOUCH))
    }


    // Fires the touch haptic and then the long-click haptic.
    override fun applyHaptics() {
        performTouchHaptic (UiOption      .HAPTIC)
        performLongClickHaptic(LongPressOption.HAPTIC)
    }

    // Listeners go into the option map through setTouchListener, not straight to
    // View.setOnTouchListener.
    @SuppressLint("ClickableViewAccessibility")
    override fun addOnTouchListener(option: UiOption, listener: View.OnTouchListener)
    {
        setTouchListener(option, listener)
    }

    @SuppressLint("ClickableViewAccessibility") override fun addOnLongClickListener(option: LongPressOption, listener: View.OnLongClickListener)
    {
        setLongClickListener(option, listener)
    }

    fun performLongClickHaptic(option: LongPressOption) { hapticLongClick(option) }
    fun performTouchHaptic(option: UiOption)             { hapticTouch     (option) }
}
