/*
 * Shows a movie's detail page. It takes a MovieInfo and a detail URL from the intent, loads a
 * MovieDetailInfo in LoadBasicInfoTask, fills the header views, and then checks a default radio
 * button: intro when the movie has at most one episode, play otherwise. Each checked button
 * reaches onCheckedChanged, which either shows data already held through onLoadDataCompleted or
 * starts LoadMoreInfoTask to fetch comments or episode data for mCurrentCheckedButtonId.
 * onLoadDataBegin and onLoadDataCompleted bracket every load: they hide or show the intro,
 * comments, tip text and episode panel, and disable or enable the radio buttons around a waiting
 * dialog. Tasks are cancelled on pause, stop and destroy, and onResume restarts a cancelled basic
 * load or re-checks the default button.
 */
package com.cyvolio.kankan;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyvolio.android.basic.StringEx;
import com.cyvolio.common.base.XLLog;
import com.cyvolio.android.view.AsyncImageView;
import com.cyvolio.kankan.adapter.CommentsListViewAdapter;
import com.cyvolio.kankan.misc.StatClickStatData;
import com.cyvolio.kankan.model.DataSourceManager;
import com.cyvolio.kankan.model.xml.MovieDetailInfo;
import com.cyvolio.kankan.model.xml.MovieInfo;
import com.cyvolio.kankan.model.xml.MultiEpisodeInfo;
import com.cyvolio.kankan.util.LayoutUtil;
import com.cyvolio.kankan.util.Util;
import com.cyvolio.kankan.view.EpisodeInfoPanel;

/**
 * The checked-change listener is attached to the four radio buttons in fillViews. onClick has an
 * empty body.
 */
