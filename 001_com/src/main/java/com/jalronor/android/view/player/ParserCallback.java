/*
 * Receives results from WebVideoUrlParserManager for one play item and hands each matched or newly
 * built WebVideoSource to PlayerManager.handleParserSuccess. When parsing of the item completes,
 * its entry in player.parsedItems is cleared, and if no video path is set yet a source is chosen
 * from the parsed ones. One of SourceRetryRunnable, ParseFailedRunnable or ParserCompleteRunnable
 * is then posted to the UI thread, and each of them checks again that the source is still the
 * player's current item before acting.
 */
package com.jalronor.android.view.player;

import com.belnovio.android.plugin.IParseResult;
import com.belnovio.android.plugin.IParseSource;
import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.Utility;
import com.jalronor.android.model.UrlParserItem;
import com.jalronor.android.model.WebVideoPlayItem;
import com.jalronor.android.model.WebVideoSource;
import com.jalronor.android.model.WebVideoUrlParserManager;
import com.jalronor.android.model.WebVideoUrlParserManager.IUrlParserManagerSource;
import com.jalronor.android.model.WebVideoUrlParserManager.WebVideoUrlParserManagerCallback;

import java.util.ArrayList;
import java.util.List;

final class ParserCallback implements WebVideoUrlParserManagerCallback {
	final WebVideoUrlParserManager manager;
	final WebVideoPlayItem playItem;
	final PlayerManager player;

	ParserCallback(PlayerManager _player, WebVideoUrlParserManager _manager,
			WebVideoPlayItem _playItem) {
		player = _player;
		manager = _manager;
		playItem = _playItem;
	}

	@Override
	public boolean needParserAll() {
		return true;
	}

	@Override
	public void urlParserSuccess(IUrlParserManagerSource source,
			IParseSource parserItem, List result) {
		// Results are dropped when the player has no context or the parser item is not a
		// UrlParserItem, since the steps below need its source list.
		if (player.context == null || !(parserItem instanceof UrlParserItem)) {
			return;
		}

		UrlParserItem item = (UrlParserItem) parserItem;
		if (Utility.DEBUG) {
			ObserverManager.getInstance().notify(
					"notify_playerlog",
					null,
					"urlParserSuccess siteName="
							+ ((UrlParserItem) parserItem).getSiteName());
		}

		// When child sources are fixed, each known WebVideoSource is matched against the result
		// list; sources without a match are skipped, and a null manager ends the whole callback.
		if (!item.isChildSourceCanMutable()) {
			ArrayList<WebVideoSource> sources = item.getWebVideoSourceItems();
			for (WebVideoSource videoSource : sources) {
				if (manager != null) {
					if (videoSource != null) {
						IParseResult iResult = manager.getIParseResult(result, videoSource);
						if (iResult != null) {
							// The source is cast to WebVideoPlayItem, so this callback expects
							// play items as sources.
							PlayerManager.handleParserSuccess(player, 
									(WebVideoPlayItem) source, videoSource,
									iResult);
						}
					}
				} else {
					return;
				}
			}
		} else {
			ArrayList<WebVideoSource> sources = item.getWebVideoSourceItems();
			if (sources != null && sources.size() > 0) {
				for (WebVideoSource videoSource : sources) {
					if (manager != null) {
						if (videoSource != null) {
							IParseResult iResult = manager.getIParseResult(
									result, videoSource);
							if (iResult != null) {
								if (result != null) {
									// Removing the matched result leaves only unmatched results
									// for the loop below; without this, a matched result would
									// also become a second new source.
									result.remove(iResult);
								}
								PlayerManager.handleParserSuccess(player, 
										(WebVideoPlayItem) source, videoSource,
										iResult);
							}
						}
					} else {
						break;
					}

				}
			}
			// Each leftover result becomes a new WebVideoSource on this parser item, with its sort
			// id set from getSortIdByVd after setData has stored the result.
			if (result != null && result.size() > 0 && manager != null) {
				for (Object object : result) {
					if (manager != null) {
						IParseResult parseResult = (IParseResult) object;
						if (parseResult != null) {
							WebVideoSource videoSource = new WebVideoSource(
									item, 0);
							videoSource.setData(parseResult);
							videoSource.setSortId(videoSource
									.getSortIdByVd());
							PlayerManager.handleParserSuccess(player, 
									(WebVideoPlayItem) source, videoSource,
									parseResult);
						}
					} else {
						return;
					}

				}
			}
		}
	}

	@Override
	public void urlParserFailed(IUrlParserManagerSource source,
			IParseSource parserItem) {
	}

	@Override
	public void urlParserComplete(IUrlParserManagerSource source) {
		// The item is marked as no longer parsing first, even when the completed source is a
		// different object.
		player.parsedItems.put(playItem, false);
		if (playItem == source) {
			if (Utility.DEBUG) {
				ObserverManager.getInstance().notify(
						"notify_playerlog",
						null,
						"urlParserComplete sourceSize="
								+ playItem.getSourceSize());
			}
			// There are three outcomes, each posted only while the source is still current: no
			// path but some sources selects one and retries; no path and no sources fails; a path
			// already set reports ParserComplete if a player and a listener exist.
			if (Utility.stringIsEmpty(playItem.videoPath)) {
				if (playItem.getSourceSize() > 0) {
					// A source is chosen using the player's pendingSiteName and definitionIndex.
					playItem.setSourceUrlWithSiteNameAndVd(
							player.pendingSiteName, player.definitionIndex,
							true, true, false);
					if (player.currentItem == source) {
						Utility.runInUIThread(new SourceRetryRunnable(this, source));
					}
				} else if (player.currentItem == source) {
					Utility.runInUIThread(new ParseFailedRunnable(this, source));
				}
			} else {
				if (player.currentItem == source && player.player != null
						&& player.listener != null) {
					Utility.runInUIThread(new ParserCompleteRunnable(this));
				}
			}
		}
	}

	@Override
	public void urlParserRequestComplete(ArrayList sources,
			ArrayList parserItems) {
		if (manager != null && parserItems != null && parserItems.size() > 0) {
			// Parsing of the items starts only when the request returned at least one parser item.
			manager.parserUrlItems();
		}
	}
}
