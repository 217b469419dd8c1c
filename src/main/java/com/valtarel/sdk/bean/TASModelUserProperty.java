/*
 * Builds the query string for a user property update: the Builder records profile fields, opt-in
 * flags and custom data, build(userId) creates the model, and makeParamString appends the event
 * type prop plus, when SdkSettings holds a short channel key, a URL-encoded data payload.
 * getCustomData gathers the profile into one JSON object, and getData passes the user id and that
 * object's text through Encryptor.encrypt with the short channel key before wrapping them.
 */
package com.valtarel.sdk.bean;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.valtarel.sdk.common.security.Encryptor;
import com.valtarel.sdk.common.util.SdkSettings;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TASModelUserProperty extends TASModel
{
  private String name;
  private String email;
  private String phone;
  private boolean emailFlag;
  private boolean smsFlag;
  private boolean pushFlag;
  private boolean alimTalkFlag;
  private boolean webPushFlag;
  private Map<String, String> customData;
  /**
   * Each marker turns true once its flag's setter runs; only marked flags are sent, so a flag
   * never set is left out rather than reported as false.
   */
  private boolean emailFlagSet;
  private boolean smsFlagSet;
  private boolean pushFlagSet;
  private boolean alimTalkFlagSet;
  private boolean webPushFlagSet;
  
  /**
   * Sets only the user id; every other field keeps its default, so getCustomData returns an empty
   * object.
   */
  public TASModelUserProperty(String userId)
  {
	super.setUserId(userId);
  }
  
  private TASModelUserProperty(Builder builder)
  {
    setUserId(builder.userId);
    name = builder.name;
    email = builder.email;
    phone = builder.phone;
    emailFlag = builder.emailFlag;
    smsFlag = builder.smsFlag;
    pushFlag = builder.pushFlag;
    alimTalkFlag = builder.alimTalkFlag;
    webPushFlag = builder.webPushFlag;
    customData = builder.customData;
    emailFlagSet = builder.emailFlagSet;
    smsFlagSet = builder.smsFlagSet;
    pushFlagSet = builder.pushFlagSet;
    alimTalkFlagSet = builder.alimTalkFlagSet;
    webPushFlagSet = builder.webPushFlagSet;
  }
  
  /**
   * Builds the unencrypted profile object; null or empty name, email and phone are skipped, and
   * set flags are written as "Y" or "N".
   */
  private JSONObject getCustomData()
  {
    JSONObject joCustom = new JSONObject();
    try
    {
      if (!TextUtils.isEmpty(name)) 
      {
    	  joCustom.put("name", name);
      }
      if (!TextUtils.isEmpty(email)) 
      {
    	  joCustom.put("email", email);
      }
      if (!TextUtils.isEmpty(phone)) 
      {
    	  joCustom.put("phone", phone);
      }
      if (emailFlagSet) 
      {
        joCustom.put("emailFlag", emailFlag ? "Y" : "N");
      }	
      if (smsFlagSet) 
      {
        joCustom.put("smsFlag", smsFlag ? "Y" : "N");
      }	
      if (pushFlagSet) 
      {
        joCustom.put("pushFlag", pushFlag ? "Y" : "N");
      }	
      if (alimTalkFlagSet) 
      {
        // The wire keys alimtalkFlag and webpushFlag are spelled in this case, unlike the field
        // names.
        joCustom.put("alimtalkFlag", alimTalkFlag ? "Y" : "N");
      }	
      if (webPushFlagSet) 
      {
        joCustom.put("webpushFlag", webPushFlag ? "Y" : "N");
      }	
        
      // Custom entries are written after the fixed keys, so a custom key such as "email" replaces
      // the fixed value; entries with null values are skipped.
      if (customData != null && customData.size() > 0)
      {
        for (String key : customData.keySet()) {
          if (customData.get(key) != null) {
        	  joCustom.put(key, customData.get(key));
          }
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    
    return joCustom;
  }
  
  /**
   * Puts the encrypted user id under value and the encrypted custom JSON text under custom, with
   * name "prop" and a fixed enc marker.
   */
  private String getData(String shortChannelKey)
  {
    JSONObject jObject = new JSONObject();
    String value = Encryptor.encrypt(getUserId(), shortChannelKey);
    String custom = Encryptor.encrypt(getCustomData().toString(), shortChannelKey);
    try
    {
      jObject.put("name", "prop");
      jObject.put("value", value);
      jObject.put("custom", custom);
      jObject.put("enc", "seed");
    }
    catch (JSONException e)
    {
      
      e.printStackTrace();
    }
    return jObject.toString();
  }
  
  public String makeParamString(Context context)
  {
    String param = super.makeParamString(context);
    
    StringBuilder sb = new StringBuilder();
    sb.append(param);
    sb.append(String.format("&t=%s", "prop"));
    
    String shortChannelKey = SdkSettings.getShortChannelKey(context);
    
    // With no short channel key stored, the data parameter is left out and the request carries
    // only the base parameters and t=prop.
    if (!TextUtils.isEmpty(shortChannelKey)) {
      sb.append(String.format("&data=%s", Uri.encode(getData(shortChannelKey))));
    }
    return sb.toString();
  }
  
  public static class Builder
  {
    private String userId;
    private String name;
    private String email;    
    private String phone;
    private boolean emailFlag;
    private boolean smsFlag;
    private boolean pushFlag;
    private boolean alimTalkFlag;
    private boolean webPushFlag;
    private Map<String, String> customData;
    private boolean emailFlagSet;
    private boolean smsFlagSet;
    private boolean pushFlagSet;
    private boolean alimTalkFlagSet;
    private boolean webPushFlagSet;
    
    public Builder setName(String name)
    {
      this.name = name;
      return this;
    }    
    
    public Builder setEmail(String email)
    {
      this.email = email;
      return this;
    }
    
    public Builder setPhone(String phone)
    {
      this.phone = phone;
      return this;
    }
    
    /**
     * Each flag setter also marks its flag as set, which is what makes getCustomData send it.
     */
    public Builder setEmailFlag(boolean emailFlag)
    {
      this.emailFlag = emailFlag;
      this.emailFlagSet = true;
      return this;
    }
    
    public Builder setSmsFlag(boolean smsFlag)
    {
      this.smsFlag = smsFlag;
      this.smsFlagSet = true;
      return this;
    }
    
    public Builder setPushFlag(boolean pushFlag)
    {
      this.pushFlag = pushFlag;
      this.pushFlagSet = true;
      return this;
    }

    public Builder setAlimTalkFlag(boolean alimTalkFlag)
    {
      this.alimTalkFlag = alimTalkFlag;
      this.alimTalkFlagSet = true;
      return this;
    } 
    
    public Builder setWebPushFlag(boolean webPushFlag)
    {
      this.webPushFlag = webPushFlag;
      this.webPushFlagSet = true;
      return this;
    } 
    
    public Builder setCustomData(Map<String, String> customData)
    {
      this.customData = customData;
      return this;
    }
    
    /**
     * Private, so the user id reaches the model only through build(userId).
     */
    private void setUserId(String userId)
    {
    	this.userId = userId;
    }
    
    public TASModelUserProperty build(String userId)
    {
    	setUserId(userId);

    	return new TASModelUserProperty(this);
    }
  }
}
