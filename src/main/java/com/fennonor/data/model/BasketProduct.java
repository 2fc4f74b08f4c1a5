package com.fennonor.data.model;

/**
 * One row of the basket table. The open basket keeps its rows under order id "0"; a basket
 * reordered from an earlier order keeps that order's id. Ids, names and prices are kept as
 * strings; only the three quantities are numbers.
 */
public class BasketProduct {

    private int id;
    private String productId;
    private String productName;
    private String unitWeight;
    private String categoryId;
    private String categoryName;
    private String lastPrice;
    /**
     * The store product id of the chosen brand. Checkout parses it to an int as the
     * store_product_id of the order item.
     */
    private String priceId;
    private String brandId;
    private String brandName;
    private String storeId;
    private String storeName;
    private String orderId;
    private double quantity;
    private double quantityBase;
    private double quantityRange;
    /**
     * Not written by insertOrUpdateBasketProduct, which stamps the current time itself.
     */
    private String dateCreated;

    public BasketProduct() {
    }

    /**
     * The argument order is not the column order: the three quantities come right after the id,
     * and dateCreated comes before brandId, brandName and orderId. Most arguments are Strings, so
     * swapped ones still compile.
     */
    public BasketProduct(int id, double quantity, double quantityBase, double quantityRange, String productId,
                         String productName, String unitWeight, String categoryId, String categoryName,
                         String lastPrice, String priceId, String storeId, String storeName, String dateCreated,
                         String brandId, String brandName, String orderId) {
        this.id = id;
        this.quantity = quantity;
        this.quantityBase = quantityBase;
        this.quantityRange = quantityRange;
        this.productId = productId;
        this.productName = productName;
        this.unitWeight = unitWeight;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.lastPrice = lastPrice;
        this.priceId = priceId;
        this.storeId = storeId;
        this.storeName = storeName;
        this.dateCreated = dateCreated;
        this.brandId = brandId;
        this.brandName = brandName;
        this.orderId = orderId;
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

    public String getCategoryName() {
        return categoryName;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public int getId() {
        return id;
    }

    public String getLastPrice() {
        return lastPrice;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPriceId() {
        return priceId;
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

    public double getQuantityBase() {
        return quantityBase;
    }

    public double getQuantityRange() {
        return quantityRange;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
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

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastPrice(String lastPrice) {
        this.lastPrice = lastPrice;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPriceId(String priceId) {
        this.priceId = priceId;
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

    public void setQuantityBase(double quantityBase) {
        this.quantityBase = quantityBase;
    }

    public void setQuantityRange(double quantityRange) {
        this.quantityRange = quantityRange;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setUnitWeight(String unitWeight) {
        this.unitWeight = unitWeight;
    }
}
