/*
 * Keeps cashier cart items and the shared TimesCardManager in step for times cards.
 * checkCanUseTimesCard picks a card for a commodity, optionally asking the cashier in a dialog,
 * and hands it to a callback. bindTimesCard then moves only the difference in consumed uses
 * between the item and the card, and the clear/reset helpers wipe an item's binding. Eligibility
 * runs canConsume, then checkValidity, then matchRules, which test the date window, the remaining
 * balance and the day/week/month cap. The methods that change balances directly are static
 * synchronized, so they share the class lock, and syncTimesCards reloads the manager's card list.
 */
package com.dravivia.pos.presentation.view.business.common;

import android.content.Context;
import android.content.res.Resources;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.TimesCardModel;
import com.dravivia.pos.domain.model.model.cashier.TimesCardRuleMatchResult;
import com.dravivia.pos.domain.model.model.cashier.TimesCardSurplusTimesResult;
import com.dravivia.pos.main.App;
import com.dravivia.pos.main.utils.DateFormatUtil;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.presentation.view.business.callback.ICommonCallback;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.CommonConfirmV5Dialog;

import java.util.List;

public class TimesCardCommon {
    private static final String TAG = "TimesCardCommon";

    /**
     * Returns uses to the card the manager holds for this id. A null id, or an id the manager does
     * not know, is ignored without any message.
     */
    public static synchronized void refundUsedTimes(Long timesCardId, int times) {
        if (timesCardId == null) return;
        TimesCardManager manager = TimesCardManager.getInstance();
        TimesCardModel usedTimesCard = manager.getCardById(timesCardId);
        if (usedTimesCard == null) return;
        manager.refundTimes(usedTimesCard, times);
    }

    /**
     * Mirror of refundUsedTimes that takes uses from the card instead, with the same silent return
     * on a null or unknown id.
     */
    public static synchronized void consumeTimes(Long timesCardId, int times) {
        if (timesCardId == null) return;
        TimesCardManager manager = TimesCardManager.getInstance();
        TimesCardModel timesCard = manager.getCardById(timesCardId);
        if (timesCard == null) return;
        manager.consumeTimes(timesCard, times);
    }

    /**
     * Returns true only when the card is inside its validity window and matchRules passes, and
     * every false return also sends a reason to callback when one is given. model must not be
     * null, because the log line reads it before checkValidity runs.
     */
    public static boolean canConsume(TimesCardModel model, int consumeTimes, IMathCallback callback) {
        Logger.t(TAG).d("matchRules... id = " + model.getId() + " name = " + model.getName() + " consumeTimes = " + consumeTimes);
        int result = checkValidity(model);
        if (result == -1) {
            Logger.t(TAG).d("查询可用次卡... id = " + model.getId() + " name = " + model.getName() + " 该次卡未生效...");
            if (callback != null) {
                callback.onMessage("该次卡未生效");
            }
            return false;
        }
        if (result == 1) {
            Logger.t(TAG).d("查询可用次卡... id = " + model.getId() + " name = " + model.getName() + " 该次卡已过期...");
            if (callback != null) {
                callback.onMessage("该次卡已过期");
            }
            return false;
        }

        int availabelTimes = model.getAvailabelTimes();
        // Default reason, kept when the balance check fails or when limitFlag is neither 0 nor 1.
        String message = "该次卡可用次数不足";

        // With limitFlag 1 only the rule cap is tested and the balance is never compared. With
        // limitFlag 0 the balance must cover the request first: a balance of 2 with consumeTimes 3
        // skips matchRules and reports the default reason.
        if (model.getLimitFlag() == 1) {
            // matchRules never calls callback itself; its message is relayed to callback further
            // down instead.
            TimesCardRuleMatchResult matchResult = TimesCardCommon.matchRules(model, consumeTimes, callback);
            if (matchResult.isResult()) {
                return true;
            } else {
                message = matchResult.getMessage();
            }
        } else if (model.getLimitFlag() == 0) {
            if (availabelTimes >= consumeTimes) {
                TimesCardRuleMatchResult matchResult = TimesCardCommon.matchRules(model, consumeTimes, callback);
                if (matchResult.isResult()) {
                    return true;
                } else {
                    message = matchResult.getMessage();
                }
            }
        }

        Logger.t(TAG).d("errorMessage = " + message);
        if (callback != null) {
            callback.onMessage(message);
        }
        return false;
    }

