/*
 * Stand-in for the player UI plug-in (class com.belnovio.uiplugin.UIPlugin in UIPlugin.jar), the
 * maker's outside code that UIPluginManager loads. It is not the real plug-in: it adds no views
 * and no functions of its own. It answers that the player's plug-in functions are the exercise
 * ones (20006) and gives their list (20004) with no items, so that the app's own exercise-history
 * entry is what the player menu shows. Keys, Back and the end of playback are left to the app.
 */
package com.belnovio.uiplugin;

import com.belnovio.android.player.PlayerStatus;
import com.belnovio.android.plugin.BaseUIPlugin;
import com.belnovio.android.plugin.IPlayerUIPlugin;

import java.util.HashMap;
import java.util.Map;

public class UIPlugin extends BaseUIPlugin implements IPlayerUIPlugin {
	@Override
	public Object getData(int type, Object param) {
		if (type == 20006)
			return Boolean.TRUE;
		if (type != 20004)
			return null;
		Map<String, Object> functions = new HashMap<String, Object>();
		functions.put("title", "Exercise");
		functions.put("names", new String[0]);
		functions.put("values", new Object[0]);
		return functions;
	}

	@Override
	public boolean onPlayerEnd() {
		return false;
	}

	@Override
	public void onPlayerStatusChanged(PlayerStatus status, Map playItem) {
	}

	@Override
	public void onPlayerPositionChanged(int position, int duration, Map extra) {
	}
}
