/*
 * Shows a paged picker for the episodes of a series and turns a chosen episode part into a play or
 * download task. loadData() fetches the episode detail. show() then picks the order and builds a
 * bar of page labels once, each label covering up to eight episodes. Focus on a label fills a
 * table, four cells per row, with one cell per episode part. A click on a snapshot either asks to
 * confirm a download or starts PrepareTask, which builds play parameters off the UI thread and
 * hands them to KankanTaskManager. A static field shared by all instances caches the whole-series
 * play list; each constructor resets it.
 */
package com.cyvolio.kankan.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.cyvolio.android.basic.StringEx;
import com.cyvolio.android.cache.ImageMemoryCacheManager;
import com.cyvolio.common.base.XLLog;
import com.cyvolio.android.view.AsyncImageView;
import com.cyvolio.kankan.CommonActivity;
import com.cyvolio.kankan.KankanActivity;
import com.cyvolio.kankan.R;
import com.cyvolio.kankan.businessLogic.KankanTaskManager;
import com.cyvolio.kankan.businessLogic.VideoPlayTaskParaInfo;
import com.cyvolio.kankan.businessLogic.WanDownloadTaskParamInfo;
import com.cyvolio.kankan.db.PlayHistory;
import com.cyvolio.kankan.exceptions.XmlConversionException;
import com.cyvolio.kankan.misc.StatClickStatData;
import com.cyvolio.kankan.model.DataSourceManager;
import com.cyvolio.kankan.model.xml.EpisodeInfo;
import com.cyvolio.kankan.model.xml.EpisodePartInfo;
import com.cyvolio.kankan.model.xml.EpisodePartUrl;
import com.cyvolio.kankan.model.xml.MovieDetailInfo;
import com.cyvolio.kankan.model.xml.MultiEpisodeDetailInfo;
import com.cyvolio.kankan.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for focus on the pager labels and for clicks on episode snapshots and titles; only views
 * carrying the expected tags cause any action.
 */
public class EpisodeInfoPanel implements View.OnFocusChangeListener, View.OnClickListener {
	private static final String TAG = "MovieEpisodeInfoPanel";
	public static final int SHOW_PANEL_OPTION_PLAY = 1;
	public static final int SHOW_PANEL_OPTION_DOWNLOAD = 2;
	public static final int MAX_ITEM_COUNT_PER_PAGE = 8;
	public static final int MAX_ITEM_COUNT_PER_ROW = 4;
	public static final int MAX_ROW_COUNT_PER_PAGE = 2;

	private final static String DOWNLOAD_COMPOSE_URL_FORMAT = "%1$s_%2$s";
	/**
	 * Each quality level and URL pair becomes "level!@!url;". The pairs are concatenated with no
	 * other separator, so the trailing semicolon is what splits them.
	 */
	private final static String PLAY_COMPOSE_URL_FORMAT = "%1$s!@!%2$s;";
	/**
	 * Appended with the zero-based part index to IDs and titles of multi-part episodes only, e.g.
	 * episode title "5" part 1 becomes "5P1".
	 */
	private final static String EPISODE_PART_SUFFIX = "P";

	/**
	 * %S upper-cases its argument, which leaves numbers unchanged; labels read "1 - 8", and the
	 * compact form without spaces is used once an index reaches 100.
	 */
	private final static String FORMAT_PATTERN_EPISODE_LABLE = "%1$S - %2$S";
	private final static String FORMAT_PATTERN_EPISODE_LABLE_SMALL = "%1$S-%2$S";

	private Context mContext;
	private MultiEpisodeDetailInfo mMultiEpisodeDetailInfo;
	private MovieDetailInfo mMovieDetailInfo;
	private int mShowOption = SHOW_PANEL_OPTION_PLAY;//default is play	
	private LayoutInflater mInflater;
	/**
	 * show() overwrites this every time it runs, so the default only matters before the first
	 * show().
	 */
	private LayoutOrder mLayoutOrder = LayoutOrder.Asc;//默认为顺序排列
	private PlayHistory mPlayHistory;
	private TextView mTextViewTips;
	private TableLayout mEpisodeTable;
	private LinearLayout mEpisodePagerBar;
	private RelativeLayout mEpisodePagerBarWrapper;
	private TableRow.LayoutParams mTableRowLayoutParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams mLabelItemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	private View mContainer;
	/**
	 * Remembered so refreshCurrentPageEpisodes() can rebuild the table for the same page.
	 */
	private Button mCurrentOnFocusLabel = null;
	/**
	 * Keeps populate() from running twice, which would add a second set of pager labels.
	 */
	private boolean mIsDataPopulated;
	private PrepareTask mPrepareTask;

