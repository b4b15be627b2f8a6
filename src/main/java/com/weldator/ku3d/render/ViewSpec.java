/*
 * Acts as the GL renderer and touch handler for a GLSurfaceView. It sets up a translucent surface
 * that is drawn only on request, and starts an AnimationEngine thread whose ticks call
 * requestRender. Each frame clears the screen and draws sprites in list order. It then sets up the
 * views waiting in pendingSprites and appends them, so new views appear from the next frame. The
 * camera and projection make one unit at z = 0 equal one pixel. Touch and gesture events reach the
 * sprites from last to first, and an optional GestureListener gets the first say on down and
 * fling.
 */
package com.weldator.ku3d.render;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import com.weldator.ku3d.animation.AnimationEngine;
import com.weldator.ku3d.view.RenderView;

public class ViewSpec implements GLSurfaceView.Renderer, GestureDetector.OnGestureListener, View.OnTouchListener {

	public AnimationEngine animationEngine;

	private float screenWidth, screenHeight;
	public GLSurfaceView surfaceView;
	private GestureDetector gestureDetector;
	/**
	 * Bit 0x2 requests a projection rebuild at the next frame; setupProjection clears it.
	 */
	private int flags = 0x0;
    public ArrayList<RenderView> sprites = new ArrayList<RenderView>(10);
    /**
     * Views waiting for setup on the GL thread; code adding to it from other threads needs to
     * synchronize on this list, as onDrawFrame does.
     */
    public ArrayList<RenderView> pendingSprites = new ArrayList<RenderView>(10);
    /**
     * Read on the GL thread in setupProjection; volatile so a change made from another thread is
     * seen there.
     */
    private volatile boolean perspective = true;
    public SizeChangedListener sizeListener;
    private GestureListener gestureListener;
    /**
     * When true the clear color has alpha 0, so content behind the translucent surface shows
     * through.
     */
    private boolean transparentClear;

	public ViewSpec(GLSurfaceView view) {
		this.surfaceView = view;
		this.gestureDetector = new GestureDetector(view.getContext(), this);
		SurfaceHolder sh = surfaceView.getHolder();
		sh.setFormat(PixelFormat.TRANSLUCENT);
		// 8 bits per RGBA channel, 16-bit depth buffer, no stencil; the alpha channel backs the
		// translucent format set above.
		surfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		this.transparentClear = true;
		surfaceView.setRenderer(this);
		surfaceView.setFocusable(true);
		surfaceView.setFocusableInTouchMode(true);

		surfaceView.setOnTouchListener(this);
		// Frames are drawn only when requestRender is called, which the animation engine does
		// after each tick.
		surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);


		animationEngine = new AnimationEngine(this);
		// A new engine has no owner yet, so this starts its thread named Engine, which runs until
		// release.
		if (animationEngine.engineThread.owner == null) {
			animationEngine.engineThread.owner = new Thread(
					animationEngine.engineThread, "Engine");
			animationEngine.engineThread.owner.start();
		} else {
			synchronized (animationEngine.engineThread) {
				animationEngine.engineThread.notify();
			}
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if ((flags & 0x2) != 0) {
			setupProjection(gl);
		}

		if (sizeListener != null) {
		}

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
        
        // Eye 1502 units up the z axis looking at the origin; the 3004 and clip distances in
        // setupProjection are built around this distance.
        GLU.gluLookAt(gl, 0, 0, 1502.0f, 0, 0, 0, 0, 1.0f, 0);
        
		gl.glClearColor(0.0f, 0.0f, 0.0f, transparentClear? 0 : 1);
		gl.glClear(GL10.GL_DEPTH_BUFFER_BIT | GL10.GL_COLOR_BUFFER_BIT);

		// Draw the render objects in list order
	    int i = 0;
	    while (i < sprites.size()) {
			RenderView ro = sprites.get(i);
			ro.draw(gl);
	        i++;
	    }
	    
	    // Set up newly added render objects
	    synchronized (pendingSprites) {
		    // setup runs after drawing, so a view added now is first drawn in the next frame; the
		    // lock keeps adders from changing the list while it is copied and cleared.
		    for (RenderView o : pendingSprites) {
		    	o.setup(gl);
		    	o.setRenderer(null);
		    }
		    sprites.addAll(pendingSprites);
		    pendingSprites.clear();
	    }
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Kept as floats so the aspect and half-extent divisions in setupProjection are not
		// integer divisions.
		this.screenWidth = width;
		this.screenHeight = height;

		if (sizeListener != null) {
			sizeListener.onSizeChanged(gl, width, height);
		}
				
	    for (int i=0; i<sprites.size(); i++) {
	        RenderView ro = sprites.get(i);
	        ro.onSizeChanged(width, height);
	    }
		
	    gl.glViewport(0, 0, width, height);
		// Rebuilt here because field of view and aspect depend on the new size.
		setupProjection(gl);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	    for (int i=0; i<sprites.size(); i++) {
	        RenderView ro = sprites.get(i);
	        ro.onSurfaceCreated(gl);
	    }
	    
		if (sizeListener != null) {
		}
	}
	
