/*
 * Holds one user's login profile as strings and builds one from a server JSON reply. parseJson
 * reads thirteen keys in a fixed order into a fresh object and never touches the receiver, so it
 * can be called on any instance, including a throwaway new LoginDTO(). The session ID is not among
 * those keys. It stays null until setJsessionID is called.
 */
package com.lorbelix.comm.server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain bean with no validation. Setters store whatever they receive, including null and empty
 * strings, and getters return it unchanged.
 */
public class LoginDTO {
	
	private String userId;
	private String userName;	
	private String englishFirstName;
	private String englishLastName;
	private String nationalityCode;
	private String passportNumber;
	private String membershipCardNumber;
	private String membershipCardType;
	private String membershipCardExpireDate;	
	private String memberTypeCode;
	
	/**
	 * Login bookkeeping values are kept as raw strings. No date or flag parsing happens in this
	 * class.
	 */
	private String autoLoginCheck;
	private String generateDate;
	private String modifyDate;
	private String jsessionID;
			
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getEnglishFirstName() {
		return englishFirstName;
	}
	public void setEnglishFirstName(String englishFirstName) {
		this.englishFirstName = englishFirstName;
	}
	public String getEnglishLastName() {
		return englishLastName;
	}
	public void setEnglishLastName(String englishLastName) {
		this.englishLastName = englishLastName;
	}
	public String getNationalityCode() {
		return nationalityCode;
	}
	public void setNationalityCode(String nationalityCode) {
		this.nationalityCode = nationalityCode;
	}
	public String getPassportNumber() {
		return passportNumber;
	}
	public void setPassportNumber(String passportNumber) {
		this.passportNumber = passportNumber;
	}
	public String getMembershipCardNumber() {
		return membershipCardNumber;
	}
	public void setMembershipCardNumber(String membershipCardNumber) {
		this.membershipCardNumber = membershipCardNumber;
	}
	public String getMembershipCardType() {
		return membershipCardType;
	}
	public void setMembershipCardType(String membershipCardType) {
		this.membershipCardType = membershipCardType;
	}
	public String getMembershipCardExpireDate() {
		return membershipCardExpireDate;
	}
	public void setMembershipCardExpireDate(String membershipCardExpireDate) {
		this.membershipCardExpireDate = membershipCardExpireDate;
	}
	public String getMemberTypeCode() {
		return memberTypeCode;
	}
	public void setMemberTypeCode(String memberTypeCode) {
		this.memberTypeCode = memberTypeCode;
	}
	public String getAutoLoginCheck() {
		return autoLoginCheck;
	}
	public void setAutoLoginCheck(String autoLoginCheck) {
		this.autoLoginCheck = autoLoginCheck;
	}
	public String getGenerateDate() {
		return generateDate;
	}
	public void setGenerateDate(String generateDate) {
		this.generateDate = generateDate;
	}
	public String getModifyDate() {
		return modifyDate;
	}
	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}
	public String getJsessionID() {
		return jsessionID;
	}
	public void setJsessionID(String jsessionID) {
		this.jsessionID = jsessionID;
	}
	
	// Returns a new DTO filled from the JSON; fields read before a parse error stay set
	public LoginDTO parseJson(String json){
		// The fresh object starts with every field null. Each successful read below fills one more
		// field.
		LoginDTO dto = new LoginDTO();
		try {
			// If the text is not a JSON object, this line throws and the returned DTO has all
			// fields null.
			JSONObject reader = new JSONObject(json);			
			// getString throws on a missing key and stops the sequence. For example, if
			// nationalityCode is absent, userId through englishLastName are set and every later
			// field stays null.
			dto.setUserId(reader.getString("userId"));
			dto.setUserName(reader.getString("userName"));	
			dto.setEnglishFirstName(reader.getString("englishFirstName"));
			dto.setEnglishLastName(reader.getString("englishLastName"));
			dto.setNationalityCode(reader.getString("nationalityCode"));
			dto.setPassportNumber(reader.getString("passportNumber"));
			dto.setMembershipCardNumber(reader.getString("membershipCardNumber"));
			dto.setMembershipCardType(reader.getString("membershipCardType"));
			dto.setMembershipCardExpireDate(reader.getString("membershipCardExpireDate"));
			dto.setMemberTypeCode(reader.getString("memberTypeCode"));
			
			dto.setAutoLoginCheck(reader.getString("autoLoginCheck"));
			dto.setGenerateDate(reader.getString("generateDate"));
			dto.setModifyDate(reader.getString("modifyDate"));
				
		} catch (JSONException e) {
			// The exception is printed and swallowed, so a caller can detect failure only by
			// finding null fields in the result.
			e.printStackTrace();
		}				
		return dto;
	}
	
}
