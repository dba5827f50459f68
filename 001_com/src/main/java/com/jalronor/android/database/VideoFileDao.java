/*
 * Reads and writes media file records through AppDatabase in three tables: VideoFile as the
 * library, RecentVideoFile as the recently played list, and VideoFormat as the known extensions.
 * File queries go through queryFiles, which gets the instance, runs the SQL, closes it and turns
 * each row map into a FileItem. saveRecentFile ties the pieces together: it looks a path up in
 * both tables, adds unknown files to the library and then rewrites the file's recent row.
 * getVideoFormats reads the extension table and seeds it from a built-in list when it is empty.
 */
package com.jalronor.android.database;

import com.belnovio.android.util.Utility;
import com.jalronor.android.model.FileItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

public final class VideoFileDao
{

    // Looks the file up in both the library and the recent-files table
    public static FileItem findFile(String filePath)
    {
        // union all requires both halves to have the same columns, hence the explicit column lists
        // instead of *; it also keeps duplicates, so a file in both tables yields two rows and
        // only the first row of the combined result is returned.
        ArrayList arraylist = queryFiles("select [Id],[FileName],[Duration],[FileSize],[Sample],[PlayPosition],[MediaInfo] from VideoFile where FileName=? union all select [Id],[FileName],[Duration],[FileSize],[Sample],[PlayPosition],[MediaInfo] from RecentVideoFile where FileName=?", (new String[] {
            String.valueOf(filePath), String.valueOf(filePath)
        }));
        if(arraylist != null && arraylist.size() > 0)
            return (FileItem)arraylist.get(0);
        return null;
    }

    public static ArrayList listVideoFiles()
    {
        // Id>0 excludes rows whose Id is zero or negative, and rows come sorted by file name,
        // which is the order MediaFiles then caches.
        return queryFiles("select * from VideoFile where Id>0 order by FileName", null);
    }

    /**
     * listVideoFiles passes null args because its SQL has no placeholders; with no database
     * instance the result is an empty list, never null.
     */
    private static ArrayList queryFiles(String sql, String args[])
    {
        ArrayList arraylist = new ArrayList();
        AppDatabase appdatabase = AppDatabase.getInstance();
        if(appdatabase != null)
        {
            ArrayList rows = appdatabase.queryMapsWithArgs(sql, args);
            // The instance is closed right after the query, before mapping, so the mapping below
            // works only on the returned maps.
            appdatabase.close();
            if(rows != null)
            {
                Iterator iterator = rows.iterator();
                while(iterator.hasNext()) 
                {
                    HashMap map = (HashMap)iterator.next();
                    FileItem fileitem = new FileItem();
                    // Each field is set only when its column is in the row, because the queries
                    // differ: the explicit lists in findFile have no Subtitle, Decode or
                    // FileCount, while select * returns whatever the table holds.
                    if(map.containsKey("FileName"))
                        fileitem.FilePath = (String)map.get("FileName");
                    if(map.containsKey("FileSize"))
                        fileitem.FileSize = Utility.parseLong(map.get("FileSize"));
                    if(map.containsKey("Duration"))
                        fileitem.Duration = Utility.parseInt(map.get("Duration"));
                    if(map.containsKey("PlayPosition"))
                        fileitem.PlayPosition = Utility.parseInt(map.get("PlayPosition"));
                    if(map.containsKey("Sample"))
                        fileitem.Sample = (String)map.get("Sample");
                    if(map.containsKey("MediaInfo"))
                        fileitem.MediaInfo = (String)map.get("MediaInfo");
                    if(map.containsKey("Id"))
                        fileitem.Id = Utility.parseInt(map.get("Id"));
                    if(map.containsKey("Decode"))
                        fileitem.Decode = Utility.parseInt(map.get("Decode"));
                    if(map.containsKey("Subtitle"))
                        fileitem.subtitle = (String)map.get("Subtitle");
                    if(map.containsKey("FileCount"))
                        fileitem.FileCount = Utility.parseInt(map.get("FileCount"));
                    // Rows from these tables always describe files, not folders.
                    fileitem.IsDirectory = false;
                    // Rows whose Id is negative are dropped; an item whose row has no Id column
                    // keeps the Id that FileItem starts with.
                    if(fileitem.Id >= 0)
                        arraylist.add(fileitem);
                }
            }
        }
        return arraylist;
    }

    public static boolean updatePlayPosition(String fileName, int position)
    {
        // Only the recent table is updated; the library row in VideoFile keeps its own
        // PlayPosition.
        return AppDatabase.executeSql("update RecentVideoFile set PlayPosition=? where FileName=?", new Object[] {
            Integer.valueOf(position), fileName
        });
    }

