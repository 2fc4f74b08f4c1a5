/*
 * Models a product catalogue tree for both JSON binding and Android Parcel transfer: a
 * ProductCategory holds its own fields, child categories and Products, and each Product holds
 * ProductBrand price and quantity entries. The Jackson annotation on all three types makes
 * deserialization skip JSON properties with no matching member, and the no-arg constructors with
 * setters let Jackson fill them. For parceling, each writeToParcel and its matching Parcel
 * constructor must list fields in the same order and types, because a Parcel is read back by
 * position. Nested lists go through each type's own CREATOR.
 */
package com.fennonor.data.presentationmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fennonor.data.jsonmodel.MetaJSON;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductCategory implements Parcelable {

    /**
     * Apart from id, these are kept as Strings, so any numeric use of parent_id, level or priority
     * needs parsing by the caller.
     */
    private int                          id;
    private String                       name;
    private String                       parent_id;
    private String                       level;
    private String                       priority;
    private String                       status;
    private String                       is_new;
    /**
     * Children are ProductCategory objects themselves, so the tree can nest to any depth and
     * parceling recurses through it; a category must not appear among its own descendants or
     * writeToParcel would recurse without end.
     */
    private List<ProductCategory>        childrenProductCategory;
    /**
     * Each product brings its own brand list, so parceling one category writes the whole
     * three-level tree below it.
     */
    private List<Product>                productList;
    private String                       categoryDiscount;

    public ProductCategory() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCategoryDiscount() {
        return categoryDiscount;
    }

    public List<ProductCategory> getChildrenProductCategory() {
        return childrenProductCategory;
    }

    public int getId() {
        return id;
    }

    public String getIs_new() {
        return is_new;
    }

    public String getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getParent_id() {
        return parent_id;
    }

    public String getPriority() {
        return priority;
    }

    public List<Product> getProductList() {
        return productList;
    }

    public String getStatus() {
        return status;
    }

    public void setCategoryDiscount(String categoryDiscount) {
        this.categoryDiscount = categoryDiscount;
    }

    public void setChildrenProductCategory(List<ProductCategory> childrenProductCategory) {
        this.childrenProductCategory = childrenProductCategory;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setProductList(List<Product> productList) {
        this.productList = productList;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id, the six strings, both lists and then categoryDiscount in the order
        // ProductCategory(Parcel) reads them; a new field must go in at the same position in both
        // places.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.parent_id);
        dest.writeString(this.level);
        dest.writeString(this.priority);
        dest.writeString(this.status);
        dest.writeString(this.is_new);
        // writeTypedList writes each child through ProductCategory.writeToParcel, and a null list
        // is written as a -1 length marker, which createTypedArrayList turns back into null rather
        // than an empty list.
        dest.writeTypedList(this.childrenProductCategory);
        // Products go through Product.writeToParcel, which leaves out meta, so unparceled
        // products have it null.
        dest.writeTypedList(this.productList);
        dest.writeString(this.categoryDiscount);
    }

    /**
     * Stores both lists by reference, so later changes to the caller's lists show up in this
     * category.
     */
    public ProductCategory(int id, String name, String parent_id, String level, String priority, String status, String is_new, List<ProductCategory> childrenProductCategory, List<Product> productList, String categoryDiscount) {
        this.id = id;
        this.name = name;
        this.parent_id = parent_id;
        this.level = level;
        this.priority = priority;
        this.status = status;
        this.is_new = is_new;
        this.childrenProductCategory = childrenProductCategory;
        this.productList = productList;
        this.categoryDiscount = categoryDiscount;
    }

    /**
     * Rebuilds a category by reading values in exactly the order writeToParcel wrote them; reading
     * one out of place shifts every later field.
     */
    protected ProductCategory(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.parent_id = in.readString();
        this.level = in.readString();
        this.priority = in.readString();
        this.status = in.readString();
        this.is_new = in.readString();
        // Uses this class's own CREATOR for the children, so each nested category is rebuilt by
        // this same constructor.
        this.childrenProductCategory = in.createTypedArrayList(CREATOR);
        this.productList = in.createTypedArrayList(Product.CREATOR);
        this.categoryDiscount = in.readString();
    }

    /**
     * Needed by Parcel readers such as createTypedArrayList; createFromParcel defers to the
     * protected Parcel constructor and newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<ProductCategory> CREATOR = new Parcelable.Creator<ProductCategory>() {
        @Override
        public ProductCategory createFromParcel(Parcel source) {
            return new ProductCategory(source);
        }

        @Override
        public ProductCategory[] newArray(int size) {
            return new ProductCategory[size];
        }
    };

    /**
     * One priced, quantified item within a Product: prices, ids and flags from the source are
     * Strings, quantities are doubles, and check and isDiscountChangeable are booleans stored in
     * the object.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ProductBrand implements Parcelable {
        private int id;
        private String name;
        private String price;
        private String product_price_taxonomy_id;
        private String last_price;
        private String new_price;
        private String last_price_update;
        private String last_change_price_user_id;
        private String status;
        private String is_new;
        private String store_product_id;
        /**
         * Quantities are doubles both in JSON and in the Parcel, so fractional amounts such as 0.5
         * survive both.
         */
        private double quantity;
        private double quantity_base;
        private double quantity_range;
        private boolean check;
        /**
         * writeToParcel does not write meta, so a brand rebuilt from a Parcel has meta null.
         */
        private List<MetaJSON> meta;
        /**
         * Starts true in every constructor, including the no-arg one Jackson uses; the Parcel
         * constructor then replaces it with the parceled value. Jackson reaches it through
         * isDiscountChangeable and setDiscountChangeable, so its JSON name is discountChangeable.
         */
        private boolean isDiscountChangeable = true;


        public ProductBrand() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public int getId() {
            return id;
        }

        public String getIs_new() {
            return is_new;
        }

        public String getLast_change_price_user_id() {
            return last_change_price_user_id;
        }

        public String getLast_price() {
            return last_price;
        }

        public String getLast_price_update() {
            return last_price_update;
        }

        public List<MetaJSON> getMeta() {
            return meta;
        }

        public String getName() {
            return name;
        }

        public String getNew_price() {
            return new_price;
        }

        public String getPrice() {
            return price;
        }

        public String getProduct_price_taxonomy_id() {
            return product_price_taxonomy_id;
        }

        public double getQuantity() {
            return quantity;
        }

        public double getQuantity_base() {
            return quantity_base;
        }

        public double getQuantity_range() {
            return quantity_range;
        }

        public String getStatus() {
            return status;
        }

        public String getStore_product_id() {
            return store_product_id;
        }

        public boolean isCheck() {
            return check;
        }

        public boolean isDiscountChangeable() {
            return isDiscountChangeable;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public void setDiscountChangeable(boolean discountChangeable) {
            isDiscountChangeable = discountChangeable;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIs_new(String is_new) {
            this.is_new = is_new;
        }

        public void setLast_change_price_user_id(String last_change_price_user_id) {
            this.last_change_price_user_id = last_change_price_user_id;
        }

        public void setLast_price(String last_price) {
            this.last_price = last_price;
        }

        public void setLast_price_update(String last_price_update) {
            this.last_price_update = last_price_update;
        }

        public void setMeta(List<MetaJSON> meta) {
            this.meta = meta;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNew_price(String new_price) {
            this.new_price = new_price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setProduct_price_taxonomy_id(String product_price_taxonomy_id) {
            this.product_price_taxonomy_id = product_price_taxonomy_id;
        }

        public void setQuantity(double quantity) {
            this.quantity = quantity;
        }

        public void setQuantity_base(double quantity_base) {
            this.quantity_base = quantity_base;
        }

        public void setQuantity_range(double quantity_range) {
            this.quantity_range = quantity_range;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStore_product_id(String store_product_id) {
            this.store_product_id = store_product_id;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes id, ten strings, three doubles and the two flags, in the order
            // ProductBrand(Parcel) reads them.
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeString(this.price);
            dest.writeString(this.product_price_taxonomy_id);
            dest.writeString(this.last_price);
            dest.writeString(this.new_price);
            dest.writeString(this.last_price_update);
            dest.writeString(this.last_change_price_user_id);
            dest.writeString(this.status);
            dest.writeString(this.is_new);
            dest.writeString(this.store_product_id);
            dest.writeDouble(this.quantity);
            dest.writeDouble(this.quantity_base);
            dest.writeDouble(this.quantity_range);
            // Each boolean goes in as one byte, 1 for true and 0 for false.
            dest.writeByte(this.check ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isDiscountChangeable ? (byte) 1 : (byte) 0);
        }

        protected ProductBrand(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
            this.price = in.readString();
            this.product_price_taxonomy_id = in.readString();
            this.last_price = in.readString();
            this.new_price = in.readString();
            this.last_price_update = in.readString();
            this.last_change_price_user_id = in.readString();
            this.status = in.readString();
            this.is_new = in.readString();
            this.store_product_id = in.readString();
            this.quantity = in.readDouble();
            this.quantity_base = in.readDouble();
            this.quantity_range = in.readDouble();
            // Any non-zero byte reads as true, so a written 1 gives true and a written 0 gives
            // false.
            this.check = in.readByte() != 0;
            this.isDiscountChangeable = in.readByte() != 0;
        }

        /**
         * Used by Product(Parcel) to rebuild each entry of brandList.
         */
        public static final Parcelable.Creator<ProductBrand> CREATOR = new Parcelable.Creator<ProductBrand>() {
            @Override
            public ProductBrand createFromParcel(Parcel source) {
                return new ProductBrand(source);
            }

            @Override
            public ProductBrand[] newArray(int size) {
                return new ProductBrand[size];
            }
        };
    }

    /**
     * Groups ProductBrand entries under one product with a name and unit weight, both as text. Its
     * fields have package access, so classes in this package can read them without the getters.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Product implements Parcelable {

        int id;
        String name;
        String unit_weight;
        String is_new;
        List<ProductBrand> brandList;
        List<MetaJSON> meta;

        public Product() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public List<ProductBrand> getBrandList() {
            return brandList;
        }

        public int getId() {
            return id;
        }

        public String getIs_new() {
            return is_new;
        }

        public List<MetaJSON> getMeta() {
            return meta;
        }

        public String getName() {
            return name;
        }

        public String getUnit_weight() {
            return unit_weight;
        }

        public void setBrandList(List<ProductBrand> brandList) {
            this.brandList = brandList;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIs_new(String is_new) {
            this.is_new = is_new;
        }

        public void setMeta(List<MetaJSON> meta) {
            this.meta = meta;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUnit_weight(String unit_weight) {
            this.unit_weight = unit_weight;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only these five fields are sent. meta is not, so it is null in the copy built by
            // Product(Parcel).
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeString(this.unit_weight);
            dest.writeString(this.is_new);
            // Each brand is written by ProductBrand.writeToParcel, so brand meta is dropped as
            // well, and a null brandList comes back as null.
            dest.writeTypedList(this.brandList);
        }

        /**
         * Leaves meta null; only setMeta or JSON binding fills it.
         */
        public Product(int id, String name, String unit_weight, String is_new, List<ProductBrand> brandList) {
            this.id = id;
            this.name = name;
            this.unit_weight = unit_weight;
            this.is_new = is_new;
            this.brandList = brandList;
        }

        protected Product(Parcel in) {
            // Reads the same five fields in the order writeToParcel writes them.
            this.id = in.readInt();
            this.name = in.readString();
            this.unit_weight = in.readString();
            this.is_new = in.readString();
            this.brandList = in.createTypedArrayList(ProductBrand.CREATOR);
        }

        /**
         * ProductCategory(Parcel) passes this to createTypedArrayList to rebuild productList.
         */
        public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
            @Override
            public Product createFromParcel(Parcel source) {
                return new Product(source);
            }

            @Override
            public Product[] newArray(int size) {
                return new Product[size];
            }
        };
    }
}
