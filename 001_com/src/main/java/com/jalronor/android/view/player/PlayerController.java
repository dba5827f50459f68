/*
 * Coordinates a video player screen. It holds the panel, expand, info and centre child views found
 * in onFinishInflate, and it drives a PlayerManager supplied through setPlayerManager. UI actions
 * arrive as integer codes in onEvent and become player calls. Player progress comes back through
 * onStatusChanged and through Message objects that processMessage dispatches on arg1. The
 * build…Function methods produce FunctionItemData menus whose tag values equal onEvent case
 * numbers. State such as playItem, playing, frameMode, displayMode and the zoom geometry is shared
 * across these paths, and onDetachedFromWindow nulls the references so later calls fall through
 * their null checks.
 */
package com.jalronor.android.view.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.moliexercise.android.R;
import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.player.AudioTrackInfo;
import com.belnovio.android.player.Anchor3JNILib;
import com.belnovio.android.player.PlayerStatus;
import com.belnovio.android.player.SubtitleInfo;
import com.belnovio.android.plugin.BaseUIPlugin;
import com.belnovio.android.plugin.IPlayerUIPlugin;
import com.belnovio.android.plugin.IUIPluginCallback;
import com.belnovio.android.plugin.PluginFactory;
import com.belnovio.android.plugin.UIPluginManager.UIPluginType;
import com.belnovio.android.util.MRObserver;
import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;
import com.jalronor.android.activity.MRBaseActivity;
import com.jalronor.android.model.FunctionItem;
import com.jalronor.android.model.FunctionItemData;
import com.jalronor.android.model.LiveChannel;
import com.jalronor.android.model.LiveChannelManager;
import com.jalronor.android.model.ParsePlayItem;
import com.jalronor.android.model.PlayItem;
import com.jalronor.android.model.PlayItem.PlayItemResetType;
import com.jalronor.android.model.PlayItem.PlayItemSubType;
import com.jalronor.android.model.PlayList;
import com.jalronor.android.model.PlayList.PlayInBackgroundStyle;
import com.jalronor.android.model.PlayListProvider;
import com.jalronor.android.model.WebVideoPlayItem;
import com.jalronor.android.model.WebVideoPlayList;
import com.jalronor.android.settings.ServerSettings;
import com.jalronor.android.view.ItemEventListener;
import com.jalronor.android.view.LightExerciseHistoryView;
import com.jalronor.android.view.widget.ButtonDialog;

import java.util.ArrayList;
import java.util.Map;

