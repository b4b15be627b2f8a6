package com.weldator.ku3d.render;

import android.graphics.Bitmap;
import android.opengl.GLUtils;
import android.util.Log;

import javax.microedition.khronos.opengles.GL10;

public final class TextureUtil {
	
	/**
	 * Logs every pending OpenGL error.
	 * 
	 * @param gl
	 * @param tag
	 * @param msg
	 */
	private static void checkGlError(GL10 gl, String tag, String msg) {
        int error;
        while ((error = gl.glGetError()) != GL10.GL_NO_ERROR) {
            Log.e(tag, msg + " " + error);
        }
    }

    /**
     * Convert android bitmap to GL texture
     * 
     * @param gl
     * @param bitmap
     * @return the generated texture name
     */
    public static int bitmapToTexture(GL10 gl, Bitmap bitmap)
            throws UnsupportedOperationException {
        // Texturing is enabled only for the upload and disabled again before returning.
        gl.glEnable(GL10.GL_TEXTURE_2D);

        int[] textureInt = new int[1];
        gl.glGenTextures(1, textureInt, 0);
        Log.i("GLKit", "cgBitmapToTexture generate " + textureInt[0]);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureInt[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
                GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
                GL10.GL_CLAMP_TO_EDGE);

        // Only level 0 is uploaded; the GL_LINEAR minification filter needs no mipmaps.
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0/* level */, bitmap, 0);
        // Drains every pending error. Errors are only logged, and the texture name is returned
        // anyway.
        checkGlError(gl, "GLKit", "texImage2d error");
        gl.glDisable(GL10.GL_TEXTURE_2D);
        return textureInt[0];
    }

    /**
     * Calculate the smallest power of two that is not less than {@code n}
     * (at least 1)
     * 
     * @param n
     * @return the power of two
     */
    public static int nextPowerOfTwo(int n) {
        int k;
        // Doubles until k reaches n: n = 5 goes 1, 2, 4, 8 and returns 8; n = 8 returns 8; n <= 1
        // returns 1.
        for (k = 1; k < n; k <<= 1) {}
        return k;
    }
}
