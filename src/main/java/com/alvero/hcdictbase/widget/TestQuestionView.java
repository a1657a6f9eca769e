/*
 * Shows one question of a test at a time inside this frame, and moves between questions by scaling
 * the old view out and then scaling the new one in. loadQuestions reads the test's questions off
 * the main thread and keeps only their identities. It picks a start position just after the last
 * answered question, and showCurrent then builds and shows that question's view. showNext and
 * showPrevious go through switchTo and animateSwitch, which keep the old view until the new one
 * has animated in. While that runs, the switching flag blocks navigation, tips and resets, and a
 * ViewChangeListener hears each switch start and end and when the test reaches its end.
 */
package com.alvero.hcdictbase.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.query.MissionQuery;
import com.zalveno.mojidict.core.utils.RealmUtils;
import com.alvero.hcbase.account.AccountManager;
import com.alvero.hcbase.util.AnimationCanceller;
import com.alvero.hcbase.utils.DisposableUtils;
import com.alvero.hcdictbase.AppResources;
import com.alvero.hcdictbase.entity.QuestionItem;
import com.alvero.hcdictbase.config.TestQuestionAnimConfig;
import com.alvero.mojidict.exercise.MissionChecks;
import com.alvero.mojidict.exercise.MissionManager;
import com.alvero.mojidict.exercise.model.Question;
import com.alvero.mojidict.exercise.model.Schedule;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试题视图
 *
 * 用于展示某一套测试题，在题目之间切换时使用缩放动画
 */
public class TestQuestionView extends FrameLayout {

    /**
     * Saved in init; used to build every question view and to load the switch animations.
     */
    private Context context;

    /**
     * The question view on show. It stays null until showCurrent adds a view, and during a switch
     * it is replaced only when the in-animation ends. canShowNext, canShowPrevious, canReset and
     * canShowTip all require it to be non-null.
     */
    private QuestionView currentView;

    /**
     * 动画是否正在执行
     */
    private boolean switching = false;

    /**
     * The load in flight. A new loadQuestions call and onDetachedFromWindow both dispose it, so a
     * late result can't overwrite the fields.
     */
    private Disposable loadSubscription;

    /**
     * 动画
     */
    private Animation inAnimation, outAnimation;

    private List<QuestionItem> items;

    /**
     * maxIndex holds items.size(), not the last position, so valid positions run from 0 to
     * maxIndex - 1. After a load that finds no questions, curIndex is -1 and maxIndex is 0.
     */
    private int curIndex, maxIndex;

    private int scheduleType = 0;

    private String userDBType;

    private ViewChangeListener viewChangeListener;

    /**
     * Built in init on the exercise Realm and passed to every createView call. The worker in
     * loadQuestions opens its own query instead of using this one.
     */
    private MissionQuery<Schedule.ScheduleParams> missionQuery;

    /**
     * onSwitchEnd fires from showCurrent and switchTo, onReachEnd from showCurrent and showNext,
     * and onSwitchStart only from switchTo.
     */
    public interface ViewChangeListener {

        /**
         * 视图开始切换时调用
         * @param view  发出回调的TestQuestionView
         * @param from 切换前的位置
         */
        void onSwitchStart(TestQuestionView view, int from);

        /**
         * 视图切换结束时调用
         * @param view  发出回调的TestQuestionView
         * @param from 切换前的位置
         * @param to 切换后的位置
         */
        void onSwitchEnd(TestQuestionView view, int from, int to);

        /**
         * 到达末尾时调用
         * @param view  发出回调的TestQuestionView
         */
        void onReachEnd(TestQuestionView view);

    }

    public TestQuestionView(Context context) {
        super(context);
        init(context);
    }

