/*
 * Shows a push message as a timed popup over the screen, either inflated from an XML layout and
 * filled in, or built in code from a saved theme map. onCreate loads the theme into popupUtil,
 * sizes the popup from the shorter screen side, registers a change receiver and calls showPopup,
 * and onNewIntent clears rootLayout and calls showPopup again. Message types "H" and "L" are rich
 * content shown in a WebView, and any other type is text shown in a TextView. A one-second timer
 * closes the activity when the showing time runs out, and touches on the WebView restart that
 * countdown. The builders share the layoutParams, webView, textView and pushMsg fields, so pushMsg
 * must be set before the bottom bar or WebView is built.
 */
package com.valtarel.sdk.push;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.bean.PushMsg;
import com.valtarel.sdk.common.util.APMSPopupUtil;
import com.valtarel.sdk.common.util.APMSUtil;
import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.common.util.StringUtil;
import com.valtarel.sdk.common.util.DeviceUtil;
import com.valtarel.sdk.common.util.AssetConfig;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The unqualified TEXTVIEW, WEBVIEW and PROGRESSBAR view-type constants used below come in through
 * IAPMSConsts.
 */
@Deprecated
public class PushPopupActivity extends Activity implements IAPMSConsts {
	/**
	 * Assigned this instance in onCreate.
	 */
	private static Activity currentActivity;
	/**
	 * Obtained in onCreate and used only on the XML popup path to inflate the text or rich layout.
	 */
	private LayoutInflater inflater = null;
	/**
	 * Set to this in onCreate; showPopup also falls back to this when it is still null.
	 */
	private Context context = null;
	/**
	 * Bottom button labels indexed by button position, filled by loadBottomButtonConfig; it needs
	 * at least as many entries as the button count, or createBottomLayout indexes past its end.
	 */
	private String[] buttonTexts = null;
	
	/**
	 * Created in onCreate and holds the current popup view; onNewIntent empties it before the next
	 * popup is added.
	 */
	private RelativeLayout rootLayout = null;
	/**
	 * Scratch parameters that each builder reassigns before use, so its value after calling
	 * another builder has already been replaced.
	 */
	private LinearLayout.LayoutParams layoutParams = null;
	/**
	 * Set by createRichPopup or fillXmlRichPopup and stays null until a rich popup is built;
	 * setupWebView, the receiver, onResume and onDestroy all act on it.
	 */
	private WebView webView = null;
	/**
	 * Set by the text builders; the receiver writes later "T" messages into whatever view this
	 * holds.
	 */
	private TextView textView = null;
	/**
	 * The message on screen; its msgType decides rich or text handling throughout, and the
	 * receiver overwrites it.
	 */
	private PushMsg pushMsg = null;
	
	/**
	 * Created once in onCreate; showPopup schedules the countdown task on it.
	 */
	private Timer timer = null;
	/**
	 * Background resource ids indexed by bottom button position, read only when the theme has
	 * "bottom_btn_res_id".
	 */
	private int[] buttonImageResIds = null;
	
	/* 하단 텍스트버튼 설정값*/
	private int textBtnCount = 0; //텍스트 버튼 수
	
	/* 하단 이미지버튼 설정값*/
	private int richBtnCount = 0; //이미지 버튼 수
	
	/* 팝업 별 공통 설정값*/
	private int popupWidth = 0; //팝업가로크기
	/**
	 * In milliseconds, since the timer subtracts 1000 each 1000 ms tick; stays 0 when the asset
	 * property is empty.
	 */
	private int showingTime = 0; //팝업노출시간
	/**
	 * Counted down by the timer task and reset to showingTime by WebView touches.
	 */
	private int remainingTime = 0; //팝업 남은시간
	
	/* xml팝업 구성요소값*/
	private APMSPopupUtil popupUtil = null;
	
