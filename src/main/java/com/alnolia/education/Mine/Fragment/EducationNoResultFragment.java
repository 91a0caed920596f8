/*
 * Inflates an empty-state view picked by an integer type: newInstance stores the type in the
 * fragment arguments, and onCreateView reads it back to choose one of three layouts.
 */
package com.alnolia.education.Mine.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiangchao.kankan.R;

public class EducationNoResultFragment extends Fragment {

    /**
     * Read from the arguments on each onCreateView; it stays 0 when there are no arguments.
     */
    private int typeId;

    /**
     * Passing the type through a Bundle instead of a constructor lets it survive when the system
     * recreates the fragment.
     */
    public static EducationNoResultFragment newInstance(int id)
    {
        EducationNoResultFragment fragment = new EducationNoResultFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("typeId", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if(bundle != null)
        {
            typeId = bundle.getInt("typeId");
        }

        switch (typeId)
        {
            case 1:
                return inflater.inflate(R.layout.fragment_education_no_order, container, false);
            case 2:
                return inflater.inflate(R.layout.fragment_education_no_history, container, false);
            case 3:
                return inflater.inflate(R.layout.fragment_education_no_collection, container, false);
            // Any type other than 1, 2 or 3, including the 0 left by missing arguments, shows the
            // same layout as type 1.
            default:
                return inflater.inflate(R.layout.fragment_education_no_order, container, false);
        }
    }
}
