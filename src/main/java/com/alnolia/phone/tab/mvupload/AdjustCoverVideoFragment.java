/*
 * Lets the user pick a cover frame from a video and turns that frame into a cropped cover image.
 * The video path comes from the start_act_data argument and feeds three things: the VideoView, the
 * slider and a MediaMetadataRetriever. When playback is prepared, a background thread takes five
 * evenly spaced frames and posts each one to its thumbnail view. Moving the slider seeks the
 * video. saveCover then takes the frame at the current position, writes it to a file and starts
 * ClipImageActivity with it. The extraction thread and onDestroy share the retriever through its
 * lock and the retrieverReleased flag.
 */
package com.alnolia.phone.tab.mvupload;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.alnolia.phone.interfaces.IntValueListener;
import com.alnolia.phone.tab.mvupload.views.SlideChoiceCoverLayout;
import com.alnolia.phone.util.IOUtils;
import com.alnolia.phone.util.UIUtil;
import com.alnolia.phone.widget.ScaleImageView;
import com.xiangchao.kankan.R;
import com.cyvolio.common.base.XLLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * 选择封面的Fragment
 */
public class AdjustCoverVideoFragment extends Fragment implements View.OnClickListener {

    /**
     * Taken from the start_act_data argument; when it is empty, neither the view, the slider nor
     * the retriever is given a source.
     */
    private String videoPath;
    private VideoView videoView;
    private SlideChoiceCoverLayout slideLayout;
    private int currentDuration;
    private ScaleImageView firstFrameView;
    /**
     * The five thumbnail views in display order; the size of this list sets how many frames
     * extractFrames takes.
     */
    private ArrayList<ScaleImageView> frameViews = new ArrayList<>();
    private RelativeLayout selectLayout;
    private MediaMetadataRetriever retriever;
    /**
     * Set under the retriever's lock in onDestroy so that the extraction thread stops instead of
     * calling a released retriever.
     */
    private boolean retrieverReleased;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            videoPath = arguments.getString("start_act_data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adjust_cover_video, container, false);
        initViews(view);
        setupVideoSource();
        return view;
    }

    private void initViews(View view) {
        //截取封面按钮
        view.findViewById(R.id.tv_sc).setOnClickListener(this);
        videoView = (VideoView) view.findViewById(R.id.vv_view);
        slideLayout = (SlideChoiceCoverLayout) view.findViewById(R.id.scc_layout);
        firstFrameView = (ScaleImageView) view.findViewById(R.id.siv_one);
        ScaleImageView secondView = (ScaleImageView) view.findViewById(R.id.siv_two);
        ScaleImageView thirdView = (ScaleImageView) view.findViewById(R.id.siv_three);
        ScaleImageView fourView = (ScaleImageView) view.findViewById(R.id.siv_four);
        ScaleImageView fiveView = (ScaleImageView) view.findViewById(R.id.siv_five);
        frameViews.add(firstFrameView);
        frameViews.add(secondView);
        frameViews.add(thirdView);
        frameViews.add(fourView);
        frameViews.add(fiveView);
        selectLayout = (RelativeLayout) view.findViewById(R.id.rl_select);
        setupListeners();
    }

    private void setupVideoSource() {
        if (!TextUtils.isEmpty(videoPath)) {
            videoView.setVideoPath(videoPath);
        }
        if (!TextUtils.isEmpty(videoPath)) {
            slideLayout.setVideoPath(videoPath);
        }
        // Created even without a path, so onDestroy always has an object to release.
        retriever = new MediaMetadataRetriever();
        if (!TextUtils.isEmpty(videoPath)) {
            retriever.setDataSource(videoPath);
        }
    }

