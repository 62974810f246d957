package app.ui.handlers;

import kotlin.text.StringsKt;
import androidx.lifecycle.MutableLiveData;
import android.text.Editable;
import android.text.TextWatcher;

import app.base.ViewExtensions;
import app.viewmodel.DeviceWizardViewModel;

/**
 * Parses the typed text as an integer and posts it as the wizard's current step.
 */
public final class IntegerTextWatcher implements TextWatcher {

    public final DeviceWizardViewModel viewModel;

    /**
     * Constructor.
     *
     * @param viewModel The view model to update, may be null.
     */
    public IntegerTextWatcher(DeviceWizardViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable userInputText) {
        String text;
        Integer userInputInteger;
        if (userInputText != null && (text = userInputText.toString()) != null) {
            // Text that is empty or not a number posts null, clearing the step rather than keeping
            // the old one.
            userInputInteger = StringsKt.toIntOrNull(text);
        } else {
            userInputInteger = null;
        }
        DeviceWizardViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            MutableLiveData deviceAmount = viewModel.deviceAmount;
            if (deviceAmount != null) {
                // Posts only when the parsed value differs, so retyping the same number fires no
                // observer.
                ViewExtensions.postValueIfNotEqual(deviceAmount, userInputInteger);
            }
        }
    }
}
