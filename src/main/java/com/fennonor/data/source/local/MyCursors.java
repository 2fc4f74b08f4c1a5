/*
 * Turns the current row of an Android Cursor into a model object, with one method per type. Every
 * method reads columns by position, not by name, so the query behind the cursor must return them
 * in the order the matching table is declared in ProgramDbHelper, or for computed rows in the
 * order the method reads. No method moves the cursor: the caller positions it on a row first and
 * calls the method once per row. Any exception is printed and swallowed, and the object comes back
 * with only the fields set before the failure.
 */
package com.fennonor.data.source.local;

import android.database.Cursor;

import com.fennonor.data.jsonmodel.AddStoreJSON;
import com.fennonor.data.model.Address;
import com.fennonor.data.model.BasketProduct;
import com.fennonor.data.model.Location;
import com.fennonor.data.model.MetaData;
import com.fennonor.data.model.Notification;
import com.fennonor.data.model.Post;
import com.fennonor.data.model.StoreCategory;
import com.fennonor.data.model.Temp;
import com.fennonor.data.model.User;
import com.fennonor.data.presentationmodel.StoreInBasket;

public class MyCursors {

    /**
     * Indexes follow the user table: 0 is the local row id, 6 is the separate user_id column, and
     * 5 is read as raw bytes because profile_image is declared as a blob.
     */
    User populateUser(Cursor cursor) {
        User user = new User();
        try {

            user.setId(cursor.getInt(0));
            user.setUserName(cursor.getString(1));
            user.setUserToken(cursor.getString(2));
            user.setUserStatus(cursor.getInt(3));
            user.setLastActive(cursor.getString(4));
            user.setProfileImage(cursor.getBlob(5));
            user.setUserId(cursor.getInt(6));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Five columns in post table order: id, title, content, key and date updated.
     */
    Post populatePost(Cursor cursor) {
        Post post = new Post();
        try {

            post.setId(cursor.getInt(0));
            post.setPostTitle(cursor.getString(1));
            post.setPostContent(cursor.getString(2));
            post.setPostKey(cursor.getString(3));
            post.setDateUpdated(cursor.getString(4));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return post;
    }


    /**
     * Only three columns, id, key and value, which is the layout shared by the user_meta and
     * setting_meta tables, so either table can be read here.
     */
    MetaData populateMetaData(Cursor cursor) {
        MetaData metaData = new MetaData();
        try {
            metaData.setMetaId(cursor.getInt(0));
            metaData.setMetaKey(cursor.getString(1));
            metaData.setMetaValue(cursor.getString(2));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return metaData;
    }

    /**
     * Seventeen columns in basket table order. Ids, names and the last price are text and come
     * back as strings; indexes 13 to 15 are the real quantity, base and range columns, read as
     * doubles so amounts such as 1.5 keep their fraction.
     */
    BasketProduct populateBasketProduct(Cursor cursor) {
        BasketProduct basketProduct = new BasketProduct();
        try {

            basketProduct.setId(cursor.getInt(0));
            basketProduct.setProductId(cursor.getString(1));
            basketProduct.setProductName(cursor.getString(2));
            basketProduct.setUnitWeight(cursor.getString(3));
            basketProduct.setCategoryId(cursor.getString(4));
            basketProduct.setCategoryName(cursor.getString(5));
            basketProduct.setLastPrice(cursor.getString(6));
            basketProduct.setPriceId(cursor.getString(7));
            basketProduct.setBrandId(cursor.getString(8));
            basketProduct.setBrandName(cursor.getString(9));
            basketProduct.setStoreId(cursor.getString(10));
            basketProduct.setStoreName(cursor.getString(11));
            basketProduct.setOrderId(cursor.getString(12));

            basketProduct.setQuantity(cursor.getDouble(13));
            basketProduct.setQuantityBase(cursor.getDouble(14));
            basketProduct.setQuantityRange(cursor.getDouble(15));
            basketProduct.setDateCreated(cursor.getString(16));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return basketProduct;
    }

    /**
     * Indexes 6 and 7 are the real latitude and longitude columns, read as doubles; the other
     * numeric columns are read as ints.
     */
    Location populateLocation(Cursor cursor) {
        Location location = new Location();
        try {
            location.setId(cursor.getInt(0));
            location.setName(cursor.getString(1));
            location.setSlug(cursor.getString(2));
            location.setLevel(cursor.getInt(3));
            location.setParentId(cursor.getInt(4));
            location.setPriority(cursor.getInt(5));
            location.setLatitude(cursor.getDouble(6));
            location.setLongitude(cursor.getDouble(7));
            location.setRadius(cursor.getInt(8));
            location.setIsNew(cursor.getInt(9));
            location.setStatus(cursor.getInt(10));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return location;
    }

    /**
     * Nine columns in store_category order, id first and status last.
     */
    StoreCategory populateStoreCategory(Cursor cursor) {
        StoreCategory storeCategory = new StoreCategory();
        try {

            storeCategory.setId(cursor.getInt(0));
            storeCategory.setName(cursor.getString(1));
            storeCategory.setSlug(cursor.getString(2));
            storeCategory.setParentId(cursor.getInt(3));
            storeCategory.setPriority(cursor.getInt(4));
            storeCategory.setLevel(cursor.getInt(5));
            storeCategory.setType(cursor.getInt(6));
            storeCategory.setIsNew(cursor.getInt(7));
            storeCategory.setStatus(cursor.getInt(8));


        } catch (Exception e) {
            e.printStackTrace();
        }
        return storeCategory;
    }

    /**
     * The user id, location id and default receiver address come back as strings because the
     * user_address table declares them as text.
     */
    Address populateAddress(Cursor cursor) {
        Address object = new Address();
        try {
            object.setId(cursor.getInt(0));
            object.setUserId(cursor.getString(1));
            object.setAddressTitle(cursor.getString(2));
            object.setReciverName(cursor.getString(3));
            object.setReciverPhone(cursor.getString(4));
            object.setReciverLocationId(cursor.getString(5));
            object.setReciverLocationName(cursor.getString(6));
            object.setReciverAddress(cursor.getString(7));
            object.setDefaultReceiverAddress(cursor.getString(8));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Index 4 is the refer_id column, stored on the object through setRelated_id; index 7 is
     * date_created, kept as text.
     */
    Notification populateNotfication(Cursor cursor) {
        Notification object = new Notification();
        try {
            object.setId(cursor.getInt(0));
            object.setTitle(cursor.getString(1));
            object.setBody(cursor.getString(2));
            object.setType(cursor.getInt(3));
            object.setRelated_id(cursor.getInt(4));
            object.setIsRead(cursor.getInt(5));
            object.setStatus(cursor.getInt(6));
            object.setDate(cursor.getString(7));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Reads a computed row rather than a table row: store id, store name, then a summed quantity
     * at index 2. The sum is rounded up, not truncated, so 2.25 becomes 3 where a cast alone would
     * give 2.
     */
    StoreInBasket populateStoreInBasket(Cursor cursor) {
        StoreInBasket object = new StoreInBasket();
        try {

            object.setStoreId(cursor.getString(0));
            object.setStoreName(cursor.getString(1));
            // The sum is real (0.5 kg); rounded up, a store with less than one unit still counts.
            object.setTotalQuantity((int) Math.ceil(cursor.getDouble(2)));


        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Four columns in temp table order: id, key, value and class.
     */
    Temp populateTemp(Cursor cursor) {
        Temp object = new Temp();
        try {

            object.setId(cursor.getInt(0));
            object.setKey(cursor.getString(1));
            object.setValue(cursor.getString(2));
            object.setClassName(cursor.getString(3));


        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Reads five integer columns by position into a product entry; the last price is read with
     * getInt, so it arrives as a whole number.
     */
    AddStoreJSON.AddStoreJsonProduct populateTempProduct(Cursor cursor) {
        AddStoreJSON.AddStoreJsonProduct object = new AddStoreJSON.AddStoreJsonProduct();
        try {

            object.setProduct_price_taxonomy_id(cursor.getInt(0));
            object.setProduct_id(cursor.getInt(1));
            object.setBrand_id(cursor.getInt(2));
            object.setCategory_id(cursor.getInt(3));
            object.setLast_price(cursor.getInt(4));


        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }
}
