/*
 * Receives results from the web URL parser manager for one play item and turns them into playable
 * sources. Each successful parser result becomes a WebVideoSource titled with its site name and a
 * definition label, and is added to the item. If the item has no video path yet, a preferred
 * source is chosen and ParseSuccessRunnable is posted. When parsing ends, the item's entry in
 * parsedItems is set to false and a UI-thread runnable is posted to play the item, handle the
 * empty result or notify the listener. Posting happens only while the item is still the manager's
 * current one.
 */
package com.jalronor.android.view.player;

import com.moliexercise.android.R;
import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.plugin.IParseResult;
import com.belnovio.android.plugin.IParseSource;
import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.Utility;
import com.jalronor.android.model.ParsePlayItem;
import com.jalronor.android.model.PlaySource;
import com.jalronor.android.model.UrlParserItem;
import com.jalronor.android.model.WebVideoSource;
import com.jalronor.android.model.WebVideoSourceOrder;
import com.jalronor.android.model.WebVideoUrlParserManager.IUrlParserManagerSource;
import com.jalronor.android.model.WebVideoUrlParserManager.WebVideoUrlParserManagerCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class ParsePlayItemCallback implements WebVideoUrlParserManagerCallback {
	final PlayerManager manager;
	final ParsePlayItem playItem;

	ParsePlayItemCallback(final PlayerManager nm, final ParsePlayItem pi) {
		this.manager = nm;
		this.playItem = pi;
	}

	@Override
	public boolean needParserAll() {
		return true;
	}

	@Override
	public void urlParserRequestComplete(final ArrayList sucSources, final ArrayList faiSources) {
		
	}

	@Override
	public void urlParserComplete(final IUrlParserManagerSource source) {
		// Set before the identity check, so the entry is written even when the finished source is
		// a different object.
		this.manager.parsedItems.put(this.playItem, false);
		if (this.playItem == source) {
			if (Utility.DEBUG) {
				ObserverManager.getInstance().notify("notify_playerlog", null, "urlParserComplete sourceSize=" + this.playItem.getSourceSize());
			}
			// An empty path means no success call chose a source. With sources present the first
			// one is selected; otherwise ParserFinishRunnable handles the empty result.
			if (Utility.stringIsEmpty(this.playItem.videoPath)) {
				if (this.playItem.getSourceSize() > 0) {
					this.playItem.setSourceIndex(0);
					if (this.manager.currentItem == source) {
						Utility.runInUIThread(new ParseCompleteRunnable(this, source));
						return;
					}
					return;
				} else if (this.manager.currentItem == source) {
					Utility.runInUIThread(new ParserFinishRunnable(this, source));
					return;
				} else {
					return;
				}
			}
			// A path is already set, so only the listener is notified, and only when a player and
			// a listener exist.
			if (this.manager.player != null && this.manager.listener != null && this.manager.currentItem == source) {
				Utility.runInUIThread(new ParserCompleteNotifier(this));
			}
		}
	}

	@Override
	public void urlParserFailed(final IUrlParserManagerSource source, final IParseSource parseSource) {

	}

	@Override
	public void urlParserSuccess(final IUrlParserManagerSource source, final IParseSource parseSource, final List parseResults) {
		// Results are ignored once the context is gone or when the list is null or empty.
		if (this.manager.context != null && parseResults != null && parseResults.size() != 0) {
			final ParsePlayItem item = (ParsePlayItem)source;
			final UrlParserItem urlParserItem = (UrlParserItem)parseSource;
			if (Utility.DEBUG) {
				ObserverManager.getInstance().notify("notify_playerlog", null, "urlParserSuccess siteName=" + Utility.checkNullString(urlParserItem.getSiteName()));
			}
			if (this.playItem == item) {
				Iterator<IParseResult> iterator = parseResults.iterator();
				while (iterator.hasNext()) {
					IParseResult result = iterator.next();
					// Each result gets its own source. The title appends the entry of the
					// videodefinition string array at the index obtained by merging the parser's
					// resolution ordinal.
					WebVideoSource webSource = new WebVideoSource(urlParserItem, 0);
					webSource.setData(result);
					webSource.title = webSource.getSiteName() + this.manager.context.getResources().getStringArray(R.array.videodefinition)[VideoDefinition.merge(parseSource.getParseResolution().ordinal())];
					webSource.setSortId(webSource.getSortIdByVd());
					item.addSource(webSource);
				}
				if (Utility.stringIsEmpty(this.playItem.videoPath)) {
					// Picks a preferred source among all sources gathered so far and falls back to
					// the first one when none is returned.
					PlaySource ps = WebVideoSourceOrder.getPlaySource(this.playItem.getSources(), null, 0);
					if (ps != null) {
						this.playItem.setSource(ps);
					} else {
						this.playItem.setSourceIndex(0);
					}
					// Later successes skip this block once a video path is set.
					if (this.manager.currentItem == source) {
						Utility.runInUIThread(new ParseSuccessRunnable(this, source));
					}
				}
			}
		}
	}
}
