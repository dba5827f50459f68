/*
 * Stores and queries download records in the Downloading table of main.db, turning each row into a
 * Downloading object and back. Every static query opens the database, runs one SQL string built
 * with String.format, closes the database, and turns the row maps into objects through
 * getDownloadingFromQueryResult or parseFromDatabase. Status is stored as the enum ordinal, so
 * writes use ordinal() and parseFromDatabase maps the integer back. Each item's files live in a
 * per-id folder under its stored folder or the default download folder. Folder lookups create that
 * directory, and deleteById removes it along with the row. getNextDownloading picks the next row
 * to fetch from its status, FailedCount and Priority.
 */
package com.jalronor.android.model;

import com.belnovio.android.util.Utility;
import com.jalronor.android.database.AppDatabase;
import com.jalronor.android.settings.ServerSettings;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Each instance mirrors one Downloading row. The public fields are filled by parseFromDatabase and
 * read back by insert and update.
 */
public class Downloading {
    /**
     * Stored as ordinal() in the Status column and read back by parseFromDatabase as the fixed
     * values 0 to 4 (PENDING=0 through FAILED=4). Reordering or inserting constants would change
     * the meaning of rows already saved.
     */
    public enum DOWNLOADSTATUS {PENDING, DOWNLOADING, STOPPED, DOWNLOADED, FAILED}

    public int id;
    public String name;
    public String url;
    public String referrer;
    /**
     * canPlay treats any value above zero as enough to try playback, provided the playlist file
     * exists.
     */
    public int progress;
    public DOWNLOADSTATUS status;
    /**
     * updateProgress writes this together with progress and duration in one statement.
     */
    public long size;
    public int duration;
    public String mediaInfo;
    /**
     * clearRecent(0) resets this to 0 on every row, together with PlayTime.
     */
    public int playPosition;
    /**
     * Queue position. Queue queries sort by Priority then Id, so lower values are fetched first.
     * insert sets it one above the highest Priority of any row not yet downloaded.
     */
    public int priority;
    /**
     * Saved as milliseconds, with 0 written when it is null. Rows with PlayTime 0 count as never
     * played and are left out of getRecent and of the type-0 count.
     */
    public Date playTime;
    /**
     * Holds the encoded form, with each apostrophe replaced by {[']} once insert or updateFolder
     * has run. Null or empty means the default download folder from ServerSettings.
     */
    public String folder;
    public int speed;

    public int webVideoId;
    public int seasonId;
    public int episode;
    /**
     * Written to and read from the Type column; getDownloadingExts filters on that column.
     */
    public int dlType;

    /**
     * insert formats a null ext as the text null inside quotes. That is why
     * getDownloadingByExt(null) matches both SQL NULL and the string 'null'.
     */
    public String ext;

    public String dlMac;

    /**
     * Retry threshold for FailedCount. getNextDownloading prefers failed rows below it. It retries
     * rows at or above it, but under 10, only when nothing else is waiting.
     */
    public static final int MAXTRYCOUNT = 3;

    /**
     * These values also act as selectors in getDownloadingCount and clearRecent, where 2
     * (TYPE_NETDISK) selects rows that are not yet downloaded.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_WEIBO = 1;
    public static final int TYPE_NETDISK = 2;


    /**
     * Shared comparator instances, created once when the class loads, so callers can sort item
     * lists without making new ones.
     */
    public static Comparator compareByName = new NameComparator();
    public static Comparator compareByDuration = new DurationComparator();
    public static Comparator compareByPlayTime = new PlayTimeComparator();
    public static Comparator compareBySiteName = new SiteNameComparator();

