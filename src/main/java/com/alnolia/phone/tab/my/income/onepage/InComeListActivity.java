/*
 * Shows the income records of one type in a single list. start passes a title and an int type as
 * extras. onCreate shows the title and, on first creation only, places an IncomeListFragment for
 * that type with status -1, so every status is listed.
 */
package com.alnolia.phone.tab.my.income.onepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alnolia.phone.KankanBaseStartupActivity;
import com.alnolia.phone.tab.my.income.IncomeListFragment;
import com.xiangchao.kankan.R;

/**
 * 一类收益的明细（如 8 划转）。
 */
public class InComeListActivity extends KankanBaseStartupActivity {

    /**
     * The type goes in as an int and is turned into a String when the fragment is built.
     */
    public static void start(Context context, String title, int type) {
        Intent intent = new Intent(context, InComeListActivity.class);
        intent.putExtra("start_act_data", title);
        intent.putExtra("start_act_data_one", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_list);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("start_act_data"));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // After recreation the fragment manager restores the fragment it already holds, so a
        // second one isn't added.
        if (savedInstanceState == null) {
            // When the intent lacks the extra, type 0 is used.
            String type = String.valueOf(getIntent().getIntExtra("start_act_data_one", 0));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_layout, IncomeListFragment.newInstance(type, -1)).commit();
        }
    }
}
