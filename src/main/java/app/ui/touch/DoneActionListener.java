package app.ui.touch;

import android.view.KeyEvent;
import android.widget.TextView;

import app.base.ViewExtensions;
import kotlin.jvm.internal.Intrinsics;

public final class DoneActionListener implements TextView.OnEditorActionListener {
    public static final DoneActionListener INSTANCE = new DoneActionListener();

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Action 6 is IME_ACTION_DONE.
        if (i != 6) {
            return false;
        }
        // The view is only checked for null when the action is Done.
        ViewExtensions.hideKeyboard(textView);
        textView.clearFocus();
        // Returning true consumes the Done action.
        return true;
    }
}
