/*
 * A tappable countdown banner, used both for "next episode" and "resume where you left off". show
 * stores the 0-based target, replaces any running timer, updates the text each second and makes
 * the banner visible. A tap hides it and passes the target to the listener, while expiry only
 * hides it.
 */
package com.alnolia.phone.tab.microvideo.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiangchao.kankan.R;

/**
 * Mv 跳转提示
 */
public class MvJumpTipLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Selects the text: TYPE_NEXT_EPISODE shows the seconds left, and TYPE_RESUME_PLAYBACK shows
     * the target episode number.
     */
    public static final int TYPE_NEXT_EPISODE = 1;
    public static final int TYPE_RESUME_PLAYBACK = 2;

    private int targetIndex;
    private JumpTipListener listener;
    private CountDownTimer countDownTimer;//倒计时

    private TextView tipText;

    public MvJumpTipLayout(Context context) {

        this(context, null);
    }

    public MvJumpTipLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MvJumpTipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_micro_video_jump_tip, this);

        tipText = (TextView) findViewById(R.id.tv_tip);
        tipText.setOnClickListener(this);

        setVisibility(GONE);
    }

    public void show(final int type, final int targetIndex, final int durationInSecond) {
        this.targetIndex = targetIndex;
        // Cancelling the old timer keeps a late onFinish from hiding the new tip.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The duration is given in seconds, so 3 becomes a 3000 ms timer that ticks once per
        // second; the shown seconds are the remaining milliseconds divided by 1000.
        countDownTimer = new CountDownTimer(durationInSecond * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (type == TYPE_NEXT_EPISODE) {
                    tipText.setText(String.valueOf(millisUntilFinished / 1000 + "s后自动播放下集"));
                } else if (type == TYPE_RESUME_PLAYBACK) {
                    // targetIndex is 0-based, so index 2 is shown as episode 3.
                    int pos = targetIndex + 1;
                    tipText.setText("检测到您上次观看至第" + pos + "集，继续观看？");
                }
            }

            @Override
            public void onFinish() {
                // Expiry only hides the banner; no listener call is made, so nothing is played by
                // the timer alone.
                setVisibility(GONE);
            }
        };
        countDownTimer.start();
        setVisibility(VISIBLE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void hide() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tip:
                if (listener != null) {
                    // Hiding first stops the timer before the jump. With no listener set the tap
                    // does nothing and the banner stays up.
                    hide();
                    listener.onJumpConfirmed(targetIndex);
                }
                break;
            default:
                break;

        }

    }

    public interface JumpTipListener {
        void onJumpConfirmed(int targetIndex);
    }

    public void setOnJumpListener(JumpTipListener l) {
        listener = l;
    }
}
