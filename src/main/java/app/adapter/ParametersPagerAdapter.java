/*
 * Gives a ViewPager2 one ParametersPageFragment for each entry in the view model's devices
 * LiveData. The page count reads the LiveData's current value, and each fragment receives only its
 * page index, not a device.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.ui.handlers.ParametersPageFragment;
import app.viewmodel.ParametersFragmentViewModel;

import java.util.List;

import kotlin.collections.EmptyList;

public final class ParametersPagerAdapter extends FragmentStateAdapter {
    public ParametersFragmentViewModel viewModel;

    @Override
    public int getItemCount() {
        List list = viewModel.devices.getValue();
        if (list == null) {
            // A LiveData with no value yet counts as zero pages.
            list = EmptyList.INSTANCE;
        }
        return list.size();
    }

    @Override
    public Fragment createFragment(int position) {
        return new ParametersPageFragment(position);
    }

    public ParametersPagerAdapter(FragmentActivity activity, ParametersFragmentViewModel viewModel) {
        super(activity);
        this.viewModel = viewModel;
    }
}
