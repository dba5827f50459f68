package com.jalronor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.moliexercise.android.R;
import com.belnovio.android.net.util.AsyncRequest;
import com.belnovio.android.util.MRObserver;
import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.Utility;
import com.jalronor.android.NativeLibManager;
import com.jalronor.android.PlayerLauncher;
import com.jalronor.android.adapter.TabDataListener;
import com.jalronor.android.model.ExerciseNavList;
import com.jalronor.android.model.ExerciseVideoList;
import com.jalronor.android.model.LiveChannel;
import com.jalronor.android.model.LiveChannelManager;
import com.jalronor.android.model.TransferData;
import com.jalronor.android.view.LightExerciseHistoryView;
import com.jalronor.android.view.TabListView;
import com.jalronor.android.view.widget.CustomGridView;
import com.jalronor.android.view.widget.OnIndexChangeListener;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONObject;

/**
 * The main screen: the nav list on the left (the user centre first, then the server's exercise
 * categories) and the exercise grid of the chosen category, loaded page by page.
 */
public class MainActivity extends MRBaseActivity implements AsyncRequest, AdapterView.OnItemSelectedListener, MRObserver {
	private static final long LIST_REFRESH_PERIOD = 30 * 60 * 1000L;

	TabListView navView = null;
	CustomGridView listView = null;
	LightExerciseHistoryView historyView = null;
	RequestToken currentRequest = null;
	int pageIndex = 1;
	String typeId = null;
	TransferData launchData = null;
	private boolean listLoading = false;
	private boolean hasMore = false;
	private int total = 0;
	private int lastPageCount = 0;
	private boolean closed = false;
	private boolean resumed = false;
	private Timer refreshTimer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		navView = (TabListView) findViewById(R.id.NavListView);
		navView.setAdapter(new TabDataListener());
		navView.setOnItemSelectedListener(this);
		listView = (CustomGridView) findViewById(R.id.ExerciseGridView);
		listView.setGridMetrics(getResources().getDimensionPixelSize(R.dimen.grid_item_width),
				getResources().getDimensionPixelSize(R.dimen.grid_item_height), 0, 0, 0);
		listView.setOnItemClickListener(new ItemClickListener(this));
		// Right leaves the nav for the grid (the history in the user centre, shown first), left
		// leaves the grid for the nav.
		historyView = (LightExerciseHistoryView) findViewById(R.id.HistoryView);
		historyView.setGraphTarget(navView);
		navView.setHeaderView(historyView);
		listView.setHeaderView(navView);
		final OnIndexChangeListener loadState = new LoadStateListener(this);
		listView.setGridScrollListener(new OnIndexChangeListener() {
			@Override
			public void onIndexChanged(int index) {
				// Moving down past the last row loads the next page while there is one.
				if (1 == index && hasMore && !listLoading) {
					listLoading = true;
					handler.post(new LoadTask(MainActivity.this, true));
				}
				loadState.onIndexChanged(index);
			}
		});
		readLaunchData(getIntent());
		handler.post(new MainLoadTask(this));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		readLaunchData(intent);
	}

	private void readLaunchData(Intent intent) {
		launchData = new TransferData(intent.getExtras());
		PlayerLauncher.pendingRoot = launchData.isRoot;
		if (launchData.type == com.jalronor.android.model.TileData$TileDataType.Setting.ordinal()) {
			startActivity(new Intent(this, SettingActivity.class).putExtra("title", launchData.title)
					.putExtra("index", Utility.parseInt(launchData.value, 0)));
		} else if (launchData.type == com.jalronor.android.model.TileData$TileDataType.Live.ordinal()
				|| launchData.type == com.jalronor.android.model.TileData$TileDataType.LiveChannel.ordinal()) {
			// on a new install, once the player library is in
			if (NativeLibManager.areLibsLoaded())
				notify("notify_lib_ready", null, null);
			else
				ObserverManager.getInstance().addObserver("notify_lib_ready", this);
		}
	}

	/**
	 * Plays the live channel of the launch, once the channel list has loaded: by its id, else the
	 * last one played (or the first).
	 */
	@Override
	public void notify(String name, Object sender, Object data) {
		ObserverManager.getInstance().removeObserver(this);
		if (!LiveChannelManager.hasInstance() && !Utility.isFileExists(LiveChannelManager.getDataFilePath())) {
			// a new install has the shipped list only, until the server's that the manager downloads
			LiveChannelManager.getInstance();
			ObserverManager.getInstance().addObserver("notify_livechannellist_changed", this);
			return;
		}
		LiveChannelManager live = LiveChannelManager.getInstance();
		LiveChannel channel = live.getLiveChannel(String.valueOf(launchData.value));
		PlayerLauncher.getInstance().play(live.getPlayList(channel != null ? channel : live.getFirstChannel(-96)));
	}

	/** The remote's MENU key opens the settings on the common tab, as a settings link does. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			startActivity(new Intent(this, SettingActivity.class).putExtra("index", 0));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!resumed) {
			resumed = true;
			Utility.runInBackground(new ResumeTask(this));
		}
	}

	@Override
	protected void onDestroy() {
		closed = true;
		ObserverManager.getInstance().removeObserver(this);
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		super.onDestroy();
	}

	public boolean isClosed() {
		return closed || isFinishing();
	}

	public void onStartupDone() {
		Utility.runInUIThread(new Runnable() {
			@Override
			public void run() {
				if (!isClosed() && refreshTimer == null) {
					refreshTimer = new Timer();
					refreshTimer.schedule(new ListRefreshTimerTask(MainActivity.this), LIST_REFRESH_PERIOD, LIST_REFRESH_PERIOD);
				}
			}
		});
	}

	static void loadMain(MainActivity activity) {
		activity.showLoading();
		Utility.runInBackground(new ShowPromptTask(activity));
	}

	static void setNavPairs(MainActivity activity, ArrayList pairs) {
		Utility.runInUIThread(new NavListTask(activity, pairs));
	}

	static void clearList(MainActivity activity) {
		activity.pageIndex = 1;
		activity.currentRequest = null;
	}

	static void setLoading(MainActivity activity, boolean loading) {
		activity.listLoading = loading;
	}

	static boolean isListLoading(MainActivity activity) {
		return activity.listLoading;
	}

	static void onLoadComplete(MainActivity activity) {
		int count = activity.listView.getItemCount();
		activity.hasMore = activity.lastPageCount > 0 && count < activity.total;
		if (count > 0) {
			activity.listLoading = false;
		}
	}

	static void refreshList(MainActivity activity) {
		if (!activity.isClosed() && activity.typeId != null) {
			activity.handler.post(new LoadTask(activity));
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		Pair pair = (Pair) navView.getAdapter().getItem(position);
		// The user centre comes first; every other entry is an exercise category.
		String type = position == 0 || pair == null ? null : String.valueOf(pair.second);
		navView.checkPosition(position);
		// The user centre shows the exercise history in place of the grid.
		historyView.setVisibility(type == null ? View.VISIBLE : View.GONE);
		listView.setVisibility(type == null ? View.INVISIBLE : View.VISIBLE);
		navView.setHeaderView(type == null ? historyView : listView);
		if (type == null ? typeId == null : type.equals(typeId)) {
			return;
		}
		typeId = type;
		if (typeId == null) {
			clearList(this);
			listView.setItems(null);
		} else {
			new LoadTask(this).run();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void RequestComplete(Object context, Object data) {
		Object json = Utility.parseJSONObject((String) data);
		JSONObject obj = json instanceof JSONObject ? (JSONObject) json : null;
		if (context instanceof RequestToken) {
			ExerciseVideoList list = ExerciseVideoList.parseExerciseVideoList(obj);
			total = list.total;
			lastPageCount = list.list == null ? 0 : list.list.size();
			handler.post(new ResultTask(this, (RequestToken) context, list.list));
		} else {
			new NavPairsTask(this, ExerciseNavList.parseExerciseNavList(obj)).run();
		}
	}

	@Override
	public void RequestError(Object context, int code, String msg) {
		if (context instanceof RequestToken) {
			lastPageCount = 0;
			handler.post(new ResultTask(this, (RequestToken) context, null));
		} else {
			setNavPairs(this, null);
		}
	}
}
