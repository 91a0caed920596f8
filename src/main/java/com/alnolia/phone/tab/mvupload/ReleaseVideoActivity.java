/*
 * Reads an UploadVideoInfo from the start_act_data extra, shows its fields, and opens separate
 * screens for the cover, classes and tags, activity and location. onActivityResult writes each
 * result back into info, and showInfo redraws the rows. Type 1 hides the title, tags, activity and
 * location rows and skips their checks on release. Only type 0 can pick an activity. Saving a
 * draft and releasing both go through saveDraft, which rewrites the JSON draft list; releasing
 * then hands an UploadMvInfo to UploadManager.
 */
package com.alnolia.phone.tab.mvupload;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnolia.phone.KankanToolbarActivity;
import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.data.UploadMvInfo;
import com.alnolia.phone.data.group.UploadGroupBean;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.ClassTagVo;
import com.alnolia.phone.data.request.vos.CurrentLocationVo;
import com.alnolia.phone.data.request.vos.HotActOneVo;
import com.alnolia.phone.data.request.vos.UploadVideoInfo;
import com.alnolia.phone.upload.UploadManager;
import com.alnolia.phone.util.KKToast;
import com.xiangchao.kankan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 发布视频：封面、标题、分类和标签、参加的活动、位置（给剧集添加子集时只有封面）。可存为草稿（kk_draft，按 draftTime
 * 认出同一份草稿），或交给 UploadManager 上传（进度在作品管理页）。
 */
public class ReleaseVideoActivity extends KankanToolbarActivity implements View.OnClickListener {

    /**
     * The screen's single mutable state. Child-screen results and the title text are copied into
     * it before it is saved or uploaded.
     */
    private UploadVideoInfo info;
    private ImageView coverView;
    private EditText titleEdit;
    private TextView classTagView, activityView, locationView;

    public static void launch(Context context, UploadVideoInfo info, UploadGroupBean group) {
        if (group != null) {
            // Sets the group on the caller's object before it is put into the intent.
            info.setGroup(group.getId(), group.getName());
        }
        Intent intent = new Intent(context, ReleaseVideoActivity.class);
        // Stored as a Serializable extra, so onCreate reads back its own copy rather than the
        // caller's object.
        intent.putExtra("start_act_data", info);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRawContentMode(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_video);
        info = (UploadVideoInfo) getIntent().getSerializableExtra("start_act_data");
        coverView = (ImageView) findViewById(R.id.iv_cover);
        titleEdit = (EditText) findViewById(R.id.et_title);
        classTagView = (TextView) findViewById(R.id.tv_class_tag);
        activityView = (TextView) findViewById(R.id.tv_hot_activity);
        locationView = (TextView) findViewById(R.id.tv_location);
        for (int id : new int[]{R.id.iv_back, R.id.iv_cover, R.id.tv_class_tag, R.id.tv_location, R.id.tv_save_draft, R.id.tv_release}) {
            findViewById(id).setOnClickListener(this);
        }
        // 添加子集沿用剧集的信息；参加指定活动时活动不能改
        boolean newWork = info.getType() != 1;
        // Type 1 hides all four rows; every other type shows them.
        for (int id : new int[]{R.id.et_title, R.id.tv_class_tag, R.id.tv_hot_activity, R.id.tv_location}) {
            findViewById(id).setVisibility(newWork ? View.VISIBLE : View.GONE);
        }
        // Types other than 0 and 1 show the activity row but give it no listener, so the activity
        // cannot be changed.
        if (info.getType() == 0) {
            activityView.setOnClickListener(this);
        }
        TextView groupView = (TextView) findViewById(R.id.tv_group);
        // The text is set even while the row is hidden for an empty group name.
        groupView.setVisibility(TextUtils.isEmpty(info.getGroupName()) ? View.GONE : View.VISIBLE);
        groupView.setText("圈子：" + info.getGroupName());
        // Later edits live only in the EditText until save or release copies them back into info.
        titleEdit.setText(info.getTitle());
        showInfo();
    }

    private void showInfo() {
        // With no cover path, the view keeps whatever image the layout gives it.
        if (!TextUtils.isEmpty(info.getCoverPath())) {
            coverView.setImageURI(Uri.fromFile(new File(info.getCoverPath())));
        }
        // Classes come first, then tags prefixed with '#'. Example: class A with tags x and y
        // builds "A #x #y ", which is trimmed to "A #x #y".
        StringBuilder classTags = new StringBuilder();
        for (ClassTagVo classTag : info.getClasses()) {
            classTags.append(classTag.getName()).append(' ');
        }
        for (String tag : info.getTags()) {
            classTags.append('#').append(tag).append(' ');
        }
        classTagView.setText(classTags.length() == 0 ? "选择分类和标签" : classTags.toString().trim());
        activityView.setText(TextUtils.isEmpty(info.getActivityName()) ? "参加活动" : info.getActivityName());
        // cCode 0 means no location. Otherwise the city name is followed directly by the district
        // name.
        locationView.setText(info.getcCode() == 0 ? "不显示位置" : info.getcName() + info.getaName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_cover:
                AdjustmentCoverActivity.start(this, info.getVideoPath());
                break;
            case R.id.tv_class_tag:
                // The current selection is passed in; the result comes back under
                // MvClassTagActivity.REQUEST_CODE.
                MvClassTagActivity.startFromActivity(this, info.getClasses(), info.getTags());
                break;
            case R.id.tv_hot_activity:
                HotActOneActivity.start(this);
                break;
            case R.id.tv_location:
                SelectAddressActivity.start(this);
                break;
            case R.id.tv_save_draft:
                // The title is copied from the edit box first, because info is not updated while
                // typing.
                info.setTitle(titleEdit.getText().toString().trim());
                saveDraft(true);
                KKToast.showText("已保存到草稿箱", Toast.LENGTH_SHORT);
                finish();
                break;
            case R.id.tv_release:
                release();
                break;
        }
    }

