/*
 * Extends the server times card with per-customer usage (consumed count, day, week and month
 * usage, creation time) and maps it to a TimesCardModel that also carries remaining uses. convert
 * runs the base mapping first and then overwrites or adds the usage fields; convertExtra applies
 * it to each element of a list.
 */
package com.dravivia.pos.domain.model.model.cashier;

import android.text.TextUtils;

import com.blankj.utilcode.util.TimeUtils;
import com.dravivia.common.android.common.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class TimesCardExtraDto extends TimesCardDto {
    private String name; //关联的商品名称
    private int cousumeTimes;//已使用的次数
    private int dayUsedTimes;
    private int weekUsedTimes;
    private int monthUsedTimes;
    private String createTime;//创建时间


    /*************************    ---   class convert   ---    ***************************/
    public static TimesCardModel  convert(TimesCardExtraDto dto){
        // Being static, this hides rather than overrides TimesCardDto.convert, so which one runs
        // depends on the declared type at the call site; the base call fills the shared fields
        // before the lines below adjust them.
        TimesCardModel model = TimesCardDto.convert(dto);
        // Replaces the categoryName value set by the base mapping with this DTO's name.
        model.setRelationCommodityName(dto.getName());
        // Remaining uses are total minus consumed, e.g. usageTimes 10 and cousumeTimes 3 give 7;
        // nothing clamps the result, so it goes negative if consumption exceeds the total.
        model.setAvailabelTimes(dto.getUsageTimes() - dto.getCousumeTimes());
        // Snapshots the starting remaining count before availabelTimes can be changed later.
        model.setOrignalAvailabelTimes(model.getAvailabelTimes());
        model.setDayUsedTimes(dto.getDayUsedTimes());
        model.setWeekUsedTimes(dto.getWeekUsedTimes());
        model.setMonthUsedTimes(dto.getMonthUsedTimes());
        // A null or empty string gives 0, which sorts such cards first in
        // TimesCardModel.compareTo; otherwise TimeUtils parses the string to epoch milliseconds.
        model.setCreateTime(TextUtils.isEmpty(dto.getCreateTime()) ? 0l : TimeUtils.string2Millis(dto.getCreateTime()));
        return model;
    }


    /**
     * Named convertExtra because a static convert(List<TimesCardExtraDto>) would have the same
     * erasure as the inherited convert(List<TimesCardDto>) and fail to compile.
     */
    public static List<TimesCardModel> convertExtra(List<TimesCardExtraDto> list) {
        List<TimesCardModel> returnList = new ArrayList<>();
        if (CollectionUtil.isEmpty(list)) return returnList;
        for (TimesCardExtraDto dto : list) {
            returnList.add(convert(dto));
        }
        return returnList;
    }
/*********************************************************************************************/


    /*************************  ---   getter and setter  ---    ***************************/
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDayUsedTimes() {
        return dayUsedTimes;
    }

    public void setDayUsedTimes(int dayUsedTimes) {
        this.dayUsedTimes = dayUsedTimes;
    }

    public int getWeekUsedTimes() {
        return weekUsedTimes;
    }

    public void setWeekUsedTimes(int weekUsedTimes) {
        this.weekUsedTimes = weekUsedTimes;
    }

    public int getMonthUsedTimes() {
        return monthUsedTimes;
    }

    public void setMonthUsedTimes(int monthUsedTimes) {
        this.monthUsedTimes = monthUsedTimes;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getCousumeTimes() {
        return cousumeTimes;
    }

    public void setCousumeTimes(int cousumeTimes) {
        this.cousumeTimes = cousumeTimes;
    }
/**************************************************************************************/


    @Override
    public String toString() {
        // Prints only the fields declared here, not the inherited card fields.
        return "TimesCardExtraDto{" +
                "name='" + name + '\'' +
                ", cousumeTimes=" + cousumeTimes +
                ", dayUsedTimes=" + dayUsedTimes +
                ", weekUsedTimes=" + weekUsedTimes +
                ", monthUsedTimes=" + monthUsedTimes +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
