// Stand-in for DiscreteScrollView (com.yarolegovich:discrete-scrollview, not served by Maven
// Central): a horizontal RecyclerView that snaps one item to its centre, draws the items through
// an item transformer by their distance from the centre, and reports the centred item.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {
    public interface OnItemChangedListener<T extends ViewHolder> {
        /** Called with the centred item's holder and adapter position, once it is laid out. */
        void onCurrentItemChanged(T viewHolder, int adapterPosition);
    }

    public interface ScrollListener<T extends ViewHolder> {
        /**
         * scrollPosition: how far the scroll has gone from currentPosition towards newPosition,
         * from 0 to 1 (negative when newPosition is before it).
         */
        void onScroll(float scrollPosition, int currentPosition, int newPosition, T currentHolder,
                T newCurrent);
    }

    private final LinearLayoutManager mLayoutManager;
    private final List<OnItemChangedListener<ViewHolder>> mOnItemChangedListeners = new ArrayList<>();
    private final List<ScrollListener<ViewHolder>> mScrollListeners = new ArrayList<>();
    private SnapHelper mSnapHelper;
    private DiscreteScrollItemTransformer mItemTransformer;
    private int mCurrentPosition = NO_POSITION;
    // The item scrollToPosition asked for, until it is centred
    private int mRequestedPosition = NO_POSITION;
    // After the list changes, the centred item is reported again (callers reset their own position then)
    private boolean mListChanged;
    private final AdapterDataObserver mListObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            mListChanged = true;
        }

        @Override
        public void onItemRangeInserted(final int positionStart, final int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(final int positionStart, final int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(final int fromPosition, final int toPosition, final int itemCount) {
            onChanged();
        }
    };

    public DiscreteScrollView(final Context context) {
        this(context, null);
    }

    public DiscreteScrollView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteScrollView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(mLayoutManager);
        setClipToPadding(false);
        setSlideOnFling(false);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                applyItemTransformer();
                notifyScroll();
            }

            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    updateCurrentItem();
                }
            }
        });
    }

    /** true: a fling may pass several items; false: it moves one item at most. */
    public void setSlideOnFling(final boolean slideOnFling) {
        if (mSnapHelper != null) {
            mSnapHelper.attachToRecyclerView(null);
        }
        mSnapHelper = slideOnFling ? new LinearSnapHelper() : new PagerSnapHelper();
        mSnapHelper.attachToRecyclerView(this);
    }

    public void setItemTransformer(final DiscreteScrollItemTransformer transformer) {
        mItemTransformer = transformer;
        applyItemTransformer();
    }

    public void addOnItemChangedListener(final OnItemChangedListener<ViewHolder> listener) {
        mOnItemChangedListeners.add(listener);
    }

    public void addScrollListener(final ScrollListener<ViewHolder> listener) {
        mScrollListeners.add(listener);
    }

    /** The adapter position of the centred item last reported, NO_POSITION before the first. */
    public int getCurrentItem() {
        return mCurrentPosition;
    }

    @Override
    public void setAdapter(final Adapter adapter) {
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(mListObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mListObserver);
        }
    }

    /** Centres the item at once. */
    @Override
    public void scrollToPosition(final int position) {
        mRequestedPosition = position;
        mLayoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);
        // A side padding set when the view was wider may leave no room for an item: laid out again without it
        if (getChildCount() == 0 && getPaddingLeft() > 0) {
            setPadding(0, getPaddingTop(), 0, getPaddingBottom());
            super.onLayout(changed, l, t, r, b);
        }
        // Side padding of half the free width lets the first and last items reach the centre
        if (getChildCount() > 0) {
            final int sidePadding = Math.max(0, (getWidth() - getChildAt(0).getWidth()) / 2);
            if (sidePadding != getPaddingLeft() || sidePadding != getPaddingRight()) {
                setPadding(sidePadding, getPaddingTop(), sidePadding, getPaddingBottom());
                // The item asked for (else the current one) stays centred while the padding settles
                final int centred = mRequestedPosition != NO_POSITION ? mRequestedPosition : mCurrentPosition;
                mLayoutManager.scrollToPositionWithOffset(Math.max(centred, 0), 0);
                // A layout request made while laying out is dropped, so the items are laid out again here
                super.onLayout(changed, l, t, r, b);
            }
        }
        applyItemTransformer();
        if (getScrollState() == SCROLL_STATE_IDLE) {
            updateCurrentItem();
        }
    }

    private float getCenter() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    /** The distance of the item's centre from the view's centre, in item widths */
    private float getPositionFromCenter(final View child) {
        final float childCenter = (child.getLeft() + child.getRight()) / 2f;
        return child.getWidth() == 0 ? 0f : (childCenter - getCenter()) / child.getWidth();
    }

    private void applyItemTransformer() {
        if (mItemTransformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            mItemTransformer.transformItem(child, getPositionFromCenter(child));
        }
    }

    /** The laid-out item nearest to the centre, or null */
    private View findCenteredChild() {
        View closest = null;
        float closestDistance = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            final float distance = Math.abs(getPositionFromCenter(child));
            if (distance < closestDistance) {
                closest = child;
                closestDistance = distance;
            }
        }
        return closest;
    }

    private void updateCurrentItem() {
        final View centered = findCenteredChild();
        final int position = centered != null ? getChildAdapterPosition(centered) : NO_POSITION;
        // No centred item with an adapter position yet (the list just changed): the next layout reports it
        if (position == NO_POSITION) {
            return;
        }
        if (position == mRequestedPosition) {
            mRequestedPosition = NO_POSITION;
        }
        if (position == mCurrentPosition && !mListChanged) {
            return;
        }
        mListChanged = false;
        mCurrentPosition = position;
        final ViewHolder holder = getChildViewHolder(centered);
        for (final OnItemChangedListener<ViewHolder> listener : new ArrayList<>(mOnItemChangedListeners)) {
            listener.onCurrentItemChanged(holder, position);
        }
    }

    private void notifyScroll() {
        if (mScrollListeners.isEmpty() || mCurrentPosition == NO_POSITION) {
            return;
        }
        final View centered = findCenteredChild();
        if (centered == null) {
            return;
        }
        final float fromCenter = getPositionFromCenter(centered);
        final int nearest = getChildAdapterPosition(centered);
        // The item now nearest the centre is on its way in, unless it is still the current one
        final int newPosition = nearest != mCurrentPosition ? nearest
                : Math.max(0, Math.min(mLayoutManager.getItemCount() - 1,
                        mCurrentPosition + (fromCenter > 0 ? -1 : 1)));
        final float scrollPosition = nearest != mCurrentPosition
                ? Math.signum(newPosition - mCurrentPosition) * (1f - Math.abs(fromCenter))
                : Math.signum(newPosition - mCurrentPosition) * Math.abs(fromCenter);
        final ViewHolder currentHolder = findViewHolderForAdapterPosition(mCurrentPosition);
        final ViewHolder newHolder = findViewHolderForAdapterPosition(newPosition);
        for (final ScrollListener<ViewHolder> listener : new ArrayList<>(mScrollListeners)) {
            listener.onScroll(scrollPosition, mCurrentPosition, newPosition, currentHolder, newHolder);
        }
    }
}
