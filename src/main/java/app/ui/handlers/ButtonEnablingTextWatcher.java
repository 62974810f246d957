/*
 * Keeps an input dialog's right button enabled only while the watched text holds at least one
 * character.
 */
package app.ui.handlers;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import app.base.ViewExtensions;
import app.ui.touch.InputDialog;

public final class ButtonEnablingTextWatcher implements TextWatcher {

    public final InputDialog dialog;

    @Override
    public void afterTextChanged(Editable editable) {
        // Null or zero-length text disables the button, and any other text enables it, even text
        // made only of spaces. A null button leaves both cases without effect.
        if (editable == null || (editable.length() == 0)) {
            InputDialog inputDialog = this.dialog;
            Button positiveButton = inputDialog.rightButton;
            if (positiveButton != null) {
                ViewExtensions.disableButton(positiveButton);
            }
            return;
        }
        InputDialog inputDialog2 = this.dialog;
        Button positiveButton2 = inputDialog2.rightButton;
        if (positiveButton2 != null) {
            ViewExtensions.enableButton(positiveButton2);
        }
    }

    /**
     * Only the after-change callback does work; this one and onTextChanged exist because
     * TextWatcher requires them.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public ButtonEnablingTextWatcher(InputDialog inputDialog) {
        this.dialog = inputDialog;
    }
}
