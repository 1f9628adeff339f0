/*
 * Deletes a single GL texture name by wrapping it in a one-element array.
 */
package com.serenegiant.gl.texture;

import android.opengl.GLES10;

public final class TextureHelper {
	private static final float[] scratchMatrix = new float[32];

	public static void deleteTexture(final int tex_id) {
		GLES10.glDeleteTextures(1, new int[] { tex_id }, 0);
	}

}
