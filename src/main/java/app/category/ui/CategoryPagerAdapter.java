/*
 * Shows one ViewPager page per product category. A category with no children gets a
 * ProductListFragment page, and a category with children gets a nested CategoryViewPagerFragment.
 * Each created page is stored in pageFragments at its position. Acting as a ProductListener, the
 * adapter forwards product and category selections to the page at the matching position. Selecting
 * a category that is not in the list appends a copy of it, grows pageFragments by one, creates its
 * page in sync mode and refreshes the pager.
 */
package app.category.ui;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fennonor.data.presentationmodel.ProductCategory;
import com.fennonor.data.presentationmodel.SearchableProduct;

import app.adapter.ProductEditListener;
import app.search.ProductListener;

import java.util.ArrayList;
import java.util.List;

public class CategoryPagerAdapter extends FragmentPagerAdapter implements ProductListener {

    /**
     * The adapter's own list, filled with addAll in the constructor, so appending a page in
     * onCategorySelected does not add to the list the caller passed in.
     */
    private List<ProductCategory> categories = new ArrayList<>();


    /**
     * Parallel to categories: slot i holds the page built for categories[i], and stays null until
     * createPageFragment runs for that position.
     */
    private ProductListener[] pageFragments;





    private ProductEditListener listener;

    private final Context context;
    private String storeId;


    CategoryPagerAdapter(FragmentManager fm, List<ProductCategory> category, ProductEditListener listener, String storeId, Context context) {
        super(fm);
        categories.addAll(category);
        this.listener=listener;
        this.context=context;
        // Sized after categories is filled, so its length equals the initial category count and
        // every slot starts null.
        this.pageFragments=new ProductListener[getCount()];
        this.storeId=storeId;
    }

    /**
     * Linear scan that returns the index of the first category with a matching id, or -1 when none
     * matches or the list is null. For example, ids [4, 7, 9] and a category with id 7 gives 1.
     */
    private int indexOfCategory(ProductCategory category, List<ProductCategory> categories) {
        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                if (category.getId() == categories.get(i).getId())
                    return i;
            }
        }
        return -1;
    }

    /**
     * A category is a leaf when its child list is null or empty. In sync mode the list page starts
     * with no products and an empty discount, and its products arrive later through
     * onCategorySelected. Otherwise it gets the category's own products and discount. position
     * must be below pageFragments.length.
     */
    private Fragment createPageFragment(ProductCategory category, int position, boolean doWithSync) {
        if (category.getChildrenProductCategory() == null || category.getChildrenProductCategory().size() < 1) {

            ProductListFragment mSearchItemListener;
            if (doWithSync)
                mSearchItemListener =ProductListFragment.newInstance(new ArrayList<>(), category.getId(),listener,storeId,context,"");
            else
                mSearchItemListener=ProductListFragment.newInstance(category.getProductList(), category.getId(),listener,storeId,context,category.getCategoryDiscount());
            pageFragments[position]=mSearchItemListener;
            return mSearchItemListener;

        } else {
            CategoryViewPagerFragment mSearchItemListener = CategoryViewPagerFragment.newInstance(category.getChildrenProductCategory(),listener,doWithSync,storeId,context);
            pageFragments[position]=mSearchItemListener;
            return mSearchItemListener;
        }


    }

    @Override
    public int getCount() {
        return this.categories.size();
    }


    @Override
    public Fragment getItem(int position) {
        // Returns a page already created by onCategorySelected and not yet attached. Otherwise
        // builds the page with doWithSync false and records the created fragment at this position.
        if (pageFragments[position] instanceof Fragment && !((Fragment) pageFragments[position]).isAdded())
            return (Fragment) pageFragments[position];
        return createPageFragment(categories.get(position), position, false);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getName();
    }

    @Override
    public void onProductSelected(SearchableProduct product) {
        // The product's current category level gives the page index. The level is moved to its
        // next level before forwarding, so a nested pager reads its own page index from the
        // following level.
        int pos = product.getCategoryLevel().getPosition();
        if (product.getCategoryLevel().getNextLevel() != null)
            product.setCategoryLevel(product.getCategoryLevel().getNextLevel());
        pageFragments[pos].onProductSelected(product);
    }

    @Override
    public void onCategorySelected(ProductCategory category) {

        int i = indexOfCategory(category, this.categories);
        Log.d("tag", "categoryPos = " + i);
        Log.d("tag", "1 - mSearchItemListener size = " + this.pageFragments.length);
        // The appended copy has an empty product list, so the adapter's category list never holds
        // the selected products. They reach the page only through the onCategorySelected call
        // below.
        ProductCategory newC = new ProductCategory(category.getId(), category.getName(), category.getParent_id(), category.getLevel(), category.getPriority(), category.getStatus(), category.getIs_new(), category.getChildrenProductCategory(), new ArrayList<ProductCategory.Product>(),category.getCategoryDiscount());

        // unknown category: append a new page for it
        if (i == -1) {
            categories.add(newC);


            // Copies the old slots into an array one longer. For example, length 3 becomes 4, and
            // the new page goes into slot 3, which matches the index of the category just added.
            ProductListener[] tempListeners = pageFragments.clone();
            pageFragments = new ProductListener[pageFragments.length + 1];
            for (int j = 0; j < tempListeners.length; j++) {
                pageFragments[j] = tempListeners[j];
            }
            // The returned fragment is not used here. It stays in the last slot, and getItem hands
            // it back because it is not yet added. notifyDataSetChanged makes the pager read the
            // new count and show the extra tab.
            createPageFragment(category, pageFragments.length - 1, true);
            notifyDataSetChanged();
        }

        // For a parent category, the first child is what gets passed down. The nested pager's
        // adapter then repeats this lookup among its own categories, one level per call.
        if (category.getChildrenProductCategory() != null) {
            if (category.getChildrenProductCategory().size() > 0)
                category = category.getChildrenProductCategory().get(0);
        }
        Log.d("tag", "has child = " + (category.getChildrenProductCategory() != null));
        Log.d("tag", "2 - mSearchItemListener size = " + this.pageFragments.length);
        if (i == -1) {
            // The new page is not yet attached. A list page stores the products in its list until
            // onCreate merges them, and a nested pager page without an adapter only logs the call.
            pageFragments[pageFragments.length-1].onCategorySelected(category);
            Log.d("tag", " -1 mSearchItemListener is null ? " + (pageFragments == null ? true : false));
        } else {
            Log.d("tag", "mSearchItemListener is null ? " + (pageFragments == null ? true : false));
            // This slot is still null when the pager has not yet asked for this position, and then
            // the selection is dropped.
            ProductListener mSearchItemListener=pageFragments[i];
            if (mSearchItemListener != null) {
                mSearchItemListener.onCategorySelected(category);
            }

        }
    }



}
