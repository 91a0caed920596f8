/*
 * Shows a row of overlapping circular avatars built from a list of image URLs. setHeads creates
 * one 40dp CircleImageView per URL for the first five entries. Each avatar shows the default
 * picture until ImageLoader replaces it. A "more" icon is appended when the list is longer than
 * five.
 */
package com.alnolia.phone.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import de.hdodenhof.circleimageview.CircleImageView;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

public class GcInviteFriendsListLayout extends LinearLayout {

    private Context context;

    private int itemWidth;
    private int itemHeight;

    public GcInviteFriendsListLayout(Context context) {
        this(context, null);
    }

    public GcInviteFriendsListLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GcInviteFriendsListLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initSizes();
    }

    private void initSizes() {
        itemWidth = dpToPx(40);
        itemHeight = dpToPx(40);
    }

    /**
     * Each call appends new children and keeps those from earlier calls. A null list returns at
     * once, and an empty list adds nothing.
     */
    public void setHeads(ArrayList<String> heads) {
        if (heads == null) {
            return;
        }
        // Caps the avatar count at five: 8 URLs give size 5, 3 URLs give 3.
        int size = heads.size() > 5 ? 5 : heads.size();
        for (int i = 0; i < size; i++) {
            String head = heads.get(i);

            CircleImageView imageView = new CircleImageView(context);
            imageView.setImageResource(R.drawable.my_center_default_avater);
            ImageLoader.getInstance().displayImage(head, imageView);
            imageView.setBorderColor(Color.WHITE);
            addView(imageView, itemWidth, itemHeight);

            // Each avatar after the first gets a -6dp start margin so it slides under its left
            // neighbour. The margin is set on the LayoutParams that addView created.
            if(i != 0) {
                LayoutParams params = (LayoutParams) imageView.getLayoutParams();
                params.setMarginStart(-dpToPx(6));
            }
        }

        // Eight URLs give five avatars plus this icon, six children in all. The icon overlaps by a
        // smaller 3dp.
        if (heads.size() > 5) {
            CircleImageView imageView = new CircleImageView(context);
            imageView.setImageResource(R.drawable.icon_invite_friend_list_more);
            addView(imageView, itemWidth, itemHeight);

            LayoutParams params = (LayoutParams) imageView.getLayoutParams();
            params.setMarginStart(-dpToPx(3));
        }
    }

    /**
     * Rounds half up. With density 1.5 and 3dp, 4.5 plus 0.5 is 5.0, which casts to 5.
     */
    private int dpToPx(int size) {
        double px = getResources().getDisplayMetrics().density * size;
        return (int) (px + 0.5d);
    }
}