public class CommonActivity extends HeaderActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "IntermediaPage";

    private RadioGroup mRadioGroup;

    private RadioButton btnIntro;
    private RadioButton btnComment;

    private RadioButton btnPlay;
    private RadioButton btnDownload;

    private TextView tvArtist;
    private TextView tvDirector;
    private TextView tvScore;
    private RatingBar rbScore;
    private TextView tvYear_type;
    private TextView tvMovieTitle;
    private TextView tvIntrodution;

    private AsyncImageView ivMovieCover;

    private LinearLayout lvComments;
    private TextView tvNoDataTips;

    private LinearLayout mEpisodeContainer;

    private EpisodeInfoPanel mEpisodeInfoPanel;

    /**
     * Set to null by onPostExecute once the basic load finishes. A non-null value that reports
     * isCancelled means the load was cut off by onPause, which onResume checks for.
     */
    private LoadBasicInfoTask mLoadMovieDetailTask;
    /**
     * Holds the most recently started task so that cancelTasks can reach it.
     */
    private LoadMoreInfoTask mLoadMoreInfoTask;

    /**
     * Set in onCheckedChanged before any LoadMoreInfoTask starts. The task reads this field in
     * onPreExecute, doInBackground and onPostExecute, and ignores its execute argument.
     */
    private int mCurrentCheckedButtonId;

    /**
     * Null until LoadBasicInfoTask succeeds. While it is null, onCheckedChanged and
     * performDefaultButtonClick do nothing.
     */
    private MovieDetailInfo mMovieDetailInfo;
    private MovieInfo mMovieBasicInfo;
    private String mMovieDetailUrl;
    private String mMoviePosterUrl;
    /**
     * Set in populateViews from the episode count. It chooses the default button and whether play
     * or download act at once or open the episode panel.
     */
    private boolean mIsSingleEpisode;

    /**
     * Created on the first comments load and kept, so later comment selections reuse the rows
     * already loaded.
     */
    private CommentsListViewAdapter mCommentsListViewAdapter;

    /**
     * Created once by showWaitingDialog and reused, then dropped in onDestroy.
     */
    private ProgressDialog mWaitingDialog;

    /**
     * Cleared by the first onLoadDataCompleted. While it is true, LoadMoreInfoTask shows no
     * dialog, and onResume re-checks the default button only if a more-info task exists.
     */
    private boolean isFirstCreate = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_detail);
        isFirstCreate = true;
        // fillViews must come first, because retrieveDataFromIntent writes into the views it looks
        // up and starts the basic load.
        fillViews();
        retrieveDataFromIntent();
    }

    @Override
    public void onBack(View v) {
        super.onBack(v);
        // Dismisses any waiting dialog so it does not stay up while the page closes.
        closeWaitingDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first creation, LoadBasicInfoTask.onPostExecute selects the default button. After
        // that, or when a load was cancelled in onPause, returning to the page restarts the basic
        // load or selects the default button again here.
        if (mLoadMovieDetailTask != null && mLoadMovieDetailTask.isCancelled()) {
            mLoadMovieDetailTask = new LoadBasicInfoTask();
            mLoadMovieDetailTask.execute();
        } else if (mMovieDetailInfo != null && (!isFirstCreate || mLoadMoreInfoTask != null)) {
            // Clearing first matters because setChecked(true) on a button that is already checked
            // fires no change event, so the default content would not be shown again.
            mRadioGroup.clearCheck();
            performDefaultButtonClick();
            if (mEpisodeInfoPanel != null) {
                mEpisodeInfoPanel.refreshCurrentPageEpisodes();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        XLLog.d(TAG, "onPause...");
        // A basic load cancelled here never reaches onPostExecute, so mLoadMovieDetailTask stays
        // non-null and cancelled, which is what onResume looks for to restart it.
        cancelTasks();
    }

    @Override
    protected void onStop() {
        super.onStop();
        XLLog.d(TAG, "onStop...");
        // Calling this again after onPause does no harm, because cancelTasks skips tasks that are
        // already cancelled.
        cancelTasks();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XLLog.d(TAG, "onDestroy...");
        cancelTasks();
        closeWaitingDialog();
        if (mEpisodeInfoPanel != null) {
            mEpisodeInfoPanel.clearImageCache();
        }
        mWaitingDialog = null;
    }

    /**
     * cancel(true) also interrupts the worker thread. A cancelled task skips onPostExecute, so it
     * never re-enables the buttons or closes the dialog itself.
     */
    public void cancelTasks() {
        if (mLoadMoreInfoTask != null && !mLoadMoreInfoTask.isCancelled()) {
            mLoadMoreInfoTask.cancel(true);
        }

        if (mLoadMovieDetailTask != null && !mLoadMovieDetailTask.isCancelled()) {
            mLoadMovieDetailTask.cancel(true);
        }
    }

    /**
     * The dialog is built only on the first call, so its message keeps the first msg. For example,
     * the basic load passes an empty string, and a later comments load then reuses that dialog
     * without appending the comment text. The dialog can be cancelled by the user.
     */
    public void showWaitingDialog(String msg) {
        if (mWaitingDialog == null) {
            String title = getText(R.string.please_wait).toString();
            String message = getText(R.string.loading).toString() + msg;
            mWaitingDialog = ProgressDialog.show(this, title, message, true, true,
                    new DialogInterface.OnCancelListener() {

                        public void onCancel(DialogInterface dialog) {
                            // Cancelling only dismisses the dialog. The buttons are re-enabled
                            // here because the running task keeps going, and its
                            // onLoadDataCompleted has not yet run.
                            setOptionButtonStatus(true);
                            dialog.dismiss();
                        }
                    });
        }

        // A reused dialog may have been dismissed since it was built, so it is shown again.
        if (!mWaitingDialog.isShowing()) {
            mWaitingDialog.show();
        }
    }

    public void closeWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    private void fillViews() {
        tvMovieTitle = (TextView) findViewById(R.id.tv_common_title);
        tvArtist = (TextView) findViewById(R.id.tv_intermediatepage_atrist);
        tvDirector = (TextView) findViewById(R.id.tv_intermediatepage_director);
        tvScore = (TextView) findViewById(R.id.tv_intermediatepage_score);
        rbScore = (RatingBar) findViewById(R.id.rb_intermediatepage_score);
        tvYear_type = (TextView) findViewById(R.id.tv_intermediatepage_year_type);
        mRadioGroup = (RadioGroup) findViewById(R.id.lt_intermediatepage_buttons_bar);
        tvIntrodution = (TextView) findViewById(R.id.tv_intermediatepage_intro);

        ivMovieCover = (AsyncImageView) findViewById(R.id.iv_intermediatepage_movie_cover);
        ivMovieCover.setEnableCache(false);

        btnIntro = (RadioButton) findViewById(R.id.btn_intermediatepage_intro);
        btnComment = (RadioButton) findViewById(R.id.btn_intermediatepage_comment);
        // All four buttons go through onCheckedChanged, which ignores uncheck events.
        btnIntro.setOnCheckedChangeListener(this);
        btnComment.setOnCheckedChangeListener(this);

        btnPlay = (RadioButton) findViewById(R.id.btn_intermediatepage_play);
        btnDownload = (RadioButton) findViewById(R.id.btn_intermediatepage_download);
        btnPlay.setOnCheckedChangeListener(this);
        btnDownload.setOnCheckedChangeListener(this);

        lvComments = (LinearLayout) findViewById(R.id.lv_intermediatepage_comments);
        tvNoDataTips = (TextView) findViewById(R.id.tv_common_detail_tips);

        mEpisodeContainer = (LinearLayout) findViewById(R.id.common_episode);
        // Stays hidden until an EpisodeInfoPanel built on this container shows it.
        mEpisodeContainer.setVisibility(View.GONE);
    }

    private void retrieveDataFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Either extra may be absent. A missing detail URL is filled from the MovieInfo below.
            mMovieBasicInfo = (MovieInfo) intent.getSerializableExtra("movie_info");
            mMovieDetailUrl = intent.getStringExtra("movie_detail_url");
            mMoviePosterUrl = null;

            // populate views with basic movie info
            if (mMovieBasicInfo != null) {
                String title = mMovieBasicInfo.getTitle();

                // long titles need the space taken by the placeholder button
                if (!StringEx.isNullOrEmpty(title) && title.length() >= 10) {
                    ((Button) findViewById(R.id.btn_common_placeholder)).setVisibility(View.GONE);
                }
                tvMovieTitle.setText(title);
                tvIntrodution.setText(mMovieBasicInfo.getShortIntro());

                // Detail fields are blanked and the rating preset to 5 until populateViews
                // replaces them with the loaded values.
                tvArtist.setText(StringEx.Empty);
                tvDirector.setText(StringEx.Empty);
                tvScore.setText(StringEx.Empty);
                tvYear_type.setText(StringEx.Empty);
                rbScore.setRating(5F);

                // A URL passed in the intent takes precedence. The one inside MovieInfo is used
                // only when the extra is null or empty.
                if (StringEx.isNullOrEmpty(mMovieDetailUrl)) {
                    mMovieDetailUrl = mMovieBasicInfo.getUrlMovieDetail();
                }

                if (!StringEx.isNullOrEmpty(mMoviePosterUrl)) {
                    ivMovieCover.loadImageAsync(mMoviePosterUrl);
                }
            }

            // Starts even when no URL is known. The background step then skips the fetch,
            // mMovieDetailInfo stays null, and the failure alert appears.
            mLoadMovieDetailTask = new LoadBasicInfoTask();
            mLoadMovieDetailTask.execute();
        }
    }

    /**
     * Reached either after a load or directly when the data is already held. It always closes the
     * dialog, re-enables the buttons and clears isFirstCreate before showing one content area. The
     * intro case dereferences mMovieDetailInfo, which every caller has already checked as
     * non-null.
     */
    private void onLoadDataCompleted(int viewId) {
        closeWaitingDialog();
        setOptionButtonStatus(true);
        isFirstCreate = false;

        // process comment listview
        switch (viewId) {
        case R.id.btn_intermediatepage_intro:
            lvComments.setVisibility(View.GONE);
            if (!StringEx.isNullOrEmpty(mMovieDetailInfo.getIntro())) {
                tvIntrodution.setText(LayoutUtil.convertHtml(mMovieDetailInfo.getIntro()));
                tvNoDataTips.setVisibility(View.GONE);
                tvIntrodution.setVisibility(View.VISIBLE);
            } else if (mMovieBasicInfo != null
                    && !StringEx.isNullOrEmpty(mMovieBasicInfo.getShortIntro())) {
                tvNoDataTips.setVisibility(View.GONE);
                tvIntrodution.setVisibility(View.VISIBLE);
            } else {
                tvIntrodution.setVisibility(View.GONE);
                tvNoDataTips.setVisibility(View.VISIBLE);
                tvNoDataTips.setText(R.string.no_intro);
            }

            if (mEpisodeInfoPanel != null) {
                mEpisodeInfoPanel.hide();
            }

            break;

        case R.id.btn_intermediatepage_comment:
            // With no adapter, the content views stay hidden as onLoadDataBegin left them.
            if (mCommentsListViewAdapter != null) {
                if (mCommentsListViewAdapter.getCount() > 0) {
                    lvComments.setVisibility(View.VISIBLE);
                    tvIntrodution.setVisibility(View.GONE);
                    tvNoDataTips.setVisibility(View.GONE);
                    mCommentsListViewAdapter.fillView(lvComments);
                } else {
                    tvNoDataTips.setVisibility(View.VISIBLE);
                    tvIntrodution.setVisibility(View.GONE);
                    lvComments.setVisibility(View.GONE);
                    tvNoDataTips.setText(R.string.no_comment);
                }
            }

            if (mEpisodeInfoPanel != null) {
                mEpisodeInfoPanel.hide();
            }

            break;

        case R.id.btn_intermediatepage_download:
            lvComments.setVisibility(View.GONE);
            tvIntrodution.setVisibility(View.GONE);
            tvNoDataTips.setVisibility(View.GONE);
            if (mEpisodeInfoPanel != null) {
                if (mIsSingleEpisode) {
                    // Both arguments are mBack2CheckDefaultButton, whose onClick re-runs
                    // performDefaultButtonClick.
                    mEpisodeInfoPanel.downloadDefaultVideo(mBack2CheckDefaultButton,
                            mBack2CheckDefaultButton);
                } else {
                    mEpisodeInfoPanel.show(2);
                }
            }
            break;

        case R.id.btn_intermediatepage_play:
            lvComments.setVisibility(View.GONE);
            tvIntrodution.setVisibility(View.GONE);
            tvNoDataTips.setVisibility(View.GONE);
            if (mEpisodeInfoPanel != null) {
                if (mIsSingleEpisode) {
                    mEpisodeInfoPanel.playDefaultVideo();
                } else {
                    mEpisodeInfoPanel.show(1);
                }
            }
            break;

        default:
            break;
        }
    }

    /**
     * Hides every content area first, so stale content is not seen during a load. The buttons are
     * disabled and the dialog shown only when need2ShowWaiting is true.
     */
    private void onLoadDataBegin(String load4What, boolean need2ShowWaiting) {
        if (need2ShowWaiting) {
            setOptionButtonStatus(false);
            showWaitingDialog(load4What);
        }

        lvComments.setVisibility(View.GONE);
        tvIntrodution.setVisibility(View.GONE);
        tvNoDataTips.setVisibility(View.GONE);

        if (mEpisodeInfoPanel != null) {
            mEpisodeInfoPanel.hide();
        }
    }

    private DialogInterface.OnClickListener mBack2CheckDefaultButton = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            performDefaultButtonClick();
        }
    };

    /**
     * Maps each button id to a fixed position id. An unknown id leaves pos_id at 0 and nothing is
     * sent, and nothing is sent while the detail is not loaded. The report carries the movie id as
     * a string.
     */
    private void reportStatisticsData(int viewId) {
        int pos_id = 0;
        switch (viewId) {
        case R.id.btn_intermediatepage_intro:
            pos_id = 100729089;
            break;

        case R.id.btn_intermediatepage_comment:
            pos_id = 100729090;
            break;

        case R.id.btn_intermediatepage_download:
            pos_id = 100729091;
            break;

        case R.id.btn_intermediatepage_play:
            pos_id = 100729092;
            break;

        default:
            break;
        }

        if (pos_id != 0 && mMovieDetailInfo != null) {
            StatClickStatData data = new StatClickStatData(pos_id, 0,
                    String.valueOf(mMovieDetailInfo.getMovieId()));
            Util.dataReport(mService, data);
            XLLog.i(TAG, "StatClickStatData is reported for Movie: " + data.getMovieInfo());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        // When the user switches buttons, the RadioGroup fires false for the old button, which is
        // ignored here, and true for the new one. Checks made before the detail has loaded are
        // ignored as well.
        if (mMovieDetailInfo != null && isChecked) {
            mCurrentCheckedButtonId = v.getId();
            reportStatisticsData(v.getId());
            switch (v.getId()) {

            case R.id.btn_intermediatepage_intro:
                onLoadDataCompleted(v.getId());
                break;

            case R.id.btn_intermediatepage_comment:
                // A comments load that returned no rows is retried every time this button is
                // checked.
                if (mCommentsListViewAdapter == null || mCommentsListViewAdapter.getCount() == 0) {
                    mLoadMoreInfoTask = new LoadMoreInfoTask();
                    mLoadMoreInfoTask.execute(v.getId());
                } else {
                    onLoadDataCompleted(v.getId());
                }
                break;

            case R.id.btn_intermediatepage_download:
            case R.id.btn_intermediatepage_play:
                if (mMovieDetailInfo != null) {
                    // The episode panel is built and loaded on the first play or download
                    // selection. After that it is reused as long as it reports that it holds data.
                    if (mEpisodeInfoPanel == null || !mEpisodeInfoPanel.isDataExists()) {
                        mLoadMoreInfoTask = new LoadMoreInfoTask();
                        mLoadMoreInfoTask.execute(v.getId());
                    } else {
                        onLoadDataCompleted(v.getId());
                    }
                }
                break;

            default:
                break;
            }
        }
    }

    public void onClick(View v) {
    }

    class LoadBasicInfoTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Any failure is logged and swallowed, leaving mMovieDetailInfo null on the first
                // load, so onPostExecute shows the alert.
                if (!StringEx.isNullOrEmpty(mMovieDetailUrl)) {
                    mMovieDetailInfo = DataSourceManager.getMovieDetail(mMovieDetailUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
                XLLog.e(TAG, "Convert xml to MovieDetail failed: " + e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            onLoadDataBegin(StringEx.Empty, true);
        }

        @Override
        protected void onPostExecute(Void result) {
            // Cleared so that onResume does not mistake a finished load for a cancelled one.
            mLoadMovieDetailTask = null;
            if (mMovieDetailInfo != null) {
                populateViews();
                // The dialog from onPreExecute is still up at this point. The intro default closes
                // it through onLoadDataCompleted. The play default starts a LoadMoreInfoTask that
                // does not open a dialog of its own, so the same dialog and the disabled buttons
                // cover that load until it completes.
                performDefaultButtonClick();
            } else {
                showAlertDialog();
                // The alert's OK button finishes the activity. Dismissing the alert with the back
                // key leaves the page open without detail data.
                closeWaitingDialog();
            }
        }

    }

    class LoadMoreInfoTask extends AsyncTask<Integer, Integer, Void> {
        @Override
        protected void onPreExecute() {
            String load4What = StringEx.Empty;
            switch (mCurrentCheckedButtonId) {
            case R.id.btn_intermediatepage_comment:
                load4What = getText(R.string.movie_comment).toString();
                break;

            case R.id.btn_intermediatepage_download:
            case R.id.btn_intermediatepage_play:
                load4What = getText(R.string.common_episode_info).toString();
                break;

            default:
                break;
            }
            // No dialog is shown while isFirstCreate is true, because the dialog left open by the
            // basic load is still showing.
            onLoadDataBegin(load4What, !isFirstCreate);
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs even when the load failed, since loadMoreInfoOnOptionChecked catches its own
            // exceptions, so the buttons and dialog are always restored.
            onLoadDataCompleted(mCurrentCheckedButtonId);
        }

        @Override
        protected Void doInBackground(Integer... params) {
            loadMoreInfoOnOptionChecked();
            return null;
        }
    }

    /**
     * Casts every child of the RadioGroup to RadioButton, so the layout must contain only radio
     * buttons in that group.
     */
    private void setOptionButtonStatus(boolean enable) {
        RadioButton btn;
        int count = mRadioGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            btn = (RadioButton) mRadioGroup.getChildAt(i);
            btn.setEnabled(enable);
            btn.setEnabled(enable);
        }
    }

    private void performDefaultButtonClick() {
        if (mMovieDetailInfo != null) {
            if (mIsSingleEpisode) {
                btnIntro.setChecked(true);
            } else {
                btnPlay.setChecked(true);
            }
        }
    }

    private void populateViews() {
        tvMovieTitle.setText(LayoutUtil.convertHtml(mMovieDetailInfo.getTitle()));
        tvArtist.setText(mMovieDetailInfo.getArtist());
        tvDirector.setText(mMovieDetailInfo.getDirector());
        tvScore.setText(String.valueOf(mMovieDetailInfo.getScore()));
        // The score is halved for the rating bar. For example, a score of 8 gives a rating of 4.0.
        rbScore.setRating(mMovieDetailInfo.getScore() / 2.0F);
        // Shows the year and tags joined by a slash.
        tvYear_type.setText(mMovieDetailInfo.getYear() + "/" + mMovieDetailInfo.getTags());

        String posterUrl = mMovieDetailInfo.getUrl_poster();
        if (StringEx.isNullOrEmpty(mMoviePosterUrl) && !StringEx.isNullOrEmpty(posterUrl)) {
            ivMovieCover.loadImageAsync(posterUrl);
        }

        if (!StringEx.isNullOrEmpty(mMovieDetailInfo.getIntro())) {
            tvIntrodution.setText(LayoutUtil.convertHtml(mMovieDetailInfo.getIntro()));
        }

        // A count of 0 also counts as a single episode, so the default button is intro and play or
        // download act without opening the panel.
        mIsSingleEpisode = (mMovieDetailInfo.getEpisodeCount() <= 1);
    }

    private void showAlertDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.progress_tips)
                .setMessage(R.string.get_info_failed).setCancelable(true)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).create();

        dialog.show();
    }

    /**
     * Runs on the task's worker thread. The comments adapter keeps the comment URL from its first
     * creation. The episode panel is built only when the detail carries multi-episode info;
     * without it nothing loads and play or download show nothing.
     */
    private void loadMoreInfoOnOptionChecked() {
        switch (mCurrentCheckedButtonId) {
        case R.id.btn_intermediatepage_comment:
            if (mMovieDetailInfo != null) {
                String commentUrl = mMovieDetailInfo.getUrl_comment();

                if (mCommentsListViewAdapter == null) {
                    mCommentsListViewAdapter = new CommentsListViewAdapter(commentUrl, this);
                }

                try {
                    mCommentsListViewAdapter.loadData();
                } catch (Exception e) {
                    e.printStackTrace();
                    XLLog.e(TAG, "Load Comment data failed: " + commentUrl);
                }
            }
            break;

        case R.id.btn_intermediatepage_download:
        case R.id.btn_intermediatepage_play:
            if (mMovieDetailInfo != null) {
                MultiEpisodeInfo episodeInfo = mMovieDetailInfo.getMultiEpisodeInfo();
                try {
                    if (mEpisodeInfoPanel == null && episodeInfo != null) {
                        mEpisodeInfoPanel = new EpisodeInfoPanel(this, mEpisodeContainer,
                                mMovieDetailInfo, episodeInfo.getMultiEpisodeUrl());
                    }

                    if (mEpisodeInfoPanel != null) {
                        mEpisodeInfoPanel.loadData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    XLLog.e(TAG, e.getMessage());
                }
            }
            break;

        default:
            break;
        }
    }
}
