/*
 * Mutable record of one receiver address that belongs to a user, keyed by an int id. It holds a
 * title, the receiver's name and phone, a location id and name, the street address and a default
 * marker. It can be built empty and filled through setters, or filled at once by the nine-argument
 * constructor.
 */
package com.fennonor.data.model;

public class Address {

    /**
     * These fields have no access modifier, so any class in this package can read or write them
     * directly without the accessors.
     */
    String userId ;

    String addressTile ;

    String reciverName ;

    String reciverPhone ;

    String reciverLocationId ;

    String reciverLocationName ;

    String reciverAddress ;

    /**
     * Held as a String, not a boolean; this class does not interpret its content.
     */
    String defaultReceiverAddress ;



    int id ;

    public String getAddressTile ( ) {
        return addressTile ;
    }

    public String getDefaultReceiverAddress ( ) {
        return defaultReceiverAddress ;
    }

    public int getId ( ) {
        return id ;
    }

    public String getReciverAddress ( ) {
        return reciverAddress ;
    }

    public String getReciverLocationId ( ) {
        return reciverLocationId ;
    }

    public String getReciverLocationName ( ) {
        return reciverLocationName ;
    }

    public String getReciverName ( ) {
        return reciverName ;
    }

    public String getReciverPhone ( ) {
        return reciverPhone ;
    }

    public String getUserId ( ) {
        return userId ;
    }

    public void setAddressTitle ( String addressTile ) {
        this.addressTile = addressTile ;
    }

    public void setDefaultReceiverAddress ( String defaultReceiverAddress ) {
        this.defaultReceiverAddress = defaultReceiverAddress ;
    }

    public void setId ( int id ) {
        this.id = id ;
    }

    public void setReciverAddress ( String reciverAddress ) {
        this.reciverAddress = reciverAddress ;
    }

    public void setReciverLocationId ( String reciverLocationId ) {
        this.reciverLocationId = reciverLocationId ;
    }

    public void setReciverLocationName ( String reciverLocationName ) {
        this.reciverLocationName = reciverLocationName ;
    }

    public void setReciverName ( String reciverName ) {
        this.reciverName = reciverName ;
    }

    public void setReciverPhone ( String reciverPhone ) {
        this.reciverPhone = reciverPhone ;
    }

    public void setUserId ( String userId ) {
        this.userId = userId ;
    }

    /**
     * Arguments come in a different order from the field declarations: id first, then userId and
     * the rest, with defaultReceiverAddress last. Most parameters are Strings, so callers must
     * match this order, because a swap would still compile.
     */
    public Address ( int id , String userId , String addressTile , String reciverName , String reciverPhone ,
                     String reciverLocationId , String reciverLocationName , String reciverAddress ,
                     String defaultReceiverAddress ) {
        this.id = id ;
        this.userId = userId ;
        this.addressTile = addressTile ;
        this.reciverName = reciverName ;
        this.reciverPhone = reciverPhone ;
        this.reciverLocationId = reciverLocationId ;
        this.reciverLocationName = reciverLocationName ;
        this.reciverAddress = reciverAddress ;
        this.defaultReceiverAddress = defaultReceiverAddress ;
    }

    /**
     * Leaves every String null and id at 0.
     */
    public Address ( ) {
    }
}
