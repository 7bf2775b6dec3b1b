/*
 * Loads a JSON array of areas from an app asset and turns it with Gson into CityModel objects
 * nested by province, city and area. It then finds the list positions of given province, city and
 * area names. findCityIndexes drives the flow: readAssetFile supplies the text, parseCityList the
 * models, and a nested walk records the indexes. The two default methods build a placeholder with
 * a blank name and id 0.
 */
package com.dravivia.pos.main.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.google.gson.Gson;
import com.dravivia.pos.domain.model.model.CityModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The type Data util.
 */
public class CityDataUtil {
    private final static String TAG = "DataUtil";

    /**
     * Read asset file string.
     *
     * @param context  the context
     * @param fileName the file name
     * @return the string
     */
    public static String readAssetFile(Context context, String fileName) {
        // Lines are appended without separators, so line breaks in the asset are dropped; on an
        // IOException the text read so far, possibly empty, is returned, and the reader is closed
        // in finally either way.
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            reader = new BufferedReader(
                    new InputStreamReader(assetManager.open(fileName)));
            String nextLine;
            while ((nextLine = reader.readLine()) != null) {
                builder.append(nextLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.toString();
    }

    /**
     * Parse city list.
     *
     * @param result the result
     * @return the list
     */
    public static List<CityModel> parseCityList(String result) {
        // Any failure, including a non-object array element whose null result makes toString
        // throw, gives null rather than a partial list, so callers must check for null.
        List<CityModel> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                String jsn = jsonObject.toString();
                CityModel cityModel = gson.fromJson(jsn, CityModel.class);
                list.add(cityModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

    /**
     * Default city list.
     *
     * @return the list
     */
    public static List<CityModel> defaultCityList() {
        // A single-space name and id 0 mark the placeholder entry.
        List<CityModel> list = new ArrayList<>();
        CityModel cityModel = new CityModel();
        cityModel.setAreaName(" ");
        cityModel.setId(0);
        list.add(cityModel);
        return list;
    }

    /**
     * Default city model.
     *
     * @return the city model
     */
    public static CityModel defaultCity() {
        // Same placeholder as the entry in defaultCityList, returned on its own.
        CityModel cityModel = new CityModel();
        cityModel.setAreaName(" ");
        cityModel.setId(0);
        return cityModel;
    }

    /**
     * Find city indexes.
     *
     * @param context  the context
     * @param province the province
     * @param city     the city
     * @param area     the area
     * @return the int [ ]
     */
    public static int[] findCityIndexes(Context context, String province, String city, String area) {
        // The asset is read and parsed again on every call, and its whole text is written to the
        // debug log.
        String JsonData = readAssetFile(context, "city.json");//获取assets目录下的json文件数据
        Log.d(TAG, "JsonData = " + JsonData);

        // Positions are province, city, area. An entry stays 0 when nothing matches, which cannot
        // be told apart from a match at index 0, and with duplicate names the last match wins
        // because the loops never stop early. Example: province at index 2, city at child 0 and
        // area at child 3 give {2, 0, 3}.
        int[] locations = new int[3];

        List<CityModel> jsonBean = parseCityList(JsonData);//用Gson 转成实体

        // City and area indexes are recorded only within the matched province and city.
        if (jsonBean != null && jsonBean.size() > 0) {
            for (int i = 0; i < jsonBean.size(); i++) {//遍历省

                List<CityModel> CityList = new ArrayList<>();

                List<List<CityModel>> Province_AreaList = new ArrayList<>();

                CityModel provinceModel = jsonBean.get(i);
                String provinceName = provinceModel.getAreaName();
                if (provinceName.equals(province)) {
                    locations[0] = i;
                }
                //遍历该省份的所有城市
                if (provinceModel.getChildren() == null || provinceModel.getChildren().size() == 0) {
                    // The province index is already recorded above, so a province without cities
                    // can still match, leaving city and area at 0.
                    continue;
                }
                for (int c = 0; c < provinceModel.getChildren().size(); c++) {
                    //该城市对象
                    CityModel cityModel = (CityModel) provinceModel.getChildren().get(c);
                    String cityName = cityModel.getAreaName();

                    if (provinceName.equals(province) && cityName.equals(city)) {
                        locations[1] = c;
                    }
                    CityList.add(cityModel);//添加城市

                    //该城市的所有地区列表
                    List<CityModel> AreaList = new ArrayList<>();

                    //无地区数据时跳过
                    if (cityModel.getChildren() == null) {
                        // A city without an area list is skipped, so its area index stays 0 even
                        // when the city matches.
                        continue;
                    }

                    for (int a = 0; a < cityModel.getChildren().size(); a++) {
                        CityModel AreaModel = (CityModel) cityModel.getChildren().get(a);
                        String areaName = AreaModel.getAreaName();
                        if (provinceName.equals(province) && cityName.equals(city) && areaName.equals(area)) {
                            locations[2] = a;
                        }
                        AreaList.add(AreaModel);
                    }
                    Province_AreaList.add(AreaList);
                }
            }
        }
        return locations;
    }
}
