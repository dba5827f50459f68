/*
 * Lookup table that turns each PlayerStatus into a fixed case number from 1 to 22, indexed by the
 * enum constant's ordinal. Code that switches on a player status can switch on these numbers
 * instead of on ordinals, so a reordered enum still maps each name to the same case. Any status
 * that has no entry below stays 0.
 */
package com.jalronor.android.view.player;

import com.belnovio.android.player.PlayerStatus;

final class PlayerStatusSwitchMap {
	/**
	 * Sized from the enum as loaded at runtime, so every ordinal has a slot; slots not assigned
	 * below keep the default 0.
	 */
	static final int[] CASE_OF_PLAYER_STATUS = new int[PlayerStatus.values().length];
	static {
		// Each assignment has its own try, so a constant missing from the PlayerStatus loaded at
		// runtime throws NoSuchFieldError, is skipped, and leaves the other entries filled.
		try {
			// For example, if Starting has ordinal 0, slot 0 holds 1.
			CASE_OF_PLAYER_STATUS[PlayerStatus.Starting.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			CASE_OF_PLAYER_STATUS[PlayerStatus.Parsing.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			CASE_OF_PLAYER_STATUS[PlayerStatus.ParserComplete.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			CASE_OF_PLAYER_STATUS[PlayerStatus.SourceCompleted.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			CASE_OF_PLAYER_STATUS[PlayerStatus.PlayItemReady.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			CASE_OF_PLAYER_STATUS[PlayerStatus.PlayItemInvalid.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			CASE_OF_PLAYER_STATUS[PlayerStatus.PlayerCreated.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			CASE_OF_PLAYER_STATUS[PlayerStatus.Opening.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			CASE_OF_PLAYER_STATUS[PlayerStatus.Reconnect.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			CASE_OF_PLAYER_STATUS[PlayerStatus.SwitchingSW.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
		try {
			CASE_OF_PLAYER_STATUS[PlayerStatus.SwitchingDecode.ordinal()] = 11;
		} catch (NoSuchFieldError e) {}
		try {
			CASE_OF_PLAYER_STATUS[PlayerStatus.SwitchingSource.ordinal()] = 12;
		} catch (NoSuchFieldError e) {}
		try {
			CASE_OF_PLAYER_STATUS[PlayerStatus.HWNotSupport.ordinal()] = 13;
		} catch (NoSuchFieldError e) {}
		try {
			CASE_OF_PLAYER_STATUS[PlayerStatus.ParseFailed.ordinal()] = 14;
		} catch (NoSuchFieldError e) {}
		try {
			CASE_OF_PLAYER_STATUS[PlayerStatus.OpenHWFailed.ordinal()] = 15;
		} catch (NoSuchFieldError e) {}
		try {
			CASE_OF_PLAYER_STATUS[PlayerStatus.OpenFailed.ordinal()] = 16;
		} catch (NoSuchFieldError e) {}
		try {
			CASE_OF_PLAYER_STATUS[PlayerStatus.OpenRetry.ordinal()] = 17;
		} catch (NoSuchFieldError e) {}
		try {
			CASE_OF_PLAYER_STATUS[PlayerStatus.PlayError.ordinal()] = 18;
		} catch (NoSuchFieldError e) {}
		try {
			CASE_OF_PLAYER_STATUS[PlayerStatus.Ready.ordinal()] = 19;
		} catch (NoSuchFieldError e) {}
		try {
			CASE_OF_PLAYER_STATUS[PlayerStatus.Playing.ordinal()] = 20;
		} catch (NoSuchFieldError e) {}
		try {
			CASE_OF_PLAYER_STATUS[PlayerStatus.Paused.ordinal()] = 21;
		} catch (NoSuchFieldError e) {}
		try {
			CASE_OF_PLAYER_STATUS[PlayerStatus.Closed.ordinal()] = 22;
		} catch (NoSuchFieldError e) {}
	}
}
