/*
 * Holds a barcode and commodity name together with spec groups and two CommodityDto lists, one of
 * matches and one of associated goods.
 */
package com.dravivia.pos.domain.model.model.cashier;

import com.dravivia.pos.domain.model.dto.CommodityDto;
import com.dravivia.pos.domain.model.model.commodity.GoodsSpecModel;
import com.dravivia.pos.domain.model.model.commodity.GoodsSpecModel.SpecGroup;
import com.dravivia.pos.presentation.view.business.common.IndustryMode;

import java.util.List;

public class ScanQueryCommodityResult {
    /**
     * isSpecs is an int, not a boolean; its values are not interpreted here.
     */
    private int isSpecs;
    private List<CommodityDto> associatedGoodsList;
    private String barcode;
    private List<GoodsSpecModel.SpecGroup> commShopSpecList;
    private String commodityName;
    /**
     * industryMode is the only field with a setter, so it alone can be changed on an existing
     * instance.
     */
    private IndustryMode industryMode;
    private List<CommodityDto> list;

    public int getIsSpecs() {
        return isSpecs;
    }

    public List<CommodityDto> getAssociatedGoodsList() {
        return associatedGoodsList;
    }

    public String getBarcode() {
        return barcode;
    }

    public List<GoodsSpecModel.SpecGroup> getCommShopSpecList() {
        return commShopSpecList;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public IndustryMode getIndustryMode() {
        return industryMode;
    }

    public void setIndustryMode(IndustryMode industryMode) {
        this.industryMode = industryMode;
    }

    public List<CommodityDto> getList() {
        return list;
    }
}
