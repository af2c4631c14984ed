/*
 * Keeps a per-seller SQLite store of conversations, messages, seller profiles and guide states,
 * reached through one shared instance whose helper opens a file named after the stored seller id.
 * Most methods first call getDatabase for a writable handle. They map rows with the cursorTo*
 * methods and build rows with the *ToValues methods, so those mappers and the table columns must
 * agree. Reads that join seller_info let a stored seller name and avatar replace a conversation's
 * or message's own title and icon. The query and update methods each catch their own exceptions,
 * log them through AppLog and return null, a partial or empty list, 0, false or nothing.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elvelin.framework.guide.entity.GuideEntity;
import com.elvelin.framework.message.entity.ConversationEntity;
import com.elvelin.framework.message.entity.MessageEntity;
import com.elvelin.push.http.entity.SellerInfoEntity;
import com.selberix.asdsellerapk.MaisidiApplication;

import app.util.AppLog;
import app.util.PackageInfoUtil;
import app.util.PrefsManager;

import java.util.ArrayList;
import java.util.List;

public class ChatDatabase {

    /**
     * Log tag passed to AppLog.error in every catch block, built from the class's simple name.
     */
    public final String tag = ChatDatabase.class.getSimpleName();

    /**
     * Volatile so that getInstance's first check, made outside the lock, sees a fully built
     * object. clearInstance sets it back to null so the next getInstance or obtainInstance builds
     * a new one.
     */
    public static volatile ChatDatabase instance;

    /**
     * Opens the per-seller database file; getDatabase returns null while this is null.
     */
    public DatabaseHelper helper;

    /**
     * Ties the object to the seller id stored when it is built: seller_id 1234 gives the file
     * "1234.db", and no stored id gives "0.db". Because the instance is cached, a different seller
     * is only picked up after clearInstance and a fresh getInstance. The app's version code is
     * passed as the database version.
     */
    public ChatDatabase() {
        int sellerId = PrefsManager.getInstance().getPrefs().getInt("seller_id", 0);
        helper = new DatabaseHelper(MaisidiApplication.getInstance().getApplicationContext(),
                sellerId + ".db", null, PackageInfoUtil.getVersionCode());
    }

    /**
     * 以双重检查的方式获取单例
     *
     * @return {@link ChatDatabase} 实例
     */
    public static ChatDatabase getInstance() {
        // The first check runs without the lock, so later calls skip it. The second check inside
        // the lock stops two threads that both saw null from each building an instance.
        if (instance == null) { // 第一重判断
            synchronized (ChatDatabase.class) { // 锁定代码块
                if (instance == null) { // 第二重判断
                    instance = new ChatDatabase();
                }
            }
        }
        return instance;
    }

    /**
     * Like getInstance this locks on the class, so threads racing here share one ChatDatabase over
     * the file.
     */
    public static synchronized ChatDatabase obtainInstance() {
        instance = instance == null ? new ChatDatabase() : instance;
        return instance;
    }

    /**
     * 清空 {@link #instance} 的实例
     */
    public void clearInstance() {
        // Drops the static reference and closes this helper; a caller still holding this object
        // reopens the database on its next use.
        if (helper != null) {
            helper.close();
        }
        instance = null;
    }

    /**
     * 获取一个用于读写的数据库
     */
    public final SQLiteDatabase getDatabase() {
        // Methods that call this inside their try block turn a null here into a caught
        // NullPointerException, so they log and return their default.
        if (helper == null) {
            return null;
        }
        SQLiteDatabase database = helper.getWritableDatabase();
        // When the returned handle reports itself closed, the helper's onOpen hook is run on it
        // before it is handed out.
        if (database != null && !database.isOpen()) {
            helper.onOpen(database);
        }
        return database;
    }

    /**
     * 根据指定字段查找 {@link ConversationEntity} 对象
     *
     * @param database
     * @param arg      查找字段名
     * @param value    字段值
     */
    public ConversationEntity findConversationByArg(SQLiteDatabase database, String arg, String value) {
        // Takes the caller's database so saveChatConversation can look up the row on the same
        // handle it then writes through. Only the first matching row is mapped. Null means no
        // match, a null cursor or a caught error.
        ConversationEntity conversation = null;
        try {
            // arg is pasted in as the column name while value is bound as a parameter, so arg must
            // name a real conversation column; "chatId" gives "chatId=? ".
            String selection = arg + "=? ";
            String[] selectionArgs = {value};
            Cursor cursor = database.query("conversation", null, selection, selectionArgs, null, null, null);
            if (cursor == null) {
                return null;
            }
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                conversation = cursorToConversation(cursor);
            }
            cursor.close();
        } catch (Exception e) {
            AppLog.error(this.tag, "findConversationByArg>>" + e.toString());
            e.printStackTrace();
        }
        return conversation;
    }

    /**
     * 根据 &quot;type&quot; 查找该类型对象列表
     *
     * @param type
     */
    public List<MessageEntity> findMessages(int type) {
        // The list stays null when the query throws before it is created. An exception during the
        // loop returns the rows read so far.
        List<MessageEntity> list = null;
        try {
            SQLiteDatabase database = getDatabase();
            Cursor cursor = database.query("message", null, "type=? ", new String[]{String.valueOf(type)}, null, null, "_id ASC ");
            if (cursor == null) {
                return null;
            }
            list = new ArrayList<>();
            // The query sorts by _id ascending and the loop walks from the last row back to the
            // first, so the list holds the highest _id first. With no rows the cursor sits before
            // the first row and the list stays empty.
            cursor.moveToLast();
            while (!cursor.isBeforeFirst()) {
                list.add(cursorToMessage(cursor));
                cursor.moveToPrevious();
            }
            cursor.close();
        } catch (Exception e) {
            AppLog.error(this.tag, "findMessages>>" + e.toString());
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 查找本地所有会话列表，按类型升序排列
     */
    public List<ConversationEntity> findConversations() {
        List<ConversationEntity> conversations = null;
        try {
            SQLiteDatabase database = getDatabase();
            // The LEFT JOIN keeps conversations with no seller_info match. For those the seller
            // columns are null, and cursorToConversation falls back to the conversation's own
            // title and icon.
            String sql = "SELECT c.*,si.* FROM conversation c LEFT JOIN seller_info si ON c.chatId=si.seller_id ORDER BY c.type ASC ";
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor == null) {
                return null;
            }
            conversations = new ArrayList<>();
            // With no rows, isAfterLast is already true and an empty list is returned. Unlike
            // findMessages, rows keep the query's type-ascending order.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                conversations.add(cursorToConversation(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            AppLog.error(this.tag, "findConversations>>" + e.toString());
            e.printStackTrace();
        }
        return conversations;
    }

    /**
     * 分页查找聊天列表
     *
     * @param receiver 消息接收者或发送者
     * @param type     查询类型，只有 0、2 会附加查询条件
     */
    public List<MessageEntity> findChatMessages(String receiver, long sender, long time, int type) {
        // Created before the try, so a failure returns an empty or partly filled list, never null.
        List<MessageEntity> list = new ArrayList<>();
        try {
            SQLiteDatabase database = getDatabase();
            // The three arguments are bound only when type is 0 or 2; otherwise no WHERE clause is
            // added and the query runs without arguments.
            String[] selectionArgs = {"0", receiver, receiver};
            StringBuffer sql = new StringBuffer();
            sql.append("select m.*,si.* from message m left join seller_info si on m.sender=si.seller_id");
            // With type 0, sender 1000 and time 5000 the clause starts "m.timeMillis>=1000 AND
            // m.timeMillis<=5000 AND m.type=? ...". When time is not above sender, only the type
            // and party filters remain.
            if (type == 0) {
                // For type 0 the sender and time arguments bound a window; the timeMillis filter
                // applies only when time > sender, keeping messages from sender up to time.
                sql.append(
                        " WHERE "
                                + (time > sender ? "m.timeMillis>=" + sender + " AND " + "m.timeMillis<=" + time + " AND " : "")
                                + "m.type=? AND (m.receiver=? OR m.sender=?) "
                                + "ORDER BY m.timeMillis DESC LIMIT 0,20 ");
            } else if (type == 2) {
                // Type 2 pages backwards: time 5000 keeps messages strictly older than 5000, and
                // time 0 or less drops the bound so the newest page is read. Like type 0 it binds
                // "0" to m.type, so both branches read messages stored with type 0.
                sql.append(
                        " WHERE "
                                + (time > 0 ? "m.timeMillis<" + time + " AND " : "")
                                + "m.type=? AND (m.receiver=? OR m.sender=?) "
                                + "ORDER BY m.timeMillis DESC LIMIT 0,20 ");
            }
            // Any other type gets no WHERE, ORDER BY or LIMIT, so every message row joined with
            // seller_info is returned.
            Cursor cursor = database.rawQuery(sql.toString(), type == 0 || type == 2 ? selectionArgs : null);
            if (cursor != null) {
                // The SQL takes the newest 20 by timeMillis descending. Reading the cursor from
                // last to first returns them oldest first within that page.
                cursor.moveToLast();
                while (!cursor.isBeforeFirst()) {
                    MessageEntity message = cursorToMessage(cursor);
                    list.add(message);
                    cursor.moveToPrevious();
                }
                cursor.close();
            }
        } catch (Exception e) {
            AppLog.error(this.tag, "findChatMessages>>" + e.toString());
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 统计本地会话列表的未读消息总数
     */
    public int sumConversations() {
        int sum = 0;
        try {
            SQLiteDatabase database = getDatabase();
            // SUM(unread) over the conversation table yields a single row. The result stays 0 when
            // the query throws.
            Cursor cursor = database.rawQuery("SELECT SUM(unread) FROM conversation ", null);
            if (cursor != null) {
                cursor.moveToFirst();
                sum = cursor.getInt(0);
                cursor.close();
            }
        } catch (Exception e) {
            AppLog.error(this.tag, "sumConversations>>" + e.toString());
            e.printStackTrace();
        }
        return sum;
    }

    /**
     * 查找本地 seller_info 表中 {@code sellerId} 对应的实体
     */
    public SellerInfoEntity findSellerInfoById(String sellerId) {
        SellerInfoEntity sellerInfo = null;
        try {
            SQLiteDatabase database = getDatabase();
            // sellerId is bound as text against seller_id. A stored seller_id that is not an int
            // makes cursorToSellerInfo throw, which is caught here and returns null.
            String[] selectionArgs = {sellerId};
            Cursor cursor = database.query("seller_info", null, "seller_id=? ", selectionArgs, null, null, null);
            if (cursor == null) {
                return null;
            }
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                sellerInfo = cursorToSellerInfo(cursor);
            }
            cursor.close();
        } catch (Exception e) {
            AppLog.error(this.tag, "findSellerInfoById>>" + e.toString());
            e.printStackTrace();
        }
        return sellerInfo;
    }

    /**
     * 批量保存 seller_info
     */
    public void saveSellerInfos(List<SellerInfoEntity> sellerInfos) {
        // A null or empty list returns before any database access, so no transaction is opened.
        if (sellerInfos == null || sellerInfos.size() == 0) {
            return;
        }
        try {
            SQLiteDatabase database = getDatabase();
            database.beginTransaction();
            try {
                SellerInfoEntity sellerInfo;
                for (int i = 0; i < sellerInfos.size(); i++) {
                    sellerInfo = sellerInfos.get(i);
                    String whereClause = "seller_id=? ";
                    String[] whereArgs = {String.valueOf(sellerInfo.sellerid)};
                    // Deleting by seller_id before inserting makes each entry replace any stored
                    // row for that seller. If the list repeats a seller, the later entry is the
                    // one kept.
                    database.delete("seller_info", whereClause, whereArgs);
                    database.insert("seller_info", null, sellerInfoToValues(sellerInfo));
                }
                database.setTransactionSuccessful();
            } finally {
                // An exception inside the loop skips setTransactionSuccessful, so the batch is
                // rolled back, but the transaction is still ended.
                database.endTransaction();
            }
        } catch (Exception e) {
            AppLog.error(this.tag, "saveSellerInfos>>" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 保存 message 的实体
     */
    public void saveMessage(MessageEntity message, int type) {
        try {
            SQLiteDatabase database = getDatabase();
            // The type argument, not message.type, is what lands in the type column, as
            // messageToValues writes it.
            database.insert("message", null, messageToValues(message, type));
        } catch (Exception e) {
            AppLog.error(this.tag, "saveMessage>>" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 保存单聊的 conversation 记录
     *
     * @param conversation {@link ConversationEntity} 待保存/更新的实体
     * @param unread       是否需要增加未读条数
     */
    public boolean saveChatConversation(ConversationEntity conversation, boolean unread) {
        // Modifies conversation.unread in place, so the caller's object afterwards holds the saved
        // count. Returns false only when an exception is caught.
        try {
            SQLiteDatabase database = getDatabase();
            // Looked up on the same handle before beginTransaction, to read the stored unread
            // count.
            ConversationEntity cd = findConversationByArg(database, "chatId", conversation.chatId);
            database.beginTransaction();
            if (cd != null) {
                if (unread) {
                    // Counts up from the stored value: stored 3 with unread true saves 4. With
                    // unread false the incoming conversation.unread is saved as is, so passing 0
                    // clears it.
                    conversation.unread = cd.unread + 1;
                }
                String whereClause = "chatId=? ";
                String[] whereArgs = {conversation.chatId};
                // The old row is deleted and a fresh one inserted, so every column takes the
                // incoming entity's value rather than being merged.
                database.delete("conversation", whereClause, whereArgs);
            } else {
                // A new chat starts at 1 unread when unread is true, otherwise it keeps the
                // entity's own count.
                conversation.unread = unread ? 1 : conversation.unread;
            }
            database.insert("conversation", null, conversationToValues(conversation));
            database.setTransactionSuccessful();
            database.endTransaction();
        } catch (Exception e) {
            AppLog.error(this.tag, "saveChatConversation>>" + e.toString());
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 保存初始会话到 conversation
     */
    public void saveInitConversation(ConversationEntity conversation) {
        try {
            SQLiteDatabase database = getDatabase();
            database.beginTransaction();
            // Inserts without looking for an existing chatId, unlike saveChatConversation, so it
            // does not replace a stored row for the same chat.
            database.insert("conversation", null, conversationToValues(conversation));
            database.setTransactionSuccessful();
            database.endTransaction();
        } catch (Exception e) {
            AppLog.error(this.tag, "saveInitConversation>>" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 更新 conversation 的未读
     *
     * @param unread 未读条数
     * @param arg    条件参数
     * @param value  条件值
     */
    public void updateConversation(int unread, String arg, String value) {
        try {
            SQLiteDatabase database = getDatabase();
            // arg is inserted as the column name and value is bound. Every matching row gets the
            // same count; (0, "chatId", "42") sets chat 42's unread to 0.
            String whereClause = arg + "=? ";
            String[] whereArgs = {value};
            ContentValues values = new ContentValues();
            values.put("unread", unread);
            database.update("conversation", values, whereClause, whereArgs);
        } catch (Exception e) {
            AppLog.error(this.tag, "updateConversation>>" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 更新 message 的发送状态
     *
     * @param receiver   消息接收者，作为查询条件
     * @param sender     消息发送者，作为查询条件
     * @param timeMillis 消息发送时间，作为查询条件
     * @param gid        消息的 gid
     * @param status     发送状态
     */
    public void updateMessageStatus(String receiver, String sender, long timeMillis, String gid, int status) {
        try {
            SQLiteDatabase database = getDatabase();
            // A message is identified by its receiver, sender and timeMillis together. Every row
            // sharing all three gets the new gid and status.
            String whereClause = "receiver=? AND sender=? AND timeMillis=?";
            String[] whereArgs = {receiver, sender, String.valueOf(timeMillis)};
            ContentValues values = new ContentValues();
            values.put("gid", gid);
            values.put("status", status);
            database.update("message", values, whereClause, whereArgs);
        } catch (Exception e) {
            AppLog.error(this.tag, "updateMessageStatus>>" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 将 type 为 0 且状态为 1 的消息状态重置为 -1
     */
    public void resetMessageStatus() {
        try {
            SQLiteDatabase database = getDatabase();
            String whereClause = "type=0 AND status=? ";
            String[] whereArgs = {String.valueOf(1)};
            ContentValues values = new ContentValues();
            values.put("status", -1);
            database.update("message", values, whereClause, whereArgs);
        } catch (Exception e) {
            AppLog.error(this.tag, "resetMessageStatus>>" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 本地是否存在指定状态的引导
     */
    public boolean hasBreakGuide(int state) {
        boolean has = false;
        try {
            SQLiteDatabase database = getDatabase();
            // True when at least one guide row has the given state; false on no match or a caught
            // error.
            Cursor cursor = database.query("guide", null, "state=? ", new String[]{String.valueOf(state)}, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    has = true;
                }
                cursor.close();
            }
        } catch (Exception e) {
            AppLog.error(this.tag, "findBreakGuide>>" + e.toString());
            e.printStackTrace();
        }
        return has;
    }

    /**
     * 查找指定步骤的引导状态
     */
    public int findGuideByStep(int step, int subStep) {
        try {
            SQLiteDatabase database = getDatabase();
            Cursor cursor = database.query("guide", null, "step=? AND subStep=? ",
                    new String[]{String.valueOf(step), String.valueOf(subStep)}, null, null, null);
            if (cursor != null) {
                // A step with no row closes the cursor and returns 0.
                if (!cursor.moveToFirst()) {
                    cursor.close();
                    return 0;
                }
                GuideEntity guide = cursorToGuide(cursor);
                cursor.close();
                // Only the first matching row's state is returned. A missing row or an error also
                // yields 0, so a stored state of 0 cannot be told apart from no row.
                return guide.state;
            }
        } catch (Exception e) {
            AppLog.error(this.tag, "findGuideByStep>>" + e.toString());
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 按旧状态更新 guide 的引导状态
     *
     * @param oldState 查询条件字段旧值
     * @param newState 引导新状态
     */
    public boolean updateGuideByState(int oldState, int newState) {
        try {
            SQLiteDatabase database = getDatabase();
            String whereClause = "state=? ";
            String[] whereArgs = {String.valueOf(oldState)};
            ContentValues values = new ContentValues();
            values.put("state", newState);
            // Changes every row in that state. True is returned even when no row matched, since
            // the updated count is not checked.
            database.update("guide", values, whereClause, whereArgs);
        } catch (Exception e) {
            AppLog.error(this.tag, "updateGuideByState>>" + e.toString());
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 按步骤更新 guide 的引导状态，状态为 -1 时把状态为 0 的引导改为 2
     *
     * @param step    步骤
     * @param subStep 子步骤
     * @param state   引导新状态
     */
    public boolean updateGuideByStep(int step, int subStep, int state) {
        try {
            SQLiteDatabase database = getDatabase();
            String whereClause = "step=? AND subStep=? ";
            String[] whereArgs = {String.valueOf(step), String.valueOf(subStep)};
            ContentValues values = new ContentValues();
            values.put("state", state);
            database.update("guide", values, whereClause, whereArgs);
            // These are two separate updates outside a transaction. Setting step 3, subStep 1 to
            // -1 then moves every guide still in state 0 to state 2. If the second update throws,
            // the first stays applied and false is returned.
            if (state == -1) {
                ContentValues newValues = new ContentValues();
                newValues.put("state", 2);
                database.update("guide", newValues, "state=? ", new String[]{String.valueOf(0)});
            }
        } catch (Exception e) {
            AppLog.error(this.tag, "updateGuideByStep>>" + e.toString());
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Maps the current row without moving the cursor, so the caller must already have positioned
     * it. The columns type, desc, timestamp, unread, timeMillis and chatId must exist. name and
     * avatar are optional and appear only through a seller_info join.
     */
    public final ConversationEntity cursorToConversation(Cursor cursor) {
        ConversationEntity conversation = new ConversationEntity();
        conversation.type = cursor.getInt(cursor.getColumnIndex("type"));
        int index = cursor.getColumnIndex("name");
        String title = null;
        // index > 0 skips the read when "name" is absent (-1), as in findConversationByArg's plain
        // conversation query. An empty or null seller name falls back to the stored title.
        if (index > 0) {
            title = cursor.getString(cursor.getColumnIndex("name"));
        }
        conversation.title = TextUtils.isEmpty(title) ? cursor.getString(cursor.getColumnIndex("title")) : title;
        conversation.desc = cursor.getString(cursor.getColumnIndex("desc"));
        index = cursor.getColumnIndex("avatar");
        String icon = null;
        if (index > 0) {
            icon = cursor.getString(cursor.getColumnIndex("avatar"));
        }
        conversation.icon = TextUtils.isEmpty(icon) ? cursor.getString(cursor.getColumnIndex("icon")) : icon;
        conversation.timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
        conversation.unread = cursor.getInt(cursor.getColumnIndex("unread"));
        conversation.timeMillis = cursor.getLong(cursor.getColumnIndex("timeMillis"));
        conversation.chatId = cursor.getString(cursor.getColumnIndex("chatId"));
        return conversation;
    }

    public final SellerInfoEntity cursorToSellerInfo(Cursor cursor) {
        SellerInfoEntity sellerInfo = new SellerInfoEntity();
        // seller_id is read as a string and parsed, so a non-numeric value throws
        // NumberFormatException to the caller.
        sellerInfo.sellerid = Integer.parseInt(cursor.getString(cursor.getColumnIndex("seller_id")));
        sellerInfo.nick_name = cursor.getString(cursor.getColumnIndex("name"));
        sellerInfo.zlogo_url = cursor.getString(cursor.getColumnIndex("avatar"));
        return sellerInfo;
    }

    /**
     * Reads step, subStep and state from the current row; findGuideByStep uses only state.
     */
    public final GuideEntity cursorToGuide(Cursor cursor) {
        GuideEntity guide = new GuideEntity();
        guide.step = cursor.getInt(cursor.getColumnIndex("step"));
        guide.subStep = cursor.getInt(cursor.getColumnIndex("subStep"));
        guide.state = cursor.getInt(cursor.getColumnIndex("state"));
        return guide;
    }

    /**
     * Writes title and icon only, so seller names and avatars shown by the joined reads are never
     * copied into the conversation row.
     */
    public final ContentValues conversationToValues(ConversationEntity conversation) {
        ContentValues values = new ContentValues();
        values.put("type", conversation.type);
        values.put("title", conversation.title);
        values.put("desc", conversation.desc);
        values.put("icon", conversation.icon);
        values.put("timestamp", conversation.timestamp);
        values.put("unread", conversation.unread);
        values.put("timeMillis", conversation.timeMillis);
        values.put("chatId", conversation.chatId);
        return values;
    }

    /**
     * These column names, seller_id, name and avatar, are the ones the join and the
     * cursorToConversation and cursorToMessage overrides look for.
     */
    public ContentValues sellerInfoToValues(SellerInfoEntity sellerInfo) {
        ContentValues values = new ContentValues();
        values.put("seller_id", sellerInfo.sellerid);
        values.put("name", sellerInfo.nick_name);
        values.put("avatar", sellerInfo.zlogo_url);
        return values;
    }

    /**
     * Uses the same optional name/avatar override as cursorToConversation, applied to title and
     * imgurl. findChatMessages supplies the joined columns, while findMessages' plain query lacks
     * them and keeps the stored values.
     */
    public final MessageEntity cursorToMessage(Cursor cursor) {
        MessageEntity message = new MessageEntity();
        message.id = cursor.getString(cursor.getColumnIndex("id"));
        message.type = cursor.getInt(cursor.getColumnIndex("type"));
        int index = cursor.getColumnIndex("name");
        String title = null;
        if (index > 0) {
            title = cursor.getString(cursor.getColumnIndex("name"));
        }
        message.title = TextUtils.isEmpty(title) ? cursor.getString(cursor.getColumnIndex("title")) : title;
        message.content = cursor.getString(cursor.getColumnIndex("content"));
        index = cursor.getColumnIndex("avatar");
        String imgurl = null;
        if (index > 0) {
            imgurl = cursor.getString(cursor.getColumnIndex("avatar"));
        }
        message.imgurl = TextUtils.isEmpty(imgurl) ? cursor.getString(cursor.getColumnIndex("imgurl")) : imgurl;
        message.link = cursor.getString(cursor.getColumnIndex("link"));
        message.action = cursor.getString(cursor.getColumnIndex("action"));
        message.state = cursor.getString(cursor.getColumnIndex("state"));
        message.timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
        message.flag = cursor.getInt(cursor.getColumnIndex("flag"));
        message.entity = cursor.getString(cursor.getColumnIndex("entity"));
        message.receiver = cursor.getString(cursor.getColumnIndex("receiver"));
        message.sender = cursor.getString(cursor.getColumnIndex("sender"));
        message.format = cursor.getInt(cursor.getColumnIndex("format"));
        message.timeMillis = cursor.getLong(cursor.getColumnIndex("timeMillis"));
        message.gid = cursor.getString(cursor.getColumnIndex("gid"));
        message.status = cursor.getInt(cursor.getColumnIndex("status"));
        return message;
    }

    public final ContentValues messageToValues(MessageEntity message, int type) {
        ContentValues values = new ContentValues();
        values.put("id", message.id);
        // The type column takes the argument rather than message.type; findMessages and
        // findChatMessages filter on this column.
        values.put("type", type);
        values.put("title", message.title);
        values.put("content", message.content);
        values.put("imgurl", message.imgurl);
        values.put("link", message.link);
        values.put("action", message.action);
        values.put("state", message.state);
        values.put("timestamp", message.timestamp);
        values.put("flag", message.flag);
        values.put("entity", message.entity);
        values.put("receiver", message.receiver);
        values.put("sender", message.sender);
        values.put("format", message.format);
        values.put("timeMillis", message.timeMillis);
        values.put("gid", message.gid);
        values.put("status", message.status);
        return values;
    }

}
