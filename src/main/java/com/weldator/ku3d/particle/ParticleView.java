/*
 * Simulates a 2D particle emitter and draws it as an OpenGL ES 1.x layer. A ParticleConfig parsed
 * from JSON fixes the pool size, and the constructor sizes the position, color, texture-coordinate
 * and index arrays for that many quads. On each frame the nested ParticleAnimation spawns
 * particles at the configured emission rate and advances each live one by the time since the last
 * frame. It writes each particle's quad corners and color into the shared MeshBuffers and records
 * how many quads are live. draw then binds the bitmap as a texture and submits exactly that many
 * quads.
 */
package com.weldator.ku3d.particle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.weldator.ku3d.animation.Animation;
import com.weldator.ku3d.particle.math.Vector4;
import com.weldator.ku3d.render.TextureUtil;
import com.weldator.ku3d.render.ViewSpec;
import com.weldator.ku3d.utils.MeshBuffers;
import com.weldator.ku3d.utils.RandomUtil;
import com.weldator.ku3d.view.RenderView;

import com.google.gson.Gson;

import java.io.Reader;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

/**
 * The view is its own animation's listener, so ending or cancelling the animation stops emission
 * and empties the pool.
 */
public final class ParticleView extends RenderView implements Animation.Listener {
    /**
     * Mutable per-particle state reused across spawns. Each *Step field is a per-second rate set
     * at spawn so the value moves from its start toward its end target over the particle's life.
     */
    static final class Particle {
        float angle;
        float angularSpeed;
        Vector4 color = new Vector4();
        Vector4 colorStep = new Vector4();
        float life;
        float originX = 0.0f;
        float originY = 0.0f;
        float positionX = 0.0f;
        float positionY = 0.0f;
        float radialSpeed;
        float radius;
        float radiusStep;
        float rotation;
        float rotationStep;
        float size;
        float sizeStep;
        float tangentialSpeed;
        float velocityX = 0.0f;
        float velocityY = 0.0f;
    }

    /**
     * Drives a ParticleView frame by frame; lastTime holds the previous frame's speed-scaled time
     * in milliseconds so each update can derive its own delta.
     */
    public static final class ParticleAnimation extends Animation {
        private float lastTime = 0.0f;

        @Override
        public final void attach(RenderView renderView) {
            super.attach(renderView);
            // Only a ParticleView is accepted because update casts its view to that type.
            if (!(renderView instanceof ParticleView)) {
                throw new IllegalArgumentException("a particle animation can only be attach to a particle view");
            }
        }

        @Override
        protected final void detach() {
            super.detach();
        }

        @Override
        protected final void reset(ViewSpec viewSpec) {
            super.reset(viewSpec);
            // Without this the first delta after a reset would be measured from the end of the
            // previous run.
            this.lastTime = 0.0f;
        }

