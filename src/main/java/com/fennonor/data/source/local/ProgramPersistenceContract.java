/*
 * Defines the table and column names of the local SQLite database as string constants, one nested
 * class per table. ProgramDbHelper builds its CREATE TABLE statements from them, so each value is
 * the exact name stored in the file. Changing a value reaches only new files through onCreate;
 * existing files keep the old name, because onUpgrade renames no table or column, so such a change
 * needs its own upgrade step.
 */
package com.fennonor.data.source.local;

import android.provider.BaseColumns;

public class ProgramPersistenceContract {
    /**
     * BaseColumns adds the _ID and _COUNT constants, but these tables declare their own key under
     * COLUMN_ID. Here id is the local row key and user_id is a separate integer column.
     */
    public static abstract class UserEntry implements BaseColumns {

        public static final String TABLE_NAME = "user";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_USER_ID = "user_id";
        public static final String COLUMN_USER_NAME = "user_name";
        public static final String COLUMN_USER_TOKEN = "user_token";
        public static final String COLUMN_USER_STATUS = "user_status";
        public static final String COLUMN_LAST_ACTIVE = "last_active";
        public static final String COLUMN_PROFILE_IMAGE = "profile_image";


    }

    /**
     * The local key reuses the name id; every other column is created as text, phone and location
     * id included.
     */
    public static abstract class UserAddressEntry implements BaseColumns {

        public static final String TABLE_NAME = "user_address";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_USER_ID = "user_id";
        public static final String COLUMN_ADDRESS_TITLE = "address_title";
        public static final String COLUMN_RECIVER_NAME = "reciver_name";
        public static final String COLUMN_RECIVER_PHONE = "receiver_phone";
        public static final String COLUMN_RECIVER_lOCATION_ID = "receiver_location_id";
        public static final String COLUMN_RECIVER_lOCATION_NAME = "receiver_location_name";
        public static final String COLUMN_RECIVER_ADDRESS = "receiver_address";
        public static final String COLUMN_DEFAULT_RECIVER_ADDRESS = "default_receiver_address";

    }


    /**
     * Same three column names as SettingMetaEntry; only the table name tells the two apart, so a
     * query must pick the right TABLE_NAME.
     */
    public static abstract class UserMetaEntry implements BaseColumns {
        public static final String TABLE_NAME = "user_meta";
        public static final String COLUMN_META_ID = "meta_id";
        public static final String COLUMN_META_KEY = "meta_key";
        public static final String COLUMN_META_VALUE = "meta_value";

    }

    /**
     * All rows of this table are deleted when onUpgrade runs from version 2 or 3, together with
     * store_category and setting_meta.
     */
    public static abstract class LocationsEntry implements BaseColumns {
        public static final String TABLE_NAME = "locations";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_SLUG = "slug";
        public static final String COLUMN_LEVEL = "level";
        public static final String COLUMN_PARENT_ID = "parent_id";
        public static final String COLUMN_PRIORITY = "priority";
        public static final String COLUMN_LATITUDE = "latitude";
        public static final String COLUMN_LONGITUDE = "longitude";
        public static final String COLUMN_RADIUS = "radius";
        public static final String COLUMN_IS_NEW = "is_new";
        public static final String COLUMN_STATUS = "status";

    }

    /**
     * The table's column order comes from ProgramDbHelper, not from the order of these fields;
     * populateStoreCategory follows the table.
     */
    public static abstract class StoreCategoryEntry implements BaseColumns {
        public static final String TABLE_NAME = "store_category";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_SLUG = "slug";
        public static final String COLUMN_PARENT_ID = "parent_id";
        public static final String COLUMN_PRIORITY = "priority";
        public static final String COLUMN_LEVEL = "level";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_IS_NEW = "is_new";
        public static final String COLUMN_STATUS = "status";

    }

    /**
     * Two integer columns with no id column.
     */
    public static abstract class ReportTypeEntry implements BaseColumns {
        public static final String TABLE_NAME = "report_type";
        public static final String COLUMN_REPORT_ID = "report_id";
        public static final String COLUMN_REPORT_TYPE = "report_type";
    }

    /**
     * Each row holds a cat_id and type with a translated text for one lang value; id is stored but
     * is not a declared key.
     */
    public static abstract class CategoryTranslateEntry implements BaseColumns {
        public static final String TABLE_NAME = "cat_translate";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_CAT_ID = "cat_id";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_TRANSLATE = "translate";
        public static final String COLUMN_LANG = "lang";
    }

    /**
     * refer_id is the column MyCursors copies into the notification's related id field; is_read
     * and status are integers.
     */
    public static abstract class NotficationEntry implements BaseColumns {
        public static final String TABLE_NAME = "notfication";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_BODY = "body";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_REFER_ID = "refer_id";
        public static final String COLUMN_IS_READ = "is_read";
        public static final String COLUMN_STATUS = "status";
        public static final String COLUMN_DATE_CREATED = "date_created";
    }

    public static abstract class SettingMetaEntry implements BaseColumns {
        public static final String TABLE_NAME = "setting_meta";
        public static final String COLUMN_META_ID = "meta_id";
        public static final String COLUMN_META_KEY = "meta_key";
        public static final String COLUMN_META_VALUE = "meta_value";
    }

    /**
     * Field order here differs from the table: store_id is declared before category_id, but the
     * basket table puts the category, price and brand columns first and the store columns at
     * positions 10 to 12. populateBasketProduct follows the table, not this class.
     */
    public static abstract class BasketEntry implements BaseColumns {
        public static final String TABLE_NAME = "basket";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_PRODUCT_ID = "product_id";
        public static final String COLUMN_PRODUCT_NAME = "product_name";
        public static final String COLUMN_UNIT_WEIGHT = "unit_weight";

        public static final String COLUMN_STORE_ID = "store_id";
        public static final String COLUMN_STORE_NAME = "store_name";
        public static final String COLUMN_CATEGORY_ID = "category_id";
        public static final String COLUMN_CATEGORY_NAME = "category_name";
        public static final String COLUMN_LAST_PRICE = "last_price";

        public static final String COLUMN_PRICE_ID = "price_id";
        public static final String COLUMN_BRAND_ID = "brand_id";
        public static final String COLUMN_BRAND_NAME = "brand_name";
        public static final String COLUMN_ORDER_ID = "order_id";

        public static final String COLUMN_QUANTITY = "quantity";
        public static final String COLUMN_QUANTITY_BASE = "quantity_base";
        public static final String COLUMN_QUANTITY_RANGE = "quantity_range";
        public static final String COLUMN_DATE_CREATED = "date_created";


    }

    /**
     * date_updated is kept as text, like every date column in this schema.
     */
    public static abstract class PostEntry implements BaseColumns {
        public static final String TABLE_NAME = "post";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_POST_TITLE = "post_title";
        public static final String COLUMN_POST_CONTENT = "post_content";
        public static final String COLUMN_POST_KEY = "post_key";
        public static final String COLUMN_DATE_UPDATED = "date_updated";

    }

    /**
     * Key, value and class are all text columns; populateTemp reads them after the id at positions
     * 1 to 3.
     */
    public static abstract class TempEntry implements BaseColumns {
        public static final String TABLE_NAME = "temp";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_KEY = "key";
        public static final String COLUMN_VALUE = "value";
        public static final String COLUMN_CLASS = "class";
    }

}
