/*
 * Shows one of two stacked full-size layers at a time and slides between them as an index moves up
 * or down, so two reused content views serve every index. advance() and retreat() check the index
 * bounds and an optional ViewChangeGuard, notify the ViewChangeListener, start a 230 ms slide,
 * change curIndex and notify the listener again, all without waiting for the slide to end. Even
 * indexes show the front layer and odd indexes show the back layer. Disabling the view covers it
 * with a theme-dependent tint and stops touches from reaching the layers.
 */
package com.alvero.hcdictbase.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvero.hcbase.theme.UiHelper;
import com.alvero.hcbase.util.AnimationCanceller;

/**
 * <p>
 * 转场切换View.
 * <p>
 * 只维护正面和反面两个子View，以此来切换.
 */

public class DirectoryView extends FrameLayout {
    /**
     * 子View-正面
     */
    private View frontView;

    /**
     * 子View-反面
     */
    private View backView;

    /**
     * 当前Index
     */
    private int curIndex = 0;

    /**
     * 最大Index.
     */
    private int maxIndex = Integer.MAX_VALUE;

    /**
     * 正面容器
     */
    private FrameLayout frontLayout;

    /**
     * 反面容器
     */
    private FrameLayout backLayout;


    private Context context;
    /**
     * 判断能否切换
     */
    private ViewChangeGuard changeGuard;
    /**
     * View变化通用监听.
     */
    private ViewChangeListener changeListener;
    /**
     * 前进切换－动画
     */
    private ValueAnimator frontAnimator;
    /**
     * 后退切换－动画.
     */
    private ValueAnimator backAnimator;

    public DirectoryView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public DirectoryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DirectoryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // This must be assigned before addLayers runs, because the layers are built from this
        // field rather than from the parameter.
        this.context = context;

