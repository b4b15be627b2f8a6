/*
 * Holds the lock screen settings: switches for the lock screen, music widget, password,
 * touch-to-lock and shake-to-lock, plus entries that open other screens. Switch values go into
 * preferences through PrefsHelper. Touch-to-lock and shake-to-lock also need this app to be an
 * active device admin; the update methods recheck that on every resume and turn a feature's
 * preference off when admin is not active. Any open dialog is kept in the dialog field so
 * onDestroy can close it. Flags set while switches change decide which analytics events finish
 * sends.
 */
package com.weldator.iosapp.lockscreen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.weldator.common.activity.BaseActivity;
import com.weldator.common.view.CommonSecondItemLayout;
import com.weldator.common.view.CommonTitleBar;
import com.weldator.iosapp.lockscreen.floatwindow.FloatWindowPrefs;
import com.weldator.iosapp.lockscreen.notifications.NotificationsService;
import com.weldator.iosapp.lockscreen.recevier.LockScreenReceiver;
import com.weldator.iosapp.lockscreen.service.LockScreenService;
import com.weldator.iosapp.lockscreen.service.ShakeService;
import com.weldator.iosapp.lockscreen.util.AnalyticsEvent;
import com.weldator.iosapp.lockscreen.util.PrefsHelper;
import com.weldator.lockscreen.LockScreenManager;
import com.weldator.lockscreen.controller.LockScreenController;
import com.umeng.analytics.MobclickAgent;

public class SettingsActivity extends BaseActivity implements View.OnClickListener, CommonSecondItemLayout.OnCheckedChangeListener {

    /**Float window image resources*/
    public static final int[] floatImageIds = {com.weldator.lockscreen.R.drawable.lockscreen_float_image};
    private CommonSecondItemLayout lockScreenSwitchLayout;
    private CommonSecondItemLayout passwordLayout;
    private CommonSecondItemLayout passwordResetLayout;
    private CommonSecondItemLayout snsAppNotiLayout;
    private CommonSecondItemLayout aboutLayout;
    private CommonSecondItemLayout bgWallpaperLayout;
    private CommonSecondItemLayout musicWidgetLayout;
    private CommonSecondItemLayout uninstallHelperLayout;
    private CommonSecondItemLayout touchToLockLayout;
    private CommonSecondItemLayout shakeToLockLayout;
    private CommonTitleBar titleBar;
    private Context appContext;

    DevicePolicyManager devicePolicyManager;
    /**
     * The LockScreenReceiver component used as the device admin; requestDeviceAdmin passes it to
     * the activation screen.
     */
    ComponentName adminComponent;
    /**
     * Created with the activity, registered in onCreate for the admin status broadcast and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver adminStatusReceiver = new SettingsReceiver(this);
    /**
     * The admin activation or removal dialog currently open, kept so onDestroy can dismiss it.
     */
    Dialog dialog;

    /**
     * Static entry point that refreshes the uninstall entry and both admin-dependent switches from
     * the given activity's state.
     */
    static void refreshAdminViews(SettingsActivity activity) {
        activity.updateUninstallHelper();
        activity.updateTouchToLock();
        activity.updateShakeToLock();
    }

