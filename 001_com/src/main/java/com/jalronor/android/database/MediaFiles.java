/*
 * Answers media questions about file names and paths from two static caches filled through
 * VideoFileDao: the library file list and the set of known extensions. Extension checks lowercase
 * the name's extension and look it up either in that database-backed set or in a fixed built-in
 * set, while path lookups scan the cached list. The list is loaded on first use and again only
 * after clearCache, and callers receive shallow copies of the cached collections rather than the
 * collections themselves.
 */
package com.jalronor.android.database;

import com.belnovio.android.util.Utility;
import com.jalronor.android.model.FileItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.TreeSet;

public final class MediaFiles
{

    private static ArrayList itemCache = new ArrayList();
    private static ArrayList fileItems = new ArrayList();
    private static TreeSet formatCache = new TreeSet();
    private static boolean cacheValid = true;
    private static boolean needsReload = true;
    private static TreeSet videoExtensions = null;
    public static Comparator nameComparator = new FileNameComparator();

    public static void clearCache()
    {
        // Both steps are needed because getVideoFileList reloads only when the list is empty and
        // the flag is set.
        fileItems.clear();
        needsReload = true;
    }

    public static boolean isVideoFile(String fileName)
    {
        return isVideoFile(fileName, false);
    }

    /**
     * When useFormatTable is true, the database-backed format set is used. When it is false, a
     * fixed short list is used instead. The name is reduced to its lowercase extension first.
     */
    public static boolean isVideoFile(String fileName, boolean useFormatTable)
    {
        String ext = Utility.getExtension(fileName);
        boolean isVideo;
        if(ext == null || ext == "")
        {
            isVideo = false;
        } else
        {
            ext = ext.toLowerCase();
            TreeSet treeset;
            if(useFormatTable)
            {
                treeset = getFormatSet();
            } else
            {
                // The fixed set is built once on first use and reused by every later call.
                if(videoExtensions == null)
                {
                    videoExtensions = new TreeSet();
                    videoExtensions.add("3gp");
                    videoExtensions.add("asf");
                    videoExtensions.add("asx");
                    videoExtensions.add("avi");
                    videoExtensions.add("f4v");
                    videoExtensions.add("flac");
                    videoExtensions.add("flv");
                    videoExtensions.add("m2t");
                    videoExtensions.add("m2ts");
                    videoExtensions.add("hlv");
                    videoExtensions.add("mid");
                    videoExtensions.add("mkv");
                    videoExtensions.add("mov");
                    videoExtensions.add("mp3");
                    videoExtensions.add("mp4");
                    videoExtensions.add("mpeg");
                    videoExtensions.add("mpg");
                    videoExtensions.add("rm");
                    videoExtensions.add("rma");
                    videoExtensions.add("rmvb");
                    videoExtensions.add("ts");
                    videoExtensions.add("vob");
                    videoExtensions.add("wav");
                    videoExtensions.add("webm");
                    videoExtensions.add("wm");
                    videoExtensions.add("wma");
                    videoExtensions.add("wmv");
                }
                treeset = videoExtensions;
            }
            isVideo = treeset.contains(ext);
        }
        return isVideo;
    }

    public static ArrayList getVideoFileList()
    {
        // An empty result from the database still clears needsReload, so an empty library is not
        // queried again until clearCache runs.
        if(fileItems.size() == 0 && needsReload)
        {
            fileItems = VideoFileDao.listVideoFiles();
            needsReload = false;
        }
        // The clone is shallow: callers may add or remove entries freely, but the FileItem objects
        // in it are the cached ones.
        return (ArrayList)fileItems.clone();
    }

    public static boolean isSupportedFormat(String ext)
    {
        boolean supported;
        if(ext == null || ext == "")
        {
            supported = false;
        } else
        {
            ext = ext.toLowerCase();
            supported = getFormatSet().contains(ext);
        }
        return supported;
    }

    private static TreeSet getFormatSet()
    {
        // getVideoFormats falls back to its built-in list when the table is empty, so after the
        // first call this cache is not empty and the database is not read again.
        if(formatCache.size() == 0)
            formatCache = VideoFileDao.getVideoFormats();
        return (TreeSet)formatCache.clone();
    }

    public static boolean isMusicFile(String filePath)
    {
        boolean isMusic;
        FileItem fileitem;
        // This goes to the database directly instead of the cached list, so it also finds files
        // that are only in the recent-files table.
        if((fileitem = VideoFileDao.findFile(filePath)) != null)
            isMusic = fileitem.isMusic();
        else
            isMusic = false;
        return isMusic;
    }

    public static FileItem findFileByPath(String filePath)
    {
        if(Utility.stringIsEmpty(filePath))
            return null;
        ArrayList arraylist = getVideoFileList();
        // Linear scan with a case-insensitive path match where the first match wins and null
        // entries or paths are skipped; getVideoFileList may trigger the initial load.
        for(int i = 0; i < arraylist.size(); i++)
        {
            if(arraylist.get(i) != null && ((FileItem)arraylist.get(i)).FilePath != null && ((FileItem)arraylist.get(i)).FilePath.equalsIgnoreCase(filePath))
                return (FileItem)arraylist.get(i);
        }
        return null;
    }

}
