/*
 * Background check of the login status, queued by AppHelper.startLoginCheck. With a real network,
 * no earlier success and a context, it accepts a stored status if present; otherwise it fetches
 * JSON from the login URL and stores a status of 0 or 1. loginChecked becomes true only when a
 * status is found or stored, so a failure leaves a later retry possible.
 */
package com.jalronor.android;

import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.PreferenceUtil;
import com.belnovio.android.util.Utility;
import com.jalronor.android.settings.ServerSettings;

import org.json.JSONObject;

final class LoginStatusTask implements Runnable {
    @Override
    public final void run() {
        if (Utility.checkRealNetwork() && !AppHelper.loginChecked && Utility.getContext() != null) {
            String login = PreferenceUtil.getString(Utility.getContext(), "shared_jalronor", "key_login_status");
            if (Utility.stringIsEmpty(login)) {
                // No stored status yet: ask the server and keep a valid answer
                try {
                    JSONObject json = HttpRequest.httpRequestJSONObject(ServerSettings.getLoginUrl());
                    if (json != null && json.has("status")) {
                        int status = json.getInt("status");
                        // Any other status value, and any exception above, is dropped without
                        // storing anything.
                        if (status == 0 || status == 1) {
                            PreferenceUtil.putString(Utility.getContext(), "shared_jalronor", "key_login_status", String.valueOf(status));
                            AppHelper.loginChecked = true;
                        }
                    }
                } catch (Throwable th) {
                }
            } else {
                AppHelper.loginChecked = true;
            }
        }
    }
}
