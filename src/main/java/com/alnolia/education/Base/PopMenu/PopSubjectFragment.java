/*
 * Shows a three-column grid of subjects inside a pop menu, fetched from the server, and reports
 * the chosen subject to a host listener. onCreateView builds the grid and adapter first and then
 * starts loadSubjects, so the adapter exists by the time the response writes to it. Each response
 * refills subjects in place, adds an unrestricted entry with id 0 at index 0 and makes it the
 * selection. Taps go from the adapter's SectionGridListener through this fragment to the host, and
 * the back view forwards onBack.
 */
package com.alnolia.education.Base.PopMenu;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cnet.HttpClient;
import com.alnolia.education.Base.adapter.SectionGridListener;
import com.alnolia.education.entity.EducationPop.EducationSubjectFilter;
import com.alnolia.education.entity.SectionGridItem;
import com.alnolia.education.entity.SectionGridSection;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

public class PopSubjectFragment extends Fragment {
    private RecyclerView recyclerView;
    private SubjectGridAdapter adapter;
    /**
     * Subject filters shown by the adapter; loadSubjects clears and refills this same object on
     * each response.
     */
    private ArrayList<EducationSubjectFilter> subjects = new ArrayList<>();
    private SubjectSelectionListener listener;

    public void setListener(SubjectSelectionListener listener) {
        this.listener = listener;
    }

    public SubjectSelectionListener getListener() {
        return listener;
    }

    public interface SubjectSelectionListener {
        void onItemSelected(SectionGridItem item);
        void onBack();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_education_subject_pop, container, false);
        initView(view);
        // Must follow initView because the success callback writes to adapter, which initView
        // creates; every time the view is recreated the subjects are fetched again.
        loadSubjects();
        return view;
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3); // 设置每行显示3个
        recyclerView.setLayoutManager(gridLayoutManager);

        // 设置适配器
        adapter = new SubjectGridAdapter(subjects, new SectionGridListener() {
            @Override
            public void onItemSelected(SectionGridItem item) {
                // The grid updates its own selection even if no host listener has been set.
                adapter.selectedItem = item;
                adapter.notifyDataSetChanged();
                if (listener != null) {
                    // An unrestricted tap reaches the host as the label 科目 with id 0 instead of
                    // 不限; any other item is passed through unchanged.
                    if (item.getName().equals("不限")) {
                        // 向上回调时把 0 值回退
                        listener.onItemSelected(new SectionGridItem("科目", 0));
                    } else {
                        listener.onItemSelected(item);
                    }
                }
            }

            @Override
            public void onSectionSelected(SectionGridSection section) {

            }
        });
        recyclerView.setAdapter(adapter);

        view.findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBack();
                }
            }
        });
    }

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

    /**
     * 加载科目列表
     */
    private void loadSubjects() {
        MReqeust request = new MReqeust();
        // Asks for the subject list under this fixed column name at level 2; both values are sent
        // as strings.
        request.addParam("columnName", "年级课程推荐");
        request.addParam("level", "2");

        HttpClient.post("https://edu-api.example/school/web/common/subject", request, new MCallback() {
            @Override
            public void success(String s) {
                ArrayList<EducationSubjectFilter> pars = Parsers.getEducationSubjectFilters(s);
                // Clearing before addAll makes each response replace the list instead of appending
                // to it, so a repeated load never duplicates subjects.
                subjects.clear();
                subjects.addAll(pars);

                EducationSubjectFilter filter = new EducationSubjectFilter();
                filter.setName("不限");
                filter.setId(0);
                // Added after the parsed subjects so it lands at index 0, e.g. parsed [X, Y, Z]
                // becomes [不限, X, Y, Z] and the unrestricted entry fills the first grid cell.
                subjects.add(0, filter);

                // 默认科目不限
                SectionGridItem item = new SectionGridItem("不限", 0);
                // Any earlier pick is discarded; after each load the unrestricted entry is the
                // selection.
                adapter.selectedItem = item;
                adapter.notifyDataSetChanged();
            }
        });
    }
}
