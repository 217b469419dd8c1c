/*
 * Builds the query string for a purchase event: a Builder collects the user id, categories, tags,
 * products and amount, build(purchaseAmount) creates the model, and makeParamString appends the
 * event type and a URL-encoded JSON payload to the base parameters from TASModel. getData
 * assembles that payload, turning the product list into parallel arrays keyed by field and each
 * custom data key into an array aligned by product index.
 */
package com.valtarel.sdk.bean;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TASModelPurchase extends TASModel
{
  private List<String> categories;
  private List<TASModelProduct> products;
  private List<String> tags;
  private String purchaseAmount;
	
  /**
   * The builder's lists are assigned by reference, so changes made to them before makeParamString
   * runs show up in the payload.
   */
  private TASModelPurchase(Builder builder)
  {
		setUserId(builder.userId);
		categories = builder.categories;
		products = builder.products;
		tags = builder.tags;
		purchaseAmount = builder.purchaseAmount;
  }
  
  private String getData()
  {
	  JSONObject jObject = new JSONObject();
		
    try
    {		
    	jObject.put("name", "purchase");
		// A null or empty amount is sent as "0".
		jObject.put("value", !TextUtils.isEmpty(purchaseAmount)?purchaseAmount:"0");
    	
        // Categories and tags are left out entirely when null or empty rather than sent as empty
        // arrays.
        if (categories != null && categories.size() > 0) 
        {
        	jObject.put("category", new JSONArray(categories));	      
        }	
        
        if (tags != null && tags.size() > 0) 
        {
        	jObject.put("tags", new JSONArray(tags));	      
        }	
        
        if (products != null && products.size() > 0) 
        {
        	// One slot per product in list order, so index i in every output array belongs to the
        	// same product.
        	String[] productName = new String[products.size()];
            String[] productCode = new String[products.size()];
            String[] productPrice = new String[products.size()];
            String[] productUrl = new String[products.size()];
            String[] productImg = new String[products.size()];
            
            // one list per custom data key, holding one entry per product
            HashMap<String, List<String>> listMap = new HashMap<String, List<String>>();
    		for (int i=0; i<products.size(); i++) 
    		{
    			List<String> tmpList = null;
    			productName[i] = products.get(i).getProductName();		
    			productCode[i] = products.get(i).getProductCode();	
    			productPrice[i] = products.get(i).getProductPrice();	
    			productUrl[i] = products.get(i).getProductUrl();	
    			productImg[i] = products.get(i).getProductImg();	
    			if (products.get(i).getCustomData() != null)
    			{
        			for (String key : products.get(i).getCustomData().keySet()) 
        			{
        				if (listMap.containsKey(key))
        				{    					
        					tmpList = (List<String>)listMap.get(key);
        					// Null or empty custom values become "", so each product still adds
        					// exactly one entry to this key's list.
        					tmpList.add(!TextUtils.isEmpty(products.get(i).getCustomData().get(key))?products.get(i).getCustomData().get(key):"");
        				}
        				else
        				{
        					// A key first seen at product i gets i leading blanks so its values
        					// line up with earlier products. Example: custom data {color:red},
        					// none, {size:L} ends as color ["red","",""] and size ["","","L"].
        					tmpList = new ArrayList<String>();
        					for (int j=0; j<i; j++)
        					{
        						tmpList.add("");
        					}
        					tmpList.add(!TextUtils.isEmpty(products.get(i).getCustomData().get(key))?products.get(i).getCustomData().get(key):"");
        				}
        				
        				listMap.put(key, tmpList);
        			}    			  				
        			// A known key this product lacks gets "", so its list keeps one entry per
        			// product so far.
        			for (List<String> list : listMap.values())
        			{
        				if (list.size() <= i)
        				{
        					list.add("");
        				}
        			}
    			}
    			else
    			{
        			// A product with no custom data map adds a blank to every key collected so
        			// far.
        			for (String key : listMap.keySet()) 
        			{
    					tmpList = (List<String>)listMap.get(key);
    					tmpList.add("");
    					
    					listMap.put(key, tmpList);
        			} 
    			}
    		}
    		
    		// Each custom key becomes a top-level payload key holding its aligned array, beside
    		// name, value and the product arrays.
    		for (String key : listMap.keySet()) 
    		{
    			jObject.put(key, new JSONArray(listMap.get(key)));
    		}
    		
    		List<String> productNames = Arrays.asList(productName);
    		jObject.put("productName", new JSONArray(productNames));	
    		List<String> productCodes = Arrays.asList(productCode);
    		jObject.put("productCode", new JSONArray(productCodes));
    		List<String> productPrices = Arrays.asList(productPrice);
    		jObject.put("productPrice", new JSONArray(productPrices));
    		List<String> productUrls = Arrays.asList(productUrl);
    		jObject.put("productUrl", new JSONArray(productUrls));
    		List<String> productImgs = Arrays.asList(productImg);
    		jObject.put("productImg", new JSONArray(productImgs));       	      
        }        
		}
		catch (JSONException e)
    {
      
      // A JSONException is only printed; the object built up to that point is still returned.
      e.printStackTrace();
    }
    return jObject.toString();
  }
  
  /**
   * Appends the event type and JSON payload after the base parameters; the payload goes in
   * URL-encoded.
   */
  public String makeParamString(Context context)
  {
    StringBuilder sb = new StringBuilder();
    sb.append(super.makeParamString(context));
    sb.append(String.format("&t=%s", "evt"));
    sb.append(String.format("&data=%s", Uri.encode(getData())));
    return sb.toString();
  }
  
  public static class Builder
  {
    private String userId;
    private List<String> categories;
    private List<TASModelProduct> products;
    private List<String> tags;
	private String purchaseAmount;
	
	public Builder setUserId(String userId)
	{
		this.userId = userId;
		return this;
	}
    
    public Builder setCategories(List<String> categories)
    {
      this.categories = categories;
      return this;
    }
    
    public Builder setProducts(List<TASModelProduct> products)
    {
      this.products = products;
      return this;
    }
    
    public Builder setTags(List<String> tags)
    {
      this.tags = tags;
      return this;
    }
    
	private void setPurchaseAmount(String purchaseAmount) { this.purchaseAmount = purchaseAmount; }
	
	/**
	 * The amount can only be given here, because the builder's setPurchaseAmount is private.
	 */
	public TASModelPurchase build(String purchaseAmount)
	{
		setPurchaseAmount(purchaseAmount);

		return new TASModelPurchase(this);
	}
  }
}