	/**
	 * Builds a vertical column of optional top bar, WebView, horizontal progress bar and bottom
	 * buttons; the background color key wins over the resource key when both exist.
	 */
	private View createRichPopup(String content) {
		CLog.i("getRichPopup");

		layoutParams = new LinearLayout.LayoutParams(	
				  0, 	  
				  LinearLayout.LayoutParams.WRAP_CONTENT);  
		layoutParams.weight = 1;
		
		LinearLayout richPopup = new LinearLayout(PushPopupActivity.this.context);
		richPopup.setOrientation(LinearLayout.VERTICAL);
		richPopup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		try{
			if(popupUtil.mResData.containsKey("content_background_color")){
				// Color.parseColor throws on an unparsable string; the catch logs it and leaves
				// the default background.
				richPopup.setBackgroundColor(Color.parseColor(popupUtil.getContentBackColor()));
			}else if(popupUtil.mResData.containsKey("content_background_res_id")){
				richPopup.setBackgroundResource(popupUtil.getContentBackImgResource());
			}
		}catch(Exception e){
			CLog.e(e.getMessage());
		}

		layoutParams = new LinearLayout.LayoutParams(	
				  LinearLayout.LayoutParams.MATCH_PARENT, 	  
				  LinearLayout.LayoutParams.WRAP_CONTENT);  
		// The WebView and progress bar share this one params object, each with weight 1, so any
		// spare height in the column is split equally between them.
		layoutParams.weight = 1;
		
		PushPopupActivity.this.webView = new WebView(PushPopupActivity.this.context);
		PushPopupActivity.this.webView.setLayoutParams(layoutParams);
		
		final ProgressBar progressBar = new ProgressBar(PushPopupActivity.this.context, null, android.R.attr.progressBarStyleHorizontal);
		// Placeholder value until the WebChromeClient reports real progress.
		progressBar.setProgress(50);
		progressBar.setLayoutParams(layoutParams);
		
		// Must follow the webView assignment above because setupWebView configures the field, not
		// a parameter.
		setupWebView(progressBar,content);
		
		if(popupUtil.getTopLayoutFlag()){
			richPopup.addView(createTopLayout());
		}
		
		richPopup.addView(PushPopupActivity.this.webView);
		richPopup.addView(progressBar);
		richPopup.addView(createBottomLayout());
		return richPopup;
	}
	
