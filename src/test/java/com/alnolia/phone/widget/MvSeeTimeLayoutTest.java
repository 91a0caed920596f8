/*
 * Builds the watch-time widget directly inside a plain activity, with a user signed in through
 * TabMyServer, and checks what signing out does to it. The tip at child index 2 starts hidden.
 * Once the watch time, rotation and coin label are set, UserManager.logout makes the tip visible
 * and resets GoldCoinsManager's seeTime to 0.
 */
package com.alnolia.phone.widget;

import static com.alnolia.phone.tab.my.TabMyServer.settle;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alnolia.phone.tab.goldcoins.GoldCoinsManager;
import com.alnolia.phone.tab.my.TabMyServer;
import com.alnolia.phone.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MvSeeTimeLayoutTest {

    @Test
    public void signingOutShowsTheTipAndClearsTheWatchTime() throws Exception {
        TabMyServer.start();
        TabMyServer.signIn("kankan@mail.example", "kankan123");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MvSeeTimeLayout layout = new MvSeeTimeLayout(activity);
        activity.setContentView(layout);
        settle();
        // the animation, the coin count, the "click to earn" tip
        TextView tip = (TextView) layout.getChildAt(2);
        assertEquals("点击赚钱", tip.getText().toString());
        assertEquals(View.GONE, tip.getVisibility());

        // seeTime is set on the shared singleton to a nonzero value, so the reset to 0 on logout
        // can be seen.
        GoldCoinsManager.getInstance().seeTime = 45;
        layout.setRotationAngle(180);
        layout.setGcNumber("+10");
        settle();
        // Child 1 holds the coin label, which shows the text given to setGcNumber as it is.
        assertEquals("+10", ((TextView) layout.getChildAt(1)).getText().toString());

        UserManager.getInstance().logout();
        // No settle is needed: logout updates the widget and the watch time at once.
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(0, GoldCoinsManager.getInstance().seeTime);
    }
}
