/*
 * Shows one school's courses in a paged list, filtered by grade, class and subject chosen from
 * three pop-up child fragments that the tabs toggle. onCreateView reads the school id, sends the
 * course and grade requests, then wires the views. The grade response fills the class and grade
 * pop-ups. Each pick stores a filter name and calls loadCourses with refresh, which restarts at
 * page zero and bumps loadGeneration so that only the newest request's pages land in courses.
 * Reaching the end of the list calls loadCourses without refresh, which appends the next page at
 * the current offset.
 */
package com.alnolia.education.Detail.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cnet.HttpClient;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alnolia.education.Base.PopMenu.PopClassFragment;
import com.alnolia.education.Base.PopMenu.PopSchoolGradeFragment;
import com.alnolia.education.Base.PopMenu.PopSubjectFragment;
import com.alnolia.education.Detail.Activity.EducationAlbumActivity;
import com.alnolia.education.entity.EducationPop.EducationSchoolGrade;
import com.alnolia.education.entity.EducationSchoolDetail.EducationSchoolCourse;
import com.alnolia.education.entity.SectionGridItem;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

public class SchoolClassFragment extends Fragment {

    TextView gradeTab;
    TextView classTab;
    TextView subjectTab;
    private XRecyclerView recyclerView;
    private CourseAdapter adapter;
    /**
     * Read from the fragment arguments; a value of zero or less means no request is ever sent.
     */
    private long schoolId;
    /**
     * Number of pages already appended. The server offset is pageSize * pageIndex, and this count
     * only advances when a response of the current generation parses.
     */
    private int pageIndex = 0;
    // Bumped on every refresh so responses from earlier requests are ignored.
    private int loadGeneration = 0;
    private int pageSize = 10;
    /**
     * The adapter's backing list, so it is changed in place and followed by notifyDataSetChanged
     * rather than replaced.
     */
    private ArrayList<EducationSchoolCourse> courses = new ArrayList<>();
    private ConstraintLayout categoryBar;
    PopClassFragment popClassFragment;
    PopSubjectFragment popSubjectFragment;
    PopSchoolGradeFragment popGradeFragment;
    private EducationSchoolGrade schoolGrade;
    /**
     * Each of the three filter names holds an empty string for the "any" choice; loadCourses sends
     * a filter only when its name is non-empty.
     */
    private String className = "";
    private String subject = "";
    private String gradeName = "";


