/*
 * A daemon thread works through the jobs first in, first out. It waits on its own monitor while
 * the list is empty and removes the head under that lock. It then writes the PNG outside the lock,
 * so callers adding jobs are not held up during compression. Each bitmap is recycled once its job
 * ends, whether or not the write worked.
 */
package com.weldator.iosapp.kulauncher;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Vector;

/**
 * Writes queued icons to the disk cache as PNG files, one at a time. Callers add a Job to pending
 * while holding the writer's monitor and wake it with notifyAll.
 */
public final class IconWriter extends Thread {
	public static final class Job {
		public Bitmap bitmap;
		public String fileName;
	}

	public final List<Job> pending = new Vector<Job>();
	private final File dir;

	IconWriter(File dir) {
		super("IconWriter");
		this.dir = dir;
		setDaemon(true);
	}

	@Override
	public void run() {
		while (true) {
			Job job;
			synchronized (this) {
				while (pending.isEmpty()) {
					try {
						wait();
					} catch (InterruptedException e) {
						// An interrupt ends the thread, and any jobs still queued are never
						// written.
						return;
					}
				}
				job = pending.remove(0);
			}
			try {
				FileOutputStream out = new FileOutputStream(new File(dir, job.fileName));
				try {
					job.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				} finally {
					out.close();
				}
			} catch (Exception e) {
				// A failed write deletes the file so no partial PNG stays in the cache.
				new File(dir, job.fileName).delete();
			}
			job.bitmap.recycle();
		}
	}
}
