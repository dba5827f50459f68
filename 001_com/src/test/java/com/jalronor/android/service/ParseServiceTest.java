package com.jalronor.android.service;

import static org.junit.Assert.assertEquals;

import com.belnovio.android.common.BaseContentProvider;
import com.jalronor.android.AppHost;
import com.jalronor.android.ExerciseContentProvider;
import com.jalronor.android.SettingsActions;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParseServiceTest {
	static final String PAGE = "http://video.sina.com.cn/p/sports/2016-03-01/yoga-250001.html";

	private static String call(String method, String path, String body) throws Exception {
		URL url = new URL("http", InetAddress.getLoopbackAddress().getHostAddress(), 8765, path);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
		connection.setRequestMethod(method);
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int b; (b = in.read()) >= 0;) {
			bytes.write(b);
		}
		return bytes.toString("UTF-8");
	}

	@Test
	public void theParseServiceAnswersWithTheParsedUrlsOfAPage() throws Exception {
		AppHost host = new AppHost();
		try {
			SettingsActions.handleAction(5022, Integer.valueOf(1), null);
			((ExerciseContentProvider) BaseContentProvider.Default).startService(RuntimeEnvironment.getApplication());
			JSONObject parsed = new JSONObject(call("GET", "/api/?url=" + URLEncoder.encode(PAGE, "UTF-8"), null));
			assertEquals(0, parsed.getInt("code"));
			assertEquals(PAGE, parsed.getString("src"));
			assertEquals("http://edge.ivideo.sina.com.cn/250002.mp4", parsed.getJSONArray("list").getJSONObject(1).getString("url"));
			JSONObject batch = new JSONObject(call("POST", "/api/?list", "{\"urls\":[{\"url\":\"" + PAGE + "\",\"ctx\":7}],\"ctx\":\"b\"}"));
			assertEquals("b", batch.getString("ctx"));
			assertEquals(7, batch.getJSONArray("urls").getJSONObject(0).getInt("ctx"));
			assertEquals(parsed.getJSONArray("list").toString(), batch.getJSONArray("urls").getJSONObject(0).getJSONArray("list").toString());
			assertEquals("Not Found", call("GET", "/api/?nothing", null));
		} finally {
			host.stop();
		}
	}
}
