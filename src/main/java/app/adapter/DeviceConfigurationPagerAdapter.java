/*
 * Backs a ViewPager2 with one DeviceConfigurationPageFragment per model in the view model's
 * modelsLiveData. Both the page count and each created fragment read the LiveData's current value
 * at call time, so the adapter holds no list of its own.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.model.Model;
import app.ui.handlers.DeviceConfigurationPageFragment;
import app.viewmodel.DeviceConfigurationViewModel;

import java.util.List;

public final class DeviceConfigurationPagerAdapter extends FragmentStateAdapter {
    public DeviceConfigurationViewModel viewModel;

    public DeviceConfigurationPagerAdapter(FragmentActivity activity, DeviceConfigurationViewModel viewModel) {
        super(activity);
        this.viewModel = viewModel;
    }

    @Override
    public int getItemCount() {
        List<Model> models = viewModel.modelsLiveData.getValue();
        // A LiveData that has no value yet yields zero pages.
        return models != null ? models.size() : 0;
    }

    @Override
    public Fragment createFragment(int position) {
        List<Model> models = viewModel.modelsLiveData.getValue();
        // The position indexes the list read here, so it has to be within the size that
        // getItemCount last reported from the same value.
        return new DeviceConfigurationPageFragment(models != null ? models.get(position) : null);
    }
}
