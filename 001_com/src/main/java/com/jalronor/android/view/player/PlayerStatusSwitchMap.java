package com.jalronor.android.view.player;

import com.belnovio.android.player.PlayerStatus;

/**
 * Maps each PlayerStatus ordinal to a fixed case number from 1 to 22. Any status left at 0 matches
 * no case.
 */
final class PlayerStatusSwitchMap {
	/**
	 * The array is sized from the PlayerStatus constants present at run time, not from a fixed
	 * count.
	 */
	static final int[] CASES = new int[PlayerStatus.values().length];
	static {
		// Each assignment has its own try, so if a constant is missing at run time only that entry
		// stays 0 and the rest are still filled. Switches that use this table depend on these
		// numbers staying the same.
		try {
			CASES[PlayerStatus.Starting.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			CASES[PlayerStatus.Parsing.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			CASES[PlayerStatus.ParserComplete.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			CASES[PlayerStatus.SourceCompleted.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			CASES[PlayerStatus.PlayItemReady.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			CASES[PlayerStatus.PlayItemInvalid.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			CASES[PlayerStatus.PlayerCreated.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			CASES[PlayerStatus.Opening.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			CASES[PlayerStatus.Reconnect.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			CASES[PlayerStatus.SwitchingSW.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
		try {
			CASES[PlayerStatus.SwitchingDecode.ordinal()] = 11;
		} catch (NoSuchFieldError e) {}
		try {
			CASES[PlayerStatus.SwitchingSource.ordinal()] = 12;
		} catch (NoSuchFieldError e) {}
		try {
			CASES[PlayerStatus.HWNotSupport.ordinal()] = 13;
		} catch (NoSuchFieldError e) {}
		try {
			CASES[PlayerStatus.ParseFailed.ordinal()] = 14;
		} catch (NoSuchFieldError e) {}
		try {
			CASES[PlayerStatus.OpenHWFailed.ordinal()] = 15;
		} catch (NoSuchFieldError e) {}
		try {
			CASES[PlayerStatus.OpenFailed.ordinal()] = 16;
		} catch (NoSuchFieldError e) {}
		try {
			CASES[PlayerStatus.OpenRetry.ordinal()] = 17;
		} catch (NoSuchFieldError e) {}
		try {
			CASES[PlayerStatus.PlayError.ordinal()] = 18;
		} catch (NoSuchFieldError e) {}
		try {
			CASES[PlayerStatus.Ready.ordinal()] = 19;
		} catch (NoSuchFieldError e) {}
		try {
			CASES[PlayerStatus.Playing.ordinal()] = 20;
		} catch (NoSuchFieldError e) {}
		try {
			CASES[PlayerStatus.Paused.ordinal()] = 21;
		} catch (NoSuchFieldError e) {}
		try {
			CASES[PlayerStatus.Closed.ordinal()] = 22;
		} catch (NoSuchFieldError e) {}
	}
}
