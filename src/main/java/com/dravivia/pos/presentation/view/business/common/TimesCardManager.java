/*
 * Holds the process-wide set of times cards in two views kept in step: a list that fixes lookup
 * order and a map from card ID to the same objects. setCards replaces both and sorts the list,
 * addCards appends only cards whose ID is new, and clear empties both. findUsableCard picks a card
 * for a commodity and quantity. consumeTimes and refundTimes change a card's available count and
 * its day, week or month usage counter in place, so every holder of that card object sees the
 * change. Mutating methods other than clear are synchronized on the manager.
 */
package com.dravivia.pos.presentation.view.business.common;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.domain.model.model.cashier.TimesCardModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 次卡业务管理，单例
 */
public class TimesCardManager {

    private static final String TAG = "TimesCardManager";

    private static TimesCardManager instance;

    // 次卡数据
    private List<TimesCardModel> cards = new ArrayList<>();

    // 次卡数据，以ID对应
    private Map<Long, TimesCardModel> cardsById = new HashMap<>();


    private TimesCardManager() {

    }

    public static TimesCardManager getInstance() {
        if (instance == null) {
            synchronized (TimesCardManager.class) {
                if (instance == null) {
                    instance = new TimesCardManager();
                }
            }
        }

        return instance;
    }

    /**
     * 是否有次卡数据
     * @return True/false.
     */
    public boolean hasCards() {
        return !CollectionUtil.isEmpty(cards);
    }

    /**
     * 设置次卡数据
     * @param newCards 次卡数据.
     */
    public synchronized void setCards(List<TimesCardModel> newCards) {
        cards.clear();
        cardsById.clear();
        cards.addAll(newCards);

        // Sorting uses TimesCardModel's own ordering, which sets the order findUsableCard scans
        // in. The map is filled after sorting, so with duplicate IDs in newCards both stay in the
        // list and the map keeps the one that comes later in sorted order.
        Collections.sort(cards);
        Logger.t(TAG).d("setCards... timesCards = " + cards);

        for (TimesCardModel card : cards) {
            cardsById.put(card.getId(), card);
        }
    }

    /**
     * 缓存次卡数据
     * @param newCards    次卡数据.
     */
    public synchronized void addCards(List<TimesCardModel> newCards) {
        // Appended cards are not sorted in. A card whose ID is already cached is skipped, and
        // within newCards the first card with a given ID wins because the map is updated as the
        // loop goes.
        for (TimesCardModel card : newCards) {
            if (!cardsById.containsKey(card.getId())) {
                cards.add(card);
                cardsById.put(card.getId(), card);
            }
        }

        Logger.t(TAG).d("updateCards... timesCards = " + cards);
    }

    /**
     * 清空缓存
     */
    public void clear() {
        cards.clear();
        cardsById.clear();
    }

    /**
     * Returns the first card, in list order, tied to this commodity that passes
     * TimesCardCommon.canConsume for the quantity; a null or zero commodity ID, an empty cache or
     * no match gives null.
     */
    public TimesCardModel findUsableCard(Long commodityId, int quantity) {
        if (commodityId == null || commodityId == 0) {
            return null;
        }

        if (CollectionUtil.isEmpty(cards)) {
            return null;
        }

        for (TimesCardModel card : cards) {
            Long relationCommodityId = card.getRelationCommodityId();
            if (relationCommodityId == null) {
                continue;
            }

            if (commodityId.longValue() != relationCommodityId.longValue()) {
                continue;
            }

            if (TimesCardCommon.canConsume(card, quantity, null)) {
                return card;
            }
        }

        return null;
    }

