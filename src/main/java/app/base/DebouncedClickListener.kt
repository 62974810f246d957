/*
 * Turns raw clicks into single or double click callbacks that subclasses implement. Click time and
 * tag live in companion fields, so every instance shares them, and a click on one view can pair
 * with a click on another. Views tagged with a Long must also match the previous tag to count as a
 * double click.
 */
package app.base

import android.os.SystemClock
import android.view.View

abstract class DebouncedClickListener : View.OnClickListener, Any() {

    override fun onClick(v: View?) {
        val tag = v?.tag

        if (tag is Long) {
            synchronized(this) {
                val lastTagCopy = lastTappedTag
                // Example: two taps 150 ms apart on views tagged 7L give onSingleClick then
                // onDoubleClick, while tags 7L then 8L give two single clicks.
                if (SystemClock.elapsedRealtime() - lastClickTime <= doubleClickTimeLimit && lastTagCopy != null && lastTagCopy == tag) {
                    onDoubleClick()
                    lastClickTime = 0
                    lastTappedTag = null
                } else {
                    onSingleClick()
                    lastClickTime = SystemClock.elapsedRealtime()
                    lastTappedTag = tag // update last pressed tag
                }
            }
        } else {
            synchronized(this) {
                val clickTime = SystemClock.elapsedRealtime()
                lastTappedTag = null

                // Untagged click: only the time since the last click is checked
                if (clickTime - lastClickTime > singleClickTimeLimit) {
                    onSingleClick()
                    lastClickTime = SystemClock.elapsedRealtime()
                } else {
                    onDoubleClick()
                    lastClickTime = 0
                }
            }
        }
    }

    abstract fun onDoubleClick()

    abstract fun onSingleClick()

    companion object {
        private val singleClickTimeLimit: Long = 200L
        private val doubleClickTimeLimit: Long = 200L

        private var lastClickTime: Long = 0
        private var lastTappedTag: Long? = null
    }
}
