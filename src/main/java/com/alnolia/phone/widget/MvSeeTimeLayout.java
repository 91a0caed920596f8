/*
 * Shows a 72dp round badge that draws a watch-time progress ring around a looping Lottie
 * animation. A centred coin-count label and a bottom "tap to earn" tip sit over the animation.
 * setRotationAngle sets the ring's sweep. setGcNumber plays a one-shot opening animation; its
 * update listener shows the count during the middle of the run, and its end listener restores the
 * idle loop and detaches both listeners. A login listener, registered while attached to a window,
 * hides the tip on login and resets the ring and GoldCoinsManager.seeTime on logout.
 */
package com.alnolia.phone.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alnolia.phone.interfaces.AnimationEndListener;
import com.alnolia.phone.tab.goldcoins.GoldCoinsManager;
import com.alnolia.phone.user.User;
import com.alnolia.phone.user.UserManager;
import com.xiangchao.kankan.R;
import com.cyvolio.common.base.XLLog;

/**
 * 观看时长组件
 */
public class MvSeeTimeLayout extends FrameLayout {

    private final static String TAG = "MvSeeTimeLayout";
    //总体的宽高
    private int width, height;
    //数字之外的圆环颜色,进度圆环颜色
    private int ringColor, trackColor, progressColor;
    //画笔
    private Paint paint;
    //内部填充实心矩形和空心矩形
    private RectF strokeRect, fillRect;
    //进度条的宽度
    private int strokeWidth;
    //点击赚钱提示
    private TextView tipView;
    //金币数
    private TextView countView;
    //背景动画
    private LottieAnimationView lottieView;
    //旋转角度
    private int progressAngle;
    //金币数显示标志,用来判断进度显示的顺序
    private boolean textShown = false;

    public MvSeeTimeLayout(Context context) {
        this(context, null);
    }

