package app.ui.handlers;

import androidx.lifecycle.MutableLiveData;
import android.widget.SeekBar;
import android.widget.TextView;

import app.base.ViewExtensions;
import app.viewmodel.NfcDeviceConfigurationViewModel;
import com.zenlabex.setlight.fragments.NfcDeviceConfigurationFragment;

/**
 * Shows the level seek bar's progress as a percent label and forwards each progress value to the
 * UI level.
 */
public final class SeekBarPercentListener implements SeekBar.OnSeekBarChangeListener {

    public final NfcDeviceConfigurationFragment fragment;

    public final NfcDeviceConfigurationViewModel viewModel;

    /**
     * Constructor.
     *
     * @param fragment Reference to the attached fragment.
     */
    public SeekBarPercentListener(NfcDeviceConfigurationFragment fragment, NfcDeviceConfigurationViewModel viewModel) {
        this.fragment = fragment;
        this.viewModel = viewModel;
    }

    @Override
    public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
        if (seek == null) {
            throw null;
        }

        SeekBar levelSeekBar = fragment.uiLevelSeekBar;
        // Text comes from the level seek bar field, which may differ from the one sending the
        // event; a missing bar shows "null%".
        String levelString = new StringBuilder()
                .append(String.valueOf(levelSeekBar != null ? Integer.valueOf(levelSeekBar.getProgress()) : null))
                .append("%")
                .toString();
        TextView levelPreview = fragment.uiLevelPreview;
        if (levelPreview != null) {
            levelPreview.setText(levelString);
        }

        NfcDeviceConfigurationViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            MutableLiveData uiLevel = viewModel.uiLevel;
            if (uiLevel != null) {
                // The raw progress is posted unchanged as the UI level, and only when it
                // differs.
                ViewExtensions.postValueIfNotEqual(uiLevel, progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {}
}
