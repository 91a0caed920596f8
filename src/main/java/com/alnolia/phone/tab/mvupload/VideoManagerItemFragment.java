/*
 * Shows one tab of a video manager: tab type 0 shows a paged server list of the user's uploaded
 * videos with live upload progress, and any other type shows drafts kept as JSON in shared
 * preferences. Pull-to-refresh and onResume both go through refreshData, which picks the loader
 * for the tab. Load-more pages come from loadMovies. The stored "kk_upload_data" record ties these
 * together: resumeUploadTask re-queues it, syncUploadStates and the retry dialog check its local
 * file, and a successful server delete clears it. Row clicks arrive through onClick with the row
 * position in the view tag, and the resulting dialogs then send delete or share requests.
 */
package com.alnolia.phone.tab.mvupload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.upload.UploadManager;
import com.alnolia.phone.data.UploadMvInfo;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.MvShareVo;
import com.alnolia.phone.data.request.vos.UploadVideoInfo;
import com.alnolia.phone.data.request.vos.VMAllInfoSetVo;
import com.alnolia.phone.interfaces.ItemClickListener;
import com.alnolia.phone.tab.microvideo.MicroVideoActivity;
import com.alnolia.phone.tab.microvideo.dialog.ShareDialog;
import com.alnolia.phone.tab.microvideo.util.IdInfo;
import com.alnolia.phone.tab.microvideo.util.IdInfoBuilder;
import com.alnolia.phone.tab.mvupload.adapter.DraftGridAdapter;
import com.alnolia.phone.tab.mvupload.adapter.MovieListAdapter;
import com.alnolia.phone.tab.mvupload.dialog.ActionSheetDialog;
import com.alnolia.phone.tab.mvupload.dialog.MvUploadDialogs;
import com.alnolia.phone.util.KKToast;
import com.xiangchao.kankan.R;
import com.cyvolio.common.base.XLLog;
import com.cnet.RequestSender;

