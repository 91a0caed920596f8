/*
 * Runs a micro-video search screen: before a search it shows saved recent keywords and a
 * two-column guess list loaded from the server, and once a keyword is submitted it reveals the
 * result panel and sends three separate requests. Those requests cover videos, users and
 * activities. Each response is routed by position to one of the three pager pages held in
 * searchFragments, which the pager adapter fills as pages are instantiated. Recent keywords live
 * in searchHistory and are mirrored as a JSON string array in shared preferences. A saved
 * location, when present and valid, narrows the activity search. Back and the back icon first
 * close the result panel and only then leave the screen.
 */
package com.alnolia.phone.tab.microvideo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cnet.RequestSender;
import com.google.gson.reflect.TypeToken;
import com.alnolia.phone.KankanToolbarActivity;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.CurrentLocationVo;
import com.alnolia.phone.data.request.vos.MvSearchResultOne;
import com.alnolia.phone.data.request.vos.MvSearchResultThree;
import com.alnolia.phone.data.request.vos.MvSearchResultTwo;
import com.alnolia.phone.data.request.vos.MvSquareVo;
import com.alnolia.phone.interfaces.TextChangeListener;
import com.alnolia.phone.tab.microvideo.adapters.GuessAdapter;
import com.alnolia.phone.tab.microvideo.util.IdInfo;
import com.alnolia.phone.tab.microvideo.util.SimpleMvInfo;
import com.alnolia.phone.user.UserManager;
import com.alnolia.phone.util.KKToast;
import com.alnolia.phone.util.ViewUtil;
import com.alnolia.phone.widget.FlowLayout;
import com.alnolia.phone.widget.TableTwoLayout;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

public class MicroVideoSearchActivity extends KankanToolbarActivity implements View.OnClickListener {
    
    private ImageView backButton;
    private EditText searchEdit;
    private LinearLayout searchResultLayout;
    private TableTwoLayout tabLayout;
    private ViewPager viewPager;
    private ImageView clearButton;
    
    private FlowLayout historyFlowLayout;
    private AppBarLayout appBarLayout;
    private RecyclerView guessRecyclerView;
    private GuessAdapter guessAdapter;
    /**
     * Stays null when no city is saved or the saved provinceId is -1; the activity search then
     * sends no location parameters.
     */
    private CurrentLocationVo currentLocation;
    /**
     * Newest first, at most six entries, no duplicates; shared with historyFlowLayout through
     * setData.
     */
    private ArrayList<String> searchHistory = new ArrayList<>();
    private ArrayList<MvSquareVo> guessList = new ArrayList<>();
    
