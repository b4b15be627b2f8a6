/*
 * Carries out the two follow-up actions of a camera drag on the handler's thread. Message 201 puts
 * the content view back at its laid-out position. Message 200 also starts the still-image camera,
 * unlocks and removes the overlay. LockFloatView and its animation listeners post these codes
 * rather than acting directly.
 */
package com.weldator.iosapp.lockscreen;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.weldator.iosapp.lockscreen.settings.NotificationSettings;

final class LockFloatHandler extends Handler {
    final LockFloatView owner;

    LockFloatHandler(LockFloatView floatView)
    {
        super();
        owner = floatView;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
        default:
            break;

        // launch the camera and dismiss the lock screen
        case 200:
            try
            {
                // Queued rather than run inline, so the reset happens after this message finishes,
                // and still happens if no camera activity exists.
                owner.handler.sendEmptyMessage(201);
                Intent intent = new Intent();
                intent.setAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                owner.context.startActivity(intent);
                NotificationSettings.setLocked(false);
                owner.hide();
            }
            catch(ActivityNotFoundException e) { }
            break;

        // reset the content view to its laid out position
        case 201:
            // Drops the finished animation and the manual layout offset set in onTouchEvent, so
            // the next layout pass places the content at its normal position.
            owner.contentView.clearAnimation();
            owner.contentView.requestLayout();
            break;

        }
    }
}
