/*
 * Cart event for tracking: a Builder collects user id, categories, tags and products, and
 * makeParamString appends t=evt plus a URL-encoded JSON payload to the base parameters from
 * TASModel. getData lays the products out column by column, so the payload holds one array per
 * product field and one per custom-data key, with each index pointing at the same product. A null
 * or empty list leaves its keys out of the payload entirely.
 */
package com.valtarel.sdk.bean;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TASModelCart extends TASModel {
    private List<String> categories;
    private List<TASModelProduct> products;
    private List<String> tags;

    /**
     * Takes the builder's list references as they are, so changing a list after build() also
     * changes what a later makeParamString sends.
     */
    private TASModelCart(Builder builder) {
        super.setUserId(builder.userId);
        this.categories = builder.categories;
        this.products = builder.products;
        this.tags = builder.tags;
    }

    /**
     * Returns the payload as JSON text; a JSONException stops the build and returns whatever keys
     * were put before it.
     */
    private String getData() {

        JSONObject dataJson = new JSONObject();

        try {
            dataJson.put("name", "cart");
            if (categories != null && categories.size() > 0)
                dataJson.put("category", new JSONArray(categories));

            if (tags != null && tags.size() > 0)
                dataJson.put("tags", new JSONArray(tags));

            if (products != null && products.size() > 0) {

                // Parallel arrays with one slot per product; the product getters turn null or
                // empty fields into "", so no slot is null.
                String[] productNameArray = new String[products.size()];
                String[] productCodeArray = new String[products.size()];
                String[] productPriceArray = new String[products.size()];
                String[] productUrlArray = new String[products.size()];
                String[] productImgArray = new String[products.size()];

                // Maps each custom key to a column with one entry per product processed so far.
                // Example: products {color:red}, no custom data, {size:L} give color [red, "", ""]
                // and size ["", "", "L"]; color is padded at index 1 by the no-custom-data branch
                // and at index 2 by the catch-up loop, and size gets two "" when first seen.
                HashMap<String, List<String>> customParameterMap = new HashMap<>();

                for (int i = 0; i < products.size(); i++) {

                    productNameArray[i] = products.get(i).getProductName();
                    productCodeArray[i] = products.get(i).getProductCode();
                    productPriceArray[i] = products.get(i).getProductPrice();
                    productUrlArray[i] = products.get(i).getProductUrl();
                    productImgArray[i] = products.get(i).getProductImg();

                    List<String> valueList;

                    if (products.get(i).getCustomData() != null) {

                        Set<String> keySets = products.get(i).getCustomData().keySet();

                        for (String key : keySets) {

                            String value = "";

                            if (customParameterMap.containsKey(key)) {

                                valueList = customParameterMap.get(key);

                                // A null or empty custom value is sent as "".
                                if (!TextUtils.isEmpty(products.get(i).getCustomData().get(key)))
                                    value = products.get(i).getCustomData().get(key);


                            } else {

                                // pad the new key's list for the products before this one
                                valueList = new ArrayList<>();

                                for (int j = 0; j < i; j++)
                                    valueList.add("");

                                if (!TextUtils.isEmpty(products.get(i).getCustomData().get(key)))
                                    value = products.get(i).getCustomData().get(key);

                            }

                            // This appends only for keys the current product has; the known keys
                            // it lacks get their "" below.
                            valueList.add(value);
                            customParameterMap.put(key, valueList);

                        }

                        // A known key this product lacks gets "", so its list keeps up with the
                        // product arrays.
                        for (List<String> list : customParameterMap.values())
                            if (list.size() <= i)
                                list.add("");

                    } else {

                        // A product without custom data adds "" to every known column, keeping
                        // each column the same length as the product arrays.
                        Set<String> keySets = customParameterMap.keySet();

                        for (String key : keySets) {
                            valueList = customParameterMap.get(key);
                            valueList.add("");
                            customParameterMap.put(key, valueList);
                        }

                    }
                }

                // Custom columns go in before the product arrays, so a custom key spelled like one
                // of the five product field names is replaced by that product array, while one
                // spelled "name", "category" or "tags" replaces the earlier value.
                Set<String> keySets = customParameterMap.keySet();

                for (String key : keySets)
                    dataJson.put(key, new JSONArray(customParameterMap.get(key)));

                List<String> productNameList = Arrays.asList(productNameArray);
                dataJson.put("productName", new JSONArray(productNameList));

                List<String> productCodeList = Arrays.asList(productCodeArray);
                dataJson.put("productCode", new JSONArray(productCodeList));

                List<String> productPriceList = Arrays.asList(productPriceArray);
                dataJson.put("productPrice", new JSONArray(productPriceList));

                List<String> productUrlList = Arrays.asList(productUrlArray);
                dataJson.put("productUrl", new JSONArray(productUrlList));

                List<String> productImgList = Arrays.asList(productImgArray);
                dataJson.put("productImg", new JSONArray(productImgList));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dataJson.toString();
    }

    /**
     * Event type "evt"; data is JSON appended URL-encoded.
     */
    @Override
    public String makeParamString(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append(super.makeParamString(context));
        builder.append(String.format("&t=%s", "evt"));
        builder.append(String.format("&data=%s", Uri.encode(getData())));
        return builder.toString();
    }

    /**
     * Every setter is optional; a cart built without products sends only the name and any
     * categories and tags.
     */
    public static class Builder {
        private String userId;
        private List<String> categories;
        private List<TASModelProduct> products;
        private List<String> tags;

        public Builder() {
        }

        /**
         * Each call makes a new cart that shares the builder's current lists.
         */
        public TASModelCart build() {
            return new TASModelCart(this);
        }

        public Builder setCategories(List<String> _categories) {
            this.categories = _categories;
            return this;
        }

        public Builder setProducts(List<TASModelProduct> _products) {
            this.products = _products;
            return this;
        }

        public Builder setTags(List<String> _tags) {
            this.tags = _tags;
            return this;
        }

        public Builder setUserId(String _userId) {
            this.userId = _userId;
            return this;
        }
    }
}
