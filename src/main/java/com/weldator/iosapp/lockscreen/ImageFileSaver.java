package com.weldator.iosapp.lockscreen;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageFileSaver
{
 static long lastUpdate = 0L;
static boolean enabled = true;
/**
 * Creates the directory if it is missing and replaces any existing file of that name. If the file
 * cannot be opened or closed, the error is printed instead of thrown.
 */
public static void saveBitmap(Bitmap bitmap, String dirPath, String fileName, Bitmap.CompressFormat format)
  {
    File dir = new File(dirPath);
    if (!dir.exists())
      dir.mkdirs();
    File file = new File(dir, fileName);
    try {
        writeBitmap(bitmap, format, file);
    } catch (IOException e) {

        e.printStackTrace();
    }
  }

private static void writeBitmap(Bitmap bitmap, Bitmap.CompressFormat format, File file) throws IOException
  {
    FileOutputStream out = new FileOutputStream(file);
    try {
      // Quality 50 applies to lossy formats such as JPEG. PNG ignores the quality value.
      bitmap.compress(format,50, out);
    } finally {
      out.close();
    }
  }
}
