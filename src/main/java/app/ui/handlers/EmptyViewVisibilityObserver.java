/*
 * Shows a placeholder TextView while the observed set is empty and hides it once the set has any
 * element. GONE is used so the hidden view takes no layout space.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.TextView;

import java.util.Set;

public final class EmptyViewVisibilityObserver implements androidx.lifecycle.Observer<Object> {
    public final TextView textView;

    public EmptyViewVisibilityObserver(TextView textView) {
        this.textView = textView;
    }

    @Override
    public void onChanged(Object value) {
        TextView textView;
        int visibility;
        // Each emitted value must be a Set; when the text view is null, both branches return
        // without changing anything.
        if (((Set) value).isEmpty()) {
            textView = this.textView;
            if (textView == null) {
                return;
            }
            visibility = View.VISIBLE;
        } else {
            textView = this.textView;
            if (textView == null) {
                return;
            }
            visibility = View.GONE;
        }
        textView.setVisibility(visibility);
    }
}