    /**
     * limiteType 1 has no cap. Types 2, 3 and 4 compare the cap left in the current day, week or
     * month with consumeTimes. For example, limitTimes 5 with weekUsedTimes 4 passes for one use
     * and fails for two with the weekly message.
     */
    public static TimesCardRuleMatchResult matchRules(TimesCardModel model, int consumeTimes, IMathCallback callback) {
        TimesCardRuleMatchResult result = new TimesCardRuleMatchResult();

        String limitMessage = "";

        switch (model.getLimiteType()) {
            case 1:
                result.setResult(true);
                return result;
            case 2:
                Logger.t(TAG).d("matchRules... id = " + model.getId() + " name = " + model.getName() + " dayUsedTimes = " + model.getDayUsedTimes());
                if (model.getLimitTimes() - model.getDayUsedTimes() >= consumeTimes) {
                    result.setResult(true);
                    return result;
                } else {
                    limitMessage = "该次卡每天限制使用" + model.getLimitTimes() + "次，今天已使用" + model.getDayUsedTimes() + "次";
                }
                break;
            case 3:
                if (model.getLimitTimes() - model.getWeekUsedTimes() >= consumeTimes) {
                    result.setResult(true);
                    return result;
                } else {
                    limitMessage = "该次卡每周限制使用" + model.getLimitTimes() + "次，本周已使用" + model.getWeekUsedTimes() + "次";
                }
                break;
            case 4:
                if (model.getLimitTimes() - model.getMonthUsedTimes() >= consumeTimes) {
                    result.setResult(true);
                    return result;
                } else {
                    limitMessage = "该次卡每月限制使用" + model.getLimitTimes() + "次，本月已使用" + model.getMonthUsedTimes() + "次";
                }
                break;
        }

        // Reached by a failed cap check or an unknown limiteType; an unknown type leaves
        // limitMessage empty.
        result.setResult(false);
        result.setMessage(limitMessage);
        return result;
    }

    /**
     * Gives the most uses still allowed for the card, or null when the manager has no card with
     * this id. For types 2 to 4 the value is not clamped, so a card whose used count exceeds its
     * cap gives a negative number. An unknown type leaves the value unset.
     */
    public static TimesCardSurplusTimesResult getSurplusTimes(Long timesCardId) {
        TimesCardModel usedTimesCard = TimesCardManager.getInstance().getCardById(timesCardId);
        if (usedTimesCard == null) return null;

        TimesCardSurplusTimesResult result = new TimesCardSurplusTimesResult();

        int limiteType = usedTimesCard.getLimiteType();
        result.setLimiteType(limiteType);

        switch (limiteType) {
            case 1:
                result.setMaxSurplusCanUseTime(usedTimesCard.getAvailabelTimes());
                return result;
            case 2:
                result.setMaxSurplusCanUseTime(usedTimesCard.getLimitTimes() - usedTimesCard.getDayUsedTimes());
                break;
            case 3:
                result.setMaxSurplusCanUseTime(usedTimesCard.getLimitTimes() - usedTimesCard.getWeekUsedTimes());
                break;
            case 4:
                result.setMaxSurplusCanUseTime(usedTimesCard.getLimitTimes() - usedTimesCard.getMonthUsedTimes());
                break;
        }

        return result;
    }

