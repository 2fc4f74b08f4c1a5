/*
 * Mutable record of nineteen store fields: int ids and codes, an online flag, contact, time,
 * address and image strings, and lists of service area ids, seller user ids and MetaData entries.
 * Instances are filled either all at once through the full constructor or field by field through
 * the empty constructor and setters. Getters return the stored values as they are. No method
 * checks, parses or combines fields, so every rule on their contents lives with the callers.
 */
package com.fennonor.data.model;

import java.util.List;

/**
 * This class holds a store.
 */
public class Store
{
    /**
     * With the empty constructor every int field starts at 0, so a 0 read back from getId or
     * getUserId cannot be told apart from a field that was never set.
     */
    private int id;
    private int catId;
    private int locationId;
    private int status;
    private int type;
    private int userId;


    private boolean online;

    private String name;
    private String phone;
    private String mobile;
    private String sbType;
    private String lastActive;

    /**
     * Opening and closing times are kept as the strings given; nothing here checks their format or
     * that openTime comes before closeTime.
     */
    private String openTime;
    private String closeTime;

    private String shortAddress;
    private String imageUrl;

    /**
     * The three lists are held by reference, so a caller that changes a list after passing it in,
     * or after reading it through a getter, changes this store's contents too.
     */
    private List<Integer> serviceArea;
    private List<Integer> sellerUserId;

    private List<MetaData> storeMeta;


    /**
     * Assigns each argument to the field of the same name, in parameter order. Many adjacent
     * parameters share a type, such as the six ints and the run of Strings from name to imageUrl,
     * so passing phone and mobile in each other's place still compiles and stores each value in
     * the other's field.
     */
    public Store (int id, int catId, int locationId, int status, int type, int userId, boolean online, String name, String phone, String mobile, String sbType, String lastActive, String openTime, String closeTime, String shortAddress, String imageUrl, List<Integer> serviceArea, List<Integer> sellerUserId, List<MetaData> storeMeta)
    {
        this.id = id;
        this.catId = catId;
        this.locationId = locationId;
        this.status = status;
        this.type = type;
        this.userId = userId;
        this.online = online;
        this.name = name;
        this.phone = phone;
        this.mobile = mobile;
        this.sbType = sbType;
        this.lastActive = lastActive;
        this.openTime = openTime;
        this.closeTime = closeTime;
        this.shortAddress = shortAddress;
        this.imageUrl = imageUrl;
        this.serviceArea = serviceArea;
        this.sellerUserId = sellerUserId;
        this.storeMeta = storeMeta;
    }


    /**
     * Leaves all String and List fields null, so getServiceArea, getSellerUserId and getStoreMeta
     * return null rather than an empty list until their setters are called.
     */
    public Store () {}

    public int getCatId ()
    {
        return this.catId;
    }

    public String getCloseTime ()
    {
        return this.closeTime;
    }

    public int getId ()
    {
        return this.id;
    }

    public String getImageUrl ()
    {
        return this.imageUrl;
    }

    public String getLastActive ()
    {
        return this.lastActive;
    }

    public int getLocationId ()
    {
        return this.locationId;
    }

    public String getMobile ()
    {
        return this.mobile;
    }

    public String getName ()
    {
        return this.name;
    }

    public String getOpenTime ()
    {
        return this.openTime;
    }

    public String getPhone ()
    {
        return this.phone;
    }

    public String getSbType ()
    {
        return this.sbType;
    }

    public List<Integer> getSellerUserId ()
    {
        return this.sellerUserId;
    }

    public List<Integer> getServiceArea ()
    {
        return this.serviceArea;
    }

    public String getShortAddress ()
    {
        return this.shortAddress;
    }

    public int getStatus ()
    {
        return this.status;
    }

    public List<MetaData> getStoreMeta ()
    {
        return this.storeMeta;
    }

    public int getType ()
    {
        return this.type;
    }

    public int getUserId ()
    {
        return this.userId;
    }

    public boolean isOnline ()
    {
        return this.online;
    }

    public void setCatId (int catId)
    {
        this.catId = catId;
    }

    public void setCloseTime (String closeTime)
    {
        this.closeTime = closeTime;
    }

    public void setId (int id)
    {
        this.id = id;
    }

    public void setImageUrl (String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    public void setLastActive (String lastActive)
    {
        this.lastActive = lastActive;
    }

    public void setLocationId (int locationId)
    {
        this.locationId = locationId;
    }

    public void setMobile (String mobile)
    {
        this.mobile = mobile;
    }

    public void setName (String name)
    {
        this.name = name;
    }

    public void setOnline (boolean online)
    {
        this.online = online;
    }

    public void setOpenTime (String openTime)
    {
        this.openTime = openTime;
    }

    public void setPhone (String phone)
    {
        this.phone = phone;
    }

    public void setSbType (String sbType)
    {
        this.sbType = sbType;
    }

    public void setSellerUserId (List<Integer> sellerUserId)
    {
        this.sellerUserId = sellerUserId;
    }

    public void setServiceArea (List<Integer> serviceArea)
    {
        this.serviceArea = serviceArea;
    }

    public void setShortAddress (String shortAddress)
    {
        this.shortAddress = shortAddress;
    }

    public void setStatus (int status)
    {
        this.status = status;
    }

    public void setStoreMeta (List<MetaData> storeMeta)
    {
        this.storeMeta = storeMeta;
    }

    public void setType (int type)
    {
        this.type = type;
    }

    public void setUserId (int userId)
    {
        this.userId = userId;
    }
}
