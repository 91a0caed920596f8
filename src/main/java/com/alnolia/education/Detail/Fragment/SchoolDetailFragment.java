/*
 * Shows a school's detail: its name, its price, a column of pictures and a list of teachers. The
 * info can arrive before or after the view exists. bindSchoolInfo stores it and returns early when
 * there is no view yet, and onCreateView binds the stored info once its views are looked up. The
 * pictures come as one comma-separated string, and Glide loads each into a new ImageView whose
 * height follows the picture's aspect ratio.
 */
package com.alnolia.education.Detail.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.alnolia.education.entity.EducationSchoolDetail.EducationSchoolInfo;
import com.xiangchao.kankan.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;

public class SchoolDetailFragment extends Fragment {

    /**
     * Public field, and onCreateView binds whatever it holds when the view is created.
     */
    public EducationSchoolInfo schoolInfo;

    private View rootView;
    private TextView titleView;
    private TextView priceView;
    private LinearLayout imageLayout;
    private LinearLayout teacherLayout;
    private TextView teacherTitle;
    private TextView imageTitle;

    /**
     * Does nothing before onCreateView has set rootView.
     */
    public void hideBottomMargin() {
        if (rootView == null) {
            return;
        }
        ViewGroup.LayoutParams lp1 = rootView.getLayoutParams();
        // Uses the existing params when they carry margins, or else a margin-aware copy of them;
        // only the bottom margin is set to zero, and the other three keep their values.
        ViewGroup.MarginLayoutParams lp2 = lp1 instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) lp1 : new ViewGroup.MarginLayoutParams(lp1);
        lp2.setMargins(lp2.leftMargin, lp2.topMargin, lp2.rightMargin, 0);
    }

    public void bindSchoolInfo(EducationSchoolInfo info) {
        schoolInfo = info;
        if (titleView == null) return; // no view yet: onCreateView binds it
        titleView.setText(info.getGoodsName());
        // The price is shown in its plain string form, with no formatting.
        String price = "" + info.getPrice();
        priceView.setText(price);

        if (info.getShcoolInfoImgs().length() > 0) {
            String images = info.getShcoolInfoImgs();
            // Each comma-separated part is loaded as one image URL, and each gets its own
            // ImageView, appended in order.
            String[] image = images.split(",");
            for (String str : image) {
                final ImageView imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageLayout.addView(imageView);
                Glide.with(imageView.getContext())
                        .load(str)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // scale the view height to the image's aspect ratio
                                android.view.ViewGroup.LayoutParams params = imageView.getLayoutParams();
                                // Example: a view 300 px wide with no padding and a 600x400
                                // picture gives a scale of 0.5, so the height becomes 400 * 0.5 =
                                // 200 px.
                                int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
                                float scale = (float) vw / (float) resource.getIntrinsicWidth();
                                int vh = Math.round(resource.getIntrinsicHeight() * scale) + imageView.getPaddingTop() + imageView.getPaddingBottom();
                                params.height = vh;
                                imageView.setLayoutParams(params);
                                // Returning false lets Glide still put the drawable into the view;
                                // this listener only resizes it.
                                return false;
                            }

                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                // Returning false leaves the failure to Glide's own handling, and
                                // the empty ImageView stays in the layout.
                                return false;
                            }
                        })
                        .into(imageView);
            }
        } else {
            // With no picture string, the picture heading is hidden.
            imageTitle.setVisibility(View.GONE);
        }
        if (info.getTeachers().size() > 0) {
            for (EducationSchoolInfo.TeachersBean teacher : info.getTeachers()) {
                // Inflated against teacherLayout to get its layout params but not attached;
                // addView below attaches it.
                View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_education_teacher, teacherLayout, false);
                CircleImageView headIconImg = (CircleImageView) itemView.findViewById(R.id.headIcon);
                TextView nameLabel = (TextView) itemView.findViewById(R.id.name);
                TextView stateLabel = (TextView) itemView.findViewById(R.id.stateLB);

                // The same default head image shows while loading and when the load fails.
                Glide.with(headIconImg.getContext())
                        .load(teacher.getHeadImg())
                        .placeholder(R.drawable.education_teacher_head_coin)
                        .error(R.drawable.education_teacher_head_coin)
                        .into(headIconImg);
                nameLabel.setText(teacher.getName());
                stateLabel.setText(teacher.getIntroduction());
                teacherLayout.addView(itemView);
            }
        } else {
            // With no teachers, the teacher heading is hidden.
            teacherTitle.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_education_school_detail, container, false);
        rootView = view;
        bindViews(view);
        // Binds info that came through bindSchoolInfo before the view existed.
        if (schoolInfo != null) bindSchoolInfo(schoolInfo);
        return view;
    }

    private void bindViews(View view) {
        titleView = view.findViewById(R.id.title);
        priceView = view.findViewById(R.id.price);
        imageLayout = view.findViewById(R.id.imgLinear);
        teacherLayout = view.findViewById(R.id.courseTeacherLayout);
        teacherTitle = view.findViewById(R.id.courseTeacher);
        imageTitle = view.findViewById(R.id.courseTitle);

    }

    private ArrayList<String> sampleData = new ArrayList<>(Arrays.asList("1", "2", "3", "4", "5", "6", "1", "2", "3", "4", "5", "6", "1", "2", "3", "4", "5", "6"));
}
