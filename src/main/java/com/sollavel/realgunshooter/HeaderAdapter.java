/*
 * Presents Data.sections as one flat list and maps between flat positions and section indices by
 * adding up section lengths, with no stored index. As the list's scroll listener it passes each
 * first visible position to HeaderList. HeaderList then asks getPinnedHeaderState and
 * configurePinnedHeader how to show and label the pinned header. Icons are decoded on worker
 * threads, kept in a soft-reference cache keyed by position, and handed back to the UI thread
 * through a Handler.
 */
package com.sollavel.realgunshooter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.lang.ref.SoftReference;

public class HeaderAdapter extends BaseAdapter implements SectionIndexer, AbsListView.OnScrollListener
{
	/**
	 * These three states are the values that HeaderList.configureHeaderView switches on.
	 */
	public static final int PINNED_HEADER_GONE = 0;
	public static final int PINNED_HEADER_VISIBLE = 1;
	public static final int PINNED_HEADER_PUSHED_UP = 2;
	/**
	 * Soft references let the collector reclaim bitmaps under memory pressure; getIconOnThread
	 * removes cleared entries when it finds them.
	 */
	private final SparseArray<SoftReference<Bitmap>> bitmapCache =
			new SparseArray<SoftReference<Bitmap>>();
	/**
	 * Uses the same offset walk as Data.getGun and returns null outside 0 to getCount() - 1.
	 */
	public Gun getItem(int position)
	{
		int lastSection = 0;
		for(int s = 0; s < Data.sections.length; ++s)
		{
			if(position >= lastSection &&
					position < lastSection + Data.sections[s].length)
			{
				return Data.sections[s][position - lastSection];
			}
			lastSection += Data.sections[s].length;
		}
		return null;
	}
	public long getItemId(int position)
	{
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return null;
	}
	/**
	 * True only for the first row of a section. Example: position 5 is in section 1, which starts
	 * at 5, so the result is true. An out-of-range position gets section -1, which starts at 0, so
	 * the result is false.
	 */
	public boolean isHeaderPosition(int position)
	{
		return (position
				- getFirstPositionForSection(getSectionForPosition(position)) == 0);
	}
	/**
	 * Recomputed from Data on each call; with the current data it is 36.
	 */
	@Override
	public int getCount()
	{
		int count = 0;
		for(int s = 0; s < Data.sections.length; ++s)
		{
			count += Data.sections[s].length;
		}
		return count;
	}
	  /**
	   * Adds the lengths of the sections before this one. A section equal to the section count
	   * gives the total count, and larger values index past the array.
	   */
	  public int getFirstPositionForSection(int section)
	  {
	  	int position = 0;
	  	for(int s = 0; s < section; ++s)
	  	{
	  		position += Data.sections[s].length;
	  	}
	  	return position;
	  }
	  
	  /**
	   * Clamps the section into range before walking, so this returns a valid first position.
	   * Example: section 3 gives 5 + 4 + 7 = 16.
	   */
	  @Override
	  public int getPositionForSection(int section)
	  {
	  	if (section < 0) section = 0;
		if (section >= Data.sections.length) section = Data.sections.length - 1;
		int position = 0;
		for(int s = 0; s < Data.sections.length; ++s)
		{
			if(section == s)
			{
				return position;
			}
		    position += Data.sections[s].length;
		}
		return 0;
	  }
	  
	  /**
	   * Returns -1 for negative positions and for positions at or past the total count.
	   */
	  @Override
	  public int getSectionForPosition(int position)
	  {
		  int lastSection = 0;
		  for(int s = 0; s < Data.sections.length; ++s)
		  {
			  if(position >= lastSection &&
					  position < lastSection + Data.sections[s].length)
			  {
				  return s;
			  }
			  lastSection += Data.sections[s].length;
		  }
		  return -1;
	  }
	  
	  @Override
	  public String[] getSections()
	  {
	  	return null;
	  }
	
	  /** Scroll Part **/
	  
	  @Override
	  public void onScroll(AbsListView view, int firstVisibleItem,
	  int visibleItemCount, int totalItemCount)
	   {
	   // Only a HeaderList has a pinned header to update; any other list is left alone.
	   if (view instanceof HeaderList)
	    {
	    	((HeaderList)view).configureHeaderView(firstVisibleItem);
	    }
	  }
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		
	}
	
	/**
	 * The header must be a TextView, and the position must be in range, because -1 would index
	 * titles out of bounds.
	 */
	public void configurePinnedHeader(View header, int position)
	{
		TextView textView = (TextView)header;
		textView.setText(Data.titles[getSectionForPosition(position)]);
	}
	
	/**
	 * Example: position 4 is the last pistol, section 1 starts at 5, and 4 == 5 - 1, so the result
	 * is PUSHED_UP. Because getPositionForSection clamps, section + 1 for the last section returns
	 * that section's own start (33), so position 35 gives VISIBLE.
	 */
	public int getPinnedHeaderState(int position)
	{
		if(position < 0 || getCount() == 0)
		{
			return PINNED_HEADER_GONE;
		}
		int section = getSectionForPosition(position);
		int nextSectionPosition = getPositionForSection(section + 1);
		if(nextSectionPosition != -1 &&
				position == nextSectionPosition - 1)
		{
			return PINNED_HEADER_PUSHED_UP;
		}
		return PINNED_HEADER_VISIBLE;
	}

	/**
	 * Synchronized on the adapter, as loadBitmap is. A live cached bitmap is set at once; a
	 * cleared entry is deleted and the icon is decoded again on a new thread.
	 */
	@SuppressLint("HandlerLeak")
	final synchronized void getIconOnThread(final int position, final ImageView imageView,
			final Context context)
	{
		// The cache key is the flat list position, not the resource id. The tag marks the position
		// the view shows now, so a late icon for a recycled row is dropped.
		imageView.setTag(position);
		SoftReference<Bitmap> bitmapReference = bitmapCache.get(position);
		if (bitmapReference != null)
		{
			final Bitmap bitmap = bitmapReference.get();
			if (bitmap != null)
			{
				imageView.setImageBitmap(bitmap);
				return;
			}
			bitmapCache.delete(position);
		}

		new Thread()
		{
			// This field is set while the thread object is built on the calling thread, so the
			// Handler binds to that thread's Looper, which is the UI thread when called from the
			// list.
			final Handler handler = new Handler()
			{
				public void handleMessage(Message message)
				{
					// Drops the bitmap if the recycled view now shows a different position.
					if (imageView.getTag().equals(position))
						imageView.setImageBitmap((Bitmap) message.obj);
				}
			};

			public void run()
			{
				// The decode runs on the worker thread; only setting the bitmap happens on the
				// Handler's thread.
				handler.sendMessage(handler.obtainMessage(1, loadBitmap(
						position, context)));
			}
		}.start();
	}
	/**
	 * Needs a position in range, because getItem returns null otherwise and .icon then throws.
	 */
	public Bitmap loadBitmap(int position, Context context)
	{
		Bitmap newBitmap = BitmapFactory.decodeResource(
				context.getResources(), getItem(position).icon);
		// The UI thread reads and deletes entries in getIconOnThread, under the same lock.
		synchronized (this) {
			bitmapCache.put(position, new SoftReference<Bitmap>(newBitmap));
		}
		return newBitmap;
	}
}
