/*
 * Abstract base for the scale managers. It keeps the ElectricV2Notify callback given at
 * construction and lets setElectricV2Notify replace it, while subclasses implement the other
 * ElectricV2Option operations.
 */
package com.dravivia.pos.main.helper.newelec;

import com.fenbenor.electricscale.ElectricV2Notify;
import com.fenbenor.electricscale.ElectricV2Option;

/**
 * 基础类，大华与顶尖电子秤管理器的基类
 */

public abstract class BaseElectricManager implements ElectricV2Option {
    protected ElectricV2Notify notify;
    public BaseElectricManager(ElectricV2Notify notify){
        this.notify = notify;
    }

    @Override
    public void setElectricV2Notify(ElectricV2Notify electricV2Notify){
        this.notify = electricV2Notify;
    }
}
