/*
 * Converts between JSON and Android Bundles and dispatches operation bundles by their "operation"
 * integer, which is matched against OperationType ordinals. Player operations post a task on the
 * UI thread for the current ready player. Function operations schedule a delayed launcher start.
 * The other types change a setting, add a favorite, bind or unbind the Weixin profile, or save an
 * unread user message in the background. The only shared state is pendingRunnable, which keeps at
 * most one launcher start waiting.
 */
package com.jalronor.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.belnovio.android.util.JsonHelper;
import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.Utility;
import com.jalronor.android.model.UserMessage;
import com.jalronor.android.settings.ServerSettings;
import com.jalronor.android.view.player.PlayerController;
import com.jalronor.android.view.player.PlayerControl;
import com.jalronor.android.view.player.PlayerManager;

import java.io.File;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class OperationHandler
{

	public OperationHandler()
	{
	}

	/**
	 * Returns null for empty input. Otherwise returns bundleFromJson of the parsed object, which
	 * is null when parsing gave null.
	 */
	public static Bundle bundleFromString(String data)
	{
		if(Utility.stringIsEmpty(data))
			return null;
		JSONObject dataJson = JsonHelper.parseJsonObject(data);
		return bundleFromJson(dataJson);
	}

	/**
	 * Copies String, Integer, Boolean, Double and Long values, and turns nested objects into
	 * nested bundles. Other values, such as arrays, are dropped. A JSONException discards the
	 * whole result and returns null. For example, {"a":1,"b":{"c":"x"}} gives int a=1 and a bundle
	 * b holding string c="x".
	 */
	public static Bundle bundleFromJson(JSONObject data)
	{
		if (data != null)
		{
			Bundle result = new Bundle();
			Iterator<String> iterator = data.keys();
			while(iterator.hasNext())
			{
				String name;
				try
				{
					name = iterator.next().toString();
					Object item = data.get(name);
					if(item instanceof String)
					{
						result.putString(name, (String)item);
					} else
					if(item instanceof Integer)
					{
						result.putInt(name, Utility.parseInt(item));
					} else
					if(item instanceof Boolean)
					{
						result.putBoolean(name, Utility.parseBoolean(item));
					} else
					if(item instanceof Double)
					{
						result.putDouble(name, ((Double)item).doubleValue());
					} else
					if(item instanceof Long)
					{
						result.putLong(name, ((Long)item).longValue());
					} else
					if(item instanceof JSONObject)
					{
						result.putBundle(name, bundleFromJson((JSONObject)item));
					}

				}
				catch (JSONException e)
				{
					result = null;
					break;
				}
			}
			return result;
		}
		return null;
	}

	public static void dispatchOperation(Bundle args)
	{
		if(args != null)
		{
			// Null args and operation values of 0 or less are ignored. Types are compared by enum
			// ordinal, so reordering OperationType or PlayOperation changes which number triggers
			// which action.
			int type = args.getInt("operation", 0);
			if(type > 0)
				if(type == OperationType.PLAYER_OPERATION.ordinal())
				{
					// A sub-type of 0 is ignored, so the PlayOperation with ordinal 0 is never
					// dispatched. The player must exist, not be released, be a PlayerController
					// and be ready.
					int playOperationType = args.getInt("type", 0);
					if(playOperationType > 0)
					{
						if(PlayerManager.getInstance() != null && !PlayerManager.getInstance().isReleased())
						{
							PlayerControl callback = PlayerManager.getInstance().getCallback();
							if(callback != null && (callback instanceof PlayerController))
							{
								PlayerController player = (PlayerController)callback;
								if(player != null && player.isPlayerReady())
								{
									if(playOperationType == PlayOperation.PLAYOPERATION_PLAY.ordinal())
									{
										// Each task is posted with zero delay so that player calls
										// run on the UI thread.
										Utility.postInUIThread(new PlayTask(player), 0L);
									} else
									if(playOperationType == PlayOperation.PLAYOPERATION_PAUSE.ordinal())
									{
										Utility.postInUIThread(new PlayerStateTask(player), 0L);
									} else
									if(playOperationType == PlayOperation.PLAYOPERATION_PREV.ordinal())
									{
										Utility.postInUIThread(new PlayerSetMode2Task(player), 0L);
									} else
									if(playOperationType == PlayOperation.PLAYOPERATION_NEXT.ordinal())
									{
										Utility.postInUIThread(new PlayerSetMode1Task(player), 0L);
									} else
									if(playOperationType == PlayOperation.PLAYOPERATION_SEEK.ordinal())
									{
										// "secpos" is in seconds and is converted to milliseconds,
										// so 90 becomes 90000. A missing key gives -1000, which
										// the check below rejects.
										int pos = args.getInt("secpos", -1) * 1000;
										if(pos >= 0)
											Utility.postInUIThread(new PlayerProgressTask(pos, player), 0L);
									} else
									if(playOperationType == PlayOperation.PLAYOPERATION_CHANGEFRAME.ordinal())
									{
										int select = args.getInt("value", -1);
										// Frame choices are accepted only for 1 to 3, and decode
										// choices (below) only for 0 or 1. Definition and site
										// accept any non-negative value.
										if(select > 0 && select <= 3)
											Utility.postInUIThread(new PlayerVolumeTask(player, select), 0L);
									} else
									if(playOperationType == PlayOperation.PLAYOPERATION_CHANGEDECODE.ordinal())
									{
										int select = args.getInt("value", -1);
										if(select >= 0 && select <= 1)
											Utility.postInUIThread(new PlayerBrightnessTask(player, select), 0L);
									} else
									if(playOperationType == PlayOperation.PLAYOPERATION_CHANGEVIDEODEFINITION.ordinal())
									{
										int select = args.getInt("value", -1);
										if(select >= 0)
											Utility.postInUIThread(new PlayerDefinitionTask(select, player), 0L);
									} else
									if(playOperationType == PlayOperation.PLAYOPERATION_CHANGESITENAME.ordinal())
									{
										int select = args.getInt("value", -1);
										if(select >= 0)
											Utility.postInUIThread(new PlayerSiteSelectTask(player, select), 0L);
									}
								}
							}
						}
					}
				} else
				if(type == OperationType.FUNCTIONS_OPERATION.ordinal())
				{
					// Cancels any launcher start still waiting and schedules a new one 2.5 s
					// later. A burst of function requests therefore produces one launch, using the
					// last args.
					Utility.getMainHandler().removeCallbacks(pendingRunnable);
					pendingRunnable = new LauncherLaunchTask(args);
					Utility.getMainHandler().postDelayed(pendingRunnable, 2500L);
				} else
				if(type == OperationType.SETTING_MODIFY.ordinal())
				{
					// The request must carry a "tag" key. Its "value" is passed on as a raw object
					// and may be null.
					if(args.containsKey("tag"))
					{
						int tag = args.getInt("tag", 0);
						Object value = args.get("value");
						SettingsActions.handleAction(tag, value, null);
					}
				} else
				if(type == OperationType.INSERT_MYFAVORITE.ordinal())
					try
					{
						// Any failure while parsing these arguments or scheduling the task is
						// swallowed.
						int vid = Utility.parseInt(args.get("vid"));
						boolean isFavorite = args.getBoolean("isFavorite");
						Utility.runInBackground(new InsertFavoriteTask(vid, isFavorite));
					}
					catch(Exception e) { }
					else
					if(type == OperationType.WEIXINBIND.ordinal())
					{
						// Binding stores the profile fields in the "weixin_user" preferences and
						// may download a head image. Unbinding clears those preferences and
						// deletes the whole user directory.
						if(args != null && args.containsKey("isBind"))
							try
							{
								boolean isBind = Utility.parseBoolean(args.get("isBind"));
								Bundle userInfoBundle = args.getBundle("info");
								// The nested "info" bundle is turned into JSON text and then
								// parsed back into a JSONObject.
								String userInfoString = bundleToJsonString(userInfoBundle);
								JSONObject details = JsonHelper.parseJsonObject(userInfoString);
								boolean isLoginBefore = UserHeaderHelper.isWeixinLoggedIn();
								if (isBind)
								{
									if (details!=null && (details instanceof JSONObject))
									{
										if(details != null)
											try
											{
												// getString throws when "Id" is missing, which skips
												// the whole preferences write. The other fields
												// default to null.
												String WeixinId = details.getString("Id");
												String WeixinNickName = JsonHelper.getString(details, "NickName", null);
												String WeixinSex = JsonHelper.getString(details, "Sex", null);
												String WeixinCity = JsonHelper.getString(details, "City", null);
												String WeixinProvince = JsonHelper.getString(details, "Province", null);
												String WeixinCountry = JsonHelper.getString(details, "Country", null);
												String WeixinHeadImage = JsonHelper.getString(details, "HeadImage", null);
												if (Utility.getContext() != null) {
												SharedPreferences pref = Utility.getContext().getSharedPreferences("weixin_user", Context.MODE_PRIVATE);
												SharedPreferences.Editor editor = pref.edit();
												editor.putString("Id", WeixinId);
												editor.putString("NickName", WeixinNickName);
												editor.putString("Sex", WeixinSex);
												editor.putString("City", WeixinCity);
												editor.putString("Province", WeixinProvince);
												editor.putString("Country", WeixinCountry);
												editor.putString("HeadImage", WeixinHeadImage);
												editor.commit();
												}
											}
											catch(Exception exception) { }
										// The head image is downloaded only when no circular
										// header file exists yet. This happens even if the
										// preferences write was skipped.
										if(!Utility.isFileExists(UserHeaderHelper.getHeaderPath()))
										{
											String WeixinHeadImage = JsonHelper.getString(details, "HeadImage", null);
											if(!Utility.stringIsEmpty(WeixinHeadImage))
												Utility.runInBackgroundAsync(new HeadImageDownloadTask(WeixinHeadImage));
										}
									}
								} else {
									if (Utility.getContext() != null) {
										SharedPreferences pref = Utility.getContext().getSharedPreferences("weixin_user", Context.MODE_PRIVATE);
										pref.edit().clear().commit();
									}
									String path = ServerSettings.getUserPath();
									Utility.deleteFile(new File(path), true);
								}
								// The login-state notice fires only when the bind state actually
								// changes. The user-info notice fires after every bind or unbind
								// that does not throw.
								if (isLoginBefore!=isBind)
									ObserverManager.getInstance().notify("notify_user_login_state", null, Boolean.valueOf(isBind));
								ObserverManager.getInstance().notify("notify_userinfo_changed", null, null);
							}
							catch(Exception e) { }
					} else
					if(type == OperationType.USERMESSAGE.ordinal())
					{
						// Stamps the current time and the UNREAD state into the caller's bundle
						// before building the message from it.
						args.putLong("Date", System.currentTimeMillis());
						args.putString("State", UserMessage.MessageState.UNREAD.name());
						UserMessage msg = new UserMessage(args);
						Utility.runInBackground(new UserMessageSaveTask(msg));
					}
		}
	}

	/**
	 * Returns null for a null bundle.
	 */
	public static String bundleToJsonString(Bundle bundle)
	{
		JSONObject jsonObject = bundleToJson(bundle);
		return jsonObject != null ? jsonObject.toString() : null;
	}

	private static JSONObject bundleToJson(Bundle outState)
	{
		if(outState != null)
		{
			JSONObject jsonObject = new JSONObject();
			for(String key : outState.keySet())
			{
				try
				{
					// Values are stored as they are. A value that JSONObject rejects, such as a
					// non-finite double, is printed and its key is left out.
					jsonObject.put(key, outState.get(key));
				}
				catch(JSONException e)
				{
					e.printStackTrace();
				}
			}

			return jsonObject;
		} else
		{
			return null;
		}
	}

	/**
	 * The launcher task waiting on the main handler. It is replaced and the old one cancelled on
	 * each FUNCTIONS_OPERATION, and it is shared by every caller of dispatchOperation.
	 */
	private static Runnable pendingRunnable = null;

}
