package com.dravivia.adscreen.http.business.converter;

import com.dravivia.adscreen.http.core.IConvertAdapter;
import com.dravivia.adscreen.http.core.response.ApiResponse;

/**
 * 接口返回参数处理类.
 *
 * @param <T> 解析回调出去的类型.
 */
public class ResponseConverter<T> implements IConvertAdapter {
    /**
     * The unchecked cast is not verified here; a data payload of another type fails only where the
     * caller uses it as T.
     */
    @Override
    public T convert(ApiResponse response) {
        return (T) response.getData();
    }
}
