package com.dravivia.pos.domain.model.model.commodity;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GoodsSpecModel {
    private List<Object> associatedGoodsList;
    private List<Object> commShopSpecList;
    private String specs;

    @Getter
    @Setter
    public static class Spec {
        private long id;
        private boolean select;
        private String value;
    }

    @Getter
    @Setter
    public static class SpecGroup {
        private List<Spec> list;
        private long id;
        private String name;
    }
}