    private SharedPreferences sharedPreferences;
    /**
     * The order must match the page positions the callbacks use: 0 for videos, 1 for users, 2 for
     * activities.
     */
    private String[] tabTitles = new String[]{"微剧", "UP主", "活动"};
    /**
     * Indexed by pager position; may hold null padding until every position has been instantiated.
     */
    private ArrayList<MvSearchResultFragment> searchFragments = new ArrayList<>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRawContentMode(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micro_video_search);
        // Views come first because initData calls historyFlowLayout.setData, and the guess-list
        // callback refreshes guessAdapter.
        initViews();
        initData();
    }
    
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        searchEdit = (EditText) findViewById(R.id.et_view);
        searchResultLayout = (LinearLayout) findViewById(R.id.ll_search_result);
        tabLayout = (TableTwoLayout) findViewById(R.id.ttl_layout);
        viewPager = (ViewPager) findViewById(R.id.vp_view);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        
        FragmentManager fragmentManager = getSupportFragmentManager();
        SearchPagerAdapter adapter = new SearchPagerAdapter(fragmentManager);
        // With three pages, a limit of 2 keeps every page alive. instantiateItem then runs once
        // per position, so searchFragments stays filled in position order.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager, tabTitles);
        
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        historyFlowLayout = (FlowLayout) findViewById(R.id.flow_layout);
        // Binds the still-empty list here; initData refills it from preferences and binds it
        // again.
        historyFlowLayout.setData(searchHistory);
        guessRecyclerView = (RecyclerView) findViewById(R.id.rv_view);
        guessRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        guessAdapter = new GuessAdapter(this, guessList);
        guessRecyclerView.setAdapter(guessAdapter);
        initListeners();
    }
    
    private void initData() {
        loadGuessList();
        // Must be assigned before any saveSearchHistory call, which writes through this field.
        sharedPreferences = getSharedPreferences("sp_kankan_tip", MODE_PRIVATE);
        // The "[]" default makes a first run parse to an empty list.
        String json = sharedPreferences.getString("search_text", "[]");
        // A TypeToken is needed because a plain class literal cannot carry the ArrayList<String>
        // element type.
        ArrayList<String> history = Parsers.gson.fromJson(json, new TypeToken<ArrayList<String>>() {}.getType());
        // Clearing and refilling keeps the same list instance that the flow layout and
        // saveSearchHistory use.
        searchHistory.clear();
        searchHistory.addAll(history);
        historyFlowLayout.setData(searchHistory);
        
        SharedPreferences preferences = getSharedPreferences("kk_location_city", MODE_PRIVATE);
        String city = preferences.getString("kk_location_city", "");
        if (!TextUtils.isEmpty(city)) {
            CurrentLocationVo locationVo = Parsers.gson.fromJson(city, CurrentLocationVo.class);
            // A provinceId of -1 is treated the same as no saved location, so no location
            // parameters are sent.
            if (locationVo != null && locationVo.getProvinceId() == -1) {
                locationVo = null;
            }
            currentLocation = locationVo;
        }
    }
    
    private void initListeners() {
        clearButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int b, int c) {
                // Emptying the field hides the results, but typing new text does not search; only
                // the keyboard search action or a history tap does.
                if (s.length() == 0) {
                    searchResultLayout.setVisibility(View.GONE);
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
                // The second argument holds the editor action id, not a key code; only the search
                // action is consumed, and other actions return false for default handling.
                if (keyCode == EditorInfo.IME_ACTION_SEARCH) {
                    // Trimming makes whitespace-only input count as empty, so it shows the toast
                    // instead of searching.
                    String search = searchEdit.getText().toString().trim();
                    if (search.length() > 0) {
                        saveSearchHistory(search);
                        ViewUtil.hideSoftKeyboard(searchEdit);
                        searchResultLayout.setVisibility(View.VISIBLE);
                        // The three requests share one keyword, but each callback fills only its
                        // own page, so the pages may update in any order.
                        searchVideos(search);
                        searchUsers(search);
                        searchActivities(search);
                    } else {
                        KKToast.showText("请输入要搜索的内容", Toast.LENGTH_SHORT);
                    }
                    return true;
                }
                return false;
            }
        });
        historyFlowLayout.setTextClickListener(new FlowLayout.TextClickListener() {
            @Override
            public void onTextClick(String text) {
                searchResultLayout.setVisibility(View.VISIBLE);
                // Setting the text fires the text listener, but the text is not empty, so the
                // panel set visible above stays shown.
                searchEdit.setText(text);
                searchEdit.setSelection(text.length());
                searchVideos(text);
                searchUsers(text);
                searchActivities(text);
                // Saving moves an existing keyword to the front rather than adding it a second
                // time.
                saveSearchHistory(text);
            }
        });
        guessRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Expand the app bar again once the list is back at its top
                if (!recyclerView.canScrollVertically(-1)) {
                    appBarLayout.setExpanded(true, true);
                }
            }
        });
    }
    
    /**
     * Moves or inserts the keyword at the front, trims the list to six, rebinds the view and
     * persists the list as JSON. Example: with [a,b,c,d,e,f], adding "g" gives seven entries and
     * index 6 ("f") is dropped, leaving [g,a,b,c,d,e]. Repeating "c" instead gives [c,a,b,d,e,f]
     * with nothing dropped. The match is exact and case-sensitive.
     */
    private void saveSearchHistory(String keyword) {
        if (searchHistory.contains(keyword)) {
            // remove(Object) is used here, dropping the older copy before the keyword is
            // reinserted at index 0.
            searchHistory.remove(keyword);
        }
        searchHistory.add(0, keyword);
        // Keep at most six recent searches
        if (searchHistory.size() > 6) {
            searchHistory.remove(6);
        }
        historyFlowLayout.setData(searchHistory);
        String json = Parsers.gson.toJson(searchHistory);
        sharedPreferences.edit().putString("search_text", json).apply();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_item:
                // The tag is expected to hold an Integer index into guessList.
                int index = (int) v.getTag();
                IdInfo idInfo = new IdInfo(index, false);
                idInfo.setNoMoreTip("没有更多微剧了");
                // Sends the id and name of every guess entry in list order, so the tapped index
                // points into this list.
                ArrayList<SimpleMvInfo> array = new ArrayList<>();
                for (MvSquareVo movie : guessList) {
                    SimpleMvInfo smi = new SimpleMvInfo();
                    smi.setMovieId(movie.getId());
                    smi.setMovieName(movie.getName());
                    array.add(smi);
                }
                idInfo.setSiList(array);
                MicroVideoActivity.start(this, idInfo);
                break;
            case R.id.iv_back:
                // Mirrors onBackPressed, so the icon and the system back key behave alike.
                if (searchResultLayout.getVisibility() == View.VISIBLE) {
                    searchResultLayout.setVisibility(View.GONE);
                } else {
                    finish();
                }
                break;
            case R.id.iv_clear:
                searchHistory.clear();
                historyFlowLayout.setData(searchHistory);
                // Writing "[]" makes the next initData parse an empty history.
                getSharedPreferences("sp_kankan_tip", MODE_PRIVATE)
                    .edit().putString("search_text", "[]").apply();
                break;
        }
    }
    
    @Override
    public void onBackPressed() {
        if (searchResultLayout.getVisibility() == View.VISIBLE) {
            searchResultLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
    
    /**
     * The user id is added only for a logged-in user. A null parse result leaves page 1 unchanged.
     */
    private void searchUsers(final String keyword) {
        MReqeust reqeust = new MReqeust();
        UserManager userManager = UserManager.getInstance();
        if (userManager != null && userManager.isLoggedIn()) {
            reqeust.addParam("userId", userManager.getUser().id);
        }
        reqeust.addParam("content", keyword);
        RequestSender.send("https://svideo-api.example/search/searchUser", reqeust, new MCallback() {
            @Override
            public void success(String body) {
                ArrayList<MvSearchResultTwo> resultTwo = Parsers.getMvSearchTwoList(body);
                if (resultTwo != null) {
                    // Position 1 is the user page, matching the second tab title.
                    MvSearchResultFragment resultFragment = searchFragments.get(1);
                    resultFragment.showUserResults(resultTwo, keyword);
                }
            }
        });
    }
    
    /**
     * Sends only the keyword. A null parse result leaves page 0 unchanged.
     */
    private void searchVideos(final String keyword) {
        MReqeust reqeust = new MReqeust();
        reqeust.addParam("content", keyword);
        RequestSender.send("https://svideo-api.example/search/searchMicrovision", reqeust, new MCallback() {
            @Override
            public void success(String body) {
                ArrayList<MvSearchResultOne> resultOne = Parsers.getMvSearchOneList(body);
                if (resultOne != null) {
                    MvSearchResultFragment resultFragment = searchFragments.get(0);
                    resultFragment.showVideoResults(resultOne, keyword);
                }
            }
        });
    }
    
    /**
     * The keyword goes under a different parameter name from the other two searches. The province,
     * city and district ids are added only when a valid location was loaded. Results go to page 2.
     */
    private void searchActivities(final String keyword) {
        MReqeust reqeust = new MReqeust();
        reqeust.addParam("activityName", keyword);
        if (currentLocation != null) {
            reqeust.addParam("provinceId", currentLocation.getProvinceId());
            reqeust.addParam("cityId", currentLocation.getCityId());
            reqeust.addParam("districtId", currentLocation.getDistrictId());
        }
        RequestSender.send("https://svideo-api.example/activity/searchByName", reqeust, new MCallback() {
            @Override
            public void success(String body) {
                ArrayList<MvSearchResultThree> resultThree = Parsers.getMvSearchThreeList(body);
                if (resultThree != null) {
                    MvSearchResultFragment resultFragment = searchFragments.get(2);
                    resultFragment.showActivityResults(resultThree, keyword);
                }
            }
        });
    }
    
    /**
     * Takes no parameters. On a non-null result, guessList is cleared and refilled in place, so
     * the field keeps pointing at the list given to GuessAdapter and read by onClick.
     */
    private void loadGuessList() {
        MReqeust reqeust = new MReqeust();
        RequestSender.send("https://svideo-api.example/search/getGuessYouLikeList", reqeust, new MCallback() {
            @Override
            public void success(String body) {
                ArrayList<MvSquareVo> mvSquareVos = Parsers.getMvSquareInfo(body);
                if (mvSquareVos != null) {
                    guessList.clear();
                    guessList.addAll(mvSquareVos);
                    guessAdapter.refresh();
                }
            }
        });
    }
    
    /**
     * Builds three pages, passing each position to the fragment as its status, which selects
     * videos, users or activities. FragmentPagerAdapter calls getItem only when the
     * FragmentManager has no fragment for that position yet.
     */
    private class SearchPagerAdapter extends FragmentPagerAdapter {
        
        SearchPagerAdapter(FragmentManager fm) {
            super(fm);
        }
    
        @Override
        public Fragment getItem(int position) {
            MvSearchResultFragment fragment = MvSearchResultFragment.newInstance(position);
            return fragment;
        }
    
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Restored fragments come back here without getItem, so record each page by position.
            MvSearchResultFragment fragment = (MvSearchResultFragment) super.instantiateItem(container, position);
            // Pads with nulls so set works even when positions arrive out of order; for example,
            // position 2 arriving first gives [null, null, fragment].
            while (searchFragments.size() <= position) {
                searchFragments.add(null);
            }
            searchFragments.set(position, fragment);
            return fragment;
        }
    
        @Override
        public int getCount() {
            // Must equal the number of tab titles and cover the indexes 0 to 2 that the search
            // callbacks read.
            return 3;
        }
        
    }
    
}
