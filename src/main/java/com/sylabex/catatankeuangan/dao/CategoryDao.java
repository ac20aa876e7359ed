/*
 * Maps Category objects to rows of the CATEGORY table for greenDAO. createTable builds the table,
 * bindValues writes an entity's fields into a statement in column order, and readEntity rebuilds
 * or refills an entity from a cursor starting at a given column offset. The positions in
 * Properties (0 id, 1 name, 2 type, 3 color) are the cursor offsets the read methods add, and one
 * less than the bind slots, so all of them must change together. After an insert,
 * updateKeyAfterInsert copies the new row id into the entity.
 */
package com.sylabex.catatankeuangan.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sylabex.catatankeuangan.model.Category;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CATEGORY". The checked flag of Category is not stored.
 */
public class CategoryDao extends AbstractDao<Category, Long> {

    public static final String TABLENAME = "CATEGORY";

    /**
     * Properties of entity Category. Can be used for QueryBuilder and for referencing column
     * names.
     */
    public static class Properties {
        /**
         * Id is the primary key over the _id column; an entity whose id is null gets the next
         * AUTOINCREMENT value from SQLite.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property color = new Property(3, int.class, "color", false, "COLOR");
    }

    public CategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the statement does nothing on an existing table; with false, as
     * DaoMaster.OpenHelper.onCreate passes, CREATE fails if CATEGORY already exists.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CATEGORY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"NAME\" TEXT," +
                "\"TYPE\" INTEGER NOT NULL ," +
                "\"COLOR\" INTEGER NOT NULL );");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Category entity) {
        // The statement is reused between entities, and a null id or name skips its bind, so
        // without clearing, that slot would keep the previous entity's value instead of NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // type and color are primitive ints, so they are always bound, matching the NOT NULL
        // columns.
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getColor());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Category entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Category readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of _id and the other columns follow it: with offset 2, the
        // name comes from column 3 and the colour from column 5.
        return new Category(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.getInt(offset + 2),
                cursor.getInt(offset + 3));
    }

    @Override
    public void readEntity(Cursor cursor, Category entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setColor(cursor.getInt(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(Category entity, long rowId) {
        // rowId is the id SQLite gave the new row; storing it lets a later update or delete of the
        // same object find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Category entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Category entity) {
        // An entity without an id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