	private void setupProjection(GL10 gl) {
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		if (perspective) {
			// tan(fov/2) = (height/2)/1502 = height/3004, converted to degrees; a height of 1000
			// gives about 36.8 degrees, so the full height fills the view at z = 0. Near 2 and far
			// 3002 from an eye at 1502 keep z from 1500 down to -1500.
			GLU.gluPerspective(gl,
					(float) Math.atan(screenHeight / 3004.0f) * 2 * 57.29577951f,
					screenWidth / screenHeight, 2f, 3002.0f);
		} else {
			// Box the size of the screen in pixels, centered on the origin, with the same depth
			// range as the perspective case.
			gl.glOrthof(-screenWidth / 2, screenWidth / 2, -screenHeight / 2, screenHeight / 2, 2.0f, 3002.0f);
		}
		flags &= ~0x2;
	}

	public static interface SizeChangedListener {
		void onSizeChanged(GL10 gl, int width, int height);
	}
	
    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	// Move and up events reach the sprites last to first before the gesture detector sees
    	// them; the detector's result decides whether the view consumes the event.
    	final int action = event.getAction();
        if (action == MotionEvent.ACTION_MOVE) {
   	     for (int i = sprites.size() - 1; i >= 0; i--) {
   	         RenderView ro = sprites.get(i);
				ro.handleTouch();
   	     }
   	} else if (action == MotionEvent.ACTION_UP) {
   	     for (int i = sprites.size() - 1; i >= 0; i--) {
   	         RenderView ro = sprites.get(i);
				ro.handleTouch();
   	     }
   	}
    	
    	return gestureDetector.onTouchEvent(event);
    }
    
	public static interface GestureListener {
		public boolean onFling();

		public boolean onScroll();

		public boolean onDown();
		
		public boolean onSingleTapUp();
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
    	
    	boolean handled = false;
		// A listener returning true keeps the event from the sprites, and the same value goes back
		// to GestureDetector.
		if (gestureListener != null) {
    		handled = gestureListener.onDown();
    	}

    	if (!handled) {
	   	     for (int i = sprites.size() - 1; i >= 0; i--) {
	   	         RenderView ro = sprites.get(i);
					ro.handleTouch();
	   	     }
    	}
    	
		return handled;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		if (this.gestureListener != null) {
		}
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
    	boolean handled = false;
    	if (gestureListener != null) {
    		handled = gestureListener.onSingleTapUp();
    	}

    	if (!handled) {
	   	     for (int i = sprites.size() - 1; i >= 0; i--) {
	   	         sprites.get(i);
	   	     }        		
    	}

		return handled;
	}

	/**
	 * @see android.view.GestureDetector.OnGestureListener#onScroll(android.view.MotionEvent, android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		boolean handled = false;
		// Scrolls go only to the listener; without one they report unhandled.
		if (this.gestureListener != null) {
			handled = gestureListener.onScroll();
		}
		return handled;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if (this.gestureListener != null) {
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
    	boolean handled = false;
    	// Same order as onDown: the listener first, then the sprites from last to first if it
    	// declined.
    	if (this.gestureListener != null) {
    		handled = gestureListener.onFling();
    	}

    	if (!handled) {
	   	     for (int i = sprites.size() - 1; i >= 0; i--) {
	   	         RenderView ro = sprites.get(i);
					ro.handleTouch();
	   	     }        		
    	}
		return handled;
	}
}
