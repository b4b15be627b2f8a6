/*
 * Runnable posted by TorchController.scheduleMessage. When it runs it drops any pending on (200)
 * or off (201) message and sends its own code to the torch handler.
 */
package com.weldator.iosapp.kulauncher.notification;

final class TorchDelayTask implements Runnable {
	    final TorchController torchView;
	    final int what;

	    TorchDelayTask(TorchController torchController, int what) {
		super();
		torchView = torchController;
		this.what = what;
	    }

	    @Override
	    public final void run() {
		if(torchView.handler != null){
		    torchView.handler.removeMessages(200);
		    torchView.handler.removeMessages(201);
		    torchView.handler.sendEmptyMessage(what);
		}
	    }
	}
