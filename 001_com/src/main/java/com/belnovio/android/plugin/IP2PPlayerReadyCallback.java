package com.belnovio.android.plugin;

import com.belnovio.android.player.BasePlaySource;

public interface IP2PPlayerReadyCallback {
	void P2PPlayerReadyCallbackWithBasePlaySource(BasePlaySource source);
}
