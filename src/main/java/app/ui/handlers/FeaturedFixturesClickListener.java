/*
 * Click listener that navigates from the fixtures screen to the featured fixtures screen through
 * the fragment's navigation controller, passing no arguments.
 */
package app.ui.handlers;

import android.view.View;

import com.zenlabex.setlight.R;
import com.zenlabex.setlight.fragments.FixturesFragment;
import androidx.navigation.fragment.NavHostFragment;

public final class FeaturedFixturesClickListener implements View.OnClickListener {
    public final FixturesFragment fragment;

    public FeaturedFixturesClickListener(FixturesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // findNavController throws unless the fragment sits inside a NavHostFragment.
        NavHostFragment.findNavController(this.fragment).navigate(R.id.action_fixtures_to_featuredFixtures, null);
    }
}
