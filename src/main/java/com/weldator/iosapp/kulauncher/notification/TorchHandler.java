/*
 * Carries out torch requests on the handler's thread. Message 200 shows the surface, opens the
 * camera if needed, starts a preview on the controller's holder and sets torch flash mode; 201
 * releases the camera. If switching on throws, releaseCamera leaves flashEnabled false and a short
 * error toast is shown.
 */
package com.weldator.iosapp.kulauncher.notification;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Toast;

import com.weldator.iosapp.kulauncher.R;

final class TorchHandler extends Handler {
    final TorchController torchView;

    TorchHandler(TorchController torchController) {
	super();
	this.torchView = torchController;
    }

    @Override
    public final void handleMessage(Message msg) {
	switch(msg.what){
	case 200 :
	    try {
		torchView.setVisibility(View.VISIBLE);
		if (torchView.camera == null){
		    torchView.camera = Camera.open();
		}
		if (torchView.camera != null) {
		    SurfaceHolder holder = torchView.holder;
		    // The preview is attached to the view's surface before it starts, and torch mode is
		    // set only after the preview is running.
		    torchView.camera.setPreviewDisplay(holder);
		    torchView. camera.startPreview();
		    Camera.Parameters params = torchView.camera.getParameters();
		    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		    torchView.camera.setParameters(params);
		}
		torchView.flashEnabled = true;
	    } catch (Exception e) {
		torchView.releaseCamera();
		Toast.makeText(torchView.context, R.string.notify_light_err, Toast.LENGTH_SHORT).show();
	    }
	    break;
	case 201:
	    torchView.releaseCamera();
	    break;
	default:
	    break;
	}
    }
}
