/*
 * Mutable set of criteria for listing stores: a map position, a store category, search text and
 * two flags about discount stores. It can be created empty, with null references and both flags
 * false, or filled at once by the five-argument constructor.
 */
package com.fennonor.data.model;

import com.google.android.gms.maps.model.LatLng;
import com.fennonor.data.jsonmodel.StoreCategoryJSON;

public class FilterStore {

    /**
     * These four fields have no access modifier, so classes in this package may set them directly;
     * only searchText is private.
     */
    LatLng location;
    StoreCategoryJSON storeCategory ;
    boolean isDiscountStoreShowing ;
    boolean isSortByDiscountStore ;
    private String searchText;

    public FilterStore ( ) {
    }

    public LatLng getLocation ( ) {
        return location ;
    }

    public String getSearchText ( ) {
        return searchText ;
    }

    public StoreCategoryJSON getStoreCategory ( ) {
        return storeCategory ;
    }

    public boolean isDiscountStoreShowing ( ) {
        return isDiscountStoreShowing ;
    }

    public boolean isSortByDiscountStore ( ) {
        return isSortByDiscountStore ;
    }

    /**
     * The setter names drop the "is" prefix of the fields while the getters keep it. Callers read
     * with isDiscountStoreShowing and write with setDiscountStoreShowing.
     */
    public void setDiscountStoreShowing ( boolean discountStoreShowing ) {
        isDiscountStoreShowing = discountStoreShowing ;
    }

    public void setLocation ( LatLng location ) {
        this.location = location ;
    }

    public void setSearchText ( String searchText ) {
        this.searchText = searchText ;
    }

    public void setSortByDiscountStore ( boolean sortByDiscountStore ) {
        isSortByDiscountStore = sortByDiscountStore ;
    }

    public void setStoreCategory ( StoreCategoryJSON storeCategory ) {
        this.storeCategory = storeCategory ;
    }


    public FilterStore ( LatLng location , StoreCategoryJSON storeCategory , boolean isDiscountStoreShowing ,
                         boolean isSortByDiscountStore , String searchText ) {
        this.location = location ;
        this.storeCategory = storeCategory ;
        this.isDiscountStoreShowing = isDiscountStoreShowing ;
        this.isSortByDiscountStore = isSortByDiscountStore ;
        this.searchText = searchText ;
    }
}
