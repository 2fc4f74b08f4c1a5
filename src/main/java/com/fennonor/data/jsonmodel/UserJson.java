/*
 * Jackson model of a user account: contact fields, a list of saved addresses, meta key/value pairs
 * and an optional subscription. Each address nests a LocationJson. Unknown keys are ignored at
 * every level, and the snake_case keys are matched through the get/set names. UserJsonDeserializer
 * builds instances by hand and fills only some of these fields.
 */
package com.fennonor.data.jsonmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserJson {
    /**
     * A list here, unlike the single AddressJson on StoreOrderJson; its elements are the nested
     * UserJson.AddressJson type.
     */
    private List<AddressJson> address;
    private String email;
    private String full_name;
    /**
     * Primitive int, so a missing id reads as 0.
     */
    private int id;
    /**
     * Kept as raw text, with no format checked.
     */
    private String last_active;
    /**
     * Stays null when the JSON has no meta key. UserJsonDeserializer always sets it, possibly to
     * an empty list.
     */
    private List<MetaJson> meta;
    private String nick_name;
    private String phone;
    /**
     * Null when the JSON carries no subscription object.
     */
    private SubscriptionUserJson subscription_user;
    private String user_name;

    public List<AddressJson> getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public String getFull_name() {
        return full_name;
    }

    public int getId() {
        return id;
    }

    public String getLast_active() {
        return last_active;
    }

    public List<MetaJson> getMeta() {
        return meta;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getPhone() {
        return phone;
    }

    public SubscriptionUserJson getSubscription_user() {
        return subscription_user;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setAddress(List<AddressJson> address) {
        this.address = address;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLast_active(String last_active) {
        this.last_active = last_active;
    }

    public void setMeta(List<MetaJson> meta) {
        this.meta = meta;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSubscription_user(SubscriptionUserJson subscription_user) {
        this.subscription_user = subscription_user;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    /**
     * Same single-field shape as StoreOrderJson.SubscriptionUser, but a distinct type.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SubscriptionUserJson {
        String subscription_code;

        public String getSubscription_code() {
            return subscription_code;
        }

        public void setSubscription_code(String subscription_code) {
            this.subscription_code = subscription_code;
        }
    }

    /**
     * Id and name pair nested in AddressJson.location.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class LocationJson {
        int id;
        String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Saved address with receiver details. user_id is a String reference while id is int, and
     * receiver_location is plain text kept apart from the nested location object.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AddressJson {
        String address_title;
        String default_receiver_address;
        int id;
        LocationJson location;
        String receiver_address;
        String receiver_location;
        String receiver_name;
        String receiver_phone;
        String user_id;

        public String getAddress_title() {
            return address_title;
        }

        public String getDefault_receiver_address() {
            return default_receiver_address;
        }

        public int getId() {
            return id;
        }

        public LocationJson getLocation() {
            return location;
        }

        public String getReceiver_address() {
            return receiver_address;
        }

        public String getReceiver_location() {
            return receiver_location;
        }

        public String getReceiver_name() {
            return receiver_name;
        }

        public String getReceiver_phone() {
            return receiver_phone;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setAddress_title(String address_title) {
            this.address_title = address_title;
        }

        public void setDefault_receiver_address(String default_receiver_address) {
            this.default_receiver_address = default_receiver_address;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLocation(LocationJson location) {
            this.location = location;
        }

        public void setReceiver_address(String receiver_address) {
            this.receiver_address = receiver_address;
        }

        public void setReceiver_location(String receiver_location) {
            this.receiver_location = receiver_location;
        }

        public void setReceiver_name(String receiver_name) {
            this.receiver_name = receiver_name;
        }

        public void setReceiver_phone(String receiver_phone) {
            this.receiver_phone = receiver_phone;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }

    /**
     * Same key/value shape as StoreOrderJson.MetaJson, but a distinct type; UserJsonDeserializer
     * fills these from MetaData objects.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MetaJson {
        String meta_key;
        String meta_value;

        public String getMeta_key() {
            return meta_key;
        }

        public String getMeta_value() {
            return meta_value;
        }

        public void setMeta_key(String meta_key) {
            this.meta_key = meta_key;
        }

        public void setMeta_value(String meta_value) {
            this.meta_value = meta_value;
        }
    }
}