public class PlayerController extends FrameLayout implements
		MRObserver, PlayerViewHost, PlayerControl, ItemEventListener {
	/**
	 * True while playback runs. onStatusChanged sets it for Ready and Playing and clears it for
	 * Paused; the play/pause events, the centre-key toggle and the overlay resume logic read it.
	 */
	boolean playing;
	/**
	 * Child views resolved by id in onFinishInflate and set to null on detach; onEvent returns at
	 * once while panelView is null.
	 */
	PlayerPanelView panelView; 
	private PlayerExpandView expandView;
	PlayerInfoView infoView;
	/**
	 * Used only when displayMode is 1; otherwise the loading and status indicators go through
	 * infoView.
	 */
	private CenterInfoView centerInfo = null;
	PlayerManager playerManager;
	/**
	 * Last status passed to onStatusChanged; it is assigned before the plugin is told and before
	 * the switch on it.
	 */
	private PlayerStatus playerStatus = PlayerStatus.None;
	/**
	 * buildAudioChannelFunction disables the channel menu while audioChannels is 0 or less, and
	 * case 1018 ignores input then. audioStereo is the selected channel index, 0 to 2, shown back
	 * as the menu's index.
	 */
	private int audioChannels = 1, audioStereo = 0;
	private boolean pendingFrame = false, isZooming = false;
	private String lastTitle = null, lastDesc = null;
	private boolean seekPending = false;
	/**
	 * frameMode takes the values 1, 2 and 3 that hideControls switches on, and -1 makes
	 * setPlayItem load it from configuration. displayMode chooses the indicator view, 0 or 1.
	 */
	private int frameMode = 3, displayMode = 0;
	/**
	 * Copied from each item in setPlayItem and cleared when the user switches decoding (case
	 * 1015), so the next OpenHWFailed shows one toast and then sets it again.
	 */
	private boolean firstError = true;
	/**
	 * Posted to the main handler 20 seconds after a Paused status, and removed again on Playing
	 * and when handleBack opens the menu.
	 */
	private Runnable controlRunnable = new PlayerControlRunnable(this);
	/**
	 * originalWidth and originalHeight hold the surface size captured when a pinch begins (case
	 * 1025); frameWidth and frameHeight hold the size hideControls last applied, which zooming and
	 * un-zooming compare against.
	 */
	private int originalWidth = 0, originalHeight = 0, frameWidth = 0, frameHeight = 0;
	/**
	 * Signed surface offset captured at pinch start, with positive values from left/top margins
	 * and negative ones from right/bottom margins; null means no pinch is in progress.
	 */
	private Point zoomCenter = null;
	private PlayItem playItem;
	/**
	 * Set by message 317 and cleared on Ready; a 100 percent buffering message closes the
	 * indicator only while this is true.
	 */
	private boolean mediaOpened = false;
	private boolean gestureLocked;
	/**
	 * Set to Forbidden in onFinishInflate and never changed here, so isBackgroundPlayAll reports
	 * false.
	 */
	private PlayInBackgroundStyle backgroundStyle;	
	/**
	 * Records whether playback was running when an overlay opened (case 1007 or the history view)
	 * so that case 1020 can resume it.
	 */
	boolean resumePending;

	public PlayerController(Context context) {
		super(context);
	}

	public PlayerController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayerController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public static void preload() {
	}

	/**
	 * Clears every indicator at once: the info view, the centre progress and the panel. It is used
	 * on a Closed status and on detach.
	 */
	private void hideAllInfo() {
		if(infoView != null)
			infoView.reset();
		setProgressVisible(false);
		if(panelView != null) {
			panelView.reset();
		}
	}
	
	/**
	 * Shows the loading indicator in whichever view displayMode selects. It does nothing without
	 * infoView, even in mode 1, and nothing while getPlayerState reports 3.
	 */
	private void showProgressBar() {
		Utility.LogD("Debug", "showProgressBar");
		if(infoView == null) return;
		if(playerManager != null && playerManager.getPlayerState()==3) return;
		if(displayMode == 0 && infoView != null) {
			infoView.setLoadingVisible(true);
		} else if(displayMode == 1 && centerInfo != null) {
			setProgressVisible(true);
		}
	}

	/**
	 * Mirror of showProgressBar with the same guards, so a player state of 3 leaves the indicator
	 * untouched in both directions.
	 */
	private void closeProgressBar() {
		Utility.LogD("Debug", "closeProgressBar");
		if(infoView == null) return;
		if(playerManager != null && playerManager.getPlayerState()==3) return;
		if(displayMode == 0 && infoView != null) {
			infoView.setLoadingVisible(false);
		} else if(displayMode == 1 && centerInfo != null) {
			setProgressVisible(false);
		}
	}

    /**
     * Finds the list position of the track whose id matches. A one-element list returns 0 whatever
     * its id, and a null list, an empty list or no match gives -1. For example, ids 2, 5 and 7
     * with id 5 give 1.
     */
    private static int indexOfAudioTrack(ArrayList lst, int firstSteId) {
        if (lst == null || lst.size() == 0)
            return -1;
        if (lst.size() == 1) return 0;
        for (int i = 0; i < lst.size(); i++) {
            AudioTrackInfo info = (AudioTrackInfo) lst.get(i);
            if (info != null && info.id == firstSteId) {
                return i;
            }
        }
        return -1;
    }
	
	/**
	 * Builds a menu from a Map that the player plugin returns for key 20005 and itemType, reading
	 * title, names, desc, values and the optional index and unselected entries. It returns null
	 * when there is no plugin, the data is not a Map, a cast throws (caught and printed) or the
	 * item ends up empty.
	 */
	public static FunctionItemData buildPluginFunction(String itemType) {
		BaseUIPlugin pup = PluginFactory.single().getBaseUIPlugin(UIPluginType.Player);
		if(pup != null) {
			Object obj = pup.getData(20005, itemType);
			if(obj != null && obj instanceof Map<?, ?>) {
				try {
					@SuppressWarnings("unchecked")
					Map<String, Object> fields = (Map<String, Object>) obj;
					FunctionItemData item = new FunctionItemData();
					item.title = (String) fields.get("title");
					// 1040 is also the onEvent case that hands the chosen value back to the plugin
					// through getData(20002).
					item.tag = 1040;
					item.setItems((String[])fields.get("names"), null, (String[])fields.get("desc"), (Object[])fields.get("values"));
					// A missing index entry leaves nothing selected (-1).
					if(fields.containsKey("index"))
						item.index = Utility.parseInt(fields.get("index"));
					else
						item.index = -1;

					// unselected lists item positions that stay visible but cannot be chosen;
					// positions with no item are skipped.
					if(fields.containsKey("unselected")) {
						@SuppressWarnings("unchecked")
						ArrayList<Integer> unselected = (ArrayList<Integer>) fields.get("unselected");
						if(unselected != null) {
							for(Integer i : unselected) {
								FunctionItem fi = item.getItem(i);
								if(fi != null)
									fi.canSelected = false;
							}
						}
					}
					if(item.getCount() > 0)
						return item;
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
    /**
     * Same lookup as indexOfAudioTrack, by subtitle id: a single entry gives 0, and no match or an
     * empty list gives -1.
     */
    private static int indexOfSubtitle(ArrayList lst, int firstSteId) {
        if (lst == null || lst.size() == 0)
            return -1;
        if (lst.size() == 1) return 0;
        for (int i = 0; i < lst.size(); i++) {
            SubtitleInfo info = (SubtitleInfo) lst.get(i);
            if (info != null && info.id == firstSteId) {
                return i;
            }
        }
        return -1;
    }

	//当前播放列表名
	public final String getPlayListTitle() {
		// Only a WebVideoPlayList supplies a title; any other provider, or no manager, gives null.
		PlayListProvider info = getPlayListProvider();
		if(info == null) return null;
		if(info instanceof WebVideoPlayList) {
			return ((WebVideoPlayList)info).getTitle();
		}
		return null;
	}
	
	//倍速
	public final FunctionItemData buildSpeedFunction() {
		// Built with tag 1016, the onEvent case that applies the chosen rate. Each early return
		// yields a one-row disabled placeholder: when the player is not ready, when it is not the
		// software player, or when the item is downloading.
		FunctionItemData item = new FunctionItemData();
		item.title = getContext().getString(R.string.player_function_speed);
		item.tag = 1016;
		if(playerManager == null || !playerManager.isPlayerReady() || playItem == null) {
			item.setItems(new String[]{getContext().getString(R.string.player_notready)}, new Object[]{0});
			item.enabled = false;
			return item;
		}
		if (! playerManager.isSoftPlayer())
        {
			item.setItems(new String[]{getContext().getString(R.string.player_hw_notsupport)}, new Object[]{0});
			item.enabled = false;
            return item;
        }
		if(playItem.isDownloading()) {
			item.setItems(new String[]{getContext().getString(R.string.player_video_notsupport)}, new Object[]{0});
			item.enabled = false;
			return item;
		} else {
			// Rows are labelled from their position in the resource array: the first half slower,
			// the middle entry normal and the rest faster. With five entries, positions 0 and 1
			// are slower, 2 is normal, and 3 and 4 are faster. Each value is the entry parsed as a
			// Float.
			String[] speedArray = getResources().getStringArray(R.array.controlpanle_playfasterspeed);
			if(speedArray != null && speedArray.length >0){
				ArrayList<String> speedLables = new ArrayList<String>();
				ArrayList<Object> speedValues = new ArrayList<Object>();
				for (int j = 0; j < speedArray.length; j++) {
					String speedString = null;
					if (j >= 0 && j < speedArray.length / 2) {
						speedString = getContext().getString(R.string.controlpanel_speed_slower);
					} else if (j == speedArray.length / 2){
						speedString = getContext().getString(R.string.controlpanel_speed_normal);
					} else {
						speedString = getContext().getString(R.string.controlpanel_speed_faster);
					}
					speedLables.add(speedString +  " " + 
							speedArray[j]);
					speedValues.add(Float.valueOf(speedArray[j]));
				}
				item.setItems(speedLables.toArray(new String[0]), speedValues.toArray());
				// The selected row comes from matching the player's current rate against the same
				// array.
				item.index = Utility.getSpeedSelectedIndex(speedArray, playerManager.getRate());
			}else{
				// An empty speed array makes the method return null instead of a menu.
				item = null;
			}
		}
		return item;
	}
	
	//线路
	public final FunctionItemData buildSourceFunction() {
		// Tag 1032 matches the onEvent case that, for an Integer value, resets the item with
		// SwitchSourceWithIndex; the values come from the item's source index array.
		FunctionItemData item = new FunctionItemData();
		item.title = getContext().getString(R.string.player_function_source);
		item.tag = 1032;

		if(playItem == null) {
			item.setItems(new String[]{getContext().getString(R.string.player_notready)}, new Object[]{0});
			item.enabled = false;
			return item;
		}
		String[] names = (String[]) playItem.getSourceNameArray().toArray(new String[0]);
		String[] tips1, tips2;
		// Live channels put name1 in the first tip and name2 in the second, and other items use
		// the reverse order.
		if(playItem instanceof LiveChannel) {
			tips1 = (String[]) playItem.getSourceName1Array().toArray(new String[0]);
			tips2 = (String[]) playItem.getSourceName2Array().toArray(new String[0]);
		} else {
			tips1 = (String[]) playItem.getSourceName2Array().toArray(new String[0]);
			tips2 = (String[]) playItem.getSourceName1Array().toArray(new String[0]);
		}

		item.setItems(names, tips1, tips2, playItem.getSourceIndexArray().toArray());
		// sourceIndex is used directly as the selected row.
		item.index = playItem.sourceIndex;
		return item;
	}
	
	//多站入口
	public final FunctionItemData buildSiteFunction() {
		// Only WebVideoPlayItem and ParsePlayItem offer sites; any other item gets a disabled
		// placeholder. The site names serve as both labels and values, and case 1039 passes the
		// chosen value to setSiteName as a string.
		FunctionItemData item = new FunctionItemData();
		item.title = getContext().getString(R.string.player_function_site);
		item.tag = 1039;

		if(playItem == null || !(playItem instanceof WebVideoPlayItem || playItem instanceof ParsePlayItem)) {
			item.setItems(new String[]{getContext().getString(R.string.player_notready)}, new Object[]{0});
			item.enabled = false;
			return item;
		}
		ArrayList siteNames;
		if(playItem instanceof WebVideoPlayItem) {
			siteNames = ((WebVideoPlayItem)playItem).getSiteNameArray();
		} else {
			siteNames = ((ParsePlayItem)playItem).getSiteNameArray();
		}
		
		String[] names = (String[]) siteNames.toArray(new String[0]);
		item.setItems(names, names);		
		if(playItem instanceof WebVideoPlayItem) {
			// indexOf gives -1 when the current site name is not in the list, which leaves no row
			// selected.
			item.index = siteNames.indexOf(((WebVideoPlayItem)playItem).getCurrentSiteName());
		} else {
			item.index = siteNames.indexOf(((ParsePlayItem)playItem).getCurrentSiteName());
		}
		return item;
	}
	
	//清晰度
	public final FunctionItemData buildDefinitionFunction() {
		// Tag 1038 matches the case that passes the chosen VideoDefinition to setDefinition. Only
		// web and parsed items qualify.
		FunctionItemData item = new FunctionItemData();
		item.title = getContext().getString(R.string.player_function_definition);
		item.tag = 1038;
		if(playItem == null || !(playItem instanceof WebVideoPlayItem || playItem instanceof ParsePlayItem)) {
			item.setItems(new String[]{getContext().getString(R.string.player_notready)}, new Object[]{0});
			item.enabled = false;
			return item;
		}
		ArrayList definitionList;
		if(playItem instanceof WebVideoPlayItem) {
			definitionList = ((WebVideoPlayItem)playItem).getVideoDefinitionArray();
		} else {
			definitionList = ((ParsePlayItem)playItem).getVideoDefinitionArray();
		}
		
		String[] definitionNames = getContext().getResources().getStringArray(R.array.videodefinition);
		String[] names = new String[definitionList.size()];
		for(int i = 0; i < definitionList.size(); i ++) {
			// Labels are looked up by enum ordinal, so the videodefinition array needs an entry
			// for each ordinal that appears in the list.
			names[i] = definitionNames[((VideoDefinition)definitionList.get(i)).ordinal()];
		}
		
		item.setItems(names, definitionList.toArray());
		if(playItem instanceof WebVideoPlayItem) {
			// The current definition goes through VideoDefinition.merge before lookup; a result
			// not in the list gives index -1.
			item.index = definitionList.indexOf(VideoDefinition.merge(((WebVideoPlayItem)playItem).getCurrentVideoDefinition()));
		} else {
			item.index = definitionList.indexOf(VideoDefinition.merge(((ParsePlayItem)playItem).getCurrentVideoDefinition()));
		}

		return item;
	}
	
	//解码方式
	public final FunctionItemData buildDecodeFunction() {
		// Offers two decoders with values 0 and 1, which case 1015 passes to switchDecodeType.
		FunctionItemData item = new FunctionItemData();
		item.title = getContext().getString(R.string.player_function_decode);
		item.tag = 1015;

		if(playItem == null) {
			item.setItems(new String[]{getContext().getString(R.string.player_notready)}, new Object[]{0});
			item.enabled = false;
			return item;
		}

		item.setItems(getContext().getResources().getStringArray(R.array.controlpanle_playdecode), 
					new Object[]{0, 1});
		// Only decode type 1 selects the second row, and every other type maps to the first.
		item.index = playItem.getDecodeType() != 1 ? 0:1;
		return item;
	}
	
	/**
	 * Builds the light-exercise menu with tag 1042. Unless the plugin answers key 20006 with
	 * Boolean true, it falls back to buildPluginFunction(null). Otherwise it reads the Map for key
	 * 20004 and, when local history exists, prepends a history row whose value -99 case 1042
	 * handles itself instead of forwarding it to the plugin.
	 */
	public final FunctionItemData buildLightExerciseFunction() {
		BaseUIPlugin pup = PluginFactory.single().getBaseUIPlugin(UIPluginType.Player);
		if(pup != null) {
			Object obj = pup.getData(20006, null);
			if(obj == null || !(obj instanceof Boolean) || !(Boolean)obj)
				return buildPluginFunction(null);
			obj = pup.getData(20004, null);
			if(obj != null && obj instanceof Map<?, ?>) {
				try {
					@SuppressWarnings("unchecked")
					Map<String, Object> fields = (Map<String, Object>) obj;
					FunctionItemData item = new FunctionItemData();
					item.title = (String) fields.get("title");
					item.tag = 1042;
					String[] names = (String[])fields.get("names"), desc = (String[])fields.get("desc");
					Object[] values = (Object[])fields.get("values");
					boolean shiftPos = false;
					// the history entry is put in front of the plugin's items
					if(AppHelper.hasLocalHistory && names!=null) {
						shiftPos = true;
						// Each array is copied one slot longer; slot 0 gets the history label, a
						// null description and -99, and slot i gets the plugin's entry i-1.
						String[] names1 = new String[names.length + 1];
						String[] desc1 = desc == null ? null: new String[desc.length + 1]; 
						Object[] values1 = new Object[values.length + 1];
						for(int i = 0; i < names1.length; i++) {
							if(i == 0) {
								names1[i] = getContext().getString(R.string.player_function_lightexercisehistory);
								if(desc1 != null)
									desc1[i] = null;
								values1[i] = -99;
							} else {
								names1[i] = names[i - 1];
								if(desc1 != null)
									desc1[i] = desc[i - 1];
								values1[i] = values[i - 1];
							}
						}
						names = names1;
						desc = desc1;
						values = values1;
					}
					item.setItems(names, null, desc, values);
					if(fields.containsKey("index"))
						item.index = Utility.parseInt(fields.get("index"));
					else
						item.index = -1;
					// The prepended row cannot be chosen, and a plugin index moves down one row;
					// for example, plugin index 2 becomes 3, while -1 stays -1.
					if(shiftPos) {
						FunctionItem fi = item.getItem(0);
						if(fi != null)
							fi.canSelected = false;
						if(item.index >= 0)
							item.index += 1;
					}
					if(fields.containsKey("unselected")) {
						@SuppressWarnings("unchecked")
						ArrayList<Integer> unselected = (ArrayList<Integer>) fields.get("unselected");
						if(unselected != null) {
							for(Integer i : unselected) {
								// Plugin positions are shifted the same way, so unselected
								// position 0 marks row 1 when the history row is present.
								FunctionItem fi = item.getItem(i+(shiftPos?1:0));
								if(fi != null)
									fi.canSelected = false;
							}
						}
					}
					if(item.getCount() > 0)
						return item;
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Sends a status text through postMessage. arg1 80 matches the processMessage case that shows
	 * the progress indicator and sets this text.
	 */
	private void sendStatusTip(int resid) {
		Message m = Message.obtain();
		m.arg1 = 80;
		m.obj = getContext().getString(resid);
		postMessage(m);
	}
	
	@Override
	public final int getCurrentPosition() {
		if(playerManager == null || !playerManager.isPlayerReady())
			return 0;
		return playerManager.getPosition();
	}

	/**
	 * Latest target kept for seekRunnable, which is built with this controller.
	 */
	int seekPosition = 0;
	private final Runnable seekRunnable = new PlayerSeekRunnable(this);
	private Handler handler = new Handler();
	@Override
	public final void scheduleSeek(int position) {
		seekPosition = position;
		if(handler != null) {
			handler.removeCallbacks(seekRunnable);
			handler.postDelayed(seekRunnable, 500);
		}
	}

	@Override
	public final void onEvent(int type, Object param) {
		if(panelView == null || playerManager == null)
			return;
		panelView.resetHideTimer();
		switch(type) {
		case 1000:
			// Starts playback only when not already playing. The Playing status is reported even
			// when the player is not ready, so the UI state changes at once.
			if(!playing) {
				if(playerManager != null && playerManager.isPlayerReady())
					playerManager.play();
				onStatusChanged(PlayerStatus.Playing);
			}
			break;
		case 1001:
			// Pausing is skipped for live channels and when nothing is playing.
			if(playing && playItem != null && !(playItem instanceof LiveChannel)) {
				if(playerManager != null && playerManager.isPlayerReady())
					playerManager.pause(true);
				onStatusChanged(PlayerStatus.Paused);
			}
			break;
		case 1002:
			// Step backward for any item that is not of the Live subtype. With FastByChoice the
			// step is a percentage of the duration from setting_interval, and 0 means 5 percent;
			// otherwise it is seconds from setting_interval_seconds, and 0 means 5 seconds. An
			// index below 0 becomes 2, and one past the end becomes the last entry.
			if(playerManager != null && playItem!=null && playItem.playItemSubType!=PlayItemSubType.Live) {
				if(panelView != null) {
					panelView.showPanel();
				}
				int position = getPosition();
				if(panelView != null) {
					panelView.pauseProgressUpdate();
				}
				int delta;
				int duration = playerManager != null ? playerManager.getDuration() : 0;
				int index = ServerSettings.getSeekIntervalIndex();
				//特殊的一个开关，当选择在百分之几快进退的时候，实际上采用的就是百分之几
				if(Boolean.valueOf(ServerSettings.getConfigBoolean("FastByChoice", true))) {
					String[] values = getResources().getStringArray(R.array.setting_interval);
					if(values.length == 0)
						break;
					if(index < 0)
						index = 2;
					if(index >= values.length)
						index = values.length - 1;
					int value = Integer.parseInt(values[index]);
					// For example, position 60000 ms, duration 600000 ms and value 5 give 60000 -
					// 30000 = 30000 ms.
					if (value == 0)
						delta = (int) (position - (0.05 * duration));
					else
						delta = (int) (position - value * duration / 100.0);
				//快进退的时候采用秒这个选项
				}else{
					String[] values = getResources().getStringArray(R.array.setting_interval_seconds);
					if(values.length == 0)
						break;
					if(index < 0)
						index = 2;
					if(index >= values.length)
						index = values.length - 1;
					int value = Integer.parseInt(values[index]);
					if (value == 0)
						delta = position - 5000;
					else
						delta = position - value * 1000;
				}
				// The target is clamped to the range from 0 to duration, and that value is both
				// scheduled and broadcast so that the progress bar follows before the seek runs.
				if(delta < 0)
					delta = 0;
				if(delta <= duration)
					duration = delta;
				scheduleSeek(duration);
				ObserverManager.getInstance().notify("notify_player_setprogress", null, duration);
			}
			break;
		case 1003:
			// Step forward, mirroring case 1002. A negative index defaults to 2 before it is
			// clamped to the array.
			if(playerManager != null && playItem!=null && playItem.playItemSubType!=PlayItemSubType.Live) {
				if(panelView != null) {
					panelView.showPanel();
				}
				int position = getPosition();
				if(panelView != null) {
					panelView.pauseProgressUpdate();
				}
				int duration = playerManager != null ? playerManager.getDuration() : 0;
				int delta;
				int index = ServerSettings.getSeekIntervalIndex();
				if(index < 0)
					index = 2;
				//同后退一样
				if(Boolean.valueOf(ServerSettings.getConfigBoolean("FastByChoice", true))) {
					String[] values = getResources().getStringArray(R.array.setting_interval);
					if(values.length <= index)
						index = values.length - 1;
					int value = Integer.parseInt(values[index]);
					if (value == 0)
						delta = (int) (position + (0.05 * duration));
					else {
						// For example, position 590000, duration 600000 and 5 percent give 620000,
						// which exceeds the duration, so the target becomes 600000.
						delta = (int) (value * duration / 100.0 + position);
					}
				}else{
					String[] values = getResources().getStringArray(R.array.setting_interval_seconds);
					if(values.length <= index)
						index = values.length - 1;
					int value = Integer.parseInt(values[index]);
					if (value == 0)
						delta = position + 5000;
					else
						delta = value * 1000 + position;
				}
				if(delta < 0)
					delta = 0;
				if(delta <= duration)
					duration = delta;
				scheduleSeek(duration);
				ObserverManager.getInstance().notify("notify_player_setprogress", null, duration);					
			}
			break;
		case 1004:
			// Neighbour type 2 goes with the left-hand keys and type 1 with the right-hand keys. A
			// null param for 1005 defaults to true, while 1004 unboxes param directly.
			if(playerManager != null)
				playerManager.playNeighbor(2, (Boolean)param);
			break;
		case 1005:
			if(playerManager != null)
				playerManager.playNeighbor(1, param==null?true:(Boolean)param);
			break;
		case 1007:
			// Remembers whether playback was running, but only when no settings view is open, for
			// case 1020 to resume later.
			if(playerManager != null && playerManager.isPlayerReady()) {
				if(expandView != null && !expandView.hasSettingView())
					resumePending = playing;
			}
			break;
		case 1020:
			// The flag is cleared only after a successful resume, so a 1020 that arrives before
			// the player is ready can be repeated later.
			if(resumePending) {
				if(playerManager != null && playerManager.isPlayerReady()) {
					playerManager.play();
					onStatusChanged(PlayerStatus.Playing);
					resumePending = false;
				}
			}
			break;
		case 1009:
			if(param != null) {
				// The values 1, 3 and 2 come from buildFrameFunction, and hideControls then
				// re-lays out the surface for the new mode.
				frameMode = (Integer)param;
				hideControls();
			}
			break;
		case 1011:
			if(panelView != null)
			{
				// Toggles the side list: it hides the whole panel when the list is open and opens
				// the list otherwise.
				if(panelView.isSideListShowing())
				{
					panelView.hidePanel();
				}
				else
				{
					panelView.showSideList();
				}
			}
			break;
		case 1012:
			if(playerManager != null) {
				// A null param opens the channel list for live channels. A PlayList replaces the
				// list, a PlayItem is set directly, and an Integer plays that index, as the
				// episode and playlist menus supply.
				if(param == null) {
					if(playItem instanceof LiveChannel)
						panelView.showChannelList(false);
				} else {
					if(param instanceof PlayList)
						playerManager.setPlayList((PlayList)param);
					else if(param instanceof PlayItem)
						playerManager.setPlayItem((PlayItem)param, false, true);
					else if(param instanceof Integer)
						playerManager.playItemAt((Integer)param);
				}
			}
			break;
		case 1015:
			if(panelView != null && expandView != null && !expandView.hasSettingView())
				panelView.showPanel();
			if(playerManager != null) {
				// Cleared so that a following OpenHWFailed status shows its toast once.
				firstError = false;
				playerManager.switchDecodeType((Integer)param);
			}
			break;
		case 1016:
			{
				// Rate changes are refused with a toast on the hardware player and for downloading
				// items; otherwise the Float value goes to setRate.
				if (!playerManager.isSoftPlayer()) {
					if (infoView != null) {
						infoView.showToast(
								getContext().getString(R.string.controlpanel_cannotCapture_tip));
					}
					break;
				}

				if (playItem != null && playItem.isDownloading()) {
					if (infoView != null) {
						infoView.showToast(
								getContext().getString(R.string.player_download_notsupport_tip));
					}
					break;
				}
			}
			if(playerManager != null) {
				playerManager.setRate(1.0f * (Float)param);
			}
			break;
		case 1017:
			{
				// param is the track id from buildAudioTrackFunction. It is applied only when the
				// player is ready, with the same two refusals as case 1016.
				int selected_track = (Integer)param;
				if(playerManager != null && playerManager.isPlayerReady()) {
					if (!playerManager.isSoftPlayer()) {
						if (infoView != null) {
							infoView.showToast(
									getContext().getString(R.string.controlpanel_cannotCapture_tip));
						}
						break;
					}
					
					if (playItem != null && playItem.isDownloading()) {
						if (infoView != null) {
							infoView.showToast(
									getContext().getString(R.string.player_download_notsupport_tip));
						}
						break;
					}
					
					if(playerManager != null)
						playerManager.setAudioTrack(selected_track);
				}
			}
			break;
		case 1018:
			{
				int selected_stereo = (Integer)param;
				// The chosen channel is stored only when channels exist and the player is ready. A
				// manager that supports SetAudioStereo applies it itself; otherwise the JNI
				// library's AudioTrack volumes are set: 0 keeps both sides full, 1 keeps left
				// only, 2 keeps right only, and other values change nothing.
				if(audioChannels > 0 && playerManager != null && playerManager.isPlayerReady()) {
					audioStereo = selected_stereo;
					if (playerManager.isSupportMethod("SetAudioStereo")) {
						playerManager.setAudioStereo(audioStereo);
					} else {
						AudioTrack at = Anchor3JNILib.getInstance().mAudioTrack;
						if(at != null) {
							if(audioStereo == 0)
								at.setStereoVolume(1.0f, 1.0f);
							else if(audioStereo == 1)
								at.setStereoVolume(1.0f, 0.0f);
							else if(audioStereo == 2)
								at.setStereoVolume(0.0f, 1.0f);
						}
					}
				}
			}
			break;
		case 1022:
			{
				// A null param means 0. When the player reports embedded tracks, the value is a
				// track id, with -1 from the off row. Otherwise it indexes the external subtitle
				// names: a negative value clears the subtitle, an out-of-range value keeps the
				// current one, and the item is then reset with the Subtitle type so the choice
				// takes effect.
				int selected_subtitle = param != null ? (Integer)param : 0;
				if(playerManager != null && playerManager.isPlayerReady() && playItem != null) {
					if(playItem.isDownloading()) {
						if(infoView != null) {
							infoView.showToast(getContext().getString(R.string.player_download_notsupport_tip));
						}
						break;
					}
					
					ArrayList subtitleList = SubtitleInfo.parse(playerManager.getSubtitleTracks());
					if(subtitleList != null && subtitleList.size() > 0)
						playerManager.setSubtitleTrack(selected_subtitle);
					else {
						String[] subs = null;
						if(selected_subtitle < 0)
							playItem.subTitle = "";
						else {
							if(playItem.isURL()) {
								if(playerManager != null && playerManager.getPlayList() != null)
									subs = playerManager.getPlayList().getSubTitles(Utility.decode(playItem.videoPath));
							} else if(playItem.isLocal()) {
								subs = Utility.getSubTitles(playItem.videoPath, getContext().getString(R.string.setting_subtitle_title));
							}
							if(subs != null && selected_subtitle < subs.length)
								playItem.subTitle = subs[selected_subtitle];
						}
						
						if((expandView != null && !expandView.hasSettingView())) {
							panelView.showPanel();
						}

						if(playerManager != null)
							playerManager.resetPlayItem(PlayItemResetType.Subtitle, null);
					}
				}
			}
			break;
		case 1023:
			{
				// moves the zoomed surface by the given offset
				Point offset = (Point)param;
				if(playerManager != null && playerManager.isPlayerReady()) {
					SurfaceView view = playerManager.getSurfaceView();
					// Panning applies only while zoomed and only for a non-zero offset.
					if(view != null && isZooming && (offset.x != 0 || offset.y != 0)) {
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
						if(lp != null) {
							// A signed offset is stored in one margin of each pair: positive in
							// left/top, negative as right/bottom. For example, rightMargin 30 with
							// offset.x 50 gives left -30, then x = 20, so leftMargin becomes 20
							// and rightMargin 0.
							int left = lp.leftMargin == 0 ? -lp.rightMargin : lp.leftMargin;
							int top = lp.topMargin == 0 ? -lp.bottomMargin : lp.topMargin;
							int x = offset.x + left;
							int y = top + offset.y;
							lp.leftMargin = x > 0 ? x : 0;
							lp.topMargin = y > 0 ? y : 0;
							lp.rightMargin = x < 0 ? -x : 0;
							lp.bottomMargin = y < 0 ? -y : 0;
							view.setLayoutParams(lp);
						}
					}
				}
			}
			break;
		case 1024:
			{
				// scales the surface from the size recorded when zooming began
				float scale = (Float)param;
				if(playerManager != null && playerManager.isPlayerReady()) {
					SurfaceView view = playerManager.getSurfaceView();
					if(view != null && scale != 1.0f && zoomCenter != null && frameWidth > 0 && frameHeight > 0
							&& originalWidth > 0 && originalHeight > 0) {
						// The pinch scale is damped to 60 percent, so a scale of 2.0 gives f =
						// 1.6. The step needs the start geometry from case 1025 and the frame size
						// from hideControls.
						float f = 1.0f + (scale - 1.0f) * 0.6f;
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
						if(lp != null) {
							isZooming = true;
							boolean fitFrame;
							// A zoom that would make the surface narrower than the frame snaps it
							// back to exactly the frame size.
							if(originalWidth * f < frameWidth) {
								f = frameWidth / originalWidth;
								fitFrame = true;
							} else {
								fitFrame = false;
							}
							lp.width = fitFrame ? frameWidth : (int)(originalWidth * f);
							lp.height = fitFrame ? frameHeight : (int)(originalHeight * f);
							// The start offset is scaled by the same factor and split into margins
							// with the sign rule used for panning.
							int x = (int)(zoomCenter.x * f);
							int y = (int)(zoomCenter.y * f);
							lp.leftMargin = x > 0 ? x : 0;
							lp.topMargin = y > 0 ? y : 0;
							lp.rightMargin = x < 0 ? -x : 0;
							lp.bottomMargin = y < 0 ? -y : 0;
							view.setLayoutParams(lp);
						}
					}
				}
			}
			break;
		case 1025:
			if(playerManager != null && playerManager.isPlayerReady()) {
				SurfaceView view = playerManager.getSurfaceView();
				// Pinch start: records the current surface size and its signed offset. zoomCenter
				// is set only when both sizes are positive, which case 1024 requires.
				if(view != null && frameWidth > 0 && frameHeight > 0) {
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
					if(lp != null) {
						originalWidth = lp.width;
						originalHeight = lp.height;
						if(originalWidth > 0 && originalHeight > 0) {
							zoomCenter = new Point(lp.leftMargin > 0 ? lp.leftMargin : -lp.rightMargin,
									lp.topMargin > 0 ? lp.topMargin : -lp.bottomMargin);
						}
					}
				}
			}
			break;
		case 1026:
			if(playerManager != null && playerManager.isPlayerReady()) {
				SurfaceView view = playerManager.getSurfaceView();
				// Pinch end: drops the start geometry. isZooming stays true unless the surface is
				// back at exactly the frame size with zero margins, so a zoomed picture can still
				// be panned.
				originalWidth = 0;
				originalHeight = 0;
				zoomCenter = null;
				if(view != null) {
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
					if(lp != null) {
						Utility.LogD("Debug",
								String.format("left=%d, top=%d, right=%d, bottom=%d, w=%d, h=%d, ow=%d, oh=%d",
								lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin,
								lp.width, lp.height, frameWidth, frameHeight));
						if(lp.leftMargin == 0 && lp.topMargin == 0 && lp.rightMargin == 0 && lp.bottomMargin == 0
								&& lp.width == frameWidth && lp.height == frameHeight) {
							isZooming = false;
							Utility.LogD("Debug", "set _isZooming false");
						}
					}
				}
			}
			break;
		case 1032:
			// An Integer switches to that source index. A Message switches with type 4 when its
			// arg2 is 4 and with 0 otherwise, and a null param switches with 0. Every branch
			// requires a play item.
			if(param != null && param instanceof Integer && playItem != null) {
				playerManager.resetPlayItem(PlayItemResetType.SwitchSourceWithIndex, param);
			} else if(param != null && playItem != null && param instanceof Message) {
				int sourceType = ((Message)param).arg2;
				if(4 == sourceType) {
					playerManager.switchPlaySource(4);
				} else {
					playerManager.switchPlaySource(0);
				}
			} else if(param == null && playItem != null) {
				playerManager.switchPlaySource(0);
			}
			break;
		case 1033:
			if(param != null && param instanceof String)
				ServerSettings.setProvince((String)param);
			break;
		case 1034:
		{
			// Toggles the favourite state of the given channel, or of the current live item when
			// none is passed, then points the expand view at setting 1034 so its label can change.
			LiveChannel lc = null;
			if(param != null && param instanceof LiveChannel)
				lc = (LiveChannel)param;
			else if(playItem != null && playItem instanceof LiveChannel)
				lc = (LiveChannel)playItem;
			if(lc != null) {
				if(LiveChannelManager.getInstance().isFavorited(lc.channelId))
					LiveChannelManager.getInstance().removeFavoritedChannel(lc);
				else
					LiveChannelManager.getInstance().addFavoritedChannel(lc);
				if(expandView != null)
					expandView.setSettingIndex(1034);
			}
			break;
		}
		case 1035:
			// Closes the side-list state and shows the panel, for ready non-live items only.
			if(panelView != null && playerManager!=null && playerManager.isPlayerReady() && playItem!=null && !(playItem instanceof LiveChannel)) {
				if(panelView.isSideListShowing())
				{
					panelView.setSideListShowing(false);
				}
				panelView.showPanel();
			}
			break;
		case 1036:
			if(panelView != null && playerManager!=null && playerManager.isPlayerReady() && playItem!=null && !(playItem instanceof LiveChannel)) {
				int seekPos = Utility.parseInt(param);
				Utility.LogD("my","seekPos=" + seekPos);
				// Sends one key-down per ten units plus one. For example, 25 gives three right
				// presses, -5 one left press, and 0 one left press because only positive values go
				// right.
				int count =  Math.abs(seekPos)/10 + 1;
				for(int i=0; i < count;i++ ){
					if(seekPos > 0)
					{
						panelView.handleSeekKey(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.ACTION_DOWN);
					}
					else
					{
						panelView.handleSeekKey(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.ACTION_DOWN);
					}
				}
			}
			break;
		case 1037:
			// Ends the repeated seek with the matching key-up; the direction comes from the sign
			// as in case 1036.
			if(panelView != null && playerManager!=null && playerManager.isPlayerReady() && playItem!=null && !(playItem instanceof LiveChannel)) {
				int seekPos = Utility.parseInt(param);
				if(seekPos > 0)
				{
					panelView.handleSeekKey(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.ACTION_UP);
				}
				else
				{
					panelView.handleSeekKey(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.ACTION_UP);
				}
			}
			break;
		case 1041:
			{
				// param is a group index from the 1041-tagged playlist menu. The first item of
				// that group is played through its overall position, getPos(group, 0).
				PlayListProvider info = getPlayListProvider();
				int group = (Integer)param;
				PlayList play = info == null ? null : ((WebVideoPlayList)info).getPlayList(group);
				if(play != null) {
					playerManager.playItemAt(((WebVideoPlayList)info).getPos(group, 0));
				}
			}
			break;
		case 1019:
			// Progress tips are shown only for items that are not of the Live subtype; param is
			// formatted into the tip resource.
			if(infoView != null && param != null && playItem!=null && playItem.playItemSubType!=PlayItemSubType.Live) {
				infoView.showTip(String.format(getContext().getString(R.string.player_progress_tip), (String)param));
			}
			break;
		case 1038:
			{
				VideoDefinition definition = (VideoDefinition)param;
				if(playerManager != null)
					playerManager.setDefinition(definition);
			}
			break;
		case 1039:
			{
				String siteName = String.valueOf(param);
				if(playerManager != null)
					playerManager.setSiteName(siteName);
			}
			break;
		case 1040:
			{
				// Forwards the chosen plugin menu value back to the plugin under key 20002.
				BaseUIPlugin pup = PluginFactory.single().getBaseUIPlugin(UIPluginType.Player);
				if(pup != null)
					pup.getData(20002, param);
			}
			break;
		case 1042:
			if(param != null && param instanceof Integer) {
				// -99 is the history row added by buildLightExerciseFunction. The history overlay
				// is created only when none is showing. Playback is paused with the prior state
				// kept in resumePending, and the panel controls are hidden before the overlay is
				// added.
				if((Integer)param == -99) {
					if(historyView == null && panelView != null) {
						resumePending = playing;
						if(playing && playerManager != null && playerManager.isPlayerReady())
							playerManager.pause(false);
						panelView.setControlsVisible(false);
						historyView = (LightExerciseHistoryView)LayoutInflater.from(getContext()).inflate(R.layout.lightexercisehistory_layout, null);
						addView(historyView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						// The overlay slides down from one own height above into place over 100
						// ms, then takes focus so keys reach it.
						TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, 
								Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
								Animation.RELATIVE_TO_SELF, 0.0f);
						translateAnimation.setDuration(100);
						historyView.startAnimation(translateAnimation);
						historyView.requestFocus();
					}
				} else {
					BaseUIPlugin pup = PluginFactory.single().getBaseUIPlugin(UIPluginType.Player);
					if(pup != null)
						pup.getData(20002, param);
				}
			}
			break;
		case 1027:
			// While zoomed, re-running hideControls restores the frame layout and clears
			// isZooming.
			if(isZooming)
				hideControls();
			break;
		case 1029:
			if(playerManager != null)
				playerManager.stepFrame();
			break;
		case 1030:
			if(playerManager != null)
				playerManager.setSeekMode((Boolean)param);
			break;
		case 1031:
			{
				// param holds a position Integer at index 0 and a Boolean at index 1, passed to
				// seekPreview in the reverse order.
				Object objs[] = (Object[])param;
				if(playerManager != null)
					playerManager.seekPreview((Boolean)objs[1], (Integer)objs[0]);
			}
			break;
		}
	}

	@Override
	public final void onTapAt(Point point) {
		if(panelView != null) {
			int w = AppHelper.getScreenLongSide(), bar = w / 6;
			boolean inRightStrip = point.x >= w - bar;
			if(panelView != null && panelView.isSideListShowing()) {
				panelView.hidePanel();
			} else if(inRightStrip && !panelView.isMenuShowing()) {
				panelView.showSideList();
			} else if(playItem != null && playItem instanceof LiveChannel) {
				if(panelView != null) {
					if(panelView.isPanelVisible())
						panelView.hidePanel();
					else
						panelView.showChannelList(false);
				}
			} else {
				handleKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
			}
		}
	}
	
	/**
	 * Non-null while the light-exercise history overlay is shown; it makes handleKeyEvent ignore
	 * D-pad keys and handleMenu do nothing, and handleBack animates it away.
	 */
	LightExerciseHistoryView historyView = null;

	@Override
	public final void handleMessage(Message msg) {
		this.post(new PlayerMessageTask(this, msg));
	}

	/**
	 * Set from buffering messages (308) and cleared on Ready; isBuffering returns it.
	 */
	private boolean buffering;
	
	@Override
	public final void onStatusChanged(PlayerStatus status) {
		if(playerManager == null) return;
		playerStatus = status;
		IPlayerUIPlugin pluginProxy = PluginFactory.single().getPlayerUIPlugin();
		if(pluginProxy != null)
			pluginProxy.onPlayerStatusChanged(status, playItem==null?null:playItem.toMap());
		switch(playerStatus) {
		case Ready:
			{
				// On Ready, the open and buffering flags are reset, the manager's current item is
				// adopted when none is set, and every child view receives the item. The panel also
				// gets the video size, and the item is flagged as music when the manager reports
				// music playing.
				PlayItem item = playerManager.getCurrentItem();
				if(playerManager != null) {
					mediaOpened = false;
					buffering = false;
					if(item != null) {
						if(playItem == null)
							playItem = item;
						playing = true;
						isSeekable();
						if(infoView != null)
							infoView.setPlayItem(item);
						if(centerInfo != null) {
							centerInfo.forceDismiss();
						}
						if(panelView != null) {
							panelView.updatePlayItem(item);
							panelView.setVideoSize(playerManager.getVideoWidth(), playerManager.getVideoHeight());
						}
						if(expandView != null) {
							expandView.refreshPlayItem(item);
						}
						if(!item.isMusic() && playerManager.isMusicPlaying())
							item.setIsMusic(true);
					}
				}
			}
			break;
		case PlayItemReady:
			if(expandView != null)
				expandView.setSettingIndex(1015);
			sendStatusTip(R.string.player_opening);
			break;
		case SwitchingDecode:
			sendStatusTip(R.string.player_switching);
			break;
		case Playing:
			playing = true;
			isSeekable();
			// Playing cancels the delayed controlRunnable that Paused schedules for 20 seconds
			// later; both broadcast the new playing flag.
			Utility.getMainHandler().removeCallbacks(controlRunnable);
			ObserverManager.getInstance().notify("notify_playstate_changed", null, playing);
			break;
		case Paused:
			playing = false;
			isSeekable();
			Utility.getMainHandler().postDelayed(controlRunnable, 20000);
			ObserverManager.getInstance().notify("notify_playstate_changed", null, playing);
			break;
		case Opening:
			sendStatusTip(R.string.player_opening);
			break;
		case Closed:
			hideAllInfo();
			break;
		case OpenFailed:
			// No tip is shown for a failed non-live item with a single source. Web and parsed
			// items get the retry text, and others get the failure text.
			if(playItem != null && playItem.getSourceSize() == 1 && !(playItem instanceof LiveChannel))
				break;
			sendStatusTip((playItem != null && (playItem instanceof WebVideoPlayItem 
					|| playItem instanceof ParsePlayItem)) ? R.string.player_open_retry:R.string.player_open_failed);
			break;
		case OpenHWFailed:
			// The toast appears only after a decode switch cleared firstError, then firstError is
			// set again so repeats stay silent.
			if(!firstError) {
				if (infoView != null) {
					infoView.showToast(getContext().getString(R.string.listview_longdataing));
				}
				firstError = true;
			}
			break;
		case HWNotSupport:
			if (infoView != null) {
				infoView.showToast(getContext().getString(R.string.mreliplayer_ultrasnow_prompt));
			}
			break;
		case SwitchingSource:
			if(expandView != null)
				expandView.setSettingIndex(1032);
			sendStatusTip(R.string.player_switching_source);
			break;
		case PlayError:
			sendStatusTip(R.string.dialog_play_error_title);
			break;		
		case PlayerCreated:
			if(panelView != null)
				panelView.refreshSettings();
			break;			
		case SwitchingSW:
			sendStatusTip(R.string.player_switching_sw);
			break;
		case Parsing:
			sendStatusTip(R.string.player_parsing);
			break;
		case ParserComplete:
			if(panelView != null) {
				panelView.refreshSetting(1038);
				panelView.refreshSetting(1039);
			}
			break;
		case SourceCompleted:
			if(panelView != null) {
				panelView.refreshSetting(1032);
			}
			break;
		case PlayItemInvalid:
			// Clears the tip text, closes the progress indicator through an 81 message, then shows
			// a one-button dialog.
			onStatusTip(status, "");
			Message m = Message.obtain();
			m.arg1 = 81;
			handleMessage(m);
			Utility.showDialog(new ButtonDialog(this.getContext()).setContent(R.string.weibovideourlparser_failed)
					.setConfirmButton(R.string.ok)
					.show((View.OnClickListener) null));
			break;
		case Reconnect:
			Context ctx = getContext();
			// The reconnect toast needs the context to be an MRBaseActivity.
			if(ctx != null && ctx instanceof MRBaseActivity)
				((MRBaseActivity)ctx).showToast(ctx.getString(R.string.toast_player_reconnect));
			break;
		default:
			break;
		}
	}
	
	@Override
	public final void onStatusTip(PlayerStatus status, String text) {
		if(infoView != null)
			Utility.runInUIThread(new PlayerStatusTipRunnable(this, text, status));
	}
	
	@Override
	public final void setPlayItem(PlayItem item) {
		if(item == null) return;
		if(item.isURL()) {
			audioChannels = 1;
		}
		firstError = item.isFirtError;
		if(item instanceof LiveChannel) {
			// The live-channel preparation is static but runs only while a panel exists.
			if(panelView != null)
				PlayerPanelView.prepareLiveChannel();
		}
		
		if(frameMode == -1) {
			if(item instanceof LiveChannel)
				frameMode = ServerSettings.getConfigInt("config_frame_live", 
						!AppHelper.isFourThreeScreen() ? 3 : 2);
			else
				frameMode = ServerSettings.getConfigInt("config_frame", 2);
		}
		
		playItem = item;
		if(panelView != null) {
			panelView.setPlayItem(playItem);
		}
		
		if(expandView != null)
			expandView.setPlayItem(item);
	}
	
	public final void setPlayerManager(PlayerManager playerManager) {
		this.playerManager = playerManager;
	}
	
	/**
	 * Showing the centre indicator hides the panel's time info and repositions the indicator;
	 * hiding it dismisses the indicator and sets the time info visible when the panel reports it
	 * as showing. Without centreInfo nothing happens.
	 */
	public final void setProgressVisible(boolean isVisible) {
		if(centerInfo == null) return;
		if(isVisible) {
			if(panelView != null) {
				if(panelView.isTimeInfoShowing()) {
					panelView.setTimeInfoVisible(false);
				}
				positionCenterInfo(false);
			}
			centerInfo.show();
		} else {
			centerInfo.dismiss();
			if(panelView != null && panelView.isTimeInfoShowing()) {
				panelView.setTimeInfoVisible(true);
			}
		}
	}
	
	/**
	 * Time of a live-channel key-down that opened the panel; the following key-up uses it to delay
	 * the channel overlay.
	 */
	private long lastKeyTime = 0 ;
	/**
	 * Handles only D-pad and Enter keys; it returns false for other keys and while the expand view
	 * is expanded or the history overlay shows. With a focused menu, only a right-key release the
	 * panel lets pass moves focus to the plugin. All other accepted keys are consumed.
	 */
	public final boolean handleKeyEvent(KeyEvent event) {
		int keycode = event.getKeyCode();
		int action = event.getAction();
		boolean result = false;
		if(keycode == KeyEvent.KEYCODE_DPAD_DOWN || keycode == KeyEvent.KEYCODE_DPAD_UP
				|| keycode == KeyEvent.KEYCODE_DPAD_LEFT
				|| keycode == KeyEvent.KEYCODE_DPAD_RIGHT
				|| keycode == KeyEvent.KEYCODE_DPAD_CENTER
				|| keycode == KeyEvent.KEYCODE_ENTER) {
			if((expandView != null && expandView.isExpanded()) || historyView != null) {
				return false;
			}
			if(panelView != null && panelView.isMenuShowing() && findFocus() != null) {
				if(keycode != KeyEvent.KEYCODE_DPAD_RIGHT || action != KeyEvent.ACTION_UP || !panelView.canPassFocusRight())
					return false;
				BaseUIPlugin pup = PluginFactory.single().getBaseUIPlugin(UIPluginType.Player);
				if(pup != null && pup.canFocused()) { 
					pup.focused();
					result = true;
				}
			} else {
				// Centre/Enter release: with the menu open, focus goes to the panel; live channels
				// open the channel list. For a ready item that is paused, phones toggle the panel
				// and TVs hide it and resume. While playing, phones hide a fully shown panel and
				// otherwise show it, and TVs show it and pause.
				if((keycode == KeyEvent.KEYCODE_DPAD_CENTER || keycode == KeyEvent.KEYCODE_ENTER) && action == KeyEvent.ACTION_UP) {
					if(panelView != null && panelView.isMenuShowing()) {
						panelView.requestFocus();
					} else if(panelView != null) {
						if(playItem != null && playItem instanceof LiveChannel) {
							onEvent(1012, null);
						} else if(playItem != null && playerManager != null && playerManager.isPlayerReady()) {
							if(!playing) {
								if(Utility.isTV()) {
									if(panelView.isPanelVisible())
										panelView.hidePanel();
								} else if(!panelView.isPanelVisible() || panelView.isHiding())
									panelView.showPanel();
								else 
									panelView.hidePanel();
								if(Utility.isTV())
									onEvent(1000, null);
							} else if(!(playItem instanceof LiveChannel)) {
								if(panelView.isPanelVisible() && !panelView.isHiding()) {
									if(!Utility.isTV())
										panelView.hidePanel();
								} else
									panelView.showPanel();
								if(Utility.isTV())
									onEvent(1001, null);
							}
						}
						panelView.resetHideTimer();
					}
				} else if(keycode == KeyEvent.KEYCODE_DPAD_LEFT) {
					// Any left key first shows the panel or extends its timer, noting whether this
					// press opened it.
					boolean panelOpened = false;
					if(panelView != null) {
						if(!panelView.isPanelVisible() || panelView.isHiding()) {
							panelView.showPanel();
							panelOpened = true;
						} else
							panelView.resetHideTimer();
					}
					if (panelView != null && panelView.isMenuShowing()) {
						panelView.dispatchKeyEvent(event);
					} else if(playItem != null && playItem instanceof LiveChannel) {
						if(handler != null) {
							if (action == KeyEvent.ACTION_UP) {
								handler.removeCallbacks(showOnRunnable);
								// The overlay is delayed by 200 ms minus the time since
								// lastKeyTime, clamped between 0 and 100. A release 50 ms after
								// the panel opened waits 100 ms, one after 180 ms waits 20 ms, and
								// any later release waits 0 ms.
								long delay = 200 - (System.currentTimeMillis() - lastKeyTime);
								if (delay < 0)
									delay = 0;
								if (delay > 100)
									delay = 100;
								handler.postDelayed(showOnRunnable, delay);
								Utility.LogD("my", "time:" + String.valueOf(delay));
							} else if(action == KeyEvent.ACTION_DOWN) {
								// The key-down cancels a pending overlay and switches channel at
								// once through case 1004.
								handler.removeCallbacks(showOnRunnable);
								onEvent(1004, false);
								if(panelOpened)
									lastKeyTime = System.currentTimeMillis();
							}
						}
					} else if(panelView != null) {
						// For non-live items the key becomes a seek through the panel.
						panelView.handleSeekKey(keycode, action);
					}
				} else if(keycode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					// Right key: same flow as the left key, using showOffRunnable and case 1005.
					boolean panelOpened = false;
					if(panelView != null) {
						if(!panelView.isPanelVisible() || panelView.isHiding()) {
							panelView.showPanel();
							panelOpened = true;
						} else
							panelView.resetHideTimer();
					}
					if (panelView != null && panelView.isMenuShowing()) {
						panelView.dispatchKeyEvent(event);
					} else if(playItem != null && playItem instanceof LiveChannel) {
						if(handler != null) {
							if (action == KeyEvent.ACTION_UP) {
								handler.removeCallbacks(showOffRunnable);
								long delay = 200 - (System.currentTimeMillis() - lastKeyTime);
								if (delay < 0)
									delay = 0;
								if (delay > 100)
									delay = 100;
								handler.postDelayed(showOffRunnable, delay);
								Utility.LogD("my", "time:" + String.valueOf(delay));
							} else if(action == KeyEvent.ACTION_DOWN) {
								handler.removeCallbacks(showOffRunnable);
								onEvent(1005, false);
								if(panelOpened)
									lastKeyTime = System.currentTimeMillis();
							}
						}
					} else if(panelView != null) {
						panelView.handleSeekKey(keycode, action);
					}
				} else if(keycode == KeyEvent.KEYCODE_DPAD_UP) {
					// With config_customupdownbtn 0, a key-down changes the volume. With 1, live
					// channels, or no item, switch channel, while other items change the volume.
					// Any other value does nothing. Releases never change the volume.
					if ((ServerSettings.getConfigInt("config_customupdownbtn", 0) != 0
							&& (ServerSettings.getConfigInt("config_customupdownbtn", 0) != 1 || playItem == null || playItem instanceof LiveChannel))
							|| action != KeyEvent.ACTION_DOWN)
					{
						if (ServerSettings.getConfigInt("config_customupdownbtn", 0) == 1) {
							boolean panelOpened = false;
							if(panelView != null) {
								if(!panelView.isPanelVisible() || panelView.isHiding()) {
									panelView.showPanel();
									panelOpened = true;
								} else
									panelView.resetHideTimer();		
							}
							if (panelView != null && panelView.isMenuShowing()) {
								panelView.dispatchKeyEvent(event);
							} else if(playItem != null && playItem instanceof LiveChannel && handler != null) {
								if (action == KeyEvent.ACTION_UP) {
									handler.removeCallbacks(showOnRunnable);
									long delay = 200 - (System.currentTimeMillis() - lastKeyTime);
									if (delay < 0)
										delay = 0;
									if (delay > 100)
										delay = 100;
									handler.postDelayed(showOnRunnable, delay);
									Utility.LogD("my", "time:" + String.valueOf(delay));
								} else if(action == KeyEvent.ACTION_DOWN) {
									handler.removeCallbacks(showOnRunnable);
									onEvent(1004, false);
									if(panelOpened)
										lastKeyTime = System.currentTimeMillis();
								}
							}
						}
					}
					else
					{
						// Volume up by one step with a toast. The context is cast to
						// MRBaseActivity, and the panel is shown or its timer extended.
						MRBaseActivity context = (MRBaseActivity)getContext();
						context.showToast(context.getString(R.string.toast_volume_tips));
						VolumeManager.getInstance().adjustVolume(1);
						if(panelView.isPanelVisible() && !panelView.isHiding())
							panelView.resetHideTimer();
						else
							panelView.showPanel();
					}
				} else if(keycode == KeyEvent.KEYCODE_DPAD_DOWN) {
					// Down key: same conditions as the up key, with showOffRunnable, case 1005 and
					// volume down.
					if ((ServerSettings.getConfigInt("config_customupdownbtn", 0) != 0
							&& (ServerSettings.getConfigInt("config_customupdownbtn", 0) != 1 || playItem == null || playItem instanceof LiveChannel))
							|| action != KeyEvent.ACTION_DOWN)
					{
						if (ServerSettings.getConfigInt("config_customupdownbtn", 0) == 1) {
							boolean panelOpened = false;
							if(panelView != null) {
								if(!panelView.isPanelVisible() || panelView.isHiding()) {
									panelView.showPanel();
									panelOpened = true;
								} else
									panelView.resetHideTimer();		
							}
							if (panelView != null && panelView.isMenuShowing()) {
								panelView.dispatchKeyEvent(event);
							} else if(playItem != null && playItem instanceof LiveChannel && handler != null) {
								if (action == KeyEvent.ACTION_UP) {
									handler.removeCallbacks(showOffRunnable);
									long delay = 200 - (System.currentTimeMillis() - lastKeyTime);
									if (delay < 0)
										delay = 0;
									if (delay > 100)
										delay = 100;
									handler.postDelayed(showOffRunnable, delay);
									Utility.LogD("my", "time:" + String.valueOf(delay));
								} else if(action == KeyEvent.ACTION_DOWN) {
									handler.removeCallbacks(showOffRunnable);
									onEvent(1005, false);
									if(panelOpened)
										lastKeyTime = System.currentTimeMillis();
								}
							}
						}
					}
					else
					{
						MRBaseActivity context = (MRBaseActivity)getContext();
						context.showToast(context.getString(R.string.toast_volume_tips));
						VolumeManager.getInstance().adjustVolume(-1);
						if(panelView.isPanelVisible() && !panelView.isHiding())
							panelView.resetHideTimer();
						else
							panelView.showPanel();
					}
				}
				// Reached for every key that gets past the menu-focus branch, so such keys count
				// as handled even when nothing acted.
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Runnables built with this controller and posted by the live-channel key releases after the
	 * computed delay.
	 */
	private final Runnable showOnRunnable = new PlayerShowOnRunnable(this);
	private final Runnable showOffRunnable = new PlayerShowOffRunnable(this);
	
	@Override
	public final int getPosition() {
		// Returns the manager's tracked position, which the seek steps start from; it is 0 until
		// the player is ready.
		return (playerManager!=null&&playerManager.isPlayerReady()) ? playerManager.getTrackedPosition():0;
	}

	@Override
	public final void adjustVolume(int delta) {
		VolumeManager.getInstance().adjustVolume(delta);
	}

	public final void postMessage(Message msg) {
		// Queues the message to run 10 ms later on this view's queue.
		postDelayed(new PlayerMessageRunnable(this, msg), 10);
	}

	/**
	 * Keeps the centre indicator clear of the side list. A message-triggered call does nothing
	 * while the indicator is hidden. From Honeycomb on, x is the parent width minus the side list
	 * width, 52dp and the view's own width; for example, 1920 - (400 + 78 + 200) = 1242. Older
	 * releases set the parent's right padding to the side list width.
	 */
	public final void positionCenterInfo(boolean message) {
		if(centerInfo == null || (message && !centerInfo.isShowing()))
			return;
		LinearLayout ll = (LinearLayout)centerInfo.getParent();
		int realRight = 0;
		if(panelView != null && panelView.isSideListShowing()) {
			realRight += panelView.getSideListWidth();
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			realRight += getResources().getDimensionPixelOffset(R.dimen.dp_52) + centerInfo.getWidth();
			int newX = ll!=null ? ll.getWidth()-realRight:AppHelper.getScreenLongSide()-realRight;
			if(centerInfo.getX() != newX)
				centerInfo.setX(newX);
		} else {
			if(ll != null && ll.getPaddingRight() != realRight)
				ll.setPadding(0, 0, realRight, 0);
		}
	}
	
	@Override
	public final int getDuration() {
		return playerManager!=null ? playerManager.getDuration() : 0;
	}

	@Override
	public final void adjustBrightness(int delta) {
		BrightnessController.getInstance().adjustBrightness(delta);
	}

	/**
	 * Dispatches player messages by arg1; arg2 and obj carry the payload of each code.
	 */
	public final void processMessage(Message msg) {
		String status;
		boolean keyHeld;
		switch(msg.arg1) { 
		case 80:
		{
			showProgressBar();
			status = "";
			if(msg.obj != null && msg.obj instanceof String)
				status = (String) msg.obj;
			if(displayMode == 0 && infoView != null) {
				infoView.setStatusText(status);
			} else if(displayMode == 1 && centerInfo != null) {
				centerInfo.showBufferingMessage(status, 0);
			}
		}
		break;
		case 81:
			closeProgressBar();
			break;
		case 300:
			onStatusChanged(PlayerStatus.Playing);
			break;
		case 310:
			seekPending = false;
			break;
		case 308:
			// arg2 is a percentage. At 100 or more once the media is open, the indicator closes,
			// except for non-live items within 1.5 s of the end. For example, position 59000 with
			// duration 60000 gives 60500, which exceeds the duration, so the indicator stays.
			if(msg.arg2 >= 100 && mediaOpened) {
				if(playItem != null && !(playItem instanceof LiveChannel)) {
					int duration = getDuration();
					if(getPosition() + 1500 > duration)
						break;
				}
				buffering = false;
				closeProgressBar();
			} else {
				// Any value below 100 counts as buffering, and isBuffering() reports that flag.
				buffering = msg.arg2 < 100;
				showProgressBar();
				// A positive percentage is shown as text such as 45%; a value of 0 only shows the
				// indicator.
				if(msg.arg2 > 0) {
					status = String.format("%d%%", msg.arg2);
					if(displayMode == 0 && infoView != null) {
						infoView.setProgressText(status);
					} else if(displayMode == 1 && centerInfo != null) {
						centerInfo.showBufferingMessage(status, -1);
					}
				}
			}
			break;
		case 309:
			{
				showProgressBar();
				// arg2 divided by 10000 gives KB/s, and values of 1000 or more are shown as MB/s.
				// arg2 25000000 gives 2500 KB/s, shown as 2.50MB/s; arg2 5000000 gives 500.00KB/s.
				double doubleSpeed = msg.arg2 / 10000.0;
				Utility.LogD("handleMesage", "speed:" + doubleSpeed);
				String speed = null;
				if (doubleSpeed >= 1000) {
					speed = String.format("%.2f%s", doubleSpeed / 1000, "MB/s");
				} else {
					speed = String.format("%.2f%s", doubleSpeed, "KB/s");
				}
				if(displayMode == 0 && infoView != null) {
					infoView.setSpeedText(speed);
				} else if(displayMode == 1 && centerInfo != null) {
					centerInfo.setBufferMessage(speed);
				}
			}
			break;
		case 311:			
			ObserverManager.getInstance().notify("notify_player_cacheprogress_changed", null, msg.arg2);
			break;
			
		case 318:
			// A non-zero arg2 is passed to the info view as true. In centre mode the progress
			// indicator is hidden so it does not cover the fast-forward display.
			keyHeld = msg.arg2 != 0;
			if(infoView != null)
				infoView.showFastForward(keyHeld);
			if(displayMode == 1)
				setProgressVisible(false);
			break;
		case 319:
			keyHeld = msg.arg2 != 0;
			if(infoView != null)
				infoView.showRewind(keyHeld);
			if(displayMode == 1)
				setProgressVisible(false);
			break;
		case 317:
			// Marks the media as opened, which lets 100 percent buffering messages close the
			// indicator.
			mediaOpened = true;
			break;
		case 316:
			Utility.LogD("Debug", "EVENT_MEDIA_FRAMESTEPLOADING: " + msg.arg2);
			if(expandView != null) {
				PlayerExpandView.resetState();
			}
			break;
		}
	}

	@Override
	public final void setDisplayMode(int mode) {
		if (mode == -1) {
			closeProgressBar();
		} else {
			// Mode -1 only closes the progress. Otherwise it selects the display mode: 0 uses the
			// info view and 1 uses the centre view.
			displayMode = mode;
			if(mode == 0) {
				setProgressVisible(false);
			} else if(mode == 1) {
				// Switching to the centre view first hides the info view's loading indicator so
				// only one shows.
				if(infoView != null)
					infoView.setLoadingVisible(false);
				setProgressVisible(true);
			}
		}
	}

	@Override
	public final boolean isGestureLocked() {
		return gestureLocked;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Lists one group of a web playlist. getRange gives a half-open item range that must hold at
	 * least two items; for example, [4, 9] lists items 4 to 8 with those positions as values. Tag
	 * 1012 sends an Integer, so a pick calls playItemAt. Only the current group gets a selected
	 * row.
	 */
	public final FunctionItemData buildPlayListFunction(int playlistID) {
		if(playerManager == null) return null;
		PlayListProvider info = playerManager.getPlayList();
		if(info==null || !(info instanceof WebVideoPlayList)) return null;
		WebVideoPlayList videoInfo = (WebVideoPlayList)info;
		int[] range = videoInfo.getRange(playlistID);
		if (range == null || range.length != 2 || range[0] + 1 >= range[1])
			return null;
		PlayList playList = videoInfo.getPlayList(playlistID);
		if(playList == null)
			return null;
		FunctionItemData item = new FunctionItemData();
		item.title = playList.getTitle();
		ArrayList<String> strings = new ArrayList<String>();
		ArrayList<String> desc = new ArrayList<String>();
		ArrayList<Integer> subKeys = new ArrayList<Integer>();
		for(int i = range[0]; i < range[1]; i++) {
			subKeys.add(i);
			PlayItem realItem = videoInfo.getItem(i);
			// Web items supply episode title and description, and other items add only their
			// title.
			if(realItem instanceof WebVideoPlayItem) {
				WebVideoPlayItem episode = (WebVideoPlayItem)realItem;
				strings.add(episode.episodeTitle);
				desc.add(episode.episodeDesc);
			} else {
				strings.add(realItem.title);
			}
		}
		if(playlistID == videoInfo.getIndex())
			item.index = videoInfo.getSubIndex();
		else
			item.index = -1;
		String[] names = strings.toArray(new String[0]);
		item.setItems(names, null, desc.toArray(new String[0]), subKeys.toArray());
		item.tag = 1012;
		return item;
	}

	@Override
	public final boolean isPlayState() {
		return playing;
	}
	
	public final void playNeighbor(int type) {
		if(panelView != null && playerManager != null) {
			panelView.resetHideTimer();
			playerManager.playNeighborItem(type);
		}
	}
	
	@Override
	public final boolean isPlayerReady() {
		return playerManager != null && playerManager.isPlayerReady();
	}
	
	@Override
	public final void markSeekPending() {
		seekPending = true;
	}

	@Override
	public final boolean isSeekable() {
		// Always asks the manager; callers in this class ignore the result, so only external
		// callers use the value.
		return playerManager != null ? playerManager.isSeekable():false;
	}
	
	@Override
	public final boolean isZooming() {
		return isZooming;
	}
	
	@Override
	public final PlayItem getPlayItem() {
		return playItem;
	}
	
	/**
	 * Clears zooming, broadcasts the frame mode and sizes the surface. Mode 1 uses the video size
	 * widened by its sample aspect ratio, mode 2 fits the view with the aspect ratio kept, and
	 * mode 3 fills the view. Any other mode leaves the layout alone. The applied size is stored in
	 * frameWidth and frameHeight for zooming.
	 */
	@Override
	public final void hideControls() {
		isZooming = false;
		ObserverManager.getInstance().notify("notify_player_frame_changed", null, frameMode);
		if(playerManager!=null && playerManager.getSurfaceView()!=null) {
			if((playerManager != null && playerManager.getVideoHeight() > 0) && (playerManager!=null && playerManager.getVideoWidth() > 0)) {
				int videoW = this.getWidth();
				int videoH = this.getHeight();
				// Before the view is measured, its size is 0, so the layout is retried through a
				// runnable 500 ms later.
				if(videoW <= 0 || videoH <= 0) {
					postDelayed(new PlayerRefreshRunnable(this), 500);
					return; 
				}
				
				// Layout is skipped on Froyo and older when the hardware player is in use.
				if(!(Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO && !playerManager.isSoftPlayer()))
				{
					int mode = frameMode;
					// items with a bottom ad always fill the view
					if((playItem instanceof LiveChannel && !Utility.stringIsEmpty(((LiveChannel)playItem).ad_bottom))
							|| (playItem instanceof WebVideoPlayItem && !Utility.stringIsEmpty(((WebVideoPlayItem)playItem).ad_bottom)))
						mode = 3;
					
					LinearLayout.LayoutParams lp = null;
					switch(mode) {
					case 1:
						lp = new LinearLayout.LayoutParams((int)(playerManager.getVideoWidth() 
								* playerManager.getVideoSAR()), playerManager.getVideoHeight());
						break;
					case 2:
						// For example, a 1920x1080 view has a ratio of 1.78 and a 640x480 video
						// with SAR 1 has 1.33. The view is wider, so the surface becomes
						// 1440x1080.
						float ratio = videoW / (float) videoH;
						double sourceRatio = (playerManager.getVideoHeight() > 0
								? (playerManager.getVideoWidth() * playerManager.getVideoSAR() / playerManager
										.getVideoHeight())
								: 0);
						if (ratio > sourceRatio) {
							lp = new LinearLayout.LayoutParams((int) (videoH * sourceRatio),
									videoH);
						} else {
							lp = new LinearLayout.LayoutParams(videoW, (int) (videoW / sourceRatio));
						}
						break;
					case 3:
						lp = new LinearLayout.LayoutParams(videoW, videoH);
						break;
					}
					
					if(playerManager.getSurfaceView()!=null && lp!=null) {
						frameWidth = lp.width;
						frameHeight = lp.height;
						playerManager.getSurfaceView().setLayoutParams(lp);
					 }	
				}
			}
		}
	}
	
	@Override
	public final boolean isPlaying() {
		boolean ret = true;
		if(displayMode == 0 && infoView != null) {
			ret = infoView.isLoadingVisible();
		} else if(displayMode == 1 && centerInfo != null) {
			ret = centerInfo.getVisibility()==VISIBLE;
		}
		return ret;
	}
	
	@Override
	public final boolean isBuffering() {
		return buffering;
	}
	
	@Override
	public final boolean isSeekPending() {
		return seekPending;
	}
	
	
	@Override
	public void notify(String aEvent, Object aSender, Object aData) {
		if("notify_pup_setvideoaspect".equals(aEvent)) {
			if(playerManager != null && playerManager.isPlayerReady())
			{
				hideControls();
			}
		} else if("notify_pup_showdialog".equals(aEvent) && aData != null) {
			// The dialog fields come from a Map with title, msg, button labels and listener
			// entries. A button is added only when its label is non-empty, and any cast error is
			// caught and printed.
			try {
				@SuppressWarnings("unchecked")
				Map<String, Object> fields = (Map<String, Object>)aData;
				String title = (String) fields.get("title");
				String msg = (String) fields.get("msg");
				String btn1txt = (String) fields.get("btn1");
				String btn2txt = (String) fields.get("btn2");
				View.OnClickListener btn1 = (View.OnClickListener) fields.get("btn1listener");
				View.OnClickListener btn2 = (View.OnClickListener) fields.get("btn2listener");
				View.OnClickListener backListener = (View.OnClickListener) fields.get("backlistener");
				ButtonDialog dialog = new ButtonDialog(getContext(), R.layout.dialog_simple_layout);
				if(!Utility.stringIsEmpty(title))
					dialog.setTitleText(title);
				if(!Utility.stringIsEmpty(msg))
					dialog.setTitleText(msg);
				if(!Utility.stringIsEmpty(btn1txt))
					dialog.setButtonWithLabel(R.id.DialogButton1, btn1txt, btn1);
				if(!Utility.stringIsEmpty(btn2txt))
					dialog.setButtonWithLabel(R.id.DialogButton2, btn2txt, btn2);
				Utility.showDialog(dialog.show(backListener));
			} catch(Throwable e) {
				e.printStackTrace();
			}
		} else if("notify_pup_qr".equals(aEvent) && aData != null) {
			// aSender must be the callback. aData holds the URL and size, an optional logo at
			// index 2 and optional logo width and height at 3 and 4, which default to -1. The
			// bitmap is returned through the callback.
			try {
				IUIPluginCallback callback = (IUIPluginCallback)aSender;
				if(callback != null) {
					Object[] oData = (Object[])aData;
					String url = (String)oData[0];
					int size = (Integer)oData[1];
					Bitmap logo = oData.length >= 3 ? (Bitmap)oData[2]:null;
					int logoWidth = -1;
					int logoHeight = -1;
					if(oData.length >= 5) {
						logoWidth = (Integer)oData[3];
						logoHeight = (Integer)oData[4];
					}
					Bitmap qr = AppHelper.createQrCodeBitmap(url, size, logo, logoWidth, logoHeight);
					
					callback.onCallback(qr);
				}
			} catch(Throwable e) {
				e.printStackTrace();
			}
		} else if("notify_player_refreshsetting".equals(aEvent) && panelView != null) {
			// Refreshing 1040 also refreshes 1042, since the light-exercise menu can fall back to
			// the plugin menu.
			if(aData != null && aData instanceof Integer) {
				if((Integer)aData == 1040)
					panelView.refreshSetting(1042);
				panelView.refreshSetting((Integer)aData);
			} else
				panelView.refreshSettings();
		}
	}
	
	public final PlayListProvider getPlayListProvider() {
		return playerManager==null ? null : playerManager.getPlayList();
	}
		
	@Override
	protected void onAttachedToWindow() {
		if(!isInEditMode()) {
			gesture = new GestureController((MRBaseActivity)getContext(), this);
			LinearLayout posView = (LinearLayout) findViewById(R.id.GestureControllPlayPosView);
			if(posView != null) {
				posView.setOnTouchListener(new PlayerTouchListener(this, posView));
			}
			ObserverManager.getInstance().addObserver("notify_pup_setvideoaspect", this);
			ObserverManager.getInstance().addObserver("notify_pup_showdialog", this);
			ObserverManager.getInstance().addObserver("notify_pup_qr", this);
			ObserverManager.getInstance().addObserver("notify_player_refreshsetting", this);
		}
		super.onAttachedToWindow();
	}

	GestureController gesture;
	
	@Override
	protected void onDetachedFromWindow() {
		if(gesture != null) {
			gesture.release();
			gesture = null;
		}
		ObserverManager.getInstance().removeObserver(this);
		hideAllInfo();
		panelView = null;
		expandView = null;
		infoView = null;
		centerInfo = null;
		playerManager = null;
		playItem = null;
		if(handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		removeAllViews();
		super.onDetachedFromWindow();
	}

	
	@Override
	protected void onFinishInflate() {
		if(!isInEditMode()) {
			panelView = (PlayerPanelView) findViewById(R.id.PlayerPanelView);
			expandView = (PlayerExpandView) findViewById(R.id.PlayerExpandView);
			infoView = (PlayerInfoView) findViewById(R.id.PlayerInfoView);
			centerInfo = (CenterInfoView) findViewById(R.id.TopLoadingView);
			if(panelView != null) {
				panelView.setPlayerController(this);
			}
			if(infoView != null)
				infoView.setPlayerController(this);
			if(expandView != null)
				expandView.setPlayerController(this);
			if(centerInfo != null) {
				centerInfo.setLoadingIconMode();
				centerInfo.setListener(this);
			}
		}
		backgroundStyle = PlayInBackgroundStyle.Forbidden;
		super.onFinishInflate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		if(gesture != null) {
			gesture.handleTouch(this, event);
			result = true;
		}else{
			result = super.onTouchEvent(event);
		}
		return result;
	}

	public final boolean isWebVideoPlayList() {
		return playerManager != null && playerManager.isWebVideoPlayList();
	}

	public final boolean isBackgroundPlayAll() {
		return backgroundStyle == PlayInBackgroundStyle.All;
	}

	/**
	 * Handles back in priority order: the history overlay slides out unless it takes graph focus;
	 * an open settings view fades; a visible panel either hides its menu or shows and focuses the
	 * menu, cancelling controlRunnable. It returns false when none apply.
	 */
	public final boolean handleBack() {
		boolean ret = true;
		if(historyView != null) {
			if(!historyView.requestGraphFocus()) {
				if(historyView != null) {
					historyView.clearAnimation();
					// Slides the overlay up by its own height over 100 ms, and fillAfter keeps it
					// off-screen while the listener, built with this controller, runs on
					// completion.
					TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, 
							Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, -1.0f);
					translateAnimation.setDuration(100);
					translateAnimation.setFillAfter(true);
					translateAnimation.setAnimationListener(new PlayerAnimationListener(this));
					historyView.startAnimation(translateAnimation);
				}
			}
		} else if(expandView != null && expandView.hasSettingView()) {
			if(expandView != null) {
				expandView.fadeOutSettings();
			}
		} else if(panelView != null && panelView.isPanelVisible()) {
			if(panelView.isMenuShowing()) {
				panelView.hidePanel();
			} else {
				panelView.setMenuShowing(true);
				panelView.setMenuFocused(true);
				Utility.getMainHandler().removeCallbacks(controlRunnable);
			}
		} else {
			ret = false;
		}
		return ret;
	}
	
	/**
	 * Toggles the side list through case 1011 unless the history overlay is showing; back-end
	 * callers always see it as handled.
	 */
	public final boolean handleMenu() {
		if(historyView == null)
			onEvent(1011, null);
		return true;
	}
	
	//音轨
	public final FunctionItemData buildAudioTrackFunction() {
		// Tag 1017 matches the case that applies the chosen track id. The guards match the speed
		// menu.
		FunctionItemData item = new FunctionItemData();
		item.title = getContext().getString(R.string.player_function_audiotrace);
		item.tag = 1017;
		
		if(playerManager == null || !playerManager.isPlayerReady() || playItem == null) {
			item.setItems(new String[]{getContext().getString(R.string.player_notready)}, new Object[]{0});
			item.enabled = false;
			return item;
		}

		if (! playerManager.isSoftPlayer()) {
			item.setItems(new String[]{getContext().getString(R.string.player_hw_notsupport)}, new Object[]{0});
			item.enabled = false;
            return item;
        }

		if(playItem != null && playItem.isDownloading()) {
			item.setItems(new String[]{getContext().getString(R.string.player_video_notsupport)}, new Object[]{0});
			item.enabled = false;
			return item;
		}
		
		ArrayList<String> strings = new ArrayList<String>();
		ArrayList<Object> values = new ArrayList<Object>();
		ArrayList audioTracks = AudioTrackInfo.parse(playerManager.getAudioTracks());
		// The selected row is found by matching the current track id before the rows are built, so
		// it counts null entries in the parsed list.
		int pos = indexOfAudioTrack(audioTracks, playerManager.getAudioTrack());
		if (audioTracks != null && audioTracks.size() > 0) {
			for(Object obj : audioTracks) {
				if(obj != null) {
					AudioTrackInfo info = (AudioTrackInfo) obj;
					String audioString = null;
					// Rows read as the label followed by #id, with -name appended when a name
					// exists.
					if (info.name != null && info.name.length() != 0) {
						audioString = getResources().getString(
								R.string.controlpanel_audiostrack_item) + " #"
								+ info.id + "-" + info.name;
					} else {
						audioString = getResources().getString(
								R.string.controlpanel_audiostrack_item) + " #"
								+ info.id;
					}
					strings.add(audioString);
					values.add(Integer.valueOf(info.id));
				}
			}
		} 		
		item.index = pos;
		item.setItems(strings.toArray(new String[0]), values.toArray());
	    return item;
	}
	
	
	//字幕
	public final FunctionItemData buildSubtitleFunction() {
		// Tag 1022. Embedded tracks are listed by id with a final off row of value -1. Without
		// them, external subtitle names are listed by position. An empty result still gets a
		// single off row.
		FunctionItemData item = new FunctionItemData();
		item.title = getContext().getString(R.string.player_function_subtitle);
		item.tag = 1022;
		
		if(playerManager == null || !playerManager.isPlayerReady() || playItem == null) {
			item.setItems(new String[]{getContext().getString(R.string.player_notready)}, new Object[]{0});
			return item;
		}

		ArrayList subtitleTracks = null;
		if(playItem.isDownloading()) {
			item.setItems(new String[]{getContext().getString(R.string.setting_subtitle_title)}, new Object[]{0});
			return item;
		} else {
			subtitleTracks = SubtitleInfo.parse(playerManager.getSubtitleTracks());

			ArrayList<String> strings = new ArrayList<String>();
			ArrayList<Integer> values = new ArrayList<Integer>();
			int pos;
			if (subtitleTracks != null && subtitleTracks.size()>0) {
				for (Object obj : subtitleTracks) {
					if(obj == null) continue; 
					SubtitleInfo info = (SubtitleInfo) obj;
					strings.add(TextUtils.isEmpty(info.name) ? getResources()
							.getString(R.string.settingview_subtitle_title)
							+ " #"
							+ info.id : getResources().getString(
							R.string.settingview_subtitle_title) + " #"
							+ info.id + "-" + info.name);
					values.add(Integer.valueOf(info.id));
				}
				// A current track of -1 selects the off row appended after the tracks. For
				// example, ids 3 and 7 with current -1 give index 2, and current 7 gives 1.
				pos = playerManager.getSubtitleTrack();
				if (pos == -1) {
					pos = strings.size();
				} else
					pos = indexOfSubtitle(subtitleTracks, pos);

				strings.add(getContext().getString(
						R.string.setting_subtitle_title));
				values.add(-1);
			} else {
				String[] subs = null;
				pos = 0;
				if(playItem.isURL()) {
					if(playerManager != null && playerManager.getPlayList() != null)
						subs = playerManager.getPlayList().getSubTitles(Utility.decode(playItem.videoPath));
				} else if(playItem.isLocal()) {
					subs = Utility.getSubTitles(playItem.videoPath, getContext().getString(R.string.setting_subtitle_title));
				}
				if(subs != null) {
					for (int i = 0; i < subs.length; i++) {
						strings.add(subs[i]);
						values.add(i);
						// The selection follows the item's subtitle name, or the off label when no
						// subtitle is set. The last match wins, and 0 is kept when nothing
						// matches.
						if(subs[i].equalsIgnoreCase(playItem.subTitle)) {
							pos = i;
						} else if(Utility.stringIsEmpty(playItem.subTitle)
								&& subs[i].equalsIgnoreCase(getContext().getString(R.string.setting_subtitle_title))) {
							pos = i;
						}
					}
				}
			}
			if(strings.size() == 0) {
				strings.add(getContext().getString(R.string.setting_subtitle_title));
				values.add(-1);
			}
			item.setItems(strings.toArray(new String[0]), values.toArray());
			item.index = pos;
		}
		
		return item;
	}
	
	//声道
	public final FunctionItemData buildAudioChannelFunction() {
		// Tag 1018. Each audio label's value is its position, and the selected row is the stored
		// audioStereo.
		FunctionItemData item = new FunctionItemData();
		item.title = getContext().getString(R.string.player_function_audiochannel);
		item.tag = 1018;
		
		if(playerManager == null || !playerManager.isPlayerReady() || playItem == null) {
			item.setItems(new String[]{getContext().getString(R.string.player_notready)}, new Object[]{0});
			item.enabled = false;
			return item;
		}
		if(audioChannels <= 0) {
			item.setItems(new String[]{getContext().getString(R.string.player_video_notsupport)}, new Object[]{0});
			item.enabled = false;
			return item;
		} else {
			String[] audios = getResources().getStringArray(R.array.audio);
			ArrayList<Object> data = new ArrayList<Object>();
			for(int i = 0; i < audios.length; ++i)
				data.add(i);
			item.setItems(audios, data.toArray());
			item.index = audioStereo;
		}
		return item;
	}
	
	//画面比例
	public final FunctionItemData buildFrameFunction() {
		// Values 1, 3 and 2 are the frame modes that hideControls handles. The selected row maps
		// frameMode back, and any other mode gives -1.
		FunctionItemData item = new FunctionItemData();
		item.title = getContext().getString(R.string.player_function_frame);
		item.setItems(new String[]{ 
				getContext().getString(R.string.choiceview_framechange_default_title),
				getContext().getString(R.string.choiceview_framechange_full_title),
				getContext().getString(R.string.choiceview_framechange_stretch_title)
				}, 
				new Object[]{1, 3, 2});
		item.index = frameMode == 1 ? 0 : (frameMode == 3 ? 1 : (frameMode == 2 ? 2 : -1));
		item.tag = 1009;
		return item;
	}

	//省份
	public final FunctionItemData buildProvinceFunction() {
		// The province names are both labels and values. The row defaults to 0, and a stored
		// province is matched ignoring case.
		FunctionItemData item = new FunctionItemData();
		item.title = getContext().getString(R.string.setting_province_title);
		String[] provinces = getResources().getStringArray(R.array.province);
		item.setItems(provinces, provinces);
		item.index = 0;
		String provice = ServerSettings.getProvince();
		if(!Utility.stringIsEmpty(provice)) {
			for(int i = 0; i < provinces.length; ++i)
				if(provinces[i].equalsIgnoreCase(provice)) {
					item.index = i;
					break;
				}
		}
		item.tag = 1033;
		return item;
	}
	
	//收藏
	public final FunctionItemData buildFavoriteFunction() {
		// Only live channels get this entry. It has no rows, its title shows add or remove from
		// the current favourite state, and tag 1034 toggles it.
		FunctionItemData item = null;
		if(playItem != null && playItem instanceof LiveChannel) {
			LiveChannel lc = (LiveChannel)playItem;
			item = new FunctionItemData();
			item.title = getContext().getString(LiveChannelManager.getInstance().isFavorited(lc.channelId)?R.string.player_function_fav_remove : R.string.player_function_fav_add);
			item.tag = 1034;
		}
		return item;
	}
	
	/**
	 * Returns null without a manager or with one item or fewer. A PlayList lists its items with
	 * tag 1012, whose Integer values play that position. A WebVideoPlayList lists its groups with
	 * tag 1041, which plays a group's first item.
	 */
	public final FunctionItemData buildEpisodeFunction() {
		if(playerManager == null)
			return null;
		PlayListProvider info = playerManager.getPlayList();
		if(info == null || info.getPlayCount() <= 1) {
			return null;
		}
		FunctionItemData item = new FunctionItemData();
		if(info instanceof PlayList) {
			PlayList playList = (PlayList)info;
			item.title = getContext().getString(R.string.player_function_episode);
			ArrayList<String> strings = new ArrayList<String>();
			ArrayList<String> desc = new ArrayList<String>();
			ArrayList<Integer> indexes = new ArrayList<Integer>();
			
			if(playList != null && playList.size() > 1) {
				int size = playList.size();
				for(int i = 0; i < size; i++) {
					indexes.add(i);
					if(playList.get(i) instanceof WebVideoPlayItem) {
						WebVideoPlayItem playItem = (WebVideoPlayItem)playList.get(i);
						strings.add(playItem.episodeTitle);
						desc.add(playItem.episodeDesc);
					} else {
						strings.add(playList.get(i).title);
					}
				}
			} else {
				return null;
			}
			item.index = playList.getCurrentPos();
			String[] names = strings.toArray(new String[0]);
			item.setItems(names, null, desc.toArray(new String[0]), indexes.toArray());
			item.tag = 1012;
		} else if(info instanceof WebVideoPlayList){
			WebVideoPlayList playList = (WebVideoPlayList)info;
			item.title = getContext().getString(R.string.player_function_vodplaylist);
			ArrayList<String> strings = new ArrayList<String>();
			ArrayList<String> desc = new ArrayList<String>();
			ArrayList<Integer> values = new ArrayList<Integer>();
			for(int i = 0; i < playList.getPlayListCount(); ++i) {
				// Groups have no descriptions, so the description array passed below is empty.
				strings.add(playList.getPlayList(i).getTitle());
				values.add(i);
			}
			item.index = playList.getIndex();
			item.setItems(strings.toArray(new String[0]), null, desc.toArray(new String[0]), values.toArray());
			item.tag = 1041;
		} else {
			return null;
		}
		return item;
	}	
}
