package com.jalronor.android.model;

/**
 * What the player needs from a playlist: a cursor over playable items and the next/previous steps.
 */
public interface PlayListProvider {
	int getCurrentPos();

	PlayItem getCurrentItem();

	PlayItem getStartItem();

	String[] getSubTitles(String videoPath);

	PlayItem getNext();

	PlayItem getNext(PlayList.PlayListStyle style, boolean isNext);

	PlayItem getPreview();

	int getPlayCount();

	PlayItem getItem(int index);

	int indexOf(Object object);

	void setCurrentPos(int pos);
}
