/*
 * Registers a new member, or edits an existing one when setMemberInfo has supplied a member before
 * the form is built. On each show, three queries run: member levels, the shop growth setting
 * (which gives the default points expiry date) and the attribute configuration. A
 * RequestQueueWorker counts them, and only when all three succeed does setupAttrs build the form
 * rows through MemberAttrFormBuilder. Tapping the portrait takes a photo, may turn the detected
 * face into a Base64 feature string, and shows the image. Confirm checks each field through
 * getAttrResult, uploads the photo first if one was taken, then sends a register or modify request
 * through the presenter. On success the face feature is cached locally and the member list is
 * refreshed.
 */
package com.dravivia.pos.presentation.view.dialog.member;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.camera.CameraProvider;
import com.arcsoft.facerecognition.AFR_FSDKFace;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.DateTimeUtil;
import com.dravivia.common.android.common.utils.ObjectUtil;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.common.log.util.MLog;
import com.dravivia.common.network.IRequestCallback;
import com.dravivia.pos.R;
import com.dravivia.pos.data.disk.db.dao.FaceFeatureDao;
import com.dravivia.pos.data.disk.db.entity.FaceFeatureEntity;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.net_for_new.request.ApiServiceManager;
import com.dravivia.pos.data.repository.CommodityRepository;
import com.dravivia.pos.data.repository.MemberRepository;
import com.dravivia.pos.domain.model.model.UploadImageDataModel;
import com.dravivia.pos.domain.model.model.cashier.MembeModifyResult;
import com.dravivia.pos.domain.model.model.cashier.MembeRegisterResult;
import com.dravivia.pos.domain.model.model.cashier.MemberInfoModel;
import com.dravivia.pos.domain.model.model.member.MemberCustomAttr;
import com.dravivia.pos.domain.model.model.member.MemberInfoAttr;
import com.dravivia.pos.domain.model.model.member.MemberInfoAttr.MemberAttrResult;
import com.dravivia.pos.domain.model.model.member.MemberLevelBean;
import com.dravivia.pos.domain.model.model.member.MemberStatusBean;
import com.dravivia.pos.domain.model.model.member.ModifyMemberInfoParam;
import com.dravivia.pos.domain.model.model.member.ShopMemberGrowthSettingModel;
import com.dravivia.pos.domain.model.param.ShopSetUploadImageParam;
import com.dravivia.pos.domain.model.param.member.CashierMembeRegisterParam;
import com.dravivia.pos.main.events.MemberDialogEvent;
import com.dravivia.pos.main.imageload.ImageLoader;
import com.dravivia.pos.main.sdk.face.FaceRecognitionSdkHelper;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.PicUploadUtil;
import com.dravivia.pos.presentation.presenter.MemberPresenter;
import com.dravivia.pos.presentation.presenter.UploadImageLogoPresenter;
import com.dravivia.pos.presentation.presenter.impl.ImageLogoUploadPresenter;
import com.dravivia.pos.presentation.presenter.impl.MemberPresenterImpl;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.business.common.RequestQueueWorker;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.member.input.MemberAttrFormBuilder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Implements both MemberPresenter view interfaces, so register results come back through
 * membeRegisterSuccess/membeRegisterFail and edit results through
 * modifyMemberInfoSuccess/modifyMemberInfoFail.
 */
public class MemberRegisterDialog extends BaseEventDialog<MemberDialogEvent> implements MemberPresenter.CashierMembeRegisterView, MemberPresenter.ModifyMemberInfoView {

    private static final String TAG = "MemberRegistDialog";

    private MemberPresenter memberPresenter;
    /**
     * Null means a new member is being registered; once set, isNewMember is false and every branch
     * switches to edit mode.
     */
    private MemberInfoModel    memberInfo;
    /**
     * The final list of form attributes built by setupAttrs; both submit paths refuse to run while
     * it is empty, that is, until the three queries have succeeded.
     */
    private List<MemberInfoAttr>      attrList;
    /**
     * Filled by the attribute query callback and handed to setupAttrs once the request queue
     * finishes successfully.
     */
    private List<MemberInfoAttr>      queriedAttrs;
    private MemberAttrFormBuilder attrViewBuilder;

    private TextView       titleView, registerButton;
    private CircleImageView      headPortrait;
    private LinearLayout         mustFillLayout, notMustFillLayout;
    private MemberAttrQueryHelper attrQueryHelper;
    private RequestQueueWorker    requestQueue;
    private View         divider;

    /**
     * headerImagePath holds the local path of the photo just taken; when it is non-empty, confirm
     * uploads the image before submitting. faceFeature holds the Base64 face feature, which is
     * sent with either request and cached locally only when it is non-empty.
     */
    private String              headerImagePath = null,faceFeature;
    /**
     * Set only when an upload returns code 0; its URL is used only while headerImagePath is also
     * non-empty.
     */
    private UploadImageDataModel uploadedImage;

    private String headerText, subText;
    /**
     * Fixed status codes 1 to 4. The status row offers these names, submitModifyMember maps the
     * chosen name back to its code, and the first entry is the form default.
     */
    private List<MemberStatusBean> statusList = Arrays.asList(
            new MemberStatusBean(1, "正常"),
            new MemberStatusBean(2, "挂失"),
            new MemberStatusBean(3, "停用"),
            new MemberStatusBean(4, "作废")
    );
    /**
     * Filled by the level query; its names populate the level row and findByName maps the chosen
     * name back to a level id on submit.
     */
    private List<MemberLevelBean> levelList = new ArrayList<>();


