/*
 * Launches app entry points inside a Robolectric Android runtime, chosen through system
 * properties, then writes PNG screenshots and prints the texts on screen. The test method seeds
 * default preferences and parses a comma list of classes with optional string extras. It hands
 * each class to start(Class, Intent), which picks a route by type: wallpaper services get their
 * engine driven by hand, Home gets fake installed apps, GL info and a local one-word server, and
 * other activities and services are built normally. Activities go through startActivity, which
 * idles the looper, waits waitMillis of real time and calls screenshot. Screenshot and the service
 * route both end in printTexts.
 */
package com.weldator.iosapp.kulauncher;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.graphics.PixelFormat;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.robolectric.Shadows.shadowOf;

import cn.weldator.store.wallpaper.managers.WallpaperCategoryStore;
import com.weldator.iosapp.kulauncher.utilities.OneWord;
import stubserver.OneWordServer;
import stubserver.WallpaperStoreServer;

/**
 * Starts one entry of the app as Android would, with Robolectric as the host. Left out of the
 * default test run: mvn -q test -Dtest=Start -Dstart=&lt;class&gt;[?KEY=VALUE&amp;...][,&lt;class&gt;...]
 * (string extras of the entry's intent) [-Dprefs=KEY=VALUE,...] (default preferences set first; true/false
 * as booleans) [-Dbroadcast=ACTION] (sent after the entries; the windows then shown are screenshot)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /** Real time given to network answers and background work before the screenshot. */
    static long waitMillis;

    @Test
    public void start() throws Exception {
        // Without -Dstart the manifest's launcher entry starts.
        String names = System.getProperty("start", "");
        if (names.isEmpty()) {
            names = Home.class.getName();
        }
        // Preferences go in before any entry starts, so the entries read them on creation. A pair
        // splits at its first '=': "a=b=c" stores key "a" with the string "b=c", and "flag=true"
        // stores a boolean. Pieces without '=' are skipped, including the single empty piece from
        // an unset property.
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        for (String pref : System.getProperty("prefs", "").split(",")) {
            if (pref.contains("=")) {
                String key = pref.substring(0, pref.indexOf('=')), value = pref.substring(pref.indexOf('=') + 1);
                if (value.equals("true") || value.equals("false")) {
                    prefs.putBoolean(key, Boolean.parseBoolean(value));
                } else {
                    prefs.putString(key, value);
                }
            }
        }
        // commit writes synchronously, so the values are in place when the first entry is built.
        prefs.commit();
        // Several entries start in order in one run, as when the wallpaper picker opens a settings screen.
        // An entry may carry string extras: <class>?key=value&key=value
        for (String name : names.split(",")) {
            // Splitting on both '?' and '&' puts the class name first and each key=value after it.
            // For example, "a.B?x=1&y=2" gives ["a.B", "x=1", "y=2"], so extras "x" and "y" map to
            // "1" and "2". Every part after the class must contain '='.
            String[] parts = name.trim().split("[?&]");
            Intent intent = new Intent();
            for (int i = 1; i < parts.length; i++) {
                intent.putExtra(parts[i].substring(0, parts[i].indexOf('=')), parts[i].substring(parts[i].indexOf('=') + 1));
            }
            // An unknown class name fails the run here; a class that matches none of start's
            // routes is passed over with no output.
            start(Class.forName(parts[0]), intent);
        }
        String action = System.getProperty("broadcast", "");
        if (!action.isEmpty()) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
            // One second of looper time lets the receivers run, and any windows they add attach,
            // before the window manager's list is read.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            for (View window : ShadowWindowManagerImpl.class.cast(Shadow.extract(RuntimeEnvironment.getApplication()
                    .getSystemService(Context.WINDOW_SERVICE))).getViews()) {
                // Each file is named after the window's view class.
                screenshot(window, window.getClass().getSimpleName());
            }
        }
    }

    /**
     * The order of the checks matters. A WallpaperService is also a Service, and Home is an
     * Activity (it is cast to one below), so the specific routes must come first; otherwise the
     * engine driving and Home's setup would be skipped.
     */
    static void start(Class<?> cls, Intent intent) throws Exception {
        if (WallpaperService.class.isAssignableFrom(cls)) {
            startWallpaper(cls.asSubclass(WallpaperService.class));
        } else if (Home.class.isAssignableFrom(cls)) {
            // The apps are registered before Home is built, so its first load finds them.
            installApps();
            // a phone's OpenGL ES 2, which the particle layer needs
            ConfigurationInfo gl = new ConfigurationInfo();
            gl.reqGlEsVersion = 0x20000;
            shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
            // the one-word service, replaced on this machine
            OneWord.baseUrl = OneWord.postBaseUrl = OneWord.counterBaseUrl = OneWordServer.start().url();
            // From here AsyncTasks run inline on the calling thread, so their results land before
            // the screenshot. The override is not reset in this class, so it stays for later
            // entries of the run.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            Home home = (Home) startActivity(cls.asSubclass(Activity.class), intent);
            // Prints only when Home has created a particle layer, reporting its class and whether
            // it reached a window.
            if (home.particles != null) {
                System.out.println("particle layer joined over home: " + home.particles.getClass().getSimpleName() + ", attached " + home.particles.isAttachedToWindow());
            }
        } else if (Activity.class.isAssignableFrom(cls)) {
            if (cls.getName().startsWith("cn.weldator.store.wallpaper.")) {
                // the wallpaper store's server, replaced on this machine
                WallpaperCategoryStore.baseUrl = WallpaperStoreServer.start().url();
                // Store screens get three seconds of real time in startActivity. The field is
                // static, so the value also holds for entries started after this one.
                waitMillis = 3000;
            }
            startActivity(cls.asSubclass(Activity.class), intent);
        } else if (Service.class.isAssignableFrom(cls)) {
            // Flags 0 and start id 1 stand for a first start; the intent carries the parsed
            // extras.
            Service service = Robolectric.buildService(cls.asSubclass(Service.class), intent).create().startCommand(0, 1).get();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            System.out.println("started " + cls.getName());
            // Only the last notification passed to startForeground is read. Its RemoteViews are
            // inflated into a detached FrameLayout, which is why printTexts also accepts views
            // that are not attached to a window.
            Notification notification = Shadows.shadowOf(service).getLastForegroundNotification();
            if (notification != null && notification.contentView != null) {
                printTexts(notification.contentView.apply(service, new FrameLayout(service)));
            }
        }
    }

    /** A phone's usual apps in the package manager, for the launcher to show. */
    static void installApps() {
        String[] pkgs = {"com.android.dialer", "com.android.mms", "com.android.browser", "com.android.camera",
                "com.android.gallery3d", "com.android.settings", "com.android.calculator2", "com.android.deskclock",
                "com.android.calendar", "com.android.contacts", "com.android.email", "com.android.music",
                "com.android.notes", "com.android.weather", "com.android.vending", "com.google.android.youtube",
                "com.google.android.apps.maps", "com.example.files", "com.example.radio", "com.example.compass",
                "com.example.recorder", "com.example.games"};
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        for (String pkg : pkgs) {
            ComponentName cn = new ComponentName(pkg, pkg + ".Main");
            // Each fake app is pkg.Main, labeled with the package's last segment; for example,
            // com.android.dialer becomes "dialer". The MAIN/LAUNCHER filter is what makes a
            // launcher query return it.
            pm.addActivityIfNotPresent(cn).nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1);
            pm.addIntentFilterForActivity(cn, filter);
        }
    }

    /** Creates the service and its engine, gives the engine a surface, shows it, then takes the surface away. */
    static WallpaperService.Engine startWallpaper(Class<? extends WallpaperService> cls) throws Exception {
        // Only create() runs on the service. The engine is then taken through the system's order
        // by hand: created, surface created, surface sized to 480x800 RGBX, then made visible.
        WallpaperService service = Robolectric.buildService(cls).create().get();
        WallpaperService.Engine engine = service.onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 480, 800);
        engine.onVisibilityChanged(true);
        // Half a second of real time lets work on other threads run, since idling the looper
        // cannot advance it; the posted main-thread work is then drained.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        // The values are printed while the surface still exists, before onSurfaceDestroyed. The
        // returned engine has already lost its surface.
        printStandIns(cls.getPackage().getName());
        engine.onSurfaceDestroyed(holder);
        return engine;
    }

    /** Prints the values that reached the renderer's stand-in in the service's package. */
    static void printStandIns(String pkg) throws Exception {
        // Only these class names are looked up in the service's package. Absent ones are skipped,
        // so a package with none of them prints nothing.
        for (String simple : new String[] {"Native_Euphoria", "Native_FireFlies", "Native_Skyrocket", "Native_SolarWind", "Jni"}) {
            Class<?> c;
            try {
                c = Class.forName(pkg + "." + simple);
            } catch (ClassNotFoundException e) {
                continue;
            }
            StringBuilder sb = new StringBuilder(simple).append(':');
            // getFields yields public fields, inherited ones included, and only the static ones
            // are read, with null as the receiver. An int array prints element by element, as in
            // "Jni: mode=2 colors=[1, 2]"; any other array prints its identity string.
            for (Field f : c.getFields()) {
                if (Modifier.isStatic(f.getModifiers())) {
                    Object v = f.get(null);
                    sb.append(' ').append(f.getName()).append('=')
                            .append(v instanceof int[] ? Arrays.toString((int[]) v) : v);
                }
            }
            System.out.println(sb);
        }
    }

    static Activity startActivity(Class<? extends Activity> cls, Intent intent) throws Exception {
        // setup() runs create, start and resume and makes the window visible; the one-second idle
        // then runs the posted work.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Real time and looper time advance together in 50 ms steps, so background answers can
        // arrive and their main-thread callbacks run. With waitMillis at 0 the loop body never
        // runs.
        for (long end = System.currentTimeMillis() + waitMillis; System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        View root = activity.getWindow().getDecorView();
        // A first frame starts what animates in (the launcher's icons fly in); the shot is taken after.
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
        // Two seconds of looper time let the animations started by that frame run on before the
        // shot.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        screenshot(root, cls.getSimpleName());
        return activity;
    }

    /** Writes target/screenshots/NAME.png and prints the texts shown. */
    static void screenshot(View root, String name) throws Exception {
        File file = new File("target/screenshots/" + name + ".png");
        // The path is relative to the working directory; mkdirs on the absolute parent creates
        // target/screenshots if it is missing.
        file.getAbsoluteFile().getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF1E3A5F); // what shows through a window over the wallpaper
        root.draw(new Canvas(bitmap));
        try (OutputStream os = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot -> " + file.getAbsolutePath());
        printTexts(root);
    }

    static void printTexts(View view) {
        // A TextView prints if it is shown, or if it is detached but its own visibility is
        // VISIBLE, which covers inflated notification layouts. Empty texts are skipped. The walk
        // is depth-first, parents before children.
        if (view instanceof TextView && (view.isShown() || !view.isAttachedToWindow() && view.getVisibility() == View.VISIBLE) && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
