/*
 * Shows a single-column pick list of school grades inside a pop menu and reports the chosen grade
 * to a host listener. The host supplies data through setGrade, which refills gradeList in place,
 * puts an unrestricted entry with id 0 at its head and resets the selection to it. The adapter is
 * built in initView, so setGrade needs onCreateView to have run first. Taps flow from the
 * adapter's SectionGridListener into this fragment, which records the selection, redraws and
 * forwards it to the host; the back view forwards onBack.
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

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alnolia.education.Base.adapter.SectionGridListener;
import com.alnolia.education.entity.EducationPop.EducationSchoolGrade;
import com.alnolia.education.entity.SectionGridItem;
import com.alnolia.education.entity.SectionGridSection;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

public class PopSchoolGradeFragment extends Fragment {
    /**
     * Last grade data passed to setGrade; this class stores it but does not read it again.
     */
    public EducationSchoolGrade grade;
    private XRecyclerView recyclerView;
    private GradeGridAdapter adapter;
    /**
     * List handed to the adapter when it is created; setGrade clears and refills this same object
     * instead of assigning a new list.
     */
    private ArrayList<EducationSchoolGrade.AllClassListBean> gradeList = new ArrayList<>();
    private GradeSelectionListener listener;

    public void setListener(GradeSelectionListener listener) {
        this.listener = listener;
    }

    public GradeSelectionListener getListener() {
        return listener;
    }

    public void setGrade(EducationSchoolGrade grade) {
        this.grade = grade;
        // The cast assumes getGradeList returns an ArrayList at run time; any other List type
        // makes this line throw ClassCastException.
        ArrayList<EducationSchoolGrade.AllClassListBean> list = (ArrayList<EducationSchoolGrade.AllClassListBean>) grade.getGradeList();
        gradeList.clear();
        gradeList.addAll(list);
        // 在列表头部加入“不限”选项
        EducationSchoolGrade.AllClassListBean all = new EducationSchoolGrade.AllClassListBean();
        all.setName("不限");
        all.setId(0);
        // Inserted after addAll so the unrestricted entry always sits at index 0, e.g. grades [A,
        // B] become [不限, A, B].
        gradeList.add(0, all);
        // 默认年级不限
        SectionGridItem item = new SectionGridItem("不限", 0);
        // The selection resets to the unrestricted entry each time new data arrives, so a grade
        // picked from earlier data is dropped.
        adapter.selectedItem = item;
        adapter.notifyDataSetChanged();
    }

    public interface GradeSelectionListener {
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
        View view = inflater.inflate(R.layout.fragment_education_school_pop, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        recyclerView = (XRecyclerView) view.findViewById(R.id.rv_view);
        // Pull refresh and load more are both off; the list's content only changes through
        // setGrade.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // 设置适配器
        adapter = new GradeGridAdapter(gradeList, new SectionGridListener() {
            @Override
            public void onItemSelected(SectionGridItem item) {
                // The adapter's selection is stored and redrawn before the host is told, and this
                // happens even when no listener is set.
                adapter.selectedItem = item;
                adapter.notifyDataSetChanged();
                if (listener != null) {
                    // An unrestricted tap reaches the host as the label 年级 with id 0 instead of
                    // 不限; any other item is passed through unchanged.
                    if (item.getName().equals("不限")) {
                        // 向上回调时把 0 值返回
                        listener.onItemSelected(new SectionGridItem("年级", 0));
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

}
