/*
 * Animates a bitmap between two screen rectangles. startTransition stores the rectangles and runs
 * a 0-to-1 animator whose updates store the fraction and redraw. onDraw interpolates each edge and
 * shifts the result into the view's own coordinates. The end of the animation calls the listener
 * once.
 */
package cn.weldator.store.wallpaper.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * Zooms a bitmap from one screen rectangle to another, then tells its listener.
 */
public class TransitionImage extends View {
	public interface TransitionListener {
		void onTransitionEnd(TransitionImage view);
	}

	/**
	 * Length of the zoom in milliseconds.
	 */
	private static final long DURATION = 300;

	private TransitionListener listener;
	private Bitmap bitmap;
	private final Rect from = new Rect();
	private final Rect to = new Rect();
	private final Rect current = new Rect();
	private final int[] location = new int[2];
	/**
	 * Progress from 0 to 1, written by the animator and read by onDraw.
	 */
	private float fraction;

	public TransitionImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionListener(TransitionListener listener) {
		this.listener = listener;
	}

	/**
	 * Both rectangles are in screen coordinates.
	 */
	public void startTransition(Bitmap bitmap, Rect fromGlobal, Rect toGlobal) {
		this.bitmap = bitmap;
		from.set(fromGlobal);
		to.set(toGlobal);
		fraction = 0;
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				fraction = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The listener is read when the animation ends, so one set after the start is
				// still called.
				if (listener != null) {
					listener.onTransitionEnd(TransitionImage.this);
				}
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn before the first transition or once the bitmap is recycled.
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		// The position is read on every frame and subtracted below, which turns the screen
		// rectangle into view coordinates.
		getLocationOnScreen(location);
		current.set(step(from.left, to.left), step(from.top, to.top), step(from.right, to.right),
				step(from.bottom, to.bottom));
		// With the view at screen x 100, a left edge at 300 is drawn from x 200.
		current.offset(-location[0], -location[1]);
		canvas.drawBitmap(bitmap, null, current, null);
	}

	private int step(int start, int end) {
		// Each edge moves linearly and is rounded; from 100 to 300 at fraction 0.25 it is 150.
		return Math.round(start + (end - start) * fraction);
	}
}
