/*
 * Stand-in for the Umeng push SDK's message class (obfuscated name): a() gives the custom payload.
 */
package com.umeng.message.a;

public class a_2 {
	private final String custom;

	public a_2(String custom) {
		this.custom = custom;
	}

	public String a() {
		return custom;
	}
}
