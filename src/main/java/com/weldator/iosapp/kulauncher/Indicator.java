/*
 * Page indicator that draws one dot per page, using the active drawable for the current page. Dot
 * size and spacing come from the CellLayout it is attached to. attachPageLayout must be called
 * before the view is measured or drawn, because it loads the drawables and margins, and onDraw
 * reads the gap and widths from the host.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class Indicator extends View {

    private CellLayout host;

	private Drawable activeDot;
	private Drawable inactiveDot;

	private int pages = 1;
	private int currentPage = 0;
	
	private int dotsTop;
	private int dotsLeft;
	private int dotsBottom;

	/**
	 * Stays 0 until attachPageLayout, so measuring earlier gives a height of only the two margins,
	 * which are also still 0.
	 */
	private int dotHeight = 0;
	private int dotWidth = 0;
	private int measuredHeight;

	private Context context=getContext();

	boolean centered = true;
	
	public Indicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public Indicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Indicator(Context context) {
		super(context);
	}
	
	public final void attachPageLayout(CellLayout pageLayout) {
        this.host = pageLayout;

		final Resources resources = context.getResources();

		activeDot = resources.getDrawable(R.drawable.dot_active);
		inactiveDot = resources.getDrawable(R.drawable.dot_deactive);

		dotWidth = activeDot.getIntrinsicWidth();
		dotHeight = activeDot.getIntrinsicHeight();

		dotsTop = host.dpToPx(1);
		dotsBottom = host.dpToPx(1);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The height is the dot height plus 1 dp above and 1 dp below.
		final int desiredHeight = dotsTop + dotHeight + dotsBottom;
		measuredHeight = desiredHeight;
		setMeasuredDimension(widthMeasureSpec, desiredHeight);
	}

    @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The row width is n dots plus n-1 gaps. For example, 4 pages of 10 px dots with 6 px gaps
		// give 58 px, and centred on a 480 px full width the first dot starts at 211.
		final int totalWidthOfPageDots = pages * dotWidth
				+ (pages - 1) * (host.dotGap);
        // centered selects the host's full width for centring; otherwise the grid width is used.
        if (centered)
        {
            dotsLeft = (host.fullWidth - totalWidthOfPageDots) / 2;
        }
        else
        {
		    dotsLeft = (host.gridWidth - totalWidthOfPageDots) / 2;
        }

		int x = dotsLeft;

		if (pages == 1) {
			// If there are 1 pages, we don't draw anything.
			return;
		}
		for (int index = 0; index < pages; index++) {
			Drawable imageToDrawAsDot;
			if (this.currentPage == index) {
				imageToDrawAsDot = activeDot;
			} else {
				imageToDrawAsDot = inactiveDot;
			}

			imageToDrawAsDot.setBounds(x, dotsTop, x + dotWidth, dotsTop
					+ dotHeight);
			
			imageToDrawAsDot.draw(canvas);
			x += dotWidth + host.dotGap;
		}
	}
	
	public void setPages(int pageNum) {
		// Values below 1 are clamped to 1, and a single page draws no dots.
		pages = Math.max(1, pageNum);
		invalidate();
	}
	
	public void setCurrentPage(int current) {
		this.currentPage = current;
		invalidate();
	}
}
