/*
 * Presents both scale types through one ElectricV2Option. switchType keeps a single active
 * manager, and each interface call is forwarded to it, or dropped when no type has been chosen.
 * The notify callback is stored here so that managers created later receive it and the current one
 * is updated whenever it changes. saveDaHuaConfig records the DaHua choice in preferences.
 */
package com.dravivia.pos.main.helper.newelec;

import com.fenbenor.electricscale.ElectricV2Notify;
import com.fenbenor.electricscale.ElectricV2Option;
import com.fenbenor.electricscale.bean.ElectricScaleType;
import com.fenbenor.electricscale.utils.GsonFactory;
import com.fenbenor.electricscale.utils.SPGlobalUtils;
import com.dravivia.pos.main.App;
import com.dravivia.pos.main.helper.electronic.ElectricScaleManager;

import java.util.List;

/**
 * 新电子秤管理器V2
 * 用于控制一套接口，以兼容大华和顶尖
 */

public class ElectricV2Manager implements ElectricV2Option {
    /**
     * Null until switchType is first called. Until then, every forwarding method does nothing.
     */
    private ElectricV2Option current;
    /**
     * Passed to each manager that switchType creates. If switchType runs before
     * setElectricV2Notify, the new manager gets null, and the later setElectricV2Notify call then
     * forwards the real callback to it.
     */
    private ElectricV2Notify notify;

    public static ElectricV2Manager create(){
        return new ElectricV2Manager();
    }

    /**
     * Selecting the type that is already active keeps the existing manager and its connection.
     * Selecting a different type closes the old manager's connection before replacing it.
     */
    public void switchType(ElectricType type){
        switch (type){
            case ELECTRIC_TYPE_DAHUA:
                if(current != null){
                    if(!(current instanceof DaHuaElectricManager)){
                        current.closeConnect();
                        current = new DaHuaElectricManager(notify);
                    }
                }else{
                    current = new DaHuaElectricManager(notify);
                }
                break;
            case ELECTRIC_TYPE_DINGJIAN:
                if(current != null){
                    if(!(current instanceof DingJianElectricManager)){
                        current.closeConnect();
                        current = new DingJianElectricManager(notify);
                    }
                }else {
                    current = new DingJianElectricManager(notify);
                }
                break;
        }
    }

    public enum ElectricType{
        ELECTRIC_TYPE_DAHUA,
        ELECTRIC_TYPE_DINGJIAN,
    }

    @Override
    public void connect(String ip) {
        if(current != null){
            current.connect(ip);
        }
    }

    @Override
    public void reconnect() {
        if(current != null){
            current.reconnect();
        }
    }

    @Override
    public void uploadLabel(int labelType) {
        if(current != null){
            current.uploadLabel(labelType);
        }
    }

    @Override
    public void uploadGoods(List models) {
        if(current != null){
            current.uploadGoods(models);
        }
    }

    @Override
    public void uploadHotkey(List models) {
        if(current != null){
            current.uploadHotkey(models);
        }
    }

    @Override
    public void closeConnect() {
        if(current != null){
            current.closeConnect();
        }
    }

    @Override
    public void setElectricV2Notify(ElectricV2Notify electricV2Notify) {
        notify = electricV2Notify;
        if(current != null){
            current.setElectricV2Notify(notify);
        }
    }

    /**
     * Marks DAHUA as the selected scale in ElectricScaleManager with an empty name. It then stores
     * an ElectricScaleType with type DAHUA and an empty valuation name, written as JSON under
     * ELECTRIC_TYPE, after setting the preferences context.
     */
    public void saveDaHuaConfig(){
        ElectricScaleManager.getInstance().selectScaleFlag(App.getContext(), "DAHUA", "");
        SPGlobalUtils.setContext(App.getContext());
        ElectricScaleType electricScaleTypes = new ElectricScaleType();
        electricScaleTypes.setElectricScaletype("DAHUA");
        electricScaleTypes.setValuationBalanceName("");
        String shops = GsonFactory.getDefault().toJson(electricScaleTypes);
        SPGlobalUtils.put("ELECTRIC_TYPE", shops);
    }
}
