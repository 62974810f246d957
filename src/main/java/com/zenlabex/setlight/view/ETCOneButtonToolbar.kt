/*
 * RelativeLayout toolbar that inflates etc_one_button_toolbar and keeps its header text and single
 * ETCImageButton. The header is set from a styled attribute, and ParametersFragment hooks the
 * button to navigate back.
 */
package com.zenlabex.setlight.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.zenlabex.setlight.R.styleable as ViewStyleables
import app.base.textOrNull
import com.zenlabex.setlight.R

class ETCOneButtonToolbar@JvmOverloads constructor(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    var header: TextView? = null
    var button: ETCImageButton? = null
    // Callers also read them with getHeader()/getButton(); the JVM names keep clear of the getters.
    @JvmName("headerOf") fun getHeader() = header
    @JvmName("buttonOf") fun getButton() = button
    init {
        // With a null context both fields stay null, which is why callers reach the button through
        // safe calls.
        if (context != null)
        {
            LayoutInflater.from(context).inflate(R.layout.etc_one_button_toolbar, this, true)

            button = findViewById(R.id.etcOneButtonToolbar_button_etcImageButton)
            header = findViewById(R.id.etcOneButtonToolbar_pageHeader_textView)

            attrs?.let {
                // Index 0 is the first ETCOneButtonToolbar attribute. Its resource id, falling
                // back to R.attr.etcToolbarHeader, goes through textOrNull to become the header
                // text. The array is then recycled.
                val array = context.obtainStyledAttributes(it, ViewStyleables.ETCOneButtonToolbar, 0, 0)
                val text = resources.textOrNull(array.getResourceId(0, R.attr.etcToolbarHeader))
                header?.text = text
                array.recycle()
            }
        }
    }
}
