/*
 * Checks SelectAddressActivity against the stub server. One list first shows the hot cities and,
 * after text is typed, the search results. Tapping a result or the hide-location button closes the
 * screen with RESULT_OK. The result carries an int flag under "start_act_data", 0 for a chosen
 * place and 1 for a hidden location, and for a chosen place the CurrentLocationVo under
 * "start_act_data_one".
 */
package com.alnolia.phone.tab.mvupload;

import static com.alnolia.phone.ThirdVideoDetailActvityTest.awaitReplies;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alnolia.phone.data.request.vos.CurrentLocationVo;
import com.xiangchao.kankan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SelectAddressActivityTest {

    private SelectAddressActivity activity;
    /**
     * The same RecyclerView holds the hot cities and, later, the search results.
     */
    private RecyclerView places;

    @Before
    public void open() throws Exception {
        StubServer.start();
        activity = Robolectric.buildActivity(SelectAddressActivity.class).setup().get();
        // Waits for the hot city list, which the first test expects to hold 4 rows.
        awaitReplies();
        places = activity.findViewById(R.id.rv_view);
    }

    @Test
    public void searchesAndReturnsAPlace() throws Exception {
        // the hot cities first
        assertEquals(4, places.getAdapter().getItemCount());
        ((EditText) activity.findViewById(R.id.et_search)).setText("海淀");
        // Setting the text starts the search; this waits for its reply.
        awaitReplies();
        assertEquals(1, places.getAdapter().getItemCount());
        // The whole row is a TextView holding the city and district names.
        TextView place = (TextView) HotActTest.row(places, 0);
        assertEquals("北京市海淀区", place.getText().toString());
        place.performClick();

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(0, result.getIntExtra("start_act_data", -1));
        CurrentLocationVo vo = result.getParcelableExtra("start_act_data_one");
        // The province, city and district ids are taken as the stub server serves them.
        assertEquals(11, vo.getProvinceId());
        assertEquals(1101, vo.getCityId());
        assertEquals(110108, vo.getDistrictId());
    }

    @Test
    public void hidesTheLocationOrFindsNothing() throws Exception {
        ((EditText) activity.findViewById(R.id.et_search)).setText("火星");
        awaitReplies();
        // A search with no match leaves the list empty.
        assertEquals(0, places.getAdapter().getItemCount());
        // Hiding the location still returns a result after an empty search, with flag 1 and no
        // place.
        activity.findViewById(R.id.tv_hide_location).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("start_act_data", -1));
    }
}
