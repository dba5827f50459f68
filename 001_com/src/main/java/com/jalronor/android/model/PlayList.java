/*
 * Keeps an ordered list of play items with a cursor, currentPos, that marks the item being played.
 * The constructors build the list from live channels, downloads or file items and point the cursor
 * at a requested entry, inserting that entry at the front when the list lacks it. createPlayList
 * builds a list from a device folder and gathers the folder's subtitle paths, which getSubTitles
 * later matches against a video path. Playback moves the cursor with getNext, getPreview or the
 * style-driven getNext, and most other methods pass straight through to the underlying list.
 */
package com.jalronor.android.model;

import android.content.Context;

import com.moliexercise.android.R;
import com.belnovio.android.net.share.DeviceContent;
import com.belnovio.android.util.Utility;
import com.jalronor.android.database.MediaFiles;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;

public class PlayList implements PlayListProvider, Serializable
{
	/**
	 * getStyle maps an int to one of these by ordinal, and getNext(style, isNext) picks the next
	 * item according to it.
	 */
	public enum PlayListStyle {Single, Sequence, Repeat, Circle, Random}

	public enum PlayStartStyle {Resume, OnlyMusicFromBeginning, AllFromBeginning}

	public enum PlayInBackgroundStyle {Forbidden, All}

	/**
	 * Raw list whose entries are read back as PlayItem. The single-list constructor stores the
	 * caller's list itself, so later changes on either side are shared.
	 */
	private List items;
	/**
	 * Can hold -1 or an index past the end; getCurrentItem then returns null, and getStartItem
	 * resets it to 0.
	 */
	private int currentPos = 0;
	
	/**
	 * Full subtitle paths, set by createPlayList and read by getSubTitles.
	 */
	private List subTitlePaths;
	
	public  ArrayList tags = new ArrayList();
	private String title;
	private String desc;
	private String icon; 
	private int id;


	public PlayList()
	{
		items = new ArrayList();
	}
	
	public PlayList(List items)
	{
		this.items = items;
	}
	
	/**
	 * Matches entries by channelId and copies cid from the given channel onto the match; with
	 * duplicates the last match sets pos. E.g. items [A, B, C] with a channel equal to B by id
	 * gives pos 1. An unmatched channel is prepended at pos 0, and a null channel leaves pos at
	 * -1.
	 */
	public PlayList(List items, LiveChannel channel)
	{
		this.items = new ArrayList();
		int pos = -1;
		boolean existed = false;
		if(items!=null)
		{
			for (int i = 0; i < items.size(); i++) {
				LiveChannel item = (LiveChannel)items.get(i);
				add(item);
				if(channel != null)
				{
					if(((LiveChannel)channel).channelId.equals(item.channelId))
					{
						existed = true;
						pos = i;
						item.cid = channel.cid;
					}
				}
			}
		}
		
		if(!existed && channel!=null)
		{
			add(0, channel);
			pos = 0;
		}
		
		setCurrentPos(pos);
	}
	
	/**
	 * Unplayable downloads are skipped, so the position of a match is taken from the filtered
	 * list's size, not from i. E.g. [X unplayable, Y, Z] with downloading Z adds Y and Z and sets
	 * pos 1.
	 */
	public PlayList(List items, Downloading downloading)
	{
		this.items = new ArrayList();
		int pos = 0;
		boolean existed = false;
		if(items!=null)
		{
			for (int i = 0; i < items.size(); i++) {
				Downloading item = (Downloading)items.get(i);
				if(!item.canPlay())
					continue;
				add(new PlayItem(item));
				if(downloading != null)
				{
					if(downloading.id == item.id)
					{
						existed = true;
						pos = getPlayCount()>0 ? getPlayCount()-1 : 0;
					}
				}
			}
		}
		
		if(!existed && downloading!=null)
		{
			add(0, new PlayItem(downloading));
			pos = 0;
		}
		
		setCurrentPos(pos);
	}
	
	/**
	 * File paths match case-insensitively; each item is added, so i is also its index here. A
	 * non-empty path that isn't found is prepended as a Local item at pos 0.
	 */
	public PlayList(List items, String filePath)
	{
		this.items = new ArrayList();
		int pos = 0;
		boolean existed = false;
		if(items!=null)
		{
			for (int i = 0; i < items.size(); i++) {
				add(new PlayItem((FileItem)items.get(i)));
				if(filePath!=null && filePath.equalsIgnoreCase(((FileItem)items.get(i)).FilePath))
				{
					existed = true;
					pos = i;
				}
			}
		}
		
		if(!existed && !Utility.stringIsEmpty(filePath))
		{
			add(0, new PlayItem(filePath, PlayItem.PlayItemType.Local));
			pos = 0;
		}
		
		setCurrentPos(pos);
	}
	
