/*
 * Runs the search screen: a grid of suggested keywords, a flow layout of past search terms, and a
 * result list that covers them once a search returns. onCreate builds the views and loads the
 * suggestions plus the history, which comes from the server when a user is logged in and from
 * shared preferences otherwise. Searches start from the keyboard's search action, a history tag or
 * a suggestion. All of them go through doSearch, which records the term, requests results and
 * hands the reply to parseSearchResult to merge long, micro and short videos into one list. Cancel
 * and back first hide that list before leaving.
 */
package com.alnolia.phone.tab.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cnet.RequestSender;
import com.google.gson.reflect.TypeToken;
import com.alnolia.phone.KankanBaseStartupActivity;
import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.SearchHisKey;
import com.alnolia.phone.data.request.vos.SearchItemTypeVo;
import com.alnolia.phone.data.request.vos.SearchNewLongVideo;
import com.alnolia.phone.data.request.vos.SearchNewMicroVideo;
import com.alnolia.phone.data.request.vos.SearchNewShortVideo;
import com.alnolia.phone.data.request.vos.SearchWantVo;
import com.alnolia.phone.interfaces.TextChangeListener;
import com.alnolia.phone.tab.search.adapter.SearchResultAdapter;
import com.alnolia.phone.tab.search.adapter.WantSearchAdapter;
import com.alnolia.phone.user.UserManager;
import com.alnolia.phone.util.KKToast;
import com.alnolia.phone.util.ViewUtil;
import com.alnolia.phone.widget.FlowLayout;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchNewActivity extends KankanBaseStartupActivity implements View.OnClickListener {
    /**
     * Suggestions shown by the two-column grid; loadWantList fills it, and onClick reads it back
     * by position.
     */
    private ArrayList<SearchWantVo> wantList = new ArrayList<>();
    /**
     * Mixed result rows for SearchResultAdapter, rebuilt from scratch by each parseSearchResult
     * call.
     */
    private ArrayList<SearchItemTypeVo> resultItems = new ArrayList<>();
    private EditText etView;
    private ImageView clearImage;
    private TextView cancel;
    private FlowLayout flowLayout;
    /**
     * History terms, newest first, copied into flowLayout after every change; loadLocalHistory may
     * replace the list object itself.
     */
    private ArrayList<String> itemList = new ArrayList<>();
    private WantSearchAdapter wantSearchAdapter;
    private RecyclerView resultList;
    private SearchResultAdapter resultAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_new);
        initViews();
        loadData();
    }

    private void initViews() {
        cancel = (TextView) findViewById(R.id.tv_cancel);
        etView = (EditText) findViewById(R.id.et_view);
        clearImage = (ImageView) findViewById(R.id.iv_clear);
        flowLayout = (FlowLayout) findViewById(R.id.flow_layout);
        flowLayout.setItemTextColor("#242424");
        flowLayout.setItemBackground(R.drawable.shape_33ccc_solid_5dp);
        resultList = (RecyclerView) findViewById(R.id.rv_view);

        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultAdapter = new SearchResultAdapter(SearchNewActivity.this, this, resultItems);
        resultList.setAdapter(resultAdapter);

        RecyclerView wantRv = (RecyclerView) findViewById(R.id.rv_want_search);
        wantRv.setLayoutManager(new GridLayoutManager(this, 2));
        wantSearchAdapter = new WantSearchAdapter(this, wantList);
        wantRv.setAdapter(wantSearchAdapter);

        bindListeners();
    }

    private void bindListeners() {
        clearImage.setOnClickListener(this);
        cancel.setOnClickListener(this);
        etView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action is handled. It is consumed even when the trimmed text is
                // empty, in which case a toast is shown instead of a search. Other actions return
                // false so the default handling applies.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    String text = etView.getText().toString().trim();
                    if (text.length() > 0) {
                        doSearch(text);
                    } else {
                        KKToast.showText("请输入要搜索的内容", Toast.LENGTH_SHORT);
                    }
                    return true;
                }
                return false;
            }
        });

        etView.addTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Clearing the box hides the results; typing never shows them, since only a
                // finished search does.
                if (text == null || text.length() == 0) {
                    //搜索结果
                    resultList.setVisibility(View.GONE);
                }
            }
        });
        flowLayout.setTextClickListener(new FlowLayout.TextClickListener() {
            @Override
            public void onTextClick(String text) {
                ViewUtil.hideSoftKeyboard(etView);
                doSearch(text);
            }
        });
    }

    private void loadData() {
        loadWantList();
        // The history source depends on login, while suggestions load either way.
        if (UserManager.getInstance().isLoggedIn()) {
            loadRemoteHistory();
        } else {
            loadLocalHistory();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //清除历史记录
            case R.id.iv_clear:
                // Logged-in users clear their history on the server; others clear the stored
                // preference.
                if (UserManager.getInstance().isLoggedIn()) {
                    clearRemoteHistory();
                } else {
                    clearLocalHistory();
                }
                break;
            case R.id.tv_cancel:
                // Cancel first closes an open result list and finishes the activity only when no
                // results are showing; onBackPressed follows the same rule.
                if (resultList.getVisibility() == View.VISIBLE) {
                    resultList.setVisibility(View.GONE);
                } else {
                    finish();
                }
                break;
            //想要看的
            case R.id.tv_want_search_text:
                // The clicked view's tag must hold its Integer position in wantList.
                final int position = (int) view.getTag();
                final SearchWantVo item = wantList.get(position);
                String keyWords = item.getKeyWords();
                doSearch(keyWords);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (resultList.getVisibility() == View.VISIBLE) {
            resultList.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    private void doSearch(String text) {
        ViewUtil.hideSoftKeyboard(etView);
        // Setting the text keeps the box in step with searches started from a tag or suggestion.
        // Because the text is not empty, the change listener leaves the results alone, and the
        // cursor moves to the end.
        etView.setText(text);
        etView.setSelection(text.length());
        // The term is saved before the request is sent, so it enters the history even if the
        // search fails.
        saveHistory(text);
        MReqeust m = new MReqeust();
        m.addParam("title", text);
        RequestSender.send("https://search-api.video.example/search/searchMovie", m, new MCallback() {
            // The loading dialog covers the request, opened and closed through the callback's
            // start and finish hooks.
            @Override
            public void onStart() {
                showLoadingDialog("努力搜索中");
            }

            @Override
            public void onFinshed() {
                dismissLoadingDialog();
            }

            @Override
            public void success(String result) {
                parseSearchResult(result);
            }
        });
    }

    private void saveHistory(String text) {
        // A repeated term moves to the front instead of appearing twice: with history [a, b, c],
        // searching b gives [b, a, c]. The list is written as JSON to local preferences whether or
        // not a user is logged in.
        if (itemList.contains(text)) {
            itemList.remove(text);
        }
        itemList.add(0, text);
        flowLayout.setItems(itemList);
        String json = Parsers.gson.toJson(itemList);
        PhoneKankanApplication.instance.getSharedPreferences("kk_save_home_search", Context.MODE_PRIVATE).edit().putString("kk_save_home_search", json).apply();
    }

    private void loadWantList() {
        MReqeust m = new MReqeust();
        m.addParam("type", 2);
        RequestSender.send("https://search-api.video.example/search/list", m, new MCallback() {
            @Override
            public void success(String result) {
                final ArrayList<SearchWantVo> searchWantList = Parsers.getSearchWantList(result);
                if (searchWantList != null) {
                    wantList.clear();
                    wantList.addAll(searchWantList);
                    wantSearchAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void loadLocalHistory() {
        SharedPreferences sp = PhoneKankanApplication.instance.getSharedPreferences("kk_save_home_search", Context.MODE_PRIVATE);
        // A missing entry falls back to an empty JSON array, which gives an empty history on first
        // run. saveHistory and clearLocalHistory write the same file and key.
        String str = sp.getString("kk_save_home_search", "[]");

        ArrayList<String> list = Parsers.gson.fromJson(str, new TypeToken<ArrayList<String>>() {
        }.getType());
        if (list != null) {
            itemList = list;
            flowLayout.setItems(itemList);
        }
    }

    private void loadRemoteHistory() {
        RequestSender.send("https://search-api.video.example/search/history", new MReqeust(), new MCallback() {
            @Override
            public void success(String result) {
                ArrayList<SearchHisKey> list = Parsers.getSearchHisKey(result);
                if (list != null) {
                    // Server history replaces the local list in the server's order, keeping only
                    // each entry's keywords.
                    itemList.clear();
                    for (SearchHisKey key : list) {
                        itemList.add(key.getKeyWords());
                    }
                    flowLayout.setItems(itemList);
                }
            }
        });
    }

    private void clearRemoteHistory() {
        RequestSender.send("https://search-api.video.example/search/delete", new MReqeust(), new MCallback() {
            @Override
            public void success(String result) {
                boolean success = Parsers.getBoolean(result);
                // The local list is emptied only when the server reports success, so a failed
                // delete leaves the tags on screen.
                if (success) {
                    itemList.clear();
                    flowLayout.setItems(itemList);
                }
            }
        });
    }

    private void clearLocalHistory() {
        // Writes an empty JSON array rather than removing the key, which matches the default that
        // loadLocalHistory uses.
        PhoneKankanApplication.instance.getSharedPreferences("kk_save_home_search", Context.MODE_PRIVATE).edit().putString("kk_save_home_search", "[]").apply();
        itemList.clear();
        flowLayout.setItems(itemList);
    }

    /**
     * Builds the result list from the long videos, the micro video group and the short videos
     * found in the "data" object of the response.
     */
    public void parseSearchResult(String result) {
        // Cleared first so that a reply which cannot be parsed leaves an empty list. A
        // JSONException can only come from reading the reply and its data object, before any row
        // is added.
        resultItems.clear();
        try {
            JSONObject moduleObj = new JSONObject(result);
            JSONObject dataObj = moduleObj.getJSONObject("data");
            // Missing arrays default to empty JSON arrays, so each list below parses to an empty
            // list when its key is absent.
            String movieJson = dataObj.optString("movieVos", "[]");
            ArrayList<SearchNewLongVideo> longVideos = Parsers.gson.fromJson(movieJson, new TypeToken<ArrayList<SearchNewLongVideo>>() {
            }.getType());
            for (SearchNewLongVideo item : longVideos) {
                // Row types tag each item for the adapter: 1 for long videos, 2 for the micro
                // group and 3 for short videos.
                item.setLocalItemType(1);
            }

            String microJson = dataObj.optString("microVos", "[]");
            ArrayList<SearchNewMicroVideo.MicroVosBean> microVideos = Parsers.gson.fromJson(microJson, new TypeToken<ArrayList<SearchNewMicroVideo.MicroVosBean>>() {
            }.getType());

            JSONObject pageObj = dataObj.optJSONObject("pageVideo");
            String shortJson = pageObj != null ? pageObj.optString("list", "[]") : "[]";
            ArrayList<SearchNewShortVideo> shortVideos = Parsers.gson.fromJson(shortJson, new TypeToken<ArrayList<SearchNewShortVideo>>() {
            }.getType());
            for (SearchNewShortVideo item : shortVideos) {
                item.setLocalItemType(3);
            }

            // Long videos alone drive the interleaving: with none, the loop never runs and nothing
            // is shown, even if micro or short videos arrived. lastIndex marks the point where all
            // remaining short videos are appended.
            int longSize = longVideos.size();
            //处理优先级
            int lastIndex = longSize - 1;
            // index is the next long position after which short videos are inserted, and type is
            // the step to the one after it. The two alternate, so after positions 5, 6, 8, 9, 11
            // and 12 come one, two, one, two, one and two short videos.
            int index = 5;
            int type = 2;


            for (int i = 0; i < longSize; i++) {
                SearchItemTypeVo longItem = longVideos.get(i);
                resultItems.add(longItem);
                // With three or fewer long videos, the micro group and all short videos follow the
                // last one; for two long videos the order is long, long, micro group, shorts.
                if (i < 3) {
                    if (i == lastIndex) {
                        if (microVideos.size() > 0) {
                            SearchNewMicroVideo microItem = new SearchNewMicroVideo();
                            microItem.setLocalItemType(2);
                            microItem.setMicroVos(microVideos);
                            resultItems.add(microItem);
                        }
                        resultItems.addAll(shortVideos);
                    }
                } else if (i == 3) {
                    if (microVideos.size() > 0) {
                        SearchNewMicroVideo microItem = new SearchNewMicroVideo();
                        microItem.setLocalItemType(2);
                        microItem.setMicroVos(microVideos);
                        resultItems.add(microItem);
                    }
                    if (i == lastIndex) {
                        resultItems.addAll(shortVideos);
                    }
                } else {
                    if (i == index) {
                        // appendShortVideo removes each item it inserts from shortVideos, so the
                        // final addAll appends only the short videos not yet placed.
                        appendShortVideo(shortVideos);
                        if (type == 1) {
                            appendShortVideo(shortVideos);
                        }
                        if (type == 2) {
                            type = 1;
                        } else {
                            type = 2;
                        }
                        index = index + type;
                    }
                    if (i == lastIndex) {
                        resultItems.addAll(shortVideos);
                    }
                }
            }

            // The list is shown only when it has rows; with none, its visibility is left as it
            // was.
            if (resultItems.size() > 0) {
                resultList.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The adapter is notified even after a parse failure so it reflects the cleared list.
        resultAdapter.notifyDataSetChanged();
    }

    private void appendShortVideo(ArrayList<SearchNewShortVideo> shortVideos) {
        // Does nothing once the short videos run out, so later insertion points are simply
        // skipped.
        if (shortVideos.size() > 0) {
            SearchNewShortVideo pop = shortVideos.remove(0);
            resultItems.add(pop);
        }
    }

}
