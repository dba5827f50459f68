/*
 * Holds one play-history entry for network-shared media, either UPnP or Samba according to
 * playHistoryType, and stores such entries in the NetShareDevicePlayHistory table. An entry can
 * move between components as a Parcel, or through Java serialization that writes extraInfo as a
 * JSON string. The static methods get a DbHelper from BaseContentProvider.Default and skip the
 * work when the provider or helper is null. Each insert first calls
 * removeUnusedShareNetPlayHistory, which trims the table once it reaches 100 rows and keeps
 * NetSharePlayHistoryManager and a saved start-id setting in step with the deletions. The
 * single-entry writers then pass the entry to NetSharePlayHistoryManager.
 */
package com.belnovio.android.net.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.belnovio.android.common.BaseContentProvider;
import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.model.DisplayItem;
import com.belnovio.android.util.DbHelper;
import com.belnovio.android.util.Utility;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Duration, PlayPosition, PlayTime, Sample, Id and IsDirectory are not declared here and come from
 * the DisplayItem hierarchy. They are read and written below just like this class's own fields.
 */
public class NetSharePlayHistory extends DisplayItem  implements Parcelable, Serializable {
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 3337459080023846420L;
    /**
     * These two flags live only in memory for a running check. They are never written to the
     * database or the Parcel, but Java serialization does include them.
     */
    private boolean isCheckValid = false;
    private boolean isChecking = false;

    /**
     * Resets the inherited playback fields, so a new entry starts at zero with no frame size and
     * is not a directory.
     */
    public NetSharePlayHistory() {
        Duration = 0;
        PlayPosition = 0;
        videoFrameSize = null;
        PlayTime = 0;
        IsDirectory = false;
    }

    String title = null;
    String resource = null;
    String contentKey = null;
    /**
     * -1 matches PlAYHISTORY_TYPE_UNKNOWN, so an entry whose type is never set has getSize() ""
     * and getCheckConnectedUrl() null.
     */
    int playHistoryType = -1;
    /**
     * Marked transient because writeObject and readObject carry it by hand as a string. Starting
     * as an empty object means toString() has something to write for a new entry.
     */
    transient JSONObject extraInfo = new JSONObject();
    String videoFrameSize = null;
    /**
     * Lazily filled cache for getCheckConnectedUrl. It is not stored in the database or the
     * Parcel.
     */
    private String checkConnectedUrl;

    /**
     * Writes the default fields first and then the JSON text, or null. readObject must read them
     * back in this same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(extraInfo == null ? null : extraInfo.toString());
    }

    /**
     * Resets extraInfo to an empty object before reading, so a null or unparseable string leaves
     * an empty JSONObject rather than null.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        extraInfo = new JSONObject();
        String extra = (String) in.readObject();
        if (extra != null) {
            try {
                extraInfo = new JSONObject(extra);
            } catch (Exception e) {
            }
        }
    }

    public static final String kPlayHistoryCreatorName = "PLAYHISTORY_CREATOR";
    /**
     * Reads values in exactly the order writeToParcel writes them: title, resource, type, extra,
     * contentKey, Sample, videoFrameSize, Duration, PlayPosition, PlayTime. Changing one side
     * without the other shifts every later value. Id is not carried, so an unparcelled entry keeps
     * the default Id.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            NetSharePlayHistory history = new NetSharePlayHistory();
            history.title = source.readString();
            history.resource = source.readString();
            history.playHistoryType = source.readInt();
            // If the string does not parse, the entry keeps the empty JSONObject from its field
            // initializer.
            try {
                history.extraInfo = new JSONObject(source.readString());
            } catch (Exception e) {
            }
            history.contentKey = source.readString();
            history.Sample = source.readString();
            history.videoFrameSize = source.readString();
            history.Duration = source.readInt();
            history.PlayPosition = source.readInt();
            history.PlayTime = source.readLong();
            return history;
        }

        @Override
        public Object[] newArray(int size) {
            return new NetSharePlayHistory[size];
        }
    };


    /**
     * getSize and getCheckConnectedUrl branch on these values, and the Type column of the table
     * stores them.
     */
    public static final int PlAYHISTORY_TYPE_UNKNOWN = -1;
    public static final int PlAYHISTORY_TYPE_UPNPFILE = 0;
    public static final int PlAYHISTORY_TYPE_SAMBAFILE = 1;

