/*
 * Lets an AppBarLayout be pulled down past its laid-out height, zooming a header view and carrying
 * a middle band along with the bar's bottom edge, then brings everything back when the nested
 * scroll stops. onLayoutChild finds the two views by tag and records their heights.
 * onNestedPreScroll routes drags into applyOverScroll while the bar sits at or beyond its
 * collapsed bottom. onStopNestedScroll calls recoverWithAnimation. pullDistance, scale and
 * expandedBottom carry state from the drag into the recovery, and isAnimating keeps new drags on
 * the default path until the 200 ms animation ends.
 */
package com.alnolia.phone.tab.microvideo.behavior;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alnolia.phone.tab.microvideo.widget.DisInterceptNestedScrollView;

/**
 *  1. 下拉时，收缩恢复动画的整个过程中，不消费下拉事件， 在恢复动画结束后，再重置相关数据状态
 */
public class AppBarLayoutOverScrollViewBehavior extends AppBarLayout.Behavior {

    private static final String OVER_SCROLL_TAG = "overScroll";

    private static final String TOOLBAR_TAG = "toolbar";
    private static final String MIDDLE_TAG = "middle";

    /**
     * Caps the accumulated pull, so the header scale never exceeds 2.
     */
    private static final float MAX_PULL_DISTANCE = 1000;

    // 累计的下拉距离
    private float pullDistance;
    // AppBarLayout 的原始高度
    private int collapsedBottom;
    // 头部视图的高度
    private int overScrollHeight;
    /**
     * Bottom the bar was stretched to by the last drag; the recovery animation interpolates from
     * it back to collapsedBottom.
     */
    private int expandedBottom;
    private int middleHeight;

    // 是否以动画恢复
    private boolean canRevert;
    // header 的放大 scale
    private float scale;

    /**
     * Set from the start of a recovery until its animation ends; while set, onNestedPreScroll
     * hands every scroll to the default behavior.
     */
    private boolean isAnimating = false;

    private View overScrollView;
    private ViewGroup middleView;

    // maps the scale change to the offset passed to the listener
    private final float DRAG_FACTOR = 0.3f;
    // listener for user onOverScroll
    private OverScrollListener overScrollListener;

    public AppBarLayoutOverScrollViewBehavior(){
        super();
    }

    public AppBarLayoutOverScrollViewBehavior(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout abl, int layoutDirection) {
        boolean handled = super.onLayoutChild(parent, abl, layoutDirection);
        if (middleView == null) {
            // Each view is looked up once by tag and cached; later layout passes reuse it.
            middleView = (ViewGroup)parent.findViewWithTag(MIDDLE_TAG);
        }
        if (overScrollView == null) {
            overScrollView = parent.findViewWithTag(OVER_SCROLL_TAG);
        }
        // Heights are re-read on every layout pass, so collapsedBottom follows the bar's current
        // laid-out height.
        measureViews(abl);
        return handled;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child,
                                       View directTargetChild, View target, int nestedScrollAxes) {
        // 重置数据
        canRevert = true;
        // DisInterceptNestedScrollView targets are accepted even when the default behavior would
        // decline, so that scroller can also drive the over-scroll.
        return (target instanceof DisInterceptNestedScrollView || super.onStartNestedScroll(
                parent, child, directTargetChild, target, nestedScrollAxes));
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout parent, AppBarLayout child,
                                  View target, int dx, int dy, int[] consumed) {
        // Pulling down (dy < 0) stretches once the bar's bottom has reached collapsedBottom.
        // Pushing up (dy > 0) is taken by the over-scroll while the bar is still stretched, so it
        // shrinks back before normal collapsing resumes.
        if (!isAnimating && overScrollView != null &&
                ((dy < 0 && child.getBottom() >= collapsedBottom) ||
                        (dy > 0 && child.getBottom() > collapsedBottom))) {
            applyOverScroll(child, target, dy);
        } else {
            super.onNestedPreScroll(parent, child, target, dx, dy, consumed);
        }
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout abl,
                                    View target, float velocityX, float velocityY) {
        // 快速滑动后不做恢复动画
        if (velocityY > 100) {
            canRevert = false;
        }
        return super.onNestedPreFling(coordinatorLayout, abl, target, velocityX, velocityY);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target) {
        // Recovery runs before the stop is passed to the default behavior.
        recoverWithAnimation(abl);
        super.onStopNestedScroll(coordinatorLayout, abl, target);
    }

