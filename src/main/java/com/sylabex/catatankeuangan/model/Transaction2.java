package com.sylabex.catatankeuangan.model;

import com.sylabex.catatankeuangan.dao.CategoryDao;
import com.sylabex.catatankeuangan.dao.DaoSession;

import org.greenrobot.greendao.DaoException;

import java.util.Comparator;
import java.util.Date;

/**
 * A stored transaction (table TRANSACT). The amount is kept as plain number text without
 * grouping ("1250000", "12.5"), the date as epoch millis, type 0 is expense and 1 is income. The
 * category is resolved through the DAO session (to-one on categoryId).
 */
public class Transaction2 {

    /** Largest amount first. */
    public static final Comparator<Transaction2> MOST_AMOUNT_COMPARATOR = new Comparator<Transaction2>() {
        @Override
        public int compare(Transaction2 t1, Transaction2 t2) {
            return Double.compare(Double.parseDouble(t2.getAmount()), Double.parseDouble(t1.getAmount()));
        }
    };

    /** Smallest amount first. */
    public static final Comparator<Transaction2> LEAST_AMOUNT_COMPARATOR = new Comparator<Transaction2>() {
        @Override
        public int compare(Transaction2 t1, Transaction2 t2) {
            return Double.compare(Double.parseDouble(t1.getAmount()), Double.parseDouble(t2.getAmount()));
        }
    };

    private Long id;
    private String amount;
    private Date date;
    private int type;
    private Long categoryId;
    private String note;

    private transient DaoSession daoSession;
    private Category category;
    private transient Long categoryResolvedKey;

    public Transaction2() {
    }

    public Transaction2(Long id, String amount, Date date, int type, Long categoryId, String note) {
        this.id = id;
        this.amount = amount;
        this.date = date;
        this.type = type;
        this.categoryId = categoryId;
        this.note = note;
    }

    /** Called by the DAO when the entity is loaded or inserted; callers may set it themselves. */
    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /** To-one: loads the category of categoryId once per key; null when that row does not exist. */
    public Category getCategory() {
        Long key = this.categoryId;
        if (categoryResolvedKey == null || !categoryResolvedKey.equals(key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CategoryDao targetDao = daoSession.getCategoryDao();
            Category categoryNew = key == null ? null : targetDao.load(key);
            synchronized (this) {
                category = categoryNew;
                categoryResolvedKey = key;
            }
        }
        return category;
    }
}
