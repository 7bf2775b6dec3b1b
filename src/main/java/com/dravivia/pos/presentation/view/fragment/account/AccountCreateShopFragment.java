/*
 * Collects the details for a new shop, checks them and sends them through an account presenter,
 * while an AMap map and a one-shot location fix supply the region and coordinates. Setup binds the
 * views, starts location, builds the MapHelper and queries the facilitator id. The location
 * callback and the city picker both fill the shared province, city and district fields and
 * recenter the map. Each edit of the address detail geocodes the region text plus the detail on a
 * background thread, and each finished camera move updates the centre point that submission sends
 * as latitude and longitude. On success the fragment either finishes its host activity or pops
 * itself, depending on the isFromMain intent extra.
 */
package com.dravivia.pos.presentation.view.fragment.account;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.StringUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.common.android.common.utils.button.ButtonUtil;
import com.dravivia.common.serviceprovider.ChannelProvider;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.model.BaseSelectObject;
import com.dravivia.pos.domain.model.model.account.SoftVersionBean;
import com.dravivia.pos.domain.model.param.account.CreateShopParam;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.CityPickerViewUtil;
import com.dravivia.pos.presentation.presenter.AccountPresenter;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.AccountPresenterImpl;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;
import com.dravivia.pos.presentation.view.dialog.cashier.CommonSingleSelectionDialog;
import com.dravivia.pos.presentation.view.fragment.base.BaseBackFragment;

import java.util.List;

/**
 * 功能描述：创建店铺。 <br>
 */
public class AccountCreateShopFragment extends BaseBackFragment implements View.OnClickListener, AMapLocationListener, AccountPresenter.CreateShopView {

    /**
     * Tag passed to Logger.t for the log lines written here.
     */
    public static final String TAG = "AccountCreateShopFragment";

    /**
     * Takes no arguments, because the isFromMain flag is read from the host activity's intent in
     * initData rather than from fragment arguments.
     */
    public static AccountCreateShopFragment newInstance() {
        return new AccountCreateShopFragment();
    }

    /**
     * When true, both the back button and a successful creation finish the host activity instead
     * of popping this fragment.
     */
    private boolean fromMain;//是否从主页面来的创建店铺

    private EditText shopNameEdit;//商店名字输入框
    private EditText shortNameEdit;//商店简称输入框
    private EditText addressDetailEdit;//商店子地址输入框
    private EditText contactsEdit;//联系人输入框
    private EditText contactsTelEdit;//联系人电话输入框
    private TextView addressTextView;//商店地址文本框
    private TextView softVersionView;//所需软件版本
    private Button submitButton;//提交按钮

    /**
     * Created in bindViews and destroyed and nulled in onDestroy; moveToAddress checks it for null
     * before posting work to it.
     */
    private MapView mapView;

    /**
     * Must exist before any address text change or location result reaches it, since both call
     * into it directly.
     */
    private MapHelper mapHelper;

    /**
     * Filled either by a successful location fix or by the city picker, whichever comes last;
     * validateInput blocks submission while any of the three is null, and submitCreateShop sends
     * them as province, city and area.
     */
    private String province;
    private String city;
    private String district;

    /**
     * Reports back through createShopSuccess and createShopFail, because this fragment is passed
     * to it as its view.
     */
    private AccountPresenter presenter;

    /**
     * Built once and handed to every software version dialog.
     */
    private List<SoftVersionBean> softVersions;  // 软件版本列表

    /**
     * bindViews also starts location and the facilitator query, so both begin before fromMain and
     * softVersions are set; the city picker is initialised here and released in onDestroy.
     */
    @Override
    protected void initData() {
        bindViews();
        initPresenter();
        fromMain = getActivity().getIntent().getBooleanExtra("isFromMain", false);
        CityPickerViewUtil.getInstance().init(context);
        softVersions = SoftVersionBean.createList();
    }

    private void initPresenter() {
        presenter = new AccountPresenterImpl(RepositoryManagerImpl.getInstance().getAccountRepository(), this);
    }

