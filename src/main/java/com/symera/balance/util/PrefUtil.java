/*
 * Stores and reads single typed values in one private SharedPreferences file named "balancing
 * scooters", so all methods share one key space. Each put method opens an editor, writes one key
 * and commits synchronously. Each get method returns the caller's default when the key is absent.
 */
package com.symera.balance.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.symera.balance.SystemApplication;

public class PrefUtil 
{
	public static void putString(Context context,String key,String value) 
	{
		SharedPreferences pref = context.getSharedPreferences("balancing scooters", Context.MODE_PRIVATE);  
		SharedPreferences.Editor editor = pref.edit();  
		editor.putString(key, value);  
		// commit writes to disk before returning; its boolean result is ignored, so a failed write
		// goes unnoticed here.
		editor.commit();  
	}  
	public static String getString(Context context,String key,String defaultvalue) 
	{
		SharedPreferences pref = context.getSharedPreferences("balancing scooters", Context.MODE_PRIVATE);    
    	return pref.getString(key, defaultvalue);
	}  
	public static void putInt(Context context,String key,int value) 
	{
		SharedPreferences pref = context.getSharedPreferences("balancing scooters", Context.MODE_PRIVATE);  
		SharedPreferences.Editor editor = pref.edit();  
		editor.putInt(key, value);  
		editor.commit();  
	}
	
	/**
	 * Writes to the same file through the Context returned by SystemApplication.getInstance(), so
	 * no Context argument is needed.
	 */
	public static void putInt(String key,int value) 
	{
		SharedPreferences pref = SystemApplication.getInstance().getSharedPreferences("balancing scooters", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();  
		editor.putInt(key, value);  
		editor.commit();  
	}
	
	/**
	 * SharedPreferences 获取数据
	 * @param context 
	 * @param key 键
	 * @param defaultvalue     默认值
	 * @return
	 */
	public static int getInt(Context context,String key,int defaultvalue) 
	{
		SharedPreferences pref = context.getSharedPreferences("balancing scooters", Context.MODE_PRIVATE);    
    	// SharedPreferences throws ClassCastException if the key holds another type, such as a
    	// value stored with putString.
    	return pref.getInt(key, defaultvalue);
	}
	
	public static void putLong(Context context,String key,long value) 
	{
		SharedPreferences pref = context.getSharedPreferences("balancing scooters", Context.MODE_PRIVATE);  
		SharedPreferences.Editor editor = pref.edit();  
		editor.putLong(key, value);  
		editor.commit();  
	}  
	public static long getLong(Context context,String key,long defaultvalue) 
	{
		SharedPreferences pref = context.getSharedPreferences("balancing scooters", Context.MODE_PRIVATE);    
    	// A value stored with putInt under this key is not read as a long; SharedPreferences
    	// throws ClassCastException instead.
    	return pref.getLong(key, defaultvalue);
	} 
	
	public static void putBoolean(Context context,String key,boolean value) 
	{
		SharedPreferences pref = context.getSharedPreferences("balancing scooters", Context.MODE_PRIVATE);  
		SharedPreferences.Editor editor = pref.edit();  
		editor.putBoolean(key, value);  
		editor.commit();  
	}  
	public static boolean getBoolean(Context context,String key,boolean defaultvalue) 
	{
		SharedPreferences pref = context.getSharedPreferences("balancing scooters", Context.MODE_PRIVATE);    
    	return pref.getBoolean(key, defaultvalue);
	}
	
	public static void putFloat(Context context,String key,float value) 
	{
		SharedPreferences pref = context.getSharedPreferences("balancing scooters", Context.MODE_PRIVATE);  
		SharedPreferences.Editor editor = pref.edit();  
		editor.putFloat(key, value);  
		editor.commit();  
		
	}  
	
	public static float getFloat(Context context,String key,float defaultvalue) 
	{
	        SharedPreferences  setPre = context.getSharedPreferences("balancing scooters", Context.MODE_PRIVATE); 
	        // Returns the default only when the key is absent, not when it holds a value of
	        // another type.
	        return setPre.getFloat(key, defaultvalue); 
	} 
}
