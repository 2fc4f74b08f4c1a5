/*
 * Shows and refreshes the home and my-store screens inside the container R.id.fragment_container
 * through the given FragmentManager. Fragments are found again by the tags "homeFragment" and
 * "myStoreFragment", so hasHomeFragment, showHome and updateMyStores depend on those tags matching
 * what the show methods add. showHome reuses a home fragment it finds and adds it only when not
 * yet added, showMyStores replaces the container's content with a fresh fragment, and
 * updateMyStores pushes new lists into the tagged my-store fragment if present.
 */
package storeui;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fennonor.R;
import com.fennonor.data.jsonmodel.BusinessCardList;
import com.fennonor.data.jsonmodel.MyStoreListJson;
import com.fennonor.data.jsonmodel.StoreCategoryJSON;
import com.fennonor.data.model.Location;

import java.util.List;

import app.home.HomeFragment;

import mystore.MyStoreFragment;

public class FragmentNavigator {

    private final FragmentManager fragmentManager;
            private final int containerId = R.id.fragment_container;

    public FragmentNavigator(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public boolean hasHomeFragment() {
        return fragmentManager.findFragmentByTag("homeFragment") != null;
            }

    public void showHome(List<StoreCategoryJSON> storeCategoryList, List<Location> locations, List<BusinessCardList> featuredStores, Location homeLocation, String[] sortItemListStrings) {
        HomeFragment fragment = (HomeFragment) fragmentManager.findFragmentByTag("homeFragment");
                FragmentTransaction transaction = fragmentManager.beginTransaction();
    // A found fragment is kept as is and the passed lists are ignored for it; only a newly created
    // instance receives them.
    if (fragment==null) {
        fragment = (HomeFragment) HomeFragment.newInstance(storeCategoryList,locations,featuredStores,homeLocation,sortItemListStrings);

            }
            // When isAdded() returns true, nothing is added and the opened transaction is never
            // committed.
            if (!fragment.isAdded()) {
                transaction
                        .add(containerId, fragment, "homeFragment");
        transaction.commit();
            }
        }


            public void showMyStores( List<MyStoreListJson> myStoreList, List<MyStoreListJson> pendingStoreList, List<BusinessCardList> absentStoreList) {
                // Nothing happens only when both of these lists are null; if just one is null the
                // fragment still gets it, and absentStoreList alone never triggers the screen.
                if (myStoreList != null || pendingStoreList != null) {
                    MyStoreFragment fragment
                            = MyStoreFragment.newInstance(myStoreList, pendingStoreList, absentStoreList);
                    // replace removes fragments already added to the container, home included,
                    // before adding this one under the tag updateMyStores looks up.
                    fragmentManager
                            .beginTransaction()
       .replace(containerId, fragment, "myStoreFragment")
                            .commit();
                }
            }

            public void updateMyStores(List<MyStoreListJson> myStoreListJson, List<MyStoreListJson> storeRequestList,List<BusinessCardList> businessCardLists) {
                MyStoreFragment fragment = (MyStoreFragment) fragmentManager.findFragmentByTag("myStoreFragment");
                // When no fragment carries the tag, the new lists are dropped without any error.
                if(fragment != null){
                    fragment.update(myStoreListJson,storeRequestList,businessCardLists);
                }
            }

}
