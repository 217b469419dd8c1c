/*
 * Reports a session start: makeParamString appends the event type ssStart and a JSON payload
 * holding the session id and start time passed to the constructor.
 */
package com.valtarel.sdk.bean;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class TASModelSessionStart extends TASModel
{
  private String sessionId;
  private String startTime;
  
  public TASModelSessionStart(String sessionId, String startTime)
  {
    this.sessionId = sessionId;
    this.startTime = startTime;
  }
  
  /**
   * On a JSONException the error is printed and the object built so far is returned.
   */
  private String getData()
  {
    JSONObject jObject = new JSONObject();
    try
    {
      jObject.put("sessionId", sessionId);
      jObject.put("startTime", startTime);
    }
    catch (JSONException e)
    {
      
      e.printStackTrace();
    }
    return jObject.toString();
  }
  
  public String makeParamString(Context context)
  {
    StringBuilder sb = new StringBuilder();
    sb.append(super.makeParamString(context));
    sb.append(String.format("&t=%s", "ssStart"));
    sb.append(String.format("&data=%s", getData()));
    return sb.toString();
  }
}
