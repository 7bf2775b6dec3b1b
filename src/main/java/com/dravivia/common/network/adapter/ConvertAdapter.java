/*
 * Returns the response's data field, typed as T.
 */
package com.dravivia.common.network.adapter;

import com.dravivia.common.network.IConvertAdapter;
import com.dravivia.common.network.bean.BaseModel;

/**
 * 取响应里的 data
 */
public class ConvertAdapter<T> implements IConvertAdapter {

    /**
     * The cast is unchecked, so a wrong T fails with ClassCastException only where the caller uses
     * the value.
     */
    @SuppressWarnings("unchecked")
    @Override
    public T convert(BaseModel response) {
        return (T) response.getData();
    }
}
