/*
 * Static accessors for launcher settings, mostly kept in the default shared preferences, with the
 * first-run guide flag in a separate preferences file. Typed helpers such as setBooleanPref and
 * getIntPref read and write by key, and every setter commits synchronously. Several flags combine
 * a stored value with build or device checks: notifications need the stored toggle and no
 * disabling in AppConfig, swing effects need a supported home type, and particles need device
 * support. A second set of names further down wraps the same typed helpers.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.WindowManager;

import com.weldator.iosapp.kulauncher.utilities.StringUtils;

public final class LauncherPrefs {

    /**
     * Copied from the build flags when the class loads; isNotificationEnabled uses it as the
     * default outside channel builds.
     */
    public static final boolean debugMode = com.weldator.iosapp.kulauncher.config.BuildFlags.debug;

    /**
     * Returns kulauncher default shared preference instance
     */
    public static SharedPreferences getDefaultPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * 0 when no update time has been stored.
     */
    public static long getLastUpdateTime(SharedPreferences sp){
        return sp.getLong("conf_last_update_time", 0);
    }

    public static void setLastUpdateTime(SharedPreferences sp,long time){
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("conf_last_update_time", time);
        // commit writes before returning, unlike apply; its success result is ignored here and in
        // the other setters.
        editor.commit();
    }

    /**
     * Reads the default preferences itself, where setHasUpdate takes them as a parameter; false
     * when never set.
     */
    public static boolean hasUpdate(Context context ){
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("conf_has_update", false);
    }

    public static void setHasUpdate(SharedPreferences sp,boolean hasUpdate){
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("conf_has_update", hasUpdate);
        editor.commit();
    }

    public static void hideGuide(Context context){
        // Mode 0 is Context.MODE_PRIVATE; the guide flag lives in this separate file, not in the
        // default preferences.
        final SharedPreferences.Editor edit = context.getSharedPreferences(
                "guide_preferences_weldator", 0).edit();
        edit.putBoolean("show_guide_weldator", false);
        edit.commit();
    }

    public static boolean shouldShowGuide(Context context) {
        final Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        // In landscape (width greater than height) the guide is switched off for good, so a later
        // portrait start does not show it either.
        if(display.getWidth()>display.getHeight()){
            hideGuide(context);
        }
        final SharedPreferences p = context.getSharedPreferences(
                "guide_preferences_weldator", 0);
        // Shown by default until hideGuide stores false.
        return p.getBoolean("show_guide_weldator", true);
    }

    public static boolean isParticleEnabled(Context context) {
        // Needs both the stored choice, off by default, and device support.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("conf_show_particle", false)
                        && AppConfig.isParticleSupported();
    }

    public static String getApplyingNow(Context context){
        String packageName = getStringPref(context, "applying_now");
        // On the first read, or after an empty value was stored, the launcher's own package is
        // taken and saved, so later reads return it directly.
        if(StringUtils.isEmpty(packageName)){
            packageName = context.getPackageName();
            setStringPref(context, "applying_now", packageName);
        }
        return packageName;
    }

    public static void setApplyingNow (Context context, String packageName){
        setStringPref(context, "applying_now", packageName);
    }

    public static boolean isPromptTheme(Context context) {

        // True until clearPromptTheme stores false.
        return getBooleanPref(context, "conf_prompt_theme", true);
    }

    public static void clearPromptTheme(Context context) {
        setBooleanPref(context, "conf_prompt_theme", false);
    }

    public static boolean isNotificationEnabled(Context context) {
        // Outside channel builds the default is the debug flag. In a channel build, the B, A and E
        // channels default to on and D and C to off, while any other channel keeps the debug flag.
        boolean defaultboolean = debugMode;
        if (com.weldator.iosapp.kulauncher.config.BuildFlags.channelBuild) {
            switch (AppConfig.getChannel()) {
                case B_CHANNEL:
                    defaultboolean = true;
                    break;
                case A_CHANNEL:
                case E_CHANNEL:
                    defaultboolean = true;
                    break;
                case D_CHANNEL:
                case C_CHANNEL:
                    defaultboolean = false;
                    break;
            }
        }
        // The stored toggle counts only when AppConfig does not disable notifications; when they
        // are disabled, this returns false whatever is stored.
        return ((AppConfig.isNotificationDisabled() || !getBooleanPref(
                context,
                "conf_notification_toggle",
                defaultboolean)) ? false : true);
    }

    public static void setNotificationEnabled(Context context, boolean enabled) {
        // While AppConfig disables notifications, false is stored even when enabling.
        setBooleanPref(context, "conf_notification_toggle", enabled && !AppConfig.isNotificationDisabled());
    }

    public static boolean isEntryAnimationEnabled(Context context) {

        // The entry animation defaults to on; the swing and Y-rotate effects below default to off.
        return getBooleanPref(context, "key_entry_animation_enable", true);

    }

    public static boolean isSwingEffectEnabled(Context context) {
        return getBooleanPref(context, "key_swing_effect_enable", false);
    }

    public static boolean isYRotateEffectEnabled(Context context) {
        return getBooleanPref(context, "key_y_rotate_effect_enable", false);
    }

    public static boolean isSwingEffectAllowed(Context context) {
        // A stored choice is not enough on its own: the device's home type must also be one of the
        // two swing types.
        return isSwingEffectEnabled(context)
                && isHomeTypeSupported();
    }

    public static boolean isHomeTypeSupported() {
        return DeviceModel.getHomeType().equals(DeviceModel.HOME_TYPE_SWING)
                || DeviceModel.getHomeType().equals(DeviceModel.HOME_TYPE_SWING_ALT);
    }

    /**
     * Both of these feature checks are fixed to false.
     */
    public static boolean isGestureDisabled() {
        return false;
    }

    public static boolean isFeatureDisabled() {
        return false;
    }


    public static void setBooleanPref(Context context, String key, boolean val) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        pref.edit().putBoolean(key, val).commit();
    }

    public static void setIntPref(Context context, String key, int val) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        pref.edit().putInt(key, val).commit();
    }

    public static void setStringPref(Context context, String key, String pkgName) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        pref.edit().putString(key, pkgName).commit();
    }

    public static boolean getBooleanPref(Context context, String key,
                                         boolean deftVal) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        return pref.getBoolean(key, deftVal);
    }


    public static String getStringPref(Context context, String key) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as the empty string, not null.
        return pref.getString(key, "");
    }

    public static String getStringPrefWithDefault(Context context, String key, String defalutPath) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(key, defalutPath);
    }

    public static int getAlphaPref(Context context, String key) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // 255 when unset, the largest value an 8-bit alpha can take.
        return pref.getInt(key, 255);
    }

    public static int getIntPref(Context context, String key, int deftVal) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        return pref.getInt(key, deftVal);
    }

    // Names DataTransfer reads and writes preferences by.
    public static String getValue(Context context, String key) {
        return getStringPref(context, key);
    }

    public static void putValue(Context context, String key, String val) {
        setStringPref(context, key, val);
    }

    public static void putValue(Context context, String key, boolean val) {
        setBooleanPref(context, key, val);
    }

    public static void putValue(Context context, String key, int val) {
        setIntPref(context, key, val);
    }

    public static boolean getBoolean(Context context, String key, boolean deftVal) {
        return getBooleanPref(context, key, deftVal);
    }

    /**
     * Returns the alpha-style int, so an unset key gives 255.
     */
    public static int getPreference(Context context, String key) {
        return getAlphaPref(context, key);
    }

    // The migration's states (DataTransfer): whether the layout database was taken over, the
    // lock-screen widget's grant (an int state) and the backup restore's state.
    public static boolean isDatabaseRestored(Context context) {
        return getBooleanPref(context, "conf_database_restored", false);
    }

    public static void restoreDatabase(Context context) {
        setBooleanPref(context, "conf_database_restored", true);
    }

    public static int getWidgetLockState(Context context) {
        return getIntPref(context, "conf_widget_lock_state", 0);
    }

    /**
     * The two setState overloads write different keys: the int form stores the widget lock state,
     * the boolean form the restore state.
     */
    public static void setState(Context context, int widgetLockState) {
        setIntPref(context, "conf_widget_lock_state", widgetLockState);
    }

    public static boolean getRestoreState(Context context) {
        return getBooleanPref(context, "conf_restore_state", false);
    }

    public static void setState(Context context, boolean restoreState) {
        setBooleanPref(context, "conf_restore_state", restoreState);
    }

    /**
     * The lock screen asks for the passcode stored under PASSWORD_TAG (PasswordSetting); an empty
     * one taken over is dropped, so no lock applies.
     */
    public static void applyPasswordLock(Context context) {
        String password = getValue(context, "PASSWORD_TAG");
        // A missing key also reads as empty here, and removing an absent key changes nothing.
        if (password != null && password.length() == 0) {
            getDefaultPrefs(context).edit().remove("PASSWORD_TAG").commit();
        }
    }

    public static boolean isFirstSingleHand(Context context) {
        // Both first-run flags default to true and are read through the application context.
        return getBooleanPref(context.getApplicationContext(), "key_is_first_single_hand", true);
    }

    public static boolean isFirstRunLauncher(Context context) {
        return getBooleanPref(context.getApplicationContext(), "key_is_first_run_launcher", true);
    }

}
