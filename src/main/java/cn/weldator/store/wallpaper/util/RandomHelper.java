/*
 * Shares one clock-seeded Random; nextBounded returns 0 up to max minus 1.
 */
package cn.weldator.store.wallpaper.util;

import java.util.Random;

public final class RandomHelper {
	static Random random = new Random(System.currentTimeMillis());

	/**
	 * 取0至max随机
	 */
	public static int nextBounded(int max) {
		// max must be positive, or nextInt throws IllegalArgumentException.
		return random.nextInt(max);
	}
}
