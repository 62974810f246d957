package app.ui.handlers;

import android.text.Editable;
import android.text.TextWatcher;

import app.model.Manufacturer;
import com.zenlabex.setlight.fragments.FixturesFragment;
import j.z.d.Intrinsics;

/**
 * Repopulates the fixture list for a fixed manufacturer each time the search text changes.
 */
public final class ManufacturerSearchWatcher implements TextWatcher {
    public final FixturesFragment.FixtureHolder holder;
    public final Manufacturer manufacturer;

    public ManufacturerSearchWatcher(FixturesFragment.FixtureHolder fixtureHolder, Manufacturer manufacturer2) {
        this.holder = fixtureHolder;
        this.manufacturer = manufacturer2;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        FixturesFragment fixturesFragment = this.holder.fragment;
        Manufacturer manufacturer2 = this.manufacturer;
        Intrinsics.b(manufacturer2, "manufacturer");
        // String.valueOf turns a null Editable into the text "null" rather than failing.
        FixturesFragment.populateFixtures(fixturesFragment, manufacturer2, String.valueOf(editable));
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