	/**
	 * Returns null unless content has type 0. Children of type 1 with a non-empty resource become
	 * play items when their extension is a supported media format, or decoded subtitle paths when
	 * it is a subtitle extension; all other children are ignored.
	 */
	public static PlayList createPlayList(DeviceContent content)
	{
		PlayList playList = new PlayList();
		ArrayList subTitlePaths = new ArrayList();
		if(content.getContentType()==0)
		{
			List children = content.getChildren();
			// Iteration holds the children list's lock, so code that also locks it can't change it
			// mid-loop.
			synchronized(children)
			{
				for (DeviceContent child : (List<DeviceContent>) children) {
					if(child.getContentType()==1)
					{
						if(child.getResource().length()>0)
						{
							String ext = Utility.getExtension(child.getResource());
							if(MediaFiles.isSupportedFormat(ext))
							{
								playList.add(PlayItem.createPlayItem(child));
							} else if(Utility.isSubTitle(ext))
							{
								subTitlePaths.add(Utility.decode(child.getResource()));
							}
						}
					}
				}
			}
			playList.setSubTitleFullPaths(subTitlePaths);
		} else 
			return null;
		return playList;
	}

	/**
	 * E.g. 2 gives Repeat; -1 or 5 and above give Single.
	 */
	public static PlayListStyle getStyle(int id)
	{
		PlayListStyle[] types = PlayListStyle.values();
		return id>=0&&id<types.length ? types[id] : PlayListStyle.Single;
	}
	
	public void add(int index, PlayItem element)
	{
		items.add(index, element);
	}

	public boolean add(PlayItem e)
	{
		return items.add(e);
	}

	public boolean addAll(int index, Collection c)
	{
		return items.addAll(index, c);
	}

	public boolean addAll(Collection c)
	{
		return items.addAll(c);
	}

	public void clear()
	{
		items.clear();
	}

	public boolean contains(Object o)
	{
		return items.contains(o);
	}

	public boolean containsAll(Collection c)
	{
		return items.containsAll(c);
	}

	/**
	 * Returns null for an out-of-range index, unlike remove and set, which pass the index straight
	 * to the list.
	 */
	public PlayItem get(int index)
	{
		return index>=0&&index < items.size() ? (PlayItem) items.get(index) : null;
	}

	public PlayItem getCurrentItem()
	{
		return currentPos >= 0 && currentPos < items.size() ? (PlayItem) items.get(currentPos) : null;
	}

	public int getCurrentPos()
	{
		return currentPos;
	}

	public String getDesc()
	{
		return desc;
	}

	public String getIcon()
	{
		return icon;
	}

	public int getId()
	{
		return id;
	}

	public PlayItem getItem(int pos)
	{
		return pos>=0&&pos < items.size() ? (PlayItem) items.get(pos) : null;
	}

	public PlayItem getItemAtPos(int pos)
	{
		return pos>=0&&pos < items.size() ? (PlayItem) items.get(pos) : null;
	}

	/**
	 * Advances and wraps to 0 past the end: with 3 items, pos 2 becomes 0. An empty list leaves
	 * pos 0 and returns null.
	 */
	public PlayItem getNext()
	{
		currentPos++;
		if(currentPos>=items.size() || currentPos < 0)
			currentPos = 0;
		return getCurrentItem();
	}

	/**
	 * isNext true moves the cursor; false only peeks. Single always gives null; Sequence gives
	 * null at the end without wrapping; Repeat gives the current item; Circle wraps and restores
	 * the cursor when peeking; Random draws any index, which can be the current one.
	 */
	public PlayItem getNext(PlayListStyle playListStyle, boolean isNext)
	{
		PlayItem item = null;
		if(playListStyle == PlayListStyle.Single)
		{
			
		} else if (playListStyle == PlayListStyle.Sequence)
		{
			//顺序
			item = getItemAtPos(currentPos + 1);
			if(isNext && item != null)
				currentPos = currentPos+1;
		} else if (playListStyle == PlayListStyle.Repeat)
		{
			//单曲重复
			item = getCurrentItem();
		} else if (playListStyle == PlayListStyle.Circle)
		{
			//多曲重复
			int oldPos = currentPos;
			item = getNext();
			if(!isNext)
				currentPos = oldPos;
		} else if (playListStyle == PlayListStyle.Random)
		{
			//随机
			if(items.isEmpty())
				return null;
			int pos = new Random().nextInt(items.size());
			if(isNext)
				currentPos = pos;
			item = getItemAtPos(pos);
		}
		return item;
	}

