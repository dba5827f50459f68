/*
 * Models an entry in a media file browser: a path, directory flag, size, duration, play position
 * and MediaInfo XML, with formatting helpers for display. Static helpers build entries from the
 * file system, walk directory trees recursively to collect video files, test paths for root,
 * subfolder and the MoliVideo folder, and order files with directories first, then video files,
 * then others by name.
 */
package com.jalronor.android.model;

import com.moliexercise.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.database.MediaFiles;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.w3c.dom.Document;

public class FileItem {
	public int Id;
	public String FilePath;
	public boolean IsDirectory;
	public boolean Selected;
	public int PlayPosition;
	public int Decode;
	/**
	 * Set to -1 by the builders here. getDuration and getPosition show nothing while it is not
	 * positive.
	 */
	public int Duration;
	public String Sample;
	public int FileCount;
	public long FileSize;
	public long ModifiedDate;
	public String MediaInfo;
	public String subtitle;

	public static Comparator compareFile = new FileComparator();
	public static Comparator compareByName = new FileNameComparator();
	public static Comparator compareByDuration = new DurationComparator2();
	public static Comparator compareBySize = new FileSizeComparator();
	public static Comparator compareByCount = new FileCountComparator();
	public static Comparator compareByExt = new FileExtComparator();


	/**
	 * Treats an entry as music when the extension is a music one, or when MediaInfo parses to a
	 * document with an audio node and no video node.
	 */
	public boolean isMusic() {
		if (Utility.isMusicExt(getExt()))
			return true;
		else {
			Document doc = Utility.getDocument(MediaInfo);
			if (doc != null && Utility.getNode(doc, "video") == null
					&& Utility.getNode(doc, "audio") != null)
				return true;
		}

		return false;
	}
	
	public int getDefaultIcon() {
		return 0;
	}

	/**
	 * For a file, this is the text before the last "/". For example, "/clip.mp4" yields "" and is
	 * turned into "/".
	 */
	public String getFolderPath() {
		String path = "";
		if (IsDirectory)
			path = FilePath;
		else {
			path = FilePath.substring(0, FilePath.lastIndexOf("/"));
			if (path.length() == 0)
				path = "/";
		}

		return path;
	}

	public static boolean isRoot(String path) {
		// Null, empty and "/" all count as the root, and getParentFolder maps the root to "/".
		return path == null || path == "" ? true : path.equalsIgnoreCase("/");
	}

	public static String getParentFolder(String path) {
		return isRoot(path) ? "/" : (new File(path)).getParent();
	}

	/**
	 * A path with no "/" returns itself, since lastIndexOf gives -1 and the substring starts at 0.
	 */
	public String getFileName() {
		String filePath = this.FilePath;
		return filePath.substring(filePath.lastIndexOf("/") + 1);
	}

	public String getDuration() {
		return Duration <= 0 ? "" : Utility.getTimeString(Duration / 1000);
	}

	/**
	 * Empty unless both PlayPosition and Duration are positive; the position is divided by 1000
	 * before formatting.
	 */
	public String getPosition() {
		return (PlayPosition <= 0 || Duration <= 0) ? "" : Utility.getTimeString(PlayPosition / 1000);
	}

	/**
	 * Formats the date as yyyy-MM-dd using the default time zone; a ModifiedDate of zero or below
	 * gives "".
	 */
	public String getDate() {
		String date = "";
		if (ModifiedDate > 0) {
			Date d = new Date(this.ModifiedDate);
			date = new SimpleDateFormat("yyyy-MM-dd").format(d);
		}

		return date;
	}

	/**
	 * A name without "." returns the whole name.
	 */
	public String getExt() {
		String fileName = getFileName();
		return fileName.substring(fileName.lastIndexOf(".") + 1);
	}