    /**
     * For the UPnP type the URL is resource itself. For the Samba type, resource is passed through
     * Utility.encodeURI and wrapped with the local media server's web root. A computed URL is
     * cached. When the web root is null, or the type is unknown, the method returns null and
     * nothing is cached, so the next call tries again.
     */
    public String getCheckConnectedUrl() {
        if (checkConnectedUrl == null) {
            if (playHistoryType == PlAYHISTORY_TYPE_UPNPFILE) {
                checkConnectedUrl = resource;
            } else if (playHistoryType == PlAYHISTORY_TYPE_SAMBAFILE) {
                String webRoot = UpnpManager.getInstance().getLocalMediaServer().getMediaWebRoot();
                if (webRoot != null) {
                    checkConnectedUrl = SambaNativeHelper.sambaWrapfile(Utility.encodeURI(resource), webRoot);
                }
            }
        }
        return checkConnectedUrl;
    }

    /**
     * Comparison falls through three levels. If both contentKeys are non-null, only they are
     * compared, so keys "k1" and "k1" match even with different titles. Otherwise, if both
     * resources are non-null, title, resource and type must all match. Otherwise only title and
     * type are compared.
     */
    @Override
    public boolean equals(Object o) {
        boolean res = false;
        if (o != null && o instanceof NetSharePlayHistory) {
            NetSharePlayHistory t = (NetSharePlayHistory) o;
            if (t.contentKey != null && contentKey != null) {
                res = contentKey.equals(t.contentKey);
            } else {
                if (t.resource != null && resource != null) {
                    res = title.equals(t.title) && resource.equals(t.resource) && playHistoryType == t.playHistoryType;
                } else {
                    res = title.equals(t.title) && playHistoryType == t.playHistoryType;
                }
            }
        }
        return res;
    }

