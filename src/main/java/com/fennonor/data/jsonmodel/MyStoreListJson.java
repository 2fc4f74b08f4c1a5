/*
 * Describes one store in a list, with its id, name, image name and a nested unread-order count,
 * and can be decoded by Jackson and passed through an Android Parcel. Jackson binds the snake_case
 * keys through accessor names such as getImage_name, so the fields need no annotations. The outer
 * and nested classes each write and read their fields in matching order, and the outer one hands
 * the nested count to writeParcelable.
 */
package com.fennonor.data.jsonmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MyStoreListJson implements Parcelable {
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OrderCountJson implements Parcelable {
        /**
         * Both values arrive as strings, so the unread order count is kept as text and any numeric
         * use needs a parse first.
         */
        String store_id;
        String unread_order;

        public String getStore_id() {
            return store_id;
        }

        public void setStore_id(String store_id) {
            this.store_id = store_id;
        }

        public String getUnread_order() {
            return unread_order;
        }

        public void setUnread_order(String unread_order) {
            this.unread_order = unread_order;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes store_id and then unread_order; the Parcel constructor below reads them in this
         * same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.store_id);
            dest.writeString(this.unread_order);
        }

        public OrderCountJson() {
        }

        public OrderCountJson(Parcel in) {
            this.store_id = in.readString();
            this.unread_order = in.readString();
        }

        public static final Parcelable.Creator<OrderCountJson> CREATOR = new Parcelable.Creator<OrderCountJson>() {
            @Override
            public OrderCountJson createFromParcel(Parcel source) {
                return new OrderCountJson(source);
            }

            @Override
            public OrderCountJson[] newArray(int size) {
                return new OrderCountJson[size];
            }
        };
    }

    /**
     * Jackson takes the property names from the accessors, so the keys are "id", "name",
     * "image_name" and "order_count"; missing keys leave id at 0 and the others null.
     */
    private int id;
    private String name;
    private String image_name;
    private OrderCountJson order_count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImage_name() {
        return image_name;
    }

    public void setImage_name(String image_name) {
        this.image_name = image_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public OrderCountJson getOrder_count() {
        return order_count;
    }

    public void setOrder_count(OrderCountJson order_count) {
        this.order_count = order_count;
    }

    public MyStoreListJson() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The nested count goes last through writeParcelable, which records its class name, so a null
     * order_count comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.image_name);
        dest.writeParcelable(this.order_count, flags);
    }

    protected MyStoreListJson(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.image_name = in.readString();
        // Uses the nested class's loader to resolve OrderCountJson and must stay last to match the
        // order in writeToParcel.
        this.order_count = in.readParcelable(OrderCountJson.class.getClassLoader());
    }

    public static final Parcelable.Creator<MyStoreListJson> CREATOR = new Parcelable.Creator<MyStoreListJson>() {
        @Override
        public MyStoreListJson createFromParcel(Parcel source) {
            return new MyStoreListJson(source);
        }

        @Override
        public MyStoreListJson[] newArray(int size) {
            return new MyStoreListJson[size];
        }
    };
}
