package com.belnovio.android.player;

/**
 * Names of the notify_playevent codes (Message arg1), for the player log.
 */
public final class PlayerConst {

	public static String getPlayerEventString(int event) {
		switch (event) {
		case 300:
			return "EVENT_MEDIA_PLAY";
		case 301:
			return "EVENT_MEDIA_CLOSE";
		case 304:
			return "EVENT_MEDIA_END";
		case 305:
			return "EVENT_MEDIA_OPENERROR";
		case 306:
			return "EVENT_MEDIA_INFO";
		case 308:
			return "EVENT_MEDIA_BUFFERING";
		case 309:
			return "EVENT_MEDIA_SPEED";
		case 310:
			return "EVENT_MEDIA_SEEKCOMPLETE";
		case 311:
			return "EVENT_MEDIA_CACHEPROGRESS";
		case 315:
			return "EVENT_MEDIA_PRELOADING";
		case 316:
			return "EVENT_MEDIA_FRAMESTEPLOADING";
		case 317:
			return "EVENT_MEDIA_OPENED";
		case 503:
			return "EVENT_PLAYER_SWITCHSOURCE";
		case 504:
			return "EVENT_PLAYER_RECONNECT";
		case 506:
			return "EVENT_PLAYER_SLOWNETWORK";
		case 507:
			return "EVENT_PLAYER_RECONNECTEND";
		case 508:
			return "EVENT_PLAYER_RECONNECTBEGIN";
		case 509:
			return "EVENT_PLAYER_P2PPREPARING";
		case 804:
			return "EVENT_PLAYER_SWITCHSW";
		default:
			return String.valueOf(event);
		}
	}
}
