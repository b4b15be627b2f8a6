package cn.weldator.store.wallpaper.managers;

import android.os.AsyncTask;

import com.a.b.a.m;
import com.a.b.r;
import com.a.b.w;
import com.a.b.x;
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
	
	Category[] categories;
    CategoryWallpaperSource[] categoryViews;

    private static File getCacheFile(File cacheRootDir) {
        return new File(cacheRootDir, "categories.cache");
    }
    public WallpaperCategoryStore() {
    	this.categories = new Category[0];
    	this.categoryViews = new CategoryWallpaperSource[0];
    }
    @Override
    public void setCacheDir(File rootDir) {
        this.categories = (Category[]) ObjectFileCache.read(getCacheFile(rootDir));
        if (this.categories == null) {
        	this.categories = new Category[0];
        	this.categoryViews = new CategoryWallpaperSource[0];
        } else {
    		int categoryCount = this.categories.length;
    		this.categoryViews = new CategoryWallpaperSource[categoryCount];
    		for (int i = 0; i < categoryCount; i++) {
    			this.categoryViews[i] = new CategoryWallpaperSource(this.categories[i]);
    			CategoryWallpaperSource categoryView = this.categoryViews[i];
    			// Restore the wallpapers cached for this category
    			CategoryWallpaperSource.CacheData cacheData =
    					(CategoryWallpaperSource.CacheData) ObjectFileCache.read(categoryView.getCacheFile(rootDir));
    			if (cacheData != null) {
    				categoryView.wallpapers.clear();
    				categoryView.wallpapers.addAll(Arrays.asList(cacheData.wallpapers));
    				categoryView.cursor = cacheData.cursor;
    			}
    		}
        }
    }
    @Override
    public void loadCache(File rootDir) {
    	new SaveCategoriesTask(getCacheFile(rootDir)).execute(this.categories);
    	for (CategoryWallpaperSource categoryView : this.categoryViews) {
    		Wallpaper[] wallpapers = new Wallpaper[categoryView.wallpapers.size()];
    		categoryView.wallpapers.toArray(wallpapers);
    		new CategoryWallpaperSource.SaveCacheTask(categoryView.getCacheFile(rootDir)).execute(
    				new CategoryWallpaperSource.CacheData[]{new CategoryWallpaperSource.CacheData(categoryView.cursor, wallpapers)});
    	}
    }
	@Override
	public int getCount() {
		return this.categories.length;
	}
	@Override
	public WallpaperSource getSource(int position) {
		return this.categoryViews[position];
	}
	@Override
    public int getSourcePosition(int sourceId) {
        for (int i = 0, len = categories.length; i < len; i++) {
            if (this.categories[i].categoryId == sourceId) {
                return i;
            }
        }
        return -1;
    }
	@Override
    public void addListener(final Listener callback) {
		WallpaperImageCache.instance.requestQueue.a(new CategoriesRequest(callback));
    }
	final class CategoriesRequest extends m<Category[]> {
		private final Listener callback;
		public CategoriesRequest(final Listener callback2) {
			super("http://203.0.113.10/categories?locale=" + Locale.getDefault().getLanguage().toLowerCase());
			this.callback = callback2;
		}
		@Override
		protected void a(Object response) {
			// modify current categories.
			WallpaperCategoryStore.this.categories = (Category[]) response;
			
    		if (WallpaperCategoryStore.this.categories == null) {
    			WallpaperCategoryStore.this.categories = new Category[0];
    			WallpaperCategoryStore.this.categoryViews = new CategoryWallpaperSource[0];
    		} else {
    			CategoryWallpaperSource[] oldcategoryViews = WallpaperCategoryStore.this.categoryViews;
    			int categoryCount = WallpaperCategoryStore.this.categories.length;
    			WallpaperCategoryStore.this.categoryViews = new CategoryWallpaperSource[categoryCount];
    			for (int i = 0; i < categoryCount; i++) {
    				for (CategoryWallpaperSource oldcategoryView: oldcategoryViews) {
    					if (oldcategoryView.category.equals(WallpaperCategoryStore.this.categories[i])) {
    						WallpaperCategoryStore.this.categoryViews[i] = oldcategoryView;
    						WallpaperCategoryStore.this.categoryViews[i].category.name = WallpaperCategoryStore.this.categories[i].name;
    						break;
    					}
    				}
    				if (WallpaperCategoryStore.this.categoryViews[i] == null) {
    					WallpaperCategoryStore.this.categoryViews[i] = new CategoryWallpaperSource(WallpaperCategoryStore.this.categories[i]);
    				}
    			}    			
    		}        
    		this.callback.onLoadSuccess();
		}
		@Override
		protected r<Category[]> a(com.a.b.k response) {
	        r<Category[]> result;
	        try {
	        	Category[] parsed = new com.d.a.j().a(
	        			new InputStreamReader(new ByteArrayInputStream(response.b), com.a.b.a.e.a(response.c)),
	        			Category[].class);
	        	if (parsed != null) {
	        		result = r.a(parsed, com.a.b.a.e.a(response));
	        	} else {
	        		x.c("Parse wallpaper response with no exceptions but returned null");
	        		result = r.a(new com.a.b.m());
	        	}
	        } catch (UnsupportedEncodingException e) {
	        	result = r.a(new com.a.b.m(e));
	        }
        	return result;
		}
		@Override
		public void a(w error) {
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
            ObjectFileCache.Writer<Category[]> catesParam = new ObjectFileCache.Writer<Category[]>(params);
            catesParam.write(this.cacheFile.getAbsolutePath());
            return null;
		}
		
	}
}