    public MvSeeTimeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MvSeeTimeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // ViewGroups skip onDraw by default, so without this the ring would never be painted.
        setWillNotDraw(false);
        initDrawing();
        initViews(context);
    }

    private void initDrawing() {
        ringColor = 0x4d000000;
        trackColor = 0x33000000;
        progressColor = 0xfffccf0b;

        width = dpToPx(72);
        height = dpToPx(72);

        strokeWidth = dpToPx(4);

        // Half the stroke width, used to inset the filled disc.
        int ws = (int) (strokeWidth / 2F);
        int hs = (int) (strokeWidth / 2F);

        // With density 2 the stroke is 8px and the view is 144px. strokeRect spans 8..136, and the
        // stroke centred on it covers 4..12. fillRect spans 4..140, so the disc edge meets the
        // ring's outer edge.
        strokeRect = new RectF(strokeWidth, strokeWidth, width - strokeWidth, height - strokeWidth);
        fillRect = new RectF(ws, hs, width - ws, height - ws);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Gives the progress arc rounded ends.
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    private void initViews(Context context) {
        //添加lottie动画
        lottieView = new LottieAnimationView(context);
        // The animation is 90dp tall, taller than the 72dp default height, so centring splits the
        // extra 18dp above and below.
        addView(lottieView, dpToPx(72), dpToPx(90));
        lottieView.setAnimation("rpa_defalt_lottie.json");
        lottieView.setImageAssetsFolder("rpa_iamge_lottie/");
        LayoutParams params = (LayoutParams) lottieView.getLayoutParams();
        params.gravity = Gravity.CENTER;
        lottieView.setLayoutParams(params);
        lottieView.loop(true);
        lottieView.playAnimation();
        //添加金币数
        countView = new TextView(context);
        countView.setGravity(Gravity.CENTER);
        countView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_rpa_open_text_start, 0, 0, 0);
        countView.setTextColor(Color.WHITE);
        countView.setTextSize(12);
        addView(countView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params = (LayoutParams) countView.getLayoutParams();
        params.gravity = Gravity.CENTER;
        countView.setLayoutParams(params);
        // Hidden until the opening animation reaches its middle section.
        countView.setVisibility(GONE);
        //添加点击赚钱提示
        tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER);
        tipView.setText("点击赚钱");
        tipView.setTextColor(0xff914e01);
        tipView.setTextSize(13);
        tipView.setBackgroundResource(R.drawable.shape_s_ffd450_e_ffc105);
        addView(tipView, dpToPx(60), dpToPx(20));
        params = (LayoutParams) tipView.getLayoutParams();
        params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        tipView.setLayoutParams(params);
        boolean login = UserManager.getInstance().isLogin();
        // The tip is shown only to logged-out users; userListener keeps this in step later.
        tipView.setVisibility(login ? GONE : VISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Any non-exact spec, such as wrap_content or unspecified, is replaced by the fixed 72dp
        // size. An exact size from the parent is kept.
        if (widthMode != MeasureSpec.EXACTLY) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }

        if (heightMode != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(ringColor);
        paint.setStyle(Paint.Style.FILL);
        // A full filled disc forms the translucent background behind the ring.
        canvas.drawArc(fillRect, -90, 360, true, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(trackColor);
        canvas.drawArc(strokeRect, -90, 360, false, paint);

        paint.setColor(progressColor);
        // Sweeps clockwise from 12 o'clock over the full-circle track. For example, 90 fills a
        // quarter ring and 360 fills the whole ring.
        canvas.drawArc(strokeRect, -90, progressAngle, false, paint);
    }

    private int dpToPx(int size) {
        double px = getResources().getDisplayMetrics().density * size;
        return (int) (px + 0.5d);
    }

    public void setRotationAngle(int angle){
        // -1 is treated as no progress and draws an empty track.
        progressAngle = angle == -1 ? 0 : angle;
        XLLog.d(TAG, "旋转角度:" + angle);
        invalidate();
    }

    /**
     * Switches to the non-looping opening animation and attaches the listeners that show the count
     * and later restore the idle loop.
     */
    public void setGcNumber(String count) {
        if(countView == null) {
            return;
        }
        countView.setText(count);
        lottieView.cancelAnimation();
        lottieView.setAnimation("rpa_open_lottie.json");
        lottieView.addAnimatorListener(animationEndListener);
        lottieView.addAnimatorUpdateListener(progressListener);
        lottieView.loop(false);
        lottieView.playAnimation();
    }

    private ValueAnimator.AnimatorUpdateListener progressListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float progress = (Float) animation.getAnimatedValue();
            // The count appears once, at the first frame between 0.4 and 0.9. textShown blocks it
            // from reappearing after it is hidden.
            if(progress > 0.4F && progress < 0.9F && !textShown) {
                textShown = true;
                countView.setVisibility(VISIBLE);
            }

            // Every frame past 0.9 hides the count again until the next setGcNumber call.
            if(progress > 0.9F) {
                countView.setVisibility(GONE);
            }
        }
    };

    private AnimationEndListener animationEndListener = new AnimationEndListener() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // Returns to the looping idle animation and clears textShown for the next run.
            lottieView.setAnimation("rpa_defalt_lottie.json");
            lottieView.loop(true);
            lottieView.playAnimation();
            textShown = false;
            GoldCoinsManager.getInstance().setAnimating(false);
            // Removing both listeners stops later runs of the idle loop from triggering the count
            // logic.
            lottieView.removeAnimatorListener(animationEndListener);
            lottieView.removeUpdateListener(progressListener);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with removal on detach, so UserManager does not keep calling a
        // detached view.
        UserManager.getInstance().addLoginListener(userListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UserManager.getInstance().removeLoginListener(userListener);
    }

    private UserManager.LoginListener userListener = new UserManager.LoginListener() {
        @Override
        public void onUserLogin(User user) {
            if (tipView != null) {
                tipView.setVisibility(GONE);
            }
        }

        @Override
        public void onUserLoginFailed(int errorCode, String errorMessage) {

        }

        @Override
        public void onUserLogout() {
            if (tipView != null) {
                tipView.setVisibility(VISIBLE);
                // Logout clears both this ring and the shared watch-time counter, then redraws.
                progressAngle = 0;
                GoldCoinsManager.getInstance().seeTime = 0;
                invalidate();
            }
        }

        @Override
        public void onUserLoginInProgress() {

        }
    };
}
