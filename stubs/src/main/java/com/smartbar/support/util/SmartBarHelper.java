/*
 * Stand-in for Meizu's SmartBar helper: no device here has a SmartBar.
 */
package com.smartbar.support.util;

public class SmartBarHelper {
	public static boolean hasSmartBar() {
		return false;
	}
}
