/*
 * Wraps an ACache in one shared instance, which init must create before getInstance is called. It
 * stores and reads JSON strings by key, and getCacheKey builds a request's key by hashing its URL
 * together with its header, params and files maps.
 */
package com.ixvinia.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * app cache utils
 */
public class CacheUtils {
	private static CacheUtils instance;
	private ACache mCache;
	public CacheUtils(Context context) {
        this.mCache=ACache.get(context);
	}
	public static void init(Context context) {
		instance = new CacheUtils(context);
	}
	
	public static CacheUtils getInstance() {
		if (instance == null) {
			throw new IllegalStateException("Call init method first");
		}
		return instance;
	}
	
   /**
	* @param key 缓存的key
	* @param jsonStr 缓存的json数据
	*/
   public void putCache(String key,String jsonStr){
	   mCache.put(key, jsonStr);
   }
   
   
   public String loadCache(String key){
	   return mCache.getAsString(key);
   }
   
   /**
    * Each non-null map's toString is appended after the url, so a null map and an empty one ("{}")
    * give different keys. StringUtils.createMD5 then hashes the combined text.
    */
   public String getCacheKey(String url,HashMap<String,String> header,HashMap<String,List<String>> params,HashMap<String,List<String>> files){
	  
	   String md5Key=url;
	   if(header!=null){
		   md5Key+=header.toString(); 
		 }
	   if(params!=null){
		   md5Key+=params.toString();
	   }
       if(files!=null){
    	   md5Key+=files.toString();
	   }
       return StringUtils.createMD5(md5Key);
   }
   
   public void clear(){
	   mCache.clear();
   }
   
}
