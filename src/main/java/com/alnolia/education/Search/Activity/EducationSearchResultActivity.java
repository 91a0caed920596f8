/*
 * Shows education search results: a keyword box, three pop-up filter menus (school, subject,
 * grade) and a paged list of schools and courses. The keyword comes from the launching intent or
 * from the keyboard's search action. Submitting a search, picking a changed filter or pulling to
 * refresh calls loadResults(true), which restarts paging; scrolling to load more calls
 * loadResults(false). Each request sends the keyword, the active filters and an offset, and the
 * response fills schoolList and courseList, which the adapter shows and the click handler reads by
 * position. The three menu fragments are toggled from their tabs so that no more than one is
 * visible at a time.
 */
package com.alnolia.education.Search.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cnet.HttpClient;
import com.inmobi.commons.internal.InternalSDKUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alnolia.education.Base.ActivityTracker;
import com.alnolia.education.Base.EducationBaseActivity;
import com.alnolia.education.Base.PopMenu.PopGradeFragment;
import com.alnolia.education.Base.PopMenu.PopSchoolFragment;
import com.alnolia.education.Base.PopMenu.PopSubjectFragment;
import com.alnolia.education.Detail.Activity.EducationAlbumActivity;
import com.alnolia.education.Detail.Activity.EducationSchoolDetailActivity;
import com.alnolia.education.entity.EducationSchoolDetail.EducationSchoolCourse;
import com.alnolia.education.entity.EducationSchoolDetail.EducationSchoolInfo;
import com.alnolia.education.entity.EducationSearch.EducationSearchResult;
import com.alnolia.education.entity.SectionGridItem;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.util.KKToast;
import com.alnolia.phone.util.ViewUtil;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

public class EducationSearchResultActivity extends EducationBaseActivity {
    /**
     * Extra key shared by startActivityWithSearch and onCreate; both must use the same key for the
     * keyword to arrive.
     */
    private static final String INTENT_SEARCH_KEY = "searchText";
    private EditText searchBar;
    private XRecyclerView resultList;
    private ViewGroup parentContainer;

    private SearchResultAdapter resultAdapter;
    /**
     * Count of result pages already appended; loadResults turns it into the request offset and
     * only advances it after an accepted response.
     */
    private int pageIndex = 0;
    /**
     * Bumped on every refresh so responses from earlier requests are ignored.
     */
    private int loadGeneration = 0;
    /**
     * Page length used only to compute the offset, e.g. pageIndex 2 gives offset 20.
     */
    private int pageSize = 10;
    /**
     * Schools come only with the first page; courses grow with each page. Both lists are changed
     * in place and read by position in the item click handler.
     */
    private ArrayList<EducationSchoolInfo> schoolList = new ArrayList<>();
    private ArrayList<EducationSchoolCourse> courseList = new ArrayList<>();

    /**
     * Filter values sent with each request; a schoolId or subjectId of 0 leaves that filter out.
     */
    private long schoolId;
    private String gradeName;
    private long subjectId;
    private String searchKeyword;

    /**
     * Pop-up menus found in the layout by id in initViews; they must exist there, because their
     * listeners are set right away.
     */
    PopSchoolFragment schoolFragment;
    PopSubjectFragment subjectFragment;
    PopGradeFragment gradeFragment;

    /**
     * Opens the screen with no keyword extra, so searchKeyword stays unset until the user
     * searches.
     */
    public static void startActivity(Context context){
        context.startActivity(new Intent(context, EducationSearchResultActivity.class));
    }