    /**
     * Brings the card balance in line with the item's quantity and records the binding on the
     * item. Passing a null timesCard unbinds the item and returns everything it had consumed.
     */
    public static synchronized void bindTimesCard(CashierCommodityModel commodity, TimesCardModel timesCard) {
        if (commodity == null) return;

        Logger.t(TAG).d("商品绑定次卡信息... " + " commodity.timesCardId = " + commodity.getTimesCardId());

        TimesCardManager manager = TimesCardManager.getInstance();

        if (timesCard == null) {
            Logger.t(TAG).d("商品绑定次卡信息，取消次卡消费...");
            if (commodity.getTimesCardId() != null) {
                Logger.t(TAG).d("商品绑定次卡信息，取消次卡消费，需要将商品消费的次卡消费次数退回...");
                // 退回该商品的全部次卡消费次数
                TimesCardModel card = manager.getCardById(commodity.getTimesCardId());
                // Refunds every use this item consumed to the card recorded on the item, not to
                // any card passed in.
                manager.refundTimes(card, commodity.getTimesCardConsumeTimes());

                Context context = App.getAppContext();

                // Price-edited items get one hint. Other items get a different hint only when
                // their quantity exceeded the uses taken, for example 3 items covered by 2 uses.
                if (commodity.isPriceEdit()) {
                    ToastCommom.ToastShow(context, context.getResources().getString(R.string.cashier_text_shopcart_tip_use_times_card_comsume_02));
                } else {
                    double commodityNumber = commodity.getCommodityNumber();
                    int timesCardConsumeTimes = commodity.getTimesCardConsumeTimes();

                    if (commodityNumber > timesCardConsumeTimes) {
                        ToastCommom.ToastShow(context, context.getResources().getString(R.string.cashier_text_shopcart_tip_use_times_card_comsume_01));
                    }
                }
            }

            // Cleared even when nothing was bound, so the item always leaves this branch with no
            // card and zero uses.
            commodity.setTimesCardId(null);
            commodity.setTimesCardConsumeTimes(0);
        } else {
            Logger.t(TAG).d("商品绑定次卡信息，次卡消费...");

            // The quantity is truncated to whole uses, so 2.7 becomes 2.
            int newConsume = (int) commodity.getCommodityNumber();

            int oldConsume = commodity.getTimesCardConsumeTimes();
            // Only the change is applied. Going from 3 to 1 refunds 2 to the card already recorded
            // on the item. Going from 1 to 3 consumes 2 from timesCard, and an unchanged quantity
            // consumes 0.
            if (oldConsume > newConsume) {
                Logger.t(TAG).d("商品绑定次卡信息，次卡消费... 数量减少，退回减少的消费次数...");
                TimesCardModel card = manager.getCardById(commodity.getTimesCardId());
                manager.refundTimes(card, oldConsume - newConsume);
            } else {
                Logger.t(TAG).d("商品绑定次卡信息，次卡消费... 数量增加，消费掉增加的消费次数...");
                manager.consumeTimes(timesCard, newConsume - oldConsume);
            }

            // Stored after the balance change, so the next call measures its change from this
            // count.
            commodity.setTimesCardId(timesCard.getId());
            commodity.setTimesCardConsumeTimes(newConsume);
        }
    }

    /**
     * Card use counts as enabled whenever the manager holds at least one card.
     */
    public static boolean isTimesCardEnabled() {
        TimesCardManager manager = TimesCardManager.getInstance();

        //记次卡功能是否开启
        return manager.hasCards();
    }

