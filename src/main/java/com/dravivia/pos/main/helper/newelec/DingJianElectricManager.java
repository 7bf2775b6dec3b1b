/*
 * Drives a scale through a wrapped AclasLSToolManger, covering connection by scale name, label
 * uploads, weighed-goods PLU uploads and fixed hotkey frames. The constructor prepares label data
 * once as arrays. Each upload call sends one of these groups and then nulls it, so repeated
 * uploadLabel calls step through the groups in order. Goods are turned into PLU records on a
 * background thread before sending. The ElectricV2Option methods map onto these senders, and
 * labelType selects the 40x30 or the 56x40 label set.
 */
package com.dravivia.pos.main.helper.newelec;

import com.fenbenor.electricscale.DingJian5002;
import com.fenbenor.electricscale.ElectricV2Notify;
import com.fenbenor.electricscale.manager.AclasLSToolManger;
import com.fenbenor.electricscale.utils.PluDingJIanUtil;
import com.orhanobut.logger.Logger;
import com.dravivia.pos.domain.model.model.setting.QueryWeightGoodsModel;
import com.dravivia.pos.main.App;
import com.dravivia.pos.main.helper.electronic.ElectricScaleManager;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.helper.DaHuaWeightGoodsMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶尖电子秤管理
 * 代理AclasLSToolManger
 */

public class DingJianElectricManager extends BaseElectricManager{
    private AclasLSToolManger toolManager;
    /**
     * The 5003 group holds two copies of one generated style, and the 5001 group and its copy hold
     * one each. These three groups are shared by sendLabels and sendLabelsAlt, so whichever method
     * runs first uses them up for both.
     */
    String[] style5003Labels = new String[2];
    String[] style5001Labels = new String[1];
    String[] style5001LabelsCopy = new String[1];

    /**
     * Size-specific label text for the 56x40 set. It is sent only by sendLabels and set to null
     * once sent.
     */
    String[] labelPort56x40;
    String[] labelPortTwo56x40;

    /**
     * Size-specific label text for the 40x30 set. It is sent only by sendLabelsAlt and set to null
     * once sent.
     */
    String[] labelPort40x30;
    String[] labelPortTwo40x30;

    static String TAG = "c";
    /**
     * uploadLabel compares its argument with these values. Any other labelType sends nothing.
     */
    static final int LABEL_TYPE_40 = 40;
    static final int LABEL_TYPE_56 = 56;

    public DingJianElectricManager(ElectricV2Notify notify){
        super(notify);
        initLabelStyles();
        toolManager = new AclasLSToolManger(notify);
    }

    @Override
    public void setElectricV2Notify(ElectricV2Notify electricV2Notify) {
        super.setElectricV2Notify(electricV2Notify);
        // notify has just been set by super to electricV2Notify, so the tool manager receives the
        // same callback.
        toolManager.setElectricV2Notify(notify);
    }

    /**
     * 顶尖电子秤初始化
     * 需要将上一次选择的电子秤名称传入，为空时使用上一次保存的名称
     */
    public void initConnection(String name) {
        String baseName = name;
        // An empty or null name falls back to the scale type name saved in ElectricScaleManager.
        if(FormatUtils.isEmpty(baseName)){
            baseName = ElectricScaleManager.getInstance().getSavedTypeName(App.getContext());
        }
        toolManager.Init(baseName);
    }

    /**
     * Runs only from the constructor, so label groups that have been sent and nulled are filled
     * again only in a new instance.
     */
    private void initLabelStyles(){
        String styleLabel5003 = PluDingJIanUtil.gennerateLabelStyle5003();
        String styleLabel5001 = PluDingJIanUtil.gennerrateLabelstyle5001();

        for (int i = 0; i < 2; i++) {
            style5003Labels[i] = styleLabel5003;
        }
        for (int i = 0; i < 1; i++) {
            style5001Labels[i] = styleLabel5001;
            style5001LabelsCopy[i] = styleLabel5001;
        }
        labelPort56x40 = DingJian5002.Label_text_56x40_port5002_2;
        labelPortTwo56x40 = DingJian5002.Label_text_56x40_port5002_Two_2;

        labelPort40x30 = DingJian5002.Label_text_40x30_port5002_2;
        labelPortTwo40x30 = DingJian5002.Label_text_40x30_port5002_Two_2;
    }

