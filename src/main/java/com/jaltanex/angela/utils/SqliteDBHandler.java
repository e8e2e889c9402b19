/*
 * Keeps the app's cached server data in one SQLite database, reached through the getInstance
 * singleton. The TABLES map turns each table number into a Table, which builds its CREATE
 * statement and converts rows to and from model objects by reflection over the model's fields. The
 * private query and delete methods run filtered reads and deletes, with filters built as Where
 * conditions. Table 12 goes through a greenDAO session and table 3 through hand-written SQL, so
 * each generic method (getRecords, insertRecord, clearTable, getCountByType) tests those two
 * numbers before looking in TABLES. Reads come back in rowid order, the order rows were stored.
 */
package com.jaltanex.angela.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.jaltanex.angela.RazrApplication;
import com.jaltanex.angela.models.sqlite.BucketContentsData;
import com.jaltanex.angela.models.sqlite.CoinPkgPurchaseHistoryData;
import com.jaltanex.angela.models.sqlite.ContentPurchaseHistoryData;
import com.jaltanex.angela.models.sqlite.DaoSession;
import com.jaltanex.angela.models.sqlite.InAppPurchasePackageData;
import com.jaltanex.angela.models.sqlite.Likes;
import com.jaltanex.angela.models.sqlite.PollOtionsData;
import com.jaltanex.angela.models.sqlite.Purchases;
import com.jaltanex.angela.models.sqlite.RewardHistoryData;
import com.jaltanex.angela.models.sqlite.Stickers;
import com.jaltanex.angela.models.sqlite.TopFansLeaderboard;
import com.jaltanex.angela.models.sqlite.TopFansLeaderboardDao;
import com.jaltanex.angela.models.sqlite.VideoBucketContentsData;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The app's local store. Callers pick a table by its number:
 * 1 likes, 2 purchases, 3 poll votes, 4 poll options, 5 bucket contents, 6 video contents,
 * 7 in-app purchases not yet confirmed by the server, 9 coin purchase history, 10 content purchase
 * history, 11 reward history, 12 top fans leaderboard, 14 stickers. Numbers without a table
 * (8, 13, 15) read as empty and clear as nothing.
 * A model table has one column per field of its model class; all values are bound as parameters.
 */
