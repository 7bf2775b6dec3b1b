/*
 * Stores printer configurations in three LitePal tables: a main config row, a device-connection
 * row and a print-count row, all tied together by a shared cfgId column. Saving turns the domain
 * model's two child objects into entities and saves them before the main row. Loading lists the
 * main rows by cfgId and looks up each child by that same cfgId. An update deletes all three rows
 * for an id and then saves a fresh set, and private converters copy fields one to one in each
 * direction.
 */
package com.dravivia.pos.data.disk.db.dao;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.data.disk.db.entity.DevConnFeatureEntity;
import com.dravivia.pos.data.disk.db.entity.TicketPrintCountEntity;
import com.dravivia.pos.data.disk.db.entity.TicketPrinterCfgEntity;
import com.dravivia.pos.domain.model.model.setting.TicketPrintCountModel;
import com.dravivia.pos.domain.model.model.setting.TicketPrinterCfgModel;
import com.dravivia.printer.universal.driver.conn.DevConnFeature;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Holds no state and every member is static; only savePrinterConfig takes the class lock, so the
 * delete step of updatePrinterConfig, the lookups and the deletes run outside it.
 */
public class PrinterConfigDao {

    private static final String TAG = "PrinterConfigDao";
    /**
     * 保存配置信息
     * 【只保存】
     */
    public synchronized static void savePrinterConfig(final TicketPrinterCfgModel config) {
        Logger.t(TAG).d("add = " + config);
        if (config == null) {
            return;
        }

        // Both child objects are required: if either is missing, nothing is written, not even the
        // main row.
        if (config.getDevConnFeature() == null) {
            return;
        }
        if (config.getPrintCountModel() == null) {
            return;
        }

        // The child rows take their cfgId from their own ids (DevConnFeature.getId and
        // TicketPrintCountModel.getId), not from config.getCfgId(), and findAllPrinterConfigs and
        // deletePrinterConfig only reach them when those ids equal the config's cfgId; for
        // example, a config with cfgId 5 and a feature id of 5 gets its feature back, but a
        // feature id of 7 is not found for 5.
        DevConnFeatureEntity devInfoEntity = toDevConnFeatureEntity(config.getDevConnFeature());
        if (devInfoEntity != null) {
            devInfoEntity.save();
        }
        TicketPrintCountEntity printCountEntity = toTicketPrintCountEntity(config.getPrintCountModel());
        if (printCountEntity != null) {
            printCountEntity.save();
        }
        // A new row is always built here without looking up an existing one, so saving one cfgId
        // twice stores two main rows; updatePrinterConfig deletes first so that only one remains.
        TicketPrinterCfgEntity printerCfgEntity = new TicketPrinterCfgEntity();
        printerCfgEntity.setCfgId(config.getCfgId());
        printerCfgEntity.setDevConnFeature(devInfoEntity);
        printerCfgEntity.setPrintCountModel(printCountEntity);
        printerCfgEntity.setRelationMoneyBox(config.isRelationMoneyBox());
        printerCfgEntity.setRelationSettlePrint(config.isRelationSettlePrint());
        printerCfgEntity.setTicketPointType(config.getTicketPointType());
        printerCfgEntity.setTicketkitchenPrintType(config.getTicketkitchenPrintType());
        printerCfgEntity.setPrintCommodityType(config.getPrintCommodityType());
        printerCfgEntity.setCfgType(config.getCfgType());
        printerCfgEntity.setOpenStatus(config.getOpenStatus());
        // 保存打印机配置信息
        boolean result = printerCfgEntity.save();
        Logger.d("打印机配置信息保存成功 result = " + result + " entity = " + printerCfgEntity);
    }

    /**
     * 更新配置信息[如果存在则更新, 不存在添加]
     */
    public static void updatePrinterConfig(TicketPrinterCfgModel config) {
        Logger.t(TAG).d("update = " + config);

        // config must be non-null, because getCfgId is called before savePrinterConfig's null
        // check. The old rows go first, so if the save then returns early because a child object
        // is null, the config is left deleted.
        PrinterConfigDao.deletePrinterConfig(config.getCfgId());
        PrinterConfigDao.savePrinterConfig(config);
    }


    /**
     * 查找所有的打印机配置信息, 不存在为空
     */
    public static List<TicketPrinterCfgModel> findAllPrinterConfigs() {

        List<TicketPrinterCfgModel> result = new ArrayList<>();

        // 按 cfgId 字段降序排列查找
        List<TicketPrinterCfgEntity> printerCfgEntities = DataSupport.order("cfgId desc").find(TicketPrinterCfgEntity.class);
        if (printerCfgEntities == null || printerCfgEntities.size() == 0) {
            return result;
        }

        for (TicketPrinterCfgEntity cfg : printerCfgEntities) {
            // Each child is matched only by cfgId and the first matching row is taken; when none
            // matches, the model gets a null feature or count. This costs two extra queries per
            // config.
            DevConnFeatureEntity devInfoEntity = DataSupport.where("cfgId = ?",
                    String.valueOf(cfg.getCfgId())).findFirst(DevConnFeatureEntity.class);
            TicketPrintCountEntity printCountEntity = DataSupport.where("cfgId = ?",
                    String.valueOf(cfg.getCfgId())).findFirst(TicketPrintCountEntity.class);

            // The children are attached to the entity because toPrinterConfigModel reads them from
            // it.
            cfg.setDevConnFeature(devInfoEntity);
            cfg.setPrintCountModel(printCountEntity);

            TicketPrinterCfgModel model = toPrinterConfigModel(cfg);
            if (model != null) {
                result.add(model);
            }
        }
        Logger.t(TAG).d("findAll result = " + result);
        return result;
    }

