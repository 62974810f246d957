/*
 * A row that inflates etc_spinner_row into this LinearLayout and exposes its header TextView and
 * its ETCSpinner. The header text is read from the ETCSpinnerRow styleable when attributes are
 * supplied. Touching the header opens the spinner but does not consume the touch.
 */
package com.zenlabex.setlight.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zenlabex.setlight.R.styleable as Styleable
import app.base.setHideKeyboardOnTouch
import app.base.textOrNull
import com.zenlabex.setlight.R

@SuppressLint("ClickableViewAccessibility")
class ETCSpinnerRow(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    val header: TextView
    val spinner: ETCSpinner
    // The wizard calls it getSpinner(); the JVM name keeps clear of the property getter.
    @JvmName("spinnerOf") fun getSpinner() = spinner

    init {
        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as the root attaches the inflated children directly to this row, so the
        // findViewById calls below can see them.
        inflater.inflate(R.layout.etc_spinner_row, this)

        setHideKeyboardOnTouch()

        // The !! makes construction fail if the layout lacks either id.
        header = findViewById<TextView>(R.id.etcSpinnerRow_header_textView)!!
        spinner = findViewById<ETCSpinner>(R.id.etcSpinnerRow_spinner_etcSpinner)!!

        if (attrs != null) {
            // Index 0 is the first attribute of the ETCSpinnerRow styleable. The typed array is
            // recycled once the single value has been read.
            val attributes = context.obtainStyledAttributes(attrs, Styleable.ETCSpinnerRow, 0, 0)
            header.text = resources.textOrNull(attributes.getResourceId(0, R.attr.etcSpinnerHeader))
            attributes.recycle()
        }

        header.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                if (event != null) {
                    // Both DOWN and MOVE call performClick, so a drag across the header calls it
                    // once per move event.
                    if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE)
                        spinner.performClick()
                    //we still want to return false because this view should not absorb touch at all
                }
                return false
            }
        })
    }
}
