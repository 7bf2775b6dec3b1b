/*
 * Shows a three-column province, city and district picker in a dialog, built from a province tree
 * that init loads once. Changing the province rebuilds the city and district columns, and changing
 * the city rebuilds the district column. The confirm button reads the three current indices back
 * into names for the listener. Names set with setDefaultArea select matching entries when the
 * dialog opens, and a missing or unmatched name falls back to the first entry. show does nothing
 * until init has loaded a non-empty list.
 */
package com.dravivia.pos.main.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.google.gson.Gson;
import com.dravivia.pos.domain.model.model.CityModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 省、市、区三级联动选择（数据来自 assets/city.json）
 */
public class CityPickerViewUtil {

    private static final CityPickerViewUtil INSTANCE = new CityPickerViewUtil();

    private final Gson gson = new Gson();
    /**
     * Starts empty so show can test isEmpty without a null check before init runs.
     */
    private List<CityModel> provinces = Collections.emptyList();
    private String defaultProvince;
    private String defaultCity;
    private String defaultDistrict;
    /**
     * Kept only so destroy can dismiss it; each show replaces it.
     */
    private AlertDialog dialog;

    public interface OnSelectDataListener {
        void select(String province, String city, String district);
    }

    public static CityPickerViewUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 读取省市区数据
     */
    public void init(Context context) {
        List<CityModel> list = CityDataUtil.parseCityList(CityDataUtil.readAssetFile(context, "city.json"));
        // A null parse result is stored as an empty list.
        provinces = list == null ? Collections.<CityModel>emptyList() : list;
    }

    public void setDefaultArea(String province, String city, String district) {
        defaultProvince = province;
        defaultCity = city;
        defaultDistrict = district;
    }

    public void show(Context context, final OnSelectDataListener listener) {
        if (provinces.isEmpty()) {
            return;
        }
        final NumberPicker provincePicker = new NumberPicker(context);
        final NumberPicker cityPicker = new NumberPicker(context);
        final NumberPicker districtPicker = new NumberPicker(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        layout.addView(provincePicker, params);
        layout.addView(cityPicker, params);
        layout.addView(districtPicker, params);

        setValues(provincePicker, provinces, defaultProvince);
        refreshCity(provincePicker, cityPicker, districtPicker, defaultCity, defaultDistrict);
        // Defaults apply only to the first fill. After the user scrolls, the lower columns reset
        // to their first entry.
        provincePicker.setOnValueChangedListener((picker, oldVal, newVal) -> refreshCity(provincePicker, cityPicker, districtPicker, null, null));
        cityPicker.setOnValueChangedListener((picker, oldVal, newVal) -> refreshDistrict(provincePicker, cityPicker, districtPicker, null));

        dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    CityModel province = provinces.get(provincePicker.getValue());
                    List<CityModel> cities = children(province);
                    // An empty child list shows a single blank row. In that case the picker index
                    // is not used and the name passed on is the empty string.
                    CityModel city = cities.isEmpty() ? null : cities.get(cityPicker.getValue());
                    List<CityModel> districts = children(city);
                    CityModel district = districts.isEmpty() ? null : districts.get(districtPicker.getValue());
                    // The province is never null here, because show returns early for an empty
                    // list.
                    listener.select(province.getAreaName(), name(city), name(district));
                })
                .show();
    }

    public void destroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private void refreshCity(NumberPicker provincePicker, NumberPicker cityPicker, NumberPicker districtPicker, String city, String district) {
        // The district column is rebuilt after the city column so that it matches the newly
        // selected city.
        setValues(cityPicker, children(provinces.get(provincePicker.getValue())), city);
        refreshDistrict(provincePicker, cityPicker, districtPicker, district);
    }

    private void refreshDistrict(NumberPicker provincePicker, NumberPicker cityPicker, NumberPicker districtPicker, String district) {
        List<CityModel> cities = children(provinces.get(provincePicker.getValue()));
        // No cities means no districts either.
        List<CityModel> districts = cities.isEmpty() ? Collections.<CityModel>emptyList() : children(cities.get(cityPicker.getValue()));
        setValues(districtPicker, districts, district);
    }

    private void setValues(NumberPicker picker, List<CityModel> models, String selected) {
        // At least one slot, so an empty list still shows one blank row with a max value of 0.
        String[] names = new String[Math.max(models.size(), 1)];
        names[0] = "";
        int selectedIndex = 0;
        for (int i = 0; i < models.size(); i++) {
            names[i] = name(models.get(i));
            // Example: names A, B, C with selected B give index 1. No match or a null selected
            // leaves index 0, and of duplicate names the last one wins.
            if (names[i].equals(selected)) {
                selectedIndex = i;
            }
        }
        // 先清空再换数据，避免旧的最大值越界
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(selectedIndex);
    }

    /**
     * 子级（json 解析后为 Map，需要转换成 CityModel）
     */
    private List<CityModel> children(CityModel model) {
        if (model == null || model.getChildren() == null) {
            return Collections.emptyList();
        }
        List<CityModel> list = new ArrayList<>();
        for (Object child : model.getChildren()) {
            // Each child goes through a JSON tree into a CityModel. The conversion is redone on
            // every call, so each picker change converts the children again.
            list.add(gson.fromJson(gson.toJsonTree(child), CityModel.class));
        }
        return list;
    }

    private static String name(CityModel model) {
        // A null model or a null name gives the empty string, which also keeps the equals call in
        // setValues from failing.
        return model == null || model.getAreaName() == null ? "" : model.getAreaName();
    }
}
