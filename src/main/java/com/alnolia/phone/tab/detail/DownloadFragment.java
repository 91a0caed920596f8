/*
 * Shows a title's episode list so the user can pick episodes and a quality profile and queue them
 * for offline download, and shows disk usage with a way to move the download location. onCreate
 * reads the arguments and starts MovieDetailTask, which fills the shared movie field later used
 * when tasks are queued. The adapter's selection listener copies picks into selectedEpisodes and
 * shows the confirm bar; confirming runs CacheAddTask, which checks free space, reorders and hands
 * the episodes to DownloadHelper, with results returning through cacheResultHandler. Between
 * onResume and onPause, refreshHandler redraws disk info, the task badge and the selection bar
 * every two seconds.
 */
package com.alnolia.phone.tab.detail;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alnolia.data.local.DownloadTaskInfo;
import com.alnolia.nativeproxy.NativeProxyManager;
import com.alnolia.phone.DownloadActivity;
import com.alnolia.phone.KankanToolbarBaseMenuFragment;
import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.data.DataProxy;
import com.alnolia.phone.data.Episode;
import com.alnolia.phone.data.EpisodeList;
import com.alnolia.phone.data.Movie;
import com.alnolia.phone.download.DownloadHelper;
import com.alnolia.phone.local.LocalFragment;
import com.alnolia.phone.player.ProfileUrlSelector;
import com.alnolia.phone.setting.SettingFragment.SavePathOption;
import com.alnolia.phone.util.AppPrefs;
import com.alnolia.phone.util.AppUtils;
import com.alnolia.phone.util.CustomDialog.Builder;
import com.alnolia.phone.util.StoragePathUtil;
import com.alnolia.phone.util.ToastUtil;
import com.cyvolio.kankan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the download picker; also listens for clicks on the confirm, cancel and save-path views
 * registered in initViews.
 */
