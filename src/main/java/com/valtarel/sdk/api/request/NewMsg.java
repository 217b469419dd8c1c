package com.valtarel.sdk.api.request;

import android.content.Context;
import android.text.TextUtils;

import com.valtarel.sdk.APMS;
import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.bean.APIResult;
import com.valtarel.sdk.bean.Msg;
import com.valtarel.sdk.bean.MsgGrp;
import com.valtarel.sdk.common.util.APMSUtil;
import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.common.util.DataKeyUtil;
import com.valtarel.sdk.common.util.DateUtil;
import com.valtarel.sdk.common.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches new messages from the server page by page, saves them to the local DB, and then hands
 * the app either the raw response or a list read back from the DB.
 */
public class NewMsg extends BaseRequest {
	public interface Callback {
		public void response(APIResult apiResult, ArrayList<Msg> arrayList);
	}

	/**
	 * The default row count per page for the overloads that take no page size. It is also the page
	 * size behind every NewMsg.Callback overload, because those go through request(APICallback).
	 */
	private static String DEFAULT_MSG_PER_PAGE = "20";
	/**
	 * This stays false while more pages are still being fetched. The caller's callback runs only
	 * once it is true, so a multi-page fetch reports a single time, after the last page.
	 */
	private boolean isComplete;
	/**
	 * These fields are kept so requiredResultProc can issue the next-page request with the same
	 * type, id, group, size and callback.
	 */
	private APIManager.APICallback pApiCallback;
	private String pMsgGrpCode;
	private String pPageNum;
	private String pPageSize;
	private String pReqUserMsgId;
	private String pType;


	/**
	 * When callback is called, you can find new messages which are stored on the device by this method<br>
	 * With page number and page size parameter
	 *
	 * @param pageNum page number (must be bigger than 0)
	 * @param pageSize page size (must be bigger than -1)
	 * @param listener Request callback
	 */
	public void request(final int pageNum, final int pageSize, final NewMsg.Callback listener) {
		// validation pageNum
		if(pageNum < 1) {
			CLog.w("pageNum must bigger than 0");
			return;
		}

		// validation pageSize
		if(pageSize < 0) {
			CLog.w("pageSize must bigger than -1");
			return;
		}

		// The server fetch always uses the default page size. pageNum and pageSize only select
		// which stored messages are read back from the DB once the fetch completes.
		this.request(new APIManager.APICallback() {
			@Override
			public void response(String code, JSONObject data) {
				if (listener == null) {
					CLog.w("callback is null");
					return;
				}

				// This runs after every fetched page has been saved, so the DB query below sees
				// the new messages.
				APIResult apiResult = new APIResult(code, parseResponseMsg(data), data);
				APMS apms = APMS.getInstance(mContext);
				ArrayList<Msg> msgArrayList = apms.findMsgsPerPage(pageNum, pageSize);
				listener.response(apiResult, msgArrayList);
			}
		});
	}


	/**
	 * When callback is called, you can find new messages which are stored on the device by this method<br>
	 * With page size parameter
	 * <br><br><blockquote><pre>{@code
	 * NewMsg newMsg = new NewMsg(context);
	 * newMsg.request(pageSize, callback);
	 * }</pre></blockquote>
	 *
	 * @param pageSize page size (must be bigger than -1)
	 * @param callback request callback
	 */
	public void request(int pageSize, APIManager.APICallback callback) {
		// request to getting new message
		// response of message items is saving to sqlite DB
		this.isComplete = false;
		// The fetch resumes after the last stored user message id. getType turns "-1" into a full
		// "P" fetch and anything else into "N".
		this.pReqUserMsgId = this.mDB.selectLastUserMsgId();
		this.pType = getType(this.pReqUserMsgId);
		// "-1" as the group code is passed to the server for requests not tied to a group.
		pMsgGrpCode = "-1";
		pPageNum = "1";
		pPageSize = String.valueOf(pageSize);
		pApiCallback = callback;

		this.request(pType, pReqUserMsgId, pMsgGrpCode, pPageNum, pPageSize, callback);
	}


