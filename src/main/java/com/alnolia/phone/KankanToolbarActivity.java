/*
 * Screen base class that wraps each layout in a toolbar container, sets that toolbar as the action
 * bar, and adds slide transitions, menu-key handling and a user-dialog broadcast. onCreate
 * registers the screen with ActivityStack and sets the content_frame layout through the overridden
 * setContentView. Fragments are then placed in content_frame by showFragment. While the screen is
 * resumed, a receiver listens for the user-dialog action and shows the current user's dialog.
 * onDestroy removes pending menu messages and unregisters the screen from ActivityStack.
 */
package com.alnolia.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.alnolia.helper.ActivityHelper;
import com.alnolia.phone.account.UserAccountManager;
import com.alnolia.phone.app.ActivityStack;
import com.alnolia.phone.jpush.JPushHelper;
import com.alnolia.phone.local.wifidirect.WifiDirectSelectFileFragment;
import com.alnolia.phone.toolbar.ToolbarContainer;
import com.alnolia.phone.user.User;
import com.alnolia.phone.user.UserManager;
import com.umeng.analytics.MobclickAgent;
import com.cyvolio.kankan.R;

public class KankanToolbarActivity extends KankanBaseStartupActivity {
    /**
     * Both are set in setContentView(int) when not in raw mode; in raw mode they stay null, so
     * toolbar-based methods such as setNavigationListener need the non-raw mode.
     */
    public ToolbarContainer toolbarLayout;
    public Toolbar toolbar;

    private boolean noExitAnimation = false;

    private boolean rawContentView = false;
    /**
     * Any message, whatever its what value, opens the options menu; dispatchKeyEvent posts what 0
     * and onDestroy removes what 0.
     */
    private Handler menuHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            openOptionsMenu();
        }
    };
    private UserDialogReceiver userReceiver = new UserDialogReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().register(this);
        // This goes through the overridden setContentView(int), so a subclass must call
        // setRawContentMode before super.onCreate for raw mode to apply to this layout.
        setContentView(R.layout.content_frame);
        ActivityHelper.init(this);

    }

    @Override
    public void setContentView(int layoutResID) {
        if (rawContentView) {
            super.setContentView(layoutResID);
        } else {
            toolbarLayout = new ToolbarContainer(this, layoutResID);
            toolbar = toolbarLayout.getToolbar();
            // Calls the View overload, which is not overridden here, so this does not recurse; the
            // toolbar is styled before it becomes the action bar.
            setContentView(toolbarLayout.getContainer());
            styleToolbar(toolbar);
            setSupportActionBar(toolbar);
        }
    }

    /**
     * 原生模式，不使用toolbar布局
     *
     * @param isRaw 是否使用原生模式
     */
    public void setRawContentMode(boolean isRaw) {
        rawContentView = isRaw;
    }

    public void styleToolbar(Toolbar toolbar) {
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar.setNavigationIcon(R.drawable.app_back_selector);
        toolbar.setTitle("影音天地");
    }

    public void setNavigationListener(android.view.View.OnClickListener listener) {
        if (listener != null) {
            toolbar.setNavigationOnClickListener(listener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alnolia.phone.UserDialogBroadcast");
        // Registered here and unregistered in onPause, so only the resumed screen shows the dialog
        // and each register is paired with one unregister.
        registerReceiver(userReceiver, filter);
        MobclickAgent.onResume(this);
        JPushHelper.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(userReceiver);
        MobclickAgent.onPause(this);
        JPushHelper.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (menuHandler != null) {
            menuHandler.removeMessages(0);
        }
        ActivityStack.getInstance().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Handling menu back: treat it as back key
                FragmentManager fm = getSupportFragmentManager();
                Fragment f = fm.findFragmentById(R.id.content_frame);
                if (f instanceof WifiDirectSelectFileFragment) {
                    ((WifiDirectSelectFileFragment) f).onBackPressed();
                } else {
                    if (fm.getBackStackEntryCount() > 0) {
                        fm.popBackStack();
                    } else {
                        finish();
                    }
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    protected void showFragment(Class<? extends KankanToolbarFragment> cls) {
        // The screen's intent extras become the fragment's arguments; with no intent the fragment
        // gets null arguments.
        Bundle extras = null;
        if (getIntent() != null) {
            extras = getIntent().getExtras();
        }
        showFragmentWithArgs(cls, extras);
    }

    protected void showFragmentWithArgs(Class<? extends KankanToolbarFragment> cls, Bundle extras) {
        Fragment fragment = Fragment.instantiate(this, cls.getName(), extras);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame, fragment);
        // commitAllowingStateLoss does not throw if the state was already saved, but the change
        // can be lost if the screen is later restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 1)
                || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean res;
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            res = true;
            // Open the options menu shortly after the menu key
            menuHandler.sendEmptyMessageDelayed(0, 100);
        } else {
            // An exception thrown while dispatching any other key is caught and reported as not
            // handled.
            try {
                res = super.dispatchKeyEvent(event);
            } catch (Exception e) {
                res = false;
            }
        }
        return res;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every screen started from here slides in from the right, including starts routed through
        // KankanToolbarFragment.startActivity.
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    @Override
    public void finish() {
        super.finish();
        // After setNoExitAnimation(true), closing this screen keeps the default system transition.
        if (!noExitAnimation) {
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }
    }

    public void setNoExitAnimation(boolean noExitAnimation) {
        this.noExitAnimation = noExitAnimation;
    }

    private class UserDialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the current user when the broadcast arrives and shows the dialog on this
            // screen with that user's account info.
            User user = UserManager.getInstance().getCurrentUser();
            UserManager.getInstance().showUserDialog(KankanToolbarActivity.this, user, UserAccountManager.getInstance().getAccountInfo(user));
        }
    }
}
