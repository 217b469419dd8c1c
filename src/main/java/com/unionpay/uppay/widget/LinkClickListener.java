/*
 * On click, replaces the hosting activity's whole content with a new AgreementView.
 */
package com.unionpay.uppay.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.unionpay.uppay.view.AgreementView;

/**
 * The agreement link: shows the agreement page.
 */
final class LinkClickListener implements View.OnClickListener {
    final AgreementCheckView owner;
    final Context context;

    LinkClickListener(AgreementCheckView owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    /**
     * The context must be an Activity or the cast throws. The previous content view is replaced,
     * not stacked, so returning means setting it again.
     */
    @Override
    public final void onClick(View v) {
        ((Activity) context).setContentView(new AgreementView(context));
    }
}
