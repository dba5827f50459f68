/*
 * Carries a typed navigation value with an optional argument string. It can be built from explicit
 * values, a parameter string, a Bundle or a JSON object. The parsed source is kept so that
 * getValue can look up any other key later, first in the source and then in the parameters parsed
 * from arg. Each constructor calls loadLogFields last, because that method needs both arg and
 * source to be set already.
 */
package com.jalronor.android.model;

import android.os.Bundle;

import com.belnovio.android.util.UrlParamParser;
import com.belnovio.android.util.Utility;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONObject;

public class TransferData {
	public String title = null;
	/**
	 * -1 is the unset marker that isValid rejects.
	 */
	public int type = -1;
	public Object value = null;
	public String arg = null;
	public String log_view;
	public String log_click;
	public boolean isRoot = false;
	
	/**
	 * Holds the parameter Map, Bundle or JSONObject the instance was built from. It stays null for
	 * the explicit-value constructors, so their log fields can come only from arg.
	 */
	private Object source = null;
	private Map argMap = null;
	
	public TransferData(int type, Object value) {
		this(type, value, null);
	}
	
	public TransferData(int type, Object value, String arg) {
		this(type, value, arg, null);
	}
	
	public TransferData(int type, Object value, String arg, String title) {
		this.type = type;
		this.value = value;
		this.arg = arg;
		this.title = title;
		
		loadLogFields();
	}
	
	public TransferData(String params)  {
		try {
			Map paramMap = UrlParamParser.parseParams(params, "UTF-8");
			// Assigned before the null check, so a null map leaves source null and every field at
			// its default.
			source = paramMap;
			if (paramMap != null) {
				if (paramMap.containsKey("type"))
					type = Utility.parseInt(paramMap.get("type"));
				if (paramMap.containsKey("title"))
					title = (String) paramMap.get("title");
				if (paramMap.containsKey("value")) {
					value = paramMap.get("value");
				}
				if (paramMap.containsKey("arg"))
					arg = (String) paramMap.get("arg");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		loadLogFields();
	}
	
	public TransferData(Bundle bundle) {
		source = bundle;
		
		try
		{
			if (bundle != null) {
				if (bundle.containsKey("type"))
					type = Utility.parseInt(bundle.get("type"));
				if (bundle.containsKey("title"))
					title = bundle.getString("title");
				if (bundle.containsKey("value"))
					value = bundle.get("value");
				if (bundle.containsKey("arg"))
					arg = bundle.getString("arg");
				if (bundle.containsKey("isRoot"))
					isRoot = Utility.parseInt(bundle.get("isRoot")) == 1;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		loadLogFields();
	}
	
	public TransferData(JSONObject jsonObject) {
		source = jsonObject;
		try {
			if (jsonObject.has("title"))
				title = jsonObject.getString("title");
			if (jsonObject.has("type"))
				type = Utility.parseInt(jsonObject.get("type"));
			if (jsonObject.has("value"))
				value = Utility.parseInt(jsonObject.get("value"));
			if (jsonObject.has("arg"))
				arg = jsonObject.getString("arg");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		loadLogFields();
	}
	
	private void loadLogFields() {
		try {
			// arg is parsed with the same parameter parser as the string constructor, so keys
			// inside arg become available to getValue.
			if (!Utility.stringIsEmpty(arg)) {
				try {
					argMap =  UrlParamParser.parseParams(arg, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
			// A non-string value makes the cast throw; the outer catch swallows it, and log_click
			// is then left unset as well.
			log_view = (String)getValue("log_view");
			log_click = (String)getValue("log_click");
		}
		catch (Exception e)
		{
			
		}
		
	}
	
	public Object getValue(String key) {
		if (source != null) {
			try {
				if (source instanceof JSONObject) {
					JSONObject jsonObject = (JSONObject)source;
					if (jsonObject.has(key)) {
						return jsonObject.get(key);
					}
				}
				else if (source instanceof Map) {
					Map sourceMap = (Map)source;
					if (sourceMap.containsKey(key))
						return sourceMap.get(key);
				}
				else if (source instanceof Bundle) {
					Bundle bundle = (Bundle)source;
					if (bundle.containsKey(key))
						return bundle.get(key);
				}
			}
			catch (Exception ex) {
			}
		}
		
		// Keys missing from the source fall back to argMap, so a source entry wins over the same
		// key in arg.
		if (argMap != null && argMap.containsKey(key))
			return argMap.get(key);
		return null;
	}
	
	public boolean isValid() {
		// Needs a type of 0 or more and a non-null value.
		return type >= 0 && value != null;
	}
}
