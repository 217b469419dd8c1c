/*
 * One product line for the cart events: a Builder fills name, code, price, URL, image and an
 * optional custom-data map, and build(productName) creates the product. The string getters turn
 * null or empty fields into "", so TASModelCart and TASModelCartAbandon can put them straight into
 * their JSON arrays.
 */
package com.valtarel.sdk.bean;

import android.text.TextUtils;

import java.util.Map;

public class TASModelProduct {
    private String productName;
    private String productCode;
    private String productPrice;
    private String productUrl;
    private String productImg;
    private Map<String, String> customData;


    private TASModelProduct(Builder builder) {
        this.productName = builder.productName;
        this.productCode = builder.productCode;
        this.productPrice = builder.productPrice;
        this.productUrl = builder.productUrl;
        this.productImg = builder.productImg;
        this.customData = builder.customData;
    }


    /**
     * Returned as given and may be null; the cart models treat null as no custom data and give
     * this product "" in every custom column.
     */
    public Map<String, String> getCustomData() {
        return customData;
    }

    /**
     * Null or empty gives "", never null.
     */
    public String getProductCode() {
        if (!TextUtils.isEmpty(productCode)) {
            return productCode;
        }
        return "";
    }

    public String getProductImg() {
        if (!TextUtils.isEmpty(productImg)) {
            return productImg;
        }
        return "";
    }

    public String getProductName() {
        if (!TextUtils.isEmpty(productName)) {
            return productName;
        }
        return "";
    }

    public String getProductPrice() {
        if (!TextUtils.isEmpty(productPrice)) {
            return productPrice;
        }
        return "";
    }

    public String getProductUrl() {
        if (!TextUtils.isEmpty(productUrl)) {
            return productUrl;
        }
        return "";
    }

    public static class Builder {
        private String productName;
        private String productCode;
        private String productPrice;
        private String productUrl;
        private String productImg;
        private Map<String, String> customData;

        /**
         * Private so the name is set only through build().
         */
        private void setProductName(String _productName) {
            this.productName = _productName;
        }

        /**
         * The name is the one field passed to build; the other setters are optional, and a builder
         * reused after build keeps its earlier values for the next product.
         */
        public TASModelProduct build(String _productName) {
            setProductName(_productName);
            return new TASModelProduct(this);
        }

        /**
         * The map is kept by reference, and its keys become custom columns in the cart payload.
         */
        public Builder setCustomData(Map<String, String> _customData) {
            this.customData = _customData;
            return this;
        }

        public Builder setProductCode(String _productCode) {
            this.productCode = _productCode;
            return this;
        }


        public Builder setProductImg(String _productImg) {
            this.productImg = _productImg;
            return this;
        }

        public Builder setProductPrice(String _productPrice) {
            this.productPrice = _productPrice;
            return this;
        }

        public Builder setProductUrl(String _productUrl) {
            this.productUrl = _productUrl;
            return this;
        }
    }
}
