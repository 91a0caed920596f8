/*
 * Singleton entry point of an Android ad SDK plugin that host apps call for setup, ad display,
 * preloading, analytics and configuration. onInitialize must run first: it stores the application
 * context, checks the manifest, loads config.txt and resources, creates the image directory, sets
 * the domain and debug flag, starts a picture-cleanup thread and initializes AdSdkManager.
 * initialize(activity, key) then records the consumer key, reports app start, sends the game log
 * once and syncs remote configuration. Display calls go through AdDisplayManager, with
 * PluginResultHandler wrapped in ResultCallbackAdapter; preloads go through ProductCache requests.
 * Analytics are built as JSON and sent by reflective invoke calls on the "service" ServiceProxy.
 */
package com.valretix.android.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.valretix.android.ad.bean.AdServerConfig;
import com.valretix.android.ad.bean.Product;
import com.valretix.android.ad.bean.SourceProduct;
import com.valretix.android.ad.cache.AdListListener;
import com.valretix.android.ad.cache.PreloadRequest;
import com.valretix.android.ad.cache.ProductCache;
import com.valretix.android.ad.cache.PromotionResultListener;
import com.valretix.android.ad.click.ClickTracker;
import com.valretix.android.ad.display.AdDisplayListener;
import com.valretix.android.ad.display.AdDisplayManager;
import com.valretix.android.ad.filter.FilterConfigManager;
import com.valretix.android.ad.payment.AddupAmountManager;
import com.valretix.android.ad.style.AdStyleConfigProvider;
import com.valretix.lib.config.DomainConfig;
import com.valretix.lib.internal.PluginConfig;
import com.valretix.lib.internal.ResourceManager;
import com.valretix.lib.plugin.BasePlugin;
import com.valretix.lib.plugin.PluginResult;
import com.valretix.lib.plugin.PluginResultHandler;
import com.valretix.lib.plugin.ServiceProxy;
import com.valretix.lib.plugin.ServiceProxyManager;
import com.valretix.lib.util.DeviceIdUtils;
import com.valretix.lib.util.DeviceUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * SDK 插件类，SDK的外部唯一入口
 * 
 * 
 */
@SuppressWarnings("unused")
public class AdPlugin extends BasePlugin {

    /**
     * Weak so the plugin does not keep a finished Activity in memory; replaced by
     * setCurrentActivity and read through getCurrentActivity, which yields null once the Activity
     * is collected.
     */
    private WeakReference<Activity>          currentActivityRef;
    private ResourceManager                  resourceManager;
    private String                           consumerKey;
    private String                           channel;
    /**
     * Set by the first getConsumerKey call even when the key is still null and nothing was
     * written, so the key is persisted at most once per process.
     */
    private boolean                          consumerKeySaved;
    private PluginConfig                     pluginConfig;
    /**
     * Set only in onInitialize; every method that uses it or getApplicationContext needs
     * onInitialize to have run first.
     */
    Context                                  context;
    /**
     * False until the first initialize call completes; it limits updateGameLog to that first call.
     */
    private boolean                          initialized;
    /**
     * -1 means "not set"; getTimeout replaces it lazily with the 20-second default.
     */
    private long                             timeout                       = -1;
    /**
     * Created lazily by getInstance and shared by every caller in the process.
     */
    private static AdPlugin             instance;

    // 广告事件上报类型
    private static int                       START_APP_ANALYSIS_TYPE       = 17;
    /**
     * Event codes passed as the first argument of adAnalysis; only START_APP_ANALYSIS_TYPE,
     * ANALYSIS_TYPE_2 and ANALYSIS_TYPE_4 are read in this class.
     */
    private static int                       ANALYSIS_TYPE_18              = 18;
    private static int                       ANALYSIS_TYPE_19              = 19;
    private static int                       ANALYSIS_TYPE_20              = 20;
    private static int                       ANALYSIS_TYPE_21              = 21;
    private static int                       ANALYSIS_TYPE_22              = 22;
    private static int                       ANALYSIS_TYPE_23              = 23;
    private static int                       ANALYSIS_TYPE_24              = 24;
    private static int                       ANALYSIS_TYPE_25              = 25;
    private static int                       ANALYSIS_TYPE_26              = 26;

    /**
     * ANALYSIS_TYPE_2 serves both as the impression event code and as the default source for
     * promotion calls; ANALYSIS_TYPE_4 is the click event code.
     */
    private static int                       ANALYSIS_TYPE_ZERO            = 0;
    private static int                       ANALYSIS_TYPE_DEFAULT         = 1;
    private static int                       ANALYSIS_TYPE_1               = 1;
    private static int                       ANALYSIS_TYPE_2               = 2;
    private static int                       ANALYSIS_TYPE_3               = 3;
    private static int                       ANALYSIS_TYPE_4               = 4;
    private static int                       ANALYSIS_TYPE_5               = 5;
    private static int                       ANALYSIS_TYPE_6               = 6;
    private static int                       ANALYSIS_TYPE_7               = 7;
    private static int                       ANALYSIS_TYPE_8               = 8;
    private static int                       ANALYSIS_TYPE_9               = 9;
    private static int                       ANALYSIS_TYPE_10              = 10;
    private static int                       ANALYSIS_TYPE_11              = 11;
    private static int                       ANALYSIS_TYPE_12              = 12;
    private static int                       ANALYSIS_TYPE_13              = 13;
    private static int                       ANALYSIS_TYPE_14              = 14;
    private static int                       ANALYSIS_TYPE_15              = 15;
    private static int                       ANALYSIS_TYPE_16              = 16;

