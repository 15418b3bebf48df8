package com.garnonix.db.cls;

import com.garnonix.db.GarnoNix;
import com.garnonix.db.datas.TranslationEntry;
import com.garnonix.db.datas.TranslationEntryDao;

import org.greenrobot.greendao.query.Query;

/**
 * Queries of the translation store; GarnoNix must be inited first.
 */
public class TranslationDBMgr {
    private static TranslationDBMgr ins;

    public static synchronized TranslationDBMgr Ins() {
        if (ins == null) {
            ins = new TranslationDBMgr();
        }
        return ins;
    }

    /**
     * The entries translating src into the language dst; both are bound parameters (0 and 1),
     * so one query serves every text through setParameter.
     */
    public Query<TranslationEntry> getTranslationEntryQuery(String src, String dst) {
        return GarnoNix.Ins().getDaoSession().getTranslationEntryDao().queryBuilder()
                .where(TranslationEntryDao.Properties.Src.eq(src),
                        TranslationEntryDao.Properties.Dst.eq(dst))
                .build();
    }
}
