/*
 * Checks the static HardwareUtils helpers under Robolectric against a real activity's settings,
 * window, audio and battery state. Each test writes system settings through the activity's
 * ContentResolver or shadow services, calls one helper, and reads the result back through the same
 * resolver or window. setUp must run first so that every test gets a fresh activity and resolver.
 */
package org.qd.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class HardwareUtilsTest {
    /**
     * A fresh instance comes from setUp for each test. It is the Context for every helper and the
     * window that setBrightness changes.
     */
    private Activity app;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        app = Robolectric.buildActivity(Activity.class).setup().get();
        resolver = app.getContentResolver();
    }

    /**
     * Returns what getBatteryState reports after a battery broadcast that carries only the given
     * status. The broadcast is sticky so it stays available to the read that follows.
     */
    private int batteryStateWith(int status) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
        return HardwareUtils.getBatteryState(app);
    }

    @Test
    public void batteryStateIsTwoWhenChargingOrFullAndZeroWhenDischarging() {
        // Charging and full both map to 2, and discharging maps to 0.
        assertEquals(2, batteryStateWith(BatteryManager.BATTERY_STATUS_CHARGING));
        assertEquals(2, batteryStateWith(BatteryManager.BATTERY_STATUS_FULL));
        assertEquals(0, batteryStateWith(BatteryManager.BATTERY_STATUS_DISCHARGING));
    }

    @Test
    public void screenBrightnessInManualModeIsTheSystemValue() {
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 100);
        assertEquals(100, HardwareUtils.getScreenBrightness(app));
    }

    @Test
    public void screenBrightnessInAutomaticModeMapsTheAdjustmentTo0To255() {
        // The manual value 100 is stored first so the result shows that it is ignored once the
        // mode is automatic.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 100);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        // With no adjustment stored, 127 is (0 + 1) / 2 * 255 truncated. An adjustment of 0.5
        // gives 1.5 / 2 * 255 = 191.25, which truncates to 191.
        assertEquals(127, HardwareUtils.getScreenBrightness(app));
        Settings.System.putFloat(resolver, "screen_auto_brightness_adj", 0.5f);
        assertEquals(191, HardwareUtils.getScreenBrightness(app));
    }

    @Test
    public void setBrightnessScalesTheWindowOnlyAndLeavesTheSystemValue() {
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 100);
        HardwareUtils.setBrightness(app, 51);
        // 51 / 255 = 0.2 is the window's brightness fraction, while the system value read next
        // must still be 100.
        assertEquals(0.2f, app.getWindow().getAttributes().screenBrightness, 1e-6f);
        assertEquals(100, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));
    }

    @Test
    public void stopAndStartAutoBrightnessSwitchTheMode() {
        HardwareUtils.stopAutoBrightness(app);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(
                resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        HardwareUtils.startAutoBrightness(app);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(
                resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
    }

    @Test
    public void saveBrightnessWritesTheSystemValueAndTellsObservers() {
        // A mutable holder is needed because the anonymous observer can only capture effectively
        // final locals.
        AtomicBoolean told = new AtomicBoolean();
        resolver.registerContentObserver(
                Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), false,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange) {
                        told.set(true);
                    }
                });
        HardwareUtils.saveBrightness(app, 80);
        assertEquals(80, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));
        assertTrue(told.get());
    }

    @Test
    public void outputVolumeIsMusicVolumeOverMaxTimes100() {
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // A volume of 4 with a maximum of 10 gives 4 / 10 * 100 = 40, matched within 1e-4.
        shadowOf(am).setStreamMaxVolume(10);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        assertEquals(40f, HardwareUtils.getOutputVolume(app), 1e-4f);
    }
}
