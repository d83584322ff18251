// Stand-in for the HListView library's HListView: a horizontal list holding a view for every adapter row, scrolled by dragging.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

public class HListView extends AbsHListView {
    private ListAdapter adapter;
    private int dividerWidth;
    private int choiceMode;
    private int checkedPosition = -1;
    private Drawable selector;
    private int contentWidth;
    private float downX;
    private float lastX;
    private boolean dragging;
    private final int touchSlop;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        fill();
    }

    public void setDividerWidth(int width) {
        dividerWidth = width;
        requestLayout();
    }

    public void setChoiceMode(int mode) {
        choiceMode = mode;
    }

    public void setSelector(int resId) {
        selector = getContext().getDrawable(resId);
        invalidate();
    }

    /** Every row has a child view, at the index of its position. */
    public int getFirstVisiblePosition() {
        // A fixed 0 in this stub; the library's HListView returns the adapter position of the
        // first row on screen, which grows as the list scrolls.
        return 0;
    }

    public int getLastVisiblePosition() {
        // Counts rows scrolled off screen too; the library's list gives the position of the last
        // row actually on screen.
        return getChildCount() - 1;
    }

    /** Rebuilds the rows from the adapter, handing each its old view to reuse. */
    private void fill() {
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) old[i] = getChildAt(i);
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            addView(adapter.getView(i, i < old.length ? old[i] : null, this));
        }
        if (checkedPosition >= count) checkedPosition = -1;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int unbounded = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int width = getPaddingLeft() + getPaddingRight();
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, unbounded, heightMeasureSpec);
            width += child.getMeasuredWidth() + (i > 0 ? dividerWidth : 0);
            height = Math.max(height, child.getMeasuredHeight());
        }
        contentWidth = width;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + dividerWidth;
        }
        scrollBy(0, 0);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(Math.max(0, Math.min(x, contentWidth - getWidth())), 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (selector != null && checkedPosition >= 0 && checkedPosition < getChildCount()) {
            View checked = getChildAt(checkedPosition);
            selector.setBounds(checked.getLeft(), checked.getTop(), checked.getRight(), checked.getBottom());
            selector.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        track(event);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = lastX;
        track(event);
        // Scrolling here follows the finger only and stops on release, whereas the library's list
        // keeps moving with a fling after a fast swipe.
        if (dragging && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            scrollBy((int) (x - event.getX()), 0);
        } else if (!dragging && event.getActionMasked() == MotionEvent.ACTION_UP) {
            clickAt(event.getX() + getScrollX());
        }
        return true;
    }

    private void track(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            dragging = false;
        } else if (Math.abs(event.getX() - downX) > touchSlop) {
            dragging = true;
        }
        lastX = event.getX();
    }

    private void clickAt(float x) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight()) {
                // Only single choice checks a row in this stub; the library's list also keeps
                // checked rows in its multiple-choice modes.
                if (choiceMode == ListView.CHOICE_MODE_SINGLE) {
                    checkedPosition = i;
                    invalidate();
                }
                performItemClick(child, i, adapter.getItemId(i));
                return;
            }
        }
    }
}
