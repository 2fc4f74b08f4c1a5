/*
 * Builds paired lists of tab fragments and tab titles for four store screens: adding a store, the
 * owner's full store, the owner's reduced store and a seller's store. Each tab method has a titles
 * method that gives its entries in the same order, and the view pairs the two lists by position.
 * Titles come from string resources, through the view when one is attached and otherwise through
 * the Context from the second constructor. Store data goes into each fragment's factory method,
 * with product lists turned into JSON strings first.
 */
package app.store2;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.fennonor.R;
import com.fennonor.data.JacksonJsonPresenter;
import com.fennonor.data.jsonmodel.MyStoreJson;
import com.fennonor.data.jsonmodel.SellerStoreJson;
import com.fennonor.data.source.ProgramDataSource;

import java.util.ArrayList;
import java.util.List;

import app.category.ui.ManageStoreProductsFragment;
import app.itemview.StorePaymentFragment;
import app.orders.ui.OrderTabsFragment;
import app.store.StoreFormFragment;
import app.store.seller.SellerFragment;
import app.store3.StoreHoursFragment;
import store.StoreToolsFragment;

public class StoreTabFactory{
    /**
     * Set only by the Context constructor.
     */
    private Context context;
    private StoreView view;
    /**
     * Set only by the view constructor; it is handed to the product and tools fragments.
     */
    private ProgramDataSource.Local dataSource;

    /**
     * Public and not final; StorePresenter copies it as its starting tab index.
     */
    public static int DEFAULT_TAB_INDEX = 8;

    // falls back to the context when no view is attached
    private String getStringById(int resourceId){
        if(view!=null){
            return view.getString(resourceId);
        }else{
            return context.getString(resourceId);
        }
    }

    /**
     * Four tabs with no store data: blank strings for the product fragment with its flag set to
     * true, plus empty payment, hours and form fragments.
     */
    public List<Fragment> getAddStoreTabs(){
        List<Fragment> tabs = new ArrayList<>();
        ManageStoreProductsFragment fragment = ManageStoreProductsFragment.newInstance("","","","",true,dataSource);
        tabs.add(fragment);
        StorePaymentFragment paymentTypeFragment = StorePaymentFragment.newEmptyInstance();
        tabs.add(paymentTypeFragment);
        StoreHoursFragment hoursFragment = StoreHoursFragment.newEmptyInstance();
        tabs.add(hoursFragment);
        StoreFormFragment storeForm = StoreFormFragment.newEmptyInstance();
        tabs.add(storeForm);
        return tabs;
    }

    /**
     * Seven tabs in the order of getMyStoreTitles: payment, sellers, hours, form, tools, products,
     * orders.
     */
    public List<Fragment> getMyStoreTabs(MyStoreJson myStore, String fromSearch){
        List<Fragment> tabs = new ArrayList<>();
        StorePaymentFragment paymentTypeFragment = StorePaymentFragment.newInstanceFromStore(myStore);
        tabs.add(paymentTypeFragment);
        SellerFragment sellerForm = SellerFragment.newInstance(myStore.getSeller_user(),myStore.getId());
        tabs.add(sellerForm);
        StoreHoursFragment hoursFragment = StoreHoursFragment.newInstance(myStore);
        tabs.add(hoursFragment);
        StoreFormFragment storeForm = StoreFormFragment.newInstance(myStore);
        tabs.add(storeForm);
        StoreToolsFragment toolsFragment = StoreToolsFragment.newInstance(myStore,dataSource);
        tabs.add(toolsFragment);
        // The store id becomes a string by concatenation, so 42 gives "42"; the flag is true only
        // for type "1", which StorePresenter has already checked before calling this method.
        ManageStoreProductsFragment fragment = ManageStoreProductsFragment.newInstance(JacksonJsonPresenter.getStringJson(myStore.getProduct()),myStore.getId()+"",myStore.getName(),myStore.getCategory_id(),myStore.getType().equals("1"),dataSource);
        tabs.add(fragment);
        // Passes "myStore" here, where getSellerStoreTabs passes "sellerStore", and forwards
        // fromSearch as is.
        OrderTabsFragment myStoreOrder = OrderTabsFragment.newInstance(myStore.getId() + "", "myStore",fromSearch);
        tabs.add(myStoreOrder);
        return tabs;
    }

