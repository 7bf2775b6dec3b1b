/*
 * Builds the settings side menu and tells the parent which page to show. Eleven item views are
 * bound into a group whose click callback goes to onClick, which maps each item id to an index
 * 0–10 and passes it to a parent SettingMainFragment. Hint texts on the voice, face recognition,
 * ad screen and WeChat face pay items are read from stored preferences and SDK state. They are
 * filled in initViews and refreshed when a SettingMenuEvent with the matching id arrives. A camera
 * scan toggle only stays on when a camera is found, and lazy init starts an update check that sets
 * the red dot on the version item.
 */
package com.dravivia.pos.presentation.view.fragment.setting.menu;

import android.os.Bundle;
import android.view.View;

import com.arcsoft.camera.CameraProvider;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.AndriodMPromissUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.common.android.common.view.ToggleButton;
import com.dravivia.pos.R;
import com.dravivia.pos.main.events.SettingMenuEvent;
import com.dravivia.pos.main.sdk.face.FaceRecognitionSdkHelper;
import com.dravivia.pos.main.upgrade.UpdateManager;
import com.dravivia.pos.main.upgrade.model.UpGradeModel;
import com.dravivia.pos.main.utils.PreferenceUtil;
import com.dravivia.pos.presentation.view.business.common.CameraScanCodeHandler;
import com.dravivia.pos.presentation.view.business.common.WxFacePayConfiguration;
import com.dravivia.pos.presentation.view.component.SettingMenuItemView;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;
import com.dravivia.pos.presentation.view.fragment.setting.root.SettingMainFragment;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Left-hand settings menu; each item click forwards an index 0-10 to the parent
 * SettingMainFragment, which swaps the content pane.
 */
public class SettingMenuFragment extends BaseMainFragment<SettingMenuEvent> implements View.OnClickListener {
	private static final String TAG = "SettingMenuFragment";
	
	/**
	 * Starts at 0, the voice item's index. Because onClick ignores a click on the index already
	 * held, a click on the voice item while this is still 0 does not notify the parent.
	 */
	private int selectedIndex = 0;//0-10
	private SettingMenuItemView.SettingMenuItemViewViewGroup menuGroup;
	private SettingMenuItemView appVersionItem;
	private SettingMenuItemView voiceSpeakerItem;
	private SettingMenuItemView faceRecognitionItem;
	private SettingMenuItemView adScreenItem;
	private SettingMenuItemView wxFacePayItem;
	private ToggleButton cameraScanToggle;
	
	public static SettingMenuFragment newInstance() {
		return new SettingMenuFragment();
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_setting_menu;
	}
	
	
	@Override
	protected void initViews() {
		// initMenuItems must run before the refresh calls, since they write to the item fields it
		// assigns; calling a refresh first would hit null fields.
		initMenuItems();
		initCameraScanSwitch();
		refreshVoiceStatus();
		refreshFaceStatus();
		refreshAdScreenStatus();
		refreshWxFacePayStatus();
	}
	
	private void initMenuItems() {
		appVersionItem = (SettingMenuItemView) findRootChildView(R.id.smiv_app_version_update);
		voiceSpeakerItem = (SettingMenuItemView) findRootChildView(R.id.smiv_voice_speaker);
		faceRecognitionItem = (SettingMenuItemView) findRootChildView(R.id.smiv_face_recognition);
		adScreenItem = (SettingMenuItemView) findRootChildView(R.id.smiv_ad_screen_switch);
		wxFacePayItem = (SettingMenuItemView) findRootChildView(R.id.smiv_wx_face_pay);
		
		menuGroup = new SettingMenuItemView.SettingMenuItemViewViewGroup();
		// The items are listed in the same order as the indexes onClick assigns: voice 0, face 1,
		// small ticket 2, price label 3, electronic balance 4, app version 5, ad screen 6,
		// business control 7, employee 8, shop info 9, WeChat face pay 10.
		menuGroup.setItems(
				voiceSpeakerItem,
				faceRecognitionItem,
				(SettingMenuItemView) findRootChildView(R.id.smiv_small_ticket),
				(SettingMenuItemView) findRootChildView(R.id.smiv_price_label),
				(SettingMenuItemView) findRootChildView(R.id.smiv_electronic_balance),
				appVersionItem,
				adScreenItem,
				(SettingMenuItemView) findRootChildView(R.id.smiv_business_control),
				(SettingMenuItemView) findRootChildView(R.id.smiv_employee),
				(SettingMenuItemView) findRootChildView(R.id.smiv_shop_info),
				wxFacePayItem);
		menuGroup.clearSelection();
		menuGroup.setOnClickCallback(new SettingMenuItemView.SettingMenuItemViewViewGroup.OnClickCallback() {
			@Override
			public void onClick(SettingMenuItemView item) {
				Logger.d(TAG + " ### setOnClickCallback onClick");
				
				// Delegates to the fragment's own View.OnClickListener, so an item is identified
				// only by its view id; an item with an unlisted id changes nothing.
				SettingMenuFragment.this.onClick(item);
			}
		});
		
		//默认点击语音播报
		voiceSpeakerItem.performClick();
	}
	