    /**
     * Each call sends at most one batch: the first group that is still non-null and non-empty, on
     * that group's port. The group is then nulled. The order is 5003 styles, 5001 styles, the
     * two-part 56x40 text on 5004, the 5001 copy, and finally the 56x40 text on 5002. Once every
     * group is null, a call sends nothing.
     */
    public void sendLabels() {
        List<String> list = new ArrayList<>();

        if (style5003Labels != null && style5003Labels.length > 0) {
            for (int i = 0; i < style5003Labels.length; i++) {
                list.add(style5003Labels[i]);
            }
            toolManager.sendlabelData(list, 5003);
            style5003Labels = null;
        } else if (style5001Labels != null && style5001Labels.length > 0) {
            for (int i = 0; i < style5001Labels.length; i++) {
                list.add(style5001Labels[i]);
            }
            toolManager.sendlabelData(list, 5001);
            style5001Labels = null;
        } else if (labelPortTwo56x40 != null && labelPortTwo56x40.length > 0) {
            for (int i = 0; i < labelPortTwo56x40.length; i++) {
                list.add(labelPortTwo56x40[i]);
            }
            toolManager.sendlabelData(list, 5004);
            labelPortTwo56x40 = null;
        } else if (style5003Labels != null && style5003Labels.length > 0) {
            for (int i = 0; i < style5003Labels.length; i++) {
                list.add(style5003Labels[i]);
            }
            toolManager.sendlabelData(list, 5003);
            style5003Labels = null;
        } else if (style5001LabelsCopy != null && style5001LabelsCopy.length > 0) {
            for (int i = 0; i < style5001LabelsCopy.length; i++) {
                list.add(style5001LabelsCopy[i]);
            }
            toolManager.sendlabelData(list, 5001);
            style5001LabelsCopy = null;
        } else if (labelPort56x40 != null && labelPort56x40.length > 0) {
            for (int i = 0; i < labelPort56x40.length; i++) {
                // Adds the entries in reverse, so an array of length 3 is sent as indices 2, 1, 0.
                list.add(labelPort56x40[labelPort56x40.length - i - 1]);
            }
            toolManager.sendlabelData(list, 5002);
            labelPort56x40 = null;
        }
    }

    /**
     * Same stepping as sendLabels, but it uses the 40x30 arrays for ports 5004 and 5002.
     */
    public void sendLabelsAlt() {
        List<String> list = new ArrayList<>();

        if (style5003Labels != null && style5003Labels.length > 0) {
            for (int i = 0; i < style5003Labels.length; i++) {
                list.add(style5003Labels[i]);
            }
            toolManager.sendlabelData(list, 5003);
            style5003Labels = null;
        } else if (style5001Labels != null && style5001Labels.length > 0) {
            for (int i = 0; i < style5001Labels.length; i++) {
                list.add(style5001Labels[i]);
            }
            toolManager.sendlabelData(list, 5001);
            style5001Labels = null;
        } else if (labelPortTwo40x30 != null && labelPortTwo40x30.length > 0) {
            for (int i = 0; i < labelPortTwo40x30.length; i++) {
                list.add(labelPortTwo40x30[i]);
            }
            toolManager.sendlabelData(list, 5004);
            labelPortTwo40x30 = null;
        } else if (style5003Labels != null && style5003Labels.length > 0) {
            for (int i = 0; i < style5003Labels.length; i++) {
                list.add(style5003Labels[i]);
            }
            toolManager.sendlabelData(list, 5003);
            style5003Labels = null;
        } else if (style5001LabelsCopy != null && style5001LabelsCopy.length > 0) {
            for (int i = 0; i < style5001LabelsCopy.length; i++) {
                list.add(style5001LabelsCopy[i]);
            }
            toolManager.sendlabelData(list, 5001);
            style5001LabelsCopy = null;
        } else if (labelPort40x30 != null && labelPort40x30.length > 0) {
            for (int i = 0; i < labelPort40x30.length; i++) {
                // Reversed like the 56x40 case: index length-1 is added first and index 0 last.
                list.add(labelPort40x30[labelPort40x30.length - i - 1]);
            }
            toolManager.sendlabelData(list, 5002);
            labelPort40x30 = null;
        }
    }

