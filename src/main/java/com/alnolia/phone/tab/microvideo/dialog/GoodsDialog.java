/*
 * A full-width dialog along the bottom of the screen, filled at construction from one
 * MvPlayGoodInfo and the author's avatar url, then waiting for a tap. The buy button hands the
 * same goods object to the GoodsSelectListener when one is set, and both the buy and the close
 * button dismiss the dialog.
 */
package com.alnolia.phone.tab.microvideo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolia.phone.data.request.vos.MvPlayGoodInfo;
import com.alnolia.phone.util.UIUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiangchao.kankan.R;

/**
 * 该集的商品弹窗：商品图、名称、价格与看过人数，作者头像；点“去购买”回调所选商品
 */
public class GoodsDialog extends Dialog implements View.OnClickListener {

    /**
     * Implemented by the opener to act on a purchase; when none is set, buy only closes the
     * dialog.
     */
    public interface GoodsSelectListener {
        void onGoodsSelected(MvPlayGoodInfo goods);
    }

    private final MvPlayGoodInfo goods;
    private GoodsSelectListener selectListener;

    public GoodsDialog(Activity activity, MvPlayGoodInfo goods, String headPic, int userId) {
        super(activity);
        this.goods = goods;
        setContentView(R.layout.dialog_mv_goods);
        ImageLoader.getInstance().displayImage(goods.getProductPic(), (ImageView) findViewById(R.id.iv_good_image));
        ImageLoader.getInstance().displayImage(headPic, (ImageView) findViewById(R.id.civ_view));
        ((TextView) findViewById(R.id.tv_good_name)).setText(goods.getName());
        ((TextView) findViewById(R.id.tv_money)).setText(String.valueOf("￥" + goods.getPrice()));
        ((TextView) findViewById(R.id.tv_see_count)).setText(String.valueOf(UIUtil.getCountW(goods.getClickCount()) + " 人看过"));
        // Both buttons go to onClick, which tells them apart by view id.
        findViewById(R.id.tv_buy).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        Window window = getWindow();
        // Position and size are applied only when the dialog has a window.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setGoodsSelectListener(GoodsSelectListener listener) {
        this.selectListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The listener is optional; without it a buy tap only closes the dialog.
        if (v.getId() == R.id.tv_buy && selectListener != null) {
            selectListener.onGoodsSelected(goods);
        }
        // Runs for both buttons, so the dialog closes after any purchase callback.
        dismiss();
    }
}