    private void release() {
        info.setTitle(titleEdit.getText().toString().trim());
        String tip = null;
        // Checks run in order and only the first failure is shown. The video file must exist as a
        // regular file for every type; cover, title, classes and tags are checked only when the
        // type is not 1.
        if (TextUtils.isEmpty(info.getVideoPath()) || !new File(info.getVideoPath()).isFile()) {
            tip = "本地视频不存在";
        } else if (info.getType() != 1 && TextUtils.isEmpty(info.getCoverPath())) {
            tip = "请选择封面";
        } else if (info.getType() != 1 && TextUtils.isEmpty(info.getTitle())) {
            tip = "请输入标题";
        } else if (info.getType() != 1 && (info.getClasses().isEmpty() || info.getTags().isEmpty())) {
            tip = "请选择分类和标签";
        }
        if (tip != null) {
            KKToast.showText(tip, Toast.LENGTH_SHORT);
            return;
        }
        // Removes any stored draft with the same draftTime, so a released draft leaves the draft
        // box.
        saveDraft(false);
        // UploadManager takes over the upload from here; this screen does not track its progress.
        UploadManager.getInstance().addTask(new UploadMvInfo(info));
        KKToast.showText("视频已开始上传", Toast.LENGTH_SHORT);
        finish();
    }

    /** 从草稿箱去掉这份草稿，keep 时再把当前内容存到最前面 */
    private void saveDraft(boolean keep) {
        // The preferences file and its key share the name kk_draft. The whole draft list is one
        // JSON string.
        SharedPreferences cache = PhoneKankanApplication.instance.getSharedPreferences("kk_draft", Context.MODE_PRIVATE);
        String json = cache.getString("kk_draft", "");
        // An empty string, or a null result from the parser, starts a new empty list.
        ArrayList<UploadVideoInfo> drafts = TextUtils.isEmpty(json) ? null : Parsers.getDraftList(json);
        if (drafts == null) {
            drafts = new ArrayList<>();
        }
        // Every entry with a matching draftTime is removed, so duplicates are all dropped.
        for (Iterator<UploadVideoInfo> it = drafts.iterator(); it.hasNext(); ) {
            if (it.next().getDraftTime() == info.getDraftTime()) {
                it.remove();
            }
        }
        if (keep) {
            // The first save stamps the current time. Later saves keep that stamp, so the same
            // draft is replaced rather than added again.
            if (info.getDraftTime() == 0) {
                info.setDraftTime(System.currentTimeMillis());
            }
            // Inserted at index 0 so the newest draft comes first.
            drafts.add(0, info);
        }
        // The full list is rewritten each time, and apply() writes it asynchronously.
        cache.edit().putString("kk_draft", Parsers.gson.toJson(drafts)).apply();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen or missing data leaves info unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == AdjustmentCoverActivity.REQUEST_CODE_ADJUST) {
            info.setCoverPath(data.getStringExtra("start_act_data"));
        } else if (requestCode == MvClassTagActivity.REQUEST_CODE) {
            ArrayList<ClassTagVo> classes = data.getParcelableArrayListExtra("start_act_data");
            info.setClasses(classes);
            // Classes come as a Parcelable list under start_act_data and tags as a string list
            // under start_act_data_one.
            info.setTags(data.getStringArrayListExtra("start_act_data_one"));
        } else if (requestCode == HotActOneActivity.REQUEST_CODE) {
            HotActOneVo act = (HotActOneVo) data.getSerializableExtra("start_act_data");
            // A null activity clears both the id and the name.
            info.setActivityId(act == null ? 0 : act.getId());
            info.setActivityName(act == null ? null : act.getActivityName());
        } else if (requestCode == SelectAddressActivity.REQUEST_CODE) {
            // Only result flag 0 carries a place. Flag 1 from "hide location", or a missing flag
            // (-1), gives null and clears all five location fields, so showInfo shows no location.
            CurrentLocationVo place = data.getIntExtra("start_act_data", -1) == 0 ? (CurrentLocationVo) data.getParcelableExtra("start_act_data_one") : null;
            info.setpCode(place == null ? 0 : place.getProvinceId());
            info.setcCode(place == null ? 0 : place.getCityId());
            info.setcName(place == null ? null : place.getCityName());
            info.setaCode(place == null ? 0 : place.getDistrictId());
            info.setaName(place == null ? null : place.getDistrictName());
        }
        // Redraws every row after any accepted result.
        showInfo();
    }
}
