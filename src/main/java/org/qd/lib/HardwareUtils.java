/*
 * Reads and changes device hardware state through static helpers that each take the calling
 * Activity: battery charging state, screen brightness and media volume. Brightness is read through
 * the system settings provider, choosing the manual value or a mapped auto-adjust value depending
 * on the brightness mode. Brightness is written at two levels: setBrightness changes only this
 * Activity's window, while saveBrightness and the start/stop methods write global system settings.
 * No state is kept between calls, and most failures are caught and printed rather than thrown.
 */
package org.qd.lib;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.WindowManager;

public class HardwareUtils {
    /**
     * Returns 2 when the battery is charging or already full and 0 in every other case, including
     * a missing status extra, which reads as -1.
     */
    public static int getBatteryState(Activity app) {
        int state = 0;
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Passing a null receiver registers nothing and returns the last sticky battery broadcast,
        // so the status can be read at once without waiting for an update.
        Intent batteryStatus = app.registerReceiver(null, filter);
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;
        if (isCharging) {
            //充电
            state = 2;
        } else {
            //非充电
            state = 0;
        }
        return state;
    }

    /**
     * If the brightness mode setting is absent, the exception is swallowed and false is returned,
     * which sends getScreenBrightness down the manual path.
     */
    private static boolean isAutoBrightness(Activity app) {
        boolean automaticBrightness = false;
        try {
            automaticBrightness = Settings.System.getInt(app.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE) ==
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return automaticBrightness;
    }

    /**
     * Both branches yield a value on a 0..255 scale, so callers get one range whichever mode is
     * active.
     */
    public static int getScreenBrightness(Activity app) {
        // 是否开启自动调节屏幕亮度
        if (isAutoBrightness(app)) {
            return getAutoScreenBrightness(app);
        } else {
            return getManualScreenBrightness(app);
        }
    }

    /**
     * Returns the stored manual brightness as is, or 0 if the setting cannot be read.
     */
    private static int getManualScreenBrightness(Activity app) {
        int nowBrightnessValue = 0;
        ContentResolver resolver = app.getContentResolver();
        try {
            nowBrightnessValue = Settings.System.getInt(
                    resolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nowBrightnessValue;
    }

    private static int getAutoScreenBrightness(Activity app) {
        float nowBrightnessValue = 0;
        ContentResolver resolver = app.getContentResolver();
        try {
            // If this read fails, the value stays 0 and the method returns 127, not 0.
            nowBrightnessValue = Settings.System.getFloat(resolver,
                    "screen_auto_brightness_adj");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 将 -1..1 的调节值映射到 0..255
        // The cast truncates: an adjustment of 0 gives 127.5, returned as 127; -1 gives 0 and 1
        // gives 255.
        return (int) ((nowBrightnessValue + 1) / 2.0f * 255);
    }

    /**
     * 设置亮度
     *
     * @param app         Activity
     * @param brightness, 0到255
     */
    public static void setBrightness(Activity app, int brightness) {
        try {
            WindowManager.LayoutParams lp = app.getWindow().getAttributes();
            // Scales 0..255 to the window's 0..1 range, for example 128 gives about 0.502; this
            // affects only this Activity's window and leaves the system setting untouched.
            lp.screenBrightness = brightness * (1f / 255f);
            app.getWindow().setAttributes(lp);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 停止自动亮度调节
     *
     * @param app Activity
     */
    public static void stopAutoBrightness(Activity app) {
        try {
            // Writes the global brightness mode; once manual, getScreenBrightness reads
            // SCREEN_BRIGHTNESS instead of the auto-adjust value.
            Settings.System.putInt(app.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 开启亮度自动调节
     *
     * @param app Activity
     */
    public static void startAutoBrightness(Activity app) {
        try {
            Settings.System.putInt(app.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 保存亮度设置状态
     *
     * @param app        Activity
     * @param brightness 亮度设置状态
     */
    public static void saveBrightness(Activity app, int brightness) {
        // Stores a raw value in the global brightness setting; unlike setBrightness, it does not
        // scale the value.
        try {
            Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
            Settings.System.putInt(app.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, brightness);
            // Notifies observers registered on the brightness URI so they pick up the new value.
            app.getContentResolver().notifyChange(uri, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取系统当前输出音量大小
     *
     * @param app Activity
     * @return 0到100之间
     */
    public static float getOutputVolume(Activity app) {
        // Returns the music stream volume as a percentage of its maximum; for example, 7 of 15
        // gives about 46.67.
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // 最大音量
        int maxV = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // 当前音量
        int currentV = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // 当前音量所占比率
        return currentV * 1.0f / maxV * 100;
    }
}
