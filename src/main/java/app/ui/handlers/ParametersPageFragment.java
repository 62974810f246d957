package app.ui.handlers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel.ParametersFragmentViewModel;
import com.zenlabex.setlight.R;
import kotlin.jvm.internal.Intrinsics;

/**
 * One page showing a single device's label and parameters, chosen by its position in the view
 * model's device list.
 */
public final class ParametersPageFragment extends Fragment {
    public TextView deviceLabel;
    public Integer devicePosition;
    public RecyclerView parametersView;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (layoutInflater != null) {
            return layoutInflater.inflate(R.layout.fragment_parameters_page, viewGroup, false);
        }
        Intrinsics.throwParameterIsNullException("inflater");
        throw null;
    }

    @Override
    public void X() {
        // This only sets the flag; nothing else is done at this point.
        this.K = true;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        if (bundle == null) {
            Intrinsics.throwParameterIsNullException("outState");
            throw null;
        }
        // A null position is not saved, so a restore keeps whatever the constructor set.
        Integer num = this.devicePosition;
        if (num != null) {
            bundle.putInt("DevicePosition", num.intValue());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        if (view != null) {
            o.k.a.e activity = p();
            if (activity != null) {
                Intrinsics.checkExpressionValueIsNotNull(activity, "activity ?: return");
                // A saved position overrides the constructor value when the page is re-created.
                if (bundle != null && bundle.containsKey("DevicePosition")) {
                    this.devicePosition = (Integer) bundle.get("DevicePosition");
                }
                Integer num = this.devicePosition;
                // With no position, no views are bound and no observer is registered.
                if (num != null) {
                    int intValue = num.intValue();
                    // The view model is scoped to the activity, so every page shares the same
                    // device list.
                    ViewModel viewModel = n.a.a.a.a_2.H(activity).a(ParametersFragmentViewModel.class);
                    Intrinsics.checkExpressionValueIsNotNull(viewModel, "ViewModelProviders.of(ac…entViewModel::class.java)");
                    ParametersFragmentViewModel parametersFragmentViewModel = (ParametersFragmentViewModel) viewModel;
                    this.deviceLabel = (TextView) view.findViewById(R.id.parametersPageFragment_deviceLabel_textView);
                    RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.parametersPageFragment_parameters_recyclerView);
                    this.parametersView = recyclerView;
                    if (recyclerView != null) {
                        // A layout manager must be set before any adapter can lay out rows.
                        recyclerView.setLayoutManager(new LinearLayoutManager(t()));
                    }
                    // The observer uses this fragment as lifecycle owner, so updates stop once it
                    // is destroyed.
                    parametersFragmentViewModel.parameterItems.e(this, new ParametersPageFragment$onViewCreated$$inlined$let$lambda$1<>(intValue, parametersFragmentViewModel, this, activity, view));
                }
            }
            return;
        }
        Intrinsics.throwParameterIsNullException("view");
        throw null;
    }

    /**
     * The position is stored boxed so it can also arrive from the saved state.
     */
    public ParametersPageFragment(int devicePosition) {
        this.devicePosition = devicePosition;
    }
}
