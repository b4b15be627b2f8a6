/*
 * Runs every live wallpaper engine through the system's lifecycle and checks that frames get
 * drawn. It also checks that settings screens reach the running engine or are read by the next
 * one. show creates the service and engine, then calls onCreate, surface created, surface changed
 * to 480x800 and visible, in the order the system uses. Frames are counted by static counters that
 * another thread advances, so awaitFrames polls with sleeps. stop runs after each test and between
 * shows to tear the surface down.
 */
package weldator.lwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.util.function.LongSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import weldator.lwp.euphoria.EuphoriaActivity;
import weldator.lwp.euphoria.EuphoriaWallpaperService;
import weldator.lwp.euphoria.Native_Euphoria;
import weldator.lwp.fireflies.FireFliesSetting;
import weldator.lwp.fireflies.FireFliesWallpaperService;
import weldator.lwp.fireflies.Native_FireFlies;
import weldator.lwp.flurry.FlurryWallpaperService;
import weldator.lwp.hyperspace.HyperspaceSetting;
import weldator.lwp.hyperspace.HyperspaceWallpaperService;
import weldator.lwp.hyperspace.Jni;
import weldator.lwp.plasma.PlasmaSetting;
import weldator.lwp.plasma.PlasmaWallpaperService;
import weldator.lwp.shell.ShellWallpaperService;
import weldator.lwp.skyrocket.Native_Skyrocket;
import weldator.lwp.skyrocket.SkyrocketWallpaperService;
import weldator.lwp.solarwind.Native_SolarWind;
import weldator.lwp.solarwind.SolarWindSetting;
import weldator.lwp.solarwind.SolarWindWallpaperService;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {
    private WallpaperService.Engine engine;

    @After
    public void stop() {
        if (engine != null) {
            engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        }
    }

    private WallpaperService.Engine show(Class<? extends WallpaperService> cls) {
        WallpaperService service = Robolectric.buildService(cls).create().get();
        engine = service.onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        // Native width and height asserts later read back this 480x800 size.
        engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 480, 800);
        engine.onVisibilityChanged(true);
        return engine;
    }

    private static void awaitFrames(LongSupplier frames, long from) throws InterruptedException {
        // Polls at most 500 times every 20 ms, about 10 s, until the counter passes `from`. It
        // then fails if no frame came.
        for (int i = 0; i < 500 && frames.getAsLong() <= from; i++) {
            Thread.sleep(20);
        }
        assertTrue("the renderer drew no frame", frames.getAsLong() > from);
    }

    private void showAndDraw(Class<? extends WallpaperService> cls, LongSupplier frames) throws Exception {
        show(cls);
        awaitFrames(frames, 0);
        stop();
        // Clearing the field keeps the @After method from destroying the same surface twice.
        engine = null;
    }

    @Test
    public void everyWallpaperDrawsThroughItsRenderer() throws Exception {
        // Flurry, Shell and Plasma are counted through RendererProbe, and the others through the
        // static counters in their own classes.
        showAndDraw(FlurryWallpaperService.class, RendererProbe::flurryFrames);
        showAndDraw(ShellWallpaperService.class, RendererProbe::shellFrames);
        showAndDraw(PlasmaWallpaperService.class, RendererProbe::plasmaFrames);
        showAndDraw(EuphoriaWallpaperService.class, () -> Native_Euphoria.frames);
        // The width equals the 480 px surface set by show.
        assertEquals(480, Native_Euphoria.width);
        assertEquals(65536, Native_Euphoria.textureSizes[1]);
        assertEquals(1600, Native_Euphoria.style);
        showAndDraw(FireFliesWallpaperService.class, () -> Native_FireFlies.frames);
        assertEquals(22, Native_FireFlies.tailLength);
        showAndDraw(HyperspaceWallpaperService.class, () -> Jni.frames);
        assertEquals(500, Jni.starsCount);
        showAndDraw(SkyrocketWallpaperService.class, () -> Native_Skyrocket.frames);
        assertEquals(25, Native_Skyrocket.starDensity);
        showAndDraw(SolarWindWallpaperService.class, () -> Native_SolarWind.frames);
        assertEquals(800, Native_SolarWind.height);
    }

    @Test
    public void hiddenWallpaperStopsDrawing() throws Exception {
        show(FireFliesWallpaperService.class);
        awaitFrames(() -> Native_FireFlies.frames, 0);
        engine.onVisibilityChanged(false);
        Thread.sleep(300); // a frame under way ends
        long frames = Native_FireFlies.frames;
        // With no frame drawn over the next 200 ms, the counter must stay unchanged. It must move
        // again once the engine is visible.
        Thread.sleep(200);
        assertEquals(frames, Native_FireFlies.frames);
        engine.onVisibilityChanged(true);
        awaitFrames(() -> Native_FireFlies.frames, frames);
    }

    @Test
    public void plasmaSettingReachesEngineAndIsReadBackOnNextStart() throws Exception {
        show(PlasmaWallpaperService.class);
        PreferenceActivity screen = Robolectric.setupActivity(PlasmaSetting.class);
        ((SeekBarPreference) screen.findPreference("plasma_zoom")).setValue(33);
        // Idling delivers the preference change to the running engine.
        ShadowLooper.idleMainLooper();
        assertEquals(33, RendererProbe.plasmaZoom());
        stop();
        // A fresh engine must read back the stored zoom value.
        show(PlasmaWallpaperService.class);
        assertEquals(33, RendererProbe.plasmaZoom());
    }

    @Test
    public void fireFliesSettingReachesEngine() {
        show(FireFliesWallpaperService.class);
        PreferenceActivity screen = Robolectric.setupActivity(FireFliesSetting.class);
        ((SeekBarPreference) screen.findPreference("fireflies_tail_width")).setValue(70);
        ShadowLooper.idleMainLooper();
        assertEquals(70, Native_FireFlies.tailWidth);
    }

    @Test
    public void euphoriaStyleAndSpeedReachEngine() {
        show(EuphoriaWallpaperService.class);
        PreferenceActivity screen = Robolectric.setupActivity(EuphoriaActivity.class);
        ((ListPreference) screen.findPreference("euphoria_style")).setValue("1603");
        ((ListPreference) screen.findPreference("euphoria_speed")).setValue("3");
        ShadowLooper.idleMainLooper();
        assertEquals(1603, Native_Euphoria.style);
        assertEquals(3, Native_Euphoria.speed);
    }

    @Test
    public void settingsOpenedBeforeAnyEngineAreReadByTheNextEngine() {
        // With no engine alive, the settings can only be stored. The next engine shown must read
        // them at start.
        EuphoriaWallpaperService.engine = null;
        PreferenceActivity euphoria = Robolectric.setupActivity(EuphoriaActivity.class);
        ((ListPreference) euphoria.findPreference("euphoria_style")).setValue("1602");
        SolarWindWallpaperService.engine = null;
        PreferenceActivity solarWind = Robolectric.setupActivity(SolarWindSetting.class);
        ((ListPreference) solarWind.findPreference("solarwind_style")).setValue("3");
        ShadowLooper.idleMainLooper();
        show(EuphoriaWallpaperService.class);
        assertEquals(1602, Native_Euphoria.style);
        stop();
        show(SolarWindWallpaperService.class);
        assertEquals(3, Native_SolarWind.style);
    }

    @Test
    public void solarWindPresetLocksParametersAndCustomizedSendsThem() {
        show(SolarWindWallpaperService.class);
        SolarWindSetting screen = Robolectric.setupActivity(SolarWindSetting.class);
        PreferenceCategory style = (PreferenceCategory) screen.getPreferenceScreen().getPreference(0);
        // The category's second preference is enabled before any preset is chosen.
        assertTrue(style.getPreference(1).isEnabled());
        ((ListPreference) screen.findPreference("solarwind_style")).setValue("2");
        ShadowLooper.idleMainLooper();
        assertEquals(2, Native_SolarWind.style);
        // Choosing preset 2 disables that preference.
        assertFalse(style.getPreference(1).isEnabled());
        ((SeekBarPreference) screen.findPreference("num")).setValue(1234);
        ((ListPreference) screen.findPreference("solarwind_style")).setValue("5");
        ShadowLooper.idleMainLooper();
        assertEquals(1234, Native_SolarWind.parameters[6]);
        assertTrue(style.getPreference(1).isEnabled());
    }

    @Test
    public void hyperspaceReadsItsSettingsWhenShownAndOpensLinks() {
        show(HyperspaceWallpaperService.class);
        HyperspaceSetting screen = Robolectric.setupActivity(HyperspaceSetting.class);
        ((SeekBarPreference) screen.findPreference("stars_count")).setValue(1200);
        SharedPreferences prefs = screen.getPreferenceManager().getSharedPreferences();
        // The tunnel flag is written directly to the screen's preferences, not through a
        // preference view.
        prefs.edit().putBoolean("tunnel", false).commit();
        engine.onVisibilityChanged(false);
        // Hiding and showing again makes the engine read its settings: 1200 stars and no tunnels.
        engine.onVisibilityChanged(true);
        assertEquals(1200, Jni.starsCount);
        assertEquals(0, Jni.tunnels);
        // A click on the website preference starts an ACTION_VIEW activity.
        screen.onPreferenceTreeClick(screen.getPreferenceScreen(), screen.findPreference("website"));
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
    }
}