	private int mTotalEpisodeCount;
	private String mMultiEpisodeDetailUrl;
	/**
	 * Static, so every panel shares it. preparePlayVideo fills it lazily and registers it with
	 * KankanTaskManager only while it is null or empty.
	 */
	private static String mAllComposedEpisodeUrls;

	/**
	 * Zero-based part index of the last clicked episode cell; reset to 0 before each parse.
	 */
	private int currentPartIndex;

	public enum LayoutOrder {
		Asc, Desc
		// ascending order, descending order
	}

	/**
	 * The container must hold the tips text, episode table, pager bar and pager wrapper views
	 * looked up below; the margins apply to rows and label items.
	 */
	public EpisodeInfoPanel(Context ctx, View container, MovieDetailInfo movieDetail,
					String episodeDetailInfoUrl) {
		mMultiEpisodeDetailUrl = episodeDetailInfoUrl;
		mContainer = container;
		mContext = ctx;
		mMovieDetailInfo = movieDetail;
		mInflater = LayoutInflater.from(ctx);
		mTableRowLayoutParams.setMargins(10, 10, 10, 10);

		mLabelItemLayoutParams.weight = 1f;
		mLabelItemLayoutParams.setMargins(10, 5, 10, 5);

		// Clears the shared series play list so the next play request recomposes it for this
		// series rather than reusing another one.
		mAllComposedEpisodeUrls = null;
		mPlayHistory = new PlayHistory(ctx);
		mTextViewTips = (TextView) mContainer.findViewById(R.id.common_episode_tips);
		mEpisodeTable = (TableLayout) mContainer.findViewById(R.id.lt_common_episode_table);
		mEpisodePagerBar = (LinearLayout) mContainer.findViewById(R.id.lt_common_episode_pager);
		mEpisodePagerBarWrapper = (RelativeLayout) mContainer
						.findViewById(R.id.lt_common_episode_pager_wrapper);
	}

	/**
	 * Fetches only when no detail is held yet and a URL was given. An XmlConversionException is
	 * logged and leaves the detail null, which show() then reports as a load failure.
	 */
	public void loadData() {
		if (mMultiEpisodeDetailInfo == null && !StringEx.isNullOrEmpty(mMultiEpisodeDetailUrl)) {
			try {
				mMultiEpisodeDetailInfo = DataSourceManager
								.getMultiEpisodeDetail(mMultiEpisodeDetailUrl);

				if (mMultiEpisodeDetailInfo != null) {
					mMultiEpisodeDetailInfo.fillEpisodeInfo2Map();
				}
			} catch (XmlConversionException e) {
				e.printStackTrace();
				XLLog.e(TAG, e.getMessage());
			}
		}
	}

	public boolean isDataExists() {
		return mMultiEpisodeDetailInfo != null && mMovieDetailInfo != null;
	}

	/**
	 * Splits the episodes into pages of eight. For 19 episodes fregmentCount is 2 and remainder is
	 * 3, giving labels 0..7, 8..15 and a last label 16..18 with ID 2. For 5 episodes a single
	 * label 0..4 with ID 1 is made. For 0 episodes no label is made. Focusing the first label
	 * fires onFocusChange, which fills the table.
	 */
	private void populate() {
		Button firstLabel = null;
		mEpisodePagerBar.removeAllViews();
		mEpisodePagerBar.setVisibility(View.VISIBLE);
		mEpisodeTable.setVisibility(View.VISIBLE);

		int fregmentCount = mTotalEpisodeCount / MAX_ITEM_COUNT_PER_PAGE;
		int remainder = mTotalEpisodeCount % MAX_ITEM_COUNT_PER_PAGE;

		if (fregmentCount > 0) {
			int endIndex = 0;
			Button tvLabel;
			for (int i = 0; i < fregmentCount; i++) {
				int beginIndex = i * MAX_ITEM_COUNT_PER_PAGE;
				endIndex = (i + 1) * MAX_ITEM_COUNT_PER_PAGE - 1;
				tvLabel = populatePagerLabel(mEpisodePagerBar, i, beginIndex, endIndex);

				if (i == 0) {
					firstLabel = tvLabel;
				}
			}

			if (remainder > 0) {
				// endIndex still holds the last index of the final full page here, so the partial
				// page starts right after it.
				tvLabel = populatePagerLabel(mEpisodePagerBar, fregmentCount, endIndex + 1,
								mTotalEpisodeCount - 1);
			}
		} else if (mTotalEpisodeCount > 0) {
			Button tvLabel = populatePagerLabel(mEpisodePagerBar, 1, 0, mTotalEpisodeCount - 1);
			firstLabel = tvLabel;
		}

		if (firstLabel != null) {
			firstLabel.requestFocus();
		}
	}

