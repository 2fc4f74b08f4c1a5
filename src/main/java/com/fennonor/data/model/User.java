/*
 * Holds one user record: numeric ids and status, name, token, last-active text, raw profile image
 * bytes, a list of MetaData entries and a list of Address entries. Besides plain accessors,
 * getUserMetaByKey searches the meta list by key, so userMeta must hold a list, not null, whenever
 * that method is called.
 */
package com.fennonor.data.model;

import java.util.ArrayList;
import java.util.List;

public class User {
    private int id;
    private int userStatus;
    private int userId;
    private String userName;
    private String userToken;
    private String lastActive;
    private byte[] profileImage;
    private List<MetaData> userMeta;

    /**
     * Starts with zeros, empty strings, no image and two new empty lists, so getUserMetaByKey on a
     * default user finds nothing instead of reading a null list.
     */
    public User(){
        this(0,0,0,"", "","", null, new ArrayList<>(),new ArrayList<>());
    }
    private List<Address > addressList;

    public List<Address> getAddressList() {
        return addressList;
    }

    public int getId() {
        return id;
    }

    public String getLastActive() {
        return lastActive;
    }

    public byte[] getProfileImage() {
        return profileImage;
    }

    public int getUserId() {
        return userId;
    }

    public List<MetaData> getUserMeta() {
        return userMeta;
    }

    /**
     * Scans userMeta in order and returns the first entry whose key equals the argument, so with
     * duplicate keys the later ones are never returned. If nothing matches it returns a new
     * MetaData(0, "", "") that is not added to the list, so changes made to that object do not
     * reach userMeta.
     */
    public MetaData getUserMetaByKey(String key){
        for (int i = 0; i < userMeta.size(); i++) {
            if(userMeta.get(i).getMetaKey().equals(key)){
                 return userMeta.get(i);
            }
        }
        return new MetaData(0, "", "");
    }

    public String getUserName() {
        return userName;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setAddressList(List<Address> addressList) {
        this.addressList = addressList;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastActive(String lastActive) {
        this.lastActive = lastActive;
    }

    public void setProfileImage(byte[] profileImage) {
        this.profileImage = profileImage;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserMeta(List<MetaData> userMeta) {
        this.userMeta = userMeta;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }



    public User(int id, int userStatus, int userId, String userName, String userToken, String lastActive, byte[] profileImage, List<MetaData> userMeta, List<Address> addressList) {
        this.id = id;
        this.userStatus = userStatus;
        this.userId = userId;
        this.userName = userName;
        this.userToken = userToken;
        this.lastActive = lastActive;
        this.profileImage = profileImage;
        this.userMeta = userMeta;
        this.addressList = addressList;
    }
}
