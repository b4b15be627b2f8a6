/*
 * Runs a particle layer on a ViewSpec renderer with a recording GL10, and an Animation on the same
 * animation engine. The first test drives the surface lifecycle and waits for the engine thread to
 * spawn visible particles. It then stops that thread so one frame can be drawn without changes and
 * checks the recorded texture, blend and draw calls. The second test runs a short animation to its
 * end and checks its last progress value. @After releases the engine thread in either test.
 */
package com.weldator.ku3d.particle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;

import com.weldator.ku3d.animation.Animation;
import com.weldator.ku3d.render.ViewSpec;
import com.weldator.ku3d.view.RenderView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

/** The particle layer on its renderer, as a host attaches it; the engine that drives it. */
@RunWith(RobolectricTestRunner.class)
public class ParticleLayerTest {
    /**
     * Filled by the recording GL10; each entry is a method name followed by its int arguments.
     */
    private final List<String> calls = new ArrayList<String>();
    private ViewSpec viewSpec;

    /** A GL10 that records each call with its int arguments and hands out texture 7. */
    private GL10 recordingGl() {
        // Only Integer arguments are recorded, so array and float arguments leave no trace.
        // glGenTextures gets 7 written into the first slot of its array argument, which is why the
        // bind check expects texture 7.
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (proxy, method, args) -> {
            StringBuilder call = new StringBuilder(method.getName());
            for (Object arg : args == null ? new Object[0] : args) {
                if (arg instanceof Integer) {
                    call.append(' ').append(arg);
                }
            }
            calls.add(call.toString());
            if (method.getName().equals("glGenTextures")) {
                ((int[]) args[1])[0] = 7;
            }
            Class<?> type = method.getReturnType();
            return type == int.class ? 0 : type == boolean.class ? false : null;
        });
    }

    @After
    public void releaseEngine() {
        if (viewSpec != null) {
            // Releasing the engine thread here also runs when an assertion fails part way.
            viewSpec.animationEngine.engineThread.release();
        }
    }

    @Test
    public void layerEmitsOnTheEngineAndDrawsItsParticles() throws Exception {
        viewSpec = new ViewSpec(new GLSurfaceView(RuntimeEnvironment.getApplication()));
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        ParticleView view = ParticleView.create(viewSpec, BitmapFactory.decodeStream(assets.open("particle.png")),
                new InputStreamReader(assets.open("particle.json"), "UTF-8"));
        GL10 gl = recordingGl();
        viewSpec.onSurfaceCreated(gl, null);
        viewSpec.onSurfaceChanged(gl, 1080, 1920);
        viewSpec.onDrawFrame(gl);
        // The first frame after surface creation and resize must register the particle view as the
        // only sprite.
        assertEquals(Arrays.asList(view), viewSpec.sprites);

        // The engine thread spawns at 6 a second; wait (bounded) for the first particles.
        long deadline = System.currentTimeMillis() + 5000;
        int visible = 0;
        while (visible == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            // visibleCount is written by the engine thread, so it is read under the engine's lock;
            // polling every 20 ms stops at five seconds.
            synchronized (viewSpec.animationEngine.lock) {
                visible = view.visibleCount;
            }
        }
        assertTrue(visible > 0);

        // Stop the engine thread so the mesh holds still while it is drawn.
        Thread engine = viewSpec.animationEngine.engineThread.owner;
        viewSpec.animationEngine.engineThread.release();
        engine.join(5000);
        calls.clear();
        viewSpec.onDrawFrame(gl);
        visible = view.visibleCount;
        assertTrue(calls.toString(), calls.contains("glBindTexture 3553 7"));
        assertTrue(calls.contains("glBlendFunc 770 1"));
        assertTrue(calls.contains("glEnable 3042"));
        // Six indices are drawn per visible particle, so three visible particles give a count of
        // 18.
        assertTrue(calls.contains("glDrawElements 4 " + (visible * 6) + " 5123"));

        // Stopped with no live particles: nothing is drawn.
        view.stop();
        calls.clear();
        viewSpec.onDrawFrame(gl);
        assertFalse(calls.toString().contains("glDrawElements"));
    }

    @Test
    public void engineRunsAnAnimationToItsEnd() throws Exception {
        viewSpec = new ViewSpec(new GLSurfaceView(RuntimeEnvironment.getApplication()));
        final List<Float> progress = new ArrayList<Float>();
        final CountDownLatch ended = new CountDownLatch(1);
        Animation animation = new Animation() {
            @Override
            public void applyFrame(RenderView ro, float value) {
                progress.add(value);
            }
        };
        // With duration 100 the animation ends quickly; onEnd releases the latch the test waits on
        // for up to five seconds.
        animation.duration = 100;
        animation.listener = new Animation.Listener() {
            public void onStart() {}
            public void onEnd() { ended.countDown(); }
            public void onCancel() {}
        };
        ParticleConfig config = new ParticleConfig();
        config.maxParticles = 1;
        // A ParticleView with no texture and one particle serves only as the animation's target.
        animation.attach(new ParticleView(null, config));
        animation.start(viewSpec);

        assertTrue(ended.await(5, TimeUnit.SECONDS));
        assertFalse(animation.active);
        assertTrue(progress.size() > 1);
        // More than one frame must have run, and the last value passed to applyFrame must be
        // exactly 1.
        assertEquals(1f, progress.get(progress.size() - 1), 0f);
    }
}
