/*
 * Stand-in for the Umeng push SDK's exception class (obfuscated name), thrown by PushAgent.addAlias.
 */
package com.umeng.message.b;

public class fj extends Exception {
	public fj(String message) {
		super(message);
	}
}