        @Override
        protected final void update(RenderView renderView, float elapsedTime) {
            ParticleView particleView = (ParticleView) renderView;
            // elapsedTime is scaled by the animation speed, so a speed of 2 doubles every delta
            // and makes the whole emitter run twice as fast.
            float time = elapsedTime * this.speed;
            // Seconds passed since the previous frame
            float delta = (time - this.lastTime) / 1000.0f;
            // New particles appear only while the view is running and the rate is nonzero;
            // existing particles are still advanced below either way.
            if (particleView.running && particleView.config.emissionRate != 0.0f) {
                // The accumulator turns a rate into whole spawns: at 50 per second emissionTime is
                // 0.02 s, a 0.05 s frame spawns two (0.05 to 0.03 to 0.01) and carries 0.01 s to
                // the next frame. While the pool is full the loop does not run, so the accumulator
                // keeps what has built up.
                float emissionTime = 1.0f / particleView.config.emissionRate;
                particleView.spawnAccumulator += delta;
                while (particleView.particleCount < particleView.config.maxParticles && particleView.spawnAccumulator > emissionTime) {
                    if (particleView.particleCount != particleView.config.maxParticles) {
                        // Slots are created lazily and then reused; an expired particle is swapped
                        // past particleCount and is overwritten here on a later spawn.
                        if (particleView.particles[particleView.particleCount] == null) {
                            particleView.particles[particleView.particleCount] = new Particle();
                        }
                        Particle particle = particleView.particles[particleView.particleCount];
                        // (nextFloat() * 2 - 1) maps a draw between 0 and 1 onto -1 to 1, so each
                        // property lands within plus or minus its variance of the base value.
                        particle.positionX = particleView.config.position.x + (particleView.config.positionVariance.x * ((RandomUtil.nextFloat() * 2.0f) - 1.0f));
                        particle.positionY = particleView.config.position.y + (particleView.config.positionVariance.y * ((RandomUtil.nextFloat() * 2.0f) - 1.0f));
                        // The spawn-time emitter position is kept as the origin that gravity mode
                        // measures radial and tangential directions from.
                        particle.originX = particleView.config.position.x;
                        particle.originY = particleView.config.position.y;
                        // Life is in seconds, since it is decreased by the per-frame delta in
                        // seconds.
                        particle.life = Math.max(0.0f, particleView.config.life + (particleView.config.lifeVariance * ((RandomUtil.nextFloat() * 2.0f) - 1.0f)));
                        // Direction is configured in degrees; for example direction 90 with speed
                        // 100 gives a velocity of (0, 100).
                        float direction = (float) Math.toRadians(particleView.config.direction + (particleView.config.directionVariance * ((RandomUtil.nextFloat() * 2.0f) - 1.0f)));
                        float speed = particleView.config.speed + (particleView.config.speedVariance * ((RandomUtil.nextFloat() * 2.0f) - 1.0f));
                        particle.velocityX = ((float) Math.cos(direction)) * speed;
                        particle.velocityY = ((float) Math.sin(direction)) * speed;
                        particle.radius = particleView.config.radius + (particleView.config.radiusVariance * ((RandomUtil.nextFloat() * 2.0f) - 1.0f));
                        particle.radiusStep = particleView.config.radius / particle.life;
                        // Radial mode positions the particle from this angle; it draws on the same
                        // direction settings as the velocity but with its own random draw.
                        particle.angle = (float) Math.toRadians(particleView.config.direction + (particleView.config.directionVariance * ((RandomUtil.nextFloat() * 2.0f) - 1.0f)));
                        particle.angularSpeed = (float) Math.toRadians(particleView.config.angularSpeed + (particleView.config.angularSpeedVariance * ((RandomUtil.nextFloat() * 2.0f) - 1.0f)));
                        particle.radialSpeed = particleView.config.radialSpeed + (particleView.config.radialSpeedVariance * ((RandomUtil.nextFloat() * 2.0f) - 1.0f));
                        particle.tangentialSpeed = particleView.config.tangentialSpeed + (particleView.config.tangentialSpeedVariance * ((RandomUtil.nextFloat() * 2.0f) - 1.0f));
                        // Sizes are clamped at zero. For example startSize 10, endSize 30 and life
                        // 2 give a sizeStep of 10 per second, so the size reaches 30 as life runs
                        // out.
                        float startSize = Math.max(0.0f, particleView.config.startSize + (particleView.config.startSizeVariance * ((RandomUtil.nextFloat() * 2.0f) - 1.0f)));
                        particle.sizeStep = (Math.max(0.0f, particleView.config.endSize + (particleView.config.endSizeVariance * ((RandomUtil.nextFloat() * 2.0f) - 1.0f))) - startSize) / particle.life;
                        particle.size = startSize;
                        // startColor becomes the particle's color object itself, while colorStep
                        // is the particle's own vector filled in place.
                        Vector4 startColor = new Vector4();
                        startColor.x = particleView.config.startColor.x + (particleView.config.startColorVariance.x * ((RandomUtil.nextFloat() * 2.0f) - 1.0f));
                        startColor.y = particleView.config.startColor.y + (particleView.config.startColorVariance.y * ((RandomUtil.nextFloat() * 2.0f) - 1.0f));
                        startColor.z = particleView.config.startColor.z + (particleView.config.startColorVariance.z * ((RandomUtil.nextFloat() * 2.0f) - 1.0f));
                        startColor.w = particleView.config.startColor.w + (particleView.config.startColorVariance.w * ((RandomUtil.nextFloat() * 2.0f) - 1.0f));
                        Vector4 endColor = new Vector4();
                        endColor.x = particleView.config.endColor.x + (particleView.config.endColorVariance.x * ((RandomUtil.nextFloat() * 2.0f) - 1.0f));
                        endColor.y = particleView.config.endColor.y + (particleView.config.endColorVariance.y * ((RandomUtil.nextFloat() * 2.0f) - 1.0f));
                        endColor.z = particleView.config.endColor.z + (particleView.config.endColorVariance.z * ((RandomUtil.nextFloat() * 2.0f) - 1.0f));
                        endColor.w = particleView.config.endColor.w + (particleView.config.endColorVariance.w * ((RandomUtil.nextFloat() * 2.0f) - 1.0f));
                        particle.color = startColor;
                        particle.colorStep.x = (endColor.x - startColor.x) / particle.life;
                        particle.colorStep.y = (endColor.y - startColor.y) / particle.life;
                        particle.colorStep.z = (endColor.z - startColor.z) / particle.life;
                        particle.colorStep.w = (endColor.w - startColor.w) / particle.life;
                        // Rotations are in degrees; they are converted to radians only when the
                        // quad corners are computed.
                        float startRotation = particleView.config.startRotation + (particleView.config.startRotationVariance * ((RandomUtil.nextFloat() * 2.0f) - 1.0f));
                        float endRotation = particleView.config.endRotation + (particleView.config.endRotationVariance * ((RandomUtil.nextFloat() * 2.0f) - 1.0f));
                        particle.rotation = startRotation;
                        particle.rotationStep = (endRotation - startRotation) / particle.life;
                        particleView.particleCount++;
                    }
                    particleView.spawnAccumulator -= emissionTime;
                }
                // Emission time only advances while emitting. A duration of -1 means emit forever;
                // otherwise running turns off after duration seconds and live particles play out
                // their remaining life.
                particleView.elapsedTime += delta;
                if (particleView.config.duration != -1.0f && particleView.config.duration < particleView.elapsedTime) {
                    particleView.running = false;
                }
            } else if (particleView.particleCount == 0 && particleView.animation != null) {
                particleView.animation.finish();
                particleView.animation = null;
            }
            // i advances only past live particles; an expired one is replaced by the last live
            // one, which is then examined at the same index.
            int i = 0;
            while (i < particleView.particleCount) {
                Particle p = particleView.particles[i];
                p.life -= delta;
                if (p.life > 0.0f) {
                    // Radial mode orbits the current emitter position: the angle grows, the radius
                    // shrinks, and the particle dies once the radius falls below minRadius.
                    if (particleView.config.mode == ParticleConfig.Mode.RADIAL) {
                        p.angle += p.angularSpeed * delta;
                        p.radius -= p.radiusStep * delta;
                        p.positionX = (float) (particleView.config.position.x - (Math.cos(p.angle) * p.radius));
                        p.positionY = (float) (particleView.config.position.y - (Math.sin(p.angle) * p.radius));
                        if (p.radius < particleView.config.minRadius) {
                            p.life = 0.0f;
                        }
                    } else {
                        // Gravity mode uses the unit vector from the origin to the particle, and
                        // that vector turned 90 degrees for tangential motion. A particle at (3,
                        // 4) from its origin has length 5, radial (0.6, 0.8) and tangential (-0.8,
                        // 0.6) times tangentialSpeed.
                        float radialX = 0.0f;
                        float radialY = 0.0f;
                        float originX = p.originX;
                        float originY = p.originY;
                        // Work relative to the emitter origin
                        p.positionX -= originX;
                        p.positionY -= originY;
                        // At the origin itself no direction exists, so the radial and tangential
                        // terms stay zero and only gravity acts.
                        if (p.positionX != 0.0f || p.positionY != 0.0f) {
                            float x = p.positionX;
                            float y = p.positionY;
                            float length = (float) Math.sqrt((x * x) + (y * y));
                            radialX = x / length;
                            radialY = y / length;
                        }
                        float tangentialX = -radialY * p.tangentialSpeed;
                        float tangentialY = p.tangentialSpeed * radialX;
                        float radialAccelX = radialX * p.radialSpeed;
                        float radialAccelY = radialY * p.radialSpeed;
                        // Velocity is updated before position, so this frame's movement already
                        // uses the new velocity.
                        p.velocityX = (radialAccelX + tangentialX + particleView.config.gravity.x) * delta + p.velocityX;
                        p.velocityY = (radialAccelY + tangentialY + particleView.config.gravity.y) * delta + p.velocityY;
                        // Adding the origin back returns the position from origin-relative to
                        // world coordinates.
                        p.positionX += p.velocityX * delta + originX;
                        p.positionY += p.velocityY * delta + originY;
                    }
                    p.size += p.sizeStep * delta;
                    p.rotation += p.rotationStep * delta;
                    // The quad is a square of side size centred on the position; corners 1 to 4
                    // are bottom-left, bottom-right, top-left, top-right, matching the index and
                    // texture-coordinate order.
                    float halfSize = p.size / 2.0f;
                    float x1;
                    float y1;
                    float x2;
                    float y2;
                    float x3;
                    float y3;
                    float x4;
                    float y4;
                    // With a rotation the corner offsets are rotated about the centre before being
                    // placed.
                    if (p.rotation != 0.0f) {
                        float left = -halfSize;
                        float bottom = -halfSize;
                        float centerX = p.positionX;
                        float centerY = p.positionY;
                        float rad = (float) Math.toRadians(p.rotation);
                        float cos = (float) Math.cos(rad);
                        float sin = (float) Math.sin(rad);
                        x1 = left * cos - bottom * sin + centerX;
                        y1 = left * sin + bottom * cos + centerY;
                        x2 = halfSize * cos - bottom * sin + centerX;
                        y2 = bottom * cos + halfSize * sin + centerY;
                        x3 = left * cos - halfSize * sin + centerX;
                        y3 = left * sin + halfSize * cos + centerY;
                        x4 = halfSize * cos - halfSize * sin + centerX;
                        y4 = halfSize * cos + halfSize * sin + centerY;
                    } else {
                        // Without rotation the square is axis-aligned: position (10, 10) and size
                        // 4 span 8 to 12 on both axes.
                        x3 = p.positionX - halfSize;
                        y2 = p.positionY - halfSize;
                        x4 = p.positionX + halfSize;
                        y3 = p.positionY + halfSize;
                        x2 = x4;
                        y1 = y2;
                        x1 = x3;
                        y4 = y3;
                    }
                    // Eight floats per quad (four corners of x and y). Live particles fill slots 0
                    // to particleCount - 1, so quad i always belongs to slot i.
                    int positionOffset = i * 4 * 2;
                    particleView.meshBuffers.positions[positionOffset + 0] = x1;
                    particleView.meshBuffers.positions[positionOffset + 1] = y1;
                    particleView.meshBuffers.positions[positionOffset + 2] = x2;
                    particleView.meshBuffers.positions[positionOffset + 3] = y2;
                    particleView.meshBuffers.positions[positionOffset + 4] = x3;
                    particleView.meshBuffers.positions[positionOffset + 5] = y3;
                    particleView.meshBuffers.positions[positionOffset + 6] = x4;
                    particleView.meshBuffers.positions[positionOffset + 7] = y4;
                    // The color moves linearly toward the end color at colorStep per second.
                    p.color.x += p.colorStep.x * delta;
                    p.color.y += p.colorStep.y * delta;
                    p.color.z += p.colorStep.z * delta;
                    p.color.w += p.colorStep.w * delta;
                    // Sixteen floats per quad: the same RGBA is written to all four corners, so
                    // the particle is tinted evenly.
                    int colorOffset = i * 4 * 4;
                    for (int j = 0; j < 4; j++) {
                        particleView.meshBuffers.colors[(j * 4) + colorOffset + 0] = p.color.x;
                        particleView.meshBuffers.colors[(j * 4) + colorOffset + 1] = p.color.y;
                        particleView.meshBuffers.colors[(j * 4) + colorOffset + 2] = p.color.z;
                        particleView.meshBuffers.colors[(j * 4) + colorOffset + 3] = p.color.w;
                    }
                    i++;
                    continue;
                }
                // Swap the expired particle with the last live one and shrink the list
                int last = particleView.particleCount - 1;
                if (i != last) {
                    Particle temp = particleView.particles[i];
                    particleView.particles[i] = particleView.particles[last];
                    particleView.particles[last] = temp;
                }
                // i is not incremented, so the particle just moved into slot i is updated in this
                // same frame.
                particleView.particleCount--;
            }
            // On loop exit i equals particleCount; draw uses it to limit how many quads it
            // submits.
            particleView.visibleCount = i;
            // Copies the float arrays into the buffers that draw hands to GL.
            renderView.meshBuffers.updateVertexBuffer();
            renderView.meshBuffers.updateColorBuffer();
            this.lastTime = time;
        }
    }

