/*
 * Caches the payment screens by code in a SparseArray. getView builds a screen on its first
 * request, using the activity given at construction, and returns the same instance afterwards.
 * registerView lets a caller put its own view under a code, and getView then returns that view
 * instead of building one.
 */
package com.unionpay.uppay.util;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;

import com.unionpay.uppay.view.BankCardInputView;
import com.unionpay.uppay.view.CreditCardInfoView;
import com.unionpay.uppay.view.LoadingView;
import com.unionpay.uppay.view.PasswordView;
import com.unionpay.uppay.view.OrderView;
import com.unionpay.uppay.view.VerifyCodeView;

/**
 * The payment's screens by code, each made once and kept: 20001 password, 20002 loading, 20004
 * order and limit, 20007 credit card, 20008 card and phone input, 20010 verify code.
 */
public final class ViewFactory {
    private final Activity activity;
    private final SparseArray<View> views = new SparseArray<View>();

    public ViewFactory(Activity activity) {
        this.activity = activity;
    }

    /**
     * Replaces any view already kept under the code, including one that getView built.
     */
    public void registerView(int code, View view) {
        views.put(code, view);
    }

    public View getView(int code) {
        View view = views.get(code);
        if (view == null) {
            switch (code) {
                case 20001: view = new PasswordView(activity); break;
                case 20002: view = new LoadingView(activity); break;
                case 20004: view = new OrderView(activity); break;
                case 20007: view = new CreditCardInfoView(activity); break;
                case 20008: view = new BankCardInputView(activity, true); break;
                case 20010: view = new VerifyCodeView(activity); break;
                // An unknown code returns null and nothing is cached, so later calls for it return
                // null again unless registerView has put a view there.
                default: return null;
            }
            views.put(code, view);
        }
        return view;
    }

    /**
     * Returns the cached card input view of code 20008, so repeated calls share one instance,
     * which OrderView resets before showing.
     */
    public BankCardInputView createInputView(Activity activity) {
        return (BankCardInputView) getView(20008);
    }
}
