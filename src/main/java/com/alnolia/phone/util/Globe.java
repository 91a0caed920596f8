/*
 * Holds the app's shared constants in one interface: server base addresses, endpoint addresses
 * formed by appending a path to one of those bases, a few integers, and plain strings used as keys
 * by other code. Nothing here runs. Each field is implicitly public, static and final, and every
 * value is a compile-time constant. The compiler therefore copies each value into every class that
 * reads it, so editing a value here means rebuilding those classes too. The base a path is joined
 * to decides which server a request reaches, so the same path on two bases names two different
 * endpoints.
 */
package com.alnolia.phone.util;

public interface Globe {
    /**
     * Each base is joined to its path by plain concatenation with no separator added. A base must
     * not end in a slash and every path must start with one, or the joined address gets a doubled
     * or missing slash.
     */
    String URL_API = "https://plus-api.mediahub.example";
    String URL_OPEX = "https://opex-api.mediahub.example";
    String URL_REBATE = "https://rebate-api.mediahub.example";
    /**
     * Search history, movie search and several content lookups are built on this base rather than
     * URL_SVIDEO, even where a matching content path also exists on URL_SVIDEO.
     */
    String URL_SEARCH = "http://search-api.mediahub.example";
    /**
     * URL_STATIC is used only by YHXY and YSTK, whose paths end in .html rather than naming API
     * calls.
     */
    String URL_STATIC = "https://opex.mediahub.example";
    /**
     * A large share of the endpoint constants below are built on URL_SVIDEO, so changing it moves
     * all of them at once.
     */
    String URL_SVIDEO = "https://svideo-api.mediahub.example";

    /**
     * LIMIT_2 and LIMIT_3 are twice and three times LIMIT, but they are written as separate
     * literals, so changing LIMIT leaves them at 20 and 30.
     */
    int LIMIT = 10;
    int LIMIT_2 = 20;
    int LIMIT_3 = 30;
    //检查更新
    String CHECK_UPDATE_APP = URL_API + "/base/upgradeSetting/getSetting";
    /***********首页默认分页标记***************/
    int RV_DEFAULT = 50003;
    //空 可以刷新
    int RV_EMPTY=50004;
    int MIN_APP = 0;


    /*************个人中心搜索用户****************/
    String GET_SEARCH_USER = URL_SVIDEO + "/search/searchUser";
    /*************个人中心我的关注列表****************/
    String GET_MY_FOLLOW = URL_SVIDEO + "/author/getMyFollow";
    /********************上传部分start**************************/
    //绑定设备信息
    String POST_BIND_DEVICE_INFO = URL_API + "/user/device/getUserDeviceInfoLogin";
    //搜索列表
    String GET_SEARCH_WANT = URL_SEARCH + "/search/list";
    //搜索影片
    String GET_SEARCH_VIDEO = URL_SEARCH + "/search/searchMovie";
    //搜索微视
    String GET_SEARCH_MV = URL_SVIDEO + "/search/searchMicrovision";
    //用户的微视剧集列表
    String GET_USER_DETAIL_EPISODE_LIST = URL_SVIDEO + "/microvision/getMicrovisionSetsForPerson";
    /**
     * Differs from GET_SEARCH_USER only in its path: both use the URL_SVIDEO base, but this one is
     * under /author instead of /search, so the two reach separate endpoints.
     */
    String GET_AUTHOR_SEARCH_USER = URL_SVIDEO + "/author/searchUser";
    /**
     * **************** 数据上传*****************
     */
    //创建传输任务
    String CREATE_TRANSFER_TASK = URL_OPEX + "/opex/transfer/create";
    //获取配额
    String TRANSFER_AMOUNTS = URL_OPEX + "/opex/transfer/amounts";
    //传输记录
    String TRANSFER_HISTORY = URL_OPEX + "/opex/transfer/history";
    //添加评论
    String POST_ADD_ONE_COMMENT = URL_SVIDEO + "/microvision/comment/addComment";
    //回复
    String POST_ADD_TWO_COMMENT = URL_SVIDEO + "/microvision/comment/addCommentReply";
    //模糊搜索关键字历史记录
    String GET_SEARCH_HISTORY = URL_SEARCH + "/search/history";