    private Bitmap bitmap = null;
    /**
     * Set by create and cleared once the animation has been finished after the pool empties.
     */
    public Animation animation = null;
    ParticleConfig config = null;
    /**
     * The GL context the texture was created in; a different one means textureId is not valid
     * there.
     */
    private GL10 glContext;
    Particle[] particles;
    int particleCount;
    public boolean running;
    /**
     * Zero means no texture is loaded in the current context.
     */
    private int textureId = 0;
    /**
     * Fraction of the padded texture that the bitmap covers; it stays 1 when no padding was
     * needed.
     */
    private float uvScaleX = 1.0f;
    private float uvScaleY = 1.0f;
    int visibleCount;
    /**
     * Seconds of emission owed but not yet turned into particles.
     */
    float spawnAccumulator;
    /**
     * Seconds of emission since the last start, compared against config.duration.
     */
    float elapsedTime;

    /**
     * A particle layer on viewSpec: the view joins its sprites on the next frame and emits at
     * once, its animation runs on viewSpec's engine. config is a ParticleConfig in JSON.
     */
    public static ParticleView create(ViewSpec viewSpec, Bitmap bitmap, Reader config) {
        // The listener is set before attach and start so the animation's end and cancel reach this
        // view. The view is added to pendingSprites while holding that list's lock. view.start
        // runs before the animation starts, so emission is already enabled for the first update.
        ParticleView view = new ParticleView(bitmap, new Gson().fromJson(config, ParticleConfig.class));
        ParticleAnimation animation = new ParticleAnimation();
        animation.listener = view;
        animation.attach(view);
        view.animation = animation;
        synchronized (viewSpec.pendingSprites) {
            viewSpec.pendingSprites.add(view);
        }
        view.start();
        animation.start(viewSpec);
        return view;
    }

