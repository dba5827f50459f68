/*
 * Adapts URL parsing for a plugin by reporting one video URL, or null, to the plugin callback. On
 * success it picks the result whose merged video definition has the lowest ordinal and passes that
 * result's URL. On failure or an empty result list it passes null. Completion events are ignored.
 */
package com.jalronor.android.view.player;

import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.plugin.IParseResult;
import com.belnovio.android.plugin.IParseSource;
import com.belnovio.android.plugin.IUIPluginCallback;
import com.jalronor.android.model.WebVideoUrlParserManager.IUrlParserManagerSource;
import com.jalronor.android.model.WebVideoUrlParserManager.WebVideoUrlParserManagerCallback;

import java.util.ArrayList;
import java.util.List;

final class UrlParseCallbackForPlugin implements
		WebVideoUrlParserManagerCallback {
	final PlayerManager manager;
	final IUIPluginCallback callback;

	UrlParseCallbackForPlugin(final PlayerManager nm, final IUIPluginCallback c) {
		this.manager = nm;
		this.callback = c;
	}

	@Override
	public boolean needParserAll() {
		return true;
	}

	@Override
	public void urlParserRequestComplete(
			final ArrayList sucSources,
			final ArrayList faiSources) {
		// ignore
	}

	@Override
	public void urlParserComplete(final IUrlParserManagerSource source) {
		// ignore
	}

	@Override
	public void urlParserFailed(final IUrlParserManagerSource source,
			final IParseSource parseSource) {
		// Each reported failure calls the callback with null.
		if (this.callback != null) {
			this.callback.onCallback(null);
		}
	}

	@Override
	public void urlParserSuccess(final IUrlParserManagerSource source,
			final IParseSource parseSource,
			final List parseResults) {
		String videoUrl = null;
		if (parseResults != null && parseResults.size() != 0) {
			IParseResult parseResult = null;
			// Keeps the first result and replaces it only when a later one has a strictly lower
			// ordinal, so ties keep the earlier result; for example, ordinals 2, 1, 1 select the
			// second result.
			for (final IParseResult result : (List<IParseResult>) parseResults) {
				if (parseResult == null) {
					parseResult = result;
				} else if (VideoDefinition.merge(parseResult.getDefine()).ordinal() > VideoDefinition.merge(result.getDefine()).ordinal()) {
					parseResult = result;
				}
			}
			if (this.callback != null) {
				videoUrl = (parseResult != null ? parseResult.getVideoUrl() : null);
				this.callback.onCallback(videoUrl);
			}
		} else if (this.callback != null) {
			this.callback.onCallback(null);
		}
	}
}