	@Override
	public void onEventMainThread(SettingMenuEvent event) {
		// A null event is dropped before its id is read.
		if (event == null) return;
		
		// Event ids: 1 refreshes voice, 2 face recognition, 3 the ad screen, 4 WeChat face pay;
		// other ids are ignored.
		switch (event.getEventId()) {
			case 1:
				refreshVoiceStatus();
				break;
			
			case 2:
				refreshFaceStatus();
				break;
			
			case 3:
				refreshAdScreenStatus();
				break;
			
			case 4:
				refreshWxFacePayStatus();
				break;
		}
	}
	
	@Override
	public void onLazyInitView(Bundle savedInstanceState) {
		super.onLazyInitView(savedInstanceState);
		
		// The update check runs from lazy init rather than initViews; its result callback writes
		// to appVersionItem.
		checkAppUpdate();
	}
	
	@Override
	public void onClick(View v) {
		// Each case returns early when its index is already selected, so the parent switches pages
		// only when the index changes. For example, a click on shop info while selectedIndex is 9
		// does nothing; from 0 it sets 9 and calls notifyParentIndex(9).
		switch (v.getId()) {
			case R.id.smiv_voice_speaker:
				if (selectedIndex == 0) return;
				
				selectedIndex = 0;
				notifyParentIndex(selectedIndex);
				break;
			
			case R.id.smiv_face_recognition:
				if (selectedIndex == 1) return;
				
				selectedIndex = 1;
				notifyParentIndex(selectedIndex);
				break;
			
			case R.id.smiv_small_ticket:
				if (selectedIndex == 2) return;
				
				selectedIndex = 2;
				notifyParentIndex(selectedIndex);
				break;
			
			case R.id.smiv_price_label:
				if (selectedIndex == 3) return;
				
				selectedIndex = 3;
				notifyParentIndex(selectedIndex);
				break;
			
			case R.id.smiv_electronic_balance:
				if (selectedIndex == 4) return;
				
				selectedIndex = 4;
				notifyParentIndex(selectedIndex);
				break;
			
			case R.id.smiv_app_version_update:
				if (selectedIndex == 5) return;
				
				selectedIndex = 5;
				notifyParentIndex(selectedIndex);
				break;
			
			case R.id.smiv_ad_screen_switch:
				if (selectedIndex == 6) return;
				
				selectedIndex = 6;
				notifyParentIndex(selectedIndex);
				break;
			
			case R.id.smiv_business_control:
				if (selectedIndex == 7) return;
				
				selectedIndex = 7;
				notifyParentIndex(selectedIndex);
				break;
			
			case R.id.smiv_employee:
				if (selectedIndex == 8) return;
				
				selectedIndex = 8;
				notifyParentIndex(selectedIndex);
				break;
			
			case R.id.smiv_shop_info:
				if (selectedIndex == 9) return;
				
				selectedIndex = 9;
				notifyParentIndex(selectedIndex);
				break;
			
			case R.id.smiv_wx_face_pay:
				if (selectedIndex == 10) return;
				
				selectedIndex = 10;
				notifyParentIndex(selectedIndex);
				break;
		}
	}
	
	//让父Fragment改变对应Index的菜单值
	private void notifyParentIndex(int index) {
		Logger.d(TAG + " ### index = " + index);
		
		// Only a SettingMainFragment parent receives the index; with no parent the click is just
		// logged.
		SupportFragment parentFragment = (SupportFragment) getParentFragment();
		if ((parentFragment != null) && (parentFragment instanceof SettingMainFragment)) {
			((SettingMainFragment) parentFragment).switchTo(index);
		}
	}
	
	
	/**************************** APP版本升级检测 **********************************/
	private void checkAppUpdate() {
		UpdateManager updateManager = UpdateManager.getInstance(context);
		// The callback is registered before checkUpgrade is called. Only onNewVersion changes the
		// UI; the no-update and download callbacks only log or do nothing.
		updateManager.setUpgradeCallback(new UpdateManager.IUpgradeCallback() {
			@Override
			public void onNewVersion(UpGradeModel upGradeModel) {
				Logger.t(TAG).d("检测到新版本 ### model = " + upGradeModel);
				
				//显示升级提示小红点
				appVersionItem.setReadDotStatus(true);
			}
			
			@Override
			public void onNoUpdate() {
				Logger.t(TAG).d("已是最新版本...");
			}
			
			@Override
			public void onDownloadStart() {
			
			}
			
			@Override
			public void onDownloadProgress(int progress) {
			
			}
			
			@Override
			public void onDownloadCompleted(String apkFilePath) {
			
			}
			
			@Override
			public void onDownloadError() {
			
			}
		});
		updateManager.checkUpgrade();
	}
	
	
	/**************************** 摄像头扫码开关 **********************************/
	
