/*
 * A Material switch that joins the feedback system with only touch events enabled, and registers
 * itself for the keyboard-hiding option. applyHapticFeedback still sets a long-click haptic
 * option, even though long-click events are not enabled here.
 */
package com.zenlabex.setlight.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.base.registerHideKeyboardOption
import app.ui.touch.ListenerType as FeedbackEvent
import app.ui.touch.FeedbackView
import app.ui.touch.FeedbackType as LongClickOption
import app.ui.touch.UiOption
import com.google.android.material.switchmaterial.SwitchMaterial

class ETCSwitch(context: Context, attributeSet: AttributeSet) : SwitchMaterial(context, attributeSet), FeedbackView {

    override var onTouchListeners = HashMap<UiOption, View.OnTouchListener>()

    override var onLongClickListeners = HashMap<LongClickOption, View.OnLongClickListener>()

    init {
        // Unlike ETCSpinner, ETCSwitch enables only touch events.
        setEnabledEvents(setOf(FeedbackEvent.ON_TOUCH))
        registerHideKeyboardOption(this)
    }

    /**
     * Haptic feedback is set for both touch and long-click.
     */
    override fun applyHapticFeedback() {
        setTouchFeedback(UiOption.HAPTIC)

        setLongClickFeedback(LongClickOption.HAPTIC)
    }

    /**
     * These overrides only delegate to super, so that the lint suppression can be attached.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun addTouchListener(option: UiOption, listener: View.OnTouchListener) {
        super.addTouchListener(option, listener)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun addLongClickListener(option: LongClickOption, listener: View.OnLongClickListener) {
        super.addLongClickListener(option, listener)
    }


}
