/*
 * Shows a back button and a four-row list built from string resources, and opens CommonActivity
 * for a tapped row with that row's title and URL resources. The mStart flag lets only one launch
 * through at a time. Tapping a row sets mStart, and it is cleared again only when onActivityResult
 * returns with this screen's request code.
 */
package com.cyvolio.kankan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The back button only finishes the activity. All other behaviour hangs off the list's item click
 * listener.
 */
public class AboutActivity extends SimpleListActivity {
    private static final String TAG = "AboutActivity";
    private Button mBack; // 返回按钮,
    private ListView mListView; // 关于的ListView
    /**
     * Passed to startActivityForResult and checked in onActivityResult, so only results from this
     * screen's own launches clear mStart.
     */
    private static final int START_ACTIVITY_CODE = 44;
    /**
     * True from a row tap until the launched activity returns. While it is set, further row taps
     * are ignored.
     */
    private boolean mStart = false;

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        mBack = (Button) findViewById(R.id.about_back);
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListView = (ListView) findViewById(R.id.about_list);
        HashMap<String, Object> map = null;
        // Each row is a map with the single key "ItemText". The order in which the maps are added
        // fixes the positions 0 to 3 that the click switch below relies on.
        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

        map = new HashMap<String, Object>();
        map.put("ItemText", getResources().getString(R.string.about_xunleikankan));
        list.add(map);

        map = new HashMap<String, Object>();
        map.put("ItemText", getResources().getString(R.string.about_banbentezheng));
        list.add(map);

        map = new HashMap<String, Object>();
        map.put("ItemText", getResources().getString(R.string.about_shiyongbangzhu));
        list.add(map);

        map = new HashMap<String, Object>();
        map.put("ItemText", getResources().getString(R.string.about_mianzeshengming));
        list.add(map);

        map = new HashMap<String, Object>();
        // SimpleAdapter copies the "ItemText" value of each map into the view with id
        // abouot_item_text inside about_list_item.
        SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.about_list_item,
                new String[] { "ItemText" }, new int[] { R.id.abouot_item_text });
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Two quick taps on rows: the first sets mStart and starts CommonActivity, and the
                // second finds mStart true and does nothing.
                if (!mStart) {
                    mStart = true;
                    Intent intent = new Intent(AboutActivity.this, CommonActivity.class);
                    // Extra keys are case-sensitive, so "Title" (carrying TAG) and "TITLE" set
                    // below are two separate extras.
                    intent.putExtra("Title", TAG);
                    // Position matches the row order above. For example, position 2 sends the
                    // about_shiyongbangzhu title with the abouthelp_url address.
                    switch (position) {
                    case 0:
                        intent.putExtra("TITLE",
                                getResources().getString(R.string.about_xunleikankan));
                        intent.putExtra("URL", getResources().getString(R.string.aboutkankan_url));
                        // Every row sends "fresh" as false.
                        intent.putExtra("fresh", false);
                        startActivityForResult(intent, START_ACTIVITY_CODE);
                        break;
                    case 1:
                        intent.putExtra("TITLE",
                                getResources().getString(R.string.about_banbentezheng));
                        intent.putExtra("URL", getResources().getString(R.string.aboutbanben_url));
                        intent.putExtra("fresh", false);
                        startActivityForResult(intent, START_ACTIVITY_CODE);
                        break;
                    case 2:
                        intent.putExtra("TITLE",
                                getResources().getString(R.string.about_shiyongbangzhu));
                        intent.putExtra("URL", getResources().getString(R.string.abouthelp_url));
                        intent.putExtra("fresh", false);
                        startActivityForResult(intent, START_ACTIVITY_CODE);
                        break;
                    case 3:
                        intent.putExtra("TITLE",
                                getResources().getString(R.string.about_mianzeshengming));
                        intent.putExtra("URL", getResources().getString(R.string.aboutmianze_url));
                        intent.putExtra("fresh", false);
                        startActivityForResult(intent, START_ACTIVITY_CODE);
                        break;
                    default:
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are ignored, so returning by the back key also re-enables row taps.
        if (START_ACTIVITY_CODE == requestCode) {
            mStart = false;
        }
    }

}
