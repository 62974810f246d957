/*
 * Handles clicks on the rename dialog's two buttons, with the button chosen by an index fixed at
 * construction. Both paths give haptic feedback through the menu listener's activity. Index 1
 * renames the group from the input when it holds text, saves the group through the fragment's view
 * model, and then dismisses the dialog. Index 0 cancels the dialog. Any other index ends in an
 * exception.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.EditText;

import app.base.ViewExtensions;
import app.ui.touch.InputDialog;
import app.model.DeviceGroup;
import app.viewmodel.DevicesViewModel;

/**
 * Handles confirm/cancel for the group rename dialog. This
 * listener does not handle enabling/disabling the confirm
 * button.
 */
public final class RenameDialogButtonListener implements View.OnClickListener {

    /**
     * Stored as Object and cast to InputDialog only on click, so a wrong type fails with a
     * ClassCastException at that point.
     */
    public final Object dialog;

    /**
     * Cast to DeviceGroupMenuListener on click. It supplies the activity, the group and the
     * fragment.
     */
    public final Object listener;

    public final int buttonIndex;

    public RenameDialogButtonListener(int buttonIndex, Object listener, Object dialog) {
        super();

        this.buttonIndex = buttonIndex;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        int index = buttonIndex;
        if (index != 0) {
            if (index != 1) {
                throw null;
            }
            DeviceGroupMenuListener menuListener = (DeviceGroupMenuListener) listener;
            ViewExtensions.performStandardHaptic(menuListener.activity);
            InputDialog inputDialog = (InputDialog) dialog;

            EditText input = inputDialog.inputView;
            if (input != null) {
                CharSequence userInput = input.getText();
                // Empty input skips the rename, but the dialog is still dismissed below.
                if (userInput != null && userInput.length() > 0) {
                    // Set the name and save the group
                    DeviceGroup group = menuListener.group;
                    EditText currentInput = inputDialog.inputView;
                    if (currentInput == null) {
                        throw null;
                    }
                    String name = currentInput.getText().toString();
                    if (name == null) {
                        throw null;
                    }
                    group.name = name;

                    DevicesViewModel viewModel = menuListener.fragment.viewModel;
                    if (viewModel != null) {
                        viewModel.saveGroup(menuListener.group);
                    }
                }
            }
            // dismiss() closes the dialog without the cancel event that the index-0 path's
            // cancel() sends.
            inputDialog.dismiss();
            return;
        }

        DeviceGroupMenuListener menuListener = (DeviceGroupMenuListener) listener;
        ViewExtensions.performStandardHaptic(menuListener.activity);
        ((InputDialog) dialog).cancel();
    }
}
