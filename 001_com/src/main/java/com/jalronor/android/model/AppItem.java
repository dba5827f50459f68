/*
 * AppItem describes one launchable app entry: an installed package with an optional activity, or a
 * URI to open, plus display fields, device-support bits and optional extras. Each constructor
 * reads the same keys from a different source type: a Map, TransferData, a JSONObject, or a string
 * parsed by UrlParamParser. Each then normalises launchType from packageName and intentData the
 * same way, except when an exception stops it early. parseAppItems builds lists from a JSON array
 * and keeps only items that pass isValid. startApp turns the stored fields into an Intent. Custom
 * writeObject/readObject let the Bundle and Uri fields survive Java serialization.
 */
package com.jalronor.android.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.belnovio.android.util.JsonHelper;
import com.belnovio.android.util.UrlParamParser;
import com.belnovio.android.util.Utility;
import com.jalronor.android.settings.ServerSettings;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppItem implements Serializable {
	public static int LAUNCH_TYPE_ACTIVITY = 0;
	public static  int LAUNCH_TYPE_URI = 1;
	
	/**
	 * Device bits for supportDevice, tested by the isSupport* methods; for example, 5 means TV and
	 * phone.
	 */
	private static int DEVICE_TV = 1;
	private static int DEVICE_PAD = 2;
	private static int DEVICE_PHONE = 4;

	public int id;
	public String title;
	public String info;
	public String imageUrl;
	public String downloadUrl;
	public String packageName;
	public String mainActivity;
	public boolean recommend;
	public int minSdkVer;
	public int supportDevice;
	public String version;
	public Bundle extras;
	public Uri intentData;
	public String intentDataType;
	public int launchType;

	public AppItem() {
	}

	/**
	 * Bundle and Uri are Parcelable, not Serializable, so both are nulled around
	 * defaultWriteObject and restored in finally even if writing fails. They are then written as
	 * two trailing objects: the Uri as a string, and the extras as a HashMap. readObject must read
	 * them back in this same order.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		Bundle bundle = extras;
		Uri data = intentData;
		extras = null;
		intentData = null;
		try {
			out.defaultWriteObject();
		} finally {
			extras = bundle;
			intentData = data;
		}
		out.writeObject(data == null ? null : data.toString());
		HashMap<String, Serializable> map = null;
		if (bundle != null) {
			map = new HashMap<String, Serializable>();
			for (String key : bundle.keySet()) {
				Object value = bundle.get(key);
				// Only null or Serializable extras are kept; any other value is dropped from the
				// serialized form.
				if (value == null || value instanceof Serializable)
					map.put(key, (Serializable) value);
			}
		}
		out.writeObject(map);
	}

	@SuppressWarnings("unchecked")
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Reads the two trailing objects written by writeObject, in the same order. If the stream
		// ends the object's data before them, the OptionalDataException is swallowed and both
		// fields stay null.
		in.defaultReadObject();
		try {
			String data = (String) in.readObject();
			intentData = data == null ? null : Uri.parse(data);
			Map<String, Serializable> map = (Map<String, Serializable>) in.readObject();
			if (map != null) {
				extras = new Bundle();
				for (Map.Entry<String, Serializable> entry : map.entrySet())
					extras.putSerializable(entry.getKey(), entry.getValue());
			}
		} catch (OptionalDataException e) {
		}
	}

	/**
	 * Any exception, such as a ClassCastException from a non-String title, is swallowed. Fields
	 * assigned before it keep their values, and the launchType rules after it are skipped.
	 */
	public AppItem(Map params) {
		try {
			if (params != null) {
				id = Utility.parseInt(params.get("id"));
				title = (String) params.get("title");
				info = (String) params.get("desc");
				imageUrl = (String) params.get("thumbnail");
				downloadUrl = (String) params.get("url");
				packageName = (String) params.get("package");
				mainActivity = (String) params.get("activity");
				recommend = Utility.parseInt(params.get("recommend")) == 1;
				minSdkVer = Utility.parseInt(params.get("sdk"));
				supportDevice = Utility.parseInt(params.get("device"));
				version = (String) params.get("version");
				Object oExtras = params.get("extras");
				if(oExtras != null){
					if (oExtras instanceof String) {
						String extra = (String) oExtras;
						extras = parseBundle(extra);
					} else if (oExtras instanceof Bundle) {
						extras = (Bundle) oExtras;
					}
				}
				Object oIntentData = params.get("intentdata");
				if(oIntentData != null){
					if (oIntentData instanceof String && ((String)oIntentData).length() > 0) {
						intentData = Uri.parse((String) oIntentData);
					} else if (oIntentData instanceof Uri) {
						intentData = (Uri) oIntentData;
					}
				}
				String intent = (String) params.get("intentdatatype");
				intentDataType = Utility.stringIsEmpty(intent) ? null : intent;
				// Launch type rules: any value other than 0 or 1 becomes ACTIVITY. An empty
				// package forces URI, but a null intentData then forces ACTIVITY again. Example:
				// launchtype 1, package "x", no intentdata gives 1, which the last check turns
				// into 0.
				launchType = Utility.parseInt(params.get("launchtype"));
				if(launchType != LAUNCH_TYPE_ACTIVITY && launchType != LAUNCH_TYPE_URI)
					launchType = LAUNCH_TYPE_ACTIVITY;
				if(Utility.stringIsEmpty(packageName))
					launchType = LAUNCH_TYPE_URI;
				if(intentData == null)
					launchType = LAUNCH_TYPE_ACTIVITY;
			}
		} catch (Exception e) {

		}
	}
	
	/**
	 * Reads the same keys through getValue. After the try block, id and title fall back to
	 * params.value and params.title when they are still 0 or empty. This fallback runs even if
	 * parsing failed partway.
	 */
	public AppItem(TransferData params) {
		try {
			id = Utility.parseInt(params.getValue("id"));
			title = (String) params.getValue("title");
			info = (String) params.getValue("desc");
			imageUrl = (String) params.getValue("thumbnail");
			downloadUrl = (String) params.getValue("url");
			packageName = (String) params.getValue("package");
			mainActivity = (String) params.getValue("activity");
			recommend = Utility.parseInt(params.getValue("recommend")) == 1;
			minSdkVer = Utility.parseInt(params.getValue("sdk"));
			supportDevice = Utility.parseInt(params.getValue("device"));
			version = (String) params.getValue("version");
			Object oExtras = params.getValue("extras");
			if(oExtras != null){
				if (oExtras instanceof String) {
					String extra = (String) oExtras;
					extras = parseBundle(extra);
				} else if (oExtras instanceof Bundle) {
					extras = (Bundle) oExtras;
				}
			}
			Object oIntentData = params.getValue("intentdata");
			if(oIntentData != null){
				if (oIntentData instanceof String && ((String)oIntentData).length() > 0) {
					intentData = Uri.parse((String) oIntentData);
				} else if (oIntentData instanceof Uri) {
					intentData = (Uri) oIntentData;
				}
			}
			String intent = (String) params.getValue("intentdatatype");
			intentDataType = Utility.stringIsEmpty(intent) ? null : intent;
			launchType = Utility.parseInt(params.getValue("launchtype"));
			if(launchType != LAUNCH_TYPE_ACTIVITY && launchType != LAUNCH_TYPE_URI)
				launchType = LAUNCH_TYPE_ACTIVITY;
			if(Utility.stringIsEmpty(packageName))
				launchType = LAUNCH_TYPE_URI;
			if(intentData == null)
				launchType = LAUNCH_TYPE_ACTIVITY;
		} catch (Exception e) {

		}
		
		if(id == 0){
			id = Utility.parseInt(params.value);
		}
		if(Utility.stringIsEmpty(title)){
			title = params.title;
		}
	}
	/**
	 * Only keys that are present are read, so missing keys leave Java defaults. For intentData and
	 * intentDataType, the camelCase key wins over the lowercase one when both exist.
	 */
	public AppItem(JSONObject json) {
		try {
			if (json != null) {
				if(json.has("id")) id = Utility.parseInt(json.get("id"));
				if(json.has("title"))title = json.getString("title");
				if(json.has("desc"))info = json.getString("desc");
				if(json.has("thumbnail"))imageUrl = json.getString("thumbnail");
				if(json.has("url"))downloadUrl = json.getString("url");
				if(json.has("package"))packageName = json.getString("package");
				if(json.has("activity"))mainActivity = json.getString("activity");
				if(json.has("recommend"))recommend = Utility.parseInt(json.get("recommend")) == 1;
				if(json.has("sdk"))minSdkVer = Utility.parseInt(json.get("sdk"));
				if(json.has("device"))supportDevice = Utility.parseInt(json.get("device"));
				if(json.has("version"))version = json.getString("version");
				if(json.has("extras"))extras = parseBundle(json.getString("extras"));
				if(json.has("intentData")) {
					String intent = json.getString("intentData");
					intentData = Utility.stringIsEmpty(intent) ? null : Uri.parse(intent);
				}
				else if(json.has("intentdata")) {
					String intent = json.getString("intentdata");
					intentData = Utility.stringIsEmpty(intent) ? null : Uri.parse(intent);
				}
				if(json.has("intentDataType")) {
					String intent = json.getString("intentDataType");
					intentDataType = Utility.stringIsEmpty(intent) ? null : intent;
				}
				else if(json.has("intentdatatype")) {
					String intent = json.getString("intentdatatype");
					intentDataType = Utility.stringIsEmpty(intent) ? null : intent;
				}
				
				// LAUNCH_TYPE_ACTIVITY is passed as the default when "launchtype" is absent, then
				// the same rules as the other constructors apply.
				launchType = JsonHelper.getInt(json, "launchtype" ,LAUNCH_TYPE_ACTIVITY);
				if(launchType != LAUNCH_TYPE_ACTIVITY && launchType != LAUNCH_TYPE_URI)
					launchType = LAUNCH_TYPE_ACTIVITY;
				if(Utility.stringIsEmpty(packageName))
					launchType = LAUNCH_TYPE_URI;
				if(intentData == null)
					launchType = LAUNCH_TYPE_ACTIVITY;
			}
		} catch (Exception e) {
			// Fields set before the failure are kept; launchType stays at whatever it held before
			// the failure.
			e.printStackTrace();
		}
	}
	
	/**
	 * Despite the parameter name, the whole string is parsed with UrlParamParser using UTF-8, not
	 * as JSON. If parsing yields no map, every field stays at its default.
	 */
	public AppItem(String json) {
		if(!Utility.stringIsEmpty(json)){
			Map mapJson = null;
			try {
				mapJson = UrlParamParser.parse(json,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if(mapJson != null){
				try {
					id = Utility.parseInt(mapJson.get("id"));
					title = (String) mapJson.get("title");
					info = (String) mapJson.get("desc");
					imageUrl = (String) mapJson.get("thumbnail");
					downloadUrl = (String) mapJson.get("url");
					packageName = (String) mapJson.get("package");
					mainActivity = (String) mapJson.get("activity");
					recommend = Utility.parseInt(mapJson.get("recommend")) == 1;
					minSdkVer = Utility.parseInt(mapJson.get("sdk"));
					supportDevice = Utility.parseInt(mapJson.get("device"));
					version = (String) mapJson.get("version");
					// "extras" is itself a nested string handed to parseBundle. A null or empty
					// value leaves extras null.
					extras = parseBundle((String) mapJson.get("extras"));
					
					String intent = (String) mapJson.get("intentdata");
					intentData = Utility.stringIsEmpty(intent) ? null : Uri.parse(intent);
					intent = (String) mapJson.get("intentdatatype");
					intentDataType = Utility.stringIsEmpty(intent) ? null : intent;
					launchType = Utility.parseInt(mapJson.get("launchtype"));
					if(launchType != LAUNCH_TYPE_ACTIVITY && launchType != LAUNCH_TYPE_URI)
						launchType = LAUNCH_TYPE_ACTIVITY;
					if(Utility.stringIsEmpty(packageName))
						launchType = LAUNCH_TYPE_URI;
					if(intentData == null)
						launchType = LAUNCH_TYPE_ACTIVITY;
				} catch (Exception e) {
					
				}
			}
		}
	}

	/**
	 * Returns an empty list unless the parsed root is a JSONArray. Elements that fail isValid are
	 * skipped. Any exception while walking the array clears the list, so the caller gets either
	 * the items collected up to that point or nothing, never a partial result after an error.
	 */
	public static ArrayList parseAppItems(String jsonStr) {
		ArrayList apps = new ArrayList();
		Object jsonRoot = Utility.parseJSONObject(jsonStr);
		if (jsonRoot != null && jsonRoot instanceof JSONArray) {
			try {
				JSONArray jsonArray = (JSONArray) jsonRoot;
				final int length = jsonArray.length();
				for (int i = 0; i < length; ++i) {
					JSONObject _json = jsonArray.getJSONObject(i);
					AppItem item = new AppItem(_json);
					if (item.isValid()) {
						apps.add(item);
					}
				}
			} catch (Exception e) {
				apps.clear();
			}
		}
		return apps;
	}
	
	/**
	 * Returns null for empty input. Otherwise it returns a Bundle, which is empty if
	 * UrlParamParser throws for the encoding. Entries with empty keys are skipped, and every value
	 * is stored with putString.
	 */
	public static Bundle parseBundle(String bundleStr){
		if(!Utility.stringIsEmpty(bundleStr)){
			Bundle bundle = new Bundle();
			Map mapJson = null;
			try {
				mapJson = UrlParamParser.parse(bundleStr,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if(mapJson != null){
				Iterator<Map.Entry<String, String>> it = mapJson.entrySet().iterator();
				while (it.hasNext()) {        
					Map.Entry<String, String>  entry = it.next();
					if(!Utility.stringIsEmpty(entry.getKey()))
						bundle.putString(entry.getKey(), entry.getValue());
			        
				}
			}
			return bundle;
		}
		return null;
	}
	
	/**
	 * supportDevice is a bitmask, so each check masks out a single bit. For example, 6 supports
	 * pad and phone but not TV.
	 */
	public boolean isSupportPad() {
		return (supportDevice & DEVICE_PAD) == DEVICE_PAD;
	}

	public boolean isSupportPhone() {
		return (supportDevice & DEVICE_PHONE) == DEVICE_PHONE;
	}
	
	public boolean isSupportTV() {
		return (supportDevice & DEVICE_TV) == DEVICE_TV;
	}

	/**
	 * An item can be launched if it has a package name or an intent URI.
	 */
	public boolean isValid() {
		if(!Utility.stringIsEmpty(packageName))
			return true;
		else if(intentData != null){
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Does nothing without a context or without either launch target. URI mode opens intentData
	 * with ACTION_VIEW. Activity mode starts the package's main activity, looking up its launcher
	 * activity first when mainActivity is empty.
	 */
	public void startApp(Context context){
		if(context == null ||( Utility.stringIsEmpty(packageName) && intentData == null))
			return;
		if(launchType == LAUNCH_TYPE_URI){
			try {
				if(intentData != null){
					Intent intent=new Intent(Intent.ACTION_VIEW, intentData);
					// FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if(extras != null && extras.size() > 0){
						intent.putExtras(extras);
						// putExtra runs after putExtras, so a "packageName" extra keeps its key
						// but its value is replaced with ServerSettings.getPackageName().
						if(extras.containsKey("packageName"))
							intent.putExtra("packageName", ServerSettings.getPackageName());
					}
					context.startActivity(intent);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		else if(!Utility.stringIsEmpty(packageName)){
			// The launcher activity found here is stored in mainActivity, so later calls skip the
			// lookup.
			if(Utility.stringIsEmpty(mainActivity)){
				PackageInfo pkgInfo = Utility.getPackageInfo(context, packageName);
				if(pkgInfo != null){
					try{
						Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
						resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						resolveIntent.setPackage(pkgInfo.packageName);
						PackageManager pManager = context.getPackageManager();
						List<ResolveInfo>  apps = pManager.queryIntentActivities(resolveIntent, 0);
						// Takes the first launcher activity. An empty result throws
						// NoSuchElementException, which the catch below swallows, leaving
						// mainActivity empty so nothing is launched.
						ResolveInfo ri = apps.iterator().next();
		               if (ri != null ) {
		                   String Activity = ri.activityInfo.name;
		                   mainActivity = Activity;
		               }
					}
					catch(Exception e){
						
					}
				}
			}
			
			if(!Utility.stringIsEmpty(mainActivity)){
				try{
					Intent intent=new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ComponentName cn=new ComponentName(packageName, mainActivity);
					intent.setComponent(cn);
					if(extras != null && extras.size() > 0){
						intent.putExtras(extras);
						if(extras.containsKey("packageName"))
							intent.putExtra("packageName", ServerSettings.getPackageName());
					}
					// setDataAndType accepts a null type, so intentDataType may be absent.
					if(intentData != null){
						intent.setDataAndType(intentData, intentDataType);
					}
					context.startActivity(intent);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
}
