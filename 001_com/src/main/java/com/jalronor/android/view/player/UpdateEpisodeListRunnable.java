/*
 * Merges a loaded episode list into the manager's play list when the current item is a web video
 * episode whose id matches the list's episode number. For each listed episode, a match updates the
 * current item's title and description and removes and re-adds it; every other entry becomes a new
 * WebVideoPlayItem added to the list. The play list's current position is then set to the current
 * item's index. Any exception is swallowed.
 */
package com.jalronor.android.view.player;

import com.belnovio.android.util.Utility;
import com.jalronor.android.model.PlayList;
import com.jalronor.android.model.WebVideoItem;
import com.jalronor.android.model.WebVideoItemCollection;
import com.jalronor.android.model.WebVideoPlayItem;

import java.util.Iterator;
import java.util.List;

final class UpdateEpisodeListRunnable implements Runnable {
	final PlayerManager manager;
	final Object items;
	final Object episodeNo;

	UpdateEpisodeListRunnable(final PlayerManager nm, Object items, Object episodeNo) {
		this.manager = nm;
		this.items = items;
		this.episodeNo = episodeNo;
	}

	@Override
	public final void run() {
		try {
			if (this.manager.currentItem != null && items != null && manager.playList != null
					&& (manager.currentItem instanceof WebVideoPlayItem && manager.playList instanceof PlayList)) {
				// episodeNo is parsed as an int and compared with the current episode id, so a
				// list loaded for another episode is ignored.
				int episodeId = Utility.parseInt(episodeNo);
				WebVideoPlayItem currentItem = (WebVideoPlayItem)manager.currentItem;
				if (episodeId == currentItem.episodeId) {
					WebVideoItemCollection itemCollection = (WebVideoItemCollection)items;
					if (itemCollection != null && itemCollection.getItems() != null && itemCollection.getItems().size() > 0) {
						List<WebVideoItem> webVideoItems= itemCollection.getItems();
						// Order 0 adds the items in reverse list order; any other order keeps list
						// order.
						if (itemCollection.getOrder() == 0) {
							for (int i = webVideoItems.size()-1; i >= 0; i--) {
								WebVideoItem item = webVideoItems.get(i);
								if (item != null) {
									// Episodes are matched by number; the current item is removed
									// before it is re-added, so it is not added twice.
									if (item.number == currentItem.episode) {
										((PlayList)manager.playList).remove(currentItem);
										currentItem.episodeTitle = item.title;
										currentItem.episodeDesc = item.desc;
										((PlayList)manager.playList).add(currentItem);
									} else {
										// New items copy the video and collection ids from the
										// current item, and their title joins the video title, the
										// collection title and the episode title.
										WebVideoPlayItem episodeItem = new WebVideoPlayItem();
										episodeItem.title = currentItem.webVideoTitle + currentItem.collectionTitle
												+ item.title;
										episodeItem.episodeTitle = item.title;
										episodeItem.videoId = currentItem.videoId;
										episodeItem.collectionId = currentItem.collectionId;
										episodeItem.episode = item.number;
										episodeItem.episodeDesc = item.desc;
										episodeItem.episodeId = item.episodeId;
										((PlayList)manager.playList).add(episodeItem);
									}
								}
							}
						} else {
							Iterator<WebVideoItem> iterator = webVideoItems.iterator();
							while (iterator.hasNext()) {
								WebVideoItem item = iterator.next();
								if (item != null) {
									if (item.number == currentItem.episode) {
										((PlayList)manager.playList).remove(currentItem);
										currentItem.episodeTitle = item.title;
										currentItem.episodeDesc = item.desc;
										((PlayList)manager.playList).add(currentItem);
									} else {
										WebVideoPlayItem episodeItem = new WebVideoPlayItem();
										episodeItem.title = currentItem.webVideoTitle + currentItem.collectionTitle
												+ item.title;
										episodeItem.episodeTitle = item.title;
										episodeItem.videoId = currentItem.videoId;
										episodeItem.collectionId = currentItem.collectionId;
										episodeItem.episode = item.number;
										episodeItem.episodeDesc = item.desc;
										episodeItem.episodeId = item.episodeId;
										((PlayList)manager.playList).add(episodeItem);
									}
								}
							}
						}
					}
					// This also runs when the collection was empty, so the position always follows
					// the current item's index.
					manager.playList.setCurrentPos(manager.playList.indexOf(currentItem));
				}
			}
		} catch (Exception ex) {}
	}
}
