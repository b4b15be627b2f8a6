/*
 * Holds a folder's items in a Vector ordered by position, where position is page*10 + slot and
 * slots 0..8 fill a 3x3 grid row by row. insertByPosition and removeByName renumber later
 * positions on the same page to keep that order. layoutItems renders every item into one
 * horizontal strip bitmap in icon, one square per page, and drawPreview copies a page-wide window
 * of that strip, chosen by scrollOffset, onto the folder plate. Most methods lock the items
 * vector; replaceItem locks only the object itself, and findItem locks both.
 */
package com.weldator.iosapp.kulauncher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.weldator.common.BitmapUtils;
import com.weldator.iosapp.kulauncher.items.ShortcutIcon;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class IconPage extends AppItem {
	/**
	 * Kept in position order; it may hold null holes, left by insertAt and setItem, which most
	 * loops skip.
	 */
	Vector<AppItem> items;
	/**
	 * Identifies this folder: equals treats pages with the same itemId as equal, and getName uses
	 * it to look up the stored title.
	 */
	public long itemId;
	/**
	 * Pixel x where drawPreview starts reading the strip; a value of one page width shows the
	 * second page.
	 */
	public int scrollOffset;
	public int extraOffset;

    public IconPage()
	{
		items = new Vector<AppItem>();
		itemId = -1L;
		scrollOffset = 0;
		extraOffset = 0;
		isContainer = true;
	}

    /**
     * Maps a flat index to the top-left pixel of its cell in a 3-column grid. Example: index 4
     * with cellSize 40, cellGap 5 and padding 10 is row 1, column 1, which gives (55, 55).
     */
    public static Point gridPosition(CellLayout cellLayout, int index)
    {
    	Point localPoint = new Point();
    	int i = (index / 3);//行
    	int j = (index % 3);//列
        int k = (cellLayout.cellSize + cellLayout.cellGap);//一列
        localPoint.x = (j * k + cellLayout.padding);//X为所有以前列的宽度总和
        localPoint.y = (i * k + cellLayout.padding);
        return localPoint;
    }

    public final void addItem(AppItem appitem)
	{
    	synchronized (this.items)
    	{
    		this.items.add(appitem);
    	}
	}
	/*
	 * 第二层是 page 层，可以进行的应用图标调整，在各个 page 之间拖拽 应用图标，即为插入和删除操作
	 */
	/*
	*
	* 插入一个app item
	 */
	public final int insertItem(AppItem appitem)
	{
    	// Fills the first gap in the position sequence, or appends after the last position, and
    	// returns the position it assigned. An item's expected index is (position/10)*9 +
    	// position%10, so position 12 belongs at index 11. The scan stops at the first item off
    	// its index, and k keeps the last position that matched. Positions [0,1,2,4] stop at index
    	// 3 with k=2, so the item takes position 3 there. A null appitem is appended and -1 is
    	// returned.
    	int j;
    	if (appitem != null)
    	{
        	synchronized (this.items)
        	{
            	int i = 0;
        		int k = i;

        		while (i < this.items.size())
        		{
        			AppItem app = this.items.get(i);
        			if (app != null)
        			{
        				int m = (app.position)/10 * 9;
        				int n = (app.position%10);
        				int x = m + n;
        				if (i != x)
            				break;

        				k = app.position;
        			}
        			i++;
        		}

        		if (i != this.items.size())
        		{

        			// Grows the vector by a copy of the last element, then shifts everything from
        			// index i one step right so slot i can be overwritten.
        			this.items.add(this.items.get(this.items.size() - 1));
        			for (int l = this.items.size() - 1; l > i; )
            		{
            			this.items.set(l, this.items.get(-1 + l));
            			l--;
            		}

        			// Slot 8 is the last on a page, so the next position moves to the next page's
        			// slot 0: 8 becomes 10, while 5 becomes 6.
        			appitem.position = k % 10 == 8 ? k + 2 : k + 1;
        			this.items.set(i, appitem);
        		}
        		//位置连续时追加到末尾
        		else {
        			if (this.items.size() == 0)
            			appitem.position = (0);
            		else if (k % 10 == 8)
            			appitem.position = (k + 2);
            		else
            	        appitem.position = (k + 1);
            		this.items.add(appitem);
            	}

        		j = appitem.position;
        	}
    	}
    	else
    	{
    		addItem(appitem);
    		j = -1;
    	}

    	return j;
    }
	/*
	 * 替换一个app item
	 */
    public final synchronized boolean replaceItem(AppItem appitem, ItemRemover itemremover)
	{
    	// Replaces the first item equal to appitem. The old item is recycled and handed to
    	// itemremover before the swap. Returns false and changes nothing when no item matches.
    	// Matching uses the stored item's equals.
    	int i = 0;
    	boolean flag;
    	do
    	{
    		if (i >= this.items.size())
    		{
    			flag = false;
    			break;
    		}

    		AppItem app = this.items.get(i);
    		if ((app != null) && (app.equals(appitem)))
    		{
        		app.recycle();
        		itemremover.remove(app);
        		this.items.set(i, appitem);
        		flag = true;
    			break;
    		}
    		i++;
    	}
    	while (true);
    	
    	return flag;
	}
    /*
     * 查找一个item是否包含在list中
     */
	public final boolean containsItem(AppItem appitem)
	{
    	// Linear scan using equals on each non-null entry, under the items lock.
    	synchronized (this.items)
    	{
    		/////////////////////////循环查找////////////////////////////
    		int i =0;
    		while(i<this.items.size())
    		{
    			if (this.items.get(i)!=null && (this.items.get(i)).equals(appitem))
    			{
    				return true;
    			}
    			i++;
    		}

    		return false;
    	}
	}

	/**
	 * Recycles every child first, empties the list, then recycles this item's own resources, all
	 * under the items lock.
	 */
	@Override
	public final void recycle()
    {
		synchronized (items)
		{
	    	int i =0;
			while(i<this.items.size())
			{
				if (this.items.get(i) != null)
					(this.items.get(i)).recycle();
				i++;
			}
   		 	this.items.clear();
    	 	super.recycle();
		}
    }

	/**
	 * Draws the plate bitmap scaled to iconWidth x iconHeight at (i, j), then the preview over it,
	 * and the title only when draggable is true; k is not read. A null paint falls back to
	 * defaultPaint.
	 */
	@Override
	public final void draw(CellLayout cellLayout, BitmapHolder bitmapholder, Canvas canvas, int i, int j, Paint paint, Paint shadowPaint, int k, boolean draggable)
	{
        Paint paint1 = paint;
        if (paint1 == null)
            paint1 = defaultPaint;
        paint1.setAntiAlias(true);
        // The filter antialiases and filters later draws on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(bitmapholder.getBitmap(), null, new Rect(i, j, i + cellLayout.iconWidth, j + cellLayout.iconHeight), paint1);
        drawPreview(cellLayout, canvas, i, j, paint1);
        if (draggable)
            drawTitle(cellLayout, bitmapholder, shadowPaint, canvas, i, j, paint1);
	}

	/** A folder's icon is its plate with its items' mini-icons on it. */
	@Override
	public final void drawIcon(CellLayout cellLayout, BitmapHolder bitmapholder, Canvas canvas, int i, int j, Paint paint) {
		// A hidden folder draws nothing; a visible one draws without shadow paint or title.
		if (visible) {
			draw(cellLayout, bitmapholder, canvas, i, j, paint, null, 0, false);
		}
	}

    /**
     * Copies a window of the strip in icon to (i + padding, j + padding) without scaling. The
     * window is k = 3*cellSize + 2*cellGap wide (130 px for cellSize 40 and cellGap 5) and
     * previewHeight tall, and starts at x = scrollOffset. Nothing is drawn while icon is null.
     */
    public final void drawPreview(CellLayout cellLayout, Canvas canvas, int i, int j, Paint paint)
    {
    	int k = (3 * cellLayout.cellSize + 2 * cellLayout.cellGap);//计算图标页的宽度；
        Paint paint1 = paint;
        if (paint1 == null)
            paint1 = defaultPaint;
        //设置图标上图标的属性
        paint1.setAntiAlias(true);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        //开始绘制图标上的图标
        if (icon != null)
        {
        	int l = cellLayout.padding;//图标距离图标页的左边距离
        	int i1 = cellLayout.previewHeight;//预览区域的高度
        	int j1 = icon.getHeight();
            // Both branches read a window of the same size; this one is the case where x is 0.
            if ((j1 <= i1) && (scrollOffset == 0))
            {
            	//设置第一个矩形
                Rect rect1 = new Rect(0, 0, k, i1);
                Rect rect2 = new Rect();
                //设置矩形的位置
                rect2.left = (i + l);
                rect2.top = (j + l);
                rect2.right = (rect2.left + rect1.width());
                rect2.bottom = (rect2.top + rect1.height());
                //设置图标在canvas上的位置rect2，绘制的图标在本图标中的区域rect1
                canvas.drawBitmap(icon, rect1, rect2, paint1);
            } else {
            	//设置第一个矩形
                Rect rect = new Rect(scrollOffset, 0, k + scrollOffset, i1);
                Rect rect3 = new Rect();
                //设置第一个矩形的位置
                rect3.left = (i + l);
                rect3.top = (j + l);
                rect3.right = (rect3.left + rect.width());
                rect3.bottom = (rect3.top + rect.height());
                //设置图标在canvas上的位置rect3，绘制的图标在本图标中的区域rect
                canvas.drawBitmap(icon, rect, rect3, paint1);
            }
        }
    }

    /*
     * 重写AppItem的equals方法
     */
	@Override
	public final boolean equals(Object obj)
	{
		// True for a page with the same itemId. It is also true for any AppItem that equals one of
		// this page's non-null items, so a folder compares equal to each of its members. A page
		// with another itemId is then checked as a member, and null gives false.
		boolean flag = false;
		if (obj == null)
		{
			flag = false;
		}
		else if ((obj instanceof IconPage) && itemId==((IconPage) obj).itemId)
		{
			flag = true;
		}
		else if(obj instanceof AppItem)
		{
			synchronized (this.items)
			{
				int i = 0;
				for (i=(0); i<this.items.size(); i++)
				{
					AppItem localappitem = this.items.get(i);
					if (!(localappitem!=null && localappitem.equals(obj)))
						continue;
						flag = true;
						break;
				}
			}
		}
		return flag;
	}

    /**
     * Returns the first item whose key and sub-key equal keys[0] and keys[1], or null if none
     * does. For a LongKeyItem, keys[0] must also be a Long equal to its shortcutId; the cast
     * throws ClassCastException if keys[0] is of another type.
     */
    public final synchronized AppItem findItem(Object[] keys)
    {
    	synchronized (this.items)
    	{
    		AppItem apps;
    		Iterator<AppItem> iterator = this.items.iterator();
	    	do
	    	{
	    		if (!iterator.hasNext())
	    		{
	    			apps = null;
	    			break;
	    		}
	    		else
	    		{
	    			apps = iterator.next();
	    			if (apps != null && apps instanceof LongKeyItem)
	        		{
	        			LongKeyItem longkeyitem = (LongKeyItem)apps;
	        			if (longkeyitem.shortcutId == ((Long)keys[0]).longValue() &&
	        				((keys[0]).equals(longkeyitem.getKey())) && (keys[1].equals(longkeyitem.getSubKey())))
	        				break;
	        		}
	        		else
	        		{
	        			if ((apps != null) && (keys[0].equals(apps.getKey())) && (keys[1].equals(apps.getSubKey())))
	        				break;
	        		}
	    		}
	    	}
	    	while (true);
	    	
	    	return apps;
    	}
    }

	/**
	 * A null key never satisfies keys[0].equals(getKey()) in findItem's non-LongKeyItem branch.
	 */
	@Override
	public final String getKey()
	{
		return null;
	}

	@Override
	public final String getSubKey()
	{
		return null;
	}

	public final int size()
	{
    	synchronized (this.items)
    	{
    		return this.items.size();
    	}
	}

	/**
	 * Vector.get throws ArrayIndexOutOfBoundsException for an index outside 0..size-1; a null hole
	 * comes back as null.
	 */
	public final AppItem getItem(int i)
	{
    	synchronized (this.items)
    	{
    		return this.items.get(i);
    	}
	}

	/**
	 * Returns the live vector, not a copy; the lock ends on return, so any iteration by the caller
	 * runs outside it.
	 */
	public final List<AppItem> getItems()
	{
    	synchronized (this.items)
    	{
			return this.items;
    	}
	}

    /**
     * Uses the run of items that sit at their expected index (see insertItem): i is the last
     * position in that run, and j = i/10 pages. One more page is added when the whole list is in
     * the run and its last slot is 8. Example with cellSize 40 and cellGap 5: positions 0..8 give
     * i=8, j=0, then j=1, so 130 px; positions 0..3 give 0.
     */
    public final int computeWidth(CellLayout cellLayout)
	{
		int j;
    	int i = 0;
        synchronized (this.items)
        {
            int k;
        	
        	for(k = 0; k<items.size(); k++)
        	{
                AppItem app = this.items.get(k);
                if(app == null)
                	continue;

                int n = (app.position)/10 * 9;
                int i1 = (app.position %10);
                int i2 = n + i1;
                if(k != i2)
                	break;

                i = app.position;
        	}

            j = i / 10;
            if(k == items.size() && i % 10 == 8)
            	j++;
        }

        return j * (int)(3F * cellLayout.cellSize + 2F * cellLayout.cellGap);
	}

	/**
	 * Without useStoredName the title field is used. Otherwise the title is read from launcherDb
	 * by itemId and cached in a SoftReference, so it is read again only once that reference is
	 * unset or cleared. With no Home the result is null.
	 */
	@Override
	public final String getName()
    {
		String s = null;
		if (!useStoredName)
            s = title.toString();
        else if (this.nameRef == null || this.nameRef.get() == null)
        {
        	Home home = AppConfig.instance.getHome();
            if (home != null)
            {
                s = home.launcherDb.getFolderTitle(this.itemId);
                this.nameRef = new SoftReference<String>(s);
            }
        }
		else {
			s = nameRef.get();
		}

        return s;
    }

    /**
     * Pads with nulls up to index i, then fills slot i if it is empty, or inserts at i+1 if slot i
     * is taken. Example: size 3 and i = 5 add three nulls and put the item at index 5. Positions
     * are not touched.
     */
    public final void insertAt(int i, AppItem appitem)
    {
    	synchronized (this.items)
    	{
    		while (i >= items.size())
    		{
                this.items.add(null);
    		}

    		Object obj = this.items.get(i);
    		if (obj != null)
            {
                this.items.insertElementAt(appitem, i + 1);
            }
            else
            	items.set(i, appitem);
    	}
    }

    /**
     * Inserts appitem after every item whose position is below i, and adds one to each later item
     * on the same page as i. The scan stops at the first item on another page, so other pages keep
     * their positions. appitem.position is not set here. Example: positions [0,1,2,10] with i = 1
     * become 0, new, 2, 3, 10.
     */
    public final void insertByPosition(int i, AppItem appitem)
    {
    	//按位置插入，同一页中位置不小于i的图标依次后移
    	int j;
    	synchronized (this.items)
        {
            j = 0;

            int k =0;
            while(k<this.items.size())
            {
                if (this.items.get(k) != null && this.items.get(k).position < i)
                {
                    j = k + 1;
                }
                else{
                    if (this.items.get(k) != null && this.items.get(k).position >= i)
                    {
                        int l = items.get(k).position / 10;
                        int i1 = i / 10;
                        if (l == i1)
                        	((this.items.get(k)).position)++;
                        else
                            break;
                    }

                }
                k++;
            }

            if (j == this.items.size())
                this.items.add(appitem);
            else
                items.insertElementAt(appitem, j);
        }
     }
	
    /*
     * 对所有的图标进行重新的布局排列，并把所有的图标绘制到一个位图中
     */
    public final void layoutItems(CellLayout cellLayout)
    {
    	// Renders all items into a new icon strip of square pages, each 3*cellSize + 2*cellGap on
    	// a side. The first loop finds the highest position k, and the page count is (k+2)/10 + 1.
    	// A full last page therefore adds an empty page: a highest position of 7 gives 1 page, 8
    	// gives 2, and 18 gives 3.
    	int k = 0;
        float f1;
        int i;
        int j;
        int l;
        int i1;
        int i2;
        f1 = cellLayout.cellSize;//icon的宽度
        i = cellLayout.cellGap;//icon的间距
        synchronized (this.items)
        {
        	for (i1 = 0; i1 < items.size(); i1++)
        	{
               AppItem item = this.items.get(i1);
               if (item != null && item.position > k)
            	   k = item.position;
        	}

        	j = (2 + k) / 10;
            j++;
            l = (int)(3F * f1 + 2F * i);//一个page的宽度，且是正方形
            i1 = j * l;//总宽度

            icon = BitmapUtils.createBitmap(i1, l, android.graphics.Bitmap.Config.ARGB_4444);//构成一个bitmap对象
            Canvas canvas = new Canvas(icon);//由Bitmap对象构成一个画布
            Paint paint = new Paint();
            paint.setFilterBitmap(true);//设置画布显示的图像属性
            k = 0;
            for(i1=0;i1<items.size();i1++)
            {
            	AppItem app = items.get(i1); //取得list的对象
                if (app != null)
                {
                    int k1 = app.position;//items中的存储位置，由此计算在此图标页中位于第几页，第几个
                    //取当前的全局位置，和前一个之前的位置来进行判断
                    if (k1 / 10 == k / 10 && k % 10 < 8 && k1 != 0) {
                    	k1 = k + 1;
                    }
                    k = k1;
                    i2 = k / 10;//当前icon所处的page
                    k1 = k % 10;//当前icon在page中的位置
                    int l1 = k1 % 3;//位于第几列
                    int i3 = k1 / 3;//位于第几行
                    // Left is the page offset plus column * (cellSize + cellGap), and top is row *
                    // (cellSize + cellGap). Example: drawn position 14 with cellSize 40 and
                    // cellGap 5 is page 1, slot 4, column 1, row 1, which gives (175, 45).
                    float f2 = (float)(i2 * l) + (float)l1 * (f1 + i);//当前icon的left，之前page的宽度加上
                    //之前所有的列的大小
                    float f3 = (float)i3 * (f1 + i);//当前icon的top，所有之前行的总大小
                    if (app != null && app.icon != null)
                    {
                        Rect rect = new Rect(0, 0, cellLayout.iconWidth, cellLayout.iconHeight);
                        RectF rectf = new RectF(f2, f3, f2 + f1, f3 + f1);//在图标页上的位置
                        // A shortcut icon is first copied into a scratch bitmap, shifted by
                        // -(iconLeft + iconOffset) and -iconTop so its icon area starts at the
                        // origin. drawOverlay paints on that copy, which is then scaled into the
                        // cell and recycled.
                        if(app instanceof ShortcutIcon)
                        {
                        	ShortcutIcon shortcuticon = (ShortcutIcon)app;
                        	//取得当前bitmap的大小
                            Bitmap bitmap = BitmapUtils.createBitmap(shortcuticon.icon.getWidth(),
                                    shortcuticon.icon.getHeight(), android.graphics.Bitmap.Config.ARGB_4444);
                            //创建一个该大小的画布
                            Canvas canvas1 = new Canvas(bitmap);
                            //设置画布的属性
                            Paint paint2 = new Paint();
                            paint2.setFilterBitmap(true);
                            //首先将图标画到画布中
                            canvas1.drawBitmap(shortcuticon.icon, -cellLayout.iconLeft - iconOffset,
                                    -cellLayout.iconTop, paint2);
                            //对图标进行覆盖绘制的操作
                            shortcuticon.drawOverlay(cellLayout, canvas1, 0, 0, 255);
                            //将图标显示到图标显示页中
                            canvas.drawBitmap(bitmap, rect, rectf, paint);
                            bitmap.recycle();
                        }
                        //当是普通图标的时候
                        else
                        {
                        	int j2 = 0x0;
                        	int k2 = 0x0;
                        	// Other items are cropped from their bitmap at the icon offset;
                        	// LongKeyItem bitmaps are read from the origin.
                        	if(!(app instanceof LongKeyItem))
                        	{
                        		j2 = cellLayout.iconLeft + iconOffset;
                        		k2 = cellLayout.iconTop;
                        	}
                        	//将取图区域偏移到图标在位图中的位置
                            rect.offset(j2, k2);
                            canvas.drawBitmap(app.icon, rect, rectf, paint);
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes every item whose key equals pkgname, which must be non-null. Each removed item is
     * recycled and handed to itemremover, and the vector is compacted in place, which drops null
     * holes too. After a removal, each later survivor on the same page takes the position freed
     * before it, so positions [0,1,2] with item 1 removed leave [0,1]. Returns whether anything
     * was removed.
     */
    public final boolean removeByName(String pkgname, ItemRemover itemremover)
    {
    	synchronized (this.items)
		{
    		boolean removed = false;
    		int lastPosition = 0;
			int k = 0;

    		for (int i = 0; i < items.size(); i++)
        	{
    			AppItem app = this.items.get(i);
    			if (app != null)
    			{
    				if (pkgname.equals(app.getKey()))
                	{
                		removed = true;
                		lastPosition = app.position;
                		app.recycle();
                		itemremover.remove(app);
                	}
                	else
                	{
                		items.set(k, app);
                		k++;
                		if (removed)
                		{
                			int l = app.position;
                            // A survivor on another page keeps its position and leaves
                            // lastPosition unchanged.
                            if (l / 10 != lastPosition / 10)
                            	continue;
                            app.position = lastPosition;
                            lastPosition = l;
                		}
                	}
    			}
        	}

    		items.setSize(k);
    		return removed;
		}
    }

    /**
     * Drops null holes and keeps the order; positions are not changed.
     */
    public final void compact()
    {
        synchronized (items)
        {
        	int k = 0;

        	for(int i=0; i<items.size();i++)
        	{
        		AppItem app = this.items.get(i);
                if (app != null)
                {
                    items.set(k, app);
                    k++;
                }
        	}

        	this.items.setSize(k);
        }
    }

    /**
     * Overwrites index i. When i is past the end, it pads with nulls up to i and appends there, so
     * size 2 and i = 5 leave nulls at 2..4.
     */
    public final void setItem(int i, AppItem appitem)
    {
    	synchronized (items)
    	{
    		if (i < this.items.size())
    		{
    			this.items.set(i, appitem);
    		}
    		else
    		{
    			this.items.setSize(i);
    			this.items.add(appitem);
    		}
    	}
    }

    /**
     * Setting the flag under the items lock orders it with the other operations that hold that
     * lock.
     */
    @Override
    public final void setEditable(boolean flag)
    {
    	synchronized (items)
    	{
    		this.editable = flag;
    	}
    }
}