    ParticleView(Bitmap bitmap, ParticleConfig config) {
        this.bitmap = bitmap;
        this.config = config;
        // Every array is sized from maxParticles: 100 particles give 800 position floats, 1600
        // color floats and 600 indices.
        this.particles = new Particle[config.maxParticles];
        this.meshBuffers = new MeshBuffers();
        this.meshBuffers.positions = new float[((config.maxParticles * 4) * 2)];
        this.meshBuffers.colors = new float[((config.maxParticles * 4) * 4)];
        this.meshBuffers.updateVertexBuffer();
        this.meshBuffers.updateColorBuffer();
        if (this.meshBuffers.indices == null) {
            this.meshBuffers.indices = new short[(config.maxParticles * 6)];
        }
        // Two triangles per particle quad
        int i = 0;
        while (i < config.maxParticles) {
            // Quad i uses vertices 4i to 4i+3 as triangles (0,1,2) and (3,2,1); for i = 2 that is
            // 8,9,10 and 11,10,9. Short indices stay valid while 4 * maxParticles - 1 fits in a
            // short, that is up to 8192 particles.
            this.meshBuffers.indices[(i * 6) + 0] = (short) ((i * 4) + 0);
            this.meshBuffers.indices[(i * 6) + 1] = (short) ((i * 4) + 1);
            this.meshBuffers.indices[(i * 6) + 2] = (short) ((i * 4) + 2);
            this.meshBuffers.indices[(i * 6) + 3] = (short) ((i * 4) + 3);
            this.meshBuffers.indices[(i * 6) + 4] = (short) ((i * 4) + 2);
            this.meshBuffers.indices[(i * 6) + 5] = (short) ((i * 4) + 1);
            i++;
        }
        MeshBuffers meshBuffers = this.meshBuffers;
        if (meshBuffers.indices != null) {
            if (meshBuffers.indexBuffer == null || meshBuffers.indexBuffer.capacity() < meshBuffers.indices.length) {
                // Two bytes per short in native byte order; the position is reset before and after
                // the put so GL reads from the first index.
                ByteBuffer buffer = ByteBuffer.allocateDirect(meshBuffers.indices.length * 2);
                buffer.order(ByteOrder.nativeOrder());
                meshBuffers.indexBuffer = buffer.asShortBuffer();
            }
            ((Buffer) meshBuffers.indexBuffer).position(0);
            meshBuffers.indexBuffer.put(meshBuffers.indices);
            ((Buffer) meshBuffers.indexBuffer).position(0);
        }
        // Fills the texture coordinates with the default scale of 1 until a padded texture changes
        // it.
        updateUvs();
        this.particleCount = 0;
        this.elapsedTime = 0.0f;
    }

