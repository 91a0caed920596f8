/*
 * Inflates the player_controller layout into a focusable popup that fills its parent's width and
 * wraps its content's height. The popup is built once in the constructor and shown below an anchor
 * view on each show call.
 */
package com.cyvolio.kankan.popupWindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cyvolio.kankan.R;

public class PlayerController {
	
	private View mPopView;
    private Context context;
    private PopupWindow mPopup;
    
    public PlayerController(Context context){
    	this.context=context;
    	 initPopupWindow();
    }
    
    public void initPopupWindow(){
    	LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPopView = layoutInflater.inflate(R.layout.player_controller, null);
        mPopup = new PopupWindow(mPopView, ViewGroup.LayoutParams.FILL_PARENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background set and focus enabled, back or a touch outside closes the popup, since
        // the class offers no dismiss method.
        mPopup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.filter_bg));
        mPopup.setFocusable(true);
        mPopup.update();
    }
    
    public void show(View anchor) {
    	mPopup.showAsDropDown(anchor);
    }

}