    /**
     * Returns 0 because the Parcel holds only strings and numbers, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order CREATOR relies on. Any field added to one must be
     * added to the other at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(resource);
        dest.writeInt(playHistoryType);
        dest.writeString(extraInfo.toString());
        dest.writeString(contentKey);
        dest.writeString(Sample);
        dest.writeString(videoFrameSize);
        dest.writeInt(Duration);
        dest.writeInt(PlayPosition);
        dest.writeLong(PlayTime);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public int getPlayHistoryType() {
        return playHistoryType;
    }

    public void setPlayHistoryType(int type) {
        this.playHistoryType = type;
    }

    public JSONObject getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(JSONObject extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getContentKey() {
        return contentKey;
    }

    public void setContentKey(String key) {
        this.contentKey = key;
    }

    public void setDuration(int duration) {
        this.Duration = duration;
    }

    public int getPlayPosition() {
        return PlayPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.PlayPosition = playPosition;
    }

    public long getPlayTime() {
        return PlayTime;
    }

    public void setPlayTime(long playTime) {
        this.PlayTime = playTime;
    }

    public void setVideoFrameSize(String videoFrameSize) {
        this.videoFrameSize = videoFrameSize;
    }

    @Override
    public String getVideoFrameSize() {
        return videoFrameSize;
    }

    /**
     * Returns a source label in place of a size: "dlna" for type 0, "samba" for type 1, and "" for
     * anything else.
     */
    @Override
    public String getSize() {
        String res = "";
        if (playHistoryType == PlAYHISTORY_TYPE_UPNPFILE) {
            res = "dlna";
        } else if (playHistoryType == PlAYHISTORY_TYPE_SAMBAFILE) {
            res = "samba";
        }
        return res;

    }
    /**
     * The batch is looked up by its first element's title. The elements are treated as
     * NetSharePlayHistory, and null elements are skipped. Trimming
     * runs once for the whole batch, not once per insert. Errors are swallowed, and the database
     * is closed in every case.
     */
    public static void addToDB(List list) {
        if (BaseContentProvider.Default == null)
            return;
        DbHelper db = BaseContentProvider.Default.getDB();
        if (db == null)
            return;

        try {
            // Only the first element's title is used for the lookup, whatever titles the other
            // elements carry.
            ArrayList<HashMap> dbList = db.queryMapsWithArgs("select * from NetShareDevicePlayHistory where Title=?", new String[]{((NetSharePlayHistory) list.get(0)).title});
            NetSharePlayHistory playInfo;
            // No row has that title, so the table is trimmed once and then every non-null element
            // is inserted with all ten columns, including Sample.
            if (dbList.size() == 0) {
                removeUnusedShareNetPlayHistory(db);
                for (Iterator<NetSharePlayHistory> iterator = list.iterator();
                     iterator.hasNext();) {
                    playInfo = iterator.next();
                    if (null != playInfo) {
                        db.execWithArgs("insert into NetShareDevicePlayHistory (Title, Resource, Type, Extra, ContentKey, Sample, Duration, PlayPosition, VideoFrameSize, PlayTime) values (?,?,?,?,?,?,?,?,?,?)",
                                new Object[]{playInfo.title, playInfo.resource, playInfo.playHistoryType, playInfo.extraInfo.toString(), playInfo.contentKey, playInfo.Sample, playInfo.Duration, playInfo.PlayPosition, playInfo.videoFrameSize, playInfo.PlayTime});
                    }
                }
            } else {
                // A row with the title already exists, so only the first element is written. The
                // update's WHERE matches on Title alone and so rewrites every row with that title.
                NetSharePlayHistory existedPlayHistoryInfo = parserFromDatabase(dbList.get(0));
                if (existedPlayHistoryInfo != null) {
                    playInfo = (NetSharePlayHistory) list.get(0);
                    db.execWithArgs("update NetShareDevicePlayHistory set Resource=?, Type=?, Extra=?, ContentKey=?, Sample=?, " +
                                    " Duration=? , PlayPosition=?, VideoFrameSize=?, PlayTime=? where Title=?",
                            new Object[]{playInfo.resource, playInfo.playHistoryType, playInfo.extraInfo.toString(),
                                    playInfo.contentKey, playInfo.Sample, playInfo.Duration, playInfo.PlayPosition, playInfo.videoFrameSize, playInfo.PlayTime,
                                    playInfo.title});

                }
            }
        } catch (Exception e) {
        } finally {
            if (db != null) db.close();
        }
    }


    /**
     * Returns null only for a null or empty row. Each column is copied only when present, so a
     * partial select such as "select Id,ContentKey" still yields an entry with defaults elsewhere.
     * Numbers go through Utility.parseInt and parseLong rather than casts. Extra text that fails
     * to parse keeps the empty JSONObject.
     */
    public static NetSharePlayHistory parserFromDatabase(HashMap row) {
        NetSharePlayHistory playHistoryInfo = null;
        if (row != null && row.size() != 0) {
            playHistoryInfo = new NetSharePlayHistory();
            if (row.containsKey("Id"))
                playHistoryInfo.Id = Utility.parseInt(row.get("Id"));

            if (row.containsKey("Title"))
                playHistoryInfo.title = (String) row.get("Title");

            if (row.containsKey("Resource"))
                playHistoryInfo.resource = (String) row.get("Resource");

            if (row.containsKey("ContentKey"))
                playHistoryInfo.contentKey = (String) row.get("ContentKey");

            if (row.containsKey("Sample"))
                playHistoryInfo.Sample = (String) row.get("Sample");

            if (row.containsKey("Type"))
                playHistoryInfo.playHistoryType = Utility.parseInt(row.get("Type"));

            if (row.containsKey("Duration"))
                playHistoryInfo.Duration = Utility.parseInt(row.get("Duration"));

            if (row.containsKey("PlayPosition"))
                playHistoryInfo.PlayPosition = Utility.parseInt(row.get("PlayPosition"));

            if (row.containsKey("VideoFrameSize"))
                playHistoryInfo.videoFrameSize = (String) row.get("VideoFrameSize");

            if (row.containsKey("PlayTime"))
                playHistoryInfo.PlayTime = Utility.parseLong(row.get("PlayTime"));


            if (row.containsKey("Extra")) {
                String extra = (String) row.get("Extra");
                try {
                    playHistoryInfo.extraInfo = new JSONObject(extra);
                } catch (Exception e) {
                }
            }
        }
        return playHistoryInfo;
    }

