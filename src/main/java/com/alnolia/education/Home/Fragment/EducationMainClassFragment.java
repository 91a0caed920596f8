/*
 * A paged list of classes for one grade column. The grade comes from the fragment arguments or
 * from updateGrade, and loadClasses fetches pages of the shared classes list that the adapter
 * displays. Loading more appends the next page. Tapping an item runs two checks in turn: login
 * first, then a server check that a mobile number is bound. Only after both does the course detail
 * open. Each response is dropped unless its grade and page index still match the fragment's
 * current state, so replies to superseded requests never reach the list.
 */
package com.alnolia.education.Home.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cnet.HttpClient;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alnolia.education.Detail.Activity.EducationClassDetailActivity;
import com.alnolia.education.Home.Activity.EducationClassAdapter;
import com.alnolia.education.entity.EducationHome.EducationClass;
import com.alnolia.phone.UserActivity;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.login.BindPhoneActivity;
import com.alnolia.phone.user.UserManager;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

public class EducationMainClassFragment extends Fragment {
    /**
     * Stays 0 until the arguments or updateGrade set it, and no load starts while it is not
     * positive.
     */
    private long gradeId;
    private String gradeName;
    private XRecyclerView recyclerView;
    private EducationClassAdapter adapter;
    /**
     * The number of pages already appended for the current grade. The request offset is pageIndex
     * * pageSize, so the third page asks for offset 20.
     */
    private int pageIndex = 0;
    private int pageSize = 10;
    /**
     * The adapter is built on this same list object, so clearing or appending here followed by
     * notifyDataSetChanged is what updates the screen.
     */
    private ArrayList<EducationClass> classes = new ArrayList<>();

    public EducationMainClassFragment () {}

    /**
     * The grade is stored in the arguments Bundle rather than in fields, so it is still available
     * when the system recreates the fragment; onCreateView reads it back.
     */
    public static EducationMainClassFragment newInstance(long gradeId, String gradeName) {
        EducationMainClassFragment fragment = new EducationMainClassFragment();

        Bundle bundle = new Bundle();
        bundle.putLong("gradeId", gradeId);
        bundle.putString("gradeName", gradeName);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_education_main_class_list, container, false);

        Bundle args = getArguments();

        // With no arguments, gradeId stays 0 and the check below skips the first load.
        if (args != null) {
            gradeId = args.getLong("gradeId");
            gradeName = args.getString("gradeName");
        }

        initRecyclerView(root);

        // The first page loads only for a positive id; otherwise the list stays empty until
        // updateGrade is called.
        if (gradeId > 0) {
            loadClasses(gradeId, gradeName, true);
        }

        return root;
    }

    /**
     * Always reloads from the first page. Storing the new grade first matters because loadClasses'
     * success guard compares against this field, so a reply still pending for the old grade is
     * discarded.
     */
    public void updateGrade(Long gradeId, String gradeName) {
        this.gradeId = gradeId;
        this.gradeName = gradeName;

        loadClasses(gradeId, gradeName, true);
    }


    /**
     * Asks the server whether the user has a bound mobile number. If not, it opens the binding
     * screen and drops the action; if so, it runs the runnable. The runnable therefore runs only
     * after a successful response, and never on error.
     */
    private void requireBindMobile(final Runnable runnable) {
        HttpClient.request("https://plus-api.service.example/user/info/checkBindMobile", new MReqeust(), new MCallback() {
            @Override
            public void success(String result) {
                boolean isBindMobile = Parsers.getIsBindMobile(result);
                if (!isBindMobile) {
                    // 跳转到绑定手机号界面
                    startActivity(new Intent(getActivity(), BindPhoneActivity.class));
                }  else {
                    runnable.run();
                }

            }

            // The error and finish overrides only defer to MCallback, so a failed check gives no
            // feedback here.
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
            }

            @Override
            public void onFinshed() {
                super.onFinshed();
            }
        });
    }

    private void initRecyclerView(View root) {
        recyclerView = root.findViewById(R.id.rv_view);
        // Pull-to-refresh is off, which is why onRefresh below is empty; the only way to page is
        // load-more.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new EducationClassAdapter(classes);
        adapter.setOnItemClickListener(new EducationClassAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // An unknown or logged-out user is sent to the login screen instead of the binding
                // check.
                UserManager mgr = UserManager.getInstance();
                if (mgr != null && mgr.isLogin()) {
                    /*需要绑定手机号*/
                    requireBindMobile(new Runnable() {
                        @Override
                        public void run() {
                            // The item is looked up by position only when the bind check returns,
                            // not at the moment of the tap.
                            EducationClass ec = classes.get(position);
                            EducationClassDetailActivity.launchWithCourse(getActivity(), ec.getId());
                        }
                    });
                } else {
                    startActivity(new Intent(getActivity(), UserActivity.class));
                }
            }
        });
        recyclerView.setAdapter(adapter);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // A reset of false keeps pageIndex, so the request continues from the next offset.
                loadClasses(gradeId, gradeName, false);
            }
        });
    }

    /**
     * Builds a paged request for the given grade and appends or replaces the list on success. A
     * reset of true restarts at page 0, and the list is cleared only when that first page's result
     * arrives, so the old items stay visible until then.
     */
    private void loadClasses(long gradeId, String gradeName, boolean reset) {
        if (reset) {
            pageIndex = 0;
        }

        MReqeust request = new MReqeust();
        request.addParam("columnId", gradeId);
        // columnName is sent only for a non-empty name.
        if (this.gradeName.length() > 0) {
            request.addParam("columnName", gradeName);
        }
        request.addParam("limit", pageSize);
        request.addParam("offset", pageIndex * pageSize);
        // These captured values let the callback recognise a reply that belongs to a grade or page
        // the fragment has since moved past.
        final long requestGradeId = gradeId;
        final int requestPageIndex = pageIndex;

        HttpClient.request("https://edu-api.service.example/columnmanage/allvideo/pagelist", request, new MCallback(){
            @Override
            public void success(String result) {
                // For example, if updateGrade switches the grade while a page is still in flight,
                // the old reply fails this test and is ignored.
                if (requestGradeId != EducationMainClassFragment.this.gradeId || requestPageIndex != pageIndex) {
                    return;
                }
                ArrayList<EducationClass> fetchedClasses = Parsers.getEducationClasses(result);
                // A null parse leaves both the list and pageIndex untouched, so the next load-more
                // asks for the same offset again.
                if (fetchedClasses != null) {
                    if (pageIndex == 0) {
                        classes.clear();
                    }

                    int [] pageInfo = Parsers.getPageInfo(result);
                    // This is evaluated before pageIndex is incremented. On the first page
                    // (pageIndex 0) the expression is 0 < pageInfo[2], so load-more stays on
                    // whenever that third page-info entry is positive.
                    recyclerView.setLoadingMoreEnabled(pageIndex * pageSize < pageInfo[2]);
                    classes.addAll(fetchedClasses);
                    adapter.notifyDataSetChanged();
                    pageIndex ++;
                }
            }

            @Override
            public void onFinshed() {
                // Ends the list's loading state on every outcome, success or failure, so the
                // load-more footer does not stay spinning.
                recyclerView.reset();
            }
        });
    }
}
