/*
 * Base fragment for screens hosted by an AppCompatActivity, giving each one a MovieSearch, a
 * shared set of action-bar menu items, and helpers for titles, fragment navigation, starting
 * screens and storage-size text. onAttach rejects other hosts and keeps the activity until
 * onDetach. onCreate creates the MovieSearch and enables the options menu, onResume resets its
 * submit state, and onDestroy closes its cursor. The navigation helpers swap fragments in
 * content_frame or in a given container, and startActivity is routed through the host so the
 * host's transitions apply. showReloadDialog asks the user whether to log in again and closes the
 * host whichever button is chosen.
 */
package com.alnolia.phone;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnolia.phone.search.MovieSearch;
import com.alnolia.phone.tab.search.SearchNewActivity;
import com.alnolia.phone.user.UserManager;
import com.alnolia.phone.util.AppPrefs;
import com.alnolia.phone.util.CustomDialog;
import com.umeng.analytics.MobclickAgent;
import com.cyvolio.common.base.XLLog;
import com.cyvolio.kankan.R;

import java.util.Locale;

public abstract class KankanToolbarFragment extends Fragment {
    private static final String TAG = "KankanFragment";

    private AppCompatActivity mActivity;
    protected MovieSearch mMovieSearch;
    /**
     * Item ids start at Menu.FIRST, which is 1, so these constants run from 1 to 7.
     */
    public static final int MENU_PLAY_RECORD = Menu.FIRST;
    public static final int MENU_SEARCH = Menu.FIRST + 1;
    public static final int MENU_SCAN_ID = Menu.FIRST + 2;
    public static final int MENU_CANCEL_DELETE_ID = Menu.FIRST + 3;
    public static final int MENU_CANCEL_DELETE_FOLDER_ID = Menu.FIRST + 4;
    public static final int MENU_UNBIND_DEVICE = Menu.FIRST + 5;
    public static final int MENU_DOWNLOAD = Menu.FIRST + 6;

    /**
     * Returns null before onAttach and after onDetach.
     */
    public AppCompatActivity getAppCompatActivity() {
        return mActivity;
    }

