package com.belnovio.android.player;

public enum PlayerStatus {
	None,
	Starting,
	Parsing,
	ParserComplete,
	SourceCompleted,
	PlayItemReady,
	PlayItemInvalid,
	PlayerCreated,
	Opening,
	Reconnect,
	SwitchingSW,
	SwitchingDecode,
	SwitchingSource,
	HWNotSupport,
	ParseFailed,
	OpenHWFailed,
	OpenFailed,
	OpenRetry,
	PlayError,
	Ready,
	Playing,
	Paused,
	Closed
}
