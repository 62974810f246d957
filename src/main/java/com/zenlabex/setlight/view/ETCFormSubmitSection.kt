/*
 * ConstraintLayout that wraps one ETCButton from etc_form_submit_section. It labels the button
 * from a styled attribute and forwards each listener setter to the button, so callers treat the
 * section as that button.
 */
package com.zenlabex.setlight.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenlabex.setlight.R.styleable as ViewStyleables
import app.base.textOrNull
import com.zenlabex.setlight.R

/**
 * context!! throws on a null context before the init block runs, so the null check inside init
 * always passes.
 */
class ETCFormSubmitSection@JvmOverloads constructor(context: Context?, attributeSet: AttributeSet?): ConstraintLayout(context!!, attributeSet)
{

    /**
     * Null until init finds the id, and it stays null if the layout lacks it.
     */
    var button: ETCButton? = null
    // Callers also read it with getButton(); the JVM name keeps clear of the getter.
    @JvmName("buttonOf") fun getButton() = button
    init {
        if (context != null)
        {
            LayoutInflater.from(context).inflate(R.layout.etc_form_submit_section, this, true)

            button = findViewById(R.id.etcFormSubmitSection_submit_button)

            attributeSet?.let {
                // Index 0 is the first attribute of the ETCFormSubmitSection styleable. Its
                // resource id, with R.attr.etcSubmitButtonText as fallback, goes through
                // textOrNull, and the result becomes the button label. The TypedArray is recycled
                // right after use, as the framework requires.
                val array = context.obtainStyledAttributes(it, ViewStyleables.ETCFormSubmitSection, 0, 0)
                val text = resources.textOrNull(array.getResourceId(0, R.attr.etcSubmitButtonText))
                button?.text = text
                array.recycle()
            }
        }
    }


    // Listeners are forwarded to the submit button
    override fun setOnClickListener(listener: View.OnClickListener?) {
        // super is never called, so the section itself gets no listener. If button is null, the
        // listener is dropped.
        button?.run {
            setOnClickListener(listener)
        }
    }

    override fun setOnContextClickListener(l: View.OnContextClickListener?) {
        button?.run {
            setOnContextClickListener(l)
        }
    }

    override fun setOnFocusChangeListener(l: View.OnFocusChangeListener?) {
        button?.run {
            setOnFocusChangeListener(l)
        }
    }

    override fun setOnHoverListener(l: View.OnHoverListener?) {
        button?.run {
            setOnHoverListener(l)
        }
    }

    override fun setOnKeyListener(l: View.OnKeyListener?) {
        button?.run {
            setOnKeyListener(l)
        }
    }

    override fun setOnLongClickListener(l: View.OnLongClickListener?) {
        button?.run {
            setOnLongClickListener(l)
        }
    }

    /**
     * Touch listeners follow the same route, with the lint warning about touch handling
     * suppressed.
     */
    @SuppressLint("ClickableViewAccessibility") override fun setOnTouchListener(l: View.OnTouchListener?) {
        button?.run {
            setOnTouchListener(l)
        }
    }
}