import java.io.File;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class VideoManagerItemFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "VideoManagerItemFragment";

    /**
     * Pull refresh is turned off on this view, so it only provides load-more; pull-to-refresh is
     * handled by refreshLayout.
     */
    private XRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView.Adapter adapter;
    /**
     * Stays null when the host is not a VideoManagerActivity, so every tab-title update checks it
     * first.
     */
    private VideoManagerActivity activity;
    /**
     * Chosen once in onCreate from the arguments. 0 selects the movie list, linear layout and
     * progress receiver; anything else selects the draft grid.
     */
    private int tabType;

    /**
     * These lists are handed to the adapters in initViews, and every change to them is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<UploadVideoInfo> draftList = new ArrayList<>();
    /**
     * Holds the movie pages loaded so far, in server order, and is cleared only when page 0 comes
     * back.
     */
    private ArrayList<VMAllInfoSetVo> movieList = new ArrayList<>();

    //正在上传中的电影
    private int uploadingIndex = -1;

    //列表分页索引
    private int page = 0;

    /**
     * Set when a row's edit button is tapped. The next refreshData then reloads the rows already
     * shown instead of going back to the first page, and clears the flag.
     */
    private boolean editing = false;

    /**
     * The type is stored under "start_act_data" and read back in onCreate; a fragment built
     * without arguments falls back to type 0.
     */
    public static VideoManagerItemFragment newInstance(int type) {
        VideoManagerItemFragment fragment = new VideoManagerItemFragment();
        Bundle args = new Bundle();
        args.putInt("start_act_data", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FragmentActivity host = getActivity();
        if (host instanceof VideoManagerActivity) {
            activity = (VideoManagerActivity) host;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            tabType = bundle.getInt("start_act_data", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_manager_item, container, false);
        initViews(view);
        // Runs each time the view is created, in either tab, so a saved upload whose file still
        // exists is queued again here.
        resumeUploadTask();
        return view;
    }

    private void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sr_layout);
        recyclerView = (XRecyclerView) view.findViewById(R.id.xrv_view);
        recyclerView.setPullRefreshEnabled(false);
        // Only the movie tab listens for upload progress; onDestroyView unregisters under the same
        // condition, so register and unregister stay paired.
        if(tabType == 0){
            adapter = new MovieListAdapter(getContext(),this,movieList);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            registerReceiver2();
        }else{
            adapter = new DraftGridAdapter(this, draftList);
            // Drafts are shown three per row.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        }
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Requests the next page without resetting page, so the offset continues from the
                // rows already loaded.
                loadMovies(false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        XLLog.d(TAG, "onResume");
        // Reloads on every resume, which is how changes made in the edit or release screens show
        // up when the user comes back.
        refreshData();
    }

    private void refreshData() {
        // The list is about to be replaced, so a cached progress row index could point at the
        // wrong movie.
        uploadingIndex = -1;
        if (tabType == 0) {
            if (editing) {
                editing = false;
                reloadMovies();
            } else {
                loadMovies(true);
            }
        } else if (tabType == 1) {
            loadDrafts();
        }
    }

    /**
     * Reads the saved upload record and queues it again if its local file still exists. An empty
     * stored string does nothing. A record that fails to parse, has no path, or points at a
     * missing file is cleared, so syncUploadStates will later mark unfinished rows as failed.
     */
    private void resumeUploadTask(){
        SharedPreferences sdCache = PhoneKankanApplication.instance.getSharedPreferences("kk_upload_data", Context.MODE_PRIVATE);
        String json = sdCache.getString("kk_upload_data","");
        if(!TextUtils.isEmpty(json)){
            UploadMvInfo mvInfo = Parsers.gson.fromJson(json,UploadMvInfo.class);
            if(mvInfo == null || TextUtils.isEmpty(mvInfo.getLocalFilePath())){
                sdCache.edit().putString("kk_upload_data","").apply();
                return;
            }
            File file = new File(mvInfo.getLocalFilePath());
            if(file.exists()){
                UploadManager.getInstance().addTask(mvInfo);
                KKToast.showText("正在完成上传任务", 0);
            }else{
                sdCache.edit().putString("kk_upload_data","").apply();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(tabType == 0){
            unregisterReceiver2();
        }
    }

    //   ==========================
    //          adapter click listener
    //    ==========================
    @Override
    public void onClick(View v) {
        // Each adapter sets the row position as the view tag, and the cast relies on that tag
        // being an Integer.
        switch (v.getId()) {
            case R.id.tv_share:
                int position = (int) v.getTag();
                shareMovie(movieList.get(position));
                break;
            case R.id.sfl_layout:
                position = (int) v.getTag();
                VMAllInfoSetVo movie = movieList.get(position);
                VMAllInfoSetVo.VmSubSetInfo vmSubSetInfo =  movie.getMovieSetList().get(0);
                // Sub-set state 2 is an upload failure, so the retry/delete sheet opens instead of
                // the player; state 9 is not checked here.
                if(vmSubSetInfo.getState() == 2){
                    showUploadFailDialog(vmSubSetInfo.getState(),vmSubSetInfo.getDramaId());
                    return;
                }
                // The player only opens when the audit status is at least 2. Lower values do
                // nothing on tap.
                if(movie.getAuditStatus() >= 2){
                    IdInfo idInfo = IdInfoBuilder.fromMovie(movie);
                    MicroVideoActivity.start(getActivity(),idInfo);
                }
                break;
            case R.id.iv_more:
                position = (int) v.getTag();
                showMoreMenu(position);
                break;
            case R.id.tv_edit:
                position = (int) v.getTag();
                editing = true;
                editMovie(movieList.get(position));
                break;
            case R.id.fl_subset:
                // The tag of this view is passed on as a drama id. openMovieSet compares it with
                // each sub-set's dramaId, not with a list index.
                position = (int) v.getTag();
                openMovieSet(position);
                break;
            case R.id.iv_operation:
                position = (int) v.getTag();
                final UploadVideoInfo draft = draftList.get(position);
                // Copied into a final local so the anonymous listener can use it after onClick
                // returns.
                final int pos = position;
                ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
                dialog.addItem("编辑");
                dialog.addDestructiveItem("删除");
                dialog.setItemClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        // Item 1 opens the draft in the release screen for editing; any other
                        // index goes to the delete confirmation.
                        if (which == 1) {
                            ReleaseVideoActivity.launch(getContext(), draft, null);
                        } else {
                            confirmDeleteDraft(pos);
                        }
                    }
                });
                dialog.show();
                break;
            default:
                break;
        }
    }

    private void shareMovie(VMAllInfoSetVo movie) {
        if (!MvInfoChecker.canOperate(movie)) {
            KKToast.showText(MvInfoChecker.getStateTip(movie), 0);
            return;
        }
        // The share request always uses the first sub-set's set id.
        VMAllInfoSetVo.VmSubSetInfo subSet = movie.getMovieSetList().get(0);
        requestShareParas(movie.getMovieId(), subSet.getSetId());
    }

    private void editMovie(VMAllInfoSetVo movie) {
        if (!MvInfoChecker.canOperate(movie)) {
            KKToast.showText(MvInfoChecker.getStateTip(movie), 0);
            return;
        }
        MicroVideoEditActivity.start(getActivity(), movie.getMovieId());
    }

    private void showMoreMenu(int index) {
        VMAllInfoSetVo movie = movieList.get(index);
        if (!MvInfoChecker.canDelete(movie)) {
            KKToast.showText(MvInfoChecker.getStateTip(movie), 0);
            return;
        }
        showDeleteMovieDialog(movie.getMovieId());
    }

    /**
     * Searches every sub-set of every loaded movie for a matching drama id and stops at the first
     * match. A non-empty status text is shown as a toast instead of opening the player. No match
     * does nothing.
     */
    private void openMovieSet(int setId) {
        outer:
        for (VMAllInfoSetVo mv : movieList) {
            for (VMAllInfoSetVo.VmSubSetInfo subSet : mv.getMovieSetList()) {
                if (subSet.getDramaId() == setId) {
                    int state = subSet.getState();
                    int auditStatus = subSet.getAuditStatus();
                    String statusDesc = getStatusText(state,auditStatus,subSet.getDramaId());
                    if (!TextUtils.isEmpty(statusDesc)) {
                        KKToast.showText(statusDesc, 0);
                    } else {
                        IdInfo idInfo = IdInfoBuilder.fromDrama(setId, mv);
                        MicroVideoActivity.start(getActivity(), idInfo);
                    }
                    break outer;
                }
            }
        }
    }

    //根据state获取对应的状态描述
    public String getStatusText(int state,int status,int dramaId) {
        String statusDesc = "";
        if (state == 7) {
            if (status <= 1) {
                statusDesc = "审核中";
            } else if (status == 3) {
                statusDesc = "已拒绝";
            } else if (status == 4) {
                statusDesc = "已下架";
            }
        } else if (state < 2 && state != -1) {
            statusDesc = "上传中";
        } else if (state == 2 || state == 9) {
            statusDesc = "上传失败";
            showUploadFailDialog(state,dramaId);
        } else if (state == 3) {
            statusDesc = "上传完成";
        }  else if (state == 5 || state == 4 || state == -1) {
            statusDesc = "审核中";
        } else if (state == 6){
            statusDesc = "转码失败";
        }else{
            statusDesc = "数据异常";
        }
        return statusDesc;
    }

    /**
     * Asks the server for share data for one movie and set, then shows the share dialog. The
     * activity is checked in the callback because the response can arrive after the fragment has
     * detached.
     */
    private void requestShareParas(int movieId, int setId) {
        MReqeust request = new MReqeust();
        request.addParam("productId", movieId);
        request.addParam("setId", setId);
        RequestSender.send("https://svideo-api.example/microvision/getShareParas", request, new MCallback() {
            @Override
            public void success(String content) {
                MvShareVo shareVo = Parsers.getMvShareInfo(content);
                if (shareVo != null && getActivity() != null) {
                    ShareDialog shareDialog = new ShareDialog(getActivity(), shareVo);
                    shareDialog.show();
                }
            }
        });
    }

    private void registerReceiver2() {
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(progressReceiver, new IntentFilter("upload_progress"));
    }

    private void unregisterReceiver2() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(progressReceiver);
    }

    private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // If an extra is missing, the defaults apply: progress and id become 0 and the error
            // code becomes -1. A broadcast without a result code is therefore handled as a
            // progress update.
            int progress = intent.getIntExtra("upload_progress", 0);
            int videoID = intent.getIntExtra("upload_id", 0);
            int errorCode = intent.getIntExtra("success_or_error", -1);
            XLLog.d(TAG, "progresss:" + progress + ";videoID:" + videoID);
            onUploadProgress(progress, videoID, errorCode);
        }
    };

    public void onUploadProgress(int progress, int videoID, int errorCode) {
        // The row index is cached after the first match so later broadcasts skip the scan while
        // the cached row still matches.
        // refreshData resets it to -1 because the list is rebuilt. Only the first sub-set of each
        // movie is matched.
        if (uploadingIndex == -1 || uploadingIndex >= movieList.size()
                || movieList.get(uploadingIndex).getMovieSetList().get(0).getDramaId() != videoID) {
            uploadingIndex = -1;
            int size = movieList.size();
            for (int i = 0; i < size; i++) {
                VMAllInfoSetVo.VmSubSetInfo subSet = movieList.get(i).getMovieSetList().get(0);
                if (subSet.getDramaId() == videoID) {
                    uploadingIndex = i;
                    break;
                }
            }
        }
        if (uploadingIndex != -1) {
            VMAllInfoSetVo curMovie = movieList.get(uploadingIndex);
            VMAllInfoSetVo.VmSubSetInfo subSet = curMovie.getMovieSetList().get(0);
            // Error code -1 marks the row as uploading with the new progress, 1 sets state 4
            // (shown as in review), and 2 sets state 2 (shown as upload failed). Other codes leave
            // the state as it is but still refresh the list.
            if(errorCode == -1){
                curMovie.setProgress(progress);
                subSet.setState(1);
                subSet.setProgress(progress);
            }else if(errorCode == 1){
                subSet.setState(4);
            }else if (errorCode == 2){
                subSet.setState(2);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only states 2 and 9 show the sheet. The stored upload record is read once here, when the
     * sheet opens, not when an item is tapped.
     */
    public void showUploadFailDialog(int state,final int dramaId) {
        if(state == 2 || state == 9){
            SharedPreferences sdCache = PhoneKankanApplication.instance.getSharedPreferences("kk_upload_data", Context.MODE_PRIVATE);
            final String json = sdCache.getString("kk_upload_data","");
            ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getActivity());
            actionSheetDialog.setItems(new String[]{"重试","删除"});
            actionSheetDialog.setItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Retry is only attempted when the saved record's local file still exists;
                    // otherwise the user is told to delete the data. Index 2 deletes on the server
                    // by drama id.
                    if(position == 1){
                        if(isLocalFileMissing(json)){
                            KKToast.showText("本地源文件异常,请删除当前数据",1);
                        }else{
                            UploadMvInfo mvInfo = Parsers.gson.fromJson(json,UploadMvInfo.class);
                            UploadManager.getInstance().addTask(mvInfo);
                            KKToast.showText("正在重试",0);
                        }
                    }else if(position == 2){
                        deleteMicroById(dramaId);
                    }
                }
            });
            actionSheetDialog.show();
        }
    }

    /**
     * Returns false only when the JSON parses, has a non-empty path, and that file exists. An
     * empty string, a null result, an empty path or an exception while checking all count as
     * missing.
     */
    public boolean isLocalFileMissing(String json){
        boolean missing = true;
        if(!TextUtils.isEmpty(json)){
            UploadMvInfo mvInfo = Parsers.gson.fromJson(json,UploadMvInfo.class);
            if(mvInfo == null || TextUtils.isEmpty(mvInfo.getLocalFilePath())){
                return missing;
            }
            try{
                File file = new File(mvInfo.getLocalFilePath());
                missing = !file.exists();
            }catch (Exception e){
            }
        }
        return missing;
    }

    private void showDeleteMovieDialog(final int movieId) {
        ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
        dialog.addDestructiveItem("删除");
        dialog.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Only an index of 2 reaches the confirmation dialog; any other index is ignored.
                if (pos == 2) {
                    confirmDeleteMovie(movieId);
                }
            }
        });
        dialog.show();
    }

    private void confirmDeleteMovie(final int movieId) {
        MvUploadDialogs.Builder builder = new MvUploadDialogs.Builder(getActivity());
        builder.setMessage("删除后，视频数据将无法找回");
        builder.setTitle("确定删除？");
        builder.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The builder reports -1 for the choice that goes ahead with the delete; every
                // other value cancels.
                if (position == -1) {
                    deleteMovie(movieId);
                }
            }
        });
        builder.create().show();
    }

    private void confirmDeleteDraft(final int pos) {
        MvUploadDialogs.Builder builder = new MvUploadDialogs.Builder(getActivity());
        builder.setTitle("确认删除?");
        builder.setMessage("删除后,数据将无法找回");
        builder.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == -1) {
                    // pos was captured when the action sheet opened, so it must still index the
                    // same draft when the user confirms. The whole remaining list is then written
                    // back as JSON, replacing the stored drafts.
                    draftList.remove(pos);
                    adapter.notifyDataSetChanged();
                    String json = Parsers.gson.toJson(draftList);
                    SharedPreferences cache = PhoneKankanApplication.instance.getSharedPreferences("kk_draft", Context.MODE_PRIVATE);
                    cache.edit().putString("kk_draft", json).apply();
                    if (activity != null) {
                        activity.updateTabTitle(1, draftList.size());
                    }
                }
            }
        });
        builder.create().show();
    }

    private void deleteMicroById(final int id) {
        MReqeust request = new MReqeust();
        request.addParam("id", id);
        RequestSender.send("https://svideo-api.example/microDrama/deleteByMicroId", request, new MCallback() {
            @Override
            public void success(String content) {
                boolean isSuccess = Parsers.getBoolean(content);
                if(isSuccess){
                    SharedPreferences sdCache = PhoneKankanApplication.instance.getSharedPreferences("kk_upload_data", Context.MODE_PRIVATE);
                    // After the server deletes the item, the saved upload record is cleared so
                    // resumeUploadTask and the retry dialog stop using it. The list then reloads
                    // from page 0.
                    sdCache.edit().putString("kk_upload_data","").apply();
                    loadMovies(true);
                }
            }
        });
    }

    //   ==========================
    //     movie list request
    //    ==========================
    private void loadMovies(boolean isRefresh) {
        // page counts the pages already loaded. With limit 10, page 2 sends offset 20.
        if (isRefresh) {
            page = 0;
        }
        MReqeust params = new MReqeust();
        int limit = 10;
        params.addParam("limit", limit);
        params.addParam("offset", page * limit);
        RequestSender.send("https://svideo-api.example/user/movie/list", params, new MCallback() {
            @Override
            public void success(String content) {
                ArrayList<VMAllInfoSetVo> temp = Parsers.getUserMovieList(content);
                if (temp != null) {
                    // page is checked when the response arrives, so a refresh clears the old rows
                    // only once new data is in hand.
                    if (page == 0) {
                        movieList.clear();
                    }
                    // Load-more stays on only after a full page of 10. A page of 7 turns it off.
                    recyclerView.setLoadingMoreEnabled(temp.size() == 10);
                    movieList.addAll(temp);
                    adapter.notifyDataSetChanged();
                    // Advances only when the response parses, so a failed page is requested again
                    // on the next load-more.
                    page++;
                }
                int count = Parsers.getPageTotal(content);
                if (activity != null) {
                    activity.updateTabTitle(0, count);
                }
            }

            @Override
            public void onFinshed() {
                recyclerView.loadMoreComplete();
                refreshLayout.setRefreshing(false);
                syncUploadStates();
            }
        });
    }

    /**
     * Fetches as many rows as are shown now, starting at offset 0, so rows changed in the edit
     * screen update without losing loaded pages. page is left unchanged, so load-more continues
     * where it was.
     */
    private void reloadMovies() {
        MReqeust params = new MReqeust();
        params.addParam("limit", movieList.size());
        params.addParam("offset", 0);
        RequestSender.send("https://svideo-api.example/user/movie/list", params, new MCallback() {
            @Override
            public void success(String content) {
                ArrayList<VMAllInfoSetVo> temp = Parsers.getUserMovieList(content);
                if (temp != null) {
                    movieList.clear();
                    movieList.addAll(temp);
                    adapter.notifyDataSetChanged();
                }
                int count = Parsers.getPageTotal(content);
                if (activity != null) {
                    activity.updateTabTitle(0, count);
                }
            }

            @Override
            public void onFinshed() {
                recyclerView.loadMoreComplete();
                refreshLayout.setRefreshing(false);
                syncUploadStates();
            }
        });
    }

    /**
     * When UploadManager has no task, any sub-set still in an uploading state (below 2 and not -1)
     * can't finish. It is marked failed (state 2) if the saved record is empty, has no path, or
     * its file is gone. Rows with a usable local file are left as they are, so the retry sheet can
     * re-queue them.
     */
    private void syncUploadStates() {
        if (!UploadManager.getInstance().hasTask()) {
            for (VMAllInfoSetVo movie : movieList) {
                for (VMAllInfoSetVo.VmSubSetInfo vmSubSetInfo : movie.getMovieSetList()) {
                    int state = vmSubSetInfo.getState();
                    if(state < 2 && state != -1){
                        SharedPreferences sdCache = PhoneKankanApplication.instance.getSharedPreferences("kk_upload_data", Context.MODE_PRIVATE);
                        String json = sdCache.getString("kk_upload_data","");
                        if(TextUtils.isEmpty(json)){
                            vmSubSetInfo.setState(2);
                            adapter.notifyDataSetChanged();
                            continue;
                        }
                        UploadMvInfo mvInfo = Parsers.gson.fromJson(json,UploadMvInfo.class);
                        if(mvInfo == null || TextUtils.isEmpty(mvInfo.getLocalFilePath())){
                            vmSubSetInfo.setState(2);
                            adapter.notifyDataSetChanged();
                        }else{
                            File file = new File(mvInfo.getLocalFilePath());
                            if(!file.exists()){
                                vmSubSetInfo.setState(2);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }
    }

    private void deleteMovie(final int id) {
        MReqeust request = new MReqeust();
        request.addParam("microId", id);
        // Shows a toast for both outcomes. On success only the first row with a matching movie id
        // is removed, and the loop stops because the removal shifts later indices.
        RequestSender.sendWithLoading("https://svideo-api.example/microDrama/deleteMicro", request, new MCallback() {
            @Override
            public void success(String content) {
                boolean success = Parsers.getBoolean(content);
                KKToast.showText(success ? "删除成功" : "删除失败", 0);
                if (success) {
                    int size = movieList.size();
                    for (int i = 0; i < size; i++) {
                        VMAllInfoSetVo movie = movieList.get(i);
                        if (id == movie.getMovieId()) {
                            movieList.remove(i);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }, true);
    }

    /**
     * An empty preference or a result that fails to parse leaves the current draft list and tab
     * title unchanged. The refresh spinner is stopped in every case, since no request is made.
     */
    private void loadDrafts() {
        SharedPreferences cache = PhoneKankanApplication.instance.getSharedPreferences("kk_draft", Context.MODE_PRIVATE);
        String draftData = cache.getString("kk_draft", "");
        if (!TextUtils.isEmpty(draftData)) {
            ArrayList<UploadVideoInfo> temp = Parsers.getDraftList(draftData);
            if (temp != null) {
                draftList.clear();
                draftList.addAll(temp);
                adapter.notifyDataSetChanged();
                if (activity != null) {
                    activity.updateTabTitle(1, draftList.size());
                }
            }
        }
        refreshLayout.setRefreshing(false);
    }
}
