package cn.weldator.store.wallpaper.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.SystemClock;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * Wallpaper image disk cache, memory cache and loader.
 */
public final class WallpaperImageCache {
    RequestQueue requestQueue;
    private Cache cache;
    public ImageLoader imageLoader;
    public static WallpaperImageCache instance;

    public WallpaperImageCache(Context context) {
        // The same folder clearCache measures, so its byte count covers this cache's files.
        this.cache = new DiskBasedCache(new File(context.getCacheDir(), "wallpaper"));
        RequestQueue queue = new RequestQueue(this.cache,
            new TimedImageNetwork(context, new LocalImageHttpStack()));
        requestQueue = queue;
        imageLoader = new ImageLoader(queue, new ImageMemoryCache());
        queue.start();
    }
    /**
     * Sums the sizes of plain files directly inside the wallpaper folder before clearing, so it
     * returns the bytes the cache held, or 0 when the folder is missing or empty.
     */
    public final long clearCache(Context context) {
        long fileSize = 0;
        File cacheDir = new File(context.getCacheDir(), "wallpaper");
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f: files) {
                if (f.isFile()) {
                    fileSize += f.length();
                }
            }
        }
        this.cache.clear();
        return fileSize;
    }
    public static final class TimedImageNetwork extends BasicNetwork {
        private Context context;
        public TimedImageNetwork(Context context, HttpStack imageHttpStack) {
            super(imageHttpStack);
            this.context = context;
        }
        @Override
        public final NetworkResponse performRequest(Request<?> request) throws VolleyError {
            long startTime = SystemClock.elapsedRealtime();
            // Only the time spent in the network call is measured, including any retries
            // BasicNetwork makes.
            NetworkResponse response = super.performRequest(request);
            String url = request.getUrl();
            // Report download time of remote images requested with a height
            if (url.startsWith("http://")) {
                int sizeParamStart = url.indexOf("?height=");
                if (sizeParamStart != -1) {
                    HashMap<String, String> eventMap = new HashMap<String, String>(1);
                    eventMap.put("height", url.substring(sizeParamStart + 8));
                    long endTime = SystemClock.elapsedRealtime();
                    MobclickAgent.onEventValue(this.context, "image_download_time", eventMap, (int)(endTime - startTime));
                }
            }
            return response;
        }
    }
    public static final class ImageMemoryCache implements ImageLoader.ImageCache {
        private final BitmapSizeLruCache memoryCache = new BitmapSizeLruCache();
        @Override
        public Bitmap getBitmap(String url) {
            return (Bitmap) memoryCache.get(url);
        }
        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            memoryCache.put(url, bitmap);
        }
        static final class BitmapSizeLruCache extends android.support.v4.util.LruCache {
            public BitmapSizeLruCache() {
                // The budget is an eighth of the maximum heap in bytes, e.g. 32 MB for a 256 MB
                // heap, so sizeOf must also return bytes.
                super((int) (Runtime.getRuntime().maxMemory() / 8));
            }

        	@Override
        	protected int sizeOf(Object key, Object value) {
        		Bitmap bitmap = (Bitmap)value;
        	    // Uses the most accurate byte count each API level offers: allocation size from
        	    // KitKat, byte count from Honeycomb MR1, otherwise row bytes times height, e.g. a
        	    // 1080 x 1920 ARGB_8888 bitmap gives 4320 x 1920 = 8294400.
        	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        	        return bitmap.getAllocationByteCount();
        	    }
        	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
        	        return bitmap.getByteCount();
        	    }
        	    return bitmap.getRowBytes() * bitmap.getHeight();
        	}
        }
    }
    public static final class LocalImageHttpStack extends HurlStack {
        @Override
        public HttpResponse performRequest(Request<?> request, Map<String, String> additionHeaders) throws IOException, AuthFailureError {
            HttpResponse response; // response to return

            final String url = request.getUrl();
            if (url.startsWith("file://")) {
                // Volley adds these conditional headers only when it holds a cached entry, so a
                // 304 lets it reuse that entry.
                if (additionHeaders.containsKey("If-None-Match") || additionHeaders.containsKey("If-Modified-Since")) {
                    // Local files never change once cached
                    response = new BasicHttpResponse(new BasicStatusLine(new ProtocolVersion("HTTP", 1, 1), HttpStatus.SC_NOT_MODIFIED, null));
                } else {
                    int sizeParamStart = url.indexOf("?height=");
                    int height;
                    if (sizeParamStart == -1) {
                        // Without a height the path runs to the end of the URL and the file is
                        // sent as is.
                        sizeParamStart = url.length();
                        height = 0;
                    } else {
                        int heightStart = sizeParamStart + 8;
                        try {
                            height = Integer.parseInt(url.substring(heightStart));
                        } catch (Exception e) {
                            e.printStackTrace();
                            // An unparsable height, e.g. ?height=abc, falls back to sending the
                            // original file, still with the query cut from the path.
                            height = 0;
                        }
                    }

                    response = new BasicHttpResponse(new BasicStatusLine(new ProtocolVersion("HTTP", 1, 1), HttpStatus.SC_OK, null));
                    File f = new File(url.substring(7, sizeParamStart)); // Strip "file://" and ?height=
                    if (height != 0) {
                        Bitmap bitmap;

                        String cacheFileName = f.getAbsolutePath();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        if (height == 0) {
                            bitmap = BitmapFactory.decodeFile(cacheFileName, options);
                        } else {
                            // Decode image size
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(cacheFileName, options);

                            int actualWidth = options.outWidth;
                            int actualHeight = options.outHeight;

                            // Then compute dimensions to load bitmap honoring requested size
                            int maxWidth = scaleDimension(0, height, actualWidth, actualHeight);
                            int maxHeight = scaleDimension(height, 0, actualHeight, actualWidth);

                            // Decode to memory as bitmap
                            options.inJustDecodeBounds = false;
                            // For that example both ratios are 2.4, so the sample size is 2 and
                            // the decoder yields 540 x 960.
                            options.inSampleSize = calculateSampleSize(actualWidth, actualHeight, maxWidth, maxHeight);
                            Bitmap tempBitmap = BitmapFactory.decodeFile(cacheFileName, options);

                            // If necessary, scale down to the maximal acceptable size.
                            if (tempBitmap != null && (tempBitmap.getWidth() > maxWidth || tempBitmap.getHeight() > maxHeight)) {
                                // 540 x 960 still exceeds 450 x 800, so it is scaled to exactly
                                // that size and the larger copy is freed.
                                bitmap = Bitmap.createScaledBitmap(tempBitmap, maxWidth, maxHeight, true);
                                tempBitmap.recycle();
                            } else {
                                bitmap = tempBitmap;
                            }
                        }
                        ByteArrayOutputStream bao = new ByteArrayOutputStream();
                        // The downscaled image is re-encoded as quality-100 JPEG so the response
                        // body is bytes the ImageLoader decodes again.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new BufferedOutputStream(bao, 1024));
                        response.setEntity(new ByteArrayEntity(bao.toByteArray()));
                        bao.close();
                        // Freed here because only the JPEG bytes are needed from now on.
                        bitmap.recycle();
                    } else {
                        response.setEntity(new FileEntity(f, "image/jpeg"));
                    }
                    // A max-age of 31536000 seconds is 365 days, so Volley's disk cache treats the
                    // local response as fresh for that long.
                    response.addHeader("Cache-Control", "private, max-age=31536000");
                }
            } else {
                response = super.performRequest(request, additionHeaders);
            }

            return response;
        }
        /**
         * Scales one side of a rectangle to fit aspect ratio.
         * 
         * @param maxPrimary Maximum size of the primary dimension (i.e. width for
         *        max width), or zero to maintain aspect ratio with secondary
         *        dimension
         * @param maxSecondary Maximum size of the secondary dimension, or zero to
         *        maintain aspect ratio with primary dimension
         * @param actualPrimary Actual size of the primary dimension
         * @param actualSecondary Actual size of the secondary dimension
         */
        private static int scaleDimension(int maxPrimary, int maxSecondary, int actualPrimary, int actualSecondary) {
            // If no dominant value at all, just return the actual.
            if (maxPrimary == 0 && maxSecondary == 0) {
                return actualPrimary;
            }

            // If primary is unspecified, scale primary to match secondary's scaling ratio.
            if (maxPrimary == 0) {
                double ratio = (double) maxSecondary / (double) actualSecondary;
                // E.g. maxSecondary 800 over actualSecondary 1920 scales actualPrimary 1080 to
                // 450; the int cast truncates.
                return (int) (actualPrimary * ratio);
            }

            if (maxSecondary == 0) {
                return maxPrimary;
            }

            double ratio = (double) actualSecondary / (double) actualPrimary;
            int resized = maxPrimary;

            // If secondary is otherwise constrained, scale back from max primary by its ratio.
            if (resized * ratio > maxSecondary) {
                // E.g. a 1000 x 1000 image with bounds 800 and 600: ratio 1 gives 800 > 600, so
                // the result drops to 600.
                resized = (int) (maxSecondary / ratio);
            }
            return resized;
        }

        /**
         * Returns the largest power of two that does not exceed the smaller
         * of the width and height ratios between actual and desired size.
         * 
         * @param actualWidth Actual width of the image we are sampling
         * @param actualHeight Actual height of the image we are sampling
         * @param desiredWidth Desired width of the image in the end
         * @param desiredHeight Desired height of the image in the end
         */
        private static int calculateSampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
            double wr = (double) actualWidth / (double) desiredWidth;
            double hr = (double) actualHeight / (double) desiredHeight;
            double ratio = Math.min(wr, hr);
            float n = 1.0f;

            // Doubling stops before passing the ratio: 2.4 gives 2, 5 gives 4, and anything below
            // 2 leaves 1, so sampling never makes the image smaller than the desired size.
            while ((n * 2) <= ratio) {                      
                n *= 2;
            }

            return (int)n;
        }   	
    }
}