    /**
     * Used by generateUserAgent to join values as key=value pairs separated by semicolons.
     */
    private static final String              EQUALS_SEPARATOR              = "=";
    private static final String              SEMICOLON_SEPARATOR           = ";";
    private static final String              EMPTY                         = "";

    /**
     * Built once by generateUserAgent and reused by every later call.
     */
    private String                           userAgent;

    /**
     * Private so the only instance comes from getInstance.
     */
    private AdPlugin() {
        // do nothing
    }

    /**
     * Synchronized so two threads calling this at the same time for the first time cannot create
     * two instances.
     */
    public static synchronized AdPlugin getInstance() {
        if (instance == null) {
            instance = new AdPlugin();
        }
        return instance;
    }

    @Override
    public void onInitialize(Context applicationContext) {

        // Change the global context
        // 设置全局上下文
        context = applicationContext;

        // 验证客户集成时的manifest文件配置是否正确
        validateManifest(context);

        // 初始化插件配置文件
        initPluginConfig(applicationContext);

        // 初始化资源文件
        initResource(applicationContext);

        // 初始化广告外部存储图片根目录
        initExtenalRootPath();

        // 加载插件配置文件初始化全局生产环境还是测试环境
        initDomainAndDebug(context);

        // 清除广告存储图片本地磁盘缓存
        clearUpAdPicture(-1);

        // Runs last, after the context, config, resources, domain and debug flag are all set.
        AdSdkManager.getInstance(applicationContext).init();
    }

    /**
     * Fails fast with RuntimeException when the host manifest does not register the service the
     * SDK needs. The service's static VERSION field is read by reflection; if the class or field
     * is missing or anything else fails, version stays 0 and every service check is skipped.
     */
    private void validateManifest(Context context) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        int flags = PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_PERMISSIONS;
        PackageInfo appInfo = null;
        try {
            // The flags ask for the activities, services and permissions blocks, but only services
            // is read below.
            appInfo = pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("please check the document of valretix sdk!");
        }

