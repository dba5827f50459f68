package com.belnovio.android.session;

public enum CdnEventType {
	BeginParse,
	EndParse,
	BeginPlay,
	EndPlay,
	RequestCDNTrack,
	PluginLoad,
	PluginSync
}
