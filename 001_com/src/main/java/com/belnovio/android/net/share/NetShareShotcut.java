/*
 * Represents a saved shortcut to a network share entry, holding a title, resource, type code, JSON
 * extras and child count, and stores such shortcuts in the ShotCut table through the DbHelper from
 * BaseContentProvider.Default. The static methods insert, update, delete and load rows. Each
 * returns quietly when no provider or helper is available, and each closes the helper it opened.
 * Instances pass between components as a Parcelable and through Java serialization. Serialization
 * carries the JSON extras as a string because JSONObject itself is transient. Equality prefers
 * database ids and falls back to title, type and resource.
 */
package com.belnovio.android.net.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.belnovio.android.common.BaseContentProvider;
import com.belnovio.android.util.DbHelper;
import com.belnovio.android.util.Utility;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NetShareShotcut implements Parcelable, Serializable{

	public static final int SHORTCUT_TYPE_UPNP_DEVICE = 0;
	public static final int SHORTCUT_TYPE_UPNP_DEVICE_CONTENT = 1;
	public static final int SHORTCUT_TYPE_SAMBA = 3;
	public static final int SHORTCUT_TYPE_UNKNOWN = -1;

	public static final String kShotcutCreatorName = "SC_CREATOR";
	private static final long serialVersionUID = -2648157815438874673L;

	public static final Parcelable.Creator<NetShareShotcut> CREATOR = new Creator<NetShareShotcut>() {
		// Reads in the order writeToParcel writes: title, resource, type, then one string. That
		// string is the whole extras JSON text, and it is stored as a single value under
		// kShotcutCreatorName. Id, child count and the check flag are not parcelled, so they keep
		// their defaults of -1, 0 and true.
		public NetShareShotcut createFromParcel(Parcel source) {
			NetShareShotcut shotcut  = new NetShareShotcut();
			shotcut.setTitle(source.readString());
			shotcut.setResource(source.readString());
			shotcut.setShortCutType(source.readInt());
			try {
				shotcut.getExtraInfo().put(kShotcutCreatorName, source.readString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return shotcut;
		}
		public NetShareShotcut[] newArray(int size) {
			return new NetShareShotcut[size];
		}
	};

	/**
	 * -1 means the object was not loaded from the database; equals compares ids only when both are
	 * non-negative.
	 */
	private int id = -1;
	private boolean isCheckValid = true;
	String title = null;
	String resource = null;
	int shortCutType = SHORTCUT_TYPE_UNKNOWN;
	/**
	 * Marked transient and carried by writeObject and readObject as its string form instead.
	 */
	transient JSONObject extraInfo = new JSONObject();
	private int childCount = 0;

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		// Written after the default fields, so readObject must read it at the same position; null
		// extras are written as null.
		out.writeObject(extraInfo == null ? null : extraInfo.toString());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// Starts from an empty object, so extras are never null after deserialization, even when
		// the stored string is null or fails to parse.
		extraInfo = new JSONObject();
		String extra = (String) in.readObject();
		if (extra != null) {
			try {
				extraInfo = new JSONObject(extra);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The list is inserted row by row only when no row has its first shortcut's title. The helper
	 * is closed on both paths.
	 */
	public static void addToDB(List<NetShareShotcut> shotcutList) {
		if (null != BaseContentProvider.Default) {
			DbHelper helper = BaseContentProvider.Default.getDB();
			if (null != helper) {
				String selectSql = "select * from ShotCut where Title=?";
				// The list must be non-empty, since only the first element's title decides between
				// insert and update.
				List<HashMap<String, Object>> selectResultList = helper.queryMapsWithArgs(selectSql, new String[]{shotcutList.get(0).title});
				if (0 == selectResultList.size()) {
					String insertSql = "insert into ShotCut (Title, Resource, Type, Extra, Child) values (?,?,?,?,?)";
					// Every element is inserted without a title check of its own.
					for (NetShareShotcut shotcut : shotcutList) {
						helper.execWithArgs(insertSql, shotcut.title, shotcut.resource, shotcut.shortCutType,
								shotcut.extraInfo.toString(), shotcut.childCount);
					}
				} else {
					// On a match only the first shortcut is written, updating every row with that
					// title; the rest of the list is not used.
					NetShareShotcut shortShotcut = shotcutList.get(0);
					String updateSql = "update ShotCut set Resource=?, Type=?, Extra=?, Child=? where Title=?";
					helper.execWithArgs(updateSql, shortShotcut.resource, shortShotcut.shortCutType,
							shortShotcut.extraInfo.toString(), shortShotcut.childCount, shortShotcut.title);
				}

				helper.close();
			}
		}
	}

	public static void deleteAll() {
		if (null != BaseContentProvider.Default) {
			DbHelper helper = BaseContentProvider.Default.getDB();
			if (null != helper) {
				helper.execSql("delete from ShotCut");
				helper.close();
			}
		}
	}

	public static void deleteFromDB(NetShareShotcut shotcut) {
		if (null != BaseContentProvider.Default) {
			DbHelper helper = BaseContentProvider.Default.getDB();
			if (null != helper) {
				// All three columns must match, and the raw stored title is used, not the decoded
				// one from getTitle.
				String deleteSql = "delete from ShotCut where Title=? and Resource=? and Type=?";
				helper.execWithArgs(deleteSql, shotcut.title, shotcut.resource, shotcut.shortCutType);
				helper.close();
			}
		}
	}

	public static List<NetShareShotcut> getAllShotcut() {
		List<NetShareShotcut> shotcutList = new ArrayList<>();
		if (null != BaseContentProvider.Default) {
			DbHelper helper = BaseContentProvider.Default.getDB();
			if (null != helper) {
				String selectSql = "select * from ShotCut";
				List<HashMap<String, Object>> resultList = helper.queryMaps(selectSql);
				// The rows are already held in the returned list of maps, so closing the helper
				// first does not affect the loop below.
				helper.close();

				for (HashMap<String, Object> result : resultList) {
					NetShareShotcut shotcut = NetShareShotcut.parserFromDatabase(result);
					shotcutList.add(shotcut);
				}
			}
		}
		return shotcutList;
	}

	private static NetShareShotcut parserFromDatabase(HashMap<String, Object> shotcutValue) {
		NetShareShotcut shotcut = new NetShareShotcut();
		// Each column is optional, and a missing key leaves the field at its default; for example,
		// no Id keeps id at -1.
		if (shotcutValue.containsKey("Id")) {
			shotcut.id = Utility.parseInt(shotcutValue.get("Id"));
		}
		if (shotcutValue.containsKey("Title")) {
			shotcut.title = (String) shotcutValue.get("Title");
		}
		if (shotcutValue.containsKey("Resource")) {
			shotcut.resource = (String) shotcutValue.get("Resource");
		}
		if (shotcutValue.containsKey("Type")) {
			shotcut.shortCutType = Utility.parseInt(shotcutValue.get("Type"));
		}
		if (shotcutValue.containsKey("Child")) {
			shotcut.childCount = Utility.parseInt(shotcutValue.get("Child"));
		}
		if (shotcutValue.containsKey("Extra")) {
			String extraJsonString = (String) shotcutValue.get("Extra");
			// An Extra value that is not valid JSON is logged, and the empty default object is
			// kept.
			try {
				shotcut.extraInfo = new JSONObject(extraJsonString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return shotcut;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object shotcut) {		
		if (!(shotcut instanceof NetShareShotcut)) {
			return false;
		}
		NetShareShotcut inputShotcut = (NetShareShotcut) shotcut;
		// Two saved rows are equal exactly when their ids match, whatever their titles or
		// resources. An unsaved object compared with a saved one falls through to field
		// comparison.
		if (this.id >= 0 && inputShotcut.id >= 0) {
			return this.id == inputShotcut.id;
		}
		// If either resource is null, resource is ignored and only title and type are compared.
		if (null == inputShotcut.resource || null == this.resource)
			return inputShotcut.title.equals(this.title) && inputShotcut.shortCutType == this.shortCutType;
		else return inputShotcut.title.equals(this.title) && inputShotcut.resource.equals(this.resource)
				&& inputShotcut.shortCutType == this.shortCutType;
	}

	public int getChildCount() {
		return childCount;
	}

	public JSONObject getExtraInfo() {
		return extraInfo;
	}

	public String getResource() {
		return resource;
	}

	public int getShortCutType() {
		return shortCutType;
	}

	public String getTitle() {
		// The stored title goes through Utility.decode on the way out; setTitle, the database and
		// the parcel all use the raw value.
		return Utility.decode(title);
	}

	public boolean isCheckValid() {
		return isCheckValid;
	}

	public void setCheckValid(boolean isCheckValid) {
		this.isCheckValid = isCheckValid;
	}

	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

	public void setExtraInfo(JSONObject extraInfo) {
		this.extraInfo = extraInfo;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public void setShortCutType(int shortCutType) {
		this.shortCutType = shortCutType;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.title);
		dest.writeString(this.resource);
		dest.writeInt(this.shortCutType);
		dest.writeString(this.extraInfo.toString());
	}
}
