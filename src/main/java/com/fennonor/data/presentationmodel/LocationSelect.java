/*
 * Pairs a LocationJSON with a check flag, which starts false unless the two-argument constructor
 * sets it; isCheck reads the flag and setCheck changes it.
 */
package com.fennonor.data.presentationmodel;

import com.fennonor.data.jsonmodel.LocationJSON;

public class LocationSelect {

    LocationJSON location;
    boolean check = false;

    public LocationSelect() {
    }

    public LocationJSON getLocation() {
        return location;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setLocation(LocationJSON location) {
        this.location = location;
    }

    public LocationSelect(LocationJSON location, boolean check) {
        this.location = location;
        this.check = check;
    }
}
