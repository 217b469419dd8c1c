/*
 * Cart abandonment event with the same payload shape as the cart event, but named "cart_abandon".
 * A Builder gathers user id, categories, tags and products, and makeParamString appends t=evt and
 * the URL-encoded JSON from getData to TASModel's base query string. getData turns the product
 * list into parallel per-field arrays plus one array per custom-data key, every array indexed by
 * product position.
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

public class TASModelCartAbandon extends TASModel 
{
	private List<String> categories;
	private List<TASModelProduct> products;
	private List<String> tags;

	/**
	 * Keeps the builder's lists by reference rather than copying them.
	 */
	private TASModelCartAbandon(Builder builder)
	{
		super.setUserId(builder.userId);
		this.categories = builder.categories;
		this.products = builder.products;
		this.tags = builder.tags;
	}
	
	/**
	 * Returns JSON text; categories, tags and products are left out when null or empty, and a
	 * JSONException returns the keys put before it.
	 */
	private String getData()
	{

		JSONObject dataJson = new JSONObject();
		
		try
		{
			dataJson.put("name", "cart_abandon");
			if (categories != null && categories.size() > 0)
				dataJson.put("category", new JSONArray(categories));

			if (tags != null && tags.size() > 0)
				dataJson.put("tags", new JSONArray(tags));

			if (products != null && products.size() > 0) {

				String[] productNameArray = new String[products.size()];
				String[] productCodeArray = new String[products.size()];
				String[] productPriceArray = new String[products.size()];
				String[] productUrlArray = new String[products.size()];
				String[] productImgArray = new String[products.size()];

				// Maps each custom key to a column of values, one per product seen so far. For
				// products {gift:yes} then {note:x}: after the first product gift is [yes]; the
				// second adds note ["", x] through the padding and turns gift into [yes, ""]
				// through the catch-up loop.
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

								// Null or empty values become "".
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

							// Appends at index i: an existing column already has i entries, and a
							// new one has just been padded to i.
							valueList.add(value);
							customParameterMap.put(key, valueList);

						}

						// A known key this product lacks gets "", so its list keeps up with the
						// product arrays.
						for (List<String> list : customParameterMap.values())
							if (list.size() <= i)
								list.add("");

					} else {

						// With no custom data, each known column gets "" for this product.
						Set<String> keySets = customParameterMap.keySet();

						for (String key : keySets) {
							valueList = customParameterMap.get(key);
							valueList.add("");
							customParameterMap.put(key, valueList);
						}

					}
				}

				// Custom columns are written before the product arrays, so a custom key named like
				// a product field is replaced by that array.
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
			
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return dataJson.toString();
	}
	
	@Override
	public String makeParamString(Context context)
	{		
		StringBuilder builder = new StringBuilder();
		builder.append(super.makeParamString(context));
		builder.append(String.format("&t=%s", "evt"));
		builder.append(String.format("&data=%s", Uri.encode(getData())));
		return builder.toString();
	}

	/**
	 * All setters are optional and return the builder for chaining.
	 */
	public static class Builder
	{
		private String userId;
		private List<String> categories;
		private List<TASModelProduct> products;
		private List<String> tags;

		public Builder() {}

		public TASModelCartAbandon build()
		{
			return new TASModelCartAbandon(this);
		}
		
		public Builder setCategories(List<String> _categories)
		{
			this.categories = _categories;
			return this;
		}
		
		public Builder setProducts(List<TASModelProduct> _products)
		{
			this.products = _products;
			return this;
		}
		
		public Builder setTags(List<String> _tags)
		{
			this.tags = _tags;
			return this;
		}
		
		public Builder setUserId(String _userId)
		{
			this.userId = _userId;
			return this;
		}
	}
}
