package app.ui.touch;

import android.annotation.SuppressLint;
import android.view.View;

import java.util.HashMap;

/**
 * Holds touch and long-click listeners keyed by enum. Each map keeps at most one listener per key.
 */
public interface OptionRegistry {
    @SuppressLint({"ClickableViewAccessibility"})
    void addTouchListener(UiOption uiOption, View.OnTouchListener onTouchListener);

    @SuppressLint({"ClickableViewAccessibility"})
    void addLongClickListener(FeedbackType feedbackType, View.OnLongClickListener onLongClickListener);

    HashMap<FeedbackType, View.OnLongClickListener> getOnLongClickListeners();

    HashMap<UiOption, View.OnTouchListener> getOnTouchListeners();
}
