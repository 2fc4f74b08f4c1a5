/*
 * Creates and versions the local SQLite file market.db. On a device with no such file, onCreate
 * runs the twelve CREATE TABLE strings below, built from the names in ProgramPersistenceContract;
 * when an existing file carries a lower version than DATABASE_VERSION, onUpgrade migrates it
 * instead. The column order in each statement is the order MyCursors reads by position, so adding
 * or reordering a column means changing both the statement here and the matching populate method
 * there.
 */
package com.fennonor.data.source.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fennonor.data.source.local.ProgramPersistenceContract.BasketEntry;
import com.fennonor.data.source.local.ProgramPersistenceContract.CategoryTranslateEntry;
import com.fennonor.data.source.local.ProgramPersistenceContract.LocationsEntry;
import com.fennonor.data.source.local.ProgramPersistenceContract.NotficationEntry;
import com.fennonor.data.source.local.ProgramPersistenceContract.PostEntry;
import com.fennonor.data.source.local.ProgramPersistenceContract.ReportTypeEntry;
import com.fennonor.data.source.local.ProgramPersistenceContract.SettingMetaEntry;
import com.fennonor.data.source.local.ProgramPersistenceContract.StoreCategoryEntry;
import com.fennonor.data.source.local.ProgramPersistenceContract.TempEntry;
import com.fennonor.data.source.local.ProgramPersistenceContract.UserAddressEntry;
import com.fennonor.data.source.local.ProgramPersistenceContract.UserEntry;
import com.fennonor.data.source.local.ProgramPersistenceContract.UserMetaEntry;

