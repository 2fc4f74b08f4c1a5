package com.fennonor.data.presentationmodel;

/**
 * A product as the store search lists it, with the path of categories that leads to it so the
 * category pages can be opened at the right tab. Ids, names and the price are kept as strings.
 */
public class SearchableProduct {

    /**
     * One step of a category path. nextLevel points one level deeper and is null at the last
     * level.
     */
    public static class CategoryLevel {
        private String categoryId;
        private String categoryName;
        /**
         * The category's index among its siblings, which is the tab index on that level.
         */
        private int position;
        private CategoryLevel nextLevel;

        public CategoryLevel() {
        }

        public String getCategoryId() {
            return categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public CategoryLevel getNextLevel() {
            return nextLevel;
        }

        public int getPosition() {
            return position;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public void setNextLevel(CategoryLevel nextLevel) {
            this.nextLevel = nextLevel;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    private double quantity;
    /**
     * The product's index among the products of its category.
     */
    private int position;
    private String productId;
    private String productName;
    private String unitWeight;
    private String categoryId;
    private String categoryName;
    private String lastPrice;
    private String brandId;
    private String brandName;
    /**
     * The first level of the category path. It is kept as passed, not copied.
     */
    private CategoryLevel categoryLevel;

    public SearchableProduct() {
    }

    public SearchableProduct(double quantity, int position, String productId, String productName, String unitWeight,
                             String categoryId, String categoryName, String lastPrice, String brandId,
                             String brandName, CategoryLevel categoryLevel) {
        this.quantity = quantity;
        this.position = position;
        this.productId = productId;
        this.productName = productName;
        this.unitWeight = unitWeight;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.lastPrice = lastPrice;
        this.brandId = brandId;
        this.brandName = brandName;
        this.categoryLevel = categoryLevel;
    }

    public String getBrandId() {
        return brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public CategoryLevel getCategoryLevel() {
        return categoryLevel;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getLastPrice() {
        return lastPrice;
    }

    public int getPosition() {
        return position;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public double getQuantity() {
        return quantity;
    }

    public String getUnitWeight() {
        return unitWeight;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryLevel(CategoryLevel categoryLevel) {
        this.categoryLevel = categoryLevel;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setLastPrice(String lastPrice) {
        this.lastPrice = lastPrice;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public void setUnitWeight(String unitWeight) {
        this.unitWeight = unitWeight;
    }
}
