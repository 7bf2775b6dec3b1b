// Stand-in for LitePal 1.x (org.litepal.android:core) ClusterQuery: the chained query begun by
// DataSupport.where(...) or order(...); values go to SQLite as bound parameters.
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {
    String[] mConditions;
    String mOrderBy;
    String mLimit;
    String mOffset;

    ClusterQuery() {
    }

    public ClusterQuery order(String column) {
        mOrderBy = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        mLimit = String.valueOf(value);
        return this;
    }

    public ClusterQuery offset(int value) {
        mOffset = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        String limit = mLimit == null ? null : (mOffset == null ? mLimit : mOffset + "," + mLimit);
        return DataSupport.query(modelClass, mConditions, mOrderBy, limit);
    }

    public <T> T findFirst(Class<T> modelClass) {
        String limit = mOffset == null ? "1" : mOffset + ",1";
        List<T> list = DataSupport.query(modelClass, mConditions, mOrderBy, limit);
        return list.isEmpty() ? null : list.get(0);
    }

    public int count(Class<?> modelClass) {
        return DataSupport.mathQuery(modelClass, "count(1)", mConditions, Integer.class);
    }

    public <T> T max(Class<?> modelClass, String columnName, Class<T> columnType) {
        return DataSupport.mathQuery(modelClass, "max(" + columnName + ")", mConditions, columnType);
    }
}
