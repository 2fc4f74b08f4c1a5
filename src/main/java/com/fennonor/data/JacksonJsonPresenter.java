/*
 * Converts between JSON text and the app's model classes using Jackson, in one direction per
 * method. getStringJson serializes any object to a string; every other method parses a response
 * string into one model object or a List of them. Each call builds its own ObjectMapper, so no
 * mapper state is shared and the methods can be called in any order. Callers must know which
 * failure style a method uses: some propagate IOException, some print the stack trace and return
 * null, and some return an empty list instead.
 */
package com.fennonor.data;

import android.util.Log;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.fennonor.data.jsonmodel.AvailableStoreProductJson;
import com.fennonor.data.jsonmodel.BusinessCardCategory;
import com.fennonor.data.jsonmodel.BusinessCardCategorySkills;
import com.fennonor.data.jsonmodel.BusinessCardList;
import com.fennonor.data.jsonmodel.BusinessCardSingle;
import com.fennonor.data.jsonmodel.CategoryLimitJson;
import com.fennonor.data.jsonmodel.CheckOutInfoJson;
import com.fennonor.data.jsonmodel.ContractDurationJson;
import com.fennonor.data.jsonmodel.InvoiceListJson;
import com.fennonor.data.jsonmodel.LocationJSON;
import com.fennonor.data.jsonmodel.MessageList;
import com.fennonor.data.jsonmodel.MetaJSON;
import com.fennonor.data.jsonmodel.MyBusinessCardSingle;
import com.fennonor.data.jsonmodel.MyStoreJson;
import com.fennonor.data.jsonmodel.MyStoreJson.MyStoreJsonHoliday;
import com.fennonor.data.jsonmodel.MyStoreJson.MyStoreJsonOpenCloseTime;
import com.fennonor.data.jsonmodel.MyStoreJson.MyStoreJsonPaymentMethod;
import com.fennonor.data.jsonmodel.MyStoreJson.MyStoreJsonProduct;
import com.fennonor.data.jsonmodel.MyStoreJson.MyStoreJsonSellerUser;
import com.fennonor.data.jsonmodel.MyStoreJson.MyStoreJsonServiceArea;
import com.fennonor.data.jsonmodel.MyStoreJson.MyStoreStatistic;
import com.fennonor.data.jsonmodel.MyStoreListJson;
import com.fennonor.data.jsonmodel.NotificationListJson;
import com.fennonor.data.jsonmodel.OrderListJson;
import com.fennonor.data.jsonmodel.OrderSingleJson;
import com.fennonor.data.jsonmodel.PaymentMethodJson;
import com.fennonor.data.jsonmodel.ProductBrandJSON;
import com.fennonor.data.jsonmodel.ProductCategoryJSON;
import com.fennonor.data.jsonmodel.ProductUnitWeightJSON;
import com.fennonor.data.jsonmodel.RequestProductJson;
import com.fennonor.data.jsonmodel.SellerStoreJson;
import com.fennonor.data.jsonmodel.SkillJSON;
import com.fennonor.data.jsonmodel.StoreCategoryJSON;
import com.fennonor.data.jsonmodel.StoreFavoriteListJson;
import com.fennonor.data.jsonmodel.StoreInvoiceListJson;
import com.fennonor.data.jsonmodel.StoreJson;
import com.fennonor.data.jsonmodel.StoreJson.StoreJsonHoliday;
import com.fennonor.data.jsonmodel.StoreJson.StoreJsonOpenCloseTime;
import com.fennonor.data.jsonmodel.StoreJson.StoreJsonServiceArea;
import com.fennonor.data.jsonmodel.StoreListJSON;
import com.fennonor.data.jsonmodel.StoreOrderJson;
import com.fennonor.data.jsonmodel.StoreOrderListJson;
import com.fennonor.data.jsonmodel.UserJson;
import com.fennonor.data.model.OfficialHolidayJson;
import com.fennonor.data.model.OrderListDay;
import com.fennonor.data.model.StoreOrderListDay;
import com.fennonor.data.model.StoreRelated;
import com.fennonor.data.presentationmodel.ProductCategory;
import com.fennonor.data.presentationmodel.ProductCategory.Product;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stateless holder of static JSON helpers; it has no fields, and each method works only on its
 * argument and a mapper local to that call.
 */
