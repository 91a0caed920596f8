/*
 * Robolectric tests of the class detail screen against the stub server, on a tall 400 by 3000 dp
 * screen. Each test signs in with the default account, opens a class by courseId and goes past the
 * trial and mobile-data prompts. It then runs the main looper's clock to drive playback and checks
 * the shown time and what the server stored for user 10002.
 */
package com.alnolia.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alnolia.education.Detail.Activity.EducationClassDetailActivity;
import com.alnolia.education.Order.EducationOrderPayActivity;
import com.xiangchao.kankan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class EducationClassDetailTest {

    /**
     * Signs in first, because signedIn restarts the stub server and so must come before the screen
     * sends any request.
     */
    private EducationClassDetailActivity open(long videoId) throws Exception {
        EduTest.signedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EducationClassDetailActivity.class);
        return EduTest.open(EducationClassDetailActivity.class, intent.putExtra("courseId", videoId));
    }

    /** Past the free-trial and mobile-data prompts into playback. */
    private static void play(EducationClassDetailActivity page) throws Exception {
        // The flowBtn inside try_layout leads to flow_layout, and the flowBtn there starts
        // playback.
        EduTest.click(page.findViewById(R.id.try_layout).findViewById(R.id.flowBtn));
        assertTrue(page.findViewById(R.id.flow_layout).isShown());
        EduTest.click(page.findViewById(R.id.flow_layout).findViewById(R.id.flowBtn));
        assertTrue(page.isPlaying());
    }

    private static String time(EducationClassDetailActivity page) {
        return ((TextView) page.findViewById(R.id.startTime)).getText().toString();
    }

    @Test
    public void playsAClassWithSpeedFullScreenIndexAndCollect() throws Exception {
        EducationClassDetailActivity page = open(1001);
        assertTrue(EduTest.texts(page).contains("高一（1班）·数学(2019)"));
        assertTrue(page.findViewById(R.id.try_layout).isShown());
        play(page);
        // Ten one-second ticks at normal speed move the start time to 00:10.
        EduTest.wait(Duration.ofSeconds(10));
        assertEquals("00:10", time(page));

        EduTest.click(page.findViewById(R.id.fullScreen));
        assertTrue(page.findViewById(R.id.fullScreenControl).isShown());
        EduTest.click(page.findViewById(R.id.speedBtn));
        // At double speed, five seconds of clock add ten seconds of video, so 00:10 becomes 00:20.
        EduTest.click(page.findViewById(R.id.X20));
        EduTest.wait(Duration.ofSeconds(5));
        assertEquals("00:20", time(page));
        EduTest.click(page.findViewById(R.id.abackIcon));
        assertFalse(page.findViewById(R.id.fullScreenControl).isShown());

        // Collecting a class stores an eduCollections record whose type is "2".
        EduTest.click(page.findViewById(R.id.collection_btn));
        assertEquals("2", EduTest.stored("eduCollections", "10002").get(0).get("type").getAsString());

        ViewPager pager = page.findViewById(R.id.vp);
        // Switching to lesson 2 leaves a history position of 20, the point reached before the
        // switch. The new lesson shows as not collected.
        pager.setCurrentItem(1);
        EduTest.tap(pager.getChildAt(1), "第2讲 函数的单调性");
        assertTrue(EduTest.texts(pager.getChildAt(0)).contains("第2讲 函数的单调性"));
        assertEquals("20", EduTest.stored("eduHistory", "10002").get(0).get("playPositionTime").getAsString());
        assertFalse(page.findViewById(R.id.collection_btn).isSelected());
    }

    @Test
    public void anUnboughtClassStopsAtTheSixMinuteTrialWall() throws Exception {
        EducationClassDetailActivity page = open(1002);
        play(page);
        // After 359 seconds the class is still under the limit. Two more seconds pass 360 seconds
        // (six minutes), where playback stops and buy_layout appears.
        EduTest.wait(Duration.ofSeconds(359));
        assertTrue(page.isPlaying());
        assertFalse(page.findViewById(R.id.buy_layout).isShown());
        EduTest.wait(Duration.ofSeconds(2));
        assertFalse(page.isPlaying());
        assertTrue(page.findViewById(R.id.buy_layout).isShown());
        // The stop at the wall records position 360 in history.
        assertEquals("360", EduTest.stored("eduHistory", "10002").get(0).get("playPositionTime").getAsString());

        // Past the wall, pressing play does not resume, and a seek to 30 minutes is held at 06:00.
        EduTest.click(page.findViewById(R.id.playButton));
        EduTest.wait(Duration.ofSeconds(3));
        assertFalse(page.isPlaying());
        page.seekTo(30 * 60 * 1000);
        assertEquals("06:00", time(page));

        // Buying opens the pay screen with orderType 3 and stores an order for goods 1002.
        EduTest.click(page.findViewById(R.id.buy_layout).findViewById(R.id.flowBtn));
        Intent pay = EduTest.started();
        assertEquals(EducationOrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(3, pay.getIntExtra("orderType", 0));
        assertEquals("1002", EduTest.stored("eduOrders", "10002").get(0).get("goodsId").getAsString());
    }
}
