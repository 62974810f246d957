/*
 * Backs a ViewPager2 with onboarding pages. The pager sizes itself from getItemCount and builds
 * each page through createFragment, and both read the same pages list reference that the adapter
 * was given.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.viewmodel.OnBoardPageFragment;
import app.viewmodel.OnBoardPageModel;

import java.util.List;

/**
 * One onboarding page fragment per OnBoardPageModel, in list order.
 */
public final class OnBoardPagerAdapter extends FragmentStateAdapter {
    public List<OnBoardPageModel> pages;

    public OnBoardPagerAdapter(FragmentActivity activity, List<OnBoardPageModel> pages) {
        super(activity);
        this.pages = pages;
    }

    @Override
    public int getItemCount() {
        // If pages is reassigned or edited after the pager is attached, the adapter needs a notify
        // call before the pager reflects the change.
        return pages.size();
    }

    @Override
    public Fragment createFragment(int position) {
        return new OnBoardPageFragment(pages.get(position));
    }
}
