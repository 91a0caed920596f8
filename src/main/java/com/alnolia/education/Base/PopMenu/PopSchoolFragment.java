/*
 * Pages a list of schools from the server into a single-column list that has load-more but no
 * pull-to-refresh, and reports the picked school or a back tap through SchoolPickListener.
 * loadSchools(true) runs when the view is created, and each later load-more scroll calls
 * loadSchools(false) for the next offset. pageIndex counts the pages accepted so far: it limits
 * clearing the list and adding the "不限" row to the first page, and it advances only after a
 * response parses. The next request's offset is therefore pageIndex times pageSize.
 */
package com.alnolia.education.Base.PopMenu;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cnet.HttpClient;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alnolia.education.Base.adapter.SectionGridListener;
import com.alnolia.education.entity.EducationPop.EducationSchoolFilter;
import com.alnolia.education.entity.SectionGridItem;
import com.alnolia.education.entity.SectionGridSection;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.xiangchao.kankan.R;

import java.util.ArrayList;
import java.util.Arrays;

public class PopSchoolFragment extends Fragment {

    private SchoolGridAdapter adapter;

    private XRecyclerView recyclerView;

    /**
     * Zero means the next parsed response replaces the list instead of appending to it.
     */
    private int pageIndex = 0;

    /**
     * Used only to turn pageIndex into the offset parameter and is not itself sent, so the offset
     * assumes the server returns this many rows per page. Example: pageIndex 2 gives offset 20.
     */
    private int pageSize = 10;

    /**
     * Given to the adapter and edited in place by loadSchools, never reassigned.
     */
    private ArrayList<EducationSchoolFilter> schools = new ArrayList<>();

    private ArrayList<String> subjects = new ArrayList<>(Arrays.asList("不限", "语文", "数学", "英语", "生物", "政治", "历史", "地理", "科学"));

    public interface SchoolPickListener {
        void onBack();

        void onSelected(SectionGridItem selectedItem);
    }

    /**
     * Null until setListener is called; every call site checks for null first.
     */
    private SchoolPickListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setListener(SchoolPickListener listener) {
        this.listener = listener;
    }

    public SchoolPickListener getListener() {
        return listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_education_school_pop, container, false);
        initViews(root);
        // Must follow initViews because the callback uses both recyclerView and adapter.
        loadSchools(true);
        return root;
    }

    private void initViews(View root) {
        recyclerView = (XRecyclerView) root.findViewById(R.id.rv_view);
        recyclerView.setPullRefreshEnabled(false);
        // Load-more is not set here; each response turns it on or off.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SchoolGridAdapter(schools, new SectionGridListener() {
            @Override
            public void onItemSelected(SectionGridItem item) {
                adapter.selectedItem = item;
                adapter.notifyDataSetChanged();
                if (listener != null) {
                    // Picking "不限" is reported as a "学校" item with id 0, so the caller gets a
                    // label and an id of 0.
                    if (item.getName().equals("不限")) {
                        listener.onSelected(new SectionGridItem("学校", 0));
                    } else {
                        listener.onSelected(item);
                    }
                }
            }

            @Override
            public void onSectionSelected(SectionGridSection item) {

            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Passing false keeps pageIndex, so this requests the page after the last one
                // accepted.
                loadSchools(false);
            }
        });
        root.findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onBack();
                }
            }
        });
    }

    /**
     * The lifecycle overrides from here to loadSchools only call through to Fragment.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void loadSchools(final boolean reload) {
        // Resetting before the offset is built makes a reload always ask for offset 0.
        if (reload) {
            pageIndex = 0;
        }
        MReqeust request = new MReqeust();
        request.addParam("offset", pageIndex * pageSize);
        HttpClient.request("https://edu-api.learning.example/school/web/pagelist", request, new MCallback() {
            public void success(String result) {
                ArrayList<EducationSchoolFilter> tempSchools = Parsers.getEducationSchoolFilters(result);
                // A null parse changes nothing, and pageIndex stays the same, so the next
                // load-more asks for the same offset again.
                if (tempSchools != null) {
                    if (pageIndex == 0) {
                        schools.clear();
                    }
                    // Load-more stays on only while this page's row count is below the first value
                    // Parsers.getPageInfo reads from the response. Example: 10 rows against 35
                    // turns it on, and 35 against 35 turns it off.
                    if (tempSchools.size() < Parsers.getPageInfo(result)[0]) {
                        recyclerView.setLoadingMoreEnabled(true);
                    } else {
                        recyclerView.setLoadingMoreEnabled(false);
                    }
                    schools.addAll(tempSchools);
                    // Added after addAll but inserted at index 0, so the id-0 "不限" row sits above
                    // the first page and later pages append below; the highlight is reset to it.
                    if (pageIndex == 0) {
                        EducationSchoolFilter educationSchool = new EducationSchoolFilter();
                        educationSchool.setSchoolName("不限");
                        educationSchool.setId(0);
                        schools.add(0, educationSchool);
                        SectionGridItem item = new SectionGridItem("不限", 0);
                        adapter.selectedItem = item;
                    }
                    adapter.notifyDataSetChanged();
                    // Advanced only after a parsed response, so the offset moves forward only when
                    // rows have arrived.
                    pageIndex++;
                }
            }

            @Override
            public void onFinshed() {
                // Ends the list's loading state in the completion callback, so the load-more
                // indicator is cleared once the request has finished.
                recyclerView.reset();
            }
        });
    }
}