	/**
	 * When callback is called, you can find new messages which are stored on the device by this method<br>
	 * <br><br><blockquote><pre>{@code
	 * NewMsg newMsg = new NewMsg(context);
	 * newMsg.request(callback);
	 * }</pre></blockquote>
	 *
	 * @param callback request callback
	 */
	public void request(APIManager.APICallback callback) {
		// request to getting new message
		// response of message items is saving to sqlite DB
		this.isComplete = false;
		this.pReqUserMsgId = this.mDB.selectLastUserMsgId();
		this.pType = getType(this.pReqUserMsgId);
		pMsgGrpCode = "-1";
		pPageNum = "1";
		pPageSize = DEFAULT_MSG_PER_PAGE;
		pApiCallback = callback;

		this.request(pType, pReqUserMsgId, pMsgGrpCode, pPageNum, pPageSize, callback);
	}

	/**
	 * When callback is called, you can find All messages which are stored on the device by this method<br>
	 * <br><br><blockquote><pre>{@code
	 * NewMsg newMsg = new NewMsg(context);
	 * newMsg.request(callback);
	 * }</pre></blockquote>
	 *
	 * @param listener Request callback
	 */
	public void request(final NewMsg.Callback listener) {

		// The server fetch uses the default page size. After it completes, every stored message is
		// returned, not just the new ones.
		this.request(new APIManager.APICallback() {
			@Override
			public void response(String code, JSONObject data) {

				if (listener == null) {
					CLog.w("callback is null");
					return;
				}

				APIResult apiResult = new APIResult(code, parseResponseMsg(data), data);
				APMS apms = APMS.getInstance(mContext);
				ArrayList<Msg> msgArrayList = apms.findAllMsgs();
				listener.response(apiResult, msgArrayList);
			}

		});
	}

	/**
	 * When callback is called, you can find messages which are stored on the device by this method<br>
	 * With message group code, page number, page size parameter
	 *
	 * @param msgGrpCode message group code (must not be empty)
	 * @param pageNum page number (must be bigger than 0)
	 * @param pageSize page size (must be bigger than -1)
	 * @param listener Request callback
	 */
	public void request(final String msgGrpCode, final int pageNum, final int pageSize, final NewMsg.Callback listener) {
		// validation msgGrpCode
		if(TextUtils.isEmpty(msgGrpCode)) {
			CLog.w("msgGrpCode is empty");
			return;
		}

		// validation pageNum
		if(pageNum < 1) {
			CLog.w("pageNum must bigger than 0");
			return;
		}

		// validation pageSize
		if(pageSize < 0) {
			CLog.w("pageSize must bigger than -1");
			return;
		}


		// The server fetch is not limited to msgGrpCode. The group filter applies only to the DB
		// read-back.
		this.request(new APIManager.APICallback() {
			@Override
			public void response(String code, JSONObject data) {
				if (listener == null) {
					CLog.w("callback is null");
					return;
				}

				APIResult apiResult = new APIResult(code, parseResponseMsg(data), data);
				APMS apms = APMS.getInstance(mContext);
				ArrayList<Msg> msgArrayList = apms.findMsgsWithMsgGrpCodePerPage(msgGrpCode, pageNum, pageSize);
				listener.response(apiResult, msgArrayList);
			}
		});
	}