    /**
     * Every path ends by passing a card or null to callback when one is given. With showChoice and
     * a card found, that call happens only after the cashier answers the dialog.
     */
    public static void checkCanUseTimesCard(Context context, final CashierCommodityModel newCommodity, final boolean showChoice, final OnCheckCanUseTimeCardCallBack callback) {
        if (!isTimesCardEnabled()) {
            if (callback != null) {
                callback.callback(null);
            }
            return;
        }

        if (newCommodity.isPriceEdit()) {
            // 金额商品，不检测
            if (callback != null) {
                callback.callback(null);
            }
            return;
        }

        // A recorded "no" from an earlier prompt suppresses the check; a null choice still allows
        // it.
        if (newCommodity.getChoiceUseTimesCard() != null && !newCommodity.getChoiceUseTimesCard()) {
            if (callback != null) {
                callback.callback(null);
            }
            return;
        }

        boolean isVIP = MemberCache.getInstance().isLogin();

        final TimesCardManager manager = TimesCardManager.getInstance();
        final Resources resources = context.getResources();

        if (isVIP) {
            Long commodityId = SafeUtil.toBLong(newCommodity.getCommodityId());
            // Only the uses not yet covered are searched for: 3 items with 2 already consumed
            // looks for a card with 1 more, and a negative difference is clamped to 0.
            int consumeTimes = (int) newCommodity.getCommodityNumber() - newCommodity.getTimesCardConsumeTimes();
            if (consumeTimes < 0) {
                consumeTimes = 0;
            }
            // 查询当前商品可用的次卡
            final TimesCardModel[] availabelCard = {manager.findUsableCard(commodityId, consumeTimes)};
            // availabelCard is a one-element array, so its element can be replaced below while the
            // variable itself stays final.
            Logger.t(TAG).d("查询当前商品可用的次卡... availabelCard = " + availabelCard[0]);
            if (availabelCard[0] != null) {
                Long usedTimesCardId = newCommodity.getTimesCardId();
                // The item is bound to a different card than the one now found, so the old binding
                // is fully refunded and cleared before re-searching.
                if (usedTimesCardId != null &&
                        usedTimesCardId.longValue() != availabelCard[0].getId().longValue()) {
                    Logger.t(TAG).d("次卡切换... usedTimesCardId = " + usedTimesCardId + " availabelCardId = " + availabelCard[0].getId());
                    // 该商品不使用已选的次卡了，退回所有次卡消费
                    manager.refundTimes(manager.getCardById(newCommodity.getTimesCardId()), newCommodity.getTimesCardConsumeTimes());
                    // Passing false keeps the item's pre-card price while dropping the card id,
                    // the choice and the consumed count.
                    clearTimesCardBinding(newCommodity, false);
                    // 重新查询可用次卡，要不和availabelCard的次卡一致，要不分配给该商品其他的卡，不能为空
                    TimesCardModel reassignedCard = manager.findUsableCard(commodityId, (int) newCommodity.getCommodityNumber());
                    // With the item's consumed count now zero, the search is repeated with the
                    // full quantity; if no card fits, callback receives null.
                    if (reassignedCard == null) {
                        if (callback != null) {
                            callback.callback(null);
                        }
                        return;
                    }
                    // The card from the full-quantity search replaces the first result whenever
                    // the two differ.
                    if (availabelCard[0].getId().longValue() != reassignedCard.getId().longValue()) {
                        availabelCard[0] = reassignedCard;
                    }
                }

                if (showChoice) {
                    final TimesCardModel finalAvailabelCard = availabelCard[0];
                    // A null dialog result is taken as confirm and any other value as decline. The
                    // answer is stored on the item, so a decline skips later checks.
                    BaseDialog.OnResultCallback2 dialogCallback = result -> {
                        if (result == null) {
                            // 使用次卡
                            newCommodity.setChoiceUseTimesCard(true);

                            if (callback != null) {
                                callback.callback(finalAvailabelCard);
                            }
                        } else {
                            // 不使用次卡
                            newCommodity.setChoiceUseTimesCard(false);

                            if (callback != null) {
                                callback.callback(null);
                            }
                        }
                    };

                    // Outside touches cannot dismiss the dialog, and setNotifyOnCancel(true) makes
                    // a cancel reach dialogCallback too, so callback is still answered.
                    new CommonConfirmV5Dialog.Builder()
                            .setTitle(resources.getString(R.string.cashier_text_common_dialog_title))
                            .setContent(resources.getString(R.string.cashier_text_shopcart_tip_use_times_card_comsume))
                            .setCancelText(resources.getString(R.string.cashier_text_common_dialog_cancel))
                            .setConfirmText(resources.getString(R.string.cashier_text_common_dialog_ok))
                            .setCancelableOnOutside(false)
                            .setNotifyOnCancel(true)
                            .setCallback(dialogCallback)
                            .build(context)
                            .show();
                } else {
                    if (callback != null) {
                        callback.callback(availabelCard[0]);
                    }
                }
            } else {
                if (callback != null) {
                    callback.callback(null);
                }
            }
        } else {
            if (callback != null) {
                callback.callback(null);
            }
        }
    }

