/*
 * Keeps a handle view's vertical position in step with a RecyclerView's scroll, and turns touches
 * on this frame into jumps to the matching adapter position. setViews must run first to create the
 * handle and bubble, and setRecyclerView then hooks up the scroll listener; until both have run,
 * follow and onTouchEvent do nothing of their own. The dragging flag is shared between the two
 * paths: a touch sets it so the scroll callbacks caused by the jump don't pull the handle back.
 */
package com.alvero.hcbase.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A handle beside a list that follows its scroll position and, dragged, scrolls it; while
 * dragging, a bubble shows the row number it has reached. Hidden while the whole list fits.
 */
public class RecyclerViewFastScroller extends FrameLayout {

    private RecyclerView recyclerView;
    private TextView bubble;
    private View handle;
    private boolean dragging;

    public RecyclerViewFastScroller(Context context) {
        super(context);
    }

    public RecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Inflates the layout holding the bubble and the handle. */
    public void setViews(int layoutId, int bubbleId, int handleId) {
        // Attaches the inflated views to this frame. handleId must name a view in that layout,
        // because its FrameLayout params are read and changed right after.
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        bubble = findViewById(bubbleId);
        handle = findViewById(handleId);
        ((LayoutParams) handle.getLayoutParams()).gravity = android.view.Gravity.END;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // While the user drags, the touch position alone places the handle.
                if (!dragging) {
                    follow();
                }
            }
        });
    }

    private void follow() {
        if (handle == null || recyclerView == null) {
            return;
        }
        // Scrollable distance in pixels: a range of 5000 with an extent of 1000 gives 4000. Zero
        // or less means the whole list fits, so the scroller hides.
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        setVisibility(range > 0 ? VISIBLE : INVISIBLE);
        if (range > 0) {
            // An offset of 2000 out of 4000 gives 0.5, which puts the handle's top halfway down
            // the free track (view height minus handle height).
            float fraction = recyclerView.computeVerticalScrollOffset() / (float) range;
            handle.setY(fraction * (getHeight() - handle.getHeight()));
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (handle == null || recyclerView == null || recyclerView.getAdapter() == null) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            dragging = true;
            // Touch y divided by this view's height, clamped to 0..1; max(1, …) avoids dividing by
            // zero before layout.
            float fraction = Math.max(0f, Math.min(1f, event.getY() / Math.max(1, getHeight())));
            int count = recyclerView.getAdapter().getItemCount();
            // A fraction of 1 with 50 items gives 50, capped at 49. An empty adapter gives -1,
            // which the max below turns into 0.
            int position = Math.min(count - 1, (int) (fraction * count));
            handle.setY(fraction * (getHeight() - handle.getHeight()));
            recyclerView.scrollToPosition(Math.max(0, position));
            if (bubble != null) {
                // The bubble shows a 1-based row number.
                bubble.setText(String.valueOf(position + 1));
                bubble.setY(handle.getY());
                bubble.setVisibility(VISIBLE);
            }
            // Consuming DOWN is what makes this view receive the MOVE and UP events that follow.
            return true;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Clearing the flag lets list scrolling move the handle again.
            dragging = false;
            if (bubble != null) {
                bubble.setVisibility(INVISIBLE);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
