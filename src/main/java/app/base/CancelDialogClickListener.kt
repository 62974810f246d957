/*
 * A dialog button listener that cancels the dialog it is attached to.
 */
package app.base

import android.content.DialogInterface

object CancelDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}