        this.addLayers();
    }

    /**
     * 添加正面和反面容器
     */
    private void addLayers() {
        // Both layers fill this view. The back layer is added second, so it is drawn above the
        // front layer, but it starts invisible, which leaves the front layer showing at index 0.
        frontLayout = createLayer(context);
        backLayout = createLayer(context);

        backLayout.setVisibility(View.INVISIBLE);

        addView(frontLayout);
        addView(backLayout);
    }

    /**
     * 设置正面View.
     *
     * @param frontView 正面View
     */
    public void setFrontView(View frontView) {
        // Each layer holds a single child, so any earlier front view is removed first and the new
        // one is stretched to fill the layer. This one view is reused for every even index; the
        // listener receives it as nextView in onBeforeChange each time it is about to come back.
        frontLayout.removeAllViews();
        frontView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        frontLayout.addView(frontView);
        this.frontView = frontView;
    }

    /**
     * 设置反面View.
     *
     * @param backView 反面View
     */
    public void setBackView(View backView) {
        // This works like setFrontView, but for the layer that is shown at odd indexes.
        backLayout.removeAllViews();
        backView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        backLayout.addView(backView);
        this.backView = backView;
    }

    /**
     * 设置最大Index，如果不设置，默认为{@link Integer#MAX_VALUE}
     */
    public void setMaxIndex(int maxIndex) {
        // curIndex is not clamped. If the new maximum is at or below the current index, advance()
        // returns false until retreat() brings the index back under it.
        this.maxIndex = maxIndex;
    }

    /**
     * 切换到正面.
     *
     * @param forward 是前进还是后退
     */
    private void switchFrontLayer(boolean forward) {
        // On a forward move the incoming front layer is raised, so it slides in over the outgoing
        // layer. On a backward move the outgoing back layer stays on top and slides off,
        // uncovering the front layer beneath it.
        if (forward) {
            this.bringChildToFront(frontLayout);
        } else {
            this.bringChildToFront(backLayout);
        }
        // The width is read when the swap starts. If the view has not been laid out yet, it is 0,
        // so nothing moves: the incoming layer becomes visible at the start and the outgoing layer
        // is hidden at the end.
        int totalWidth = getWidth();

        //切换动画
        if (forward) {
            this.animateForwardSwap(frontLayout, backLayout, totalWidth);
        } else {
            this.animateBackwardSwap(frontLayout, backLayout, totalWidth);
        }
    }

    /**
     * 切换到反面.
     *
     * @param forward 是前进还是后退
     */
    private void switchBackLayer(boolean forward) {
        // This mirrors switchFrontLayer with the roles of the two layers swapped. A forward move
        // raises the incoming back layer; a backward move keeps the outgoing front layer on top.
        if (forward) {
            this.bringChildToFront(backLayout);
        } else {
            this.bringChildToFront(frontLayout);
        }
        int totalWidth = getWidth();
        //切换动画
        if (forward) {
            this.animateForwardSwap(backLayout, frontLayout, totalWidth);
        } else {
            this.animateBackwardSwap(backLayout, frontLayout, totalWidth);
        }
    }

    /**
     * 前进切换动画：第一个View从右侧滑入，第二个View向左滑出
     */
    private void animateForwardSwap(View incomingView, View outgoingView, int totalWidth) {
        // A swap still running is ended first, so its end callback cannot later hide the layer
        // this swap shows.
        AnimationCanceller.cancel(frontAnimator);
        AnimationCanceller.cancel(backAnimator);
        //翻转动画
        frontAnimator = ValueAnimator.ofFloat(0, -1f);
        // Only the latest forward animator is kept for cancelling on detach; older ones have ended.
        frontAnimator.setDuration(230);
        // The accelerate interpolator starts the slide slowly and ends it fast, over the 230 ms
        // set above.
        frontAnimator.setInterpolator(new AccelerateInterpolator());
        frontAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value runs from 0 to -1. With a width of 1080 at value -0.5, the outgoing
                // view sits at -540 and the incoming view at 540, so both move left together and
                // the incoming view ends at 0.
                Float fraction = (Float) animation.getAnimatedValue();
                outgoingView.setTranslationX(fraction * totalWidth);
                incomingView.setTranslationX((1f + fraction) * totalWidth);
            }
        });
        frontAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The incoming layer may still be invisible from an earlier swap's end, so it is
                // shown before it first moves.
                incomingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only after the slide finishes is the outgoing layer hidden. Both translations
                // are then zeroed, so either layer can take either role in the next swap.
                outgoingView.setVisibility(View.INVISIBLE);
                incomingView.setTranslationX(0);
                outgoingView.setTranslationX(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        frontAnimator.start();
    }

    /**
     * 后退切换动画：第一个View从左侧滑入，第二个View向右滑出
     */
    private void animateBackwardSwap(View incomingView, View outgoingView, int totalWidth) {
        // As in animateForwardSwap, a swap still running is ended first.
        AnimationCanceller.cancel(frontAnimator);
        AnimationCanceller.cancel(backAnimator);
        //翻转动画
        backAnimator = ValueAnimator.ofFloat(0, 1f);
        backAnimator.setDuration(230);
        backAnimator.setInterpolator(new AccelerateInterpolator());
        backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float fraction = (Float) animation.getAnimatedValue();
                // The value runs from 0 to 1. With a width of 1080 at value 0.5, the incoming view
                // sits at -540 and the outgoing view at 540, so both move right and the incoming
                // view ends at 0.
                incomingView.setTranslationX((fraction - 1f) * totalWidth);
                outgoingView.setTranslationX(fraction * totalWidth);
            }
        });
        backAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // This is the same visibility step as in the forward swap.
                incomingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                outgoingView.setVisibility(View.INVISIBLE);
                outgoingView.setTranslationX(0);
                incomingView.setTranslationX(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        backAnimator.start();
    }

    /**
     * 尝试前进到下一个Index.
     *
     * @return true: 已前进，false: 无法前进.
     */
    public boolean advance() {
        // curIndex may reach maxIndex itself, and the guard is consulted only below it. An even
        // index means the front layer is showing, so the two views alternate and serve every index.
        if (curIndex < maxIndex && (changeGuard == null || changeGuard.canAdvance())) {
            // Parity decides which layer comes in. From index 2 (front showing), the back layer
            // and backView come in; from index 3, the front layer and frontView come in. Both
            // cases slide forward, so the name forward here only means that the front layer was
            // showing.
            boolean forward = (curIndex % 2 == 0);
            View nextView = forward ? this.backView : this.frontView;
            //回调切换前
            if (changeListener != null) {
                // This runs before any layer moves. isLastFront is true exactly when the index is
                // even.
                changeListener.onBeforeChange(curIndex, forward, nextView);
            }
            if (forward) {
                this.switchBackLayer(true);
            } else {
                this.switchFrontLayer(true);
            }

            // The index changes as soon as the slide starts, not when it ends, so a second advance
            // during the slide already works from the new index.
            curIndex++;

            if (changeListener != null) {
                // !forward is true when the front layer is now the one showing; for example,
                // moving from index 3 to index 4 passes true.
                changeListener.onAfterChange(curIndex, !forward);
            }

            return true;
        }
        return false;
    }

    /**
     * 尝试后退到上一个Index.
     *
     * @return true: 已后退，false: 无法后退.
     */
    public boolean retreat() {
        if (curIndex > 0 && (changeGuard == null || changeGuard.canRetreat())) {
            // An odd index means the back layer is showing and the front layer comes back; an even
            // index above 0 means the reverse. Either way the slide runs backward, with the
            // incoming view entering from the left.
            boolean backward = (curIndex % 2 == 1);

            View nextView = backward ? this.frontView : this.backView;
            //回调切换前
            if (changeListener != null) {
                // !backward is true when the front layer was showing, which matches the
                // isLastFront meaning used by advance().
                changeListener.onBeforeChange(curIndex, !backward, nextView);
            }

            if (backward) {
                this.switchFrontLayer(false);
            } else {
                this.switchBackLayer(false);
            }

            curIndex--;

            //回调切换后
            if (changeListener != null) {
                // backward is true when the front layer is showing after the move; for example,
                // moving from index 1 to index 0 passes true.
                changeListener.onAfterChange(curIndex, backward);
            }

            return true;
        }

        return false;
    }

    /**
     * 当前Index
     */
    public int getCurIndex() {
        // This already holds the new index while the slide animation is still running.
        return curIndex;
    }

    private FrameLayout createLayer(Context context) {
        FrameLayout layer = new FrameLayout(context);
        layer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        return layer;
    }

    /**
     * view切换监听
     */
    public interface ViewChangeListener {

        /**
         * 在view切换之前被调用
         *
         * @param curIndex      当前切换的Index.
         * @param isLastFront   切换前是否显示的是正面.
         * @param nextView      即将显示的View.
         */
        void onBeforeChange(int curIndex, boolean isLastFront, View nextView);

        /**
         * 在view切换之后被调用
         *
         * @param curIndex      当前切换完成的Index.
         * @param switchToFront 是否切换到了正面
         */
        void onAfterChange(int curIndex, boolean switchToFront);
    }

    /**
     * 设置Index切换监听.
     */
    public void setViewChangeListener(ViewChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * 判断能否切换.
     */
    public interface ViewChangeGuard {
        /**
         * @return 能否前进
         */
        boolean canAdvance();

        /**
         * @return 能否后退
         */
        boolean canRetreat();
    }

    /**
     * 设置判断view能否切换的对象.
     */
    public void setViewCanChange(ViewChangeGuard guard) {
        // A null guard lets every move within 0..maxIndex through.
        this.changeGuard = guard;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        //取消所有动画.
        AnimationCanceller.cancel(frontAnimator);
        AnimationCanceller.cancel(backAnimator);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            // The transparent foreground removes the tint that was set while the view was
            // disabled.
            this.setForeground(new ColorDrawable(Color.TRANSPARENT));
        } else {
            //根据主题选择遮罩颜色
            if (UiHelper.isNightMode()) {
                // The tint is picked from the night-mode state at the moment of disabling. A later
                // theme change keeps the old tint until setEnabled(false) is called again.
                this.setForeground(new ColorDrawable(Color.parseColor("#33FFFFFF")));
            } else {
                this.setForeground(new ColorDrawable(Color.parseColor("#33000000")));
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While disabled, no child receives touches and the event is reported unhandled.
        // advance and retreat still work when called directly.
        if (this.isEnabled()) {
            return super.dispatchTouchEvent(ev);
        }
        return false;
    }
}
