/*
 * Fetches a grade tree from the server when its view is created, shows it as a three-column grid
 * of section headers and grade items, and reports the chosen grade through GradePickListener.
 * loadSchools flattens the flat node list into items: one top "全部年级" item, then for each other
 * level-3 node a section followed by its children, meaning the nodes whose pid equals its id. It
 * also sets an initial selection and reports it to the listener before any tap. For a logged-in
 * user, loadSearchHistory replaces that selection with the node named by the first history entry.
 * A tap saves the tapped name as a new history entry.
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
import com.alnolia.education.Base.adapter.SectionGridAdapter;
import com.alnolia.education.Base.adapter.SectionGridListener;
import com.alnolia.education.entity.EducationHome.EducationSchool;
import com.alnolia.education.entity.EducationSearch.EducationSearchHistory;
import com.alnolia.education.entity.SectionGridItem;
import com.alnolia.education.entity.SectionGridSection;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.user.UserManager;
import com.xiangchao.kankan.R;

import java.util.ArrayList;
import java.util.Arrays;

public class PopGradeFragment extends Fragment {

    private SectionGridAdapter adapter;

    private RecyclerView recyclerView;

    /**
     * Replaced in full only when the server returns at least one entry; only index 0 is ever read.
     */
    private ArrayList<EducationSearchHistory> searchHistories = new ArrayList<>();

    /**
     * The mixed list of SectionGridSection headers and SectionGridItem cells given to the adapter;
     * loadSchools clears and refills it in place.
     */
    private ArrayList<Object> items = new ArrayList<>();

    private ArrayList<ArrayList<String>> nameGroups = new ArrayList<>();

    private ArrayList<String> gradeNames = new ArrayList<>(Arrays.asList("高中", "初中", "小学"));

    /**
     * The flat node list from the last successful fetch, reassigned on each response;
     * loadSearchHistory matches history names against it.
     */
    private ArrayList<EducationSchool> schools = new ArrayList<>();

    public interface GradePickListener {
        void onBack();

        void onSelected(SectionGridItem selectedItem);
    }

    /**
     * Null until setListener is called; every call site checks for null first.
     */
    private GradePickListener listener;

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
        View root = inflater.inflate(R.layout.fragment_education_grade_pop, container, false);
        initViews(root);
        // Must follow initViews because the response callback writes adapter.selectedItem and
        // calls notifyDataSetChanged.
        loadSchools();
        return root;
    }

    public void setListener(GradePickListener listener) {
        this.listener = listener;
    }

    public GradePickListener getListener() {
        return listener;
    }

    private void initViews(View root) {
        recyclerView = (RecyclerView) root.findViewById(R.id.rv_view);
        // Three cells per row; the same manager is also passed to the adapter.
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(manager);
        adapter = new SectionGridAdapter(getActivity(), items, manager, new SectionGridListener() {

            @Override
            public void onItemSelected(SectionGridItem item) {
                // The order is: store the selection, redraw, record the name as search history
                // (this does nothing when logged out), then notify the listener.
                adapter.selectedItem = item;
                adapter.notifyDataSetChanged();
                saveSearchHistory(item.getName());
                if (listener != null) {
                    listener.onSelected(item);
                }
            }

            @Override
            public void onSectionSelected(SectionGridSection item) {

            }
        });
        recyclerView.setAdapter(adapter);
        // A click on the list view itself is handled the same way as the back button.
        recyclerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBack();
                }
            }
        });

        root.findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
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
     * The column name and level parameters choose which grade tree the service returns.
     */
    private void loadSchools() {
        MReqeust request = new MReqeust();
        request.addParam("columnName", "年级课程推荐");
        request.addParam("level", "2");
        HttpClient.request("https://edu-api.learning.example/columnmanage/name/level/classlist", request, new MCallback() {
            @Override
            public void success(String result) {
                schools = Parsers.getEducationSchools(result);
                items.clear();
                //添加顶部全部年级
                for (EducationSchool school : schools) {
                    // Only the first level-3 node named "全部年级" is used, and the break stops the
                    // scan there. If no such node exists, no top item is added and selectedItem is
                    // left as it was.
                    if (school.getLevel() == 3 && school.getName().equals("全部年级")) {
                        SectionGridItem item = new SectionGridItem("全部年级", school.getId());
                        items.add(item);
                        adapter.selectedItem = item;
                        break;
                    }
                }
                //添加其他年级
                for (EducationSchool school : schools) {
                    // Example: nodes {id 1, level 3, "全部年级"}, {id 2, level 3, "高中"} and {id 5, pid
                    // 2, "高一"} give the items "全部年级"(1), section "高中", then "高一"(5).
                    if (school.getLevel() == 3 && !school.getName().equals("全部年级")) {
                        SectionGridSection section = new SectionGridSection(school.getName());
                        items.add(section);
                        // Scans every node for each section, whatever its level, so children keep
                        // the server's order.
                        for (EducationSchool school1 : schools) {
                            if (school1.getPid() == school.getId()) {
                                SectionGridItem item = new SectionGridItem(school1.getName(), school1.getId());
                                items.add(item);
                            }
                        }
                    }
                }
                // When logged in, the redraw and the listener report are left to
                // loadSearchHistory, so the grid only fills after that second request ends; when
                // logged out, both happen here.
                UserManager userManager = UserManager.getInstance();
                if (userManager != null && userManager.isLogin()) {
                    loadSearchHistory();
                } else {
                    if (adapter.selectedItem != null && listener != null) {
                        listener.onSelected(adapter.selectedItem);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Does nothing when no user is logged in. sourceType "1" is the same filter that
     * loadSearchHistory sends, so a saved name is what the next launch can match, and the empty
     * callbacks discard the response.
     */
    private void saveSearchHistory(String history) {
        UserManager userManager = UserManager.getInstance();
        if (userManager != null && userManager.isLogin()) {
            MReqeust request = new MReqeust();
            request.addParam("keyWords", history);
            request.addParam("sourceType", "1");
            request.addParam("userid", UserManager.getInstance().getUser().id);
            HttpClient.request("https://edu-api.learning.example/searchhistory/add", request, new MCallback() {
                @Override
                public void onFinshed() {
                }

                @Override
                public void success(String result) {
                }
            }, false);
        }
    }

    /**
     * Chooses the initial selection from the user's search history. The keyword of the first
     * returned entry is matched by name against every node in schools, of any level. If nothing
     * matches, the first node is used; with no history, "全部年级" is used, else the first node. Both
     * fallbacks read schools.get(0), so schools must be non-empty here.
     */
    private void loadSearchHistory() {
        MReqeust request = new MReqeust();
        request.addParam("sourceType", "1");
        HttpClient.request("https://edu-api.learning.example/searchhistory/pagelist", request, new MCallback() {
            @Override
            public void success(String result) {
                ArrayList<EducationSearchHistory> tempHistories = Parsers.getEducationSearchHistories(result);
                // A null or empty history list goes to the "全部年级" branch instead.
                if (tempHistories != null && tempHistories.size() > 0) {
                    searchHistories.clear();
                    searchHistories.addAll(tempHistories);
                    EducationSearchHistory lastHistory = searchHistories.get(0);
                    boolean found = false;
                    for (EducationSchool educationSchool : schools) {
                        // Example: if the first entry's keyword is "初二" and some node is named
                        // "初二", that node's name and id become the selection.
                        if (educationSchool.getName().equals(lastHistory.getKeyWords())) {
                            adapter.selectedItem = new SectionGridItem(educationSchool.getName(), educationSchool.getId());
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        adapter.selectedItem = new SectionGridItem(schools.get(0).getName(), schools.get(0).getId());
                    }
                } else {
                    boolean found = false;
                    for (EducationSchool educationSchool : schools) {
                        if (educationSchool.getLevel() == 3 && educationSchool.getName().equals("全部年级")) {
                            adapter.selectedItem = new SectionGridItem("全部年级", educationSchool.getId());
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        adapter.selectedItem = new SectionGridItem(schools.get(0).getName(), schools.get(0).getId());
                    }
                }
            }

            @Override
            public void onFinshed() {
                // Reports whatever selection is now set and redraws the grid; for logged-in users
                // this is where the fetched grades first appear.
                if (adapter.selectedItem != null && listener != null) {
                    listener.onSelected(adapter.selectedItem);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
