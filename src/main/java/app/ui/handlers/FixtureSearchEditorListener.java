/*
 * Editor action listener for the fixture search field that hides the soft keyboard when the Done
 * action is sent.
 */
package app.ui.handlers;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.base.ViewExtensions;
import com.zenlabex.setlight.fragments.FixturesFragment;

public final class FixtureSearchEditorListener implements TextView.OnEditorActionListener {
    public final FixturesFragment fragment;

    public FixtureSearchEditorListener(FixturesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Other actions return false so default handling still runs.
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        ViewExtensions.hideKeyboard(textView);
        // Returning true marks Done as handled, so the editor performs no further default action
        // for it.
        return true;
    }
}
