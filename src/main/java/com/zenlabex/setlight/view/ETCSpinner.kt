/*
 * A spinner that shows a list of strings, colours the selected row of its dropdown differently,
 * and opens the dropdown by itself whenever it gains focus. Assigning options builds and installs
 * a new ArrayAdapter: spinner_header is used for the closed view and spinner_dropdown_item for the
 * rows. On a focus gain, onFocusChanged calls performClick to open the popup and then clears focus
 * again, so that each later tap can produce a new focus gain. A BadTokenException thrown while
 * opening is logged rather than propagated.
 */
package com.zenlabex.setlight.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import app.base.registerHideKeyboardOption
import app.ui.touch.ListenerType as FeedbackEvent
import app.ui.touch.FeedbackView
import app.ui.touch.FeedbackType as LongClickOption
import app.ui.touch.UiOption
import com.zenlabex.setlight.R

class ETCSpinner(context: Context?, attrs: AttributeSet?) :
        AppCompatSpinner(context!!, attrs),
        FeedbackView {

    /**
     * A HashMap keeps at most one touch listener per UiOption key.
     */
    override var onTouchListeners = HashMap<UiOption, View.OnTouchListener>()

    override var onLongClickListeners = HashMap<LongClickOption, View.OnLongClickListener>()

    // Callers also set it with setOptions(..); the JVM name keeps clear of the property setter.
    @JvmName("setOptionsOf") fun setOptions(value: List<String>) { options = value }
    var options: List<String> = emptyList()
        set(value) {
            // Every assignment builds a fresh adapter, even when the new list equals the old one,
            // so the dropdown always reflects the most recent value.
            field = value
            val adapter =
                    object : ArrayAdapter<String>(context, R.layout.spinner_header, value) {
                        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                            // The colour is set on every call because a recycled convertView may
                            // still carry another position's colour. For example, with
                            // selectedItemPosition 2, row 2 gets ETCBlue and rows 0, 1 and 3 get
                            // ETCLabel.
                            val view = super.getDropDownView(position, convertView, parent)
                            (view as TextView?)?.setTextColor(resources.getColor(
                                            if (position == selectedItemPosition) R.color.ETCBlue
                                            else R.color.ETCLabel
                                    ))
                            return view
                        }
                    }.also { it.setDropDownViewResource(R.layout.spinner_dropdown_item) }
            // The explicit `this.` assigns the spinner's adapter property rather than the local
            // val of the same name.
            this.adapter = adapter
        }

    init {
        // Both touch and long-click events are enabled here, whereas ETCSwitch and
        // ETCTextInputEditText enable only touch.
        setEnabledEvents(setOf(FeedbackEvent.ON_TOUCH, FeedbackEvent.ON_LONG_CLICK))
        registerHideKeyboardOption(this)
        // This lets a tap give the spinner focus, which reaches onFocusChanged and opens the
        // dropdown.
        isFocusableInTouchMode = true
    }

    /**
     * Haptic feedback is requested for both touch and long-click.
     */
    override fun applyHapticFeedback() {
        setTouchFeedback(UiOption.HAPTIC)

        setLongClickFeedback(LongClickOption.HAPTIC)
    }

    /**
     * These overrides only delegate to super; they exist so that the lint suppression can be
     * attached.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun addTouchListener(option: UiOption, listener: View.OnTouchListener) {
        super.addTouchListener(option, listener)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun addLongClickListener(option: LongClickOption, listener: View.OnLongClickListener) {
        super.addLongClickListener(option, listener)
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        // Only a focus gain opens the popup; a focus loss goes straight to super.
        if (focused) {
            try {
                this.performClick()
            } catch (badTokenException: WindowManager.BadTokenException) {
                //if the parent window is in the background/closed, this will not be able to be shown and will throw an exception.
                //fail gracefully
                Log.w("ETCSpinner", "Caught BadTokenException when attempting to open ETCSpinner, possibly from containing activity lifecycle event. error: $badTokenException")
            } finally {
                // Because it sits in finally, this runs even after the exception, so focus never
                // stays stuck on the spinner.
                this.clearFocus() //allow the spinner to be focused again
            }
        }
        // Super is called in both branches, after the popup has been handled.
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
    }

}
