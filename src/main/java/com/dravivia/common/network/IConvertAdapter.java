/*
 * Maps a server response envelope to the value handed to callers.
 */
package com.dravivia.common.network;

import com.dravivia.common.network.bean.BaseModel;

/**
 * 把校验通过的响应转换成交给回调的数据
 */
public interface IConvertAdapter {

    Object convert(BaseModel response);
}