    // Known files are moved to the top of the recent list; unknown ones are added to the library first
    public static boolean saveRecentFile(String fileName, String subtitle, int decode)
    {
        boolean saved = true;
        // A file counts as known if it is in either table. Its recent row comes first, so a
        // replay keeps the saved position.
        FileItem fileitem = findRecentFile(fileName);
        if(fileitem == null)
            fileitem = findFile(fileName);
        boolean known;
        if(fileitem == null)
        {
            // Not in either table: FileItem.getFileItem builds an item from the path, and if it
            // cannot, nothing is written and false is returned.
            fileitem = FileItem.getFileItem(fileName);
            if(fileitem == null)
                return false;
            known = false;
        } else
        {
            known = true;
        }
        if(known)
        {
            // Removing the old row first leaves one recent row for the file after the insert
            // below; for a file found only in VideoFile the delete matches nothing.
            AppDatabase.executeSql("delete from RecentVideoFile where FileName=?", new Object[] {
                fileName
            });
        } else
        {
            // insertFiles takes a list, so the single item is wrapped; its result is not checked,
            // and the recent insert runs either way.
            ArrayList arraylist = new ArrayList();
            arraylist.add(fileitem);
            insertFiles(arraylist);
        }
        // The return value reflects only this insert. The subtitle and decode value are stored
        // only in the recent table.
        if(AppDatabase.executeSql("insert into RecentVideoFile (FileName, FileSize, Duration, Sample, MediaInfo, PlayPosition, Subtitle , Decode) values (?,?,?,?,?,?,?,?)", new Object[] {
            fileitem.FilePath, Long.valueOf(fileitem.FileSize), Integer.valueOf(fileitem.Duration), fileitem.Sample, fileitem.MediaInfo, Integer.valueOf(fileitem.PlayPosition), subtitle, Integer.valueOf(decode)
        }) == false)
            saved = false;
        return saved;
    }

    /**
     * Writes one VideoFile row per item with PlayPosition fixed at 0 and Sample and MediaInfo
     * stored as null, whatever the items hold, and FolderPath taken from FileItem.getFolderPath.
     */
    private static boolean insertFiles(ArrayList arraylist)
    {
        AppDatabase appdatabase = AppDatabase.getInstance();
        if(appdatabase != null)
        {
            int count = arraylist.size();
            int index = 0;
            while(index < count) 
            {
                FileItem fileitem = (FileItem)arraylist.get(index);
                appdatabase.execWithArgs("insert into VideoFile (FileName, FolderPath, FileSize, Duration, Sample, MediaInfo, PlayPosition) values (?,?,?,?,?,?,0)", new Object[] {
                    fileitem.FilePath, fileitem.getFolderPath(), Long.valueOf(fileitem.FileSize), Integer.valueOf(fileitem.Duration), null, null
                });
                index++;
            }
            // The instance is closed once after the whole loop, not after each insert.
            appdatabase.close();
            // True means only that a database instance was available: the result of each
            // execWithArgs call is ignored, and an empty list also gives true.
            return true;
        } else
        {
            return false;
        }
    }

    public static FileItem findRecentFile(String fileName)
    {
        // select * brings Subtitle, Decode and PlayPosition along, so the returned item carries
        // the values last saved for this file.
        ArrayList arraylist = queryFiles("select * from RecentVideoFile where FileName=?", (new String[] {
            String.valueOf(fileName)
        }));
        if(arraylist != null && arraylist.size() > 0)
            return (FileItem)arraylist.get(0);
        return null;
    }

    public static TreeSet getVideoFormats()
    {
        TreeSet treeset = new TreeSet();
        AppDatabase appdatabase = AppDatabase.getInstance();
        if(appdatabase != null)
        {
            // The table is read on every call; MediaFiles keeps the result in its own cache.
            ArrayList rows = appdatabase.queryMaps("select Ext from VideoFormat order by Ext");
            appdatabase.close();
            if(rows != null)
            {
                Iterator iterator = rows.iterator();
                while(iterator.hasNext()) 
                {
                    String ext = (String)((HashMap)iterator.next()).get("Ext");
                    if(treeset.contains(ext) == false)
                        treeset.add(ext);
                }
            }
        }
        // An empty table, or no database instance, falls back to the built-in list, which also
        // seeds the table when the database is available, so later calls read the table instead.
        if(treeset.size() == 0)
            treeset = defaultVideoFormats();
        // dat is removed from the result whichever source it came from; the built-in list contains
        // it and writes it to the table, so every later read removes it again.
        if(treeset.contains("dat"))
            treeset.remove("dat");
        return treeset;
    }