    private void setupListeners() {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                XLLog.d("wff", "onPrepared");
                // Shows the opening frame before the slider is moved.
                mp.seekTo(0);
                extractFrames(mp);
            }
        });
        slideLayout.setOnIntListener(new IntValueListener() {
            @Override
            public void onValueChanged(int value) {
                int duration = videoView.getDuration();
                Integer valueInt = value;
                // The slider value is read as parts of 10000 of the duration: a value of 2500 on a
                // 60000 ms video gives 15000 ms. The long cast keeps the product from overflowing
                // an int; for example, 300000 ms times 10000 is above Integer.MAX_VALUE.
                currentDuration = (int) ((long) duration * valueInt / 10000);
                XLLog.d("wff", "intt:" + value + ";" + "duration:" + duration + ";" + "curDuration:" + currentDuration);
                videoView.seekTo(currentDuration);
                // Keeps the slider's own position in step with the video.
                slideLayout.setSeekTo(currentDuration);
            }
        });
        adjustSelectLayout();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sc:
                saveCover();
                break;
        }
    }

    private void extractFrames(MediaPlayer mp) {
        final long duration = mp.getDuration();
        // Evenly spaced sample points: a 10000 ms video over five views gives steps of 2000 ms.
        // The frames are taken at 0, 2000, 4000 and 6000 ms, and the last one at the full 10000
        // ms.
        final long average = duration / frameViews.size();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < frameViews.size(); i++) {
                    XLLog.d("wff", "getFrameAtTime");
                    final Bitmap bitmap;
                    // Checking the flag and taking the frame under the same lock keeps onDestroy
                    // from releasing the retriever in the middle of a call.
                    synchronized (retriever) {
                        if (retrieverReleased) {
                            break;
                        }
                        // getFrameAtTime takes microseconds, hence the factor of 1000 on the
                        // millisecond values; the nearest sync frame is returned.
                        bitmap = (i == 0) ? retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC) : ((i == frameViews.size() - 1) ? retriever.getFrameAtTime(duration * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC) : retriever.getFrameAtTime(average * i * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC));
                    }
                    // Stops once the fragment is detached, since there is then no activity to post
                    // to.
                    if (getActivity() == null) {
                        break;
                    }
                    // Copied into a final variable so the UI-thread runnable sees this iteration's
                    // index.
                    final int idx = i;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ScaleImageView scaleImageView = frameViews.get(idx);
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(scaleImageView.getResources(), bitmap);
                            scaleImageView.setImageDrawable(bitmapDrawable);
                        }
                    });
                }
            }
        }).start();
    }

    private void adjustSelectLayout(){
        // Posted so that the first thumbnail has been measured before its size is read.
        firstFrameView.post(new Runnable() {
            @Override
            public void run() {
                int measuredWidth = firstFrameView.getMeasuredWidth();
                int measuredHeight = firstFrameView.getMeasuredHeight();
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) selectLayout.getLayoutParams();
                // The selection box takes a thumbnail's width and is made 15 dp taller than it,
                // then it is shown.
                lp.height = measuredHeight + UIUtil.dp2px(15);
                lp.width = measuredWidth;
                selectLayout.setLayoutParams(lp);
                selectLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (retriever != null) {
            synchronized (retriever) {
                retrieverReleased = true;
                try { retriever.release(); } catch (java.io.IOException e) { }
            }
        }
    }

    public void saveCover(){
        final AdjustmentCoverActivity activity = (AdjustmentCoverActivity) getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fos = null;
                try {
                    // The current playback time is converted from ms to microseconds, with a floor
                    // of 1000 µs.
                    long currentPosition = videoView.getCurrentPosition() * 1000L;
                    currentPosition = (currentPosition >= 1000) ? currentPosition : 1000;
                    Bitmap bitmap = retriever.getFrameAtTime(currentPosition, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/kankan/coverTemp/";
                    String fileName = "create_" + System.currentTimeMillis() + ".png";
                    // Two names are used: the raw frame is saved as create_..., and the cropper
                    // writes its result to cover_... in the same folder.
                    String coverPath = "cover_" + System.currentTimeMillis() + ".png";
                    File dir = new File(filePath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File file = new File(filePath + fileName);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    fos = new FileOutputStream(file.getPath());
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    // Request code 2028 routes the crop result to
                    // AdjustmentCoverActivity.onActivityResult, which also clears that activity's
                    // jumping flag.
                    ClipImageActivity.builder().setInputPath(file.getPath()).setOutputPath(filePath + coverPath).setMaxWidth(720).start(getActivity(), 2028);
                } catch (Exception e) {
                    // A failure is printed, and the crop screen is not opened. The activity gets it
                    // as a cancelled crop, so "next" can be tapped again.
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.onActivityResult(2028, Activity.RESULT_CANCELED, null);
                        }
                    });
                }finally {
                    // Closes the stream on both the success path and the failure path, after
                    // compress has written to it.
                    IOUtils.close(fos);
                }
            }
        }).start();
    }
}