	/**
	 * Builds a vertical column of optional top bar, a margin-padded TextView holding the message,
	 * and the bottom buttons.
	 */
	private View createTextPopup(String msg) {
		CLog.i("getTextPopup");

		LinearLayout textPopup = new LinearLayout(PushPopupActivity.this.context);
		
		layoutParams = new LinearLayout.LayoutParams(	
				  0, 	  
				  LinearLayout.LayoutParams.WRAP_CONTENT);  
		layoutParams.weight = 1;
		
		textPopup.setOrientation(LinearLayout.VERTICAL);
		textPopup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		try{
			if(popupUtil.mResData.containsKey("content_background_color")){
				textPopup.setBackgroundColor(Color.parseColor(popupUtil.getContentBackColor()));
			}else if(popupUtil.mResData.containsKey("content_background_res_id")){
				textPopup.setBackgroundResource(popupUtil.getContentBackImgResource());
			}
		}catch(Exception e){
			CLog.e(e.getMessage());
		}
		
		layoutParams = new LinearLayout.LayoutParams(	
				  LinearLayout.LayoutParams.MATCH_PARENT, 	  
				  LinearLayout.LayoutParams.WRAP_CONTENT);  
		layoutParams.setMargins(15, 15, 15, 15);
		textView = new TextView(PushPopupActivity.this.context);
		textView.setLayoutParams(layoutParams);
		try{
			textView.setTextColor(Color.parseColor(popupUtil.getContentTextColor()));
			// setTextSize(float) takes scaled pixels; a failure here is only logged.
			textView.setTextSize(popupUtil.getContentTextSize());
		}catch(Exception e){
			CLog.e(e.getMessage());
		}
		if(StringUtil.isHtml(msg)){ //description이 tag 를 포함한 경우
			// Only above API 24 is the flag overload used; API 24 and lower use the
			// single-argument form.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
				textView.setText(Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY));
				
			} else {
				textView.setText(Html.fromHtml(msg));
			}
		} else {
			textView.setText(msg);
		}

		if(popupUtil.getTopLayoutFlag()){
			textPopup.addView(createTopLayout());
		}
		
		textPopup.addView(textView);
		textPopup.addView(createBottomLayout());
		return textPopup;
	}

	/**
	 * Flattens simple markup into a tag-name-to-text map, so a later tag with the same name
	 * overwrites an earlier one; any parse exception, such as markup that is not well formed,
	 * returns null and callers fall back to the raw content.
	 */
	private HashMap parseHtml(String msg) {
		String strTag = null;
		String strSAppend = null;
		int attributeCount;
		HashMap tagValues = null;
		StringBuffer sBuffer = new StringBuffer();
		
		CLog.d("parserHtml data : " + msg);
		
		tagValues = new HashMap();
		try {
			XmlPullParser xmlParser = XmlPullParserFactory.newInstance().newPullParser();
			InputStream inputStream = new ByteArrayInputStream(msg.getBytes());
			// A null encoding lets the parser detect it from the bytes.
			xmlParser.setInput(inputStream, null);
			int eventType = xmlParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if(eventType != XmlPullParser.START_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						// Clearing on each start tag makes the buffer hold the text since the
						// innermost tag that opened last; delete clamps an end past the length, so
						// this empties it.
						sBuffer.delete(0, sBuffer.capacity());
						break;
					case XmlPullParser.TEXT:
						strSAppend = xmlParser.getText();
						
						sBuffer.append(strSAppend);
						CLog.d("sBuffer : " + sBuffer.toString() + " / strSAppend : " + strSAppend);
						break;
					case XmlPullParser.END_TAG:						
						strTag = xmlParser.getName();

						if (strTag == null || strTag.length() <= 0) {
							break;
						}
						attributeCount = xmlParser.getAttributeCount();
						if(attributeCount > 0) { //attribute가 있는 경우 (img, a tag)
							for (int i=0; i<attributeCount; i++) {
								String attributeName = xmlParser.getAttributeName(i);
								
								if (attributeName.equals("src")) {
									tagValues.put(strTag, xmlParser.getAttributeValue(i));
								}
								if (attributeName.equals("href")) {
									tagValues.put(strTag, xmlParser.getAttributeValue(i));
								}
							}
						} else { //attribute가 없는 경우 (href 값 없는 a tag, div, p, li 등)
							String strSBuffer = sBuffer.toString();
							
							CLog.d("endTag : " + strTag + " / strSBuffer : " + strSBuffer);
							// For "<div><p>Hi</p></div>" the p end tag stores p="Hi", and since
							// end tags do not clear the buffer the div end tag stores div="Hi"
							// too.
							tagValues.put(strTag, strSBuffer);
						}
						break;
					}
				}
				eventType = xmlParser.next();
			}
		} catch (Exception e1) {
			CLog.e(e1.getMessage());
			return null;
		}

		return tagValues;
	}
	/**
	 * Builds a padded top bar whose title is text or an image by getTopTitleType; any other type
	 * returns the empty bar, which callers still add.
	 */
	private View createTopLayout() {
		
		LinearLayout topPopup = new LinearLayout(PushPopupActivity.this.context);
		
		layoutParams = new LinearLayout.LayoutParams(	
				  LinearLayout.LayoutParams.MATCH_PARENT, 	  
				  LinearLayout.LayoutParams.WRAP_CONTENT);  
		layoutParams.gravity = Gravity.CENTER;
		
		topPopup.setOrientation(LinearLayout.VERTICAL);
		topPopup.setLayoutParams(layoutParams);
		topPopup.setPadding(15, 15, 15, 15);
		
		try{
			if(popupUtil.mResData.containsKey("top_background_color")){
				topPopup.setBackgroundColor(Color.parseColor(popupUtil.getTopBackColor()));
			}else if(popupUtil.mResData.containsKey("top_background_res_id")){
				topPopup.setBackgroundResource(popupUtil.getTopBackImgResource());
			}
		}catch(Exception e){
			CLog.e(e.getMessage());
		}
		
		layoutParams = new LinearLayout.LayoutParams(	
				  LinearLayout.LayoutParams.MATCH_PARENT, 	  
				  LinearLayout.LayoutParams.WRAP_CONTENT);  
		layoutParams.gravity = Gravity.CENTER;
		
		View topView = null;
		
		if("text".equals(popupUtil.getTopTitleType())){
			topView = new TextView(PushPopupActivity.this.context);
			topView.setLayoutParams(layoutParams);
			((TextView)topView).setGravity(Gravity.CENTER);
			
			try{
				((TextView)topView).setTextColor(Color.parseColor(popupUtil.getTopTitleTextColor()));
				((TextView)topView).setTextSize(popupUtil.getTopTitleTextSize());
				((TextView)topView).setText(popupUtil.getTopTitleName());	
			}catch(Exception e){
				CLog.e(e.getMessage());
			}
		}else if("image".equals(popupUtil.getTopTitleType())){
			topView = new ImageView(PushPopupActivity.this.context);
			topView.setLayoutParams(layoutParams);
			((ImageView)topView).setScaleType(ImageView.ScaleType.FIT_CENTER);

			try{
				((ImageView)topView).setImageResource(popupUtil.getTopTitleImgResource());	
			}catch(Exception e){
				CLog.e(e.getMessage());
			}
		}else{
			return topPopup;
		}

		topPopup.addView(topView);
		
		return topPopup;
	}
	/*
	 * private utilities
	 */
	private String stripTargetDensity(String strHtml) {
		// Removes only the exact text with its leading comma and space, so "width=device-width,
		// target-densitydpi=device-dpi" becomes "width=device-width" while other spacings stay.
		if (strHtml.indexOf("target-densitydpi") != -1) {
			return strHtml.replace(", target-densitydpi=device-dpi", "");
		}
		return strHtml;
	}

	/**
	 * Label drawn over an image-backed bottom button, full width and centered.
	 */
	private View createBottomTextView(String buttonText){
		
		TextView bottomText = new TextView(PushPopupActivity.this.context);
		
		bottomText.setLayoutParams(	
				new ViewGroup.LayoutParams(	ViewGroup.LayoutParams.MATCH_PARENT, 	  
									ViewGroup.LayoutParams.WRAP_CONTENT)
		);
		
		bottomText.setText(buttonText);
		
		try{
			bottomText.setTextColor(Color.parseColor(popupUtil.getBottomBtnTextColor()));	
		}catch(Exception e){
			CLog.e(e.getMessage());
		}
		
		bottomText.setGravity(Gravity.CENTER);
		bottomText.setPadding(10,10,10,10);
		bottomText.setTextSize(popupUtil.getBottomBtnTextSize());
		
		return bottomText;
	}
	
	/**
	 * Copies button counts, images and labels from the theme into fields; it must run before
	 * createBottomLayout, and showPopup calls it only on the code-built path.
	 */
	private void loadBottomButtonConfig(){
		//버튼수
		textBtnCount = popupUtil.getBottomTextBtnCount();
		richBtnCount = popupUtil.getBottomRichBtnCount();
		
		//버튼 이미지 resource
		buttonImageResIds = popupUtil.getBottomBtnImageResource();
		
		//버튼 텍스트
		buttonTexts = popupUtil.getBottomBtnTextName();
	}
	
	/**
	 * Builds a centered horizontal row of buttons; a count of zero gives an empty row that is
	 * still added.
	 */
	private View createBottomLayout(){
		LinearLayout bottomPopup = new LinearLayout(PushPopupActivity.this.context);
		
		layoutParams = new LinearLayout.LayoutParams(	
				  LinearLayout.LayoutParams.MATCH_PARENT, 	  
				  LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		
		bottomPopup.setLayoutParams(layoutParams);
		bottomPopup.setOrientation(LinearLayout.HORIZONTAL);
		bottomPopup.setGravity(Gravity.CENTER);
		
		try{
			if(popupUtil.mResData.containsKey("bottom_Background_color")){
				bottomPopup.setBackgroundColor(Color.parseColor(popupUtil.getBottomBackColor()));
			}else if(popupUtil.mResData.containsKey("bottom_Background_res_id")){
				bottomPopup.setBackgroundResource(popupUtil.getBottomBackImgResource());
			}
		}catch(Exception e){
			CLog.e(e.getMessage());
		}
		
		int buttonCount = 0;
		// "H" and "L" take the rich count, every other type the text count, matching the split in
		// showPopup.
		if (	!"H".equals(pushMsg.msgType) && !"L".equals(pushMsg.msgType) ) { //text인 경우
			buttonCount = textBtnCount; 
		}else{ //rich인 경우
			buttonCount = richBtnCount; 
		}
		
		LinearLayout[] btns = new LinearLayout[buttonCount];

        // 버튼 생성
        if(buttonCount!=0){
        	for (int i = 0; i < buttonCount; i++) {
        		btns[i] = (LinearLayout) createBottomButton(buttonTexts[i], i, buttonCount);
        		bottomPopup.addView(btns[i]);
        	}
        }

        return bottomPopup;
	}

	//xml 팝업에서 text팝업에 내용입히기
	private void fillXmlTextPopup(View popupView, String description){
		// Finds the view tagged "ContentTextView", sets the message, then wires each configured
		// button so button i calls text listener i.
		CLog.i("getXMLTextPopup");
		
		textView = (TextView)popupUtil.getSerachView(popupView, TEXTVIEW, "ContentTextView");

		if(StringUtil.isHtml(description)){ //description이 tag 를 포함한 경우
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
				textView.setText(Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY));
			} else {
				textView.setText(Html.fromHtml(description));
			}
		} else {
			textView.setText(description);
		}
		
		// Parallel arrays: entry i of each gives the view type and tag of the same button.
		String typeArr[] = popupUtil.getXMLTextButtonType();
		String idArr[] = popupUtil.getXMLTextButtonTagName();
		
		for(int i = 0; i< typeArr.length; i++){
			// A final copy lets each listener keep its own iteration's index.
			final int buttonIndex = i;
			View buttonView  = popupUtil.getSerachView(popupView, popupUtil.getViewType(typeArr[i]), idArr[i]);
			buttonView.setOnClickListener(

					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popupUtil.getTextBottomBtnClickListener(buttonIndex).onClick();
						}
					}
			
			);
		}
	}
	
	/**
	 * Wraps one bottom button in a LinearLayout and always returns that wrapper; id picks the
	 * image, and the click listener.
	 */
	private View createBottomButton(String text, final int id, int buttonCount) {
		
		LinearLayout linear = new LinearLayout(PushPopupActivity.this.context);
		
		// Two buttons get width 0 and equal weight 50, so they split the row in halves; any other
		// count gives each a fixed popupWidth/2, 432 px for an 864 px popup.
		if(buttonCount == 2){ 
			layoutParams = new LinearLayout.LayoutParams(	
					  0, 	  
					  LinearLayout.LayoutParams.WRAP_CONTENT);  
	  
			layoutParams.weight = 50;
		}else{ 
			layoutParams = new LinearLayout.LayoutParams(	
					  popupWidth/2, 	  
					  LinearLayout.LayoutParams.WRAP_CONTENT);  
		}
		layoutParams.setMargins(15, 15, 15, 15);
		linear.setLayoutParams(layoutParams);
		View buttonView = linear;

		// With an image theme the wrapper itself is the clickable view; otherwise a Button inside
		// it takes the click.
		if (popupUtil.mResData.containsKey("bottom_btn_res_id")) {
			((LinearLayout)buttonView).setBackgroundResource(buttonImageResIds[id]);
			
			if(popupUtil.getBottomTextViewFlag()){
				((LinearLayout)buttonView).addView(createBottomTextView(text));
			}
			
		} else {
			buttonView = new Button(PushPopupActivity.this.context);
			((Button)buttonView).setText(text);
			linear.addView(buttonView, 
					       new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		
		//버튼 클릭이벤트
		if (	!"H".equals(pushMsg.msgType) && !"L".equals(pushMsg.msgType) ) { //text인 경우
			// Text messages route the click to the text listener at this button's index.
			buttonView.setOnClickListener(
					
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popupUtil.getTextBottomBtnClickListener(id).onClick();
						}
					}
			
			);
		}else{ //rich인 경우
			// Rich messages route to the rich listener at the same index.
			buttonView.setOnClickListener(
					
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popupUtil.getRichBottomBtnClickListener(id).onClick();
						}
					}
			
			);
		}
		return linear;
	}
	
	//xml 팝업에서 rich팝업에 내용입히기
	private void fillXmlRichPopup(View popupView, String description){
		// Looks up the progress bar and WebView by tag, assigning the webView field before
		// setupWebView because that method works on the field; buttons are wired like
		// fillXmlTextPopup but to rich listeners.
		CLog.i("getXMLRichPopup");
		
		ProgressBar progressBar = (ProgressBar)popupUtil.getSerachView(popupView, PROGRESSBAR, "ContentProgressBar");
		
		PushPopupActivity.this.webView = (WebView)popupUtil.getSerachView(popupView, WEBVIEW, "ContentWebView");
		
		setupWebView(progressBar,description);
		
		String typeArr[] = popupUtil.getXMLRichButtonType();
		String idArr[] = popupUtil.getXMLRichButtonTagName();
		for(int i = 0; i< typeArr.length; i++){
			final int buttonIndex = i;
			View buttonView  = popupUtil.getSerachView(popupView, popupUtil.getViewType(typeArr[i]), idArr[i]);
			buttonView.setOnClickListener(

					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popupUtil.getRichBottomBtnClickListener(buttonIndex).onClick();
						}
					}
			
			);
		}
	}

	/**
	 * Builds and shows the popup for one intent, then starts the close countdown.
	 */
	public void showPopup(Intent orignalIntent) {
		
		View popupView = null;
		
		if (context == null)
			context = this;
		
		// Set before any builder runs, since they branch on msgType.
		pushMsg = new PushMsg(orignalIntent.getExtras());
		CLog.i("" + pushMsg);
		
		popupUtil.setMsgId(pushMsg.msgId);
		
		// When no flag is saved, the XML layouts are used.
		boolean xmlType = true;
		
		//온노티 xml 설정 유무 확인
		if(		popupUtil.getXmlAndDefaultFlag() != null	){ 
			xmlType = popupUtil.getXmlAndDefaultFlag();
		}
		// xml 타입 팝업 인 경우
		try{
			if(xmlType){
				if ( !"H".equals(pushMsg.msgType) && !"L".equals(pushMsg.msgType) ) {
					popupView = inflater.inflate(popupUtil.getLayoutXMLTextResId(), null);
					
					fillXmlTextPopup(popupView, pushMsg.notiMsg);

				}else{
					popupView = inflater.inflate(popupUtil.getLayoutXMLRichResId(), null);
					
					fillXmlRichPopup(popupView, pushMsg.message);
				}
			}else{ //기본타입 팝업인 경우
				
				// Loads button config before the builders below read it.
				loadBottomButtonConfig();
				
				//팝업 전체 틀 그리고~
				LinearLayout sdkPopup = new LinearLayout(PushPopupActivity.this.context);
								
				layoutParams = new LinearLayout.LayoutParams(	
						popupWidth, 	  
								  LinearLayout.LayoutParams.WRAP_CONTENT);	
				layoutParams.gravity = Gravity.CENTER;
				
				sdkPopup.setLayoutParams(layoutParams);
				sdkPopup.setOrientation(LinearLayout.VERTICAL);

				if (popupUtil.mResData.containsKey("popup_background_color")) {
					sdkPopup.setBackgroundColor(Color.parseColor(popupUtil.getPopUpBackColor()));
				}else if (popupUtil.mResData.containsKey("popup_background_res_id")) {
					sdkPopup.setBackgroundResource(popupUtil.getPopupBackImgResource());
				}
				
				popupView = sdkPopup;
				
				if ( "H".equals(pushMsg.msgType) || "L".equals(pushMsg.msgType) ) { //rich인 경우
					sdkPopup.addView(createRichPopup(pushMsg.message));

				}
				else if ( !"H".equals(pushMsg.msgType) && !"L".equals(pushMsg.msgType) ) { //text인 경우
					sdkPopup.addView(createTextPopup(pushMsg.notiMsg));
				}
			}
			
			rootLayout.addView(popupView);
		} catch(NullPointerException e){
			// A null pointer from a missing tagged view or setting is logged; the popup may stay
			// empty, but the countdown below still starts and closes the activity.
			CLog.e(e.getMessage());
		}
		
		// With showingTime 3000 the ticks at 0, 1 and 2 s bring it to 0, the 3 s tick takes it to
		// -1000, and the 4 s tick finishes; with 0 the activity finishes after about one second.
		this.remainingTime = this.showingTime;
	    this.timer.schedule(new TimerTask(){
	        @Override
	        public void run() {
	        	if(remainingTime > -1){
	        		remainingTime -= 1000;
	        	}else{
	        		timer.cancel();
	        		// Runs on the timer's own thread; cancelling first stops further ticks.
	        		finish();
	        	}
	        }
	    }, 0, 1000);
	}

	/**
	 * Swaps new message content into the views already on screen instead of rebuilding the popup.
	 */
	BroadcastReceiver popupChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			pushMsg = new PushMsg(intent.getExtras());
			// The Handler binds to the thread running onReceive, the main thread for a receiver
			// registered without a scheduler.
			new Handler().post(new Runnable(){
				@Override
				public void run(){
					CLog.e("Push Popup Receiver!!!");
					// Types other than "T", "H" and "L" change nothing.
					if(!"T".equals(pushMsg.msgType)){
						if("H".equals(pushMsg.msgType) || "L".equals(pushMsg.msgType)){
							// Blanks the page first so the old content does not stay visible while
							// the new one loads.
							webView.loadData("", "Text/html", "UTF8");
							// "L" with an http address loads as a URL; other rich content loads
							// inline without the link script that setupWebView appends.
							if ("L".equals(pushMsg.msgType) && pushMsg.message.startsWith("http")) {
								webView.loadUrl(pushMsg.message);
							} else {
								webView.loadDataWithBaseURL(null, pushMsg.message, "text/html", "utf-8", null);
							}
						}
					}else{  		// msg type == "T"
						if(StringUtil.isHtml(pushMsg.notiMsg)) {
							if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
								textView.setText(Html.fromHtml(pushMsg.notiMsg, Html.FROM_HTML_MODE_LEGACY));
							}else {
								textView.setText(Html.fromHtml(pushMsg.notiMsg));
							}
						}else {
							textView.setText(pushMsg.notiMsg);
						}


					}
				}
			});
		}
	};
	
	/**
	 * Configures the current webView, attaches load and progress clients, queues the content load
	 * and installs a touch handler that extends the countdown.
	 */
	@SuppressLint({ "NewApi" })
	@SuppressWarnings("deprecation")
	private void setupWebView(final ProgressBar progressBar, final String content) {
		//setting
		webView.clearCache(true);
		// Clearing history and form data keeps nothing from a prior page in a reused view.
		webView.clearHistory();
		webView.clearFormData();

		try {
			webView.setBackgroundColor(android.R.style.Theme_Translucent);
		} catch (Exception e) {
			CLog.e(e.getMessage());
		}
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		
		WebSettings moplusWebSettings = webView.getSettings();
		// The link script appended for inline HTML runs and reports link clicks through window.pms.
		moplusWebSettings.setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new APMSWebViewBridge(getApplicationContext()), "pms");
		moplusWebSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		moplusWebSettings.setSupportMultipleWindows(true);
		moplusWebSettings.setUseWideViewPort(true);
		moplusWebSettings.setLoadWithOverviewMode(true);
		// Together with clearCache above, each load is fetched fresh instead of from cache.
		moplusWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		moplusWebSettings.setGeolocationEnabled(true);
		moplusWebSettings.setDomStorageEnabled(true);
		moplusWebSettings.setUseWideViewPort(true);
        moplusWebSettings.setPluginState(WebSettings.PluginState.ON);
		moplusWebSettings.setDefaultTextEncodingName("utf-8");
		moplusWebSettings.setLoadsImagesAutomatically(true);
        moplusWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Safe Browsing settings exist only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            moplusWebSettings.setSafeBrowsingEnabled(true);
        }
		moplusWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		
		//click listener
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				CLog.e("webViewClient:url=" + url);
				// "pms:" URLs are consumed without loading; others load in this WebView until a
				// touch replaces this client.
				if (url.startsWith("pms:")) {
					return true;
				}
				return false;
			}

		});
		
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				progressBar.setProgress(progress);
				// At 100 the bar is removed from layout, so the WebView can take its space.
				if (progress >= 100) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});
		
		// Activity.runOnUiThread runs at once when already on the UI thread, as from onCreate, and
		// posts otherwise.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String finalHtml = null;
				String decodedLink = null;
				if ("L".equals(pushMsg.msgType) && content.startsWith("http")) {
					webView.loadUrl(content);
				} else {
					if ("H".equals(pushMsg.msgType)) {
						// Link priority is dlink, then img, then a, then the raw content, so
						// "<dlink>x</dlink>" loads "x".
						HashMap mapHtml = parseHtml(content);

                        String link = content;

                        if (mapHtml != null && mapHtml.get("dlink") != null) {
                            link = (String) mapHtml.get("dlink");
                        }else if (mapHtml != null && mapHtml.get("img") != null) {
                            link = (String) mapHtml.get("img");
                        }else if (mapHtml != null && mapHtml.get("a") != null) {
                            link = (String) mapHtml.get("a");
                        }
                        // Decodes entities left in the markup, so "a?x=1&amp;y=2" becomes
                        // "a?x=1&y=2".
                        decodedLink = Html.fromHtml(link).toString();
					}
					// decodedLink is set only on the "H" path, so this branch is taken exactly
					// for non-"H" content. That content is loaded as inline HTML, with the link
					// script appended, against a fixed base URL. "H" content instead loads the
					// link taken from its markup.
					if (decodedLink == null && StringUtil.isEmpty(decodedLink))
					{
						String strLinkScript = APMSUtil.getReplaceLinkScript();
						finalHtml = content + strLinkScript;
						finalHtml = stripTargetDensity(finalHtml);
						webView.loadDataWithBaseURL("tms://pms.vendor.example/", finalHtml, "text/html", "utf-8", null);
					}else {

						webView.loadUrl(decodedLink);
					}
				}
			}
		});

		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {

				// Any touch restarts the countdown by raising remainingTime back to the full
				// showing time.
				if(remainingTime < showingTime){ 
					remainingTime = showingTime;
				}
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_MOVE:
						break;
					default:
						WebView wv = (WebView) view;
						// Every action but a move swaps in a client that stores the URL in
						// popupUtil, fires the rich link listener and returns true, so later link
						// taps are reported instead of loaded.
						wv.setWebViewClient(new WebViewClient() {
							@Override
							public boolean shouldOverrideUrlLoading(WebView view, String url) {
								CLog.e("webViewClient:url=" + url);
								popupUtil.setWebLinkUrl(url);
								popupUtil.getRichLinkTouchListener().onTouch();
								return true;
							}
						});
						break;
				}
				// Returning false leaves scrolling and clicks to the WebView itself.
				return false;
			}
		});
	}

	/**
	 * Sets up window, theme, size, root container, timer and receiver, then builds the first popup
	 * from the launch intent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, which happens at the end of this
		// method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Lets the popup appear over the lock screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		context = this;
		
		popupUtil = new APMSPopupUtil();
		popupUtil.setParmSetting(context);
		
		//import theme
		popupUtil.mResData = popupUtil.getSaveMapData();
		
		currentActivity = this;
		popupUtil.setActivity(this);
		
		//device size
		int[] screenSize = DeviceUtil.getScreenSize(this);
		int widthSize = screenSize[0]; 
		int heightSize = screenSize[1];
		
		if(widthSize > heightSize) //가로와 세로단말 길이가 다른 경우 짧은쪽에 반응
			widthSize = heightSize;
		
		// The 80% width uses the shorter side, so landscape and portrait get the same size:
		// 1080x1920 gives 864.
		popupWidth = (int) Math.round(widthSize * 0.8) ;
		//attribute		
		rootLayout = new RelativeLayout(this);
		rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		rootLayout.setGravity(Gravity.CENTER);
		rootLayout.setPadding(50, 50, 50, 50);
		this.timer = new Timer();

		if (!StringUtil.isEmpty(AssetConfig.getProperty(context, "push_popup_showing_time"))) {
			// A non-numeric property makes Integer.valueOf throw NumberFormatException out of
			// onCreate.
			showingTime = Integer.valueOf(AssetConfig.getProperty(context, "push_popup_showing_time")).intValue();
		}

		// The receiver is registered only on API 26 and above. onDestroy unregisters it under the
		// same version check, so the two checks must stay in step. Below API 33 the not-exported
		// flag is ignored, so there the app's signature permission keeps other apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(popupChangeReceiver,
					new IntentFilter("receiver_popup_change"), Context.RECEIVER_NOT_EXPORTED);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.registerReceiver(popupChangeReceiver, new IntentFilter("receiver_popup_change"),
					context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
		// The popup is built into rootLayout before setContentView, which works because rootLayout
		// is already created here. onNewIntent later replaces it in the same rootLayout.
		showPopup(getIntent());
		
		setContentView(rootLayout);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Loads an empty page so the WebView stops showing content as the activity goes away.
		if (webView != null) {
			webView.loadData("", "Text/html", "UTF8");
		}
		// the receiver is only registered on API 26 and above
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Uses the same context and version check as the registration in onCreate.
			context.unregisterReceiver(popupChangeReceiver);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Removes the previous popup; showPopup then resets remainingTime and schedules a further
		// countdown task on the same timer.
		rootLayout.removeAllViews();
		showPopup(intent);
	}
	
	@Override
	protected void onResume() {
		try {
			// Calls WebView.onResume through reflection; a null webView or any other failure is
			// swallowed, and then resumeTimers is skipped.
			WebView.class.getMethod("onResume").invoke(webView); 
			webView.resumeTimers();
		} catch (Exception e) {
		}
		super.onResume();
		
		// Zero animations make the popup appear without a transition.
		overridePendingTransition(0, 0);
	}
}
