/*
 * Feeds a pager with fragments and tab titles from two caller-supplied lists that must line up by
 * index, with titles at least as long as fragments.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class TabsPagerAdapter2 extends FragmentStatePagerAdapter {
    public List<Fragment> fragments;
    private List<String> titles;

    public TabsPagerAdapter2(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // get item count - equal to number of tabs
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Fragments no longer in the list report POSITION_NONE, so after notifyDataSetChanged the
        // pager drops their pages; the rest report their current index.
        if (fragments.contains(object)) {
            return fragments.indexOf(object);
        } else {
            return POSITION_NONE;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
            return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
