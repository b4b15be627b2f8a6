/*
 * Base class with empty hooks for setup, size, surface, touch and release, plus abstract start,
 * pause and stop for the view's own lifecycle. It keeps the ViewSpec it belongs to and optional
 * mesh buffers.
 */
package com.weldator.ku3d.view;

import javax.microedition.khronos.opengles.GL10;

import com.weldator.ku3d.render.ViewSpec;
import com.weldator.ku3d.utils.MeshBuffers;

/**
 * Something a ViewSpec draws: ViewSpec sets it up on the GL thread, draws it each frame in list
 * order and passes it size changes, new surfaces and touches.
 */
public abstract class RenderView {
	public MeshBuffers meshBuffers;
	public ViewSpec renderer;

	public void setup(GL10 gl) {}

	public void setRenderer(ViewSpec renderer) {
		this.renderer = renderer;
	}

	/** Subclasses call this first: they draw with their colours' and textures' alpha blended. */
	public void draw(GL10 gl) {
		// Blending stays on after draw returns. GL state is shared, so views drawn later also
		// blend.
		gl.glEnable(GL10.GL_BLEND);
	}

	protected void afterDraw() {}

	public void onSizeChanged(int width, int height) {}

	public void onSurfaceCreated(GL10 gl) {}

	public void handleTouch() {}

	public abstract void start();

	public abstract void pause();

	public abstract void stop();

	public void release(GL10 gl) {}
}
