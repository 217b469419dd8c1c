/*
 * Marks a session end by appending the event type ssEnd to the base parameters from TASModel, with
 * no data payload.
 */
package com.valtarel.sdk.bean;

import android.content.Context;

public class TASModelSessionEnd extends TASModel
{
  public String makeParamString(Context context)
  {
    StringBuilder sb = new StringBuilder();
    sb.append(super.makeParamString(context));
    sb.append(String.format("&t=%s", "ssEnd"));
    return sb.toString();
  }
}
