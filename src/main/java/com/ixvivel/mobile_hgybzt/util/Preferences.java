/*
 * Wraps one private SharedPreferences file behind a lazily created singleton. It offers typed
 * getters and setters and stores ItemEntity lists as Gson JSON strings. Every write commits
 * synchronously before returning. getInstance must run before any other call, since the static
 * mSettings field is filled only by the constructor.
 */
package com.ixvivel.mobile_hgybzt.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvivel.mobile_hgybzt.bean.ItemEntity;

import java.util.ArrayList;
import java.util.List;

public class Preferences {

    private final static String PREF_NAME = "appsys.local.dbfile";
    /**
     * The field is static so the static clear method can reach it; it stays null until the first
     * getInstance.
     */
    private static SharedPreferences mSettings = null;
    private static Preferences mPreferences = null;
    
    
    public static final String KEY_IS_LOGOUT = "is_logout";
    
    public static final String KEY_PRELIVE_IMAGE = "key_prelive_image";
     
    public static final String KEY_REGISTER_USER_IMAGE = "key_register_user_image";
     
    public static final String KEY_OPTION_ZLFX_LIST = "key_option_zlfx_list";
     
    public static final String KEY_OPTION_AQFX_LIST = "key_option_aqfx_list";
     
    public static final String KEY_OPTION_SJFX_LIST = "key_option_sjfx_list";
     
    public static final String KEY_OPTION_IDS_STR = "key_option_ids_str";
     
    public static final String KEY_ACCOUNT_TYPE_VALUE = "key_account_type_value";
     
    
    private Preferences(Context context) {
    	mSettings = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
    
    public static Preferences getInstance(Context context) {
    	if (mPreferences == null) {
    		// Later calls ignore their context and return the first instance, which holds only the
    		// application context.
    		mPreferences = new Preferences(context.getApplicationContext());
    	}
    	return mPreferences;
    }
    
    public boolean isContains(String key){
    	return mSettings.contains(key);
    }
    
    public int getInt(String key, int defValue){
    	return mSettings.getInt(key, defValue);
    }
    
    public void putInt(String key, int value){
    	SharedPreferences.Editor editor = mSettings.edit();
        editor.putInt(key, value);
        editor.commit();
    }
    
    /**
     * A missing key reads as an empty string, not null.
     */
    public String getString(String key){
    	return mSettings.getString(key, "");
    }
    
    public String getString(String key, String defValue){
    	return mSettings.getString(key, defValue);
    }
    
    public void putString(String key, String defValue){
    	SharedPreferences.Editor editor = mSettings.edit();
    	editor.putString(key, defValue);
    	editor.commit();
    }
    
    public long getLong(String key, long defValue){
    	return mSettings.getLong(key, defValue);
    }
    
    /**
     * A null or empty list is ignored and leaves any stored value in place, so remove is the way
     * to drop a list.
     */
    public void setDataList(String key, List<ItemEntity> datas) {
        if(null == datas || datas.size() <= 0){
        	return;	
        }
         
        SharedPreferences.Editor editor = mSettings.edit();  
        Gson gson = new Gson();  
        //转换成json数据，再保存  
        String strJson = gson.toJson(datas);  
        editor.putString(key, strJson);  
        editor.commit();  
    }  
      
    public <T> List<ItemEntity> getDataList(String key) {  
    	ArrayList<ItemEntity> datalist=new ArrayList<ItemEntity>();  
        // A missing key yields a new empty list; otherwise Gson parses the stored JSON back into
        // ItemEntity objects.
        String strJson = mSettings.getString(key, null);  
        if (null == strJson) {  
            return datalist;
        }  
        Gson gson = new Gson();  
        return gson.fromJson(strJson, new TypeToken<List<ItemEntity>>(){}.getType());  
    }  
    
    public void remove(String key) {
    	SharedPreferences.Editor editor = mSettings.edit();
        editor.remove(key); 
        editor.commit();
    }
    
    /**
     * Removes every key in this preferences file, not just the ones named here. It throws
     * NullPointerException if getInstance was never called.
     */
    public static void clear(){
    	SharedPreferences.Editor editor = mSettings.edit();
        editor.clear().commit();
    }
}
