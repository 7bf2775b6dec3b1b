/*
 * Scale search and network setup over UDP. Both methods require the connector to be a
 * UDPConnector; otherwise the cast throws ClassCastException.
 */
package com.fenbenor.electricscale;

import com.dravivia.pos.main.utils.ByteUtil;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.bean.ElectricScaleBean2;
import com.fenbenor.electricscale.conn.Connector;
import com.fenbenor.electricscale.conn.UDPConnector;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 大华TM系列电子秤：UDP 发送 0x57 搜索，电子秤以网络设置应答；0x59 帧写入网络设置
 */
public class DaHuaTMES extends AbstractES {

    public DaHuaTMES(Connector connector) {
        super(connector);
    }

    @Override
    public List<ElectricScaleBean2> search() throws Exception {
        // The search frame is the single byte 0x57. Each element of the reply list is one scale's
        // answer and is parsed into its own bean, so an empty reply list gives an empty result.
        List<byte[]> replies = ((UDPConnector) connector).send(ByteUtil.hexStringToBytes("57"));
        List<ElectricScaleBean2> list = new ArrayList<>(replies.size());
        for (byte[] reply : replies) {
            ElectricScaleBean2 bean = new ElectricScaleBean2();
            bean.parseFromBytes(reply);
            Logger.t("dzc").d("DaHua ### 扫描到电子秤 " + bean);
            list.add(bean);
        }
        return list;
    }

    @Override
    public void setElectricInfo(ElectricScaleBean2 electricScaleBean) throws Exception {
        ((UDPConnector) connector).send(electricScaleBean.toBytes());
    }
}