    /**
     * Pairs with GET_SEARCH_HISTORY: both sit on URL_SEARCH under /search, one at /search/history
     * and this one at /search/delete.
     */
    String GET_DELETE_SEARCH_HIS = URL_SEARCH + "/search/delete";
    //获取通知信息（4个）
    String GET_UN_READ_MSG_FOUR = URL_SVIDEO + "/microvision/message/unReadList";
    //点赞
    String POST_ONE_LIKE = URL_SVIDEO + "/microvision/comment/addCommentLike";
    //回复点赞
    String POST_TWO_LIKE = URL_SVIDEO + "/microvision/comment/addCommentReplyLike";
    //获取地址
    String GET_LOCATION_AREA = URL_SVIDEO + "/base/provice_city/getDistrictListByCityId";
    //微视轮播图
    String GET_MV_CAROUSEL_PICTURE = URL_SVIDEO + "/activity/getCarouselPicture";
    //我的微视管理
    String GET_MV_MANAGER_MV = URL_SVIDEO + "/microvision/getMyMicrovision";
    //微视全部作品
    String GET_MV_MANAGER_ALL_WORKS = URL_SVIDEO + "/microvision/getMyVisionSet";
    //微视广场
    String GET_MV_SQUARE = URL_SVIDEO + "/microvision/getMicrovisionListForSquare";
    //我的微视
    String GET_USER_DETAIL_MV_LIST = URL_SVIDEO + "/microvision/getMicrovisionListForPerson";
    //活动专区
    String GET_MV_MIANZ_SHOW = URL_SVIDEO + "/microDrama/getMovieActivityInfo";
    //广场
    String GET_MV_SQUARE_MIANZ = URL_SVIDEO + "/microDrama/getMicrovisionListForSquare";
    //我的全部作品的编辑
    String GET_MV_EDIT_EPSIDE = URL_SVIDEO + "/user/movieSet/list";
    //检查关注状态
    String POST_CHECK_FOLLOW_STATUS = URL_SVIDEO + "/author/getFollowStatus";
    //更新分享次数
    String POST_UPDATE_SHARE_COUNT = URL_SVIDEO + "/microvision/updateShareCount";
    //更新消息已读
    String POST_UPDATE_MESSAGE = URL_SVIDEO + "/microvision/message/update";
    //保存播放记录
    String POST_MV_PLAY_RECORD = URL_SVIDEO + "/microvision/savePlayRecord";
    //首页剧集信息
    String GET_EPISODE_INFO = URL_SVIDEO + "/microvision/getSetListByProductId";
    //首页微视页
    String GET_HOME_MV_LIST = URL_SVIDEO + "/microvision/getMicrovisionListForPlay";
    //验证微视剧集是否存在
    String GET_MOVIE_SET_AVAILABLE = URL_SVIDEO + "/microvision/movieSetIsAvailable";

    /**
     * 获取剧集评论列表
     */
    String POST_COMMENT_ONE_LIST = URL_SVIDEO + "/microvision/comment/commentList";

    /**
     * 获取剧集评论回复列表
     */
    String POST_COMMENT_TWO_LIST = URL_SVIDEO + "/microvision/comment/commentReplyList";

    /**
     * 点赞剧集
     */
    String POST_DO_LIKE = URL_SVIDEO + "/microvision/doLike";

    /**
     * 上传当前视频封面
     */
    String POST_UPLOAD_MV_COVER = URL_SVIDEO + "/microDrama/uploadPicForMicroVision";
    /**
     * 举报剧集评论
     */
    String POST_REPORT_COMMENT = URL_SVIDEO + "/microvision/comment/report";
    /**
     * 删除剧集评论
     */
    String POST_REMOVE_COMMENT = URL_SVIDEO + "/microvision/comment/remove";
    /**
     * 关注主播
     */
    String POST_FOLLOW = URL_SVIDEO + "/author/follow";
    /**
     * 获取上传作者
     */
    String POST_GETUPLOADAUTHOR = URL_SVIDEO + "/microDrama/getUploadAuthor";
    //取消关注
    String POST_CANCLE_FOLLOW = URL_SVIDEO + "/author/cancleFollow";
    //剧集排序
    String GET_SORT_SET_LIST = URL_SVIDEO + "/microDrama/sortSetList";
    /**
     * 获取地址的省份列表
     */
    String POST_GETPROVINCE_LIST = URL_SVIDEO + "/base/provice_city/getProvinceLst";
    /**
     * 获取地址的城市列表
     */
    String POST_GETCITY_LIST = URL_SVIDEO + "/base/provice_city/getCityLstByPid";

