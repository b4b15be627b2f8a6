/*
 * Pages through one category's wallpapers from a JSON web service by queuing Volley requests on
 * the queue held by WallpaperImageCache. loadNext fetches the page at nextUrl and appends it, and
 * reload fetches the first page and replaces the list; both first cancel every queued request with
 * the category tag. Each request takes a number from the static requestSerial counter. On
 * delivery, only a request that still holds the newest number updates nextUrl and items and calls
 * onLoaded, while older ones report onCancelled. The server's next link becomes nextUrl, and a
 * null link ends paging.
 */
package cn.weldator.store.wallpaper.managers;

import android.os.AsyncTask;
import android.util.Log;

import cn.weldator.store.wallpaper.model.Category;
import cn.weldator.store.wallpaper.model.Wallpaper;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.weldator.library.cache.ObjectFileCache;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class CategoryWallpaperSource implements WallpaperSource {
	/**
	 * Shared by every instance: each new request pre-increments it and keeps the result, so any
	 * request numbered below it is stale. Example: loadNext gets 3, then reload gets 4, and the
	 * page for 3 arriving later reports onCancelled(3).
	 */
	static int requestSerial = 1;
	final Category category;
	/**
	 * Address of the next page; it becomes null once the server sends no next link, which makes
	 * hasNext false.
	 */
	String nextUrl;
	ArrayList<Wallpaper> items;

	public CategoryWallpaperSource(Category category) {
		this.items = new ArrayList<Wallpaper>();
		this.category = category;
		// The first page is built from the base URL, the category id and the device language in
		// lower case.
		this.nextUrl = String.format(
					"%s/category/%d.json?locale=%s",
					WallpaperCategoryStore.baseUrl, Integer.valueOf(category.categoryId),
				Locale.getDefault().getLanguage().toLowerCase());
	}

	@Override
	public final int getId() {
		return category.categoryId;
	}

	@Override
	public final String getName() {
		return category.name;
	}

	/**
	 * Per-category file name under the given directory, such as category_5.cache for id 5.
	 */
	final File cacheFile(File cacheDir) {
		return new File(cacheDir, "category_" + category.categoryId + ".cache");
	}

	@Override
	public final boolean hasNext() {
		return nextUrl != null;
	}

	@Override
	public final long loadNext(WallpaperLoadCallback callback) {
		// Expects hasNext() to be true, since the request is built from nextUrl; the returned
		// number is what callbacks later pass as requestId.
		WallpaperImageCache.instance.requestQueue.cancelAll(CategoryRequest.TAG);
		CategoryRequest request = new CategoryRequest(nextUrl, false,
				++requestSerial, callback);
		WallpaperImageCache.instance.requestQueue.add(request);
		return requestSerial;
	}

	@Override
	public final long reload(WallpaperLoadCallback callback) {
		WallpaperImageCache.instance.requestQueue.cancelAll(CategoryRequest.TAG);
		// The next page's address stays until the first page comes back: a failed reload keeps it.
		String firstPage = String.format(
					"%s/category/%d.json?locale=%s",
					WallpaperCategoryStore.baseUrl, Integer.valueOf(category.categoryId),
				Locale.getDefault().getLanguage().toLowerCase());
		CategoryRequest request = new CategoryRequest(firstPage, true,
				++requestSerial, callback);
		WallpaperImageCache.instance.requestQueue.add(request);
		return requestSerial;
	}

	/**
	 * Bumping the counter also marks as stale any request whose response is already on its way, so
	 * it reports onCancelled instead of changing items.
	 */
	@Override
	public final void cancelRequests() {
		// cancel pending requests
		WallpaperImageCache.instance.requestQueue.cancelAll(CategoryRequest.TAG);
		// increase the requestSerial
		requestSerial++;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Wallpaper getItem(int position) {
		return items.get(position);
	}

	@Override
	public final int indexOf(Wallpaper wallpaper) {
		return items.indexOf(wallpaper);
	}

	/**
	 * One page request, tagged so cancelAll can drop it; parseNetworkResponse decodes the body,
	 * and the deliver methods apply the result unless it is stale.
	 */
	final class CategoryRequest extends Request<CategoryResponse> {
		static final String TAG = "CategoryWallpapers";
		private final boolean refresh;

		private final long requestId;
		private final WallpaperLoadCallback callback;

		CategoryRequest(String url, boolean refresh, long requestId,
				WallpaperLoadCallback callback) {
			super(Method.GET, url, null);
			this.refresh = refresh;
			this.requestId = requestId;
			this.callback = callback;
			setTag(TAG);
		}

		@Override
		protected final Response<CategoryResponse> parseNetworkResponse(NetworkResponse response) {
			Response<CategoryResponse> parsed;
			try {
				// Decodes the body with the charset from the response headers; Gson returns null
				// for an empty body, which becomes a ParseError.
				CategoryResponse result = new Gson().fromJson(
						new InputStreamReader(new ByteArrayInputStream(response.data),
								HttpHeaderParser.parseCharset(response.headers)),
						CategoryResponse.class);
				if (result != null)
					parsed = Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
				else {
					VolleyLog.e("Parse wallpaper response with no exceptions but returned null");
					parsed = Response.error(new ParseError());
				}
			} catch (UnsupportedEncodingException e) {
				parsed = Response.error(new ParseError(e));
			}
			return parsed;
		}

		@Override
		protected final void deliverResponse(CategoryResponse response) {
			// isStale also notifies onCancelled, so a stale response neither changes nextUrl or
			// items nor calls onLoaded.
			if (isStale())
				return;
			// hold on to the current next url
			CategoryWallpaperSource.this.nextUrl = response.next;

			List<Wallpaper> items = Arrays.asList(response.results);
			// A reload replaces the list, and a page load appends to it.
			if (refresh)
				CategoryWallpaperSource.this.items.clear();
			CategoryWallpaperSource.this.items.addAll(items);

			Log.i("CategoryWallpapers", "a success request " + response.results.length);
			callback.onLoaded();
		}

		@Override
		public final void deliverError(VolleyError error) {
			if (isStale())
				return;
			callback.onError(requestId, error);
		}

		/**
		 * Stale means a newer request or a cancelRequests call has raised the shared counter past
		 * this request's number; as a side effect it notifies onCancelled.
		 */
		private boolean isStale() {
			if (requestId < CategoryWallpaperSource.requestSerial) {
				callback.onCancelled(requestId);
				Log.i("CategoryWallpapers", "a canceled request");
				return true;
			}
			return false;
		}
	}

	/**
	 * Writes one response to a cache file with ObjectFileCache in the background; the file path is
	 * fixed at construction.
	 */
	final static class SaveCategoryTask extends
			AsyncTask<CategoryResponse, Void, Void> {
		private File cacheFile;

		@Override
		protected Void doInBackground(CategoryResponse... params) {
			CategoryResponse response = params[0];
			new ObjectFileCache.Writer<CategoryResponse>(
					response).write(
					cacheFile.getAbsolutePath());
			return null;
		}

		public SaveCategoryTask(File cacheFile) {
			this.cacheFile = cacheFile;
		}
	}

	/**
	 * the gson class for parsing the response
	 * 
	 */
	static class CategoryResponse implements Serializable {
		@SerializedName("next")
		String next;
		@SerializedName("results")
		Wallpaper[] results;

		public CategoryResponse(String next, Wallpaper[] results) {
			this.next = next;
			this.results = results;
		}
	}
}
