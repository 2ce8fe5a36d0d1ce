/*
 * Vertical picker that renders adapter items into an off-screen LinearLayout and draws it shifted
 * so currentItem sits in the vertical centre, moved by scrollingOffset. Touches go through a
 * GestureDetector. Drags call doScroll directly, flings drive a Scroller stepped by flingStep each
 * animation frame, and taps report the item under the finger to click listeners. doScroll turns
 * accumulated pixels into whole-item steps through setCurrentItem, which clamps the index and
 * notifies change listeners. justify snaps any leftover offset to the nearest item and ends
 * scrolling. itemHeight is taken from the first built row and measured again lazily after the
 * adapter changes.
 */
package com.king.greengo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.king.greengo.widget.wheelview.OnWheelChangedListener;
import com.king.greengo.widget.wheelview.OnWheelClickedListener;
import com.king.greengo.widget.wheelview.OnWheelScrollListener;
import com.king.greengo.widget.wheelview.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件：显示适配器的条目，上下拖动或快速滑动选择，中间一行为当前条目
 */
public class WheelView extends View {

	private WheelViewAdapter viewAdapter;
	/**
	 * Kept within 0 to count-1 whenever set through setCurrentItem.
	 */
	private int currentItem = 0;
	/**
	 * Used for the height in onMeasure, the number of rows built around the centre and the shadow
	 * height.
	 */
	private int visibleItems = 5;
	/**
	 * 0 means unknown; getItemHeight then builds the rows to measure one.
	 */
	private int itemHeight = 0;
	// 当前条目相对中间位置的偏移（像素），向下拖动为正
	private int scrollingOffset = 0;
	/**
	 * True from the first drag or fling until justify, so each start and finish listener call
	 * happens once per gesture.
	 */
	private boolean isScrolling;
	/**
	 * The Scroller's previous y, so each fling frame scrolls only by the change since then.
	 */
	private int lastScrollY;

	private Drawable centerDrawable;
	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;

	// 绘制用的条目容器，不加入界面
	private LinearLayout itemsLayout;
	/**
	 * Adapter index of the first row in itemsLayout; onDraw uses it to find currentItem's row.
	 */
	private int firstItem;