    @Override
    public void onAttach(Activity activity) {
        // Check that the activity is an AppCompatActivity
        if (!(activity instanceof AppCompatActivity)) {
            throw new IllegalStateException(getClass().getSimpleName() + " must be attached to a AppCompatActivity.");
        }
        mActivity = (AppCompatActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMovieSearch = new MovieSearch(getActivity());
        // This is what makes the host call this fragment's onCreateOptionsMenu and
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the search submit state each time the fragment returns to the foreground.
        mMovieSearch.setSubmit(false);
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
        // Closes the search adapter's cursor; mMovieSearch is created in onCreate, so this relies
        // on onCreate having run.
        mMovieSearch.closeAdapterCursor();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    public void refreshActionbarMenu() {
        try {
            if (getActivity() != null) {
                // From Honeycomb on, the framework's invalidateOptionsMenu is used, and the
                // support version before it. Nothing happens while detached, and any exception is
                // ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    getActivity().invalidateOptionsMenu();
                } else {
                    getActivity().supportInvalidateOptionsMenu();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;
        switch (item.getItemId()) {

            case MENU_SEARCH:
                // Goes through this class's startActivity, so the host's enter animation applies
                // to the search screen.
                startActivity(new Intent(getActivity(), SearchNewActivity.class));
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * 设置活动顶部标题
     *
     * @param titleId 标题文字
     */
    protected void setTitle(CharSequence titleId) {
        // Sets the action-bar title; does nothing when detached or when the host has no support
        // action bar.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(titleId);
            }
        }
    }

    /**
     * Same as the CharSequence overload, but takes a string resource id.
     */
    protected void setTitle(int titleId) {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(titleId);
            }
        }
    }

    protected void setCentralTitle(CharSequence titleId) {
        FragmentActivity activity = getActivity();
        // Works only with a KankanToolbarActivity host. Its toolbar field must be set, meaning the
        // host is not in raw mode, and the toolbar must contain tv_toolbar_central_title. The
        // centered text is shown in addition to any action-bar title.
        if(activity != null && activity instanceof KankanToolbarActivity){
            KankanToolbarActivity toolbarActivity = (KankanToolbarActivity) activity;
            TextView centralTitle = (TextView) toolbarActivity.toolbar.findViewById(R.id.tv_toolbar_central_title);
            centralTitle.setText(titleId);
            centralTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resource-id form of setCentralTitle, with the same host and toolbar requirements.
     */
    protected void setCentralTitle(int titleId) {
        FragmentActivity activity = getActivity();
        if(activity != null && activity instanceof KankanToolbarActivity){
            KankanToolbarActivity toolbarActivity = (KankanToolbarActivity) activity;
            TextView centralTitle = (TextView) toolbarActivity.toolbar.findViewById(R.id.tv_toolbar_central_title);
            centralTitle.setText(titleId);
            centralTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces whatever is in content_frame of this fragment's own manager, with no animation and
     * no back-stack entry, so back cannot return to the replaced fragment.
     */
    protected void replaceFragment(Class<?> clazz, Bundle args) {
        Fragment f = Fragment.instantiate(getActivity(), clazz.getName(), args);
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        ft.replace(R.id.content_frame, f);

        ft.commitAllowingStateLoss();
    }

    /**
     * Hides src instead of removing it, so src keeps its view and state, and adds the new fragment
     * on top. The back-stack entry lets a pop remove the new fragment and show src again.
     * Animations are right_in on enter, left_out on exit, and left_in and right_out on pop.
     */
    protected void openFragment(Fragment src, Class<?> clazz, Bundle args) {
        Fragment f = Fragment.instantiate(getActivity(), clazz.getName(), args);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.left_in, R.anim.right_out);

        ft.hide(src);
        ft.add(R.id.content_frame, f);

        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * Uses the host's support manager and the given container res, replacing its content with a
     * back-stack entry so that a pop restores the replaced fragment.
     */
    protected void replaceFragment(Fragment src, Class<?> clazz, int res, Bundle args) {
        Fragment f = Fragment.instantiate(getActivity(), clazz.getName(), args);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.left_in, R.anim.right_out);
        ft.replace(res, f);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * Like the content_frame openFragment, but on the host's support manager and the given
     * container res.
     */
    protected void openFragment(Fragment src, Class<?> clazz, int res, Bundle args) {
        Fragment f = Fragment.instantiate(getActivity(), clazz.getName(), args);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.left_in, R.anim.right_out);
        ft.hide(src);
        ft.add(res, f);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * Returns an empty string when detached. With a path, R.string.storage_usage is formatted with
     * the free size, such as 1.91GB. With an empty path it returns a download-path-unavailable
     * message from Honeycomb on, or R.string.no_sdcard before it.
     */
    protected String formatStorageUsageString(String path) {
        if (getActivity() == null) {
            return "";
        }
        String storage_avail = "";
        if (!TextUtils.isEmpty(path)) {
            storage_avail = String.format(getActivity().getString(R.string.storage_usage), getAvailableSize(path));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                storage_avail = "下载路径不可用";
            } else {
                storage_avail = getActivity().getString(R.string.no_sdcard);
            }
        }
        return storage_avail;
    }

    protected String formatStorageUsageString(String titleString, String path) {
        if (getActivity() == null) {
            return "";
        }
        String storage_avail = "";
        if (!TextUtils.isEmpty(path)) {
            // titleString is joined with %1$s and the whole string is used as the format, so a
            // title "Free: " gives "Free: 1.91GB".
            storage_avail = String.format(titleString + "%1$s", getAvailableSize(path));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                storage_avail = "下载路径不可用";
            } else {
                storage_avail = getActivity().getString(R.string.no_sdcard);
            }
        }
        return storage_avail;
    }

    protected String getAvailableSize(String path) {
        String availableSize = "";
        if (!TextUtils.isEmpty(path)) {
            try {
                @SuppressWarnings("deprecation")
                StatFs stat = new StatFs(path);
                // Free bytes are available blocks times block size, computed as a long. For
                // example, 500000 blocks of 4096 bytes give 2048000000 bytes, which formatSize
                // shows as 1.91GB. A path StatFs cannot read ends in the exception branch and
                // yields the unavailable message.
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                availableSize = formatSize(availableBlocks * blockSize);
            } catch (Exception e) {
                e.printStackTrace();
                availableSize = "下载路径不可用";
            }
        } else {
            // Gives the same empty-path text as formatStorageUsageString; the pre-Honeycomb branch
            // needs the fragment to be attached.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                availableSize = "下载路径不可用";
            } else {
                availableSize = getActivity().getString(R.string.no_sdcard);
            }
        }
        return availableSize;
    }

    /**
     * Sizes under 1024 bytes leave fSize at 0 and give 0.00KB. From 1024 bytes the unit is KB
     * (1536 gives 1.50KB), and from 1024 KB it is MB. Once the MB value reaches 1000, it is
     * divided by 1024 into GB, so 1000 MB gives 0.98GB.
     */
    protected String formatSize(long size) {
        String suffix = "KB";
        float fSize = 0;

        if (size >= 1024) {
            suffix = "KB";
            fSize = size / 1024f;
            if (fSize >= 1024) {
                suffix = "MB";
                // megabytes
                fSize = size / 1024f / 1024f;
                if (fSize >= 1000) {
                    suffix = "GB";
                    fSize /= 1024;
                }
            }
        }
        // Locale.US keeps a dot as the decimal separator whatever the device locale is.
        return String.format(Locale.US, "%.2f", fSize) + suffix;
    }

    protected boolean externalMemoryAvailable() {
        // True only for MEDIA_MOUNTED; a read-only mount reports a different state and gives
        // false.
        return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * Null args start the screen without extras; the start goes through this class's startActivity
     * and so through the host.
     */
    protected void openActivity(Class<? extends KankanToolbarActivity> activityClass, Bundle args) {
        Intent intent = new Intent(getActivity(), activityClass);
        if (args != null) {
            intent.putExtras(args);
        }
        startActivity(intent);
    }

    protected void openKankanActivity(Class<? extends KankanToolbarActivity> activityClass, Bundle args) {
        Intent intent = new Intent(getActivity(), activityClass);
        if (args != null) {
            intent.putExtras(args);
        }
        startActivity(intent);
    }

    protected void finish() {
        // Pops the top back-stack entry of this fragment's manager. The pop is asynchronous, the
        // host activity is not finished, and with an empty stack nothing is popped.
        getFragmentManager().popBackStack();
    }

    protected final void addScanMenu(Menu menu) {
        // Order values set the placement: play record 1, search 2, scan 3, edit 4, folder edit 5,
        // unbind 6.
        menu.add(Menu.NONE, MENU_SCAN_ID, 3, "扫描").setIcon(R.drawable.local_scan).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    /**
     * Returned so the caller can change the item later; the icon is set only before Honeycomb, and
     * otherwise the item shows its text.
     */
    protected final MenuItem addCancelDeleteMenu(Menu menu) {
        MenuItem item = menu.add(Menu.NONE, MENU_CANCEL_DELETE_ID, 4, "编辑");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            item.setIcon(R.drawable.action_bar_edit);
        }
        return item;
    }

    protected final void addCancelDeleteFolderMenu(Menu menu) {
        // Has the same title as addCancelDeleteMenu but its own id, MENU_CANCEL_DELETE_FOLDER_ID,
        // so a selection tells the two apart.
        menu.add(Menu.NONE, MENU_CANCEL_DELETE_FOLDER_ID, 5, "编辑").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    protected final void addPlayRecordMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_PLAY_RECORD, 1, "播放记录")
                .setIcon(R.drawable.action_bar_play_record)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    protected final void addSearchMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_SEARCH, 2, "搜索")
                .setIcon(R.drawable.action_bar_search)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    protected void addRefreshMenu(Menu menu) {
        // Id 102 and order 0 place refresh ahead of the numbered items, and it always sits in the
        // overflow because it is never shown as an action.
        menu.add(Menu.NONE, 102, 0, R.string.menu_refresh)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    }

    protected void addHotAppMenu(Menu menu) {
        // The hot-app and hot-game items use ids 107 and 108, outside the MENU_ constants, and
        // share order 106, after the items ordered 1 to 7.
        menu.add(Menu.NONE, 107, 106, "热门推荐")
                .setIcon(R.drawable.action_bar_hotapp)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    protected void addHotGameMenu(Menu menu) {
        MenuItem menuItem = menu.add(Menu.NONE, 108, 106, R.string.menu_game_recommend);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // The icon depends on whether AppPrefs reports that it is initialized.
        if (AppPrefs.getInstance().isInitialized()) {
            menuItem.setIcon(R.drawable.action_bar_hotgame_normal_after_click);
        } else {
            menuItem.setIcon(R.drawable.action_bar_hotgame_normal);
        }
    }

    protected void addDownloadMenu(Menu menu) {
        // MENU_DOWNLOAD serves as both id and order, 7, which places it after unbind.
        menu.add(Menu.NONE, MENU_DOWNLOAD, MENU_DOWNLOAD, "下载")
                .setIcon(R.drawable.action_bar_download)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    protected final void addSearchMenuNew(Menu menu) {
    }

    protected void collapseSearchView() {
        mMovieSearch.collapseSearchView();
    }

    protected final void addUnBindMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_UNBIND_DEVICE, 6, "解绑")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }


    @Override
    public void startActivity(Intent intent) {
        // Routed through the host so that its startActivity override applies; the fragment must be
        // attached, since getActivity() is dereferenced.
        getActivity().startActivity(intent);
    }

    /**
     * No-op hook; KankanToolbarActivity calls it on the home button when the fragment in
     * content_frame is a WifiDirectSelectFileFragment.
     */
    public void onBackPressed() {

    }

    /**
     * Shows a dialog that back and outside touches cannot cancel, so the user must choose. OK
     * calls reLogin with true and cancel calls it with false, and both then finish the host. An
     * analytics event is recorded after the dialog is shown.
     */
    public void showReloadDialog() {
        XLLog.d(TAG, "需要从新登录");
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle(R.string.tip);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                UserManager.getInstance().reLogin(getActivity(), true);
                getActivity().finish();
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                UserManager.getInstance().reLogin(getActivity(), false);
                getActivity().finish();
            }
        });
        builder.setMessage("账号异常，是否重新登录？");
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        MobclickAgent.onEvent(getActivity(), "showReloadDialog");
    }

    /**
     * The fragment's view, for code written against a newer Fragment that has requireView (the support library
     * here lacks it); throws while there is no view.
     */
    public View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }
}