	private void initCameraScanSwitch() {
		// The switch starts from the handler's current enabled flag, so it shows the stored state
		// and not a fixed default.
		cameraScanToggle = (ToggleButton) findRootChildView(R.id.tb_camera_scan_code_switch);
		
		//摄像头扫码
		if (CameraScanCodeHandler.getInstance().isEnabled()) {
			//开
			cameraScanToggle.setToggleOn();
		} else {
			//关
			cameraScanToggle.setToggleOff();
		}
		
		cameraScanToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean isOn) {
				if (isOn) {
					// Turning the switch on needs a camera: with one, scanning is enabled; without
					// one, a tip is shown and the switch is set back to off, so it matches the
					// handler, which stays disabled.
					boolean hasUsbScanner = CameraProvider.getInstance().hasCamera();
					Logger.t(TAG).d("摄像头扫码开关 ### hasCamera = " + hasUsbScanner);
					
					if (hasUsbScanner) {
						//打开摄像头扫码
						CameraScanCodeHandler.getInstance().setEnabled(true);
						
						
					} else {
						//没有检测到摄像头
						ToastCommom.ToastShow(context, resources.getString(R.string.cashier_setting_menu_camera_scan_code_tips));
						
						//重置开关状态
						cameraScanToggle.setToggleOff();
					}
				} else {
					//关闭摄像头扫码
					CameraScanCodeHandler.getInstance().setEnabled(false);
				}
			}
		});
	}
	
	
	private void refreshVoiceStatus() {
		// A missing preference counts as on. Empty right text means on, and the not-open tip means
		// off.
		Boolean toggleOn = (Boolean) PreferenceUtil.get("VOICE_SWITCH_FLAG", true);
		if (toggleOn) {
			//开
			voiceSpeakerItem.setRightText("");
		} else {
			//关
			voiceSpeakerItem.setRightText(resources.getString(R.string.cashier_text_setting_not_open_tips));
		}
	}
	
	private void refreshFaceStatus() {
		// The hint is cleared only when the stored flag is true and the SDK also reports face
		// recognition enabled; in every other case the open tip is shown.
		Boolean hasOpenedFaceRecognition = (Boolean) PreferenceUtil.get("HAS_OPEN_FACE_RECOGNITION", false);
		if (hasOpenedFaceRecognition) {
			faceRecognitionItem.setRightText("");
			//判断人脸识别开关状态
			boolean faceEnabled = FaceRecognitionSdkHelper.getInstance().isFaceEnabled();
			if (faceEnabled) {
				faceRecognitionItem.setRightText("");
			} else {
				faceRecognitionItem.setRightText(resources.getString(R.string.cashier_text_setting_open_tips_04));
			}
		} else {
			faceRecognitionItem.setRightText(resources.getString(R.string.cashier_text_setting_open_tips_04));
		}
	}
	
	private void refreshAdScreenStatus() {
		// A missing preference counts as on, but the hint is cleared only if
		// AndriodMPromissUtil.checkPermissionAndDecice also returns true for this context.
		Boolean adScreenEnabled = (Boolean) PreferenceUtil.get("AD_SCREEN_SHOW_SWITCH_STATUS", true);
		if (adScreenEnabled && AndriodMPromissUtil.checkPermissionAndDecice(context)) {
			adScreenItem.setRightText("");
		} else {
			adScreenItem.setRightText(resources.getString(R.string.cashier_text_setting_open_tips_06));
		}
	}
	
	private void refreshWxFacePayStatus() {
		// Only a stored status of 1 counts as open, as on the face pay page.
		if (WxFacePayConfiguration.getOpenStatus() == 1) {
			wxFacePayItem.setRightText("");
		} else {
			wxFacePayItem.setRightText(resources.getString(R.string.cashier_text_setting_not_open_tips));
		}
	}
}
