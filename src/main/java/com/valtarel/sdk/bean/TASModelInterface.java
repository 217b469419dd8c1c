/*
 * One method: render a model as a query string for a Context.
 */
package com.valtarel.sdk.bean;

import android.content.Context;

public interface TASModelInterface  {
    String makeParamString(Context context);
}