	/**
	 * Sizes under 1024 bytes still show "1K". KB and MB values are truncated, so 5,000,000 bytes
	 * shows "4M". GB values keep one decimal, so 1.5 GB shows "1.5G".
	 */
	public String getSize() {
		String size = "";
		DecimalFormat decimalFormat = new DecimalFormat("#.#");
		if (this.FileSize < 1024)
			size = "1K";
		else if (this.FileSize < 1024 * 1024)
			size = (int) (this.FileSize / 1024) + "K";
		else if (this.FileSize < 1024 * 1024 * 1024)
			size = (int) (this.FileSize / 1024 / 1024) + "M";
		else
			size = decimalFormat.format(this.FileSize / 1024.0 / 1024.0 / 1024.0) + "G";

		return size;
	}

	public String getFileCount() {
		return String.format(Utility.getContext().getString(R.string.videofile_count), FileCount);
	}

	/**
	 * The trailing "/" is added first, so "/mnt/sdcard/MoliVideo" matches as well as any path
	 * below it.
	 */
	public static boolean IsMoliFolder(String path) {
		boolean result = false;
		if (!Utility.stringIsEmpty(path)) {
			if (!path.endsWith("/"))
				path += "/";

			if (path.startsWith("/mnt/sdcard/MoliVideo/"))
				result = true;
		}
		return result;
	}

	/**
	 * Matches the path case-insensitively and returns the first index, or -1 when there is no
	 * match.
	 */
	public static int getIndex(ArrayList<FileItem> list, String filePath) {
		int count = list.size();
		for (int i = 0; i < count; i++) {
			if (list.get(i).FilePath.equalsIgnoreCase(filePath))
				return i;
		}
		return -1;
	}

	/**
	 * Returns null for a null or nonexistent path. For directories, size and count are 0. A
	 * SecurityException while reading the length leaves FileSize at 0.
	 */
	public static FileItem getFileItem(String filePath) {
		FileItem fileItem = null;
		if (filePath != null) {
			File file = new File(filePath);
			if (file.exists()) {
				fileItem = new FileItem();
				fileItem.FilePath = file.getAbsolutePath();
				fileItem.IsDirectory = file.isDirectory();
				fileItem.Duration = -1;
				if (fileItem.IsDirectory)
					fileItem.FileSize = fileItem.FileCount = 0;
				else {
					try {
						fileItem.FileSize = file.length();
					} catch (SecurityException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return fileItem;
	}
	
	/**
	 * True only when the folder has at least one subdirectory that is not hidden; an unreadable
	 * folder gives false.
	 */
	public static boolean hasFolderChilds(String filePath) {
		boolean has = false;
		File fold = new File(filePath);
		File[] children = fold.listFiles();
		if (children != null && children.length != 0) {
			for (int i = 0; i < children.length; i++) {
				if (children[i].isDirectory() && !children[i].isHidden()) {
					has = true;
					break;
				}

			}
		}
		return has;
	}

	/**
	 * Collects whatever VideoFileFilter accepts in this folder, then recurses through the
	 * subfolders chosen by FileItemDirectoryFilter. The MoliVideo folder and nonexistent paths
	 * yield an empty list.
	 */
	public static ArrayList<FileItem> getVideoFiles(String filePath, int nLevel,boolean allFiles) {
		ArrayList<FileItem> videoList = new ArrayList<FileItem>();
		File parentFile = new File(filePath);
		if (!parentFile.exists() || IsMoliFolder(filePath))
			return videoList;

		// nLevel counts depth. Starting from 0, the root is level 1 and level 26 returns empty, so
		// at most 25 directory levels are scanned.
		nLevel++;
		if (nLevel > 25)
			return videoList;

		File[] files = parentFile.listFiles(new VideoFileFilter(allFiles));
		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; ++i) {
				File file = files[i];
				FileItem item = new FileItem();
				item.FilePath = file.getAbsolutePath();
				item.IsDirectory = file.isDirectory();
				try {
					item.FileSize = file.length();
				} catch (SecurityException e) {
					e.printStackTrace();
				}

				item.Duration = -1;

				videoList.add(item);
			}
		}

		File[] subDirFiles = parentFile.listFiles(new FileItemDirectoryFilter());
		if (subDirFiles != null) {
			for (int i = 0; i < subDirFiles.length; ++i) {
				File file = subDirFiles[i];
				videoList.addAll(getVideoFiles(file.getAbsolutePath(), nLevel,allFiles));
			}
		}

		return videoList;
	}
	
	/**
	 * Returns absolute paths only, recursing through FolderFilter subfolders with the same
	 * 25-level cap. Unlike getVideoFiles, this does not skip the MoliVideo folder, and it requires
	 * a directory.
	 */
	public static ArrayList<String> getVideoFileNames(String filePath, int nLevel) {
		ArrayList<String> videoList = new ArrayList<String>();
		File parentFile = new File(filePath);
		if (!parentFile.exists() || !parentFile.isDirectory())
			return videoList;

		nLevel++;
		if (nLevel > 25)
			return videoList;

		File[] files = parentFile.listFiles(new VideoFileFilter(false));
		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; ++i) {
				File file = files[i];
				videoList.add(file.getAbsolutePath());
			}
		}

		File[] subDirFiles = parentFile.listFiles(new FolderFilter());
		if (subDirFiles != null) {
			for (int i = 0; i < subDirFiles.length; ++i) {
				File file = subDirFiles[i];
				videoList.addAll(getVideoFileNames(file.getAbsolutePath(), nLevel));
			}
		}

		return videoList;
	}
	
