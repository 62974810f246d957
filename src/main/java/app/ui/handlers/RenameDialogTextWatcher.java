/*
 * Keeps the rename dialog's confirm button enabled only while its input holds text, acting only in
 * afterTextChanged. A null or empty Editable disables the button.
 */
package app.ui.handlers;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import app.base.ViewExtensions;
import app.ui.touch.InputDialog;

public final class RenameDialogTextWatcher implements TextWatcher {

    public final InputDialog dialog;

    /**
     * Constructor.
     *
     * @param dialog The dialog to manage.
     */
    public RenameDialogTextWatcher(InputDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Enable the confirm button only while text is present
        if (s != null && s.length() != 0) {
            // Any character counts as text, so input of a single space still enables confirm.
            Button confirmButton = dialog.rightButton;
            if (confirmButton != null) {
                ViewExtensions.enableButton(confirmButton);
            }
        } else {
            Button confirmButton = dialog.rightButton;
            if (confirmButton != null) {
                ViewExtensions.disableButton(confirmButton);
            }
        }
    }
}
