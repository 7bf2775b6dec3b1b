/*
 * Lets the user pick a shop address on a 2D AMap map. Each time the camera settles, the map centre
 * is reverse-geocoded. Typing in the search box runs a POI keyword search, and tapping a result
 * moves the map, which reverse-geocodes again. The reverse-geocode callback stores province, city,
 * district and formatted address, takes the first nearby POI as the selection, and writes its
 * title into the search box without starting a search. Confirm packs these stored values into an
 * AddressModel, finishes the activity and posts the model on EventBus.
 */
package com.dravivia.pos.presentation.view.fragment.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.orhanobut.logger.Logger;
import com.dravivia.pos.R;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.events.SettingShopAdressEvent;
import com.dravivia.pos.presentation.view.fragment.base.BaseBackFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for clicks, list taps, location fixes, the map's location source, geocoding and POI
 * search itself, so every async result updates the fields of this one instance.
 */
public class MapFragment2 extends BaseBackFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        AMapLocationListener,
        LocationSource,
        GeocodeSearch.OnGeocodeSearchListener,
        PoiSearch.OnPoiSearchListener {

    private static final String TAG = "MapFragment2";
    private Bundle savedState;
    /**
     * Mutated in place on each camera stop rather than replaced; it is the point every
     * reverse-geocode query is built from.
     */
    private LatLonPoint centerPoint = new LatLonPoint(39.993167, 116.473274);
    private AMapLocationClient locationClient;
    private AMap aMap;
    private MapView mapView = null;
    private UiSettings uiSettings;
    private ListView addressListView;
    /**
     * Shared by reference with PoiAdapter, so it must be cleared and refilled in place, not
     * reassigned, or the list would keep showing old items.
     */
    private List<PoiItem> poiItems = new ArrayList<>();
    private List<PoiItem> regeocodePois = new ArrayList<>();
    private PoiAdapter adapter;
    /**
     * Only the value 1 makes onRegeocodeSearched keep the nearby POIs in regeocodePois.
     */
    private int searchMode = 0;
    private AMapLocationClientOption locationOption;
    private LocationSource.OnLocationChangedListener locationListener;
    private GeocodeSearch geocodeSearch;
    private EditText searchEdit, focusEdit;
    private String adCode;
    private ImageView clearImage;
    private PoiSearch.Query poiQuery;
    private PoiItem selectedPoi;
    /**
     * Set just before the code writes a POI title into searchEdit, so the watcher hides the list
     * instead of searching; cleared after one non-empty change.
     */
    private boolean suppressSearch;
    /**
     * These hold the last reverse-geocode result, stay null until the first successful one, and
     * are what confirm sends; city also scopes the keyword search.
     */
    private String formatAddress;
    private String province;
    private String city;
    private String district;
    private String cachedKeyword;

    @Override
    public int getLayoutId() {
        return R.layout.activation_fragment_map2;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.savedState = savedInstanceState;
        // initViews below overrides the base class's initViews, which would run setupView, so it
        // is run here, once the state is captured.
        setupView();
    }

    protected void initViews() {
        mapView = (MapView) findView(R.id.mapview);
        addressListView = (ListView) findView(R.id.lv_address);
        searchEdit = (EditText) findView(R.id.et_search);
        focusEdit = (EditText) findView(R.id.et_focus);
        clearImage = (ImageView) findView(R.id.iv_clear);
    }

    protected void bindClickListeners() {
        findView(R.id.iv_back).setOnClickListener(this);
        findView(R.id.iv_clear).setOnClickListener(this);
        findView(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void setupView() {
        // mapView.onCreate must run before getMap, and geocodeSearch must exist before initMap
        // installs the camera listener whose callback uses it.
        initViews();
        initSearchInput();
        initAddressList();
        bindClickListeners();
        mapView.onCreate(savedState);
        aMap = mapView.getMap();
        geocodeSearch = new GeocodeSearch(context);
        geocodeSearch.setOnGeocodeSearchListener(this);
        initMap();
    }

    private void initSearchInput() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text comes either from the user, which searches, or from
                // onRegeocodeSearched with suppressSearch set, which only hides the list; the flag
                // is reset in both cases so the next user edit searches again.
                if (!TextUtils.isEmpty(s.toString())) {
                    clearImage.setVisibility(View.VISIBLE);
                    if (suppressSearch){
                        addressListView.setVisibility(View.GONE);
                    }else{
                        searchPois(s.toString());
                    }
                    suppressSearch = false;
                } else {
                    clearImage.setVisibility(View.GONE);
                    addressListView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initAddressList() {
        adapter = new PoiAdapter(context, poiItems);
        addressListView.setAdapter(adapter);
        addressListView.setOnItemClickListener(this);
    }

    /**
     * 初始化AMap对象
     */
    private void initMap() {
        // Starts at zoom 15, hides the built-in location button and zoom controls, and turns on
        // my-location with this fragment as its LocationSource, which leads to activate().
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
        aMap.setLocationSource(this);
        uiSettings = aMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        aMap.setMyLocationEnabled(true);
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                Logger.t(TAG).d("地图变化了,缩放级别："+aMap.getCameraPosition().zoom);
                // 缩放级别最大限制为 18
                if (aMap.getCameraPosition().zoom >= 18) {
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Also reached after a list tap's animation ends; the query uses radius 2000 and
                // the answer comes to onRegeocodeSearched.
                centerPoint.setLatitude(cameraPosition.target.latitude);
                centerPoint.setLongitude(cameraPosition.target.longitude);
                RegeocodeQuery query = new RegeocodeQuery(centerPoint, 2000, GeocodeSearch.AMAP);
                geocodeSearch.getFromLocationAsyn(query);
            }
        });
    }

    /**
     * 从高德地图进行 poi信息搜索
     * @param keyword
     */
    private void searchPois(String keyword) {
        // Limits the keyword to the listed POI categories, joined by '|', within the city from the
        // last reverse-geocode, which is null before the first one arrives; only page 1 of up to
        // 50 results is asked for, delivered to onPoiSearched.
        poiQuery = new PoiSearch.Query(keyword, "汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜" +
                "|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施", city);
        poiQuery.setPageSize(50);
        poiQuery.setPageNum(1);
        PoiSearch poiSearch = new PoiSearch(context, poiQuery);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPause() {
        // mapView is null until setupView has run, hence the null check in each forwarded
        // lifecycle call.
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // The client is built only once; a repeated activate without deactivate just swaps the
        // listener and keeps the running client.
        this.locationListener = onLocationChangedListener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(context);
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Destroys and nulls the client so a later activate builds a fresh one.
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes are dropped while the map has no listener; error code 0 passes the fix to the map
        // and clears its overlays, any other code is only logged.
        if (locationListener != null && aMapLocation != null) {
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                locationListener.onLocationChanged(aMapLocation);
                aMap.clear();
            } else {
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Logger.t(TAG).d(errText);
            }
        }
    }

    /**
     * 逆地址编码查询回调函数 （定位点附近的poi搜索）
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int resultCode) {
        // A failed lookup only logs the code and keeps all earlier address fields and the
        // selection.
        if (regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null) {
            Logger.t(TAG).d("逆地址编码失败：" + resultCode);
            return;
        }
        RegeocodeAddress address = regeocodeResult.getRegeocodeAddress();
        // Stored before the POI check, so with no nearby POI confirm still sends this address,
        // with coordinates 0.
        this.formatAddress = address.getFormatAddress();
        this.province = address.getProvince();
        this.city = address.getCity();
        this.district = address.getDistrict();
        List<PoiItem> items = address.getPois();
        this.adCode = address.getAdCode();
        if (searchMode == 1) {
            this.regeocodePois = items;
        }
        // The first nearby POI is taken as the selection. With no nearby POI there is no selection.
        if (items == null || items.isEmpty()) {
            selectedPoi = null;
            return;
        }
        selectedPoi = items.get(0);
        // Must be set before setText, because the watcher runs inside setText and would otherwise
        // start a keyword search.
        suppressSearch = true;
        searchEdit.setText(selectedPoi.getTitle());
        // 把焦点转移到其他的控件，使 提示输入的提示框隐藏
        focusEdit.requestFocus();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
    }

    /**
     * 点击poi列表项 移动地图中心到poi点
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes poiItems, the list the adapter shows; the camera move ends in
        // onCameraChangeFinish, which reverse-geocodes the new centre and replaces the selection
        // with the first POI near it.
        LatLonPoint latLonPoint = poiItems.get(position).getLatLonPoint();
        LatLng target = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, 15f));
    }


    @Override
    public void onPoiSearched(PoiResult poiResult, int resultCode) {
        // On failure the code is logged and the previous results stay on screen.
        if (poiResult == null || poiResult.getPois() == null) {
            Logger.t(TAG).d("搜索失败：" + resultCode);
            return;
        }
        Logger.t(TAG).d("搜索结果大小："+poiResult.getPois().size());
        poiItems.clear();
        poiItems.addAll(poiResult.getPois());

        // The list is shown only when there is at least one result.
        if( poiItems.size() != 0 ){
            addressListView.setVisibility(View.VISIBLE);
        }else{
            addressListView.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm: // 确认
                if (selectedPoi != null) {
                    Logger.t(TAG).d("选择的poi：名称："+selectedPoi.getTitle()+"，经纬度："+selectedPoi.getLatLonPoint().toString());
                }
                Bundle args = new Bundle();
                args.putString("ADDRESS", formatAddress);
                args.putString("PROVINCE", province);
                args.putString("CITY", city);
                args.putString("DISTRICT", district);
                // Without a selected POI both coordinates are sent as 0, while the address strings
                // are sent as they are.
                args.putDouble("LATITUDE", (selectedPoi == null) ? 0 : selectedPoi.getLatLonPoint().getLatitude());
                args.putDouble("LONGITUDE", (selectedPoi == null) ? 0 : selectedPoi.getLatLonPoint().getLongitude());
                Intent intent = new Intent();
                intent.putExtra("data", args);
                getActivity().finish();

                double locatX =(selectedPoi == null) ? 0 : selectedPoi.getLatLonPoint().getLatitude();
                double locatY = (selectedPoi == null) ? 0 : selectedPoi.getLatLonPoint().getLongitude();

                // Carries the same values as the Bundle: locatX is the latitude, locatY the
                // longitude.
                AddressModel model = new AddressModel();
                model.setProvince(province);
                model.setCity(city);
                model.setDistrict(district);
                model.setDetailAddress(formatAddress);
                model.setLatitude(locatX);
                model.setLongitude(locatY);

                EventBus.getDefault().post(new SettingShopAdressEvent(1, model));
                break;
            case R.id.iv_back: // 返回
                getActivity().finish();
                break;
            case R.id.iv_clear: // 清除搜索框信息
                // Empty text makes the watcher hide the clear icon and the result list.
                searchEdit.setText("");
                break;
        }
    }


    @Override
    public void onEventMainThread(BaseEvent event) {

    }

    /**
     * Shows each POI as one line of text, title large and dark, snippet small and grey; it reads
     * the list it was given, so changes show after notifyDataSetChanged.
     */
    public class PoiAdapter extends BaseAdapter {
        private List<PoiItem> poiItems;
        private Context context;

        public PoiAdapter(Context context, List<PoiItem> poiItems) {
            this.poiItems = poiItems;
            this.context = context;
        }

        @Override
        public int getCount() {
            return poiItems.size();
        }

        @Override
        public Object getItem(int position) {
            return poiItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder = null;
            // A row is inflated only when none is recycled, and its TextView is cached in the tag
            // for reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.activation_item_map_address2, null);
                holder = new ViewHolder2();
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_build_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            PoiItem poiItem = poiItems.get(position);
            // len marks where the title ends: title "Cafe" and snippet "Main St" give "Cafe  Main
            // St" with len 4, so [0,4) gets size 24 and #414141, and [4,13) gets size 18 and
            // #9b9b9b, including the two spaces.
            int len = poiItem.getTitle().length();
            String tips = poiItem.getTitle()+"  "+poiItem.getSnippet();
            SpannableString styledText = new SpannableString(tips);
            styledText.setSpan(new AbsoluteSizeSpan(24), 0, len, Spanned.SPAN_INCLUSIVE_EXCLUSIVE); //设置文字大小 前闭后开
            styledText.setSpan(new AbsoluteSizeSpan(18), len,tips.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE); //设置文字大小 前闭后开
            styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#414141")), 0, len,Spanned.SPAN_INCLUSIVE_EXCLUSIVE); //设置文字颜色 前闭后开
            styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#9b9b9b")), len, tips.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE); //设置文字颜色 前闭后开
            holder.titleView.setText(styledText);

            return convertView;
        }

        class ViewHolder2 {
            TextView titleView;
        }
    }


    /**
     * Value holder for the confirmed address; its coordinate getters are named getLatitude2 and
     * getLongitude2, while the setters use the plain names.
     */
    public static class AddressModel {
        private String province;
        private String city;
        private String district;
        private String detailAddress;
        private double latitude;
        private double longitude;

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getDetailAddress() {
            return detailAddress;
        }

        public void setDetailAddress(String detailAddress) {
            this.detailAddress = detailAddress;
        }

        public double getLatitude2() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude2() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        @Override
        public String toString() {
            return "AddressModel{" +
                    "province='" + province + '\'' +
                    ", city='" + city + '\'' +
                    ", district='" + district + '\'' +
                    ", detailAddress='" + detailAddress + '\'' +
                    ", latitude=" + latitude +
                    ", longitude=" + longitude +
                    '}';
        }
    }

}
