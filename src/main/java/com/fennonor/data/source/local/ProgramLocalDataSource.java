/*
 * Keeps the app's local state in SQLite tables: the single user row, user and setting metadata,
 * saved addresses, the shopping basket, store categories, locations, notifications, posts and
 * temporary records. The password is kept in shared preferences through a delegate. Nearly every
 * public method follows the same order: open the writable database into the shared `database`
 * field, run one query or a batch of writes, close through the helper, then report through a
 * callback or return a value. Rows are turned into model objects by `mCursors`. Some methods call
 * others, such as `registerAgain` and `updateUser`; each inner call opens and closes the database
 * itself, so the outer method reopens it before touching `database` again.
 */
package com.fennonor.data.source.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.NonNull;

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
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.ProgramDataSource.*;

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements the interface's local-storage contract. All work runs synchronously on the calling
 * thread, so every callback fires before the method returns.
 */
public class ProgramLocalDataSource implements ProgramDataSource.Local {


    /**
     * Lazily created shared instance handed out by `getInstance`.
     */
    private static ProgramLocalDataSource INSTANCE;
    /**
     * Maps the current cursor row to a model object; every read method relies on it for column
     * handling.
     */
    private MyCursors mCursors;
    /**
     * Source of the writable database and the object closed after each operation.
     */
    private ProgramDbHelper mProgramDbHelper;
    /**
     * Replaced on every `openDatabase` call. Use it only between an open and the matching close.
     */
    private SQLiteDatabase database;
    /**
     * Holds the password outside SQLite; the three password methods pass straight through to it.
     */
    private SharedPreferencesDataSource mSharedPreferencesDataSource;


    /**
     * Builds its own helpers from the given context. `getInstance` wraps this constructor so that
     * callers share one object.
     */
    public ProgramLocalDataSource(@NonNull Context context) {
        mProgramDbHelper = new ProgramDbHelper(context);
        mCursors = new MyCursors();
        mSharedPreferencesDataSource = new SharedPreferencesDataSource(context);
    }

    /**
     * Creates the instance on the first call only. The context passed then is the one kept;
     * contexts passed in later calls are ignored.
     */
    public static ProgramLocalDataSource getInstance(@NonNull Context context) {
        if (INSTANCE == null)
            INSTANCE = new ProgramLocalDataSource(context);
        return INSTANCE;
    }

    //region helper

    private void openDatabase() throws SQLException {
        // Re-fetches the database from the helper each time, so a call after `closeDatabase` gets
        // a usable handle again.
        database = mProgramDbHelper.getWritableDatabase();
    }

    /**
     * Closes through the helper rather than through the `database` field, so the next method has
     * to call `openDatabase` again.
     */
    private void closeDatabase() {
        mProgramDbHelper.close();
    }
    /**
     * Turns a bitmap into bytes for the profile_image blob column; a null bitmap gives null, which
     * clears the stored image.
     */
    private byte[] bitmapToByteArray(Bitmap profileImage) {
        if (profileImage != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 0 is ignored and the full image is
            // written.
            profileImage.compress(Bitmap.CompressFormat.PNG, 0, bos);
            byte[] bytes = bos.toByteArray();
            return bytes;
        } else
            return null;
    }

    //endregion helper


    @Override
    public void addNotification(@NonNull AddNotificationCallback callback, String title, String body, int type, String typeId) {
        // Stores one unread notification stamped with the current local time and reports the new
        // row id. insert returns -1 on failure, so only a positive id counts as success.
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date();

        openDatabase();
        ContentValues cv = new ContentValues();
        cv.put("title", title);
        cv.put("body", body);
        cv.put("type", type);
        cv.put("refer_id", typeId);
        cv.put("is_read", 0);
        cv.put("status", 0);
        // The date is stored as text in the pattern above, for example 2024/01/05 09:30:00, so
        // text order matches time order.
        cv.put("date_created", dateFormat.format(date));


        // Insert the new row, returning the primary key value of the new row
        long newRowId = database.insert("notfication", null, cv);

        // The database is closed before the callback runs, so the callback may safely start
        // another operation on this object.
        closeDatabase();

        if (newRowId > 0)
            callback.onNotificationLoaded((int) newRowId);
        else
            callback.onNotificationNotAvailable();

    }

    /**
     * Upserts one setting by key. The subquery looks up the meta_id already stored for the key. If
     * the key exists, for example 'lang' at meta_id 3, REPLACE rewrites row 3 with the new value.
     * If the key is absent, the subquery yields NULL for meta_id, and the row is inserted with
     * that null id; SQLite fills the id in when meta_id is an integer primary key.
     */
    @Override
    public void addOrUpdateSettingMeta(@NonNull AddOrUpdateSettingMetaCallback callback, String metaKey, String metaValue) {
        String q = "insert or replace into setting_meta ( meta_id , meta_key , meta_value ) " +
                "values (" +
                "(select meta_id from setting_meta where meta_key = ?)" +
                ", ?, ?)";

        try {
            openDatabase();
            // metaKey is bound twice: first for the subquery's placeholder, then as the meta_key
            // column value.
            database.execSQL(q, new Object[]{metaKey, metaKey, metaValue});
            callback.onSettingMetaAddedOrUpdated();

        } catch (Exception ex) {
            ex.printStackTrace();
            callback.onSettingMetaNotAddedOrUpdated();
        } finally {
            closeDatabase();
        }
    }

    /**
     * Same key-based upsert as the setting version, run against user_meta. Failures are reported
     * through the callback without logging.
     */
    @Override
    public void addOrUpdateUserMeta(@NonNull AddOrUpdateUserMetaCallback callback, String metaKey, String metaValue) {
        String q = "insert or replace into user_meta ( meta_id , meta_key , meta_value ) " +
                "values (" +
                "(select meta_id from user_meta where meta_key = ?)" +
                ", ?, ?)";

        openDatabase();
        try {
            database.execSQL(q, new Object[]{metaKey, metaKey, metaValue});
            callback.onUserMetaAddedOrUpdated();
        } catch (Exception ex) {
            callback.onUserMetaNotAddedOrUpdated();
        } finally {
            closeDatabase();
        }
    }

    /**
     * A plain insert with no key lookup, so calling it twice with one key adds two rows unless the
     * schema forbids it. Use the upsert when a key must stay unique.
     */
    @Override
    public void addUserMeta(@NonNull AddUserMetaCallback callback,String metaKey,String metaValue){
        String q = "insert into user_meta ( meta_key , meta_value ) "
                + "values ( ?, ?)";
        openDatabase();
        try {
            database.execSQL(q, new Object[]{metaKey, metaValue});
            callback.onUserMetaAdded();
        } catch (Exception e) {
            callback.onUserMetaNotAdded();
        } finally {
            closeDatabase();
        }
    }

