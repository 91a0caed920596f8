/*
 * Shows the user's course play history as a paged list that can be edited in place. Pages are
 * fetched from the history endpoint by item offset, appended to historyList and drawn by
 * HistoryAdapter; pull-to-refresh and load-more both go through loadHistory. The edit button
 * toggles edit mode, in which item taps change the selection kept in selectedItems; the adapter
 * reads that selection through its selected field. Deleting posts the selected ids and removes
 * them locally. It then either refetches from the start or, when nothing is left, shows the
 * empty-state fragment.
 */
package com.alnolia.education.Mine.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cnet.HttpClient;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alnolia.education.Base.EducationBaseActivity;
import com.alnolia.education.Detail.Activity.EducationClassDetailActivity;
import com.alnolia.education.Mine.Fragment.EducationNoResultFragment;
import com.alnolia.education.entity.EducationHistory.EducationHistoryBean;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.util.KKToast;
import com.xiangchao.kankan.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class EducationHistoryActivity extends EducationBaseActivity {
    public static void start(Context from) {
        Intent intent = new Intent(from, EducationHistoryActivity.class);
        from.startActivity(intent);
    }

    /**
     * Puts schoolId into the intent extras; nothing in this class reads it back.
     */
    public static void start(Context from, long schoolId) {
        Intent intent = new Intent(from, EducationHistoryActivity.class);
        intent.putExtra("schoolId", schoolId);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education_history);
        initViews();
        // The first load counts as a refresh, so it starts at offset 0 and replaces the list on
        // success.
        loadHistory(true);
    }

    private void initViews() {
        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EducationHistoryActivity.this.onBackPressed();
            }
        });

        ((TextView) findViewById(R.id.title)).setText("播放历史");
        // The empty-state fragment is added hidden at once, so later loads and deletions only need
        // to show or hide it.
        noResultFragment = EducationNoResultFragment.newInstance(2);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.noResultFrag, noResultFragment);
        ft.hide(noResultFragment);
        ft.commit();
        bottomControl = (ViewGroup) findViewById(R.id.bottom_control);
        deleteButton = (TextView) findViewById(R.id.delete_btn);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when something is selected. Ids are joined with commas in the set's
                // iteration order, and then the trailing comma is cut. For selected ids 5 and 9
                // the string goes from "5,9," to "5,9", or to "9,5" since a HashSet has no fixed
                // order.
                if (selectedItems.size() > 0) {
                    String historyIds = "";
                    Iterator iterator = selectedItems.iterator();
                    while (iterator.hasNext()) {
                        EducationHistoryBean next = (EducationHistoryBean) iterator.next();
                        long id = next.getId();
                        historyIds += id + ",";
                    }
                    historyIds = historyIds.substring(0, historyIds.length() - 1);
                    if (historyIds.length() > 0) {
                        deleteHistory(historyIds);
                    }
                }
            }
        });
        selectAllButton = (TextView) findViewById(R.id.quanxuan_btn);
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles select-all by comparing counts. When every loaded item is already
                // selected it clears them; otherwise it adds the rest, and the set ignores items
                // already present. With an empty list both counts are 0, so the clearing branch
                // runs. The adapter is handed the same set again and redrawn, and the delete label
                // shows the new count.
                if (selectedItems.size() == historyList.size()) {
                    selectedItems.removeAll(historyList);
                    adapter.selected = selectedItems;
                    adapter.notifyDataSetChanged();
                    String text = "删除(" + selectedItems.size() + ")";
                    deleteButton.setText(text);
                    selectAllButton.setText("全选");
                } else {
                    selectedItems.addAll(historyList);
                    adapter.selected = selectedItems;
                    adapter.notifyDataSetChanged();
                    String text = "删除(" + selectedItems.size() + ")";
                    deleteButton.setText(text);
                    selectAllButton.setText("取消全选");
                }
            }
        });
        editButton = (TextView) findViewById(R.id.bianji);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving edit mode hides the bottom bar but keeps selectedItems. Re-entering
                // therefore shows the earlier selection, and the labels are recomputed from it
                // here.
                editMode = !editMode;
                adapter.editMode = editMode;
                if (editMode) {
                    editButton.setText("取消");
                    bottomControl.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    if (selectedItems.size() == historyList.size()) {
                        String text = "删除(" + selectedItems.size() + ")";
                        deleteButton.setText(text);
                        selectAllButton.setText("取消全选");
                    } else {
                        String text = "删除(" + selectedItems.size() + ")";
                        deleteButton.setText(text);
                        selectAllButton.setText("全选");
                    }
                } else {
                    editButton.setText("编辑");
                    bottomControl.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        recyclerView = (XRecyclerView) findViewById(R.id.rv_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HistoryAdapter(historyList);
        adapter.setOnItemClickListener(new HistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // In edit mode a tap flips the item's membership in selectedItems, which relies on
                // EducationHistoryBean equality. Outside edit mode the tap opens the course detail
                // for the item's video id.
                if (editMode) {
                    EducationHistoryBean item = historyList.get(position);
                    if (!selectedItems.contains(item)) {
                        selectedItems.add(item);
                        adapter.selected = selectedItems;
                        adapter.notifyDataSetChanged();
                    } else {
                        selectedItems.remove(item);
                        adapter.selected = selectedItems;
                        adapter.notifyDataSetChanged();
                    }

                    String text = "删除(" + selectedItems.size() + ")";
                    deleteButton.setText(text);
                    // Keeps the select-all label consistent with the count, so the next press of
                    // that button does the opposite of the current state.
                    if (selectedItems.size() == historyList.size()) {
                        selectAllButton.setText("取消全选");
                    } else {
                        selectAllButton.setText("全选");
                    }
                } else {
                    EducationHistoryBean historyBean = historyList.get(position);
                    EducationClassDetailActivity.launchWithCourse(EducationHistoryActivity.this, historyBean.getVideoId());
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh reloads from offset 0; load-more continues after the items already held.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadHistory(true);
            }

            @Override
            public void onLoadMore() {
                loadHistory(false);
            }
        });
    }

    /**
     * A refresh restarts at page 0. The offset is the number of items already loaded; for example
     * 17 items left after a deletion give offset 17.
     */
    private void loadHistory(boolean isRefresh) {
        if (isRefresh) {
            pageIndex = 0;
        }

        MReqeust mReqeust = new MReqeust();
        // pageIndex stays 0 until a load succeeds. A failed first request therefore leaves later
        // load-more calls at offset 0 as well, and their result replaces the list.
        int offset = pageIndex == 0 ? 0 : historyList.size();
        mReqeust.addParam("offset", offset + "");
        HttpClient.request("https://edu-api.videoapp.example/playhistory/web/pagelist", mReqeust, new MCallback() {
            @Override
            public void success(String result) {
                ArrayList<EducationHistoryBean> EducationHistories = Parsers.getEducationPlayHistories(result);
                // A null parse result changes nothing: the list, the empty state and pageIndex all
                // stay as they were.
                if (EducationHistories != null) {
                    // Clearing waits for the new page to arrive, so the old rows stay visible
                    // while a refresh is in flight.
                    if (pageIndex == 0) {
                        historyList.clear();
                    }

                    // Load-more stays enabled only when this page's item count equals the first
                    // value Parsers.getPageInfo reads from the same response. A page of any other
                    // size turns it off.
                    recyclerView.setLoadingMoreEnabled(EducationHistories.size() == Parsers.getPageInfo(result)[0]);
                    historyList.addAll(EducationHistories);
                    if (historyList.size() > 0) {
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.hide(noResultFragment);
                        // Uses commitAllowingStateLoss because the response can arrive after the
                        // activity has saved its state, when a plain commit would throw.
                        ft.commitAllowingStateLoss();
                        editButton.setVisibility(View.VISIBLE);
                    } else {
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.show(noResultFragment);
                        ft.commitAllowingStateLoss();
                        editButton.setVisibility(View.INVISIBLE);
                    }

                    adapter.notifyDataSetChanged();
                    pageIndex++;
                }
            }

            @Override
            public void onFinshed() {
                // Ends the list's refresh and load-more indicators after the request completes.
                recyclerView.reset();
            }
        });
    }

    /**
     * Sends the comma-joined ids to the delete endpoint while a progress dialog shows. On success
     * it treats every selected item as deleted, drops those items from historyList and clears the
     * selection. On error only a toast appears, and both the list and the selection are kept.
     */
    private void deleteHistory(String historyId) {
        showProgressDialog("");
        MReqeust mReqeust = new MReqeust();
        mReqeust.addParam("ids", historyId);
        HttpClient.request("https://edu-api.videoapp.example/playhistory/web/delete", mReqeust, new MCallback() {
            @Override
            public void success(String result) {
                // Records, before any removal, whether the list held at least a full page
                // (pageSize, 10). With 12 loaded and 5 deleted, 7 remain: that is below 10 and
                // loadMore is true, so the list is refetched from offset 0 to fill the page. With
                // 8 loaded and 3 deleted, 5 remain and loadMore is false, so the remaining rows
                // are just redrawn.
                Boolean loadMore = historyList.size() >= pageSize;
                for (EducationHistoryBean history : selectedItems) {
                    // ArrayList.remove drops the first equal element, so each selected bean must
                    // match its list entry by equals.
                    historyList.remove(history);
                }

                selectedItems.clear();
                if (historyList.size() < pageSize && loadMore) {
                    loadHistory(true);
                } else {
                    adapter.notifyDataSetChanged();
                    if (historyList.size() <= 0) {
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.show(noResultFragment);
                        ft.commitAllowingStateLoss();
                        editButton.setVisibility(View.INVISIBLE);
                    }
                }

                // This runs right after loadHistory is called, so it sees the local count after
                // removal, not the refetched list. If rows are left, the bar resets to a zero
                // count. If none are left, edit mode is switched off in both the activity and the
                // adapter.
                if (historyList.size() > 0) {
                    String text = "删除(" + selectedItems.size() + ")";
                    deleteButton.setText(text);
                    selectAllButton.setText("全选");
                } else {
                    editButton.setText("编辑");
                    bottomControl.setVisibility(View.GONE);
                    editMode = false;
                    adapter.editMode = false;
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String errorMsg) {
                KKToast.showText("删除失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onFinshed() {
                dismissProgressDialog();
            }
        });
    }

    private XRecyclerView recyclerView;
    private HistoryAdapter adapter;
    private boolean editMode;
    private TextView selectAllButton;
    private TextView editButton;
    private TextView deleteButton;
    private ViewGroup bottomControl;
    private int pageIndex = 0; // add 1 every load
    /**
     * Used only in deleteHistory as the refetch threshold; loadHistory sends no page size.
     */
    private int pageSize = 10;
    /**
     * Rows in display order; each change here is followed by notifyDataSetChanged so the adapter
     * redraws.
     */
    private ArrayList<EducationHistoryBean> historyList = new ArrayList<EducationHistoryBean>();
    /**
     * Passed to the adapter through its selected field. Being a HashSet, it ignores duplicates and
     * keeps no selection order.
     */
    private Set<EducationHistoryBean> selectedItems = new HashSet<EducationHistoryBean>();
    EducationNoResultFragment noResultFragment;
}
