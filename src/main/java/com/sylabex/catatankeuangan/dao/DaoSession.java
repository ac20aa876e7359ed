package com.sylabex.catatankeuangan.dao;

import com.sylabex.catatankeuangan.model.Category;
import com.sylabex.catatankeuangan.model.Transaction2;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds the DAOs of one database. Entities loaded within the session are cached by key (the
 * identity scope) until open() drops them.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig transactionDaoConfig;
    private final DaoConfig categoryDaoConfig;

    private final TransactionDao transactionDao;
    private final CategoryDao categoryDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        transactionDaoConfig = daoConfigMap.get(TransactionDao.class).clone();
        transactionDaoConfig.initIdentityScope(type);

        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryDaoConfig.initIdentityScope(type);

        transactionDao = new TransactionDao(transactionDaoConfig, this);
        categoryDao = new CategoryDao(categoryDaoConfig, this);

        registerDao(Transaction2.class, transactionDao);
        registerDao(Category.class, categoryDao);
    }

    /**
     * Starts work on the stored rows afresh: drops the cached entities, so the next reads come
     * from the database file (for example after clearing the data or restoring a backup).
     */
    public void clear() {
        transactionDaoConfig.clearIdentityScope();
        categoryDaoConfig.clearIdentityScope();
    }

    public TransactionDao getTransactionDao() {
        return transactionDao;
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }
}
