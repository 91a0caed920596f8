/*
 * Hosts up to four child tabs (downloaded items, local videos, remote devices, random videos) in
 * one container, with a radio button per tab and an underline view marking the selected one.
 * onCreate reuses children the child manager restored and creates the rest, then
 * initCurrentFragment picks the starting tab from the arguments or from the stored play mode (1
 * downloads, 2 local video, 3 remote, 4 random). onResume needs the views bound in
 * onActivityCreated; it syncs the radios, starts a device scan when remote is enabled and attaches
 * the current child. Clicks go through the select methods to switchFragment and save the mode,
 * menu callbacks are forwarded to the current child, and static helpers launch the player.
 */
package com.alnolia.phone.local;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.alnolia.data.local.DownloadTaskInfo;
import com.alnolia.phone.KankanToolbarBaseMenuFragment;
import com.alnolia.phone.data.remote.Device;
import com.alnolia.phone.feature.FeatureFlags;
import com.alnolia.phone.local.random.LocalRandomVideoFragment;
import com.alnolia.phone.network.NetworkMonitor;
import com.alnolia.phone.util.AppPrefs;
import com.alnolia.phone.util.AppUtils;
import com.cyvolio.common.base.XLLog;
import com.cyvolio.kankan.R;
import com.cyvolio.kankan.player.KankanPlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class LocalFragment extends KankanToolbarBaseMenuFragment {

    /**
     * A child implementing this gets onHide from switchFragment when it is hidden in favour of
     * another tab, and onShow only when it is re-shown after being added earlier, not on its first
     * add.
     */
    public interface ShowHideListener {
        public void onHide();

        public void onShow();
    }

    /**
     * Persists the play mode number that decides which tab opens next time; every tab change
     * writes it.
     */
    private AppPrefs playModeStore;

    private View line1Layout;

    private View line2Layout;

    private View line3Layout;

    private View line4Layout;

    private RadioButton downloadFoldersRadio;

    private RadioButton localVideoRadio;

    private RadioButton remoteDeviceRadio;

    private RadioButton localRandomVideoRadio;

    private LocalDownloadedFragment downloadedFragment;

    private LocalVideoFragment localVideoFragment;

    private RemoteDeviceFragment remoteDeviceFragment;

    private LocalRandomVideoFragment randomVideoFragment;

    /**
     * The tab now shown; switchFragment reads it as the one to hide, so callers assign it only
     * after switching. It stays null when arguments exist, downloads are supported and no argument
     * flag selects a tab.
     */
    private Fragment currentFragment;

    /**
     * When false, the downloaded and random tabs are never created and their fields stay null.
     */
    private boolean downloadEnabled = true;

    private boolean remoteEnabled = false;

    /**
     * Set by the device scan callback; resetLineVisibility uses it to keep the remote slot
     * collapsed until a scan finds something.
     */
    private boolean devicesFound = false;

    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playModeStore = AppPrefs.getInstance();
        // The local video tab is created unconditionally, so code between onCreate and onDestroy
        // may use it without a null check.
        localVideoFragment = (LocalVideoFragment) findTab(new LocalVideoFragment());

        downloadEnabled = AppUtils.isDownloadSupported();

        if (downloadEnabled) {
            downloadedFragment = (LocalDownloadedFragment) findTab(new LocalDownloadedFragment());
            randomVideoFragment = (LocalRandomVideoFragment) findTab(new LocalRandomVideoFragment());
        }

        remoteEnabled = FeatureFlags.isEnabled(8);

        if (remoteEnabled) {
            remoteDeviceFragment = (RemoteDeviceFragment) findTab(new RemoteDeviceFragment());
        }

        // Runs before any view exists, so it only chooses the tab; the radios and underlines are
        // synced later in onResume.
        initCurrentFragment();
    }

    private Fragment findTab(Fragment newTab) {
        // Children are added under their class name as tag, so after the activity is recreated the
        // previously added instance is found here and reused instead of stacking a duplicate.
        Fragment restored = getChildFragmentManager().findFragmentByTag(newTab.getClass().getName());
        return restored != null ? restored : newTab;
    }

    public void initCurrentFragment() {
        if (getArguments() != null) {
            // 如果bundle里面有标题，则设置，没有则赋值成下载
            title = getArguments().getString("title");
            if (TextUtils.isEmpty(title)) {
                title = "下载";
            }
            // The cast or getSupportActionBar can fail when the host is not an AppCompatActivity
            // or has no action bar; the error is only logged and tab selection continues.
            try {
                AppCompatActivity activity = (AppCompatActivity) getActivity();
                activity.getSupportActionBar().setTitle(title);
            } catch (Exception e) {
                XLLog.e("LocalFragment", e.toString());
            }

            // Later checks override this choice in order: a task or the local flag force
            // downloads, missing download support forces local video, and the remote flag wins
            // last.
            if (getArguments().getBoolean("mode_normal", false)) {
                int prefsPlayMode = playModeStore.getPlayMode();

                // 远程设备未开启时退回到下载页
                if (!remoteEnabled && prefsPlayMode == 3) {
                    prefsPlayMode = 1;
                }

                switch (prefsPlayMode) {
                    case 2:
                        currentFragment = localVideoFragment;
                        break;

                    case 1:
                        if (downloadEnabled) {
                            currentFragment = downloadedFragment;
                        } else {
                            currentFragment = localVideoFragment;
                        }
                        break;

                    case 3:
                        currentFragment = remoteDeviceFragment;
                        break;

                    // With downloads unsupported this case leaves the tab unset, but the check
                    // after the switch then forces local video.
                    case 4:
                        if (downloadEnabled) {
                            currentFragment = randomVideoFragment;
                        }
                        break;

                    default:
                        if (downloadEnabled) {
                            currentFragment = downloadedFragment;
                        } else {
                            currentFragment = localVideoFragment;
                        }
                        break;
                }
            }

            if (getArguments().containsKey("task") && downloadEnabled) {
                DownloadTaskInfo taskInfo = (DownloadTaskInfo)getArguments().getParcelable("task");

                Bundle newBundle = new Bundle();
                newBundle.putParcelable("task", taskInfo);
                currentFragment = downloadedFragment;
                // A fragment's arguments can't be replaced once it is active, so an already added
                // downloaded tab does not receive the task here.
                if (!currentFragment.isAdded()) {
                    currentFragment.setArguments(newBundle);
                }
                playModeStore.setPlayMode(1);
            }

            if (getArguments().getBoolean("local") && downloadEnabled) {
                currentFragment = downloadedFragment;
                // Removing the flag makes it a one-shot request, so a later call with the same
                // arguments falls back to the stored mode.
                getArguments().remove("local");
                playModeStore.setPlayMode(1);
            }

            if (!downloadEnabled) {
                currentFragment = localVideoFragment;
                playModeStore.setPlayMode(2);
            }

            // Checked last, so it beats the task and local flags; for example a bundle with both a
            // task and remote true ends on the remote tab with mode 3 stored.
            if (getArguments().getBoolean("remote") && remoteEnabled) {
                currentFragment = remoteDeviceFragment;
                getArguments().remove("remote");
                playModeStore.setPlayMode(3);
            }
        } else {
            // Without arguments only the stored mode counts; unlike the argument path, mode 4
            // falls back to local video here when downloads are unsupported.
            int prefsPlayMode = playModeStore.getPlayMode();

            if (!remoteEnabled && prefsPlayMode == 3) {
                prefsPlayMode = 1;
            }

            switch (prefsPlayMode) {
                case 2:
                    currentFragment = localVideoFragment;
                    break;

                case 1:
                    if (downloadEnabled) {
                        currentFragment = downloadedFragment;
                    } else {
                        currentFragment = localVideoFragment;
                    }
                    break;

                case 3:
                    currentFragment = remoteDeviceFragment;
                    break;

                case 4:
                    if (downloadEnabled) {
                        currentFragment = randomVideoFragment;
                    } else {
                        currentFragment = localVideoFragment;
                    }
                    break;

                default:
                    if (downloadEnabled) {
                        currentFragment = downloadedFragment;
                    } else {
                        currentFragment = localVideoFragment;
                    }
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; bindViews looks the views up later through getView.
        View v = inflater.inflate(R.layout.fragment_local, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the release in onPause, so network monitoring runs only while the fragment
        // is resumed.
        NetworkMonitor.init(this.getActivity());
        // Clears every underline first so exactly one is visible after the checks below.
        resetLineVisibility();
        if (currentFragment instanceof LocalDownloadedFragment) {
            downloadFoldersRadio.setChecked(true);
            line1Layout.setVisibility(View.VISIBLE);
        } else if (currentFragment instanceof LocalVideoFragment) {
            localVideoRadio.setChecked(true);
            line2Layout.setVisibility(View.VISIBLE);
        } else if (currentFragment instanceof RemoteDeviceFragment) {
            remoteDeviceRadio.setChecked(true);
            line3Layout.setVisibility(View.VISIBLE);
        } else if (currentFragment instanceof LocalRandomVideoFragment) {
            localRandomVideoRadio.setChecked(true);
            line4Layout.setVisibility(View.VISIBLE);
        }
        if (remoteEnabled) {
            loadRemoteDevices();
        }
        // With the current tab as target this only adds it if it is not yet attached, which is how
        // the first tab appears.
        switchFragment(currentFragment);
    }

    public void loadRemoteDevices() {
        DeviceScanner.getInstance().findDevices(new DeviceScanner.OnDevicesFoundListener() {
            @Override
            public void onDevicesFound(List<Device> deviceList) {
                // A null or empty list counts as no devices.
                if (deviceList != null && deviceList.size() > 0) {
                    devicesFound = true;
                    remoteDeviceRadio.setVisibility(View.VISIBLE);
                    // Devices were found: the remote radio shows, but its underline is shown only
                    // if remote is the current tab.
                    line3Layout.setVisibility(currentFragment == remoteDeviceFragment ? View.VISIBLE : View.INVISIBLE);
                    if (currentFragment == remoteDeviceFragment) {
                        switchFragment(remoteDeviceFragment);
                        playModeStore.setPlayMode(3);
                    }
                } else {
                    devicesFound = false;
                    remoteDeviceRadio.setVisibility(View.GONE);
                    line3Layout.setVisibility(View.GONE);
                    // Devices vanished while the remote tab was shown, so the view falls back to
                    // downloads, or to local video if downloads are unsupported, and saves that
                    // mode. The radio is checked by hand because no click occurs.
                    if (currentFragment == remoteDeviceFragment) {
                        if (downloadEnabled) {
                            downloadFoldersRadio.setChecked(true);
                            selectDownloaded();
                            playModeStore.setPlayMode(1);
                        } else {
                            localVideoRadio.setChecked(true);
                            selectLocalVideo();
                            playModeStore.setPlayMode(2);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        NetworkMonitor.release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the references to the children; the child manager still keeps its own, which is
        // why onCreate looks them up by tag.
        currentFragment = null;

        downloadedFragment = null;
        localVideoFragment = null;
        remoteDeviceFragment = null;
        randomVideoFragment = null;
    }

    private void resetLineVisibility() {
        line1Layout.setVisibility(View.INVISIBLE);
        line2Layout.setVisibility(View.INVISIBLE);
        // GONE collapses the remote slot while no devices are known; INVISIBLE keeps its space
        // once a scan has found some.
        line3Layout.setVisibility(devicesFound ? View.INVISIBLE : View.GONE);
        line4Layout.setVisibility(View.INVISIBLE);
    }

    private void bindViews() {
        line1Layout = getView().findViewById(R.id.line_1_ll);
        line2Layout = getView().findViewById(R.id.line_2_ll);
        line3Layout = getView().findViewById(R.id.line_3_ll);
        line4Layout = getView().findViewById(R.id.line_4_ll);

        downloadFoldersRadio = (RadioButton)getView().findViewById(R.id.download_folders_rb);
        downloadFoldersRadio.setOnClickListener(clickListener);
        if (!downloadEnabled) {
            // The remote radio's visibility is not set here; only the device scan callback shows
            // or hides it.
            downloadFoldersRadio.setVisibility(View.GONE);
        }

        localVideoRadio = (RadioButton)getView().findViewById(R.id.local_video);
        localVideoRadio.setOnClickListener(clickListener);

        remoteDeviceRadio = (RadioButton)getView().findViewById(R.id.remote_device);
        remoteDeviceRadio.setOnClickListener(clickListener);

        localRandomVideoRadio = (RadioButton)getView().findViewById(R.id.local_random_video);
        localRandomVideoRadio.setOnClickListener(clickListener);
    }

    /**
     * Hides the current tab and shows the target, adding the target under its class name tag if it
     * was never added. When target and current are the same, only a not-yet-added tab is attached.
     * commitAllowingStateLoss lets this run after state is saved, and any exception, for example
     * from hiding a null current tab, is logged and swallowed.
     */
    private void switchFragment(Fragment targetFragment) {
        try {
            FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
            if (currentFragment != targetFragment) {
                if (!targetFragment.isAdded()) {
                    transaction.hide(currentFragment)
                            .add(R.id.local_fragment_content, targetFragment, targetFragment.getClass().getName())
                            .show(targetFragment)
                            .commitAllowingStateLoss();
                } else {
                    transaction.hide(currentFragment).show(targetFragment).commitAllowingStateLoss();
                    // Fired only for an already added target, so a freshly added tab does not get
                    // onShow here.
                    if (targetFragment instanceof ShowHideListener) {
                        ((ShowHideListener)targetFragment).onShow();
                    }
                }

                // currentFragment still names the old tab here because callers update it after
                // this returns.
                if (currentFragment instanceof ShowHideListener) {
                    ((ShowHideListener)currentFragment).onHide();
                }
            } else if (currentFragment != null && !currentFragment.isAdded()) {
                transaction.add(R.id.local_fragment_content, targetFragment, targetFragment.getClass().getName()).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            if (e != null) {
                XLLog.e("LocalFragment", e.getMessage());
            }
        }
    }

    /**
     * Removes every attached child in one transaction; the null checks cover tabs not created
     * because their feature is off.
     */
    public void removeFragments() {
        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
        if (localVideoFragment.isAdded()) {
            transaction.remove(localVideoFragment);
        }
        if (downloadedFragment != null && downloadedFragment.isAdded()) {
            transaction.remove(downloadedFragment);
        }
        if (remoteDeviceFragment != null && remoteDeviceFragment.isAdded()) {
            transaction.remove(remoteDeviceFragment);
        }
        if (randomVideoFragment != null && randomVideoFragment.isAdded()) {
            transaction.remove(randomVideoFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Each branch shows the tab and then saves its mode number, so the same tab is chosen by
     * initCurrentFragment next time.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.local_video:
                    selectLocalVideo();
                    playModeStore.setPlayMode(2);
                    // Records that the local video tab has been opened at least once; the flag is
                    // only ever set to true here.
                    if (!playModeStore.isLocalVideoOpened()) {
                        playModeStore.setLocalVideoOpened(true);
                    }
                    break;

                case R.id.download_folders_rb:
                    selectDownloaded();
                    playModeStore.setPlayMode(1);
                    break;

                case R.id.remote_device:
                    selectRemoteDevice();
                    playModeStore.setPlayMode(3);
                    break;

                case R.id.local_random_video:
                    selectRandomVideo();
                    playModeStore.setPlayMode(4);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Does nothing when local video is already current. Leaving downloads turns off its edit mode,
     * and the local tab is told it was selected before it is shown.
     */
    private void selectLocalVideo() {
        if (!(currentFragment instanceof LocalVideoFragment)) {
            if (downloadedFragment != null) {
                downloadedFragment.setEditMode(false);
            }
            localVideoFragment.onTabSelected();
            switchFragment(localVideoFragment);
            currentFragment = localVideoFragment;

            resetLineVisibility();
            line2Layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The local video tab is told it was unselected whatever tab is current, and
     * downloadedFragment is assumed non-null, which holds only when downloads are supported.
     */
    private void selectDownloaded() {
        if (!(currentFragment instanceof LocalDownloadedFragment)) {
            if (localVideoFragment != null) {
                localVideoFragment.onTabUnselected();
            }
            switchFragment(downloadedFragment);
            currentFragment = downloadedFragment;

            resetLineVisibility();
            line1Layout.setVisibility(View.VISIBLE);
        }
    }

    private void selectRemoteDevice() {
        // The null check covers remote being disabled; edit mode is switched off before the tab is
        // shown.
        if (!(currentFragment instanceof RemoteDeviceFragment) && remoteDeviceFragment != null) {
            remoteDeviceFragment.setEditMode(false);
            switchFragment(remoteDeviceFragment);
            currentFragment = remoteDeviceFragment;

            resetLineVisibility();
            line3Layout.setVisibility(View.VISIBLE);
        }
    }

    private void selectRandomVideo() {
        // The random tab is null when downloads are unsupported, so a click then changes nothing
        // on screen, though the click handler still stores mode 4.
        if (!(currentFragment instanceof LocalRandomVideoFragment) && randomVideoFragment != null) {
            randomVideoFragment.setEditMode(false);
            switchFragment(randomVideoFragment);
            currentFragment = randomVideoFragment;

            resetLineVisibility();
            line4Layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The host's items 102 and 104 are dropped before the current child adds its own.
        menu.removeItem(102);
        menu.removeItem(104);
        if (downloadedFragment != null && currentFragment == downloadedFragment) {
            downloadedFragment.onPrepareOptionsMenu(menu);
        } else if (remoteDeviceFragment != null && currentFragment == remoteDeviceFragment) {
            remoteDeviceFragment.onPrepareOptionsMenu(menu);
        } else if (localVideoFragment != null && currentFragment == localVideoFragment) {
            localVideoFragment.onPrepareOptionsMenu(menu);
        } else if (randomVideoFragment != null && currentFragment == randomVideoFragment) {
            randomVideoFragment.onPrepareOptionsMenu(menu);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the host's items first so only this fragment's cancel and delete actions remain.
        menu.clear();

        if (currentFragment == downloadedFragment) {
            addCancelDeleteMenu(menu);
        } else if (currentFragment == localVideoFragment) {
            addCancelDeleteMenu(menu);
        } else if (currentFragment == remoteDeviceFragment) {
            addCancelDeleteMenu(menu);
        } else if (currentFragment == randomVideoFragment) {
            addCancelDeleteMenu(menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Whatever the current child returns is passed straight back; the base class handles the
        // item only when no tab matches.
        if (currentFragment == downloadedFragment) {
            return downloadedFragment.onOptionsItemSelected(item);
        } else if (currentFragment == localVideoFragment) {
            return localVideoFragment.onOptionsItemSelected(item);
        } else if (currentFragment == remoteDeviceFragment) {
            return remoteDeviceFragment.onOptionsItemSelected(item);
        } else if (currentFragment == randomVideoFragment) {
            return randomVideoFragment.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Plays a single file: name and path become one-element arrays, with movie id 0, start index 0
     * and no part or type lists.
     */
    public static void playVideo(Context context, String name, String path, String referer) {
        startPlayerActivity(context, new String[] { name }, new String[] { path }, 0, null, null,
                referer, 0);
    }

    public static void startPlayerActivity(Context context, String[] names, String[] paths,
            int movieId, ArrayList<Integer> partIds, ArrayList<Integer> movieTypes, String referer,
            int index) {
        // PLAY_MODE is always 1 and inner_launch_player always true; index, names and paths are
        // passed to the player unchanged.
        Intent i = new Intent(context, KankanPlayerActivity.class);
        i.putExtra("PLAY_MODE", 1);
        i.putExtra("TITLE", names);
        i.putExtra("URL", paths);
        i.putExtra("index", index);
        i.putExtra("MOVIE_ID", movieId);
        // The list extras are added only when given, so the player sees them missing rather than
        // empty, as with playVideo's nulls.
        if (partIds != null) {
            i.putIntegerArrayListExtra("movie_part_id", partIds);
        }
        if (movieTypes != null) {
            i.putIntegerArrayListExtra("movie_type", movieTypes);
        }
        i.putExtra("referer", referer);
        i.putExtra("inner_launch_player", true);

        context.startActivity(i);
    }

}
