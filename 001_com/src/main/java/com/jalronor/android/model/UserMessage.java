/*
 * Models an inbox message and stores it in the UserMessage table of main.db. A message can be
 * built from explicit values, from a row map keyed Id, Title, Desc, Date, State and Behavior, or
 * from a Bundle using the same key names. State is stored as the enum name in text, and the
 * behavior Bundle is stored as a string through OperationHandler. Each static helper opens the
 * database, runs one statement and closes it before returning.
 */
package com.jalronor.android.model;

import android.os.Bundle;

import com.belnovio.android.util.Utility;
import com.jalronor.android.OperationHandler;
import com.jalronor.android.database.AppDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class UserMessage {

	/**
	 * Names are saved and read back as text, so renaming a constant makes stored rows unreadable
	 * by valueOf.
	 */
	public enum MessageState {UNREAD, READ}

	private int msgId;
	private String title;
	private String desc;
	/**
	 * Bundle rebuilt from the stored behavior string by OperationHandler.bundleFromString.
	 */
	private Bundle msgBehavior;
	
	private MessageState msgState;
	
	private long date;

	public UserMessage(int id, String title, String desc, String bundleStr, MessageState state, long date) {
		msgId = id;
		this.title = title;
		this.desc = desc;
		msgBehavior = OperationHandler.bundleFromString(bundleStr);
		msgState = state;
		this.date = date;
		
	}

	public UserMessage(int id, String title, String desc, String bundleStr, String state, long date) {
		// valueOf throws IllegalArgumentException for any text other than exactly "UNREAD" or
		// "READ".
		this(id, title, desc, bundleStr, MessageState.valueOf(state), date);
	}

	public UserMessage(Bundle savedInstanceState) {
		msgId = savedInstanceState.getInt("Id");
		title = savedInstanceState.getString("Title");
		desc = savedInstanceState.getString("Desc");
		date = savedInstanceState.getLong("Date");
		msgState = MessageState.valueOf(savedInstanceState.getString("State"));
		// getBundle expects a nested Bundle under "Behavior" here, while the map constructor
		// expects a string under the same key.
		msgBehavior = savedInstanceState.getBundle("Behavior");
	}

	public UserMessage(Map item) {
		// Keys missing from the row leave the matching field null or 0.
		msgId = Utility.parseInt(item.get("Id"));
		if (item.containsKey("Title"))
			title = item.get("Title").toString();
		if (item.containsKey("Desc"))
			desc = item.get("Desc").toString();

		if (item.containsKey("Date"))
			date = Utility.parseLong(item.get("Date"));
		if (item.containsKey("State"))
			msgState = MessageState.valueOf(item.get("State").toString());
		if (item.containsKey("Behavior"))
			msgBehavior = OperationHandler.bundleFromString(item.get("Behavior").toString());
	}
	
	public static ArrayList ObtainAllUserMessageFromDb() {
		ArrayList items = null;
		AppDatabase appdb = AppDatabase.openDatabase("main.db");
		if (appdb != null) {
			// All rows are read and the database is closed before any message is built.
			items = appdb.queryMaps("select * from UserMessage");
			appdb.close();
		}	

		ArrayList msgList = new ArrayList();
		
		if (items != null && items.size() != 0) {
			Iterator iterator = items.iterator();
			while (iterator.hasNext()) {
				HashMap map = (HashMap) iterator.next();
				UserMessage msgItem = new UserMessage(map);
				msgList.add(msgItem);
			}
			
			return msgList;
		}
		
		// No rows, or no database, gives null rather than an empty list.
		return null;
	}
	
	public static void changedUserMessageState(int msgId, MessageState state) {
		
		// Negative ids are ignored.
		if (msgId >= 0) {
			AppDatabase appdb = AppDatabase.openDatabase("main.db");
			if (appdb != null) {
				appdb.execSql(String.format(Locale.US, "update UserMessage set State='%1$s' where Id=%2$d",
						state.name(), 
				        msgId));
				appdb.close();
			}
		}
	}
	
	public static int getUnReadMessageCounts() {
		int count = 0;
		AppDatabase appdb = AppDatabase.openDatabase("main.db");
		
		if (appdb != null) {
			ArrayList item = appdb.queryMaps(String.format("select count(Id) as UnreadMsgCount from UserMessage where State = '%s'",
					MessageState.UNREAD.name()));
			appdb.close();
			if (item != null && item.size() != 0) {
				// Returns 0 when the database cannot be opened or no row comes back.
				count = Utility.parseInt(((HashMap) item.get(0)).get("UnreadMsgCount"));
			}
		}
		
		return count;
	}
	
	public static UserMessage obtainLastUserMessageFromDb() {
		UserMessage userMessage = null;
		AppDatabase appdb = AppDatabase.openDatabase("main.db");
		if (appdb != null) {
			// The row with the highest Id is taken as the latest message.
			ArrayList item = appdb.queryMaps(String.format("select * from UserMessage order by Id DESC limit 1"));
			appdb.close();
			if (item != null && item.size() != 0) {
				userMessage = new UserMessage((Map)item.get(0));
			}
		}
		return userMessage;
	}
	
	public static UserMessage obtainUserMessageFromDb(int msgId) {
		UserMessage userMessage = null;
		if (msgId >= 0) {
			AppDatabase appdb = AppDatabase.openDatabase("main.db");
			if (appdb != null) {
				ArrayList item = appdb.queryMaps(String.format(Locale.US, "select * from UserMessage where Id=%d", msgId));
				appdb.close();
				if (item != null && item.size() != 0) {
					userMessage = new UserMessage((Map) item.get(0));
				}
			}
		}
		
		return userMessage;
	}
	
	public static void saveUserMessageToDB(UserMessage userMsg) {
		AppDatabase appdb = AppDatabase.openDatabase("main.db");
		if (appdb != null) {
			// Single quotes are doubled for the SQL string literal, so it's becomes it''s; null or
			// empty text is saved as an empty literal.
			String saveTitle = !Utility.stringIsEmpty(userMsg.title) ? userMsg.title.replace("'", "''") : "";
			String saveDesc = !Utility.stringIsEmpty(userMsg.desc) ? userMsg.desc.replace("'", "''") : "";
			String behavior = OperationHandler.bundleToJsonString(userMsg.msgBehavior);
			String saveBehavior = "";
			if (!Utility.stringIsEmpty(behavior))
				saveBehavior = behavior.replace("'", "''");
			// The saved Date is the time of saving, not the message's date field, and no Id value
			// is written.
			appdb.execSql(String.format(Locale.US, "insert into UserMessage(Title,Desc,Date,State,Behavior) values('%1$s','%2$s',%3$d,'%4$s','%5$s')",
					saveTitle,
					saveDesc,
			        System.currentTimeMillis(),
			        userMsg.msgState.name(),
			        saveBehavior));
			appdb.close();
		}
	}

	public long getDate() {
		return date;
	}

	public String getDesc() {
		return desc;
	}

	public Bundle getMsgBehavior() {
		return msgBehavior;
	}

	public int getMsgId() {
		return msgId;
	}

	public MessageState getMsgState() {
		return msgState;
	}

	public String getTitle() {
		return title;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setMsgBehavior(Bundle msgBehavior) {
		this.msgBehavior = msgBehavior;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public void setMsgState(MessageState state) {
		msgState =state;
	}

	public void setMsgState(String state) {
		msgState = MessageState.valueOf(state);
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
