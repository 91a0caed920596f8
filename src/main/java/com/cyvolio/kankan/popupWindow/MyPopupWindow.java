/*
 * Builds a dropdown filter popup with a hot/new toggle and rows of category buttons, recording the
 * selection in mIndex. Slot 0 of mIndex holds the toggle (0 hot, 1 new). Each row added by
 * addTextGalleryView takes the next id from mId, starting at 1, and its slot holds the selected
 * column. The constructor copies a given selection, or starts with four zeros, and then builds the
 * popup, so rows are added after construction. getSelectIndex hands out the same live list.
 */
package com.cyvolio.kankan.popupWindow;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvolio.common.base.XLLog;
import com.cyvolio.kankan.R;

import java.util.ArrayList;
import java.util.List;

public class MyPopupWindow {
    private static final String TAG = "MyPopupWindow";

    public interface OnSelectedListener {
        /**
         * 选中监听
         * */
        public abstract void onSelected(MyPopupWindow pwmy, List<Integer> selectedIndex);
    }

    private Context mContext;

    private PopupWindow mPopup;
    private View mPopView;
    private LayoutInflater mLayoutInflater;
    MyButton mBtn_new ;
    MyButton mBtn_hot ;
    /**
     * Shared by the toggle listeners, the row click handler and getSelectIndex, and it grows when
     * a row's slot is missing.
     */
    private List<Integer> mIndex = new ArrayList<Integer>(); // used to record
                                                         // selection

    private static final int POPUP_WINDOW_HEIGHT = 490;
    private static final int ITEM_WIDTH = 70;
    OnSelectedListener mListener;
    /**
     * Id of the next row and therefore its mIndex slot; slot 0 is kept for the toggle.
     */
    private int mId = 1;

    public MyPopupWindow(Context context, OnSelectedListener listener, List<Integer> index) {
        super();
        mContext = context;
        mListener = listener;
        // Copies element by element, so later changes to mIndex do not touch the caller's list.
        if(index !=null)
        	for (Integer i : index) {
        		mIndex.add(i);
        	}
        else{
        	for(int i=0;i<4;i++){
        		mIndex.add(0);
        	}
        }
        initPopupWindow();
    }

