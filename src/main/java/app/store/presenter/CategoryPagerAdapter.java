/*
 * Backs a ViewPager with a list of category page fragments and a parallel list of tab titles. Both
 * lists are stored by reference, so edits the owning fragment makes to them change the pages here.
 * Search selections and quantity updates arrive through navigateToProduct and forwardProduct. Each
 * picks a page from the product's current category level, moves the product one level deeper and
 * hands it to that page, where a nested tabs page repeats the step.
 */
package app.store.presenter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fennonor.data.presentationmodel.SearchableProduct;

import java.util.List;

public class CategoryPagerAdapter extends FragmentStatePagerAdapter {
    private final List<String> titles;
    private List<Fragment> fragments;

    CategoryPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Fragments still in the list report their index. Any other fragment gets POSITION_NONE,
        // so notifyDataSetChanged drops it; this covers a removed page and the old instances after
        // the list is rebuilt.
        if (fragments.contains(object)) {
            return fragments.indexOf(object);
        }
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public void navigateToProduct(SearchableProduct product) {
        int pos = product.getCategoryLevel().getPosition();
        // The page index is read before the level is advanced. A nested CategoryTabsFragment
        // therefore receives the product already pointing at the level that names its own child
        // page.
        if (product.getCategoryLevel().getNextLevel() != null) {
            product.setCategoryLevel(product.getCategoryLevel().getNextLevel());
        }
        if (fragments.get(pos) != null) {
            if (fragments.get(pos) instanceof ProductListFragment) {
                ((ProductListFragment) fragments.get(pos)).scrollToProduct(product);
            } else if (fragments.get(pos) instanceof CategoryTabsFragment) {
                ((CategoryTabsFragment) fragments.get(pos)).navigateTo(product);
            }
        }
    }

    public void forwardProduct(SearchableProduct product) {
        int pos = product.getCategoryLevel().getPosition();
        if (product.getCategoryLevel().getNextLevel() != null) {
            product.setCategoryLevel(product.getCategoryLevel().getNextLevel());
        }
        if (fragments.get(pos) != null) {
            if (fragments.get(pos) instanceof ProductListFragment) {
                ((ProductListFragment) fragments.get(pos)).updateProductQuantity(product);
            } else if (fragments.get(pos) instanceof CategoryTabsFragment) {
                ((CategoryTabsFragment) fragments.get(pos)).showProduct(product);
            }
        }
    }

    /**
     * The title is removed at the same index so tab i keeps matching page i; index must be in
     * range for both lists.
     */
    public void removePage(int index) {
        fragments.remove(index);
        titles.remove(index);
        notifyDataSetChanged();
    }
}
