/*
 * Keeps small pieces of app state in a private SharedPreferences file through one shared instance.
 * Getters return the stored value or a default, setters write one key each and commit
 * synchronously, and clear wipes the whole file.
 */
package com.lorbelix.kr.util;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalStore {

	/**
	 * Set by the constructor to the context of the first getInstance call and used again by clear.
	 */
	private static Context context;
	private static LocalStore instance;
	private SharedPreferences sp;

	private boolean isFirstOpenApp;

	private LocalStore(Context context) {
		LocalStore.context = context;
		sp = context.getSharedPreferences("Shilla", Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so that concurrent first calls create a single instance; later calls ignore
	 * their argument and return the first instance.
	 */
	public static synchronized LocalStore getInstance(Context applicationContext) {
		if (instance == null)
			instance = new LocalStore(applicationContext);
		return instance;
	}

	public String getLoginState() {
		return sp.getString("loginState", "off");
	}

	public void setLoginState(String loginState) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("loginState", loginState);
		ed.commit();
	}

	public String getShoppingCartNumber() {
		return sp.getString("shoppingcartNumber", "0");
	}

	public void setShoppingCartNumber(String shoppingcartNumber) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("shoppingcartNumber", shoppingcartNumber);
		ed.commit();
	}

	public boolean isFirstOpenApp() {
		return sp.getBoolean("isFirstOpenApp", true);
	}

	public void setFirstOpenApp(boolean mode) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean("isFirstOpenApp", mode);
		ed.commit();
	}

	public boolean isFirstEventApp() {
		return sp.getBoolean("isFirstEventApp", false);
	}

	public void setFirstEventApp(boolean mode) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean("isFirstEventApp", mode);
		ed.commit();
	}

	/**
	 * After clearing, the getters return their defaults: "off", "0", true and false.
	 */
	public void clear() {
		SharedPreferences prefs = context.getSharedPreferences("Shilla", Context.MODE_PRIVATE);
		prefs.edit().clear().commit();
	}
}