    @Override
    public final void start() {
        this.running = true;
        this.particleCount = 0;
        this.elapsedTime = 0.0f;
    }

    @Override
    public final void pause() {
        this.running = false;
        this.particleCount = 0;
        this.elapsedTime = 0.0f;
        this.spawnAccumulator = 0.0f;
    }

    @Override
    public final void stop() {
        this.running = false;
        this.particleCount = 0;
        this.elapsedTime = 0.0f;
        this.spawnAccumulator = 0.0f;
    }

    @Override
    public final void onStart() {
    }

    /** With its animation over nothing moves the particles any more: clear them. */
    @Override
    public final void onEnd() {
        stop();
    }

    @Override
    public final void onCancel() {
        stop();
    }

    @Override
    public final void release(GL10 gl) {
        super.release(gl);
        if (this.textureId != 0 && this.glContext == gl) {
            gl.glDeleteTextures(1, new int[]{this.textureId}, 0);
            this.textureId = 0;
        }
    }

    /**
     * Returns false when there is no bitmap, in which case draw skips the frame. For a 100x60
     * bitmap padded to 128x64, uvScale becomes 0.78125 by 0.9375. The padded copy replaces the
     * bitmap field, so later reloads use it as is.
     */
    private boolean loadTexture(GL10 gl) {
        if (this.bitmap != null) {
            try {
                this.textureId = TextureUtil.bitmapToTexture(gl, this.bitmap);
            } catch (UnsupportedOperationException e) {
                // Copy into a power-of-two bitmap and scale the texture coordinates to match
                Bitmap originalBitmap = this.bitmap;
                this.bitmap = Bitmap.createBitmap(TextureUtil.nextPowerOfTwo(originalBitmap.getWidth()), TextureUtil.nextPowerOfTwo(originalBitmap.getHeight()), Bitmap.Config.ARGB_8888);
                new Canvas(this.bitmap).drawBitmap(originalBitmap, 0.0f, 0.0f, new Paint());
                this.uvScaleX = ((float) originalBitmap.getWidth()) / ((float) this.bitmap.getWidth());
                this.uvScaleY = ((float) originalBitmap.getHeight()) / ((float) this.bitmap.getHeight());
                this.textureId = TextureUtil.bitmapToTexture(gl, this.bitmap);
            }
            updateUvs();
            return true;
        }
        return false;
    }

