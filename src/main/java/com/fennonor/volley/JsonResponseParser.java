/*
 * Converts server JSON into app models: a last-page number, and lists of product categories and
 * locations. Each list method walks the array and fills one model per object. A model is added
 * only if no JSONException or integer NumberFormatException occurred, so one bad entry is skipped
 * without failing the rest. Integer fields are set only when FormatUtil.isNumeric accepts their
 * optString text; otherwise that setter is never called.
 */
package com.fennonor.volley;

import com.fennonor.data.model.Location;
import com.fennonor.data.model.ProductCategory;

import app.util.FormatUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseParser {

    public int parseLastPage(JSONObject response) {
        // optString gives an empty string for a missing key. Missing, non-numeric, fractional or
        // overflowing values such as "3.5" or "9999999999" all leave 0.
        int lastPage = 0;
        if (FormatUtil.isNumeric(response.optString("last_page").toString()))
            try {
                lastPage = Integer.parseInt(response.optString("last_page").toString());
            } catch (NumberFormatException e) {
                lastPage = 0;
            }
        return lastPage;

    }

    public List<ProductCategory> parseProductCategories(JSONArray productCategories){
        List<ProductCategory> productCategoryList = new ArrayList<>();
        for (int i = 0; i < productCategories.length(); i++) {
            ProductCategory productCategory = new ProductCategory();
            try {
                // getJSONObject throws when the element is not an object, and the catch below then
                // skips that element.
                JSONObject object = productCategories.getJSONObject(i);
                if (FormatUtil.isNumeric(object.optString("id").toString()))
                    productCategory.setId(Integer.parseInt(object.optString("id").toString()));
                productCategory.setName(object.optString("name").toString());
                productCategory.setSlug(object.optString("slug").toString());
                if (FormatUtil.isNumeric(object.optString("parent_id").toString()))
                    productCategory.setParentId(Integer.parseInt(object.optString("parent_id").toString()));
                if (FormatUtil.isNumeric(object.optString("status").toString()))
                    productCategory.setStatus(Integer.parseInt(object.optString("status").toString()));
                if (FormatUtil.isNumeric(object.optString("priority").toString()))
                    productCategory.setPriority(Integer.parseInt(object.optString("priority").toString()));
                if (FormatUtil.isNumeric(object.optString("level").toString()))
                    productCategory.setLevel(Integer.parseInt(object.optString("level").toString()));

            } catch (JSONException | NumberFormatException e) {
                // If parseInt rejects a value that passed the numeric check, the whole category is
                // dropped rather than kept partly filled.
                e.printStackTrace();
                continue;
            }
            productCategoryList.add(productCategory);
        }

        return productCategoryList;
    }

    public List<Location> parseLocations(JSONArray locations){
        List<Location> locationList = new ArrayList<>();
        for (int i = 0; i < locations.length(); i++) {
            Location location = new Location();
            try {
                JSONObject object = locations.getJSONObject(i);
                if (FormatUtil.isNumeric(object.optString("id").toString()))
                    location.setId(Integer.parseInt(object.optString("id").toString()));
                location.setName(object.optString("name").toString());
                location.setSlug(object.optString("slug").toString());
                if (FormatUtil.isNumeric(object.optString("parent_id").toString()))
                    location.setParentId(Integer.parseInt(object.optString("parent_id").toString()));
                if (FormatUtil.isNumeric(object.optString("level").toString()))
                    location.setLevel(Integer.parseInt(object.optString("level").toString()));
                if (FormatUtil.isNumeric(object.optString("priority").toString()))
                    location.setPriority(Integer.parseInt(object.optString("priority").toString()));
                if (FormatUtil.isNumeric(object.optString("longitude").toString())) {
                    try {
                        // Unlike the integer fields, a failed coordinate parse does not drop the
                        // location; the coordinate is set to 0.0 instead. Parsing goes through
                        // float, which holds about seven significant digits, so very precise
                        // coordinates lose digits before the value is stored.
                        location.setLongitude(Float.parseFloat(object.optString("longitude").toString()));
                    }catch (NumberFormatException e){
                        location.setLongitude(0.0);
                    }
                }
                if (FormatUtil.isNumeric(object.optString("latitude").toString())) {
                    try {
                        location.setLatitude(Float.parseFloat(object.optString("latitude").toString()));
                    }catch (NumberFormatException e){
                        location.setLatitude(0.0);
                    }
                }
                if (FormatUtil.isNumeric(object.optString("radius").toString())){
                    try{
                        // The radius is parsed as a float and truncated toward zero, so "12.9"
                        // becomes 12.
                        location.setRadius((int) Float.parseFloat(object.optString("radius").toString()));
                    }catch (NumberFormatException e){
                        location.setRadius(0);
                    }
                }
                if (FormatUtil.isNumeric(object.optString("status").toString()))
                    location.setStatus(Integer.parseInt(object.optString("status").toString()));
                if (FormatUtil.isNumeric(object.optString("is_new").toString()))
                    location.setIsNew(Integer.parseInt(object.optString("is_new").toString()));

            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
                continue;
            }
            // Only locations that passed every integer parse reach the list, so it keeps the input
            // order minus the skipped entries.
            locationList.add(location);
        }
        return locationList;
    }
}
