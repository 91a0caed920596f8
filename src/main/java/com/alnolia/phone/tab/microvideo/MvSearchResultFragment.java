/*
 * Renders one page of search results, chosen by the status argument: videos, users or activities,
 * each with its own list and adapter. The owning activity pushes results through the show methods
 * and calls each one only on the page at the matching position. Each show method replaces its list
 * contents in place and hands the keyword to the adapter. onClick handles row views whose tag
 * holds the row position. Depending on the row, it opens a video player over all video results, a
 * user's page or an activity list, or toggles follow on a user, which sends logged-out users to
 * UserActivity first.
 */
package com.alnolia.phone.tab.microvideo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cnet.RequestSender;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alnolia.phone.KankanToolbarBaseMenuFragment;
import com.alnolia.phone.UserActivity;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.MvSearchResultOne;
import com.alnolia.phone.data.request.vos.MvSearchResultThree;
import com.alnolia.phone.data.request.vos.MvSearchResultTwo;
import com.alnolia.phone.tab.microvideo.adapters.ActivityResultAdapter;
import com.alnolia.phone.tab.microvideo.adapters.AllResultAdapter;
import com.alnolia.phone.tab.microvideo.adapters.FollowResultAdapter;
import com.alnolia.phone.tab.microvideo.util.IdInfo;
import com.alnolia.phone.tab.microvideo.util.SimpleMvInfo;
import com.alnolia.phone.user.UserManager;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

public class MvSearchResultFragment extends KankanToolbarBaseMenuFragment implements View.OnClickListener {
    
    public static final String STATUS_KEY = "status";
    
    // 0: videos, 1: users, otherwise activities
    private int status;
    private XRecyclerView xRecyclerView;
    private AllResultAdapter allAdapter;
    private FollowResultAdapter followAdapter;
    private ActivityResultAdapter activityAdapter;
    private ArrayList<MvSearchResultOne> videoResults = new ArrayList<>();
    private ArrayList<MvSearchResultTwo> userResults = new ArrayList<>();
    private ArrayList<MvSearchResultThree> activityResults = new ArrayList<>();
    
    public static MvSearchResultFragment newInstance(int status) {
        MvSearchResultFragment fragment = new MvSearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(STATUS_KEY, status);
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on newInstance having set the arguments bundle.
        status = getArguments().getInt(STATUS_KEY);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mv_search_result, container, false);
        initRecyclerView(view);
        return view;
    }
    
    private void initRecyclerView(View view) {
        xRecyclerView = (XRecyclerView) view.findViewById(R.id.xrv_view);
        // Paging and pull-to-refresh are both off; content arrives only through the show methods.
        xRecyclerView.setLoadingMoreEnabled(false);
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        
        // Only the adapter for this status is created; any status other than 0 or 1, such as 2,
        // gets the activity adapter.
        if (status == 0) {
            allAdapter = new AllResultAdapter(this, videoResults);
            xRecyclerView.setAdapter(allAdapter);
        } else if (status == 1) {
            followAdapter = new FollowResultAdapter(this, userResults);
            xRecyclerView.setAdapter(followAdapter);
        } else {
            activityAdapter = new ActivityResultAdapter(this, activityResults);
            xRecyclerView.setAdapter(activityAdapter);
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_one:
                // The tag is the position in videoResults; every result is sent as an id and name
                // so that position stays valid in the player's list.
                int one = (int) v.getTag();
                IdInfo idInfo = new IdInfo(one, false);
                idInfo.setNoMoreTip("没有更多微剧了");
                ArrayList<SimpleMvInfo> array = new ArrayList<>();
                for (MvSearchResultOne movie : videoResults) {
                    SimpleMvInfo smi = new SimpleMvInfo();
                    smi.setMovieId(movie.getMovieId());
                    smi.setMovieName(movie.getName());
                    array.add(smi);
                }
                idInfo.setSiList(array);
                MicroVideoActivity.start(getActivity(), idInfo);
                break;
            case R.id.tv_follow:
                // A logged-out tap opens UserActivity instead of sending a request, and the tag is
                // not read.
                if (!UserManager.getInstance().isLoggedIn()) {
                    startActivity(new Intent(getActivity(), UserActivity.class));
                } else {
                    int two = (int) v.getTag();
                    toggleFollow(two);
                }
                break;
            case R.id.ll_two:
                int follow = (int) v.getTag();
                // The tag is a position in userResults, and the user's id is passed on to the
                // profile screen.
                int user = userResults.get(follow).getId();
                MicroUserInfoActivity.start(getContext(), user);
                break;
            case R.id.ll_three:
                int three = (int) v.getTag();
                // The tag is a position in activityResults, and the activity's id is passed on.
                int activity = activityResults.get(three).getId();
                MicroActListActivity.start(getActivity(), activity);
                break;
        }
    }
    
    /**
     * Sends a follow or unfollow request for the user at this position. Local state changes only
     * when Parsers.getFollowStats reports success. Because result is the element inside
     * userResults, refreshing followAdapter shows the new state. Example: a status of 1 uses the
     * cancel endpoint and ends at 0, while 0 or 2 uses the follow endpoint and ends at 1.
     */
    private void toggleFollow(final int position) {
        final MvSearchResultTwo result = userResults.get(position);
        // The target state is fixed before the request. 1 becomes 0, and any other value becomes
        // 1.
        final int finalStatus = result.getFollowStatus() == 1 ? 0 : 1;
        MReqeust reqeust = new MReqeust();
        reqeust.addParam("id", result.getId());
        // The same test as finalStatus chooses the endpoint, so the request and the stored state
        // always agree.
        String url = result.getFollowStatus() == 1 ? "https://svideo-api.example/author/cancleFollow"
                : "https://svideo-api.example/author/follow";
        RequestSender.send(url, reqeust, new MCallback() {
            @Override
            public void success(String body) {
                if (Parsers.getFollowStats(body)) {
                    result.setFollowStatus(finalStatus);
                    followAdapter.refresh();
                }
            }
        }, true);
    }
    
    /**
     * A null list is ignored and keeps the earlier results. Otherwise the contents are swapped in
     * place and only the keyword is passed to the adapter afterwards.
     */
    public void showVideoResults(ArrayList<MvSearchResultOne> videoResults, String keyword) {
        if (videoResults != null) {
            this.videoResults.clear();
            this.videoResults.addAll(videoResults);
            allAdapter.setKeyword(keyword);
        }
    }
    
    /**
     * Same null rule and in-place swap as showVideoResults, for the user list and followAdapter.
     */
    public void showUserResults(ArrayList<MvSearchResultTwo> userResults, String keyword) {
        if (userResults != null) {
            this.userResults.clear();
            this.userResults.addAll(userResults);
            followAdapter.setKeyword(keyword);
        }
    }
    
    /**
     * Same null rule and in-place swap, for the activity list and activityAdapter.
     */
    public void showActivityResults(ArrayList<MvSearchResultThree> activityResults, String keyword) {
        if (activityResults != null) {
            this.activityResults.clear();
            this.activityResults.addAll(activityResults);
            activityAdapter.setKeyword(keyword);
        }
    }
    
}