    @Override
    public final void draw(GL10 gl) {
        super.draw(gl);
        boolean attachedToNewSurface = false;
        // A new GL instance makes the old texture id meaningless, so it is dropped and the texture
        // is loaded again below.
        if (this.glContext != gl) {
            attachedToNewSurface = true;
            this.textureId = 0;
            this.glContext = gl;
        }
        if ((this.textureId != 0 && !attachedToNewSurface || loadTexture(gl)) && (this.running || this.particleCount != 0)) {
            // Rotating 180 degrees about Y and then about Z flips the y and z axes; the same pair
            // after drawing undoes it.
            gl.glRotatef(180.0f, 0.0f, 1.0f, 0.0f);
            gl.glRotatef(180.0f, 0.0f, 0.0f, 1.0f);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, this.meshBuffers.vertexBuffer);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.meshBuffers.texCoordBuffer);
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
            gl.glColorPointer(4, GL10.GL_FLOAT, 0, this.meshBuffers.colorBuffer);
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);
            // Blending uses the configured factors for the particles, then is set back to standard
            // alpha blending.
            gl.glBlendFunc(this.config.blendSrc, this.config.blendDst);
            // Six indices per live quad, so only the first visibleCount quads are drawn.
            gl.glDrawElements(GL10.GL_TRIANGLES, this.visibleCount * 6, GL10.GL_UNSIGNED_SHORT, this.meshBuffers.indexBuffer);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
            gl.glDisable(GL10.GL_TEXTURE_2D);
            afterDraw();
            gl.glRotatef(180.0f, 0.0f, 1.0f, 0.0f);
            gl.glRotatef(180.0f, 0.0f, 0.0f, 1.0f);
        }
    }

    /**
     * Gives each quad the corners (0,0), (sx,0), (0,sy), (sx,sy), so exactly the bitmap's area of
     * the texture covers the quad. The buffer is reallocated only when missing or too small, at
     * four bytes per float.
     */
    private void updateUvs() {
        if (this.meshBuffers.texCoords == null) {
            this.meshBuffers.texCoords = new float[((this.config.maxParticles * 4) * 2)];
        }
        for (int i = 0; i < this.config.maxParticles; i++) {
            this.meshBuffers.texCoords[i * 4 * 2 + 0] = 0.0f;
            this.meshBuffers.texCoords[i * 4 * 2 + 1] = 0.0f;
            this.meshBuffers.texCoords[i * 4 * 2 + 2] = this.uvScaleX;
            this.meshBuffers.texCoords[i * 4 * 2 + 3] = 0.0f;
            this.meshBuffers.texCoords[i * 4 * 2 + 4] = 0.0f;
            this.meshBuffers.texCoords[i * 4 * 2 + 5] = this.uvScaleY;
            this.meshBuffers.texCoords[i * 4 * 2 + 6] = this.uvScaleX;
            this.meshBuffers.texCoords[i * 4 * 2 + 7] = this.uvScaleY;
        }
        MeshBuffers meshBuffers = this.meshBuffers;
        if (meshBuffers.texCoordBuffer == null || meshBuffers.texCoordBuffer.capacity() < meshBuffers.texCoords.length) {
            ByteBuffer buffer = ByteBuffer.allocateDirect(meshBuffers.texCoords.length * 4);
            buffer.order(ByteOrder.nativeOrder());
            meshBuffers.texCoordBuffer = buffer.asFloatBuffer();
        }
        ((Buffer) meshBuffers.texCoordBuffer).position(0);
        meshBuffers.texCoordBuffer.put(meshBuffers.texCoords);
        ((Buffer) meshBuffers.texCoordBuffer).position(0);
    }
}
