/*
 * Supplies a default typeface and measures text width as the sum of each character's width, each
 * rounded up.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;

public final class TextMeasurer
{
	private Context context;
	private Typeface typeface;

    public TextMeasurer(Context context1)
    {
    	// Keeps the application context rather than the context passed in.
    	context = context1.getApplicationContext();
    }

    public final Typeface getTypeface()
    {
        if(typeface == null)
            typeface = Typeface.DEFAULT;
        return typeface;
    }

    public static int measureText(Paint paint, String s)
    {
        // Returns 0 for null or empty text; widths of 3.2 and 4.0 round up to 4 and 4 and sum to
        // 8, not 7.2.
        int i = 0;
        if (s != null && s.length() > 0)
        {
            int j = s.length();
            float[] widths = new float[j];
            paint.getTextWidths(s, widths);

            for (int k = 0; k < j; k++)
            	i += (int)Math.ceil(widths[k]);
        }
        return i;
    }

}
