/*
 * Text view that cycles through a list of strings, showing each one with an "in" animation, then
 * playing an "out" animation before moving on to the next. start begins the loop at contentIndex,
 * so a restarted loop carries on where it stopped. stop clears the animating flag and cancels both
 * animation sets. Each animation-end callback checks that flag before going on, so the loop halts
 * after stop, and detaching from the window calls stop.
 */
package com.alvero.mojitest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.alvero.mojitest.R;

import java.util.List;

public class AlternateAniView extends AppCompatTextView {
    private List<String> contentStrings;
    /**
     * Index of the next string to show. For example, with three strings the view shows 0, 1 and 2,
     * then the index reaches 3 and wraps back to 0.
     */
    private int contentIndex = 0;
    /**
     * True while the loop runs; start, stop and both end callbacks read it.
     */
    private boolean animating;
    private AnimationSet animSetIn;
    private AnimationSet animSetOut;

    public AlternateAniView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public AlternateAniView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AlternateAniView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
    }

    public void setContentStrings(List<String> contentStrings) {
        // Only the reference is stored, so a running loop takes its next string from the new list.
        this.contentStrings = contentStrings;
    }

    public void start() {
        // A null or empty list stops any running loop instead of starting one.
        if (isContentEmpty()) {
            stop();
            return;
        }
        // Calling start while the loop is running does nothing, so the string on screen is not
        // restarted.
        if (animating)
            return;
        stop();
        animating = true;
        showNextString();
    }

    // shows the next string with the "in" animation, then plays "out" and loops
    private void showNextString() {
        if (isContentEmpty()) {
            contentIndex = 0;
            return;
        }

        // With a single string the index is always reset to 0, so the same text plays in and out
        // again and again.
        if (this.contentStrings.size() == 1) {
            this.contentIndex = 0;
        } else if (this.contentIndex >= this.contentStrings.size()) {
            this.contentIndex = 0;
        }

        String content = this.contentStrings.get(this.contentIndex);
        ++this.contentIndex;
        this.setText(content);
        // A fresh AnimationSet is loaded for every string, and its own listener carries the loop
        // forward.
        this.animSetIn = this.getViewAnimSetIn();
        this.animSetIn.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // A stopped loop (stop() cancels, which still ends the animation) goes no further.
                if (!AlternateAniView.this.animating) {
                    return;
                }
                AlternateAniView.this.clearAnimation();
                AlternateAniView.this.animSetOut = AlternateAniView.this.getViewAnimSetOut();
                AlternateAniView.this.animSetOut.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        // Checked again here because stop may have been called while the "out"
                        // animation was playing.
                        if (AlternateAniView.this.animating) {
                            AlternateAniView.this.showNextString();
                        }
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                AlternateAniView.this.startAnimation(AlternateAniView.this.animSetOut);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.startAnimation(this.animSetIn);
    }

    public void stop() {
        if (!this.animating) {
            return;
        }

        this.animating = false;
        if (this.animSetIn != null) {
            this.animSetIn.cancel();
        }

        if (this.animSetOut != null) {
            this.animSetOut.cancel();
        }
    }

    private boolean isContentEmpty() {
        return this.contentStrings == null || this.contentStrings.isEmpty();
    }

    private AnimationSet getViewAnimSetIn() {
        return (AnimationSet)AnimationUtils.loadAnimation(this.getContext(), R.anim.main_text_view_alternate_in);
    }

    private AnimationSet getViewAnimSetOut() {
        return (AnimationSet)AnimationUtils.loadAnimation(this.getContext(), R.anim.main_text_view_alternate_out);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping on detach ends the loop, so its callbacks no longer queue animations on a view
        // that is off screen.
        this.stop();
    }
}