    /**
     * 上传视频成功后将此次信息保存下来
     */
    String POST_SAVE_MICRO_INFO = URL_SVIDEO + "/microDrama/saveMicroInfo";
    //获取地址
    String POST_GET_P_C_ID = URL_SVIDEO + "/base/provice_city/getPIdAndCid";
    //我的主页视频
    String GET_USER_MOVIE_LIST = URL_SVIDEO + "/user/movie/list";
    //根据视频id查询用户的基本信息
    String GET_AUTHORINFOBYPRODUCTID = URL_SVIDEO + "/author/getAuthorInfoByProductId";

    //作者信息
    String GET_AUTHORINFO = URL_SVIDEO + "/author/getAuthorInfo";

    /**
     * Sits under the same /location prefix on URL_SVIDEO as GET_HOT_LOCATION and
     * GET_SEARCH_CITY_KEY further down.
     */
    String POST_LOCATION_CONVERT = URL_SVIDEO + "/location/convert";
    /**
     * Shares the /user/movie prefix with GET_USER_MOVIE_LIST, while GET_MV_EDIT_EPSIDE and
     * POST_RELEASE_MV use /user/movieSet instead.
     */
    String POST_SVAE_MOVIE_EDIT = URL_SVIDEO + "/user/movie/edit";
    //获取最后播放记录
    String GET_GET_LAST_PLAY_RECORD = URL_SVIDEO + "/microvision/getLastPlayRecord";

    //热门定位 **** 需要的key值
    String KK_LOCATION_CITY = "kk_location_city";
    /**
     * These key strings are not joined to any base, so server changes never alter them;
     * KK_LOCATION_CITY, KK_LOCATION_HIS and KK_VIDEO_DRAFT hold different text and so name
     * separate entries.
     */
    String KK_LOCATION_HIS = "kk_location_his";
    String KK_VIDEO_DRAFT = "kk_draft";
    //视频作品详情
    String POST_FIND_MV_INFO = URL_SVIDEO + "/microDrama/findMovies";
    //编辑视频
    String POST_UPDATE_MICRO = URL_SVIDEO + "/microDrama/updateMicro";
    //剧集详情
    String POST_FIND_MV_EPISODE = URL_SVIDEO + "/microDrama/findVideo";
    //修改剧集
    String POST_UPDATE_EPOSIDE = URL_SVIDEO + "/microDrama/updateVideo";
    //删除剧集
    String POST_DETELE_MV = URL_SVIDEO + "/microDrama/deleteMicro";
    //删除剧集视频
    String POST_DELETE_EPOSIDE = URL_SVIDEO + "/microDrama/deleteMicroVideo";
    //根据剧id删除剧集
    String GET_DELETE_VIDEO = URL_SVIDEO + "/microDrama/deleteByMicroId";
    //根据集id删除集
    String POST_DELETE_VIDEO = URL_SVIDEO + "/microDrama/deleteVideoByVideoId";
    //剧集列表
    String GET_LIST_FROM_MOVIE_SET = URL_SVIDEO + "/microDrama/getListFromMovieSet";
    //微视播放页的横向列表
    String GET_GUEESS_YOU_LIKE = URL_SVIDEO + "/search/getGuessYouLikeList";
    //获取票价信息
    String GET_MOVIE_XJFJ = URL_API + "/base/movie/getMovieSellAttr";
    //影片详情
    String GET_MOVIE_DETAIL = URL_API + "/base/movie/getMovieInfo";
    //查找热门城市
    String GET_HOT_LOCATION = URL_SVIDEO + "/location/hotCity";
    //创建微视
    String POST_RELEASE_MV = URL_SVIDEO + "/user/movieSet/saveMicroInfo";
    //模糊搜索结果
    String GET_SEARCH_CITY_KEY = URL_SVIDEO + "/location/searchByKeywords";
    //模糊搜索活动结果
    String GET_SEARCH_ACT_LIST = URL_SVIDEO + "/activity/searchByName";
    //获取热门活动分类
    String GET_HOT_ACT = URL_SVIDEO + "/activity/list";
    //某一个城市下的所有微视
    String GET_ADDRESS_MV_LIST = URL_SVIDEO + "/microvision/list/city";
    //某一个活动下的所有微视
    String GET_ACT_MVLIST = URL_SVIDEO + "/microvision/list/activity";
    //某一个活动下的所有微视
    String GET_ACTID_MV_LIST = URL_SVIDEO + "/activity/microvision";
    /*******************微视相关***************************/


