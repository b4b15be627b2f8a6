/*
 * Runs ParticleView through ParticleAnimation by hand and checks particle counts, expiry and the
 * mesh buffers against exact numbers. config builds a minimal ParticleConfig, and started wires an
 * animation and a view to each other and starts the view. Each test then calls update(view, ms)
 * with growing absolute times in milliseconds, so each call advances the simulation by the gap
 * since the previous call. The asserts read the view's counters and its mesh buffers directly
 * after each step.
 */
package com.weldator.ku3d.particle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The particle steps as ParticleAnimation runs them each frame (no variance: exact values). */
@RunWith(RobolectricTestRunner.class)
public class ParticleStepsTest {

    /**
     * Only pool size, emission rate per second and life in seconds are set; every other field
     * keeps its ParticleConfig default.
     */
    private static ParticleConfig config(int maxParticles, float rate, float life) {
        ParticleConfig config = new ParticleConfig();
        config.maxParticles = maxParticles;
        config.emissionRate = rate;
        config.life = life;
        return config;
    }

    /**
     * The animation needs the view both as listener and as attached target before view.start.
     * view.animation is set so the finish test can see update clear it.
     */
    private static ParticleView.ParticleAnimation started(ParticleView view) {
        ParticleView.ParticleAnimation animation = new ParticleView.ParticleAnimation();
        animation.listener = view;
        animation.attach(view);
        view.animation = animation;
        view.start();
        return animation;
    }

    @Test
    public void emissionRateSpawnsStrictlyPerIntervalUpToMaxParticles() {
        // A pool of 4 at 4 per second, with a 10 s life so that nothing expires during this test.
        ParticleView view = new ParticleView(null, config(4, 4, 10));
        ParticleView.ParticleAnimation animation = started(view);
        // 1 s at 4 a second: 0.25 s stays in the accumulator (strict comparison), 3 spawn.
        animation.update(view, 1000);
        assertEquals(3, view.particleCount);
        assertEquals(3, view.visibleCount);
        // 0.75 s accumulated would give 2 more, but the pool holds 4.
        animation.update(view, 1500);
        assertEquals(4, view.particleCount);
    }

    @Test
    public void particlesExpireAfterTheirLifeAndTheAnimationFinishesAfterEmission() {
        ParticleConfig config = config(10, 4, 1.5f);
        // Emission stops after 0.5 s, so the first 1 s update already ends the emitting phase and
        // the view is no longer running.
        config.duration = 0.5f;
        ParticleView view = new ParticleView(null, config);
        ParticleView.ParticleAnimation animation = started(view);
        // Set by hand so the test can see the final update clear it.
        animation.active = true;
        animation.update(view, 1000);
        assertEquals(3, view.particleCount);
        assertFalse(view.running);
        // All three particles are still alive at 1.4 s and all are gone by 1.6 s, past their 1.5 s
        // life.
        animation.update(view, 1400);
        assertEquals(3, view.particleCount);
        animation.update(view, 1600);
        assertEquals(0, view.particleCount);
        assertEquals(0, view.visibleCount);
        // Emission has ended and no particle is left, so this update detaches the animation:
        // view.animation becomes null and active becomes false.
        animation.update(view, 1700);
        assertNull(view.animation);
        assertFalse(animation.active);
    }

    @Test
    public void gravityAndRadialModesMoveParticlesIntoTheMesh() {
        ParticleConfig config = config(1, 1, 10);
        config.position.x = 10;
        config.position.y = 20;
        config.gravity.y = 100;
        // Equal start and end size and color keep every interpolated value constant, giving a 4 px
        // opaque red quad at any age.
        config.startSize = 4;
        config.endSize = 4;
        config.startColor.x = 1;
        config.startColor.w = 1;
        config.endColor.x = 1;
        config.endColor.w = 1;
        ParticleView view = new ParticleView(null, config);
        // 1.5 s: velocity 150, position 20 + 150 * 1.5; a 4-pixel quad around (10, 245).
        started(view).update(view, 1500);
        // The vertex order is (x-2, y-2), (x+2, y-2), (x-2, y+2), (x+2, y+2). The positions array
        // and the vertex buffer must both hold these coordinates.
        float[] quad = {8, 243, 12, 243, 8, 247, 12, 247};
        for (int i = 0; i < 8; i++) {
            assertEquals(quad[i], view.meshBuffers.positions[i], 1e-3f);
            assertEquals(quad[i], view.meshBuffers.vertexBuffer.get(i), 1e-3f);
        }
        // Four vertices of RGBA make 16 floats, and every vertex is red.
        float[] red = {1, 0, 0, 1};
        for (int i = 0; i < 16; i++) {
            assertEquals(red[i % 4], view.meshBuffers.colorBuffer.get(i), 1e-6f);
        }

        config = config(1, 1, 3);
        // Radial mode: the radius shrinks from 100 to 0 over the 3 s life while the angle turns at
        // 90 degrees per second.
        config.mode = ParticleConfig.Mode.RADIAL;
        config.radius = 100;
        config.minRadius = 40;
        config.angularSpeed = 90;
        view = new ParticleView(null, config);
        ParticleView.ParticleAnimation animation = started(view);
        // 1.5 s: angle 135 degrees, radius 100 - 100 / 3 * 1.5 = 50, around the emitter.
        animation.update(view, 1500);
        // For radius 50, the offset is 50 * cos 45° ≈ 35.36 on each axis.
        float offset = (float) (50 * Math.cos(Math.toRadians(45)));
        assertEquals(offset, view.meshBuffers.vertexBuffer.get(0), 1e-3f);
        assertEquals(-offset, view.meshBuffers.vertexBuffer.get(1), 1e-3f);
        // Radius 33 < minRadius 40: the particle still shows this frame, gone on the next.
        animation.update(view, 2000);
        assertEquals(1, view.visibleCount);
        animation.update(view, 2100);
        assertEquals(0, view.particleCount);
    }
}