        int version = 0;
        try {
            Class<?> cz = Class.forName("com.valretix.android.service.ValretixService");
            Field field = cz.getDeclaredField("VERSION");
            version = (Integer) field.get(null);
            if (AdGlobalSettings.debug) {
                Log.d("", "registVersion:" + version);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A version of 0 means the reflective lookup failed, so no check can be made.
        if (version != 0) {

            // Check the services
            ServiceInfo[] services = appInfo.services;
            // A manifest with no services at all cannot hold the required one.
            if (services == null || services.length <= 0) {
                throw new RuntimeException(String.format(
                        "Is the ValretixService registered in the AndroidManifest.xml with the attribute 'android:label'='version:%s'?", version) + ",you don't regist the service component!");
            }

            for (ServiceInfo info : services) {
                if (info.name.equals("com.valretix.android.service.ValretixService")) {
                    String label = info.loadLabel(pm).toString();
                    // The label must equal "version:" plus the number, e.g. VERSION 3 requires
                    // "version:3". A label that mentions "version" with any other value throws; a
                    // label without "version" only logs a warning.
                    if (!label.equals("version:" + version)) {
                        if (label.contains("version")) // 版本号不喜就抛出错误
                        {
                            throw new RuntimeException(String.format(
                                    "Is the ValretixService registered in the AndroidManifest.xml with the attribute 'android:label'='version:%s'?", version)
                                    + ",now you had regist the service version with 'label " + label + "'");
                        } else {
                            Log.w("", "");
                        }
                    }
                    // 这里是控制Service必须是可以外部访问的
                    if (!info.exported) {
                        throw new RuntimeException("Is the ValretixService registered in the AndroidManifest.xml with the attribute 'android:exported = true' ? ");
                    }
                    
                    //插件的Service必须注册到其他进程中
                    if (!info.processName.contains("")) {
                        throw new RuntimeException("ValretixService should be registed in another process like 'android:process=':mobgiservice'");
                    }
                }
            }

        }
    }

    /**
     * 初始化图片等资源
     */
    private void initResource(Context context) {
        // Created once, so a repeated onInitialize reuses the same manager.
        if (resourceManager == null) {
            resourceManager = new ResourceManager(context);
        }

        // Add resource directory from inner plugin
        resourceManager.addDirectory("", new String[] { "drawable-hdpi" }); // internal
        resourceManager.addDirectory("", new String[] { "drawable-mdpi" }); // internal
        resourceManager.addDirectory("", new String[] { "drawable-xhdpi" }); // internal
        resourceManager.addDirectory("", new String[] { "drawable-xlarge" }); // internal
        resourceManager.addDirectory("", new String[] { "" }); // internal
        resourceManager.addValues("", "string-zh_CN", new String[] { "values.xml" });
        resourceManager.addValues("", "string-zh_TW", new String[] { "values.xml" });
        // Loads only after every directory and values file above has been registered.
        resourceManager.load();
    }

    /**
     * Delegates to the ResourceManager built in onInitialize; calling this before then throws
     * NullPointerException.
     */
    public Drawable getDrawable(String name) {
        return resourceManager.getDrawable(name);
    }

    public String getString(String name) {
        return resourceManager.getString(name);
    }

    /**
     * 创建广告外部存储图片根目录
     */
    private void initExtenalRootPath() {
        // mkdirs also creates missing parents; its result is not checked, so a failure here shows
        // up only later, when images are written.
        File root = new File(AdGlobalSettings.externalRootPath);
        if (!root.exists()) {
            root.mkdirs();
        }
    }

    /**
     * 初始化插件配置文件
     * 
     * @param context
     */
    private void initPluginConfig(Context context) {
        // Keeps the loaded instance so getConfig and the read*Config methods can read config.txt
        // and text assets later.
        PluginConfig pluginConfig = PluginConfig.getInstance(context);
        pluginConfig.loadFile("config.txt");
        this.pluginConfig = pluginConfig;
    }

    public String getConfig(String key) {
        return pluginConfig.getFileValue("config.txt", key);
    }

    public String getFilterConfig() {
        // Reads the whole asset as text; the style and animation getters below work the same way
        // with their own paths.
        String rtn = pluginConfig.readText("valretix/ad/ad_filter_config.txt");
        return rtn;
    }

    public String getAdStyleConfig() {
        String rtn = pluginConfig.readText("valretix/ad/ad_style_config.txt");
        return rtn;
    }

    public String getAnimationConfig() {
        String rtn = pluginConfig.readText("valretix/ad/ad_animation_config.txt");
        return rtn;
    }

    // 初始化 Server 地址和 debug 标志
    private void initDomainAndDebug(Context context) {
        // 初始化我方服务器的域名配置
        DomainConfig.init(context);

        // Starts AdInitializer before the debug flag is copied from DomainConfig, so the flag is
        // updated only after start returns.
        AdInitializer.getInstance(context).start();

        // Copies the server-side debug setting into the SDK-wide flag that guards the debug
        // logging in this class.
        AdGlobalSettings.debug = DomainConfig.debug;

        if (AdGlobalSettings.debug) {
            Log.e("", "valretix init complete!");
        }
    }

    /**
     * 开启一个线程来进行清除广告存储图片操作
     * 
     * @param durationMillis
     */
    public void clearUpAdPicture(int durationMillis) {
        // Each call starts a new thread; onInitialize passes -1, and PictureCleanTask decides what
        // that value means.
        Thread thread = new Thread(new PictureCleanTask(this, durationMillis), "clean pictures thread");
        thread.start();
    }

    /**
     * 展示静默广告
     * 
     * @param activity
     *            当前activity
     * @param title
     *            标题
     * @param desc
     *            描述
     * @param handler
     *            插件结果处理器
     */
    public void showQuiltAdView(Activity activity, String bid, String title, String desc, final PluginResultHandler handler) {
        // Shows the quit ad first, then preloads the next one so a later show can use a fresh
        // cache.
        AdDisplayManager.showQuiltAd(activity, title, desc, ANALYSIS_TYPE_2, bid, new ResultCallbackAdapter(handler));
        preloadQuitAd(activity, bid);
    }

    public void activatePromotionAd(Activity activity, int source, String bid, final PluginResultHandler handler) {
        activatePromotionAd(activity, source, bid, new ResultCallbackAdapter(handler));
    }

    public void showCachedPromotionAd(Activity activity, int source, String bid, final PluginResultHandler handler) {
        // The per-bid rate check runs before anything is shown; when it fails the handler gets an
        // OK result whose message is onAdFailed.
        boolean rateResult = PromotionManager.getInstance().isRateAllowed(bid);

        if (rateResult) {
            // true tells AdDisplayManager to use the cached product; the cache is then refreshed
            // in the background with no handler.
            AdDisplayManager.showPromotionAd(activity, source, bid, true, new ResultCallbackAdapter(handler));
            refreshPromotionAd(activity, source, bid, null);
        } else {
            if (AdGlobalSettings.debug) {
                Log.d("", bid + " rate failed!");
            }
            // Status stays OK even on failure; only the message text marks the failure.
            PluginResult result = new PluginResult(PluginResult.Status.OK, "onAdFailed");
            if (handler != null)
                handler.onHandlePluginResult(result);
        }

    }

    public void showCachedPromotionAd(Activity activity, String bid, final PluginResultHandler handler) {
        showCachedPromotionAd(activity, ANALYSIS_TYPE_2, bid, handler);
    }

    public void activatePromotionAdAsyn(Activity activity, int source, String bid, final PluginResultHandler handler) {
        // Runs PromotionAsyncTask on a new thread named promotion_ad per call, so the caller is
        // not blocked.
        Thread thread = new Thread(new PromotionAsyncTask(this, activity, source, bid, handler), "promotion_ad");
        thread.start();
    }

    /**
     * The overload without a source uses 2 (ANALYSIS_TYPE_2).
     */
    public void activatePromotionAd(Activity activity, String bid, final PluginResultHandler handler) {
        activatePromotionAd(activity, ANALYSIS_TYPE_2, bid, new ResultCallbackAdapter(handler));
    }

    /**
     * Listener-based variant the other activatePromotionAd overloads call. false asks
     * AdDisplayManager not to show from the cache, unlike showCachedPromotionAd.
     */
    public void activatePromotionAd(Activity activity, int source, String bid, final AdDisplayListener listener) {
        boolean rateResult = PromotionManager.getInstance().isRateAllowed(bid);
        if (rateResult) {
            AdDisplayManager.showPromotionAd(activity, source, bid, false, listener);
        } else {
            if (listener != null)
                listener.onAdFailed();
            if (AdGlobalSettings.debug) {
                Log.d("", bid + " rate failed!");
            }
        }

    }

    /**
     * Uses PreloadCallback, while the overload with a source uses PreloadListener; both wrap the
     * same handler.
     */
    public void preloadPromotionAd(Activity activity, String bid, final PluginResultHandler handler) {
        preloadPromotionAd(activity, ANALYSIS_TYPE_2, bid, true, new PreloadCallback(this, handler));
    }

    public void preloadPromotionAd(Activity activity, int source, String bid, final PluginResultHandler handler) {
        preloadPromotionAd(activity, source, bid, true, new PreloadListener(this, handler));
    }

    private void preloadQuitAd(Activity activity, String bid) {
        // A null or empty bid falls back to the block id "QUIT".
        boolean isValid = bid != null && !EMPTY.equals(bid);

        // 静默广告使用推广（代码为2）
        preloadPromotionAd(activity, ANALYSIS_TYPE_2, isValid ? bid : "QUIT", false, null);

    }

    /**
     * Request type 1 marks a promotion preload; getCachedProduct and isCachedProductReady look up
     * the same type 1, so they see the products loaded here.
     */
    public void preloadPromotionAd(Activity activity, int source, final String bid, boolean showCurrentCache, final PromotionResultListener listener) {
        PreloadRequest request = ProductCache.createRequest(1, source, bid);
        request.setShowCurrentCache(showCurrentCache);
        request.execute(new PreloadResultHandler(this, listener));
    }

    public void refreshPromotionAd(Activity activity, int source, String bid, final PluginResultHandler handler) {
        // showCurrentCache is false, so this call only updates the cache.
        preloadPromotionAd(activity, source, bid, false, new RefreshResultHandler(this, handler));
    }

    public void refreshPromotionAd(Activity activity, String bid, final PluginResultHandler handler) {
        refreshPromotionAd(activity, ANALYSIS_TYPE_2, bid, handler);
    }

    public void preloadAdList(Activity activity, final PluginResultHandler handler) {
        preloadAdList(activity, new AdListResultHandler(this, handler));
    }

    public void preloadAdList(Activity activity, final AdListListener listener) {
        // Request type 3 loads the ad list; source -1 and a null bid are passed because a list
        // request is not tied to one block.
        PreloadRequest request = ProductCache.createRequest(3, -1, null);
        request.execute(new AdListAnalysisHandler(this, listener));
    }

    /**
     * Returns null when nothing is cached for this type and bid; otherwise it returns the string
     * form of the product's lite copy.
     */
    public String getCachedProduct(int type, String bid) {
        Product lp = ProductCache.getProduct(1, type, bid);
        String rtn = null;
        if (lp != null)
            rtn = lp.toLiteProduct().toString();
        return rtn;
    }

    /**
     * Unknown aids, or entries without a product, are ignored after a debug warning. Otherwise the
     * click goes to ClickTracker and is also reported as event 4 (ANALYSIS_TYPE_4).
     */
    public void onProductClick(String aid) {
        ProductCache.CachedInfo eInfo = ProductCache.getCachedInfo(aid);
        if (eInfo == null || eInfo.product == null) {
            if (AdGlobalSettings.debug) {
                Log.w("", "onProductClick ----- can't find aid:" + aid + " from cache");
            }
            return;
        }

        // 广告点击上报服务器
        SourceProduct product = SourceProduct.from(eInfo.product, eInfo.bid, eInfo.type, eInfo.subType);
        ClickTracker.getInstance().track(product, null);

        // 广告点击事件上报SDK服务器
        adAnalysis(ANALYSIS_TYPE_4, product);
    }

    /**
     * URIs starting with "http" return null because network images are not decoded here; other
     * values are treated as file paths. decodeFile returns null when the file cannot be decoded,
     * and a null uri throws.
     */
    public Bitmap getIconBitmap(String uri) {
        Bitmap bitmap = null;

        if (uri.startsWith("http")) {
            // 网络图片不在此解码
        } else {
            bitmap = BitmapFactory.decodeFile(uri);
        }
        return bitmap;
    }

    public String getIcon(String appIconUrl) {
        return IconCache.getIconPath(appIconUrl);
    }

    public boolean isCachedProductReady(int type, String bid) {
        return ProductCache.isReady(1, type, bid);
    }

    public void openBrowser(String urlString) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
        // FLAG_ACTIVITY_NEW_TASK is required because the activity starts from the application
        // context and not from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Failures, such as no app handling the URL, are printed and not passed to the caller.
        try {
            getApplicationContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a placeholder Product with only showType set, so the other product fields in the
     * payload take the defaults from generateAnalysisExtraExpand.
     */
    public void adAnalysis(int analiysisType, int request_type, int request_subtype, String bid, int show_type) {
        Product p = new Product();
        p.showType = show_type;
        SourceProduct product = SourceProduct.from(p, bid, request_type, request_subtype);
        adAnalysis(analiysisType, product, null);
    }

    public void adAnalysis(int analiysisType, int request_type, int request_subtype, String bid, int show_type, HashMap<String, Object> customExtands) {

        Product p = new Product();
        p.showType = show_type;
        SourceProduct product = SourceProduct.from(p, bid, request_type, request_subtype);
        adAnalysis(analiysisType, product, customExtands);
    }

    public void adAnalysis(int analiysisType, SourceProduct productWrapper) {
        adAnalysis(analiysisType, productWrapper, null);
    }

    public void adAnalysis(int analiysisType, SourceProduct productWrapper, HashMap<String, Object> customExtands) {
        // Calls the service's adAnalysis method with an (int, String) signature; the String is the
        // JSON from generateAnalysisExtraExpand.
        ServiceProxy dm = ServiceProxyManager.getInstance(context).getService("service");

        dm.invoke("adAnalysis", new Class[] { int.class, String.class }, new Object[] { analiysisType, generateAnalysisExtraExpand(productWrapper, customExtands) });
    }

    public void adAnalysis(int analiysisType, String aid, String expandJson) {
        // Forwards the aid and the caller's JSON as they are, through a three-argument (int,
        // String, String) signature.
        ServiceProxy dm = ServiceProxyManager.getInstance(context).getService("service");
        dm.invoke("adAnalysis", new Class[] { int.class, String.class, String.class }, new Object[] { analiysisType, aid, expandJson });
    }

    public void adAnalysisList(int event, List<Product> products) {
        // A null or empty list sends nothing; otherwise each call reports the list on its own new
        // thread.
        if (products != null && products.size() > 0) {
            Thread thread = new Thread(new AnalysisListTask(this, products, event), "Ad_AnalysisList");
            thread.start();
        }
    }

    /**
     * Builds the flat JSON payload for an analysis event. A null wrapper gives ids of -1, type
     * fields of -1 and numeric flags of 0, so events such as app start still send a full set of
     * keys with the app's channel, SDK version, key, package name and app version.
     */
    public String generateAnalysisExtraExpand(SourceProduct productWrapper, HashMap<String, Object> customExtands) {
        HashMap<String, Object> extraExpand = new HashMap<String, Object>();
        extraExpand.put("", productWrapper == null || productWrapper.ad_info_detail == null ? -1 : productWrapper.ad_info_detail.ad_info_id);
        extraExpand.put("product_v", productWrapper == null ? null : productWrapper.product_version);
        extraExpand.put("adtype", productWrapper == null || productWrapper.ad_info_detail == null ? 0 : productWrapper.ad_info_detail.type);
        extraExpand.put("pid", productWrapper == null ? -1 : productWrapper.id);
        extraExpand.put("request_type", productWrapper == null ? -1 : productWrapper.type);
        extraExpand.put("request_subtype", productWrapper == null ? -1 : productWrapper.subType);
        extraExpand.put("block_id", productWrapper == null ? null : productWrapper.bid);
        extraExpand.put("source", productWrapper == null ? 0 : productWrapper.source);
        extraExpand.put("show_type", productWrapper == null ? 0 : productWrapper.showType);
        extraExpand.put("", getChannel());
        extraExpand.put("sdk_version", getVersion());
        extraExpand.put("consumerkey", getConsumerKey());
        extraExpand.put("", context.getPackageName());
        extraExpand.put("app_version", DeviceUtils.getAppVersion(getApplicationContext()));

        // 自定义的 "expands"
        if (customExtands != null && customExtands.size() > 0) {
            // Custom extras are nested as a JSON string, not as an object; {"level":3} is stored
            // as the string value {"level":3} under "expands".
            JSONObject json_customExtands = new JSONObject(customExtands);
            extraExpand.put("expands", json_customExtands.toString());
        }

        JSONObject json_extraExpand = new JSONObject(extraExpand);
        return json_extraExpand.toString();
    }

    public void download(String url, String save_path, String file_name, int block, String file_suffix, String package_name) {
        ServiceProxy dm = ServiceProxyManager.getInstance(context).getService("service");

        // The parameter types must match the remote method's signature exactly, since invoke
        // chooses the method by name and types.
        dm.invoke("download", new Class[] { String.class, String.class, String.class, int.class, String.class, String.class }, new Object[] { url, save_path, file_name, block, file_suffix, package_name });
    }

    /**
     * @param activity
     * @param bid
     * @param handler
     * @return Banner view object
     */
    public View generateBannerView(Activity activity, String bid, final PluginResultHandler handler) {

        // Returns whatever view AdDisplayManager builds; display events reach the handler through
        // ResultCallbackAdapter.
        View rtn = AdDisplayManager.generateBanner(activity, bid, new ResultCallbackAdapter(handler));

        return rtn;
    }

    /**
     * @param activity
     * @param source
     * @param handler
     * @return Banner view object
     */
    public View generateBannerView(Activity activity, int source, final PluginResultHandler handler) {
        return null;
    }

    public View generateBannerView(Activity activity, int source, String backupKey, AdDisplayListener listener) {
        return null;
    }

    /**
     * @param activity
     * @param source
     * @param subType
     * @param handler
     * @return Banner view object
     * @deprecated
     */
    @Deprecated
    public View generateBannerView(Activity activity, int source, int subType, final PluginResultHandler handler) {
        return null;
    }

    public void showListAdView(Activity activity, final PluginResultHandler handler) {
        // Same list ad as the listener overload, with results converted to PluginResult messages.
        AdDisplayManager.showListAd(activity, new ResultCallbackAdapter(handler));
    }

    public void showListAdView(Activity activity, AdDisplayListener listener) {

        AdDisplayManager.showListAd(activity, listener);
    }

    /**
     * 获取渠道
     * 
     * @return
     */
    public String getChannel() {
        // Checked in order: the field, then the "channel_id" preference, then the value in
        // PluginConfig, which is written back to preferences with commit. When every source is
        // null or empty the field stays null and the lookup repeats on the next call.
        if (channel == null) {
            SharedPreferences prefs = getApplicationContext().getSharedPreferences("", Context.MODE_PRIVATE);
            String chl = prefs.getString("channel_id", null);
            if (TextUtils.isEmpty(chl)) {
                chl = PluginConfig.getInstance(getApplicationContext()).getValue("channel_id");

                if (chl != null) {
                    prefs.edit().putString("channel_id", chl).commit();
                    channel = chl;
                }
            } else {
                channel = chl;
            }
        }

        return channel;
    }

    /**
     * Writes the key to the "ad_preferences" file under "appkey" on the first call only; later
     * changes to consumerKey are returned but not persisted again.
     */
    public String getConsumerKey() {
        if (consumerKey != null) {
            // replace before save
            if (consumerKey.equals("")) {
                consumerKey = "";
            } else if (consumerKey.equals("")) {
                consumerKey = "";
            }
        }

        // save
        if (!consumerKeySaved) {
            SharedPreferences prefs = getApplicationContext().getSharedPreferences("ad_preferences", Context.MODE_PRIVATE);
            if (consumerKey != null)
                prefs.edit().putString("appkey", consumerKey).commit();

            consumerKeySaved = true;
        }
        return consumerKey;
    }

    /**
     * 初始化广告客户端:<br/>
     * 1、同步远程全局配置信息到本地持久化存储
     */

    private void synConfig() {
        // 1、同步远程配置
        ServerConfigManager configManager = ServerConfigManager.getInstance(getApplicationContext());
        // Same object as this, since the class is a singleton.
        AdPlugin plugin = getInstance();
        HashMap<String, Object> mapData = new HashMap<String, Object>();
        mapData.put("appkey", plugin.getConsumerKey());
        mapData.put("channel_id", plugin.getChannel());
        // Posts appkey and channel_id to adsconfig/configapp; the response is parsed as
        // AdServerConfig and handed to SynConfigCallback together with the config manager.
        ServerRequestManager.Request.send(EMPTY, DomainConfig.serverUrl + "adsconfig/configapp", mapData, 0, AdServerConfig.class, new SynConfigCallback(configManager, plugin));

        // 全局过滤规则
        FilterConfigManager.getInstance(getApplicationContext()).load();

        // 加载广告样式配置文件
        AdStyleConfigProvider.init(context);

        PromotionManager promotionManager = PromotionManager.getInstance();
        AdPlugin plugin1 = getInstance();
        HashMap<String, Object> mapData1 = new HashMap<String, Object>();
        mapData1.put("appkey", plugin1.getConsumerKey());
        mapData1.put("channel_id", plugin1.getChannel());
        // Block info comes back as a raw String and goes to PromotionManager, which is also where
        // isRateAllowed runs its per-bid checks.
        ServerRequestManager.Request.send(EMPTY, DomainConfig.serverUrl + "adsconfig/blockinfo", mapData1, 0, String.class, new BlockInfoCallback(promotionManager));
    }

    public AdServerConfig getGolbalConfig() {
        // Returns what ServerConfigManager holds now, which depends on whether the configapp sync
        // has completed.
        ServerConfigManager configManager = ServerConfigManager.getInstance(getApplicationContext());
        AdServerConfig cfg = configManager.getConfig();
        return cfg;
    }

    public void updateStartAppTimes(Context context) {
        ServerRequestManager.getInstance(context).reportStartApp();

        // A null wrapper makes the start-app event carry only default product fields with
        // app-level data.
        adAnalysis(START_APP_ANALYSIS_TYPE, null);
    }

    /**
     * 记录消费额
     * 
     * @param money
     *            消费额
     */
    public void trackPayment(float money) {

        ServiceProxy dm = ServiceProxyManager.getInstance(context).getService("service");

        // The amount is sent as text, e.g. 9.99f becomes "9.99", along with the host package name.
        dm.invoke("recordPayment", new Class[] { String.class, String.class }, new Object[] { getApplicationContext().getPackageName(), Float.toString(money) });

    }

    /**
     * 获取累计消费额
     * 
     * @return 累计消费
     */
    public float getAddupAmount() {
        // Reads the local AddupAmountManager total and does not call the service.
        return AddupAmountManager.getInstance().getAmount();
    }

    /**
     * 根据广告代码分发事件和分析广告曝光量
     * 
     * @param bid
     *            广告代码
     */
    public void analysisAdImpression(String bid) {
        // Looks the cache entry up by the given key; nothing is reported when there is no entry or
        // it has no product.
        ProductCache.CachedInfo eInfo = ProductCache.getCachedInfo(bid);
        if (eInfo != null && eInfo.product != null) {
            Product p = eInfo.product;
            if (p != null) {
                SourceProduct product = SourceProduct.from(p, eInfo.bid, eInfo.type, eInfo.subType);
                adAnalysis(ANALYSIS_TYPE_2, product);
            }
        }
    }

    public void analysisListAdImpression() {
        // Reports every cached list product as an impression on a background thread; an empty or
        // null list sends nothing.
        List<Product> ads = ProductCache.getAdProducts();
        adAnalysisList(ANALYSIS_TYPE_2, ads);
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getTimeout() {
        // Lazy default of 20 000 ms; calling setTimeout(-1) brings the default back.
        if (timeout == -1) {
            timeout = 20 * 1000L;
        }
        return timeout;
    }

    /**
     * 清除当前activity下所有广告
     */
    public void cancelAllPreemptive() {
        // Removes every ad AdDisplayManager is showing; cancelTopPreemptive removes only the top
        // one.
        AdDisplayManager.cancelAll();
    }

    public void cancelTopPreemptive() {
        AdDisplayManager.cancelTop();

    }

    public void retrieveGameConfig(PluginResultHandler handler) {
        // GameConfigManager is initialized before the request so the callback has somewhere to
        // store the result.
        GameConfigManager.init();

        GameConfigCallback callback = new GameConfigCallback(this, handler);

        HashMap<String, Object> mapData = new HashMap<String, Object>();
        mapData.put("appkey", getInstance().getConsumerKey());
        mapData.put("channel_id", getInstance().getChannel());
        // The raw String response goes to GameConfigCallback, which also holds the caller's
        // handler.
        ServerRequestManager.Request.send(EMPTY, DomainConfig.serverUrl + "adsconfig/gameconfig", mapData, 0, String.class, callback);
    }

    public void updateGameLog() {
        // The package name serves as the app id; device data, consumer key and channel are sent
        // with it.
        String appid = getApplicationContext().getPackageName();

        ServiceProxy dm = ServiceProxyManager.getInstance(context).getService("service");
        String deviceData = DeviceUtils.getDeviceData(getApplicationContext());
        dm.invoke("updateGameLog", new Class[] { String.class, String.class, String.class, String.class }, new Object[] { appid, deviceData, getConsumerKey(), getChannel() });
    }

    public void updateFunConfig(String settings) {
        ServiceProxy dm = ServiceProxyManager.getInstance(context).getService("service");
        dm.invoke("updateFunconfig", new Class[] { String.class }, new Object[] { settings });
    }

    /**
     * 获取过滤规则网络配置项
     * 
     * @return
     */
    public HashMap<String, Object> retrieveFilterItems() {
        return FilterConfigManager.getInstance(getApplicationContext()).getFilterItems();
    }

    public void push(String pushId) {
        // Action type 0 is used when the caller gives none.
        AdDisplayManager.push(0, pushId);
    }

    public void push(int actionType, String pushId) {
        AdDisplayManager.push(actionType, pushId);
    }

    /**
     * 获取当前 SDK 版本号
     * 
     * @return sdk version
     */
    @Override
    public String getVersion() {
        return "";
    }

    /**
     * Built once and cached, so a channel or key that changes later does not show up in the
     * returned string. The value is a semicolon-separated list of device ids, SDK version, package
     * name, channel and app version.
     */
    public String generateUserAgent() {
        if (userAgent == null) {
            StringBuilder builder = new StringBuilder();
            builder.append("android");
            builder.append(SEMICOLON_SEPARATOR);

            builder.append("udid".concat(EQUALS_SEPARATOR)).append(DeviceIdUtils.getUdid(getApplicationContext()));
            builder.append(SEMICOLON_SEPARATOR);

            // 获取imei
            builder.append("imei".concat(EQUALS_SEPARATOR)).append(DeviceUtils.getImei(getApplicationContext()));
            builder.append(SEMICOLON_SEPARATOR);
            builder.append("android_id".concat(EQUALS_SEPARATOR)).append(Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
            builder.append(SEMICOLON_SEPARATOR);
            builder.append("version".concat(EQUALS_SEPARATOR)).append(getVersion());
            builder.append(SEMICOLON_SEPARATOR);
            builder.append("game_pkg".concat(EQUALS_SEPARATOR)).append(getApplicationContext().getPackageName());
            builder.append(SEMICOLON_SEPARATOR);
            builder.append(EMPTY).append(getChannel());
            builder.append(SEMICOLON_SEPARATOR);
            builder.append("game_version".concat(EQUALS_SEPARATOR)).append(DeviceUtils.getAppVersion(getApplicationContext()));
            userAgent = builder.toString();
        }
        // Logs the cached value on every call while debug is on.
        if (AdGlobalSettings.debug) {
            Log.d("", EMPTY + userAgent);
        }

        return userAgent;
    }

    /**
     * 销毁时须执行的内容
     * 
     */
    public void destory() {
        // Releases the SDK manager started in onInitialize; this needs the application context to
        // still be set.
        AdSdkManager.getInstance(getApplicationContext()).release();
    }

    public void setCurrentActivity(Activity activity){
        // Clears the old reference before replacing it.
        if(currentActivityRef != null){
            currentActivityRef.clear();
        }
        currentActivityRef = new WeakReference<Activity>(activity);
    }
    
    public Activity getCurrentActivity() {
        return currentActivityRef != null ? currentActivityRef.get() : null;
    }
    

    /**
     * Stores the activity, then copies and persists the consumer key; the copy throws
     * NullPointerException on a null key. Start-app reporting and the config sync run on every
     * call, but the game log is sent only before the first call has finished.
     */
    public void initialize(Activity currentActivity, String consumerKey) {
        setCurrentActivity(currentActivity);
        
        this.consumerKey = new String(consumerKey);
        // Must follow the assignment above, because getConsumerKey persists the key only on its
        // first call.
        this.getConsumerKey(); // 保存

        // 更新启动时间
        updateStartAppTimes(currentActivity);

        // Only the first initialize call sends the game log.
        if (!initialized) {
            // 自动将游戏信息提交给服务器
            updateGameLog();
        }

        // 同步远程配置信息到本地持久化
        this.synConfig();

        // 更新为true
        initialized = true;
    }

    @Override
    public Context getApplicationContext() {
        // Returns the context stored in onInitialize, which is null before that call.
        return this.context;
    }

    /**
     * Converts display callbacks into PluginResult objects, all with Status.OK, for callers that
     * use PluginResultHandler; a null handler makes every callback a no-op.
     */
    final class ResultCallbackAdapter implements AdDisplayListener {

        private PluginResultHandler handler;
        private AdPlugin plugin;
        
        public ResultCallbackAdapter(PluginResultHandler handler) {
            this.handler = handler;
        }

        @Override
        public final void onAdLoaded() {
            // onAdLoaded, onAdClicked and onAdSkipped all send an empty message, so the handler
            // cannot tell them apart by message text.
            PluginResult result = new PluginResult(PluginResult.Status.OK, EMPTY);
            if (handler != null)
                handler.onHandlePluginResult(result);
        }

        @Override
        public final void onAdPresent() {

            // The message is the callback name, which the handler matches to know which event
            // fired.
            PluginResult result = new PluginResult(PluginResult.Status.OK, "onAdPresent");
            if (handler != null)
                handler.onHandlePluginResult(result);
        }

        @Override
        public final void onAdFailed() {
            PluginResult result = new PluginResult(PluginResult.Status.OK, "onAdFailed");
            if (handler != null)
                handler.onHandlePluginResult(result);
        }

        @Override
        public final void onAdDismiss() {
            PluginResult result = new PluginResult(PluginResult.Status.OK, "onAdDismiss");
            if (handler != null)
                handler.onHandlePluginResult(result);
        }

        @Override
        public final void onAdActionCallback(String urlString) {
            // The URL follows a '|' after the event name, e.g. "onAdActionCallback|" plus the URL,
            // so the handler splits at the first '|'.
            PluginResult result = new PluginResult(PluginResult.Status.OK, "onAdActionCallback|" + urlString);
            if (handler != null)
                handler.onHandlePluginResult(result);
        }
        
        @Override
        public final void onAdClicked() {
            PluginResult result = new PluginResult(PluginResult.Status.OK, EMPTY);
            if (handler != null)
                handler.onHandlePluginResult(result);

        }

        @Override
        public final void onAdSkipped() {
            PluginResult result = new PluginResult(PluginResult.Status.OK, EMPTY);
            if (handler != null)
                handler.onHandlePluginResult(result);

        }
    }
}