    public TestQuestionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TestQuestionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Runs from every constructor, so missionQuery is never null once the view exists.
        missionQuery = MissionManager.createQuery(true, RealmProvider.getExerciseRealm(true).realm, AccountManager.getInstance().getUserId());
    }

    /**
     * 获取当前位置
     */
    public int getCurIndex() {
        return curIndex;
    }

    /**
     * 获取最大位置
     */
    public int getMaxIndex() {
        return maxIndex;
    }


    /**
     * 设置用户db type
     */
    public void setUserDBType(String userDBType) {
        this.userDBType = userDBType;
    }

    /**
     * 获取用户的db type
     */
    public String getUserDBType() {
        return userDBType;
    }


    public void setScheduleType(int scheduleType){
        this.scheduleType = scheduleType;
    }

    public int getScheduleType(){
        return scheduleType;
    }

    /**
     * 设置当前TestId
     */
    public void loadQuestions(String id, Runnable onLoaded) {
        // Disposing the earlier load first means only the newest test's result reaches the
        // main-thread consumer.
        cancelLoad();
        loadSubscription = Observable.just(id)
                .map(new Function<String, Pair<List<QuestionItem>, Integer>>() {
                    // Runs on a new worker thread. The Realm and the query are opened and closed
                    // inside this function because Realm instances are bound to the thread that
                    // opened them. The list and the start index are handed to the main thread,
                    // which alone sets the fields.
                    @Override
                    public Pair<List<QuestionItem>, Integer> apply(final String id) {
                        Realm realm = RealmProvider.getExerciseRealm(false).realm;
                        MissionQuery<Schedule.ScheduleParams> query = MissionManager.createQuery(false, realm, AccountManager.getInstance().getUserId());

                        RealmResults<Question> results = MissionChecks.getQuestions(query, id);
                        List<QuestionItem> questions = new ArrayList<>();
                        // Ends as the position of the last question whose state is not
                        // STATE_NOT_DONE, or -1 if no question has been answered.
                        int doneIndex = -1;
                        if (results != null && !results.isEmpty()) {
                            for (int i = 0; i < results.size(); i++) {
                                Question q = results.get(i);
                                QuestionItem item = new QuestionItem();
                                item.identity = q.getIdentity();
                                questions.add(item);
                                if (q.getTestState() != Question.STATE_NOT_DONE) {
                                    doneIndex = i;
                                }
                            }
                        }
                        int startIndex;
                        if (doneIndex == -1) {
                            startIndex = 0;
                        } else {
                            // Resume right after the last answered question, not the first
                            // unanswered one. For test states [1,0,1,0], doneIndex is 2 and
                            // the test starts at 3. If nothing is answered, start at 0.
                            startIndex = doneIndex + 1;
                        }
                        // Both Realms are closed on the worker thread that opened them. Only
                        // identity strings leave this function.
                        RealmUtils.close(query.realm);
                        RealmUtils.close(realm);
                        return new Pair<>(questions, startIndex);
                    }
                }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Pair<List<QuestionItem>, Integer>>() {
                    @Override
                    public void accept(Pair<List<QuestionItem>, Integer> loaded) {
                        items = loaded.first;
                        curIndex = loaded.second;
                        maxIndex = items != null ? items.size() : 0;
                        // Clamps the start position onto a real question. With 4 questions all
                        // answered, startIndex is 4 and becomes 3, so the last question is shown.
                        // With no questions, curIndex becomes -1, isIndexValid rejects it and
                        // nothing is shown.
                        if (curIndex >= maxIndex) {
                            curIndex = maxIndex - 1;
                        }

                        // onLoaded runs after showCurrent, so when a view could be built it is
                        // already in place for the caller.
                        showCurrent();
                        if (onLoaded != null) {
                            onLoaded.run();
                        }
                    }
                });
    }

    /**
     * 设置视图回调
     */
    public void setViewChangeListener(ViewChangeListener viewChangeListener) {
        this.viewChangeListener = viewChangeListener;
    }

    /**
     * Returns null for an empty test or a curIndex outside 0 to maxIndex - 1.
     */
    public QuestionItem getCurItem() {
        if (getMaxIndex() <= 0) {
            return null;
        }
        if (curIndex >= 0 && curIndex < maxIndex) {
            return items.get(curIndex);
        }
        return null;
    }

    private void showCurrent() {
        //能够加载到当前的question,才显示UI
        if (!isIndexValid()) {
            return;
        }
        QuestionItem curItem = getCurItem();
        if (curItem == null || TextUtils.isEmpty(curItem.identity)) {
            return;
        }

        // Older views are cleared only after the item checks pass, so a bad position leaves the
        // screen as it was.
        removeAllViews();
        QuestionView view = curItem.createView(context,missionQuery);
        // Even when no view can be built, the listener still gets onSwitchEnd. No view is added
        // and currentView keeps its old value.
        if (view == null) {
            //不支持
            if (viewChangeListener != null) {
                viewChangeListener.onSwitchEnd(this, 0, curIndex);
            }
            return;
        }
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(view);
        currentView = view;
        currentView.show();
        //如果第一次加载的第一个,也需要调用onSwichEnd
        if (viewChangeListener != null) {
            // from is passed as 0 here, whatever was shown before.
            viewChangeListener.onSwitchEnd(this, 0, curIndex);
        }
        //是最后一道题并且已经做完,那么就通知到达末尾
        if (currentView.question.isNotDone() == false) {
            if (isLastIndex() && viewChangeListener != null) {
                viewChangeListener.onReachEnd(this);
            }
        }
    }

    private boolean isIndexValid() {
        if (maxIndex <= 0) {
            return false;
        }
        return curIndex < maxIndex && curIndex >= 0;
    }

    /**
     * 展示下一题
     */
    public void showNext() {
        // Refuses while an animation runs, and also refuses until the current question is done.
        if (!canShowNext() || switching) {
            return;
        }
        int from = curIndex;
        int to = from + 1;

        // Stepping past the last question doesn't switch anything. With maxIndex 5 and curIndex 4,
        // to is 5, so the listener hears onReachEnd and curIndex stays 4.
        if (to == maxIndex) {
            if (viewChangeListener != null) {
                viewChangeListener.onReachEnd(this);
            }
            return;
        }

        QuestionItem item = items.get(to);
        if (item == null || TextUtils.isEmpty(item.identity)) {
            return;
        }
        switchTo(item, from, to);
    }

    /**
     * 是否能展示下一题
     */
    public boolean canShowNext() {
        // The first term is true while curIndex < maxIndex, so on the last question this still
        // allows showNext, which then reports the end.
        return !(curIndex + 1 > maxIndex) && currentView != null && currentView.isDone();
    }

    /**
     * 是否能提示
     */
    public boolean canShowTip() {
        return currentView != null && !switching && currentView.canShowTip();
    }

    /**
     * 提示当前题
     */
    public void showTip() {
        if (canShowTip()) {
            currentView.showTip();
        }
    }

    /**
     * 展示上一题
     */
    public void showPrevious() {
        if (!canShowPrevious() || switching) {
            return;
        }
        int from = curIndex;
        int to = from - 1;
        // canShowPrevious has already ensured curIndex is at least 1, so to is at least 0.
        QuestionItem item = items.get(to);
        if (item == null || TextUtils.isEmpty(item.identity)) {
            return;
        }
        switchTo(item, from, to);
    }

    /**
     * Order: tell the listener the switch starts, move curIndex, build the next view, then
     * animate. currentView changes only in the completion runnable.
     */
    private void switchTo(QuestionItem item, final int from, final int to) {
        if (viewChangeListener != null) {
            viewChangeListener.onSwitchStart(this, from);
        }
        // curIndex moves before the animation, so getCurIndex and getCurItem report the target
        // position while the views are still changing.
        curIndex = to;
        final QuestionView previous = currentView;
        final QuestionView next = item.createView(context,missionQuery);
        if (next == null) {
            //不支持
            if (viewChangeListener != null) {
                viewChangeListener.onSwitchEnd(this, from, to);
            }
            return;
        }

        animateSwitch(previous, next, new Runnable() {
            @Override
            public void run() {
                currentView = next;
                currentView.show();
                if (viewChangeListener != null) {
                    viewChangeListener.onSwitchEnd(TestQuestionView.this, from, to);
                }
            }
        });
    }

    private void animateSwitch(final QuestionView previous, final QuestionView next, final Runnable onDone) {
        // Set here and cleared only in the in-animation's end callback, so exactly one switch runs
        // at a time.
        switching = true;

        next.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The next view is added hidden so it is laid out but not seen while the previous view
        // scales out.
        next.setVisibility(INVISIBLE);
        addView(next);
        boolean animEnabled = TestQuestionAnimConfig.getInstance().isEnabled();
        // The config picks between the scaling resources and the _no variants. Both kinds run
        // through the same listener chain, so the callbacks and the switching flag behave the same
        // either way.
        inAnimation = AnimationUtils.loadAnimation(context, animEnabled ? AppResources.anim.question_scale_in : AppResources.anim.question_scale_in_no);
        inAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // onDone runs before the previous view is removed and before switching is cleared,
                // so the listener's onSwitchEnd still sees switching as true.
                if (onDone != null) {
                    onDone.run();
                }
                removeView(previous);
                switching = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        outAnimation = AnimationUtils.loadAnimation(context, animEnabled ? AppResources.anim.question_scale_out : AppResources.anim.question_scale_out_no);
        outAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chains the two animations: when the out-animation ends, the old view is hidden,
                // the new one is revealed, and the in-animation starts on it.
                previous.setVisibility(GONE);
                next.setVisibility(VISIBLE);
                next.startAnimation(inAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        previous.startAnimation(outAnimation);
    }

    /**
     * 是否能展示上一题
     */
    public boolean canShowPrevious() {
        // True only for curIndex of 1 or more, with a question view on show to switch from.
        return currentView != null && !(curIndex - 1 < 0);
    }


    /**
     * 重置当前题
     */
    public void resetCurrent() {
        // Reset is refused during a switch and for a question that isn't done yet.
        if (!canReset() || switching) {
            return;
        }
        currentView.reset();
    }

    /**
     * 是否能重置当前题
     */
    public boolean canReset() {
        if (currentView == null) {
            return false;
        }
        return currentView.isDone();
    }

    public boolean isLastIndex() {
        // True on the last question, and also for an empty test, where curIndex is -1 and maxIndex
        // is 0.
        return curIndex + 1 >= maxIndex;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both animations are kept in fields so they can be cancelled here, together with any
        // pending load.
        AnimationCanceller.cancel(inAnimation);
        AnimationCanceller.cancel(outAnimation);
        cancelLoad();
    }

    private void cancelLoad() {
        DisposableUtils.dispose(loadSubscription);
    }

}
