package com.jalronor.android.model;

/**
 * One choice of a FunctionItemData: its names and the value it stands for.
 */
public class FunctionItem {
	public String name;
	public String name1;
	public String name2;
	public Object value;
	public boolean canSelected = true;

	public FunctionItem(String name, Object value) {
		this(name, null, null, value);
	}

	public FunctionItem(String name, String name1, String name2, Object value) {
		this.name = name;
		this.name1 = name1;
		this.name2 = name2;
		this.value = value;
	}
}
