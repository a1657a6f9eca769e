/*
 * Turns vertical nested scrolling from a descendant into an elastic drag of the first child:
 * scroll distance moves the child along Y with logarithmic damping, and can also shrink it.
 * onStartNestedScroll accepts vertical scrolls, onNestedPreScroll and onNestedScroll feed
 * distances into applyDrag, and onStopNestedScroll either reports a dismiss or animates the child
 * back and clears the drag state. The first nonzero distance latches the direction into draggingUp
 * or draggingDown, and that latch clears when the drag crosses back over its start. Registered
 * DragDismissListeners receive progress on every drag step and a dismiss once the threshold is
 * reached.
 */
package com.alvero.hcdictbase.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.alvero.hcdictbase.AppResources;

import java.util.ArrayList;
import java.util.List;

public class ElasticDragDismissFrameLayout extends FrameLayout {

    // configurable attribs
    private float dragDismissDistance = Float.MAX_VALUE;
    /**
     * 滑动消失距离占高度的比例
     */
    private float dragDismissScale = -1f;
    /**
     * 收缩的最小比例.
     */
    private float dragScaleMin = 1f;
    /**
     * 收缩是否开启.
     */
    private boolean shrinkEnabled = false;
    /**
     * This multiplies the damped translation; at 0.9, the child moves 90% of the damped distance.
     */
    private float dragElasticity = 0.9f;
    /**
     * A negative first drag sets draggingUp and moves the child toward positive Y. A positive
     * first drag sets draggingDown and moves it toward negative Y. At most one of the two is true
     * at a time.
     */
    private boolean draggingUp = false;
    private boolean draggingDown = false;
    /**
     * Positive drags are dropped unless this is true, and reset() sets it back to false.
     */
    private boolean positiveDragEnabled = false;
    // state
    private float totalDrag;
    /**
     * This is the edge band the child has moved away from; the settle animation collapses it. It
     * is created on the first drag, using the width at that moment.
     */
    private RectF dragRect;
    /**
     * Holds the last action that passed through onInterceptTouchEvent; MIN_VALUE means no action
     * has been seen yet.
     */
    private int lastAction = Integer.MIN_VALUE;
    /**
     * This is shared by all instances and is loaded on the first settle.
     */
    private static Interpolator settleInterpolator;
    private List<DragDismissListener> listeners;
    /**
     * This replaces the View enabled flag for this class, because setEnabled and isEnabled read
     * and write only this field.
     */
    private boolean touchEnabled = true;
    public ElasticDragDismissFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromResources();

    }

    public ElasticDragDismissFrameLayout(Context context) {
        this(context, null, 0);
    }

    public ElasticDragDismissFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initFromResources() {
        // The resource value is the default dismiss threshold; onSizeChanged replaces it only when
        // dragDismissScale is positive.
        dragDismissDistance = getResources().getDimensionPixelSize(AppResources.DimenRes.dragdismiss_dragDownDismissDistance);
        // Shrinking follows dragScaleMin, which starts at 1, so shrinking starts switched off.
        shrinkEnabled = dragScaleMin != 1f;
    }




    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        if(!touchEnabled) return false;
        // Only scrolls with a vertical component begin a drag. Returning false while disabled
        // keeps the later nested callbacks from being delivered for that scroll.
        return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if(!touchEnabled) return;
        if(!positiveDragEnabled && draggingDown) return;
        // A scroll that reduces an active drag is taken here before the descendant sees it, and
        // consumed[1] reports it as used, so the child returns to rest before the inner content
        // scrolls. Example: draggingUp with totalDrag -80 and dy 30 moves totalDrag to -50.
        if ((dy > 0 && draggingUp) || (dy < 0 && draggingDown)) {
            applyDrag(dy);
            consumed[1] = dy;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if(!touchEnabled) return;
        // Only the part the descendant could not scroll drives the drag, so content already at its
        // edge passes the whole distance on.
        applyDrag(dyUnconsumed);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The action is recorded and the result is passed on unchanged, so this layout never
        // intercepts touches itself.
        lastAction = ev.getAction();
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onStopNestedScroll(View child) {
        if(!touchEnabled) return;
        if(!positiveDragEnabled && draggingDown) return;
        // Once the threshold is reached, listeners are told and the child stays where it is; the
        // drag state remains until reset().
        if (Math.abs(totalDrag) >= dragDismissDistance) {
            notifyDismiss();
        } else { // settle back to natural position
            if (settleInterpolator == null) {
                settleInterpolator = AnimationUtils.loadInterpolator(getContext(),
                        android.R.interpolator.fast_out_slow_in);
            }
            // if the last touch action was ACTION_DOWN, reset the child directly;
            // otherwise animate the child back
            if (lastAction == MotionEvent.ACTION_DOWN) {
                // After a fresh ACTION_DOWN the child is put back at once, with no animation.
                getChildAt(0).setTranslationY(0f);
                getChildAt(0).setScaleX(1f);
                getChildAt(0).setScaleY(1f);
            } else {
                getChildAt(0).animate()
                        .translationY(0f)
                        .scaleX(1f).scaleY(1f)
                        .setDuration(200L)
                        .setInterpolator(settleInterpolator)
                        .setListener(null)
                        .start();
            }
            // The edge band shrinks back along with the child: a down drag moves the band's top to
            // its bottom, and an up drag moves its bottom to its top.
            ValueAnimator va = null;
            if (draggingDown) {
                va = ValueAnimator.ofFloat(dragRect.top, dragRect.bottom);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        dragRect.top = (float) valueAnimator.getAnimatedValue();
                        invalidate();
                    }
                });
            } else if (draggingUp) {
                va = ValueAnimator.ofFloat(dragRect.bottom, dragRect.top);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        dragRect.bottom = (float) valueAnimator.getAnimatedValue();
                        invalidate();
                    }
                });
            }
            if (va != null) {
                va.setInterpolator(settleInterpolator);
                va.setDuration(200).start();
            }
            // State is cleared immediately, before the settle animation ends, and listeners
            // receive zeros to mark the rest position.
            totalDrag = 0;
            draggingDown = draggingUp = false;
            notifyDragProgress(0f, 0f, 0f, 0f);
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a height of 1200 and a scale of 0.25 give a 300 px threshold; a negative scale
        // keeps the resource value.
        if (dragDismissScale > 0) {
            dragDismissDistance = h * dragDismissScale;
        }
    }

    public void addListener(DragDismissListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // Duplicates are not filtered, so a listener added twice is called twice.
        listeners.add(listener);
    }

    public void setListener(DragDismissListener listener){
        // This drops every earlier listener and keeps only the new one.
        listeners = new ArrayList<>();
        listeners.add(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // super is not called, so the View enabled state, and with it clicks and children, stays
        // as it was; only nested dragging switches off.
        touchEnabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return touchEnabled;
    }

    private void applyDrag(int dragBy) {
        // A zero distance would not latch a direction, so it is skipped before anything changes.
        if (dragBy == 0) return;
        // track total drag distance
        totalDrag += dragBy;

        final View child = getChildAt(0);

        // track direction of drag
        if (dragBy < 0 && !draggingDown && !draggingUp) {
            draggingUp = true;
            if (shrinkEnabled) {
                // The pivot is set at the bottom, so a shrinking child keeps its bottom edge in
                // place while it moves toward positive Y.
                child.setPivotY(getHeight());
            }
        } else if (dragBy > 0 && !draggingUp && !draggingDown) {
            // A positive drag starts only when positiveDragEnabled is set; otherwise the scroll is
            // not counted.
            if(!positiveDragEnabled) {
                // The distance is taken back out, so totalDrag stays 0 and no direction is
                // latched.
                totalDrag -= dragBy;
                return;
            }
            draggingDown = true;
            if (shrinkEnabled) {
                child.setPivotY(0f);
            }
        }
        // Example of the damping: with a 300 px threshold and totalDrag -300, the fraction is
        // log10(2) ≈ 0.301 and dragTo is 300 × 0.301 × 0.9 ≈ 81 px; it takes 2700 px of scroll to
        // reach fraction 1 and 270 px.
        float dragFraction = (float) Math.log10(Math.abs(totalDrag) / dragDismissDistance + 1f);
        float dragTo = dragDismissDistance * dragFraction * dragElasticity;

        if (draggingDown) {
            dragTo *= -1; // set drag in correct direction
        }
        child.setTranslationY(dragTo);

        if (dragRect == null) {
            dragRect = new RectF();
            dragRect.left = 0f;
            dragRect.right = getWidth();
        }

        if (shrinkEnabled) {
            // Example: dragScaleMin 0.8 with a fraction of 0.5 gives a scale of 0.9.
            float targetScale = 1 - ((1 - dragScaleMin) * dragFraction);
            child.setScaleX(targetScale);
            child.setScaleY(targetScale);
        }

        // the drag went back past its starting point: reset
        if (draggingUp && totalDrag >= 0 || draggingDown && totalDrag <= 0) {
            totalDrag = 0;
            draggingDown = draggingUp = false;
            child.setTranslationY(0f);
            child.setScaleX(1f);
            child.setScaleY(1f);
            dragFraction = 0f;
            dragTo = 0f;
        }

        if (draggingDown) {
            dragRect.bottom = getHeight();
            dragRect.top = getHeight() + dragTo;
            invalidate();
        } else if (draggingUp) {
            dragRect.top = 0f;
            dragRect.bottom = dragTo;
            invalidate();
        }

        // The last two arguments carry linear progress capped at 1 and the raw total. For example,
        // totalDrag -150 with a 300 px threshold gives progress 0.5.
        notifyDragProgress(dragFraction, dragTo, Math.min(1f, Math.abs(totalDrag) / dragDismissDistance), totalDrag);
    }

    private void notifyDragProgress(float elasticFraction, float dragTo, float dragFraction, float totalDrag) {
        if (listeners != null && !listeners.isEmpty()) {
            for (DragDismissListener listener : listeners) {
                listener.onDragProgress(elasticFraction, dragTo, dragFraction, totalDrag);
            }
        }
    }

    private void notifyDismiss() {
        if (listeners != null && !listeners.isEmpty()) {
            for (DragDismissListener listener : listeners) {
                listener.onDismiss();
            }
        }
    }

    public void setDragElasticity(float dragElasticity) {
        this.dragElasticity = dragElasticity;
    }

    public void reset() {
        dragDismissScale = -1f;
        dragScaleMin = 1f;
        dragElasticity = 0.9f;
        totalDrag = 0f;
        draggingUp = draggingDown = false;
        positiveDragEnabled = false;
        lastAction = Integer.MIN_VALUE;
        touchEnabled = true;
        dragRect = null;
        // This restores the resource threshold, dropping any size-based value until the next
        // onSizeChanged.
        dragDismissDistance = getResources().getDimensionPixelSize(AppResources.DimenRes.dragdismiss_dragDownDismissDistance);
        shrinkEnabled = dragScaleMin != 1f;

        // A 10 ms animation returns the child to rest; this requires the layout to already have a
        // child.
        getChildAt(0).animate()
                .translationY(0f)
                .scaleX(1f).scaleY(1f)
                .setDuration(10L)
                .setInterpolator(settleInterpolator)
                .setListener(null)
                .start();

    }

    /**
     * Both callbacks have empty bodies, so a subclass overrides only the ones it needs.
     */
    public static abstract class DragDismissListener {

        /**
         * Called when the elastic fraction, translation, progress fraction or total drag have changed.
         */
        public void onDragProgress(float elasticFraction, float dragTo, float dragFraction, float totalDrag) {

        }

        /**
         * Called when the dismiss threshold is reached.
         */
        public void onDismiss() {

        }

    }
}
