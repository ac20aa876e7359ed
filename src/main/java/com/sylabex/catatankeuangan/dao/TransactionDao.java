/*
 * Maps Transaction2 objects to rows of the TRANSACT table, with the same createTable, bindValues
 * and readEntity roles as the category DAO, over six columns. Unlike that DAO, it keeps the
 * DaoSession and hands it to each entity it attaches. The amount is stored as text, the date as
 * epoch milliseconds and the category as a nullable id that the table does not constrain. The
 * column names in Properties are the ones that ChartPresenter's raw SQL and CategoryActivity's
 * delete query are built from.
 */
package com.sylabex.catatankeuangan.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sylabex.catatankeuangan.model.Transaction2;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "TRANSACT". The amount is a TEXT column, the date an INTEGER of epoch millis.
 */
public class TransactionDao extends AbstractDao<Transaction2, Long> {

    public static final String TABLENAME = "TRANSACT";

    /**
     * Properties of entity Transaction2. Can be used for QueryBuilder and for referencing column
     * names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Because amount is TEXT, ChartPresenter's SUM over it depends on SQLite reading each text
         * value as a number.
         */
        public final static Property amount = new Property(1, String.class, "amount", false, "AMOUNT");
        /**
         * Stored as milliseconds, so a date range is a numeric BETWEEN from.getTime() AND
         * to.getTime(), both ends included.
         */
        public final static Property Date = new Property(2, Date.class, "date", false, "DATE");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        /**
         * The Java field is categoryId, while the column is ID_CATEGORY; CategoryActivity finds a
         * category's transactions through this property.
         */
        public final static Property id_category = new Property(4, Long.class, "categoryId", false, "ID_CATEGORY");
        /**
         * The note is kept in the column named DESC.
         */
        public final static Property note = new Property(5, String.class, "note", false, "DESC");
    }

    /**
     * Kept only to give to each entity in attachEntity.
     */
    private DaoSession daoSession;

    public TransactionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column but TYPE accepts NULL, matching the five fields that bindValues may leave
        // unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"TRANSACT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"AMOUNT\" TEXT," +
                "\"DATE\" INTEGER," +
                "\"TYPE\" INTEGER NOT NULL ," +
                "\"ID_CATEGORY\" INTEGER," +
                "\"DESC\" TEXT);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Transaction2 entity) {
        // Four of the six fields can be null and then skip their bind, so the reused statement
        // must be cleared first or it would carry over the previous entity's values.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String amount = entity.getAmount();
        if (amount != null) {
            stmt.bindString(2, amount);
        }
        Date date = entity.getDate();
        if (date != null) {
            // A null date leaves DATE as NULL, and such a row never matches a BETWEEN range, so it
            // is left out of every chart total.
            stmt.bindLong(3, date.getTime());
        }
        stmt.bindLong(4, entity.getType());
        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(5, categoryId);
        }
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(6, note);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Transaction2 entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(Transaction2 entity) {
        // The base class runs first, then the entity is given the session.
        super.attachEntity(entity);
        entity.setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Transaction2 readEntity(Cursor cursor, int offset) {
        // The isNull checks matter because getLong on a NULL column returns 0: without them a
        // missing date would come back as a Date at epoch 0 and a missing category as id 0,
        // instead of null.
        return new Transaction2(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)),
                cursor.getInt(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    public void readEntity(Cursor cursor, Transaction2 entity, int offset) {
        // Refills an existing object in place; every field is overwritten, including with null
        // where the column is NULL.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setAmount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDate(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
        entity.setType(cursor.getInt(offset + 3));
        entity.setCategoryId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setNote(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(Transaction2 entity, long rowId) {
        // Gives the inserted object the row id SQLite assigned, so a later update or delete
        // reaches the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Transaction2 entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Transaction2 entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
