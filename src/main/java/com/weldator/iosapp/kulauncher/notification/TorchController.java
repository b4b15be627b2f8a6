/*
 * Drives the camera flash as a torch through a 1×1 SurfaceView added as a system overlay window,
 * whose surface is handed to the camera preview. turnOn adds the view and queues an on message
 * (200) at once and again 100 ms later. turnOff removes the view and, if the torch was on, queues
 * an off message (201) after 1 ms. TorchHandler carries out those messages, and scheduleMessage
 * together with TorchDelayTask keeps only the latest request pending. flashEnabled is the state
 * read by the tools and the notification.
 */
package com.weldator.iosapp.kulauncher.notification;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

public final class TorchController extends SurfaceView {
	 	Camera camera;
	    private WindowManager windowManager;
	    private WindowManager.LayoutParams layoutParams;
	    Context context;
	    SurfaceHolder holder;
	    public boolean flashEnabled;
	    private boolean visible;
	    /**
	     * The handler is bound to the looper of the thread that builds the controller, so camera
	     * work runs on that thread.
	     */
	    Handler handler = new TorchHandler(this);
	    private TorchDelayTask delayTask;

	    public TorchController(final Context context) {
		super(context);
		this.context = context;
		setVisibility(View.GONE);
		holder = getHolder();
		// Creates the shared DeviceInfo on first use.
		if(DeviceInfo.instance == null){
			DeviceInfo.instance = new DeviceInfo();
		}
		visible = DeviceInfo.instance.isHtc;
		
		//configure window parameters
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
								| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
								| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
								| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		// A single-pixel window at the top left gives the camera preview a surface while staying
		// almost unseen.
		layoutParams.width = 1;
		layoutParams.height = 1;
	    }

	    @Override
	    protected final void onAttachedToWindow() {
		if(this.getParent() != null)
			super.onAttachedToWindow();
	    }

	    // schedule a message after delay, before that clear all previous
	    // messages
	    private void scheduleMessage(int what, long delay) {
		// A delay of 0 cancels any pending on or off message and sends at once. A delayed task
		// does the same when it runs, and replaces a delayed task still pending, so the latest
		// request wins.
		if (delay == 0L) {
		    // Both codes are cleared, so an immediate request overrides any queued on or off
		    // message.
		    handler.removeMessages(200);
		    handler.removeMessages(201);
		    handler.sendEmptyMessage(what);
		} else {
		    // A pending delayed task is cancelled first. For example, turnOff within 100 ms of
		    // turnOn replaces the delayed on task with the off task.
		    handler.removeCallbacks(delayTask);
		    delayTask = new TorchDelayTask(this, what);
		    handler.postDelayed(delayTask, delay);
		}
	    }

	    public final void turnOn() {
		if(getParent() == null)
		    windowManager.addView(this, layoutParams);
		scheduleMessage(200, 0L);
		// The torch is requested twice, once at once and again 100 ms later. flashEnabled becomes
		// true before the handler has run either request.
		scheduleMessage(200, 100L);
		flashEnabled = true;
	    }

	    public final void turnOff() {
		if(getParent() != null)
		    windowManager.removeView(this);
		// The off message is queued only while the state says on, so a second turnOff only removes
		// the window.
		if(flashEnabled){
		    scheduleMessage(201, 1L);
		    flashEnabled = false;
		}
	    }

	    /**
	     * Opens the camera if none is held just to switch the flash off. It then releases the
	     * camera and clears flashEnabled whether or not any of those steps threw.
	     */
	    final void releaseCamera() {
		setVisibility(View.GONE);
		try {
		    if (camera == null)
			camera = Camera.open();
		    if (camera != null) {
			Camera.Parameters params = camera.getParameters();
			params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(params);
			camera.stopPreview();
			camera.setPreviewDisplay(null);
		    }
		} catch (Exception exception) {
		    // ignore all exceptions when we try to release
		} finally {
		    if (camera != null) {
			camera.release();
			camera = null;
		    }
		    flashEnabled = false;
		}
	    }
	}
