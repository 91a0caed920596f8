/*
 * Full-screen player overlay with a top bar, a bottom bar and a lock button, whose taps go to a
 * single OnFullScreenControlListener. The setters fill in the title, the collect and play states,
 * the time labels and the seek bar. The lock button's selected state is the lock flag: while it is
 * set, the top and bottom bars stay hidden and only the lock button can appear. toggleControls,
 * updateControlsVisibility and hideControls switch visibility, and only the first two report
 * onControlsChanged. Only the two-argument constructor inflates the layout and finds the child
 * views.
 */
package com.alnolia.education.Detail.View;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xiangchao.kankan.R;

public class ClassDetailFullScreenControl extends ConstraintLayout{
    private ViewGroup topBar;
    private ImageView backIcon;
    private TextView titleView;
    /**
     * Its selected state is the lock flag that isLocked reads and that the visibility methods
     * branch on.
     */
    private ImageView lockButton;
    private ImageView collectButton;
    private ViewGroup bottomBar;
    private ImageView playButton;
    private TextView startTimeView;
    private TextView endTimeView;
    private SeekBar seekBar;
    private TextView speedButton;

    /**
     * Passes straight through to the seek bar; this class does no drag handling of its own.
     */
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener changeListener) {
        seekBar.setOnSeekBarChangeListener(changeListener);
    }

    /**
     * Every callback except onControlsChanged comes from a tap; onControlsChanged comes after
     * toggleControls or updateControlsVisibility has changed visibility, including after a lock
     * tap.
     */
    public interface OnFullScreenControlListener {
        void onRootClick();
        void onBackClick();
        void onCollectClick();
        void onSpeedClick();
        void onPlayClick();
        void onControlsChanged();
    }

    /**
     * May stay null; each call site checks it before calling, so taps before a listener is set are
     * dropped.
     */
    private OnFullScreenControlListener fullScreenListener;

    public void setOnFullScreenControlListener(OnFullScreenControlListener listener) {
        this.fullScreenListener = listener;
    }

    /**
     * Inflating with this view as parent attaches the layout and returns this view itself, so the
     * root click listener in setUpViews covers the whole overlay.
     */
    public ClassDetailFullScreenControl(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View itemView = layoutInflater.inflate(R.layout.view_education_player_full_screen_control, this);
        setUpViews(itemView);
    }

    public ClassDetailFullScreenControl(Context context) {
        super(context);
    }

    private void setUpViews(View itemView) {
        titleView = itemView.findViewById(R.id.title);
        backIcon = itemView.findViewById(R.id.abackIcon);
        collectButton = itemView.findViewById(R.id.acollection_btn);
        lockButton = itemView.findViewById(R.id.lockButton);
        playButton = itemView.findViewById(R.id.aplayButton);
        speedButton = itemView.findViewById(R.id.speedBtn);
        startTimeView = itemView.findViewById(R.id.startTime);
        endTimeView = itemView.findViewById(R.id.endTime);
        seekBar = itemView.findViewById(R.id.seek_bar);
        bottomBar = itemView.findViewById(R.id.bottombar);
        topBar = itemView.findViewById(R.id.topbar);

        // Taps that no child button handles reach this listener, because the inflated root is this
        // view.
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullScreenListener != null) {
                    fullScreenListener.onRootClick();
                }
            }
        });

        backIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullScreenListener != null) {
                    fullScreenListener.onBackClick();
                }
            }
        });

        collectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullScreenListener != null) {
                    fullScreenListener.onCollectClick();
                }
            }
        });

        // Handled here, not through the listener: it flips the lock flag and then reapplies
        // visibility, so locking hides both bars and unlocking shows all three.
        lockButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                lockButton.setSelected(!lockButton.isSelected());
                updateControlsVisibility();
            }
        });

        speedButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullScreenListener != null) {
                    fullScreenListener.onSpeedClick();
                }
            }
        });

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullScreenListener != null) {
                    fullScreenListener.onPlayClick();
                }
            }
        });
    }

    public void setUpTitle(String title) {
        titleView.setText(title);
    }

    public void setUpCollected(boolean collected) {
        collectButton.setSelected(collected);
    }

    public void setUpPlay(boolean play) {
        playButton.setSelected(play);
    }

    public boolean isLocked() {
        return lockButton.isSelected();
    }

    /**
     * Clears the flag only and leaves visibility as it is; call updateControlsVisibility
     * afterwards to bring the bars back.
     */
    public void unlock() {
        lockButton.setSelected(false);
    }

    public void setUpStartTime(String time) {
        startTimeView.setText(time);
    }

    public void setUpEndTime(String time) {
        endTimeView.setText(time);
    }

    /**
     * Max, progress and secondary progress all use whatever unit the caller picks, so they must
     * agree with each other.
     */
    public void setUpSeekBarMax(int max) {
        seekBar.setMax(max);
    }

    public void setUpSeekBarProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public void setUpSeekBarSecondaryProgress(int progress) {
        seekBar.setSecondaryProgress(progress);
    }

    /**
     * Flips controls between shown and hidden. When locked, only the lock button toggles and both
     * bars are forced invisible on either path. When unlocked, the top bar's visibility decides:
     * from hidden, all three show; from shown, all three hide.
     */
    public void toggleControls() {
        if (isLocked()) {
            if (lockButton.getVisibility() == View.INVISIBLE) {
                lockButton.setVisibility(View.VISIBLE);
                topBar.setVisibility(View.INVISIBLE);
                bottomBar.setVisibility(View.INVISIBLE);
            } else {
                lockButton.setVisibility(View.INVISIBLE);
                topBar.setVisibility(View.INVISIBLE);
                bottomBar.setVisibility(View.INVISIBLE);
            }

            if (fullScreenListener != null) {
                fullScreenListener.onControlsChanged();
            }
            return;
        }

        // The top bar is the reference; the bottom bar and the lock button are set to match it.
        if (topBar.getVisibility() == View.INVISIBLE) {
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            lockButton.setVisibility(View.VISIBLE);
        } else {
            topBar.setVisibility(View.INVISIBLE);
            bottomBar.setVisibility(View.INVISIBLE);
            lockButton.setVisibility(View.INVISIBLE);
        }

        if (fullScreenListener != null) {
            fullScreenListener.onControlsChanged();
        }
    }

    /**
     * Shows controls without toggling: when locked only the lock button shows, when unlocked all
     * three show, and both paths notify the listener.
     */
    public void updateControlsVisibility() {
        if (isLocked()) {
            lockButton.setVisibility(View.VISIBLE);
            topBar.setVisibility(View.INVISIBLE);
            bottomBar.setVisibility(View.INVISIBLE);

            if (fullScreenListener != null) {
                fullScreenListener.onControlsChanged();
            }

            return;
        }

        topBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        lockButton.setVisibility(View.VISIBLE);

        if (fullScreenListener != null) {
            fullScreenListener.onControlsChanged();
        }
    }

    /**
     * Hides all three views without calling onControlsChanged, unlike the two methods above.
     */
    public void hideControls() {
        topBar.setVisibility(View.INVISIBLE);
        bottomBar.setVisibility(View.INVISIBLE);
        lockButton.setVisibility(View.INVISIBLE);
    }
}
