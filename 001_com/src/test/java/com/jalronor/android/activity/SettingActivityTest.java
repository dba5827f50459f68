package com.jalronor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.moliexercise.android.R;
import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.util.PreferenceUtil;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHost;
import com.jalronor.android.OperationHandler;
import com.jalronor.android.model.FunctionItemData;
import com.jalronor.android.model.LiveChannelManager;
import com.jalronor.android.settings.ServerSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class SettingActivityTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
		Utility.DEBUG = false;
	}

	/** Opens the settings tab as a launch link does, through the launcher and the main screen. */
	public static SettingActivity open(AppHost host, int index) throws Exception {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("moliexercise://open?type=6&value=" + index));
		view.setComponent(view.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
		SettingActivity settings = (SettingActivity) host.launch(view);
		host.waitFor(() -> settings.listView.getAdapter().getCount() > 0, 5000);
		// Robolectric's window starts in touch mode, which the first D-pad key only leaves.
		host.press(KeyEvent.KEYCODE_DPAD_UP);
		return settings;
	}

	/** Moves down to the row with the tag and presses the key there (0: none); returns the row's value. */
	public static String press(AppHost host, SettingActivity settings, int tag, int key) throws Exception {
		ListView list = settings.listView.listView;
		for (int i = 0; i < 20 && ((FunctionItemData) list.getSelectedItem()).tag != tag; i++) {
			int from = list.getSelectedItemPosition();
			host.press(KeyEvent.KEYCODE_DPAD_DOWN);
			// The list scrolls to the next row in 200 ms.
			host.waitFor(() -> list.getSelectedItemPosition() != from, 1000);
		}
		assertEquals(tag, ((FunctionItemData) list.getSelectedItem()).tag);
		if (key != 0) {
			host.press(key);
			host.settle(300);
		}
		return ((TextView) list.getSelectedView().findViewById(R.id.NameTextView)).getText().toString();
	}

	public static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	@Test
	public void choiceRowsStoreTheShownValueInConfig() throws Exception {
		SettingActivity settings = open(host, 0);
		assertEquals(settings.getString(R.string.setting_tab_common), ((TextView) settings.findViewById(R.id.SettingCurrentTextView)).getText());
		int decode = ServerSettings.getPlayDecode();
		press(host, settings, 5003, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(1 - decode, ServerSettings.getPlayDecode());
		// Stretch (2) is last, so right wraps to the default frame (1).
		assertEquals(settings.getString(R.string.choiceview_framechange_default_title), press(host, settings, 5004, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(1, ServerSettings.getConfigInt("config_frame", 2));
		press(host, settings, 5012, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(VideoDefinition.VideoDefinition_SD.ordinal(), ServerSettings.getConfigInt("config_videodefinition", 0));
		press(host, settings, 5018, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(1, ServerSettings.getConfigInt("config_webvideosourcechoicemethod", 0));
		press(host, settings, 5017, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("1", PreferenceUtil.getString(settings, "shared_jalronor", "key_bootstartup"));
		assertEquals("Off", press(host, settings, 5019, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(false, ServerSettings.getConfigBoolean("NetworkConfig", true));
		// No device here has a SmartBar, so 5024 has no row; the remote settings operation sets it.
		Bundle operation = new Bundle();
		operation.putInt("operation", 3); // SETTING_MODIFY
		operation.putInt("tag", 5024);
		operation.putBoolean("value", false);
		OperationHandler.dispatchOperation(operation);
		assertEquals(false, ServerSettings.getConfigBoolean("config_smartbar_enable", true));
	}

	@Test
	public void liveTabRowsStoreTheirValuesAndRefreshTheChannelList() throws Exception {
		SettingActivity settings = open(host, 1);
		assertEquals(settings.getString(R.string.setting_tab_live), ((TextView) settings.findViewById(R.id.SettingCurrentTextView)).getText());
		press(host, settings, 5006, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(false, ServerSettings.getConfigBoolean("config_switchsource", true));
		press(host, settings, 5007, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(1 - ServerSettings.getDefaultDecodeLive(), ServerSettings.getConfigInt("config_playlive_decode", -1));
		press(host, settings, 5009, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(1, ServerSettings.getConfigInt("config_frame_live", -1));
		// The province is also kept in a static field; right moves to the next one in the list.
		String province = next(settings, R.array.province, ServerSettings.getProvince());
		assertEquals(province, press(host, settings, 5008, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(province, ServerSettings.getProvince());
		press(host, settings, 5013, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(1, ServerSettings.getConfigInt("config_innerlive", 0));
		press(host, settings, 5016, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(1, ServerSettings.getConfigInt("config_live_playpriority", 0));
		press(host, settings, 5023, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(1, ServerSettings.getConfigInt("config_customupdownbtn", 0));
		press(host, settings, 5010, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.waitFor(() -> ShadowToast.getLatestToast() != null && settings.getString(R.string.toast_refresh_completed).equals(toast()), 5000));
		assertTrue(Utility.readFile(LiveChannelManager.getDataFilePath()).contains("channelId"));
	}

	private static String next(SettingActivity settings, int array, String current) {
		String[] items = settings.getResources().getStringArray(array);
		return items[Math.max(0, Arrays.asList(items).indexOf(current)) + 1];
	}

	private static void key(SettingActivity settings, int key, int times) {
		for (int i = 0; i < times; i++) {
			settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
	}

	@Test
	public void hiddenKeysTurnOnDebugRowsAndOpenTheFileList() throws Exception {
		SettingActivity settings = open(host, 0);
		// Nine quick OKs on the decode row turn DEBUG on, six on the frame row open the file list.
		press(host, settings, 5003, 0);
		key(settings, KeyEvent.KEYCODE_DPAD_CENTER, 9);
		assertTrue(host.waitFor(() -> Utility.DEBUG, 10000));
		assertEquals(settings.getString(R.string.debug_opened), toast());
		press(host, settings, 5004, 0);
		key(settings, KeyEvent.KEYCODE_DPAD_CENTER, 6);
		assertTrue(host.waitFor(() -> shadowOf(host.current).peekNextStartedActivity() != null, 10000));
		assertTrue(host.follow() instanceof ListFilesActivity);
		// Opened again, the screen has the debug rows.
		settings = (SettingActivity) host.launch(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
		host.settle(1500);
		press(host, settings, 5014, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.DialogContentText)).getText().toString().startsWith("DeviceId: "));
		ShadowDialog.getLatestDialog().dismiss();
		press(host, settings, 5027, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.waitFor(() -> new File(ServerSettings.getExternalStoragePath(), "MoliData/shared_prefs").isDirectory(), 5000));
		press(host, settings, 5021, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(ServerSettings.getConfigBoolean("config_enable_lua_parse", false));
		press(host, settings, 5022, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(ServerSettings.getConfigBoolean("config_enable_parse_service", false));
		settings = (SettingActivity) host.launch(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("index", 1));
		host.settle(1500);
		String isp = next(settings, R.array.isp, ServerSettings.getIsp());
		assertEquals(isp, press(host, settings, 5032, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(isp, ServerSettings.getIsp());
	}
}
