/*
 * LiveData observer that ignores the new Boolean value and, on every change, asks the labeling
 * fragment to refresh its auto-number UI through a static helper.
 */
package app.ui.handlers;

import androidx.lifecycle.Observer;

import com.zenlabex.setlight.fragments.LabelingFragment;

public final class LabelingAutoNumberObserver implements Observer<Boolean> {

    public final LabelingFragment fragment;

    @Override
    public void onChanged(Boolean bool) {
        LabelingFragment.updateAutoNumberUi(this.fragment);
    }

    public LabelingAutoNumberObserver(LabelingFragment labelingFragment) {
        this.fragment = labelingFragment;
    }
}
