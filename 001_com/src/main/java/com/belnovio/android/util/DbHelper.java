/*
 * Base class for SQLite table helpers. It opens the database at schema version 7, runs upgrade
 * steps supplied by subclasses one version at a time, and offers query and exec helpers. Every
 * helper method synchronizes on the static lock, so calls through any helper, of any subclass,
 * never run at the same time. Apart from hasColumn, which works on a database it is given, each
 * helper opens the database, runs one statement and closes it again. Errors are printed and become
 * empty, null or false results rather than being thrown.
 */
package com.belnovio.android.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/** 
 *  DbHelper
 *   
 * @Description 数据库的基类,各个表的超类
 */
public abstract class DbHelper extends SQLiteOpenHelper{

    /**
     * Static, so one monitor is shared by every DbHelper instance and subclass.
     */
    public static Object lock = new Object();
    public String dbName;
    

    /** 
     *  DbHelper(Context context, String name)
     *   
     * @Description 构造函数
     */
    public DbHelper(final Context context,final String name){
        // 7 is the schema version. Raising it makes SQLiteOpenHelper call onUpgrade on existing
        // databases the next time one is opened.
        super(context, name, null, 7);
        this.dbName = name;
    }


    /** 
     *  Object getStringColumn(Cursor c,int column)
     *   
     * @Description 工具类,读取数据
     */
    private static Object getStringColumn(Cursor c,int column){
        // Every column is read as a string. If getString throws, the entry becomes null rather
        // than aborting the whole row.
        String value = null;
        try {
            value = c.getString(column);
        } catch (Exception e) {
        }
        return value;
    }
    
    /** 
     * hasColumn(SQLiteDatabase db,String table,String column)
     *   
     * @Description 工具类, 判断某一列列是否存在
     */
    public static boolean hasColumn(SQLiteDatabase db,String table,String column){
    	// Starts true and is cleared when the column is absent or the query fails, so a missing
    	// table also gives false.
    	boolean result = true;
    	Cursor cursor = null;
		if ((db == null) || Utility.stringIsEmpty(table) || Utility.stringIsEmpty(column)) {
			return false;
		}		
		synchronized (lock) {
			//只查询表结构(不取数据), 检查列是否存在
			String sql = String.format("SELECT * FROM  %s LIMIT 0",table);
			// LIMIT 0 returns no rows, but the cursor still carries the table's column names,
			// which is all getColumnIndex needs. A missing table throws here.
			try{
				 cursor = db.rawQuery(sql, null);
			     if ((cursor == null) || (cursor.getColumnIndex(column) == -1)){
			         result = false;
			     }
			}catch (Exception e){
				e.printStackTrace();
				result = false;
			}finally{
		        // Only the cursor is closed. The database belongs to the caller and stays open.
		        if (cursor != null) {
		            try {
		            	cursor.close(); 
		            } catch (Exception e) {
		            	e.printStackTrace();
		            }
		        }
			}
		}
		return result;
    }
    
    /** 
     * queryMaps(String sql)
     *   
     * @Description 拿到查询到的, Map数组. 以字段名为Key, 相应的字段值为Value
     */
    public final ArrayList queryMaps(String sql){
        return queryMapsWithArgs(sql,null);
    }

    /** 
     * queryMapsWithArgs(String sql,String[] args)
     *   
     * @Description 读取Map, 各个字段为Key, 相应的字段值为Value
     */
    public final ArrayList queryMapsWithArgs(String sql,String[] args){
        Cursor cursor = null;
        SQLiteDatabase db = null;
        // The list is created before the query, so the result is never null: on error it holds the
        // rows read so far, possibly none.
        ArrayList list = new ArrayList();
        synchronized (lock) {
            try {
                db = this.getReadableDatabase();
                cursor = db.rawQuery(sql, args);
                 for(;cursor.moveToNext();){
                    // Each row becomes a new HashMap from column name to string value. If two
                    // columns share a name, the later one wins.
                    HashMap map = new HashMap();
                    int count = cursor.getColumnCount();
                    for(int i=0;i<count ;i++){
                        String key = cursor.getColumnName(i);
                        Object value = getStringColumn(cursor, i);
                        map.put(key, value);
                    }
                    list.add(map);
                 }
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                if (cursor != null) {
                    try {
                        cursor.close(); 
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The database is closed after every query and reopened by the next helper call.
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return list;
    }
    
    
    /** 
     * queryFirstString(String sql)
     *   
     * @Description 获得查询结果第一行中的一个字段值
     */
    public final String queryFirstString(String sql){
        ArrayList qResult = queryMapsWithArgs(sql, null);
        // HashMap iteration order is not column order, so with several columns the value returned
        // is any one of them; this suits single-column queries. Returns null when there are no
        // rows or the value is SQL NULL.
        if (qResult.size() > 0) {
            HashMap map = (HashMap)qResult.get(0);
            for (Iterator iterator = map.values().iterator(); iterator.hasNext();) {
                Object object = iterator.next();
                return (String)object;
            }
        }
        return null;
    }
    
    
   
    public final boolean hasRows(String sql){
        boolean result = false;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized (lock) {
            try {
                db = this.getReadableDatabase();
                cursor = db.rawQuery(sql, null);
                // moveToFirst is true only when at least one row came back. Any error leaves the
                // result false.
                result = cursor.moveToFirst();
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                if (cursor != null) {
                    try {
                        cursor.close(); 
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (db != null) {
                    try {
                        db.close(); 
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }
    
   /**
    * Called by onUpgrade once for each version reached, with that version as the argument.
    */
   protected abstract void onUpgradeVersion(final SQLiteDatabase db, final int version);
    
    /**
     * Creates nothing. A new database is created at version 7 without onUpgrade running, so no
     * onUpgradeVersion step is applied to it unless a subclass overrides this.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs one step per version crossed. Opening a version 4 database with version 7 calls
        // onUpgradeVersion for 5, 6 and 7, in that order.
        if(newVersion>oldVersion){
            for (int i = oldVersion+1; i <= newVersion; i++) {
                onUpgradeVersion(db, i);
            }
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    /**
     * Returns true even when the statement throws; errors are only printed. The writable database
     * is closed afterwards.
     */
    public final boolean execWithArgs(String sql,Object... args){
        SQLiteDatabase db = null;
        synchronized (lock) {
            try {
                db = this.getWritableDatabase();
                db.execSQL(sql,args);
            } catch (Exception e) {
               e.printStackTrace();
            }finally{
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return true;
    }


    /**
     * Use for statements without bind arguments. Like execWithArgs, it returns true whether or not
     * execution succeeded.
     */
    public final boolean execSql(String sql){
        SQLiteDatabase db = null;
        synchronized (lock) {
            try {
                db = this.getWritableDatabase();
                db.execSQL(sql);
            } catch (Exception e) {
               e.printStackTrace();
            }finally{
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return true;
    }
    
    /**
     * Closes the helper's database when the object is garbage collected.
     */
    @Override
    protected void finalize() throws Throwable {
        if (this != null) {
            this.close();
        }
        super.finalize();
    }
    
   

}
