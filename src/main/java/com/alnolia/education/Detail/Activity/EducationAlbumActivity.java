/*
 * Shows one course album: a header with title, description, episode count and cover image taken
 * from the launching intent, a paged episode list, and a collect button. onCreate reads featureId
 * from the extras, starts the first page request, builds the views and then asks the server
 * whether the album is already collected. Paging state lives in pageIndex and pageSize; each
 * successful response advances pageIndex, and scrolling to the end requests the next offset. The
 * collect button flips its own state on tap and then sends an add or cancel request. Tapping an
 * episode opens the class detail screen for that episode's video id.
 */
package com.alnolia.education.Detail.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cnet.HttpClient;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alnolia.education.Base.EducationBaseActivity;
import com.alnolia.education.entity.EducationAlbum.EducationAlbumEpisode;
import com.alnolia.education.entity.EducationSchoolDetail.EducationSchoolCourse;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.user.UserManager;
import com.alnolia.phone.util.KKToast;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EducationAlbumActivity extends EducationBaseActivity {
    /**
     * Album id from the intent extras, used by the episode and collection requests; it stays 0
     * when the activity starts without extras.
     */
    private int featureId;
    private ArrayList<EducationAlbumEpisode> episodes = new ArrayList<>();
    /**
     * Zero-based page counter; the next request's offset is pageSize times this value.
     */
    private int pageIndex = 0;
    private int pageSize = 10;
    /**
     * Launch extras that initViews reads for the header; onCreate makes sure this is non-null
     * before initViews runs.
     */
    private Bundle extras;

    private EpisodeAdapter adapter;
    private XRecyclerView recyclerView;

    private ImageView backButton;
    private TextView collectionButton;


    /**
     * Starts the album with no extras, so featureId stays 0, the text fields get no text and the
     * episode count reads 共0集.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, EducationAlbumActivity.class);
        context.startActivity(starter);
    }

    public static void startWithFeatureId(Context context, long featureId) {
        Intent starter = new Intent(context, EducationAlbumActivity.class);
        // Narrowed to int because onCreate reads it with getInt; ids outside the int range wrap
        // around.
        starter.putExtra("featureId", (int) featureId);
        context.startActivity(starter);
    }

    /**
     * Also passes the header fields so initViews can fill the title, description, episode count
     * and cover without another request.
     */
    public static void startWithCourse(Context context, EducationSchoolCourse course) {
        Intent starter = new Intent(context, EducationAlbumActivity.class);
        starter.putExtra("featureId", course.getId());
        starter.putExtra("title", course.getFeatureName());
        starter.putExtra("episode", course.getPending());
        starter.putExtra("detail", course.getFeatureTitle());
        starter.putExtra("image", course.getFeatureLogImg());
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education_album);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            featureId = bundle.getInt("featureId");
            // The episode request is only sent when the intent carries extras; reload true starts
            // it at offset 0.
            loadEpisodes(featureId, true);
            // initViews reads extras unconditionally, so an empty bundle stands in when the intent
            // has none.
            extras = bundle;
        }
        if (extras == null) extras = new Bundle();

        initViews();
        // Runs even without extras, in which case it asks about featureId 0.
        checkCollection(featureId);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.backIcon);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EducationAlbumActivity.this.finish();
            }
        });

        collectionButton = (TextView) findViewById(R.id.collection_btn);
        collectionButton.setSelected(false);
        collectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state flips before any request is sent, so the label changes at once;
                // addCollection can flip it back when there is no logged-in user.
                collectionButton.setSelected(!collectionButton.isSelected());
                if (collectionButton.isSelected()) {
                    collectionButton.setText("已收藏");
                    addCollection(featureId);
                } else {
                    removeCollection(featureId);
                    collectionButton.setText("收藏");
                }
            }
        });

        recyclerView = (XRecyclerView)findViewById(R.id.rv_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setPullRefreshEnabled(false);
        adapter = new EpisodeAdapter(episodes);
        adapter.setOnItemClickListener(new EpisodeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                EducationAlbumEpisode episode = episodes.get(position);
                // The position indexes episodes, the same list the adapter was given.
                EducationClassDetailActivity.launchWithCourse(EducationAlbumActivity.this, episode.getVideoId());
            }
        });
        recyclerView.setAdapter(adapter);
        // Only load more is wired; pull refresh was turned off above, so onRefresh stays empty.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                loadEpisodes(featureId, false);
            }
        });

        // UI
        TextView title = (TextView) findViewById(R.id.titleLB);
        TextView detail = (TextView) findViewById(R.id.subTitleLB);
        TextView episode = (TextView) findViewById(R.id.episode_num);
        ImageView image = (ImageView) findViewById(R.id.backgroundIm);

        title.setText(extras.getString("title"));
        detail.setText(extras.getString("detail"));
        // getInt gives 0 for a missing key, e.g. 12 episodes shows 共12集 and no extra shows 共0集.
        episode.setText("共" + extras.getInt("episode") + "集");

        Glide.with(image.getContext()).load(extras.getString("image")).into(image);
    }

    /**
     * 请求集数列表
     */
    private void loadEpisodes(long featureId, boolean reload) {
        // A reload restarts at page 0; the success callback then clears the old episodes because
        // it sees pageIndex 0.
        if (reload) {
            pageIndex = 0;
        }

        MReqeust request = new MReqeust();
        request.addParam("featureId", featureId);
        request.addParam("limit", pageSize);
        // The offset counts items, not pages: with pageSize 10 and pageIndex 2 this asks for items
        // 20 to 29.
        request.addParam("offset", "" + pageSize*pageIndex);

        HttpClient.post("https://edu-api.example/feature/web/video/pagelist", request, new MCallback() {
            @Override
            public void success(String s) {
                ArrayList<EducationAlbumEpisode> eps = Parsers.getEducationAlbumEpisodes(s);
                // A null parse leaves both the list and pageIndex untouched, so the next load more
                // asks for the same offset again.
                if (eps != null) {
                    if (pageIndex == 0) {
                        episodes.clear();
                    }
                    // Load more stays on only when this page's episode count equals the first
                    // value from getPageInfo; any other count turns it off.
                    recyclerView.setLoadingMoreEnabled(eps.size() == Parsers.getPageInfo(s)[0]);
                    episodes.addAll(eps);
                    adapter.notifyDataSetChanged();
                    // Advanced only after a parsed page, so pageIndex always equals the number of
                    // pages loaded since the last reload.
                    pageIndex++;
                }
            }

            @Override
            public void onFinshed() {
                // Ends the list's loading state once the request finishes, so another load more
                // can start.
                recyclerView.reset();
            }
        });
    }

    private void addCollection(int featureId) {
        MReqeust request = new MReqeust();
        request.addParam("type", 1);
        request.addParam("thirdId", "" + featureId);

        // With no logged-in user, or a user without an id, nothing is sent and the button goes
        // back to "收藏".
        if(UserManager.getInstance().getUser()==null || UserManager.getInstance().getUser().id==null) {
            collectionButton.setSelected(false);
            collectionButton.setText("收藏");
            return;
        }
        String userId = UserManager.getInstance().getUser().id;
        if(userId==null) return;

        request.addParam("userId", userId);


        HttpClient.post("https://edu-api.example/collection/add", request, new MCallback() {
            @Override
            public void success(String s) {
                KKToast.showText("收藏成功", Toast.LENGTH_SHORT);
            }

            @Override
            public void onFinshed() {}
        }, false);

    }

    private void removeCollection(int featureId) {
        MReqeust request = new MReqeust();
        request.addParam("type", 1);
        request.addParam("thirdId", "" + featureId);

        // Sent with only type and thirdId; the click handler has already set the label back to 收藏.
        HttpClient.post("https://edu-api.example/collection/cancle", request, new MCallback() {
            @Override
            public void success(String s) {
                KKToast.showText("已取消收藏", Toast.LENGTH_SHORT);
            }

            @Override
            public void onFinshed() {}
        });

    }

    private void checkCollection(int featureId) {
        MReqeust request = new MReqeust();
        request.addParam("type", 1);
        request.addParam("thirdId", "" + featureId);
        HttpClient.post("https://edu-api.example/collection/is/collect", request, new MCallback() {
            @Override
            public void success(String s) {
                JSONObject json = null;
                try {
                    json = new JSONObject(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }

                JSONObject data = json.optJSONObject("data");
                // A missing data object or isCollect field counts as not collected.
                boolean isCollect = data != null && data.optBoolean("isCollect");
                collectionButton.setSelected(isCollect);
                if(collectionButton.isSelected()){
                    collectionButton.setText("已收藏");
                }else{
                    collectionButton.setText("收藏");
                }
            }

            @Override
            public void onFinshed() {
                // Makes the button clickable once the check completes, whatever its result.
                collectionButton.setClickable(true);
            }
        });
    }

}