public class DownloadFragment extends KankanToolbarBaseMenuFragment implements
        View.OnClickListener {
    private Movie movie;
    private EpisodeList episodeList;
    private ProfileUrlSelector urlSelector;
    private View rootView;
    private ListView listView;
    /**
     * Profile code of the chosen quality; starts from the arguments or AppPrefs, may be replaced
     * by the default in initProfiles, and is written back to AppPrefs when the user picks another
     * quality.
     */
    private int profile;
    /**
     * Position of the chosen profile in urlSelector's list, compared against the radio group's
     * child index in the change listener.
     */
    private int profileIndex;
    private View downloadControlLayout;
    private View selectAllLayout;
    private TextView selectAllText;
    private View delLayout;
    private View savePathChooseLayout;// 切换下载路径view
    private View useSizeView;// 已用大小颜色view
    private View unuseSizeView;// 未用大小颜色view
    private TextView diskSizeInfoText;// 磁盘空间大小信息
    /**
     * When true, the current-play index is neither shown in the adapter nor used to move an
     * episode to the front of the queue.
     */
    private boolean localFolder;
    private EpisodeAdapter episodeAdapter;
    private CacheAddTask cacheAddTask;
    private SavePathSwitchTask savePathSwitchTask;
    /**
     * Created with the fragment and started once in onCreate; until it finishes, movie is null and
     * CacheAddTask passes whatever movie holds at that moment.
     */
    private MovieDetailTask movieDetailTask = new MovieDetailTask();
    private Handler mainHandler = new Handler();
    private int currentPlayIndex;
    /**
     * Message 1 runs refreshAll and schedules itself again after 2000 ms, giving a periodic
     * refresh that onResume starts and onPause stops by removing message 1.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                refreshAll();
                refreshHandler.sendEmptyMessageDelayed(1, 2000);
            }
        }
    };

    /**
     * Handed to DownloadHelper.addDownloadTasks; reports the outcome of a queue request on the
     * main thread and then closes the loading dialog opened in onClick.
     */
    private Handler cacheResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                int failCount = msg.arg1;
                int successCount = msg.arg2;
                // Equal arg1 and arg2 give the full-success toast; arg1 of 1 gives the failure
                // toast; otherwise, for example arg1 5 and arg2 3, the toast reads 3 added and 2
                // failed.
                if (failCount == successCount) {
                    ToastUtil.showToast("成功添加至缓存列表", Toast.LENGTH_LONG);
                    episodeAdapter.notifyDataSetChanged();
                } else if (failCount == 1) {
                    ToastUtil.showToast("添加至缓存列表失败", Toast.LENGTH_LONG);
                    episodeAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast("成功添加" + successCount + "个至缓存列表，"
                            + (failCount - successCount) + "个失败",
                            Toast.LENGTH_LONG);
                    episodeAdapter.notifyDataSetChanged();
                }
                hideLoading();
            }
        }
    };
    /**
     * Mirrors the adapter's current selection; cleared on resume, on cancel and two seconds after
     * a queue request.
     */
    private List<Episode> selectedEpisodes = new ArrayList<Episode>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        // Falls back to the saved download profile when the caller passed none; initProfiles may
        // still swap it for the title's default.
        profile = getArguments().getInt("download_profile", AppPrefs.getInstance().getDownloadProfile());
        // From Honeycomb on, plain execute uses a serial executor, so the thread pool lets the
        // detail load run alongside other AsyncTasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            movieDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            movieDetailTask.execute();
        }
    }

    private void readArguments() {
        // The episode_detail argument is required: initViews, initProfiles and onResume read
        // episodeList without a null check.
        episodeList = (EpisodeList) getArguments().getSerializable(
                "episode_detail");
        localFolder = getArguments().getBoolean("local_folder", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Not attached here because the fragment manager adds the returned view to the container.
        rootView = inflater.inflate(R.layout.fragment_detail_download, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        profileChoiceGroup = (RadioGroup) rootView
                .findViewById(R.id.profile_choice_group);
        downloadControlLayout = rootView
                .findViewById(R.id.download_control_layout);
        selectAllLayout = rootView.findViewById(R.id.select_all_ll);
        selectAllText = (TextView) selectAllLayout
                .findViewById(R.id.select_all_tv);
        delLayout = rootView.findViewById(R.id.del_ll);
        savePathChooseLayout = rootView.findViewById(R.id.download_save_path_choose_ll);
        useSizeView = savePathChooseLayout.findViewById(R.id.use_size_v);
        unuseSizeView = savePathChooseLayout.findViewById(R.id.unuse_size_v);
        diskSizeInfoText = (TextView) savePathChooseLayout.findViewById(R.id.disk_size_info_tv);

        listView = (ListView) rootView.findViewById(R.id.list);
        // Must run before the listener below is attached, so the initial check of the saved
        // profile does not go through the change handler.
        initProfileChoices();
        profileChoiceGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group,
                                                 int checkedId) {
                        // Finds the child index of the checked button; only a change of index
                        // looks up the profile code and persists it, so re-checking the same
                        // button does nothing.
                        int count = group.getChildCount();
                        for (int i = 0; i < count; i++) {
                            View v = group.getChildAt(i);
                            if (v.getId() == checkedId) {
                                if (i != profileIndex) {
                                    profileIndex = i;
                                    Episode.Part.URL url = urlSelector
                                            .getUrl(profileIndex);
                                    profile = url.profile;
                                    AppPrefs.getInstance()
                                            .setDownloadProfile(profile);
                                }
                            }
                        }
                    }
                });
        episodeAdapter = new EpisodeAdapter(episodeList.type, episodeList);
        episodeAdapter.setSelectListener(episodeSelectListener);
        listView.setAdapter(episodeAdapter);
        // The current-play index is only applied to the adapter for online lists.
        if (!localFolder) {
            currentPlayIndex = readCurrentPlayIndex();
            episodeAdapter.setCurrentPlayIndex(currentPlayIndex);
        }
        selectAllLayout.setOnClickListener(this);
        delLayout.setOnClickListener(this);
        savePathChooseLayout.setOnClickListener(this);
        // Fills the screen once immediately; the periodic refresh only begins in onResume.
        refreshAll();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.download_save_path_choose_ll) {
            showSavePathDialog();
        } else if (id == R.id.select_all_ll) {
            cacheAddTask = new CacheAddTask();
            cacheAddTask.execute();
            showLoading();
        } else if (id == R.id.del_ll) {
            downloadControlLayout.setVisibility(View.GONE);
            episodeAdapter.clearSelection();
            selectedEpisodes.clear();
        }
    }

    /**
     * 离线缓存路径选择
     */
    public void showSavePathDialog() {
        final Context context = getActivity();
        // Without any storage the dialog is not built and only a toast is shown.
        if (!StoragePathUtil.hasStorage(context)) {
            ToastUtil.showToast("请插入存储设备", Toast.LENGTH_SHORT);
            return;
        }
        String[] items = context.getResources().getStringArray(R.array.download_path_choice);
        final List<SavePathOption> options = new ArrayList<SavePathOption>();
        String intName = StoragePathUtil.getInternalPath(context);
        String extenalName = StoragePathUtil.getSdCardPath(context);
        // Each location is offered only when its path is non-empty, so the list holds zero, one or
        // two options.
        if (!TextUtils.isEmpty(intName)) {
            SavePathOption internalPathOption = new SavePathOption();
            // The internal option carries type 77, the value stored in AppPrefs when it is chosen;
            // its label reads like the first array entry, a colon, then the free size such as 1.2
            // GB and the word available.
            internalPathOption.type = 77;
            internalPathOption.label = items[0]
                    + "："
                    + Formatter.formatFileSize(context, AppUtils.getStorageSpace(StoragePathUtil.getInternalPath(context))[1]) + "可用";
            internalPathOption.path = intName;
            options.add(internalPathOption);
        }
        if (!TextUtils.isEmpty(extenalName)) {
            SavePathOption sdCardPathOption = new SavePathOption();
            // The SD card option carries type 47, the other value accepted by hasEnoughCacheSpace.
            sdCardPathOption.type = 47;
            sdCardPathOption.label = items[1]
                    + "："
                    + Formatter.formatFileSize(context, AppUtils.getStorageSpace(StoragePathUtil.getSdCardPath(context))[1]) + "可用";
            sdCardPathOption.path = extenalName;
            options.add(sdCardPathOption);
        }
        Builder builder = new Builder(context);
        builder.setTitle("离线缓存路径设置");

        Pair<String, String>[] item = new Pair[options.size()];
        for (int i = 0; i < options.size(); i++) {
            SavePathOption info = options.get(i);
            // Each row pairs the option label with a second line showing the free bytes of that
            // path.
            item[i] = new Pair<String, String>(info.label, "剩余:"
                    + Formatter.formatFileSize(context, AppUtils.getStorageSpace(info.path)[1]));
        }

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SavePathOption savePathOption = options.get(which);
                // Choosing the location already stored in AppPrefs only closes the dialog; a
                // different one starts the switch task.
                if (savePathOption.type != AppPrefs.getInstance().getDownloadPath()) {
                    savePathSwitchTask = new SavePathSwitchTask();
                    savePathSwitchTask.execute(new SavePathOption[]{savePathOption});
                }
                dialog.dismiss();
            }
        };

        boolean useSdcard = StoragePathUtil.isLegacyStorage();
        // With both options, the preselected row is the first under legacy storage and the second
        // otherwise; with a single option it is always the first.
        if (options.size() >= 2) {
            if (useSdcard) {
                builder.setPairItems(item, 0, onClickListener);
            } else {
                builder.setPairItems(item, 1, onClickListener);
            }
        } else {
            builder.setPairItems(item, 0, onClickListener);
        }
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Sums, for each selected episode, the file size of its first part at the current profile,
     * adds the bytes still to fetch for each listed task plus downloadedSize, and requires 150 MB
     * left over. Example: 1024 MB free, two episodes of 300 MB and one task of 500 MB with 200 MB
     * done give 900 MB, leaving 124 MB, so the result is false.
     */
    private boolean hasEnoughSpace(long downloadedSize,
                                   List<DownloadTaskInfo> downloadTaskInfos) {
        long[] spaces = AppUtils.getStorageSpace(StoragePathUtil
                .getStoragePath(getActivity()));
        // 可使用的byte数
        long usableFreeSpace = spaces[1];
        long downloadingSpace = 0;
        for (Episode ep : selectedEpisodes) {
            // Episodes with no parts or no URL for this profile add nothing to the estimate.
            if (ep.parts != null && ep.parts.length > 0) {
                Episode.Part part = ep.parts[0];
                if (part != null) {
                    Episode.Part.URL url = part.getURLByProfile(profile);
                    if (url != null && !TextUtils.isEmpty(url.url)) {
                        downloadingSpace += url.file_size;
                    }
                }
            }
        }
        if (downloadTaskInfos != null) {
            for (DownloadTaskInfo task : downloadTaskInfos) {
                if (task != null) {
                    downloadingSpace += task.fileSize - task.downloadedSize;
                }
            }
        }
        return usableFreeSpace - (downloadingSpace + downloadedSize) >= 150 * 1024 * 1024L;
    }

    /**
     * Checks a target location rather than the current one; any savePath other than 77 or 47
     * returns false. Only the remaining bytes of the given tasks count against the free space,
     * with the same 150 MB margin.
     */
    private static boolean hasEnoughCacheSpace(Context mContext, int savePath,
                                               List<DownloadTaskInfo> downloadTaskInfos) {
        if (savePath != 77 && savePath != 47) {
            return false;
        }
        String storagePath;
        if (savePath == 77) {
            storagePath = StoragePathUtil.getInternalPath(mContext);
        } else {
            storagePath = StoragePathUtil.getSdCardPath(mContext);
        }
        // 可使用的byte数
        long usableFreeSpace = AppUtils.getStorageSpace(storagePath)[1];
        long downloadingSpace = 0;
        if (downloadTaskInfos != null) {
            for (DownloadTaskInfo task : downloadTaskInfos) {
                downloadingSpace += task.fileSize - task.downloadedSize;
            }
        }
        return usableFreeSpace - downloadingSpace >= 150 * 1024 * 1024L;
    }

    /**
     * Runs from initViews and from refreshHandler every two seconds while resumed.
     */
    private void refreshAll() {
        refreshDiskInfo();
        refreshLocalVideoCount();
        refreshSelectionUi();
    }

    private void refreshDiskInfo() {
        // With no storage the location bar is hidden and the usage bar is left untouched.
        if (!StoragePathUtil.hasStorage(getActivity())) {
            savePathChooseLayout.setVisibility(View.GONE);
            return;
        }
        long[] spaces = AppUtils.getStorageSpace(StoragePathUtil
                .getStoragePath(getActivity()));
        String total = Formatter.formatFileSize(getActivity(), spaces[0]);
        String free = Formatter.formatFileSize(getActivity(), spaces[1]);

        // Percentage of free space, truncated; for example 16 GB free of 64 GB gives 25, so the
        // unused view gets weight 25 and the used view 75, and the two weights always sum to 100.
        int use = (int) (spaces[1] * 1.0f / spaces[0] * 100);
        unuseSizeView.setLayoutParams(new LinearLayout.LayoutParams(0, -1, use));
        useSizeView.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 100 - use));

        // The caption names SD card or phone storage from the same legacy-storage check used to
        // preselect the dialog row.
        if (StoragePathUtil.isLegacyStorage()) {
            diskSizeInfoText.setText("SD卡存储 ：可用" + free
                    + "/共" + total + "，点击切换>");
        } else {
            diskSizeInfoText.setText("手机存储 ：可用" + free
                    + "/共" + total + "，点击切换>");
        }
    }

    private void refreshLocalVideoCount() {
        // The badge views exist only after onCreateOptionsMenu, so earlier refreshes skip the
        // count.
        if (localVideoNumText != null) {
            NativeProxyManager.getInstance().getDownloadingTaskInfos(new NativeProxyManager.TaskListCallback() {
                @Override
                public void onResult(List<DownloadTaskInfo> downloadTaskInfos) {
                    int num = 0;
                    if (downloadTaskInfos != null) {
                        num = downloadTaskInfos.size();
                    }
                    // Counts above 99 show as 99+, counts under 10 use the small badge, and zero
                    // hides the badge while keeping its space.
                    if (num <= 99) {
                        localVideoNumText.setText("" + num);
                    } else {
                        localVideoNumText.setText("99+");
                    }
                    if (num < 10) {
                        localVideoNumText.setBackgroundResource(R.drawable.result_list_btn_download_list_pop_small);
                    } else {
                        localVideoNumText.setBackgroundResource(R.drawable.result_list_btn_download_list_pop_big);
                    }
                    if (num <= 0) {
                        localVideoNumLayout.setVisibility(View.INVISIBLE);
                    } else {
                        localVideoNumLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    private void refreshSelectionUi() {
        // The confirm bar is shown only while at least one episode is selected; its label carries
        // the count, for example 3 gives 确认缓存(3).
        if (selectedEpisodes.size() <= 0) {
            downloadControlLayout.setVisibility(View.GONE);
        } else {
            downloadControlLayout.setVisibility(View.VISIBLE);
            if (selectedEpisodes.size() <= 0) {
                selectAllText.setText("确认缓存");
                selectAllLayout.setEnabled(false);
                selectAllText.setEnabled(false);
            } else {
                selectAllText.setText("确认缓存(" + selectedEpisodes.size() + ")");
                selectAllLayout.setEnabled(true);
                selectAllText.setEnabled(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        setTitle(episodeList.title);
        // Starts the periodic refresh shortly after resume; onPause removes it.
        refreshHandler.sendEmptyMessageDelayed(1, 300);
        // Any selection is dropped whenever the fragment resumes, so returning from another screen
        // starts with nothing picked.
        selectedEpisodes.clear();
        episodeAdapter.clearSelection();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Cleared first so only this item appears; the item's action view holds the task-count
        // badge.
        menu.clear();
        View localVideoMenuLayout = LayoutInflater.from(getActivity()).inflate(R.layout.download_local_video_menu_view, null);
        menu.add(0, 99, 99, "本地视频").setActionView(localVideoMenuLayout).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // Kept so refreshLocalVideoCount can update the badge on each refresh.
        localVideoNumText = (TextView) localVideoMenuLayout.findViewById(R.id.local_video_num);
        localVideoNumLayout = localVideoMenuLayout.findViewById(R.id.local_video_num_ll);
        localVideoMenuLayout.setOnClickListener(localVideoClickListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        refreshHandler.removeMessages(1);
    }

    @Override
    public void onDestroyView() {
        // cancel(true) also interrupts the background thread; both tasks check isCancelled before
        // posting UI work.
        if (cacheAddTask != null) {
            cacheAddTask.cancel(true);
        }
        if (savePathSwitchTask != null) {
            savePathSwitchTask.cancel(true);
        }
        // Drops pending work on mainHandler, including the delayed selection reset and posted
        // dialogs, so none touches the views after they are destroyed.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    private int readCurrentPlayIndex() {
        // Defaults to 0 when the caller passed no current-play item.
        currentPlayIndex = getArguments().getInt("current_play_item", 0);
        return getArguments().getInt("current_play_item", 0);
    }

    private RadioGroup profileChoiceGroup;

    private void initProfileChoices() {
        // Must run first so urlSelector exists and profile holds a code this title offers.
        initProfiles();
        String[] profileNames = urlSelector.getProfileNames();
        profileIndex = urlSelector.getProfileIndex(profile);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        RadioGroup.LayoutParams lp;
        for (int i = 0; i < profileNames.length; i++) {
            RadioButton rb = (RadioButton) inflater.inflate(R.layout.download_profile_choice_item, null);
            String pf = profileNames[i];
            // Buttons show the first two characters of the profile name, or 未知 when the name is
            // empty.
            rb.setText(TextUtils.isEmpty(pf) ? "未知" : pf.substring(0, 2));
            lp = new RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            profileChoiceGroup.addView(rb, i, lp);
            // 添加分隔view
            if (i < profileNames.length - 1) {
                View v = new View(getActivity());
                v.setBackgroundResource(R.drawable.vertical_separater);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.channel_grid_list_spacing), (int) getResources().getDimension(R.dimen.download_folder_title_layout_height));
                profileChoiceGroup.addView(v, params);
            }
            // Only the button at the stored profile index starts checked.
            if (i == profileIndex) {
                profileChoiceGroup.check(rb.getId());
            }
        }
    }

    private void initProfiles() {
        // Profiles come from the first part of the first episode, so the list must hold at least
        // one episode with a part.
        List<Episode.Part.URL> urlsOfPart = episodeList.episodes[0]
                .getPartByIndex(0).getURLS();
        urlSelector = new ProfileUrlSelector(getActivity(), urlsOfPart);
        // A zero code or one this title does not offer, for example a saved profile the title
        // lacks, falls back to the selector's default.
        if (profile == 0 || !urlSelector.hasProfile(profile)) {
            profile = urlSelector.getDefaultProfile().profile;
        }
    }

    /**
     * Opens the download activity hosting LocalFragment in local mode, titled 下载.
     */
    private View.OnClickListener localVideoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(
                    getActivity(), DownloadActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", "下载");
            bundle.putBoolean("local", true);// 本地剧集
            intent.putExtras(bundle);
            intent.putExtra("intent_fragment_name",
                    LocalFragment.class.getName());
            getActivity().startActivity(intent);
        }
    };

    /**
     * Loads the full movie detail off the main thread and stores it in movie on the main thread
     * when done.
     */
    private class MovieDetailTask extends AsyncTask<Void, Void, Movie> {
        @Override
        protected Movie doInBackground(Void... params) {
            return loadMovieDetail();
        }

        @Override
        protected void onPostExecute(Movie result) {
            setMovie(result);
        }

        protected Movie loadMovieDetail(Void... params) {
            // A positive productId is passed as the boolean flag; any other value passes false.
            return DataProxy.getInstance().getMovieDetail(episodeList.type,
                    episodeList.id, episodeList.productId > 0 ? true : false);
        }

        protected void setMovie(Movie result) {
            movie = result;
        }
    }

    /**
     * Runs the space check and the queuing off the main thread; UI work is posted through
     * mainHandler.
     */
    private class CacheAddTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return addEpisodesToCache();
        }

        protected Void addEpisodesToCache(Void... params) {
            // Fetches the tasks still downloading synchronously, since their remaining bytes count
            // against the free space.
            List<DownloadTaskInfo> taskInfos = NativeProxyManager
                    .getInstance().getDownloadingTaskInfosSync();
            long downloadingSpace = 0;
            if (taskInfos != null) {
                for (DownloadTaskInfo task : taskInfos) {
                    if (task != null) {
                        downloadingSpace += task.fileSize - task.downloadedSize;
                    }
                }
            }
            if (!hasEnoughSpace(0, taskInfos)) {
                // On low space the loading dialog is closed and the low-storage dialog shown,
                // unless the task was cancelled.
                if (!isCancelled()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            AppUtils.showLowStorageDialog(getActivity());
                        }
                    });
                }
                return null;
            }
            // Works on a copy so later changes to selectedEpisodes do not affect the queued list.
            List<Episode> episodes = new ArrayList<Episode>(selectedEpisodes);
            if (!localFolder) {
                Episode currentEpisode = null;
                // For an online list, the episode matching the current-play index moves to the
                // front so it is queued first; if several match, the last one is moved.
                for (Episode ep : episodes) {
                    if (ep.index == currentPlayIndex) {
                        currentEpisode = ep;
                    }
                }
                if (currentEpisode != null) {
                    episodes.remove(currentEpisode);
                    episodes.add(0, currentEpisode);
                }
            }
            if (!isCancelled()) {
                // Skipped once cancelled; otherwise results arrive later through
                // cacheResultHandler.
                DownloadHelper.addDownloadTasks(episodeList, episodes, profile,
                        getActivity(), cacheResultHandler, movie);
            }
            // Resets the selection and hides the bar two seconds later on the main thread, whether
            // or not queuing was skipped.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    downloadControlLayout.setVisibility(View.GONE);
                    episodeAdapter.clearSelection();
                    selectedEpisodes.clear();
                }
            }, 2000);
            return null;
        }
    }

    /**
     * Moves the download location off the main thread and recreates the waiting tasks under it.
     */
    private class SavePathSwitchTask extends AsyncTask<SavePathOption, Void, Void> {
        @Override
        protected Void doInBackground(SavePathOption... params) {
            return switchSavePath(params);
        }

        /**
         * Each task is destroyed and recreated from its URL and file name; it counts as moved only
         * when destroy returns 0 and create returns at least two values with 0 first. A null or
         * empty list shows no toast; otherwise one toast reports full success or failure.
         */
        private void applySavePathToTasks(List<DownloadTaskInfo> list) {
            if (list != null && list.size() > 0) {
                int successCount = 0;
                for (DownloadTaskInfo task : list) {
                    int result = NativeProxyManager.getInstance().destroyTaskSync(task.id);
                    if (result == 0) {
                        int[] ids = NativeProxyManager.getInstance().createTasksSync(
                                task.url, task.fileName);
                        if (ids != null && ids.length >= 2 && ids[0] == 0) {
                            successCount++;
                        }
                    }
                }
                if (successCount == list.size()) {
                    ToastUtil.showToast("下载任务切换路径成功", Toast.LENGTH_LONG);
                } else {
                    ToastUtil.showToast("下载任务切换路径失败", Toast.LENGTH_LONG);
                }
            }
        }


        protected Void switchSavePath(SavePathOption... params) {
            if (params != null && params.length > 0) {
                Context mContext = getActivity().getApplicationContext();
                SavePathOption savePathOption = params[0];
                // Waiting tasks are read before the space check, since they count against the
                // target location.
                List<DownloadTaskInfo> list = NativeProxyManager.getInstance().getWaitingTaskInfosSync();
                if (isCancelled()) {
                    return null;
                }
                // Not enough room at the target shows the low-storage dialog and leaves the stored
                // location unchanged.
                if (hasEnoughCacheSpace(mContext, savePathOption.type, list)) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        // The result is unused; the call makes the platform create the app's
                        // external files directory.
                        mContext.getExternalFilesDir(null);
                        // The location is stored only after the download folder exists under the
                        // chosen path; the preference is written before the tasks are recreated.
                        if (!AppUtils.ensureDirectory(savePathOption.path + PhoneKankanApplication.downloadDir)) {
                            if (getActivity() != null) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToast("设置失败", Toast.LENGTH_SHORT);
                                    }
                                });
                            }
                        } else {
                            AppPrefs.getInstance().setDownloadPath(savePathOption.type);
                            applySavePathToTasks(list);
                        }
                    } else {
                        // KitKat added getExternalFilesDirs, which covers every external volume
                        // rather than only the primary one.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            mContext.getExternalFilesDir(null);
                        } else {
                            mContext.getExternalFilesDirs(null);
                        }
                        // Both branches do the same check and store the option's own type, 77 for
                        // internal and 47 otherwise.
                        if (savePathOption.type == 77) {
                            if (!AppUtils.ensureDirectory(savePathOption.path + PhoneKankanApplication.downloadDir)) {
                                ToastUtil.showToast("设置失败", Toast.LENGTH_SHORT);
                            } else {
                                AppPrefs.getInstance().setDownloadPath(77);
                                applySavePathToTasks(list);
                            }
                        } else {
                            if (!AppUtils.ensureDirectory(savePathOption.path + PhoneKankanApplication.downloadDir)) {
                                ToastUtil.showToast("设置失败", Toast.LENGTH_SHORT);
                            } else {
                                AppPrefs.getInstance().setDownloadPath(47);
                                applySavePathToTasks(list);
                            }
                        }
                    }
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.showLowStorageDialog(getActivity());
                        }
                    });
                }
            }
            return null;
        }
    }

    /**
     * Replaces the fragment's selection with the adapter's full list on every change and refreshes
     * the confirm bar.
     */
    private final EpisodeAdapter.EpisodeAdapterListener episodeSelectListener =
            new EpisodeAdapter.EpisodeAdapterListener() {
                @Override
                public void onEpisodesChanged(List<Episode> selected, final int position) {
                    selectedEpisodes.clear();
                    selectedEpisodes.addAll(selected);
                    refreshSelectionUi();
                    // When the changed row is the last, the list scrolls after the next layout
                    // pass so that row keeps its top offset, for example as the confirm bar
                    // appears; a row that is not on screen uses offset 0.
                    if (position == episodeAdapter.getCount() - 1) {
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                View childAt = listView.getChildAt(position - listView.getFirstVisiblePosition());
                                int offset = childAt == null ? 0 : childAt.getTop();
                                listView.setSelectionFromTop(position, offset);
                            }
                        });
                    }
                }

                @Override
                public void onEpisodeCheckChanged(Episode episode, boolean checked) {
                }
            };

    /**
     * The confirm bar's visibility is the selection mode used by back handling.
     */
    public boolean isSelectionShowing() {
        return downloadControlLayout.getVisibility() == View.VISIBLE;
    }
    
    @Override
    public void onBackPressed() {    
       // The first back press hides the bar and clears the adapter's selection; only when the bar
       // is hidden does back go to the base fragment.
       if (isSelectionShowing()) {
            downloadControlLayout.setVisibility(View.GONE);
            episodeAdapter.clearSelection();
       } else {
           super.onBackPressed();
       }       
    }

    /**
     * Created on first use and reused for later queue requests.
     */
    private ProgressDialog loadingDialog;
    private TextView localVideoNumText;
    private View localVideoNumLayout;
    /**
     * Does nothing when detached; the dialog cannot be cancelled by the user, so it stays until
     * hideLoading runs.
     */
    private void showLoading() {
        if (getActivity() != null) {
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(getActivity());
                loadingDialog.setMessage(getActivity().getString(R.string.waiting));
                loadingDialog.setIndeterminateDrawable(getResources().getDrawable(R.anim.progress_drawable_animation));
                loadingDialog.setCancelable(false);
            }

            loadingDialog.show();
        }
    }

    private void hideLoading() {
        // Skipped when detached or when the dialog was never created.
        if (getActivity() != null) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }
}
