/*
 * Drives a four-row home screen widget with two tabs, hot recommendations and play records, each
 * read from a content provider cursor and shown four rows at a time. Every broadcast passes
 * through onReceive. On first use, when both cursors are null, it starts the remote recommendation
 * load, opens both cursors and builds the one shared RemoteViews with its click broadcasts; it
 * then applies the clicked action and redraws the current tab. Cursors, views, page windows and
 * the current tab are static, so they persist across the provider instances the system creates for
 * each broadcast, while the two refresh flags live on each instance. Load completion or failure
 * and play-record changes come back through callbacks that call update again.
 */
package com.cyvolio.kankan.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;

import com.cyvolio.kankan.MainActivity;
import com.cyvolio.kankan.R;
import com.cyvolio.kankan.player.assistant.PlayerAdapter;
import com.cyvolio.kankan.provider.PlayRecordTable;
import com.cyvolio.kankan.util.Util;

/**
 * Implements the load callback so the recommendation loader can report back into the same update
 * path that clicks use; the instance handed to the loader is the one whose flags onCompleted and
 * onError change.
 */
public class KankanWidgetProvider extends AppWidgetProvider
        implements WidgetCategoryInfoController.LoadCompletedCallback
{

    private static final String TAG = "KankanWidgetProvider";
    /**
     * Custom broadcast actions carried by the widget's click PendingIntents and matched in
     * onReceiveClickAction. Every one of these PendingIntents uses request code 0, so these
     * distinct actions are what keep the five broadcasts apart.
     */
    private static final String ACTION_WIDGET_UP = "android.appwidget.action.widget_up_click";
    private static final String ACTION_WIDGET_DOWN = "android.appwidget.action.widget_down_click";
    private static final String ACTION_HOT_RECOMMEND = "android.appwidget.action.hot_recommend";
    private static final String ACTION_PLAY_RECORD = "android.appwidget.action.play_record";
    /**
     * When false, update pushes the views as they stand without redrawing rows. It is set false
     * while a hot-recommendation refresh loads, so the updating text stays on screen, and set true
     * again by the load callbacks and the observers.
     */
    private boolean enable2ShowRefreshedData = true;
    /**
     * When true, each tab redraw rewrites the refresh line as the last-update label plus a fresh
     * time stamp; onError clears it so the failure text is left in place.
     */
    private boolean hasNewData = false;
    private static final String ACTION_REFRESH = "android.appwidget.action.widget_refresh";

    /**
     * Page size; it must match the length of each slot id array below, which are indexed 0 to 3 by
     * a row's position on the page.
     */
    private static final int LISTVIEW_MAX_COUNT = 4;

    /**
     * Shared across provider instances; both cursors being null marks the widget as not set up,
     * which onReceive uses as its trigger and onDisabled restores.
     */
    private static Cursor mPlayRecord_Cursor;
    private static Cursor mHotRecommend_Cursor;
    private static RecordDataContent playRecordContentObserver;
    /**
     * Single view tree reused for every push, so visibility and text set during one broadcast
     * carry into the next push unless overwritten.
     */
    private static RemoteViews mRemoteViews;
    private static Rating mRating;
    /**
     * Last context seen in onEnabled or onReceive; the callbacks and observers receive no context
     * and use this one to reach the widget manager and strings.
     */
    private static Context CONTEXT;
    /**
     * Row container ids for slots 0 to 3; hiding one hides the whole row.
     */
    private static int[] mWidgetItem = new int[] {
            R.id.widget_item1, R.id.widget_item2, R.id.widget_item3, R.id.widget_item4
    };
    /**
     * Name, text, rating and play view ids per slot, indexed the same way as mWidgetItem.
     */
    private static int[] mNameId = new int[] {
            R.id.widget_item_name_1, R.id.widget_item_name_2, R.id.widget_item_name_3,
            R.id.widget_item_name_4
    };
    private static int[] mTxtId = new int[] {
            R.id.widget_item_txt_1, R.id.widget_item_txt_2, R.id.widget_item_txt_3,
            R.id.widget_item_txt_4
    };
    private static int[] mRatingId = new int[] {
            R.id.rating_1, R.id.rating_2, R.id.rating_3, R.id.rating_4
    };
    private static int[] mPlayId = new int[] {
            R.id.play_record_item_play_1, R.id.play_record_item_play_2,
            R.id.play_record_item_play_3, R.id.play_record_item_play_4
    };
    /**
     * Inclusive page windows: First is always a multiple of four and Last is First plus three, for
     * example 4 and 7 on the second page. Up, down, reset and the step-back loops always move both
     * together by four.
     */
    private static int mRecord_FirstIndex = 0;
    private static int mRecord_LastIndex = LISTVIEW_MAX_COUNT - 1;
    private static int mRecommend_FirstIndex = 0;
    private static int mRecommend_LastIndex = LISTVIEW_MAX_COUNT - 1;
    /**
     * Row counts cached by the last draw of each tab; the down action checks against these, so
     * paging relies on the count seen at the previous redraw.
     */
    private static int mRecordCount = 0;
    private static int mRecommendCount = 0;

    private static final int HOT_RECOMMEND_TAB = 1;
    private static final int PLAY_RECORD_TAB = 2;
    /**
     * Zero means no tab is chosen; update draws no rows until registerOnclickListeners or a tab
     * click sets one.
     */
    private static int mCurrentTab = 0;
    /**
     * Cached time stamp shown after the last-update label; getLastUpdate(true) replaces it.
     */
    private static String lastUpdateText = Util.getShortDateTime();

    /**
     * Built lazily on this instance's first redraw and reused to look up all widget ids of this
     * provider.
     */
    private ComponentName componentName;
    private Handler handler;

    @Override
    public void onDeleted(Context context, int[] appWidgetIds)
    {
        Util.log(TAG, "onDeleted(Context: " + context.toString() + ") Count:" + appWidgetIds.length);
        Util.log(TAG, toString());
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context)
    {
        Util.log(TAG, "onDisabled(Context: " + context.toString() + ")");
        Util.log(TAG, toString());
        super.onDisabled(context);

        // The observer is unregistered before closing so no change notification reaches a closed
        // cursor; nulling the field lets the next onReceive set everything up again.
        if (mPlayRecord_Cursor != null)
        {
            try
            {
                mPlayRecord_Cursor.unregisterContentObserver(playRecordContentObserver);
                mPlayRecord_Cursor.close();
                mPlayRecord_Cursor = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // The recommendation cursor has no observer, so it is only closed.
        if (mHotRecommend_Cursor != null)
        {
            try
            {
                mHotRecommend_Cursor.close();
                mHotRecommend_Cursor = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onEnabled(Context context)
    {
        Util.log(TAG, "**************************************************");
        Util.log(TAG, "onEnabled(Context: " + context.toString() + ")");
        Util.log(TAG, toString());
        Util.log(TAG, "**************************************************");
        super.onEnabled(context);
        Util.printLog("_______________onEnabled....._______________");
        // Records the context for the callbacks and observers; onReceive overwrites it on every
        // broadcast.
        CONTEXT = context;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The base class first dispatches the standard widget actions to onUpdate, onEnabled,
        // onDisabled and onDeleted; the rest of this method then runs for every action, standard
        // or custom.
        super.onReceive(context, intent);
        // onDisabled has just closed and nulled both cursors, so going on would see them null and
        // set the widget up again; the disabled broadcast therefore stops here.
        if (AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(intent.getAction()))
        {
            return;
        }
        Util.log(TAG, intent.getAction());
        CONTEXT = context;

        // First broadcast with no open cursors. Setup must run before onReceiveClickAction, which
        // writes to mRemoteViews created in registerOnclickListeners.
        if ((mPlayRecord_Cursor == null) && (mHotRecommend_Cursor == null))
        {
            Util.log(TAG, "mPlayRecord_Cursor == null && mHotRecommend_Cursor == null");
            // The callback is set before the load starts so a completion always finds this
            // instance.
            WidgetCategoryInfoController.setOnCompletedCallback(this);
            WidgetCategoryInfoController.loadXML(context);
            registerOnclickListeners(context);
        }
        Util.log(TAG, "action = " + intent.getAction());
        // Applies any click action, then redraws the current tab and pushes the views to every
        // placed copy of this widget; actions not matched below only cause the redraw.
        onReceiveClickAction(context, intent);
        updateWidgetViews(context);
    }

    /**
     * Changes page windows, tab and visibility according to the action but draws no rows itself;
     * updateWidgetViews, called right after, does that. Only the current tab's window moves.
     */
    private void onReceiveClickAction(Context context, Intent intent)
    {
        if (intent.getAction().equals(ACTION_WIDGET_UP))
        {
            Util.log(TAG, "widget_up action");
            if (mCurrentTab == PLAY_RECORD_TAB)
            {
                // Up moves one page back only when not already on the first page: First 4 and Last
                // 7 become 0 and 3, while First 0 does nothing.
                if (mRecord_FirstIndex >= LISTVIEW_MAX_COUNT)
                {
                    mRecord_FirstIndex = mRecord_FirstIndex - LISTVIEW_MAX_COUNT;
                    mRecord_LastIndex = mRecord_LastIndex - LISTVIEW_MAX_COUNT;
                }
            }
            if (mCurrentTab == HOT_RECOMMEND_TAB)
            {
                if (mRecommend_FirstIndex >= LISTVIEW_MAX_COUNT)
                {
                    mRecommend_FirstIndex = mRecommend_FirstIndex - LISTVIEW_MAX_COUNT;
                    mRecommend_LastIndex = mRecommend_LastIndex - LISTVIEW_MAX_COUNT;
                }
            }
        }
        else if (intent.getAction().equals(ACTION_WIDGET_DOWN))
        {
            if (mCurrentTab == PLAY_RECORD_TAB)
            {
                // Down moves only when rows exist past the page end. With 6 rows, Last 3 is below
                // 5, so the window becomes 4 to 7 and the draw loop shows rows 4 and 5; with
                // exactly 4 rows, Last 3 equals 3 and nothing moves.
                if (mRecord_LastIndex < mRecordCount - 1)
                {
                    mRecord_FirstIndex = mRecord_FirstIndex + LISTVIEW_MAX_COUNT;
                    mRecord_LastIndex = mRecord_LastIndex + LISTVIEW_MAX_COUNT;
                }
            }
            if (mCurrentTab == HOT_RECOMMEND_TAB)
            {
                if (mRecommend_LastIndex < mRecommendCount - 1)
                {
                    mRecommend_FirstIndex = mRecommend_FirstIndex + LISTVIEW_MAX_COUNT;
                    mRecommend_LastIndex = mRecommend_LastIndex + LISTVIEW_MAX_COUNT;
                }
            }
        }
        else if (intent.getAction().equals(ACTION_HOT_RECOMMEND))
        {
            // A tab switch resets both windows to the first page and reopens that tab's cursor
            // only if it is null.
            resetFirstLastIndex();
            if (mHotRecommend_Cursor == null)
            {
                initHotRecommendCursor(context);
            }
            mCurrentTab = HOT_RECOMMEND_TAB;
            // The refresh bar is visible on the hot tab only; the play tab hides it with
            // INVISIBLE, so it keeps its space.
            mRemoteViews.setViewVisibility(R.id.widget_refreshBar, View.VISIBLE);
            mRemoteViews.setViewVisibility(R.id.hot_recommand_bg, View.VISIBLE);
            mRemoteViews.setViewVisibility(R.id.play_record_bg, View.GONE);
        }
        else if (intent.getAction().equals(ACTION_PLAY_RECORD))
        {
            resetFirstLastIndex();
            if (mPlayRecord_Cursor == null)
            {
                initPlayRecordCursor(context);
            }
            mCurrentTab = PLAY_RECORD_TAB;
            mRemoteViews.setViewVisibility(R.id.widget_refreshBar, View.INVISIBLE);
            mRemoteViews.setViewVisibility(R.id.hot_recommand_bg, View.GONE);
            mRemoteViews.setViewVisibility(R.id.play_record_bg, View.VISIBLE);
        }
        else if (intent.getAction().equals(ACTION_REFRESH))
        {
            Util.log(TAG, "action = ACTION_REFRESH");
            // Shows the updating text and hides all rows at once; on the play tab the redraw that
            // follows puts the rows straight back.
            mRemoteViews.setViewVisibility(R.id.widget_tvRefresh, View.VISIBLE);
            mRemoteViews.setTextViewText(R.id.widget_tvRefresh,
                    context.getResources().getString(R.string.widget_updating));
            hideListViewItems();
            if (mCurrentTab == HOT_RECOMMEND_TAB)
            {
                // On the hot tab, row redraws are blocked until the load finishes. The load is
                // posted to a handler on the current thread, so it runs only after this broadcast
                // has pushed the updating state; onCompleted or onError later sets the flag back
                // to true.
                enable2ShowRefreshedData = false;
                if (handler == null)
                {
                    handler = new Handler();
                }
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        WidgetCategoryInfoController.loadXML(CONTEXT);
                    }
                });
            }
        }
    }

    private void resetFirstLastIndex()
    {
        mRecommend_FirstIndex = 0;
        // Sets the window to the first full page of four. The draw loop stops at the cursor's
        // end, so a shorter list simply shows fewer rows.
        mRecommend_LastIndex = LISTVIEW_MAX_COUNT - 1;
        mRecord_FirstIndex = 0;
        mRecord_LastIndex = LISTVIEW_MAX_COUNT - 1;
    }

    /**
     * Hides all four rows; each tab draw calls this first, so slots past the end of a short page
     * stay hidden.
     */
    private void hideListViewItems()
    {
        for (int i = 0; i < LISTVIEW_MAX_COUNT; i++)
        {
            mRemoteViews.setViewVisibility(mWidgetItem[i], View.GONE);
        }
    }

    /**
     * Creates the play-record observer before opening the cursors, because initPlayRecordCursor
     * registers it. It then builds the one RemoteViews, wires the up, down, tab and refresh
     * buttons to broadcasts back to this provider, and leaves the hot tab selected.
     */
    private void registerOnclickListeners(Context context)
    {
        playRecordContentObserver = new RecordDataContent(new Handler());
        initPlayRecordCursor(context);
        initHotRecommendCursor(context);

        // 向上点击按钮监听
        Intent onClickUpIntent = new Intent();
        onClickUpIntent.setAction(ACTION_WIDGET_UP);
        // FLAG_UPDATE_CURRENT lets a repeat setup reuse the PendingIntent already registered for
        // the same action and request code.
        PendingIntent onClickUpPendingIntent = PendingIntent.getBroadcast(context, 0,
                onClickUpIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The view tree is created here and every later click target, plus the Rating helper, is
        // attached to this same object.
        mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        mRemoteViews.setOnClickPendingIntent(R.id.widget_up, onClickUpPendingIntent);

        // 向下点击按钮监听
        Intent onClickDownIntent = new Intent();
        onClickDownIntent.setAction(ACTION_WIDGET_DOWN);
        PendingIntent onClickDownPendingIntent = PendingIntent.getBroadcast(context, 0,
                onClickDownIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.widget_down, onClickDownPendingIntent);

        // 切换到热门推荐点击监听
        Intent onClickSwitch2HotRmdIntent = new Intent();
        onClickSwitch2HotRmdIntent.setAction(ACTION_HOT_RECOMMEND);
        PendingIntent onClickSwitch2HotRmdPendingIntent = PendingIntent.getBroadcast(context, 0,
                onClickSwitch2HotRmdIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.hot_recommand,
                onClickSwitch2HotRmdPendingIntent);

        // 切换到播放记录点击监听
        Intent onClickSwitch2PlayRecordIntent = new Intent();
        onClickSwitch2PlayRecordIntent.setAction(ACTION_PLAY_RECORD);
        PendingIntent onClickSwitch2PlayRecordPendingIntent = PendingIntent.getBroadcast(context, 0,
                onClickSwitch2PlayRecordIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.play_record,
                onClickSwitch2PlayRecordPendingIntent);

        // 评分显示
        mRating = new Rating(context, mRemoteViews);

        // 刷新按钮监听
        Intent onClickRefreshIntent = new Intent();
        onClickRefreshIntent.setAction(ACTION_REFRESH);
        PendingIntent onClickRefreshPendingIntent = PendingIntent.getBroadcast(context, 0,
                onClickRefreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.widget_refreshBar, onClickRefreshPendingIntent);
        Util.log(TAG, "setOnClickPendingIntent: widget_btnRefresh");

        mCurrentTab = HOT_RECOMMEND_TAB;
        mRemoteViews.setViewVisibility(R.id.hot_recommand_bg, View.VISIBLE);
        mRemoteViews.setViewVisibility(R.id.play_record_bg, View.GONE);
    }

    /**
     * Looks up every widget id of this provider, so one push updates all placed copies.
     */
    private void updateWidgetViews(Context context)
    {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (componentName == null)
        {
            componentName = new ComponentName(context, KankanWidgetProvider.class);
        }
        int[] appWidgetIds = manager.getAppWidgetIds(componentName);
        update(context, manager, appWidgetIds);
    }

    /**
     * Only logs; on an update broadcast the redraw happens in onReceive after this returns.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        Util.log(TAG, "**************************************************");
        Util.log(TAG, "onUpdate(Context: " + context.toString() + ") Count:" + appWidgetIds.length);
        Util.log(TAG, toString());
        Util.log(TAG, "**************************************************");
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Util.printLog("+++++++++++++++++onUpdate+++++++++++");
    }

    /**
     * Opens the play records newest first by date_time. The notification URI and the registered
     * observer make RecordDataContent.onChange run when the provider reports a change on that URI.
     * A null result leaves the field null, and the tab then draws no rows.
     */
    private void initPlayRecordCursor(Context context)
    {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse("content://com.cyvolio.kankan.provider/normal_play_record");
        mPlayRecord_Cursor = resolver.query(uri, new String[] {
                "_id", "vedio_name", "vedio_time", "vedio_length"
        }, null, null, " date_time DESC");
        if (mPlayRecord_Cursor != null)
        {
            mPlayRecord_Cursor.setNotificationUri(resolver, uri);
            mPlayRecord_Cursor.registerContentObserver(playRecordContentObserver);
        }
    }

    /**
     * Opens the recommendation rows in provider order; no observer is registered, so new data
     * reaches this cursor through the requery in onCompleted.
     */
    private void initHotRecommendCursor(Context context)
    {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse("content://com.cyvolio.kankan.provider/normal_recommend_record");
        mHotRecommend_Cursor = resolver.query(uri, new String[] {
                "movie_id", "movie_name", "movie_score", "movie_short_intro", "movie_url"
        }, null, null, null);
    }

    /**
     * Draws the current tab only while enable2ShowRefreshedData is true, but always pushes the
     * shared views to the given ids. Pending text or visibility changes therefore go out even when
     * no rows are redrawn.
     */
    private void update(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        Util.log(TAG, "update.....mCurrentTab = " + mCurrentTab);
        Util.log(TAG, "update.....enable2ShowRefreshedData = " + enable2ShowRefreshedData);

        if (enable2ShowRefreshedData)
        {
            if (mCurrentTab == HOT_RECOMMEND_TAB)
            {
                updateHotRecommends(context, appWidgetManager, appWidgetIds);
            }
            else if (mCurrentTab == PLAY_RECORD_TAB)
            {
                updatePlayRecords(context, appWidgetManager, appWidgetIds);
            }
        }
        Util.log(TAG, "[update] mPlayRecord_Cursor = " + mPlayRecord_Cursor
                + "; mHotRecommend_Cursor =" + mHotRecommend_Cursor + "; views = " + mRemoteViews);
        appWidgetManager.updateAppWidget(appWidgetIds, mRemoteViews);
    }

    /**
     * Redraws up to four play-record rows from the current window, each with its play button and
     * without a rating, and binds each row's click to a per-row intent. An empty cursor shows the
     * no-record text instead.
     */
    public void updatePlayRecords(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds)
    {
        Util.log(TAG, "playRecordUpdate....");

        // Create an Intent to launch MainActivity
        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        Util.log(TAG, "**************************************************");
        Util.log(TAG, "[playRecordUpdate] Query Database:");
        Util.log(TAG, "mPlayRecord_Cursor = " + mPlayRecord_Cursor);

        // Index is the slot 0 to 3 on the page, while the cursor position is the absolute record
        // number; the loop advances both together.
        int index = 0;
        hideListViewItems();
        if (mPlayRecord_Cursor != null)
        {
            mRecordCount = mPlayRecord_Cursor.getCount();
            Util.log(TAG, "mRecordCount = " + mRecordCount);
            if (mRecordCount > 0)
            {
                // Steps back a page at a time when rows were removed under the current page. For
                // example, First 4 and Last 7 with 3 rows left becomes 0 to 3. It keeps stepping
                // back until First lies within the count.
                while (mRecord_FirstIndex >= mRecordCount)
                {
                    mRecord_FirstIndex = mRecord_FirstIndex - LISTVIEW_MAX_COUNT;
                    mRecord_LastIndex = mRecord_LastIndex - LISTVIEW_MAX_COUNT;
                }
                mRemoteViews.setViewVisibility(R.id.widget_nothing, View.GONE);
                if (mPlayRecord_Cursor.moveToPosition(mRecord_FirstIndex))
                {
                    // Rows are drawn only when the player adapter reports it can play in this
                    // context; otherwise the page stays empty with the no-record text hidden.
                    if (PlayerAdapter.getInstance().isAble2Play(context))
                    {
                        do
                        {
                            String movieId = mPlayRecord_Cursor.getString(0);
                            Util.log(TAG, "" + movieId);
                            mRemoteViews.setViewVisibility(mWidgetItem[index], View.VISIBLE);
                            mRemoteViews.setViewVisibility(mPlayId[index], View.VISIBLE);
                            mRemoteViews.setViewVisibility(mRatingId[index], View.GONE);
                            mRemoteViews.setTextViewText(mNameId[index],
                                    mPlayRecord_Cursor.getString(1));
                            mRemoteViews.setTextViewText(mTxtId[index],
                                    PlayRecordTable.getVideoTime((mPlayRecord_Cursor.getInt(2)),
                                            (mPlayRecord_Cursor.getInt(3))));
                            Intent intent1 = new Intent();
                            intent1.putExtra("MOVIE_ID", movieId);
                            intent1.putExtra("PLAY_MODE", 3);
                            PlayerAdapter.getInstance().startActivity(intent1, context, false);
                            // Request code 810 plus the slot gives each slot its own
                            // PendingIntent, so row clicks do not collapse into one.
                            // FLAG_UPDATE_CURRENT swaps in this row's extras when a later page or
                            // the other tab, which uses the same codes, reuses the slot.
                            pendingIntent = PendingIntent.getActivity(context, 810 + index,
                                    intent1, PendingIntent.FLAG_UPDATE_CURRENT);
                            mRemoteViews.setOnClickPendingIntent(mPlayId[index], pendingIntent);
                            mRemoteViews.setOnClickPendingIntent(mWidgetItem[index], pendingIntent);
                            index++;
                        }
                        // Stops after the window's last position or at the cursor's end, so at
                        // most four slots are used; with First 4, Last 7 and 6 rows it draws
                        // positions 4 and 5 into slots 0 and 1.
                        while (mPlayRecord_Cursor.moveToNext()
                                && (mPlayRecord_Cursor.getPosition() <= mRecord_LastIndex));
                    }
                }
                else
                {
                    Util.log(TAG, "Not Data Exist!");
                }
            }
            else
            {
                mRemoteViews.setTextViewText(R.id.widget_nothing,
                        CONTEXT.getText(R.string.widget_norecord));
                mRemoteViews.setViewVisibility(R.id.widget_nothing, View.VISIBLE);
            }
            Util.log(TAG, "**************************************************");
        }
        // After new data, the refresh line shows the last-update label followed by the current
        // time.
        if (hasNewData)
        {
            mRemoteViews.setTextViewText(R.id.widget_tvRefresh, CONTEXT.getText(R.string.widget_lastupdate)
                    + getLastUpdate(true));
        }
    }

    /**
     * Same paging and slot binding as updatePlayRecords, but each row also shows its intro text
     * and a star rating, and the intent carries the name and URL. It ends by setting the hot tab
     * and its background again.
     */
    public void updateHotRecommends(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds)
    {
        Util.log(TAG, "hotRecommendUpdate........");

        // Create an Intent to launch MainActivity
        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        Util.log(TAG, "[hotRecommendUpdate] Query Database:");

        Util.log(TAG, "mHotRecommend_Cursor = " + mHotRecommend_Cursor);

        int index = 0;
        hideListViewItems();
        if (mHotRecommend_Cursor != null)
        {
            mRecommendCount = mHotRecommend_Cursor.getCount();

            if (mRecommendCount > 0)
            {
                // Same page steps back as for play records, for when the recommendation list
                // shrank.
                while (mRecommend_FirstIndex >= mRecommendCount)
                {
                    mRecommend_FirstIndex = mRecommend_FirstIndex - LISTVIEW_MAX_COUNT;
                    mRecommend_LastIndex = mRecommend_LastIndex - LISTVIEW_MAX_COUNT;
                }
                mRemoteViews.setViewVisibility(R.id.widget_nothing, View.GONE);

                if (mHotRecommend_Cursor.moveToPosition(mRecommend_FirstIndex))
                {
                    if (PlayerAdapter.getInstance().isAble2Play(context))
                    {
                        do
                        {
                            String movieId = mHotRecommend_Cursor.getString(0);
                            String name = mHotRecommend_Cursor.getString(1);
                            // Column 4 is movie_url; it is wrapped in a fixed prefix and a
                            // trailing semicolon before going into the URL extra.
                            String url = mHotRecommend_Cursor.getString(4);
                            url = "1!@!" + url + ";";
                            Util.log(TAG, "hotRecommendUpdate  url= " + url);
                            mRemoteViews.setViewVisibility(mWidgetItem[index], View.VISIBLE);
                            mRemoteViews.setViewVisibility(mPlayId[index], View.VISIBLE);
                            mRemoteViews.setViewVisibility(mRatingId[index], View.VISIBLE);
                            mRemoteViews.setTextViewText(mNameId[index],
                                    mHotRecommend_Cursor.getString(1));
                            mRemoteViews.setTextViewText(mTxtId[index],
                                    Html.fromHtml(mHotRecommend_Cursor.getString(3)));
                            // movie_score is read as an int and drawn as stars in this slot;
                            // Rating.setScore holds the score bands.
                            mRating.setScore(index, mHotRecommend_Cursor.getInt(2));

                            Intent intent1 = new Intent();
                            intent1.putExtra("MOVIE_ID", movieId);
                            intent1.putExtra("FILE_NAME", name);
                            intent1.putExtra("URL", url);
                            intent1.putExtra("PLAY_MODE", 2);
                            PlayerAdapter.getInstance().startActivity(intent1, context, false);
                            pendingIntent = PendingIntent.getActivity(context, 810 + index,
                                    intent1, PendingIntent.FLAG_UPDATE_CURRENT);
                            mRemoteViews.setOnClickPendingIntent(mPlayId[index], pendingIntent);
                            mRemoteViews.setOnClickPendingIntent(mWidgetItem[index], pendingIntent);
                            index++;
                        }
                        while (mHotRecommend_Cursor.moveToNext()
                                && (mHotRecommend_Cursor.getPosition() <= mRecommend_LastIndex));
                    }
                }
                else
                {
                    Util.log(TAG, "Not Data Exist!");
                }
            }
            else
            {
                // An empty recommendation cursor shows the fetch-failed text.
                mRemoteViews.setTextViewText(R.id.widget_nothing,
                        CONTEXT.getText(R.string.widget_getrecommendfail));
                mRemoteViews.setViewVisibility(R.id.widget_nothing, View.VISIBLE);
            }
        }

        if (hasNewData)
        {
            mRemoteViews.setTextViewText(R.id.widget_tvRefresh, CONTEXT.getText(R.string.widget_lastupdate)
                    + getLastUpdate(true));
        }

        mCurrentTab = HOT_RECOMMEND_TAB;
        mRemoteViews.setViewVisibility(R.id.hot_recommand_bg, View.VISIBLE);
        mRemoteViews.setViewVisibility(R.id.play_record_bg, View.GONE);
    }

    @Override
    public void onCompleted()
    {
        // Called by the loader when remote data is ready. It lifts the redraw block and marks new
        // data, so the redraw below also writes a fresh time stamp; the static context stands in
        // because the callback receives none.
        enable2ShowRefreshedData = true;
        hasNewData = true;
        Util.log(TAG, "Load Xml from Remote completed.");
        if (mHotRecommend_Cursor != null)
        {
            // Requery runs before the redraw, so the drawn rows come from the freshly loaded data.
            mHotRecommend_Cursor.requery();
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(CONTEXT);
        int[] ids = manager.getAppWidgetIds(new ComponentName(CONTEXT, KankanWidgetProvider.class));
        update(CONTEXT, manager, ids);
    }

    @Override
    public void onError(String message)
    {
        // Leaves the failure text in the refresh line. hasNewData is false, so the redraw does not
        // replace that text with a time stamp, while the lifted block lets rows be drawn from the
        // cursor's existing data.
        Util.log(TAG, "Load Xml from internet Failed! There is error: " + message);
        AppWidgetManager manager = AppWidgetManager.getInstance(CONTEXT);
        int[] widgetIds = manager.getAppWidgetIds(new ComponentName(CONTEXT,
                KankanWidgetProvider.class));
        mRemoteViews.setTextViewText(R.id.widget_tvRefresh,
                CONTEXT.getText(R.string.widget_getrecommendfail));
        mRemoteViews.setTextViewText(R.id.widget_tvRefresh,
                CONTEXT.getText(R.string.widget_updatefailed));
        mRemoteViews.setViewVisibility(R.id.widget_nothing, View.GONE);
        enable2ShowRefreshedData = true;
        hasNewData = false;
        update(CONTEXT, manager, widgetIds);
    }

    /**
     * Observer on the play-record cursor: on a change it requeries and redraws whichever tab is
     * current, with a fresh time stamp. As an inner class it sets the flags of the provider
     * instance that created it in registerOnclickListeners.
     */
    public class RecordDataContent extends ContentObserver
    {

        public RecordDataContent(Handler handler)
        {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange)
        {
            super.onChange(selfChange);
            Util.log(TAG, "RecordDataContent.onChange");
            // When requery returns false, the cursor was not refreshed and no redraw happens.
            if (!mPlayRecord_Cursor.requery())
            {
                Util.log(TAG, "Requery data failed");
                Util.log(TAG, "!!!!!!!!!!!Requery data failed!!!!!!!!");
            }
            else
            {
                enable2ShowRefreshedData = true;
                hasNewData = true;
                Util.log(TAG, "RecordDataContent-->onChange.");
                AppWidgetManager manager = AppWidgetManager.getInstance(CONTEXT);
                int[] ids = manager.getAppWidgetIds(new ComponentName(CONTEXT,
                        KankanWidgetProvider.class));
                update(CONTEXT, manager, ids);
            }
        }
    }

    /**
     * Same requery-and-redraw logic as RecordDataContent, applied to the recommendation cursor.
     */
    public class HotRecommendDataContent extends ContentObserver
    {

        public HotRecommendDataContent(Handler handler)
        {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange)
        {
            super.onChange(selfChange);
            Util.log(TAG, "HotRecommendDataContent.onChange");
            if (!mHotRecommend_Cursor.requery())
            {
                Util.log(TAG, "Requery data failed");
                Util.log(TAG, "!!!!!!!!!!!Requery data failed!!!!!!!!");
            }
            else
            {
                enable2ShowRefreshedData = true;
                hasNewData = true;
                Util.log(TAG, "HotRecommend data changed!");
                Util.printLog("HotRecommendDataContent-->onChange.");
                AppWidgetManager manager = AppWidgetManager.getInstance(CONTEXT);
                int[] ids = manager.getAppWidgetIds(new ComponentName(CONTEXT,
                        KankanWidgetProvider.class));
                update(CONTEXT, manager, ids);
            }
        }
    }

    /**
     * Draws five-star ratings and the numeric score for the four recommendation slots into the
     * shared RemoteViews; the slot index selects the row of star ids and the score id.
     */
    public class Rating
    {
        private Context context;
        private RemoteViews views;
        private int[][] starBitmapId = new int[][] {
                {
                        R.id.ratingimage_1_1, R.id.ratingimage_1_2, R.id.ratingimage_1_3,
                        R.id.ratingimage_1_4, R.id.ratingimage_1_5
                },
                {
                        R.id.ratingimage_2_1, R.id.ratingimage_2_2, R.id.ratingimage_2_3,
                        R.id.ratingimage_2_4, R.id.ratingimage_2_5
                },
                {
                        R.id.ratingimage_3_1, R.id.ratingimage_3_2, R.id.ratingimage_3_3,
                        R.id.ratingimage_3_4, R.id.ratingimage_3_5
                },
                {
                        R.id.ratingimage_4_1, R.id.ratingimage_4_2, R.id.ratingimage_4_3,
                        R.id.ratingimage_4_4, R.id.ratingimage_4_5
                }
        };
        private int[] scoreId = new int[] {
                R.id.ratingscore_1, R.id.ratingscore_2, R.id.ratingscore_3, R.id.ratingscore_4
        };

        public Rating(Context context, RemoteViews views)
        {
            this.context = context;
            this.views = views;
        }

        /**
         * Clears all five stars to empty, then fills them by bands of width one: every two whole
         * points give a full star and an odd remainder a half star. For example, a score of 7
         * falls in the band above 6 up to 7 and gives three full stars and one half. A score of 0
         * still shows one half star, any score below 0 or above 10 leaves all five empty, and the
         * number is written in every case. The index must be 0 to 3.
         */
        public void setScore(int index, int score)
        {

            this.views.setImageViewResource(starBitmapId[index][0], R.drawable.rating_empty);
            this.views.setImageViewResource(starBitmapId[index][1], R.drawable.rating_empty);
            this.views.setImageViewResource(starBitmapId[index][2], R.drawable.rating_empty);
            this.views.setImageViewResource(starBitmapId[index][3], R.drawable.rating_empty);
            this.views.setImageViewResource(starBitmapId[index][4], R.drawable.rating_empty);
            if ((score >= 0) && (score <= 1))
            {
                this.views.setImageViewResource(starBitmapId[index][0], R.drawable.rating_half);
            }
            else if ((score > 1) && (score <= 2))
            {
                this.views.setImageViewResource(starBitmapId[index][0], R.drawable.rating_full);
            }
            else if ((score > 2) && (score <= 3))
            {
                this.views.setImageViewResource(starBitmapId[index][0], R.drawable.rating_full);
                this.views.setImageViewResource(starBitmapId[index][1], R.drawable.rating_half);
            }
            else if ((score > 3) && (score <= 4))
            {
                this.views.setImageViewResource(starBitmapId[index][0], R.drawable.rating_full);
                this.views.setImageViewResource(starBitmapId[index][1], R.drawable.rating_full);
            }
            else if ((score > 4) && (score <= 5))
            {
                this.views.setImageViewResource(starBitmapId[index][0], R.drawable.rating_full);
                this.views.setImageViewResource(starBitmapId[index][1], R.drawable.rating_full);
                this.views.setImageViewResource(starBitmapId[index][2], R.drawable.rating_half);
            }
            else if ((score > 5) && (score <= 6))
            {
                this.views.setImageViewResource(starBitmapId[index][0], R.drawable.rating_full);
                this.views.setImageViewResource(starBitmapId[index][1], R.drawable.rating_full);
                this.views.setImageViewResource(starBitmapId[index][2], R.drawable.rating_full);
            }
            else if ((score > 6) && (score <= 7))
            {
                this.views.setImageViewResource(starBitmapId[index][0], R.drawable.rating_full);
                this.views.setImageViewResource(starBitmapId[index][1], R.drawable.rating_full);
                this.views.setImageViewResource(starBitmapId[index][2], R.drawable.rating_full);
                this.views.setImageViewResource(starBitmapId[index][3], R.drawable.rating_half);
            }
            else if ((score > 7) && (score <= 8))
            {
                this.views.setImageViewResource(starBitmapId[index][0], R.drawable.rating_full);
                this.views.setImageViewResource(starBitmapId[index][1], R.drawable.rating_full);
                this.views.setImageViewResource(starBitmapId[index][2], R.drawable.rating_full);
                this.views.setImageViewResource(starBitmapId[index][3], R.drawable.rating_full);
            }
            else if ((score > 8) && (score <= 9))
            {
                this.views.setImageViewResource(starBitmapId[index][0], R.drawable.rating_full);
                this.views.setImageViewResource(starBitmapId[index][1], R.drawable.rating_full);
                this.views.setImageViewResource(starBitmapId[index][2], R.drawable.rating_full);
                this.views.setImageViewResource(starBitmapId[index][3], R.drawable.rating_full);
                this.views.setImageViewResource(starBitmapId[index][4], R.drawable.rating_half);
            }
            else if ((score > 9) && (score <= 10))
            {
                this.views.setImageViewResource(starBitmapId[index][0], R.drawable.rating_full);
                this.views.setImageViewResource(starBitmapId[index][1], R.drawable.rating_full);
                this.views.setImageViewResource(starBitmapId[index][2], R.drawable.rating_full);
                this.views.setImageViewResource(starBitmapId[index][3], R.drawable.rating_full);
                this.views.setImageViewResource(starBitmapId[index][4], R.drawable.rating_full);
            }
            this.views.setTextViewText(scoreId[index], String.valueOf(score));
        }
    }

    /**
     * Returns the cached time stamp, first replacing it with the current short date-time when
     * asked; every caller here passes true.
     */
    private static String getLastUpdate(boolean need2Refresh)
    {
        if (need2Refresh)
        {
            lastUpdateText = Util.getShortDateTime();
        }
        return lastUpdateText;
    }
}
