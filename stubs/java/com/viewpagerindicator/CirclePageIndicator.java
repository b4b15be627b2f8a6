package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for ViewPagerIndicator's CirclePageIndicator (its apklib does not compile against API
 * 35): one dot a page, the shown page's dot filled.
 */
public class CirclePageIndicator extends View {
    private static final int RADIUS = 8;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;

    /**
     * Ignores attrs, whereas the library reads the radius and colours from them.
     */
    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Redraws only when a page is selected, while the library also moves the fill during a
        // drag.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), RADIUS * 4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        int count = pager.getAdapter().getCount();
        float x = getWidth() / 2f - (count - 1) * RADIUS * 1.5f;
        for (int i = 0; i < count; i++, x += RADIUS * 3) {
            paint.setColor(i == pager.getCurrentItem() ? Color.rgb(0, 122, 255) : Color.LTGRAY);
            canvas.drawCircle(x, getHeight() / 2f, RADIUS, paint);
        }
    }
}
