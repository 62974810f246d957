/*
 * LiveData observer that ignores the new String and, on every change, asks the labeling fragment
 * to refresh its RDM label through a static helper.
 */
package app.ui.handlers;

import androidx.lifecycle.Observer;

import com.zenlabex.setlight.fragments.LabelingFragment;

public final class LabelingRdmLabelObserver implements Observer<String> {

    public final LabelingFragment fragment;

    @Override
    public void onChanged(String str) {
        LabelingFragment.refreshRdmLabel(this.fragment);
    }

    public LabelingRdmLabelObserver(LabelingFragment labelingFragment) {
        this.fragment = labelingFragment;
    }
}
