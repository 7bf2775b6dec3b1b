/*
 * Copies code, uniqueCode, message and data from the network layer's BaseModel into the domain
 * BaseModel. It then hands that copy to ResponseChecker.check, which performs the actual
 * validation.
 */
package com.dravivia.pos.data.net_for_new.config;

import com.dravivia.common.network.bean.BaseModel;
import com.dravivia.common.network.config.ResponseDataHandler;
import com.dravivia.pos.data.check.ResponseChecker;

public class ResponseDataValidator implements ResponseDataHandler {
    @Override
    public void validate(BaseModel responseModel) {

        com.dravivia.pos.domain.model.BaseModel t = new com.dravivia.pos.domain.model.BaseModel<>();
        t.setCode(responseModel.getCode());
        t.setUniqueCode(responseModel.getUniqueCode());
        t.setMessage(responseModel.getMessage());
        t.setData(responseModel.getData());

        ResponseChecker.check(t);
    }
}
