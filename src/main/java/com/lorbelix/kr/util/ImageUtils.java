package com.lorbelix.kr.util;

import android.util.DisplayMetrics;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUtils {
	/**
	 * 이미지 URL 선택 : 키의 가로 크기(ex. 키 : 140X154, 숫자 : 140)가 단말의 가로 해상도 이상인 첫 이미지 URL을 추출한다.
	 * 해당하는 이미지 URL이 없으면 가로 크기가 가장 큰 이미지 URL을 추출한다.
	 *
	 * @param metrics 단말 해상도 정보
	 * @param imgJson 크기 문자열을 키로 갖는 이미지 URL 목록
	 * @return 선택된 이미지 URL
	 * @throws JSONException
	 */
	public static String selectSimpleSimilarImageUrl(DisplayMetrics metrics, JSONObject imgJson) throws JSONException {
		String resultImgUrl = null;

		// Key order comes from the JSONObject, so "first match" depends on that iteration order.
		Iterator<String> imgSizeNumsIter = imgJson.keys();
		String similarImgSizeNum = "";
		String maxImgSizeNum = "";
		int similarNum = 0;
		/**
		 * 현재 가로 사이즈 이상인 nums 값(키의 가로 픽셀 수치)을 가진 첫 키를 찾는다.
		 * 찾는 동안 가장 큰 nums 값을 가진 키를 maxImgSizeNum으로 기억한다.
		 */
		while (imgSizeNumsIter.hasNext()) {
			String simpleImgSizeStr = imgSizeNumsIter.next();
			int nums = 0;
			// Only the width before "X" is used; a key without a numeric width throws
			// NumberFormatException.
			nums = Integer.parseInt(simpleImgSizeStr.split("X")[0]);

			if (similarNum < nums) {
				similarNum = nums; // similarNum이 nums보다 작은동안 최대값으로 설정.
				maxImgSizeNum = simpleImgSizeStr;
			}
			/* Drawable의 nums 값이 현재 가로 사이즈 이상인 경우에만 similarImgSizeNum을 설정한다. (무조건 현재사이즈 이상값 nums 값만 오도록...) */
			if (metrics.widthPixels <= nums) {
				similarImgSizeNum = simpleImgSizeStr;
				break;
			}
		}

		// An empty imgJson leaves the key as "", and getString then throws JSONException.
		if (similarImgSizeNum == null || similarImgSizeNum.equals(""))
			similarImgSizeNum = maxImgSizeNum;
		resultImgUrl = imgJson.getString(similarImgSizeNum);
		return resultImgUrl;
	}

	/**
	 * 이미지 URL 선택 : 단말 해상도와 이미지 크기의 차이(가중치 0.4)와 가로/세로 비율의 차이(가중치 0.6)를 더한 값이
	 * 가장 작은 이미지 URL을 추출한다. 같은 값이면 나중에 비교한 이미지 URL을 추출한다.
	 *
	 * @param metrics 단말 해상도 정보
	 * @param imgJson 크기 문자열을 키로 갖는 이미지 URL 목록
	 * @return 선택된 이미지 URL
	 * @throws JSONException
	 */
	public static String selectBestSimilarImageUrl(DisplayMetrics metrics, JSONObject imgJson) throws JSONException {
		String resultImgUrl = null;

		Iterator<String> sizeNumsIter = imgJson.keys();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		float score = 0;
		float bestScore = -1;

		while (sizeNumsIter.hasNext()) {
			String simpleImgSizeStr = sizeNumsIter.next();
			String[] imgSizeStrArr = simpleImgSizeStr.split("X"); // 이미지 사이즈 문자열 배열
			int imgWidth = Integer.parseInt(imgSizeStrArr[0]); // 이미지 너비
			int imgHeight = Integer.parseInt(imgSizeStrArr[1]); // 이미지 높이

			// Size difference is normalized by width+height; for a 1080x1920 screen and 720x1280
			// image it is (360+640)/3000 ≈ 0.33.
			float sizeDiff = (float) (Math.abs(imgWidth - width) + Math.abs(imgHeight - height)) / (width + height);
			float ratio = (float) width / height;
			// The aspect term is relative to the screen ratio, so a matching aspect adds 0.
			score = sizeDiff * 0.4F + Math.abs((float) imgWidth / imgHeight - ratio) / ratio * 0.6F;

			// The first key always seeds the best score; an empty object returns null.
			if (bestScore == -1) {
				bestScore = score;
				resultImgUrl = imgJson.getString(simpleImgSizeStr);
			} else if (score <= bestScore) {
				bestScore = score;
				resultImgUrl = imgJson.getString(simpleImgSizeStr);
			}
		}
		return resultImgUrl;
	}
}
