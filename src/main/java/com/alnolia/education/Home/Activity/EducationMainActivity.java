/*
 * Education home screen. onCreate records an open timestamp, registers a user listener, builds the
 * views, loads the famous-school names and requests user info. The head icon and the search bar
 * send logged-out users to login, and send logged-in users through a server check that the mobile
 * number is bound. The first tab is for grades: reselecting it toggles a hidden grade picker
 * fragment, and picking a grade relabels that tab and passes the grade to the all-grades list.
 * popGradeVisible must change with every show or hide of the picker. When a guardian password is
 * stored, the back press is routed to the guardian screen.
 */
package com.alnolia.education.Home.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cnet.HttpClient;
import com.alnolia.education.Base.BaseLayout.EducationFlowLayout;
import com.alnolia.education.Base.EducationBaseActivity;
import com.alnolia.education.Base.PopMenu.PopGradeFragment;
import com.alnolia.education.Detail.Activity.EducationSchoolDetailActivity;
import com.alnolia.education.Home.Fragment.EducationMainClassFragment;
import com.alnolia.education.Mine.Activity.EducationGuardianActivity;
import com.alnolia.education.Mine.Activity.EducationMineActivity;
import com.alnolia.education.Search.Activity.EducationSearchActivity;
import com.alnolia.education.entity.EducationHome.EducationSchool;
import com.alnolia.education.entity.EducationUser.EducationUser;
import com.alnolia.education.entity.EducationUser.EducationUserManager;
import com.alnolia.education.entity.SectionGridItem;
import com.alnolia.phone.UserActivity;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.login.BindPhoneActivity;
import com.alnolia.phone.user.UserManager;
import com.umeng.analytics.MobclickAgent;
import com.xiangchao.kankan.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EducationMainActivity extends EducationBaseActivity {
	private AppBarLayout appBarLayout;
	private ViewGroup searchBar;
	private ImageView headIcon;
	private EducationFlowLayout famousSchoolView;

	private TabLayout tabLayout;
	private List<Fragment> fragments = new ArrayList<>();
	private List<String> tabTitles = new ArrayList<>();
	private ViewPager viewPager;
	private EducationMainClassFragment allGradeFragment;
	private EducationMainClassFragment featuredFragment;
	private FragmentPagerAdapter pagerAdapter;
	/**
	 * Declared in the activity layout; it starts hidden and is shown or hidden only through
	 * fragment transactions here.
	 */
	PopGradeFragment gradePopFragment;
	TextView gradeTextView;
	private SharedPreferences preferences;
	/**
	 * onTabReselected reads this to choose between show and hide, so each transaction that shows
	 * or hides the picker also updates it.
	 */
	private Boolean popGradeVisible;
	private ViewGroup navigationHeaderContainer;

	/**
	 * Registered in onCreate and unregistered in onDestroy; a login refreshes the head icon, and a
	 * logout changes nothing here.
	 */
	private final EducationUserManager.UserListener userListener = new EducationUserManager.UserListener() {
		@Override
		public void onUserLogin(EducationUser user) {
			refreshUserHead();
		}

		@Override
		public void onUserLogout() {
		}
	};

	/**
	 * Replaced as a whole by loadFamousSchools; taps on names are matched against it, so it must
	 * hold the schools whose names are displayed.
	 */
	private ArrayList<EducationSchool> schools = new ArrayList<>();

	public static void start(Context context) {
		Intent intent = new Intent(context, EducationMainActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Page timing in the analytics agent starts here and ends in onDestroy with the same page
		// name.
		MobclickAgent.onPageStart("long_page_education_time"); //统计页面
		preferences = getSharedPreferences("sp_kankan_education", MODE_PRIVATE);

		// This local variable shadows the field set just above and writes to a separate
		// preferences file.
		SharedPreferences preferences = getSharedPreferences("sp_kankan_tip", Context.MODE_PRIVATE);
		Calendar instance = Calendar.getInstance();
		long currentTimeInMillis = instance.getTimeInMillis();
		// Stores the time the screen was opened, in milliseconds since the epoch.
		preferences.edit().putLong("edu_pop_time", currentTimeInMillis).apply();

		EducationUserManager.getInstance(getApplicationContext()).registerUserListener(userListener);

		setContentView(R.layout.activity_education_main);

		// The views must exist before loadFamousSchools, because its callback writes into
		// famousSchoolView.
		setUpViews();

		loadFamousSchools();

		EducationUserManager.getInstance(getApplicationContext()).requestUserInfo();
	}

	@Override
	protected void onDestroy() {
		MobclickAgent.onPageEnd("long_page_education_time"); //统计页面
		super.onDestroy();
		EducationUserManager.getInstance(getApplicationContext()).unregisterUserListener(userListener);
	}

	/**
	 * Runs the action on the UI thread only when the server reports a bound mobile number.
	 * Otherwise it opens phone binding and drops the action. The error and finish callbacks only
	 * defer to the base class, so a failed check has no visible effect.
	 */
	private void requireBindMobile(Runnable action) {
		MReqeust mReqeust = new MReqeust();
		HttpClient.request("https://plus-api.app.example/user/info/checkBindMobile", mReqeust, new MCallback() {
			@Override
			public void success(String body) {
				boolean isBindMobile = Parsers.getIsBindMobile(body);
				/*check whether to bind phone or not*/
				if (!isBindMobile) {
					startActivity(new Intent(EducationMainActivity.this, BindPhoneActivity.class));
				} else {
					// The action starts an activity, so it is posted to the UI thread rather than
					// run directly inside the callback.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							action.run();
						}
					});
				}
			}

			@Override
			public void onError(int errorCode, String errorDetail) {
				super.onError(errorCode, errorDetail);
			}

			@Override
			public void onFinshed() {
				super.onFinshed();
			}
		});
	}

	private void setUpViews() {
		findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		appBarLayout = findViewById(R.id.app_bar);
		headIcon = findViewById(R.id.headIcon);
		// Logged-in users must pass the bind check before the personal center opens; a missing
		// user manager or a logged-out user goes to the login screen.
		headIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserManager userManager = UserManager.getInstance();
				if (userManager != null && userManager.isLoggedIn()) {
					requireBindMobile(new Runnable() {
						@Override
						public void run() {
							EducationMineActivity.start(EducationMainActivity.this);
						}
					});
				} else {
					startActivity(new Intent(EducationMainActivity.this, UserActivity.class));
				}
			}
		});

		// The picker starts hidden; the transaction further down hides the fragment to match this
		// flag.
		popGradeVisible = false;
		gradePopFragment = (PopGradeFragment) getSupportFragmentManager().findFragmentById(R.id.gradeFrag);
		gradePopFragment.setListener(new PopGradeFragment.GradePickListener() {
			@Override
			public void onSelected(SectionGridItem item) {
				// Hides the picker, puts the picked grade's name on the first tab through
				// gradeTextView, and passes the id and name to the all-grades list.
				if (gradePopFragment != null) {
					FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
					transaction.hide(gradePopFragment);
					transaction.commit();
				}
				popGradeVisible = false;
				gradeTextView.setText(item.getName());
				allGradeFragment.updateGrade(item.getId(), item.getName());
			}

			@Override
			public void onBack() {
				if (gradePopFragment != null) {
					FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
					transaction.hide(gradePopFragment);
					transaction.commit();
				}
				popGradeVisible = false;
			}

		});

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.hide(gradePopFragment);
		transaction.commit();

		famousSchoolView = findViewById(R.id.famous_school_view);
		famousSchoolView.setItemTextColor("#FF7A00");
		famousSchoolView.setItemBackground(R.drawable.education_a10_f94_background);
		famousSchoolView.setTextSize(17);
		famousSchoolView.setPadding(64, 24, 64, 24);
		// Maps the tapped text back to a school by name. The loop stops at the first match, so
		// duplicate names open the first school, and text with no match does nothing.
		famousSchoolView.setTextClickListener(new EducationFlowLayout.OnTextClickListener() {
			@Override
			public void   onTextClick(String text) {
				UserManager userManager = UserManager.getInstance();
				if (userManager != null && userManager.isLoggedIn()) {
					for (EducationSchool school : schools) {
						if (text != null && text.equals(school.getName())) {
							EducationSchoolDetailActivity.start(EducationMainActivity.this, school.getThirdId());
							break;
						}
					}
				} else {
					startActivity(new Intent(EducationMainActivity.this, UserActivity.class));
				}
			}
		});

		//init fragments
		allGradeFragment = new EducationMainClassFragment();
		// The all-grades page starts without arguments and gets its grade later through
		// updateGrade; the featured page is built once with fixed arguments.
		featuredFragment = EducationMainClassFragment.newInstance(4L, "");
		fragments.add(allGradeFragment);
		fragments.add(featuredFragment);

		tabTitles.add("全部年级");
		tabTitles.add("精选");

		viewPager = findViewById(R.id.vp);
		tabLayout = findViewById(R.id.tab);

		// Pages come straight from the fragments list, so its order (all grades, then featured)
		// also sets the tab order and the position-0 checks below.
		pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int i) {
				return fragments.get(i);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		};

		viewPager.setAdapter(pagerAdapter);
		tabLayout.setupWithViewPager(viewPager);

		// Each tab gets a custom view. Tab 0 starts selected, with bold text, a visible indicator
		// and a down arrow to the right of its text. Its text view is kept as gradeTextView so
		// that a picked grade can relabel it.
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			TabLayout.Tab tab = tabLayout.getTabAt(i);
			tab.setCustomView(R.layout.tab_education_item);
			TextView gradeText = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
			View gradeIndicator = tab.getCustomView()
				.findViewById(R.id.indicator);
			if (i == 0) {
				gradeText.setSelected(true);
				gradeText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
				gradeIndicator.setVisibility(View.VISIBLE);
				Drawable arrowIcon = getResources().getDrawable(R.drawable.education_icon_education_arrow_down);
				// setCompoundDrawables draws nothing without bounds, so they are set to the
				// drawable's own minimum size.
				arrowIcon.setBounds(0, 0, arrowIcon.getMinimumWidth(), arrowIcon.getMinimumHeight());
				((TextView) tab.getCustomView().findViewById(R.id.tab_text))
					.setCompoundDrawables(null, null, arrowIcon, null);
				((TextView) tab.getCustomView().findViewById(R.id.tab_text)).setCompoundDrawablePadding(dpToPx(6));
			}
			if (i == 0) {
				gradeTextView = gradeText;
			}
			gradeText.setText(tabTitles.get(i));

		}

		// The custom tab views do not pick up TabLayout's selection styling, so these callbacks
		// set the text state, weight and indicator by hand.
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				tab.getCustomView().findViewById(R.id.tab_text).setSelected(true);
				((TextView) tab.getCustomView().findViewById(R.id.tab_text))
					.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
				tab.getCustomView().findViewById(R.id.indicator).setVisibility(View.VISIBLE);
				viewPager.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				tab.getCustomView().findViewById(R.id.tab_text).setSelected(false);
				((TextView) tab.getCustomView().findViewById(R.id.tab_text))
					.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
				tab.getCustomView().findViewById(R.id.indicator).setVisibility(View.INVISIBLE);
				// Leaving the grade tab closes the picker so it cannot stay open over the featured
				// page.
				if (tab.getPosition() == 0) {
					FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
					transaction2.hide(gradePopFragment);
					transaction2.commit();
					popGradeVisible = false;
				}
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				// Reselecting the grade tab toggles the picker; opening it also collapses the app
				// bar with animation so the picker has room.
				if (tab.getPosition() == 0) {
					FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
					if (!popGradeVisible) {
						transaction2.show(gradePopFragment);
						appBarLayout.setExpanded(false, true);
					} else {
						transaction2.hide(gradePopFragment);
					}
					popGradeVisible = !popGradeVisible;
					transaction2.commit();

				}
			}
		});

		navigationHeaderContainer = findViewById(R.id.navigation_header_container);
		searchBar = navigationHeaderContainer.findViewById(R.id.search_bar);
		searchBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening search always closes the picker first, whatever the login state.
				FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
				transaction2.hide(gradePopFragment);
				transaction2.commit();
				popGradeVisible = false;

				UserManager userManager = UserManager.getInstance();
				if (userManager != null && userManager.isLoggedIn()) {
					requireBindMobile(new Runnable() {
						@Override
						public void run() {
							EducationSearchActivity.start(EducationMainActivity.this);
						}
					});
				} else {
					startActivity(new Intent(EducationMainActivity.this, UserActivity.class));
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// A non-empty stored password sends the back press to the guardian screen with type 1
		// instead of leaving. A missing password reads as empty and leaves normally. The back icon
		// calls onBackPressed, so it goes through the same check.
		SharedPreferences spfs = getSharedPreferences("sp_kankan_education", Context.MODE_PRIVATE);
		String password = spfs.getString("edu_password", "");
		if (password.length() > 0) {
			EducationGuardianActivity.startWithType(this, 1);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Requests the sub-columns of a named column at level 2, parses them into schools and adds
	 * their names to the flow layout. schools is overwritten before the names are added, so later
	 * taps match the displayed names.
	 */
	private void loadFamousSchools() {
		final MReqeust mReqeust = new MReqeust();
		mReqeust.addParam("columnName", "热门名校");
		mReqeust.addParam("level", "2");
		HttpClient.request("https://edu-api.app.example/columnmanage/name/level/subcolumnlist", mReqeust, new MCallback() {
			@Override
			public void success(String key) {
				schools = Parsers.getEducationSchools(key);

				ArrayList<String> names = new ArrayList<String>();
				for (EducationSchool school : schools) {
					names.add(school.getName());
				}

				famousSchoolView.addTextViews(names);
			}
		});
	}

	/**
	 * Uses system display metrics and adds 0.5 so the cast rounds instead of truncating; for
	 * example, 6 dp at density 2.75 gives 16.5 + 0.5 = 17 px.
	 */
	private int dpToPx(int dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5);
	}

	/**
	 * Sets the default logged-in or logged-out image first. Then, only for a user with a non-empty
	 * local picture path, Glide loads that picture over it and falls back to the logged-in image
	 * on error. A null user keeps the default.
	 */
	public void setUserHead(boolean isLogin, EducationUser user) {
		if (isLogin) {
			headIcon.setImageResource(R.drawable.education_mine_center_head_coin);
		} else {
			headIcon.setImageResource(R.drawable.education_mine_center_head_coin_no_login);
		}

		if (user == null) {
			return;
		}

		if (user.getLocalHeadPic() != null && user.getLocalHeadPic().length() > 0) {
			Glide.with(headIcon.getContext()).load(user.getLocalHeadPic())
				.placeholder(R.drawable.education_mine_center_head_coin)
				.error(R.drawable.education_mine_center_head_coin)
				.into(headIcon);
			return;
		}
	}

	/**
	 * A missing user manager or a guest gets the logged-out image, and so does anyone not logged
	 * in; logged-in users get their education profile.
	 */
	private void refreshUserHead() {
		UserManager userManager = UserManager.getInstance();
		if (userManager == null || userManager.isGuest()) {
			setUserHead(false, null);
		} else {
			if (userManager.isLoggedIn()) {
				EducationUser user = EducationUserManager.getInstance(getApplicationContext()).getUser();
				setUserHead(true, user);
			} else {
				setUserHead(false, null);
			}
		}
	}
}
