/*
 * Lists a course's videos in pages, highlights the current one and tells the listener which video
 * to play. onCreateView starts the first page load when a positive id was passed. loadVideos
 * appends pages, picks currentVideo from the first page and uses a loading flag to block
 * overlapping load-more calls. Taps and selectNext both go through selectVideo, which wraps past
 * the end, prefetches the next page near the end, marks the adapter, scrolls and calls
 * onVideoSelected.
 */
package com.alnolia.education.Detail.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cnet.HttpClient;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alnolia.education.entity.EducationClassDetail.EducationVideoInfo;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

public class ClassIndexFragment extends Fragment {

    public interface ClassIndexListener {
        void onVideoSelected(EducationVideoInfo info);
    }

    private ClassIndexListener mListener;
    private long videoId;

    public void setListener(ClassIndexListener listener) {
        this.mListener = listener;
    }

    public ClassIndexListener getListener() {
        return mListener;
    }

    private ArrayList<EducationVideoInfo> videoList = new ArrayList<>();

    public static ClassIndexFragment newInstance(long videoId) {
        ClassIndexFragment fragment = new ClassIndexFragment();
        Bundle args = new Bundle();
        args.putLong("id", videoId);
        fragment.setArguments(args);
        return fragment;
    }

    private EducationVideoInfo currentVideo;
    /**
     * If currentVideo is not in the list, such as null before any load, indexOf gives -1 and the
     * first video is selected.
     */
    public void selectNext() {
        int index = videoList.indexOf(currentVideo);
        selectVideo(index + 1);
    }

    /**
     * An empty list is ignored. With 10 items and pageSize 10, index 10 wraps to 0. Index 7 is
     * past 10/3*2 = 6, and 10 % 10 == 0, so the next page is requested; index 6 is not past it.
     */
    private void selectVideo(int index) {
        if (videoList.size() <= 0) return;

        if (index >= videoList.size()) {
            index = 0;
        } else if (index > videoList.size() / 3 * 2) {
            // past two thirds of a list of full pages: fetch the next page
            if (videoList.size() % pageSize == 0) {
                loadVideos(false);
            }
        }

        // Selection uses the list as it is now; a prefetched page arrives later.
        EducationVideoInfo videoInfo = videoList.get(index);

        adapter.setSelectedId(videoInfo.getId());
        adapter.notifyDataSetChanged();

        currentVideo = videoInfo;

        recyclerView.scrollToPosition(index);

        if (mListener != null) {
            mListener.onVideoSelected(videoList.get(index));
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_education_class_index, container, false);

        Bundle arguments = getArguments();
        if (arguments != null) {
            videoId = arguments.getLong("id");
            if (videoId > 0) {
                // The response callback uses recyclerView and adapter, which bindViews assigns
                // just below.
                loadVideos(true);
            }
        }

        bindViews(view);

        return view;
    }
    
    private XRecyclerView recyclerView;

    private VideoIndexAdapter adapter;
    
    private void bindViews(View view) {
        recyclerView = (XRecyclerView) view.findViewById(R.id.rv_view);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter gets this same list instance, so in-place changes to videoList show after
        // notifyDataSetChanged; the id is narrowed to int.
        adapter = new VideoIndexAdapter(videoList, (int) videoId);

        adapter.setOnPositionSelectListener(new VideoIndexAdapter.OnPositionSelectListener() {
            @Override
            public void onPositionSelected(int position) {
                selectVideo(position);
            }
        });

        recyclerView.setAdapter(adapter);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                loadVideos(false);
            }
        });
    }

    private int page = 0;
    private int pageSize = 10;
    private boolean loading = false;
    /**
     * forward restarts from the first page and runs even while a load is in progress; a load-more
     * is skipped while loading.
     */
    private void loadVideos(final boolean forward) {
        if (!forward && loading) {
            return;
        }
        loading = true;
        if (forward) {
            page = 0;
        }
        MReqeust request = new MReqeust();
        request.addParam("videoId", videoId);
        // The offset is page times pageSize, e.g. page 2 sends "20".
        request.addParam("offset", "" + page * pageSize);
        HttpClient.send("https://edu-api.videolearn.example/eduvideo/page/list", request, new MCallback() {
            @Override
            public void success(String data) {
                ArrayList<EducationVideoInfo> videos = Parsers.getEducationVideoInfoList(data);
                if (videos != null) {
                    // A first-page response replaces the list instead of appending to it.
                    if (page == 0) {
                        videoList.clear();
                    }

                    // Load-more stays on only when this page's size equals the first value in the
                    // page info; a shorter page ends paging.
                    recyclerView.setLoadingMoreEnabled(videos.size() == Parsers.getPageInfo(data)[0]);
                    videoList.addAll(videos);

                    if (page == 0) {
                        for (EducationVideoInfo video : videos) {
                            if (video.getId() == videoId) {
                                currentVideo = video;
                                break;
                            }
                        }
                    }

                    adapter.notifyDataSetChanged();

                    // page advances only after a parsed response, so a null parse leaves the
                    // offset for the next attempt unchanged.
                    page++;
                }
            }

            @Override
            public void onFinshed() {
                // Clears the flag so a new load-more can start, and resets XRecyclerView's loading
                // state.
                loading = false;
                recyclerView.reset();
            }
        });
    }
}