    //获取大首页频道首页和频道推荐聚合内容
    String GET_HOME_RECOMMEND_POLYMERIZATION_LIST = URL_SVIDEO + "/content/getTemplateContentByTemplateCnNameMainPage";
    //获取大首页其它频道聚合内容
    String GET_HOME_CHANNEL_POLYMERIZATION_LIST = URL_SVIDEO + "/content/getTemplateContentByTemplateCnNameTemplate";
    //获取大首页频道首页聚合内容
    String GET_HOME_POLYMERIZATION_CONTENT = URL_SVIDEO + "/content/queryTemplateContentByTemplateCnNameMainPage";
    //获取大首页其他聚合内容
    String GET_HOME_OTHER_POLYMERIZATION_CONTENT = URL_SVIDEO + "/content/queryTemplateContentByTemplateCnNameTemplate";
    //聚合剧集列表
    String GET_POLYMERIXATION_DETAIL_EPISDES = URL_SVIDEO + "/content/getContentSubset";
    /*******************新首页*********************************/

    //获取优惠券
    String GET_KK_TICKET = URL_API + "/base/movie/getMovieTicket";
    //use优惠券
    String GET_USE_TICKET = URL_API + "/base/movie/useMovieVoucher";
    //个人中心页面
    String GET_USER_CENTER_PAGE = URL_SVIDEO + "/carousel/userCenter";
    //首页轮播图和热门影视
    String GET_MD_CAROUSEIBY_DISTRICTID = URL_SVIDEO + "/microDrama/getCarouselByDistrictId";
    //微剧排行
    String GET_MD_DISTRICTMICROVISION = URL_SVIDEO + "/microDrama/getDistrictMicrovisionSets";
    //点击轮播图接口
    String GET_LOOP_PAGE_ONCLICK = URL_SVIDEO + "/carousel/click";
    //试看影片列表
    String GET_TRY_MOVIE_LIST = URL_API + "/base/movie/tryToSee";
    //可提现金额
    String GET_MONEY_CONFIG = URL_API + "/user/withdraw/amounts";
    //申请提现
    String GET_MONEY = URL_API + "/user/withdraw/withdraw";
    //一键提现
    String QUICK_GET_MONEY = URL_API + "/user/withdraw/quickWithdraw";
    /**
     * IS_BIND and KK_BIND_WX hold different strings despite their similar names, so a value
     * written under one cannot be read back through the other; the same holds for IS_TICKET_PAY
     * and KK_TICKET_PAY.
     */
    String IS_BIND="is_wx_bing";
    String IS_TICKET_PAY="is_ticket_pay";
    //全民分销-分销设置
    String WX_STATUS = "wx_status";
    //全民分销-绑定公众号的二维码图片
    String WX_CODE = "wx_code";
    String KK_TICKET_PAY="sp_kankan_ticket_pay";
    String KK_BIND_WX="sp_kankan_bind_wx";
    /************首页相关*****************/
    //推荐列表
    String VIEW_TICKET_LIST = URL_API + "/base/product/getRecommondLst";

