/*
 * Wraps a list of key/value string pairs that Gson reads from and writes to a JSON array. KV and
 * KVList are inner classes, so lists are created through the shared KVJson instance.
 */
package com.talbenor.app.libs;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class KVJson {

	public class KV {
		public String k;
		public String v;
	}
	
	public class KVList {
		public List<KV> kvlist;
		
		public KVList(String json){
			if( TextUtils.isEmpty(json)==false){
				try{
					kvlist = new Gson().fromJson(json, new TypeToken<List<KV>>(){}.getType());
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			// Empty input, a parse failure or a JSON null all leave kvlist null; this fallback
			// means the add methods never see null.
			if( kvlist==null){
				kvlist = new ArrayList<KV>();
			}
		}
		
		public KV newKeyValue(){
			KV t_kv = new KV();
			kvlist.add(t_kv);
			return t_kv;
		}
		public KV newKeyValue(String k, String v){
			KV t_kv = null;
			
			// An empty or null key adds nothing and returns null, while repeated keys are kept as
			// separate entries.
			if( TextUtils.isEmpty(k)==false){
				t_kv = new KV();
				t_kv.k = k;
				t_kv.v = v;
				kvlist.add(t_kv);
			}
			
			return t_kv;
		}
		
		public String toJson(){
			String s_json = new Gson().toJson(kvlist);
			return s_json;
		}
	}

	private static KVJson instance;
	private KVJson()
	{

	}
	
	public static KVJson getInstance()
	{
		if( instance == null )
		{
			instance = new KVJson();
		}
		return instance;
	}
	
	public KVList newKVList(){
		KVList t_list = new KVList(null);
		return t_list;
	}
	
	public KVList newKVList(String s_json){
		KVList t_list = new KVList(s_json);
		return t_list;
	}
	
}
