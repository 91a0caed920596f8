/*
 * Shows the "more" page: a menu of buttons that open login, settings, update check, feedback, a
 * recommended-apps web page and four info pages, plus the signed-in account with a VIP badge.
 * onCreate inflates the layout, and initWidget wires every button to onClick, which dispatches on
 * the view id to one private open method. Most of those methods start another activity and then
 * send a click statistic through Util.dataReport using the service held in mService. Login is
 * started for a result: onActivityResult reads the returned bundle, caches the account state in
 * fields and switches the header to its logged-in look, and logout switches it back.
 */
package com.cyvolio.kankan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.android.basic.StringEx;
import com.cyvolio.kankan.exceptions.ExceptionHandler;
import com.cyvolio.kankan.misc.StatClickStatData;
import com.cyvolio.kankan.model.DataSourceManager;
import com.cyvolio.kankan.util.Util;

import java.net.MalformedURLException;

public class MorePageActivity extends KankanActivity implements View.OnClickListener {
	
	public final static String TAG = "MorePageActivity";

	/**
	 * Request code for the login screen; onActivityResult only acts on a result carrying this code
	 * together with result code 1011.
	 */
	public static final int REQUEST_CODE_LOGIN = 1010;

	private static final String URL_SOFTWARE_RECOMMEND = "http://phone.vendor.example/android/recommend/recomm_classic.html?pf=480";
	/**
	 * Indices passed as the "position" extra to MorePageContentActivity; they must match the order
	 * of the pages it builds in fillContentPageList (about, version features, help, disclaimer).
	 */
	private static final int INDEX_ABOUT = 0;
	private static final int INDEX_VERSION = 1;
	private static final int INDEX_HELP = 2;
	private static final int INDEX_FREE_OGLIGATION_STATEMENT = 3;
	/**
	 * Badge drawables indexed by VIP rank 0..6, where index 0 is also used for a non-VIP user.
	 * onActivityResult checks that the rank is in this range before indexing, so this array and
	 * the expired one must keep seven entries each.
	 */
	private static final int[] IMAGE_VIP_LEVEL = { R.drawable.vip,
			R.drawable.vip_1, R.drawable.vip_2, R.drawable.vip_3,
			R.drawable.vip_4, R.drawable.vip_5, R.drawable.vip_6 };
	/**
	 * Same ranks as IMAGE_VIP_LEVEL, used instead when Util.isVipExpired reports the expiry date
	 * as passed; entry 0 is the same drawable in both arrays.
	 */
	private static final int[] IMAGE_VIP_EXPIRATION_LEVEL = { R.drawable.vip,
			R.drawable.vip_1_expiration, R.drawable.vip_2_expiration,
			R.drawable.vip_3_expiration, R.drawable.vip_4_expiration,
			R.drawable.vip_5_expiration, R.drawable.vip_6_expiration };

	protected static int START_ACTIVITY_CODE = 1234;

	private ImageButton mCheckVersionBtn;
	private ImageButton mSystemSettingBtn;
	private ImageButton mSoftwareRecommendBtn;

	ImageButton mBtnLogin;
	ImageButton mBtnAbout;
	ImageButton mBtnVersion;
	ImageButton mBtnHelp;
	ImageButton mBtnSuggestion;
	ImageButton mBtnFreeStatement;
	private boolean mIsVip;
	private int mVipRank;
	private int mLevel;
	/**
	 * Account name from the last successful login, shown in the header and sent back to the login
	 * screen as a prefill; it stays null until a login result arrives and logout does not reset
	 * it.
	 */
	private String mUsrNameInNumber = null;
	private String mExpirationDate = null;
	private ImageView mImgBtnRightArrow;
	private Button mBtnLogout;
	private TextView mTvUsrAccount;
	private ImageView mImgVipLevel;
	private int mResult;
	private String mErrInfo = null;
	
