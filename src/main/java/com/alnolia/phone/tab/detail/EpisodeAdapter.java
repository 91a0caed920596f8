/*
 * Lists one series' episodes as checkable rows and keeps the user's selection in pick order.
 * getView draws each row from the episode array, asks isCached whether the download engine already
 * holds a task for that episode, and marks the playing row using currentPlayIndex. A row click
 * toggles the episode in the selection, redraws all rows, and reports both the single change and a
 * copy of the whole selection to the listener. setCurrentPlayIndex and clearSelection change state
 * from outside and also redraw.
 */
package com.alnolia.phone.tab.detail;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alnolia.data.local.DownloadTaskInfo;
import com.alnolia.nativeproxy.NativeProxyManager;
import com.alnolia.phone.data.Episode;
import com.alnolia.phone.data.EpisodeList;
import com.cyvolio.kankan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one series' episodes for DownloadFragment. Tapping a row toggles its selection; an episode the
 * download engine already has a task for (at any quality) shows as cached and can't be selected.
 */
public class EpisodeAdapter extends BaseAdapter {

    public interface EpisodeAdapterListener {
        /**
         * The whole selection after a change, in the order the episodes were picked.
         */
        void onEpisodesChanged(List<Episode> selected, int position);

        void onEpisodeCheckChanged(Episode episode, boolean checked);
    }

    private final EpisodeList episodeList;
    /**
     * Kept in the order episodes were picked. Toggling an episode off removes it, and toggling it
     * on again appends it at the end.
     */
    private final List<Episode> selected = new ArrayList<Episode>();
    private EpisodeAdapterListener selectListener;
    /**
     * Stays -1 until setCurrentPlayIndex is called. It is compared with Episode.index, not with
     * the row position.
     */
    private int currentPlayIndex = -1;

    public EpisodeAdapter(int type, EpisodeList episodeList) {
        this.episodeList = episodeList;
    }

    public void setSelectListener(EpisodeAdapterListener listener) {
        selectListener = listener;
    }

    public void setCurrentPlayIndex(int index) {
        currentPlayIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Empties the selection and redraws, without calling the listener.
     */
    public void clearSelection() {
        selected.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null episode array counts as an empty list.
        return episodeList.episodes == null ? 0 : episodeList.episodes.length;
    }

    @Override
    public Episode getItem(int position) {
        return episodeList.episodes[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_episode_item, parent, false);
        }
        final Episode episode = getItem(position);
        TextView titleText = (TextView) convertView.findViewById(R.id.episode_title);
        TextView stateText = (TextView) convertView.findViewById(R.id.episode_state);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.episode_check);
        // Falls back to the 1-based index when the title is empty, e.g. index 0 shows 第1集.
        titleText.setText(TextUtils.isEmpty(episode.title) ? "第" + (episode.index + 1) + "集" : episode.title);
        final boolean cached = isCached(episode);
        // Cached wins over playing: a cached episode that is also playing shows only the cached
        // text.
        if (cached) {
            stateText.setText(R.string.download_episode_cached);
        } else if (episode.index == currentPlayIndex) {
            stateText.setText(R.string.download_episode_playing);
        } else {
            stateText.setText("");
        }
        checkBox.setEnabled(!cached);
        // A recycled row may have shown another episode, so its check state is reset here from the
        // selection list.
        checkBox.setChecked(selected.contains(episode));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cached) {
                    return;
                }
                // remove returns true when the episode was selected, so checked becomes false and
                // nothing is re-added; otherwise the episode is appended. E.g. picking A, B, then
                // A again leaves [B].
                boolean checked = !selected.remove(episode);
                if (checked) {
                    selected.add(episode);
                }
                // Redraws every row so that each check box follows the selection list.
                notifyDataSetChanged();
                if (selectListener != null) {
                    selectListener.onEpisodeCheckChanged(episode, checked);
                    // Passes a copy, so the listener can keep it while later clicks change the
                    // adapter's own list.
                    selectListener.onEpisodesChanged(new ArrayList<Episode>(selected), position);
                }
            }
        });
        return convertView;
    }

    /**
     * Only part 0's URLs are checked. Any non-empty URL with a task from NativeProxyManager marks
     * the episode as cached; a missing part or URL list means not cached.
     */
    private boolean isCached(Episode episode) {
        Episode.Part part = episode.getPartByIndex(0);
        if (part != null && part.getURLS() != null) {
            for (Episode.Part.URL url : part.getURLS()) {
                DownloadTaskInfo task = url == null || TextUtils.isEmpty(url.url) ? null
                        : NativeProxyManager.getInstance().getTaskInfoByUrl(url.url);
                if (task != null) {
                    return true;
                }
            }
        }
        return false;
    }
}