public class JacksonJsonPresenter {
    
    /**
     * Serializes obj with a default-configured mapper and returns the text; on any Jackson
     * processing failure the stack trace is printed and "" is returned, so callers cannot tell a
     * failed write from an empty result.
     */
    public static String getStringJson(Object obj){
        ObjectMapper mapper = new ObjectMapper(); 
        // Starts as "" so the log line and the return have a defined value when writeValueAsString
        // throws before assigning.
        String jsonInString = "";
        try {
            jsonInString = mapper.writeValueAsString(obj);
        } catch (JsonGenerationException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        // Writes the full serialized text to the Android debug log under the tag "tag" on every
        // call, including the "" left by a failed serialization.
        Log.d("tag", " jsonInString = " + jsonInString);
        return jsonInString;
    }

    /**
     * Parses one AvailableStoreProductJson object; a malformed body or one that does not match the
     * class is caught, printed, and turned into a null return, so callers must null-check.
     */
    public static AvailableStoreProductJson getAvailableStoreProductJson(String jsonResponse) {
        ObjectMapper mapper = new ObjectMapper();
        AvailableStoreProductJson available = null;
        try {
            available = mapper.readValue(jsonResponse, AvailableStoreProductJson.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return available;

    }

    /**
     * Parses a top-level JSON array into AvailableStoreProductJson items, returning null on
     * failure.
     */
    public static List<AvailableStoreProductJson> getAvailableStoreProductList(String jsonResponse) {
        ObjectMapper mapper = new ObjectMapper();
        List<AvailableStoreProductJson> availablelist = null;
        try {
            // The collection type is built explicitly because List.class alone loses the element
            // type to erasure, and Jackson would then fill the list with generic maps; with it,
            // "[{...},{...}]" yields a two-element list of AvailableStoreProductJson and "[]"
            // yields an empty list.
            availablelist = mapper.readValue(jsonResponse, TypeFactory.defaultInstance().constructCollectionType(List.class, AvailableStoreProductJson.class));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return availablelist;
    }
    
    /**
     * Unlike the catching methods, this one lets IOException reach the caller, so a parse failure
     * can never be mistaken for a null or empty result.
     */
    public static List<BusinessCardCategory> getBusinessCardCategoryList(String jsonResponse) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        List<BusinessCardCategory> list = mapper.readValue(jsonResponse, TypeFactory.defaultInstance().constructCollectionType(List.class, BusinessCardCategory.class));
        return list;
    }
    
    /**
     * Same array-to-list contract as getBusinessCardCategoryList, with BusinessCardCategorySkills
     * elements; a top-level JSON object instead of an array fails under the default mapper
     * settings and propagates as IOException.
     */
    public static List<BusinessCardCategorySkills> getBusinessCardCategorySkillsList(String jsonResponse) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        List<BusinessCardCategorySkills> list = mapper.readValue(jsonResponse, TypeFactory.defaultInstance().constructCollectionType(List.class, BusinessCardCategorySkills.class));
        return list;
    }

    /**
     * Parses an array of BusinessCardList entries and propagates any IOException; the element type
     * itself is named BusinessCardList, so the result is a list of those entries.
     */
    public static List<BusinessCardList> getBusinessCardList(String jsonResponse) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        List<BusinessCardList> list = mapper.readValue(jsonResponse, TypeFactory.defaultInstance().constructCollectionType(List.class, BusinessCardList.class));
        return list;
    }

    /**
     * Parses a single BusinessCardSingle object; failures are printed and reported as null.
     */
    public static BusinessCardSingle getBusinessCardSingle(String jsonResponse) {
        ObjectMapper mapper = new ObjectMapper();
        BusinessCardSingle single = null;
        try {
            single = mapper.readValue(jsonResponse, BusinessCardSingle.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return single;

    }

    /**
     * Parses an array of CategoryLimitJson; the result is pre-set to an empty ArrayList, so on a
     * parse failure the caller gets an empty list rather than null.
     */
    public static List<CategoryLimitJson> getCategoryLimitJson(String jsonResponse) {
        ObjectMapper mapper = new ObjectMapper();
        List<CategoryLimitJson> locationJSONs = new ArrayList<CategoryLimitJson>();
        try {
            // A successful parse replaces the pre-made empty list; the JSON literal null parses to
            // null and also replaces it, so an empty list is only guaranteed on failure.
            locationJSONs = mapper.readValue(jsonResponse, TypeFactory.defaultInstance().constructCollectionType(List.class, CategoryLimitJson.class));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return locationJSONs;

    }
    
    /**
     * Same empty-list-on-failure contract as getCategoryLimitJson, with ContractDurationJson
     * elements.
     */
    public static List<ContractDurationJson> getContractDurationJson(String jsonResponse) {
        ObjectMapper mapper = new ObjectMapper();
        List<ContractDurationJson> locationJSONs = new ArrayList<ContractDurationJson>();
        try {
            locationJSONs = mapper.readValue(jsonResponse, TypeFactory.defaultInstance().constructCollectionType(List.class, ContractDurationJson.class));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return locationJSONs;
    }
    
    /**
     * Parses an array of StoreFavoriteListJson and propagates IOException on malformed input.
     */
    public static List<StoreFavoriteListJson> getFavoriteList(String jsonResponse) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        List<StoreFavoriteListJson> favoritelistJsons = mapper.readValue(jsonResponse, TypeFactory.defaultInstance().constructCollectionType(List.class, StoreFavoriteListJson.class));
        return favoritelistJsons;
    }
    
    /**
     * Parses an array of InvoiceListJson, throwing IOException on failure; getStoreInvoiceListJson
     * is the matching parser for StoreInvoiceListJson.
     */
    public static List<InvoiceListJson> getInvoiceListJson(String jsonResponse) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        List<InvoiceListJson> invoicelist = mapper.readValue(jsonResponse, TypeFactory.defaultInstance().constructCollectionType(List.class, InvoiceListJson.class));
        return invoicelist;
    }
    
    /**
     * Parses an array of LocationJSON; failures propagate as IOException.
     */
    public static List<LocationJSON> getLocationList(String jsonResponse) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        List<LocationJSON> locationJSONs = mapper.readValue(jsonResponse, TypeFactory.defaultInstance().constructCollectionType(List.class, LocationJSON.class));
        return locationJSONs;
    }
    
    /**
     * Parses an array of MessageList items; failures propagate as IOException.
     */
    public static List<MessageList> getMessageList(String jsonResponse) throws IOException{
        ObjectMapper mapper = new ObjectMapper();
        List<MessageList> messageLists = mapper.readValue(jsonResponse, TypeFactory.defaultInstance().constructCollectionType(List.class, MessageList.class));
        return messageLists;
    }
    
    /**
     * Parses an array of MetaJSON, returning an empty list when parsing fails.
     */
    public static List<MetaJSON> getMetaJSON(String jsonResponse) {
        ObjectMapper mapper = new ObjectMapper();
        List<MetaJSON> locationJSONs = new ArrayList<MetaJSON>();
        try {
            locationJSONs = mapper.readValue(jsonResponse, TypeFactory.defaultInstance().constructCollectionType(List.class, MetaJSON.class));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return locationJSONs;
    }

    /**
     * Parses one MyBusinessCardSingle object, returning null on failure; it mirrors
     * getBusinessCardSingle but targets a separate class.
     */
    public static MyBusinessCardSingle getMyBusinessCardSingle(String jsonResponse) {
        ObjectMapper mapper = new ObjectMapper();
        MyBusinessCardSingle single = null;
        try {
            single = mapper.readValue(jsonResponse, MyBusinessCardSingle.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return single;

    }
    
    /**
     * Parses one MyStoreJson object; on failure null is returned after the stack trace is printed.
     */
    public static MyStoreJson getMyStore(String jsonResponse) {
        ObjectMapper mapper = new ObjectMapper();
        MyStoreJson store = null;
        try {
            store = mapper.readValue(jsonResponse, MyStoreJson.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return store;

    }
    
    /**
     * Parses an array of the nested MyStoreJsonHoliday type, returning an empty list on failure.
     */
    public static List<MyStoreJsonHoliday> getMyStoreJsonHoliday(String jsonResponse) {
        ObjectMapper mapper = new ObjectMapper();
        List<MyStoreJsonHoliday> list = new ArrayList<MyStoreJsonHoliday>();
        try {
            list = mapper.readValue(jsonResponse, TypeFactory.defaultInstance().constructCollectionType(List.class, MyStoreJsonHoliday.class));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;

    }
    
    /**
     * Parses the nested MyStoreJsonOpenCloseTime array but, unlike the holiday and payment parsers
     * beside it, starts from null, so a failure yields null here rather than an empty list.
     */
    public static List<MyStoreJsonOpenCloseTime> getMyStoreJsonOpenCloseTime(String jsonResponse) {
        ObjectMapper mapper = new ObjectMapper();
        List<MyStoreJsonOpenCloseTime> opencloseTimes = null;
        try {
            opencloseTimes = mapper.readValue(jsonResponse, TypeFactory.defaultInstance().constructCollectionType(List.class, MyStoreJsonOpenCloseTime.class));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return opencloseTimes;

    }
    
    /**
     * Parses an array of the nested MyStoreJsonPaymentMethod type, returning an empty list on
     * failure.
     */
    public static List<MyStoreJsonPaymentMethod> getMyStoreJsonPaymentMethod(String jsonResponse) {
        ObjectMapper mapper = new ObjectMapper();
        List<MyStoreJsonPaymentMethod> list = new ArrayList<MyStoreJsonPaymentMethod>();
        try {
            list = mapper.readValue(jsonResponse, TypeFactory.defaultInstance().constructCollectionType(List.class, MyStoreJsonPaymentMethod.class));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;

    }
    
    /**
     * Parses an array of MyStoreListJson and propagates IOException.
     */
    public static List<MyStoreListJson> getMyStoreList(String jsonResponse) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        List<MyStoreListJson> storelist = mapper.readValue(jsonResponse, TypeFactory.defaultInstance().constructCollectionType(List.class, MyStoreListJson.class));
        return storelist;
    }

    /**
     * Parses an array of the nested MyStoreJsonProduct type; failure yields null.
     */
    public static List<MyStoreJsonProduct> getMyStoreProduct(String jsonResponse) {
        ObjectMapper mapper = new ObjectMapper();
        List<MyStoreJsonProduct> list = null;
        try {
            list = mapper.readValue(jsonResponse, TypeFactory.defaultInstance().constructCollectionType(List.class, MyStoreJsonProduct.class));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }
    
    /**
     * Parses an array of NotificationListJson; failures propagate as IOException.
     */
    public static List<NotificationListJson> getNotificationListJson(String jsonResponse) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        List<NotificationListJson> notifylist = mapper.readValue(jsonResponse, TypeFactory.defaultInstance().constructCollectionType(List.class, NotificationListJson.class));
        return notifylist;
    }

    /**
     * Parses an array of OfficialHolidayJson, a class from the model package rather than
     * jsonmodel; failures propagate.
     */
    public static List<OfficialHolidayJson> getOfficialHolidayJsonList(String jsonResponse) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        List<OfficialHolidayJson> officialHolidays = mapper.readValue(jsonResponse, TypeFactory.defaultInstance().constructCollectionType(List.class, OfficialHolidayJson.class));
        return officialHolidays;
    }
    
    /**
     * Parses an array of OrderListDay from the model package; failures propagate as IOException.
     */
    public static List<OrderListDay> getOrderListDayJson(String jsonResponse) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        List<OrderListDay> orderlistday = mapper.readValue(jsonResponse, TypeFactory.defaultInstance().constructCollectionType(List.class, OrderListDay.class));
        return orderlistday;
    }
    
    /**
     * Parses an array of OrderListJson; failures propagate as IOException.
     */
    public static List<OrderListJson> getOrderListJson(String jsonResponse) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        List<OrderListJson> orderlist = mapper.readValue(jsonResponse, TypeFactory.defaultInstance().constructCollectionType(List.class, OrderListJson.class));
        return orderlist;
    }
    
    /**
     * Parses a single OrderSingleJson object and throws on failure; the local is named orderlist,
     * but the result is one object, not a list.
     */
    public static OrderSingleJson getOrderSingleJson(String jsonResponse) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        OrderSingleJson orderlist = mapper.readValue(jsonResponse, OrderSingleJson.class);
        return orderlist;
    }
    
    /**
     * Parses an array of PaymentMethodJson with the empty-list-on-failure contract;
     * MyStoreJsonPaymentMethod has its own parser above.
     */
    public static List<PaymentMethodJson> getPaymentMethodJson(String jsonResponse) {
        ObjectMapper mapper = new ObjectMapper();
        List<PaymentMethodJson> payment = new ArrayList<PaymentMethodJson>();
        try {
            payment = mapper.readValue(jsonResponse, TypeFactory.defaultInstance().constructCollectionType(List.class, PaymentMethodJson.class));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return payment;
    }

    /**
     * Parses an array of ProductBrandJSON; failures propagate as IOException.
     */
    public static List<ProductBrandJSON> getProductBrandJsonList(String jsonResponse) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        List<ProductBrandJSON> brands = mapper.readValue(jsonResponse, TypeFactory.defaultInstance().constructCollectionType(List.class, ProductBrandJSON.class));
        return brands;
    }

    /**
     * Parses an array of ProductCategoryJSON and throws on failure, whereas getProductCategoryList
     * targets the presentation-model ProductCategory and returns null instead.
     */
    public static List<ProductCategoryJSON> getProductCategoryJsonList(String jsonResponse) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        List<ProductCategoryJSON> cat = mapper.readValue(jsonResponse, TypeFactory.defaultInstance().constructCollectionType(List.class, ProductCategoryJSON.class));
        return cat;
    }
    
    /**
     * Parses an array straight into the presentation-model ProductCategory type, returning null on
     * failure.
     */
    public static List<ProductCategory> getProductCategoryList(String jsonResponse) {
        ObjectMapper mapper = new ObjectMapper();
        List<ProductCategory> list = null;
        try {
            list = mapper.readValue(jsonResponse, TypeFactory.defaultInstance().constructCollectionType(List.class, ProductCategory.class));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }
    
    /**
     * Parses an array into the nested ProductCategory.Product type; failure yields null.
     */
    public static List<Product> getProductList(String jsonResponse) {
        ObjectMapper mapper = new ObjectMapper();
        List<Product> list = null;
        try {
            list = mapper.readValue(jsonResponse, TypeFactory.defaultInstance().constructCollectionType(List.class, Product.class));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Parses an array of ProductUnitWeightJSON; failures propagate as IOException.
     */
    public static List<ProductUnitWeightJSON> getProductUnitWeightJsonList(String jsonResponse) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        List<ProductUnitWeightJSON> unitandweights = mapper.readValue(jsonResponse, TypeFactory.defaultInstance().constructCollectionType(List.class, ProductUnitWeightJSON.class));
        return unitandweights;
    }
    
    /**
     * Parses an array of StoreRelated from the model package; failures propagate as IOException.
     */
    public static List<StoreRelated> getRelatedStoreList(String jsonResponse) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        List<StoreRelated> storerelatedlist = mapper.readValue(jsonResponse, TypeFactory.defaultInstance().constructCollectionType(List.class, StoreRelated.class));
        return storerelatedlist;
    }
    
    /**
     * Parses one RequestProductJson object from the response and throws IOException on failure.
     */
    public static RequestProductJson getRequestAddNewProduct(String jsonResponse) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        RequestProductJson reqaddprod = mapper.readValue(jsonResponse, RequestProductJson.class);
        return reqaddprod;
    }

    /**
     * Parses one SellerStoreJson object; failures are printed and returned as null.
     */
    public static SellerStoreJson getSellerStore(String jsonResponse) {
        ObjectMapper mapper = new ObjectMapper();
        SellerStoreJson store = null;
        try {
            store = mapper.readValue(jsonResponse, SellerStoreJson.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return store;

    }

    
    /**
     * Parses an array of the nested MyStoreJsonSellerUser type; failure yields null.
     */
    public static List<MyStoreJsonSellerUser> getSellerUser(String jsonResponse) {
        ObjectMapper mapper = new ObjectMapper();
        List<MyStoreJsonSellerUser> list = null;
        try {
            list = mapper.readValue(jsonResponse, TypeFactory.defaultInstance().constructCollectionType(List.class, MyStoreJsonSellerUser.class));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Parses service areas into the MyStoreJson nested type; getServiceAreaStore does the same for
     * the StoreJson nested type, and both return null on failure.
     */
    public static List<MyStoreJsonServiceArea> getServiceAreaMyStore(String jsonResponse) {
        ObjectMapper mapper = new ObjectMapper();
        List<MyStoreJsonServiceArea> list = null;
        try {
            list = mapper.readValue(jsonResponse, TypeFactory.defaultInstance().constructCollectionType(List.class, MyStoreJsonServiceArea.class));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Parses an array of StoreJson.StoreJsonServiceArea, returning null on failure.
     */
    public static List<StoreJsonServiceArea> getServiceAreaStore(String jsonResponse) {
        ObjectMapper mapper = new ObjectMapper();
        List<StoreJsonServiceArea> list = null;
        try {
            list = mapper.readValue(jsonResponse, TypeFactory.defaultInstance().constructCollectionType(List.class, StoreJsonServiceArea.class));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Parses an array of SkillJSON; failures propagate as IOException.
     */
    public static List<SkillJSON> getSkillList(String jsonResponse) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        List<SkillJSON> skills = mapper.readValue(jsonResponse, TypeFactory.defaultInstance().constructCollectionType(List.class, SkillJSON.class));
        return skills;
    }

    /**
     * Parses one StoreJson object, returning null on failure; getMyStore is the MyStoreJson
     * counterpart.
     */
    public static StoreJson getStore(String jsonResponse) {
        ObjectMapper mapper = new ObjectMapper();
        StoreJson store = null;
        try {
            store = mapper.readValue(jsonResponse, StoreJson.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return store;

    }
    
    /**
     * Parses an array of StoreCategoryJSON; failures propagate as IOException.
     */
    public static List<StoreCategoryJSON> getStoreCategoryList(String jsonResponse) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        List<StoreCategoryJSON> storecategoryJSONs = mapper.readValue(jsonResponse, TypeFactory.defaultInstance().constructCollectionType(List.class, StoreCategoryJSON.class));
        return storecategoryJSONs;
    }
    
    /**
     * Parses an array of the nested MyStoreJson.MyStoreJsonGalleryImage type; failure yields null.
     */
    public static List<MyStoreJson.MyStoreJsonGalleryImage> getStoreGalleryList(String jsonResponse) {
        ObjectMapper mapper = new ObjectMapper();
        List<MyStoreJson.MyStoreJsonGalleryImage> list = null;
        try {
            list = mapper.readValue(jsonResponse, TypeFactory.defaultInstance().constructCollectionType(List.class, MyStoreJson.MyStoreJsonGalleryImage.class));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Parses an array of StoreInvoiceListJson; failures propagate as IOException.
     */
    public static List<StoreInvoiceListJson> getStoreInvoiceListJson(String jsonResponse) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        List<StoreInvoiceListJson> invoicelist = mapper.readValue(jsonResponse, TypeFactory.defaultInstance().constructCollectionType(List.class, StoreInvoiceListJson.class));
        return invoicelist;
    }

    /**
     * Parses an array of StoreJson.StoreJsonHoliday with the empty-list-on-failure contract used
     * for MyStoreJsonHoliday.
     */
    public static List<StoreJsonHoliday> getStoreJsonHoliday(String jsonResponse) {
        ObjectMapper mapper = new ObjectMapper();
        List<StoreJsonHoliday> list = new ArrayList<StoreJsonHoliday>();
        try {
            list = mapper.readValue(jsonResponse, TypeFactory.defaultInstance().constructCollectionType(List.class, StoreJsonHoliday.class));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;

    }
    
    /**
     * Parses an array of StoreJsonOpenCloseTime and throws on failure, unlike
     * getMyStoreJsonOpenCloseTime, which returns null for the same kind of input error.
     */
    public static List<StoreJsonOpenCloseTime> getStoreJsonOpenCloseTime(String jsonResponse) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        List<StoreJsonOpenCloseTime> opencloseTimes = mapper.readValue(jsonResponse, TypeFactory.defaultInstance().constructCollectionType(List.class, StoreJsonOpenCloseTime.class));
        return opencloseTimes;

    }
    
    /**
     * Parses an array of StoreListJSON; failures propagate as IOException.
     */
    public static List<StoreListJSON> getStoreListJSON(String jsonResponse) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        List<StoreListJSON> slitJsons = mapper.readValue(jsonResponse, TypeFactory.defaultInstance().constructCollectionType(List.class, StoreListJSON.class));
        return slitJsons;
    }
    
    /**
     * Parses a single StoreOrderJson object and throws on failure; the result is one object
     * despite the local name orderlist.
     */
    public static StoreOrderJson getStoreOrderJson(String jsonResponse) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        StoreOrderJson orderlist = mapper.readValue(jsonResponse, StoreOrderJson.class);
        return orderlist;
    }

    /**
     * Parses an array of StoreOrderListDay from the model package; failures propagate as
     * IOException.
     */
    public static List<StoreOrderListDay> getStoreOrderListDayJson(String jsonResponse) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        List<StoreOrderListDay> orderlistday = mapper.readValue(jsonResponse, TypeFactory.defaultInstance().constructCollectionType(List.class, StoreOrderListDay.class));
        return orderlistday;
    }

    /**
     * Parses an array of StoreOrderListJson; failures propagate as IOException.
     */
    public static List<StoreOrderListJson> getStoreOrderListJson(String jsonResponse) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        List<StoreOrderListJson> orderlist = mapper.readValue(jsonResponse, TypeFactory.defaultInstance().constructCollectionType(List.class, StoreOrderListJson.class));
        return orderlist;
    }
    
    /**
     * Parses an array of the nested MyStoreJson.MyStoreStatistic type; failure yields null.
     */
    public static List<MyStoreStatistic> getStoreStaticList(String jsonResponse) {
        ObjectMapper mapper = new ObjectMapper();
        List<MyStoreStatistic> list = null;
        try {
            list = mapper.readValue(jsonResponse, TypeFactory.defaultInstance().constructCollectionType(List.class, MyStoreStatistic.class));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }
    
    /**
     * Parses one CheckOutInfoJson object from a response that must be a JSON object, throwing
     * IOException if it is malformed or is an array.
     */
    public static CheckOutInfoJson convertJsonObjToCheckoutInfo(String jsonResponse) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        CheckOutInfoJson checkOutInfoJson = mapper.readValue(jsonResponse, CheckOutInfoJson.class);
        return checkOutInfoJson;

    }

    
    /**
     * Parses a single UserJson object; parse and mapping failures propagate to the caller as
     * IOException.
     */
    public static UserJson getUser(String jsonResponse) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        UserJson userJson = mapper.readValue(jsonResponse, UserJson.class);
        return userJson;
    }
}