    /**
     * 根据消费次数，处理相应的存储数据
     */
    public synchronized void consumeTimes(TimesCardModel card, int comsumeTimes) {
        if (card == null) {
            return;
        }

        // 当前可用次数不足，且未开启限制标志，则返回
        if (card.getAvailabelTimes() < comsumeTimes && !TimesCardCommon.isLimitFlagOn(card)) {
            Logger.t(TAG).d("次卡消费设置... 当前可使用次数不足...");
            return;
        }

        Logger.t(TAG).d("次卡消费... " + " 次卡名称：" + card.getName() + " id = " + card.getId() + "  消费次数  = " + comsumeTimes);

        // 更新可用次数
        card.setAvailabelTimes(card.getAvailabelTimes() - comsumeTimes);

        // Usage counters move by the same amount as the available count. Example: available 5 and
        // consume 2 give 3 and add 2 to the period counter; with the limit flag on, available 1
        // and consume 2 are allowed and give -1.
        updateLimitUsage(card, comsumeTimes);

        Logger.t(TAG).d("次卡消费... " + " 次卡名称：" + card.getName() + " id = " + card.getId() + "  消费后剩余可用次数  = " + card.getAvailabelTimes());
    }

    /**
     * 次卡消费次数退回
     */
    public synchronized void refundTimes(TimesCardModel card, int refundTimes) {
        if (card == null) {
            return;
        }

        // 处理之后的可用次数大于总次数，且未开启限制标志，则返回
        if (card.getAvailabelTimes() + refundTimes > card.getTotalTimes() && !TimesCardCommon.isLimitFlagOn(card)) {
            Logger.t(TAG).d("次卡消费次数退回... 退回消费次数异常...");
            return;
        }

        Logger.t(TAG).d("次卡消费次数退回... " + "次卡名称：" + card.getName() + " id = " + card.getId() + "  退回次数  = " + refundTimes);

        // 更新可用次数
        card.setAvailabelTimes(card.getAvailabelTimes() + refundTimes);

        // The negated amount makes updateLimitUsage subtract the refunded times from the period
        // counter. Example: total 10, available 8 and refund 3 would give 11, so the refund is
        // rejected unless the limit flag is on.
        updateLimitUsage(card, -refundTimes);

        Logger.t(TAG).d("次卡消费次数退回... " + "次卡名称：" + card.getName() + " id = " + card.getId() + "  退回后剩余可用次数  = " + card.getAvailabelTimes());
    }

    /**
     * Limit types 2, 3 and 4 adjust the day, week and month usage counters by the signed amount;
     * type 1 and any other value change nothing. limitTime is read only for logging.
     */
    private void updateLimitUsage(TimesCardModel card, int comsumeTimes) {
        Logger.t(TAG).d("更新时段已用次数... comsumeTimes = " + comsumeTimes);

        // 更新时段使用次数信息
        int limitFlag = card.getLimiteType();
        int limitTime = card.getLimitTimes();
        switch (limitFlag) {
            case 1:
                break;
            case 2:
                card.setDayUsedTimes(card.getDayUsedTimes() + comsumeTimes);
                Logger.t(TAG).d("更新时段已使用次数... 每天限制" + limitTime + "次，今日已用次数"  + card.getDayUsedTimes());
                break;

            case 3:
                card.setWeekUsedTimes(card.getWeekUsedTimes() + comsumeTimes);
                Logger.t(TAG).d("更新时段已使用次数... 每周限制" + limitTime + "次，本周已用次数"  + card.getWeekUsedTimes());
                break;

            case 4:
                card.setMonthUsedTimes(card.getMonthUsedTimes() + comsumeTimes);
                Logger.t(TAG).d("更新时段已使用次数... 每月限制" + limitTime + "次，本月已用次数"  + card.getMonthUsedTimes());
                break;

            default:
                break;
        }
    }

    /**
     * Gives null when the cache is empty or the ID is null; otherwise it is a direct map lookup,
     * which is also null for an unknown ID.
     */
    public TimesCardModel getCardById(Long id) {
        if (CollectionUtil.isEmpty(cards)) {
            return null;
        }

        if (id == null) {
            return null;
        }

        return cardsById.get(id);
    }
}
