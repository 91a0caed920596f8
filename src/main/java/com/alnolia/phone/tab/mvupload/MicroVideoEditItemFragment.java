/*
 * Edits one micro video, showing either its info or its list of subsets depending on the pager
 * position it was created for. Page 0 shows title, cover, location and activity name; title,
 * location and cover edits come back through onActivityResult, are written into the shared detail
 * object and are then sent all at once by updateMovieInfo, so detail must already be loaded. The
 * other page keeps the subsets in items, a list shared with EditItemAdapter, and click handlers
 * look items up by the position stored in the clicked view's tag. Every server call goes through
 * RequestSender, and its reply is parsed with Parsers.
 */
package com.alnolia.phone.tab.mvupload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cnet.RequestSender;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.CurrentLocationVo;
import com.alnolia.phone.data.request.vos.MvEditItemVo;
import com.alnolia.phone.data.request.vos.MvInfoDetailVo;
import com.alnolia.phone.data.request.vos.MvShareVo;
import com.alnolia.phone.data.request.vos.UploadVideoInfo;
import com.alnolia.phone.interfaces.ItemClickListener;
import com.alnolia.phone.interfaces.OnRefreshListener;
import com.alnolia.phone.tab.microvideo.MicroVideoActivity;
import com.alnolia.phone.tab.microvideo.dialog.ShareDialog;
import com.alnolia.phone.tab.microvideo.util.IdInfo;
import com.alnolia.phone.tab.microvideo.util.IdInfoBuilder;
import com.alnolia.phone.tab.mvupload.adapter.EditItemAdapter;
import com.alnolia.phone.tab.mvupload.dialog.ActionSheetDialog;
import com.alnolia.phone.util.KKToast;
import com.xiangchao.kankan.R;
import com.cyvolio.common.base.XLLog;

import java.io.File;
import java.util.ArrayList;

