/*
 * Keeps one places list that the adapter displays in place. loadPlaces refills it from the
 * hot-city or the search endpoint depending on the current keyword, and every edit in the search
 * box sends a new request. Row clicks reach this activity's onClick with the row index in the view
 * tag. The chosen place, or the choice to hide the location, goes back through setResult.
 */
package com.alnolia.phone.tab.mvupload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.alnolia.phone.KankanToolbarActivity;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.CurrentLocationVo;
import com.alnolia.phone.interfaces.TextWatcherAdapter;
import com.alnolia.phone.tab.mvupload.adapter.LocationAdapter;
import com.alnolia.phone.util.Globe;
import com.cnet.RequestSender;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

/**
 * 选择视频的位置：先列热门城市，输入关键字后列搜索到的地点；点一个地点返回它（start_act_data 为 0，
 * start_act_data_one 为该地点），点“不显示位置”返回 start_act_data 为 1。
 */
public class SelectAddressActivity extends KankanToolbarActivity implements View.OnClickListener {

    /**
     * Both start methods use this code, and callers compare against it in onActivityResult.
     */
    public static final int REQUEST_CODE = 2032;

    /**
     * Final and shared with the adapter; it is cleared and refilled, never replaced, so the
     * adapter's reference stays valid.
     */
    private final ArrayList<CurrentLocationVo> places = new ArrayList<>();
    private LocationAdapter adapter;
    /**
     * Latest trimmed search text. It starts empty, so the first load fetches hot cities.
     */
    private String keyword = "";

    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, SelectAddressActivity.class), REQUEST_CODE);
    }

    public static void startFromFragment(Fragment fragment) {
        // Started through the fragment, so the result goes to the fragment's onActivityResult.
        fragment.startActivityForResult(new Intent(fragment.getContext(), SelectAddressActivity.class), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRawContentMode(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The activity itself is the adapter's click listener, and rows are handled in the default
        // branch of onClick.
        adapter = new LocationAdapter(places, this);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_hide_location).setOnClickListener(this);
        ((EditText) findViewById(R.id.et_search)).addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so text made only of spaces counts as empty and reloads the hot cities.
                keyword = s.toString().trim();
                loadPlaces();
            }
        });
        loadPlaces();
    }

    /** 关键字为空时取热门城市，否则搜索；只显示最后一次请求的结果 */
    private void loadPlaces() {
        // Captures the keyword at send time. Example: type "a" then "ab"; if the "a" reply arrives
        // last, "a" no longer equals keyword "ab" and that reply is ignored.
        final String asked = keyword;
        MReqeust request = new MReqeust();
        request.addParam("keyword", asked.isEmpty() ? null : asked);
        // Only success is handled here, so a failed request leaves the list as it was.
        RequestSender.get(asked.isEmpty() ? Globe.GET_HOT_LOCATION : Globe.GET_SEARCH_CITY_KEY, request, new MCallback() {
            @Override
            public void success(String data) {
                ArrayList<CurrentLocationVo> list = asked.isEmpty() ? Parsers.getHotCityList(data) : Parsers.getSearchCity(data);
                // A null parse result also leaves the current list.
                if (list != null && asked.equals(keyword)) {
                    places.clear();
                    places.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_hide_location:
                // The hide-location result carries only the flag and no place.
                setResult(RESULT_OK, new Intent().putExtra("start_act_data", 1));
                finish();
                break;
            default:
                // Any other click is a row. Its tag must hold the row index as an Integer.
                Intent data = new Intent();
                data.putExtra("start_act_data", 0);
                // The index is read at click time against the current list and sent as a
                // Parcelable, which ReleaseVideoActivity reads with getParcelableExtra.
                data.putExtra("start_act_data_one", places.get((int) v.getTag()));
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }
}
