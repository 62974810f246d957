/*
 * Shows one device's parameters as a page. It inflates its layout, restores its device position
 * from saved state when present, and binds an observer on the activity-scoped
 * ParametersFragmentViewModel's device list to the view's lifecycle. The position must be known by
 * onViewCreated, either from the constructor or from saved state, or no views are looked up and
 * nothing is observed. The observer then fills the label and list fields kept here.
 */
package app.ui.handlers;

import androidx.fragment.app.FragmentActivity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel.ParametersFragmentViewModel;
import com.zenlabex.setlight.R;
import kotlin.jvm.internal.Intrinsics;

public final class ParametersPageFragment extends Fragment {
    /**
     * Set in onViewCreated and read by the observer. They are null if the layout lacks the ids or
     * the position was never known.
     */
    public TextView deviceLabel;
    /**
     * Boxed so null means no position. It is saved and restored under the key "DevicePosition".
     */
    public Integer devicePosition;
    public RecyclerView parametersView;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (layoutInflater != null) {
            // attachToRoot is false because the fragment manager adds the view to the container
            // itself.
            return layoutInflater.inflate(R.layout.fragment_parameters_page, viewGroup, false);
        }
        throw null;
    }

    @Override
    public void onDestroyView() {
        // Only the default teardown; nothing else is done at this point.
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // A null bundle throws NullPointerException; a null position is simply not saved.
        if (bundle == null) {
            throw null;
        }
        Integer num = this.devicePosition;
        if (num != null) {
            bundle.putInt("DevicePosition", num.intValue());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // A null view throws NullPointerException; a null activity returns without wiring
        // anything.
        if (view != null) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                Intrinsics.checkExpressionValueIsNotNull(activity, "activity ?: return");
                // A saved position replaces any set by the constructor. For example, a page built
                // for 3 and saved with 3 comes back as 3 even through the no-argument constructor.
                if (bundle != null && bundle.containsKey("DevicePosition")) {
                    this.devicePosition = (Integer) bundle.get("DevicePosition");
                }
                Integer num = this.devicePosition;
                // Without a position the page stays blank: no view model, view lookups or
                // observer.
                if (num != null) {
                    int intValue = num.intValue();
                    // Scoping by activity gives every page the same view model instance and device
                    // list.
                    ViewModel viewModel = ViewModelProviders.of(activity).get(ParametersFragmentViewModel.class);
                    Intrinsics.checkExpressionValueIsNotNull(viewModel, "ViewModelProviders.of(ac…entViewModel::class.java)");
                    ParametersFragmentViewModel parametersFragmentViewModel = (ParametersFragmentViewModel) viewModel;
                    this.deviceLabel = (TextView) view.findViewById(R.id.parametersPageFragment_deviceLabel_textView);
                    RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.parametersPageFragment_parameters_recyclerView);
                    this.parametersView = recyclerView;
                    if (recyclerView != null) {
                        // LinearLayoutManager with only a context lays items out vertically. It is
                        // set before the observer attaches any adapter.
                        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    }
                    // The observer uses this fragment's view as lifecycle owner, so updates stop once
                    // the view is destroyed.
                    parametersFragmentViewModel.devices.observe(getViewLifecycleOwner(), new ParametersPageDevicesObserver<>(intValue, parametersFragmentViewModel, this, activity, view));
                }
            }
            return;
        }
        throw null;
    }

    public ParametersPageFragment(int devicePosition) {
        this.devicePosition = devicePosition;
    }

    /**
     * Used when the pager re-creates the page; the position then comes from the saved state.
     */
    public ParametersPageFragment() {
    }
}
