/*
 * Mutable set of criteria for filtering business cards: a category id, an optional skill id, a map
 * position and search text.
 */
package com.fennonor.data.model;

import com.google.android.gms.maps.model.LatLng;

public class FilterBusinessCard {



    private int categoryId;

    /**
     * Boxed Integer, so it can be null when no skill is chosen. categoryId is a primitive instead
     * and reads 0 until set.
     */
    private Integer skillId ;

    private LatLng location ;

    private String searchText;

    public int getCategoryId ( ) {
        return categoryId ;
    }

    public LatLng getLocation ( ) {
        return location ;
    }

    public String getSearchText ( ) {
        return searchText ;
    }

    public Integer getSkillId ( ) {
        return skillId ;
    }

    public void setCategoryId ( int categoryId ) {
        this.categoryId = categoryId ;
    }

    public void setLocation ( LatLng location ) {
        this.location = location ;
    }

    public void setSearchText ( String searchText ) {
        this.searchText = searchText ;
    }

    public void setSkillId ( Integer skillId ) {
        this.skillId = skillId ;
    }

}