    /**
     * Order matters: mapView must get onCreate before MapHelper.init calls getMap, and
     * addressDetailEdit is only bound inside bindAddressDetailWatcher.
     */
    private void bindViews() {
        shopNameEdit = (EditText) findView(R.id.edt_input_shop_name);
        shortNameEdit = (EditText) findView(R.id.edt_input_shop_short_name);
        contactsEdit = (EditText) findView(R.id.edt_input_contacts);   // 联系人
        contactsTelEdit = (EditText) findView(R.id.edt_input_contacts_tel); // 联系电话
        softVersionView = (TextView) findView(R.id.tvSoftVersion);

        mapView = (MapView) findView(R.id.mapview);
        // Given an empty Bundle, so no saved map state is restored when the fragment is recreated.
        mapView.onCreate(new Bundle());

        addressTextView = (TextView) findView(R.id.tv_address_show);

        findView(R.id.layoutSoftVersion).setOnClickListener(this);  // 所需软件版本
        findView(R.id.ll_line_address_layout).setOnClickListener(this);
        // The fix arrives later through onLocationChanged, which writes the region fields and
        // moves the map.
        startLocation();

        submitButton = (Button) findView(R.id.btn_sure_post_create_shop);
        submitButton.setOnClickListener(this);

        bindAddressDetailWatcher();

        initBackButton();

        mapHelper = new MapHelper();
        mapHelper.init();

        // Shows the loading indicator, which is hidden again when the query reports either
        // outcome.
        queryFacilitatorId2();
    }

    private void bindAddressDetailWatcher() {
        addressDetailEdit = (EditText) findView(R.id.edt_input_address_detail);
        addressDetailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Each change starts a new geocode of the region text, a space and the detail; for
                // example region text "PCD" and detail "No. 5" are searched as "PCD No. 5".
                mapHelper.moveToAddress(addressTextView.getText().toString() + " " + editable.toString());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopLocation();//停止定位
        locationClient.onDestroy();//销毁定位客户端。
        locationOption = null;
        locationClient = null;
        mapHelper = null;
        // Detaches location callbacks and frees the client. mapHelper is nulled here, so a location
        // callback that arrives after destroy will throw when it touches mapHelper or mapView.
        mapView.onDestroy();
        mapView = null;
        // Releases the city picker singleton set up in initData.
        CityPickerViewUtil.getInstance().destroy();
    }

