package app.ui.handlers;

import com.zenlabex.setlight.fragments.LabelingFragment;

/**
 * Resyncs the fragment's start index field on every observed change.
 */
public final class LabelingObserver<T> implements o.n.p_2 {
    public final LabelingFragment fragment;

    @Override
    public void a(Object t) {
        LabelingFragment.syncStartIndexField(this.fragment);
    }

    public LabelingObserver(LabelingFragment labelingFragment) {
        this.fragment = labelingFragment;
    }
}
