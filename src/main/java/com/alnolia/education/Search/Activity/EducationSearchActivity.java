/*
 * Search entry screen that takes a keyword from the search box or from a tapped history item,
 * records it on the server and opens EducationSearchResultActivity with it. History (up to 20
 * entries) is fetched again in every onResume, so returning from the results screen shows keywords
 * added there. Saving happens only for logged-in users. Clearing first removes the history on the
 * server and then empties the flow layout. historyList mirrors the last non-empty server list and
 * supplies the texts of the history items.
 */
package com.alnolia.education.Search.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cnet.HttpClient;
import com.alnolia.education.Base.BaseLayout.EducationFlowLayout;
import com.alnolia.education.Base.EducationBaseActivity;
import com.alnolia.education.entity.EducationSearch.EducationSearchHistory;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.user.UserManager;
import com.alnolia.phone.util.KKToast;
import com.alnolia.phone.util.ViewUtil;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

public class EducationSearchActivity extends EducationBaseActivity {

    private EditText searchEditText;
    private TextView cancelButton;
    private ViewGroup historyContainer;
    private ImageView historyDeleteIcon;
    private EducationFlowLayout historyFlowLayout;

    private ArrayList<EducationSearchHistory> historyList = new ArrayList<>();

    public static void start(Context context) {
        Intent to = new Intent(context, EducationSearchActivity.class);
        context.startActivity(to);
    }

    public static void startWithParams(Context context, String param1, String param2) {
        Intent to = new Intent(context, EducationSearchActivity.class);
        to.putExtra("param1", param1);
        to.putExtra("param2", param2);
        context.startActivity(to);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education_search);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadSearchHistory();
        // The keyboard is shown on every resume so the user can type at once, including after
        // coming back from the results screen.
        ViewUtil.showSoftKeyboard(searchEditText);
    }

    private void initViews() {
        cancelButton = findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finishing so it does not stay open over the
                // previous screen.
                ViewUtil.hideSoftKeyboard(searchEditText);
                finish();
            }
        });
        historyDeleteIcon = findViewById(R.id.historyDelete);
        historyDeleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearchHistory();
            }
        });
        searchEditText = findViewById(R.id.search_bar_text_view);
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cursor is hidden when a search runs, so a tap on the box shows it again for
                // editing.
                searchEditText.setCursorVisible(true);
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the IME search action is handled. Returning true consumes it, and returning
                // false leaves other actions to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏编辑框的光标
                    searchEditText.setCursorVisible(false);

                    String keyword = searchEditText.getText().toString().trim();
                    // The text is trimmed first, so input made only of spaces gets the empty-input
                    // toast and starts no search.
                    if (keyword.length()>0) {
                        //添加搜索记录
                        saveSearchHistory(keyword);

                        //隐藏输入法
                        ViewUtil.hideSoftKeyboard(searchEditText);

                        //启动搜索结果页面
                        EducationSearchResultActivity.startActivityWithSearch(EducationSearchActivity.this, keyword);
                    } else {
                        KKToast.showText("\u8bf7\u8f93\u5165\u8981\u641c\u7d22\u7684\u5185\u5bb9", 0);
                    }
                    return true;
                }
                return false;
            }
        });

        historyContainer = findViewById(R.id.title_Layout);
        historyFlowLayout = findViewById(R.id.searchhistory);
        historyFlowLayout.setItemTextColor("#111111");
        historyFlowLayout.setItemBackground(R.drawable.education_corner3_ccc_background);
        historyFlowLayout.setPadding(12, 3, 12, 3);
        historyFlowLayout.setTextSize(15.0f);
        historyFlowLayout.setTextClickListener(new EducationFlowLayout.OnTextClickListener() {
            @Override
            public void onTextClick(String text) {
                // The tapped text is placed in the box so it matches the search. This path has no
                // empty check, unlike the IME path, and relies on the texts coming from the server
                // list.
                searchEditText.setText(text);
                //隐藏输入法
                ViewUtil.hideSoftKeyboard(searchEditText);

                //添加搜索记录
                saveSearchHistory(text);

                //启动搜索结果页面
                EducationSearchResultActivity.startActivityWithSearch(EducationSearchActivity.this, text);
            }
        });
    }


    /**
     * Requests up to 20 history entries for source type "0"; called from onResume, so it runs on
     * first show and on every return.
     */
    private void loadSearchHistory() {
        MReqeust request = new MReqeust();
        request.addParam("sourceType", "0");
        request.addParam("limit", "20");
        HttpClient.request("https://edu-api.service.example/searchhistory/pagelist", request, new MCallback() {
            @Override
            public void success(String res) {
                ArrayList<EducationSearchHistory> temp = Parsers.getEducationSearchHistories(res);
                // If parsing fails, the current history items stay as they are. An empty list
                // hides the container with INVISIBLE, which keeps its layout space.
                if(temp != null) {
                    if(temp.size()>0) {
                        historyList.clear();
                        historyList.addAll(temp);

                        // Old items are removed before the new ones are added so that repeated
                        // onResume calls do not duplicate them.
                        if(historyFlowLayout.getChildCount() > 0) {
                            historyFlowLayout.removeAllViews();
                        }
                        ArrayList<String> histories = new ArrayList<>();
                        for (EducationSearchHistory history : historyList) {
                            String keyword = history.getKeyWords();
                            histories.add(keyword);
                        }
                        //填充搜索历史
                        historyFlowLayout.addTextViews(histories);
                        historyContainer.setVisibility(View.VISIBLE);
                    } else {
                        historyContainer.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onFinshed() {

            }
        });
    }

    /**
     * Sends nothing for a logged-out user or a null or empty keyword; otherwise it posts the
     * keyword with source type "0" and the user's id.
     */
    private void saveSearchHistory(String keyword) {
        UserManager userManager = UserManager.getInstance();
        if(userManager != null && userManager.isLoggedIn()) {
            MReqeust request = new MReqeust();
            if(keyword == null) {return;}
            if(keyword.length() == 0) {return;}
            request.addParam("keyWords", keyword);
            request.addParam("sourceType", "0");
            request.addParam("userid", UserManager.getInstance().getUser().id);
            HttpClient.requestWithFlag("https://edu-api.service.example/searchhistory/add", request, new MCallback() {
                @Override
                public void success(String res) {
                    // Success only reveals the container; the new keyword appears as an item after
                    // the next loadSearchHistory, which runs when this screen resumes.
                    historyContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinshed() {

                }
            }, false);
        }
    }

    private void clearSearchHistory() {
        MReqeust request = new MReqeust();
        // The request has no parameters; the local items are cleared only in the success callback,
        // so a failed call leaves them on screen.
        HttpClient.request("https://edu-api.service.example/searchhistory/clean", request, new MCallback() {
            @Override
            public void success(String res) {
                if(historyFlowLayout.getChildCount() > 0) {
                    historyFlowLayout.removeAllViews();
                }
                // historyList is not cleared here; it is replaced the next time the server returns
                // a non-empty list.
                historyContainer.setVisibility(View.INVISIBLE);
                KKToast.showText("\u641c\u7d22\u8bb0\u5f55\u5df2\u6e05\u7a7a", 0);
            }

            @Override
            public void onFinshed() {

            }
        });
    }
}