    // Built-in extension list, also written to the VideoFormat table
    private static TreeSet defaultVideoFormats()
    {
        TreeSet treeset;
        treeset = new TreeSet();
        // All entries are lowercase so they match the lowercased extension that MediaFiles looks
        // up.
        treeset.add("264");
        treeset.add("26l");
        treeset.add("3g2");
        treeset.add("3gp");
        treeset.add("4kn");
        treeset.add("5kn");
        treeset.add("5ks");
        treeset.add("aac");
        treeset.add("aacp");
        treeset.add("ac3");
        treeset.add("acm");
        treeset.add("acm-2");
        treeset.add("act");
        treeset.add("adts");
        treeset.add("aif");
        treeset.add("aiff");
        treeset.add("amr");
        treeset.add("amv");
        treeset.add("aob");
        treeset.add("ape");
        treeset.add("asf");
        treeset.add("asx");
        treeset.add("at3");
        treeset.add("au");
        treeset.add("avc");
        treeset.add("avd");
        treeset.add("avi");
        treeset.add("avs");
        treeset.add("awb");
        treeset.add("ax");
        treeset.add("bit");
        treeset.add("bits");
        treeset.add("caf");
        treeset.add("cdk");
        treeset.add("cmp");
        treeset.add("cpk");
        treeset.add("cpl");
        treeset.add("dat");
        treeset.add("divx");
        treeset.add("dll-2");
        treeset.add("dmskm");
        treeset.add("drc");
        treeset.add("dts");
        treeset.add("duk");
        treeset.add("dv");
        treeset.add("dvr-ms");
        treeset.add("eac3");
        treeset.add("evo");
        treeset.add("f4v");
        treeset.add("fa");
        treeset.add("flac");
        treeset.add("flc");
        treeset.add("fli");
        treeset.add("flv");
        treeset.add("gxf");
        treeset.add("h264");
        treeset.add("hlv");
        treeset.add("ivf");
        treeset.add("jsv");
        treeset.add("jvt");
        treeset.add("k3g");
        treeset.add("kar");
        treeset.add("la");
        treeset.add("lvf");
        treeset.add("lxf");
        treeset.add("m2p");
        treeset.add("m2t");
        treeset.add("m2ts");
        treeset.add("m2v");
        treeset.add("m4a");
        treeset.add("m4b");
        treeset.add("m4v");
        treeset.add("mcm");
        treeset.add("mid");
        treeset.add("midi");
        treeset.add("mjpg");
        treeset.add("mka");
        treeset.add("mkv");
        treeset.add("mlp");
        treeset.add("mmv");
        treeset.add("mod");
        treeset.add("mov");
        treeset.add("movie");
        treeset.add("mp1");
        treeset.add("mp2");
        treeset.add("mp3");
        treeset.add("mp4");
        treeset.add("mpc");
        treeset.add("mpeg");
        treeset.add("mpg");
        treeset.add("mqv");
        treeset.add("mts");
        treeset.add("mtv");
        treeset.add("mxf");
        treeset.add("mza");
        treeset.add("neo");
        treeset.add("nsv");
        treeset.add("nuv");
        treeset.add("ocx");
        treeset.add("ogg");
        treeset.add("ogm");
        treeset.add("ogv");
        treeset.add("oma");
        treeset.add("orc");
        treeset.add("oxm");
        treeset.add("pcm");
        treeset.add("pmd");
        treeset.add("pmf");
        treeset.add("pmp");
        treeset.add("pss");
        treeset.add("pva");
        treeset.add("qcp");
        treeset.add("qt");
        treeset.add("qts");
        treeset.add("qtx");
        treeset.add("r3d");
        treeset.add("ra");
        treeset.add("ram");
        treeset.add("rec");
        treeset.add("rm");
        treeset.add("rma");
        treeset.add("rmvb");
        treeset.add("rmx");
        treeset.add("s16");
        treeset.add("sfd");
        treeset.add("shn");
        treeset.add("skm");
        treeset.add("smv");
        treeset.add("snm");
        treeset.add("spc");
        treeset.add("spu");
        treeset.add("spx");
        treeset.add("ssif");
        treeset.add("swf");
        treeset.add("swp");
        treeset.add("td");
        treeset.add("tiff");
        treeset.add("tp");
        treeset.add("trp");
        treeset.add("try2");
        treeset.add("ts");
        treeset.add("tta");
        treeset.add("tts");
        treeset.add("vc1");
        treeset.add("vcm");
        treeset.add("vdr");
        treeset.add("vid");
        treeset.add("vmf");
        treeset.add("vob");
        treeset.add("vp5");
        treeset.add("vp6");
        treeset.add("vp7");
        treeset.add("vqa");
        treeset.add("vqf");
        treeset.add("vwp");
        treeset.add("w64");
        treeset.add("wav");
        treeset.add("webm");
        treeset.add("webp");
        treeset.add("wm");
        treeset.add("wma");
        treeset.add("wmv");
        treeset.add("wot");
        treeset.add("wtv");
        treeset.add("wv");
        treeset.add("xa");
        treeset.add("xesc");
        treeset.add("xma");
        treeset.add("znm");
        // Each extension gets its own insert, run in the set's sorted order by the loop's update
        // clause; with no database instance the list is returned without being stored.
        AppDatabase appdatabase = AppDatabase.getInstance();
        if(appdatabase != null)
        {
            for(Iterator iterator = treeset.iterator(); iterator.hasNext(); appdatabase.execWithArgs("insert into VideoFormat (Ext) values (?)", new Object[] {
    iterator.next()
}));
            appdatabase.close();
        }
        return treeset;
    }
}