    /***********换量的key************/
    //换量第一个key
    String SAVE_SHOP_APP_TB = "shop_app_one";
    //换量第二个key
    String SAVE_SHOP_APP_TM = "shop_app_two";
    //换量第三个key
    String SAVE_SHOP_APP_JD = "shop_app_three";
    //换量第四个key
    String SAVE_SHOP_APP_PDD = "shop_app_four";
    //换量默认的key
    String SAVE_SHOP_APP_DEFALUT = "shop_app_defalt";
    //移动网络播放广播
    String BROADCAST_MOBILE_PLAY = "broadcast_mobile_play";
    /**
     * **************所有key值**********************
     */
    //保存微视搜索内容
    String KK_SAVE_HOME_SEARCH = "kk_save_home_search";
    /**
     * All key strings here share one namespace, so each text must stay unique: two constants with
     * equal text would address the same entry.
     */
    String KKTOKEN = "sp_kankan_token";
    String KKTIP = "sp_kankan_tip";
    String SAVE_DAY_TIP = "save_every_tip_update";
    String SAVE_PRIVATE = "save_private";
    String SAVE_LOCATION_TIME = "save_location_time";
    String SAVE_LOCATION = "save_location";
    String SAVE_SEARCH_KEY = "search_text";
    /**
     * SHARE_MIN_APP is an endpoint on URL_API placed among the keys, and it is built the same way
     * as the other URL_API endpoints.
     */
    String SHARE_MIN_APP = URL_API + "/weixin/share/miniPro";
    String YHXY = URL_STATIC + "/userMent.html";
    String YSTK = URL_STATIC + "/agreement/userMent_3.html";
    /**
     * KK_SAVE_ORDER_ID and ORDER_ID hold different text, so they are two separate keys, not
     * aliases.
     */
    String KK_SAVE_ORDER_ID = "kk_sava_order_id";
    String ORDER_ID = "order_id";
    String SP_MY_IN_COME = "sp_my_in_come";
    /**
     * ************微剧剧集***********
     ***************/
    //微剧上传成功之后的标识
    String KK_UPLOAD_DATA = "kk_upload_data";
    /**
     * POST_UPLOADMICROBEFORE and POST_UPLOAD_MICROAFTER are separate URL_SVIDEO endpoints under
     * /microDrama; nothing in this interface ties them together or sets an order of calls.
     */
    String POST_UPLOADMICROBEFORE = URL_SVIDEO + "/microDrama/uploadMicroBefore";
     /**
     * **************红包*******************
     */
    String HB_CONFIG = URL_OPEX + "/opex/hongbao/config";
    /**
     * Like the transfer endpoints above, the HB_ endpoints are built on URL_OPEX under /opex.
     * These seven constants are the only users of that base.
     */
    String HB_CREATE = URL_OPEX + "/opex/hongbao/create";
    String HB_HISTORY = URL_OPEX + "/opex/hongbao/history";
    String HB_RECEIVES = URL_OPEX + "/opex/hongbao/receives";
    /**
     * ******end******************
     */
    String POST_UPLOAD_MICROAFTER = URL_SVIDEO + "/microDrama/uploadMicroAfter";
    /********************上传部分end********************************/

    /*******************换量***************************/
    //是否有未读系统消息
    String GET_UN_READ_MSG = URL_SVIDEO + "/microvision/message/hasNoReadSystemMessage";
    String NOTICE_PARRENT_BUY = URL_API + "/user/shop/noticeParentBug";
    String SAVE_MV_SHOW_GUIDE = "mv_guide";
    //首页回退是否跳转指定tab
    String SAVE_HOME_JUMP_TAB = "save_home_jump_tab";
    //播放过程中的推荐商品
    String GET_PLAY_POLYMERIXATION_SUBSET = URL_SEARCH + "/content/getSubInfoBySite";
    //播放过程中推荐商品详情
    String GET_DETAIL_OTHER_POLYMERIXATION = URL_SVIDEO + "/content/getTemplateContentByTemplateCnNameDetails";
    //微剧搜索中的跳转
    String GET_SEARCH_POLYMERIXATION_INFO = URL_SEARCH + "/content/contentDetailMovieId";
    //首页搜索结果跳转
    String GET_HOME_POLYMERIXATION_INFO = URL_SEARCH + "/content/contentDetailContentId";
    //获取播放商品列表
    String GET_PLAY_GOODS_INFO = URL_SVIDEO + "/microvision/goods/getGoodsSaleInfo";
    //微剧的的商品 点击统计
    String POST_SAVE_GOODS_CLICK_RECORD = URL_SVIDEO + "/microvision/goods/saveGoodsClickRecord";
    //获取播放微剧的商品列表
    String GET_UP_USER_GOODS_LIST = URL_SVIDEO + "/microvision/goods/getGoodsListForPerson";
    //聚合商品详情
    String GEt_DETAIL_POLYMERIXATION_INFO = URL_SEARCH + "/content/getTemplateContentByTemplateCnNameTemplate";
    /**
     * Differs from GET_DETAIL_OTHER_POLYMERIXATION only by a query rather than a get path prefix,
     * and both use URL_SVIDEO. GEt_DETAIL_POLYMERIXATION_INFO, by contrast, puts the same content
     * path as GET_HOME_CHANNEL_POLYMERIZATION_LIST on URL_SEARCH.
     */
    String GET_DETAIL_OTHER_POLYMERIXATION_TWO = URL_SVIDEO + "/content/queryTemplateContentByTemplateCnNameDetails";
    /*******************换量***************************/