	/**
	 * Lists only the given folder, with no recursion. Directories passed by the filter are
	 * skipped, and FileSize is left at 0.
	 */
	public static ArrayList<FileItem> getVideoFiles(String filePath) {
		ArrayList<FileItem> videoList = new ArrayList<FileItem>();
		File parentFile = new File(filePath);
		if (!parentFile.exists() || IsMoliFolder(filePath))
			return videoList;

		File[] files = parentFile.listFiles(new VideoFileFilter(true));
		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; ++i) {
				File file = files[i];
				if (file.isDirectory()) {
					continue;
				}
				FileItem item = new FileItem();
				item.FilePath = file.getAbsolutePath();
				item.IsDirectory = file.isDirectory();
				item.Duration = -1;

				videoList.add(item);
			}
		}

		return videoList;
	}

	/**
	 * Slashes are appended first, so "/a/bc" is not under "/a/b", while a folder does count as a
	 * subfolder of itself.
	 */
	public static boolean isSubFolder(String baseFolder, String subFolder) {
		if (!baseFolder.endsWith("/"))
			baseFolder += "/";

		if (!subFolder.endsWith("/"))
			subFolder += "/";

		return subFolder.startsWith(baseFolder);
	}

	/**
	 * Returns a negative value when file1 sorts first. Directories come before files and video
	 * files before other files; within the same group, names are compared case-insensitively. For
	 * example, a directory against a file gives -1, and a non-video file against a video file
	 * gives 1.
	 */
	public static int compare(File file1, File file2) {
		int ret = -1;
		if (!file1.isDirectory() || file2.isDirectory()) {
			if (file2.isDirectory() && !file1.isDirectory()) {
				ret = 1;
			} else if (file1.isDirectory() && file2.isDirectory()) {
				ret = file1.getName().toLowerCase().compareTo(file2.getName().toLowerCase());
			} else {
				boolean isfile1Video = MediaFiles.isVideoFile(file1.getAbsolutePath());
				boolean isfile2Video = MediaFiles.isVideoFile(file2.getAbsolutePath());
				if (!isfile1Video || isfile2Video) {
					if (!(isfile2Video && !isfile1Video))
						ret = file1.getName().toLowerCase().compareTo(file2.getName().toLowerCase());
					else
						ret = 1;
				}
			}
		}

		return ret;
	}

	/**
	 * Sorts the array in place by copying it into a list, sorting with compareFile and writing the
	 * results back.
	 */
	public static void sort(File[] sourceFiles) {
		ArrayList<File> temp = new ArrayList<File>();
		for (File f : sourceFiles) {
			temp.add(f);
		}
		Collections.sort(temp, compareFile);
		for (int i = 0; i < temp.size(); i++) {
			sourceFiles[i] = temp.get(i);
		}
	}
}