    /**
     * Two tabs, products then orders, in the order of getSellerStoreTitles.
     */
    public List<Fragment> getSellerStoreTabs(SellerStoreJson sellerStore, String fromSearch){
        List<Fragment> tabs = new ArrayList<>();
        ManageStoreProductsFragment fragment = ManageStoreProductsFragment.newInstance(JacksonJsonPresenter.getStringJson(sellerStore.getProduct()),sellerStore.getId()+"",sellerStore.getName(),sellerStore.getCategory_id(),sellerStore.getType().equals("1"),dataSource);
        tabs.add(fragment);
        OrderTabsFragment myStoreOrder = OrderTabsFragment.newInstance(sellerStore.getId() + "","sellerStore",fromSearch);
        tabs.add(myStoreOrder);
        return tabs;
    }

    /**
     * Five tabs with no sellers or orders; products come before tools, the reverse of
     * getMyStoreTabs, and getReducedMyStoreTitles keeps this same order.
     */
    public List<Fragment> getReducedMyStoreTabs(MyStoreJson myStore){
        List<Fragment> tabs = new ArrayList<>();
        StorePaymentFragment paymentTypeFragment = StorePaymentFragment.newInstanceFromStore(myStore);
        tabs.add(paymentTypeFragment);
        StoreHoursFragment hoursFragment = StoreHoursFragment.newInstance(myStore);
        tabs.add(hoursFragment);
        StoreFormFragment storeForm = StoreFormFragment.newInstance(myStore);
        tabs.add(storeForm);
        // StorePresenter calls this method only for types other than "1", so on that path the flag
        // is false.
        ManageStoreProductsFragment fragment = ManageStoreProductsFragment.newInstance(JacksonJsonPresenter.getStringJson(myStore.getProduct()),myStore.getId()+"",myStore.getName(),myStore.getCategory_id(),myStore.getType().equals("1"),dataSource);
        tabs.add(fragment);
        StoreToolsFragment toolsFragment = StoreToolsFragment.newInstance(myStore,dataSource);
        tabs.add(toolsFragment);
        return tabs;
    }


    /**
     * Must stay in step with getAddStoreTabs, or tabs end up under the wrong labels.
     */
    public List<String> getAddStoreTitles(){
        List<String> titles = new ArrayList<>();
        titles.add(getStringById(R.string.product_or_service));
        titles.add(getStringById(R.string.payment_type));
        titles.add(getStringById(R.string.work_time));
        titles.add(getStringById(R.string.specification));
        return titles;
    }

    public List<String> getMyStoreTitles(){
        List<String> titles = new ArrayList<>();
        titles.add(getStringById(R.string.payment_type));
        titles.add(getStringById(R.string.sellers));
        titles.add(getStringById(R.string.work_time));
        titles.add(getStringById(R.string.specification));
        titles.add(getStringById(R.string.tools));
        titles.add(getStringById(R.string.product_or_service));
        titles.add(getStringById(R.string.orders));
        return titles;
    }

    public List<String> getSellerStoreTitles(){
        List<String> titles = new ArrayList<>();
        titles.add(getStringById(R.string.product_or_service));
        titles.add(getStringById(R.string.orders));
        return titles;
    }

    public List<String> getReducedMyStoreTitles(){
        List<String> titles = new ArrayList<>();
        titles.add(getStringById(R.string.payment_type));
        titles.add(getStringById(R.string.work_time));
        titles.add(getStringById(R.string.specification));
        titles.add(getStringById(R.string.product_or_service));
        titles.add(getStringById(R.string.tools));
        return titles;
    }

    /**
     * Leaves context null, so titles here rely on the view not being null.
     */
    public StoreTabFactory(StoreView view,ProgramDataSource.Local dataSource) {
        this.view = view;
        this.dataSource = dataSource;
    }

    /**
     * Leaves view and dataSource null, so fragments built through it get a null data source.
     */
    public StoreTabFactory(Context context) {
        this.context = context;
    }
}
