/*
 * Builds a table from each PlayerStatus constant's ordinal to a fixed case number from 1 to 22, so
 * code can switch on those numbers whatever the enum's declaration order. The table is filled
 * once, in the static initializer, when the class is first used, and any status not listed keeps
 * the default 0.
 */
package com.jalronor.android.view.player;

import com.belnovio.android.player.PlayerStatus;

final class PlayerStatusSwitchMap2 {
	/**
	 * Indexed by ordinal: for example CASE_OF_PLAYER_STATUS[PlayerStatus.Playing.ordinal()] is 20
	 * even if Playing's ordinal changes when constants are added or reordered.
	 */
	static final int[] CASE_OF_PLAYER_STATUS;
	
	static {
		// Sizing by values().length keeps every ordinal in range, so no store below can go out of
		// bounds.
		CASE_OF_PLAYER_STATUS = new int[PlayerStatus.values().length];
		// Each store is guarded on its own: if the PlayerStatus loaded at run time lacks a
		// constant, NoSuchFieldError skips just that entry instead of failing class
		// initialization, and the remaining entries still fill.
		try {
			CASE_OF_PLAYER_STATUS[PlayerStatus.Starting.ordinal()] = 1;
		}catch(NoSuchFieldError ex){}
		try {
			CASE_OF_PLAYER_STATUS[PlayerStatus.Parsing.ordinal()] = 2;
		}catch(NoSuchFieldError ex){}
		try {
			CASE_OF_PLAYER_STATUS[PlayerStatus.ParserComplete.ordinal()] = 3;
		}catch(NoSuchFieldError ex){}
		try {
			CASE_OF_PLAYER_STATUS[PlayerStatus.SourceCompleted.ordinal()] = 4;
		}catch(NoSuchFieldError ex){}
		try {
			CASE_OF_PLAYER_STATUS[PlayerStatus.PlayItemReady.ordinal()] = 5;
		}catch(NoSuchFieldError ex){}
		try {
			CASE_OF_PLAYER_STATUS[PlayerStatus.PlayItemInvalid.ordinal()] = 6;
		}catch(NoSuchFieldError ex){}
		try {
			CASE_OF_PLAYER_STATUS[PlayerStatus.PlayerCreated.ordinal()] = 7;
		}catch(NoSuchFieldError ex){}
		try {
			CASE_OF_PLAYER_STATUS[PlayerStatus.Opening.ordinal()] = 8;
		}catch(NoSuchFieldError ex){}
		try {
			CASE_OF_PLAYER_STATUS[PlayerStatus.Reconnect.ordinal()] = 9;
		}catch(NoSuchFieldError ex){}
		try {
			CASE_OF_PLAYER_STATUS[PlayerStatus.SwitchingSW.ordinal()] = 10;
		}catch(NoSuchFieldError ex){}
		try {
			CASE_OF_PLAYER_STATUS[PlayerStatus.SwitchingDecode.ordinal()] = 11;
		}catch(NoSuchFieldError ex){}
		try {
			CASE_OF_PLAYER_STATUS[PlayerStatus.SwitchingSource.ordinal()] = 12;
		}catch(NoSuchFieldError ex){}
		try {
			CASE_OF_PLAYER_STATUS[PlayerStatus.HWNotSupport.ordinal()] = 13;
		}catch(NoSuchFieldError ex){}
		try {
			CASE_OF_PLAYER_STATUS[PlayerStatus.ParseFailed.ordinal()] = 14;
		}catch(NoSuchFieldError ex){}
		try {
			CASE_OF_PLAYER_STATUS[PlayerStatus.OpenHWFailed.ordinal()] = 15;
		}catch(NoSuchFieldError ex){}
		try {
			CASE_OF_PLAYER_STATUS[PlayerStatus.OpenFailed.ordinal()] = 16;
		}catch(NoSuchFieldError ex){}
		try {
			CASE_OF_PLAYER_STATUS[PlayerStatus.OpenRetry.ordinal()] = 17;
		}catch(NoSuchFieldError ex){}
		try {
			CASE_OF_PLAYER_STATUS[PlayerStatus.PlayError.ordinal()] = 18;
		}catch(NoSuchFieldError ex){}
		try {
			CASE_OF_PLAYER_STATUS[PlayerStatus.Ready.ordinal()] = 19;
		}catch(NoSuchFieldError ex){}
		try {
			CASE_OF_PLAYER_STATUS[PlayerStatus.Playing.ordinal()] = 20;
		}catch(NoSuchFieldError ex){}
		try {
			CASE_OF_PLAYER_STATUS[PlayerStatus.Paused.ordinal()] = 21;
		}catch(NoSuchFieldError ex){}
		try {
			CASE_OF_PLAYER_STATUS[PlayerStatus.Closed.ordinal()] = 22;
		}catch(NoSuchFieldError ex){}
	}
}
