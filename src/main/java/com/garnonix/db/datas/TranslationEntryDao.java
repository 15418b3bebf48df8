package com.garnonix.db.datas;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps TranslationEntry to the TRANSLATION_ENTRY table (columns in Properties order).
 */
public class TranslationEntryDao extends AbstractDao<TranslationEntry, Long> {
    public static final String TABLENAME = "TRANSLATION_ENTRY";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Src = new Property(1, String.class, "src", false, "SRC");
        public final static Property Dst = new Property(2, String.class, "dst", false, "DST");
        public final static Property Trans = new Property(3, String.class, "trans", false, "TRANS");
    }

    public TranslationEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + TABLENAME + "\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"SRC\" TEXT,\"DST\" TEXT,\"TRANS\" TEXT);");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, TranslationEntry entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        bindText(stmt, 2, entity.getSrc());
        bindText(stmt, 3, entity.getDst());
        bindText(stmt, 4, entity.getTrans());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TranslationEntry entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        if (entity.getSrc() != null) stmt.bindString(2, entity.getSrc());
        if (entity.getDst() != null) stmt.bindString(3, entity.getDst());
        if (entity.getTrans() != null) stmt.bindString(4, entity.getTrans());
    }

    private static void bindText(DatabaseStatement stmt, int index, String value) {
        if (value != null) stmt.bindString(index, value);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected TranslationEntry readEntity(Cursor cursor, int offset) {
        TranslationEntry entity = new TranslationEntry();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, TranslationEntry entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setSrc(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDst(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTrans(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(TranslationEntry entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(TranslationEntry entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean hasKey(TranslationEntry entity) {
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
