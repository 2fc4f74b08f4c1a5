/*
 * Models checkout data read from JSON: an optional cart number, the user's saved addresses and the
 * store's payment methods. Jackson fills the outer object and both nested types through setters
 * and ignores unknown keys. The whole tree is also Parcelable, so it can be passed between Android
 * components. Parceling the outer object writes each list with writeTypedList, which calls each
 * element's writeToParcel, and reading rebuilds the elements through their CREATOR fields. All
 * three classes must therefore keep their write and read orders in step.
 */
package com.fennonor.data.jsonmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckOutInfoJson implements Parcelable {

    /**
     * A saved delivery address with a title, a text address and coordinates. latitude and
     * longitude are primitives, so a missing value reads as 0.0.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UserAddressJson implements Parcelable {
        int id;
        String address_title;
        String receiver_address;
        double latitude;
        double longitude;

        public UserAddressJson() {
        }

        public int getId() {
            return id;
        }

        public String getAddress_title() {
            return address_title;
        }

        public String getReceiver_address() {
            return receiver_address;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setAddress_title(String address_title) {
            this.address_title = address_title;
        }

        public void setReceiver_address(String receiver_address) {
            this.receiver_address = receiver_address;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written as one int, two strings and two doubles; the Parcel constructor below reads
            // them in the same order.
            dest.writeInt(this.id);
            dest.writeString(this.address_title);
            dest.writeString(this.receiver_address);
            dest.writeDouble(this.latitude);
            dest.writeDouble(this.longitude);
        }

        /**
         * Rebuilds an address from a parcel for CREATOR and must mirror writeToParcel field for
         * field.
         */
        UserAddressJson(Parcel in) {
            this.id = in.readInt();
            this.address_title = in.readString();
            this.receiver_address = in.readString();
            this.latitude = in.readDouble();
            this.longitude = in.readDouble();
        }

        public static final Creator<UserAddressJson> CREATOR = new Creator<UserAddressJson>() {
            @Override
            public UserAddressJson createFromParcel(Parcel source) {
                return new UserAddressJson(source);
            }

            @Override
            public UserAddressJson[] newArray(int size) {
                return new UserAddressJson[size];
            }
        };
    }

    /**
     * A payment method offered by the store: a numeric id plus a method label.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class StorePaymentMethodJson implements Parcelable {
        int id;
        String method;

        public StorePaymentMethodJson() {

        }

        public int getId() {
            return id;
        }

        public String getMethod() {
            return method;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.method);
        }

        /**
         * Reads id and then method, matching writeToParcel.
         */
        protected StorePaymentMethodJson(Parcel in) {
            this.id = in.readInt();
            this.method = in.readString();
        }

        public static final Creator<StorePaymentMethodJson> CREATOR = new Creator<StorePaymentMethodJson>() {
            public StorePaymentMethodJson createFromParcel(Parcel source) {
                return new StorePaymentMethodJson(source);
            }

            public StorePaymentMethodJson[] newArray(int size) {
                return new StorePaymentMethodJson[size];
            }
        };
    }

    /**
     * required = false marks cart_number as optional for Jackson, so a response without it leaves
     * the field null.
     */
    @JsonProperty( required = false)
    String cart_number;
    List<UserAddressJson> user_address;
    List<StorePaymentMethodJson> store_payment_method;

    public CheckOutInfoJson() {
    }

    @JsonProperty( required = false)
    public String getCart_number() {
        return cart_number;
    }

    public List<StorePaymentMethodJson> getStore_payment_method() {
        return store_payment_method;
    }

    public List<UserAddressJson> getUser_address() {
        return user_address;
    }

    @JsonProperty( required = false)
    public void setCart_number(String cart_number) {
        this.cart_number = cart_number;
    }

    public void setStore_payment_method(List<StorePaymentMethodJson> store_payment_method) {
        this.store_payment_method = store_payment_method;
    }

    public void setUser_address(List<UserAddressJson> user_address) {
        this.user_address = user_address;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two lists go first and cart_number last. writeTypedList records a null list as a -1
        // length, which createTypedArrayList turns back into null, so absent lists survive the
        // round trip as null.
        dest.writeTypedList(this.user_address);
        dest.writeTypedList(this.store_payment_method);
        dest.writeString(this.cart_number);
    }

    protected CheckOutInfoJson(Parcel in) {
        // createTypedArrayList needs each element type's CREATOR. Reading in a different order
        // than writeToParcel would hand address bytes to the payment-method creator.
        this.user_address = in.createTypedArrayList(UserAddressJson.CREATOR);
        this.store_payment_method = in.createTypedArrayList(StorePaymentMethodJson.CREATOR);
        this.cart_number = in.readString();

    }

    /**
     * Outer CREATOR that Android uses to rebuild the whole checkout object, including both nested
     * lists.
     */
    public static final Parcelable.Creator<CheckOutInfoJson> CREATOR = new Parcelable.Creator<CheckOutInfoJson>() {
        @Override
        public CheckOutInfoJson createFromParcel(Parcel source) {
            return new CheckOutInfoJson(source);
        }

        @Override
        public CheckOutInfoJson[] newArray(int size) {
            return new CheckOutInfoJson[size];
        }
    };
}