    /** Opens the system screen for activating this app as device administrator. */
    static void requestDeviceAdmin(SettingsActivity activity, String type) {
        // The system reads EXTRA_DEVICE_ADMIN to show its activation prompt for that component;
        // "type" is an extra of this app.
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, activity.adminComponent);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    /**
     * Forgets the stored dialog without dismissing it, and always returns null.
     */
    static Dialog clearDialog(SettingsActivity activity) {
        activity.dialog = null;
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        devicePolicyManager = (DevicePolicyManager) appContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Must name the same component that isDeviceAdminActive checks.
        adminComponent = new ComponentName(appContext, LockScreenReceiver.class);
        setContentView(com.weldator.lockscreen.R.layout.lockscreen_main);
        titleBar = commonTitleBar;
        titleBar.setTitleText(com.weldator.lockscreen.R.string.app_settings);

        lockScreenSwitchLayout = (CommonSecondItemLayout) findViewById(com.weldator.lockscreen.R.id.lockscreen_switch_layout);
        lockScreenSwitchLayout.setOnCheckedChangeListener(this);

        musicWidgetLayout = (CommonSecondItemLayout) findViewById(com.weldator.lockscreen.R.id.str_music_widget_layout);
        musicWidgetLayout.setOnCheckedChangeListener(this);

        passwordLayout = (CommonSecondItemLayout)findViewById(com.weldator.lockscreen.R.id.lockpassword_layout);
        // Set before its listener is attached, so this initial state does not open
        // PasswordSetting.
        passwordLayout.setChecked(PasswordSetting.hasPassword(this));
        passwordLayout.setOnCheckedChangeListener(this);

        passwordResetLayout = (CommonSecondItemLayout)findViewById(com.weldator.lockscreen.R.id.lockpassword_reset_layout);
        passwordResetLayout.setOnClickListener(this);

        snsAppNotiLayout = (CommonSecondItemLayout)findViewById(com.weldator.lockscreen.R.id.ll_snsapp_noti_layout);
        snsAppNotiLayout.setOnClickListener(this);

        bgWallpaperLayout = (CommonSecondItemLayout)findViewById(com.weldator.lockscreen.R.id.ll_bgwallpaper_layout);
        bgWallpaperLayout.setOnClickListener(this);

        touchToLockLayout = (CommonSecondItemLayout)findViewById(com.weldator.lockscreen.R.id.touch_to_lock_layout);
        touchToLockLayout.setOnCheckedChangeListener(this);

        shakeToLockLayout = (CommonSecondItemLayout)this.findViewById(com.weldator.lockscreen.R.id.shake_to_lock_layout);
        shakeToLockLayout.setOnCheckedChangeListener(this);

        uninstallHelperLayout = (CommonSecondItemLayout)findViewById(com.weldator.lockscreen.R.id.uninstall_helper_layout);
        uninstallHelperLayout.setTitleTextColor(Color.RED);
        uninstallHelperLayout.setSubTitleColor(Color.RED);
        uninstallHelperLayout.setOnClickListener(this);

        aboutLayout = (CommonSecondItemLayout) findViewById(com.weldator.lockscreen.R.id.about_layout);
        aboutLayout.setOnClickListener(this);

        lockScreenSwitchLayout.setChecked(AnalyticsEvent.isLockScreenEnabled(this));
        musicWidgetLayout.setChecked(AnalyticsEvent.isMusicEnabled(this));
        touchToLockLayout.setChecked(isTouchToLockEnabled());
        shakeToLockLayout.setChecked(isShakeToLockEnabled());

        // Both rows default to visible when the preference is absent.
        touchToLockLayout.setVisibility(PrefsHelper.getBoolean(this, "com.weldator.lockscreen.show_touch", true) ? View.VISIBLE : View.GONE);
        shakeToLockLayout.setVisibility(PrefsHelper.getBoolean(this, "com.weldator.lockscreen.show_shake", true) ? View.VISIBLE : View.GONE);

        MobclickAgent.setDebugMode(false);

        final IntentFilter adminStatusChanger = new IntentFilter();
        adminStatusChanger.addAction("com.weldator.iosapp.AdminStatusChanger");
        // Broadcasts with this custom action reach adminStatusReceiver for as long as the activity
        // exists.
        registerReceiver(adminStatusReceiver, adminStatusChanger);

        // As the standalone lock screen package the back button is hidden; inside another app the
        // title links back to launcher settings and the wallpaper and about rows are hidden.
        if(getPackageName().equals("com.weldator.iosapp.lockscreen")){
            titleBar.setLeftText("");
            titleBar.findViewById(com.weldator.lockscreen.R.id.back_btn).setVisibility(View.GONE);
        }else{
            titleBar.setLeftText(com.weldator.lockscreen.R.string.launcher_settings);
            bgWallpaperLayout.setVisibility(View.GONE);
            aboutLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception, such as a receiver that is not registered, is swallowed so teardown
        // continues.
        try {
            unregisterReceiver(adminStatusReceiver);
        }catch (Exception x){}
        // Dismissing here keeps a dialog from outliving its window.
        if(dialog != null) dialog.dismiss();
    }

    /**
     * Set when a switch or entry is used this session; finish reads them to report each feature's
     * final state once.
     */
    private boolean shakeToLockChanged = false;
    private boolean touchToLockChanged = false;
    private boolean musicChanged = false;
    private boolean snsAppChanged = false;      //set once the sns app notification screen was opened
    @Override
    public void finish() {
        // Reports the state at exit, not each toggle: turning shake on and then off sends only the
        // disable event.
        if(shakeToLockChanged){
            if(isShakeToLockEnabled()){
                MobclickAgent.onEvent(this, AnalyticsEvent.SHAKE_ENABLE_EVENT, AnalyticsEvent.LABEL);
            }else{
                MobclickAgent.onEvent(this, AnalyticsEvent.SHAKE_DISABLE_EVENT, AnalyticsEvent.LABEL);
            }
        }
        if(touchToLockChanged){
            if(isTouchToLockEnabled()){
                MobclickAgent.onEvent(this, AnalyticsEvent.TOUCH_ENABLE_EVENT, AnalyticsEvent.LABEL);
            }else{
                MobclickAgent.onEvent(this, AnalyticsEvent.TOUCH_DISABLE_EVENT, AnalyticsEvent.LABEL);
            }
        }
        if(musicChanged){
            if(AnalyticsEvent.isMusicEnabled(this)){
                MobclickAgent.onEvent(this, AnalyticsEvent.MUSIC_ENABLE_EVENT, AnalyticsEvent.LABEL);
            }else{
                MobclickAgent.onEvent(this, AnalyticsEvent.MUSIC_DISABLE_EVENT, AnalyticsEvent.LABEL);
            }
        }
        if(snsAppChanged){
            // A running NotificationsService instance counts as enabled for the report.
            if(NotificationsService.getInstance() != null){
                MobclickAgent.onEvent(this, AnalyticsEvent.SNS_ENABLE_EVENT, AnalyticsEvent.LABEL);
            }else{
                MobclickAgent.onEvent(this, AnalyticsEvent.SNS_DISABLE_EVENT, AnalyticsEvent.LABEL);
            }
        }
        super.finish();
    }

    private boolean isShakeToLockEnabled() {
        // True only when the preference is on and device admin is active.
        return PrefsHelper.getBoolean(appContext, "key_kulockscreen_shake_enable", false)
                && isDeviceAdminActive(this);
    }

    private boolean isTouchToLockEnabled() {
        return PrefsHelper.getBoolean(appContext, "key_kulockscreen_oneclick_enable", false)
                && isDeviceAdminActive(this);
    }

    final void updateUninstallHelper() {
        if (isDeviceAdminActive(this)) {
            uninstallHelperLayout.setVisibility(View.VISIBLE);
        } else {
            uninstallHelperLayout.setVisibility(View.GONE);
        }
    }

    final void updateTouchToLock() {
        // Detaches the listener so the programmatic setChecked does not run onCheckedChanged,
        // which would set the changed flag and rewrite the preference; it is reattached
        // afterwards.
        touchToLockLayout.setOnCheckedChangeListener(null);
        touchToLockLayout.setChecked(isTouchToLockEnabled());
        touchToLockLayout.setOnCheckedChangeListener(this);
        applyTouchToLockSetting(this);
    }

    public static void applyTouchToLockSetting(Context context) {
        // When admin is not active the preference is forced back to false, so a switch left on
        // after admin was revoked, or never granted, ends up off. When it is on, the floating
        // window coordinates are reset to -1 before enabling.
        if (PrefsHelper.getBoolean(context, "key_kulockscreen_oneclick_enable", false) && isDeviceAdminActive(context)) {
            FloatWindowPrefs.saveX(context, -1);
            FloatWindowPrefs.saveY(context, -1);
            LockScreenManager.getInstance().enable();
        } else {
            PrefsHelper.putBoolean(context, "key_kulockscreen_oneclick_enable", false);
            LockScreenManager.getInstance().disable();
        }
    }

    final void updateShakeToLock() {
        shakeToLockLayout.setOnCheckedChangeListener(null);
        shakeToLockLayout.setChecked(isShakeToLockEnabled());
        shakeToLockLayout.setOnCheckedChangeListener(this);
        applyShakeToLockSetting(this);
    }

    public static void applyShakeToLockSetting(Context context) {
        // Same rule as touch-to-lock: the service runs only while the preference is on and admin
        // is active; otherwise the preference is cleared and the service stopped.
        if (PrefsHelper.getBoolean(context, "key_kulockscreen_shake_enable", false) && isDeviceAdminActive(context)) {
            ShakeService.start(context);
        } else {
            PrefsHelper.putBoolean(context, "key_kulockscreen_shake_enable", false);
            ShakeService.stop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);        //统计时长
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);       //统计时长
        // The reset entry only makes sense when a password exists.
        if (PasswordSetting.hasPassword(this)) {
            passwordResetLayout.setVisibility(View.VISIBLE);
        } else {
            passwordResetLayout.setVisibility(View.GONE);
        }
        // Rechecking on each resume picks up admin activation or removal done in the system
        // screens.
        updateUninstallHelper();
        updateTouchToLock();
        updateShakeToLock();

        MobclickAgent.onEvent(this, "enter_lock_settings");

        int notVisisbleTag = PrefsHelper.getInt(this, "_newtag_snsappnoti");
        // 0xFF marks the entry as not yet opened; opening it stores 0 so the new tag disappears.
        if(notVisisbleTag == 0xFF){
            //未访问
            snsAppNotiLayout.setNewTagVisible(View.VISIBLE);
        }else{
            snsAppNotiLayout.setNewTagVisible(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The navigating branches only set the intent and share the start and slide transition
        // below; the uninstall branch shows a dialog and returns early.
        Intent intent = null;
        if (v == aboutLayout) {
            intent = new Intent();
            // Names the target activity by its class name string.
            intent.setComponent(new ComponentName(this, "com.weldator.iosapp.lockscreen.AboutActivity"));

            MobclickAgent.onEvent(this, "enter_lock_about");

        }
        else if(v == bgWallpaperLayout) {
            intent = new Intent(this, WallpaperChooserActivity.class);

            MobclickAgent.onEvent(this, AnalyticsEvent.BG_WALLPAPER_EVENT, AnalyticsEvent.LABEL);
        }
        else if(v == snsAppNotiLayout) {
            snsAppChanged = true;
            intent = new Intent(this, LockShowSnsAppActivity.class);
            PrefsHelper.putInt(this, "_newtag_snsappnoti", 0x00);   //已访问
        }
        else if (v == passwordResetLayout) {
            intent = new Intent();
            intent.setClass(this, PasswordSetting.class);
            intent.putExtra("STATUS_TAG", "STATUS_VerifyReset");
            // NO_HISTORY drops the password screen from the back stack once it is left.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        } else if (v == uninstallHelperLayout) {
            int uninstallPromptStrId = com.weldator.lockscreen.R.string.lockscreen_str_disable_lockhomekey_prompt;
            AdminRemoveClickListener listener = new AdminRemoveClickListener(this);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(uninstallPromptStrId)
                    .setCancelable(true)
                    .setPositiveButton(android.R.string.ok, listener);
            dialog = builder.create();
            dialog.show();
            // Cancelling the dialog is handled by ReloadOnCancelListener.
            dialog.setOnCancelListener(new ReloadOnCancelListener(this));
            return;
        }

        startActivity(intent);
        overridePendingTransition(com.weldator.lockscreen.R.anim.slide_in_from_right_to_left, com.weldator.lockscreen.R.anim.slide_out_from_right_to_left);
    }
    @Override
    public final void onCheckedChanged(CommonSecondItemLayout item, boolean isChecked) {
        if (item == lockScreenSwitchLayout) {
            // Unlike the admin-dependent switches, this preference is stored as given, without any
            // further check.
            PrefsHelper.putBoolean(appContext, "key_kulockscreen_enable", isChecked);
            if(isChecked){
                LockScreenController.enable(this);
                startService(new Intent(this, LockScreenService.class));
            }else{
                LockScreenController.disable();
            }

            MobclickAgent.onEvent(this, isChecked ? "ms_start_lockscreen" : "ms_stop_lockscreen");

        } else if (item == passwordLayout) {
            Intent intent = new Intent();
            intent.setClass(this, PasswordSetting.class);
            // An existing password sends the user to verify and cancel it, otherwise to set a new
            // one; onActivityResult then resets the switch to the real password state.
            if (PasswordSetting.hasPassword(this)) {
                intent.putExtra("STATUS_TAG", "STATUS_VerifyCancel");
            } else {
                intent.putExtra("STATUS_TAG", "STATUS_SetNew");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivityForResult(intent, 0x0);
        } else if(item == musicWidgetLayout) {
            musicChanged = true;
            PrefsHelper.putBoolean(appContext, "key_music_enable", isChecked);
        } else if (item == touchToLockLayout) {
            touchToLockChanged = true;
            // The preference is written before the admin check. If activation never completes, the
            // next updateTouchToLock clears it and unchecks the switch.
            PrefsHelper.putBoolean(appContext, "key_kulockscreen_oneclick_enable", isChecked);

            if (isChecked) {
                if (!isDeviceAdminActive(this)) {
                    // The listener decides what follows from the activation dialog's OK button.
                    showAdminActivationDialog(new OneTouchClickListener(this));
                } else {
                    // Coordinates of -1 reset the floating window's saved position before locking
                    // is enabled.
                    FloatWindowPrefs.saveX(appContext, -1);
                    FloatWindowPrefs.saveY(appContext, -1);
                    LockScreenManager.getInstance().enable();
                }
            } else {
                LockScreenManager.getInstance().disable();
            }
        } else if (item == shakeToLockLayout) {
            shakeToLockChanged = true;
            // Same order as touch-to-lock: the preference is saved first and cleared later by
            // updateShakeToLock if admin never becomes active.
            PrefsHelper.putBoolean(appContext, "key_kulockscreen_shake_enable", isChecked);

            if(isChecked){
                if(!isDeviceAdminActive(this)){
                    showAdminActivationDialog(new ShakeClickListener(this));
                }else{
                    ShakeService.start(this);
                }

            }else{
                ShakeService.stop();
            }
        }
    }

    /**
     * Static, so other code can check admin status with any Context.
     */
    public static boolean isDeviceAdminActive(Context context) {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName cn = new ComponentName(context, LockScreenReceiver.class);
        return dpm.isAdminActive(cn);
    }

    private void showAdminActivationDialog(DialogInterface.OnClickListener listener) {
        dialog = new DeviceAdminDialog(this, listener);
        dialog.show();
        // Set after show; DeviceAdminDialog keeps this listener and calls it only from its Cancel
        // button.
        dialog.setOnCancelListener(new ReloadOnCancelListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, whatever the request code, resyncs the switch with the listener detached,
        // so the update does not reopen PasswordSetting.
        passwordLayout.setOnCheckedChangeListener(null);
        passwordLayout.setChecked(PasswordSetting.hasPassword(this));
        passwordLayout.setOnCheckedChangeListener(this);
    }
}