	public int getPlayCount()
	{
		return items.size();
	}

	/**
	 * Steps back and wraps to the last item from position 0; an empty list sets pos to -1 and
	 * returns null.
	 */
	public PlayItem getPreview()
	{
		currentPos--;
		if(currentPos>=items.size() || currentPos< 0)
			currentPos = items.size()-1;
		return getCurrentItem();
	}

	/**
	 * Unlike getCurrentItem, this clamps an out-of-range cursor to 0 and keeps that value.
	 */
	public PlayItem getStartItem()
	{
		if(items.size() == 0)
			return null;
		if(currentPos < 0 || currentPos >= items.size())
			currentPos = 0;
		return (PlayItem)items.get(currentPos);
	}

	public int getStartPos()
	{
		return currentPos;
	}

	/**
	 * Returns null with no subtitle paths or an empty video path. A subtitle whose file name
	 * starts with the video name plus a dot, ignoring case, contributes the rest of its name: if
	 * videoName is "movie", "Movie.en.srt" gives "en.srt". Matches are sorted, and a localized
	 * setting entry is appended last when a context exists; no match gives an empty array.
	 */
	public String[] getSubTitles(String videoPath)
	{
		if(subTitlePaths == null || subTitlePaths.size() ==0 || Utility.stringIsEmpty(videoPath))
			return null;
		ArrayList subTitles = new ArrayList();
		String videoName =  Utility.getFileNameWithoutExt(videoPath);
		for(Object subTitlePath : subTitlePaths)
		{
			String subTitle = Utility.getFileName((String)subTitlePath);
			if(subTitle.toLowerCase().startsWith(videoName.toLowerCase()+"."))
				subTitles.add(subTitle.substring(videoName.length() +1));
		}
		if(subTitles.size()>0)
		{
			Collections.sort(subTitles, new TitleCollatorComparator(this));
			Context context = Utility.getContext();
			if(context != null)
				subTitles.add(context.getString(R.string.setting_subtitle_title));
		}
		return (String[])subTitles.toArray(new String[0]);
	}

	public String getTitle()
	{
		return title;
	}

	public int indexOf(Object o)
	{
		return items.indexOf(o);
	}

	public boolean isEmpty()
	{
		return items.isEmpty();
	}

	public Iterator iterator()
	{
		return items.iterator();
	}

	public int lastIndexOf(Object o)
	{
		return items.lastIndexOf(o);
	}

	public ListIterator listIterator()
	{
		return items.listIterator();
	}

	public ListIterator listIterator(int index)
	{
		return items.listIterator(index);
	}

	public PlayItem remove(int index)
	{
		return (PlayItem) items.remove(index);
	}

	public boolean remove(Object o)
	{
		return items.remove(o);
	}

	public boolean removeAll(Collection c)
	{
		return items.removeAll(c);
	}

	public boolean retainAll(Collection c)
	{
		return items.retainAll(c);
	}

	public PlayItem set(int index, PlayItem element)
	{
		return (PlayItem) items.set(index, element);
	}

	/**
	 * No bounds check; setStartPos writes the same field.
	 */
	public void setCurrentPos(int pos) {
		this.currentPos = pos;
	}

	public void setDesc(String desc)
	{
		this.desc = desc;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public void setStartPos(int pos)
	{
		this.currentPos = pos;
	}
	
	public void setSubTitleFullPaths(List subTitlePaths)
	{
		this.subTitlePaths = subTitlePaths;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public int size()
	{
		return items.size();
	}

	/**
	 * Returns a view backed by the items list, not a copy.
	 */
	public List subList(int fromIndex, int toIndex)
	{
		return items.subList(fromIndex, toIndex);
	}

	public Object[] toArray()
	{
		return items.toArray();
	}

	public Object[] toArray(Object[] a)
	{
		return items.toArray(a);
	}

	


}