    /**
     * Deletes every basket row that belongs to a placed order. Rows whose order_id is '0' are the
     * open basket that the count and store-list queries read, and they are kept.
     */
    @Override
    public void cleanUpBasket(@NonNull CleanUpBasketCallback callback) {
        openDatabase();
        try {
            database.execSQL("delete from basket where order_id != '0'");
            callback.onBasketCleanedUp();
        } catch (Exception ex) {
            callback.onBasketNotCleanedUp("Exception : " + ex.getMessage());
        } finally {
            closeDatabase();
        }
    }

    /**
     * Empties the temp table completely, whatever the id, key or class of each row.
     */
    @Override
    public void cleanUpTemp(@NonNull CleanUpTempCallback callback) {
        openDatabase();
        try {
            database.execSQL("delete from temp");
            callback.onTempCleanedUp();
        } catch (Exception ex) {
            callback.onTempNotCleanedUp("Exception : " + ex.getMessage());
        } finally {
            closeDatabase();
        }

    }

    /**
     * delete with a null where-clause removes every row and returns how many went. An already
     * empty table gives 0 and is reported as not done.
     */
    @Override
    public void deleteAllUserMeta(@NonNull DeleteAllUserMetaCallback callback) {
        openDatabase();
        // The count is read before closing, and the callback runs only after the close.
        int done = database.delete("user_meta", null, null);
        closeDatabase();
        if (done > 0)
            callback.onAllUserMetaDeleted();
        else
            callback.onDeleteAllUserMetaNotDone();
    }

    /**
     * Removes categories and locations whose status is anything but 1, the status the read queries
     * show. Rows with NULL status are kept, because `<> 1` is not true for NULL. The two deletes
     * are not in a transaction: if the second fails, the first stays done.
     */
    @Override
    public void deleteCatLocTrash(@NonNull DeleteCatLocTrashCallback callback) {
        openDatabase();
        try {
            database.execSQL("delete from store_category where status <> 1");

            database.execSQL("delete from locations where status <> 1");
            callback.onCatLocTrashDeleted();

        } catch (Exception ex) {
            callback.onCatLocTrashNotDeleted();
        } finally {
            closeDatabase();
        }
    }

    /**
     * Clears the user table entirely. A return of 0 means there was no user row, and that case
     * reaches the not-done callback.
     */
    @Override
    public void deleteUser(@NonNull DeleteUserCallback callback) {
        openDatabase();
        int done = database.delete("user", null, null);
        closeDatabase();
        if (done > 0)
            callback.onUserDeleted();
        else
            callback.onDeleteUserNotDone();
    }

    /**
     * Removes every saved address. `updateUser` calls it before writing the fresh address list.
     */
    @Override
    public void deleteUserAddress(@NonNull DeleteUserAddressCallback callback) {
        openDatabase();
        int done = database.delete("user_address", null, null);
        closeDatabase();
        if (done > 0)
            callback.onUserAddressDeleted();
        else
            callback.onDeleteUserAddressFailed();
    }

    /**
     * Reads all settings. An empty table gives the not-available callback, never an empty list.
     */
    @Override
    public void getAllSettingMeta(@NonNull GetAllSettingMetaCallback callback) {
        openDatabase();
        List<MetaData> metaDataList = null;
        Cursor cursor = database.rawQuery("SELECT  * FROM setting_meta", null);

        // The list is created only when rows exist, so null afterwards means no settings were
        // found.
        if (cursor.getCount() > 0) {
            metaDataList = new ArrayList<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MetaData metaData;
                metaData = mCursors.populateMetaData(cursor);
                metaDataList.add(metaData);
                cursor.moveToNext();
            }
        }
        cursor.close();
        closeDatabase();