	/**
	 * When callback is called, you can find messages which are stored on the device by this method<br>
	 * With message group code, page size parameter
	 *
	 * @param msgGrpCode message group code
	 * @param pageSize page size (must be bigger than -1)
	 * @param callback request callback
	 */
	public void request(String msgGrpCode, int pageSize, APIManager.APICallback callback) {
		// request to getting new message
		// response of message items is saving to sqlite DB
		this.isComplete = false;
		// This does not check msgGrpCode, unlike the NewMsg.Callback overloads.
		this.pReqUserMsgId = this.mDB.selectLastUserMsgId();
		this.pType = getType(this.pReqUserMsgId);
		this.pMsgGrpCode = msgGrpCode;
		pPageNum = "1";
		pPageSize = String.valueOf(pageSize);
		pApiCallback = callback;

		this.request(pType, pReqUserMsgId, pMsgGrpCode, pPageNum, pPageSize, callback);
	}



	/**
	 * When callback is called, you can find messages which are stored on the device by this method<br>
	 * With message group code parameter
	 *
	 * @param msgGrpCode message group code
	 * @param callback request callback
	 */
	public void request(String msgGrpCode, APIManager.APICallback callback) {
		// request to getting new message
		// response of message items is saving to sqlite DB
		this.isComplete = false;
		this.pReqUserMsgId = this.mDB.selectLastUserMsgId();
		this.pType = getType(this.pReqUserMsgId);
		this.pMsgGrpCode = msgGrpCode;
		pPageNum = "1";
		pPageSize = DEFAULT_MSG_PER_PAGE;
		pApiCallback = callback;

		this.request(pType, pReqUserMsgId, pMsgGrpCode, pPageNum, pPageSize, callback);
	}

	/**
	 * When callback is called, you can find messages which are stored on the device by this method<br>
	 * With message group code parameter
	 *
	 * @param msgGrpCode message group code (must not be empty)
	 * @param listener Request callback
	 */
	public void request(final String msgGrpCode, final NewMsg.Callback listener) {
		// validation msgGrpCode
		if(TextUtils.isEmpty(msgGrpCode)) {
			CLog.w("msgGrpCode is empty");
			return;
		}

		this.request(new APIManager.APICallback() {
			@Override
			public void response(String code, JSONObject data) {

				if (listener == null) {
					CLog.w("callback is null");
					return;
				}

				APIResult apiResult = new APIResult(code, parseResponseMsg(data), data);
				APMS apms = APMS.getInstance(mContext);
				ArrayList<Msg> msgArrayList = apms.findMsgsByMsgGrpCode(msgGrpCode);
				listener.response(apiResult, msgArrayList);
			}
		});
	}


