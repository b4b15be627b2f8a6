/*
 * Full-screen overlay window shown over the keyguard that lets the user drag the content up from
 * the camera icon to open the camera. On each ACTION_DOWN, dispatchTouchEvent decides whether the
 * touch starts a camera drag. If it does, events go to onTouchEvent, which moves the content with
 * the finger and, on release, plays a hint bounce, a slide-off that launches the camera, or a
 * slide back. The release path and the animation listeners post messages 200 and 201 to the
 * handler, which performs the launch and restores the layout. layoutParams is prepared for adding
 * this view through windowManager, and hide removes it.
 */
package com.weldator.iosapp.lockscreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.weldator.lockscreen.LockscreenActivity;
import com.weldator.lockscreen.R;

import java.lang.reflect.Method;

public final class LockFloatView extends FrameLayout {
	/**
	 * Weight on the fling velocity when judging a release: 0.3 times the velocity is added to the
	 * drag distance.
	 */
	private final float slideRatio = 0.3f;

	/**
	 * Read by the handler to start the camera activity; hide sets it to null.
	 */
	public Context context;

	private GestureDetector gestureDetector;

	private ImageView cameraIcon;

	public WindowManager windowManager;
	public WindowManager.LayoutParams layoutParams;
	public Handler handler;

	/**
	 * True while a drag that began on the camera icon is in progress; cleared on release.
	 */
	public boolean dragging;
	/**
	 * False after an ACTION_DOWN outside the icon, so the rest of that gesture goes to the
	 * children; set back to true on ACTION_UP or ACTION_CANCEL.
	 */
	public boolean touchActive;
	private boolean hasMoved;

	/**
	 * Largest upward distance in pixels reached during the current drag, used to tell a tap from a
	 * drag.
	 */
	private int dragOffset;
	private int touchStartY;

	/**
	 * Pager shifted with the finger; looked up on the first touch, and package-visible so the
	 * handler can reset it.
	 */
	View contentView;
	private View backgroundView;

	public LockFloatView(Context context) {
		super(context);
		handler = new LockFloatHandler(this);
		layoutParams = new WindowManager.LayoutParams();
		// Starts armed, so the first ACTION_DOWN is tested against the camera icon.
		touchActive = true;

		// get the window manager
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		// set the layout parameters
		layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
		// A system alert window can sit above other apps. FLAG_SHOW_WHEN_LOCKED lets it appear
		// over the keyguard, and FLAG_DISMISS_KEYGUARD dismisses a non-secure keyguard.
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
				| WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
				| WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		layoutParams.setTitle("LockFloat");
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			layoutParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;

		// Translucent bars let the content draw behind the status and navigation bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
		}