public class SqliteDBHandler extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "angela_local.db";
    /**
     * onUpgrade only re-runs onCreate, so raising this version adds missing tables but never
     * alters or drops existing ones; a field added to a model needs its column added by hand to a
     * table that already exists.
     */
    public static final int DATABASE_VERSION = 1;

    public static final int TABLE_LIKES = 1;
    public static final int TABLE_PURCHASES = 2;
    public static final int TABLE_POLL_VOTES = 3;
    public static final int TABLE_POLL_OPTIONS = 4;
    public static final int TABLE_BUCKET_CONTENTS = 5;
    public static final int TABLE_VIDEO_CONTENTS = 6;
    public static final int TABLE_PENDING_PURCHASES = 7;
    public static final int TABLE_COIN_PURCHASE_HISTORY = 9;
    public static final int TABLE_CONTENT_PURCHASE_HISTORY = 10;
    public static final int TABLE_REWARD_HISTORY = 11;
    public static final int TABLE_LEADERBOARD = 12;
    public static final int TABLE_STICKERS = 14;

    /** Option voted by the user, with the poll content it belongs to. */
    private static final String POLL_VOTES = "POLL_VOTES";

    /**
     * Filled once in the static block and only read afterwards; tables 3 and 12 are not in it and
     * are handled separately, and any number missing here counts as no table.
     */
    private static final Map<Integer, Table> TABLES = new HashMap<>();

    static {
        // Tables built without key columns (likes, purchases, stickers) get no UNIQUE clause, so
        // each insert adds a new row instead of replacing one.
        TABLES.put(TABLE_LIKES, new Table("LIKES", Likes.class));
        TABLES.put(TABLE_PURCHASES, new Table("PURCHASES", Purchases.class));
        // Key names must be field names of the model, since createSql puts them in a UNIQUE clause
        // over columns; here poll options are unique per pair of poll content id and option id.
        TABLES.put(TABLE_POLL_OPTIONS, new Table("POLL_OPTIONS", PollOtionsData.class, "poll_content_id", "id"));
        TABLES.put(TABLE_BUCKET_CONTENTS, new Table("BUCKET_CONTENTS", BucketContentsData.class, "code", "parent_id", "_id"));
        TABLES.put(TABLE_VIDEO_CONTENTS, new Table("VIDEO_CONTENTS", VideoBucketContentsData.class, "_id"));
        TABLES.put(TABLE_PENDING_PURCHASES, new Table("PENDING_IN_APP_PURCHASES", InAppPurchasePackageData.class, "vendor_order_id"));
        TABLES.put(TABLE_COIN_PURCHASE_HISTORY, new Table("COIN_PURCHASE_HISTORY", CoinPkgPurchaseHistoryData.class, "_id"));
        TABLES.put(TABLE_CONTENT_PURCHASE_HISTORY, new Table("CONTENT_PURCHASE_HISTORY", ContentPurchaseHistoryData.class, "_id"));
        TABLES.put(TABLE_REWARD_HISTORY, new Table("REWARD_HISTORY", RewardHistoryData.class, "_id"));
        TABLES.put(TABLE_STICKERS, new Table("STICKERS", Stickers.class));
    }

    /**
     * Created lazily with the application context, so the helper does not hold any activity.
     */
    public static SqliteDBHandler instance = null;

    /**
     * Built on the first leaderboard access and dropped again by close.
     */
    private DaoSession daoSession;

    public static synchronized SqliteDBHandler getInstance() {
        if (instance == null) {
            instance = new SqliteDBHandler(RazrApplication.getAppContext());
        }
        return instance;
    }

    public SqliteDBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each Table statement uses CREATE TABLE IF NOT EXISTS, which is what lets onUpgrade call
        // this method on a database that already has tables.
        for (Table table : TABLES.values()) {
            db.execSQL(table.createSql());
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS " + POLL_VOTES
                + " (\"option_id\" TEXT PRIMARY KEY, \"poll_content_id\" TEXT)");
        // The second argument asks greenDAO to create the table only if it does not exist yet.
        TopFansLeaderboardDao.createTable(db, true);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table is created only if missing, so rows kept so far (pending purchases above all)
        // survive an upgrade.
        onCreate(db);
    }

    private synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            SQLiteDatabase db = getWritableDatabase();
            // Only the leaderboard DAO is configured, the one greenDAO table this helper uses.
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> configs = new HashMap<>();
            configs.put(TopFansLeaderboardDao.class, new DaoConfig(db, TopFansLeaderboardDao.class));
            // IdentityScopeType.None turns off greenDAO's entity cache, so each query builds fresh
            // objects and a change to a returned row shows up in later reads only once it is
            // stored.
            daoSession = new DaoSession(db, IdentityScopeType.None, configs);
        }
        return daoSession;
    }

    @Override
    public synchronized void close() {
        // Dropping the session makes the next leaderboard call build a new one on the database
        // that getWritableDatabase reopens.
        daoSession = null;
        super.close();
    }

    /**
     * All rows of the table in the order they were stored. Table 3 gives the voted option ids.
     */
    @SuppressWarnings("unchecked")
    public <T> ArrayList<T> getRecords(int tableNo) {
        if (tableNo == TABLE_LEADERBOARD) {
            // greenDAO appends this text to its SELECT over the table aliased as T, which is why
            // it starts with a space and names T.rowid.
            return (ArrayList<T>) new ArrayList<>(getDaoSession().getTopFansLeaderboardDao().queryRaw(" ORDER BY T.rowid"));
        }
        if (tableNo == TABLE_POLL_VOTES) {
            ArrayList<T> ids = new ArrayList<>();
            Cursor cursor = getReadableDatabase().rawQuery("SELECT option_id FROM " + POLL_VOTES + " ORDER BY rowid", null);
            try {
                while (cursor.moveToNext()) {
                    ids.add((T) cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
            return ids;
        }
        // T is not checked against the table's model; a caller asking for the wrong type gets a
        // ClassCastException only when it reads an element.
        Table table = TABLES.get(tableNo);
        if (table == null) {
            return new ArrayList<>();
        }
        return query(table, null);
    }

    /**
     * Stores one row in the table. A row whose key (content id, order id...) is already stored
     * replaces it.
     */
    public void insertRecord(int tableNo, Object record) {
        if (tableNo == TABLE_LEADERBOARD) {
            // greenDAO's plain insert is used here, not insert-or-replace.
            getDaoSession().getTopFansLeaderboardDao().insert((TopFansLeaderboard) record);
            return;
        }
        if (tableNo == TABLE_POLL_VOTES) {
            // Table 3 takes the voted option id as a String; any other type fails with
            // ClassCastException, as does a non-TopFansLeaderboard record for table 12.
            saveVotedOptionId((String) record);
            return;
        }
        Table table = TABLES.get(tableNo);
        // isInstance is false for null, so a null record also ends up in this exception.
        if (table == null || !table.model.isInstance(record)) {
            throw new IllegalArgumentException("No table " + tableNo + " for " + record);
        }
        // With CONFLICT_REPLACE SQLite deletes the row that clashes on the UNIQUE key and inserts
        // the new one, which gets a new rowid and so moves to the end of the stored order.
        getWritableDatabase().insertWithOnConflict(table.name, null, table.toValues(record),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Empties this table only.
     */
    public void clearTable(int tableNo) {
        if (tableNo == TABLE_LEADERBOARD) {
            getDaoSession().getTopFansLeaderboardDao().deleteAll();
        } else if (tableNo == TABLE_POLL_VOTES) {
            getWritableDatabase().delete(POLL_VOTES, null, null);
        } else if (TABLES.containsKey(tableNo)) {
            getWritableDatabase().delete(TABLES.get(tableNo).name, null, null);
        }
    }

    /**
     * The count comes back as a long and is narrowed to int; numbers with no table give 0.
     */
    public int getCountByType(int tableNo) {
        if (tableNo == TABLE_LEADERBOARD) {
            return (int) getDaoSession().getTopFansLeaderboardDao().count();
        }
        if (tableNo == TABLE_POLL_VOTES) {
            return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), POLL_VOTES);
        }
        Table table = TABLES.get(tableNo);
        return table == null ? 0 : (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), table.name);
    }

    /** Contents stored under this bucket code, whatever their parent. */
    public ArrayList<BucketContentsData> getBucketContents(String code) {
        // A null code matches rows whose code is NULL, through Where.
        return query(TABLES.get(TABLE_BUCKET_CONTENTS), new Where("code", code));
    }

    /** Contents stored under this bucket code and parent (an album's items). */
    public ArrayList<BucketContentsData> getBucketContents(String code, String parentId) {
        return query(TABLES.get(TABLE_BUCKET_CONTENTS),
                new Where("code", code).and("parent_id", parentId));
    }

    public void deleteBucketContents(String code) {
        delete(TABLES.get(TABLE_BUCKET_CONTENTS), new Where("code", code));
    }

    public void deleteBucketContents(String code, String parentId) {
        delete(TABLES.get(TABLE_BUCKET_CONTENTS), new Where("code", code).and("parent_id", parentId));
    }

    /** Drops the pending in-app purchase (table 7) of this store order id. */
    public void deletePendingPurchase(String vendorOrderId) {
        // The vendor order id is this table's UNIQUE key, so a non-null id matches at most one
        // row.
        delete(TABLES.get(TABLE_PENDING_PURCHASES), new Where("vendor_order_id", vendorOrderId));
    }

    public void insertPollOption(PollOtionsData option) {
        insertRecord(TABLE_POLL_OPTIONS, option);
    }

    public ArrayList<PollOtionsData> getPollOptions(String pollContentId) {
        return query(TABLES.get(TABLE_POLL_OPTIONS), new Where("poll_content_id", pollContentId));
    }

    /**
     * Remembers the user's vote; the poll it belongs to is taken from the stored poll options.
     */
    public void saveVotedOptionId(String optionId) {
        // Both placeholders get optionId: one is stored as option_id, the other finds the stored
        // poll option whose id equals it. If no such option is stored, the subquery yields NULL,
        // the vote is kept with a NULL poll_content_id, and getVotedOptionId finds it for no poll.
        // option_id is the primary key, so voting the same option again replaces its row.
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO " + POLL_VOTES + " (option_id, poll_content_id)"
                        + " VALUES (?, (SELECT poll_content_id FROM " + TABLES.get(TABLE_POLL_OPTIONS).name
                        + " WHERE id = ? LIMIT 1))",
                new Object[]{optionId, optionId});
    }

    /**
     * The option the user voted for in this poll, or "" when there is no vote.
     */
    public String getVotedOptionId(String pollContentId) {
        // A null poll id is bound as an empty string, so it only matches votes stored with an
        // empty poll_content_id.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT option_id FROM " + POLL_VOTES
                + " WHERE poll_content_id = ? LIMIT 1", new String[]{pollContentId == null ? "" : pollContentId});
        try {
            // An absent row and a NULL option_id both give "", so callers get no null from here.
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    /** The leaderboard rows in stored order, without the fan of the month. */
    public ArrayList<TopFansLeaderboard> getLeaderboard() {
        // IFNULL counts a row whose fan of the month flag is NULL as an ordinary entry; only rows
        // with a non-zero flag are left out.
        return new ArrayList<>(getDaoSession().getTopFansLeaderboardDao().queryRaw(
                " WHERE IFNULL(T." + TopFansLeaderboardDao.Properties.IsFanOfMonth.columnName + ", 0) = 0 ORDER BY T.rowid"));
    }

    /** The fan of the month, or null when none is stored. */
    public TopFansLeaderboard getTopFan() {
        // NULL is not equal to 1, so unflagged rows do not qualify; if several rows are flagged,
        // the first one stored is returned.
        List<TopFansLeaderboard> fans = getDaoSession().getTopFansLeaderboardDao().queryRaw(
                " WHERE T." + TopFansLeaderboardDao.Properties.IsFanOfMonth.columnName + " = 1 ORDER BY T.rowid LIMIT 1");
        return fans.isEmpty() ? null : fans.get(0);
    }

    /**
     * Shared by the model-table reads: a null Where selects all rows, otherwise its SQL goes in as
     * the selection with its values bound as arguments, and rows are ordered by rowid, the stored
     * order. Each row becomes a new model object through Table.fromCursor.
     */
    @SuppressWarnings("unchecked")
    private <T> ArrayList<T> query(Table table, Where where) {
        ArrayList<T> rows = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(table.name, null,
                where == null ? null : where.sql.toString(), where == null ? null : where.argsArray(),
                null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                rows.add((T) table.fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    /**
     * A Where is required here because its SQL is read directly; clearTable is the way to empty a
     * whole table.
     */
    private void delete(Table table, Where where) {
        getWritableDatabase().delete(table.name, where.sql.toString(), where.argsArray());
    }

    /** A column = value condition; a null value matches NULL. */
    private static class Where {
        /**
         * Conditions are joined with AND; args holds one value per ? in the order they appear,
         * which is the order SQLite binds them.
         */
        final StringBuilder sql = new StringBuilder();
        final List<String> args = new ArrayList<>();

        Where(String column, String value) {
            and(column, value);
        }

        Where and(String column, String value) {
            if (sql.length() > 0) {
                sql.append(" AND ");
            }
            // In SQL = NULL matches nothing, so a null value becomes IS NULL and adds no argument.
            // Example: Where("code", "A").and("parent_id", null) gives "code" = ? AND "parent_id"
            // IS NULL with args [A].
            if (value == null) {
                sql.append('"').append(column).append("\" IS NULL");
            } else {
                sql.append('"').append(column).append("\" = ?");
                args.add(value);
            }
            return this;
        }

        String[] argsArray() {
            return args.toArray(new String[0]);
        }
    }

    /** A table holding one model class: one column per instance field of the model. */
    private static class Table {
        final String name;
        final Class<?> model;
        /**
         * Column names of the UNIQUE constraint; empty means the table has none.
         */
        final String[] key;
        /**
         * Sets the column order in createSql and the columns that toValues writes and fromCursor
         * reads.
         */
        final List<Field> fields = new ArrayList<>();

        Table(String name, Class<?> model, String... key) {
            this.name = name;
            this.model = model;
            this.key = key;
            // Only fields declared on the model class itself count; inherited fields get no
            // column.
            for (Field field : model.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Static, transient and compiler-added fields are left out; setAccessible lets
                // toValues and fromCursor reach private fields.
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }

        String createSql() {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
            for (int i = 0; i < fields.size(); i++) {
                Class<?> type = fields.get(i).getType();
                // String maps to TEXT, float and double to REAL, and every other type, including
                // boolean, long and any object type, to INTEGER.
                String sqlType = type == String.class ? "TEXT"
                        : type == double.class || type == Double.class || type == float.class || type == Float.class ? "REAL"
                        : "INTEGER";
                sql.append(i > 0 ? ", " : "").append('"').append(fields.get(i).getName()).append("\" ").append(sqlType);
            }
            if (key.length > 0) {
                // Example: key {"poll_content_id", "id"} is joined with the quote-comma-quote
                // separator and wrapped, giving UNIQUE ("poll_content_id", "id").
                sql.append(", UNIQUE (\"").append(TextUtils.join("\", \"", key)).append("\")");
            }
            return sql.append(")").toString();
        }

        ContentValues toValues(Object record) {
            ContentValues values = new ContentValues();
            try {
                for (Field field : fields) {
                    Object value = field.get(record);
                    String column = field.getName();
                    // A null is stored as SQL NULL, which fromCursor skips, so on reading the
                    // field keeps the value the model's constructor gives it.
                    if (value == null) {
                        values.putNull(column);
                    } else if (value instanceof Boolean) {
                        values.put(column, (Boolean) value ? 1 : 0);
                    } else if (value instanceof Double || value instanceof Float) {
                        values.put(column, ((Number) value).doubleValue());
                    } else if (value instanceof Number) {
                        values.put(column, ((Number) value).longValue());
                    } else {
                        // Any other object, such as a Character or a Date, is stored as its
                        // toString text; fromCursor has no branch for those types, so they are not
                        // read back.
                        values.put(column, value.toString());
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            return values;
        }

        Object fromCursor(Cursor cursor) {
            try {
                // The model needs an accessible no-argument constructor; otherwise the read fails
                // with IllegalStateException.
                Object record = model.getDeclaredConstructor().newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    // A column missing from the cursor or holding NULL leaves the field at its
                    // constructed value.
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    Class<?> type = field.getType();
                    if (type == String.class) {
                        field.set(record, cursor.getString(index));
                    } else if (type == int.class || type == Integer.class) {
                        field.set(record, cursor.getInt(index));
                    } else if (type == long.class || type == Long.class) {
                        field.set(record, cursor.getLong(index));
                    } else if (type == boolean.class || type == Boolean.class) {
                        field.set(record, cursor.getInt(index) != 0);
                    } else if (type == double.class || type == Double.class) {
                        field.set(record, cursor.getDouble(index));
                    } else if (type == float.class || type == Float.class) {
                        field.set(record, cursor.getFloat(index));
                    }
                }
                return record;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
