/*
 * Scrolls its text leftward by posting itself as a Runnable: each run() moves the scroll position
 * 2 pixels and reposts after the scrollSpeed delay. The text width is measured at the first draw.
 * Each time the offset passes that width, the text restarts from the right screen edge. After
 * circleTimes passes the view hides itself and clears Home.oneWord.
 */
package com.weldator.iosapp.kulauncher.utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.weldator.iosapp.kulauncher.AppConfig;
import com.weldator.iosapp.kulauncher.Home;

public class MarqueeTextView extends TextView implements Runnable {
    /**
     * 滚动内容的宽度
     */
    private int textWidth;
    /**
     * Cleared when scrolling ends, so the next draw measures whatever text is set by then.
     */
    private boolean widthMeasured;
    /**
     * 每次滚动的间隔（毫秒），默认1
     */
    private int scrollSpeed;
    /**
     * 滚动定位
     */
    private int scrollOffset;
    /**
     * 滚动次数
     */
    private int circleTimes;
    /**
     * 已完成次数
     */
    private int completedCircles;
    private boolean firstRun;

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circleTimes = 1;//default scroll circle times
        scrollSpeed = 1;
        completedCircles = 0;//default completed circles is 0
        scrollOffset = 0;//default scroll offset is 0
        textWidth = 0;
        widthMeasured = false;
        firstRun = true;
        removeCallbacks(this);
        // The first pass starts at offset 0, with the text in its normal place; only later passes
        // start off-screen.
        post(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!widthMeasured) {
            measureTextWidth();
            widthMeasured = true;
        }
    }

    private void measureTextWidth() {
        String text = getText().toString();
        if (text == null) {
            textWidth = 0;
        } else {
            TextPaint textPaint = getPaint();
            textWidth = (int) textPaint.measureText(text);//测量string 宽度
        }
    }

    public void setCircleTimes(int times) {
        circleTimes = times;
    }

    public void setSpeed(int speed) {
        scrollSpeed = speed;
    }

    public boolean isFocused() {
        return true;
    }

    public void run() {
        scrollOffset += 2;//默认每次移动像素
        scrollTo(scrollOffset, 0); // scroll to destination
        if (scrollOffset >= textWidth) {// complete one circle
            // restart scroll
            completedCircles++; // completed circles +1
            // A negative scroll offset moves the content right, so the text re-enters from the
            // right edge. With a 1080-pixel screen and 500-pixel text, one pass takes (1080 + 500)
            // / 2 = 790 steps.
            scrollOffset = -AppConfig.getInstance().getHome().getScreenWidth();// scroll start offset
            if (completedCircles >= circleTimes) {// if completed circles >= circletimes,then quit
                setVisibility(View.GONE); // set text gone

                removeCallbacks(this); // break scroll
                widthMeasured = false; // set width measured is false
                completedCircles = 0; // restore completed circles
                scrollOffset = -AppConfig.getInstance().getHome().getScreenWidth();
                // With Home.oneWord null, OneWordReceiver starts a new fetch on its next
                // broadcast.
                Home.oneWord = null; // one word is completed
                if (firstRun) { // init first run;
                    firstRun = false;
                } else {
                    boolean enableListen = AppConfig.getInstance().getHome().screenListenEnabled; //is enabling screen off /on listener
                }
                return; // break scroll
            }
        }

        postDelayed(this, scrollSpeed); //scroll
    }
}
