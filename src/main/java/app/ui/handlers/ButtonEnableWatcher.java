/*
 * Enables the dialog's right button while its text field holds at least one character and disables
 * it when the field is empty, so the right button is available only for non-empty input.
 */
package app.ui.handlers;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import app.base.ViewExtensions;
import app.ui.touch.InputDialog;

public final class ButtonEnableWatcher implements TextWatcher {
    public final InputDialog dialog;

    @Override
    public final void afterTextChanged(Editable s) {
        Button button;
        // A null Editable counts as empty text and disables the button.
        if (s != null && s.length() != 0) {
            button = this.dialog.rightButton;
            // A dialog without a right button is left untouched on either branch.
            if (button != null) {
                ViewExtensions.enableButton(button);
            }
        } else {
            button = this.dialog.rightButton;
            if (button != null) {
                ViewExtensions.disableButton(button);
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence p0, int start, int before, int count) {
    }

    public ButtonEnableWatcher(InputDialog inputDialog) {
        this.dialog = inputDialog;
    }
}
