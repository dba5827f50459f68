package com.jalronor.android.view.player;

import com.belnovio.android.player.PlayerStatus;

/**
 * Maps each PlayerStatus ordinal to a fixed case number from 1 to 22, so switches keep working if
 * the enum's order changes. Ordinals not listed keep 0.
 */
final class PlayerStatusSwitchMap2 {
	static final int[] CASES;
	
	static {
		// The array is sized from the enum at run time, so extra constants still fit.
		CASES = new int[PlayerStatus.values().length];
		// Each entry is guarded on its own. A constant absent from the PlayerStatus loaded at run
		// time raises NoSuchFieldError, which leaves only that slot at 0 instead of failing class
		// loading. For example, without Reconnect the other 21 statuses still map, and case 9
		// simply never matches.
		try {
			CASES[PlayerStatus.Starting.ordinal()] = 1;
		}catch(NoSuchFieldError ex){}
		try {
			CASES[PlayerStatus.Parsing.ordinal()] = 2;
		}catch(NoSuchFieldError ex){}
		try {
			CASES[PlayerStatus.ParserComplete.ordinal()] = 3;
		}catch(NoSuchFieldError ex){}
		try {
			CASES[PlayerStatus.SourceCompleted.ordinal()] = 4;
		}catch(NoSuchFieldError ex){}
		try {
			CASES[PlayerStatus.PlayItemReady.ordinal()] = 5;
		}catch(NoSuchFieldError ex){}
		try {
			CASES[PlayerStatus.PlayItemInvalid.ordinal()] = 6;
		}catch(NoSuchFieldError ex){}
		try {
			CASES[PlayerStatus.PlayerCreated.ordinal()] = 7;
		}catch(NoSuchFieldError ex){}
		try {
			CASES[PlayerStatus.Opening.ordinal()] = 8;
		}catch(NoSuchFieldError ex){}
		try {
			CASES[PlayerStatus.Reconnect.ordinal()] = 9;
		}catch(NoSuchFieldError ex){}
		try {
			CASES[PlayerStatus.SwitchingSW.ordinal()] = 10;
		}catch(NoSuchFieldError ex){}
		try {
			CASES[PlayerStatus.SwitchingDecode.ordinal()] = 11;
		}catch(NoSuchFieldError ex){}
		try {
			CASES[PlayerStatus.SwitchingSource.ordinal()] = 12;
		}catch(NoSuchFieldError ex){}
		try {
			CASES[PlayerStatus.HWNotSupport.ordinal()] = 13;
		}catch(NoSuchFieldError ex){}
		try {
			CASES[PlayerStatus.ParseFailed.ordinal()] = 14;
		}catch(NoSuchFieldError ex){}
		try {
			CASES[PlayerStatus.OpenHWFailed.ordinal()] = 15;
		}catch(NoSuchFieldError ex){}
		try {
			CASES[PlayerStatus.OpenFailed.ordinal()] = 16;
		}catch(NoSuchFieldError ex){}
		try {
			CASES[PlayerStatus.OpenRetry.ordinal()] = 17;
		}catch(NoSuchFieldError ex){}
		try {
			CASES[PlayerStatus.PlayError.ordinal()] = 18;
		}catch(NoSuchFieldError ex){}
		try {
			CASES[PlayerStatus.Ready.ordinal()] = 19;
		}catch(NoSuchFieldError ex){}
		try {
			CASES[PlayerStatus.Playing.ordinal()] = 20;
		}catch(NoSuchFieldError ex){}
		try {
			CASES[PlayerStatus.Paused.ordinal()] = 21;
		}catch(NoSuchFieldError ex){}
		try {
			CASES[PlayerStatus.Closed.ordinal()] = 22;
		}catch(NoSuchFieldError ex){}
	}
}
