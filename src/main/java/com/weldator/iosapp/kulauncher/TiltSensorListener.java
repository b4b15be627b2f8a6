/*
 * Turns each sensor event into a tilt for OrientationTracker. It reads the two axes the tracker
 * chose, clamps them to -9 to 9, and scales x into offset. With a host and the Y-rotate preference
 * on, it asks the host to update the tilt and redraws the home root view.
 */
package com.weldator.iosapp.kulauncher;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class TiltSensorListener
    implements SensorEventListener
{


    final OrientationTracker tracker;

    TiltSensorListener(OrientationTracker orientationtracker)
    {
        tracker = orientationtracker;
    }

    public final void onAccuracyChanged(Sensor sensor, int i)
    {
    }

    public final void onSensorChanged(SensorEvent sensorevent)
    {
        tracker.tiltX = sensorevent.values[tracker.axisX];
        tracker.tiltY = sensorevent.values[tracker.axisY];
        if (tracker.tiltX > 9F)
        {
            tracker.tiltX = 9F;
        } else
        if (tracker.tiltX < -9F)
        {
            tracker.tiltX = -9F;
        }
        if (tracker.tiltY > 9F)
        {
            tracker.tiltY = 9F;
        } else
        if (tracker.tiltY < -9F)
        {
            tracker.tiltY = -9F;
        }
        // Example: an x reading of 4.5 gives normalizedTilt 0.5 and, with sign 1, offset -5; any
        // reading past 9 gives -10, keeping offset within -10 to 10.
        tracker.normalizedTilt = tracker.tiltX / 9F;
        tracker.offset = (10F * (-tracker.normalizedTilt)) * (float)tracker.sign;
        // Events that arrive with no host only update the stored values.
        if (tracker.host != null && LauncherPrefs.isYRotateEffectEnabled(tracker.host.getContext()))
        {
            tracker.host.updateTilt();

            Home.HomeDropHelper homedrophelper = tracker.host;

            if (null != homedrophelper.home.rootView)
            {
                homedrophelper.home.rootView.invalidate();
            }
        }
    }
}
