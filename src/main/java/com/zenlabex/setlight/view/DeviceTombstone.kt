/*
 * RelativeLayout that inflates device_tombstone into itself and keeps references to its label,
 * address, online status image and border, so callers can fill them in after construction.
 */
package com.zenlabex.setlight.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zenlabex.setlight.R

class DeviceTombstone@JvmOverloads constructor(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs)
{
    var labelText: TextView? = null
    var address: TextView? = null
    var onlineStatusIndicator: ImageView? = null
    var border: LinearLayout? = null

    init {
        // With a null context nothing is inflated and all four fields stay null. Each field also
        // stays null if the layout lacks its id.
        if (context != null)
        {
            LayoutInflater.from(context).inflate(R.layout.device_tombstone, this, true)
            labelText               = findViewById(R.id.deviceTombstone_label_textView)
            address                 = findViewById(R.id.deviceTombstone_address_textView)
            onlineStatusIndicator   = findViewById(R.id.deviceTombstone_onlineStatus_imageView)
            border                  = findViewById(R.id.deviceTombstone_border_linearLayout)
        }
    }
}