	private GestureDetector gestureDetector;
	private Scroller scroller;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
	private List<OnWheelClickedListener> clickingListeners = new LinkedList<OnWheelClickedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops a running fling so a touch grabs the wheel where it is.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is the old y minus the new y, so it is negated. A finger moving down
				// 10 px gives distanceY -10, delta +10 and a positive offset.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				lastScrollY = 0;
				// The fling starts at y 0 and has no y bound; doScroll clamps at the ends.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
				postOnAnimation(flingStep);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
					// Signed distance from the centre is rounded to whole items. At 120 px below
					// the centre with 50 px rows, round(2.4) = 2, so it picks currentItem+2.
					int distance = (int) e.getY() - getHeight() / 2;
					int items = Math.round((float) distance / getItemHeight());
					int index = currentItem + items;
					// Taps past either end of the list are ignored.
					if (index >= 0 && index < viewAdapter.getItemsCount()) {
						for (OnWheelClickedListener listener : clickingListeners) {
							listener.onItemClicked(WheelView.this, index);
						}
					}
				}
				return true;
			}
		});
	}

	// 快速滑动的每一帧
	private final Runnable flingStep = new Runnable() {
		public void run() {
			scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			// Only the change since the last frame is applied.
			doScroll(y - lastScrollY);
			lastScrollY = y;
			// When the fling ends, the wheel snaps to the nearest item.
			if (scroller.isFinished()) {
				justify();
			} else {
				postOnAnimation(this);
			}
		}
	};

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// Reset so the next getItemHeight measures the new adapter's rows.
		itemHeight = 0;
		requestLayout();
		invalidate();
	}

	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	public void setWheelForeground(int resource) {
		centerDrawable = getContext().getResources().getDrawable(resource);
		invalidate();
	}

	public void setShadowColor(int start, int middle, int end) {
		int[] colors = new int[] { start, middle, end };
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		// Reversed orientation with the same colours puts the start colour at the outer edge for
		// both shadows.
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		// Clamped: -3 becomes 0, and 12 becomes 9 with ten items.
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		// Drops any pending offset; doScroll restores its remainder afterwards.
		scrollingOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes the event even when the wheel ignores it.
		if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return true;
		}
		gestureDetector.onTouchEvent(event);
		// A drag released with no fling running snaps at once; a running fling snaps from
		// flingStep when it finishes.
		if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
				&& scroller.isFinished()) {
			justify();
		}
		return true;
	}

	private void startScrolling() {
		if (!isScrolling) {
			isScrolling = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	// 滚动delta像素，每滚过一行高度当前条目变化一次，到两端停止
	private void doScroll(int delta) {
		int height = getItemHeight();
		scrollingOffset += delta;
		// Integer division truncates toward zero. Offset 130 with 50 px rows gives count 2 and
		// remainder 30, and the current item moves back by 2. Offset -130 gives -2 and -30.
		int count = scrollingOffset / height;
		int offset = scrollingOffset - count * height;
		setCurrentItem(currentItem - count);
		// setCurrentItem zeroed the offset, so the remainder is written back here.
		scrollingOffset = offset;
		// At the first item the wheel cannot be pulled further down, and at the last it cannot be
		// pushed further up.
		if ((currentItem == 0 && scrollingOffset > 0)
				|| (currentItem == viewAdapter.getItemsCount() - 1 && scrollingOffset < 0)) {
			scrollingOffset = 0;
		}
		invalidate();
	}

	// 停止后对齐到最近的条目
	private void justify() {
		int height = getItemHeight();
		int index = currentItem;
		// Moves past half a row: with 50 px rows, offset 30 steps back one item and offset 20
		// stays put.
		if (scrollingOffset > height / 2) {
			index--;
		} else if (scrollingOffset < -height / 2) {
			index++;
		}
		setCurrentItem(index);
		scrollingOffset = 0;
		invalidate();
		// The finish listeners run only if start listeners ran for this gesture.
		if (isScrolling) {
			isScrolling = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}

	// 重新生成当前条目上下可见范围内的条目
	private void buildItems(int width) {
		itemsLayout.removeAllViews();
		// Builds visibleItems/2+1 rows on each side: with 5 visible, items currentItem-3 to
		// currentItem+3, clamped to the adapter range.
		int half = visibleItems / 2 + 1;
		firstItem = Math.max(0, currentItem - half);
		int last = Math.min(viewAdapter.getItemsCount() - 1, currentItem + half);
		for (int i = firstItem; i <= last; i++) {
			// A null convert view is passed, so each build creates new row views.
			itemsLayout.addView(viewAdapter.getItem(i, null, itemsLayout));
		}
		// Uses the exact width when known, otherwise unspecified; the height is left unspecified
		// so rows take their natural height.
		itemsLayout.measure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
		if (itemsLayout.getChildCount() > 0) {
			// The first row's height is taken as every row's height.
			itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
		}
	}

	private int getItemHeight() {
		if (itemHeight == 0 && viewAdapter != null && viewAdapter.getItemsCount() > 0) {
			buildItems(getWidth());
		}
		if (itemHeight == 0) {
			// Fallback when no row could be measured. A 250 px view with 5 visible gives 50, and
			// the minimum of 1 keeps doScroll from dividing by zero.
			itemHeight = Math.max(1, getHeight() / visibleItems);
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Height is computed only when it is not exact, and AT_MOST caps it. With 40 px rows, 5
		// visible and 10 px padding on each side, the desired height is 220.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY
				&& viewAdapter != null && viewAdapter.getItemsCount() > 0) {
			buildItems(width);
			int desired = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
			height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST
					? Math.min(desired, height) : desired;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int center = getHeight() / 2;
		if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
			buildItems(width);
			canvas.save();
			// Offset that puts currentItem's row centre at the view centre. With currentItem 5,
			// firstItem 2, 40 px rows and a 200 px view, top is 3*40+20-100 = 40.
			int top = (currentItem - firstItem) * itemHeight + itemHeight / 2 - center;
			canvas.translate(0, -top + scrollingOffset);
			itemsLayout.draw(canvas);
			canvas.restore();
			if (centerDrawable != null) {
				// The highlight band is one row tall, centred on the view.
				centerDrawable.setBounds(0, center - itemHeight / 2, width, center + itemHeight / 2);
				centerDrawable.draw(canvas);
			}
		}
		if (topShadow != null) {
			// Each shadow covers one item's share of the view height; setShadowColor always sets
			// both shadows together.
			int shadowHeight = getHeight() / visibleItems;
			topShadow.setBounds(0, 0, width, shadowHeight);
			topShadow.draw(canvas);
			bottomShadow.setBounds(0, getHeight() - shadowHeight, width, getHeight());
			bottomShadow.draw(canvas);
		}
	}
}
