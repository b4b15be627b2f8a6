/*
 * Stores one object with Java serialization and reads it back. Neither direction throws: failures
 * are logged, so a broken file reads as null and a failed write gives the caller no error.
 */
package com.weldator.library.cache;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps one serializable object in a file.
 */
public final class ObjectFileCache {
	private ObjectFileCache() {
	}

	/**
	 * Returns the object stored in the file, or null when it is missing or unreadable.
	 */
	public static Object read(File file) {
		// Also false for a directory, so a path naming a folder returns null without logging.
		if (!file.isFile()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			// The caller casts the result. A stored class that has changed since writing fails
			// here and gives null.
			return in.readObject();
		} catch (Exception e) {
			Log.w("ObjectFileCache", "cannot read " + file, e);
			return null;
		}
	}

	public static class Writer<T> {
		private final T object;

		public Writer(T object) {
			this.object = object;
		}

		public void write(String path) {
			try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
				out.writeObject(object);
			} catch (IOException e) {
				Log.w("ObjectFileCache", "cannot write " + path, e);
			}
		}
	}
}
