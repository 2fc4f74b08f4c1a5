/*
 * Supplies a view pager with fragments and page titles from two lists that match by index, so
 * titles must be at least as long as fragments. getItemPosition reports a fragment's current
 * index, or -2, which is PagerAdapter.POSITION_NONE, when it is no longer in the list. That value
 * makes the pager drop the page on notifyDataSetChanged. The constructor stores currentDate as the
 * subtitle, plus a tag and a StoreTabFactory built from the context.
 */
package app.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.store2.StoreTabFactory;

import java.util.List;

public class TabsPagerAdapter extends FragmentStatePagerAdapter {
    public List<Fragment> fragments;
    private List<String> titles;
    private String subtitle;
    String pageTag;
    Context context;
    private final StoreTabFactory imageLoader;

    public TabsPagerAdapter(FragmentManager fm, List<Fragment> fragments,
                            List<String> titles, Context context, String currentDate, String tag) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
        this.titles = titles;
        this.subtitle = currentDate;
        this.pageTag = tag;

        imageLoader = new StoreTabFactory(context);

    }

    @Override
    public int getCount() {

        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning the fragment's index tells the pager where it now sits after the list changes.
        // Fragments no longer listed fall through to -2 and are removed.
        if (fragments.contains(object))
            return fragments.indexOf(object);
        else
            return -2; // no position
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
