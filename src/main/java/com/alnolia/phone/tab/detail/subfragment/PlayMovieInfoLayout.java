/*
 * Compact movie info strip that stays hidden until bindMovie fills in the title, score and an
 * area/year/tags line. Tapping the tv_gavc view opens a bottom Dialog with title, score/tags/play
 * count, directors, actors, year and intro. The movie field set by bindMovie is the shared state:
 * the dialog reads it, so a click before a non-null bind does nothing. The same onClick serves the
 * inline view and the dialog's close button, dismissing whichever dialog detailDialog last pointed
 * to.
 */
package com.alnolia.phone.tab.detail.subfragment;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.data.Movie;
import com.alnolia.phone.util.ScreenUtil;
import com.alnolia.phone.util.UIUtil;
import com.xiangchao.kankan.R;

public class PlayMovieInfoLayout extends FrameLayout implements View.OnClickListener {

    private Movie movie;
    private Context context;
    private int position;

    /**
     * Each showMoreInfoDialog call builds a new Dialog and overwrites this reference, so the close
     * branch in onClick only ever dismisses the latest one.
     */
    private Dialog detailDialog;

    private TextView movieTitleView;
    private TextView yearTypeAddressView;
    private TextView scoreView;
    private TextView gavcView;

    public PlayMovieInfoLayout(Context context) {
        this(context, null);
    }

    public PlayMovieInfoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PlayMovieInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Kept for inflating the dialog layout later in showMoreInfoDialog.
        this.context = context;
        initViews(context);

