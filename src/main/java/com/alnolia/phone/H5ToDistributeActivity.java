/*
 * Routes an incoming launch to a micro-video, a web page or the main screen, after making sure
 * three runtime permissions are granted. onCreate checks the permissions; once they are granted,
 * directly or through onRequestPermissionsResult, initAndRoute initializes the application if
 * needed and then handleIntent picks the destination from the VIEW intent's URI. A denial leads to
 * a blocking dialog that either asks again or ends the process. Each child screen is started with
 * request code 0, and onActivityResult sends the user on to MainActivity whenever one of them
 * returns.
 */
package com.alnolia.phone;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.cnet.RequestSender;
import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.permission.PermissionHelper;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.interfaces.ItemClickListener;
import com.alnolia.phone.tab.microvideo.MicroVideoActivity;
import com.alnolia.phone.tab.microvideo.util.IdInfo;
import com.alnolia.phone.tab.microvideo.util.SimpleMvInfo;
import com.alnolia.phone.util.CustomDialog;
import com.cyvolio.common.base.XLLog;

import java.util.ArrayList;

/*启动页，打开小视频页、网页或者跳转到APP主页*/
public class H5ToDistributeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //确保Application的静态引用已初始化
        if (PhoneKankanApplication.instance == null) {
            PhoneKankanApplication.instance = (PhoneKankanApplication) getApplication();
            PhoneKankanApplication.appContext = getApplicationContext();
        }

        // All three permissions must already be granted to skip the request flow; if even one is
        // missing, the explanation helper is shown first.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)) {
            initAndRoute();
        } else {
            XLLog.d("H5ToDistribute", "111111111111111");
            requestPermissions();
        }

    }

    private void initAndRoute() {
        try {
            // Initialization runs at most once per process, guarded by the shared initialized
            // flag.
            if (!PhoneKankanApplication.initialized) {
                PhoneKankanApplication.instance.initialize();
            }
            //解析决定去哪里
            handleIntent();

        } catch (Exception e) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivityForResult(intent, 0);

        }
    }

    /**
     * 解析传过来的URL
     */
    private void handleIntent() {
        Intent intent = getIntent();
        // Only VIEW intents that carry data are routed; every other launch, and any URI that
        // matches no branch, reaches finish().
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri urlIntent = intent.getData();
            if (urlIntent != null) {
                //带有小视频参数时直接打开小视频
                String productId = urlIntent.getQueryParameter("productId");
                String setId = urlIntent.getQueryParameter("setId");
                // Both query parameters must be non-empty, for example "?productId=12&setId=3";
                // the values are then parsed as ints inside the try block of initAndRoute.
                if (!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(setId)) {
                    //记录小视频引导过
                    SharedPreferences sp = getSharedPreferences("sp_kankan_tip", Context.MODE_PRIVATE);
                    sp.edit().putBoolean("mv_guide", true).apply();
                    loadProductInfo(Integer.parseInt(productId), Integer.parseInt(setId));
                    return;
                }
                //是否是链接跳转，不是则进入主页
                String scheme = urlIntent.getScheme();
                // A URI with any scheme other than http or https opens the main screen instead of
                // a web page.
                if (!"http".equals(scheme) && !"https".equals(scheme)) {
                    Intent mainIntent = new Intent(this, MainActivity.class);
                    startActivityForResult(mainIntent, 0);
                    return;
                }
                if (!TextUtils.isEmpty(urlIntent.toString())) {
                    openWebPage(urlIntent.toString());
                    return;
                }
            }
        }
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array leaves isGranted true, so routing continues; the request
        // code is not checked.
        boolean isGranted = true;
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                isGranted = false;
            }
        }
        if (isGranted) {
            initAndRoute();
        } else {
            showPermissionDeniedDialog();
        }

    }

    //请求权限
    private void requestPermissions() {
        final PermissionHelper helper = new PermissionHelper(this);
        helper.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The helper reports -1 when the user turns down its explanation; any other
                // position starts the system permission request, whose result comes back to
                // onRequestPermissionsResult.
                if (position == -1) {
                    showPermissionDeniedDialog();
                } else {
                    ActivityCompat.requestPermissions(H5ToDistributeActivity.this,
                            new String[]{
                                    Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                            }, 4001);

                }
            }
        });
        helper.show();

    }

    private void showPermissionDeniedDialog() {
        // The dialog cannot be dismissed by touching outside it or by pressing back, so the user
        // has to pick one of its two buttons.
        CustomDialog.Builder e_builder = new CustomDialog.Builder(this);
        e_builder.setMessage("不开启存储权限或手机权限将会关闭应用,确定不开启吗？");
        //点击取消,重新申请权限
        e_builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel shows the permission explanation again, so denial and request can repeat
                // until the user grants access or quits.
                requestPermissions();
            }
        });
        //点击确认,退出应用
        e_builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                System.exit(0);

            }
        });

        CustomDialog dialog = e_builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 加载小视频产品信息
     */
    private void loadProductInfo(final int productId, final int setId) {
        MReqeust req = new MReqeust();
        req.addParam("productId", productId);
        req.addParam("setId", setId);
        // The response is handled only through success; on success the drama name is parsed from
        // it and the micro-video screen opens for the same product and set ids.
        RequestSender.request("https://svideo-api.videoapp.example/microvision/getProductInfoByProductId", req, new MCallback() {
            @Override
            public void success(String responseStr) {
                //读取剧名
                String dramaName = Parsers.getMvinfoName(responseStr);
                openMicroVideo(productId, setId, dramaName);
            }

        });

    }

    /**
     * 打开小视频
     */
    private void openMicroVideo(int dramaId, int episodeId, String dramaName) {
        Intent intent = new Intent(this, MicroVideoActivity.class);
        // The micro-video screen receives a one-item list holding the drama id, episode id and
        // name, packed into an IdInfo under the "id_info" extra.
        IdInfo info = new IdInfo(0, false);
        info.setNoMoreTip("没有更多视频了");
        ArrayList<SimpleMvInfo> infos = new ArrayList<SimpleMvInfo>();
        SimpleMvInfo simpleMvInfo = new SimpleMvInfo();
        simpleMvInfo.setMovieId(dramaId);
        simpleMvInfo.setEpisodeID(episodeId);
        simpleMvInfo.setMovieName(dramaName);
        infos.add(simpleMvInfo);
        info.setSiList(infos);
        intent.putExtra("id_info", info);
        startActivityForResult(intent, 0);
    }

    /**
     * 跳转web页面
     */
    private void openWebPage(String picUrl) {
        Intent intent = new Intent(this, KankanToolbarFragmentActivity.class);
        intent.putExtra("request_web_url", picUrl);
        // The title is a single space rather than an empty string.
        intent.putExtra("web_title", " ");
        intent.putExtra("intent_fragment_name", BaseWebFragment.class.getName());
        startActivityForResult(intent, 0);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every child started from here uses request code 0 and lands here whatever its
        // resultCode; the main screen is then opened and this activity finished.
        super.onActivityResult(requestCode, resultCode, data);
        //返回后进入APP主页
        Intent intent = new Intent(this, MainActivity.class);
        startActivityForResult(intent, 0);
        finish();
    }
}
