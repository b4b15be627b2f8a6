package com.weldator.iosapp.kulauncher.utilities;

import android.graphics.Bitmap;

/**
 * Stand-in for the native library ImgFun's blur, which BlurUtils calls (the library is not part of
 * this project): a box blur in Java of src into dst (w x h), horizontal then vertical, over radius
 * pixels each side.
 */
public final class NativeMethods {
	private NativeMethods() {
	}

	public static void fastBlur(Bitmap src, Bitmap dst, int w, int h, int radius) {
		int[] pixels = new int[w * h];
		src.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		boxBlur(pixels, tmp, w, h, 1, w, radius);
		boxBlur(tmp, pixels, h, w, w, 1, radius);
		dst.setPixels(pixels, 0, w, 0, 0, w, h);
	}

	/** Blurs each of lines lines of length len (step between pixels, lineStep between lines). */
	private static void boxBlur(int[] in, int[] out, int len, int lines, int step, int lineStep, int radius) {
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			for (int i = 0; i < len; i++) {
				int from = Math.max(0, i - radius);
				int to = Math.min(len - 1, i + radius);
				int a = 0, r = 0, g = 0, b = 0;
				for (int j = from; j <= to; j++) {
					int c = in[base + j * step];
					a += c >>> 24;
					r += (c >> 16) & 0xFF;
					g += (c >> 8) & 0xFF;
					b += c & 0xFF;
				}
				int n = to - from + 1;
				out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