    private void measureViews(AppBarLayout appBarLayout) {
        // Without clipping, the scaled header can draw outside the bar's bounds.
        appBarLayout.setClipChildren(false);
        collapsedBottom = appBarLayout.getHeight();
        overScrollHeight = overScrollView.getHeight();
        middleHeight = middleView.getHeight();
    }

    // 放大header view
    private void applyOverScroll(AppBarLayout child, View target, int dy) {
        // dy is negative when pulling down, so subtracting it grows the distance. Worked example:
        // a 300 px pull gives scale 1.3; with an overScrollHeight of 400 the bottom moves down 200
        // * 0.3 = 60 px.
        pullDistance += -dy;
        pullDistance = Math.min(pullDistance, MAX_PULL_DISTANCE);
        // The max keeps the scale at 1 or more when pushing up takes pullDistance below zero.
        scale = Math.max(1, pullDistance / MAX_PULL_DISTANCE + 1);
        overScrollView.setScaleX(scale);
        overScrollView.setScaleY(scale);
        // Adds half of the header's extra height, which is how far its lower edge moves when it
        // scales about the default center pivot.
        expandedBottom = collapsedBottom + (int) ((overScrollHeight / 2) * (scale - 1));
        child.setBottom(expandedBottom);
        // Keeps the scrolling content pinned at its top while the bar stretches.
        target.setScrollY(0);
        // 中间部分
        middleView.setTop(expandedBottom - middleHeight);
        middleView.setBottom(expandedBottom);
        if (overScrollListener != null){
            // Scale 1.15 gives offset 0.5. Any scale of 1.3 or more gives 1.
            float offset = Math.min((scale-1) / DRAG_FACTOR, 1);
            overScrollListener.onOverScroll(offset, false);
        }
    }

    /**
     * @param listener receives the over-scroll progress
     */
    public void setOverScrollListener(OverScrollListener listener){
        this.overScrollListener = listener;
    }

    private void recoverWithAnimation(final AppBarLayout child) {
        // Nothing is recovered when no pull has accumulated or when a recovery is already running.
        if (isAnimating || pullDistance <= 0){
            return;
        }
        isAnimating = true;
        // Cleared immediately, so the next drag starts counting from zero.
        pullDistance = 0f;
        // 快速滑动后不做恢复动画
        if (canRevert) {
            ValueAnimator va = ValueAnimator.ofFloat(scale, 1f).setDuration(200);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float v = (float) animation.getAnimatedValue();
                    overScrollView.setScaleX(v);
                    overScrollView.setScaleY(v);
                    // Moves linearly from expandedBottom to collapsedBottom by the animated
                    // fraction. Example: 1060 down to 1000 at fraction 0.5 gives 1030, and the
                    // middle band uses the same bottom.
                    int newBottom = (int) (expandedBottom - (expandedBottom - collapsedBottom)*animation.getAnimatedFraction());
                    child.setBottom(newBottom);
                    middleView.setTop((int) (expandedBottom - (expandedBottom - collapsedBottom)*animation.getAnimatedFraction() - middleHeight));
                    middleView.setBottom((int) (expandedBottom - (expandedBottom - collapsedBottom)*animation.getAnimatedFraction()));
                    if (overScrollListener != null){
                        float offset = Math.min((v-1) / DRAG_FACTOR, 1);
                        overScrollListener.onOverScroll(offset, true);
                    }
                }
            });
            va.addListener(new Animator.AnimatorListener(){
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            va.start();
        } else {
            // The snap-back path jumps straight to the collapsed layout and reports offset 0 once.
            overScrollView.setScaleX(1);
            overScrollView.setScaleY(1);
            child.setBottom(collapsedBottom);
            middleView.setBottom(collapsedBottom);
            middleView.setTop(collapsedBottom - middleHeight);
            isAnimating = false;
            if (overScrollListener != null){
                overScrollListener.onOverScroll(0, true);
            }
        }
    }

    public interface OverScrollListener{
        /**
         * offset runs from 0 to 1; isRecover is false while dragging and true while returning.
         */
        void onOverScroll(float offset, boolean isRecover);
    }



}
