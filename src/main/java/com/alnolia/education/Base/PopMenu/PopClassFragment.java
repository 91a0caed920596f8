/*
 * Shows a vertical list of class entries for one pick, with no pull-to-refresh or paging, and
 * reports the pick or a back tap through ClassPickListener. All rows come from the caller:
 * loadClasses fills the list from a school-grade object's class list and loadSubClasses from one
 * entry's sub-list. Each of them clears classList, puts a "不限" row with id 0 at the top, resets
 * the highlighted item to it and scrolls to the top. Both loaders use adapter and recyclerView,
 * which initViews creates, so they must only be called after onCreateView has run.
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

public class PopClassFragment extends Fragment {

    private GradeGridAdapter adapter;

    private XRecyclerView recyclerView;

    /**
     * The list handed to the adapter at construction; the loaders clear and refill it in place and
     * then call notifyDataSetChanged, and nothing ever reassigns the field.
     */
    private ArrayList<EducationSchoolGrade.AllClassListBean> classList = new ArrayList<>();

    public interface ClassPickListener {
        void onBack();

        void onSelected(SectionGridItem selectedItem);
    }

    /**
     * Holds the object last passed to loadClasses; loadSubClasses does not change it.
     */
    public EducationSchoolGrade schoolGrade;

    /**
     * Null until setListener is called; every callback checks for null first, so picks and back
     * taps are dropped silently when no listener is set.
     */
    private ClassPickListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setListener(ClassPickListener listener) {
        this.listener = listener;
    }

    public ClassPickListener getListener() {
        return listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_education_school_pop, container, false);
        initViews(root);
        return root;
    }

    /**
     * If getAllClassList does not return an ArrayList, the cast throws ClassCastException.
     * Example: three classes from the object become four rows, "不限" at index 0 and the three
     * classes at 1 to 3, with the "不限" row highlighted.
     */
    public void loadClasses(EducationSchoolGrade educationSchoolGrade) {
        this.schoolGrade = educationSchoolGrade;
        classList.clear();
        ArrayList<EducationSchoolGrade.AllClassListBean> temp = (ArrayList<EducationSchoolGrade.AllClassListBean>) educationSchoolGrade.getAllClassList();
        classList.addAll(temp);
        EducationSchoolGrade.AllClassListBean all = new EducationSchoolGrade.AllClassListBean();
        all.setName("不限");
        all.setId(0);
        classList.add(0, all);
        SectionGridItem item = new SectionGridItem("不限", 0);
        adapter.selectedItem = item;
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
    }

    /**
     * Same reset as loadClasses, but it drills into one entry's sub-organisation list; schoolGrade
     * keeps the value from the earlier loadClasses call.
     */
    public void loadSubClasses(EducationSchoolGrade.AllClassListBean allClassListBean) {
        classList.clear();
        ArrayList<EducationSchoolGrade.AllClassListBean> temp = (ArrayList<EducationSchoolGrade.AllClassListBean>) allClassListBean.getSubOrgList();
        classList.addAll(temp);
        EducationSchoolGrade.AllClassListBean all = new EducationSchoolGrade.AllClassListBean();
        all.setName("不限");
        all.setId(0);
        classList.add(0, all);
        SectionGridItem item = new SectionGridItem("不限", 0);
        adapter.selectedItem = item;
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
    }

    private void initViews(View root) {
        recyclerView = (XRecyclerView) root.findViewById(R.id.rv_view);
        // Refresh and load-more are both off because the rows come wholly from the two loaders,
        // never from a request made here.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new GradeGridAdapter(classList, new SectionGridListener() {
            @Override
            public void onItemSelected(SectionGridItem item) {
                // The tapped item is stored on the adapter before the redraw, so the highlight
                // moves before the listener hears of the pick.
                adapter.selectedItem = item;
                adapter.notifyDataSetChanged();
                if (listener != null) {
                    // Picking "不限" is reported as a "班级" item with id 0, so the caller gets a
                    // label to show and an id of 0 rather than the "不限" row.
                    if (item.getName().equals("不限")) {
                        listener.onSelected(new SectionGridItem("班级", 0));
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
        // Both handlers are empty; with refresh and load-more turned off above, this listener has
        // nothing to act on.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {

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
     * The lifecycle overrides from here to the end only call through to Fragment and add no
     * behaviour.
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
}
