/*
 * Shows one school's detail screen. It reads a school id from the launching intent and builds a
 * two-page pager (details, then courses) with custom tab views. It then fetches the school info
 * over HTTP and fills the header, the price and the detail page. After the info arrives, a chain
 * of requests decides the bottom bar: a free-watch check, which needs a location permission, and,
 * if that check does not grant free access, a purchase check. Both checks set isBought and
 * isFreeWatch, which the page-change listener reads later to choose the bar shown on page 0. The
 * buy button posts an order and opens the payment screen with the returned order id.
 */
package com.alnolia.education.Detail.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cnet.HttpClient;
import com.alnolia.education.Base.EducationBaseActivity;
import com.alnolia.education.Detail.Fragment.SchoolClassFragment;
import com.alnolia.education.Detail.Fragment.SchoolDetailFragment;
import com.alnolia.education.Order.EducationOrderPayActivity;
import com.alnolia.education.entity.EducationOrder.EducationOrderItem;
import com.alnolia.education.entity.EducationSchoolDetail.EducationSchoolInfo;
import com.alnolia.phone.data.request.Entity;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.util.KKToast;
import com.alnolia.phone.util.CustomDialog;
import de.hdodenhof.circleimageview.CircleImageView;
import com.xiangchao.kankan.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EducationSchoolDetailActivity extends EducationBaseActivity{
    /**
     * Read from the "schoolId" extra in onCreate and left at 0 when the activity is opened through
     * start(Context). It is passed to the course fragment, to every request and, cast to int, to
     * createOrder.
     */
    private long                    schoolId;
    private TextView                schoolNameView;
    private TextView                schoolStateView;
    private CircleImageView         schoolCoinView;
    private ViewPager               viewPager;
    private TabLayout               tabLayout;

    /**
     * Kept as a field so loadSchoolInfo can bind data into the exact instance the adapter serves
     * for page 0.
     */
    private SchoolDetailFragment    detailFragment;
    private SchoolClassFragment     classFragment;
    private TextView                priceView;
    private TextView                buyButton;
    private RelativeLayout          bottomView;
    private RelativeLayout          alreadyBuyBottomView;

    private CollapsingToolbarLayout collapsingToolbar;

    /**
     * Stays null until the info request succeeds and parses; checkFreeWatch runs only once this is
     * non-null.
     */
    private EducationSchoolInfo     schoolInfo;

    /**
     * fragments and tabTitles are parallel lists filled in the same order (index 0 details, index
     * 1 courses). The adapter and the tab loop read both by position, so they must stay the same
     * length.
     */
    private List<Fragment>          fragments = new ArrayList<>();
    private List<String>            tabTitles = new ArrayList<>();

    /**
     * False until a response arrives. The free-watch check sets it to that check's result, and the
     * buy check overwrites it only when free watch was false.
     */
    private boolean isBought;
    /**
     * Only the free-watch response sets this. When it is true together with isBought, page 0 shows
     * neither bottom bar.
     */
    private boolean isFreeWatch;

    private boolean isReady = true;



    /**
     * Adds no extra, so onCreate finds no bundle and schoolId stays 0.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, EducationSchoolDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Stores the id under "schoolId", the same key onCreate reads back with getLong.
     */
    public static void start(Context context,long schoolId){
        Intent intent = new Intent(context, EducationSchoolDetailActivity.class);
        intent.putExtra("schoolId", schoolId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() is null when no extra was put, so the null check keeps schoolId at its
        // default.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle){
            schoolId = bundle.getLong("schoolId");
        }
        // The content view must be set before initViews looks up views, and initViews must run
        // before loadSchoolInfo, which hides the bottom bars and binds detailFragment.
        setContentView(R.layout.activity_education_school_detail);
        initViews();
        loadSchoolInfo();
    }

    private void initViews(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        schoolNameView = (TextView) findViewById(R.id.schoolName);
        schoolStateView = (TextView) findViewById(R.id.schoolState);
        schoolCoinView = (CircleImageView) findViewById(R.id.schoolCoin);

        bottomView = (RelativeLayout) findViewById(R.id.bottomView);
        alreadyBuyBottomView = (RelativeLayout) findViewById(R.id.bottomViewAlreadyBuy);
        // The learn button on the already-bought bar selects tab index 1, the course list. The tab
        // listener below then moves the pager to that page.
        alreadyBuyBottomView.findViewById(R.id.learnBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换到课程列表
                TabLayout.Tab tab = tabLayout.getTabAt(1);
                if (tab != null) {
                    tab.select();
                }
            }
        });


        detailFragment = new SchoolDetailFragment();
        // Built with schoolId, so the id must already be read from the intent before initViews
        // runs.
        classFragment = SchoolClassFragment.newInstance(schoolId);

        fragments.add(detailFragment);
        fragments.add(classFragment);
        tabTitles.add("详情");
        tabTitles.add("课程");

        viewPager = (ViewPager) findViewById(R.id.vp);
        tabLayout = (TabLayout) findViewById(R.id.tab);

        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }
        };

        viewPager.setAdapter(adapter);
        // Rules for the bottom bar. On page 0, a user who has not bought sees the buy bar. A user
        // who bought sees the already-bought bar, unless access came from free watch, in which
        // case neither bar shows. On any other page both bars are GONE. For example, if the buy
        // check returned isBuy=true and isFreeWatch is false, swiping back to page 0 shows the
        // already-bought bar.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0){
                    if(!isBought){
                        alreadyBuyBottomView.setVisibility(View.INVISIBLE);
                        bottomView.setVisibility(View.VISIBLE);
                    }else{
                        if (!isFreeWatch){
                            alreadyBuyBottomView.setVisibility(View.VISIBLE);
                        }else{
                            alreadyBuyBottomView.setVisibility(View.INVISIBLE);
                        }
                        bottomView.setVisibility(View.INVISIBLE);
                    }
                }else{
                    bottomView.setVisibility(View.GONE);
                    alreadyBuyBottomView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Tabs are created from the adapter here, so the custom-view loop has to come after this
        // call.
        tabLayout.setupWithViewPager(viewPager);


        // Each tab gets the custom layout with its text taken from tabTitles. Only index 0 starts
        // bold with its indicator visible, to match the pager's initial page 0.
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.tab_education_item);
            TextView textView = ((TextView)tab.getCustomView().findViewById(R.id.tab_text));
            View indicator = tab.getCustomView().findViewById(R.id.indicator);
            if (i == 0){
                textView.setSelected(true);
                textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                indicator.setVisibility(View.VISIBLE);
            }
            textView.setText(tabTitles.get(i));
        }

        // Keeps the custom views in step with the selection: the selected tab turns bold and shows
        // its indicator, the unselected one turns normal and hides it. The pager is moved to the
        // selected position as well.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.tab_text).setSelected(true);
                ((TextView) tab.getCustomView().findViewById(R.id.tab_text)).setTypeface(Typeface.DEFAULT,Typeface.BOLD);
                tab.getCustomView().findViewById(R.id.indicator).setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.tab_text).setSelected(false);
                ((TextView) tab.getCustomView().findViewById(R.id.tab_text)).setTypeface(Typeface.DEFAULT,Typeface.NORMAL);
                tab.getCustomView().findViewById(R.id.indicator).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        priceView = (TextView) findViewById(R.id.price2);
        buyButton = (TextView) findViewById(R.id.buyBtn);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Orders at once, without the confirmation dialog built by showBuyDialog.
                createOrder((int)schoolId);
            }
        });
    }

    /**
     * 显示购买确认dialog
     */
    private void showBuyDialog(){
        // Inflated with no parent; the CustomDialog built below holds the view.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_education_buy, null);
        ImageView guanbiImg = (ImageView) view.findViewById(R.id.guanbi);
        RelativeLayout checkLayout = (RelativeLayout) view.findViewById(R.id.check);
        final ImageView markImg = (ImageView) view.findViewById(R.id.mark);
        final TextView goonButton = (TextView) view.findViewById(R.id.goonBtn);


        final CustomDialog.Builder builder = new CustomDialog.Builder(this);

        builder.setCustomView(view);
        final CustomDialog dialog = builder.create();
        dialog.show();

        guanbiImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // Ticking the box toggles the mark image and the continue button's selected state
        // together, so the mark is visible exactly when the button is selected.
        checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (markImg.getVisibility() == View.VISIBLE){
                    markImg.setVisibility(View.INVISIBLE);
                    goonButton.setSelected(false);
                }else{
                    markImg.setVisibility(View.VISIBLE);
                    goonButton.setSelected(true);
                }

                // Clickability follows the selected state, so continue only responds once the box
                // is ticked.
                goonButton.setClickable(goonButton.isSelected());

            }
        });

        goonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Checks the selected state again before ordering, then closes the dialog
                    // right after the request is sent, without waiting for its result.
                    if (goonButton.isSelected()){
                        createOrder((int) schoolId);
                        dialog.cancel();
                    }
            }
        });

    }

    /**
     * 创建订单
     */
    private void createOrder(int goodsId){
        MReqeust request = new MReqeust();
        // goodsId is sent as a decimal string and goodsType as the number 1.
        request.addParam("goodsId",goodsId + "");
        request.addParam("goodsType",1);

        HttpClient.sendRequest("https://edu-api.example/order/web/add", request, new MCallback() {
            @Override
            public void success(String data) {
                // A null parse result is handled as a failure and shows the same toast as cError.
                EducationOrderItem item = Parsers.getEducationOrderItem(data);
                if (item != null){
                 // Opens the payment screen with the new order's id and the value 1.
                 EducationOrderPayActivity.startOrderPayForItem(EducationSchoolDetailActivity.this, item.getId(), 1);
                }else{
                    KKToast.showText("下单失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFinshed() {

            }

            @Override
            public void cError(Entity error, String msg) {
                KKToast.showText("下单失败", Toast.LENGTH_SHORT);
            }


        },false);
    }
    /**
     * 加载数据 网络
     */
    private void loadSchoolInfo(){

        // Both bars start hidden and stay that way unless a later free-watch or buy response makes
        // one visible.
        bottomView.setVisibility(View.INVISIBLE);
        alreadyBuyBottomView.setVisibility(View.INVISIBLE);

        MReqeust request = new MReqeust();
        request.addParam("id", schoolId);

        HttpClient.sendRequest("https://edu-api.example/school/web/info", request, new MCallback() {
            @Override
            public void success(String data) {
                schoolInfo = Parsers.getEducationSchoolInfo(data);
                if (schoolInfo != null){
                    // Prefixes the price with the yen sign, so a price of 99 reads "¥99".
                    String priceStr = "\u00A5" + schoolInfo.getPrice();
                    collapsingToolbar.setTitle(schoolInfo.getSchoolName());
                    priceView.setText(priceStr);
                    schoolNameView.setText(schoolInfo.getSchoolName());
                    schoolStateView.setText(schoolInfo.getIntroduce());
                    Glide.with(schoolCoinView.getContext()).load(schoolInfo.getSchoolIconImg())
                            .into(schoolCoinView);
                    // detailFragment is the same instance the adapter returns for page 0, so
                    // binding here fills that page, now or once the pager has made its view.
                    detailFragment.bindSchoolInfo(schoolInfo);
                    // 判断免费观看 or 已购买
                    checkFreeWatch(schoolId);
                }
            }
        });
    }

    /**
     * 免费观看
     */
    private void checkFreeWatch(long schoolId){
        // The id is sent boxed as a Long under "schoolId", while the info and buy requests use the
        // key "id".
        MReqeust request = new MReqeust();
        request.addParam("schoolId", Long.valueOf(schoolId));

        // Either fine or coarse location permission is enough to send coordinates.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // 获取系统服务位置
            LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            // 获取上次的坐标
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // Both coordinates default to 0.0 and are sent as such when the network provider has
            // no last known fix.
            double latitude = 0.0;  // 纬度
            double longitude = 0.0; // 经度
            if (location != null) {
                // 获取纬度
                latitude = location.getLatitude();
                // 获取经度
                longitude = location.getLongitude();
            }
            request.addParam("longitude", longitude);
            request.addParam("latitude",latitude);
        } else {
            // 请求权限
            requestPermissions(new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,// 定位权限
                    Manifest.permission.ACCESS_COARSE_LOCATION// 定位权限
            }, 1);
            // Without permission, this method asks for it and returns without sending the request.
            // Neither flag changes here, so both bars stay hidden from loadSchoolInfo.
            return;
        }
        HttpClient.sendRequest("https://edu-api.example/user/isfree/watch/video", request, new MCallback() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reads data.isFreeWatch; optBoolean yields false when the key is absent, which
                // leads on to the purchase check.
                JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                boolean ifFree = jsonObjectData.optBoolean("isFreeWatch");
                // Free access counts as bought, so the page-change listener never shows the buy
                // bar for a free-watch user.
                isBought = isFreeWatch = ifFree;
                if(ifFree){
                    bottomView.setVisibility(View.INVISIBLE);
                    alreadyBuyBottomView.setVisibility(View.VISIBLE);
                }else{
                    // 请求 判断是否已经购买
                    checkBuyStatus();
                }
            }

            @Override
            public void onFinshed() {

            }
        });
    }
    /**
     * 判断 该课程是否已经购买
     */
    private void checkBuyStatus(){
        MReqeust request = new MReqeust();
        // Asks whether this school's content was bought, using the same "id" key as the info
        // request.
        request.addParam("id", schoolId);

        HttpClient.sendRequest("https://edu-api.example/eduvideo/web/video/isBuy", request, new MCallback() {

            @Override
            public void success(String data) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                // A missing isBuy key reads as false, which shows the buy bar.
                boolean isB = jsonObjectData.optBoolean("isBuy");
                isBought = isB;
                // For example, isBuy=true hides the buy bar and shows the already-bought bar.
                // isBuy=false does the reverse.
                if(isB){
                    bottomView.setVisibility(View.INVISIBLE);
                    alreadyBuyBottomView.setVisibility(View.VISIBLE);
                }else{
                    bottomView.setVisibility(View.VISIBLE);
                    alreadyBuyBottomView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFinshed() {

            }
        });
    }

}
