package com.jalronor.android.activity;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.moliexercise.android.R;
import com.jalronor.android.AppHost;
import com.jalronor.android.model.VideoListItem;
import com.jalronor.android.model.WebVideo;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class MainGridImagesTest {
	/** The thumbnail views of the grid's cells that show an image. */
	private static int thumbnails(View v) {
		if (v.getId() == R.id.ThumbImageView)
			return ((ImageView) v).getDrawable() != null ? 1 : 0;
		int n = 0;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				n += thumbnails(((ViewGroup) v).getChildAt(i));
		return n;
	}

	@Test
	public void theGridsThumbnailsAreDownloadedCachedAndShown() throws Exception {
		AppHost host = new AppHost();
		try {
			MainActivity main = (MainActivity) host.launchApp();
			host.waitFor(() -> main.navView.getAdapter().getCount() == 5, 5000);
			host.press(KeyEvent.KEYCODE_DPAD_DOWN);
			assertTrue(host.waitFor(() -> main.listView.getItemCount() == 6, 5000));
			File cached = new File(WebVideo.getIconPath(((VideoListItem) main.listView.getItem(0)).imageUrl));
			assertTrue(host.waitFor(() -> cached.exists(), 5000));
			assertTrue(host.waitFor(() -> thumbnails(main.listView) == 6, 5000));
		} finally {
			host.stop();
		}
	}
}
