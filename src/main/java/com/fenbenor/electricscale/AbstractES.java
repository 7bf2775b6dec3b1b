/*
 * Base for network scale models. A subclass searches for scales and writes network settings
 * through the connector given at construction, and may cast that connector to the transport it
 * needs.
 */
package com.fenbenor.electricscale;

import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.bean.ElectricScaleBean2;
import com.fenbenor.electricscale.conn.Connector;

import java.util.List;

/**
 * 网络电子秤：搜索网络中的电子秤，修改电子秤的网络设置
 */
public abstract class AbstractES {

    protected Connector connector;

    public AbstractES(Connector connector) {
        this.connector = connector;
    }

    public abstract List<ElectricScaleBean2> search() throws Exception;

    public abstract void setElectricInfo(ElectricScaleBean2 electricScaleBean) throws Exception;
}