	/**
	 * In Desc order the range is mirrored. With 19 episodes, 0..7 becomes 11..18, so the first
	 * label holds the newest episodes. The range is stored as the label's tag for onFocusChange,
	 * and the shown text is one-based.
	 */
	private Button populatePagerLabel(LinearLayout labelBar, int id, int beginIndex, int endIndex) {
		int actualBeginIndex = beginIndex;
		int actualEndIndex = endIndex;

		if (mLayoutOrder == LayoutOrder.Desc) {
			actualBeginIndex = mTotalEpisodeCount - 1 - endIndex;
			actualEndIndex = mTotalEpisodeCount - 1 - beginIndex;
		}

		Button tvLabel = (Button) mInflater.inflate(R.layout.common_episode_pager_label, labelBar,
						false);
		tvLabel.setOnFocusChangeListener(this);
		tvLabel.setId(id);
		tvLabel.setTag(new EpisodeSelectedRange(actualBeginIndex, actualEndIndex));

		String rangeInfo;
		// Below 100 on both ends gives "12 - 19"; otherwise the narrower "95-102" form is used.
		if (actualBeginIndex < 100 && actualEndIndex < 100) {
			rangeInfo = String.format(FORMAT_PATTERN_EPISODE_LABLE, actualBeginIndex + 1,
							actualEndIndex + 1);
		} else {
			rangeInfo = String.format(FORMAT_PATTERN_EPISODE_LABLE_SMALL, actualBeginIndex + 1,
							actualEndIndex + 1);
		}

		tvLabel.setText(rangeInfo);
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tvLabel.getLayoutParams();
		// The width grows to fit the text plus margins and padding, and never drops below the
		// width the layout already set.
		int requiredWidth = (int) Math.ceil(tvLabel.getPaint().measureText(rangeInfo))
						+ lp.leftMargin + lp.rightMargin + tvLabel.getPaddingLeft()
						+ tvLabel.getPaddingRight();
		lp.width = Math.max(requiredWidth, lp.width);
		labelBar.addView(tvLabel, lp);
		return tvLabel;
	}

	/**
	 * Nothing below the count check runs when there are zero or one episodes. The container is
	 * made visible, but the tips, pager and table keep whatever visibility they had.
	 */
	public void show(int showOption) {
		mShowOption = showOption;
		mContainer.setVisibility(View.VISIBLE);

		if (isDataExists()) {
			mTotalEpisodeCount = mMultiEpisodeDetailInfo.getTotalCount();

			// Finished series list episodes ascending; ongoing ones list them descending, so the
			// latest episodes come first.
			if (mTotalEpisodeCount > 1) {
				//已完结的连续剧默认为正序排列，否则为倒序排列
				if (mMovieDetailInfo.isFinished()) {
					mLayoutOrder = LayoutOrder.Asc;
				} else {
					mLayoutOrder = LayoutOrder.Desc;
				}

				boolean showEpisodeInfo;

				// Play mode always lists episodes; download mode lists them only when the movie
				// allows downloading.
				if (mShowOption == SHOW_PANEL_OPTION_PLAY || mMovieDetailInfo.canBeDownload()) {
					showEpisodeInfo = true;
				} else {
					showEpisodeInfo = false;
				}

				if (showEpisodeInfo) {
					showEpisodeInfos(true);

					// Later calls reuse the existing labels. The refresh then redraws the table so
					// play flags and the current show option are applied.
					if (!mIsDataPopulated) {
						populate();
						mIsDataPopulated = true;
					}

					refreshCurrentPageEpisodes();
				} else {
					showNoDataTips(true, R.string.download_no_resource);
					showEpisodeInfos(false);
				}
			}
		} else {
			showNoDataTips(true, R.string.common_load_episode_fail);
			showEpisodeInfos(false);
		}
	}