public class MicroVideoEditItemFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "MicroVideoEditItemFragment";

    /**
     * Read from the host activity's intent in initData, defaulting to 0 when the extra is absent,
     * and sent as the video id in every request.
     */
    private int microId;
    private TextView titleView;
    private ImageView coverView;
    private TextView locationView;
    private TextView activityNameView;

    private CurrentLocationVo currentLocation;

    private EditItemAdapter adapter;
    /**
     * The same list instance is handed to EditItemAdapter, so it is cleared and refilled in place,
     * never reassigned, and each change is followed by adapter.refresh().
     */
    private ArrayList<MvEditItemVo> items = new ArrayList<>();
    private int tabIndex;
    /**
     * Null until a findMovies reply parses; loadDetail and openLocalVideoSelection both overwrite
     * it, and updateMovieInfo reads all its edit fields from here.
     */
    private MvInfoDetailVo detail;

    /**
     * The position is stored under the arguments key and read back in onCreate with a default of
     * 0, so a fragment without arguments shows the info page.
     */
    public static MicroVideoEditItemFragment newInstance(int position) {
        MicroVideoEditItemFragment fragment = new MicroVideoEditItemFragment();
        Bundle data = new Bundle();
        data.putInt("start_act_data", position);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            tabIndex = data.getInt("start_act_data", 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_micro_video_edit_item, container, false);
        initViews(view);
        initData();
        return view;
    }

    /**
     * Only the branch for the info page assigns titleView, coverView, activityNameView and
     * locationView, and only the list branch creates adapter; each page leaves the other page's
     * fields null.
     */
    private void initViews(View view) {
        view.findViewById(R.id.ll_info).setVisibility(tabIndex == 0 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.ll_list).setVisibility(tabIndex == 0 ? View.GONE : View.VISIBLE);

        if (tabIndex == 0) {
            titleView = view.findViewById(R.id.tv_title);
            coverView = view.findViewById(R.id.iv_cover);
            activityNameView = view.findViewById(R.id.tv_hot_activity);
            locationView = view.findViewById(R.id.tv_location);

            view.findViewById(R.id.tv_change_cover).setOnClickListener(this);
            titleView.setOnClickListener(this);
            locationView.setOnClickListener(this);
            return;
        }

        XRecyclerView rvView = view.findViewById(R.id.rv_view);
        rvView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Pull-to-refresh is off, so the list is only reloaded by loadEditList, either on creation
        // or from the share dialog's refresh callback.
        rvView.setPullRefreshEnabled(false);
        View footer = LayoutInflater.from(getContext()).inflate(R.layout.micro_video_edit_item_add, rvView, false);
        footer.findViewById(R.id.tv_add_subset).setOnClickListener(this);
        // The add-subset view is added as a header, so it sits above the subset rows and routes
        // its click to this fragment's onClick.
        rvView.addHeaderView(footer);

        adapter = new EditItemAdapter(this, items);
        rvView.setAdapter(adapter);
    }

    /**
     * Runs from onCreateView, so loading starts each time the view is created; with no attached
     * activity or intent nothing is loaded and microId stays unchanged.
     */
    private void initData() {
        Activity activity = getActivity();
        if (activity == null || activity.getIntent() == null) {
            return;
        }

        microId = activity.getIntent().getIntExtra("start_act_data", 0);
        if (tabIndex == 0) {
            loadDetail();
        } else {
            loadEditList();
        }
    }

    /**
     * The iv_three_dot and fl_siv cases unbox the view's tag as an int position into items, so
     * those views must carry an Integer tag that is a valid index.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                EditTextActivity.start(this, "修改标题", "请输入标题", 55);
                break;
            case R.id.tv_location:
                SelectAddressActivity.startFromFragment(this);
                break;
            case R.id.iv_three_dot:
                int pos = (int) v.getTag();
                MvEditItemVo item = items.get(pos);
                // a state below 3 means the upload has not finished successfully
                if (item.getState() < 3) {
                    confirmDelete(item.getDramaId());
                } else {
                    showShareDialog(microId, item.getSetId());
                }
                break;
            case R.id.fl_siv:
                int position = (int) v.getTag();
                MvEditItemVo vo = items.get(position);
                IdInfo idInfo = IdInfoBuilder.build(vo.getMovieId(), vo.getMovieSetDes(), vo.getSetId());
                MicroVideoActivity.start(getActivity(), idInfo);
                break;
            case R.id.tv_change_cover:
                AdjustmentCoverActivity.start(this, "");
                break;
            case R.id.tv_add_subset:
                // Adding a subset is a chain: a local check that no subset is unfinished (which
                // shows its own toast), then the server's activity restriction, then a fresh
                // detail fetch, and only then the local video picker.
                if (!hasUnfinishedSubset()) {
                    checkActivityRestriction();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only RESULT_OK results are handled; each branch reads its value from "start_act_data" and
     * relies on the info page's views and on detail already being set.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2034) {
                String uploadTitle = data.getStringExtra("start_act_data");
                titleView.setText(uploadTitle);
                detail.setName(uploadTitle);
                updateMovieInfo("标题修改成功");
            } else if (requestCode == 2029) {
                String coverUrl = data.getStringExtra("start_act_data");
                coverView.setImageURI(Uri.parse(coverUrl));
                XLLog.d("MvEdit", "coverUrl:" + coverUrl);
                uploadCover(coverUrl);
            } else if (requestCode == 2032) {
                int result = data.getIntExtra("start_act_data", -1);
                // A result of 0 reads a location from "start_act_data_one" and copies its three
                // ids into detail; any other value sets all three ids to 0 and shows the fixed
                // text, and both cases then send the edit.
                if (result == 0) {
                    currentLocation = data.getParcelableExtra("start_act_data_one");
                    locationView.setText(String.valueOf(currentLocation.getCityName() + currentLocation.getDistrictName()));
                    detail.setCityId(currentLocation.getCityId());
                    detail.setDistrictId(currentLocation.getDistrictId());
                    detail.setProvinceId(currentLocation.getProvinceId());
                    updateMovieInfo("位置修改成功");
                } else {
                    locationView.setText("不显示位置");
                    detail.setProvinceId(0);
                    detail.setCityId(0);
                    detail.setDistrictId(0);
                    updateMovieInfo("位置修改成功");
                }
            }
        }
    }

    /**
     * The dialog is shown only when the reply parses and the fragment is still attached; its third
     * argument is true when more than one subset is listed, and its refresh callback reloads the
     * list.
     */
    public void showShareDialog(int productId, int setId) {
        MReqeust request = new MReqeust();
        request.addParam("productId", productId);
        request.addParam("setId", setId);
        RequestSender.post("https://api.shortvideo.example/microvision/getShareParas", request, new MCallback() {
            @Override
            public void success(String result) {
                MvShareVo vo = Parsers.getMvShareInfo(result);
                if (vo != null && getActivity() != null) {
                    ShareDialog dialog = new ShareDialog(getActivity(), vo, items.size() > 1);
                    dialog.setOnRefreshListener(new OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            loadEditList();
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * Only a click reported with tag 2 triggers the delete request; any other tag closes the sheet
     * without action.
     */
    private void confirmDelete(final int dramaId) {
        ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
        dialog.setActionText("删除");
        dialog.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int tag) {
                if (tag == 2) {
                    deleteDrama(dramaId);
                }
            }
        });
        dialog.show();
    }

    /**
     * On a successful reply at most one row is removed, namely the first whose dramaId matches;
     * the loop stops right after it so later indices are not skipped.
     */
    private void deleteDrama(final int dramaId) {
        MReqeust request = new MReqeust();
        request.addParam("id", dramaId);
        RequestSender.post("https://api.shortvideo.example/microDrama/deleteByMicroId", request, new MCallback() {
            @Override
            public void success(String result) {
                boolean isSuccess = Parsers.getBoolean(result);
                if (!isSuccess) {
                    return;
                }

                for (int i = 0; i < items.size(); i++) {
                    if (dramaId == items.get(i).getDramaId()) {
                        items.remove(i);
                        adapter.refresh();
                        break;
                    }
                }

                // After any successful delete, even if no row matched, the stored "kk_upload_data"
                // string is overwritten with an empty string.
                PhoneKankanApplication.instance.getSharedPreferences("kk_upload_data",
                        Context.MODE_PRIVATE).edit().putString("kk_upload_data", "").apply();
            }
        });
    }

    /**
     * The local file is sent first and the path returned by the server becomes detail's image, so
     * updateMovieInfo sends the server path and not the local one.
     */
    public void uploadCover(String coverPath) {
        MReqeust request = new MReqeust();
        request.addParam("file", new File(coverPath));
        RequestSender.post("https://api.shortvideo.example/microDrama/uploadPicForMicroVision", request, new MCallback() {
            @Override
            public void success(String result) {
                String imagePath = Parsers.getImageUrlPath(result);
                detail.setImage(imagePath);
                updateMovieInfo("封面修改成功");
            }
        }, true);
    }

    /**
     * City and district names are joined with no separator, each skipped when empty; for example a
     * city "A" with an empty district gives "A", and if both are empty the location view keeps its
     * layout text.
     */
    private void loadDetail() {
        MReqeust mReqeust = new MReqeust();
        mReqeust.addParam("microId", microId);
        RequestSender.get("https://api.shortvideo.example/microDrama/findMovies", mReqeust, new MCallback() {
            @Override
            public void success(String result) {
                detail = Parsers.getMvInfoDetail(result);
                if (detail != null && getContext() != null) {
                    com.bumptech.glide.Glide.with(getContext()).load(detail.getImage()).into(coverView);
                    activityNameView.setText(detail.getActivityName());
                    titleView.setText(detail.getName());

                    String locationText = "";
                    if (!TextUtils.isEmpty(detail.getCityName())) {
                        locationText += detail.getCityName();
                    }

                    if (!TextUtils.isEmpty(detail.getDistrictName())) {
                        locationText += detail.getDistrictName();
                    }

                    if (!TextUtils.isEmpty(locationText)) {
                        locationView.setText(locationText);
                    }
                }
            }
        });
    }

    /**
     * A reply that fails to parse leaves the current list untouched; otherwise the whole list is
     * replaced by the reply.
     */
    private void loadEditList() {
        MReqeust request = new MReqeust();
        request.addParam("movieId", microId);
        RequestSender.post("https://api.shortvideo.example/user/movieSet/list", request, new MCallback() {
            @Override
            public void success(String result) {
                ArrayList<MvEditItemVo> list = Parsers.getMvEditList(result);
                if (list != null) {
                    items.clear();
                    items.addAll(list);
                    adapter.refresh();
                }
            }
        });
    }

    private void checkActivityRestriction() {
        MReqeust request = new MReqeust();
        request.addParam("movieId", microId);
        // Any other reply, including an empty one, only shows a toast and does not open the
        // picker.
        RequestSender.post("https://api.shortvideo.example/user/movieSet/activityRestriction", request, new MCallback() {
            @Override
            public void success(String result) {
                String text = Parsers.getString(result);
                // "1" means the activity allows more than one video
                if (!TextUtils.isEmpty(text) && "1".equals(text)) {
                    openLocalVideoSelection();
                } else {
                    KKToast.showText("您所参加的活动仅支持单个视频", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * The detail is fetched again instead of reusing detail, so the activity and location copied
     * into UploadVideoInfo match the server's current state; the fetched object also replaces
     * detail.
     */
    private void openLocalVideoSelection() {
        MReqeust mReqeust = new MReqeust();
        mReqeust.addParam("microId", microId);
        RequestSender.get("https://api.shortvideo.example/microDrama/findMovies", mReqeust, new MCallback() {
            @Override
            public void success(String result) {
                detail = Parsers.getMvInfoDetail(result);
                if (detail != null) {
                    UploadVideoInfo videoInfo = new UploadVideoInfo(1);
                    videoInfo.setMicroId(microId);
                    videoInfo.setActivityId(detail.getActivityId());
                    videoInfo.setActivityName(detail.getActivityName());
                    videoInfo.setpCode(detail.getProvinceId());
                    videoInfo.setpName(detail.getProvinceName());
                    videoInfo.setcCode(detail.getCityId());
                    videoInfo.setcName(detail.getCityName());
                    videoInfo.setaCode(detail.getDistrictId());
                    videoInfo.setaName(detail.getDistrictName());
                    SelectLocalVideoActivity.start(getContext(), videoInfo);
                }
            }
        });
    }

    /**
     * Stops at the first item with a state below 3 and shows one toast; an empty list returns
     * false.
     */
    public boolean hasUnfinishedSubset() {
        for (MvEditItemVo item : items) {
            if (item.getState() < 3) {
                KKToast.showText("请先重试或者删除上传失败的子集", Toast.LENGTH_SHORT);
                return true;
            }
        }
        return false;
    }

    /**
     * Every call sends the title, cover and all three location ids from detail, so a single edit
     * also resends the other fields as they are in detail; the given text is shown only when the
     * server reports success, and a failure shows nothing.
     */
    private void updateMovieInfo(final String title) {
        MReqeust request = new MReqeust();
        request.addParam("movieId", microId);
        request.addParam("title", detail.getName());
        request.addParam("cover", detail.getImage());
        request.addParam("provinceId", detail.getProvinceId());
        request.addParam("cityId", detail.getCityId());
        request.addParam("districtId", detail.getDistrictId());
        RequestSender.get("https://api.shortvideo.example/user/movie/edit", request, new MCallback() {
            @Override
            public void success(String result) {
                boolean isSuccess = Parsers.getBoolean(result);
                if (isSuccess) {
                    KKToast.showText(title, Toast.LENGTH_SHORT);
                }
            }
        });
    }
}
