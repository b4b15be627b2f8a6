/*
 * Gives static access to one Random seeded from the clock. It is never reseeded, so runs started
 * at different milliseconds get different sequences.
 */
package com.weldator.ku3d.utils;

import java.util.Random;

/**
 * Holds the one shared Random, seeded once from the clock when the class loads.
 */
public final class RandomUtil {
	static Random random = new Random(System.currentTimeMillis());

	/** A float in [0, 1). */
	public static float nextFloat() {
		return random.nextFloat();
	}
}
