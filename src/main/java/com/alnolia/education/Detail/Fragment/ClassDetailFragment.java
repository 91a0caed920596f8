/*
 * Shows one course video's details and decides whether the bottom buy bar appears, through a chain
 * of asynchronous requests started by onCreateView or setVideoInfo. loadVideoInfo fetches the
 * video by videoId, fills the title, grade line and both prices, starts the teacher and school
 * lookups when their ids are positive, and then calls loadFreeWatch. loadFreeWatch needs a
 * location permission; with one, it sends the school id and last network location and either
 * reports the video ready or hands over to checkBuyStatus, which toggles the bar and then notifies
 * the listener. videoInfo is the state shared by every step: the info response replaces it, and
 * the later checks set its isbuyed flag.
 */
package com.alnolia.education.Detail.Fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cnet.HttpClient;
import com.alnolia.education.Detail.Activity.EducationSchoolDetailActivity;
import com.alnolia.education.entity.EducationClassDetail.EducationTeacherInfo;
import com.alnolia.education.entity.EducationClassDetail.EducationVideoInfo;
import com.alnolia.education.entity.EducationSchoolDetail.EducationSchoolInfo;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.xiangchao.kankan.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassDetailFragment extends Fragment {

    /**
     * Callbacks to the host: onVideoReady once free-watch or purchase status is settled, and
     * onBuyClick from the buy button with the loaded video's id.
     */
    public static interface ClassDetailListener {
        void onVideoReady(EducationVideoInfo info);
        void onBuyClick(int videoId);
        void onReset();
    }

    /**
     * Each callback site checks this for null, so with no listener set the events are simply
     * dropped.
     */
    private ClassDetailListener mListener;

    public void setListener(ClassDetailListener listener) {
        mListener = listener;
    }

    public ClassDetailListener getListener() {
        return mListener;
    }

    /**
     * The id is stored under "id", which onCreateView reads back into videoId before the first
     * load.
     */
    public static ClassDetailFragment newInstance(long videoId) {
        ClassDetailFragment fragment = new ClassDetailFragment();
        Bundle args = new Bundle();
        args.putLong("id", videoId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sent as "id" to the info and purchase requests; it comes from the arguments or is replaced
     * by setVideoInfo.
     */
    private long videoId;
    /**
     * Replaced by each info response; the free-watch and purchase checks write their result into
     * its isbuyed flag.
     */
    private EducationVideoInfo videoInfo;

    private TextView mTitle;
    private TextView mGrade;
    private TextView mPrice;

    private TextView mTeacherTitle;
    private ViewGroup mTeacherContent;

    private TextView mSchoolTitle;
    private ViewGroup mSchoolContent;

    private CircleImageView mTeacherHeadIcon;
    private TextView mTeacherName;
    private TextView mTeacherState;

    private CircleImageView mSchoolIcon;
    private TextView mSchoolName;
    private TextView mSchoolDetail;

    private TextView mPrice2;
    private TextView mBuyBtn;

    /**
     * Hidden at the start of every load and made visible only when checkBuyStatus finds the video
     * not bought.
     */
    private ViewGroup mBottom;
    
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_education_class_detail, container, false);

        // Without arguments videoId stays 0, and the info request is still sent with id 0.
        Bundle arguments = getArguments();
        if (arguments != null) {
            videoId = arguments.getLong("id");
        }

        // Must run before loadVideoInfo, which hides mBottom at once, and whose callback writes
        // into these views.
        bindViews(view);

        loadVideoInfo();

        return view;
    }

    private void bindViews(View view) {
        mTitle = (TextView) view.findViewById(R.id.title);
        mGrade = (TextView) view.findViewById(R.id.grade);
        mPrice = (TextView) view.findViewById(R.id.price);

        mTeacherTitle = (TextView) view.findViewById(R.id.courseTeacherTitle);
        mTeacherContent = (ViewGroup) view.findViewById(R.id.courseTeacherContent);
        mTeacherHeadIcon = (CircleImageView) view.findViewById(R.id.headIcon);
        mTeacherName = (TextView) view.findViewById(R.id.name);
        mTeacherState = (TextView) view.findViewById(R.id.stateLB);

        mSchoolTitle = (TextView) view.findViewById(R.id.courseSchoolTitle);
        mSchoolContent = (ViewGroup) view.findViewById(R.id.courseSchoolContent);
        // Taps before a video with a positive school id has loaded do nothing.
        mSchoolContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoInfo != null && videoInfo.getSchoolId() > 0) {
                    EducationSchoolDetailActivity.start(getActivity(), videoInfo.getSchoolId());
                }
            }
        });
        mSchoolIcon = (CircleImageView) view.findViewById(R.id.schoolCoin);
        mSchoolName = (TextView) view.findViewById(R.id.schoolName);
        mSchoolDetail = (TextView) view.findViewById(R.id.schoolDetail);

        mPrice2 = (TextView) view.findViewById(R.id.price2);
        mBuyBtn = (TextView) view.findViewById(R.id.buyBtn);
        mBuyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBuyClick(videoInfo.getId());
                }
            }
        });

        mBottom = (ViewGroup) view.findViewById(R.id.bottom);

    }

    /**
     * The argument must not be null; it is kept only until the info response replaces it. The
     * views must already be bound, because loadVideoInfo touches mBottom.
     */
    public void setVideoInfo(EducationVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        videoId = videoInfo.getId();

        loadVideoInfo();
    }

    private void loadVideoInfo() {
        // Keeps the previous video's buy state off screen until the new status is known.
        mBottom.setVisibility(View.INVISIBLE);

        MReqeust request = new MReqeust();
        request.addParam("id", videoId);
        HttpClient.send("https://edu-api.videolearn.example/eduvideo/web/video/info", request, new MCallback() {
            @Override
            public void success(String data) {
                // A null parse leaves videoInfo null and ends the chain here: no view changes and
                // no free-watch check.
                videoInfo = Parsers.getEducationVideoInfo(data);
                if (videoInfo != null) {
                    mTitle.setText(videoInfo.getOutline());

                    // For example, grade "Grade 7", class "Class 2", subject "Math" and year Y
                    // give "Grade 7（Class 2）·Math(Y)", with full-width brackets around the class
                    // and ASCII ones around the year.
                    String grade = videoInfo.getGradeName() + "（" + videoInfo.getClassName() + "）·" + videoInfo.getSubject() + "(" + videoInfo.getYear() + ")";

                    mGrade.setText(grade);

                    // Both price fields get the same text, e.g. a course price of 49 shows "¥49".
                    mPrice.setText("¥" + videoInfo.getCoursePrice());
                    mPrice2.setText("¥" + videoInfo.getCoursePrice());

                    // The section is shown at once and filled later, when the teacher request
                    // answers; a non-positive id hides it.
                    if (videoInfo.getTeacherId() > 0) {
                        loadTeacherInfo(videoInfo.getTeacherId());
                        mTeacherTitle.setVisibility(View.VISIBLE);
                        mTeacherContent.setVisibility(View.VISIBLE);
                    } else {
                        mTeacherTitle.setVisibility(View.GONE);
                        mTeacherContent.setVisibility(View.GONE);
                    }

                    if (videoInfo.getSchoolId() > 0) {
                        loadSchoolInfo(videoInfo.getSchoolId());
                        mSchoolTitle.setVisibility(View.VISIBLE);
                        mSchoolContent.setVisibility(View.VISIBLE);
                    } else {
                        mSchoolContent.setVisibility(View.GONE);
                        mSchoolTitle.setVisibility(View.GONE);
                    }

                    // Called whatever the school id is, so a school id of 0 is still sent.
                    loadFreeWatch(videoInfo.getSchoolId());

                }
            }
        });
    }

    /**
     * Asks whether this video is free to watch for the school and the device location. A yes marks
     * the video bought, keeps the bar hidden and reports it ready; a no passes to checkBuyStatus.
     */
    private void loadFreeWatch(int schoolId) {
        MReqeust request = new MReqeust();
        request.addParam("schoolId", schoolId);

        // A detached fragment stops the chain here, before any permission check.
        if (getActivity() == null) {
            return;
        }
        // If neither location permission is granted, both are requested with code 1 and this call
        // sends nothing. The chain then waits here, with the buy bar hidden and onVideoReady not
        // called, until a granted permission result resumes it.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            return;
        }
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // The cached network fix can be null, for example when none has been recorded; then
        // latitude and longitude go out as 0 and 0.
        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER); //根据网络获取位置信息
        double latitude = 0;
        double longitude = 0;
        if (location != null) {
            latitude = location.getLatitude(); //纬度
            longitude = location.getLongitude(); //经度
        }
        request.addParam("longitude", longitude);
        request.addParam("latitude", latitude);

        HttpClient.send("https://edu-api.videolearn.example/user/isfree/watch/video", request, new MCallback() {
            @Override
            public void success(String data) {
                JSONObject result = null;
                try {
                    result = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A missing "isFreeWatch" key reads as false through optBoolean, which leads to
                // the purchase check.
                boolean isFreeWatch = result.optJSONObject("data").optBoolean("isFreeWatch");
                // Free videos get the same isbuyed flag that a purchase sets, so the listener sees
                // them as bought.
                videoInfo.isbuyed = isFreeWatch;
                if (isFreeWatch) {
                    mBottom.setVisibility(View.INVISIBLE);
                    if (mListener != null) {
                        mListener.onVideoReady(videoInfo);
                    }
                } else {
                    checkBuyStatus();
                }
            }

            // Left empty because the free path notifies the listener inside success, and the
            // not-free path notifies from checkBuyStatus.
            @Override
            public void onFinshed() {
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the request in loadFreeWatch. For grantResults [DENIED, GRANTED] the
        // second entry resumes the check once, and the break stops a second call when both are
        // granted.
        if (requestCode == 1 && videoInfo != null) {
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    loadFreeWatch(videoInfo.getSchoolId());
                    break;
                }
            }
        }
    }

    /**
     * Asks the server whether this video is already bought; the bar is shown only when the answer
     * is no.
     */
    private void checkBuyStatus() {
        MReqeust request = new MReqeust();
        request.addParam("id", videoId);
        HttpClient.send("https://edu-api.videolearn.example/eduvideo/web/video/isBuy", request, new MCallback() {
            @Override
            public void success(String data) {
                JSONObject result = null;
                try {
                    result = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A missing "isBuy" key reads as false, which shows the buy bar.
                boolean isBuy = result.optJSONObject("data").optBoolean("isBuy");
                if (isBuy) {
                    mBottom.setVisibility(View.INVISIBLE);
                } else {
                    mBottom.setVisibility(View.VISIBLE);
                }
                videoInfo.isbuyed = isBuy;
            }

            // For the not-free path, the ready notification is sent from here rather than from
            // success.
            @Override
            public void onFinshed() {
                if (mListener != null) {
                    mListener.onVideoReady(videoInfo);
                }
            }
        });
    }

    /**
     * Holds the last parsed school; a null parse leaves the school views as they were.
     */
    private EducationSchoolInfo schoolInfo;
    private void loadSchoolInfo(int schoolId) {
        MReqeust request = new MReqeust();
        request.addParam("id", schoolId);
        HttpClient.send("https://edu-api.videolearn.example/school/web/info", request, new MCallback() {
            @Override
            public void success(String data) {
                schoolInfo = Parsers.getEducationSchoolInfo(data);
                if (schoolInfo == null) {
                    return;
                }
                mSchoolName.setText(schoolInfo.getSchoolName());
                mSchoolDetail.setText(schoolInfo.getIntroduce());
                // The image is loaded with the view's own context into the circular icon.
                Glide.with(mSchoolIcon.getContext())
                        .load(schoolInfo.getSchoolIconImg())
                        .into(mSchoolIcon);
            }
        });
    }

    /**
     * Holds the last parsed teacher; a null parse leaves the teacher views unchanged.
     */
    private EducationTeacherInfo teacherInfo;
    private void loadTeacherInfo(int teacherId) {
        MReqeust request = new MReqeust();
        request.addParam("id", teacherId);
        HttpClient.send("https://edu-api.videolearn.example/teacher/web/detail", request, new MCallback() {
            @Override
            public void success(String data) {
                teacherInfo = Parsers.getEducationTeacherInfo(data);
                if (teacherInfo != null) {
                    mTeacherName.setText(teacherInfo.getName());
                    mTeacherState.setText(teacherInfo.getIntroduction());
                    // The same drawable serves as placeholder while loading and as fallback when
                    // the image fails.
                    Glide.with(mTeacherHeadIcon.getContext())
                            .load(teacherInfo.getHeadImg())
                            .placeholder(R.drawable.education_teacher_head_coin)
                            .error(R.drawable.education_teacher_head_coin)
                            .into(mTeacherHeadIcon);
                }
            }
        });
    }
}