	/**
	 * Offers episode index 0, part 0 for download with a confirmation dialog; the callbacks are
	 * forwarded to that dialog. When downloading is not allowed, the panel shows the no-resource
	 * tip instead.
	 */
	public void downloadDefaultVideo(DialogInterface.OnClickListener onOkCallback,
					DialogInterface.OnClickListener onCancelCallback) {
		if (mMovieDetailInfo.canBeDownload()) {
			showNoDataTips(false, 0);
			downloadVideo(0, 0, onOkCallback, onCancelCallback);
		} else {
			mContainer.setVisibility(View.VISIBLE);
			showEpisodeInfos(false);
			showNoDataTips(true, R.string.download_no_resource);
		}
	}

	/**
	 * Hides the panel first, then prepares and plays episode index 0, part 0 in the background.
	 */
	public void playDefaultVideo() {
		this.hide();

		mPrepareTask = new PrepareTask();
		mPrepareTask.execute(0, 0);
	}

	public void hide() {
		mContainer.setVisibility(View.GONE);
	}

	/**
	 * A resource ID of 0 shows the tip with whatever text it already holds.
	 */
	public void showNoDataTips(boolean visible, int tipsResId) {
		if (visible) {
			if (tipsResId != 0) {
				mTextViewTips.setText(tipsResId);
			}

			mTextViewTips.setVisibility(View.VISIBLE);
		} else {
			mTextViewTips.setVisibility(View.GONE);
		}
	}

	public void showEpisodeInfos(boolean visible) {
		if (visible) {
			showNoDataTips(false, 0);
			showEpisodePagerBar(true);
			showEpisodeTable(true);
		} else {
			showEpisodePagerBar(false);
			showEpisodeTable(false);
		}
	}

	public void showEpisodePagerBar(boolean visible) {
		if (visible) {
			mEpisodePagerBarWrapper.setVisibility(View.VISIBLE);
		} else {
			//页码不可见时，占位效果
			mEpisodePagerBarWrapper.setVisibility(View.INVISIBLE);
		}
	}

