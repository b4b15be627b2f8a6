/*
 * Holds the tilt state shared with TiltSensorListener. updateOrientation chooses which sensor
 * value axes the listener reads and the sign it applies. The listener writes tiltX, tiltY,
 * normalizedTilt and offset, and getTiltAngle returns offset. host must be set before
 * updateOrientation runs.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.SensorEventListener;
import android.view.WindowManager;

public final class OrientationTracker
{

    int axisX;
    int axisY;
    Home.HomeDropHelper host;
    float normalizedTilt;
    float offset;
    final SensorEventListener sensorListener;
    int sign;
    private boolean landscape;
    float tiltX;
    float tiltY;

    public OrientationTracker()
    {
        landscape = false;
        // Defaults match portrait: x from value 0, y from value 1, positive sign.
        axisX = 0;
        axisY = 1;
        sign = 1;
        sensorListener = new TiltSensorListener(this);
    }

    /** The tilt in degrees, -10 to 10. */
    public final float getTiltAngle()
    {
        return offset;
    }

    /**
     * host must be set before this runs. Landscape swaps which sensor axes are
     * read.
     */
    final void updateOrientation(Configuration configuration)
    {
        int rotation = ((WindowManager)host.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            axisX = 1;
            axisY = 0;
            landscape = true;
        } else
        {
            axisX = 0;
            axisY = 1;
            landscape = false;
        }
        // Rotations 0 and 1 keep the positive sign, 2 and 3 flip it; landscape flips it again, so
        // landscape at rotation 1 ends with sign -1.
        if (rotation == 0 || rotation == 1)
        {
            sign = 1;
        } else
        {
            sign = -1;
        }
        if (landscape)
        {
            sign = -sign;
        }
    }
}