    /**
     * 根据ID删除打印机配置信息
     */
    public static void deletePrinterConfig(long id) {

        // Removes the rows of all three tables that carry this cfgId; an id with no rows deletes
        // nothing.
        DataSupport.deleteAll(TicketPrinterCfgEntity.class, "cfgId = ?", String.valueOf(id));
        DataSupport.deleteAll(DevConnFeatureEntity.class, "cfgId = ?", String.valueOf(id));
        DataSupport.deleteAll(TicketPrintCountEntity.class, "cfgId = ?", String.valueOf(id));
    }

    /**
     * 删除所有的打印机配置信息
     */
    public static void deleteAllPrinterConfigs() {
        // No condition is given, so every row of the three tables is removed.
        DataSupport.deleteAll(TicketPrinterCfgEntity.class);
        DataSupport.deleteAll(DevConnFeatureEntity.class);
        DataSupport.deleteAll(TicketPrintCountEntity.class);
    }

    // 类型转换相关方法
    private static TicketPrinterCfgModel toPrinterConfigModel(TicketPrinterCfgEntity entity) {

        if (entity == null) {
            return null;
        }

        TicketPrinterCfgModel model = new TicketPrinterCfgModel();

        model.setCfgId(entity.getCfgId());
        // The nested converters return null for a null child, so a config with a missing child row
        // still becomes a model.
        model.setDevConnFeature(toDevConnFeature(entity.getDevConnFeature()));
        model.setPrintCountModel(toTicketPrintCountModel(entity.getPrintCountModel()));
        model.setRelationMoneyBox(entity.isRelationMoneyBox());
        model.setRelationSettlePrint(entity.isRelationSettlePrint());
        model.setTicketPointType(entity.getTicketPointType());
        model.setTicketkitchenPrintType(entity.getTicketkitchenPrintType());
        model.setPrintCommodityType(entity.getPrintCommodityType());
        model.setCfgType(entity.getCfgType());
        model.setOpenStatus(entity.getOpenStatus());

        return model;
    }

    // 类型转换相关方法
    private static DevConnFeatureEntity toDevConnFeatureEntity(DevConnFeature model) {
        if (model == null) {
            return null;
        }

        DevConnFeatureEntity entity = new DevConnFeatureEntity();
        entity.setName(model.getName());
        // The feature's id is stored as cfgId, and toDevConnFeature maps it back to id.
        entity.setCfgId(model.getId());
        entity.setSpec(model.getSpec());
        entity.setType(model.getType());
        entity.setFeatrue(model.getFeatrue());
        entity.setBaudrate(model.getBaudrate());

        return entity;
    }

    private static TicketPrintCountEntity toTicketPrintCountEntity(TicketPrintCountModel model) {

        if (model == null) {
            return null;
        }

        TicketPrintCountEntity entity = new TicketPrintCountEntity();
        entity.setCfgId(model.getId());
        entity.setOfflineOrderCount(model.getOfflineOrderCount());
        entity.setNetworkOrderCount(model.getNetworkOrderCount());
        entity.setReturnOrderCount(model.getReturnOrderCount());
        entity.setHandoverCount(model.getHandoverCount());
        entity.setMemberRechargeCount(model.getMemberRechargeCount());
        entity.setPlaceOrderCount(model.getPlaceOrderCount());
        entity.setReturnFoodCount(model.getReturnFoodCount());
        entity.setRemoveOrderCount(model.getRemoveOrderCount());
        entity.setChangeDeskCount(model.getChangeDeskCount());
        // The model's modify-food count goes into the entity's modify-order column, and
        // toTicketPrintCountModel maps it back the same way, so the value survives a round trip.
        entity.setModifyOrderCount(model.getModifyFoodCount());
        entity.setPrePaymentCount(model.getPrePaymentCount());

        return entity;
    }


    private static DevConnFeature toDevConnFeature(DevConnFeatureEntity entity) {
        if (entity == null) {
            return null;
        }

        DevConnFeature model = new DevConnFeature();
        model.setName(entity.getName());
        model.setId(entity.getCfgId());
        model.setSpec(entity.getSpec());
        model.setType(entity.getType());
        model.setFeatrue(entity.getFeatrue());
        model.setBaudrate(entity.getBaudrate());

        return model;
    }

    private static TicketPrintCountModel toTicketPrintCountModel(TicketPrintCountEntity entity) {

        if (entity == null) {
            return null;
        }

        TicketPrintCountModel model = new TicketPrintCountModel();
        model.setId(entity.getCfgId());
        model.setOfflineOrderCount(entity.getOfflineOrderCount());
        model.setNetworkOrderCount(entity.getNetworkOrderCount());
        model.setReturnOrderCount(entity.getReturnOrderCount());
        model.setHandoverCount(entity.getHandoverCount());
        model.setMemberRechargeCount(entity.getMemberRechargeCount());
        model.setPlaceOrderCount(entity.getPlaceOrderCount());
        model.setReturnFoodCount(entity.getReturnFoodCount());
        model.setRemoveOrderCount(entity.getRemoveOrderCount());
        model.setChangeDeskCount(entity.getChangeDeskCount());
        model.setModifyFoodCount(entity.getModifyOrderCount());
        model.setPrePaymentCount(entity.getPrePaymentCount());
        return model;
    }
}