    public static void startActivityWithSearch(Context context, String searchText){
        Intent intent = new Intent(context, EducationSearchResultActivity.class);
        intent.putExtra(INTENT_SEARCH_KEY, searchText);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initViews so the search box can be filled with the passed keyword.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            searchKeyword = bundle.getString(INTENT_SEARCH_KEY);
        }
        setContentView(R.layout.activity_education_search_result);
        // Must run after setContentView, since it looks up every view and fragment by id.
        initViews();
    }

    @Override
    public void onBackPressed() {
        // Back navigation goes through ActivityTracker rather than the default back handling,
        // which is never called here.
        ActivityTracker.goBack(2);
    }

    private void initViews(){
        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Filters are reset before any listener can start a load, so the first request is sent
        // with no school or subject filter.
        schoolId = 0;
        gradeName = "";
        subjectId = 0;
        final TextView gradeBtn = (TextView)findViewById(R.id.gradeBtn);
        final TextView tab1 = (TextView)findViewById(R.id.tab1);
        final TextView tab2 = (TextView)findViewById(R.id.tab2);
        searchBar = (EditText)findViewById(R.id.search_bar_text_view);
        searchBar.setText(searchKeyword);
        // Tapping the box shows the cursor, closes any open menu and clears all three tab
        // highlights.
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchBar.setCursorVisible(true);

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.hide(schoolFragment) ;
                fragmentTransaction.hide(subjectFragment) ;
                fragmentTransaction.hide(gradeFragment) ;
                fragmentTransaction.commit() ;
                tab1.setSelected(false);
                tab2.setSelected(false);
                gradeBtn.setSelected(false);
            }
        });

        searchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action is handled and consumed; returning false for other
                // actions leaves them to the default editor handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    searchBar.setCursorVisible(false);
                    String keyword = searchBar.getText().toString().trim();
                    // A blank or whitespace-only entry only shows a prompt toast; the keyword and
                    // results stay as they were.
                    if (keyword.length() > 0) {
                        // The history call does not wait for a response, so the search below
                        // starts at once whatever the outcome.
                        saveSearchHistory(keyword);
                        searchKeyword = keyword;
                        loadResults(true);

                        ViewUtil.hideSoftKeyboard(searchBar);
                    } else {
                        KKToast.showText("请输入要搜索的内容", Toast.LENGTH_SHORT);
                    }
                    return true;
                }
                return false;
            }
        });

        searchBar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // On losing focus, the cursor is hidden and the soft keyboard closed, using a
                // context obtained from InternalSDKUtil.
                if(b != true) {
                    searchBar.setCursorVisible(false);
                    Context context = InternalSDKUtil.getContext();
                    InputMethodManager mImm = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (mImm != null) {
                        mImm.hideSoftInputFromWindow(view.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        });

        schoolFragment = (PopSchoolFragment) getSupportFragmentManager().findFragmentById(R.id.schoolFrag);

        schoolFragment.setListener(new PopSchoolFragment.SchoolPickListener() {
            @Override
            public void onSelected(SectionGridItem picked) {
                if(schoolFragment != null){
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.hide(schoolFragment) ;
                    fragmentTransaction.commit() ;
                }
                tab1.setSelected(false);
                tab1.setText(picked.getName());

                // Only a changed school reloads; picking the current one again just closes the
                // menu and updates the tab label.
                if(schoolId != picked.getId()) {
                        schoolId = picked.getId();
                        loadResults(true);
                }
            }

            @Override
            public void onBack() {
                if(schoolFragment != null){
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.hide(schoolFragment) ;
                    fragmentTransaction.commit() ;
                }
                tab1.setSelected(false);
            }
        });

        subjectFragment = (PopSubjectFragment) getSupportFragmentManager().findFragmentById(R.id.subjectFrag);
        subjectFragment.setListener(new PopSubjectFragment.SubjectSelectionListener() {
            @Override
            public void onItemSelected(SectionGridItem picked) {
                if(subjectFragment != null){
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.hide(subjectFragment) ;
                    fragmentTransaction.commit() ;
                }
                tab2.setText(picked.getName());
                tab2.setSelected(false);

                // Same rule as the school menu: results reload only when the subject id differs.
                if(subjectId != picked.getId()) {
                    subjectId = picked.getId();
                    loadResults(true);
                }
            }

            @Override
            public void onBack() {
                if(subjectFragment != null){
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.hide(subjectFragment) ;
                    fragmentTransaction.commit() ;
                }
                tab2.setSelected(false);
            }
        });

        gradeFragment = (PopGradeFragment) getSupportFragmentManager().findFragmentById(R.id.gradeFrag);
        gradeFragment.setListener(new PopGradeFragment.GradePickListener() {
            @Override
            public void onSelected(SectionGridItem picked) {
                if(gradeFragment != null){
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.hide(gradeFragment) ;
                    fragmentTransaction.commit() ;
                }
                gradeBtn.setSelected(false);
                gradeBtn.setText(picked.getName());
                // Compares by name rather than id; gradeName is set in initViews before this can
                // run, so equals is never called on null.
                if(!gradeName.equals(picked.getName())) {
                        gradeName =  picked.getName();
                        loadResults(true);
                }
            }

            @Override
            public void onBack() {
                if(gradeFragment != null){
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.hide(gradeFragment) ;
                    fragmentTransaction.commit() ;
                }
                gradeBtn.setSelected(false);
            }
        });

        // All three menus start hidden, so the first tab tap opens exactly one.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.hide(schoolFragment) ;
        fragmentTransaction.hide(subjectFragment) ;
        fragmentTransaction.hide(gradeFragment) ;
        fragmentTransaction.commit() ;

        tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // The tab's selected state mirrors whether its menu is shown: a second tap on the
                // same tab closes it again.
                view.setSelected(!view.isSelected());
                if (view.isSelected()) {
                    fragmentTransaction.show(schoolFragment);
                } else {
                    fragmentTransaction.hide(schoolFragment);
                }
                // The other two menus are hidden and their tabs cleared in the same transaction,
                // keeping at most one menu open.
                fragmentTransaction.hide(subjectFragment);
                fragmentTransaction.hide(gradeFragment);
                fragmentTransaction.commit();
                tab2.setSelected(false);
                gradeBtn.setSelected(false);
                searchBar.setCursorVisible(false);
                // Opening or closing a menu also drops the search cursor and hides the keyboard,
                // as the focus listener does.
                Context context = InternalSDKUtil.getContext();
                InputMethodManager mImm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (mImm != null) {
                    mImm.hideSoftInputFromWindow(view.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                view.setSelected(!view.isSelected());
                if (view.isSelected()) {
                    fragmentTransaction.show(subjectFragment);
                } else {
                    fragmentTransaction.hide(subjectFragment);
                }
                fragmentTransaction.hide(schoolFragment);
                fragmentTransaction.hide(gradeFragment);
                fragmentTransaction.commit();
                tab1.setSelected(false);
                gradeBtn.setSelected(false);

                searchBar.setCursorVisible(false);

                Context context = InternalSDKUtil.getContext();
                InputMethodManager mImm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (mImm != null) {
                    mImm.hideSoftInputFromWindow(view.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        gradeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                view.setSelected(!view.isSelected());
                if (view.isSelected()) {
                    fragmentTransaction.show(gradeFragment);
                } else {
                    fragmentTransaction.hide(gradeFragment);
                }
                fragmentTransaction.hide(schoolFragment);
                fragmentTransaction.hide(subjectFragment);
                fragmentTransaction.commit();
                tab1.setSelected(false);
                tab2.setSelected(false);

                searchBar.setCursorVisible(false);
                Context context = InternalSDKUtil.getContext();
                InputMethodManager mImm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (mImm != null) {
                    mImm.hideSoftInputFromWindow(view.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }

            }
        });

        resultList = (XRecyclerView)findViewById(R.id.result_rv);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        // Any scroll of the results hides the cursor and keyboard so they do not cover the list.
        resultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                searchBar.setCursorVisible(false);
                Context context = InternalSDKUtil.getContext();
                InputMethodManager mImm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (mImm != null) {
                    mImm.hideSoftInputFromWindow(recyclerView.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        // The adapter is built over the same list fields that loadResults fills and the click
        // handler reads.
        resultAdapter = new SearchResultAdapter(schoolList, courseList);
        resultAdapter.setOnItemClickListener(new SearchResultAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int type, int position) {
                // Type 0 rows index into schoolList and open the school detail; every other type
                // indexes into courseList and opens the course album.
                if(type == 0){
                    EducationSchoolDetailActivity.start(EducationSearchResultActivity.this, schoolList.get(position).getId());
                }else{
                    EducationAlbumActivity.startWithCourse(EducationSearchResultActivity.this, courseList.get(position));
                }
            }
        });
        // Pull-to-refresh restarts from the first page; load-more asks for the page after those
        // already shown.
        resultList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadResults(true);
            }

            @Override
            public void onLoadMore() {
                loadResults(false);
            }
        });
        resultList.setAdapter(resultAdapter);
    }

    /**
     * Records the keyword with the server; both callbacks are empty, so success and failure are
     * both ignored.
     */
    private void saveSearchHistory(String keyword){
        MReqeust request = new MReqeust();
        request.addParam("keyWords", keyword);
        HttpClient.request("https://edu-api.service.example/searchhistory/add", request, new MCallback() {
            @Override
            public void success(String content) {}

            @Override
            public void onFinshed() {}
        });
    }

    /**
     * Builds and sends one page request; isRefresh true starts over from offset 0, false asks for
     * the next page.
     */
    private void loadResults(boolean isRefresh){
        if(isRefresh){
            pageIndex = 0;
            loadGeneration++;
        }
        // Captures the generation at send time so the callback can tell whether a newer refresh
        // started since, e.g. a refresh raising it to 3 makes a pending response holding 2 be
        // dropped.
        final int generation = loadGeneration;
        MReqeust request = new MReqeust();
        request.addParam("keyWord", searchKeyword);
        // The grade filter is left out only when the picked grade is the all-grades label; any
        // other value, including the initial one, is sent.
        if(!gradeName.equals("全部年级")) {
            request.addParam("gradeName", gradeName);
        }
        if(schoolId != 0){//全部
            request.addParam("schoolId", schoolId+"");
        }
        if(subjectId != 0){
            request.addParam("subjectId", subjectId+"");
        }
        // Offset counts items, not pages: pageIndex 1 with pageSize 10 sends offset 10.
        request.addParam("offset", (pageIndex * pageSize)+"");

        HttpClient.request("https://edu-api.service.example/edusearch/web/feature/pagelist", request, new MCallback() {
            @Override
            public void success(String content) {
                // A null result or a stale generation changes nothing, and pageIndex is not
                // advanced, so the next load-more asks for the same offset again.
                EducationSearchResult result = Parsers.getEducationSearchResult(content);
                if(result != null && generation == loadGeneration) {
                    int[] pageInfo = Parsers.getPageInfo(content);
                    // Load-more stays on only while this page of courses is full, i.e. as long as
                    // the page limit (pageInfo[0]).
                    resultList.setLoadingMoreEnabled(result.feature.size() == pageInfo[0]);
                    // The first page replaces both lists, so a refresh never mixes old and new
                    // results; later pages only append courses.
                    if (pageIndex == 0) {
                        schoolList.clear();
                        courseList.clear();
                        schoolList.addAll(result.school);
                    }
                    courseList.addAll(result.feature);
                    resultAdapter.notifyDataSetChanged();
                    // Advanced only after the page is applied, so the next load-more requests the
                    // following offset.
                    pageIndex++;
                }
            }

            @Override
            public void onFinshed() {
                resultList.reset();
            }
        });
    }
}
