/*
 * Text watcher that reloads the fixtures list for one fixed manufacturer after each edit, using
 * the field's current text as the filter.
 */
package app.ui.handlers;

import android.text.Editable;
import android.text.TextWatcher;

import app.model.Manufacturer;
import com.zenlabex.setlight.fragments.FixturesFragment;
import kotlin.jvm.internal.Intrinsics;

public final class ManufacturerSearchWatcher implements TextWatcher {
    public final FixturesFragment fragment;
    public final Manufacturer manufacturer;

    public ManufacturerSearchWatcher(FixturesFragment fragment, Manufacturer manufacturer) {
        this.fragment = fragment;
        this.manufacturer = manufacturer;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs after every change, so each keystroke repopulates the whole list; String.valueOf
        // turns a null Editable into the text null.
        FixturesFragment.populateFixtures(this.fragment, this.manufacturer, String.valueOf(editable));
    }

    /**
     * Only the final text is used, so the before and during callbacks do nothing.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
