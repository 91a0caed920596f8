/*
 * Shows one course video with a cover image, playback controls and two tabs, and plays it through
 * an AliPlayer whose data source is built from the credentials held by
 * EducationVideoSourceManager. A video reaches the player when the detail fragment reports one or
 * the index fragment selects one; prepareVideoSource then either starts playback at once or waits
 * for the manager's source listener. Player callbacks drive playerState, the time labels and the
 * seek bar, and enforce a six-minute preview on videos not bought by pausing and showing a buy
 * overlay. toggleFullScreen swaps between the portrait and full-screen layouts and is reached from
 * buttons, back presses and the orientation sensor. Play positions, favourites and orders are sent
 * to the server as side effects of user actions.
 */
package com.alnolia.education.Detail.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.VidSts;
import com.bumptech.glide.Glide;
import com.cnet.HttpClient;
import com.alnolia.education.Base.EducationBaseActivity;
import com.alnolia.education.Detail.Fragment.ClassDetailFragment;
import com.alnolia.education.Detail.Fragment.ClassIndexFragment;
import com.alnolia.education.Detail.View.ClassDetailFullScreenControl;
import com.alnolia.education.Detail.View.ClassDetailFullScreenSpeedControl;
import com.alnolia.education.Order.EducationOrderPayActivity;
import com.alnolia.education.entity.EducationClassDetail.EducationVideoInfo;
import com.alnolia.education.entity.EducationOrder.EducationOrderItem;
import com.alnolia.education.entity.EducationVideo.EducationVideoSource;
import com.alnolia.education.entity.EducationVideo.EducationVideoSourceManager;
import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.data.request.Entity;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.network.NetworkTipHelper;
import com.alnolia.phone.user.UserManager;
import com.alnolia.phone.util.KKToast;
import com.alnolia.phone.util.CustomDialog;
import com.alnolia.phone.util.UIUtil;
import com.alnolia.phone.util.Util;
import com.xiangchao.kankan.R;
import com.cyvolio.common.base.XLLog;
import com.cyvolio.kankan.player.util.RotationUtil;
import com.cyvolio.kankan.player.util.ScreenUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class EducationClassDetailActivity extends EducationBaseActivity {
    private ClassDetailFragment detailFragment;
    private ClassIndexFragment indexFragment;

    private ConstraintLayout rootLayout;
    private ClassDetailFullScreenControl fullScreenControl;
    private ClassDetailFullScreenSpeedControl speedControl;

    private SeekBar seekBar;
    private TextView startTimeText;
    private TextView endTimeText;
    private ImageView fullScreenButton;

    private ImageView playButton;
    private ImageView backIcon;
    private ImageView collectionButton;
    private ViewGroup playControlLayout;
    private ImageView loadingIcon;
    ImageView faceImage;

    ViewGroup contentContainer;
    // 试看、购买、流量提示
    ViewGroup tryLayout;
    ViewGroup buyLayout;
    ViewGroup flowLayout;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();

    AliPlayer player;
    private SurfaceView surfaceView;

    /**
     * Starts as the "courseId" extra, is replaced by the chosen video's id in onVideoSelected, and
     * is the id sent by the favourite and order requests.
     */
    private long courseId;

    private MediaInfo mediaInfo;
    private long duration;
    /**
     * Set by prepareVideoSource and cleared only when a new video is selected, so the detail
     * fragment's report prepares each selection's source at most once.
     */
    private boolean sourceRequested;
    /**
     * currentVideo is what startPlayback plays and whose history is saved; selectedVideo is the
     * last index entry picked and is only used to store its resume position.
     */
    EducationVideoInfo currentVideo;
    EducationVideoInfo selectedVideo;

    private AlphaAnimation fadeAnimation;
    /**
     * Consent to play on mobile data; reset to false each time the detail fragment reports a
     * video, so the flow prompt can appear again for it.
     */
    boolean flowAllowed = false;
    boolean isFullScreen = false;

    /**
     * Durations up to 1000 * 60 * 5 = 300000 ms are seeked in accurate mode, longer ones in
     * inaccurate mode; a 4-minute video (240000 ms) seeks accurately, a 20-minute one does not.
     */
    private static final int SEEK_ACCURATE_LIMIT = 1000 * 60 * 5;

    private boolean isLandscape;
    private OrientationEventListener orientationListener;
    /**
     * These values are the rotations produced by mapOrientation; NONE means no reading has arrived
     * yet, and INVALID means the last reading was out of range or the listener was disabled.
     */
    private final int ORIENTATION_NONE = -2;
    private final int ORIENTATION_INVALID = -1;
    private final int ORIENTATION_0 = 0;
    private final int ORIENTATION_90 = 90;
    private final int ORIENTATION_180 = 180;
    private final int ORIENTATION_270 = 270;

    //默认-2，表示尚未获取方向
    private volatile int currentOrientation = ORIENTATION_NONE;
    private Window window;

    /**
     * Opens the page without a "courseId" extra, so courseId keeps its field default of 0.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, EducationClassDetailActivity.class));
    }

    /**
     * Stores the id as a long extra, which onCreate reads back with getLong under the same key.
     */
    public static void launchWithCourse(Context context, long courseId) {
        Intent intent = new Intent(context, EducationClassDetailActivity.class);
        intent.putExtra("courseId", courseId);
        context.startActivity(intent);
    }

    /**
     * When the manager reports a ready source, playback starts; startPlayback reads the
     * credentials back from the manager, not from the argument.
     */
    EducationVideoSourceManager.VideoSourceListener sourceListener = new EducationVideoSourceManager.VideoSourceListener() {
        @Override
        public void onVideoReady(EducationVideoSource source) {
            startPlayback();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The network receiver is registered before anything else, so a connectivity change
        // arriving during setup already reaches it.
        registerNetworkReceiver();

        Bundle extra = getIntent().getExtras();

        if (extra != null) {
            // Bundle.getLong returns 0 when the key is absent.
            courseId = extra.getLong("courseId");
        }

        // Registered before any source update can be requested, so an update started later in
        // setup can report back through sourceListener.
        EducationVideoSourceManager.getInstance(this).registerVideoSourceListener(sourceListener);

        // The layout must be set before initViews, which looks up every view by id.
        setContentView(R.layout.activity_education_class_detail);

        window = getWindow();
        setupOrientationListener(this);

        initViews();

        // initPlayer precedes initSurface so that, when the surface is created, player is already
        // set and receives the display.
        initPlayer();

        initSurface();

        if (currentVideo != null) {
            prepareVideoSource();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lets the screen sleep again, stops the orientation sensor, and pauses; pausePlayback
        // also sends the current play position to the server.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        disableOrientation();
        pausePlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        enableOrientation();
        // Only a paused player is resumed here, so a video that is still preparing or was stopped
        // is not started; resumePlayback may still show the mobile-data prompt or do nothing while
        // the buy overlay is visible.
        if (playerState == IPlayer.paused) {
            resumePlayback();
        }
    }

    /**
     * Marks the current selection as requested; with no cached source it asks the manager for one
     * and relies on sourceListener to start playback, otherwise it starts at once.
     */
    private void prepareVideoSource() {
        sourceRequested = true;
        if (EducationVideoSourceManager.getInstance(this).getSource() == null) {
            EducationVideoSourceManager.getInstance(this).updateVideoSource();
        } else {
            startPlayback();
        }
    }

    private void initViews() {
        rootLayout = findViewById(R.id.rootContent);

        // Read once here; it shifts every mapping done by mapOrientation by a quarter turn.
        isLandscape = ScreenUtil.getScreenOrientation(window) == 1;

        fullScreenControl = findViewById(R.id.fullScreenControl);
        // The full-screen overlay mirrors the portrait buttons, so each callback updates the
        // shared portrait view state and then pushes it back to the overlay.
        fullScreenControl.setOnFullScreenControlListener(new ClassDetailFullScreenControl.OnFullScreenControlListener() {
            @Override
            public void onRootClick() {
                toggleControls();
            }

            @Override
            public void onControlsChanged() {
                scheduleHideControls();
            }

            @Override
            public void onBackClick() {
                // In full screen the back control leaves full screen instead of closing the page.
                if (isFullScreen) {
                    toggleFullScreen();
                } else {
                    onBackPressed();
                }
            }

            @Override
            public void onPlayClick() {
                // The play button's selected state means "playing"; it is flipped first and then
                // decides whether to resume or pause, and the overlay is told the new state
                // afterwards.
                playButton.setSelected(!playButton.isSelected());
                if (playButton.isSelected()) {
                    resumePlayback();
                } else {
                    pausePlayback();
                }
                fullScreenControl.setUpPlay(playButton.isSelected());
            }

            @Override
            public void onSpeedClick() {
                // The speed panel replaces the controls; showSpeedPanel restarts the auto-hide
                // timer.
                hideControls();
                showSpeedPanel();
            }

            @Override
            public void onCollectClick() {
                // The button is flipped before the request, so the icon shows the intended state
                // while add or cancel is in flight.
                collectionButton.setSelected(!collectionButton.isSelected());
                if (collectionButton.isSelected()) {
                    addCollection(courseId);
                } else {
                    cancelCollection(courseId);
                }
                fullScreenControl.setUpCollected(collectionButton.isSelected());
            }
        });

        // One listener serves both the portrait seek bar and the full-screen one.
        SeekBar.OnSeekBarChangeListener onProgress = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While the thumb is held, CurrentPosition reports stop moving it, because the
                // onInfo handler checks isSeeking.
                isSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (playControlLayout != null) {
                    // Labels jump to the released position before any seek is issued.
                    updateProgressUi(seekBar.getProgress());
                }
                if (seekBlocked) {
                    // With seekBlocked no seek is sent, so isSeeking is cleared here to let
                    // position updates move the bar again; otherwise it stays set until
                    // onSeekComplete.
                    isSeeking = false;
                } else {
                    seekTo(seekBar.getProgress());
                }
            }
        };
        fullScreenControl.setOnSeekBarChangeListener(onProgress);
        speedControl = findViewById(R.id.fullScreenSpeedControl);
        speedControl.setOnSpeedListener(new ClassDetailFullScreenSpeedControl.OnSpeedListener() {
            @Override
            public void onSpeedSelected(float speed) {
                if (player != null) {
                    // The speed is applied only when a player exists; the auto-hide countdown
                    // restarts either way.
                    player.setSpeed(speed);
                }
                scheduleHideControls();
            }
        });

        faceImage = findViewById(R.id.face);
        loadingIcon = findViewById(R.id.iv_loading);
        contentContainer = findViewById(R.id.container);

        tryLayout = findViewById(R.id.try_layout);
        // Each overlay has its own button with the flowBtn id; this one dismisses the preview
        // prompt and resumes, which can still divert to the mobile-data prompt.
        tryLayout.findViewById(R.id.flowBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTryLayout();
                resumePlayback();
            }
        });

        flowLayout = findViewById(R.id.flow_layout);
        flowLayout.findViewById(R.id.flowBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consent is recorded before resuming, so resumePlayback does not show the same
                // prompt again.
                flowAllowed = true;
                hideFlowLayout();
                resumePlayback();
            }
        });

        buyLayout = findViewById(R.id.buy_layout);
        buyLayout.findViewById(R.id.flowBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order uses courseId cast to int, which after a selection is the selected
                // video's id.
                createOrder((int) courseId);
            }
        });

        detailFragment = ClassDetailFragment.newInstance(courseId);
        // The spinner stays until onPrepared hides it, and the cover until resumePlayback actually
        // runs.
        showLoading();
        showFaceImage();
        detailFragment.setListener(new ClassDetailFragment.ClassDetailListener() {
            @Override
            public void onVideoReady(EducationVideoInfo video) {
                // A null report changes nothing, so the previous labels and source stay in place.
                if (video == null) {
                    return;
                }
                // getDuration is in seconds and is shown as minutes and seconds: 754 gives
                // "12:34"; minutes are not wrapped at 60, so 3725 gives "62:05".
                String duration = String.format(Locale.getDefault(), "%02d:%02d", video.getDuration() / 60, video.getDuration() % 60);
                startTimeText.setText("00:00");
                fullScreenControl.setUpStartTime("00:00");
                endTimeText.setText(duration);
                fullScreenControl.setUpEndTime(duration);

                TextView flow = flowLayout.findViewById(R.id.flowBtn);
                // The flow button reads the video size in MB in orange followed by a white label,
                // rendered through Html.fromHtml.
                flow.setText(Html.fromHtml(UIUtil.setTextColor("#FF7A00", video.getLength() + "M") + UIUtil.setTextColor("#ffffff", "流量")));

                // The bar works in milliseconds like the player's positions, e.g. 754 s gives a
                // max of 754000; updateDurationUi later replaces it with the player's own
                // duration.
                seekBar.setMax(video.getDuration() * 1000);
                seekBar.setProgress(0);
                seekBar.setSecondaryProgress(0);
                fullScreenControl.setUpSeekBarMax(video.getDuration() * 1000);
                fullScreenControl.setUpSeekBarProgress(0);
                fullScreenControl.setUpSeekBarSecondaryProgress(0);
                fullScreenControl.setUpTitle(video.getOutline());

                currentVideo = video;

                // Each reported video asks again for mobile-data consent.
                flowAllowed = false;

                Glide.with(faceImage.getContext()).load(video.getVideoLogImg()).into(faceImage);

                if (video.isbuyed) {
                    // The buy overlay is only hidden here; it is shown when the preview limit is
                    // reached during playback or seeking.
                    hideBuyLayout();
                }

                // sourceRequested keeps this path from requesting a source again once onCreate or
                // an earlier report for the same selection has done so.
                if (!sourceRequested && currentVideo != null) {
                    prepareVideoSource();
                }
            }

            @Override
            public void onBuyClick(int courseId) {
                // The argument is ignored and the activity's current courseId is ordered instead.
                createOrder((int) EducationClassDetailActivity.this.courseId);
            }

            @Override
            public void onReset() {
                // Index 1 is the second tab, the catalogue page.
                TabLayout.Tab tab = tabLayout.getTabAt(1);
                if (tab != null) {
                    tab.select();
                }
            }
        });

        indexFragment = ClassIndexFragment.newInstance(courseId);
        indexFragment.setListener(new ClassIndexFragment.ClassIndexListener() {
            @Override
            public void onVideoSelected(EducationVideoInfo video) {
                if (currentVideo != null) {
                    // History is saved before resetPlayback zeroes currentPosition; the cast
                    // applies before the division, so 125400 ms is sent as 125 s.
                    savePlayHistory(currentVideo.getId(), (int) currentPosition / 1000);
                }
                if (selectedVideo != null) {
                    selectedVideo.setPlayPositionTime((int) currentPosition / 1000);
                }
                // The player is stopped and progress cleared even when the selection is null.
                resetPlayback();
                if (video == null) {
                    return;
                }

                selectedVideo = video;
                // From here on, favourites and orders refer to this video's id.
                courseId = video.getId();
                // The newly selected video may request its source once, when its detail reports.
                sourceRequested = false;

                hideBuyLayout();
                hideFlowLayout();
                hideTryLayout();

                // The old cover is cleared first so it does not show while Glide loads the new
                // one.
                faceImage.setImageDrawable(null);
                Glide.with(faceImage.getContext()).load(video.getVideoLogImg()).into(faceImage);
                showFaceImage();

                showLoading();
                // Handing the video to the detail fragment lets it report back through
                // onVideoReady, which prepares the source because sourceRequested was just
                // cleared.
                detailFragment.setVideoInfo(video);
                String duration = String.format(Locale.getDefault(), "%02d:%02d", video.getDuration() / 60, video.getDuration() % 60);
                startTimeText.setText("00:00");
                fullScreenControl.setUpStartTime("00:00");
                endTimeText.setText(duration);
                fullScreenControl.setUpEndTime(duration);

                seekBar.setMax(video.getDuration() * 1000);
                seekBar.setProgress(0);
                seekBar.setSecondaryProgress(0);
                fullScreenControl.setUpTitle(video.getOutline());
                fullScreenControl.setUpSeekBarMax(video.getDuration() * 1000);
                fullScreenControl.setUpSeekBarProgress(0);
                fullScreenControl.setUpSeekBarSecondaryProgress(0);
                // The favourite icon is reloaded for the new id.
                checkCollection(Long.valueOf(video.getId()));
            }
        });

        fragments.add(detailFragment);
        fragments.add(indexFragment);
        tabTitles.add("详情");
        tabTitles.add("目录");

        viewPager = findViewById(R.id.vp);
        tabLayout = findViewById(R.id.tab);

        // The adapter reads the two fixed lists filled just above, so pages and titles stay
        // index-aligned.
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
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

        viewPager.setAdapter(fragmentPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        int tabCount = fragmentPagerAdapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Every tab gets the custom layout; the first is styled as selected here because the
            // listener added below only reacts to later tab changes.
            tab.setCustomView(R.layout.tab_education_item);
            TextView tabText = tab.getCustomView().findViewById(R.id.tab_text);
            View indicator = tab.getCustomView().findViewById(R.id.indicator);

            if (i == 0) {
                tabText.setSelected(true);
                tabText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                indicator.setVisibility(View.VISIBLE);
            }

            tabText.setText(tabTitles.get(i));
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A selected tab becomes bold with its indicator shown and moves the pager to the
                // same position; onTabUnselected undoes the styling.
                tab.getCustomView().findViewById(R.id.tab_text).setSelected(true);
                ((TextView) tab.getCustomView().findViewById(R.id.tab_text)).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                tab.getCustomView().findViewById(R.id.indicator).setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.tab_text).setSelected(false);
                ((TextView) tab.getCustomView().findViewById(R.id.tab_text)).setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                tab.getCustomView().findViewById(R.id.indicator).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        backIcon = findViewById(R.id.backIcon);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFullScreen) {
                    // The full-screen overlay is unlocked before leaving full screen.
                    fullScreenControl.unlock();
                    toggleFullScreen();
                } else {
                    onBackPressed();
                }
            }
        });

        collectionButton = findViewById(R.id.collection_btn);
        // The button stays unclickable until checkCollection's request finishes, so it cannot be
        // toggled before the server's state is applied.
        collectionButton.setClickable(false);
        checkCollection(courseId);
        collectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collectionButton.setSelected(!collectionButton.isSelected());
                if (collectionButton.isSelected()) {
                    addCollection(courseId);
                } else {
                    cancelCollection(courseId);
                }
                fullScreenControl.setUpCollected(collectionButton.isSelected());
            }
        });

        playControlLayout = findViewById(R.id.playcontrol);
        // The portrait control bar starts hidden and appears through toggleControls or
        // resumePlayback.
        playControlLayout.setVisibility(View.INVISIBLE);

        seekBar = findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(onProgress);

        startTimeText = findViewById(R.id.startTime);
        endTimeText = findViewById(R.id.endTime);

        fullScreenButton = findViewById(R.id.fullScreen);
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Full screen is only offered once the player has started or is paused.
                if (playerState == IPlayer.started
                        || playerState == IPlayer.paused) {
                    toggleFullScreen();
                }
            }
        });

        playButton = findViewById(R.id.playButton);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playButton.setSelected(!playButton.isSelected());
                if (playButton.isSelected()) {
                    resumePlayback();
                } else {
                    pausePlayback();
                }
                fullScreenControl.setUpPlay(playButton.isSelected());
            }
        });

        // A tap anywhere on the video area shows or hides the controls.
        findViewById(R.id.controlTapView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleControls();
            }
        });
    }

    /**
     * Fades a view from opaque to transparent over duration ms and then marks it INVISIBLE; a null
     * view or negative duration is ignored, and a fade already running is cancelled first because
     * only one is tracked.
     */
    public void hideViewWithFade(View view, int duration) {
        if (view == null || duration < 0) {
            return;
        }

        if (fadeAnimation != null) {
            fadeAnimation.cancel();
        }

        fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setDuration(duration);
        // Without fillAfter the view would snap back to full opacity before the end listener hides
        // it.
        fadeAnimation.setFillAfter(true);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(fadeAnimation);
    }

    @Override
    public void onBackPressed() {
        // In full screen, back restores portrait instead of leaving the page.
        if (isFullScreen) {
            toggleFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds a purchase dialog whose continue button only places an order while the checkbox mark
     * is visible; closing it or ordering cancels the dialog.
     */
    private void showBuyDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_education_buy, null);
        ImageView guanbi = contentView.findViewById(R.id.guanbi);
        RelativeLayout check = contentView.findViewById(R.id.check);
        ImageView mark = contentView.findViewById(R.id.mark);
        TextView goonButton = contentView.findViewById(R.id.goonBtn);

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setCustomView(contentView);
        final CustomDialog dialog = builder.create();
        dialog.show();

        guanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mark's visibility is the checkbox state; the continue button's selected and
                // clickable states follow it.
                if (mark.getVisibility() == View.VISIBLE) {
                    mark.setVisibility(View.INVISIBLE);
                    goonButton.setSelected(false);
                } else {
                    mark.setVisibility(View.VISIBLE);
                    goonButton.setSelected(true);
                }
                goonButton.setClickable(goonButton.isSelected());
            }
        });

        goonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected check repeats the clickable gate, so an unchecked box never creates
                // an order.
                if (goonButton.isSelected()) {
                    createOrder((int) courseId);
                    dialog.cancel();
                }
            }
        });
    }

    /**
     * Only acts while playing; if the speed panel is open, a tap just closes it; otherwise the
     * four portrait views flip together, or the overlay toggles its own, and the hide countdown
     * restarts.
     */
    private void toggleControls() {
        if (playerState != IPlayer.started) {
            return;
        }
        if (speedControl.getVisibility() == View.VISIBLE) {
            hideSpeedPanel();
            return;
        }
        if (!isFullScreen) {
            // The bar's visibility decides the direction, and the three buttons always follow it.
            if (playControlLayout.getVisibility() == View.INVISIBLE) {
                playControlLayout.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.VISIBLE);
                collectionButton.setVisibility(View.VISIBLE);
            } else {
                playControlLayout.setVisibility(View.INVISIBLE);
                playButton.setVisibility(View.INVISIBLE);
                backIcon.setVisibility(View.INVISIBLE);
                collectionButton.setVisibility(View.INVISIBLE);
            }
        } else {
            fullScreenControl.toggleControls();
        }

        scheduleHideControls();
    }

    /**
     * Unlike toggleControls this always shows, and has no playing-state guard.
     */
    private void showControls() {
        if (!isFullScreen) {
            playControlLayout.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
            backIcon.setVisibility(View.VISIBLE);
            collectionButton.setVisibility(View.VISIBLE);
        } else {
            fullScreenControl.updateControlsVisibility();
        }
        scheduleHideControls();
    }

    /**
     * The speed panel is hidden in both layouts.
     */
    private void hideControls() {
        if (!isFullScreen) {
            playControlLayout.setVisibility(View.INVISIBLE);
            playButton.setVisibility(View.INVISIBLE);
            backIcon.setVisibility(View.INVISIBLE);
            collectionButton.setVisibility(View.INVISIBLE);
        } else {
            fullScreenControl.hideControls();
        }
        hideSpeedPanel();
    }

    private void showSpeedPanel() {
        speedControl.setVisibility(View.VISIBLE);
        scheduleHideControls();
    }

    private void hideSpeedPanel() {
        speedControl.setVisibility(View.INVISIBLE);
    }

    /**
     * Starts the spinner's frame animation when its drawable is one, and keeps the back and
     * favourite buttons visible while loading.
     */
    private void showLoading() {
        loadingIcon.setVisibility(View.VISIBLE);

        Drawable drawable = loadingIcon.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }

        if (backIcon != null) {
            backIcon.setVisibility(View.VISIBLE);
        }

        if (collectionButton != null) {
            collectionButton.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        loadingIcon.setVisibility(View.INVISIBLE);

        Drawable drawable = loadingIcon.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
    }

    /**
     * The preview, buy and flow overlays each hide the play button and keep back and favourite
     * visible, so the overlay's own button is the way to continue.
     */
    private void showTryLayout() {
        tryLayout.setVisibility(View.VISIBLE);

        playButton.setVisibility(View.INVISIBLE);

        if (backIcon != null) {
            backIcon.setVisibility(View.VISIBLE);
        }

        if (collectionButton != null) {
            collectionButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The hide methods touch only the overlay, not the buttons changed by the show methods.
     */
    private void hideTryLayout() {
        tryLayout.setVisibility(View.INVISIBLE);
    }

    private void showBuyLayout() {
        buyLayout.setVisibility(View.VISIBLE);

        playButton.setVisibility(View.INVISIBLE);

        if (backIcon != null) {
            backIcon.setVisibility(View.VISIBLE);
        }

        if (collectionButton != null) {
            collectionButton.setVisibility(View.VISIBLE);
        }
    }

    private void hideBuyLayout() {
        buyLayout.setVisibility(View.INVISIBLE);
    }

    private void showFaceImage() {
        if (faceImage != null) {
            faceImage.setVisibility(View.VISIBLE);
        }
    }

    private void hideFaceImage() {
        if (faceImage != null) {
            faceImage.setVisibility(View.INVISIBLE);
        }
    }

    private void showFlowLayout() {
        flowLayout.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.INVISIBLE);
        if (backIcon != null) {
            backIcon.setVisibility(View.VISIBLE);
        }
        if (collectionButton != null) {
            collectionButton.setVisibility(View.VISIBLE);
        }
    }

    private void hideFlowLayout() {
        flowLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * controlTimer is cancelled and cleared in pausePlayback, and scheduleHideControls creates a
     * new one when needed.
     */
    private Timer controlTimer;
    private TimerTask hideControlsTask;

    /**
     * Restarts the 8000 ms countdown after which the controls hide; a TimerTask cannot be
     * scheduled twice, so the old task is cancelled and a fresh one is built each time.
     */
    private void scheduleHideControls() {
        if (hideControlsTask != null) {
            hideControlsTask.cancel();
            hideControlsTask = null;
        }

        ensureHideTask();

        if (controlTimer == null) {
            controlTimer = new Timer();
        }

        controlTimer.schedule(hideControlsTask, 8000);
    }

    /**
     * Builds the task only when none is pending; it runs on the Timer's thread, does nothing
     * unless the player is started, and posts hideControls to the UI thread.
     */
    private void ensureHideTask() {
        if (hideControlsTask == null) {
            hideControlsTask = new TimerTask() {
                @Override
                public void run() {
                    if (playerState != IPlayer.started) {
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // playControlLayout is cleared in onDestroy, so a task firing after
                            // that does nothing.
                            if (playControlLayout == null) {
                                return;
                            }
                            hideControls();
                        }
                    });
                }
            };
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver and source listener are removed first so no callback reaches the page while
        // the player is torn down.
        unregisterNetworkReceiver();
        EducationVideoSourceManager.getInstance(this).unregisterVideoSourceListener(sourceListener);
        // resetPlayer stops playback before release; clearing playControlLayout afterwards makes
        // the remaining player callbacks skip their UI updates.
        resetPlayer();
        if (player != null) {
            player.release();
            player = null;
        }
        surfaceView = null;
        playControlLayout = null;
        mediaInfo = null;
        if (loadedMediaMap != null) {
            loadedMediaMap.clear();
        }

        super.onDestroy();
    }

    /**
     * Null until onPrepared sets it and again after onDestroy.
     */
    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /**
     * Handler bound to the thread that creates the activity, used by onLoadingEnd.
     */
    private PlayHandler playHandler = new PlayHandler(this);

    /**
     * Holds the activity through a WeakReference, so a queued message does not keep it reachable;
     * a message for a collected activity is dropped.
     */
    private static class PlayHandler extends Handler {
        private boolean shouldReset;
        private WeakReference<EducationClassDetailActivity> weakReference;

        public PlayHandler(EducationClassDetailActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 only arms a reset; message 1 performs it once and disarms, so without a
            // prior 0 a 1 does nothing.
            if (msg.what == 0) {
                shouldReset = true;
            }
            if (msg.what == 1) {
                EducationClassDetailActivity activity = weakReference.get();
                if (activity != null) {
                    if (shouldReset) {
                        activity.resetPlayer();
                        shouldReset = false;
                    }
                }
            }
        }
    }

    /**
     * Requires currentVideo and a cached source in the manager; it builds a VidSts from the
     * video's vid and the source credentials with a fixed region and starts the asynchronous
     * prepare, whose result arrives in onPrepared.
     */
    private void startPlayback() {
        VidSts vidSts = new VidSts();
        vidSts.setVid(currentVideo.getEduVideoId());
        vidSts.setAccessKeyId(EducationVideoSourceManager.getInstance(this).getSource().getCredentials().getAccessKeyId());
        vidSts.setAccessKeySecret(EducationVideoSourceManager.getInstance(this).getSource().getCredentials().getAccessKeySecret());
        vidSts.setSecurityToken(EducationVideoSourceManager.getInstance(this).getSource().getCredentials().getSecurityToken());
        vidSts.setRegion("cn-shanghai");
        player.setDataSource(vidSts);

        player.prepare();
    }

    private void initSurface() {
        // Display is attached when the surface exists, redrawn when it changes size, and detached
        // when it is destroyed, so the player never draws to a dead surface.
        surfaceView = (SurfaceView) findViewById(R.id.player_container_holder);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (player != null) {
                    player.setDisplay(holder);
                    player.redraw();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                if (player != null) {
                    player.redraw();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                if (player != null) {
                    player.setDisplay(null);
                }
            }
        });
    }

    /**
     * Asks the index fragment to select the next entry.
     */
    private void playNext() {
        indexFragment.selectNext();
    }

    private void initPlayer() {
        // Every listener is attached here, once per activity, before any data source is set.
        player = AliPlayerFactory.createAliPlayer(getApplicationContext());

        player.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                isSeeking = false;
                // On completion the full duration in seconds is saved as the play position before
                // moving on.
                savePlayHistory(currentVideo.getId(), currentVideo.getDuration());
                playNext();
            }
        });

        player.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                if (errorInfo.getCode().getValue() == ErrorCode.ERROR_SERVER_POP_UNKNOWN.getValue()) {
                    // For this error code the source credentials are refreshed; sourceListener
                    // then calls startPlayback when the manager reports a ready source.
                    EducationVideoSourceManager.getInstance(EducationClassDetailActivity.this).updateVideoSource();
                }
            }
        });

        player.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // Bails out if the activity was destroyed or the player has no media info yet.
                if (player == null) {
                    return;
                }
                mediaInfo = player.getMediaInfo();
                if (mediaInfo == null) {
                    return;
                }
                // The player's duration is in milliseconds, e.g. 754000; updateDurationUi turns it
                // into "12:34" and the seek bar max.
                duration = player.getDuration();
                mediaInfo.setDuration((int) duration);

                updateDurationUi();

                hideLoading();

                // Bought videos start at once; others wait for the user to accept the preview
                // prompt.
                if (currentVideo.isbuyed) {
                    resumePlayback();
                } else {
                    showTryLayout();
                }
            }
        });

        player.setOnVideoSizeChangedListener(new IPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int i, int i1) {

            }
        });

        player.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {

            }
        });

        player.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                Log.d("", "");
                switch (infoBean.getCode()) {
                    case AutoPlayStart:
                        if (playControlLayout != null) {
                            setPlayingState(true);
                        }
                    case BufferedPosition:
                        // Buffered position in ms becomes the bars' secondary progress.
                        bufferedPosition = infoBean.getExtraValue();
                        updateBufferProgress();
                        break;
                    case CurrentPosition:
                        currentPosition = infoBean.getExtraValue();

                        // The bar only follows playback while not dragging and while started, so a
                        // paused or seeking bar keeps its thumb.
                        if (playControlLayout != null && !isSeeking && playerState == IPlayer.started) {
                            Log.d("haha", "####haha###" + currentPosition);
                            updateProgressUi((int) currentPosition);
                        }

                        // Videos not bought stop at 1000 * 60 * 6 = 360000 ms; a report of 360500
                        // pauses and shows the buy overlay, after which resumePlayback refuses
                        // while that overlay is visible.
                        if (currentVideo.isbuyed || currentPosition < 1000 * 60 * 6) {
                        } else {
                            pausePlayback();
                            showBuyLayout();
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        player.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {
            }

            @Override
            public void onLoadingProgress(int i, float v) {

            }

            @Override
            public void onLoadingEnd() {
                // Marks the current media as loaded and sends message 1, which resets the player
                // only if a message 0 armed PlayHandler.
                loadedMediaMap.put(mediaInfo, true);
                playHandler.sendEmptyMessage(1);
            }
        });

        player.setOnSeekCompleteListener(new IPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                // Lets CurrentPosition reports move the bar again after a seek.
                isSeeking = false;
            }
        });

        player.setOnSubtitleDisplayListener(new IPlayer.OnSubtitleDisplayListener() {
            @Override
            public void onSubtitleHide(long l) {

            }

            @Override
            public void onSubtitleShow(long l, String s) {

            }
        });

        player.setOnTrackChangedListener(new IPlayer.OnTrackChangedListener() {
            @Override
            public void onChangedSuccess(TrackInfo trackInfo) {

            }

            @Override
            public void onChangedFail(TrackInfo trackInfo, ErrorInfo errorInfo) {

            }
        });

        player.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int i) {
                // playerState is the single record of the player's state; toggleControls,
                // resumePlayback, pausePlayback, the hide task and the receiver all read it.
                playerState = i;
                if (i == IPlayer.stopped) {
                    playControlLayout.setVisibility(View.INVISIBLE);
                }
            }
        });

        player.setOnSnapShotListener(new IPlayer.OnSnapShotListener() {
            @Override
            public void onSnapShot(Bitmap bitmap, int i, int i1) {

            }
        });
    }

    /**
     * Converts a position in ms to an mm:ss label and sets both bars; 95000 gives 95 s and
     * "01:35".
     */
    private void updateProgressUi(int position) {
        int totalSeconds = position / 1000;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        String timeString = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        startTimeText.setText(timeString);
        fullScreenControl.setUpStartTime(timeString);

        seekBar.setProgress(position);
        fullScreenControl.setUpSeekBarProgress(position);
    }

    private void updateBufferProgress() {
        seekBar.setSecondaryProgress((int) bufferedPosition);
        fullScreenControl.setUpSeekBarSecondaryProgress((int) bufferedPosition);
    }

    /**
     * Uses the player's millisecond duration, so 754000 gives "12:34" and a max of 754000.
     */
    private void updateDurationUi() {
        long minutes = duration / 1000 / 60;
        long seconds = duration / 1000 % 60;
        String timeString = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        endTimeText.setText(timeString);
        fullScreenControl.setUpEndTime(timeString);

        seekBar.setMax((int) duration);
    }

    private int playerState = IPlayer.idle;
    /**
     * Keys are MediaInfo objects; entries are added in onLoadingEnd and removed in resetPlayer and
     * onDestroy.
     */
    private Map<MediaInfo, Boolean> loadedMediaMap = new HashMap<>();

    private boolean isSeeking;

    private long bufferedPosition = 0;
    private long currentPosition = 0;

    /**
     * Keeps the portrait play button and the overlay's play state in step.
     */
    private void setPlayingState(Boolean isPlaying) {
        playButton.setSelected(isPlaying);
        fullScreenControl.setUpPlay(isPlaying);
    }

    public boolean isPlaying() {
        return playerState == IPlayer.started;
    }

    public int getPlayerState() {
        return playerState;
    }

    /**
     * Order of checks: an open buy overlay blocks everything; on mobile data without consent only
     * the flow prompt appears; otherwise the controls show, the cover hides and the player starts
     * if paused or prepared.
     */
    public void resumePlayback() {
        if (buyLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        if (NetworkTipHelper.getInstance().isMobileNetwork() && !flowAllowed) {
            showFlowLayout();
        } else {
            if (playControlLayout != null) {
                showControls();
                setPlayingState(true);
            }

            if (player == null) {
                return;
            }

            hideFaceImage();

            // Other states are left alone, so calling this while preparing only updates the
            // controls.
            if (playerState == IPlayer.paused || playerState == IPlayer.prepared) {
                player.start();
            }
        }
    }

    /**
     * Saves the position in seconds, marks the buttons as paused, pauses a started or prepared
     * player and stops the auto-hide timer.
     */
    public void pausePlayback() {
        if (currentVideo != null) {
            savePlayHistory(currentVideo.getId(), (int) currentPosition / 1000);
        }
        if (playControlLayout != null) {
            setPlayingState(false);
        }

        if (player == null) {
            return;
        }

        if (playerState == IPlayer.started || playerState == IPlayer.prepared) {
            player.pause();
        }

        if (controlTimer != null) {
            // A cancelled Timer cannot schedule again, so it is dropped and scheduleHideControls
            // makes a new one.
            controlTimer.cancel();
            controlTimer = null;
        }
    }

    public void onStateIdle() {
    }

    /**
     * Stops the player, shows the paused state and forgets the current media's loaded mark.
     */
    private void resetPlayer() {
        Boolean isLoaded = Boolean.FALSE;
        MediaInfo mediaInfo = null;

        if (player != null && loadedMediaMap != null) {
            mediaInfo = player.getMediaInfo();
            isLoaded = loadedMediaMap.get(mediaInfo);
        }

        if (player != null) {
            player.stop();
        }

        if (playControlLayout != null) {
            setPlayingState(false);
        }

        if (loadedMediaMap != null) {
            loadedMediaMap.remove(mediaInfo);
        }
    }

    /**
     * When true, releasing the seek bar does not seek; resetPlayback and clearSeekFlags clear it.
     */
    private boolean seekBlocked;

    /**
     * A target past 360000 ms on a video not bought pauses and shows the buy overlay instead; e.g.
     * 400000 is refused while 300000 seeks and plays.
     */
    public void seekTo(int position) {
        if (player == null) {
            return;
        }
        if (!currentVideo.isbuyed && position > 1000 * 60 * 6) {
            pausePlayback();
            showBuyLayout();
        } else {
            isSeeking = true;
            seekAndPlay(position);
        }
    }

    /**
     * Playback starts right after the seek, so seeking a paused video also resumes it.
     */
    private void seekAndPlay(int position) {
        seekWithMode(position);
        player.start();
        if (playControlLayout != null) {
            setPlayingState(true);
        }
    }

    private void seekWithMode(int position) {
        // getPlayerDuration returns 0 without a player, but seekWithMode is only reached after
        // seekTo's null check.
        if (getPlayerDuration() <= SEEK_ACCURATE_LIMIT) {
            player.seekTo(position, IPlayer.SeekMode.Accurate);
        } else {
            player.seekTo(position, IPlayer.SeekMode.Inaccurate);
        }
    }

    public int getPlayerDuration() {
        if (player != null) {
            return (int) player.getDuration();
        }
        return 0;
    }

    public void clearSeekFlags() {
        seekBlocked = false;
        isSeeking = false;
    }

    /**
     * Clears seek flags and positions, hides the play button and stops the player, ready for
     * another video.
     */
    private void resetPlayback() {
        seekBlocked = false;
        isSeeking = false;
        currentPosition = 0;
        bufferedPosition = 0;

        if (playButton != null) {
            playButton.setVisibility(View.INVISIBLE);
        }

        resetPlayer();
    }

    /**
     * The requested orientation follows the sensor: 90 gives reverse landscape, any other value
     * plain landscape; leaving full screen always returns to portrait. The flag flips after the
     * request and the layout is rebuilt from it.
     */
    public void toggleFullScreen() {
        if (!isFullScreen) {
            //全屏
            if (currentOrientation == ORIENTATION_90) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        isFullScreen = !isFullScreen;

        if (isFullScreen) {
            hideSystemControls();
            showFullScreenControl();

            ConstraintSet constraintSet = new ConstraintSet();
            // In ConstraintSet, 1 to 4 are LEFT, RIGHT, TOP and BOTTOM and 0 is the parent, so the
            // video container fills the whole root; a size of 0 means match constraints.
            constraintSet.connect(R.id.container, 3, 0, 3);
            constraintSet.connect(R.id.container, 1, 0, 1);
            constraintSet.connect(R.id.container, 2, 0, 2);
            constraintSet.connect(R.id.container, 4, 0, 4);
            constraintSet.constrainWidth(R.id.container, 0);
            constraintSet.constrainHeight(R.id.container, 0);
            constraintSet.applyTo(rootLayout);
        } else {
            hideFullScreenPanels();
            showSystemControls();

            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.connect(R.id.container, 3, 0, 3);
            constraintSet.connect(R.id.container, 1, 0, 1);
            constraintSet.connect(R.id.container, 2, 0, 2);
            constraintSet.constrainWidth(R.id.container, 0);
            constraintSet.constrainHeight(R.id.container, 0);
            // In portrait the bottom edge is left free and the height follows the 1.77
            // width-to-height ratio.
            constraintSet.setDimensionRatio(R.id.container, "1.77");

            constraintSet.applyTo(rootLayout);
        }
    }

    /**
     * In full screen the portrait tap area, back and favourite buttons are removed from layout;
     * showSystemControls brings them back.
     */
    public void hideSystemControls() {
        findViewById(R.id.controlTapView).setVisibility(View.GONE);
        findViewById(R.id.backIcon).setVisibility(View.GONE);
        findViewById(R.id.collection_btn).setVisibility(View.GONE);
    }

    public void showSystemControls() {
        findViewById(R.id.controlTapView).setVisibility(View.VISIBLE);
        findViewById(R.id.backIcon).setVisibility(View.VISIBLE);
        findViewById(R.id.collection_btn).setVisibility(View.VISIBLE);
    }

    /**
     * The speed panel is removed along with the overlay when leaving full screen.
     */
    public void hideFullScreenPanels() {
        fullScreenControl.setVisibility(View.GONE);
        speedControl.setVisibility(View.GONE);
    }

    public void showFullScreenControl() {
        fullScreenControl.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the position in seconds for a video; nothing is sent without a logged-in user with an
     * id, and the response is ignored.
     */
    private void savePlayHistory(int videoId, int playPositionTime) {
        MReqeust request = new MReqeust();
        request.addParam("playPositionTime", playPositionTime + "");
        request.addParam("videoId", videoId + "");

        if (UserManager.getInstance().getUser() == null) {
            return;
        }
        String userId = UserManager.getInstance().getUser().id;
        if (userId == null) {
            return;
        }
        request.addParam("userid", userId);

        HttpClient.request("https://edu-api.lessons.example/playhistory/web/save", request, new MCallback() {
            @Override
            public void success(String msg) {
            }

            @Override
            public void onFinshed() {
            }
        }, false);
    }

    /**
     * Adds a favourite of type 2 for the id with the user's id; nothing is sent without a
     * logged-in user, and a success shows a toast.
     */
    private void addCollection(Long id) {
        MReqeust mReqeust = new MReqeust();
        mReqeust.addParam("type", 2);
        mReqeust.addParam("thirdId", id + "");

        if (UserManager.getInstance().getUser() == null) {
            return;
        }
        String userId = UserManager.getInstance().getUser().id;
        if (userId == null) {
            return;
        }
        mReqeust.addParam("userId", userId);

        HttpClient.request("https://edu-api.lessons.example/collection/add", mReqeust, new MCallback() {
            @Override
            public void success(String msg) {
                KKToast.showText("收藏成功", Toast.LENGTH_SHORT);
            }

            @Override
            public void onFinshed() {
            }
        }, false);
    }

    /**
     * Sends type 2 and the id without the user parameter; a success shows a toast.
     */
    private void cancelCollection(Long id) {
        MReqeust mReqeust = new MReqeust();
        mReqeust.addParam("type", 2);
        mReqeust.addParam("thirdId", id + "");
        HttpClient.request("https://edu-api.lessons.example/collection/cancle", mReqeust, new MCallback() {
            @Override
            public void success(String msg) {
                KKToast.showText("已取消收藏", Toast.LENGTH_SHORT);
            }

            @Override
            public void onFinshed() {
            }
        });
    }

    /**
     * Reads data.isCollect from the JSON reply and sets both favourite icons; unparsable JSON or a
     * missing data object leaves them unchanged.
     */
    private void checkCollection(Long id) {
        MReqeust mReqeust = new MReqeust();
        mReqeust.addParam("type", 2);
        mReqeust.addParam("thirdId", id + "");
        HttpClient.request("https://edu-api.lessons.example/collection/is/collect", mReqeust, new MCallback() {
            @Override
            public void success(String msg) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONObject data = jsonObject == null ? null : jsonObject.optJSONObject("data");
                if (data == null) {
                    return;
                }
                boolean isCollection = data.optBoolean("isCollect");
                collectionButton.setSelected(isCollection);
                fullScreenControl.setUpCollected(isCollection);
            }

            @Override
            public void onFinshed() {
                // Runs on every finish, success or not, so the favourite button always becomes
                // clickable.
                collectionButton.setClickable(true);
            }
        });
    }

    /**
     * Orders the id as goods type "3" and opens the pay page with the new order's id and type 3;
     * an unparsable reply or a request error shows a failure toast.
     */
    private void createOrder(int id) {
        MReqeust mReqeust = new MReqeust();
        mReqeust.addParam("goodsId", id + "");
        mReqeust.addParam("goodsType", "3");

        HttpClient.request("https://edu-api.lessons.example/order/web/add", mReqeust, new MCallback() {
            @Override
            public void success(String msg) {
                EducationOrderItem item = Parsers.getEducationOrderItem(msg);

                if (item == null) {
                    KKToast.showText("下单失败", Toast.LENGTH_SHORT);
                } else {
                    EducationOrderPayActivity.startOrderPayForItem(EducationClassDetailActivity.this, item.getId(), 3);
                }
            }

            @Override
            public void onFinshed() {
            }

            @Override
            public void cError(Entity entity, String msg) {
                KKToast.showText("下单失败", Toast.LENGTH_SHORT);
            }
        }, false);
    }

    /**
     * Reacts only while playing without mobile-data consent: the flow prompt is shown on a mobile
     * network and hidden otherwise.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            XLLog.d("netstate", "网络状态发生了改变");
            if (playerState == IPlayer.started && !flowAllowed) {
                if (Util.isMobileNetwork(PhoneKankanApplication.appContext)) {
                    showFlowLayout();
                } else {
                    hideFlowLayout();
                }
            }
        }
    };

    /**
     * One receiver listens both to a local broadcast and to the system connectivity action; any
     * exception during registration is printed and ignored.
     */
    public void registerNetworkReceiver() {
        try {
            LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver, new IntentFilter("broadcast_mobile_play"));
            registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters from both; an exception from either call is printed and ignored.
     */
    public void unregisterNetworkReceiver() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
            unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设置方向监听
    private void setupOrientationListener(final Context context) {
        // The listener is created once, enabled immediately and later enabled or disabled by
        // onResume and onPause.
        if (context == null) {
            return;
        }
        if (orientationListener == null) {
            orientationListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
                @Override
                public void onOrientationChanged(int orientation) {
                    int lastestOrientation = currentOrientation;
                    // Each reading is mapped first, so currentOrientation stays current even when
                    // the rest is skipped.
                    currentOrientation = mapOrientation(orientation);

                    // While the overlay is locked, readings only refresh its controls and never
                    // change the layout.
                    if (fullScreenControl.isLocked()) {
                        fullScreenControl.updateControlsVisibility();
                        return;
                    }

                    // The first reading after creation only sets the baseline; after onPause the
                    // baseline is INVALID instead, so the next reading can act at once.
                    if (lastestOrientation == ORIENTATION_NONE) {
                        return;
                    }

                    if (currentOrientation == ORIENTATION_NONE || currentOrientation == ORIENTATION_INVALID) {

                    } else {
                        if (lastestOrientation != currentOrientation) {
                            // Rotation only changes layout when the system auto-rotate setting is
                            // on.
                            if (!RotationUtil.isAutoRotateEnabled(context)) {
                                return;
                            }
                            if (!isFullScreen) {
                                if (currentOrientation == ORIENTATION_0) {
                                } else if (currentOrientation == ORIENTATION_180) {
                                } else if (currentOrientation == ORIENTATION_270
                                        || currentOrientation == ORIENTATION_90) {

                                    // Turning the device sideways enters full screen only while
                                    // the player is started or paused.
                                    if (playerState == IPlayer.started || playerState == IPlayer.paused) {
                                        toggleFullScreen();
                                    }
                                }
                            } else {
                                if (currentOrientation == ORIENTATION_0) {
                                    // Returning to upright leaves full screen.
                                    toggleFullScreen();
                                } else if (currentOrientation == ORIENTATION_180) {
                                } else if (currentOrientation == ORIENTATION_270
                                        || currentOrientation == ORIENTATION_90) {

                                }
                            }
                        }
                    }
                }
            };
            enableOrientation();
        }
    }

    /**
     * Maps sensor degrees to a rotation by quarter: 315 to 44 is upright, 45 to 134 right, 135 to
     * 224 inverted, 225 to 314 left; on a landscape device each result is shifted, so a reading of
     * 100 gives 90 in portrait but 0 in landscape. Values outside 0 to 359, such as -1 when the
     * device lies flat, give INVALID.
     */
    private int mapOrientation(int orientation) {
        int currentOrientation = 0;
        if (orientation >= 315 && orientation <= 359
                || (orientation >= 0 && orientation < 45)) { // 正

            if (isLandscape) {
                currentOrientation = ORIENTATION_270;
            } else {
                currentOrientation = ORIENTATION_0;
            }
        } else if (orientation >= 45 && orientation < 135) { // 右

            if (isLandscape) {
                currentOrientation = ORIENTATION_0;
            } else {
                currentOrientation = ORIENTATION_90;
            }
        } else if (orientation >= 135 && orientation < 225) { // 反

            if (isLandscape) {
                currentOrientation = ORIENTATION_90;
            } else {
                currentOrientation = ORIENTATION_180;
            }
        } else if (orientation >= 225 && orientation < 315) { // 左

            if (isLandscape) {
                currentOrientation = ORIENTATION_180;
            } else {
                currentOrientation = ORIENTATION_270;
            }
        } else {
            currentOrientation = ORIENTATION_INVALID;
        }
        return currentOrientation;
    }

    private void enableOrientation() {
        // The listener is only enabled when the sensor can report orientation; an exception from
        // enable is ignored.
        if (orientationListener != null && orientationListener.canDetectOrientation()) {
            try {
                orientationListener.enable();
            } catch (Exception e) {
            }
        }
    }

    private void disableOrientation() {
        if (orientationListener != null) {
            orientationListener.disable();
            // Resetting to INVALID means the first reading after re-enabling is compared against
            // an unusable value rather than skipped.
            currentOrientation = ORIENTATION_INVALID;
        }
    }
}
