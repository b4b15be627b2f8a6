/*
 * Keeps the wallpaper categories and one CategoryWallpaperSource per category in two index-aligned
 * arrays, so position i in categories always matches position i in sources. setCacheDir restores
 * both arrays and each source's items and next-page URL from files under a cache root. addListener
 * fetches a fresh category list and merges it into the arrays, and saveCache writes everything
 * back on background tasks. addListener needs WallpaperImageCache.instance assigned first, because
 * the request goes onto its requestQueue.
 */
package cn.weldator.store.wallpaper.managers;

import android.os.AsyncTask;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.weldator.library.cache.ObjectFileCache;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Locale;

import cn.weldator.store.wallpaper.model.Category;
import cn.weldator.store.wallpaper.model.Wallpaper;

public final class WallpaperCategoryStore implements WallpaperSourceManager {
	/**
	 * The wallpaper server every request goes to; a run on this machine points it elsewhere.
	 */
	public static String baseUrl = "http://203.0.113.10";
	
	Category[] categories;
    CategoryWallpaperSource[] sources;

    /**
     * One file holds the whole Category array; each source writes its wallpapers to its own
     * cacheFile under the same root.
     */
    private static File getCacheFile(File cacheRootDir) {
        return new File(cacheRootDir, "categories.cache");
    }
    public WallpaperCategoryStore() {
    	this.categories = new Category[0];
    	this.sources = new CategoryWallpaperSource[0];
    }
    @Override
    public void setCacheDir(File rootDir) {
        // Both arrays are replaced here, so any sources built before this call are dropped along
        // with their items.
        this.categories = (Category[]) ObjectFileCache.read(getCacheFile(rootDir));
        if (this.categories == null) {
        	this.categories = new Category[0];
        	this.sources = new CategoryWallpaperSource[0];
        } else {
    		int categoryCount = this.categories.length;
    		this.sources = new CategoryWallpaperSource[categoryCount];
    		for (int i = 0; i < categoryCount; i++) {
    			this.sources[i] = new CategoryWallpaperSource(this.categories[i]);
    			CategoryWallpaperSource source = this.sources[i];
    			// Restore the wallpapers cached for this category
    			CategoryWallpaperSource.CategoryResponse cacheData =
    					(CategoryWallpaperSource.CategoryResponse) ObjectFileCache.read(source.cacheFile(rootDir));
    			// A category with no cache file keeps the source exactly as its constructor built
    			// it.
    			if (cacheData != null) {
    				source.items.clear();
    				source.items.addAll(Arrays.asList(cacheData.results));
    				source.nextUrl = cacheData.next;
    			}
    		}
        }
    }
    @Override
    public void saveCache(File rootDir) {
    	// The category array is passed as the task's varargs parameter and written whole on a
    	// background thread.
    	new SaveCategoriesTask(getCacheFile(rootDir)).execute(this.categories);
    	for (CategoryWallpaperSource source : this.sources) {
    		// Items are copied into an array here, on the calling thread, so later changes to the
    		// list don't reach the write.
    		Wallpaper[] wallpapers = new Wallpaper[source.items.size()];
    		source.items.toArray(wallpapers);
    		new CategoryWallpaperSource.SaveCategoryTask(source.cacheFile(rootDir)).execute(
    				new CategoryWallpaperSource.CategoryResponse[]{new CategoryWallpaperSource.CategoryResponse(source.nextUrl, wallpapers)});
    	}
    }
	@Override
	public int getCount() {
		return this.categories.length;
	}
	@Override
	public WallpaperSource getSource(int position) {
		return this.sources[position];
	}
	@Override
    public int getSourcePosition(int sourceId) {
        // Linear scan that returns the first matching categoryId, or -1 when none matches.
        for (int i = 0, len = categories.length; i < len; i++) {
            if (this.categories[i].categoryId == sourceId) {
                return i;
            }
        }
        return -1;
    }
	@Override
    public void addListener(final Listener callback) {
		// Each call starts one new request rather than registering a lasting listener, so the
		// callback hears about this load only.
		WallpaperImageCache.instance.requestQueue.add(new CategoriesRequest(callback));
    }
	@Override
    public void removeListener(final Listener callback) {
		WallpaperImageCache.instance.requestQueue.cancelAll(callback);
    }
	final class CategoriesRequest extends Request<Category[]> {
		private final Listener callback;
		public CategoriesRequest(final Listener callback) {
			// Only the lowercased language code is sent, so any Chinese locale yields ?locale=zh
			// whatever its country.
			super(Method.GET, baseUrl + "/categories?locale=" + Locale.getDefault().getLanguage().toLowerCase(), null);
			this.callback = callback;
			setTag(callback);
		}
		@Override
		protected void deliverResponse(Category[] response) {
			// modify current categories.
			WallpaperCategoryStore.this.categories = response;
			
    		if (WallpaperCategoryStore.this.categories == null) {
    			WallpaperCategoryStore.this.categories = new Category[0];
    			WallpaperCategoryStore.this.sources = new CategoryWallpaperSource[0];
    		} else {
    			// Volley delivers this on the main thread. An old source whose category equals a
    			// new one is kept with its loaded items and next URL, and only the name is
    			// refreshed, while categories the server no longer lists lose their sources.
    			CategoryWallpaperSource[] oldSources = WallpaperCategoryStore.this.sources;
    			int categoryCount = WallpaperCategoryStore.this.categories.length;
    			WallpaperCategoryStore.this.sources = new CategoryWallpaperSource[categoryCount];
    			for (int i = 0; i < categoryCount; i++) {
    				for (CategoryWallpaperSource oldSource: oldSources) {
    					if (oldSource.category.equals(WallpaperCategoryStore.this.categories[i])) {
    						WallpaperCategoryStore.this.sources[i] = oldSource;
    						WallpaperCategoryStore.this.sources[i].category.name = WallpaperCategoryStore.this.categories[i].name;
    						break;
    					}
    				}
    				if (WallpaperCategoryStore.this.sources[i] == null) {
    					WallpaperCategoryStore.this.sources[i] = new CategoryWallpaperSource(WallpaperCategoryStore.this.categories[i]);
    				}
    			}    			
    		}        
    		// Called only after both arrays are rebuilt, so the callback sees consistent
    		// categories and sources.
    		this.callback.onLoadSuccess();
		}
		@Override
		protected Response<Category[]> parseNetworkResponse(NetworkResponse response) {
	        Response<Category[]> result;
	        try {
	        	Category[] parsed = new Gson().fromJson(
	        			new InputStreamReader(new ByteArrayInputStream(response.data), HttpHeaderParser.parseCharset(response.headers)),
	        			Category[].class);
	        	if (parsed != null) {
	        		// The response's cache headers let Volley's disk cache serve this list later.
	        		result = Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	        	} else {
	        		VolleyLog.e("Parse wallpaper response with no exceptions but returned null");
	        		// A null result, as Gson gives for an empty body, becomes a ParseError so
	        		// deliverError reports failure instead of null reaching deliverResponse.
	        		result = Response.error(new ParseError());
	        	}
	        } catch (UnsupportedEncodingException e) {
	        	result = Response.error(new ParseError(e));
	        }
        	return result;
		}
		@Override
		public void deliverError(VolleyError error) {
			this.callback.onLoadFailure();			
		}
	}
	static final class SaveCategoriesTask extends AsyncTask<Category, Void, Void> {
		private File cacheFile;
        public SaveCategoriesTask(File cacheFile) {
        	this.cacheFile = cacheFile;
        }
		@Override
		protected Void doInBackground(Category... params) {
            // params is the Category array given to execute, so the file holds exactly the
            // categories present at save time.
            ObjectFileCache.Writer<Category[]> writer = new ObjectFileCache.Writer<Category[]>(params);
            writer.write(this.cacheFile.getAbsolutePath());
            return null;
		}
		
	}
}
