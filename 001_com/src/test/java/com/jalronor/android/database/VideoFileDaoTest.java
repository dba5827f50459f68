package com.jalronor.android.database;

import static org.junit.Assert.assertEquals;

import com.jalronor.android.AppHost;
import com.jalronor.android.model.FileItem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoFileDaoTest {
	@Test
	public void aScannedVideoIsStoredAsRecentWithItsPosition() throws Exception {
		AppHost host = new AppHost();
		try {
			File folder = Files.createTempDirectory("videos").toFile();
			File video = new File(folder, "stretch.mp4");
			Files.write(video.toPath(), new byte[200 * 1024]);
			Files.write(new File(folder, "notes.txt").toPath(), new byte[8]);
			ArrayList<FileItem> found = FileItem.getVideoFiles(folder.getPath());
			assertEquals(1, found.size());
			String path = video.getPath();
			assertEquals(true, VideoFileDao.saveRecentFile(path, null, 0));
			VideoFileDao.updatePlayPosition(path, 4200);
			assertEquals(4200, VideoFileDao.findRecentFile(path).PlayPosition);
			// played again, it keeps its place
			assertEquals(true, VideoFileDao.saveRecentFile(path, null, 0));
			assertEquals(4200, VideoFileDao.findRecentFile(path).PlayPosition);
		} finally {
			host.stop();
		}
	}
}