	/*from class View.OnClickListener*/
	@Override
	public void onClick(View v) {
		// Each view registered in initWidget maps to one case; any other id falls through to the
		// empty default and is ignored.
		switch (v.getId()) {
		case R.id.btn_user_login:
			login();
			break;
		case R.id.btn_logout:// LOGOUT
			logout();
			break;
		case R.id.btn_software_recommand:// 软件推荐
			openSoftwareRecommend();
			break;
		case R.id.btn_suggestion_feedback:// 意见反馈
			openFeedbackActivity();
			break;
		case R.id.btn_system_setting:// 系统设置
			openSystemSetting();
			break;
		case R.id.btn_update_checking:// 版本更新（版本检查）
			openCheckVersion();
			break;
		case R.id.btn_about:// 关于
			openKankanInfo(INDEX_ABOUT);
			break;
		case R.id.btn_version_stamp:// 版本特色
			openKankanInfo(INDEX_VERSION);
			break;
		case R.id.btn_help:// 帮助
			openKankanInfo(INDEX_HELP);
			break;
		case R.id.btn_free_statement:// 免责声明
			openKankanInfo(INDEX_FREE_OGLIGATION_STATEMENT);
			break;
		default:

			break;
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initWidget, because its findViewById lookups search this
		// content view.
		setContentView(R.layout.more_page);
		initWidget();
	}

	
	/**
	 * Starts the login screen for a result so that onActivityResult can pick up the account data,
	 * and forwards a known account name as the "username_in_number" extra. The statistic is
	 * reported after the launch call.
	 */
	private void login() {
		final Intent intent = new Intent(this, UserLoginActivity.class);
		if (mUsrNameInNumber != null) {
			intent.putExtra("username_in_number", mUsrNameInNumber);
		}
		startActivityForResult(intent, REQUEST_CODE_LOGIN);
		StatClickStatData statData = new StatClickStatData(
				83951873, 0, StringEx.Empty);
		Util.dataReport(mService, statData);
	}
	
	/**
	 * Does nothing when no service is bound, so the header keeps its logged-in look. Otherwise it
	 * asks the service to log out and restores the logged-out header: arrow shown, logout button
	 * hidden, login prompt text, badge hidden and the login button clickable again.
	 */
	private void logout() {
		if (mService != null) {
			mService.memberLogout();
			mImgBtnRightArrow.setVisibility(View.VISIBLE);
			mBtnLogout.setVisibility(View.GONE);
			mTvUsrAccount.setText(getResources().getString(
					R.string.user_login));
			mImgVipLevel.setVisibility(View.GONE);
			mBtnLogin.setEnabled(true);
		}
	}
	
	/**
	 * All four info buttons share this path and report the same statistic code; only the page
	 * index differs.
	 */
	private void openKankanInfo(int index) {
		onSoftwareItemClicked(index);
		StatClickStatData statData = new StatClickStatData(
				83951878, 0, StringEx.Empty);
		Util.dataReport(mService, statData);
	}

	
	/**
	 * Registers this activity as the click listener of every button handled in onClick. The arrow,
	 * account text and badge views are kept only so that the login result and logout can change
	 * them.
	 */
	private void initWidget() {
		mBtnLogin = (ImageButton) (findViewById(R.id.btn_user_login));

		mBtnAbout = (ImageButton) (findViewById(R.id.btn_about));
		mBtnVersion = (ImageButton) (findViewById(R.id.btn_version_stamp));
		mBtnHelp = (ImageButton) (findViewById(R.id.btn_help));
		mBtnSuggestion = (ImageButton) (findViewById(R.id.btn_suggestion_feedback));
		mBtnFreeStatement = (ImageButton) (findViewById(R.id.btn_free_statement));
		mSoftwareRecommendBtn = (ImageButton) findViewById(R.id.btn_software_recommand);

		mSystemSettingBtn = (ImageButton) findViewById(R.id.btn_system_setting);
		mCheckVersionBtn = (ImageButton) findViewById(R.id.btn_update_checking);
		
		mBtnLogout = (Button) findViewById(R.id.btn_logout);
		mImgBtnRightArrow = (ImageView) findViewById(R.id.iv_right);
		mTvUsrAccount = (TextView) findViewById(R.id.tv_usr_account);
		mImgVipLevel = (ImageView) findViewById(R.id.iv_vip_level);
		
		mBtnLogout.setOnClickListener(this);
		mBtnLogin.setOnClickListener(this);
		mSystemSettingBtn.setOnClickListener(this);
		mCheckVersionBtn.setOnClickListener(this);

		mSoftwareRecommendBtn.setOnClickListener(this);
		mBtnFreeStatement.setOnClickListener(this);
		mBtnSuggestion.setOnClickListener(this);
		mBtnHelp.setOnClickListener(this);
		mBtnVersion.setOnClickListener(this);
		mBtnAbout.setOnClickListener(this);

	}

	
	private void openCheckVersion() {
		final Intent intent = new Intent();
		intent.setClass(this, UpdateActivity.class);
		// A failed launch is only printed, so the statistic below is still reported.
		try {
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		StatClickStatData statData = new StatClickStatData(
				83951877, 0, StringEx.Empty);

		Util.dataReport(mService, statData);

	}

	private void openSystemSetting() {
		final Intent intent = new Intent();
		intent.setClass(this, XLSettingActivity.class);
		startActivity(intent);
		StatClickStatData statData = new StatClickStatData(
				83951876, 0, StringEx.Empty);

		Util.dataReport(mService, statData);

	}

	/**
	 * Asks DataSourceManager for the page address. A malformed address ends the method with no
	 * toast and no statistic, and a null address shows a data-failure toast. Only when an address
	 * is obtained is WebpageActivity opened with the title, the URL and the "fresh" flag, and the
	 * statistic reported.
	 */
	private void openSoftwareRecommend() {
		String url = null;
		try {
			url = DataSourceManager.getRecommendAppHtmlUrl();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			return;
		}
		if (url == null) {
			ExceptionHandler.showToast(this,
					getString(R.string.data_obtain_failure));
		} else {
			
			Util.printLog("openSoftwareRecommend->url:" + url);
			final String value = getResources().getString(
					R.string.software_recommand);
			final Intent intent = new Intent();
			intent.setClass(this, WebpageActivity.class);
			intent.putExtra("TITLE", value);
			intent.putExtra("URL", url);
			intent.putExtra("fresh", true);
			try {
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			StatClickStatData statData = new StatClickStatData(
					83951874, 0, StringEx.Empty);
			Util.dataReport(mService, statData);
		}
	}

	private void openFeedbackActivity() {
		final Intent intent = new Intent();
		intent.setClass(this, FeedBackActivity.class);
		try {
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		StatClickStatData statData = new StatClickStatData(
				83951875, 0, StringEx.Empty);

		Util.dataReport(mService, statData);

	}

	/**
	 * The position extra selects the first page shown by MorePageContentActivity, which uses it
	 * directly as an index into its page list.
	 */
	private void onSoftwareItemClicked(int position) {
		final Intent intent = new Intent();
		intent.putExtra("position", position);
		intent.setClass(this, MorePageContentActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Only a non-null intent with result code 1011 updates the screen; a cancelled or other
		// result leaves the header as it is.
		if (intent != null && REQUEST_CODE_LOGIN == requestCode
				&& 1011 == resultCode) {
			// The account values arrive in a nested bundle under "login_callback_data", not as
			// direct extras.
			Bundle b = intent
					.getBundleExtra("login_callback_data");
			mVipRank = b.getInt("vip_rank");
			mLevel = b.getInt("level");
			mIsVip = b.getBoolean("is_vip");
			mUsrNameInNumber = b.getString("username_in_number");
			// The login button stays disabled while logged in; logout enables it again.
			mBtnLogin.setEnabled(false);
			mImgVipLevel.setVisibility(View.VISIBLE);
			
			mTvUsrAccount.setText(mUsrNameInNumber);

			if (mIsVip) {
				mExpirationDate = b
						.getString("expire_date");
				// A rank outside 0..6 skips setting an image, so the badge is made visible but
				// keeps its previous drawable. For rank 3 with a future expiry date,
				// IMAGE_VIP_LEVEL[3] is shown; with a past date, IMAGE_VIP_EXPIRATION_LEVEL[3] is
				// shown.
				if (mVipRank <= 6 && mVipRank >= 0) {
					if (!Util.isVipExpired(mExpirationDate)) {
						mImgVipLevel.setImageResource(IMAGE_VIP_LEVEL[mVipRank]);
					} else {
						mImgVipLevel.setImageResource(IMAGE_VIP_EXPIRATION_LEVEL[mVipRank]);
					}
				}
				Util.printLog("mExpirationDate:" + mExpirationDate);
			} else {
				// A non-VIP user gets the plain badge at index 0, with no expiry check.
				mImgVipLevel.setImageResource(IMAGE_VIP_LEVEL[0]);
			}
			mImgBtnRightArrow.setVisibility(View.GONE);
			mBtnLogout.setVisibility(View.VISIBLE);
			
			Util.log(TAG, "UserLoginActivity---->" + "result:" + mResult
					+ ",isVip:" + mIsVip + ",vipRank:" + mVipRank + ",level:"
					+ mLevel + ",userNameInNumber:" + mUsrNameInNumber
					+ ",errInfo:" + mErrInfo);
		}
	}

	/**
	 * Service hooks required by KankanActivity; this screen does no setup here and reads mService
	 * only when a button is pressed.
	 */
	@Override
	protected void onServiceRegistered() {
		
	}

	@Override
	protected void onServiceUnregistered() {
		
	}

}