    public MemberRegisterDialog(Context context) {
        super(context);
        queriedAttrs = new ArrayList<>();
        // Together with setCancelable(false), a touch outside or a back press does not close the
        // dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_member_regist_v2;
    }

    @Override
    protected void initialize() {

        bindCloseButton(R.id.rl_dialog_close);

        // In edit mode a cancel reports a null result to the caller; nothing is reported for a new
        // registration.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (memberInfo != null && resultCallback != null) {
                    resultCallback.onResult(null);
                }
            }
        });

        // initDialogViews creates attrViewBuilder, which the query callbacks and setupAttrs write
        // to. initAttrQuery creates attrQueryHelper, which queryAttrConfig uses on show.
        initDialogViews();

        bindButtons();

        initPresenter();

        initHeadClick();

        initAttrQuery();
    }

    private void initDialogViews(){
        titleView = (TextView) findViewById(R.id.tv_dialog_title);
        mustFillLayout = (LinearLayout) findViewById(R.id.ll_member_must_fill_attrs);
        notMustFillLayout = (LinearLayout) findViewById(R.id.ll_member_not_must_fill_attrs);
        divider = findViewById(R.id.dl_line);
        registerButton = (TextView) findViewById(R.id.tv_member_register);
        headPortrait = (CircleImageView) findViewById(R.id.iv_head_portrait);
        // The builder reads memberInfo and the two override texts only here, so setMemberInfo and
        // setExtraTexts must be called before initialize to affect the form.
        attrViewBuilder = new MemberAttrFormBuilder(context);
        attrViewBuilder.setMemberInfo(memberInfo);
        attrViewBuilder.setPhoneOverride(headerText);
        attrViewBuilder.setNfcCardOverride(subText);
        // The status row defaults to the first status name.
        attrViewBuilder.setStatusDefault(statusList.get(0).getName());
        fillEditInfo();
    }

    /**
     * 初始化presenter逻辑
     */
    private void initPresenter() {
        MemberRepository memberRepository = RepositoryManagerImpl.getInstance().getMemberRepository();
        // The presenter reports back to this dialog through the two view interfaces it implements.
        memberPresenter = new MemberPresenterImpl(this, memberRepository);
    }


    /**
     * 打开相机：会员的头像上传拍照 和 人脸识别的人脸注册
     */
    private void initHeadClick() {
        findViewById(R.id.iv_head_portrait).setOnClickListener(v -> openCamera(v));
    }

    /**
     * Returns with a tip when there is no camera. Otherwise it closes the login dialog and opens
     * TakePictureDialog, whose result drives face registration and the portrait preview.
     */
    private void openCamera(View view) {
        //①判断是否有摄像头
        boolean hasCamera = CameraProvider.getInstance().hasCamera();
        Logger.d("人脸识别 ### 打开摄像头拍照 ### hasCamera = " + hasCamera);
        if (!hasCamera) {
            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_setting_face_recognition_tips_09));
            return;
        }

        //②摄像头拍照
        MemberLoginDialog.getInstance(((MainActivity) context)).dismiss();
        TakePictureDialog dialog = new TakePictureDialog(context);
        dialog.setResultCallback(new BaseDialog.OnResultCallback2() {
            @Override
            public void onResult(Object result) {
                // Only a String result is treated as the photo path; null or any other type leaves
                // the current path and feature unchanged.
                if (result != null && result instanceof String) {
                    headerImagePath = (String) result;
                    Logger.d("人脸识别 ### 拍照 ### 照片本地地址 ### mHeaderImageLoaclPath = " + headerImagePath);

                    // Face registration runs only when the face SDK is ready; otherwise the photo
                    // only serves as the portrait.
                    if (FaceRecognitionSdkHelper.getInstance().isFaceReady()){
                        Logger.d("人脸识别 ### 功能已启用，进行人脸注册");
                        FaceRegisterHelper helper = new FaceRegisterHelper(context);
                        helper.setCallback(new FaceRegisterHelper.OnFaceRegisterCallback() {
                            @Override
                            public void onResult(AFR_FSDKFace face, Bitmap bitmap) {
                                // The raw feature bytes are turned into a Base64 string.
                                byte[] feature = face.getFeatureData();
                                //对人脸特征数据进行Base64编码：返回字符串
                                faceFeature = Base64.encodeToString(feature, Base64.NO_WRAP);

                                Logger.d("人脸识别 ### 人脸注册特性 ### feature.size = "+faceFeature.length());

                            }
                        });
                        // faceFeature changes only when this callback delivers a face; if none
                        // arrives, it keeps whatever value it had before.
                        helper.registerFace(headerImagePath);
                    }else {
                        Logger.d("人脸识别 ### 功能不可用，仅做用户头像设置操作");
                    }
                    // The portrait preview is loaded whether or not face registration ran.
                    loadHeadImage(headerImagePath);
                }
            }
        });
        dialog.show();
    }

    /**
     * 绑定按钮的监听
     */
    private void bindButtons() {
        //注册 & 修改会员信息
        findViewById(R.id.tv_member_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //确定按钮
                if (TextUtils.isEmpty(headerImagePath)){
                    //未添加头像
                    if (isNewMember()) {
                        //注册
                        submitRegister();
                    } else {
                        //修改
                        submitModifyMember();
                    }
                }else {
                    //添加了头像：头像上传
                    uploadHeadImageThenSubmit();
                }
            }
        });

        //取消
        findViewById(R.id.tv_member_register_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel dismisses the dialog and, in edit mode only, reports a null result to the
                // caller.
                dismiss();
                if (memberInfo != null && resultCallback != null) {
                    resultCallback.onResult(null);
                }
            }
        });
    }

    /**
     * 初始化属性查询操作
     */
    private void initAttrQuery(){
        // On success the query result replaces queriedAttrs; an empty result leaves it empty, so
        // setupAttrs falls back to default rows. On error it shows a toast, hides the divider and
        // counts a failed request.
        attrQueryHelper = new MemberAttrQueryHelper();
        attrQueryHelper.setCallback(new MemberAttrQueryHelper.OnRequestShowAttrCallback() {
            @Override
            public void onSuccess(List<MemberInfoAttr> attrs) {
                queriedAttrs.clear();
                if (CollectionUtil.isNotEmpty(attrs)){
                    queriedAttrs.addAll(attrs);
                }
                requestQueue.onRequestSuccess();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                ToastCommom.ToastShow(context, errorMessage);
                divider.setVisibility(View.GONE);
                requestQueue.onRequestError(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void show() {
        // The request queue is rebuilt on every show, so the three query results are counted from
        // zero each time the dialog opens.
        super.show();
        initRequestQueue();
    }

    /**
     * 统计三个查询请求的结果，全部完成后再初始化会员属性
     */
    private void initRequestQueue() {
        requestQueue = new RequestQueueWorker();
        // Three matches the three queries started below; each must report exactly once through
        // onRequestSuccess or onRequestError. Only a successful finish builds the form; on failure
        // only the loading indicator is hidden.
        requestQueue.setRequestNumber(3);
        requestQueue.setCallback(new RequestQueueWorker.Callback() {
            @Override
            public void onFinish(boolean isSuccess) {
                hideLoading();
                if (!isSuccess) {
                    return;
                }
                setupAttrs(queriedAttrs);
            }

            @Override
            public void onError(String error) {
                hideLoading();
            }
        });

        // The queue is set up and validated before any query can report back to it.
        requestQueue.validate();
        showLoading();
        queryMemberLevels2();
        queryGrowthSetting();
        queryAttrConfig();
    }


    /**
     * Queries the levels of the current session shop. Both outcomes are reported to the request
     * queue.
     */
    private void queryMemberLevels2() {
        ApiServiceManager.getInstance().request(new IRequestCallback<List<MemberLevelBean>>() {
            @Override
            public void onSuccess(List<MemberLevelBean> data) {
                handleMemberLevels(data);
            }

            @Override
            public void onError(int code, String message) {
                MLog.d(TAG, "查询会员等级列表失败 : message = " + message);
                ToastCommom.show(context, message);
                requestQueue.onRequestError(code, message);
            }

            void handleMemberLevels(List<MemberLevelBean> datas) {
                MLog.d(TAG, "查询会员等级列表成功 : datas = " + datas);

                if (CollectionUtil.isNotEmpty(datas)) {
                    // The default level is flagged and its name becomes the level row default. All
                    // returned levels are then appended to levelList, which the level row and
                    // submit lookups use.
                    MemberLevelBean found = MemberLevelBean.findDefault(datas);
                    if (found != null) {
                        found.setDefault(true);
                        attrViewBuilder.setLevelDefault(found.getMemberName());
                    }
                    levelList.addAll(datas);
                }

                // Counts as a success even when the list is empty; in that case the level row has
                // no choices and submit stops at the level lookup.
                requestQueue.onRequestSuccess();
            }
        }).queryMemberLevels(SessionManager.getInstance().getShopId());

    }

    private void queryGrowthSetting() {
        ApiServiceManager.getInstance().request(new IRequestCallback<ShopMemberGrowthSettingModel>() {
            @Override
            public void onSuccess(ShopMemberGrowthSettingModel data) {
                handleGrowthSetting(data);
            }

            @Override
            public void onError(int code, String message) {
                MLog.d(TAG, "查询店铺会员成长值设置失败 : message = " + message);
                ToastCommom.show(context, message);
                requestQueue.onRequestError(code, message);
            }

            void handleGrowthSetting(ShopMemberGrowthSettingModel data) {
                MLog.d(TAG, "查询店铺会员成长值设置成功 : data = " + data);

                // With no stored setting, days becomes 0, which the code treats as never expiring.
                int days;
                if (data == null) {
                    //默认接口不存值：默认永久有效
                    days = 0;
                } else {
                    days = SafeUtil.toInt(data.getBonusTime());
                }
                // Zero days gives the fixed far-future date "9999-12-31"; any other value is
                // passed to DateTimeUtil.getDistanceYearDate to compute the default expiry shown
                // in the points date row.
                String exPiredDate = days == 0 ? "9999-12-31" : DateTimeUtil.getDistanceYearDate(days);
                attrViewBuilder.setExpiredDateDefault(exPiredDate);


                requestQueue.onRequestSuccess();
            }
        }).queryShopMemberGrowthSetting();
    }

    private void queryAttrConfig() {
        Logger.t("").d("会员信息字段配置查询...");
        // The result arrives through the helper callback set in initAttrQuery, which reports to
        // the request queue.
        attrQueryHelper.startQuery();
    }


    /**
     * A null argument is ignored, so an earlier member stays set; a non-null one puts the dialog
     * in edit mode.
     */
    public void setMemberInfo(MemberInfoModel memberInfo) {
        if (memberInfo == null) {
            return;
        }
        this.memberInfo = memberInfo;

        Logger.d("会员信息编辑 ### 会员信息 ### mMemberInfoModel = " + this.memberInfo);
    }

    /**
     * Passed to the form builder in initDialogViews as the phone and card number overrides.
     */
    public void setExtraTexts(String headerText, String subText) {
        this.headerText = headerText;
        this.subText = subText;
    }

    /**
     * 设置编辑会员信息的字段值：只需设置头像，会员属性在字段列表中设置
     */
    private void fillEditInfo() {
        // For a new member it does nothing and keeps the layout's default title and button text.
        // In edit mode it switches both texts and shows the stored portrait.
        if (memberInfo == null) {
            return;
        }

        titleView.setText(resources.getString(R.string.cashier_text_member_info_edit_title));
        registerButton.setText(resources.getString(R.string.cashier_text_member_info_edit_save));

        loadHeadImage(memberInfo.getImageUrl());
    }

    /**
     * 加载会员的头像
     *
     * @param url 图片地址
     */
    private void loadHeadImage(String url) {
        // The default account icon is used both while loading and when loading fails.
        ImageLoader.getInstance().load(context, url, headPortrait, R.drawable.icon_account_default, R.drawable.icon_account_default);
    }

    /**
     * 注册
     */
    private void submitRegister() {
        // An empty attrList means setupAttrs has not run yet, for example because a query failed,
        // so registration is refused.
        if (CollectionUtil.isEmpty(attrList)){
            ToastCommom.ToastShow(context,resources.getString(R.string.member_text_info_attr_hint_get_param_exception));
            return;
        }

        //1、校验必填字段
        MemberAttrResult phoneInfo = getAttrResult("phone", 2);
        if (phoneInfo.getStatus() == 1) { return; }
        // Phone must be non-empty and in a valid format even when the configuration does not mark
        // it as required.
        if (TextUtils.isEmpty(phoneInfo.getContent())) {
            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_bt_member_regist_phone_is_null));
            return;
        }
        if (!FormatUtils.isValidPhone(phoneInfo.getContent())) {
            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_bt_member_regist_phone_format_is_error));
            return;
        }
        MemberAttrResult nameInfo = getAttrResult("name", 2);
        if (nameInfo.getStatus() == 1) { return; }

        MemberAttrResult addressInfo = getAttrResult("address", 2);
        if (addressInfo.getStatus() == 1) { return; }

        MemberAttrResult birthdayInfo = getAttrResult("birthDay", 100);
        if (birthdayInfo.getStatus() == 1) { return; }

        MemberAttrResult emailInfo = getAttrResult("email", 2);
        if (emailInfo.getStatus() == 1) { return; }

        MemberAttrResult genderInfo = getAttrResult("gender", 101);
        if (genderInfo.getStatus() == 1) { return; }

        //教育背景
        MemberAttrResult educationInfo = getAttrResult("educationBackground", 3);
        if (educationInfo.getStatus() == 1) { return; }

        //人物特征
        MemberAttrResult habitIfno = getAttrResult("habit", 3);
        if (habitIfno.getStatus() == 1) { return; }

        MemberAttrResult idCardInfo = getAttrResult("idcard", 2);
        if (idCardInfo.getStatus() == 1) { return; }

        //收入
        MemberAttrResult incomeInfo = getAttrResult("income", 3);
        if (incomeInfo.getStatus() == 1) { return; }

        //行业
        MemberAttrResult industryInfo = getAttrResult("industry", 3);
        if (industryInfo.getStatus() == 1) { return; }

        MemberAttrResult cardNoInfo = getAttrResult("nfcCardNo", 2);
        if (cardNoInfo.getStatus() == 1) { return; }

        MemberAttrResult levelInfo = getAttrResult("level", 3);
        if (levelInfo.getStatus() == 1) { return; }
        // The chosen level name is mapped back to a level in levelList; no match, including an
        // empty selection, stops registration.
        MemberLevelBean found = MemberLevelBean.findByName(levelList, levelInfo.getContent());
        if (found == null) {
            ToastCommom.show(context, "请选择会员等级");
            return;
        }

        MemberAttrResult pointDateInfo = getAttrResult("pointExPiredDate", 102);
        if (pointDateInfo.getStatus() == 1) { return; }

        // The points expiry date must be later than today according to isValidPointExpiredDate; an
        // empty value also fails.
        if (!isValidPointExpiredDate(pointDateInfo.getContent())) {
            ToastCommom.show(context, "积分到期日期需大于当前日期");
            return;
        }

        //2、校验：其他属性字段

        List<MemberCustomAttr> properties = new ArrayList<>();
        // Only attributes of type 2 become custom properties. An empty required one shows a hint
        // ending in its key and aborts; the others are formatted with FormatUtils.formatValue and
        // collected.
        if (!CollectionUtil.isEmpty(attrList)){
            for (MemberInfoAttr attr : attrList){
                int attrType = attr.getType();
                if (attrType == 2){
                    String attrName = attr.getKey();
                    String attrValue = attrViewBuilder.getAttrValue(attr.getKey(), attr.getTextType());
                    if (isClientSubmit(attr) && TextUtils.isEmpty(attrValue)) {

                        if (attr.getTextType() == 2) {
                            ToastCommom.ToastShow(context, resources.getString(R.string.member_text_info_attr_hint_start_with_01) + attr.getKey());
                        } else {
                            ToastCommom.ToastShow(context, resources.getString(R.string.member_text_info_attr_hint_start_with_02) + attr.getKey());
                        }
                        return;
                    }

                    MemberCustomAttr cAttr = new MemberCustomAttr();
                    cAttr.setName(attrName);
                    cAttr.setValue(FormatUtils.formatValue(attrValue));
                    properties.add(cAttr);
                }
            }
        }
        // The loading indicator shown here is hidden by membeRegisterSuccess or membeRegisterFail.
        showLoading();
        CashierMembeRegisterParam param=new CashierMembeRegisterParam();
        param.setHqId(String.valueOf(SessionManager.getInstance().getHqId()));
        param.setShopId(String.valueOf(SessionManager.getInstance().getShopId()));
        param.setPhone(phoneInfo.getContent());
        param.setName(nameInfo.getContent());

        param.setAddress(addressInfo.getContent());
        param.setBirthDay(birthdayInfo.getContent());
        param.setEmail(emailInfo.getContent());
        param.setGender(genderInfo.getContent());
        param.setEducationBackground(educationInfo.getContent());
        param.setHabit(habitIfno.getContent());
        param.setIdcard(idCardInfo.getContent());
        param.setIncome(incomeInfo.getContent());
        param.setIndustry(industryInfo.getContent());
        param.setNfcCardNo(cardNoInfo.getContent());
        param.setLevelId(found.getId());
        param.setIntegralTime(pointDateInfo.getContent());
        // The image URL is sent only when a photo was taken and its upload succeeded.
        if (!TextUtils.isEmpty(headerImagePath) && uploadedImage != null) {
            param.setImageUrl(uploadedImage.getUrl());
        }
        if (!TextUtils.isEmpty(faceFeature)) {
            param.setFeature(faceFeature);
        }
        param.setProperties(properties);

        Logger.d("会员注册 ### 参数 = " + param.toString());
        // The presenter answers through membeRegisterSuccess or membeRegisterFail.
        memberPresenter.membeRegister(param);

    }

    /**
     * 注册成功
     */
    @Override
    public void membeRegisterSuccess(MembeRegisterResult response) {
        Logger.d("会员注册 ### 成功 ### result = " + response);

        // The phone is read back from the form after dismiss, because the builder's views still
        // hold the entered value.
        hideLoading();
        ToastCommom.ToastShow(context, resources.getString(R.string.text_member_str_10));
        dismiss();
        CashierRefreshHelper.refreshMemberList();
        MemberAttrResult phoneInfo = getAttrResult("phone", 2);
        if (response!=null){
            // The returned member id is used as both the face id and the member id. With a null
            // response nothing is cached, but the detail dialog below still opens.
            cacheFaceFeature(response.getMemberId(),response.getMemberId(),phoneInfo.getContent(),response.getDate());
        }
        //手机号登陆
        MemberDetailDialog dialog = new MemberDetailDialog(context);
        dialog.show();
        dialog.loadMemberByPhone(phoneInfo.getContent());
    }

    /**
     * 更新缓存的人脸特性
     */
    private void cacheFaceFeature(long faceId,long  memberId,String memberPhone,long updateTime){
        //校验1： 人脸特征ID
        if (faceId <= 0){
            // Each check logs and returns without saving; for example, a member id of 0 or an
            // empty faceFeature means nothing is cached.
            Logger.d("缓存会员脸部特征信息 ### 失败 ### 人脸信息ID无效");
            return;
        }
        if (memberId <= 0){
            Logger.d("缓存会员脸部特征信息 ### 失败 ### 会员ID无效");
            return;
        }
        if (TextUtils.isEmpty(memberPhone)){
            Logger.d("缓存会员脸部特征信息 ### 失败 ### 会员手机号为空");
            return;
        }

        //校验3：人脸特性信息
        if (TextUtils.isEmpty(faceFeature)){
            Logger.d("缓存会员脸部特征信息 ### 失败 ### 没有人脸特性信息");
            return;
        }

        Logger.d("缓存会员脸部特征信息 ### faceId = "+faceId+" memberId = "+memberId+" phone = "+memberPhone+" updateTime = "+updateTime);
        // Stores the feature together with the session shop id, the member id and phone, and the
        // server time; the save result is only logged.
        FaceFeatureEntity entity = new FaceFeatureEntity();
        entity.setFaceId(faceId);
        entity.setShopId(SessionManager.getInstance().getShopId());
        entity.setMemberId(memberId);
        entity.setFeature(faceFeature);
        entity.setMemberPhone(memberPhone);
        entity.setUpdateTime(updateTime);
        Logger.d("缓存会员脸部特征信息 ### 结果 ### result = "+FaceFeatureDao.saveFaceFeature(entity));
    }

    /**
     * 注册失败
     */
    @Override
    public void membeRegisterFail(int code, String message) {
        Logger.d("会员注册 ### 失败 ### errMsg = " + message);

        // The dialog stays open with the entered values, so the user can correct them and submit
        // again.
        hideLoading();
        ToastCommom.ToastShow(message);

    }

    /**
     * Builds the form. An empty configuration gives four default rows. Edit mode adds a status
     * row. The level, points expiry and card number rows are always added, with the card number
     * row placed first. Rows are filled into the builder and then split into a required section
     * and an optional section.
     */
    private void setupAttrs(List<MemberInfoAttr> temp) {
        List<MemberInfoAttr> attrs = new ArrayList<>();

        if (CollectionUtil.isEmpty(temp)){
            attrs.add(new MemberInfoAttr("手机号", 1, "phone", 1, 1, ""));
            attrs.add(new MemberInfoAttr("姓名", 1, "name", 1, 1, ""));
            attrs.add(new MemberInfoAttr("性别", 1, "gender", 1, 1, ""));
            attrs.add(new MemberInfoAttr("生日", 1, "birthDay", 1, 1, ""));
        }else {
            // attrs now refers to the queriedAttrs list itself, so the rows added below are added
            // to that list as well.
            attrs = temp;
        }

        if (!isNewMember()) {
            // The status choices are passed as JSON produced from statusList.
            attrs.add(new MemberInfoAttr("状态", 1, "status", 1, 3, MemberStatusBean.list2JsonString(statusList)));
        }

        boolean canModifyLevel = SessionManager.getInstance().canModifyMemberLevel();
        MemberInfoAttr tmp = new MemberInfoAttr("等级", 1, "level", 1, 3, MemberLevelBean.list2JsonString(levelList));
        // Roles without the level permission see the level row disabled, with a message explaining
        // why.
        tmp.setDisableSelect(!canModifyLevel);
        tmp.setDisableSelectMessage(canModifyLevel ? "" : "当前角色无法修改会员等级");
        attrs.add(tmp);
        attrs.add(new MemberInfoAttr("积分到期日", 1, "pointExPiredDate", 1, 1, ""));
        attrs.add(0, new MemberInfoAttr("卡编码", 1, "nfcCardNo", 2, 1, ""));

        attrList = attrs;

        // Clearing the builder and both layouts before refilling keeps rows from piling up when
        // setupAttrs runs again on a later show.
        attrViewBuilder.clearViews();
        if (!CollectionUtil.isEmpty(attrs)){
            for(MemberInfoAttr attr : attrs){
                int type = attr.getSubmitType();
                // Only submitType 1 and 2 attributes get a row; any other submit type is left out
                // of the form.
                if (type == 1){
                    attrViewBuilder.fillAttr(attr);
                }else if (type == 2){
                    attrViewBuilder.fillAttr(attr);
                }
            }

            mustFillLayout.removeAllViews();
            notMustFillLayout.removeAllViews();

            if (!CollectionUtil.isEmpty(attrViewBuilder.getRequiredRows())){
                for (LinearLayout row : attrViewBuilder.getRequiredRows()) {
                    mustFillLayout.addView(row);
                }
            }

            // The divider and the optional section are shown only when there is at least one
            // optional row.
            if (!CollectionUtil.isEmpty(attrViewBuilder.getOptionalRows())){
                divider.setVisibility(View.VISIBLE);
                notMustFillLayout.setVisibility(View.VISIBLE);
                for (LinearLayout row : attrViewBuilder.getOptionalRows()) {
                    notMustFillLayout.addView(row);
                }

            }else {
                divider.setVisibility(View.GONE);
                notMustFillLayout.setVisibility(View.GONE);
            }
        }
    }



    /**
     * 修改; 需要有会员ID：MemberInfoModel
     */
    private void submitModifyMember() {
        // Same checks as registration, except that phone is not read from the form and status is
        // also required and mapped back to its code. The request is built on memberInfo, so this
        // path requires edit mode.
        if (CollectionUtil.isEmpty(attrList)){
            ToastCommom.ToastShow(context,resources.getString(R.string.member_text_info_attr_hint_get_param_exception));
            return;
        }
        //校验必填字段
        MemberAttrResult nameInfo = getAttrResult("name", 2);
        if (nameInfo.getStatus() == 1) { return; }

        MemberAttrResult addressInfo = getAttrResult("address", 2);
        if (addressInfo.getStatus() == 1) { return; }

        MemberAttrResult birthdayInfo = getAttrResult("birthDay", 100);
        if (birthdayInfo.getStatus() == 1) { return; }

        MemberAttrResult emailInfo = getAttrResult("email", 2);
        if (emailInfo.getStatus() == 1) { return; }

        MemberAttrResult genderInfo = getAttrResult("gender", 101);
        if (genderInfo.getStatus() == 1) { return; }

        //教育背景
        MemberAttrResult educationInfo = getAttrResult("educationBackground", 3);
        if (educationInfo.getStatus() == 1) { return; }

        //人物特征
        MemberAttrResult habitIfno = getAttrResult("habit", 3);
        if (habitIfno.getStatus() == 1) { return; }

        MemberAttrResult idCardInfo = getAttrResult("idcard", 2);
        if (idCardInfo.getStatus() == 1) { return; }

        //收入
        MemberAttrResult incomeInfo = getAttrResult("income", 3);
        if (incomeInfo.getStatus() == 1) { return; }

        //行业
        MemberAttrResult industryInfo = getAttrResult("industry", 3);
        if (industryInfo.getStatus() == 1) { return; }

        MemberAttrResult cardNoInfo = getAttrResult("nfcCardNo", 2);
        if (cardNoInfo.getStatus() == 1) { return; }

        MemberAttrResult statusInfo = getAttrResult("status", 3);
        if (statusInfo.getStatus() == 1) { return; }
        MemberStatusBean foundStatus = MemberStatusBean.findByName(statusList, statusInfo.getContent());
        if (foundStatus == null) {
            ToastCommom.show(context, "请设置会员状态");
            return;
        }

        MemberAttrResult levelInfo = getAttrResult("level", 3);
        if (levelInfo.getStatus() == 1) { return; }
        MemberLevelBean foundLevel = MemberLevelBean.findByName(levelList, levelInfo.getContent());
        if (foundLevel == null) {
            ToastCommom.show(context, "请选择会员等级");
            return;
        }

        MemberAttrResult pointDateInfo = getAttrResult("pointExPiredDate", 102);
        if (pointDateInfo.getStatus() == 1) { return; }

        // With no stored expiry date, the new date must be later than today. With a stored date,
        // an unchanged value is accepted even if it has passed; only a changed value must be in
        // the future.
        if (ObjectUtil.isEmpty(memberInfo.getIntegralTime())) {
            if (!isValidPointExpiredDate(pointDateInfo.getContent())) {
                ToastCommom.show(context, "积分到期日期需大于当前日期");
                return;
            }
        } else {
            if (!memberInfo.getIntegralTime().equals(pointDateInfo.getContent())) {
                if (!isValidPointExpiredDate(pointDateInfo.getContent())) {
                    ToastCommom.show(context, "积分到期日期需大于当前日期");
                    return;
                }
            }
        }

        if (!isValidPointExpiredDate(pointDateInfo.getContent()) && ObjectUtil.isNotEmpty(memberInfo.getIntegralTime()) && !memberInfo.getIntegralTime().equals(pointDateInfo.getContent())) {
            ToastCommom.show(context, "积分到期日期需大于当前日期");
            return;
        }

        List<MemberCustomAttr> properties = new ArrayList<>();
        if (!CollectionUtil.isEmpty(attrList)){
            for (MemberInfoAttr attr : attrList){
                int attrType = attr.getType();
                if (attrType == 2){
                    String attrName = attr.getKey();
                    String attrValue = attrViewBuilder.getAttrValue(attr.getKey(), attr.getTextType());
                    if (isClientSubmit(attr) && TextUtils.isEmpty(attrValue)) {

                        if (attr.getTextType() == 2) {
                            ToastCommom.ToastShow(context, resources.getString(R.string.member_text_info_attr_hint_start_with_01) + attr.getKey());
                        } else {
                            ToastCommom.ToastShow(context, resources.getString(R.string.member_text_info_attr_hint_start_with_02) + attr.getKey());
                        }
                        return;
                    }

                    MemberCustomAttr cAttr = new MemberCustomAttr();
                    cAttr.setName(attrName);
                    cAttr.setValue(FormatUtils.formatValue(attrValue));
                    properties.add(cAttr);
                }
            }
        }

        showLoading();
        ModifyMemberInfoParam param=new ModifyMemberInfoParam();
        // Id, card number, disable flag and phone are copied from the loaded member rather than
        // from the form.
        param.setId(memberInfo.getId());
        param.setHqId(String.valueOf(SessionManager.getInstance().getHqId()));
        param.setShopId(String.valueOf(SessionManager.getInstance().getShopId()));
        param.setCardNo(memberInfo.getCardNo());
        param.setDisable(memberInfo.isDisable());

        param.setPhone(memberInfo.getPhone());

        param.setName(nameInfo.getContent());
        param.setAddress(addressInfo.getContent());

        param.setBirthDay(birthdayInfo.getContent());
        param.setEmail(emailInfo.getContent());
        param.setGender(genderInfo.getContent());
        param.setEducationBackground(educationInfo.getContent());
        param.setHabit(habitIfno.getContent());
        param.setIdcard(idCardInfo.getContent());
        param.setIncome(incomeInfo.getContent());
        param.setIndustry(industryInfo.getContent());
        param.setNfcCardNo(cardNoInfo.getContent());
        // Sends the numeric code of the chosen status, not its name.
        param.setStatus(foundStatus.getCode());
        param.setLevelId(foundLevel.getId());
        param.setIntegralTime(pointDateInfo.getContent());


        if (!TextUtils.isEmpty(headerImagePath) && uploadedImage != null) {
            param.setImageUrl(uploadedImage.getUrl());
        }

        // A newly uploaded photo replaces the portrait; otherwise the member's existing image URL
        // is sent, so the stored image is kept.
        if (!TextUtils.isEmpty(headerImagePath) && uploadedImage != null) {
            param.setImageUrl(uploadedImage.getUrl());
        }else {
            param.setImageUrl(memberInfo.getImageUrl());
        }

        if (!TextUtils.isEmpty(faceFeature)) {
            param.setFeature(faceFeature);
        }
        param.setPropertyList(properties);
        Logger.d("修改会员信息 ### 参数 = " + param.toString());
        // The presenter answers through modifyMemberInfoSuccess or modifyMemberInfoFail.
        memberPresenter.modifyMemberInfo(param);
    }

    /**
     * 修改成功
     */
    @Override
    public void modifyMemberInfoSuccess(MembeModifyResult membeModifyResult) {
        Logger.d("会员信息修改 ### 成功 ### ");
        hideLoading();
        ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_member_info_modify_success));
        dismiss();
        // Reports "MODIFY_SUCCESS" to the caller so it can react to the edit.
        if (memberInfo != null && resultCallback != null) {
            resultCallback.onResult(("MODIFY_SUCCESS"));
        }
        CashierRefreshHelper.refreshMemberList();
        if (membeModifyResult!=null){
            // The face feature is cached under the returned member id and the phone of the loaded
            // member.
            cacheFaceFeature(membeModifyResult.getMemberId(),membeModifyResult.getMemberId(),memberInfo.getPhone(),membeModifyResult.getDate());
        }
    }

    /**
     * 修改失败
     */
    @Override
    public void modifyMemberInfoFail(int errCode, String errMsg) {
        // The dialog stays open so the user can retry.
        Logger.d("会员信息修改 ### 失败 ### errMsg = " + errMsg);
        hideLoading();
        ToastCommom.ToastShow(context, errMsg);
    }


    /**
     * 第一步上传图片
     */
    private void uploadHeadImageThenSubmit() {
        // Compresses and encodes the photo on a new thread, then delivers the encoded string on
        // the main thread to uploadHeadImage.
        Logger.d("会员信息提交 ### 头像图片上传... ");
        // Loading is hidden by the upload callbacks, or here in the catch if starting the upload
        // throws.
        showLoading();
        Observable
                .create(new Observable.OnSubscribe(){
                    @Override
                    public void call(Object o) {
                        Subscriber<? super String> subscriber = (Subscriber<? super String>) o;
                        Logger.d("会员信息提交 ### 头像图片上传... 图片转base64...");
                        subscriber.onNext(PicUploadUtil.compressAndEncode(context,headerImagePath));
                    }
                })
        .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1() {
            @Override
            public void call(Object o) {
                String file = (String) o;
                try {
                    Logger.d("会员信息提交 ### 头像图片上传... 开始上传...");
                    uploadHeadImage(file);
                }catch (Exception ex){
                    ex.printStackTrace();
                    hideLoading();
                }

            }
        });
    }

    /**
     * The upload key is a random UUID with a .jpg suffix, so each upload gets a distinct name.
     * Code 0 counts as success and leads straight into the register or modify submit, which shows
     * loading again.
     */
    private void uploadHeadImage(String file) {

        ShopSetUploadImageParam param = new ShopSetUploadImageParam();
        param.setModType("shop");
        param.setUploadKey(UUID.randomUUID().toString() + ".jpg");
        param.setFile(file);

        CommodityRepository commodityRepository = RepositoryManagerImpl.getInstance().getCommodityRepository();
        ImageLogoUploadPresenter presenter = new ImageLogoUploadPresenter(commodityRepository, new UploadImageLogoPresenter.UplodPicView() {
            @Override
            public void uploadSuccess(UploadImageDataModel result) {
                hideLoading();
                Logger.d("会员头像上传 ### 结果 ### resutl = " + result);
                if (result != null && result.getCode() == 0) {
                    uploadedImage = result;
                    if (isNewMember()) {
                        //注册
                        submitRegister();
                    } else {
                        //修改
                        submitModifyMember();
                    }
                } else {
                    // A non-zero code shows the server message, and no submit is made.
                    ToastCommom.ToastShow(context, result.getMessage());
                }
            }

            @Override
            public void uploadFailed(int errCode, String errorMsg) {
                // On failure only a toast is shown, and nothing is submitted.
                hideLoading();
                Logger.d("会员头像上传 ### 失败 ### message = " + errorMsg);
                ToastCommom.ToastShow(context, errorMsg);
            }
        });
        presenter.uploadImageLogo(param);
    }

    /**
     * 根据属性名称查询属性model
     *
     * @param name 例如 phone
     */
    private MemberInfoAttr findAttrByName(String name) {
        // Scans attrList for the first attribute whose getName equals the argument. It returns
        // null when the list is empty or nothing matches.
        if (CollectionUtil.isEmpty(attrList)){
            return null;
        }

        MemberInfoAttr result=null;
        for (MemberInfoAttr temp : attrList){
            if (temp.getName().equals(name)){
                result=temp;
                break;
            }
        }
        return result;
    }

    /**
     * 判断是否是客户端提交
     */
    private boolean isClientSubmit(MemberInfoAttr attr){
        // Only submitType 1 counts; these attributes are the ones checked as required on submit.
        int type = attr.getSubmitType();

        if (type == 1){
            return true;
        }
        return false;
    }

    /**
     * 获取属性字段value的封装信息
     *
     * @param attrName 属性字段名称，会员信息字段名称
     * @param textType 字段类型
     */
    private MemberAttrResult getAttrResult(String attrName, int textType){
        // When no attribute matches, the result has no content and status 0, so an unconfigured
        // field passes the checks and is sent as null.
        MemberAttrResult errorResult = new MemberAttrResult();
        MemberInfoAttr attr = findAttrByName(attrName);
        if (attr != null){
            String result = attrViewBuilder.getAttrValue(attr.getKey(), textType);

            // Content is set even when empty, so optional empty fields are sent as they are.
            errorResult.setContent(result);

            if (isClientSubmit(attr) && TextUtils.isEmpty(result)){
                // Text type 2 uses one hint prefix and every other type uses the second; both end
                // with the attribute key.
                if (textType == 2) {
                    ToastCommom.ToastShow(context, resources.getString(R.string.member_text_info_attr_hint_start_with_01)+ attr.getKey());
                } else {
                    ToastCommom.ToastShow(context, resources.getString(R.string.member_text_info_attr_hint_start_with_02) + attr.getKey());
                }

                errorResult.setStatus(1);
            }
        }

        return errorResult;
    }



    /**
     * Edit mode depends only on whether setMemberInfo received a non-null member.
     */
    private boolean isNewMember() {
        return memberInfo == null;
    }

    /**
     * 积分到期日需晚于今天，为空时视为无效
     *
     * @param date 积分到期日
     */
    private boolean isValidPointExpiredDate(String date) {
        MLog.d(TAG, "checkPointExpiredDateValidity : date : " + date);

        // A null or empty date is rejected before any parsing.
        if (ObjectUtil.isEmpty(date)) {
            return false;
        }

        // Today is turned into a string and parsed back, so both dates go through the same
        // DateTimeUtil.strToDate conversion before moreThan compares them.
        Date today = DateTimeUtil.strToDate(DateTimeUtil.getTodayString());
        Date spec = DateTimeUtil.strToDate(date);

        return DateTimeUtil.moreThan(spec, today);
    }

}