    /**
     * Lists only rows with both PlayPosition and PlayTime above zero. After clearAllPlayHistory
     * zeroes them, rows drop out of this list without being deleted. The helper is closed before
     * parsing because the maps are already in memory.
     */
    public static ArrayList getAllPlayHistories() {
        ArrayList playHistoryInfos = new ArrayList();

        if (BaseContentProvider.Default != null) {
            DbHelper db = BaseContentProvider.Default.getDB();
            if (db != null) {
                ArrayList<HashMap> dbList = db.queryMaps("select * from NetShareDevicePlayHistory where PlayPosition > 0 and PlayTime > 0");
                db.close();
                for (HashMap<String, Object> hashMap : dbList) {
                    NetSharePlayHistory playHistoryInfo = parserFromDatabase(hashMap);
                    if (playHistoryInfo != null) {
                        playHistoryInfos.add(playHistoryInfo);
                    }
                }
            }
        }
        return playHistoryInfos;
    }

    /**
     * Keys the result by contentKey and skips rows without one. If two rows share a key, the later
     * row in query order replaces the earlier one.
     */
    public static ConcurrentHashMap getAllPlayHistory() {
        ConcurrentHashMap<String, NetSharePlayHistory> playHistoryInfos = new ConcurrentHashMap<String, NetSharePlayHistory>();

        if (BaseContentProvider.Default != null) {
            DbHelper dbHelper = BaseContentProvider.Default.getDB();
            if (dbHelper != null) {
                ArrayList<HashMap> dbList = dbHelper.queryMaps("select * from NetShareDevicePlayHistory");
                dbHelper.close();
                for (HashMap<String, Object> hashMap : dbList) {
                    NetSharePlayHistory playHistoryInfo = parserFromDatabase(hashMap);
                    if (playHistoryInfo != null && playHistoryInfo.getContentKey() != null) {
                        playHistoryInfos.put(playHistoryInfo.getContentKey(), playHistoryInfo);
                    }
                }
            }
        }

        return playHistoryInfos;
    }


    /**
     * Returns the row with the smallest Id strictly above startId. For example, with Ids 3, 7 and
     * 9 and startId 5, the result is 7. Rows whose Id was negated by updateNetShareInfoFailed are
     * never reached from a startId of zero or more. Returns null when nothing matches or no
     * database is available.
     */
    public static NetSharePlayHistory getNetSharePlayHistoryByStartId(int startId) {
        ArrayList<NetSharePlayHistory> ret = getNetSharePlayHistoryFromDatabase("select * from NetShareDevicePlayHistory where Id>? order by Id asc LIMIT 1", new String[]{String.valueOf(startId)});
        if (ret != null && ret.size() > 0) {
            return ret.get(0);
        }

        return null;
    }

    /**
     * Returns null when the provider is missing, but an empty list when only the helper is
     * missing. getNetSharePlayHistoryByStartId handles both.
     */
    private static ArrayList<NetSharePlayHistory> getNetSharePlayHistoryFromDatabase(String query, String[] args) {
        ArrayList<NetSharePlayHistory> playHistoryInfos = null;
        if (BaseContentProvider.Default == null)
            return null;
        DbHelper dbHelper = BaseContentProvider.Default.getDB();
        playHistoryInfos = new ArrayList<NetSharePlayHistory>();
        if (dbHelper == null)
            return playHistoryInfos;

        ArrayList<HashMap> dbList = dbHelper.queryMapsWithArgs(
                query,
                args);
        dbHelper.close();
        if (dbList != null) {
            for (HashMap<String, Object> hashMap : dbList) {

                NetSharePlayHistory playHistoryInfo = parserFromDatabase(hashMap);
                if (playHistoryInfo != null) {
                    playHistoryInfos.add(playHistoryInfo);
                }
            }
        }

        return playHistoryInfos;
    }

