/*
 * Displays the user payment agreement: a local HTML asset loaded into a WebView with JavaScript
 * enabled, under a title bar whose back icon calls onBackPressed.
 */
package com.alnolia.education.Order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.alnolia.education.Base.EducationBaseActivity;
import com.xiangchao.kankan.R;

public class EducationPayAgreementActivity extends EducationBaseActivity {

    public static void start(Context context) {
        Intent to = new Intent(context, EducationPayAgreementActivity.class);
        context.startActivity(to);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education_pay_agreenment);
        // The WebView id comes from com.cyvolio.kankan.R, which holds the same ids as the app's own R.
        WebView webView = findViewById(com.cyvolio.kankan.R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/edu_agreement.html");

        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView titleText = findViewById(R.id.title);
        titleText.setText("\u7528\u6237\u5145\u503c\u8d2d\u4e70\u534f\u8bae");
    }
}
