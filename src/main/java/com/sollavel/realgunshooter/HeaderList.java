/*
 * A ListView that draws a section header pinned over its top rows. It accepts only a HeaderAdapter
 * and registers that adapter as its scroll listener, so each scroll and each layout calls
 * configureHeaderView. The header view is never added as a child: onMeasure sizes it, onLayout and
 * configureHeaderView place it, and dispatchDraw draws it after the rows so it covers them.
 * Nothing is drawn until setPinnedHeaderView has been called.
 */
package com.sollavel.realgunshooter;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class HeaderList extends ListView
{
	public static final String TAG = HeaderList.class.getSimpleName();
	/**
	 * Set only by setAdapter; configureHeaderView uses it whenever a header view exists.
	 */
	private HeaderAdapter adapter;
	private View mHeaderView;
	/**
	 * Read by dispatchDraw to decide whether to draw the header.
	 */
	private boolean mHeaderViewVisible;
	/**
	 * The width and height come from the last onMeasure and stay 0 until the first measure pass.
	 */
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;
	View listFooter;

	public HeaderList(Context context)
	{
	    super(context);
	}
	
	public HeaderList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public HeaderList(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	/**
	 * Any other adapter, null included because null fails instanceof, throws instead of being
	 * shown.
	 */
	@Override
	public void setAdapter(ListAdapter adapter)
	{
		if(adapter instanceof HeaderAdapter)
		{
			if(adapter != null)
			{
				// Clears the old listener first, then this adapter takes its place as the only
				// scroll listener.
				setOnScrollListener(null);
			}
			this.adapter = (HeaderAdapter)adapter;
			setOnScrollListener((AbsListView.OnScrollListener)adapter);
			super.setAdapter(adapter);
		} else {
			throw new IllegalArgumentException(
					HeaderList.class.getSimpleName() + " must use adapter of type " +
							HeaderAdapter.class.getSimpleName());
		}
	}
	
	/**
	 * Only stores the view; it gets its size on the next measure pass.
	 */
	public void setPinnedHeaderView(View view)
	{
		mHeaderView = view;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);

		if (mHeaderView != null)
		{
		    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
		    configureHeaderView(getFirstVisiblePosition());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (mHeaderView != null)
		{
		    measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		    mHeaderViewWidth = mHeaderView.getMeasuredWidth();
		    mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}
	
	public void configureHeaderView(int position)
	{
		if(mHeaderView == null)
		{
			return;
		}

		// PUSHED_UP leaves the visibility flag as it was, and its offset is set by the code after
		// the switch.
		switch (adapter.getPinnedHeaderState(position))
		{
			default:
			  mHeaderViewVisible = false;
			  // falls through
			case HeaderAdapter.PINNED_HEADER_VISIBLE:
			  adapter.configurePinnedHeader(mHeaderView, position);
			  if(mHeaderView.getTop() != 0)
			  {
			  	mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			  }
			  mHeaderViewVisible = true;
			  break;
			case HeaderAdapter.PINNED_HEADER_PUSHED_UP:
			  break;
		}
		// Push the header up by the overlap with the first visible child
		View firstView = getChildAt(0);
		// Example: header height 60 and first row bottom 40 give y = -20, so the header moves up
		// by 20 as the row leaves. When the bottom is 60 or more, y is 0.
		if(firstView != null)
		{
			int bottom = firstView.getBottom();
			int headerHeight = mHeaderView.getHeight();
			int y;
			if(bottom < headerHeight)
			{
				y = (bottom - headerHeight);
			} else {
				y = 0;
			}
			adapter.configurePinnedHeader(mHeaderView, position);
			if(mHeaderView.getTop() != y)
			{
				mHeaderView.layout(0, y, mHeaderViewWidth, y + mHeaderViewHeight);
			}
			mHeaderViewVisible = true;
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);

		if (mHeaderViewVisible)
		{
			// Drawn after super.dispatchDraw so the header sits on top of the rows.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
	/**
	 * Returns the HeaderAdapter type so callers need no cast.
	 */
	public HeaderAdapter getAdapter()
	{
		return adapter;
	}
}
