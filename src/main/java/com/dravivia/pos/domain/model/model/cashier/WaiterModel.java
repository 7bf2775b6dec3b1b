/*
 * Represents a waiter the cashier can pick when placing an order, with a selection flag for the
 * picker. WaiterDto.convert builds these from the server's employee list and keeps only active
 * non-boss staff. clone copies entries with selection cleared, and cleanSelecte clears every
 * selection except the entries with one id.
 */
package com.dravivia.pos.domain.model.model.cashier;

import com.dravivia.common.android.common.utils.CollectionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 服务员model, 下单需要
 */
public class WaiterModel implements Serializable {

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * isSelect changes only through setSelect and the helpers below; the server DTO has no such
     * field.
     */
    private long id;
    private String name;
    private boolean isSelect;

    /**
     * Copies id and name into a new instance and always clears the selection, so a copy never
     * inherits the source's pick; a null model throws NullPointerException.
     */
    public static WaiterModel clone(WaiterModel model) {
        WaiterModel target = new WaiterModel();
        target.setId(model.getId());
        target.setName(model.getName());
        target.setSelect(false);
        return target;
    }


    /**
     * Returns a new list in input order, even for empty input, so changing the copies leaves the
     * original entries untouched.
     */
    public static List<WaiterModel> clone(List<WaiterModel> list) {
        List<WaiterModel> returnList = new ArrayList<>();
        if (CollectionUtil.isEmpty(list)) return returnList;
        for (WaiterModel model : list) {
            returnList.add(clone(model));
        }
        return returnList;
    }


    /**
     * Clears isSelect on every entry whose id differs from id and leaves matching entries as they
     * are, so it does not itself select anything. For ids 1, 2, 3 and id 2, entries 1 and 3 become
     * unselected and entry 2 keeps its flag.
     */
    public static void cleanSelecte(long id, List<WaiterModel> list) {
        if (CollectionUtil.isEmpty(list)) return;
        for (WaiterModel model : list) {
            if(model.getId() != id) model.setSelect(false);
        }

    }

    @Override
    public String toString() {
        return "WaiterModel{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", isSelect=" + isSelect +
                '}';
    }

    //====================== --- ----- WaiterDto -------- --=================================
    public static class WaiterDto {
        private List<WaiterModelDto> list;

        public List<WaiterModelDto> getList() {
            return list;
        }

        public void setList(List<WaiterModelDto> list) {
            this.list = list;
        }

        /**
         * Keeps an employee only if not a boss and status is 1, e.g. of {boss, 1}, {staff, 0},
         * {staff, 1} only the last becomes a waiter; each result starts unselected and the order
         * follows the input.
         */
        public static List<WaiterModel> convert(List<WaiterModelDto> list) {
            List<WaiterModel> returnList = new ArrayList<>();
            if (CollectionUtil.isEmpty(list)) return returnList;

            for (WaiterModelDto dto : list) {
                // Reads the private isBoss field directly, which Java allows because both nested
                // classes belong to WaiterModel.
                if (!dto.isBoss && dto.getStatus() == 1) {
                    WaiterModel model = new WaiterModel();
                    model.setName(dto.getEmployeeName());
                    model.setId(dto.getEmployeeId());
                    model.setSelect(false);
                    returnList.add(model);
                }
            }
            return returnList;
        }
    }

    //================================== ---- WaiterModelDto --- ====================================//
    public static class WaiterModelDto {

        private long employeeId;
        private String employeeName;
        private boolean isBoss;
        /**
         * convert compares this with exactly 1, so any other value counts as not employed.
         */
        private int status; //0不在职,1在职

        public long getEmployeeId() {
            return employeeId;
        }

        public void setEmployeeId(long employeeId) {
            this.employeeId = employeeId;
        }

        public String getEmployeeName() {
            return employeeName;
        }

        public void setEmployeeName(String employeeName) {
            this.employeeName = employeeName;
        }

        public boolean isBoss() {
            return isBoss;
        }

        public void setBoss(boolean boss) {
            isBoss = boss;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return "WaiterModelDto{" +
                    "employeeId=" + employeeId +
                    ", employeeName='" + employeeName + '\'' +
                    ", isBoss=" + isBoss +
                    ", status=" + status +
                    '}';
        }
    }

}