    /**
     * Collects the Sample column from every row, leaving out values that Utility.stringIsEmpty
     * rejects.
     */
    public static ArrayList getAllSamples() {
        ArrayList ret = new ArrayList();
        if (BaseContentProvider.Default != null) {
            DbHelper dbHelper = BaseContentProvider.Default.getDB();
            if (dbHelper != null) {
                ArrayList<HashMap> dbList = dbHelper.queryMaps("select Sample from NetShareDevicePlayHistory");
                dbHelper.close();

                if (dbList != null) {
                    for (HashMap<String, Object> item : dbList) {
                        String sample = (String) item.get("Sample");
                        if (!Utility.stringIsEmpty(sample))
                            ret.add(sample);
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Marks a row as failed by negating its Id, so Id 12 becomes -12.
     * removeUnusedShareNetPlayHistory later deletes every row with Id < 0. Locale.US keeps the
     * formatted number in ASCII digits. The return value reflects only whether the provider
     * exists.
     */
    public static boolean updateNetShareInfoFailed(int failedId) {
        if (BaseContentProvider.Default != null) {
            DbHelper db = BaseContentProvider.Default.getDB();
            if (db != null) {
                try {
                    String sqlUpdateMediaInfo = String.format(Locale.US, "update NetShareDevicePlayHistory set Id=-Id where Id = %d", failedId);
                    db.execSql(sqlUpdateMediaInfo);
                } catch (Exception e) {
                } finally {
                    if (db != null) db.close();
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Does nothing until the table holds at least 100 rows. It then deletes the failed rows
     * (negative Id) and the 20 rows with the oldest PlayTime. Content keys are read before each
     * delete because deleted rows cannot be queried afterwards, and each key is removed from
     * NetSharePlayHistoryManager.
     */
    private static void removeUnusedShareNetPlayHistory(DbHelper db) {
        if (db == null)
            return;

        try {
            ArrayList<HashMap> ret = db.queryMaps("select Id from NetShareDevicePlayHistory");
            if (ret != null && ret.size() >= 100) {
                ArrayList<HashMap> idfailed = db.queryMaps("select ContentKey from NetShareDevicePlayHistory where Id < 0");
                if (idfailed != null && idfailed.size() > 0) {
                    try {
                        db.execSql("delete from NetShareDevicePlayHistory where Id < 0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    for (HashMap oneDataMap : idfailed) {
                        if (oneDataMap != null && oneDataMap.containsKey("ContentKey")) {
                            String contentKey = (String) oneDataMap.get("ContentKey");
                            NetSharePlayHistoryManager.getInstance().removeNetShareHistory(contentKey);
                        }
                    }
                }

                // Uses the same ordering and limit as the delete below, so the keys collected here
                // belong to the rows that delete removes.
                ArrayList<HashMap> oldestPlayHistories = db.queryMaps("select Id,ContentKey from NetShareDevicePlayHistory order by PlayTime asc LIMIT 20");
                if (oldestPlayHistories != null && oldestPlayHistories.size() > 0) {
                    try {
                        db.execSql("delete from NetShareDevicePlayHistory where Id in (select Id from NetShareDevicePlayHistory order by PlayTime asc LIMIT 20)");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    for (HashMap oneDataMap : oldestPlayHistories) {
                        if (oneDataMap != null && oneDataMap.containsKey("ContentKey")) {
                            String contentKey = (String) oneDataMap.get("ContentKey");
                            NetSharePlayHistoryManager.getInstance().removeNetShareHistory(contentKey);
                        }
                    }
                    // lastId is the Id of the newest of the 20 removed rows by PlayTime, not
                    // necessarily their largest Id. For example, if that row has Id 57 and the
                    // saved start id is 30, the setting moves to 57. A start id of 0 or one
                    // already at or past 57 is left as is.
                    int lastId = Utility.parseInt(oldestPlayHistories.get(oldestPlayHistories.size() - 1).get("Id"));
                    int startId = BaseSetting.getConfigInt("config_netsharemediainfo_startid", 0);
                    if (startId > 0 && startId < lastId) {
                        BaseSetting.setConfig("config_netsharemediainfo_startid", String.valueOf(lastId));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds an existing row by matching title, resource, contentKey and type together. A new row
     * is inserted without Sample, and the update leaves Sample untouched, so a sample saved
     * earlier by updateNetShareInfo survives. The manager is updated after the helper is closed.
     */
    public static void addPlayHistoryToDB(NetSharePlayHistory playHistory) {
        if (playHistory == null || BaseContentProvider.Default == null)
            return;
        DbHelper db = BaseContentProvider.Default.getDB();
        if (db == null)
            return;

        ArrayList<HashMap> dbList = db.queryMapsWithArgs("select * from NetShareDevicePlayHistory where Title=? and Resource=? and ContentKey=? and Type=?",
                new String[]{playHistory.getTitle(), playHistory.getResource(), playHistory.getContentKey(), playHistory.getPlayHistoryType() + ""});
        if (dbList == null || dbList.size() == 0) {
            removeUnusedShareNetPlayHistory(db);
            db.execWithArgs("insert into NetShareDevicePlayHistory (Title, Resource, Type, Extra, ContentKey, Duration, PlayPosition, VideoFrameSize, PlayTime) values (?,?,?,?,?,?,?,?,?)",
                    new Object[]{playHistory.getTitle(), playHistory.getResource(), playHistory.getPlayHistoryType(), playHistory.getExtraInfo().toString(), playHistory.getContentKey(), playHistory.Duration, playHistory.PlayPosition, playHistory.getVideoFrameSize(), playHistory.PlayTime});
        } else {
            db.execWithArgs("update NetShareDevicePlayHistory set Extra=?, Duration=?, PlayPosition=?, VideoFrameSize=?, PlayTime=? where Title=? and Resource=? and Type=? and ContentKey=?",
                    new Object[]{playHistory.getExtraInfo().toString(), playHistory.Duration, playHistory.PlayPosition, playHistory.getVideoFrameSize(), playHistory.PlayTime, playHistory.getTitle(), playHistory.getResource(), playHistory.getPlayHistoryType(), playHistory.getContentKey()});
        }

        if (db != null) db.close();

        NetSharePlayHistoryManager.getInstance().updateNetShareHistory(playHistory);
    }


    /**
     * Returns without writing unless sample names a file that Utility.isFileExists accepts. Sample
     * and Duration are set on the passed entry first, so the manager receives the entry with the
     * new values. Rows are matched by the same four columns as addPlayHistoryToDB.
     */
    public static void updateNetShareInfo(NetSharePlayHistory playHistory, String sample, int duration) {
        if (playHistory == null || !Utility.isFileExists(sample) || BaseContentProvider.Default == null)
            return;
        DbHelper db = BaseContentProvider.Default.getDB();
        if (db == null)
            return;

        playHistory.Sample = sample;
        playHistory.Duration = duration;
        ArrayList<HashMap> dbList = db.queryMapsWithArgs("select * from NetShareDevicePlayHistory where Title=? and Resource=? and ContentKey=? and Type=?",
                new String[]{playHistory.getTitle(), playHistory.getResource(), playHistory.getContentKey(), "" + playHistory.getPlayHistoryType()});
        if (dbList == null || dbList.size() == 0) {
            removeUnusedShareNetPlayHistory(db);
            db.execWithArgs("insert into NetShareDevicePlayHistory (Title, Resource, Type, Extra, ContentKey, Sample, Duration, PlayPosition, VideoFrameSize, PlayTime) values (?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{playHistory.getTitle(), playHistory.getResource(), playHistory.getPlayHistoryType(), playHistory.getExtraInfo().toString(), playHistory.getContentKey(), sample, duration, playHistory.PlayPosition, playHistory.getVideoFrameSize(), playHistory.PlayTime});
        } else {
            db.execWithArgs("update NetShareDevicePlayHistory set Extra=?, Sample=?, Duration=?, PlayPosition=?, VideoFrameSize=?, PlayTime=? where Title=? and Resource=? and Type=? and ContentKey=?",
                    new Object[]{playHistory.getExtraInfo().toString(), sample, duration, playHistory.PlayPosition, playHistory.getVideoFrameSize(), playHistory.PlayTime, playHistory.getTitle(), playHistory.getResource(), playHistory.getPlayHistoryType(), playHistory.getContentKey()});
        }
        if (db != null) db.close();
        NetSharePlayHistoryManager.getInstance().updateNetShareHistory(playHistory);
    }


    /**
     * Zeroes PlayPosition and PlayTime on every row but keeps the rows, samples and keys.
     * getAllPlayHistories then skips them, while getAllPlayHistory still returns them.
     */
    public static void clearAllPlayHistory() {
        if (BaseContentProvider.Default != null) {
            DbHelper db = BaseContentProvider.Default.getDB();
            if (db != null) {
                db.execWithArgs("update NetShareDevicePlayHistory set PlayPosition=?, PlayTime=?",
                        new Object[]{0, 0});
                db.close();
            }
        }
    }

    /**
     * Deletes only rows matching all four identifying columns, the same match that
     * addPlayHistoryToDB and updateNetShareInfo use to find a row.
     */
    public static void deleteFromDB(NetSharePlayHistory playHistory) {
        if (playHistory == null || BaseContentProvider.Default == null)
            return;
        DbHelper db = BaseContentProvider.Default.getDB();
        if (db == null)
            return;
        try {
            db.execWithArgs("delete from NetShareDevicePlayHistory where Title=? and Resource=? and Type=? and ContentKey=?",
                    new Object[]{playHistory.title, playHistory.resource, playHistory.playHistoryType, playHistory.contentKey});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
    }

    /**
     * Removes every row of the table in one statement, including rows marked failed.
     */
    public static void deleteAll() {
        if (BaseContentProvider.Default != null) {
            DbHelper dbHelper = BaseContentProvider.Default.getDB();
            if (dbHelper != null) {
                dbHelper.execSql("delete from NetShareDevicePlayHistory");
                dbHelper.close();
            }
        }
    }

    /**
     * The stored resource and title pass through Utility.decode before use as a path or display
     * name.
     */
    @Override
    public String getFilePath() {
        return Utility.decode(resource);
    }

    @Override
    public String getFileName() {
        return Utility.decode(title);
    }

    /**
     * Takes the text after the last dot only when that dot lies after the last slash and is not
     * the first character. "/a/b/movie.mkv" gives "mkv", while "/a.b/file" and ".hidden" both give
     * "". A null path gives "".
     */
    @Override
    public String getExt() {
        String filepath = getFilePath();
        if (filepath == null) {
            return "";
        }

        int index = filepath.lastIndexOf(".");
        if (index > 0 && index > filepath.lastIndexOf("/")) {
            return filepath.substring(index + 1);
        } else {
            return "";
        }
    }

    /**
     * The checking and check-valid flags are in-memory state for a reachability check, set and
     * read by callers. They play no part in equals or persistence.
     */
    public boolean isChecking() {
        return isChecking;
    }

    public void setChecking(boolean isChecking) {
        this.isChecking = isChecking;
    }

    public boolean isCheckValid() {
        return isCheckValid;
    }

    public void setCheckValid(boolean checkValid) {
        this.isCheckValid = checkValid;
    }

}