	//*********************************************************************************//
	/**
	 * request New Message
	 *
	 */
	public void request(final String pType, final String pReqMsgId, final String pMsgGrpCode, final String pPageNum, final String pPageSize, final APIManager.APICallback callback) {
		// request to getting new message
		// response of message items is saving to sqlite DB
		this.isComplete = false;

		// These fields are overwritten on every page so the next-page call in requiredResultProc
		// continues from the current page.
		this.pType = pType;
		this.pReqUserMsgId = pReqMsgId;
		this.pMsgGrpCode = pMsgGrpCode;
		this.pPageNum = pPageNum;
		this.pPageSize = pPageSize;
		this.pApiCallback = callback;

		try {
			// A null parameter object from getParam is passed through as is.
			apiManager.call("newMsg.m", getParam(pType, pReqMsgId, pMsgGrpCode, pPageNum, pPageSize), new APIManager.APICallback() {
				@Override
				public void response(String code, JSONObject data) {
					// On success the page is stored first. requiredResultProc may start the next
					// page and sets isComplete only when this was the last page or the list was
					// empty.
					if ("000".equals(code)) {
						//http call success
						// response of message items is saving to sqlite DB
						// A page that can't be read ends the chain with 910, APIManager's code for a
						// reply it can't process.
						if (!requiredResultProc(data)) {
							isComplete = true;
							code = "910";
						}

						// Expired messages and empty groups are pruned after each page, so they
						// are gone before the final callback.
						mDB.deleteExpireMsg();
						mDB.deleteEmptyMsgGrp();

					} else {
						// Any non-"000" code ends the chain, so the callback still receives the
						// error.
						isComplete = true;
					}

					//new message item processing is complete
					// callback call for notify request result to app or activity
					if (null != callback && isComplete) {
						callback.response(code, data);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When callback is called, you can find messages which are stored on the device by this method<br>
	 * With read flag, message group code, page number, page size parameter
	 *
	 * @param bReadYn if true find read messages, or find new messages
	 * @param msgGrpCode message group code (must not be empty)
	 * @param pageNum page number (must be bigger than 0)
	 * @param pageSize page size (must be bigger than -1)
	 * @param listener Request callback
	 */
	public void request(final boolean bReadYn, final String msgGrpCode, final int pageNum, final int pageSize, final NewMsg.Callback listener) {
		// validation msgGrpCode
		if(TextUtils.isEmpty(msgGrpCode)) {
			CLog.w("msgGrpCode is empty");
			return;
		}

		// validation pageNum
		if(pageNum < 1) {
			CLog.w("pageNum must bigger than 0");
			return;
		}

		// validation pageSize
		if(pageSize < 0) {
			CLog.w("pageSize must bigger than -1");
			return;
		}


		// The server fetch uses the default page size. bReadYn, msgGrpCode, pageNum and pageSize
		// only filter the DB read-back.
		this.request(new APIManager.APICallback() {
			@Override
			public void response(String code, JSONObject data) {
				if (listener == null) {
					CLog.w("callback is null");
					return;
				}

				APIResult apiResult = new APIResult(code, parseResponseMsg(data), data);
				APMS apms = APMS.getInstance(mContext);
				ArrayList<Msg> msgArrayList = apms.findMsgsByReadYNWithMsgGrpCodePerPage(bReadYn, msgGrpCode, pageNum, pageSize);
				listener.response(apiResult, msgArrayList);
			}
		});
	}

	/**
	 * When callback is called, you can find messages which are stored on the device by this method<br>
	 * With read flag and message group code parameter
	 *
	 * @param bReadYn if true find read messages, or find new messages
	 * @param msgGrpCode message group code (must not be empty)
	 * @param listener Request callback
	 */
	public void request(final boolean bReadYn, final String msgGrpCode, final NewMsg.Callback listener) {
		// validation msgGrpCode
		if(TextUtils.isEmpty(msgGrpCode)) {
			CLog.w("msgGrpCode is empty");
			return;
		}

		this.request(new APIManager.APICallback() {
			@Override
			public void response(String code, JSONObject data) {

				if (listener == null) {
					CLog.w("callback is null");
					return;
				}

				APIResult apiResult = new APIResult(code, parseResponseMsg(data), data);
				APMS apms = APMS.getInstance(mContext);
				ArrayList<Msg> msgArrayList = apms.findMsgsByReadYNWithMsgGrpCode(bReadYn, msgGrpCode);
				listener.response(apiResult, msgArrayList);
			}
		});
	}

	/**
	 * When callback is called, you can find messages which are stored on the device by this method<br>
	 * With read flag, page number and page size parameter
	 *
	 * @param bReadYn if true find read messages, or find new messages
	 * @param pageNum page number (must be bigger than 0)
	 * @param pageSize page size (must be bigger than -1)
	 *  @param listener Request callback
	 */
	public void request(final boolean bReadYn, final int pageNum, final int pageSize, final NewMsg.Callback listener) {
		// validation pageNum
		if(pageNum < 1) {
			CLog.w("pageNum must bigger than 0");
			return;
		}

		// validation pageSize
		if(pageSize < 0) {
			CLog.w("pageSize must bigger than -1");
			return;
		}

		this.request(new APIManager.APICallback() {
			@Override
			public void response(String code, JSONObject data) {
				if (listener == null) {
					CLog.w("callback is null");
					return;
				}

				APIResult apiResult = new APIResult(code, parseResponseMsg(data), data);
				APMS apms = APMS.getInstance(mContext);
				ArrayList<Msg> msgArrayList = apms.findMsgsByReadYNPerPage(bReadYn, pageNum, pageSize);
				listener.response(apiResult, msgArrayList);
			}
		});
	}

	/**
	 * When callback is called, you can find messages which are stored on the device by this method<br>
	 * <br><br><blockquote><pre>{@code
	 * NewMsg newMsg = new NewMsg(context);
	 * newMsg.request(bReadYn, callback);
	 * }</pre></blockquote>
	 *
	 * @param bReadYn if true find read messages, or find new messages
	 * @param listener Request callback
	 */
	public void request(final boolean bReadYn, final NewMsg.Callback listener) {
		this.request(new APIManager.APICallback() {
			@Override
			public void response(String code, JSONObject data) {

				if (listener == null) {
					CLog.w("callback is null");
					return;
				}

				APIResult apiResult = new APIResult(code, parseResponseMsg(data), data);
				APMS apms = APMS.getInstance(mContext);
				ArrayList<Msg> msgArrayList = apms.findMsgsByReadYN(bReadYn);
				listener.response(apiResult, msgArrayList);
			}

		});
	}

	/**
	 * Request consumer object initialization
	 * @param mContext application context
	 */
	public NewMsg(Context mContext) {
		super(mContext);
	}

	// "-1" means there is no last user message id yet
	private String getType(String pReqMsgId) {
		// "-1" marks that no message has been stored yet, so type "P" is sent. Otherwise "N" asks
		// for messages after the given id.
		if (pReqMsgId.equals("-1")) {
			return "P";
		}
		return "N";
	}


	/**
	 * 메시지 수신 확인 처리
	 * 1. 메시지 처리 시에 메시지 아이디 기준으로 메시지 그룹에 포함 되지 않은 메시지로 등록
	 * 2. 메시지 처리 시에 메시지 아이디 기준으로 메시지 그룹에 포함되어 있는 메시지인 경우 MSG DB 업데이트
	 * 3. maxid 저장
	 * 4. 메시지 리스트 loop 를 돌면서 메시지 중복 되어 있는 경우 최근 메시지 우선(MESSAGE ID DESC)
	 */
	private boolean requiredResultProc(JSONObject objData) {
		Msg msg;
		int size = 0;
		try {

			// This holds the newest message per group code in this page. It is used afterwards to
			// update or insert each group's row.
			HashMap<String, Msg> latestMsgByGroup = new HashMap<>();
			// max user msg id 갱신
			DataKeyUtil.setDBKey(mContext, "max_user_msg_id",  objData.getString("maxUserMsgId"));
			JSONArray msgsArray = objData.getJSONArray("msgs");
			size = msgsArray.length();
			CLog.i("msgListSize="+size);
			// An empty page ends paging immediately.
			if(size < 1) {
				this.isComplete = true;
				return true;
			}

			for (int i = 0; i < size; i++) {
				msg = new Msg(msgsArray.getJSONObject(i));

				//check expireDate, if expire then continue
				if (Long.parseLong(msg.expireDate)/1000000 < Long.parseLong(DateUtil.getNowDate())/1000000) {
					continue;
				}

				//2. 메시지 처리 시에 메시지 아이디 기준으로 메시지 그룹에 포함되어 있는 메시지인 경우 MSG DB 업데이트
				Msg selectMsg = this.mDB.selectMsgWhereUserMsgId(msg.userMsgId);

				if(selectMsg != null) {        // MSG DB UPDATE
					// An already-stored H or L message is saved with group code "-1".
					if ("H".equals(msg.msgType) || "L".equals(msg.msgType)) {
						msg.msgGrpCd = "-1";
					}
					this.mDB.updateMsg(msg);
				} else {
					//1. 메시지 처리 시에 메시지 아이디 기준으로 메시지 그룹에 포함 되지 않은 메시지로 등록
					msg.delYn = "N";
					
					if("H".equals(msg.msgType) || "L".equals(msg.msgType)) {
						//링크일때 스크립트 변환
						String replaceLinkScript = APMSUtil.getReplaceLinkScript();
						if(!StringUtil.isEmpty(replaceLinkScript)) {
							msg.msgText += replaceLinkScript;
						}

						// A new H or L message gets a group code one below the smallest existing
						// code, capped at 0 first. For example, a minimum of -3 gives -4, and a
						// minimum of 5 gives -1. This keeps these codes negative and distinct from
						// the existing ones.
						int minMsgCode = this.mDB.selectMinMsgCode();
						if(minMsgCode > 0) {
							minMsgCode = 0;
						}

						msg.msgGrpCd = minMsgCode - 1 + "";
						this.mDB.insertMsgGrp(msg);
					}
					this.mDB.insertMsg(msg);
				}

				// 4. 메시지 리스트 loop 를 돌면서 메시지 중복 되어 있는 경우 최근 메시지 우선(MESSAGE ID DESC)
				if ("H".equals(msg.msgType) || "L".equals(msg.msgType)) {
					continue;
				}

				if (latestMsgByGroup.containsKey(msg.msgGrpCd)) {
					if (latestMsgByGroup.containsKey(msg.msgGrpCd)) {
						// This keeps the message already held unless the new one has a later
						// regDate. When regDates tie, the higher msgId wins.
						if (Long.parseLong(latestMsgByGroup.get(msg.msgGrpCd).regDate) > Long.parseLong(msg.regDate)) continue;
						if (Long.parseLong(latestMsgByGroup.get(msg.msgGrpCd).msgId) >= Long.parseLong(msg.msgId)) continue;
					}
				}
				latestMsgByGroup.put(msg.msgGrpCd, msg);
			}

			// 5. 메시지 그룹을 최신 메시지로 update 해줌.
			Iterator<String> iter = latestMsgByGroup.keySet().iterator();
			String key;
			while (iter.hasNext()) {
				key = iter.next();

				// Each group row is updated if it already exists and inserted otherwise, using the
				// newest message of this page.
				MsgGrp msgGrp = this.mDB.selectMsgGrp(key);

				if(msgGrp != null) {        // MSG_GROUP DB UPDATE
					this.mDB.updateRecentMsgGrp(latestMsgByGroup.get(key));
				} else {            // MSG_GROUP DB INSERT
					this.mDB.insertMsgGrp(latestMsgByGroup.get(key));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		//next page
		try
		{
			// A full page means more may follow, so the next page number is requested. For
			// example, 20 rows with page size "20" fetches page 2. A shorter page ends the chain.
			if (size >= Integer.parseInt(pPageSize)) {
				this.request(this.pType, this.pReqUserMsgId, this.pMsgGrpCode, "" + (Integer.parseInt(this.pPageNum) + 1), this.pPageSize, this.pApiCallback);
			} else {
				this.isComplete = true;
			}
		}catch (Exception e){e.printStackTrace();}

		return true;
	}

	/**
	 * This builds the newMsg.m request body with the page number and row count nested under
	 * pageInfo. It returns null if building fails.
	 */
	public JSONObject getParam(String pType, String pReqMsgId, String pMsgGrpCd, String pPage, String pRow) {

		JSONObject jsonIn = null;
		try {
			jsonIn = new JSONObject();
			jsonIn.put("type", pType);
			jsonIn.put("reqUserMsgId", pReqMsgId);
			jsonIn.put("msgGrpCd", pMsgGrpCd);

			// pageInfo
			JSONObject pageInfoObj = new JSONObject();
			pageInfoObj.put("page", pPage);
			pageInfoObj.put("row", pRow);

			jsonIn.put("pageInfo", pageInfoObj);

		} catch (JSONException e) {
			e.printStackTrace();
			jsonIn = null;
		}

		return jsonIn;
	}

}