    /**
     * True as soon as any item's truncated quantity is covered by some card. It is always false
     * when no member is logged in.
     */
    public static boolean hasUsableTimesCard(List<CashierCommodityModel> data) {
        if (CollectionUtil.isEmpty(data)) return false;

        boolean isVIP = MemberCache.getInstance().isLogin();
        TimesCardManager manager = TimesCardManager.getInstance();

        for (CashierCommodityModel item : data) {
            if (isVIP && manager.findUsableCard(SafeUtil.toBLong(item.getCommodityId()), (int) item.getCommodityNumber()) != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when any item still carries a card id, whatever its consumed count.
     */
    public static boolean hasBoundTimesCard(List<CashierCommodityModel> data) {
        if (CollectionUtil.isEmpty(data)) return false;

        for (CashierCommodityModel item : data) {
            if (item.getTimesCardId() != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Changes only the item, never card balances, so callers refund first, as the card-switch path
     * does. Resetting the choice to null lets the next check prompt again.
     */
    public static void clearTimesCardBinding(CashierCommodityModel item, boolean clearUseTimesCardBeforePrice) {
        if (item == null) return;
        item.setTimesCardId(null);
        if (clearUseTimesCardBeforePrice) {
            item.setUseTimesCardBeforePrice(null);
        }
        item.setChoiceUseTimesCard(null);
        item.setTimesCardConsumeTimes(0);
    }

    /**
     * Full reset, which differs from clearTimesCardBinding(item, false) by also dropping the
     * pre-card price.
     */
    public static void resetTimesCardBinding(CashierCommodityModel item) {
        clearTimesCardBinding(item, true);
    }

    public static void clearTimesCard(CashierCommodityModel item) {
        resetTimesCardBinding(item);
    }

    public static TimesCardSurplusTimesResult querySurplusTimes(Long timesCardId) {
        return getSurplusTimes(timesCardId);
    }

    public static void checkTimesCard(Context context, CashierCommodityModel commodity, boolean showChoice, OnCheckCanUseTimeCardCallBack callback) {
        checkCanUseTimesCard(context, commodity, showChoice, callback);
    }

    public static void applyTimesCard(CashierCommodityModel commodity, TimesCardModel timesCard) {
        bindTimesCard(commodity, timesCard);
    }

    // 返回 0 表示在有效期内，-1 表示未生效，1 表示已过期
    public static int checkValidity(TimesCardModel timesCard) {
        if (timesCard == null) {
            return -1;
        }

        // An isLongEffective of 0 means valid with no date check; 1 means valid only inside the
        // dated window below.
        if (timesCard.getIsLongEffective() == 0) {
            return 0;
        }

        if (timesCard.getIsLongEffective() == 1) {
            long nowTimestamp = System.currentTimeMillis();

            // The window runs from the start of the effective date to 23:59:59 on the expire date,
            // with now required to be before that end time.
            long startTimestamp = DateFormatUtil.parseToMillis(timesCard.getEffectiveDate() + " 00:00:00");
            long endTimestamp = DateFormatUtil.parseToMillis(timesCard.getExpireDate() + " 23:59:59");

            if (nowTimestamp >= startTimestamp && nowTimestamp < endTimestamp) {
                return 0;
            } else if (nowTimestamp < startTimestamp) {
                return -1;
            } else {
                return 1;
            }
        }

        // Any other isLongEffective value is treated as not yet effective.
        return -1;
    }

    /**
     * Loads the cards for memberId through TimesCardDataHandler. A non-member load replaces the
     * manager's cards, while a member load adds to them.
     */
    public static void syncTimesCards(final Long memberId, final boolean member, final ICommonCallback callback) {
        TimesCardDataHandler handler = new TimesCardDataHandler() {
            @Override
            public void onQuerySucceeded(PageModel<TimesCardModel> data) {
                if (!member) {
                    TimesCardManager.getInstance().setCards(data.getList());
                } else {
                    TimesCardManager.getInstance().addCards(data.getList());
                }
                // callback receives null on success and on failure alike, so it only signals that
                // the load finished.
                if (callback != null) {
                    callback.callback(null);
                }
            }

            @Override
            public void onQueryFailed() {
                if (callback != null) {
                    callback.callback(null);
                }
            }
        };
        handler.loadMemberTimesCards(memberId);
    }

    public static boolean isLimitFlagOn(TimesCardModel timesCard) {
        if (timesCard == null) return false;

        // Mirrors the limitFlag test in canConsume, where 1 means only the rule cap is checked.
        return timesCard.getLimitFlag() == 1;
    }

    /**
     * Receives the chosen card, or null when no card should be used.
     */
    public interface OnCheckCanUseTimeCardCallBack {
        void callback(TimesCardModel timesCard);
    }

    /**
     * Receives a human-readable reason when a card cannot be consumed.
     */
    public interface IMathCallback {
        void onMessage(String message);
    }
}