    String ALL_MONEY_AUDIT_RECOFRS = URL_API + "/user/withdraw/records";
    /**
     * Both withdraw-record constants sit under /user/withdraw on URL_API, next to
     * GET_MONEY_CONFIG, GET_MONEY and QUICK_GET_MONEY. They end in records and auditRecords
     * respectively.
     */
    String MONEY_AUDITRECOFRS = URL_API + "/user/withdraw/auditRecords";
    String MYRANKING = URL_API + "/user/ranking/getRankingPosition";
    String RANKING = URL_API + "/user/ranking/getRankList";
    /**
     * This constant and the nine after it, through MY_ACCUMULATED_INCOM, are the only users of
     * URL_REBATE. Their /rebate/medal, /rebate/invite, /rebate/voncher and /rebate/user prefixes
     * split them into groups.
     */
    String MEAL_TREE = URL_REBATE + "/rebate/medal/getProductMealSummary";
    String MYMEAL_LIST = URL_REBATE + "/rebate/medal/getMyMealRebateLst";
    String MYMEAL_HEARD = URL_REBATE + "/rebate/medal/getMyMealRebateTotle";
    String MY_CHILD_TOP = URL_REBATE + "/rebate/invite/getChildTotleInfo";
    String MY_CHIND_LIST = URL_REBATE + "/rebate/invite/getChildList";
    String WAIT_IN_COME = URL_REBATE + "/rebate/medal/getTzNoAccountEntry";
    /**
     * XJFJ is on URL_REBATE under /rebate/invite, while GET_MOVIE_XJFJ is on URL_API under
     * /base/movie, so they are different endpoints despite the shared name part.
     */
    String XJFJ = URL_REBATE + "/rebate/invite/getList";
    String XZFH = URL_REBATE + "/rebate/medal/getList";
    String VONCHER_GETLIST = URL_REBATE + "/rebate/voncher/getList";
    String MY_ACCUMULATED_INCOM = URL_REBATE + "/rebate/user/getUserAccumulatedIncome";
    /**
     * USER_INFO_GET and USER_INFO_SET share the /user/info prefix on URL_API with the bind, check,
     * withdraw-fail and strategy endpoints below.
     */
    String USER_INFO_GET = URL_API + "/user/info/getUserInfo";
    String USER_INFO_SET = URL_API + "/user/info/setUserInfo";
    String KK_SHOP_PLATFORM = "kk_shop_platform";
    /**
     * The three UPLOAD_ keys hold the distinct texts upload_progress, success_or_error and
     * upload_id, so each names a separate value.
     */
    String UPLOAD_PROGRESS = "upload_progress";
    String UPLOAD_SUCCESS_ERROR = "success_or_error";
    String UPLOAD_VIDEO_ID = "upload_id";
    String BIND_TO_WX = URL_API + "/user/info/bindWeixin";
    String CHECK_BIND_WX = URL_API + "/user/info/checkBindWeixin";
    String POST_BINDMOBILE = URL_API + "/user/info/bindMobile";
    String GET_BIND_MOBILE_SMS = URL_API + "/user/info/bindMobileSms";
    String GET_WITHDRAW_FAIL_URL = URL_API + "/user/info/getWithdrawFailUrl";
    String GET_INCOME_SHARE_LINK = URL_API + "/weixin/share/accumulateRevenue";
    String GET_CHECKBINDMOBILE = URL_API + "/user/info/checkBindMobile";
    String GET_STRATEGY_URL = URL_API + "/user/info/getStrategyUrl";
    /**
     * SAVE_MOBILE_PLAY and BROADCAST_MOBILE_PLAY hold different text, so one cannot stand in for
     * the other.
     */
    String SAVE_MOBILE_PLAY = "is_mobile_play";
    /**
     * LOGIN_SMS and LOGIN_PHONE_SMS are two distinct paths under /user/login on URL_API, and
     * BIND_XUNLEI at the end of the file is a third under the same prefix.
     */
    String LOGIN_SMS = URL_API + "/user/login/sms";
    String LOGIN_PHONE_SMS= URL_API + "/user/login/mobile";
    String GET_MV_INFO_PRODUCTID = URL_SVIDEO + "/microvision/getProductInfoByProductId";
    String GET_MESSAGE_LIST = URL_SVIDEO + "/microvision/message/list";
    String GET_SHARE_PARAS = URL_SVIDEO + "/microvision/getShareParas";
    /**
     * UNIFIEDORDER and QUERY_PAY_STATUS both sit under /order on URL_API, as do BUY_KKT_LIST and
     * GET_ORDER_DETAIL further down.
     */
    String UNIFIEDORDER = URL_API+"/order/unifiedOrder";
    String QUERY_PAY_STATUS = URL_API+"/order/queryPayStatus";
    //检查是否可以添加剧集
    String GET_CAN_ADD_SUBSET= URL_SVIDEO+"/user/movieSet/activityRestriction";
    //获取测试用户
    String GET_TEST_USER= URL_SVIDEO+"/microvision/user_active_statistics/getTestUser";
    //活动
    String POST_SAVE_USER_ACTIVITY= URL_SVIDEO+"/microvision/user_active_statistics/saveActiveRecord";
    /*************携带数据跳转相关******************/
    String DATA = "start_act_data";

