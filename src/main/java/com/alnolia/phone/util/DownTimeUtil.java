package com.alnolia.phone.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * The wait before another SMS code may be asked for: the button counts down 60 seconds, disabled,
 * then gets its text back.
 */
public class DownTimeUtil {

    /** format takes the seconds left, e.g. "%d秒"; call start() on the result. */
    public CountDownTimer initCountDownTime(final TextView button, final String format) {
        final CharSequence text = button.getText();
        return new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setEnabled(false);
                button.setText(String.format(format, (millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
                button.setText(text);
            }
        };
    }
}
