package app.base;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.navigation.fragment.NavHostFragment;

import com.zenlabex.setlight.R;

/**
 * An abstract Fragment with support for automatic ViewModel state change checking. If the ViewModel
 * changes between saving and restoring the fragment, this class returns the application to the
 * devices view ([R.id.devicesViewFragment]).
 */
public abstract class ViewModelStateFragment extends Fragment {

    public ViewModel viewModel;

    /**
     * Runs the subclass hook once the fragment's view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onViewModelReady();
    }

    /**
     * Allows the fragment to respond to its ViewModel.
     */
    public abstract void onViewModelReady();

    /**
     * Saves the ViewModel's hash code, or 0 when there is none, so a later restore can spot a
     * different ViewModel.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            throw null;
        }
        ViewModel viewModel = this.viewModel;
        outState.putInt(getStateKey(), viewModel != null ? viewModel.hashCode() : 0);
    }

    /**
     * A restored fragment whose saved hash differs from the current ViewModel's hash navigates
     * back to the devices view.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        ViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            int currentHash = viewModel.hashCode();
            // Don't reset the app if the fragment is being created for the first time
            Integer savedHash;
            if (savedInstanceState != null) {
                // A missing key falls back to the current hash, which counts as unchanged.
                savedHash = savedInstanceState.getInt(getStateKey(), currentHash);
            } else {
                savedHash = null;
            }
            if (savedHash != null && savedHash.intValue() != currentHash) {
                Log.e("SetLightFragment",
                        "Detected change in ViewModel state between saving and restoring of fragment, returning to devices view.");
                NavHostFragment.findNavController(this).navigate(R.id.devicesViewFragment, null);
            }
        }
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * The Bundle key under which the ViewModel's hash code is saved.
     */
    public abstract String getStateKey();
}