        if (metaDataList != null)
            callback.onAllSettingMetaLoaded(metaDataList);
        else
            callback.onAllSettingMetaNotAvailable();

    }

    /**
     * Returns only categories with status 1, the same status `deleteCatLocTrash` keeps. No rows
     * leads to the not-available callback.
     */
    @Override
    public void getAllStoreCategory(@NonNull GetLocalStoreCategoryCallBack callback) {
        openDatabase();
        List<StoreCategory> categoriesList = null;
        Cursor cursor = database.rawQuery("SELECT * from store_category where status= 1  ", null);

        if (cursor.getCount() > 0) {
            categoriesList = new ArrayList<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                StoreCategory category;
                category = mCursors.populateStoreCategory(cursor);

                categoriesList.add(category);
                cursor.moveToNext();
            }
        }

        cursor.close();
        closeDatabase();
        if (categoriesList != null)
            callback.onStoreCategoryLoaded(categoriesList);
        else
            callback.onStoreCategoryNotAvailable("ProductCategory list is null...");
    }

    /**
     * Totals the quantities in the open basket (order_id '0'), for example rows with quantities 2
     * and 3 give 5.
     */
    @Override
    public void getBasketItemCount(@NonNull GetBasketBasketItemCountCallBack callback) {
        openDatabase();
        int itemCount = 0;
        // An aggregate without GROUP BY always returns exactly one row, so the branch below runs
        // even for an empty basket; in that case the sum column is NULL.
        String q = "SELECT sum (quantity) from basket where order_id = '0'";
        Cursor cursor = database.rawQuery(q, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            itemCount = cursor.getInt(0);

        }
        cursor.close();
        closeDatabase();
        callback.onBasketItemCountLoaded(itemCount);
    }

    /**
     * Lists one store's products in one order. A null or empty orderId selects the open basket,
     * order '0'.
     */
    @Override
    public void getBasketProductList(@NonNull GetBasketProductListCallBack callback, String storeId, String orderId) {

        // Defaulting here keeps this method in line with `removeStoreBasket`, which applies the
        // same rule.
        if (orderId == null || orderId.equals(""))
            orderId = "0";

        String q = "SELECT * from basket where store_id = ? and order_id= ?";
        openDatabase();
        List<BasketProduct> basketProductList = null;
        Cursor cursor = database.rawQuery(q, new String[]{String.valueOf(storeId), orderId});

        if (cursor.getCount() > 0) {
            basketProductList = new ArrayList<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                BasketProduct basketProduct;
                basketProduct = mCursors.populateBasketProduct(cursor);

                basketProductList.add(basketProduct);
                cursor.moveToNext();
            }
        }

        cursor.close();
        closeDatabase();
        // A store with no matching rows gets the not-available callback with an empty message
        // rather than an empty list.
        if (basketProductList != null)
            callback.onBasketProductListLoaded(basketProductList);
        else
            callback.onBasketProductListNotAvailable("");

    }

    /**
     * Reads the messaging token saved under the user_meta key 'fcm_token'. A missing row and a row
     * with a null value both count as not available.
     */
    @Override
    public void getFcmToken(@NonNull GetFcmTokenCallback callback) {

        openDatabase();
        MetaData metaData = null;
        // Only the first matching row is read, which matters if the plain `addUserMeta` has stored
        // the key more than once.
        Cursor cursor = database.rawQuery("SELECT  * FROM user_meta where meta_key = 'fcm_token'", null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            metaData = mCursors.populateMetaData(cursor);
        }
        cursor.close();
        closeDatabase();

        if (metaData != null && metaData.getMetaValue() != null)
            callback.onFcmTokenLoaded(metaData.getMetaValue());
        else
            callback.onFcmTokenNotAvailable();

    }

    /**
     * Returns active locations that are either children of parentId or at the given level, ordered
     * by parent, priority, then name. For example, parentId 12 and level 1 give all level-1
     * locations plus every child of 12.
     */
    @Override
    public void getLocation(@NonNull GetLocationCallback callback, int parentId, int level) {

        // The two ints are concatenated into the SQL text; only ints reach it, so the text stays
        // numeric.
        String q = "SELECT * from locations where (status = 1 ) and (parent_id = " + parentId +
                " or level = " + level + " ) order by parent_id,priority,name";

        openDatabase();
        List<Location> locationList = null;

        Cursor cursor = database.rawQuery(q, null);

        if (cursor.getCount() > 0) {
            locationList = new ArrayList<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Location location;
                location = mCursors.populateLocation(cursor);
                locationList.add(location);
                cursor.moveToNext();
            }
        }

        cursor.close();
        closeDatabase();
        if (locationList != null)
            callback.onLocationListLoaded(locationList);
        else
            callback.onLocationListNotAvailable("location list is null...");

    }

    /**
     * Looks up one active location by id. An inactive or missing id leads to the not-available
     * callback.
     */
    @Override
    public void getLocationById(@NonNull GetLocationByIdCallback callback, String locId) {
        String q = "SELECT * from locations where ( status= 1 ) and id = ?";

        openDatabase();
        Location location = null;
        Cursor cursor = database.rawQuery(q, new String[]{String.valueOf(locId)});

        if (cursor.getCount() > 0) {

            cursor.moveToFirst();
            location = mCursors.populateLocation(cursor);


        }
        cursor.close();
        closeDatabase();

        if (location != null)
            callback.onLocationLoaded(location);
        else
            callback.onLocationNotAvailable();

    }

    /**
     * Returns every active location in the same order `getLocation` uses, whatever the parent or
     * level.
     */
    @Override
    public void getLocationList(@NonNull GetLocationCallback callback) {
        openDatabase();
        List<Location> locationList = null;
        Cursor cursor = database.rawQuery("SELECT * from locations where status= 1 ORDER By parent_id,priority,name", null);

        if (cursor.getCount() > 0) {
            locationList = new ArrayList<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Location location;
                location = mCursors.populateLocation(cursor);
                locationList.add(location);
                cursor.moveToNext();
            }
        }

        cursor.close();
        closeDatabase();

        if (locationList != null)
            callback.onLocationListLoaded(locationList);
        else
            callback.onLocationListNotAvailable("location list is null...");
    }

    /**
     * Resolves a location id to its parent's id. This lookup has no status filter, so an inactive
     * row still answers.
     */
    @Override
    public void getParentIdLocation(@NonNull GetParentIdLocationCallback callback, int id) {

        String q = "SELECT * from locations where id = " + id + " limit 1";

        openDatabase();
        Location location = null;
        Cursor cursor = database.rawQuery(q, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            location = mCursors.populateLocation(cursor);

        }
        cursor.close();
        closeDatabase();

        // Only the parent id is passed on; the rest of the row is dropped.
        if (location != null)
            callback.onLocationParentIdLoaded(location.getParentId());
        else
            callback.onLocationParentIdNotAvailable();

    }

    /**
     * Read from shared preferences, not from SQLite.
     */
    @Override
    public String getPassword() {
        return mSharedPreferencesDataSource.getPassword();
    }

    /**
     * Finds a post by its post_key. If several rows share the key, the first returned is used.
     */
    @Override
    public void getPost(@NonNull GetPostCallback callback, String postKey) {

        String q = "SELECT  * FROM post where post_key = ?";
        openDatabase();
        Post post = null;

        Cursor cursor = database.rawQuery(q, new String[]{String.valueOf(postKey)});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            post = mCursors.populatePost(cursor);


        }
        cursor.close();
        closeDatabase();

        if (post != null)
            callback.onPostLoaded(post);
        else
            callback.onPostNotAvailable("Post Not Available");
    }

    /**
     * Reads one setting by key. A found row whose value is null is still passed to the loaded
     * callback, as null.
     */
    @Override
    public void getSettingMeta(@NonNull GetSettingMetaCallback callback, String metaKey) {

        String q = "SELECT  * FROM setting_meta where meta_key = ?";

        openDatabase();
        MetaData metaData = null;

        Cursor cursor = database.rawQuery(q, new String[]{String.valueOf(metaKey)});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            metaData = mCursors.populateMetaData(cursor);
        }

        cursor.close();
        closeDatabase();
        // Only a missing row, not a null value, leads to the not-available callback.
        if (metaData != null)
            callback.onSettingMetaLoaded(metaData.getMetaValue());
        else
            callback.onSettingMetaNotAvailable();
    }

    /**
     * Same parent-or-level rule as `getLocation`, applied to active categories, with no ordering
     * given. For example, parentId 4 and level 2 give every level-2 category plus the children of
     * 4.
     */
    @Override
    public void getStoreCategory(@NonNull GetLocalStoreCategoryCallBack callback, int parentId, int level) {
        Log.d("tag", "getStoreCategory");
        String q = "SELECT * from store_category where (status= 1 ) " + " and (" +
                "parent_id = " + parentId + " or level = " + level + " ) ";

        openDatabase();
        List<StoreCategory> categoriesList = null;

        Cursor cursor = database.rawQuery(q, null);

        if (cursor.getCount() > 0) {
            Log.d("tag", "cursor.getCount() = " + cursor.getCount());

            categoriesList = new ArrayList<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                StoreCategory category = null;

                category = mCursors.populateStoreCategory(cursor);


                categoriesList.add(category);
                cursor.moveToNext();
            }
        }


        cursor.close();
        closeDatabase();
        if (categoriesList != null)
            callback.onStoreCategoryLoaded(categoriesList);
        else
            callback.onStoreCategoryNotAvailable("ProductCategory list is null...");
    }

    /**
     * Looks up a category by id with no status filter. Both a missing row and a row with a null
     * name end in the same not-available callback.
     */
    @Override
    public void getStoreCategoryById(@NonNull GetCategoryNameByIdCallback callback, int categoryId) {
        openDatabase();

        String q = "SELECT  * FROM store_category where id = " + categoryId;
        StoreCategory category = null;
        Cursor cursor = database.rawQuery(q, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            category = mCursors.populateStoreCategory(cursor);
        }

        cursor.close();
        closeDatabase();

        // A row without a name is treated as absent, so callers never get a nameless category.
        if (category != null) {
            if (category.getName() != null)
                callback.onStoreCategoryByIdLoaded(category);
            else
                callback.onCategoryNameByIdNotAvailable();
        } else
            callback.onCategoryNameByIdNotAvailable();
    }

    /**
     * Returns only the parent id of the given category, read from a single row with no status
     * filter.
     */
    @Override
    public void getStoreCategoryParentId(@NonNull GetCategoryParentIdCallBack callback, int id) {
        String q = "SELECT * from store_category where id = " + id + " limit 1";
        openDatabase();
        StoreCategory category = null;

        Cursor cursor = database.rawQuery(q, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            category = mCursors.populateStoreCategory(cursor);

        }
        cursor.close();
        closeDatabase();

        // The callback method name lacks the usual 'on' prefix; it is the one the callback
        // interface declares.
        if (category != null)
            callback.onCategoryParentIdLoaded(category.getParentId());
        else
            callback.CategoryParentIdNotAvailable("CategoryParentIdNotAvailable : category is null");

    }

    /**
     * Builds one entry per store in the open basket with its store name and total quantity. If
     * every store is filtered out below, the loaded callback gets an empty list rather than the
     * not-available one.
     */
    @Override
    public void getStoreListInBasket(@NonNull GetStoreListInBasketCallBack callback) {
        openDatabase();
        List<StoreInBasket> storeInBasketList = null;
        // GROUP BY store_id folds each store's rows into one, and SUM gives the third column that
        // `populateStoreInBasket` reads as the total.
        Cursor cursor = database.rawQuery("SELECT store_id , store_name ,  SUM (quantity) from basket"
                + " where order_id = '0'  GROUP BY store_id"
                , null);

        if (cursor.getCount() > 0) {
            storeInBasketList = new ArrayList<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                StoreInBasket storeInBasket;
                storeInBasket = mCursors.populateStoreInBasket(cursor);
                // Stores whose quantities add up to 0 or less are skipped. For example, rows 2 and
                // 0 for store 5 give 2 and are kept; a single row of 0 for store 7 is dropped.
                if (storeInBasket.getTotalQuantity() > 0)
                    storeInBasketList.add(storeInBasket);
                cursor.moveToNext();
            }
        }

        cursor.close();
        closeDatabase();
        // The non-null list is passed even when it ended up empty after filtering.
        if (storeInBasketList != null)
            callback.onStoreListInBasketLoaded(storeInBasketList);
        else
            callback.onStoreListInBasketNotAvailable("basket list is null...");
    }

    /**
     * Returns the temp row with the given id, or null if there is none; no callback is used.
     */
    @Override
    public Temp getTemp(String uid) throws OutOfMemoryError {
        openDatabase();
        Temp temp = null;
        // `String.valueOf` passes the id as text; SQLite compares it against the id column under
        // that column's own type affinity.
        String q = "SELECT  * FROM temp where id = ?";

        Cursor cursor = database.rawQuery(q, new String[]{String.valueOf(uid)});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            temp = mCursors.populateTemp(cursor);
        }

        cursor.close();

        closeDatabase();

        return temp;
    }

    /**
     * Builds the user from the first user row, then attaches all rows of user_meta and
     * user_address. Those two reads have no filter by user, which fits a table that holds a single
     * user.
     */
    @Override
    public void getUser(@NonNull GetUserCallback callback) {

        openDatabase();

        User user = null;
        // LIMIT 1 makes the first row the user, which matches the id-1 row that the setters below
        // write.
        Cursor cursor = database.rawQuery("SELECT  * FROM user limit 1", null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                user = mCursors.populateUser(cursor);
            }
            cursor.close();
        }


        // Metadata and addresses are read only when a user row exists, and each list is set only
        // when it has rows.
        if (user != null) {
            cursor = database.rawQuery("SELECT  * FROM user_meta", null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    List<MetaData> metaDataList = new ArrayList<>();
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        MetaData metaData;
                        metaData = mCursors.populateMetaData(cursor);
                        metaDataList.add(metaData);
                        cursor.moveToNext();
                    }
                    user.setUserMeta(metaDataList);
                }
                cursor.close();
            }
        }

        // The same cursor variable is reused; the previous cursor was closed above before being
        // replaced.
        if (user != null) {
            cursor = database.rawQuery("SELECT  * FROM user_address", null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    List<Address> addressList = new ArrayList<>();
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        Address address;
                        address = mCursors.populateAddress(cursor);
                        addressList.add(address);
                        cursor.moveToNext();
                    }
                    user.setAddressList(addressList);
                }
                cursor.close();
            }
        }

        // A single close covers all three reads, which share one open database.
        closeDatabase();

        if (user != null)
            callback.onUserLoaded(user);
        else
            callback.onUserNotAvailable();


    }

    /**
     * Reads all user metadata. No rows leads to the not-available callback instead of an empty
     * list.
     */
    @Override
    public void getUserMeta(@NonNull GetUserMetaListCallback callback) {
        openDatabase();
        List<MetaData> metaDataList = null;
        Cursor cursor = database.rawQuery("SELECT  * FROM user_meta", null);

        if (cursor.getCount() > 0) {
            metaDataList = new ArrayList<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MetaData metaData;
                metaData = mCursors.populateMetaData(cursor);
                metaDataList.add(metaData);
                cursor.moveToNext();
            }
        }
        cursor.close();
        closeDatabase();

        if (metaDataList != null)
            callback.onUserMetaListLoaded(metaDataList);
        else
            callback.onUserMetaListNotAvailable();
    }

    /**
     * Inserts all categories inside one transaction. Any exception, such as a null element in the
     * list, skips `setTransactionSuccessful`, so `endTransaction` rolls back every row.
     */
    @Override
    public void insertCategoryTransaction(@NonNull InsertCategoryTransactionCallback callback, List<StoreCategory> categoriesList) {
        openDatabase();
        try {
            // The transaction begins inside the try so that the finally block always ends it,
            // whether a row fails or not.
            database.beginTransaction();
            for (int i = 0; i < categoriesList.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("id", categoriesList.get(i).getId());
                values.put("name", categoriesList.get(i).getName());
                values.put("slug", categoriesList.get(i).getSlug());
                values.put("parent_id", categoriesList.get(i).getParentId());
                values.put("level", categoriesList.get(i).getLevel());
                values.put("priority", categoriesList.get(i).getPriority());
                values.put("status", categoriesList.get(i).getStatus());
                values.put("type", categoriesList.get(i).getType());
                values.put("is_new", categoriesList.get(i).getIsNew());

                // insert returns -1 for a rejected row, such as a duplicate id, instead of
                // throwing, so such a row leaves the other rows and the success path intact.
                database.insert("store_category", null, values);
            }
            // Marks the batch for commit; the commit itself happens in `endTransaction` in the
            // finally block.
            database.setTransactionSuccessful();
            // The success callback runs before `endTransaction` commits and before the close.
            callback.onCategoryTransactionInserted();

        } catch (Exception ex) {
            ex.printStackTrace();
            callback.onCategoryTransactionNotInserted();


        } finally {
            // Must come before `closeDatabase`, because ending a transaction needs the database
            // still open.
            database.endTransaction();
            closeDatabase();
        }
    }

    /**
     * Same single-transaction batch as `insertCategoryTransaction`, for locations; every row is
     * written as new.
     */
    @Override
    public void insertLocationTransaction(@NonNull InsertLocationTransactionCallback callback, List<Location> locationList) {

        openDatabase();
        try {
            database.beginTransaction();

            for (int i = 0; i < locationList.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("id", locationList.get(i).getId());
                values.put("status", locationList.get(i).getStatus());
                values.put("name", locationList.get(i).getName());
                values.put("slug", locationList.get(i).getSlug());
                values.put("parent_id", locationList.get(i).getParentId());
                values.put("level", locationList.get(i).getLevel());
                values.put("priority", locationList.get(i).getPriority());
                values.put("latitude", locationList.get(i).getLatitude());
                values.put("longitude", locationList.get(i).getLongitude());
                values.put("radius", locationList.get(i).getRadius());
                // Unlike the category batch, is_new is always 1 here instead of being copied from
                // the model.
                values.put("is_new", 1);

                database.insert("locations", null, values);
            }
            database.setTransactionSuccessful();
            callback.onLocationTransactionInserted();

        } catch (Exception e) {

            e.printStackTrace();
            callback.onLocationTransactionNotInserted();

        } finally {
            database.endTransaction();
            closeDatabase();
        }

    }

    /**
     * Writes a basket line with REPLACE semantics: a row whose id already exists is replaced in
     * full, and date_created is reset to now. The 17 values below follow the column list exactly,
     * so add any new column to both in the same position.
     */
    @Override
    public void insertOrUpdateBasketProduct(@NonNull InsertOrUpdateBasketProductCallback callback, BasketProduct basketProduct) {

        Log.d("tag", "insertOrUpdateBasketProduct , Id = " + basketProduct.getId());
        // The timestamp uses the same yyyy/MM/dd HH:mm:ss text pattern as notifications.
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date();

        String q = "insert or replace into basket" +
                " ( id , product_id , product_name , unit_weight , category_id , category_name , last_price ," +
                " price_id , brand_id , brand_name , store_id , store_name , quantity , quantity_base ," +
                " quantity_range , date_created , order_id" +
                " ) " +
                "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // The array order must match the placeholders: id first, then the product, price, brand
        // and store fields, the two quantity fields and range, the date, and order_id last.
        Object[] args = new Object[]{
                basketProduct.getId(), basketProduct.getProductId(),
                basketProduct.getProductName(), basketProduct.getUnitWeight(),
                basketProduct.getCategoryId(), basketProduct.getCategoryName(),
                basketProduct.getLastPrice(), basketProduct.getPriceId(),
                basketProduct.getBrandId(), basketProduct.getBrandName(),
                basketProduct.getStoreId(), basketProduct.getStoreName(),
                basketProduct.getQuantity(), basketProduct.getQuantityBase(), basketProduct.getQuantityRange(),
                dateFormat.format(date),
                basketProduct.getOrderId()};
        Log.d("tag", "q = " + q);
        openDatabase();
        try {
            database.execSQL(q, args);
            callback.onBasketProductInsertedOrUpdated();
        } catch (Exception ex) {
            callback.onBasketProductNotInsertedOrUpdated("not delete, update or insert...");
        } finally {
            closeDatabase();
        }

    }

    /**
     * Upserts categories one by one, each with its own open and close, and no transaction. A
     * failing row is counted and the loop moves on, so earlier rows stay written. For example,
     * three rows with one failure end in the not-updated callback with 1.
     */
    @Override
    public void insertOrUpdateCategory(@NonNull InsertOrUpdateCategoryCallback callback, List<StoreCategory> storeCategoryList) {
        int failureCount = 0;
        for (int i = 0; i < storeCategoryList.size(); i++) {

            // Numeric fields are concatenated into the SQL text, while name and slug are bound to
            // the two placeholders in that order.
            String q = "insert or replace into store_category" +
                    " ( id , name , slug , parent_id , priority , level , type , is_new , status" +
                    " ) " +
                    "values (" +

                    storeCategoryList.get(i).getId() + ", ?," +

                    " ?," +

                    storeCategoryList.get(i).getParentId() + ", " + storeCategoryList.get(i).getPriority() + "," +

                    storeCategoryList.get(i).getLevel() + ", " + storeCategoryList.get(i).getType() + "," +

                    storeCategoryList.get(i).getIsNew() + ", " + storeCategoryList.get(i).getStatus() + ")";

            // Opened inside the loop because the finally block below closes the database after
            // every row.
            openDatabase();

            try {
                database.execSQL(q, new Object[]{storeCategoryList.get(i).getName(), storeCategoryList.get(i).getSlug()});
            } catch (Exception ex) {
                failureCount++;
            } finally {
                closeDatabase();
            }
        }

        // Success is reported only when no row failed; otherwise the number of failures is passed.
        if (failureCount == 0)
            callback.onCategoryInsertedOrUpdated();
        else
            callback.onCategoryNotInsertedOrUpdated(failureCount);
    }

    /**
     * Same per-row upsert with failure counting as `insertOrUpdateCategory`, for locations. The
     * number of values in the SQL text must match the eleven columns, in the order id, name, slug,
     * parent_id, priority, latitude, longitude, radius, is_new, status, level.
     */
    @Override
    public void insertOrUpdateLocation(@NonNull InsertOrUpdateLocationCallback callback, List<Location> locationList) {
        int failureCount = 0;
        for (int i = 0; i < locationList.size(); i++) {
            // Latitude and longitude are written into the SQL text through Java's default
            // number-to-text conversion; only name and slug are bound.
            String q = "insert or replace into locations" +
                    " ( id , name , slug , parent_id , priority , latitude , longitude , radius , is_new , status , level" +
                    " ) " +
                    "values (" +

                    locationList.get(i).getId() + ", ?," +

                    " ?," +

                    locationList.get(i).getParentId() + ", " + locationList.get(i).getPriority() + "," +

                    locationList.get(i).getLatitude() + ", " + locationList.get(i).getLongitude() + "," +

                    locationList.get(i).getRadius() + ", " + locationList.get(i).getIsNew() + "," +
                    locationList.get(i).getStatus() + ", " + locationList.get(i).getLevel() + ")";

            // Opened per row because each iteration's finally block closes it.
            openDatabase();
            try {
                database.execSQL(q, new Object[]{locationList.get(i).getName(), locationList.get(i).getSlug()});
            } catch (Exception ex) {
                failureCount++;
            } finally {
                closeDatabase();
            }

        }
        if (failureCount == 0)
            callback.onLocationInsertedOrUpdated();
        else
            callback.onLocationNotInsertedOrUpdated(failureCount);
    }

    /**
     * Stores each notification as unread with status 0. All rows share one timestamp taken before
     * the loop, so a batch has equal date_created values.
     */
    @Override
    public void insertOrUpdateNotifications(@NonNull InsertOrUpdateNotificationsCallback callback, List<Notification> notificationList) {
        // One formatter and one date serve the whole loop, which is what gives the batch its
        // single timestamp.
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date();

        int i = 0, failureCount = 0;
        for (i = 0; i < notificationList.size(); i++) {
            // No id column is supplied, so a REPLACE happens only if another unique constraint on
            // the table conflicts; otherwise each call adds new rows.
            String sql = "insert or replace into notfication" +
                    " ( title , body , type , refer_id , is_read , status , date_created" +
                    " ) " +
                    "values (" +
                    "?" +
                    ", ?, ?, ?, 0,0, ?)";

            openDatabase();
            try {
                database.execSQL(sql, new Object[]{notificationList.get(i).getTitle(), notificationList.get(i).getBody(),
                        notificationList.get(i).getType(), notificationList.get(i).getRelated_id(), dateFormat.format(date)});

            } catch (Exception ex) {
                failureCount++;
            } finally {
                closeDatabase();
            }
        }
        if (failureCount == 0)
            callback.onNotificationsInsertedOrUpdated();
        else
            callback.onNotificationsNotInsertedOrUpdated("exception Count=" + failureCount);
    }

    /**
     * Upserts a post by id. The subquery returns the id only if a post with that id is already
     * stored. An existing post, for example id 9, is rewritten in place; a new post gets a NULL
     * id, which SQLite fills in when id is an integer primary key.
     */
    @Override
    public void insertOrUpdatePost(@NonNull InsertOrUpdatePostCallback callback, Post post) {
        // Of the five bound values, only the first is the given id, and it is used only inside the
        // subquery.
        String q = "insert or replace into post" +
                " ( id , post_title , post_content , post_key , date_updated" +
                " ) " +
                "values (" +
                "(select id from post where id = ?)" +
                ", ?, ?, ?, ?)";

        openDatabase();
        try {
            database.execSQL(q, new Object[]{post.getId(), post.getPostTitle(), post.getPostContent(),
                    post.getPostKey(), post.getDateUpdated()});
            callback.onPostInsertedOrUpdated();
        } catch (Exception e) {
            callback.onPostNotInsertOrUpdate("Exception :" + e.getMessage());
        } finally {
            closeDatabase();
        }

    }

    /**
     * Inserts a temp record and returns its new row id, or -1 if insert rejects it. The id is not
     * copied from the model; the database assigns it.
     */
    @Override
    public long insertTemp(Temp temp) {

        openDatabase();

        ContentValues values = new ContentValues();
        values.put("key", temp.getKey());
        values.put("value", temp.getValue());
        values.put("class", temp.getClassName());

        // This id is the value later passed to `getTemp`, `updateTemp` and `removeTempById`.
        long insertId = database.insert("temp", null, values);

        closeDatabase();

        return insertId;

    }

    /**
     * Reports whether the 'fcm_send' flag in user_meta says the token was sent: the exact text "1"
     * means true, any other stored text means false, and a missing row means not available.
     */
    @Override
    public void isFcmTokenSendToServer(@NonNull IsFcmTokenSendToServerCallback callback) {
        MetaData metaData = null;
        openDatabase();
        Cursor cursor = database.rawQuery("SELECT  * FROM user_meta where meta_key = 'fcm_send'", null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            metaData = mCursors.populateMetaData(cursor);
        }
        cursor.close();

        closeDatabase();

        if (metaData != null) {
            // Only the string "1" matches; a value such as "true" or "01" reads as false.
            if (metaData.getMetaValue().equals("1"))
                callback.onFcmTokenSendToServerLoaded(true);
            else
                callback.onFcmTokenSendToServerLoaded(false);
        } else
            callback.onFcmTokenSendToServerNotAvailable();
    }

    /**
     * Resets registration by deleting the user row and then all user metadata, chaining the second
     * step inside the first callback. Meta deletion is attempted only after the user was deleted.
     * An already empty user_meta table makes the whole reset fail with "user details not
     * deleted...".
     */
    @Override
    public void registerAgain(@NonNull RegisterAgainCallBack callBack) {
        // `deleteUser` opens and closes the database itself, and its callback runs synchronously,
        // so this chain finishes before `registerAgain` returns.
        deleteUser(new DeleteUserCallback() {
            @Override
            public void onDeleteUserNotDone() {
                callBack.onRegisterAgainFail("user not deleted...");
            }

            @Override
            public void onUserDeleted() {

                // Runs after the user table is closed again, so this nested call can open the
                // database itself.
                deleteAllUserMeta(new DeleteAllUserMetaCallback() {
                    @Override
                    public void onAllUserMetaDeleted() {
                        callBack.onRegisterAgainPrepare();
                    }

                    @Override
                    public void onDeleteAllUserMetaNotDone() {
                        callBack.onRegisterAgainFail("user details not deleted...");
                    }
                });


            }
        });
    }

    /**
     * Deletes one basket line, matched by the product's row id.
     */
    @Override
    public void removeBasketProduct(@NonNull RemoveBasketProductCallback callback, BasketProduct basketProduct) {
        String q = "delete from basket where id = ?";
        openDatabase();
        try {
            database.execSQL(q, new Object[]{basketProduct.getId()});
            callback.onStoreBasketProductRemoved();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * Clears the password in shared preferences; the SQLite tables are not touched.
     */
    @Override
    public void removePassword() {
        mSharedPreferencesDataSource.removePassword();
    }

    /**
     * Deletes one store's lines for one order. A null or empty orderId targets the open basket,
     * order '0', just as `getBasketProductList` reads it.
     */
    @Override
    public void removeStoreBasket(@NonNull RemoveStoreBasketCallback callback, String storeId, String orderId) {

        // Without this default, an empty orderId would match no rows, since basket rows store '0'
        // for the open basket.
        if (orderId == null || orderId.equals(""))
            orderId = "0";

        String q = "delete from basket where store_id =  ? and order_id= ?";
        openDatabase();
        try {
            database.execSQL(q, new Object[]{storeId, orderId});
            callback.onStoreBasketRemoved();
        } catch (Exception ex) {
            callback.onStoreBasketNotRemoved("Exception : " + ex.getMessage());
        } finally {
            closeDatabase();
        }

    }

    /**
     * Deletes a temp row by its id, the value returned earlier by `insertTemp`.
     */
    @Override
    public void removeTempById(@NonNull RemoveTempCallback callback, String clientId) {
        String q = "delete from temp where id = ?";
        openDatabase();
        try {
            database.execSQL(q, new Object[]{clientId});
            callback.onTempRemoved();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * Stored through the shared-preferences delegate, next to `getPassword` and `removePassword`.
     */
    @Override
    public void savePassword(String password) {
        mSharedPreferencesDataSource.savePassword(password);
    }

    /**
     * Searches active categories under parentId or at level whose name contains key anywhere. For
     * example, key "milk" becomes the pattern %milk% and matches "Fresh Milk".
     */
    @Override
    public void searchCategory(@NonNull SearchCategoryCallback callback, int parentId, int level, String key) {
        String q = "SELECT * from store_category where (" +
                "parent_id = " + parentId + " or " +
                "level = " + level + ") and (" +
                "name like ?) and " +
                "status= 1";
        openDatabase();
        List<StoreCategory> search = null;

        // Wrapping in % gives a substring match; an empty key becomes %% and matches every
        // non-null name. SQLite's LIKE ignores case for ASCII letters.
        Cursor cursor = database.rawQuery(q, new String[]{"%" + key + "%"});

        if (cursor.getCount() > 0) {
            search = new ArrayList<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                StoreCategory tempStoreCategory = null;

                tempStoreCategory = mCursors.populateStoreCategory(cursor);


                search.add(tempStoreCategory);
                cursor.moveToNext();
            }
        }

        cursor.close();
        closeDatabase();

        // No match leads to the not-available callback, never an empty list.
        if (search != null)
            callback.onSearchCategoryLoaded(search);
        else
            callback.onSearchCategoryNotAvailable();

    }

    /**
     * Location version of `searchCategory`: parent-or-level filter, substring match on name,
     * status 1, no ordering.
     */
    @Override
    public void searchLocation(@NonNull SearchLocationCallback callback, int parentId, int level, String key) {
        String q = "SELECT * from locations where (" +
                "parent_id = " + parentId + " or " +
                "level = " + level + ") and (" +
                "name like ?) and " +
                "status= 1";

        openDatabase();
        List<Location> search = null;

        // The same % wrapping as the category search, bound as the single placeholder.
        Cursor cursor = database.rawQuery(q, new String[]{"%" + key + "%"});

        if (cursor.getCount() > 0) {
            search = new ArrayList<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Location tempLocation = null;

                tempLocation = mCursors.populateLocation(cursor);

                search.add(tempLocation);
                cursor.moveToNext();
            }
        }

        cursor.close();
        closeDatabase();

        if (search != null)
            callback.onSearchLocationLoaded(search);
        else
            callback.onSearchLocationNotAvailable();
    }

    /**
     * Stores the server-side user id on the local user row. That row is fixed at id 1, so this
     * fails until `setUserName` has created it.
     */
    @Override
    public void setUserId(@NonNull SetUserIdCallback callback, int idInServer) {
        openDatabase();
        ContentValues values = new ContentValues();

        // Concatenating with an empty string stores the id as text, for example 42 becomes "42".
        values.put("user_id", "" + idInServer);


        // The local user row always has id 1; a result of 0 means that row does not exist yet.
        int row = database.update("user", values, "id =? ", new String[]{"1"});
        closeDatabase();

        if (row > 0)
            callback.onUserIdSetted();
        else
            callback.onUserIdNotSetted();
    }

    /**
     * Creates or overwrites user row 1 with the given name. REPLACE deletes the existing row
     * before inserting, so other columns such as token, status and image go back to their
     * defaults. Call it before the id, status and token setters.
     */
    @Override
    public void setUserName(@NonNull SetUserNameCallback callback, String name) {
        // The id is fixed at 1, the row that every setter targets with "id = 1".
        String q = "INSERT or replace INTO user (id, user_name) VALUES (1,?)";
        openDatabase();
        try {
            database.execSQL(q, new Object[]{name});
            callback.onUserNameSetted();
        } catch (Exception ex) {
            callback.onUserNameNotSetted();
        } finally {
            closeDatabase();
        }
    }

    /**
     * Updates the status column of user row 1 and reports failure when that row is missing.
     */
    @Override
    public void setUserStatus(@NonNull SetUserStatusCallback callback, int status) {

        openDatabase();
        ContentValues values = new ContentValues();
        values.put("user_status", status);
        // Other columns are left as they are, unlike `setUserName`, which replaces the whole row.
        int row = database.update("user", values, "id =? ", new String[]{"1"});
        closeDatabase();

        if (row > 0)
            callback.onUserStatusSetted();
        else
            callback.onUserStatusNotSetted();
    }

    /**
     * Saves the token on user row 1; a missing row gives the not-set callback.
     */
    @Override
    public void setUserToken(@NonNull SetUserTokenCallback callback, String token) {
        openDatabase();
        ContentValues values = new ContentValues();
        values.put("user_token", token);
        int row = database.update("user", values, "id =? ", new String[]{"1"});
        closeDatabase();

        if (row > 0)
            callback.onUserTokenSetted();
        else
            callback.onUserTokenNotSetted();
    }

    /**
     * Sets the read flag of one notification, matched by id. An unknown id updates 0 rows and
     * reaches the not-updated callback.
     */
    @Override
    public void updateNotificationIsReadById(@NonNull UpdateNotificationIsReadByIdCallback callback, int id, int isRead) {
        openDatabase();

        ContentValues values = new ContentValues();
        // The flag is put as text; SQLite stores it under the is_read column's type affinity.
        values.put("is_read", "" + isRead);

        int row = database.update("notfication", values,
                "id =? ", new String[]{"" + id});
        closeDatabase();

        if (row > 0)
            callback.onNotificationIsReadByIdUpdated();
        else
            callback.onNotificationIsReadByIdNotUpdated();


    }

    /**
     * Rewrites the key, value and class of the temp row with the model's id and returns how many
     * rows changed: 1 on a match, 0 if no such id exists.
     */
    @Override
    public int updateTemp(@NonNull Temp temp) {
        openDatabase();

        ContentValues values = new ContentValues();
        values.put("key", temp.getKey());
        values.put("value", temp.getValue());
        values.put("class", temp.getClassName());

        // The id is passed as text to match the string argument array that update expects.
        int row = database.update("temp", values, "id =? ", new String[]{"" + temp.getId()});

        closeDatabase();
        return row;

    }

    /**
     * Saves a user's metadata and addresses: each meta key is upserted, then all stored addresses
     * are deleted and the given list is inserted. The user row itself is not written here; the
     * profile image is only measured for the log. Failed rows are printed and skipped, and success
     * is reported at the end in every case.
     */
    @Override
    public void updateUser(@NonNull UpdateUserInfoCallback callback,User user) {

        Log.d("tag","update user local");

        // Logging only; the image length has no effect on what is stored.
        if (user.getProfileImage() != null)
            Log.d("tag", "loadImageWithAuth size = " + user.getProfileImage().length);
        else
            Log.d("tag", "loadImageWithAuth size is null");
        openDatabase();
        String q;
        int rowsUpdated = 1;
        Log.d("tag", "rowsUpdated = " + rowsUpdated);

        if (user.getUserMeta() != null)
            Log.d("tag", "user.getUserMeta().size = " + user.getUserMeta().size());
        // The null check inside the loop condition lets a user with no metadata skip straight to
        // the addresses.
        for (int i = 0; user.getUserMeta() != null && i < user.getUserMeta().size(); i++) {
            q = "insert or replace into user_meta ( meta_id , meta_key , meta_value ) " +
                    "values (" +
                    "(select meta_id from user_meta where meta_key = ?)" +
                    ", ?, ?)";
            Log.d("tag","key="+user.getUserMeta().get(i).getMetaKey()+" value="+user.getUserMeta().get(i).getMetaValue());
            try {
                database.execSQL(q, new Object[]{user.getUserMeta().get(i).getMetaKey(),
                        user.getUserMeta().get(i).getMetaKey(), user.getUserMeta().get(i).getMetaValue()});
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Clears old addresses so that the list below replaces them rather than adding to them.
        // The result is ignored, since an empty table also reports failure.
        deleteUserAddress(new DeleteUserAddressCallback() {
            @Override
            public void onUserAddressDeleted() {

            }

            @Override
            public void onDeleteUserAddressFailed() {

            }
        });

        // `deleteUserAddress` closed the database through the helper, so it must be reopened
        // before the inserts below.
        openDatabase();
        // The address list must not be null; an empty list leaves the user with no addresses after
        // the delete above.
        for (int i = 0; i < user.getAddressList().size(); i++) {
            Address a = user.getAddressList().get(i);
            q = "insert into user_address ( id , user_id , address_title , reciver_name , receiver_phone ,"
                    + " receiver_location_id , receiver_location_name , receiver_address , default_receiver_address"
                    + " ) "
                    + "values ( ?, ?, ?, ?, ?, ?, ?, ?, ?)";

            Log.d("tag","title="+a.getAddressTile()+" address="+a.getReciverAddress());
            try {
                database.execSQL(q, new Object[]{a.getId(), a.getUserId(), a.getAddressTile(),
                        a.getReciverName(), a.getReciverPhone(), a.getReciverLocationId(),
                        a.getReciverLocationName(), a.getReciverAddress(), a.getDefaultReceiverAddress()});
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // One close covers every address insert in the loop.
        closeDatabase();
        // Reached whether or not individual meta or address rows failed.
        callback.onUserInfoUpdated();
    }

    /**
     * Updates name and profile image together on user row 1. A null bitmap clears the stored
     * image, so pass the current image to keep it.
     */
    @Override
    public void updateUserInfo(@NonNull UpdateUserInfoCallback callback, String name, Bitmap profileImage) {
        openDatabase();

        ContentValues values = new ContentValues();
        // The bitmap is converted to PNG bytes before it is stored; null stays null.
        values.put("profile_image", bitmapToByteArray(profileImage));
        values.put("user_name", name);

        int row = database.update("user", values, "id =? ", new String[]{"1"});
        closeDatabase();
        if (row > 0)
            callback.onUserInfoUpdated();
        else
            callback.onUserInfoNotUpdated();

    }

    /**
     * Replaces only the profile image of user row 1. A null bitmap stores null and so removes the
     * image.
     */
    @Override
    public void updateUserProfileImage(@NonNull UpdateUserProfileImageCallback callback, Bitmap profileImage) {
        openDatabase();
        ContentValues values = new ContentValues();
        values.put("profile_image", bitmapToByteArray(profileImage));

        // A result of 0 means user row 1 does not exist, and that case reaches the not-updated
        // callback.
        int row = database.update("user", values, "id =? ", new String[]{"1"});
        closeDatabase();

        if (row > 0)
            callback.onUserProfileImageUpdated();
        else
            callback.onUserProfileImageNotUpdated();

    }

}
