/*
 * Sends purchase records to the "purchase.m" endpoint. getParam gathers the stored purchase rows,
 * plus an optional new item, into one request, and keeps the stored rows' ids in mStrMaxIds. When
 * the reply code is "000", requiredResultProc deletes those rows. The listener then gets the code
 * and data. The ids are read when the reply arrives, so they belong to whichever getParam call ran
 * last.
 */
package com.valtarel.sdk.api.request;

import android.content.Context;
import android.database.Cursor;

import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.common.util.DataKeyUtil;
import com.valtarel.sdk.common.util.DateUtil;
import com.valtarel.sdk.common.util.StringUtil;
import com.valtarel.sdk.db.APMSDB;
import com.valtarel.sdk.db.TasDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Purchase implements IAPMSConsts {

	private APIManager apiManager;
	/**
	 * Ids of the stored purchase rows put into the latest request; filled by getParam and read by
	 * requiredResultProc to delete exactly those rows.
	 */
	String[] mStrMaxIds = null; 
	private APMSDB mDB;
	private Context mContext;
	
	//*********************************************************************************//
	/**
	 * Constructor
	 */
	public Purchase(Context context) {

		this.mContext = context;
		apiManager = APIManager.getInstance(context);
		this.mDB = apiManager.getApmsdb();

	}
	

	/**
	 * get parameter 
	 */
	private JSONObject getParam(String pItemCode, String pItemQuantity, String pUnits) {
		JSONArray jArr = new JSONArray();
		JSONObject jsonIn = new JSONObject();
		JSONObject jObjParams = new JSONObject();
		com.valtarel.sdk.bean.Purchase purchaseData = null;
		
		try {
			String sessionCount = DataKeyUtil.getDBKey(mContext, "sender_count");
			Cursor c = this.mDB.selectAllPurchase(Integer.valueOf(sessionCount));
			c.moveToFirst();
			
			int size = c.getCount();
			// Sized to the cursor's row count, so an empty table gives a zero-length array rather
			// than null.
			mStrMaxIds = new String[size];
			
			if (size > 0) {				
			
				for (int i = 0; i < size; i++) 
				{
					// The bean reads the cursor's current row, which is why moveToNext runs at the
					// end of each pass.
					purchaseData = new com.valtarel.sdk.bean.Purchase(c);

					//배열에 DB ID 저장 
					mStrMaxIds[i] = purchaseData.id ;

					//구매 정보 json
					jObjParams = new JSONObject();
					jObjParams.put("pTime", purchaseData.time);
					jObjParams.put("itemCode", purchaseData.code);
					jObjParams.put("itemQuantity", purchaseData.quantity);
					jObjParams.put("units", purchaseData.units);
					jArr.put(jObjParams);
					
					c.moveToNext();
				}
							
			}
			c.close();

			// 신규 재화 데이터가 입력 되었는지 확인해서 있으면 해당 데이터 전송함.
			if(!StringUtil.isEmpty(pItemCode) && !StringUtil.isEmpty(pItemQuantity) && !StringUtil.isEmpty(pUnits)) {
				jObjParams = new JSONObject();
				jObjParams.put("pTime", DateUtil.getNowDate());
				jObjParams.put("itemCode", pItemCode);
				jObjParams.put("itemQuantity", pItemQuantity);
				jObjParams.put("units", pUnits);
				jArr.put(jObjParams);
			}

			jsonIn.put("sessionId", TasDatabase.getInstance(mContext).getValue(mContext, "session_id"));
			jsonIn.put("params", jArr);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonIn;
	}

	//*********************************************************************************//
	/**
	 * 전송한 구매 데이터를 DB에서 삭제
	 */
	private boolean requiredResultProc(JSONObject objData) {
		
		if(!StringUtil.isEmptyArr(mStrMaxIds)) {
			int len = mStrMaxIds.length;
			int i = 0;
			for(i =0 ;i < len; i++)
			{
				this.mDB.deletePurchase(mStrMaxIds[i]);
			}
		}
		
		return true;
	}
	
    //*********************************************************************************//
	/**
	 * request Purchase
	 */
	public void request(String itemCode, String itemQuantity, String units, final APIManager.APICallback listener) {
		// send stored and new purchase data
		// sent purchase items are deleted from sqlite DB on success
		try {
			apiManager.call("purchase.m", getParam(itemCode, itemQuantity, units), new APIManager.APICallback() {
				@Override
				public void response(String code, JSONObject data) {

						// Rows are deleted only on "000", so after any other code they stay stored
						// and go out again with the next request; the listener is called in both
						// cases.
						if ("000".equals(code)) {
							//http call success
							requiredResultProc(data);
						}

						if(listener != null) {
							listener.response(code, data);
						}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