    /**
     * DATA_ONE and DATA_TWO add a suffix to DATA's text, so the three are distinct keys and can be
     * used side by side.
     */
    String DATA_ONE = "start_act_data_one";
    String DATA_TWO = "start_act_data_two";
    //权限请求码
    int PERMISSIONS_REQUEST_CODE = 4001;
    //权限请求码
    int PERMISSIONS_REQUEST_CODE_TWO = 4002;

    /**********************成为会员支付模块****************/
    String BUY_KKT_LIST=URL_API+"/order/purchaseHistory";
    /**
     * MY_KANKAN_TICKET and USE_KKT sit under /base/user on URL_API, as do GETUSERACCOUNTBASE and
     * GETUSERPRODCUTLST.
     */
    String MY_KANKAN_TICKET=URL_API+"/base/user/myVoucher";
    String USE_KKT=URL_API+"/base/user/voucherDetails";
    String GET_ORDER_DETAIL=URL_API+"/order/queryOrderDetails";
    /**
     * The four spread and buy-list endpoints share the /user/shop prefix with NOTICE_PARRENT_BUY.
     */
    String MY_SPREAD_MOVIE = URL_API + "/user/shop/getMySpreadMovie";
    String GETMYSPREADLIST = URL_API + "/user/shop/getMySpreadList";
    String GETMYNOSPREADLIST = URL_API + "/user/shop/getMyNoSpreadList";
    String GETVIDEOBUYLIST = URL_API + "/user/shop/getVideoBuyList";
    String BIND_ST = URL_API + "/user/relation/bindRelation";
    String GETUSERACCOUNTBASE = URL_API + "/base/user/getUserAccountBase";
    String GETUSERPRODCUTLST = URL_API + "/base/user/getUserProdcutLst";
    String GET_VT_BANNER=URL_API+"/base/product/getBannerList";
    /**
     * GET_PUSH_SET_LIST and POST_PUSH_UPDATE are the detail and update paths under
     * /user/pushSetting on URL_API.
     */
    String GET_PUSH_SET_LIST = URL_API + "/user/pushSetting/detail";
    String POST_PUSH_UPDATE = URL_API + "/user/pushSetting/update";
    String BIND_XUNLEI = URL_API + "/user/login/xunleiKankan";
}