	public void showEpisodeTable(boolean visible) {
		if (visible) {
			mEpisodeTable.setVisibility(View.VISIBLE);
		} else {
			//剧集信息不可见时，占位效果			
			mEpisodeTable.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Adds one cell per non-null part. lastItemIndex is the index of the last cell placed, -1
	 * before any. A new TableRow starts when (lastItemIndex + 1) is a multiple of four. For
	 * example, a 3-part episode placed after index 1 fills cells 2 and 3, opens a row, fills cell
	 * 4, and returns 4. An episode with no parts adds nothing.
	 */
	private int populateEpisodeItemView(LinearLayout episodeTable, EpisodeInfo episodeInfo,
					int lastItemIndex) {
		TableRow row = null;

		if (episodeTable.getChildCount() > 0) {
			row = (TableRow) episodeTable.getChildAt(episodeTable.getChildCount() - 1);
		}

		if (episodeInfo != null) {
			List<EpisodePartInfo> partList = episodeInfo.getPartInfoList();

			if (partList != null && partList.size() > 0) {
				boolean isSinglePart;

				if (partList.size() == 1) {
					isSinglePart = true;
				} else {
					isSinglePart = false;
				}

				for (EpisodePartInfo episodePartInfo : partList) {
					if (episodePartInfo != null) {
						if ((lastItemIndex + 1) % MAX_ITEM_COUNT_PER_ROW == 0) {
							//换行
							row = new TableRow(mContext);
							episodeTable.addView(row);
						}

						if (row != null) {
							populateEpisodeItemViewInPart(row, episodeInfo, isSinglePart,
											episodePartInfo);

							lastItemIndex++;
						}
					}
				}

				return lastItemIndex;
			}
		}

		return lastItemIndex;
	}

	// 占位Item
	private int populateEmptyItemView(LinearLayout episodeTable, int lastItemIndex) {
		TableRow row = null;

		if (episodeTable.getChildCount() > 0) {
			row = (TableRow) episodeTable.getChildAt(episodeTable.getChildCount() - 1);
		}

		if (row != null) {
			LinearLayout episodeItemView = (LinearLayout) mInflater.inflate(
							R.layout.common_episode_item, row, false);
			episodeItemView.setVisibility(View.INVISIBLE);
			row.addView(episodeItemView);

			lastItemIndex++;
		}

		return lastItemIndex;
	}

	/**
	 * The snapshot's tag holds the episode, the part index and the cell view, which onClick reads
	 * back. The displayed title uses a one-based part number. The history key uses the same
	 * "movieId_title" plus "P" and zero-based index form as preparePlayVideo, so played parts are
	 * found again.
	 */
	private void populateEpisodeItemViewInPart(TableRow row, EpisodeInfo episodeInfo,
					boolean isSinglePart, EpisodePartInfo episodePartInfo) {
		LinearLayout episodeItemView = (LinearLayout) mInflater.inflate(R.layout.common_episode_item,
						row, false);
		episodeItemView.setVisibility(View.VISIBLE);
		row.addView(episodeItemView);

		AsyncImageView movieSnapshot = (AsyncImageView) episodeItemView
						.findViewById(R.id.iv_common_episode_movie_snapshot);
		movieSnapshot.setImageHolderResId(R.drawable.common_episode_snapshot);
		movieSnapshot.setEnableCache(true);
		movieSnapshot.setCacheName(TAG);
		movieSnapshot.setLoadFailedImageResId(R.drawable.common_episode_snapshot);
		movieSnapshot.loadImageAsync(episodeInfo.getUrlEpisodePoster());
		movieSnapshot.setOnClickListener(this);
		movieSnapshot.setTag(new Object[] {
		episodeInfo, episodePartInfo.getPartIndex(), episodeItemView
		});

		TextView tvTitle = (TextView) episodeItemView.findViewById(R.id.tv_common_episode_title);
		tvTitle.setOnClickListener(this);

		String title = episodeInfo.getEpisodeTitle();
		String suffixName = mContext.getResources().getText(R.string.common_episode_part)
						.toString();

		if (!isSinglePart) {
			title = title + suffixName + (episodePartInfo.getPartIndex() + 1);
		}

		tvTitle.setTextAppearance(mContext, R.style.commonEpisodeTitleSmallStyle);
		ImageView ivFlag = (ImageView) episodeItemView
						.findViewById(R.id.iv_common_episode_play_flag);
		String movieId = String.valueOf(mMovieDetailInfo.getMovieId()) + "_"
						+ episodeInfo.getEpisodeTitle();

		if (!isSinglePart) {
			movieId = movieId + EPISODE_PART_SUFFIX + episodePartInfo.getPartIndex();
		}

		boolean is4Download = mShowOption == SHOW_PANEL_OPTION_DOWNLOAD;

		// The played flag appears only in play mode, when history has this key.
		if (!is4Download && mPlayHistory.isPlayed(movieId, false)) {
			ivFlag.setVisibility(View.VISIBLE);
		} else {
			ivFlag.setVisibility(View.INVISIBLE);
		}

		tvTitle.setText(title);
	}

	public void refreshCurrentPageEpisodes() {
		if (mCurrentOnFocusLabel != null) {
			onFocusChange(mCurrentOnFocusLabel, true);
		}
	}

	/**
	 * Only a gaining-focus Button with a range tag rebuilds the table. The range always runs low
	 * to high, so within one page episodes appear in ascending index even in Desc order. Missing
	 * episodes are skipped without leaving a gap.
	 */
	public void onFocusChange(View v, boolean hasFocus) {
		if (v instanceof Button) {
			if (hasFocus) {
				mCurrentOnFocusLabel = (Button) v;
				mEpisodeTable.removeAllViews();

				if (v.getTag() != null && v.getTag() instanceof EpisodeSelectedRange) {
					EpisodeSelectedRange range = (EpisodeSelectedRange) v.getTag();

					int beginIndex = range.getBeginIndex();
					int endIndex = range.getEndIndex();
					List<EpisodeInfo> episodeInfoList = new ArrayList<EpisodeInfo>(
									MAX_ITEM_COUNT_PER_ROW);

					for (int index = beginIndex; index <= endIndex; index++) {
						EpisodeInfo episodeItem = mMultiEpisodeDetailInfo.getEpisodeInfo(index);

						if (episodeItem != null) {
							episodeInfoList.add(episodeItem);
						}
					}

					int lastItemIndex = -1;

					for (int p = 0; p < episodeInfoList.size(); p++) {
						final EpisodeInfo episodeItem = episodeInfoList.get(p);
						lastItemIndex = populateEpisodeItemView(mEpisodeTable, episodeItem,
										lastItemIndex);
					}

					// Pads the last row to four cells; for example, six cells give lastItemIndex
					// 5, 6 % 4 = 2, so 2 invisible cells are added.
					if (((lastItemIndex + 1) % MAX_ITEM_COUNT_PER_ROW != 0)) {
						int remainder = MAX_ITEM_COUNT_PER_ROW
										- ((lastItemIndex + 1) % MAX_ITEM_COUNT_PER_ROW);

						for (int i = 0; i < remainder; i++) {
							populateEmptyItemView(mEpisodeTable, lastItemIndex);
						}
					}
				}
			}
		} else if (v instanceof ImageView) {
		}
	}

	/**
	 * Acts only on views whose tag is an Object[]; one of any length other than 3 throws
	 * IllegalArgumentException. The part index is read from the tag's text and stays 0 if it
	 * doesn't parse.
	 */
	public void onClick(View v) {
		if (v.getTag() != null && v.getTag() instanceof Object[]) {
			Object[] args = (Object[]) v.getTag();

			if (args == null || args.length != 3) {
				throw new IllegalArgumentException(
								"There should be object[] with length=2 in Episode Button's Tag!");
			}

			EpisodeInfo episodeInfo = (EpisodeInfo) args[0];
			currentPartIndex = 0;

			try {
				currentPartIndex = Integer.parseInt(args[1].toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			if (mShowOption == SHOW_PANEL_OPTION_DOWNLOAD) {
				downloadVideo(episodeInfo.getEpisodeIndex(), currentPartIndex);
			} else {
				mPrepareTask = new PrepareTask();
				mPrepareTask.execute(episodeInfo.getEpisodeIndex(), currentPartIndex);

				// Marks the cell as played at once, before the background task has built anything.
				ImageView ivFlag = (ImageView) ((LinearLayout) args[2])
								.findViewById(R.id.iv_common_episode_play_flag);
				ivFlag.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Builds the download parameters first so the dialog can name the episode, adding a one-based
	 * part number for multi-part episodes. OK starts the download and calls onOkCallback only when
	 * parameters exist; when they are null, OK does nothing further.
	 */
	private void downloadVideo(final int episodeIndex, final int partIndex,
					final DialogInterface.OnClickListener onOkCallback,
					final DialogInterface.OnClickListener onCancelCallback) {
		final EpisodeInfo episodeInfo = mMultiEpisodeDetailInfo.getEpisodeInfo(episodeIndex);
		final WanDownloadTaskParamInfo taskInfo = prepareDownloadVideo(mContext, mMovieDetailInfo,
						mMultiEpisodeDetailInfo, episodeIndex, partIndex);

		String downloadTips;

		if (taskInfo != null) {
			String title = mMovieDetailInfo.getTitle() + " " + episodeInfo.getEpisodeTitle();

			if (episodeInfo.getPartInfoList().size() > 1) {
				title = title + mContext.getText(R.string.common_episode_part) + (partIndex + 1);
			}

			String prefixs = mContext.getText(R.string.request_download).toString();
			downloadTips = String.format(prefixs, title);
		} else {
			downloadTips = mContext.getText(R.string.download_no_resource).toString();
		}

		//弹出确认窗口
		MessageHelper.showDialog(mContext, downloadTips, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (taskInfo != null) {
					downloadVideo(taskInfo);

					if (onOkCallback != null) {
						onOkCallback.onClick(dialog, which);
					}
				}
			}

		}, onCancelCallback);
	}

	private void downloadVideo(final int episodeIndex, final int partIndex) {
		downloadVideo(episodeIndex, partIndex, null, null);
	}

	/**
	 * Returns null when the part index is out of range, the part is null or it has no play URLs.
	 * Otherwise it builds the ID and title with the same "P" suffix rule used for history, and
	 * composes the series list in the given order on first use. It also sends a click statistic.
	 * PrepareTask runs it off the UI thread.
	 */
	public static VideoPlayTaskParaInfo preparePlayVideo(Context context,
					MovieDetailInfo movieDetailInfo,
					MultiEpisodeDetailInfo multiEpisodeDetailInfo, int episodeIndex, int partIndex,
					LayoutOrder layoutOrder) {
		EpisodeInfo episodeInfo = multiEpisodeDetailInfo.getEpisodeInfo(episodeIndex);
		List<EpisodePartInfo> partList = episodeInfo.getPartInfoList();
		VideoPlayTaskParaInfo taskInfo = null;

		if (partList != null && partList.size() > 0 && (partIndex < partList.size())) {
			EpisodePartInfo partInfo = episodeInfo.getPartInfoList().get(partIndex);

			if (partInfo != null) {
				List<EpisodePartUrl> playUrlList = partInfo.getPlayUrlList();
				boolean requireAppendPartIndex = partList.size() > 1;

				if (playUrlList != null && playUrlList.size() > 0) {
					String urls = composeUris4PlayDownload(playUrlList);
					String movieId = String.valueOf(movieDetailInfo.getMovieId()) + "_"
									+ episodeInfo.getEpisodeTitle();

					if (requireAppendPartIndex) {
						movieId = movieId + EPISODE_PART_SUFFIX + partIndex;
					}

					String title = multiEpisodeDetailInfo.getTitle() + "_"
									+ episodeInfo.getEpisodeTitle();

					if (requireAppendPartIndex) {
						title = title + EPISODE_PART_SUFFIX + partIndex;
					}

					taskInfo = new VideoPlayTaskParaInfo(movieId, title, urls, 2, context);

					// Because the list is static, later plays in the same panel keep the order
					// chosen on the first play, even if show() has since changed mLayoutOrder.
					if (StringEx.isNullOrEmpty(mAllComposedEpisodeUrls)) {
						mAllComposedEpisodeUrls = composeAllUris4Play(
										multiEpisodeDetailInfo.getEpisodeInfoList(), layoutOrder);
						KankanTaskManager.setMovieUrlForAll(
										String.valueOf(movieDetailInfo.getMovieId()),
										mAllComposedEpisodeUrls);
					}

					XLLog.d(TAG, taskInfo.toString());
					//数据统计
					StatClickStatData data = new StatClickStatData(100729092, episodeIndex,
									movieId);
					Util.dataReport(KankanActivity.mService, data);
				}
			}
		}

		return taskInfo;
	}

	public static void playVideo(VideoPlayTaskParaInfo taskInfo) {
		KankanTaskManager.getInstance().createVideoPlayTask(taskInfo);
		KankanTaskManager.getInstance().runTask();
	}

	/**
	 * Returns null when the part is out of range or has no download URLs. The save name is
	 * "movieTitle_episodeTitle", and the ID gains the "P" suffix only for multi-part episodes. The
	 * click statistic is sent whenever the episode exists, even if no parameters are built.
	 */
	public static WanDownloadTaskParamInfo prepareDownloadVideo(Context context,
					MovieDetailInfo movieDetailInfo,
					MultiEpisodeDetailInfo multiEpisodeDetailInfo, int episodeIndex, int partIndex) {
		WanDownloadTaskParamInfo wanDownloadTaskInfo = null;
		EpisodeInfo episodeInfo = multiEpisodeDetailInfo.getEpisodeInfo(episodeIndex);

		if (episodeInfo != null) {
			List<EpisodePartInfo> partList = episodeInfo.getPartInfoList();
			String movieId = String.valueOf(movieDetailInfo.getMovieId()) + "_"
							+ episodeInfo.getEpisodeTitle();

			if (partList != null && partList.size() > 0 && (partIndex < partList.size())) {
				EpisodePartInfo partInfo = episodeInfo.getPartInfoList().get(partIndex);

				List<EpisodePartUrl> downloadUrlList = partInfo.getDownloadUrlList();

				if (downloadUrlList != null && downloadUrlList.size() > 0) {
					String movieSaveAsFileName = String.format(DOWNLOAD_COMPOSE_URL_FORMAT,
									movieDetailInfo.getTitle(), episodeInfo.getEpisodeTitle());

					if (StringEx.isNullOrEmpty(movieSaveAsFileName)) {
						movieSaveAsFileName = String.valueOf(movieDetailInfo.getMovieId());
					}

					String urls = composeUris4PlayDownload(downloadUrlList);
					boolean requireAppendPartIndex = partList.size() > 1;

					if (requireAppendPartIndex) {
						movieId = movieId + EPISODE_PART_SUFFIX + partIndex;
					}

					wanDownloadTaskInfo = new WanDownloadTaskParamInfo(movieSaveAsFileName, urls,
									movieId);
				}
			}

			//数据统计
			StatClickStatData data = new StatClickStatData(100729091, episodeIndex, movieId);
			Util.dataReport(KankanActivity.mService, data);
		}

		return wanDownloadTaskInfo;
	}

	public static void downloadVideo(WanDownloadTaskParamInfo wanDownloadTaskInfo) {
		KankanTaskManager.getInstance().createWanDownloadTask(wanDownloadTaskInfo);
		KankanTaskManager.getInstance().runTask();
		XLLog.d(TAG, "Will Download: " + wanDownloadTaskInfo.toString());
	}

	/**
	 * Joins every URL with its display level, e.g. levels 1 and 2 give "1!@!u1;2!@!u2;". A null or
	 * empty list yields an empty string.
	 */
	public static String composeUris4PlayDownload(List<EpisodePartUrl> urlList) {
		String result = "";

		if (urlList != null) {
			for (EpisodePartUrl episodePartUrl : urlList) {
				result = result
								+ String.format(PLAY_COMPOSE_URL_FORMAT,
												episodePartUrl.getDisplayLevel(),
												episodePartUrl.getUrl());
			}
		}

		XLLog.d(TAG, "ComposedUris4PlayDownload: " + result);
		return result;
	}

	/**
	 * Emits "#@#title###urls" for each non-null part, walking the list from the end in Desc order.
	 * For example, two single-part episodes "1" and "2" in Desc give "#@#2###...#@#1###...". Parts
	 * of multi-part episodes are titled like "5P0" and "5P1".
	 */
	public static String composeAllUris4Play(List<EpisodeInfo> episodeInfoList, LayoutOrder order) {
		StringBuffer sb = new StringBuffer();
		final String pupulateFormat = "#@#%1$s###%2$s";

		if (episodeInfoList != null) {
			String thisEpisodeComposedStr;
			String title;
			int count = episodeInfoList.size();
			boolean requireAppendPartIndex;

			for (int i = 0; i < count; i++) {
				int position;

				if (order == LayoutOrder.Desc) {
					position = count - 1 - i;
				} else {
					//Asc
					position = i;
				}

				EpisodeInfo episodeInfo = episodeInfoList.get(position);

				if (episodeInfo != null) {
					List<EpisodePartInfo> partList = episodeInfo.getPartInfoList();

					if (partList != null) {
						requireAppendPartIndex = partList.size() > 1;

						for (EpisodePartInfo episodePartInfo : partList) {
							if (episodePartInfo != null) {
								thisEpisodeComposedStr = composeUris4PlayDownload(episodePartInfo
												.getPlayUrlList());
								title = episodeInfo.getEpisodeTitle();

								if (requireAppendPartIndex) {
									title = title + EPISODE_PART_SUFFIX
													+ episodePartInfo.getPartIndex();
								}

								sb.append(String.format(pupulateFormat, title,
												thisEpisodeComposedStr));
							}
						}
					}
				}
			}
		}

		String result = sb.toString();
		XLLog.d(TAG, "ComposeAllUris4Play: " + result);
		return sb.toString();
	}

	/**
	 * TAG is also the cache name set on every snapshot, so this drops exactly those images.
	 */
	public void clearImageCache() {
		ImageMemoryCacheManager.clearCache(TAG);
	}

	/**
	 * Holds the inclusive, zero-based episode indices a pager label covers; getCount gives their
	 * number whichever end is larger.
	 */
	static class EpisodeSelectedRange {
		private int mBeginIndex;
		private int mEndIndex;

		public EpisodeSelectedRange(int beginIndex, int endIndex) {
			mBeginIndex = beginIndex;
			mEndIndex = endIndex;
		}

		public int getBeginIndex() {
			return mBeginIndex;
		}

		public void setBeginIndex(int beginIndex) {
			mBeginIndex = beginIndex;
		}

		public int getEndIndex() {
			return mEndIndex;
		}

		public void setEndIndex(int endIndex) {
			mEndIndex = endIndex;
		}

		public int getCount() {
			return Math.abs(mEndIndex - mBeginIndex) + 1;
		}

		@Override
		public String toString() {
			return "EpisodeSelectedRange [mBeginIndex=" + mBeginIndex + ", mEndIndex=" + mEndIndex
							+ "]";
		}
	}

	/**
	 * Expects two Integer parameters, the episode index and the part index. The waiting dialog
	 * appears only when the Context is a CommonActivity. Playback starts on the UI thread
	 * afterwards only if the preparation produced parameters; otherwise the dialog just closes.
	 */
	class PrepareTask extends AsyncTask<Integer, Integer, Void> {
		VideoPlayTaskParaInfo playTaskInfo = null;

		@Override
		protected Void doInBackground(Integer... params) {
			int episodeIndex = params[0];
			int partIndex = params[1];
			playTaskInfo = preparePlayVideo(mContext, mMovieDetailInfo, mMultiEpisodeDetailInfo,
							episodeIndex, partIndex, mLayoutOrder);
			return null;
		}

		@Override
		protected void onPreExecute() {
			if (mContext instanceof CommonActivity) {
				((CommonActivity) mContext).showWaitingDialog("");
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			if (mContext instanceof CommonActivity) {
				((CommonActivity) mContext).closeWaitingDialog();
			}

			if (playTaskInfo != null) {
				playVideo(playTaskInfo);
			}
		}
	}
}
