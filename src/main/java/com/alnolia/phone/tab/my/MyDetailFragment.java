/*
 * Shows an account and purchase screen whose layout depends on the integer "type" argument: 1
 * shows balance, coupons, avatar and logout, 2 shows the movie purchase options with its price,
 * and any other value shows only the VIP opening entry. Each onResume starts background AsyncTasks
 * that fetch VIP info, coupon tickets and VIP prices, and the VIP info task in turn starts the
 * movie product task for type 2. Each task's onPostExecute writes into views bound in bindViews.
 * Clicks go through one onClick switch to payment, exchange, logout and the avatar panel, and
 * camera or gallery results are passed on to the crop page. The fragment registers as a pay
 * listener in onCreate and unregisters in onDestroy, closing its activity when a VIP payment
 * result arrives.
 */
package com.alnolia.phone.tab.my;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnolia.data.local.PlayRecordDao;
import com.alnolia.data.local.VideoCollectionDao;
import com.alnolia.data.local.VideoFollowDao;
import com.alnolia.phone.KankanToolbarActivity;
import com.alnolia.phone.KankanToolbarBaseMenuFragment;
import com.alnolia.phone.KankanToolbarFragmentActivity;
import com.alnolia.phone.cache.TicketListCache;
import com.alnolia.phone.account.UserAccountManager;
import com.alnolia.phone.data.DataProxy;
import com.alnolia.phone.data.Movie;
import com.alnolia.phone.data.TicketList;
import com.alnolia.phone.data.VipInfo;
import com.alnolia.phone.data.pay.VipPriceList;
import com.alnolia.phone.data.pay.VipProduct;
import com.alnolia.phone.image.ImageLoaderHelper;
import com.alnolia.phone.pay.alipay.AlixId;
import com.alnolia.phone.pay.ui.PayExchangeFragment;
import com.alnolia.phone.pay.ui.PayWaysFragment;
import com.alnolia.phone.pay.util.PayRequestHelper;
import com.alnolia.phone.pay.util.PayResultListener;
import com.alnolia.phone.pay.util.PayUtil;
import com.alnolia.phone.user.User;
import com.alnolia.phone.user.UserManager;
import com.alnolia.phone.util.AppUtils;
import com.alnolia.phone.util.CircleBitmapUtil;
import com.alnolia.phone.util.CustomDialog;
import com.alnolia.phone.util.ToastUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cyvolio.common.base.XLLog;
import com.cyvolio.kankan.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * Serves as the click listener for every view wired in bindViews and as the PayResultListener
 * registered with PayUtil.
 */
