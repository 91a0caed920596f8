/*
 * Playback speed picker with five fixed options: 2.0, 1.5, 1.25, 1.0 and 0.75. A tap clears every
 * option's selected state, marks the tapped view and reports its speed to the OnSpeedListener. The
 * selection lives only in the views' selected flags and starts at 1.0 after inflation. No method
 * here sets it from outside, so it shows the last tap.
 */
package com.alnolia.education.Detail.View;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.xiangchao.kankan.R;

public class ClassDetailFullScreenSpeedControl extends ConstraintLayout {
    /**
     * Each view is tied to one fixed speed value through its click handler below.
     */
    private TextView speed10View;
    private TextView speed20View;
    private TextView speed15View;
    private TextView speed125View;
    private TextView speed075View;

    public interface OnSpeedListener {
        void onSpeedSelected(float speed);
    }

    /**
     * Null-checked on every tap, so taps before a listener is set change only the highlight.
     */
    private OnSpeedListener speedListener;

    public void setOnSpeedListener(OnSpeedListener listener) {
        speedListener = listener;
    }

    /**
     * Only this constructor inflates the layout and wires up the options.
     */
    public ClassDetailFullScreenSpeedControl(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View itemView = layoutInflater.inflate(R.layout.view_education_player_full_screen_speed_control, this);
        setUpViews(itemView);
    }

    public ClassDetailFullScreenSpeedControl(Context context) {
        super(context);
    }

    private void setUpViews(View itemView) {
        speed20View = itemView.findViewById(R.id.X20);
        speed15View = itemView.findViewById(R.id.X15);
        speed125View = itemView.findViewById(R.id.X125);
        speed10View = itemView.findViewById(R.id.X10);
        speed075View = itemView.findViewById(R.id.X075);

        // The default highlight matches normal speed before any tap.
        speed10View.setSelected(true);

        speed20View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first keeps exactly one option selected; for example, tapping 1.5 after
                // 1.0 leaves only the 1.5 view selected and reports 1.5f.
                ClassDetailFullScreenSpeedControl.this.clearSelection();
                ClassDetailFullScreenSpeedControl.this.speed20View.setSelected(true);
                if (speedListener != null) {
                    speedListener.onSpeedSelected(2.0f);
                }
            }
        });
        speed15View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassDetailFullScreenSpeedControl.this.clearSelection();
                ClassDetailFullScreenSpeedControl.this.speed15View.setSelected(true);
                if (speedListener != null) {
                    speedListener.onSpeedSelected(1.5f);
                }
            }
        });

        speed125View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassDetailFullScreenSpeedControl.this.clearSelection();
                ClassDetailFullScreenSpeedControl.this.speed125View.setSelected(true);
                if (speedListener != null) {
                    speedListener.onSpeedSelected(1.25f);
                }
            }
        });

        speed10View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassDetailFullScreenSpeedControl.this.clearSelection();
                ClassDetailFullScreenSpeedControl.this.speed10View.setSelected(true);
                if (speedListener != null) {
                    speedListener.onSpeedSelected(1.0f);
                }
            }
        });

        speed075View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassDetailFullScreenSpeedControl.this.clearSelection();
                ClassDetailFullScreenSpeedControl.this.speed075View.setSelected(true);
                if (speedListener != null) {
                    speedListener.onSpeedSelected(0.75f);
                }
            }
        });
    }

    /**
     * Resets all five options; each click handler calls this before marking its own view.
     */
    private void clearSelection() {
        speed20View.setSelected(false);
        speed15View.setSelected(false);
        speed125View.setSelected(false);
        speed10View.setSelected(false);
        speed075View.setSelected(false);
    }
}
