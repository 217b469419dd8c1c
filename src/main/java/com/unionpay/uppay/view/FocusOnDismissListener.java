/*
 * Returns focus and the keyboard to the field that failed validation once the Next warning dialog
 * is dismissed. It does nothing when no field was given, as for the unchecked agreement case.
 */
package com.unionpay.uppay.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.widget.EditText;

final class FocusOnDismissListener implements OnDismissListener {
    final EditText edt;
    final NextStepClickListener parent;
    
    FocusOnDismissListener(
            NextStepClickListener parent, EditText edt) {
        this.parent = parent;
        this.edt = edt;
    }
    
    public final void onDismiss(DialogInterface arg0) {
        if (null != this.edt)
            this.parent.owner.focusAndShowKeyboard(this.edt);
    }
    
}
