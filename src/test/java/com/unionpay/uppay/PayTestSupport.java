/*
 * Helpers that start PayActivity on the test payment engine and work its screens and dialogs as a
 * user would, by the text, hint or class of the views shown. Each start and click drains the main
 * looper. reset makes background tasks run on the calling thread, so a test can read the next
 * screen right after an action.
 */
package com.unionpay.uppay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.unionpay.uppay.engine.PayEngine;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Collections;

/** Starts PayActivity on the card-engine stand-in and works its screens and dialogs by their texts. */
public final class PayTestSupport {
    /**
     * Tests append fields to this order, such as &spId=SP, and rely on its orderId A1 and
     * transAmount 1050.
     */
    public static final String ORDER = "type=Purchase&submitTime=20240101120000&orderId=A1&transAmount=1050"
            + "&merchantId=M1&merchantName=Shop&terminalId=T1&orderContent=Bag&signature=S&sysProvide=P";

    /** The stand-in as it starts: no SD card, no limit, no upgrade, unpaid; tasks run at once. */
    public static void reset() {
        PayEngine.insertCards(Collections.emptyList());
        PayEngine.setPaid(false);
        PayEngine.setLimitedAmount(null);
        PayEngine.requireUpgrade(null);
        // Running each AsyncTask on the calling thread makes its result visible as soon as the
        // call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public static PayActivity start(String payData) {
        return start(new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("paydata", payData));
    }

    public static PayActivity start(Intent intent) {
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        // Runs the tasks now due on the paused main looper; delayed ones need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View screen(Activity activity) {
        // Child 0 of the content frame is the root of the screen the activity currently shows.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static String dialogMessage() {
        // With text and hint null and nth 0, this takes the first visible TextView in the dialog's
        // window, in depth-first order.
        return find(dialog().getWindow().getDecorView(), null, null, 0).getText().toString();
    }

    /**
     * Taps the shown text, as a finger does: its nearest clickable view gets the click; in the
     * latest dialog if one shows, else on screen.
     */
    public static void click(Activity activity, String text) {
        Dialog dialog = dialog();
        // A dialog takes the tap only while it is shown; a dismissed one can still be the latest,
        // so it is skipped.
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : screen(activity);
        View view = find(root, text, null, 0);
        // The text usually sits in a label inside a clickable row or button, so the climb stops at
        // the first clickable ancestor; the text must be shown and have one.
        while (!view.isClickable())
            view = (View) view.getParent();
        view.performClick();
        idle();
    }

    public static void type(Activity activity, String hint, String text) {
        ((EditText) find(screen(activity), null, hint, 0)).setText(text);
    }

    public static TextView find(Activity activity, String text) {
        return find(screen(activity), text, null, 0);
    }

    /** The first view of the class on screen. */
    public static <T extends View> T view(Activity activity, Class<T> type) {
        return find(screen(activity), type);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first, and unlike the text search it does not skip hidden views.
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    public static String text(Activity activity, String hint) {
        return find(screen(activity), null, hint, 0).getText().toString();
    }

    /** The TextView with the text or hint, or the nth shown TextView when both are null. */
    private static TextView find(View view, String text, String hint, int nth) {
        // A one-element array, so the countdown is shared by every level of the recursion; a plain
        // int would restart in each call.
        int[] left = {nth};
        return find(view, text, hint, left);
    }

    private static TextView find(View view, String text, String hint, int[] left) {
        // A view that is not VISIBLE hides its whole subtree, so the search returns before looking
        // at its children.
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // Text wins over hint, and only when both are null does the counter count down; e.g.
            // nth 1 skips the first visible TextView and matches the second.
            boolean match = text != null ? text.contentEquals(tv.getText())
                    : hint != null ? hint.contentEquals(String.valueOf(tv.getHint())) : left[0]-- == 0;
            if (match)
                return tv;
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text, hint, left);
                if (found != null)
                    return found;
            }
        return null;
    }
}
