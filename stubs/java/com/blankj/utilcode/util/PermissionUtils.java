// Stand-in for Blankj's AndroidUtilCode 1.x (com.blankj:utilcode) PermissionUtils: asks for the
// manifest's permissions of the given groups, with the rationale step and the granted/denied callback.
// The system request runs from a headless fragment on the top activity (the library's own
// PermissionActivity is not in this app's manifest).
package com.blankj.utilcode.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class PermissionUtils {
    private static final String FRAGMENT_TAG = "PermissionUtils";

    private final Set<String> mPermissions = new LinkedHashSet<>();
    private OnRationaleListener mOnRationaleListener;
    private FullCallback mFullCallback;
    private final List<String> mPermissionsRequest = new ArrayList<>();
    private final List<String> mPermissionsGranted = new ArrayList<>();
    private final List<String> mPermissionsDenied = new ArrayList<>();
    private final List<String> mPermissionsDeniedForever = new ArrayList<>();

    private PermissionUtils(String... permissions) {
        List<String> declared = getPermissions();
        for (String permission : permissions) {
            for (String aPermission : groupPermissions(permission)) {
                if (declared.contains(aPermission)) {
                    mPermissions.add(aPermission);
                }
            }
        }
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    public PermissionUtils rationale(OnRationaleListener listener) {
        mOnRationaleListener = listener;
        return this;
    }

    public PermissionUtils callback(FullCallback callback) {
        mFullCallback = callback;
        return this;
    }

    public void request() {
        mPermissionsGranted.clear();
        mPermissionsRequest.clear();
        for (String permission : mPermissions) {
            if (isGranted(permission)) {
                mPermissionsGranted.add(permission);
            } else {
                mPermissionsRequest.add(permission);
            }
        }
        if (mPermissionsRequest.isEmpty()) {
            requestCallback();
            return;
        }
        Activity activity = ActivityUtils.getTopActivity();
        if (!(activity instanceof FragmentActivity)) {
            // When the top activity is null or not a FragmentActivity, this stub shows no system
            // dialog and reports the current status to the callback at once. With a null activity,
            // every denied permission counts as denied forever. The library instead always starts
            // its own activity to ask.
            onRequestPermissionsResult(activity);
            return;
        }
        if (!rationale(activity)) {
            startRequest((FragmentActivity) activity);
        }
    }

    public static void launchAppDetailsSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + Utils.getApp().getPackageName()));
        Utils.getApp().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private boolean rationale(final Activity activity) {
        boolean isRationale = false;
        if (mOnRationaleListener != null) {
            for (String permission : mPermissionsRequest) {
                if (activity.shouldShowRequestPermissionRationale(permission)) {
                    getPermissionsStatus(activity);
                    mOnRationaleListener.rationale(new OnRationaleListener.ShouldRequest() {
                        @Override
                        public void again(boolean again) {
                            // If the activity is finishing or is not a FragmentActivity when the
                            // rationale answers, this stub reports the current lists instead of
                            // asking. The library starts its request whenever again is true.
                            if (again && activity instanceof FragmentActivity && !activity.isFinishing()) {
                                startRequest((FragmentActivity) activity);
                            } else {
                                requestCallback();
                            }
                        }
                    });
                    isRationale = true;
                    break;
                }
            }
            mOnRationaleListener = null;
        }
        return isRationale;
    }

    private void startRequest(FragmentActivity activity) {
        RequestFragment fragment = new RequestFragment();
        fragment.utils = this;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        fragment.requestPermissions(mPermissionsRequest.toArray(new String[0]), 1);
    }

    private void getPermissionsStatus(Activity activity) {
        mPermissionsDenied.clear();
        mPermissionsDeniedForever.clear();
        for (String permission : mPermissionsRequest) {
            if (isGranted(permission)) {
                if (!mPermissionsGranted.contains(permission)) {
                    mPermissionsGranted.add(permission);
                }
            } else {
                mPermissionsDenied.add(permission);
                if (activity == null || !activity.shouldShowRequestPermissionRationale(permission)) {
                    mPermissionsDeniedForever.add(permission);
                }
            }
        }
    }

    private void onRequestPermissionsResult(Activity activity) {
        getPermissionsStatus(activity);
        requestCallback();
    }

    private void requestCallback() {
        if (mFullCallback != null) {
            if (mPermissionsRequest.isEmpty() || mPermissions.size() == mPermissionsGranted.size()) {
                mFullCallback.onGranted(mPermissionsGranted);
            } else if (!mPermissionsDenied.isEmpty()) {
                mFullCallback.onDenied(mPermissionsDeniedForever, mPermissionsDenied);
            }
            mFullCallback = null;
        }
        mOnRationaleListener = null;
    }

    private static boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(Utils.getApp(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The permissions the app's manifest asks for.
     */
    private static List<String> getPermissions() {
        try {
            PackageInfo info = Utils.getApp().getPackageManager()
                    .getPackageInfo(Utils.getApp().getPackageName(), PackageManager.GET_PERMISSIONS);
            return info.requestedPermissions == null ? Collections.<String>emptyList() : Arrays.asList(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    private static List<String> groupPermissions(String permission) {
        switch (permission) {
            case Manifest.permission_group.CALENDAR:
                return Arrays.asList(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
            case Manifest.permission_group.CAMERA:
                return Collections.singletonList(Manifest.permission.CAMERA);
            case Manifest.permission_group.CONTACTS:
                return Arrays.asList(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                        Manifest.permission.GET_ACCOUNTS);
            case Manifest.permission_group.LOCATION:
                return Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            case Manifest.permission_group.MICROPHONE:
                return Collections.singletonList(Manifest.permission.RECORD_AUDIO);
            case Manifest.permission_group.PHONE:
                return Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                        Manifest.permission.ADD_VOICEMAIL, Manifest.permission.USE_SIP,
                        Manifest.permission.PROCESS_OUTGOING_CALLS);
            case Manifest.permission_group.SENSORS:
                return Collections.singletonList(Manifest.permission.BODY_SENSORS);
            case Manifest.permission_group.SMS:
                return Arrays.asList(Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS,
                        Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_WAP_PUSH,
                        Manifest.permission.RECEIVE_MMS);
            case Manifest.permission_group.STORAGE:
                return Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            default:
                return Collections.singletonList(permission);
        }
    }

    /**
     * Receives the system's answer to the permission request, then removes itself.
     */
    public static class RequestFragment extends Fragment {
        PermissionUtils utils;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (utils != null) {
                utils.onRequestPermissionsResult(activity);
                utils = null;
            }
        }
    }

    public interface OnRationaleListener {
        void rationale(ShouldRequest shouldRequest);

        interface ShouldRequest {
            void again(boolean again);
        }
    }

    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }
}
