/*
 * Shared stateless editor-action listener that, on the Done action, hides the keyboard and clears
 * focus from the text view.
 */
package app.ui.touch;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.base.ViewExtensions;
import kotlin.jvm.internal.Intrinsics;

public final class DoneActionListener implements TextView.OnEditorActionListener {
    public static final DoneActionListener INSTANCE = new DoneActionListener();

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Other actions return false so their default handling still runs; returning true marks
        // Done as consumed.
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        ViewExtensions.hideKeyboard(textView);
        textView.clearFocus();
        return true;
    }
}