    /**
     * Stores the school id under the same argument key that onCreateView reads back, so the id
     * survives fragment recreation.
     */
    public static SchoolClassFragment newInstance(long schoolId) {
        SchoolClassFragment fragment = new SchoolClassFragment();
        Bundle args = new Bundle();
        args.putLong("", schoolId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_education_school_classes, container, false);
        Bundle b = getArguments();
        if (b != null) {
            this.schoolId = b.getLong("");
            // A non-positive id skips both requests, which leaves the list empty and the pop-ups
            // unfilled.
            if (this.schoolId > 0) {
                loadCourses(this.schoolId, true);
                loadGrades();
            }
        }
        // The request callbacks use recyclerView, adapter and the pop-up fragments, and initViews
        // is what assigns all of them.
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        categoryBar = view.findViewById(R.id.categoryBar);
        recyclerView = view.findViewById(R.id.rv_view);
        // Pull-to-refresh is off, so a new first page comes only from a filter pick; the load-more
        // footer drives paging.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CourseAdapter(courses);
        adapter.setOnItemClickListener(new CourseAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes courses directly because the adapter was built on this same
                // list.
                EducationSchoolCourse course = courses.get(position);
                EducationAlbumActivity.startWithCourse(getActivity(), course);
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                loadCourses(schoolId, false);
            }
        });

        // The three pop-ups are child fragments declared in the layout, looked up by id rather
        // than added here.
        popClassFragment = (PopClassFragment) getChildFragmentManager().findFragmentById(R.id.classFrag);
        popClassFragment.setListener(new PopClassFragment.ClassPickListener() {
            @Override
            public void onSelected(SectionGridItem item) {
                if (popClassFragment != null) {
                    FragmentTransaction transaction1 = getChildFragmentManager().beginTransaction();
                    transaction1.hide(popClassFragment);
                    transaction1.commit();
                }
                // An item with id 0 clears this filter while the tab still shows that item's
                // label; any other pick filters by the item's name.
                className = item.getId() == 0 ? "" : item.getName();
                classTab.setText(item.getName());
                classTab.setSelected(false);
                loadCourses(schoolId, true);

            }

            @Override
            public void onBack() {
                if (popClassFragment != null) {
                    FragmentTransaction transaction1 = getChildFragmentManager().beginTransaction();
                    transaction1.hide(popClassFragment);
                    transaction1.commit();
                }
                classTab.setSelected(false);
            }
        });

        popSubjectFragment = (PopSubjectFragment) getChildFragmentManager().findFragmentById(R.id.subjectFrag);
        popSubjectFragment.setListener(new PopSubjectFragment.SubjectSelectionListener() {
            @Override
            public void onItemSelected(SectionGridItem item) {
                if (popSubjectFragment != null) {
                    FragmentTransaction transaction1 = getChildFragmentManager().beginTransaction();
                    transaction1.hide(popSubjectFragment);
                    transaction1.commit();
                }

                subject = item.getId() == 0 ? "" : item.getName();
                subjectTab.setText(item.getName());
                subjectTab.setSelected(false);
                loadCourses(schoolId, true);
            }

            @Override
            public void onBack() {
                if (popSubjectFragment != null) {
                    FragmentTransaction transaction2 = getChildFragmentManager().beginTransaction();
                    transaction2.hide(popSubjectFragment);
                    transaction2.commit();
                }
                subjectTab.setSelected(false);
            }

        });

        popGradeFragment = (PopSchoolGradeFragment) getChildFragmentManager().findFragmentById(R.id.gradeFrag);
        popGradeFragment.setListener(new PopSchoolGradeFragment.GradeSelectionListener() {
            @Override
            public void onItemSelected(SectionGridItem item) {
                if (popGradeFragment != null) {
                    FragmentTransaction transaction1 = getChildFragmentManager().beginTransaction();
                    transaction1.hide(popGradeFragment);
                    transaction1.commit();
                }
                // "any grade" (id 0) lists the classes of all grades
                if (item.getId() == 0) {
                    popClassFragment.loadClasses(schoolGrade);
                } else {
                    // A real grade is matched to the loaded grade list by name, and each matching
                    // entry narrows the class pop-up to that grade's classes; with no match the
                    // class pop-up keeps its current list.
                    for (EducationSchoolGrade.AllClassListBean b : schoolGrade.getGradeList()) {
                        if (b.getName().equals(item.getName())) {
                            popClassFragment.loadSubClasses(b);
                        }
                    }
                }
                gradeName = item.getId() == 0 ? "" : item.getName();
                gradeTab.setText(item.getName());
                gradeTab.setSelected(false);
                loadCourses(schoolId, true);

            }

            @Override
            public void onBack() {
                if (popGradeFragment != null) {
                    FragmentTransaction transaction1 = getChildFragmentManager().beginTransaction();
                    transaction1.hide(popGradeFragment);
                    transaction1.commit();
                }
                gradeTab.setSelected(false);

            }

        });

        // All pop-ups start hidden, and a tab tap shows one of them.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.hide(popClassFragment);
        transaction.hide(popSubjectFragment);
        transaction.hide(popGradeFragment);
        transaction.commit();

        gradeTab = view.findViewById(R.id.tab1);
        classTab = view.findViewById(R.id.tab2);
        subjectTab = view.findViewById(R.id.tab3);

        gradeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                // The toggled selected state decides whether to show or hide this pop-up. The same
                // transaction hides the other two, and the other tabs are deselected, so at most
                // one pop-up is open at a time; tapping an open tab closes it.
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    transaction.show(popGradeFragment);
                } else {
                    transaction.hide(popGradeFragment);
                }
                transaction.hide(popClassFragment);
                transaction.hide(popSubjectFragment);

                transaction.commit();
                classTab.setSelected(false);
                subjectTab.setSelected(false);

            }
        });
        classTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    transaction.show(popClassFragment);
                } else {
                    transaction.hide(popClassFragment);
                }
                transaction.hide(popGradeFragment);
                transaction.hide(popSubjectFragment);
                transaction.commit();
                gradeTab.setSelected(false);
                subjectTab.setSelected(false);

            }

        });
        subjectTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    transaction.show(popSubjectFragment);
                } else {
                    transaction.hide(popSubjectFragment);
                }
                transaction.hide(popClassFragment);
                transaction.hide(popGradeFragment);
                transaction.commit();
                gradeTab.setSelected(false);
                classTab.setSelected(false);

            }
        });

    }

    /**
     * Builds one page request from the current filters. With refresh true it restarts at offset 0
     * and starts a new generation, which the callback captures and checks. Example: after two
     * pages are appended, pageIndex is 2 and the offset sent is 10 * 2 = 20.
     */
    private void loadCourses(long schoolId, final boolean refresh) {
        if (refresh) {
            pageIndex = 0;
            loadGeneration++;
        }
        final int generation = loadGeneration;
        MReqeust reqeust = new MReqeust();
        reqeust.addParam("schoolId", schoolId);
        reqeust.addParam("offset", "" + (pageSize * pageIndex));
        if (!gradeName.equals("")) {
            reqeust.addParam("gradeName", gradeName);
        }
        if (!className.equals("")) {
            reqeust.addParam("className", className);
        }
        if (!subject.equals("")) {
            reqeust.addParam("subject", subject);
        }

        HttpClient.request("https://edu-api.service.example/school/web/feature/pagelist", reqeust, new MCallback() {
            @Override
            public void success(String data) {
                ArrayList<EducationSchoolCourse> c = Parsers.getEducationCourses(data);
                // A null parse or a reply from an older generation changes nothing, so a slow
                // reply to an earlier filter can't mix into the new list.
                if (c != null && generation == loadGeneration) {
                    // For a first page, the old rows are cleared only when the new rows arrive, so
                    // the list stays filled while the request runs.
                    if (pageIndex == 0) {
                        courses.clear();
                    }
                    // Load-more stays on only when this page's size equals the first value
                    // Parsers.getPageInfo reads from the response; a shorter page ends paging.
                    recyclerView.setLoadingMoreEnabled(c.size() == Parsers.getPageInfo(data)[0]);
                    courses.addAll(c);
                    adapter.notifyDataSetChanged();
                    pageIndex++;
                }
            }

            @Override
            public void onFinshed() {
                // This sits outside the generation check, so the list's loading state is reset
                // after stale replies too.
                recyclerView.reset();
            }
        });
    }

    /**
     * Fetches the school's grades and classes once; schoolGrade is read again later, when a grade
     * is picked.
     */
    private void loadGrades() {
        MReqeust reqeust = new MReqeust();
        reqeust.addParam("schoolId", schoolId);
        HttpClient.request("https://edu-api.service.example/school/web/grade/class", reqeust, new MCallback() {
            @Override
            public void success(String data) {
                // The same parsed object fills the class pop-up with all classes and gives the
                // grade pop-up its grades.
                schoolGrade = Parsers.getEducationSchoolGrade(data);
                popClassFragment.loadClasses(schoolGrade);
                popGradeFragment.setGrade(schoolGrade);

            }
        });

    }


}
