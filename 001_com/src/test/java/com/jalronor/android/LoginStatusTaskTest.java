package com.jalronor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.belnovio.android.util.PreferenceUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginStatusTaskTest {
	private static void remote(String message) {
		Context app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(app.getPackageName() + ".intent.action.MESSAGE").setPackage(app.getPackageName())
				.putExtra("EXTRA_KEY_MSG", message));
	}

	@Test
	public void theLoginStatusIsStoredAndAWeChatBindKeepsTheUserAndHeaderUntilUnbound() throws Exception {
		AppHost host = new AppHost();
		try {
			Context app = RuntimeEnvironment.getApplication();
			AppHelper.loginChecked = false;
			new LoginStatusTask().run();
			assertEquals("0", PreferenceUtil.getString(app, "shared_jalronor", "key_login_status"));
			remote("{\"operation\":5,\"isBind\":true,\"info\":{\"Id\":\"wx42\",\"NickName\":\"Ann\",\"Sex\":\"2\",\"City\":\"Oslo\","
					+ "\"Province\":\"Oslo\",\"Country\":\"NO\",\"HeadImage\":\"http://" + host.server.host() + "/img/head_wx42.png\"}}");
			assertTrue(host.waitFor(() -> "Ann".equals(app.getSharedPreferences("weixin_user", Context.MODE_PRIVATE).getString("NickName", null))
					&& new File(UserHeaderHelper.getHeaderPath()).length() > 0, 8000));
			File header = new File(UserHeaderHelper.getHeaderPath());
			assertTrue(header.length() > 0);
			remote("{\"operation\":5,\"isBind\":false}");
			assertTrue(host.waitFor(() -> !UserHeaderHelper.isWeixinLoggedIn() && !header.exists(), 5000));
		} finally {
			host.stop();
		}
	}
}