public class ProgramDbHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares this with the version stored in the file on open: higher calls
     * onUpgrade, lower calls onDowngrade, equal calls neither. Raising it needs a matching branch
     * in onUpgrade, because existing files never run onCreate again.
     */
    private static final int DATABASE_VERSION = 4;
    private static final String DATABASE_NAME = "market.db";

    /**
     * The null cursor factory gives default cursors; the file is opened or created only when a
     * readable or writable database is first requested.
     */
    public ProgramDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * An integer PRIMARY KEY column is SQLite's alias for the rowid, so an insert without an id
     * gets the next free number. The columns must stay in this order for populateUser.
     */
    private static final String CREATE_TABLE_USER =
            "create table " + UserEntry.TABLE_NAME + "( " + UserEntry.COLUMN_ID + " integer PRIMARY KEY, " +
                    UserEntry.COLUMN_USER_NAME + " text , " +
                    UserEntry.COLUMN_USER_TOKEN + " text , " +
                    UserEntry.COLUMN_USER_STATUS + " integer , " +
                    UserEntry.COLUMN_LAST_ACTIVE + " text , " +
                    UserEntry.COLUMN_PROFILE_IMAGE + " blob" +
                    "," + UserEntry.COLUMN_USER_ID + " integer" +
                    " ) ";

    /**
     * Every column after the key, ids included, is text, which is why populateAddress reads them
     * as strings.
     */
    private static final String CREATE_TABLE_USER_ADDRESS =
            "create table " + UserAddressEntry.TABLE_NAME + "( " + UserEntry.COLUMN_ID + " integer PRIMARY KEY, " +
                    UserAddressEntry.COLUMN_USER_ID + " text , " +
                    UserAddressEntry.COLUMN_ADDRESS_TITLE + " text , " +
                    UserAddressEntry.COLUMN_RECIVER_NAME + " text , " +
                    UserAddressEntry.COLUMN_RECIVER_PHONE + " text , " +
                    UserAddressEntry.COLUMN_RECIVER_lOCATION_ID + " text , " +
                    UserAddressEntry.COLUMN_RECIVER_lOCATION_NAME + " text , " +
                    UserAddressEntry.COLUMN_RECIVER_ADDRESS + " text , " +
                    UserAddressEntry.COLUMN_DEFAULT_RECIVER_ADDRESS + " text " +
                    " ) ";

    /**
     * Autoincrement keeps SQLite from reusing the id of a deleted row, so meta ids only grow.
     */
    private static final String CREATE_TABLE_USER_META =
            "create table " + UserMetaEntry.TABLE_NAME + "( " + UserMetaEntry.COLUMN_META_ID + " integer primary key autoincrement , " +
                    UserMetaEntry.COLUMN_META_KEY + " text , " +
                    UserMetaEntry.COLUMN_META_VALUE + " text " +
                    ") ";

    /**
     * Latitude and longitude are real columns so they keep fractional values; the order matches
     * populateLocation.
     */
    private static final String CREATE_TABLE_LOCATIONS =
            "create table " + LocationsEntry.TABLE_NAME + "( " + LocationsEntry.COLUMN_ID + " integer primary key, " +
                    LocationsEntry.COLUMN_NAME + " text , " +
                    LocationsEntry.COLUMN_SLUG + " text , " +
                    LocationsEntry.COLUMN_LEVEL + " integer , " +
                    LocationsEntry.COLUMN_PARENT_ID + " integer , " +
                    LocationsEntry.COLUMN_PRIORITY + " integer , " +
                    LocationsEntry.COLUMN_LATITUDE + " real , " +
                    LocationsEntry.COLUMN_LONGITUDE + " real , " +
                    LocationsEntry.COLUMN_RADIUS + " integer , " +
                    LocationsEntry.COLUMN_IS_NEW + " integer ," +
                    LocationsEntry.COLUMN_STATUS + " integer " +
                    ")";

    private static final String CREATE_TABLE_CATEGORIES =
            "create table " + StoreCategoryEntry.TABLE_NAME + "( " +
                    StoreCategoryEntry.COLUMN_ID + " integer primary key , " +
                    StoreCategoryEntry.COLUMN_NAME + " text , " +
                    StoreCategoryEntry.COLUMN_SLUG + " text , " +
                    StoreCategoryEntry.COLUMN_PARENT_ID + " integer , " +
                    StoreCategoryEntry.COLUMN_PRIORITY + " integer , " +
                    StoreCategoryEntry.COLUMN_LEVEL + " integer , " +
                    StoreCategoryEntry.COLUMN_TYPE + " text , " +
                    StoreCategoryEntry.COLUMN_IS_NEW + " integer , " +
                    StoreCategoryEntry.COLUMN_STATUS + " integer " +
                    ") ";

    /**
     * No key column, so the same report id and type pair can be inserted more than once.
     */
    private static final String CREATE_TABLE_REPORT_TYPE =
            "create table " + ReportTypeEntry.TABLE_NAME + "( " +
                    ReportTypeEntry.COLUMN_REPORT_ID + " integer , " +
                    ReportTypeEntry.COLUMN_REPORT_TYPE + " integer " +
                    ") ";

    /**
     * The id here is a plain integer without a primary key, so rows are not unique by id.
     */
    private static final String CREATE_TABLE_CAT_TRANSLATE =
            "create table " + CategoryTranslateEntry.TABLE_NAME + "( " +
                    CategoryTranslateEntry.COLUMN_ID + " integer , " +
                    CategoryTranslateEntry.COLUMN_CAT_ID + " integer , " +
                    CategoryTranslateEntry.COLUMN_TYPE + " integer , " +
                    CategoryTranslateEntry.COLUMN_TRANSLATE + " text , " +
                    CategoryTranslateEntry.COLUMN_LANG + " text " +
                    ") ";

    private static final String CREATE_TABLE_NOTFICATION =
            "create table " + NotficationEntry.TABLE_NAME + "( " +
                    NotficationEntry.COLUMN_ID + " integer primary key autoincrement ,  " +
                    NotficationEntry.COLUMN_TITLE + " text , " +
                    NotficationEntry.COLUMN_BODY + " text , " +
                    NotficationEntry.COLUMN_TYPE + " integer , " +
                    NotficationEntry.COLUMN_REFER_ID + " integer , " +
                    NotficationEntry.COLUMN_IS_READ + " integer ," +
                    NotficationEntry.COLUMN_STATUS + " integer ," +
                    NotficationEntry.COLUMN_DATE_CREATED + " text " +
                    ") ";

    /**
     * Same three-column layout as user_meta, which lets populateMetaData read both.
     */
    private static final String CREATE_TABLE_SETTING_META =
            "create table " + SettingMetaEntry.TABLE_NAME + "( " + SettingMetaEntry.COLUMN_META_ID + " integer primary key autoincrement , " +
                    SettingMetaEntry.COLUMN_META_KEY + " text , " +
                    SettingMetaEntry.COLUMN_META_VALUE + " text " +
                    ") ";

    /**
     * Seventeen columns; the blank lines only group the source, and this order is what
     * populateBasketProduct reads. The three quantity columns are real so fractions are kept. An
     * upgrade from version 1 drops and recreates this table from this same string.
     */
    private static final String CREATE_TABLE_BASKET =
            "create table " + BasketEntry.TABLE_NAME + "( " + BasketEntry.COLUMN_ID + " integer primary key, " +
                    BasketEntry.COLUMN_PRODUCT_ID + " text , " +
                    BasketEntry.COLUMN_PRODUCT_NAME + " text , " +
                    BasketEntry.COLUMN_UNIT_WEIGHT + " text , " +

                    BasketEntry.COLUMN_CATEGORY_ID + " text , " +
                    BasketEntry.COLUMN_CATEGORY_NAME + " text , " +
                    BasketEntry.COLUMN_LAST_PRICE + " text , " +

                    BasketEntry.COLUMN_PRICE_ID + " text , " +
                    BasketEntry.COLUMN_BRAND_ID + " text , " +
                    BasketEntry.COLUMN_BRAND_NAME + " text , " +

                    BasketEntry.COLUMN_STORE_ID + " text , " +
                    BasketEntry.COLUMN_STORE_NAME + " text , " +
                    BasketEntry.COLUMN_ORDER_ID + " text , " +


                    BasketEntry.COLUMN_QUANTITY + " real , " +
                    BasketEntry.COLUMN_QUANTITY_BASE + " real , " +
                    BasketEntry.COLUMN_QUANTITY_RANGE + " real , " +


                    BasketEntry.COLUMN_DATE_CREATED + " text " +
                    ")";

    private static final String CREATE_TABLE_POST =
            "create table " + PostEntry.TABLE_NAME + "( " + PostEntry.COLUMN_ID + " integer PRIMARY KEY, " +
                    PostEntry.COLUMN_POST_TITLE + " text , " +
                    PostEntry.COLUMN_POST_CONTENT + " text , " +
                    PostEntry.COLUMN_POST_KEY + " text , " +
                    PostEntry.COLUMN_DATE_UPDATED + " text" +
                    " ) ";

    /**
     * Autoincrement id plus key, value and class text columns, read in that order by populateTemp.
     */
    private static final String CREATE_TABLE_TEMP =
            "create table " + TempEntry.TABLE_NAME + "( " + TempEntry.COLUMN_ID + " integer primary key autoincrement , " +
                    TempEntry.COLUMN_KEY + " text , " +
                    TempEntry.COLUMN_VALUE + " text " +
                    ", " + TempEntry.COLUMN_CLASS + " text " +
                    ") ";

    /**
     * Called only when the file has no stored version; SQLiteOpenHelper runs it inside a
     * transaction, so if any statement fails no table is kept and the next open tries again.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {


        db.execSQL(CREATE_TABLE_USER);
        db.execSQL(CREATE_TABLE_USER_ADDRESS);
        db.execSQL(CREATE_TABLE_USER_META);
        db.execSQL(CREATE_TABLE_LOCATIONS);
        db.execSQL(CREATE_TABLE_CATEGORIES);
        db.execSQL(CREATE_TABLE_REPORT_TYPE);
        db.execSQL(CREATE_TABLE_CAT_TRANSLATE);
        db.execSQL(CREATE_TABLE_NOTFICATION);
        db.execSQL(CREATE_TABLE_SETTING_META);
        db.execSQL(CREATE_TABLE_BASKET);
        db.execSQL(CREATE_TABLE_POST);
        db.execSQL(CREATE_TABLE_TEMP);


    }


    /**
     * The empty body replaces the base class behaviour of throwing on a downgrade, so opening a
     * file with a higher stored version keeps its existing tables and the helper then sets the
     * version to 4.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Steps run in sequence from the stored version. Version 1 adds the temp table and recreates
     * the basket, dropping its rows, then sets oldVersion to 2 so the next block also runs.
     * Versions 2 and 3 only empty the category, location and setting tables, keeping their
     * structure. Example: from 1 both blocks run; from 3 only the delete block runs. newVersion is
     * not read.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


        if (oldVersion == 1) {
            db.execSQL(CREATE_TABLE_TEMP);
            // The drop comes first because the basket create statement has no IF NOT EXISTS and
            // would fail on an existing table.
            db.execSQL("DROP TABLE IF EXISTS " + BasketEntry.TABLE_NAME);
            db.execSQL(CREATE_TABLE_BASKET);
            oldVersion = 2;
        }
        if (oldVersion == 2 || oldVersion == 3) {
            // Clear cached lookup data
            db.execSQL("delete from " + StoreCategoryEntry.TABLE_NAME);
            db.execSQL("delete from " + LocationsEntry.TABLE_NAME);
            db.execSQL("delete from " + SettingMetaEntry.TABLE_NAME);
        }


    }
}
