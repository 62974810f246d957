/*
 * Observes the shared device list for one parameters page. When the list changes and still has an
 * entry at this page's position, it shows that device's label and rebuilds the parameter list from
 * the view model's parameters value and the device's start address. The fragment owns the target
 * views, and either may be null; the activity serves as the adapter's context.
 */
package app.ui.handlers;

import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ParameterListAdapter;
import app.bridge.dto.DeviceDTO;
import app.model.Mode;
import app.viewmodel.ParametersFragmentViewModel;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ParametersPageDevicesObserver<T> implements Observer {
    /**
     * Index into the observed list, fixed when the observer is made. For example, position 2
     * against a two-entry list (indices 0 and 1) leaves the page untouched.
     */
    public final int devicePosition;
    public final ParametersFragmentViewModel viewModel;
    public final ParametersPageFragment fragment;
    public final FragmentActivity activity;

    @Override
    public void onChanged(Object value) {
        // The raw value is cast to a List. A null list fails the not-null check and throws.
        List deviceDTOs = (List) value;
        Intrinsics.checkExpressionValueIsNotNull(deviceDTOs, "deviceDTOs");
        // only react when the stored position is still a valid index of the list
        if (kotlin.collections.CollectionsKt.getIndices(deviceDTOs).contains(devicePosition)) {
            Object item = deviceDTOs.get(devicePosition);
            // A null entry at a valid index throws NullPointerException.
            if (item == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            DeviceDTO device = (DeviceDTO) item;
            String label = device.label;
            // The label is set even when the parameter list cannot be rebuilt below.
            TextView deviceLabel = fragment.deviceLabel;
            if (deviceLabel != null) {
                deviceLabel.setText(label);
            }
            // Without a parameters value yet, only the label changes. The list is rebuilt only on
            // a later device-list change.
            if (viewModel.parameters.getValue() != null) {
                RecyclerView parametersView = fragment.parametersView;
                if (parametersView != null) {
                    FragmentActivity context = activity;
                    // The value is read again and must be a Mode, or the cast fails.
                    Object modeValue = viewModel.parameters.getValue();
                    if (modeValue == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    Intrinsics.checkExpressionValueIsNotNull(modeValue, "viewModel.mode.value!!");
                    Mode mode = (Mode) modeValue;
                    short startAddress = device.startAddress;
                    // A fresh adapter is made on every change, combining the shared mode with this
                    // device's start address.
                    parametersView.setAdapter(new ParameterListAdapter(context, mode, startAddress));
                }
            }
        }
    }

    public ParametersPageDevicesObserver(int devicePosition, ParametersFragmentViewModel viewModel,
            ParametersPageFragment fragment, FragmentActivity activity, View view) {
        this.devicePosition = devicePosition;
        this.viewModel = viewModel;
        this.fragment = fragment;
        this.activity = activity;
    }
}
