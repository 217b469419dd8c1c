/*
 * Turns a page's JavaScript alert, confirm and prompt calls into native modal dialogs, and answers
 * its file-upload requests with a system chooser limited to images. The host activity, cast to
 * ECBaseActivity in the constructor, supplies button labels, receives push results from
 * intercepted alerts and launches the chooser. Upload callbacks wait in the public fields until a
 * value is delivered for the matching request code.
 */
package com.lorbelix.ec.krcommon.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.lorbelix.ec.krcommon.ECUtil;
import com.lorbelix.ec.krcommon.utils.OLog;

import java.lang.ref.WeakReference;

public class ECWebChromeClient extends WebChromeClient{
    /**
     * Request codes for startActivityForResult: 112 marks a chooser opened by onShowFileChooser,
     * and 111 marks one opened by an openFileChooser overload.
     */
    public final int FILECHOOSER_NORMAL_REQ_CODE = 111;
    public final int FILECHOOSER_LOLLIPOP_REQ_CODE = 112;

    /**
     * Pending upload callbacks: openFileChooser fills the single-Uri one and onShowFileChooser
     * fills the array one.
     */
    public ValueCallback<Uri> filePathCallbackNormal;
    public ValueCallback<Uri[]> filePathCallbackLollipop;

	private Context context;

	protected WeakReference<Activity> activityRef;

	protected ECBaseActivity act;

    protected WebView webView;

    public final String mTitle ;

	public ECWebChromeClient(Context context, WebView webView) {
	    // The context must be an Activity, otherwise this cast throws before the object exists.
	    activityRef = new WeakReference<Activity>((Activity) context);
        this.webView = webView;
        this.context = context;
        mTitle = ECUtil.isKr(context) ? "예시상점" : "示例商店";

        // If the activity is not an ECBaseActivity, the ClassCastException is only printed and act
        // stays null.
        try {
            act = (ECBaseActivity)activityRef.get();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        Log.d("ECWebChromeClient" , "onJsAlert()"+message);

        // Alerts starting with pushpia show no dialog. act.onPushInit gets true only for exactly
        // pushpia.PushOk, so pushpia.PushError gives false.
        if(message.startsWith("pushpia")){
            Log.d("ECWebChromeClient" , "onJsAlert(pushpia) "+message);

            act.onPushInit("pushpia.PushOk".equals(message));

            // Confirming releases the page's blocked alert call, and returning true tells the
            // WebView the alert was handled here.
            result.confirm();
            return true;
        }

		// The dialog cannot be cancelled, so the positive button is the only way to confirm it and
		// unblock the page.
		new AlertDialog.Builder(view.getContext())
                .setTitle(mTitle)
			.setMessage(message)
            .setPositiveButton(act.getLocaleString("POSITIVE"), new AlertDialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			})
			.setCancelable(false)
			.create()
			.show();
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        Log.d("ECWebChromeClient" , "onJsAlert()"+message);

		new AlertDialog.Builder(view.getContext())
                .setTitle(mTitle)
			.setMessage(message)
            .setPositiveButton(act.getLocaleString("POSITIVE"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			})
            .setNegativeButton(act.getLocaleString("NEGATIVE"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.cancel();
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					result.cancel();
				}
			})
			.setOnKeyListener(new DialogInterface.OnKeyListener() {
				// Consuming every key keeps the back key from dismissing the dialog; any other
				// cancellation still reaches result.cancel through the cancel listener.
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// 모든 키 이벤트를 소비한다
					return true;
				}
			})
			.create()
			.show();
		return true;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
		builder.setTitle(mTitle)
			.setMessage(message);

		// The single-line field starts with the page's default value, and its text is what confirm
		// hands back to the page's prompt call.
		final EditText input = new EditText(view.getContext());
		input.setSingleLine();
		input.setText(defaultValue);

		// The neutral button acts as the negative choice and cancels the prompt, which the page
		// sees as a null result.
		builder.setView(input)
		.setPositiveButton(act.getLocaleString("POSITIVE"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				result.confirm(input.getText().toString());
			}
		})
			.setNeutralButton(act.getLocaleString("NEGATIVE"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.cancel();
				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					result.cancel();
				}
			}).setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					return true;
				}
			})
			.create()
			.show();

		return true;
    }

    @Override
    public void onCloseWindow(WebView view) {
        super.onCloseWindow(view);
        OLog.d("ecwebview onCloseWindow");
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams){
        // 이전 콜백이 남아 있으면 취소한다
        if(filePathCallbackLollipop != null){
            // Answering an earlier pending callback with null ends that request before the new one
            // replaces it, so at most one chooser result is outstanding.
            filePathCallbackLollipop.onReceiveValue(null);
            filePathCallbackLollipop = null;
        }
        filePathCallbackLollipop = filePathCallback;

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        // Only images are offered, whatever accept types the page's FileChooserParams ask for.
        i.setType("image/*");
        act.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_LOLLIPOP_REQ_CODE);
        return true;
    }


    public void openFileChooser(ValueCallback<Uri> uploadMsg) {

        // Unlike onShowFileChooser, these overloads replace any pending single-Uri callback
        // without first answering it with null.
        filePathCallbackNormal = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        act.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_NORMAL_REQ_CODE);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        filePathCallbackNormal = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        act.startActivityForResult( Intent.createChooser( intent, "File Chooser" ), FILECHOOSER_NORMAL_REQ_CODE );

    }


    /**
     * acceptType and capture are ignored, and only the chooser title differs from the other
     * overloads.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        filePathCallbackNormal = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        act.startActivityForResult( Intent.createChooser( i, "File Browser" ), FILECHOOSER_NORMAL_REQ_CODE );

    }
}
