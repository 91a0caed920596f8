/*
 * A screen listing the user's collected items, optionally limited to one school, with paging and
 * an edit mode for multi-delete. The selected set is shared with the adapter by assigning
 * adapter.selectedItems, and each change to it is followed by notifyDataSetChanged and a refresh
 * of the delete and select-all labels. loadCollections and deleteCollections both rewrite the
 * shared collections list. Both toggle the hidden empty-state fragment and the edit button
 * depending on whether the list is empty.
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

import com.cnet.HttpClient;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alnolia.education.Base.EducationBaseActivity;
import com.alnolia.education.Detail.Activity.EducationAlbumActivity;
import com.alnolia.education.Detail.Activity.EducationClassDetailActivity;
import com.alnolia.education.Mine.Fragment.EducationNoResultFragment;
import com.alnolia.education.entity.EducationCollection.EducationCollectionBean;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.util.KKToast;
import com.xiangchao.kankan.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class EducationCollectionActivity extends EducationBaseActivity {

    private XRecyclerView recyclerView;
    private EducationCollectionAdapter adapter;

    /**
     * In this screen pageIndex only decides whether a reply replaces the list (when it is 0) or is
     * appended to it. The request offset comes from the current list size instead.
     */
    private int pageIndex = 0;
    private int pageSize = 10;
    private ArrayList<EducationCollectionBean> collections = new ArrayList<>();

    private boolean editMode;
    private TextView editButton;
    private ViewGroup bottomControl;
    private TextView deleteButton;
    private TextView selectAllButton;
    /**
     * Holds item objects, so membership depends on EducationCollectionBean's equals and hashCode.
     * The set is not cleared when edit mode is turned off, so a selection survives leaving and
     * re-entering edit mode.
     */
    private Set<EducationCollectionBean> selected = new HashSet<>();

    EducationNoResultFragment noResultFragment;
    /**
     * 0 means no school filter. start() never sets the extra, so the default 0 applies there.
     */
    private long schoolId;


    public static void start(Context context) {
        Intent intent = new Intent(context, EducationCollectionActivity.class);

        context.startActivity(intent);
    }

    public static void startForSchool(Context context, long schoolId){
        Intent intent = new Intent(context, EducationCollectionActivity.class);
        intent.putExtra("schoolId", schoolId);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_education_collection);
        // The schoolId must be read before loadCollections, which adds it to the request when it
        // is non-zero.
        schoolId = getIntent().getLongExtra("schoolId", 0);

        initViews();

        loadCollections(true);
    }

    private void initViews() {

        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView title = findViewById(R.id.title);
        title.setText("我的收藏");

        // The empty-state fragment is attached hidden here. Later code only calls show and hide on
        // it, so this must run before any load result arrives.
        noResultFragment = EducationNoResultFragment.newInstance(3);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.noResultFrag, noResultFragment);
        transaction.hide(noResultFragment);
        transaction.commit();

        bottomControl =  findViewById(R.id.bottom_control);
        deleteButton =  findViewById(R.id.delete_btn);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The non-empty check guarantees at least one "id," piece, so trimming the last
                // character is safe. For example, ids 3 and 8 give "3,8," and then "3,8". The
                // order follows HashSet iteration, not the list order.
                if (selected.size() > 0) {
                    String selectTie = "";
                    for (EducationCollectionBean bean : selected) {
                        selectTie += bean.getId() +",";
                    }

                    selectTie = selectTie.substring(0, selectTie.length() - 1);

                    if (selectTie.length() > 0) {
                        deleteCollections(selectTie);
                    }
                }
            }
        });

        selectAllButton = findViewById(R.id.quanxuan_btn);
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sizes are compared rather than contents. When everything is selected, this
                // branch clears the selection; otherwise all loaded items are added. With an empty
                // list and an empty selection, both sizes are 0, so this branch runs.
                if (selected.size() == collections.size()) {
                    selected.removeAll(collections);
                    adapter.selectedItems = selected;

                    adapter.notifyDataSetChanged();
                    String selectMsg = "删除(" + selected.size() + ")";
                    deleteButton.setText(selectMsg);
                    selectAllButton.setText("全选");
                } else {
                    selected.addAll(collections);
                    adapter.selectedItems = selected;

                    adapter.notifyDataSetChanged();
                    String selectMsg = "删除(" + selected.size() + ")";
                    deleteButton.setText(selectMsg);
                    selectAllButton.setText("取消全选");
                }
            }
        });

        editButton =  findViewById(R.id.bianji);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter gets the same flag so that it can draw selection state. Entering
                // edit mode also syncs the labels with a selection that may have been left from
                // earlier.
                editMode = !editMode;
                adapter.editMode = editMode;

                if (editMode) {
                    editButton.setText("取消");
                    bottomControl.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    if (selected.size() == collections.size()) {
                        String selectMsg = "删除(" + selected.size() + ")";
                        deleteButton.setText(selectMsg);
                        selectAllButton.setText("取消全选");
                    } else {
                        String selectMsg = "删除(" + selected.size() + ")";
                        deleteButton.setText(selectMsg);
                        selectAllButton.setText("全选");
                    }
                } else {
                    editButton.setText("编辑");
                    bottomControl.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        recyclerView = findViewById(R.id.rv_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new EducationCollectionAdapter(collections);
        adapter.setOnItemClickListener(new EducationCollectionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // In edit mode a tap toggles the item's membership in selected and recomputes the
                // count and the select-all label. Outside edit mode, it navigates instead.
                if (editMode) {
                  EducationCollectionBean bean =  collections.get(position);
                    if (selected.contains(bean) == false) {
                        selected.add(bean);
                        adapter.selectedItems = selected;

                        adapter.notifyDataSetChanged();
                    } else {
                        selected.remove(bean);
                        adapter.selectedItems = selected;

                        adapter.notifyDataSetChanged();
                    }

                    String selectMsg = "删除(" + selected.size() + ")";
                    deleteButton.setText(selectMsg);
                    if (selected.size() == collections.size()) {
                        selectAllButton.setText("取消全选");
                    } else {
                        selectAllButton.setText("全选");
                    }
                } else {
                    EducationCollectionBean collection = collections.get(position);
                    // Items whose type is the string "2" open the course detail, and every other
                    // type opens the album screen. Both use getThirdId, not the collection's own
                    // id.
                    if (collection.getType().equals("2")) {
                        EducationClassDetailActivity.launchWithCourse(EducationCollectionActivity.this, collection.getThirdId());
                    } else {
                        EducationAlbumActivity.startWithFeatureId(EducationCollectionActivity.this, collection.getThirdId());
                    }
                }
            }
        });

        recyclerView.setAdapter(adapter);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from the start, and load-more continues from the current
                // list length.
                loadCollections(true);
            }

            @Override
            public void onLoadMore() {
                loadCollections(false);
            }
        });
    }

    /**
     * Fetches a page of collections. On success it clears the list only on page 0, appends the new
     * page, and shows either the empty-state fragment or the edit button depending on whether
     * anything is left.
     */
    private void loadCollections(boolean reset) {
        if (reset) {
            pageIndex = 0;
        }

        MReqeust req = new MReqeust();
        // The offset is sent as a string, with no page length, so the server sets the page length;
        // the offset is the number of items already loaded.
        req.addParam("offset", "" + (reset ? 0 : collections.size()));
        // The school filter is sent only for a non-zero id, as a string like the offset.
        if (schoolId != 0) {
            req.addParam("schoolId", schoolId + "");
        }

        HttpClient.request("https://edu-api.service.example/collection/page/list", req, new MCallback() {
            @Override
            public void success(String result) {
                ArrayList<EducationCollectionBean> fetchedCollections = Parsers.getEducationCollectiones(result);

                // A null parse changes nothing, so pageIndex stays the same and the next load-more
                // retries.
                if (fetchedCollections != null) {
                    if (pageIndex == 0) {
                        collections.clear();
                    }

                    int [] pageInfo = Parsers.getPageInfo(result);
                    // Load-more stays enabled only when the page came back exactly as long as the
                    // first page-info entry. For example, if that entry is 10, a page of 10 keeps
                    // it on and a page of 7 turns it off.
                    recyclerView.setLoadingMoreEnabled(fetchedCollections.size() == pageInfo[0]);
                    collections.addAll(fetchedCollections);

                    if (collections.size() <= 0) {
                        // commitAllowingStateLoss is used here because this callback can arrive
                        // after the activity's state has been saved, when a plain commit would
                        // throw.
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.show(noResultFragment);
                        transaction.commitAllowingStateLoss();

                        editButton.setVisibility(View.INVISIBLE);
                    } else {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.hide(noResultFragment);
                        transaction.commitAllowingStateLoss();

                        editButton.setVisibility(View.VISIBLE);
                    }

                    adapter.notifyDataSetChanged();
                    pageIndex ++;
                }
            }

            @Override
            public void onFinshed() {
                recyclerView.reset();
            }
        });
    }

    /**
     * Sends the comma-joined ids for deletion. On success it removes the selected items locally,
     * empties the selection, and decides between a full reload and a local redraw. It then resets
     * the edit controls.
     */
    private void deleteCollections(String selectIds) {
        // The progress dialog shown here is closed in onFinshed, so it goes away on both success
        // and error.
        showProgressDialog("");

        MReqeust req = new MReqeust();
        req.addParam("ids", selectIds);

        HttpClient.request("https://edu-api.service.example/collection/delete", req, new MCallback(){
            @Override
            public void success(String result) {
                // This is measured before removal so that the list's original length can be
                // compared with its new one. For example, 12 items minus 5 deleted leaves 7, below
                // pageSize, so the list reloads from the start. With 8 items minus 3, needRefresh
                // is false, and the remaining 5 are just redrawn.
                boolean needRefresh = collections.size() >= pageSize;
                for (EducationCollectionBean c : selected) {
                   collections.remove(c);
                }
                selected.clear();

                if (collections.size() < pageSize && needRefresh) {
                    loadCollections(true);
                } else {
                    adapter.notifyDataSetChanged();
                    if (collections.size() <= 0) {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.show(noResultFragment);
                        transaction.commitAllowingStateLoss();

                        editButton.setVisibility(View.INVISIBLE);
                    }
                }

                // When a reload was started above, this still sees the locally trimmed list,
                // because the reload is asynchronous. Because selected was just cleared, the label
                // reads a count of 0.
                if (collections.size() > 0) {
                    String selectMsg = "删除(" + selected.size() + ")";
                    deleteButton.setText(selectMsg);
                    selectAllButton.setText("全选");
                } else {
                    // An emptied list leaves edit mode, since nothing remains to select.
                    editMode = false;
                    adapter.editMode = false;
                    editButton.setText("编辑"); //reset edit controls
                    bottomControl.setVisibility(View.GONE);
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String msg) {
                // On failure, nothing is removed and the selection is kept, so the user can try
                // again.
                KKToast.showText("删除失败", 0);
            }

            @Override
            public void onFinshed() {
               dismissProgressDialog();
            }
        });
    }
}