		layoutParams.format = PixelFormat.RGBA_8888;
	}

	@SuppressLint("NewApi")
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Created on attach, so onTouchEvent relies on the view being attached first.
		gestureDetector = new GestureDetector(getContext(), gestureListener);
	}

	public void hide() {
		// Removal errors, such as the view not being attached, are ignored, so repeated calls go
		// on to the remaining steps.
		try {
			windowManager.removeView(this);
		} catch (Exception e) {
		}
		if (LockscreenActivity.getInstance() != null) {
			LockscreenActivity.getInstance().moveTaskToBack(true);
		}
		context = null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children are looked up on the first touch. With a password set, the camera icon is
		// hidden and the drag is refused below as well.
		if (cameraIcon == null) {
			cameraIcon = (ImageView) findViewById(R.id.camera);
			if(PasswordSetting.hasPassword(getContext())) {
				cameraIcon.setVisibility(View.GONE);
			}
		}

		if (cameraIcon == null) {
			// Without a camera icon the view behaves like a plain FrameLayout.
			return super.dispatchTouchEvent(ev);
		}

		if (backgroundView == null) {
			backgroundView = findViewById(R.id.background);
		}

		if (contentView == null) {
			contentView = (ViewPager) findViewById(R.id.container);
		}

		if (ev.getAction() == MotionEvent.ACTION_DOWN && touchActive) {
			Rect rect = new Rect();
			cameraIcon.getGlobalVisibleRect(rect);
			// Grows the hit area by 20 px on every side; e.g. an icon spanning x 300–400 and y
			// 1700–1800 accepts touches from 280–420 and 1680–1820.
			rect.right += 20;
			rect.left -= 20;
			rect.top -= 20;
			rect.bottom += 20;
			if (rect.contains((int) ev.getX(), (int) ev.getY())
					&& !PasswordSetting.hasPassword(getContext())) {
				touchActive = true;
				dragging = true;
				touchStartY = (int) ev.getY();
				backgroundView.requestLayout();
				dragOffset = 0;
			} else {
				touchActive = false;
				dragging = false;
			}
		}

		// Touch began outside the icon: the whole gesture goes to the children, and the view
		// re-arms on the gesture's last event.
		if (!touchActive) {
			if (ev.getAction() == MotionEvent.ACTION_CANCEL
					|| ev.getAction() == MotionEvent.ACTION_UP) {
				dragging = false;
				touchActive = true;
			}
			return super.dispatchTouchEvent(ev);
		} else if (dragging) {
			// A camera drag is consumed here and never reaches the children.
			onTouchEvent(ev);
			return true;
		}

		// Armed but not dragging: the event is neither handled nor passed on.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Runs first so that a fling ending on this ACTION_UP updates flingVelocityY before it is
		// read below.
		gestureDetector.onTouchEvent(ev);
		int height, deltaY, y;
		if (dragging) {
			y = (int) ev.getY();
			height = getHeight();
			deltaY = y - touchStartY;
			// Only upward movement counts; a finger below its start gives deltaY 0.
			if (deltaY > 0) {
				deltaY = 0;
			}

			if (deltaY < 0) {
				// Keeps the maximum upward distance; e.g. moving up 120 px and then back to 40 px
				// leaves dragOffset at 120.
				dragOffset = dragOffset > (deltaY * -1) ? dragOffset
						: (deltaY * -1);
			}

			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE: {
				hasMoved = true;
				// Shifts the content up by the drag distance outside the normal layout pass, until
				// message 201 requests a new layout.
				contentView.layout(0, deltaY, contentView.getWidth(), height
						+ deltaY);
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				// Treated as a tap: the finger never rose more than 50 px and ends no more than 30
				// px below its start, so a hint bounce plays instead.
				if (dragOffset <= 50 && (y - touchStartY) <= 30) {
					// The four steps share one timeline through start offsets and their offsets
					// add up: rise 80 px over 0–200 ms, return by 400 ms, rise 40 px by 500 ms,
					// return by 600 ms.
					AnimationSet animationSet = new AnimationSet(true);

					final TranslateAnimation moveUp = new TranslateAnimation(
							0.0f, 0.0f, 0.0f, -80);
					moveUp.setDuration(200);
					moveUp.setInterpolator(new DecelerateInterpolator());

					final TranslateAnimation moveDown = new TranslateAnimation(
							0.0f, 0.0f, 0.0f, 80);
					moveDown.setDuration(200);
					moveDown.setStartOffset(200);
					moveDown.setInterpolator(new AccelerateInterpolator());

					final TranslateAnimation moveUpShort = new TranslateAnimation(
							0.0f, 0.0f, 0.0f, -40);
					moveUpShort.setDuration(100);
					moveUpShort.setStartOffset(400);
					moveUpShort.setInterpolator(new DecelerateInterpolator());

					final TranslateAnimation moveDownShort = new TranslateAnimation(
							0.0f, 0.0f, 0.0f, 40);
					moveDownShort.setDuration(100);
					moveDownShort.setStartOffset(500);
					moveDownShort.setInterpolator(new AccelerateInterpolator());

					animationSet.addAnimation(moveUp);
					animationSet.addAnimation(moveDown);
					animationSet.addAnimation(moveUpShort);
					animationSet.addAnimation(moveDownShort);
					animationSet
							.setAnimationListener(new ResetAnimationListener(
									this));
					contentView.startAnimation(animationSet);
				} else if (((int) (slideRatio * flingVelocityY + deltaY) * -1) > (height * 0.5)) {

					// Slides the rest of the way off the top: from an offset of -300, a further
					// -700 for height 1000.
					TranslateAnimation translateAnimation = new TranslateAnimation(
							0.0f, 0.0f, 0.0f, (-1 * height) - deltaY);

					// Adjust the duration of the animation based on the
					// distance remaining.
					long duration = (long) ((height + deltaY) * 2f / height * 1000f);
					// A negative flingVelocityY means the user flicked
					// upwards; to be consistent with the fling,
					// adjust the duration of the animation by the
					// flingVelocityY as well.
					if (flingVelocityY < 0f) {
						// The distance-based time for 700 px of 1000 is 1400 ms. The
						// velocity-based time is 700 / 1000 * 100 = 70, so the two are averaged to
						// 735 ms, and a faster fling gives a quicker slide.
						long velocityDuration = (long) (((height + deltaY) * -1 / flingVelocityY) * 100f);
						duration = duration > velocityDuration ? (duration + velocityDuration) / 2
								: duration;
					}
					// Covers a finger that went more than a full height up, which makes the
					// remaining distance negative.
					if (duration < 0) {
						duration = 0;
					}
					translateAnimation.setDuration(duration);

					// Without fill-after, the content returns to its shifted layout when the
					// animation ends. The listener then posts 200, which resets the content and
					// opens the camera.
					translateAnimation.setFillAfter(false);
					translateAnimation
							.setAnimationListener(new CameraLaunchAnimationListener(
									this));
					translateAnimation
							.setInterpolator(new DecelerateInterpolator());
					contentView.startAnimation(translateAnimation);
				} else {
					// A real drag that fell short slides back down by the distance it rose, taking
					// -deltaY*2/height seconds; e.g. 200 px of a 1000 px height takes 400 ms.
					if (hasMoved) {
						TranslateAnimation translateAnimation = new TranslateAnimation(
								0.0f, 0.0f, 0.0f, -deltaY);

						// Adjust the duration of the animation based on the
						// distance remaining.
						long duration = (long) (-1f * deltaY * 2f / height * 1000f);
						if (duration < 0) {
							duration = 0;
						}
						translateAnimation.setDuration(duration);

						translateAnimation.setFillAfter(false);
						translateAnimation
								.setInterpolator(new DecelerateInterpolator());
						translateAnimation
								.setAnimationListener(new RestoreAnimationListener(
										this));

						contentView.startAnimation(translateAnimation);
					} else {
						// No movement at all: the layout is reset at once without animating.
						handler.sendEmptyMessage(201);
					}

				}
				// touchActive stays true, so the next ACTION_DOWN is judged afresh.
				dragging = false;
			}
				break;
			}

			return true;
		}
		return false;
	}

	/**
	 * Velocity of the latest fling in pixels per second, written only by
	 * LockFloatGestureListener.onFling; negative means upward.
	 */
	float flingVelocityY;

	private GestureDetector.OnGestureListener gestureListener = new LockFloatGestureListener(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reports every key press delivered to this view as handled.
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// With a password set, losing window focus collapses the status bar panel through
		// StatusBarManager, reached by reflection.
		if (PasswordSetting.hasPassword(getContext())) {
			if (!hasWindowFocus) {
				Object statusBarService = getContext().getSystemService(
						"statusbar");
				try {
					Class<?> statusbarManager = Class
							.forName("android.app.StatusBarManager");
					Method collapse = null;
					// The method is named collapse up to API 16 and collapsePanels from API 17.
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
						collapse = statusbarManager.getMethod("collapse");
						collapse.setAccessible(true);
					} else {
						collapse = statusbarManager
								.getMethod("collapsePanels");
						collapse.setAccessible(true);
					}
					collapse.invoke(statusBarService);
				} catch (Exception ex) {
					// Reflection failures are only logged, leaving the panel as it was.
					ex.printStackTrace();
				}
			}
		}
	};
}