    /**
     * 发送称重商品数据
     */

    public void sendWeightGoods(final List<QueryWeightGoodsModel.QueryWeightGoodsItemModel> models) {
        // An empty list returns without starting a thread.
        if (models.size() <= 0) {
            return;
        }
        // Building and sending run on a new thread, so this method returns before any data is
        // sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList list = new ArrayList<>();

                // buildPlu receives the whole list and a 1-based index. With more than 224 models,
                // one record is built per model, so 300 models give 300 records. Otherwise exactly
                // 224 records are built, so 10 models still give 224 records, with indexes 11 to
                // 224 also passed to buildPlu.
                if (models.size() > 224) {
                    for (int i = 0; i < models.size(); i++) {
                        list.add(DaHuaWeightGoodsMapper.buildPlu(models, i + 1));
                    }
                } else {
                    for (int i = 0; i < 224; i++) {
                        list.add(DaHuaWeightGoodsMapper.buildPlu(models, i + 1));
                    }

                }
                Logger.t("dzc").d("DingJian ### sendData4" + list.toString());

                toolManager.sendPluData(list);

            }
        }).start();

    }

    /**
     * 发送快捷方式键数据
     */
    public void sendHotkeys() {
        // Sends two fixed, prebuilt frames unchanged. No data from the caller goes into them.
        final List<String> list = new ArrayList<String>();

        list.add("aa00000000981200000001005500000100000002000000030000000400000005000000060000000700000008000000090000001000000011000000120000001300000014000000150000001600000017000000180000001900000020000000210000002200000023000000240000002500000026000000270000002800000029000000300000003100000032000000330000003400000035000000360000003700000038000000390000004000000041000000420000004300000044000000450000004600000047000000480000004900000050000000510000005200000053000000540000005500000056000000570000005800000059000000600000006100000062000000630000006400d16d");

        list.add("aa00000000981200010001005600006500000066000000670000006800000069000000700000007100000072000000730000007400000075000000760000007700000078000000790000008000000081000000820000008300000084000000850000008600000087000000880000008900000090000000910000009200000093000000940000009500000096000000970000009800000099000001000000010100000102000001030000010400000105000001060000010700000108000001090000011000000111000001120000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000d5ab");

        toolManager.sendHOTKEYData(list);

    }

    @Override
    public void connect(String ip) {
        // The ip argument is used as the scale name. An empty value falls back to the saved name
        // inside initConnection.
        initConnection(ip);
    }

    @Override
    public void reconnect() {
        // Reconnecting always uses the saved scale type name.
        String name = ElectricScaleManager.getInstance().getSavedTypeName(App.getContext());
        connect(name);
    }

    /**
     * 上传标签
     */
    @Override
    public void uploadLabel(int labelType) {
        if(labelType == LABEL_TYPE_40){
            sendLabelsAlt();
        }else if(labelType == LABEL_TYPE_56){
            sendLabels();
        }
    }

    @Override
    public void uploadGoods(List models) {
        sendWeightGoods(models);
    }

    @Override
    public void uploadHotkey(List models) {
        // The models argument is not used; only the fixed hotkey frames are sent.
        sendHotkeys();
    }

    @Override
    public void closeConnect() {
        if (toolManager != null) {
            toolManager.closeUdp();
        }
    }
}