    /**
     * Returns the per-item directory, which is the resolved download folder combined with the id,
     * creating it first if absent. getM3u8FilePath and getSamplePath build on it, so even plain
     * path lookups may create a directory. The path is returned whether or not the directory could
     * be made.
     */
    public String getM3u8Folder()
    {
        String folder = Utility.combinePath(getDownloadingFolder(), String.valueOf(id));
        File folderFile = new File(folder);
        if(!folderFile.exists()){
            try
            {
                folderFile.mkdirs();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        return folder;
    }

    /**
     * Decodes the {[']} placeholder back to apostrophes before use, so the caller gets the real
     * path. Falls back to ServerSettings.getDownloadFolder() when the field is null or empty.
     */
    public String getDownloadingFolder()
    {
        String strFolder = this.folder;
        // apostrophes in stored folder paths are kept as "{[']}"
        if ((strFolder != null) && (strFolder.indexOf("{[']}") >= 0)) {
            strFolder = strFolder.replace("{[']}", "'");
        }

        return  Utility.stringIsEmpty(strFolder)?ServerSettings.getDownloadFolder():strFolder;
    }

    /*
  * Get the recently played item list.
  */
    public static ArrayList getRecent(){
        // Only rows with a nonzero PlayTime, newest play first. Like the other list queries here,
        // this returns null rather than an empty list when there are no rows or the database
        // cannot be opened, so callers must check for null.
        String sql = String.format("select Id,Name,Url,Referrer,Progress,Status,Size,Duration,MediaInfo,PlayPosition,Priority,PlayTime,Folder, WebVideoId, SeasonId, Episode,Type,Mac, Ext from Downloading where PlayTime>0 order by PlayTime desc");

        ArrayList dlList = null;
        AppDatabase db ;
        db = AppDatabase.openDatabase("main.db");
        if(db != null)
        {
            ArrayList records = db.queryMaps(sql);
            db.close();
            if(records != null && records.size() != 0){
                dlList = getDownloadingFromQueryResult(records);
            }
        }
        return dlList;
    }

    /*
  * Get downloading item list.
  */
    public static ArrayList getDownloading(){
        // All rows in queue order, by Priority then Id. This column list omits WebVideoId,
        // SeasonId and Episode, so parseFromDatabase finds no entries for those keys.
        String sql = String.format("select Id,Name,Url,Referrer,Progress,Status,Size,Duration,MediaInfo,PlayPosition,Priority,PlayTime,Folder,Type, Mac, Ext from Downloading order by Priority,Id");

        ArrayList dlList = null;
        AppDatabase db ;
        db = AppDatabase.openDatabase("main.db");
        if(db != null)
        {
            ArrayList records = db.queryMaps(sql);
            db.close();
            if(records != null && records.size() != 0){
                dlList = getDownloadingFromQueryResult(records);
            }
        }
        return dlList;
    }

    /*
   * Get downloading item list.
   */
    public static ArrayList getDownloading(DOWNLOADSTATUS status){
        // Locale.US keeps %d as plain ASCII digits whatever the device locale, so the SQL stays
        // valid. Rows are matched by status ordinal. Downloaded items are sorted by name with the
        // LOCALIZED collation; all other statuses keep queue order.
        String sql = String.format(Locale.US, "select Id,Name,Url,Referrer,Progress,Status,Size,Duration,MediaInfo,PlayPosition,Priority,PlayTime,Folder, " +
                "WebVideoId, SeasonId, Episode,Type,Mac, Ext from Downloading where Status=%d",status.ordinal());
        StringBuilder strSql=new StringBuilder(sql);
        if(status==DOWNLOADSTATUS.DOWNLOADED)
            strSql.append(" order by Name COLLATE LOCALIZED");
        else
            strSql.append(" order by Priority,Id");

        ArrayList dlList = null;
        AppDatabase db ;
        db = AppDatabase.openDatabase("main.db");
        if(db != null)
        {
            ArrayList records = db.queryMaps(strSql.toString());
            db.close();
            if(records != null && records.size() != 0){
                dlList = getDownloadingFromQueryResult(records);
            }
        }
        return dlList;
    }

    public static  ArrayList getDownloadingByExt(String ext){
        // A non-null ext becomes an equality test with its apostrophes doubled; null becomes a
        // test that matches both SQL NULL and the literal text null. For example, ext mp4 gives
        // where Ext='mp4', and null gives where Ext is null or Ext='null'.
        String extValue = ext != null ? "='" + ext.replace("'", "''") + "'" : " is null or Ext='null'";
        String sql = String.format("select Id,Name,Url,Referrer,Progress,Status,Size,Duration,MediaInfo,PlayPosition,Priority,PlayTime,Folder, " +
                "WebVideoId, SeasonId, Episode,Type,Mac,Ext from Downloading where Ext%s",extValue);
        ArrayList dlList = null;
        AppDatabase db ;
        db = AppDatabase.openDatabase("main.db");
        if(db != null)
        {
            ArrayList records = db.queryMaps(sql);
            db.close();
            if(records != null && records.size() != 0){
                dlList = getDownloadingFromQueryResult(records);
            }
        }
        return dlList;
    }

    /*
    * Get downloading item by id.
    */
    public static Downloading getDownloadingById(int id){
        // Returns the single row for the id, or null when none exists or the database cannot be
        // opened.
        String sql = String.format(Locale.US, "select Id,Name,Url,Referrer,Progress,Status,Size,Duration,MediaInfo,PlayPosition,Priority,PlayTime,Folder, " +
                "WebVideoId, SeasonId, Episode,Type,Mac,Ext from Downloading where Id=%d", id);
        Downloading item = null;
        AppDatabase db ;
        db = AppDatabase.openDatabase("main.db");
        if(db != null)
        {
            ArrayList records = db.queryMaps(sql);
            db.close();
            if(records != null && records.size() != 0){
                item = parseFromDatabase((HashMap)records.get(0));
            }
        }
        return item;
    }

    /*
    * Get downloading item.
    */
    public static Downloading getDownloadingByUrl(String url){
        // Apostrophes are doubled so the value fits inside the quoted literal, and a null or empty
        // url is matched as the empty string. Only the first matching row is returned.
        url = !Utility.stringIsEmpty(url)? url.replace("'", "''") : "";
        String sql = String.format("select Id,Name,Url,Referrer,Progress,Status,Size,Duration,MediaInfo,PlayPosition,Priority,PlayTime,Folder, " +
                "WebVideoId, SeasonId, Episode,Type,Mac,Ext from Downloading where Url='%s'",url);
        Downloading item = null;
        AppDatabase db = AppDatabase.openDatabase("main.db");
        if(db != null)
        {
            ArrayList records = db.queryMaps(sql);
            db.close();
            if(records != null && records.size() != 0){
                item = parseFromDatabase((HashMap)records.get(0));
            }
        }
        return item;
    }

    /*
    * Get downloading item.
    */
    public static Downloading getDownloadingByReferrer(String referrer){
        // Same lookup as getDownloadingByUrl but keyed on Referrer; the first matching row wins.
        referrer = !Utility.stringIsEmpty(referrer)? referrer.replace("'", "''") : "";
        String sql = String.format("select Id,Name,Url,Referrer,Progress,Status,Size,Duration,MediaInfo,PlayPosition,Priority,PlayTime,Folder, " +
                "WebVideoId, SeasonId, Episode,Type,Mac,Ext from Downloading where Referrer='%s'", referrer);
        Downloading item = null;
        AppDatabase db;
        db = AppDatabase.openDatabase("main.db");
        if (db != null) {
            ArrayList records = db.queryMaps(sql);
            db.close();
            if (records != null && records.size() != 0) {
                item = parseFromDatabase((HashMap) records.get(0));
            }
        }
        return item;
    }

    /*
    * Get downloading item.
    */
    public static Downloading getDownloadingByWebVideoId(int id, int season, int episode, int siteId){
        // siteId is not a column. Rows matching the video, season and episode are fetched, and
        // each is resolved to a Site from its referrer or url. The first whose siteId equals the
        // argument is returned, otherwise null.
        String sql = String.format(Locale.US, "select Id,Name,Url,Referrer,Progress,Status,Size,Duration,MediaInfo,PlayPosition,Priority,PlayTime,Folder, " +
                "WebVideoId, SeasonId, Episode ,Type,Mac,Ext from Downloading where WebVideoId=%d and SeasonId=%d and Episode=%d", id, season, episode);
        Downloading item = null;
        AppDatabase db;
        db = AppDatabase.openDatabase("main.db");
        if (db != null) {
            ArrayList records = db.queryMaps(sql);
            db.close();
            if (records != null && records.size() != 0) {
                ArrayList dlList = getDownloadingFromQueryResult(records);
                for(Downloading dl : (ArrayList<Downloading>)dlList)
                {
                    Site site = getDownloadSite(dl);
                    if(site!=null&&site.siteId==siteId)
                    {
                        item=dl;
                        break;
                    }
                }
            }
        }
        return item;
    }

    /**
     * Every row for the video, in no set order, or null when there are none.
     */
    public static  ArrayList getDownloadingByWebVideoId(int id){
        String sql = String.format(Locale.US, "select Id,Name,Url,Referrer,Progress,Status,Size,Duration,MediaInfo,PlayPosition,Priority,PlayTime,Folder, " +
                "WebVideoId, SeasonId, Episode,Type,Mac,Ext from Downloading where WebVideoId=%d", id);

        ArrayList dlList = null;
        AppDatabase db ;
        db = AppDatabase.openDatabase("main.db");
        if(db != null)
        {
            ArrayList records = db.queryMaps(sql);
            db.close();
            if(records != null && records.size() != 0){
                dlList = getDownloadingFromQueryResult(records);
            }
        }
        return dlList;
    }

    /**
     * Rows of one season, sorted by episode number.
     */
    public static  ArrayList getDownloadingByWebVideoIdAndSeasonId(int id,int seasonId){
        String sql = String.format(Locale.US, "select Id,Name,Url,Referrer,Progress,Status,Size,Duration,MediaInfo,PlayPosition,Priority,PlayTime,Folder, " +
                "WebVideoId, SeasonId, Episode,Type,Mac,Ext from Downloading where WebVideoId=%d and SeasonId=%d order by Episode", id,seasonId);

        ArrayList dlList = null;
        AppDatabase db ;
        db = AppDatabase.openDatabase("main.db");
        if(db != null)
        {
            ArrayList records = db.queryMaps(sql);
            db.close();
            if(records != null && records.size() != 0){
                dlList = getDownloadingFromQueryResult(records);
            }
        }
        return dlList;
    }

    /**
     * Treats Episode as a number whose year sits above the last four digits. Year 2015 selects
     * Episode values from 20150000 up to but not including 20160000, in ascending order.
     */
    public static  ArrayList getDownloadingByWebVideoIdAndYear(int id,int year){
        String sql = String.format(Locale.US, "select Id,Name,Url,Referrer,Progress,Status,Size,Duration,MediaInfo,PlayPosition,Priority,PlayTime,Folder, " +
                "WebVideoId, SeasonId, Episode,Type,Mac,Ext from Downloading where WebVideoId=%d and Episode>=%d and Episode<%d order by Episode", id,year*10000,(year+1)*10000);

        ArrayList dlList = null;
        AppDatabase db ;
        db = AppDatabase.openDatabase("main.db");
        if(db != null)
        {
            ArrayList records = db.queryMaps(sql);
            db.close();
            if(records != null && records.size() != 0){
                dlList = getDownloadingFromQueryResult(records);
            }
        }
        return dlList;
    }

    /*
    * Parse downloading list.
    */
    public static ArrayList getDownloadingFromQueryResult(ArrayList records)
    {
        // Turns each row map into a Downloading and skips nulls. A null or empty input gives null,
        // not an empty list.
        ArrayList list = null;
        int count = records != null ? records.size() : 0;
        if(count > 0)
        {
            list = new ArrayList();
            for(int i=0;i<count;i++)
            {
                HashMap values = (HashMap)records.get(i);
                Downloading dl = parseFromDatabase(values);
                if(dl != null){
                    list.add(dl);
                }
            }
        }
        return list;
    }


    /**
     * type chooses what is counted: 0 played items, 1 downloaded items, 2 (TYPE_NETDISK) items not
     * yet downloaded, 3 all rows. Any other value runs no query and returns 0. The count arrives
     * as a string in the row map and is parsed to int.
     */
    public static int getDownloadingCount(int type){
        int count=0;
        String sql="";
        if(type==0){
            sql = String.format("select count(Id) as Count from Downloading where PlayTime>0");
        }else if(type==1){
            sql = String.format(Locale.US, "select count(Id) as Count from Downloading where Status=%d",DOWNLOADSTATUS.DOWNLOADED.ordinal());
        }else if(type==TYPE_NETDISK){
            sql = String.format(Locale.US, "select count(Id) as Count from Downloading where Status<>%d",DOWNLOADSTATUS.DOWNLOADED.ordinal());
        }else if(type==3){
            sql = String.format("select count(Id) as Count from Downloading");
        }

        AppDatabase db ;
        db = AppDatabase.openDatabase("main.db");
        if(db != null)
        {
            if(sql.length()>0) {
                ArrayList records = db.queryMaps(sql);
                if (records.size() > 0) {
                    HashMap item = (HashMap) records.get(0);
                    String str = item!=null? (String) item.get("Count"):"";
                    if(str.length()>0) {
                        count = Integer.parseInt(str);
                    }
                }
            }
            db.close();
        }
        return count;
    }

    /*
* Get search result.
* arg: keyword to search content.
*/
    public static ArrayList search(String keyword){
        // A null keyword searches with the empty string, which matches every name. The %% pairs
        // become literal % wildcards, so keyword ab yields Name like '%ab%'. Only downloaded rows
        // are searched, at most 20, ordered by name; select * still gives parseFromDatabase the
        // column names it reads.
        if(keyword == null)
            keyword = "";
        keyword = keyword.replace("'","''");
        String sql = String.format(Locale.US, "select * from Downloading where Name like '%%%s%%' and Status=%d order by Name limit(20)",keyword,DOWNLOADSTATUS.DOWNLOADED.ordinal());
        ArrayList dlList = null;
        AppDatabase db ;
        db = AppDatabase.openDatabase("main.db");
        if(db != null)
        {
            ArrayList records = db.queryMaps(sql);
            db.close();
            if(records != null && records.size() != 0){
                dlList = getDownloadingFromQueryResult(records);
            }
        }
        return dlList;
    }

    /*
* Get aggregate downloads.
*/
    public static ArrayList getAggregateList(){
        return null;
    }

    /**
     * Does not sort. It copies the list into a new one in reverse order and leaves the input
     * untouched, so a list already in ascending order comes back descending.
     */
    public static ArrayList sortDescending(ArrayList arrayList)
    {
        ArrayList downloadings=new ArrayList();
        for(int i=arrayList.size()-1; i>=0; i--)
        {
            downloadings.add(arrayList.get(i));
        }
        return downloadings;
    }

    /*
* Insert new downloading item.
*/
    public static void insert(Downloading dl)
    {
        // Text fields are escaped by doubling apostrophes. Null or empty ones are written as empty
        // strings, except ext, which stays null.
        String name = !Utility.stringIsEmpty(dl.name)?dl.name.replace("'", "''") : "";
        String url = !Utility.stringIsEmpty(dl.url)?dl.url.replace("'", "''") : "";
        String referrer = !Utility.stringIsEmpty(dl.referrer)?dl.referrer.replace("'", "''") : "";
        String mediaInfo = !Utility.stringIsEmpty(dl.mediaInfo)?dl.mediaInfo.replace("'", "''") : "";
        String mac = !Utility.stringIsEmpty(dl.dlMac)?dl.dlMac.replace("'", "''") : "";
        String ext = dl.ext != null ? dl.ext.replace("'", "''") : null;
        AppDatabase db ;
        db = AppDatabase.openDatabase("main.db");
        if(db != null)
        {
            //get priority.
            String result = db.queryFirstString(String.format(Locale.US, "select MAX(Priority) from Downloading where Status<>%d",DOWNLOADSTATUS.DOWNLOADED.ordinal()));
            // The new row goes after every unfinished item: if the highest Priority among rows not
            // DOWNLOADED is 4, it gets 5. If the query gives no value, the caller's dl.priority is
            // kept.
            if(!Utility.stringIsEmpty(result))
                dl.priority = Integer.parseInt(result)+1;

            // Changes the caller's dl.folder to its encoded form, so after insert the object holds
            // the stored text, which getDownloadingFolder decodes.
            if((dl.folder != null) && (dl.folder.contains("'")))
                dl.folder = dl.folder.replaceAll("'", "{[']}");


            // Id is not written and dl.id is left as it was, so callers needing the new id must
            // query again, for example with getDownloadingByUrl. A null playTime is stored as 0.
            String sql = String.format(Locale.US, "insert into Downloading (Name,Url,Referrer,Progress,Status,Size,Duration,MediaInfo,PlayPosition,Priority,PlayTime,Folder,"+
                            " WebVideoId, SeasonId, Episode,Type,Mac,Ext) values ('%1$s','%2$s','%3$s',%4$d,%5$d,%6$d,%7$d,'%8$s',%9$d,%10$d,%11$d,'%12$s',%13$d,%14$d,%15$d,%16$d,'%17$s','%18$s')",
                    name,url, referrer,dl.progress,dl.status.ordinal(),dl.size,dl.duration,mediaInfo,dl.playPosition,dl.priority,
                    dl.playTime!=null?dl.playTime.getTime():0,dl.folder,dl.webVideoId,dl.seasonId,dl.episode,dl.dlType,mac,ext);
            Utility.LogD("downloading insert sql:%s", sql);
            db.execSql(sql);
            db.close();
        }

    }


    /*
* Update downloading item.
*/
    public static void update(Downloading dl)
    {
        // Rewrites only name, url, referrer, progress, status, size, duration, media info, play
        // position, priority and play time. Folder, site and extension columns keep their stored
        // values. dl.playTime must be non-null here, unlike insert, which writes 0 for a null
        // time.
        String name = !Utility.stringIsEmpty(dl.name)?dl.name.replace("'", "''") : "";
        String url = !Utility.stringIsEmpty(dl.url)?dl.url.replace("'", "''") : "";
        String referrer = !Utility.stringIsEmpty(dl.referrer)?dl.referrer.replace("'", "''") : "";
        String mediaInfo = !Utility.stringIsEmpty(dl.mediaInfo)?dl.mediaInfo.replace("'", "''") : "";
        String sql = String.format(Locale.US, "update Downloading set Name='%s',Url='%s',Referrer='%s',Progress=%d,Status=%d,Size=%d,Duration=%d,MediaInfo='%s',PlayPosition=%d,Priority=%d,PlayTime=%d where Id=%d",
                name,url,referrer,dl.progress,dl.status.ordinal(),dl.size,dl.duration,mediaInfo,dl.playPosition,dl.priority,dl.playTime.getTime(),dl.id);
        Utility.LogD("update downloading:%s", sql);
        AppDatabase db;
        db = AppDatabase.openDatabase("main.db");
        if(db != null)
        {
            db.execSql(sql);
            db.close();
        }
    }

    /*
* Update folder of downloading item.
*/
    public static void updateFolder(Downloading dl)
    {
        // Resets the item's folder to the current default download folder instead of taking a
        // value from dl. dl.folder is left holding the encoded form that is written.
        dl.folder = ServerSettings.getDownloadFolder();
        if (dl.folder == null)
            dl.folder = "";
        else if ((dl.folder != null)&&(dl.folder.contains("'")))
            dl.folder = dl.folder.replaceAll("'", "{[']}");

        String sql = String.format(Locale.US, "update Downloading set Folder='%s' where Id=%d",
                dl.folder, dl.id);
        AppDatabase db;
        db = AppDatabase.openDatabase("main.db");
        if(db != null)
        {
            db.execSql(sql);
            db.close();
        }
    }

    /*
* Update download status. Can be used to pause/start downloading.
*/
    public static void updateStatus(int id, DOWNLOADSTATUS status)
    {
        // Marking an item FAILED also raises FailedCount by one. getNextDownloading compares
        // FailedCount against MAXTRYCOUNT and 10 to decide when to retry the item.
        String sql = String.format(Locale.US, "update Downloading set Status=%d where Id=%d",status.ordinal(),id);
        if(status == DOWNLOADSTATUS.FAILED)
            sql = String.format(Locale.US, "update Downloading set Status=%d ,FailedCount=FailedCount+1 where Id=%d",status.ordinal(),id);
        AppDatabase db ;
        db = AppDatabase.openDatabase("main.db");
        if(db != null)
        {
            db.execSql(sql);
            db.close();
        }
    }

    /*
* delete downloading item.
*/
    public static void deleteById(int id)
    {
        //delete the item's files.
        String folder = getM3u8Folder(id);
        // The folder must be resolved before the row is deleted, because getM3u8Folder(id) reads
        // the Folder column; afterwards it would fall back to the default folder. That lookup
        // creates the directory if it is absent, just before it is deleted.
        Utility.deleteFile(new File(folder));
        //delete record from database.
        String sql = String.format(Locale.US, "delete from Downloading where Id=%d",id);
        AppDatabase db;
        db = AppDatabase.openDatabase("main.db");
        if(db != null)
        {
            db.execSql(sql);
            db.close();
        }
    }

    /*
* Update download progress.
*/
    public static void updateProgress(int id, int progress, long size,int duration)
    {
        String sql = String.format(Locale.US, "update Downloading set Progress=%d,Size=%d,Duration=%d where Id=%d",progress,size,duration,id);
        AppDatabase db = AppDatabase.openDatabase("main.db");
        if(db != null)
        {
            db.execSql(sql);
            db.close();
        }
    }

    public static void updateMediaInfo(int id, String mediaInfo, int duration)
    {
        // Apostrophes are doubled, and null or empty media info is stored as the empty string,
        // which getDownloadedWithoutMediainfo treats as missing.
        mediaInfo = !Utility.stringIsEmpty(mediaInfo)?mediaInfo.replace("'", "''") : "";
        String sql = String.format(Locale.US, "update Downloading set Duration=%d,MediaInfo='%s' where Id=%d",duration,mediaInfo, id);
        AppDatabase db = AppDatabase.openDatabase("main.db");
        if(db != null)
        {
            db.execSql(sql);
            db.close();
        }
    }

    /*
* Update download priority. Move up/down downloading queue.
*/
    public static void updatePriority(int id, int priority)
    {
        // Writes the given value as is, without shifting other rows; items with equal Priority
        // fall back to Id order in the queue.
        String sql = String.format(Locale.US, "update Downloading set Priority=%d where Id=%d",priority,id);
        AppDatabase db ;
        db = AppDatabase.openDatabase("main.db");
        if(db != null)
        {
            db.execSql(sql);
            db.close();
        }
    }

    /*
* Stop all downloading.
*/
    public static void stopAll()
    {
        // Pending and downloading rows become STOPPED. Downloaded, failed and already stopped rows
        // are untouched.
        String sql = String.format(Locale.US, "update Downloading set Status=%d where Status=%d or Status=%d",DOWNLOADSTATUS.STOPPED.ordinal(),DOWNLOADSTATUS.PENDING.ordinal(),DOWNLOADSTATUS.DOWNLOADING.ordinal());
        AppDatabase db;
        db = AppDatabase.openDatabase("main.db");
        if(db != null)
        {
            db.execSql(sql);
            db.close();
        }
    }

    /*
* Start all downloading.
*/
    public static void startAll()
    {
        // Every row that is neither DOWNLOADED nor already PENDING becomes PENDING. Stopped and
        // failed items, and any marked as downloading, re-enter the queue.
        String sql = String.format(Locale.US, "update Downloading set Status=%d where Status!=%d and Status!=%d",DOWNLOADSTATUS.PENDING.ordinal(),DOWNLOADSTATUS.DOWNLOADED.ordinal(),DOWNLOADSTATUS.PENDING.ordinal());
        AppDatabase db;
        db = AppDatabase.openDatabase("main.db");
        if(db != null)
        {
            db.execSql(sql);
            db.close();
        }
    }

    /*
* Clear played positions, or delete records by type.
*/
    public static void clearRecent(int type){
        // type 0 clears play history on every row without deleting anything. 1 deletes downloaded
        // rows, and 2 (TYPE_NETDISK) deletes unfinished ones. Only database rows are removed here;
        // folders on disk are not touched.
        String sql = "";
        if(type==0){
            sql = String.format("update Downloading set PlayTime=0,PlayPosition=0");
        }else if(type==1){
            sql = String.format(Locale.US, "delete from Downloading where Status=%d",DOWNLOADSTATUS.DOWNLOADED.ordinal());
        }else if(type==TYPE_NETDISK){
            sql = String.format(Locale.US, "delete from Downloading where Status<>%d",DOWNLOADSTATUS.DOWNLOADED.ordinal());
        }
        AppDatabase db = AppDatabase.openDatabase("main.db");
        if(db != null){
            db.execSql(sql);
            db.close();
        }
    }

    public static  ArrayList getDownloadingExts(int siteId){
        // Distinct non-null extensions of rows whose Type equals the argument, newest Id first.
        // Returns null when there are none.
        String sql = String.format(Locale.US, "select distinct Ext from Downloading where Type=%d and Ext is not null order by Id desc",siteId);
        AppDatabase db = AppDatabase.openDatabase("main.db");
        ArrayList<String> dlList = null;
        if(db != null)
        {
            ArrayList records = db.queryMaps(sql);
            db.close();
            if(records != null && records.size() != 0){
                dlList=new ArrayList<>();
                for(HashMap item : (ArrayList<HashMap>)records){
                    String ext=(String) item.get("Ext");
                    dlList.add(ext);
                }
            }
        }
        return dlList;
    }

    /**
     * Needs some progress or a DOWNLOADED status, and then the playlist file 1.m3u8 in the item's
     * folder must exist. Building that path may create the folder.
     */
    public  boolean canPlay(){
        if(progress>0||status==DOWNLOADSTATUS.DOWNLOADED){
            String m3u8Path=getM3u8FilePath();
            return Utility.isFileExists(m3u8Path);
        }
        return false;
    }

    /*
* Next downloading item to be downloaded.
*/
    public static Downloading getNextDownloading()
    {
        // Picks one row in three passes, each requiring a non-empty Url and ordered by Priority
        // then Id. First come FAILED rows with FailedCount below MAXTRYCOUNT (3), then PENDING
        // rows, then FAILED rows with FailedCount from 3 up to 9. With one PENDING row and one
        // FAILED row at count 1, the failed row is chosen; at count 5, the pending one is. Rows
        // that failed 10 or more times are never picked.
        Downloading dl = null;
        AppDatabase db = AppDatabase.openDatabase("main.db");
        if(db != null)
        {
            String    sql = String.format(Locale.US, "select Id,Name,Url,Referrer,Progress,Status,Size,Duration,MediaInfo,PlayPosition,Priority,PlayTime,Folder, " +
                        "WebVideoId, SeasonId, Episode,Type,Mac,Ext from Downloading where Status=%d and FailedCount<%d and Url is not null and length(Url) > 0 order by Priority,Id limit 1",DOWNLOADSTATUS.FAILED.ordinal(),MAXTRYCOUNT);
               ArrayList records = db.queryMaps(sql);
            if(records == null || records.size() == 0){
                    sql = String.format(Locale.US, "select Id,Name,Url,Referrer,Progress,Status,Size,Duration,MediaInfo,PlayPosition,Priority,PlayTime,Folder, " +
                            "WebVideoId, SeasonId, Episode , Type,Mac,Ext from Downloading where Status=%d and Url is not null and length(Url) > 0 order by Priority,Id limit 1",DOWNLOADSTATUS.PENDING.ordinal());
                    records = db.queryMaps(sql);
            }
            if(records == null || records.size() == 0){
                sql = String.format(Locale.US, "select Id,Name,Url,Referrer,Progress,Status,Size,Duration,MediaInfo,PlayPosition,Priority,PlayTime,Folder, " +
                        "WebVideoId, SeasonId, Episode,Type,Mac,Ext from Downloading where Status=%d and FailedCount>=%d and FailedCount<10 and Url is not null and length(Url) > 0 order by Priority,Id limit 1",DOWNLOADSTATUS.FAILED.ordinal(),MAXTRYCOUNT);
                records = db.queryMaps(sql);
            }
            db.close();
            if(records != null && records.size() != 0){
                dl = parseFromDatabase((HashMap)records.get(0));
            }
        }
        return dl;
    }

    /*
* Util function to parse database record to Downloading instance.
* arg: HashMap에 Downloading table의 row data가 있다.
*/
    public static Downloading parseFromDatabase(HashMap values)
    {
        // Reads values by column name from one row map. Status integers outside 0 to 4 default to
        // DOWNLOADED. A PlayTime of 0 yields the epoch Date rather than null, so playTime is
        // always set on parsed objects.
        Downloading dl = new Downloading();
        dl.id = Utility.parseInt(values.get("Id"));
        dl.name = (String) values.get("Name");
        dl.url = (String) values.get("Url");
        dl.referrer = (String) values.get("Referrer");
        dl.progress = Utility.parseInt(values.get("Progress"));
        int tmp = Utility.parseInt(values.get("Status"));
        DOWNLOADSTATUS status = DOWNLOADSTATUS.DOWNLOADED;
        if(tmp == 0)    //pending
            status = DOWNLOADSTATUS.PENDING;
        else if(tmp == 1)   //downloading
            status = DOWNLOADSTATUS.DOWNLOADING;
        else if(tmp == 2)   //stopped
            status = DOWNLOADSTATUS.STOPPED;
        else if(tmp == 3)   //downloaded
            status = DOWNLOADSTATUS.DOWNLOADED;
        else if(tmp == 4)   //failed
            status = DOWNLOADSTATUS.FAILED;
        dl.status = status;
        dl.size = Long.parseLong((String) values.get("Size"));
        dl.duration = Utility.parseInt(values.get("Duration"));
        dl.mediaInfo = (String) values.get("MediaInfo");
        dl.playPosition = Utility.parseInt(values.get("PlayPosition"));
        dl.priority = Utility.parseInt(values.get("Priority"));
        dl.playTime = new Date(Utility.parseLong(values.get("PlayTime")));
        dl.folder = (String) values.get("Folder");
        dl.webVideoId = Utility.parseInt(values.get("WebVideoId"));
        dl.seasonId = Utility.parseInt(values.get("SeasonId"));
        dl.episode = Utility.parseInt(values.get("Episode"));
        dl.dlType=Utility.parseInt(values.get("Type"));
        dl.dlMac=(String)values.get("Mac");
        dl.ext=(String) values.get("Ext");
        return dl;
    }

    /**
     * The playlist is always named 1.m3u8 inside the item folder. The id overload below reads the
     * folder from the database instead of from this object.
     */
    public String getM3u8FilePath()
    {
        return Utility.combinePath(getM3u8Folder(), "1.m3u8");
    }

    public static String getM3u8FilePath(int id)
    {
        return Utility.combinePath(getM3u8Folder(id), "1.m3u8");
    }

    /**
     * The sample image 1.png sits beside the playlist in the same per-id folder.
     */
    public String getSamplePath()
    {
        return Utility.combinePath(getM3u8Folder(), "1.png");
    }

    public static String getSamplePath(int id)
    {
        return Utility.combinePath(getM3u8Folder(id), "1.png");
    }

    /**
     * Resolves the folder from the stored row rather than from an object. It decodes {[']}, and
     * falls back to the default download folder when the row is missing or its Folder is empty. It
     * then appends the id and creates the directory if needed, opening and closing the database on
     * every call.
     */
    public static String getM3u8Folder(int id)
    {
        AppDatabase db = AppDatabase.openDatabase("main.db");
        String folder = null;
        if(db != null)
        {
            folder = db.queryFirstString(String.format(Locale.US, "select Folder from Downloading where Id=%d", id));
            db.close();
        }
        if ((folder != null) && (folder.indexOf("{[']}") >= 0)) {
            folder = folder.replace("{[']}", "'");
        }
        if(Utility.stringIsEmpty(folder))
            folder = ServerSettings.getDownloadFolder();
        folder = Utility.combinePath(folder,String.valueOf(id));
        File folderFile = new File(folder);
        if(!folderFile.exists()){
            try
            {
                folderFile.mkdirs();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        return folder;
    }

    /**
     * The referrer is tried before the url. With both empty the key is null and the result is
     * null.
     */
    public static Site getDownloadSite(Downloading dl){
        Site site = null;
        if(dl != null){
            //사이트를 얻기 위해 dl의 referrer, url을 리용한다.
            String key = null;
            if(!Utility.stringIsEmpty(dl.referrer)){
                key = dl.referrer;
            }else if(!Utility.stringIsEmpty(dl.url)){
                key = dl.url;
            }
            site = getDownloadSiteByUrl(key);
        }
        return site;
    }

    /**
     * Parses the text as a URL and takes its host; a malformed URL prints a stack trace and gives
     * null. Two host forms are first rewritten to other host names before matching. The first Site
     * from Site.getSites() whose url is a substring of the host wins, so list order decides
     * overlapping matches.
     */
    public static Site getDownloadSiteByUrl(String referrer){
        Site site = null;
        if(!Utility.stringIsEmpty(referrer)){
            URL url = null;
            try {
                url = new URL(referrer);
            }
            catch (MalformedURLException ex) {
                ex.printStackTrace();
            }
            if(url != null){
                String host = url.getHost();
                if (host.indexOf("letv.cn") >= 0)
                    host = "letv.com";
                else if (host.indexOf("dp.sina.cn") >= 0)
                    host = "sina.com.cn";
                ArrayList<Site> sites = Site.getSites();
                if(sites != null && sites.size() != 0){
                    for(Site s : sites){
                        if(host.indexOf(s.url) >= 0){
                            site = s;
                            break;
                        }
                    }
                }
            }
        }
        return site;
    }

    /**
     * Unlike the other list methods this never returns null; it returns an empty list when nothing
     * matches. It keeps downloaded items whose media info is null or empty, in the name order of
     * getDownloading(DOWNLOADED).
     */
    public static ArrayList getDownloadedWithoutMediainfo(){
        ArrayList dlList = getDownloading(DOWNLOADSTATUS.DOWNLOADED);
        ArrayList list = new ArrayList();
        if(dlList != null){
            for(Downloading dl : (ArrayList<Downloading>)dlList){
                if(Utility.stringIsEmpty(dl.mediaInfo)){
                    list.add(dl);
                }
            }
        }
        return list;
    }

}
