/*
 * An observer that ignores the new value on each change and calls the labeling fragment's static
 * syncStartIndexField for the captured fragment.
 */
package app.ui.handlers;

import com.zenlabex.setlight.fragments.LabelingFragment;

public final class LabelingStartIndexObserver implements androidx.lifecycle.Observer<Object> {
    public final LabelingFragment fragment;

    @Override
    public void onChanged(Object t) {
        LabelingFragment.syncStartIndexField(this.fragment);
    }

    public LabelingStartIndexObserver(LabelingFragment labelingFragment) {
        this.fragment = labelingFragment;
    }
}
