/*
 * Identifies an employee to delete by userName and shopId.
 */
package com.dravivia.pos.domain.model.param.setting;

public class DeleteEmployeeParam {

    private String userName;
    private long shopId;

    public DeleteEmployeeParam(String userName, long shopId) {
        this.userName = userName;
        this.shopId = shopId;
    }

    /**
     * For example, userName u1 and shopId 3 give "userName=u1&shopId=3".
     */
    public String toQueryUrl() {
        return "userName=" + userName + "&shopId=" + shopId;
    }
}
