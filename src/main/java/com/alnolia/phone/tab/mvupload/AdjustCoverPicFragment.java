/*
 * Lists the device's photos in a four-column grid and sends the chosen one to ClipImageActivity
 * for cropping. photoPaths is the same list the PhotoGridAdapter holds, so it is refilled in place
 * and then the adapter is refreshed. Grid taps come back to onClick, which records the index that
 * cropSelectedPhoto later uses.
 */
package com.alnolia.phone.tab.mvupload;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnolia.phone.tab.mvupload.adapter.PhotoGridAdapter;
import com.alnolia.phone.util.FileManager;
import com.xiangchao.kankan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片Fragment
 */
public class AdjustCoverPicFragment extends Fragment implements View.OnClickListener{

    private RecyclerView recyclerView;

    private PhotoGridAdapter adapter;

    //存储图片集
    private List<String> photoPaths = new ArrayList<String>();
    //当前选择的索引
    private int selectedPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adjust_cover_pic, container, false);
        // initViews must run first, because loadSystemPhotos calls refresh on the adapter that
        // initViews creates.
        initViews(view);
        loadSystemPhotos();

        return view;
    }

    private void loadSystemPhotos(){
        // A null result leaves the previous paths and the adapter untouched.
        List<String> systemPhotoList = FileManager.getSystemPhotoList(getContext());
        if (systemPhotoList != null){
            photoPaths.clear();
            photoPaths.addAll(systemPhotoList);
            adapter.refresh();
        }
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new PhotoGridAdapter(this, this, photoPaths);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sfl_layout:
            {
                // Each grid cell's tag holds its position in photoPaths.
                selectedPosition = (int) v.getTag();
                adapter.setSelectedPosition(selectedPosition);
            }
                break;
        }
    }

    /**
     * 裁剪选中的照片
     */
    public void cropSelectedPhoto(){
        if (photoPaths.isEmpty()){
            return;
        }
        // selectedPosition starts at 0, so the first photo is cropped if nothing was tapped.
        String photoPath = photoPaths.get(selectedPosition);
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/kankan/coverTemp/";
        String fileName = "cover_" + System.currentTimeMillis() + ".png";
        File file = new File(filePath);
        if (!file.exists()){
            file.mkdirs();
        }
        // The cropped copy is written to coverTemp as cover_<millis>.png, at most 720 wide. 2028
        // is the request code that AdjustmentCoverActivity.onActivityResult matches.
        ClipImageActivity.builder().setInputPath(photoPath).setOutputPath(filePath + fileName).setMaxWidth(720).start(getActivity(), 2028);
    }
}
