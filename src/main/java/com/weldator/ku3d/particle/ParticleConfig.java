/*
 * A plain data holder with package-private fields and no logic. Everything defaults to zero except
 * duration, mode GRAVITY and the blend pair.
 */
package com.weldator.ku3d.particle;

import com.weldator.ku3d.particle.math.Vector4;

import javax.microedition.khronos.opengles.GL10;

/**
 * One particle effect. Times are in seconds, angles in degrees, distances in pixels from the
 * screen's centre (y down); each "Variance" spreads its value by up to plus or minus itself.
 * ParticleView.create reads it from JSON with these field names.
 */
final class ParticleConfig {
    enum Mode { GRAVITY, RADIAL }

    /** At most 8192: the mesh's indices are shorts. */
    int maxParticles;
    float emissionRate;
    /** Seconds of emission; -1 emits for ever. */
    float duration = -1.0f;
    Mode mode = Mode.GRAVITY;
    /**
     * GL_SRC_ALPHA with GL_ONE_MINUS_SRC_ALPHA is ordinary alpha blending: a half-transparent
     * particle keeps half of what lies beneath it.
     */
    int blendSrc = GL10.GL_SRC_ALPHA;
    int blendDst = GL10.GL_ONE_MINUS_SRC_ALPHA;

    float life, lifeVariance;
    float direction, directionVariance;
    float speed, speedVariance;
    /**
     * The vectors are created here, so a freshly built config never holds null vectors.
     */
    Vector4 position = new Vector4(), positionVariance = new Vector4();
    Vector4 gravity = new Vector4();
    float radialSpeed, radialSpeedVariance;
    float tangentialSpeed, tangentialSpeedVariance;
    float radius, radiusVariance, minRadius;
    float angularSpeed, angularSpeedVariance;
    float startSize, startSizeVariance, endSize, endSizeVariance;
    /**
     * A startSize of 32 with a startSizeVariance of 8 gives a start size between 24 and 40.
     */
    float startRotation, startRotationVariance, endRotation, endRotationVariance;
    Vector4 startColor = new Vector4(), startColorVariance = new Vector4();
    Vector4 endColor = new Vector4(), endColorVariance = new Vector4();
}
