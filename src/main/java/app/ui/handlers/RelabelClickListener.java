/*
 * Applies the input dialog's text as the device's new label when confirmed, then dismisses the
 * dialog.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.EditText;

import app.ui.touch.InputDialog;
import app.model.Device;

public final class RelabelClickListener implements View.OnClickListener {
    public final InputDialog dialog;
    public final Device device;

    @Override
    public final void onClick(View it) {
        EditText input = this.dialog.inputView;
        if (input != null) {
            CharSequence text = input.getText();
            // Empty or missing input leaves the label unchanged.
            if (text != null && text.length() > 0) {
                Device device = this.device;
                EditText editText = this.dialog.inputView;
                // The input view is read again for the text, and true is passed as setLabel's
                // second argument.
                device.setLabel(String.valueOf(editText != null ? editText.getText() : null), true);
            }
        }
        // Dismiss runs on every path, including when no label was set.
        this.dialog.dismiss();
    }

    public RelabelClickListener(InputDialog inputDialog, Device device) {
        this.dialog = inputDialog;
        this.device = device;
    }
}
