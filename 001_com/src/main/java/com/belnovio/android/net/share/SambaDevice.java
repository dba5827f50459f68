package com.belnovio.android.net.share;

import com.belnovio.android.common.BaseContentProvider;
import com.belnovio.android.util.DbHelper;
import com.belnovio.android.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SambaDevice extends Device implements NetShareDevice
{
	private SambaDeviceContent mRootContent;
	private String mBasePath;
	private String mTitle;
	private boolean mUserAddDevice = false;

	public SambaDevice(String sambaPath) {
		mBasePath = sambaPath;
		mTitle = sambaPath.substring(6);
		mRootContent = new SambaDeviceContent("smb://", mTitle, 2);
	}

	public SambaDevice(String sambaPath, boolean isUserAdd) {
		mUserAddDevice = isUserAdd;
		mBasePath = sambaPath;
		mTitle = sambaPath.substring(6);
		mRootContent = new SambaDeviceContent("smb://", mTitle, 2);
	}

	public SambaDevice(String sambaServerName, int nodeType) {
		mTitle = sambaServerName;
		mBasePath = "smb://" + mTitle;
		mRootContent = new SambaDeviceContent("smb://", mTitle, nodeType);
	}

	public static SambaDevice addDeviceToDB(String sambaPath) {
		SambaDevice device = null;
		if (null != BaseContentProvider.Default) {
			DbHelper helper = BaseContentProvider.Default.getDB();
			if (null != helper) {
				String insertSql = "insert into SambaDevice(Path) values(?)";
				helper.execWithArgs(insertSql, sambaPath);
				helper.close();
				
				// Returns null when no provider or helper is available, and in that case nothing
				// was stored.
				device = new SambaDevice(sambaPath, true);
			}
		}
		return device;
	}

	public static List<SambaDevice> getDeviceFromDB() {
		List<SambaDevice> sambaDeviceList = new ArrayList<>();
		if (null != BaseContentProvider.Default) {
			DbHelper helper = BaseContentProvider.Default.getDB();
			if (null != helper) {
				String selectSql = "select Path from SambaDevice";
				List<HashMap<String, Object>> resultList = helper.queryMaps(selectSql);
				helper.close();
				if (resultList != null) {
					for (HashMap<String, Object> result : resultList) {
						String path = (String) result.get("Path");
						SambaDevice sambaDevice = new SambaDevice(path, true);
						sambaDeviceList.add(sambaDevice);
					}
				}
			}
		}
		return sambaDeviceList;
	}

	public static void removeDeviceFromDB(SambaDevice sambaDevice) {
		if (null != sambaDevice && !Utility.stringIsEmpty(sambaDevice.mBasePath)) {
			if (null != BaseContentProvider.Default) {
				DbHelper helper = BaseContentProvider.Default.getDB();
				if (null != helper) {
					String deleteSql = "delete from SambaDevice where Path=?";
					helper.execWithArgs(deleteSql, sambaDevice.mBasePath);
					helper.close();
				}
			}
		}
	}

	public boolean equalTo(Object obj) {
		if (obj != null && obj instanceof SambaDevice) {
			// Compares decoded titles only; base path and the user-added flag play no part.
			return this.getDeviceTitle().equals(((SambaDevice)obj).getDeviceTitle());
		} else {
			return false;
		}
	}

	public boolean hasContent() {
		return true;
	}

	public boolean hasShotcut() {
		List<NetShareShotcut> shotcutList = NetShareShotcutManager.getSingleton().getAllShotcut();
		for (NetShareShotcut shortCut : shotcutList) {
			if (shortCut.getShortCutType() != NetShareShotcut.SHORTCUT_TYPE_SAMBA) {
				continue;
			}
			String shotcutServerName = shortCut.getTitle();
			String shortCutSambaPath = "";
			try {
				JSONObject extraJson = shortCut.getExtraInfo();
				// A shortcut with no "smb" key logs the error and keeps the empty string, which
				// never equals a base path built by these constructors.
				shortCutSambaPath = extraJson.getString("smb");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (shotcutServerName.equals(getTitle()) && shortCutSambaPath.equals(mBasePath)) {
				return true;
			}
		}
		return false;
	}

	public String getDeviceTitle() {
		return getTitle();
	}

	public NetShareShotcut createShortcut() {
		NetShareShotcut shortcut = new NetShareShotcut();
		shortcut.setResource(mBasePath);
		shortcut.setTitle(getTitle());
		shortcut.setShortCutType(NetShareShotcut.SHORTCUT_TYPE_SAMBA);
		try {
			// These extras carry the "smb" key that hasShotcut checks, together with a description
			// and the class name.
			shortcut.getExtraInfo().put("smb", mBasePath);
			shortcut.getExtraInfo().put("des", getDescription());
			shortcut.getExtraInfo().put("class", getClass().getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return shortcut;
	}

	public DeviceContent getContent(DeviceContent deviceContent) {
		return mRootContent;
	}

	public String getDescription() {
		return getTitle();
	}

	public int getDeviceType() {
		return 1;
	}

	public String getSambaPath() {
		return mBasePath;
	}

	public String getServerName() {
		return mRootContent.getServerName();
	}

	public String getTitle() {
		return Utility.decode(mTitle);
	}

	@Override
	public boolean isUserAddDevice() {
		return mUserAddDevice;
	}
}
