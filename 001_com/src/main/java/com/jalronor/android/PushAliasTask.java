/*
 * Registers a push alias made of the device ID plus an app-type suffix, and stores the returned
 * result in PushMessageReceiver.registered.
 */
package com.jalronor.android;

import com.belnovio.android.common.AppType;
import com.belnovio.android.util.Utility;
import com.jalronor.android.settings.ServerSettings;
import com.umeng.message.PushAgent;
import com.umeng.message.b.fj;

import org.json.JSONException;

final class PushAliasTask implements Runnable {
    @Override
    public final void run() {
        // The suffix is "_1" for the one app type checked and "_0" for any other; for example,
        // device ID "abc" gives "abc_0".
        String alias = new StringBuilder().append(ServerSettings.getDeviceID()).append(Utility.getAppType() == AppType.MoliTVHD ? "_1" : "_0").toString();
        try {
            Utility.LogD("my", "add alias:" + alias);
            PushMessageReceiver.registered = PushAgent.getInstance(Utility.getContext()).addAlias(alias, "moli");
        } catch (fj e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