    /**
     * 初始化popupwindow
     * */
    public void initPopupWindow() {
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPopView = mLayoutInflater.inflate(R.layout.popupwindow, null);
        mBtn_new = (MyButton)mPopView.findViewById(R.id.btn_new);
        mBtn_hot = (MyButton)mPopView.findViewById(R.id.btn_hot);
        if(mIndex.size()>0){
        	// Restores the toggle: 0 focuses hot, and any other value focuses new.
        	if(mIndex.get(0) == 0){
    			mBtn_hot.setButtonState(true,R.drawable.filter_hot_focus);
    			mBtn_new.setBackgroundResource(R.drawable.filter_new);    			
    		}else{
    			mBtn_hot.setButtonState(false,R.drawable.filter_hot);
    			mBtn_new.setButtonState(true,R.drawable.filter_new_focus);
    		}
        }
        mBtn_new.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					mBtn_new.setButtonState(true,R.drawable.filter_new_focus);
					// Acts on ACTION_DOWN to move the highlight and store 1 in slot 0. Returning
					// false lets the button still receive its click.
					if (mIndex.isEmpty()) mIndex.add(1); else mIndex.set(0, 1);
					mBtn_hot.setButtonState(false, R.drawable.filter_hot);
				}
				return false;
			}
		});
        
        mBtn_hot.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					mBtn_hot.setButtonState(true,R.drawable.filter_hot_focus);
					// Mirrors the new button, but stores 0 for hot.
					if (mIndex.isEmpty()) mIndex.add(0); else mIndex.set(0, 0);
					mBtn_new.setButtonState(false,R.drawable.filter_new);
				}
				return false;
			}
		});
        
        mPopup = new PopupWindow(mPopView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.filter_bg));
        // Because it is focusable with a background drawable, the popup takes key input and is
        // dismissed by back or a touch outside it.
        mPopup.setFocusable(true);
        mPopup.update();
    }

    /**
     * 获取选择后的当前索引
     * */
    public List<Integer> getSelectIndex() {
        // Returns the live list rather than a copy, so later taps change what the caller holds.
        return mIndex;
    }

    /**
     * 注册dismis监听
     * */
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mPopup.setOnDismissListener(listener);
    }

    /**
     * 显示popupwindow
     * */
    public void show(View anchor) {
        mPopup.showAsDropDown(anchor);
    }

    /**
     * 判断popupwindow是否在显示
     * */
    public boolean isShowing() {
        return mPopup.isShowing();
    }

    /**
     * 关闭popupwindow
     * */
    public void dismiss() {
        mPopup.dismiss();
    }

    /**
     * 增加类别子item
     * 
     * @param text
     *            类别
     * @param strList
     *            类别对应所有按钮名称list
     * */
    public void addTextGalleryView(String text, List<String> strList) {
        // A null or empty list adds no row and does not advance mId.
        if (strList == null || strList.size() == 0) {
            return;
        }
        XLLog.i(TAG, "strList:" + strList.size());
        // Rows are appended to the popup's root view, which this cast requires to be a
        // LinearLayout.
        LinearLayout mainLayout = (LinearLayout) mPopView;

        final View popupItemView = mLayoutInflater.inflate(R.layout.popup_window_item, null);
        popupItemView.setId(mId);
        final TextView tvItemCategory = (TextView) popupItemView.findViewById(R.id.tv_item_category);

        final Button btnAll = (Button) popupItemView.findViewById(R.id.popup_btn_all);
        final LinearLayout popupItemContainer = (LinearLayout) popupItemView.findViewById(R.id.popup_item_container);
        // The width covers only the added buttons, because entry 0 goes to btnAll. For example,
        // four entries give 70 * 3 = 210.
        popupItemContainer.setLayoutParams(new FrameLayout.LayoutParams(ITEM_WIDTH * (strList.size() - 1), FrameLayout.LayoutParams.FILL_PARENT));
        popupItemContainer.setGravity(Gravity.CENTER_VERTICAL);
        final Button[] btnFilterFields = new Button[strList.size()];

        // Button ids double as column numbers: btnAll is column 0 and the button for entry j is
        // column j. The click handler uses these ids to index btnFilterFields.
        btnAll.setId(0);

        // the item id is the row in mIndex, the button id is the selected column
        View.OnClickListener ocl = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing slot for this row is added as column 0; assumes its value is a valid
                // column. The old highlight is cleared before the new column is stored.
                int index = popupItemView.getId();
                while (mIndex.size() <= index) mIndex.add(0);
                btnFilterFields[mIndex.get(index)].setBackgroundResource(R.drawable.filter_galleryitem_bg);
                btnFilterFields[mIndex.get(index)].setTextColor(mContext.getResources().getColor(R.color.channel_filter_text));
                mIndex.set(index, v.getId());
                btnFilterFields[v.getId()].setBackgroundResource(R.drawable.filter_item_focus);
                btnFilterFields[v.getId()].setTextColor(Color.WHITE);
            }
        };

        tvItemCategory.setText(text);
        btnAll.setText(strList.get(0));
        btnAll.setPadding(0, 1, 0, 0);
        btnAll.setOnClickListener(ocl);

        if (btnFilterFields.length > 0) {

            btnFilterFields[0] = btnAll;
        }

        for (int j = 1; j < strList.size(); j++) {

            Button btnFilterField = new Button(mContext);
            btnFilterField.setId(j);
            btnFilterField.setWidth(ITEM_WIDTH);
            btnFilterField.setPadding(0, 2, 0, 0);

            btnFilterField.setText(strList.get(j));

            btnFilterField.setTextColor(mContext.getResources().getColor(R.color.channel_filter_text));
            btnFilterField.setTextSize(15.0f);
            btnFilterField.setBackgroundResource(R.drawable.filter_galleryitem_bg);
            btnFilterField.setOnClickListener(ocl);
            popupItemContainer.addView(btnFilterField);
            btnFilterFields[j] = btnFilterField;
        }
        // Highlights the saved column only when this row has a slot and its value is within range.
        // Otherwise the row starts with no highlight.
        if (mId < mIndex.size() && mIndex.get(mId) < btnFilterFields.length) {
            btnFilterFields[mIndex.get(mId)].setBackgroundResource(R.drawable.filter_item_focus);
            btnFilterFields[mIndex.get(mId)].setTextColor(Color.WHITE);
        }
        // Incremented after the highlight check, because that check must read the slot for this
        // row's id.
        mId++;
        mainLayout.addView(popupItemView);
    }

}
