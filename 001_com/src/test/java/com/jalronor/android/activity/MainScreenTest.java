package com.jalronor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;
import android.view.KeyEvent;
import android.widget.TextView;

import com.moliexercise.android.R;
import com.belnovio.android.common.BaseContentProvider;
import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.util.PreferenceUtil;
import com.jalronor.android.AppHelper;
import com.jalronor.android.AppHost;
import com.jalronor.android.ExerciseContentProvider;
import com.jalronor.android.NativeLibManager;
import com.jalronor.android.PlayerLauncher;
import com.jalronor.android.model.PlayList;
import com.jalronor.android.view.player.Playback;
import com.jalronor.android.model.VideoListItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class MainScreenTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private MainActivity start() throws Exception {
		MainActivity main = (MainActivity) host.launchApp();
		host.waitFor(() -> main.navView.getAdapter().getCount() == 5, 5000);
		return main;
	}

	private static String title(MainActivity main, int position) {
		return ((VideoListItem) main.listView.getItem(position)).title;
	}

	@Test
	public void coldStartGoesThroughTheLauncherToTheMainScreen() throws Exception {
		MainActivity main = start();
		assertTrue(BaseContentProvider.Default instanceof ExerciseContentProvider);
		assertEquals(main, com.belnovio.android.util.Utility.getCurrentContext());
		assertFalse(main.isFinishing());
	}

	@Test
	public void deepLinkParametersReachTheMainScreenUnderTheirMappedNames() throws Exception {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("moliexercise://open?ISROOT=1&appname=fitness&searchType=2"));
		view.setComponent(view.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
		MainActivity main = (MainActivity) host.launch(view);
		assertEquals("1", main.getIntent().getStringExtra("isRoot"));
		assertEquals("fitness", main.getIntent().getStringExtra("appName"));
		assertEquals("2", main.getIntent().getStringExtra("searchType"));
		assertTrue(main.launchData.isRoot);
		assertTrue(PlayerLauncher.pendingRoot);
	}

	@Test
	public void menuOpensTheSettingsOnTheCommonTab() throws Exception {
		MainActivity main = start();
		Activity settings = host.press(KeyEvent.KEYCODE_MENU);
		assertTrue(settings instanceof SettingActivity);
		assertEquals(main.getString(R.string.setting_tab_common), ((TextView) settings.findViewById(R.id.SettingCurrentTextView)).getText());
	}

	@Test
	public void navListPutsTheUserCentreBeforeTheServerCategories() throws Exception {
		MainActivity main = start();
		assertEquals(5, main.navView.getAdapter().getCount());
		assertEquals(main.getString(R.string.lite_userCenter), ((Pair) main.navView.getAdapter().getItem(0)).first);
		assertEquals("yoga", ((Pair) main.navView.getAdapter().getItem(1)).second);
		assertEquals("Core", ((Pair) main.navView.getAdapter().getItem(4)).first);
		assertEquals(0, main.listView.getItemCount());
	}

	@Test
	public void aCategoryLoadsPageByPageAndTellsWhenAllIsLoaded() throws Exception {
		MainActivity main = start();
		host.press(KeyEvent.KEYCODE_DPAD_DOWN);
		// The stand-in's settings set the page size to 6; Yoga has 7 exercises.
		host.waitFor(() -> main.listView.getItemCount() == 6, 5000);
		assertEquals(6, main.listView.getItemCount());
		assertEquals("Morning yoga flow", title(main, 0));
		host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		host.press(KeyEvent.KEYCODE_DPAD_DOWN);
		host.press(KeyEvent.KEYCODE_DPAD_DOWN);
		host.waitFor(() -> main.listView.getItemCount() == 7, 5000);
		assertEquals(7, main.listView.getItemCount());
		assertEquals("Hip opener", title(main, 6));
		assertEquals(2, main.pageIndex);
		// Moving down past the end again, once every page is there, says so.
		host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		host.press(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(main.getString(R.string.toast_listloadcomplete), ((TextView) ShadowToast.getLatestToast().getView()).getText());
		// Another category replaces the list.
		host.press(KeyEvent.KEYCODE_DPAD_LEFT);
		host.press(KeyEvent.KEYCODE_DPAD_LEFT);
		host.press(KeyEvent.KEYCODE_DPAD_DOWN);
		host.waitFor(() -> main.listView.getItemCount() > 0 && "Power yoga".equals(title(main, 0)), 5000);
		assertEquals("Power yoga", title(main, 0));
	}

	@Test
	public void theRefreshTimerReloadsTheFirstPage() throws Exception {
		MainActivity main = start();
		host.press(KeyEvent.KEYCODE_DPAD_DOWN);
		host.waitFor(() -> main.listView.getItemCount() == 6, 5000);
		host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		host.press(KeyEvent.KEYCODE_DPAD_DOWN);
		host.press(KeyEvent.KEYCODE_DPAD_DOWN);
		host.waitFor(() -> main.listView.getItemCount() == 7, 5000);
		assertEquals(7, main.listView.getItemCount());
		new ListRefreshTimerTask(main).run();
		host.waitFor(() -> main.listView.getItemCount() == 6, 5000);
		assertEquals(1, main.pageIndex);
		assertEquals(6, main.listView.getItemCount());
	}

	@Test
	public void okOnAnExerciseHandsItToThePlayer() throws Exception {
		// The player library is there (its download is NativeLibManagerTest's), and no player is left.
		Playback.finish(host);
		com.belnovio.android.util.ObserverManager.getInstance().notify("notify_playactivity_end", null, null);
		Playback.libs(true);
		MainActivity main = start();
		host.press(KeyEvent.KEYCODE_DPAD_DOWN);
		host.waitFor(() -> main.listView.getItemCount() == 6, 5000);
		host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		Activity player = host.press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(player instanceof PlayerActivity);
		assertEquals("Yoga for a strong core", ((PlayList) PlayerLauncher.getInstance().getCurrentItem()).getStartItem().title);
		Playback.finish(host);
	}

	@Test
	public void startupStoresTheResumeDateAndTheServerSettings() throws Exception {
		MainActivity main = start();
		host.waitFor(() -> BaseSetting.getConfigInt("pagesize", 40) == 6, 5000);
		assertEquals(AppHelper.getDateString(), PreferenceUtil.getString(main, "shared_jalronor", "key_umeng_resumed"));
		assertEquals(6, BaseSetting.getConfigInt("pagesize", 40));
	}
}