public class MyDetailFragment extends KankanToolbarBaseMenuFragment implements
    View.OnClickListener, PayResultListener {
  private static final String TAG = "MyDetailFragment";

  private LinearLayout fromMyLayout;
  private LinearLayout leidianLayout;
  private LinearLayout couponLayout;
  private TextView couponText;
  private TextView leidianText;
  private TextView moviePriceText;
  private Button logoutButton;
  private LinearLayout fromMovieLayout;
  private LinearLayout buyMovieLayout;
  private LinearLayout buyCardLayout;
  private LinearLayout payAccountLayout;
  private TextView payAccountText;
  private LinearLayout openVipLayout;
  private int fragmentType;// 1:我的tab 过来的，2：影片点击过来的
  /**
   * Holds the logout confirmation dialog most recently built by showConfirmDialog.
   */
  private Dialog dialog = null;

  /**
   * Each task field holds the task most recently started by its load method, so onDestroy can
   * cancel it; starting a new load overwrites the field.
   */
  private AccountInfoTask accountInfoTask;
  private TicketListTask ticketListTask;
  private VipPriceTask vipPriceTask;
  private VipProductTask vipProductTask;

  private Movie movie;
  /**
   * Set by VipProductTask to any non-null result; while it is null the buy-movie click only asks
   * the user to wait.
   */
  private VipProduct vipProduct;
  /**
   * Read from the arguments and passed unchanged to PayUtil.startMoviePay.
   */
  private int subMovieId;

  /**
   * First listed VIP plan price divided by 100, e.g. a raw price of 1500 gives 15; onResume only
   * requests prices while this is zero or less.
   */
  private long vipPrice = 0L;
  /**
   * True only after VipPriceTask got returnCode 0; the renew click is refused until then.
   */
  private boolean vipPriceLoaded = false;

  private LinearLayout accountInfoLayout;
  private ImageView avatarView;
  private TextView nicknameView;
  private FrameLayout avatarChangeLayer;
  private TextView takePhotosView;
  private TextView pickPictureView;
  private TextView cancelView;
  private Toolbar toolbar;

  /**
   * Optional values from the arguments; loadAvatar replaces them with the logged-in user's fields
   * when they are empty.
   */
  private String nickname;
  private String avatar;

  /**
   * File uri handed to the camera in takePhoto and read back in onActivityResult for request code
   * 100.
   */
  private Uri photoUri;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Without arguments fragmentType stays 0, which selects the generic VIP purchase layout and
    // title.
    Bundle args = getArguments();
    if (args != null) {
      fragmentType = args.getInt("type");
      movie = (Movie) args.getSerializable("movie");
      subMovieId = args.getInt("submovie_id");
      nickname = args.getString("nickname");
      avatar = args.getString("avatar");
      XLLog.d(TAG, "nickname : " + nickname + " , avatar : " + avatar);
    }

    vipPriceLoaded = false;
    // Registered before any view exists; onDestroy removes this registration.
    PayUtil.registerPayListener(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View v;
    v = inflater.inflate(R.layout.my_detail, container, false);
    bindViews(v);
    return v;
  }

  @Override
  public void onResume() {
    super.onResume();

    // Title follows the same three-way split on fragmentType that bindViews uses for visibility.
    if (fragmentType == 1) {
      setTitle(getString(R.string.account_info));
    } else if (fragmentType == 2) {
      setTitle(getString(R.string.watch_way));
    } else {
      setTitle(getString(R.string.my_detail_vip_buy));
    }

    loadAccountInfo();// 每次都重新取
    // Coupon counts are only shown for type 1, so the ticket request is skipped for other types.
    if (fragmentType == 1) {
      loadTicketList();
    }

    // A logged-in user whose cached VIP info marks a mobile VIP returns here, so no price request
    // is made.
    if (UserManager.getInstance() != null && UserManager.getInstance().isLogin()) {
      VipInfo vipInfo =
          UserAccountManager.getInstance().getVipInfo(UserManager.getInstance().getUser());
      if (vipInfo != null && vipInfo.data.isVipMobile > 0) {
        return;
      }
    }

    // Prices are requested at most until a positive price is stored, and only for a logged-in
    // user.
    if (vipPrice <= 0 && UserManager.getInstance() != null
        && UserManager.getInstance().isLogin()) {
      loadVipPrice();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // cancel(true) may interrupt the background work; a cancelled AsyncTask receives onCancelled
    // instead of onPostExecute, so its result handler does not touch the views after this.
    if (accountInfoTask != null) {
      accountInfoTask.cancel(true);
      accountInfoTask = null;
    }

    if (ticketListTask != null) {
      ticketListTask.cancel(true);
      ticketListTask = null;
    }

    if (this.vipPriceTask != null) {
      this.vipPriceTask.cancel(true);
      this.vipPriceTask = null;
    }

    if (this.vipProductTask != null) {
      this.vipProductTask.cancel(true);
      this.vipProductTask = null;
    }

    PayUtil.unregisterPayListener(this);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
  }

  /**
   * Looks up every view, wires click listeners to this fragment and sets visibility per
   * fragmentType, so fragmentType and movie must already be read in onCreate.
   */
  private void bindViews(View view) {
    fromMyLayout = (LinearLayout) view.findViewById(
        R.id.my_detail_lin_from_my);

    leidianLayout = (LinearLayout) view.findViewById(
        R.id.my_detail_lin_leidian);

    couponLayout = (LinearLayout) view.findViewById(
        R.id.my_detail_lin_coupon);
    leidianLayout.setOnClickListener(this);
    couponLayout.setOnClickListener(this);

    couponText = (TextView) view.findViewById(
        R.id.my_detail_txt_coupon);
    leidianText = (TextView) view.findViewById(
        R.id.my_detail_txt_leidian);
    moviePriceText = (TextView) view.findViewById(
        R.id.my_detail_txt_movie_price);

    logoutButton = (Button) view.findViewById(
        R.id.my_detail_btn_logout);
    logoutButton.setOnClickListener(this);

    fromMovieLayout = (LinearLayout) view.findViewById(
        R.id.my_detail_lin_from_movie);
    buyCardLayout = (LinearLayout) view.findViewById(
        R.id.my_detail_lin_buycard);
    buyMovieLayout = (LinearLayout) view.findViewById(
        R.id.my_detail_lin_buymovie);
    payAccountLayout = (LinearLayout) view.findViewById(
        R.id.vip_pay_account);
    payAccountText = (TextView) view.findViewById(
        R.id.vip_pay_account_tv);
    openVipLayout = (LinearLayout) view.findViewById(
        R.id.open_vip);
    buyCardLayout.setOnClickListener(this);
    buyMovieLayout.setOnClickListener(this);
    openVipLayout.setOnClickListener(this);

    accountInfoLayout = (LinearLayout) view.findViewById(
        R.id.ll_account_info);
    avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
    nicknameView = (TextView) view.findViewById(R.id.tv_nickname);
    avatarChangeLayer = (FrameLayout) view.findViewById(
        R.id.fl_avatar_change);
    takePhotosView = (TextView) view.findViewById(
        R.id.tv_take_photos);
    pickPictureView = (TextView) view.findViewById(
        R.id.tv_pick_picture);
    cancelView = (TextView) view.findViewById(R.id.tv_cancel);

    // Must come after the account, avatar and nickname views are looked up, since loadAvatar
    // writes into them.
    loadAvatar();

    accountInfoLayout.setOnClickListener(this);
    avatarChangeLayer.setOnClickListener(this);
    takePhotosView.setOnClickListener(this);
    pickPictureView.setOnClickListener(this);
    cancelView.setOnClickListener(this);

    // The toolbar is only taken from a KankanToolbarActivity host; the avatar panel recolours it
    // when shown and hidden.
    Activity activity = getActivity();
    if (activity instanceof KankanToolbarActivity) {
      toolbar = ((KankanToolbarActivity) activity).toolbar;
    }

    if (fragmentType == 1) {// 个人信息过来的
      fromMovieLayout.setVisibility(View.GONE);
      fromMyLayout.setVisibility(View.VISIBLE);
      logoutButton.setVisibility(View.VISIBLE);
      openVipLayout.setVisibility(View.VISIBLE);
    } else if (fragmentType == 2) {// 影片播放页过来的
      fromMyLayout.setVisibility(View.GONE);
      openVipLayout.setVisibility(View.VISIBLE);
      logoutButton.setVisibility(View.GONE);
      fromMovieLayout.setVisibility(View.VISIBLE);
      // With a movie, the pay account row shows the first non-empty of nickname, username and id,
      // e.g. empty nickname and username "abc" shows "abc"; the row is hidden when none is set or
      // the user is logged out.
      if (null != movie) {
        if (UserManager.getInstance().isLogin()) {
          User user = UserManager.getInstance().getUser();
          String displayName = null;
          payAccountLayout.setVisibility(View.VISIBLE);
          if (user != null) {
            if (!StringUtils.isEmpty(user.nickName)) {
              displayName = user.nickName;
            } else if (!StringUtils.isEmpty(user.username)) {
              displayName = user.username;
            } else if (!StringUtils.isEmpty(user.id)) {
              displayName = user.id;
            }
            if (!StringUtils.isEmpty(displayName)) {
              payAccountText.setText(String
                  .format(getString(R.string.pay_account), displayName));
            } else {
              payAccountLayout.setVisibility(View.GONE);
            }
          }
        } else {
          payAccountLayout.setVisibility(View.GONE);
        }
        // Initial price from the movie, later replaced by the product price when VipProductTask
        // succeeds; 12.5 is shown as "12.50".
        moviePriceText.setText(String.format(getActivity().getResources()
            .getString(R.string.movie_price_value),
            formatPrice(movie.price)));
      }
    } else {
      openVipLayout.setVisibility(View.VISIBLE);
      fromMyLayout.setVisibility(View.GONE);
      logoutButton.setVisibility(View.GONE);
      fromMovieLayout.setVisibility(View.GONE);

    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId())
    {
      // Opens the voucher list with ticket_type 3.
      case R.id.my_detail_lin_coupon:
        Intent i2 = new Intent(getActivity(), VouchersActivity.class);
        i2.putExtra("ticket_type", 3);
        getActivity().startActivity(i2);
        break;
      case R.id.my_detail_lin_buymovie:
        // Buying requires a login; the user is sent to the login flow and the click ends.
        if (!UserManager.getInstance().isLogin()) {
          ToastUtil.showToast("还未登录，请重新登录", Toast.LENGTH_SHORT);
          UserManager.getInstance().login(getActivity(), true);
          break;
        }
        // vipProduct stays null until VipProductTask returns; returnCode 0 starts the movie
        // payment with the fetched product, 13 shows the server message if it is not blank, and
        // any other code does nothing.
        if (this.vipProduct == null) {
          ToastUtil.showToast("正在获取影片信息，请稍后...", Toast.LENGTH_LONG);
        } else {
          if (this.vipProduct.returnCode == 0) {
            PayUtil.startMoviePay(getActivity(), this.movie, this.subMovieId,
                this.vipProduct.data.product);
          } else if (this.vipProduct.returnCode == 13) {
            if (StringUtils
                .isNotBlank(((VipProduct.Data) this.vipProduct.data).msg)) {
              ToastUtil.showToast(((VipProduct.Data) this.vipProduct.data).msg,
                  Toast.LENGTH_LONG);
            }
          }
        }
        break;
      case R.id.my_detail_lin_buycard:
        if (!UserManager.getInstance().isLogin()) {
          ToastUtil.showToast("还未登录，请重新登录", Toast.LENGTH_SHORT);
          UserManager.getInstance().login(getActivity(), true);
          break;
        }
        // Opens the exchange page by naming its fragment class in the generic toolbar activity,
        // passing the current movie along.
        Intent i = new Intent(getActivity(), KankanToolbarFragmentActivity.class);// 兑换
        i.putExtra("intent_fragment_name", PayExchangeFragment.class.getName());
        Bundle bundle = new Bundle();
        bundle.putSerializable("movie", this.movie);
        i.putExtras(bundle);
        getActivity().startActivity(i);
        break;
      case R.id.open_vip:
        // Passes fragmentType as payFromType so the pay-ways page knows which screen it came from.
        i = new Intent(getActivity(), KankanToolbarFragmentActivity.class);
        i.putExtra("payFromType", fragmentType);
        i.putExtra("intent_fragment_name", PayWaysFragment.class.getName());
        getActivity().startActivity(i);
        break;
      case R.id.my_detail_btn_logout: {
        // The confirmation only appears for a logged-in user; the listeners below do the actual
        // logout.
        if (UserManager.getInstance().isLogin()) {
          showConfirmDialog(getActivity(), "是否注销当前登录", confirmListener,
              cancelListener);
        }
      }
        break;
      // Tapping the dimmed layer outside its buttons closes the avatar panel.
      case R.id.fl_avatar_change:
        hideAvatarPanel();
        break;
      case R.id.tv_take_photos:
        // The panel is hidden right after the camera or gallery is launched, so it is closed on
        // return.
        takePhoto();
        hideAvatarPanel();
        break;
      case R.id.tv_pick_picture:
        pickPhoto();
        hideAvatarPanel();
        break;
      case R.id.tv_cancel:
        hideAvatarPanel();
        break;
      case R.id.ll_account_info:
        showAvatarPanel();
        break;
      case R.id.my_detail_lin_novip:
      case R.id.my_detail_lin_vip:
        PayUtil.startVipPay(getActivity(), movie);
        break;
      case R.id.my_detail_lin_vip_renew:
        // Renew is refused with a network message until VipPriceTask has succeeded at least once.
        if (vipPriceLoaded) {
          PayUtil.startVipPay(getActivity(), movie);
        } else {
          ToastUtil.showToast("无法获取最新价格信息，请检查当前网络", Toast.LENGTH_SHORT);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Pattern "#.00" always prints two decimals and no leading zero, e.g. 12.5 gives "12.50" and 0.5
   * gives ".50".
   */
  private String formatPrice(double price) {
    DecimalFormat df = new DecimalFormat("#.00");
    String dfStr = df.format(price);
    return dfStr;
  }

  // 退出账号
  private DialogInterface.OnClickListener confirmListener =
      new DialogInterface.OnClickListener() {
        // Clears online play records, collections and follows through the three DAOs and zeroes
        // the two offline counters before logging out, then closes the hosting activity.
        @Override
        public void onClick(DialogInterface dialog, int which) {
          new PlayRecordDao().deleteAllOnline();
          PlayRecordDao.OfflinePlayRecordCount = 0;

          new VideoCollectionDao().deleteAllOnline();
          VideoCollectionDao.OfflineCollectionRecordCount = 0;

          new VideoFollowDao().deleteAllOnline();
          UserManager.getInstance().logout();
          ToastUtil.showToast(getString(R.string.sign_out_success),
              Toast.LENGTH_SHORT);
          dialog.dismiss();
          getActivity().finish();
        }
      };

  private DialogInterface.OnClickListener cancelListener =
      new DialogInterface.OnClickListener() {
        // Only closes the dialog; login state is unchanged.
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      };

  /**
   * Builds the dialog with the given positive and negative listeners and keeps it in the dialog
   * field before showing it.
   */
  private void showConfirmDialog(Activity mContext, String message,
      DialogInterface.OnClickListener lis, DialogInterface.OnClickListener lis1) {
    CustomDialog.Builder builder =
        new CustomDialog.Builder(mContext);
    builder.setTitle(R.string.tip);
    builder.setPositiveButton(R.string.ok, lis);
    builder.setNegativeButton(R.string.cancel, lis1);
    builder.setMessage(message);

    dialog = builder.create();
    dialog.show();
  }

  private CustomDialog tipDialogHelper = null;

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  private void loadAccountInfo() {
    accountInfoTask = new AccountInfoTask();
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
      accountInfoTask.execute();
    else
      accountInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  private void loadTicketList() {
    ticketListTask = new TicketListTask();
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
      ticketListTask.execute();
    else
      ticketListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  private void loadVipPrice() {
    vipPriceTask = new VipPriceTask();
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
      vipPriceTask.execute();
    else
      vipPriceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  private void loadVipProduct() {
    vipProductTask = new VipProductTask();
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
      vipProductTask.execute();
    else
      vipProductTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * Loads the current user's VIP info in the background and applies it to the balance text and
   * screen state on the UI thread.
   */
  private class AccountInfoTask extends AsyncTask<Void, Void, VipInfo> {
    @Override
    protected VipInfo doInBackground(Void... params) {
      return fetchVipInfo(params);
    }

    @Override
    protected void onPostExecute(VipInfo result) {
      applyVipInfo(result);
    }

    /**
     * Uses the VIP info cached in UserAccountManager first; only when none is cached does it
     * request it from DataProxy and cache a non-null reply. Returns null when there is no user.
     */
    protected VipInfo fetchVipInfo(final Void... params) {
      VipInfo vipInfo = null;
      User user = null;
      if (UserManager.getInstance() != null) {
        user = UserManager.getInstance().getUser();
      }
      if (user != null) {
        vipInfo =
            UserAccountManager.getInstance().getVipInfo(user);
        if (vipInfo == null) {
          XLLog.d(TAG, "LoadAccountInfoTask,call getVipInfo");
          vipInfo =
              DataProxy.getInstance().getVipInfo(
                  AppUtils.getDeviceId(),
                  AppUtils.getAppVersionName(), user);
          if (vipInfo != null) {
            UserAccountManager.getInstance().saveVipInfo(user,
                vipInfo);
          }
        }
      }
      return vipInfo;
    }

    /**
     * For type 2 with a movie, this first hides the price for a logged-out user or starts
     * VipProductTask for a logged-in one, before the cancel and null checks run.
     */
    protected void applyVipInfo(final VipInfo result) {
      if (fragmentType == 2) {
        if (movie != null) {
          if (!UserManager.getInstance().isLogin()) {
            moviePriceText.setVisibility(View.INVISIBLE);
          } else {
            loadVipProduct();
          }
        }
      }

      if (isCancelled()) {
        return;
      }

      if (null == result) {
        return;
      }
      // A video VIP, mobile or not, keeps the type 1 screen open and closes the activity for every
      // other type, as buying is no longer needed.
      if (result.isVideoVip()) {
        if (result.data.isVipMobile > 0) {// 是移动会员
          if (fragmentType == 1) {

          } else {
            getActivity().finish();
          }
        } else {
          if (fragmentType == 1) {

          } else {
            getActivity().finish();
          }

        }
      }
      // A balance of -1 shows the default text; otherwise the balance is in hundredths, e.g. 1234
      // is shown as 12.34.
      if (result.data.balance == -1) {
        leidianText.setText(getActivity().getString(
            R.string.movie_price_default));
      } else {
        String value =
            String.format(getActivity().getResources().getString(
                R.string.movie_price_value),
                (float) ((float) result.data.balance) / 100);
        leidianText.setText(value);
      }

    }

  }

  /**
   * Loads the user's coupon tickets in the background and shows their count on the UI thread.
   */
  private class TicketListTask extends AsyncTask<Void, Void, TicketList> {
    @Override
    protected TicketList doInBackground(Void... params) {
      return fetchTickets(params);
    }

    @Override
    protected void onPostExecute(TicketList result) {
      showTickets(result);
    }

    /**
     * Returns null when there is no user; a non-null list is also saved in TicketListCache for
     * that user.
     */
    protected TicketList fetchTickets(final Void... params) {
      User user = UserManager.getInstance().getUser();
      TicketList ticketList = null;
      if (user != null) {
        ticketList = DataProxy.getInstance().getTicketList(0,
            3, 1, 20, user);
        if (ticketList != null) {
          TicketListCache.getInstance().saveTicketList(user, ticketList);
        }
      }
      return ticketList;
    }

    protected void showTickets(final TicketList result) {
      if (isCancelled()) {
        return;
      }
      if (null == result) {
        return;
      }
      // returnCode 0 shows the ticket count, 13 shows the server message and sets the zero-count
      // text only when that message is not blank, and 11 calls showReloadDialog.
      if (result.returnCode == 0) {
        String value =
            String.format(getActivity().getResources().getString(
                R.string.coupon_value),
                ((TicketList.Data) result.data).count);
        couponText.setText(value);
      } else if (result.returnCode == 13) {
        if (StringUtils.isNotBlank(((TicketList.Data) result.data).msg)) {
          ToastUtil.showToast(((TicketList.Data) result.data).msg,
              Toast.LENGTH_LONG);
          couponText.setText("0张");
        }
      } else if (result.returnCode == 11) {
        showReloadDialog();
      }
    }
  }

  /**
   * Fetches the purchasable product for the current movie, whose price and product object are used
   * by the buy-movie click.
   */
  private class VipProductTask extends
      AsyncTask<Void, Void, VipProduct> {
    @Override
    protected VipProduct doInBackground(Void... params) {
      return fetchVipProduct(params);
    }

    protected void onPostExecute(VipProduct result) {
      applyVipProduct(result);
    }

    /**
     * Needs both a user and a movie; the movie's productId is sent as a string, and null is
     * returned otherwise.
     */
    protected VipProduct fetchVipProduct(final Void... params) {
      User user = UserManager.getInstance().getUser();
      VipProduct vipProduct = null;
      if (user != null && MyDetailFragment.this.movie != null) {
        vipProduct =
            PayRequestHelper.getInstance().getVipProduct(String.valueOf(MyDetailFragment.this.movie.productId));
      }

      return vipProduct;
    }

    protected void applyVipProduct(final VipProduct result) {
      try {
        if (isCancelled()) {
          return;
        }

        if (null == result) {
          return;
        }

        // Any non-null result is kept whatever its code, so later buy clicks act on that code
        // instead of showing the wait message.
        MyDetailFragment.this.vipProduct = result;
        if (result.returnCode == 0) {
          moviePriceText.setVisibility(View.VISIBLE);
          // The product's user price replaces the movie price shown by bindViews.
          String price =
              PayUtil.formatPrice(MyDetailFragment.this.vipProduct.data.product.userPrice.price);
          String value =
              String.format(getActivity().getResources().getString(
                  R.string.movie_price_value), price);
          moviePriceText.setText(value);
        } else if (result.returnCode == 13) {
          if (StringUtils.isNotBlank(((VipProduct.Data) result.data).msg)) {
            ToastUtil.showToast(((VipProduct.Data) result.data).msg,
                Toast.LENGTH_LONG);
          }
        } else if (result.returnCode == 11) {
          XLLog.d(TAG, "LoadVipProduct ");
          showReloadDialog();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Loads the VIP price list for a logged-in user and stores the first plan's price for onResume
   * and the renew click.
   */
  private class VipPriceTask extends AsyncTask<Void, Void, VipPriceList> {
    @Override
    protected VipPriceList doInBackground(Void... params) {
      return fetchVipPrices(params);
    }

    @Override
    protected void onPostExecute(VipPriceList result) {
      applyVipPrices(result);
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      UserManager.getInstance();
    }

    /**
     * Returns null for a logged-out user, so no request is made.
     */
    protected VipPriceList fetchVipPrices(final Void... params) {
      VipPriceList vipPrices = null;
      if (UserManager.getInstance().isLogin()) {
        vipPrices = PayRequestHelper.getInstance().getVipPriceList();
      }

      return vipPrices;
    }

    protected void applyVipPrices(final VipPriceList results) {
      if (isCancelled()) {
        return;
      }

      if (null == results) {
        return;
      }

      if (results.returnCode == 0) {
        // Only the first entry is used, divided by 100, e.g. 3000 stores 30.
        vipPrice = results.data.prices[0].price / 100;
        vipPriceLoaded = true;

      } else {
        // Any failure clears vipPriceLoaded; returnCode 13 also shows the server message when it
        // is not blank.
        vipPriceLoaded = false;
        if (results.returnCode == 13) {
          if (StringUtils.isNotBlank(results.data.msg)) {
            ToastUtil.showToast(results.data.msg, Toast.LENGTH_LONG);
          }
        }
      }

    }

  }

  @Override
  public void onPayResult(AlixId.AlixPayType type, Object obj) {
    // Only a VIP payment closes the screen; the activity check covers results arriving after the
    // fragment is detached.
    if (type == AlixId.AlixPayType.PAY_TYPE_VIP) {
      if (getActivity() != null) {
        getActivity().finish();
      }
    }
  }

  private void showAvatarPanel() {
    // Opens only when hidden and a user exists, and masks the toolbar colour; hideAvatarPanel
    // restores it to white.
    if (avatarChangeLayer.getVisibility() != View.VISIBLE) {
      if (UserManager.getInstance() == null
          || UserManager.getInstance().getUser() == null) {
        return;
      }

      avatarChangeLayer.setVisibility(View.VISIBLE);
      toolbar.setBackgroundResource(R.color.avatar_change_bg_mask);
    }
  }

  private void hideAvatarPanel() {
    // The visibility check keeps repeated hides from resetting the toolbar colour again.
    if (avatarChangeLayer.getVisibility() != View.GONE) {
      avatarChangeLayer.setVisibility(View.GONE);
      toolbar.setBackgroundResource(R.color.white);
    }
  }

  /**
   * The camera writes to the uri from createPhotoUri, kept in photoUri because the result intent
   * is not read for request code 100.
   */
  private void takePhoto() {
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    photoUri = createPhotoUri();
    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
    startActivityForResult(intent, 100);
  }

  private Uri createPhotoUri() {
    File parent = null;
    // Uses the app cache directory only when external storage is not mounted and is removable;
    // otherwise the public DCIM/Camera directory, created if missing.
    if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
        && Environment.isExternalStorageRemovable()) {
      parent = new File(getActivity().getCacheDir(), "/Pictures");
    } else {
      parent =
          new File(
              Environment
                  .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
              "Camera");
    }
    if (!parent.exists()) {
      parent.mkdirs();
    }
    // The file name is IMG_ plus the time as yyyyMMddHHmmss and .jpg, so names differ only down to
    // the second.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
    String fileName = "IMG_" + sdf.format(new Date()) + ".jpg";
    return Uri.fromFile(new File(parent, fileName));
  }

  /**
   * Opens the gallery on external images; the picked content uri arrives in onActivityResult under
   * request code 200.
   */
  private void pickPhoto() {
    Intent intent =
        new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

    startActivityForResult(intent, 200);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request 100 passes the camera file path to the crop page as type 1; request 200 resolves the
    // picked uri to a file path and passes it as type 0. Cancelled or empty results do nothing.
    switch (requestCode)
    {
      case 100:
        // take photos
        if (resultCode == Activity.RESULT_OK && photoUri != null) {
          String photoPath = photoUri.getPath();
          XLLog.d(TAG, "onActivityResult() returned " + photoPath);
          openCropPage(1, photoPath);
        }
        break;
      case 200:
        // pick picture
        if (resultCode == Activity.RESULT_OK && data != null) {
          Uri uri = data.getData();
          if (uri != null) {
            String picPath = getPathFromUri(uri);
            XLLog.d(TAG, "onActivityResult() returned " + picPath);
            openCropPage(0, picPath);
          } else {
            XLLog.d(TAG, "onActivityResult() returned picPath = null");
          }
        }
        break;

      default:
        break;
    }
  }

  /**
   * Starts the crop page with the crop type, the image path and the fixed "from" value 12.
   */
  private void openCropPage(int type, String picPath) {
    Intent intent = new Intent(getActivity(), CropPicActivity.class);
    intent.putExtra("type", type);
    intent.putExtra("filePath", picPath);
    intent.putExtra("from", 12);
    startActivity(intent);
  }

  /**
   * Reads the file path from the MediaStore DATA column of the first row. Returns null when the
   * query yields no cursor, no row or no such column.
   */
  private String getPathFromUri(Uri uri) {
    String path = null;
    String[] projection = {MediaStore.Files.FileColumns.DATA};
    Cursor cursor =
        getActivity().getContentResolver().query(uri, projection, null, null, null);
    if (cursor != null) {
      if (cursor.moveToFirst()) {
        int index = cursor.getColumnIndex(projection[0]);
        if (index >= 0) {
          path = cursor.getString(index);
        }
      }
      // The cursor is closed whether or not a row or column was found.
      cursor.close();
    }
    return path;
  }

  /**
   * Only the type 1 screen shows the account row, so other types leave it as laid out.
   */
  private void loadAvatar() {
    if (fragmentType != 1) {
      return;
    }

    accountInfoLayout.setVisibility(View.VISIBLE);

    // Empty nickname or avatar arguments are replaced by the current user's fields; the nickname
    // text is only set when a value exists.
    if (UserManager.getInstance() != null) {
      // 没有传入nickname、avatar时，使用user中的
      if (UserManager.getInstance().getUser() != null) {
        User user = UserManager.getInstance().getUser();
        if (TextUtils.isEmpty(nickname)) {
          nickname = user.nickName;
        }
        if (nickname != null) {
          nicknameView.setText(nickname);
        }
        if (TextUtils.isEmpty(avatar)) {
          avatar = user.avatar;
        }
      }
    }

    // With no avatar url the default image is shown; otherwise the image loads asynchronously and
    // every failure path falls back to the default image.
    if (TextUtils.isEmpty(avatar)) {
      avatarView.setImageResource(R.drawable.my_center_default_avater);
    } else {
      // 加载头像
      ImageLoaderHelper.getImageLoader().loadImage(avatar, new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
            FailReason failReason) {
          avatarView.setImageResource(R.drawable.my_center_default_avater);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view,
            Bitmap loadedImage) {
          // A null or already recycled bitmap cannot be drawn, so the default image is used
          // instead.
          if (loadedImage == null || loadedImage.isRecycled()) {
            if (avatarView == null) {
              return;
            }
            avatarView.setImageResource(R.drawable.my_center_default_avater);
            return;
          }

          Bitmap bitmap = null;
          try {
            // The circular copy is shown and the loaded source bitmap is recycled; an exception or
            // OutOfMemoryError is logged and leaves the current image unchanged.
            bitmap = CircleBitmapUtil.toCircle(loadedImage);
            avatarView.setImageBitmap(bitmap);
            loadedImage.recycle();
            bitmap = null;
          } catch (Exception e) {
            XLLog.e(TAG, e.getMessage());
          } catch (OutOfMemoryError e) {
            XLLog.e(TAG, e.getMessage());
          }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
          avatarView.setImageResource(R.drawable.my_center_default_avater);
        }
      });
    }
  }

}
