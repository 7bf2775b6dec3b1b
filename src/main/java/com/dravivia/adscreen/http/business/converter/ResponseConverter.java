/*
 * Unwraps a BaseModel response by returning its data payload as T.
 */
package com.dravivia.adscreen.http.business.converter;

import com.dravivia.common.network.IConvertAdapter;
import com.dravivia.common.network.bean.BaseModel;

/**
 * 接口返回参数处理类.
 *
 * @param <T> 解析回调出去的类型.
 */
public class ResponseConverter<T> implements IConvertAdapter {
    @Override
    public T convert(BaseModel response) {
        // The cast is unchecked, so a wrong T fails only where the result is used.
        return (T) response.getData();
    }
}
