package com.jalronor.android.model;

/**
 * A live-channel category: its display name and id. Negative ids are the local categories
 * (favorites, local, user custom).
 */
public class Category {
	public String name;
	public int value;

	public Category(String name, int value) {
		this.name = name;
		this.value = value;
	}
}
