/*
 * Checks a parsed response envelope before its data is used.
 */
package com.dravivia.common.network.config;

import com.dravivia.common.network.bean.BaseModel;

/**
 * 校验响应，不成功时抛出异常
 */
public interface ResponseDataHandler {

    void validate(BaseModel responseModel);
}
