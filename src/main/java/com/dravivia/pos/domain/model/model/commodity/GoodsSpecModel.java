/*
 * Describes the specs of a product: associated goods as CommodityDto entries, plus two lists of
 * spec groups, where each group holds named spec values the user can pick.
 */
package com.dravivia.pos.domain.model.model.commodity;

import com.dravivia.pos.domain.model.dto.CommodityDto;

import java.util.List;

public class GoodsSpecModel {
    /**
     * Read-only here, so callers get the lists as stored; any of them can be null if never filled.
     */
    private List<CommodityDto> associatedGoodsList;
    private List<SpecGroup> commShopSpecList;
    private List<SpecGroup> specs;

    public List<CommodityDto> getAssociatedGoodsList() {
        return associatedGoodsList;
    }

    public List<SpecGroup> getCommShopSpecList() {
        return commShopSpecList;
    }

    public List<SpecGroup> getSpecs() {
        return specs;
    }

    /**
     * One value in a spec group; select is the only field that can change, so the UI can mark a
     * choice while id and value stay fixed.
     */
    public static class Spec {
        private long id;
        private boolean select;
        private String value;

        public long getId() {
            return id;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * A named group of specs, such as one dimension of choice with its possible values.
     */
    public static class SpecGroup {
        private List<Spec> list;
        private long id;
        private String name;

        public List<Spec> getList() {
            return list;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
