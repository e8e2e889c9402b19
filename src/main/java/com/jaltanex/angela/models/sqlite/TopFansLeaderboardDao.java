/*
 * Maps TopFansLeaderboard objects to and from the six-column TOP_FANS_LEADERBOARD SQLite table for
 * greenDAO's AbstractDao, which calls these methods when it inserts, loads or refreshes rows.
 * createTable and dropTable manage the table itself. bindValues turns an entity into statement
 * parameters, and both readEntity methods turn a cursor row back into fields, all in the column
 * order fixed by Properties. The table has no primary key, so the Void-typed key methods return
 * null.
 */
package com.jaltanex.angela.models.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "TOP_FANS_LEADERBOARD".
*/
public class TopFansLeaderboardDao extends AbstractDao<TopFansLeaderboard, Void> {

    /**
     * The SQL in createTable and dropTable spells this name out again rather than using the
     * constant, so a rename must change all three places.
     */
    public static final String TABLENAME = "TOP_FANS_LEADERBOARD";

    /**
     * Properties of entity TopFansLeaderboard.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the CREATE statement and its cursor offset in
         * readEntity, while bindValues binds it at ordinal + 1 because statement parameters are
         * 1-based; for example Identity, ordinal 2, is bound at index 3. The false argument marks
         * the column as not a primary key.
         */
        public final static Property First_name = new Property(0, String.class, "first_name", false, "FIRST_NAME");
        public final static Property Last_name = new Property(1, String.class, "last_name", false, "LAST_NAME");
        public final static Property Identity = new Property(2, String.class, "identity", false, "IDENTITY");
        public final static Property Picture = new Property(3, String.class, "picture", false, "PICTURE");
        public final static Property Icon = new Property(4, String.class, "icon", false, "ICON");
        /**
         * The Boolean is stored in an INTEGER column as 1 or 0, and a null Boolean is stored as
         * SQL NULL.
         */
        public final static Property IsFanOfMonth = new Property(5, Boolean.class, "isFanOfMonth", false, "IS_FAN_OF_MONTH");
    }


    public TopFansLeaderboardDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This overload also hands the DaoSession to the base class.
     */
    public TopFansLeaderboardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS
        // "TOP_FANS_LEADERBOARD" (...), so it does nothing when the table already exists; with
        // false it fails in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TOP_FANS_LEADERBOARD\" (" +
                "\"FIRST_NAME\" TEXT," + // 0: first_name
                "\"LAST_NAME\" TEXT," + // 1: last_name
                "\"IDENTITY\" TEXT," + // 2: identity
                "\"PICTURE\" TEXT," + // 3: picture
                "\"ICON\" TEXT," + // 4: icon
                "\"IS_FAN_OF_MONTH\" INTEGER);"); // 5: isFanOfMonth
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TOP_FANS_LEADERBOARD\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, TopFansLeaderboard entity) {
        // The statement may be reused from an earlier entity, so clearing first ensures that a
        // null field, which is skipped below, leaves its parameter as NULL and does not keep the
        // previous row's value.
        stmt.clearBindings();
 
        String first_name = entity.getFirst_name();
        if (first_name != null) {
            stmt.bindString(1, first_name);
        }
 
        String last_name = entity.getLast_name();
        if (last_name != null) {
            stmt.bindString(2, last_name);
        }
 
        String identity = entity.getIdentity();
        if (identity != null) {
            stmt.bindString(3, identity);
        }
 
        String picture = entity.getPicture();
        if (picture != null) {
            stmt.bindString(4, picture);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(5, icon);
        }
 
        Boolean isFanOfMonth = entity.getIsFanOfMonth();
        if (isFanOfMonth != null) {
            // true is bound as 1 and false as 0; readEntity reverses this by treating any nonzero
            // value as true.
            stmt.bindLong(6, isFanOfMonth ? 1L: 0L);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No column serves as a key, so there is nothing to read and every key is null.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public TopFansLeaderboard readEntity(Cursor cursor, int offset) {
        // Columns are read from offset + 0 to offset + 5, so a caller can pass a nonzero offset
        // when these six columns follow others in the row. A NULL column gives a null field, and
        // for isFanOfMonth a stored 1 gives true and a stored 0 gives false.
        TopFansLeaderboard entity = new TopFansLeaderboard(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // first_name
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // last_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // identity
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // picture
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // icon
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0 // isFanOfMonth
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TopFansLeaderboard entity, int offset) {
        // Overwrites every field of an existing entity from the row, using the same offsets and
        // null handling as the constructor-based readEntity above.
        entity.setFirst_name(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setLast_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIdentity(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPicture(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIcon(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsFanOfMonth(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
     }
    
    /** @inheritdoc */
    @Override
    public Void updateKeyAfterInsert(TopFansLeaderboard entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(TopFansLeaderboard entity) {
        // Always null, matching the Void key type, so entities of this table cannot be identified
        // by key.
        return null;
    }

    /** @inheritdoc */
    @Override    
    public boolean isEntityUpdateable() {
        return true;
    }
    
}