    private void initBackButton() {
        View backView = findView(R.id.layout_back_view);
        ButtonUtil.getInstance().initOnTouch(backView);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same exit as a successful creation: finish the host activity when opened from
                // the main page, otherwise pop this fragment.
                if (fromMain) {
                    getActivity().finish();
                } else {
                    pop();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id over the three views given this listener in bindViews.
        switch (view.getId()) {
            case R.id.btn_sure_post_create_shop:   // 点击创建按钮
                // validateInput(true) shows a toast for the first failing field, so a request is
                // only sent once every check passes.
                if (validateInput(true))
                    submitCreateShop();
                break;

            case R.id.ll_line_address_layout:    // 省、市、区三级联动
                // Preselects the current region so the picker opens on the located or last chosen
                // area; before any fix these values can still be null.
                CityPickerViewUtil.getInstance().setDefaultArea(province, city, district);
                CityPickerViewUtil.getInstance().show(context, new CityPickerViewUtil.OnSelectDataListener() {
                    @Override
                    public void select(String provinceModel, String cityModel, String countyModel) {
                        Logger.t(TAG).d("选择省市区：provinceModel = " + provinceModel + " cityModel = " + cityModel + " districtModel = " + countyModel);

                        // Parts are joined without separators, e.g. "P", "C" and "D" give "PCD",
                        // the same form the location callback writes.
                        String address = provinceModel + cityModel + countyModel;
                        addressTextView.setText(address);
                        province = provinceModel;
                        city = cityModel;
                        district = countyModel;
                        // Recenters on the region alone; unlike the text watcher, the typed
                        // address detail is not included.
                        mapHelper.moveToAddress(address);
                    }
                });
                break;

            case R.id.layoutSoftVersion:   // 选择软件版本
                showSoftVersionDialog();
                break;

            default:
                break;
        }
    }

    /**
     * 显示软件版本选择对话框
     */
    private void showSoftVersionDialog() {
        CommonSingleSelectionDialog dialog = new CommonSingleSelectionDialog(context) {
            @Override
            protected void onViewsReady() {
                // The list is supplied once the dialog's views exist.
                setData(softVersions);
            }

            @Override
            protected void onItemSelected(BaseSelectObject selectObject) {
                // A null selection or an item that is not a version leaves the shown version
                // unchanged.
                if (selectObject == null) return;
                if (selectObject instanceof SoftVersionBean) {
                    SoftVersionBean version = (SoftVersionBean) selectObject;
                    // This shown name is the value later validated and submitted as the software
                    // version.
                    softVersionView.setText(version.getName());
                }
            }

            @Override
            protected String getTitle() {
                return "选择软件版本";
            }
        };
        dialog.show();
    }

    /**
     * 提交创建商铺信息
     */
    private void submitCreateShop() {
        // Fields are read again here rather than taken from validation; the software version text
        // is the only value left untrimmed.
        String shopName = shopNameEdit.getText().toString().trim();
        String shopShortName = shortNameEdit.getText().toString().trim();
        String contacts = contactsEdit.getText().toString().trim();
        String contactsTel = contactsTelEdit.getText().toString().trim();
        String softVersion = softVersionView.getText().toString();
        String shopAddressDetail = addressDetailEdit.getText().toString().trim();
        // Line breaks in the address detail are replaced by StringUtil before sending.
        shopAddressDetail = StringUtil.replaceNewLineSymbols(shopAddressDetail);

        CreateShopParam param = new CreateShopParam();
        param.setName(shopName);
        param.setShortName(shopShortName);
        param.setProvince(province);
        param.setCity(city);
        param.setArea(district);
        param.setAddress(shopAddressDetail);
        // Coordinates come from the map centre after the last finished camera move, not from the
        // location fix; if no move has finished yet, MapHelper's default point is sent.
        param.setLatitude(mapHelper.getCenterPoint().getLatitude() + "");
        param.setLongitude(mapHelper.getCenterPoint().getLongitude() + "");

        param.setUsername(SessionManager.getInstance().getUsername());
        // The device model field is filled with the channel name from ChannelProvider.
        param.setDeviceModel(ChannelProvider.withChannelName(context));

        // These values are fixed for every shop created from this screen.
        param.setShopType(1);
        param.setTransferPriceType(4);
        param.setHeadquartersModifyPrice(true); // 总店允许连锁修改价格
        param.setUseHeadquartersCustomer(false); //连锁店不使用总店会员数据
        param.setUseHeadquartersUnifiedPrice(false); //连锁店不使用总店统一价格
        param.setUseHeadquartersSupplier(false); //连锁店不使用总店供应商数据
        param.setContacts(contacts); // 联系人
        param.setContactsTel(contactsTel); // 联系人电话
        param.setSoftwareVersion(softVersion); // 软件版本

        // Loading is shown after the request is issued; both presenter callbacks hide it.
        presenter.createShop(param);
        showLoading();
    }

    /**
     * 验证输入的信息
     */
    private boolean validateInput(boolean showToast) {
        // Checks run in a fixed order and the first failure returns false, so at most one toast
        // appears per call, and with showToast false the method only reports. Whitespace-only
        // input fails the name, short name and address detail checks because they are trimmed
        // first.
        String shopName = shopNameEdit.getText().toString().trim();
        String shopShortName = shortNameEdit.getText().toString().trim();
        String contacts = contactsEdit.getText().toString().trim();
        String contactsTel = contactsTelEdit.getText().toString().trim();
        String softVersion = softVersionView.getText().toString();
        String shopAddressDetail = addressDetailEdit.getText().toString().trim();

        if (shopName.isEmpty()) {
            if (showToast)
                ToastCommom.ToastShow(getContext(), getString(R.string.tip_input_shop_name_warning));
            return false;
        }

        if (shopShortName.isEmpty()) {
            if (showToast)
                ToastCommom.ToastShow(getContext(), getString(R.string.tip_input_shop_shortname_warning));
            return false;
        }

        if (StringUtil.isEmpty(softVersion)) {
            if (showToast)
                ToastCommom.ToastShow(getContext(), "请选择软件版本");
            return false;
        }

        if (StringUtil.isEmpty(contacts)) {
            if (showToast)
                ToastCommom.ToastShow(getContext(), "请输入联系人名称");
            return false;
        }

        if (StringUtil.isEmpty(contactsTel)) {
            if (showToast)
                ToastCommom.ToastShow(getContext(), "请输入联系人电话");
            return false;
        }

        // The format check runs only after the emptiness check, so an empty number gets the more
        // specific message.
        if (!StringUtil.matchMobileNumber(contactsTel)) {
            if (showToast)
                ToastCommom.ToastShow(getContext(), "联系人电话格式不正确");
            return false;
        }

        // The province, city and district must be known before submitting.
        if (province == null || city == null || district == null) {
            if (showToast)
                ToastCommom.ToastShow(getContext(), "请选择店铺所在地区");
            return false;
        }

        // The address detail is checked last, after the region.
        if (shopAddressDetail.isEmpty()) {
            if (showToast)
                ToastCommom.ToastShow(getContext(), getString(R.string.tip_input_shop_address_warning));
            return false;
        }

        return true;
    }

    /**
     * BaseEvent callbacks arrive here and none of them are handled.
     */
    @Override
    public void onEventMainThread(BaseEvent event) {
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // The client is built on the application context rather than the activity; its result
        // comes back to onLocationChanged on this fragment.
        locationClient = new AMapLocationClient(getActivity().getApplicationContext());
        locationOption = new AMapLocationClientOption();
        // 设置定位监听
        locationClient.setLocationListener(this);
        // 设置为高精度定位模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // 设置为单次定位
        locationOption.setOnceLocation(true);
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        // Called from onDestroy before the client is destroyed.
        locationClient.stopLocation();
    }

    /**
     * 定位成功或定位失败后的回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null result is ignored, and only error code 0 is treated as a usable fix.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                // A fix that arrives after a picker selection overwrites that selection.
                province = amapLocation.getProvince();
                city = amapLocation.getCity();
                district = amapLocation.getDistrict();

                String address = province + city + district;
                // Written in the same joined form as the picker, e.g. "PCD".
                addressTextView.setText(address);

                Logger.t(TAG).e("province = " + province);
                Logger.t(TAG).e("city = " + city);
                Logger.t(TAG).e("district = " + district);
                // After the animation ends, onCameraChangeFinish updates the centre point used for
                // submission.
                mapHelper.moveToLocation(amapLocation);
            } else {
                Logger.t(TAG).e("location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
                // The application context is used here because the location callback may arrive when the
                // fragment's own context is no longer usable.
                ToastCommom.ToastShow(getContext(), context.getApplicationContext().getString(R.string.txt_tv_location_fail));
            }
        }
    }

    /**
     * Created in startLocation and nulled in onDestroy.
     */
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;

    @Override
    public void createShopSuccess(BaseModel baseModel) {
        hideLoading();
        ToastCommom.ToastShow(getString(R.string.tip_create_shop_success));
        if (fromMain) {
            // Result code 2 tells the host activity that a shop was created when this screen was
            // opened from the main page.
            getActivity().setResult(2);
            getActivity().finish();
        } else {
            pop();
        }
    }

    @Override
    public void createShopFail(int errCode, String errMsg) {
        hideLoading();
        // Shows the server message and leaves the form filled, so the user can correct it and
        // submit again.
        ToastCommom.ToastShow(errMsg);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_account_create_shop;
    }

    /**
     * 服务商id 2
     */
    private void queryFacilitatorId2() {
        // Uses its own cashier desk presenter; the returned id is only logged and nothing is
        // stored.
        showLoading();
        CashierDeskRepository cashierDeskRepository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
        CashierDeskPreseter.QueryFacilitatorIdView view = new CashierDeskPreseter.QueryFacilitatorIdView() {
            @Override
            public void queryFacilitatorIdSuccess(String facilitator_id) {
                hideLoading();
                Logger.t(TAG).d("查询服务商ID... 成功... result = " + facilitator_id);
            }

            @Override
            public void queryFacilitatorIdFail(int errCode, String errMsg) {
                hideLoading();
                Logger.t(TAG).d("查询服务商ID... 失败... errCode = " + errCode + " errMsg = " + errMsg);
                ToastCommom.ToastShow(context, errMsg);
            }
        };
        CashierDeskPreseter cashierDeakPresenter = new CashierDeskPresenter(cashierDeskRepository, view);
        cashierDeakPresenter.queryFacilitatorId();
    }

    //================================================================================
    // 定位的帮助类
    class MapHelper {
        /**
         * Shows the map centre as "latitude,longitude" after each finished camera move.
         */
        private TextView latitudeView;
        private AMap aMap;
        private UiSettings uiSettings;
        /**
         * Starts at a fixed default and is changed in place when a camera move finishes;
         * getCenterPoint returns this same object.
         */
        private LatLonPoint centerPoint = new LatLonPoint(39.993167, 116.473274);

        /**
         * Needs mapView to have had onCreate; it sets zoom 15, turns on the my-location layer with
         * its button hidden, shows zoom controls and tracks camera moves.
         */
        private void init() {
            latitudeView = (TextView) findView(R.id.tv_map_address_latitude);
            MyLocationStyle myLocationStyle;
            myLocationStyle = new MyLocationStyle();
            myLocationStyle.strokeColor(Color.BLACK);
            myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
            myLocationStyle.anchor(15, 15);
            myLocationStyle.strokeWidth(1.0f);
            aMap = mapView.getMap();
            // Level 15 is also the zoom used by moveToLocation and moveToAddress.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15f));
            uiSettings = aMap.getUiSettings();
            uiSettings.setMyLocationButtonEnabled(false);
            uiSettings.setZoomControlsEnabled(true);//设置地图默认的缩放按钮是否显示
            aMap.setMyLocationEnabled(true);
            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    Logger.t(TAG).d("地图变化了,缩放级别：" + aMap.getCameraPosition().zoom);
                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    // For example a target of 39.99, 116.47 sets the centre point and shows
                    // "39.99,116.47".
                    centerPoint.setLatitude(cameraPosition.target.latitude);
                    centerPoint.setLongitude(cameraPosition.target.longitude);
                    latitudeView.setText(centerPoint.getLatitude() + "," + centerPoint.getLongitude());
                }
            });
        }

        public LatLonPoint getCenterPoint() {
            return centerPoint;
        }

        public void moveToLocation(AMapLocation location) {
            // Moves to the fix at zoom 15 with animation, which in turn updates the centre point
            // when it ends.
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.0f));
        }

        /**
         * 在定位地图上面添加 Marker
         */
        private void addLocationMarker(AMapLocation location) {
            MarkerOptions options = new MarkerOptions();
            options.position(new LatLng(location.getLatitude(), location.getLongitude())); // 设置锚点
            options.title(context.getApplicationContext().getString(R.string.txt_tv_select_address));
            options.draggable(true);
            aMap.addMarker(options);

            /**
             * 拖放监听
             */
            aMap.setOnMarkerDragListener(new AMap.OnMarkerDragListener() {
                @Override
                public void onMarkerDragEnd(Marker arg0) {
                    Logger.d("marker---" + arg0.getTitle());
                }

                @Override
                public void onMarkerDrag(Marker arg0) {
                }

                @Override
                public void onMarkerDragStart(Marker arg0) {
                }
            });
        }

        /**
         * getFromLocationName is a blocking network call, so it runs on a new thread and only the
         * camera move is posted back to the main thread.
         */
        public void moveToAddress(final String address) {
            // Taken on the calling thread before the worker starts.
            final Context searchContext = getContext();
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        Logger.d("setLocationStr -- getAddress-- start" + address);
                        GeocodeSearch geocoderSearch = new GeocodeSearch(searchContext);
                        GeocodeQuery query = new GeocodeQuery(address, "");
                        List<GeocodeAddress> geocodeResult = geocoderSearch.getFromLocationName(query);
                        Logger.d("setLocationStr -- getAddress-- end");
                        // Only the first match is used; a null or empty result is just logged.
                        if (geocodeResult != null && geocodeResult.size() != 0 && geocodeResult.get(0) != null) {
                            final GeocodeAddress firstMatchAddress = geocodeResult.get(0);
                            Logger.d("setLocationStr -- getAddress--" + firstMatchAddress.getCity());
                            final LatLonPoint latLonPoint = firstMatchAddress.getLatLonPoint();

                            // A local copy is taken so the null check and the post use the same
                            // view.
                            final MapView postView = mapView;
                            if (postView == null) return;
                            // UI线程
                            postView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again on the main thread because onDestroy may null
                                    // mapView between posting and running.
                                    if (mapView == null) return;
                                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()), 15.0f));
                                }
                            });
                        } else {
                            Logger.d("setLocationStr -- getAddress-- not found");
                        }
                    } catch (AMapException e) {
                        // A failed geocode is only printed and the map stays where it was.
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

}