        // Starts hidden; only bindMovie with a non-null movie makes it visible.
        setVisibility(GONE);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.layout_play_movie_info_layout, this);
        gavcView = this.findViewById(R.id.tv_gavc);
        scoreView = this.findViewById(R.id.tv_score);
        movieTitleView = this.findViewById(R.id.tv_movie_title);
        movieTitleView.getPaint().setFakeBoldText(true);
        yearTypeAddressView = this.findViewById(R.id.tv_year_type_address);

        // Only tv_gavc is wired here; the dialog's iv_close is wired in showMoreInfoDialog, which
        // is why onClick also checks that id.
        gavcView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_gavc) {
            showMoreInfoDialog();
        } else if (id == R.id.iv_close) {
            if (detailDialog != null && detailDialog.isShowing()) {
                detailDialog.dismiss();
            }
        }
    }

    public void bindMovie(Movie movie, int position) {
        this.movie = movie;
        this.position = position;
        // On null the movie field is still cleared, but the views keep their previous text and
        // visibility, and later taps on tv_gavc do nothing because showMoreInfoDialog returns
        // early.
        if (movie == null) {
            return;
        }
        movieTitleView.setText(movie.title);
        double score = movie.score;
        // Exact zero hides the score; any other value shows as e.g. 8.5 → "8.5分".
        if (0.0 == score) {
            scoreView.setVisibility(View.GONE);
        } else {
            scoreView.setText(String.valueOf(score + "分"));
            scoreView.setVisibility(View.VISIBLE);
        }
        // Each present part is followed by its separator, so area "US", year "2019", tags
        // {"Drama","Sci-Fi"} gives "US·2019·Drama Sci-Fi ", and only an area gives "US·" with the
        // trailing dot kept.
        StringBuilder stringBuilder = new StringBuilder();
        String area = movie.area;
        if (!UIUtil.isEmpty(area)) {
            stringBuilder.append(area).append("·");
        }
        String year = movie.year;
        if (!UIUtil.isEmpty(year)) {
            stringBuilder.append(year).append("·");
        }
        String[] tags = movie.tags;
        if (tags != null && tags.length > 0) {
            for (String tag : tags) {
                stringBuilder.append(tag).append(" ");
            }
        }
        yearTypeAddressView.setText(stringBuilder.toString());
        this.setVisibility(VISIBLE);
    }

    private void showMoreInfoDialog() {
        if (movie == null) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.layout_third_video_info_pop, null);

        // Stored int read from the "kk_save_play_detail_height" preferences, defaulting to 0 when
        // absent; it is subtracted from the screen height below, so 0 gives a full-height dialog.
        int setValue = PhoneKankanApplication.instance
                .getSharedPreferences("kk_save_play_detail_height", Context.MODE_PRIVATE)
                .getInt("kk_save_play_detail_height", 0);

        int screenHeight = ScreenUtil.getScreenHeight();
        int screenWidth = ScreenUtil.getScreenWidth();

        TextView tvDescKey = view.findViewById(R.id.tv_desc_key);
        tvDescKey.getPaint().setFakeBoldText(true);
        TextView tvDirectoKey = view.findViewById(R.id.tv_directo_key);
        tvDirectoKey.getPaint().setFakeBoldText(true);
        TextView tvActorKey = view.findViewById(R.id.tv_performer_key);
        tvActorKey.getPaint().setFakeBoldText(true);
        TextView tvYearkey = view.findViewById(R.id.tv_year_key);
        tvYearkey.getPaint().setFakeBoldText(true);

        // Routes the dialog's close icon to this view's onClick, which dismisses detailDialog.
        view.findViewById(R.id.iv_close).setOnClickListener(this);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvGavc = view.findViewById(R.id.tv_gavc);
        TextView tvField2 = view.findViewById(R.id.tv_directo);
        TextView tvField3 = view.findViewById(R.id.tv_performer);
        TextView tvField4 = view.findViewById(R.id.tv_year);
        TextView tvField5 = view.findViewById(R.id.tv_desc);

        String title = movie.title;
        // An empty title leaves whatever text the layout defines in tvTitle.
        if (!UIUtil.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.getPaint().setFakeBoldText(true);
        }
        tvGavc.setText(getGAVC());
        tvField2.setText(getDirecto());
        tvField3.setText(getActor());
        tvField4.setText(movie.year);
        tvField5.setText(UIUtil.replaceP(movie.intro));

        detailDialog = new Dialog(getContext(), R.style.dialog_one);
        detailDialog.setContentView(view);

        Window detailDialogWindow = detailDialog.getWindow();
        // If the window is null the dialog still shows, just without the bottom gravity, animation
        // and size below.
        if (detailDialogWindow != null) {
            detailDialogWindow.setGravity(Gravity.BOTTOM);
            detailDialogWindow.setWindowAnimations(R.style.dialogWindowAnim);  //添加动画

            WindowManager.LayoutParams lp = detailDialogWindow.getAttributes();
            // Example: screen height 2340 and stored value 700 give a dialog 1640 tall, anchored
            // to the bottom at full screen width.
            lp.height = screenHeight - setValue;
            lp.width= screenWidth;
            detailDialogWindow.setAttributes(lp);
        }

        // Touching outside dismisses the dialog as well as the close icon.
        detailDialog.setCanceledOnTouchOutside(true);
        detailDialog.show();
    }

    /**
     * Joins directors with a trailing space after each name; a null or empty array yields "".
     * Reads movie without a null check, so movie must be non-null, which showMoreInfoDialog
     * ensures before calling.
     */
    public String getDirecto() {
        StringBuilder stringBuilder = new StringBuilder();
        String[] directors = movie.directors;
        if (directors != null && directors.length > 0) {
            for (int i = 0; i < directors.length; i++) {
                stringBuilder.append(directors[i]);
                stringBuilder.append(" ");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Same joining as getDirecto but over actors, with the same non-null movie precondition.
     */
    public String getActor() {
        StringBuilder stringBuilder = new StringBuilder();
        String[] actors = movie.actors;
        if (actors != null && actors.length > 0) {
            for (int i = 0; i < actors.length; i++) {
                stringBuilder.append(actors[i]);
                stringBuilder.append(" ");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Builds e.g. score 8.5, tags {"Drama","Sci-Fi"}, play_times "123456" into "8.5分   Drama
     * Sci-Fi   12.3万 次播放"; a score of exactly 0 leaves out the score part.
     */
    private String getGAVC() {
        StringBuilder stringBuilder = new StringBuilder();
        double score = movie.score;
        if (score != 0) {
            stringBuilder.append(score);
            stringBuilder.append("分   ");
        }
        String[] tags = movie.tags;
        if (tags != null && tags.length > 0) {
            for (int i = 0; i < tags.length; i++) {
                stringBuilder.append(tags[i]);
                stringBuilder.append(" ");
            }
        }
        stringBuilder.append("  ");
        stringBuilder.append(formatPlayTimes(movie.play_times));
        return stringBuilder.toString();
    }

    /**
     * Returns "" for null or empty input; otherwise commas are stripped and the rest must parse as
     * a long, or Long.valueOf throws NumberFormatException, which isn't caught here.
     */
    public String formatPlayTimes(String playTimes) {
        if (TextUtils.isEmpty(playTimes)) {
            return "";
        }
        String replace = playTimes.replace(",", "");
        long value = Long.valueOf(replace);
        StringBuilder sb = new StringBuilder();
        // Whole units plus one truncated decimal digit: 1,234,567,890 → 12 and 34567890 / 10000000
        // = 3 → "12.3亿".
        if (value >= 100000000) {
            long wan = value / 100000000;
            long ten = value % 100000000 / 10000000;
            sb.append(wan).append(".").append(ten).append("亿");
        } else if (value >= 10000) {
            long wan = value / 10000;
            long ten = value % 10000 / 1000;
            sb.append(wan).append(".").append(ten).append("万");
        } else {
            // Below 10000 the original string is used, commas included, so "9,999" stays "9,999".
            sb.append(playTimes);
        }
        return String.format("%s 次播放", sb.toString());
    }

}
