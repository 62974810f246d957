/*
 * An edit text that can append a suffix to its TextInputLayout's hint while it is focused. The
 * unfocused hint is read from the layout once and cached. setFocusedHintSuffix joins that hint, a
 * space and the suffix, and onFocusChanged switches between the two hints. A focus loss also hides
 * the keyboard before the hint is restored.
 */
package com.zenlabex.setlight.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.base.hideKeyboard
import app.ui.touch.DoneActionListener
import app.ui.touch.ListenerType as FeedbackEvent
import app.ui.touch.FeedbackView
import app.ui.touch.FeedbackType as LongClickOption
import app.ui.touch.UiOption
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class ETCTextInputEditText(context: Context?, attrs: AttributeSet?) : TextInputEditText(context!!, attrs), FeedbackView {


    /**
     * Once non-null, this is never refreshed, so later changes to the layout's hint are not picked
     * up.
     */
    private var originalHint: String? = null

    /**
     * This stays empty until a suffix is set. An empty value fails the length check in
     * updateHintForFocus, so the hint is left untouched.
     */
    private var focusedHint: String = ""

    override var onTouchListeners = HashMap<UiOption, View.OnTouchListener>()

    override var onLongClickListeners = HashMap<LongClickOption, View.OnLongClickListener>()

    init {
        setEnabledEvents(setOf(FeedbackEvent.ON_TOUCH))

        setOnEditorActionListener(DoneActionListener.INSTANCE)
    }

    override fun applyHapticFeedback() {
        setTouchFeedback(UiOption.HAPTIC)

        setLongClickFeedback(LongClickOption.HAPTIC)
    }

    fun setFocusedHintSuffix(hint: String) {
        // Nothing happens unless the view already sits inside a TextInputLayout. For example, hint
        // "Name" with suffix "(required)" gives "Name (required)".
        parentLayout?.let {
            // Reading hintWhenNotFocused here, before the hint is ever swapped, ensures the cached
            // value is the unfocused hint.
            focusedHint = "$hintWhenNotFocused $hint"
            // This applies the new hint at once in case the field is already focused.
            updateHintForFocus(isFocused)
        }
    }

    private val hintWhenNotFocused: String
        get() {
            if (originalHint == null) {
                originalHint = parentLayout?.hint.toString()
            }
            return originalHint ?: ""
        }

    private val parentLayout: TextInputLayout?
        get() {
            (parent as? FrameLayout)?.let {
                // This matches a hierarchy where the edit text sits in a FrameLayout directly
                // inside a TextInputLayout; any other nesting yields null.
                val layout = it.parent as? TextInputLayout
                return layout
            }
            return null
        }

    @SuppressLint("ClickableViewAccessibility")
    override fun addTouchListener(option: UiOption, listener: View.OnTouchListener) {
        super.addTouchListener(option, listener)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun addLongClickListener(option: LongClickOption, listener: View.OnLongClickListener) {
        super.addLongClickListener(option, listener)
    }

    fun updateHintForFocus(hasFocus: Boolean) {
        //if we have a suffix, update the hint as well
        if (focusedHint.length > hintWhenNotFocused.length)
            parentLayout?.let { it.hint = if (hasFocus) focusedHint else hintWhenNotFocused }

    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        // The keyboard is hidden only on a focus loss; the hint is then updated before super runs.
        if (!focused) hideKeyboard()
        updateHintForFocus(focused)
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
    }
}
