/*
 * Drives MvClassTagActivity under Robolectric against the stub server. The activity starts with no
 * classes chosen and one tag, 日常, already selected, passed in under the same two extra keys it
 * later returns. tapClass lays out the class list by hand before tapping a cell, and texts reads a
 * flow layout's children as one comma-joined string, so each assertion compares plain text. One
 * test picks classes and tags and checks the result intent; the other checks each limit by the
 * latest toast.
 */
package com.alnolia.phone.tab.mvupload;

import static com.alnolia.phone.ThirdVideoDetailActvityTest.awaitReplies;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alnolia.phone.data.request.vos.ClassTagVo;
import com.alnolia.phone.widget.FlowOneLayout;
import com.xiangchao.kankan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MvClassTagActivityTest {

    /**
     * Rebuilt before each test, so no choices carry over between tests.
     */
    private MvClassTagActivity activity;

    @Before
    public void open() throws Exception {
        StubServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MvClassTagActivity.class)
                .putExtra("start_act_data", new ArrayList<ClassTagVo>())
                .putExtra("start_act_data_one", new ArrayList<>(Arrays.asList("日常")));
        // setup() takes the activity through create, start and resume before any view is looked
        // up.
        activity = Robolectric.buildActivity(MvClassTagActivity.class, intent).setup().get();
        // Lets the served class list arrive; the first test expects its 8 entries in the adapter.
        awaitReplies();
    }

    /** The class cell at position i of the served list (影视 生活 美食 旅行 萌宠 运动 音乐 搞笑). */
    private void tapClass(int i) {
        RecyclerView classes = activity.findViewById(R.id.rv_class);
        // A RecyclerView makes no cell views until it is measured and laid out, so without these
        // two calls findViewByPosition returns null. The width is exactly 1080 and the height is
        // at most 1920.
        classes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        classes.layout(0, 0, 1080, classes.getMeasuredHeight());
        classes.getLayoutManager().findViewByPosition(i).findViewById(R.id.tv_class_item).performClick();
    }

    /**
     * Assumes every child is a TextView. An empty group gives "", and three children give "a,b,c"
     * with no comma before the first.
     */
    private static String texts(ViewGroup flow) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < flow.getChildCount(); i++) {
            sb.append(i > 0 ? "," : "").append(((TextView) flow.getChildAt(i)).getText());
        }
        return sb.toString();
    }

    /**
     * awaitReplies lets any reply the add triggers, such as the refusal of a tag, land before the
     * caller reads the toast.
     */
    private void addTag(String tag) throws Exception {
        ((EditText) activity.findViewById(R.id.et_tag)).setText(tag);
        activity.findViewById(R.id.tv_add_tag).performClick();
        awaitReplies();
    }

    @Test
    public void choosesClassesAndTagsAndReturnsThem() throws Exception {
        assertEquals(8, ((RecyclerView) activity.findViewById(R.id.rv_class)).getAdapter().getItemCount());
        // Positions 1 and 3 are 生活 and 旅行 in the served order.
        tapClass(1);
        tapClass(3);
        FlowOneLayout recommend = activity.findViewById(R.id.fol_recommend);
        // the tags of 生活 and 旅行, each once, in first-seen order
        assertEquals("日常,vlog,家居,风景,攻略", texts(recommend));
        // Child 3 is 风景 in the list just asserted; tapping it appends it after the preselected 日常.
        recommend.getChildAt(3).performClick();
        addTag("夜跑");
        FlowOneLayout selected = activity.findViewById(R.id.fol_select);
        // Selected tags show a " ×" suffix and keep their order: the preselected tag, then the
        // tapped one, then the typed one.
        assertEquals("日常 ×,风景 ×,夜跑 ×", texts(selected));
        // a tapped selected tag goes away
        selected.getChildAt(0).performClick();
        assertEquals("风景 ×,夜跑 ×", texts(selected));

        activity.findViewById(R.id.tv_complete).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<ClassTagVo> classes = result.getParcelableArrayListExtra("start_act_data");
        assertEquals(2, classes.size());
        assertEquals("生活", classes.get(0).getName());
        assertEquals("旅行", classes.get(1).getName());
        // The returned tags carry no " ×" suffix and keep the order left after the removal.
        assertEquals(Arrays.asList("风景", "夜跑"), result.getStringArrayListExtra("start_act_data_one"));
    }

    @Test
    public void limitsClassesTagsAndWords() throws Exception {
        // One tag is already preselected, so the refusal comes from having no class.
        activity.findViewById(R.id.tv_complete).performClick();
        awaitReplies();
        assertEquals("分类和标签都要有哦~", ShadowToast.getTextOfLatestToast());

        // Taps 影视, 生活, 美食 and 旅行. The fourth is refused, so the recommended list below has no 风景
        // or 攻略 from 旅行.
        for (int i = 0; i < 4; i++) {
            tapClass(i);
        }
        awaitReplies();
        assertEquals("分类最多只能选择3个哦", ShadowToast.getTextOfLatestToast());
        assertEquals("影评,剪辑,幕后,日常,vlog,家居,家常菜,探店", texts((FlowOneLayout) activity.findViewById(R.id.fol_recommend)));

        addTag("赌博机");
        assertEquals("此标签不可使用", ShadowToast.getTextOfLatestToast());
        // The preselected 日常 plus 一 to 五 make six tags, so 六 is the one refused.
        for (String tag : new String[]{"一", "二", "三", "四", "五", "六"}) {
            addTag(tag);
        }
        assertEquals("最多只能设置6个标签", ShadowToast.getTextOfLatestToast());
        assertEquals(6, ((FlowOneLayout) activity.findViewById(R.id.fol_select)).getChildCount());
        activity.findViewById(R.id.tv_complete).performClick();
        // Only the three accepted classes come back.
        assertEquals(3, shadowOf(activity).getResultIntent().getParcelableArrayListExtra("start_act_data").size());
    }
}
