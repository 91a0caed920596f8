/*
 * onCreate reads the extras, binds the views and starts the one DetailTask. The task loads the
 * detail and, only when that succeeds, the episodes; then, on the main thread, it shows either the
 * failure text or the movie and keeps the episodes in episodeList. onClick hands episodeList to
 * DownloadFragment, and onDestroy cancels the task so it does not update a finished page.
 */
package com.alnolia.phone;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;

import com.alnolia.phone.data.DataProxy;
import com.alnolia.phone.data.EpisodeList;
import com.alnolia.phone.data.Movie;
import com.alnolia.phone.tab.detail.DownloadFragment;
import com.alnolia.phone.tab.detail.subfragment.PlayMovieInfoLayout;
import com.cyvolio.kankan.R;

/**
 * 影片详情页。extras: id、type、productId（大于0为付费影片）、title。
 * Loads the movie and its episodes in the background and shows the movie in PlayMovieInfoLayout. The cache
 * entry opens DownloadFragment (choose episodes and quality to cache) under it, on the back stack. Back first
 * drops the fragment's selection, then the fragment, then the page.
 */
public class DetailActivity extends KankanToolbarActivity implements View.OnClickListener {
    private int id;
    private int type;
    private int productId;
    private PlayMovieInfoLayout movieInfoLayout;
    private TextView stateText;
    private View cacheView;
    private EpisodeList episodeList;
    /**
     * An AsyncTask can be executed only once, so this instance is started a single time per page,
     * from onCreate.
     */
    private DetailTask detailTask = new DetailTask();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // MiniFloatWindowManager opens this page without extras: nothing is found then.
        Bundle extras = getIntent().getExtras();
        // With no extras, id, type and productId stay 0.
        if (extras != null) {
            id = extras.getInt("id");
            type = extras.getInt("type");
            // A productId above 0 asks for the paid variant in both requests of DetailTask.
            productId = extras.getInt("productId");
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(extras.getString("title"));
            }
        }
        movieInfoLayout = (PlayMovieInfoLayout) findViewById(R.id.detail_movie_info);
        stateText = (TextView) findViewById(R.id.detail_state);
        cacheView = findViewById(R.id.detail_cache);
        cacheView.setOnClickListener(this);
        detailTask.execute();
    }

    @Override
    public void onClick(View v) {
        // Opens only while content_frame is empty, so a second tap while DownloadFragment shows
        // adds nothing.
        if (v.getId() == R.id.detail_cache
                && getSupportFragmentManager().findFragmentById(R.id.content_frame) == null) {
            Bundle args = new Bundle();
            args.putSerializable("episode_detail", episodeList);
            // nothing plays on this page
            args.putInt("current_play_item", -1);
            Fragment fragment = Fragment.instantiate(this, DownloadFragment.class.getName(), args);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
                    .addToBackStack(null).commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (f instanceof DownloadFragment && ((DownloadFragment) f).isSelectionShowing()) {
            ((DownloadFragment) f).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // cancel(true) interrupts the background work, and a cancelled AsyncTask calls onCancelled
        // instead of onPostExecute, so the views are not touched after destroy.
        detailTask.cancel(true);
        super.onDestroy();
    }

    private class DetailTask extends AsyncTask<Void, Void, Movie> {
        /**
         * Written in doInBackground and read in onPostExecute, where AsyncTask makes the write
         * visible on the main thread; it stays null when the movie failed.
         */
        private EpisodeList episodes;

        @Override
        protected Movie doInBackground(Void... params) {
            Movie movie = DataProxy.getInstance().getMovieDetail(type, id, productId > 0);
            if (movie != null) {
                // A failed detail skips the episode request, so episodes are never loaded without
                // a movie.
                episodes = DataProxy.getInstance().getEpisodeList(type, id, productId);
            }
            return movie;
        }

        @Override
        protected void onPostExecute(Movie movie) {
            if (movie == null) {
                stateText.setText(R.string.detail_load_failed);
                return;
            }
            stateText.setVisibility(View.GONE);
            movieInfoLayout.bindMovie(movie, 0);
            // Set only after a successful load, so before that onClick would pass null.
            episodeList = episodes;
            // 没有剧集时不能缓存
            boolean cacheable = episodeList != null && episodeList.episodes != null && episodeList.episodes.length > 0;
            cacheView.setVisibility(cacheable ? View.VISIBLE : View.GONE);
        }
    }
}
