/*
 * Saves values as JSON strings in the app's default SharedPreferences and reads them back, with
 * Gson converting objects in both directions. Callers share one lazily created instance through
 * getInstance. Each setValue returns the store so writes can be chained, and writes are applied
 * asynchronously by apply().
 */
package com.ixnenix.jira.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

public class DiskDataStore {

	private static DiskDataStore mDataStore;
	
	public static DiskDataStore getInstance(Context context) {
		if (mDataStore == null) {
			mDataStore = new DiskDataStore(context);
		}
		
		return mDataStore;
	}
	
	private SharedPreferences mPrefs;
	
	public DiskDataStore(Context context) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	@SuppressWarnings("rawtypes")
	public Object getValue(String key, Class clazz) {
		String json = mPrefs.getString(key, "");
		return new Gson().fromJson(json, clazz);
	}
	
	public boolean contains(String key) {
		return mPrefs.contains(key);
	}
	
	public DiskDataStore setValue(String key, Object value) {
		mPrefs.edit().putString(key, new Gson().toJson(value)).apply();
		return this;
	}
	
	/**
	 * Overload chosen at compile time for String arguments; the text is stored without JSON
	 * encoding, yet getValue still parses whatever is stored as JSON.
	 */
	public DiskDataStore setValue(String key, String value) {
		mPrefs.edit().putString(key, value).apply();
		return this;
	}
}
