/*
 * Holds a list of FunctionItem choices with a cursor (index) that callers move with toNext and
 * toPrev, which wrap around at both ends. The setItems overloads replace the whole list, and
 * setDefaultValue points the cursor at a matching value. The getters read the item under the
 * cursor and return an empty string or null when the cursor is out of range, because index is
 * never clamped on its own.
 */
package com.jalronor.android.model;

import java.util.ArrayList;
import java.util.List;

public class FunctionItemData {
	private ArrayList items;
	/**
	 * Cursor into items; it is public and setItems does not reset it, so it can point past the end
	 * after a shorter list is set.
	 */
	public int index;
	public String title;
	public String desc;
	public boolean enabled;
	public int tag;
	
	public FunctionItemData()
	{
		this.items = new ArrayList();
		enabled = true;
	}
	
	public boolean canSelected(int index)
	{
		FunctionItem item = this.getItem(index);
		if(item != null)
			return item.canSelected;
		return false;
	}
	
	public int getCount()
	{
		return items.size();
	}
	
	public String getCurrentName()
	{
		if(index >= 0 && index < items.size())
			return ((FunctionItem)items.get(index)).name;
		return "";
	}
	
	public Object getCurrentValue()
	{
		if(index >= 0 && index < items.size())
			return ((FunctionItem)items.get(index)).value;
		return "";
	}
	
	public FunctionItem getItem(int index)
	{
		if(index >= 0 && index < items.size())
			return (FunctionItem)items.get(index);
		return null;
	}
	
	public ArrayList getItems()
	{
		return items;
	}
	
	/**
	 * Measures name1 when it is non-empty, else name; ties keep the earlier item, and an empty
	 * list returns null. For names "ab", "abc" and "xyz" the result is "abc".
	 */
	public String getMaxLengthName()
	{
		String maxName = null;
		for(FunctionItem item0:(ArrayList<FunctionItem>)items)
		{
			String name;
			if(item0.name1 != null && item0.name1.length() > 0)
				name = item0.name1;
			else
				name = item0.name;
			if(maxName == null)
				maxName = name;
			else
				maxName = name.length() > maxName.length() ? name : maxName;
		}
		return maxName;
	}
	
	/**
	 * Matches by reference (==), not equals; when nothing matches, index keeps its old value.
	 */
	public void setDefaultValue(Object v)
	{
		for(int i = 0; i < items.size(); i++)
		{
			if(((FunctionItem)items.get(i)).value == v)
			{
				index = i;
				break;
			}
		}
	}
	
	public void setItems(List list)
	{
		items.clear();
		if(list != null)
			items.addAll(list);
	}
	
	public void setItems(String[] nameArray, Object[] valueArray)
	{
		items.clear();
		// Mismatched lengths leave the list empty, since it was already cleared.
		if(nameArray == null || valueArray == null || nameArray.length != valueArray.length)
			return;
		for(int i = 0; i < nameArray.length; i++)
			items.add(new FunctionItem(nameArray[i], valueArray[i]));
	}
	
	public void setItems(String[] nameArray, String[] nameArray1, String[] nameArray2, Object[] valueArray)
	{
		items.clear();
		if(nameArray == null || valueArray == null || nameArray.length != valueArray.length)
			return;
		for(int i = 0; i < nameArray.length; i++)
		{
			// The name1 and name2 arrays may be null or shorter than nameArray; missing slots
			// become null.
			String name1 = nameArray1 != null && nameArray1.length > i ? nameArray1[i] : null;
			String name2 = nameArray2 != null && nameArray2.length > i ? nameArray2[i] : null;
			items.add(new FunctionItem(nameArray[i], name1, name2, valueArray[i]));
		}
	}
	
	public void toNext()
	{
		if(getCount() == 0)
			return;
		// With 3 items, index 2 moves to 3 and wraps to 0; toPrev wraps 0 to 2 the same way.
		index++;
		if(index >= getCount())
			index = 0;
	}
	
	public void toPrev()
	{
		if(getCount() == 0)
			return;
		index--;
		if(index < 0)
			index = getCount() - 1;
	}
}
