/*
 * Text-input dialog built from the textinput_alert_dialog layout, exposing a title, message, input
 * field and two buttons as public fields for callers to fill in. These fields stay null until
 * onCreate runs, which Dialog does the first time it is shown or created, so callers must set
 * texts and click handlers after that point. Each show sizes the window to full width and clears
 * its background.
 */
package app.ui.touch;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlabex.setlight.R;
import kotlin.jvm.internal.Intrinsics;

public final class InputDialog extends Dialog {
    public EditText inputView;
    public Button leftButton;
    public TextView messageView;
    public Button rightButton;
    public TextView titleView;

    /**
     * A null activity ends in a NullPointerException.
     */
    public InputDialog(Activity activity) {
        super(activity);
        if (activity == null) {
            throw null;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView((int) R.layout.textinput_alert_dialog);
        this.titleView = (TextView) findViewById(R.id.textInputAlertDialog_title_textView);
        this.messageView = (TextView) findViewById(R.id.textInputAlertDialog_message_textView);
        this.inputView = (EditText) findViewById(R.id.textInputAlertDialog_input_editText);
        this.leftButton = (Button) findViewById(R.id.textInputAlertDialog_leftButton_button);
        this.rightButton = (Button) findViewById(R.id.textInputAlertDialog_rightButton_button);
    }

    @Override
    public void show() {
        // The window is sized after super.show() so the sizing applies to the created dialog on
        // every show.
        super.show();
        // Full width, wrapped height, transparent background.
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        Window window2 = getWindow();
        if (window2 != null) {
            window2.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
