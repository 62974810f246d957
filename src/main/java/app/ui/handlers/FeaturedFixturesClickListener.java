package app.ui.handlers;

import android.view.View;

import com.zenlabex.setlight.R;
import com.zenlabex.setlight.fragments.FixturesFragment;

/**
 * Navigates from the fixtures screen to the featured fixtures screen, passing no arguments.
 */
public final class FeaturedFixturesClickListener implements View.OnClickListener {
    public final FixturesFragment.FixtureHolder holder;

    public FeaturedFixturesClickListener(FixturesFragment.FixtureHolder fixtureHolder) {
        this.holder = fixtureHolder;
    }

    @Override
    public final void onClick(View view) {
        n.a.a.a.a_2.r(this.holder.fragment).d(R.id.action_fixtures_to_featuredFixtures, null);
    }
}
