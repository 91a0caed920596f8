/*
 * Drives a resolution picker with three quality buttons and a compact button that shows the
 * current mode, reading the current type and each type's url from a VideoPlayMode. Tapping the
 * compact button hides it and expands the bar, and setMiniMode collapses it again.
 * setResolutionBackground picks each button's drawable from whether its url is usable and whether
 * it is the current type, then picks the compact button's drawable from the current type. Clicks
 * and touches on the quality buttons go to the listeners given to setListener. onClickModule
 * forwards a chosen module to the registered OnChangePlayModule, if there is one.
 */
package com.cyvolio.kankan.player.uicontrol;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvolio.kankan.R;
import com.cyvolio.kankan.model.VideoItem;
import com.cyvolio.kankan.player.VideoPlayMode;
import com.cyvolio.kankan.util.Util;

public class VideoResolution {
    private String TAG="VideoResolution";
    private RelativeLayout    mMainModebar;
    private ImageView         mPlayNormalRes;
    private ImageView         mPlayHighRes;
    private ImageView         mPlayFluentRes;
    private ImageView         mPlayCurMode;
    private RelativeLayout    mResModebar;
    private OnChangePlayModule mModule;
    private VideoPlayMode     mCurVideoMode;
    /**
     * Cleared when no bar is given, and setResolutionBackground then does nothing.
     */
    private boolean           mIsInint    = true;

    /**
     * Each table is indexed 0 unabled, 1 focus, 2 normal, matching the mask results computed in
     * setResolutionBackground.
     */
    private static final int play_module_best[] = {
            R.drawable.play_module_best_unabled_gnr,
            R.drawable.play_module_best_focus_gnr,
            R.drawable.play_module_best_gnr,
    };

    private static final int play_module_better[] = {
            R.drawable.play_module_better_unabled_gnr,
            R.drawable.play_module_better_focus_gnr,
            R.drawable.play_module_better_gnr,
    };

    private static final int play_module_normal[] = {
            R.drawable.play_module_normal_unabled_gnr,
            R.drawable.play_module_normal_focus_gnr,
            R.drawable.play_module_normal_gnr,
    };

    /**
     * Indexed by currentPlayModule from setResolutionBackground: 0 for type 2, 1 for type 1, and 2
     * for any other type.
     */
    private static final int play_cur_module[] = {
            R.drawable.play_module_best_focus_gnr,
            R.drawable.play_module_better_focus_gnr,
            R.drawable.play_module_normal_focus_gnr,
    };

    public interface OnChangePlayModule{
        public void onPlayModule(int curModule);
    }

    public VideoResolution(RelativeLayout resModeBar,VideoPlayMode curVideoMode){
        if(resModeBar == null){
            mIsInint = false;
        }else{
            initView(resModeBar,curVideoMode);
        }
    }

    private void initView(RelativeLayout resModeBar,VideoPlayMode curVideoMode){
        this.mCurVideoMode = curVideoMode;
        this.mMainModebar    = resModeBar;
        // mPlayNormalRes is bound to the better view, mPlayHighRes to the best view and
        // mPlayFluentRes to the normal view. The drawables set later match these views.
        mPlayNormalRes       = (ImageView) mMainModebar.findViewById(R.id.play_module_better_gnr);
        mPlayHighRes         = (ImageView) mMainModebar.findViewById(R.id.play_module_best_gnr);
        mPlayFluentRes       = (ImageView) mMainModebar.findViewById(R.id.play_module_normal_gnr);
        mPlayCurMode         = (ImageView) mMainModebar.findViewById(R.id.play_curr_mode);
        mResModebar          = (RelativeLayout)mMainModebar.findViewById(R.id.play_mode_bar_gnr);
        mIsInint             = true;
        mPlayCurMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPlayCurMode.setVisibility(View.GONE);
                mResModebar.setVisibility(View.VISIBLE);
            }
        });
    }

    /***
     *设置播放按钮监听
     */
    public void setListener(View.OnClickListener listener,View.OnTouchListener touchListen){
        mPlayNormalRes.setOnClickListener(listener);
        mPlayHighRes.setOnClickListener(listener);
        mPlayFluentRes.setOnClickListener(listener);
        mPlayNormalRes.setOnTouchListener(touchListen);
        mPlayHighRes.setOnTouchListener(touchListen);
        mPlayFluentRes.setOnTouchListener(touchListen);
    }

    public void setVisibility(int visibility){
        mMainModebar.setVisibility(visibility);
    }

    public void setOnChangePlayModule(OnChangePlayModule module){
        this.mModule = module;
    }

    /**
     * Does nothing when no OnChangePlayModule has been registered.
     */
    public void onClickModule(int module){
        if(mModule != null){
            mModule.onPlayModule(module);
        }
    }

    public void setMiniMode(){
        mPlayCurMode.setVisibility(View.VISIBLE);
        mResModebar.setVisibility(View.GONE);
    }

    public void setResolutionBackground(){
        Util.log(TAG,"setResolutionBackground ... begin");
        if(mIsInint){
            // Types 2, 1 and 0 are also the url indexes used below for the best, better and normal
            // buttons.
            int curType = mCurVideoMode.getSuitableType();
            /*
             * Each button background index is the availability mask (7 when the
             * url is usable, 0 otherwise) ANDed with the focus state (1 when it
             * is the current type, 2 otherwise): 0 unabled, 1 focus, 2 normal.
             */
            int currentPlayModule;
            int highResModle      = 0;
            int normalResModle    = 0;
            int fluentResModle    = 0;
            if (VideoItem.isHDVideo(mCurVideoMode.getVideoUrl(2))) {
                highResModle = 7;
            }
            // Example: curType 2 with a usable type-2 url gives 7 & 1 = 1, the focus drawable.
            // With an unusable url it gives 0 & 1 = 0, the unabled drawable.
            if (2 == curType) {
                currentPlayModule  = 0;
                highResModle       = highResModle       & 1;
            } else {
                // currentPlayModule defaults to 2 here and is replaced below only when curType is
                // 1.
                currentPlayModule  = 2;
                highResModle       = highResModle       & 2;
            }
            mPlayHighRes.setBackgroundResource(play_module_best[highResModle]);

            if (VideoItem.isStandardVideo(mCurVideoMode.getVideoUrl(1))) {
                normalResModle = 7;
            }
            if (1 == curType) {
                currentPlayModule = 1;
                normalResModle = normalResModle & 1;
            } else {
                // A usable url that is not the current type gives 7 & 2 = 2, the normal drawable.
                normalResModle = normalResModle & 2;
            }
            mPlayNormalRes.setBackgroundResource(play_module_better[normalResModle]);
            if (VideoItem.isNormalVideo(mCurVideoMode.getVideoUrl(0))) {
                fluentResModle      = 7;
            }
            if (0 == curType) {
                fluentResModle      = fluentResModle & 1;
            } else {
                fluentResModle      = fluentResModle & 2;
            }
            mPlayFluentRes.setBackgroundResource(play_module_normal[fluentResModle]);

            // With curType 0, or any value other than 1 or 2, index 2 selects the normal focus
            // drawable.
            mPlayCurMode.setBackgroundResource(play_cur_module[currentPlayModule]);
            Util.log(TAG,"setResolutionBackground ... end");
        }
    }
}
