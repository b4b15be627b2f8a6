/*
 * DEFAULT passes progress through unchanged, so 0.3 in gives 0.3 out.
 */
package com.weldator.ku3d.animation.interpolator;

/**
 * Maps an animation's linear progress (0 to 1) to the value its frames are given.
 */
public interface Interpolator {
	Interpolator DEFAULT = new Interpolator() {
		@Override
		public float interpolate(float input) {
			return input;
		}
	};

	float interpolate(float input);
}
