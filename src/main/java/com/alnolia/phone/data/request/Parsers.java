/*
 * Decodes JSON reply text into objects, lists and single values. Most methods take one route:
 * org.json parses the reply, the "data" member (or one member inside it) is pulled back out as
 * text, and the shared Gson instance binds that text to the requested type. A few read an int,
 * double, boolean or string straight from org.json, and a few give the whole text to Gson with no
 * envelope step. Every catch handles only JSONException, printing it and returning the start
 * value, so Gson's own errors reach the caller. The helpers getEducationData and getDataList carry
 * the same route generically, the second replacing a null list with an empty one.
 */
package com.alnolia.phone.data.request;

import com.cnet.a.GsonFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alnolia.education.entity.EducationAlbum.EducationAlbumEpisode;
import com.alnolia.education.entity.EducationClassDetail.EducationTeacherInfo;
import com.alnolia.education.entity.EducationClassDetail.EducationVideoInfo;
import com.alnolia.education.entity.EducationCollection.EducationCollectionBean;
import com.alnolia.education.entity.EducationHistory.EducationHistoryBean;
import com.alnolia.education.entity.EducationHome.EducationClass;
import com.alnolia.education.entity.EducationHome.EducationSchool;
import com.alnolia.education.entity.EducationOrder.EducationOrderDetail;
import com.alnolia.education.entity.EducationOrder.EducationOrderItem;
import com.alnolia.education.entity.EducationOrder.EducationWxReturn;
import com.alnolia.education.entity.EducationPop.EducationSchoolFilter;
import com.alnolia.education.entity.EducationPop.EducationSchoolGrade;
import com.alnolia.education.entity.EducationPop.EducationSubjectFilter;
import com.alnolia.education.entity.EducationSchoolDetail.EducationSchoolCourse;
import com.alnolia.education.entity.EducationSchoolDetail.EducationSchoolInfo;
import com.alnolia.education.entity.EducationSearch.EducationSearchHistory;
import com.alnolia.education.entity.EducationSearch.EducationSearchResult;
import com.alnolia.education.entity.EducationUser.EducationUser;
import com.alnolia.education.entity.EducationVideo.EducationVideoSource;
import com.alnolia.phone.data.VipEpisodeList;
import com.alnolia.phone.data.VipMovie;
import com.alnolia.phone.data.request.vos.ActSimpleInfoVo;
import com.alnolia.phone.data.request.vos.AddressArea;
import com.alnolia.phone.data.request.vos.AddressCity;
import com.alnolia.phone.data.request.vos.AddressProvince;
import com.alnolia.phone.data.request.vos.AliyunConfigVo;
import com.alnolia.phone.data.request.vos.BehaviorStatsVo;
import com.alnolia.phone.data.request.vos.BuyHistoryVO;
import com.alnolia.phone.data.request.vos.CommentO;
import com.alnolia.phone.data.request.vos.CurrentLocationVo;
import com.alnolia.phone.data.request.vos.FollowInfoVo;
import com.alnolia.phone.data.request.vos.GetMoneyStatusVo;
import com.alnolia.phone.data.request.vos.GcExchangeRecord;
import com.alnolia.phone.data.request.vos.GoldCoinsConfigVo;
import com.alnolia.phone.data.request.vos.GoldCoinsUserInfoVo;
import com.alnolia.phone.data.request.vos.IncomeRecordVo;
import com.alnolia.phone.data.request.vos.HongbaoGetRecordVo;
import com.alnolia.phone.data.request.vos.HongbaoHistoryVo;
import com.alnolia.phone.data.request.vos.HotActOneVo;
import com.alnolia.phone.data.request.vos.LoginPhoneSmsVo;
import com.alnolia.phone.data.request.vos.MessageVo;
import com.alnolia.phone.data.request.vos.MicroDramaTwoVo;
import com.alnolia.phone.data.request.vos.MicrovisionSetsVo;
import com.alnolia.phone.data.request.vos.MovieSpread;
import com.alnolia.phone.data.request.vos.MovieZTXJFJVo;
import com.alnolia.phone.data.request.vos.MsgTypeCount;
import com.alnolia.phone.data.request.vos.MvEditItemVo;
import com.alnolia.phone.data.request.vos.MvEpisodeInfo;
import com.alnolia.phone.data.request.vos.MvInfoDetailVo;
import com.alnolia.phone.data.request.vos.MvPlayGoodInfo;
import com.alnolia.phone.data.request.vos.MvPlayerInfo;
import com.alnolia.phone.data.request.vos.MvSearchResultOne;
import com.alnolia.phone.data.request.vos.MvSearchResultThree;
import com.alnolia.phone.data.request.vos.MvSearchResultTwo;
import com.alnolia.phone.data.request.vos.MvShareVo;
import com.alnolia.phone.data.request.vos.MvSquareVo;
import com.alnolia.phone.data.request.vos.MyChildTopVo;
import com.alnolia.phone.data.request.vos.MyChildVo;
import com.alnolia.phone.data.request.vos.MyMedalListVo;
import com.alnolia.phone.data.request.vos.MyMedalTreeVo;
import com.alnolia.phone.data.request.vos.MyMedalVo;
import com.alnolia.phone.data.request.vos.MyViewTicketVo;
import com.alnolia.phone.data.request.vos.NextShowAddress;
import com.alnolia.phone.data.request.vos.Polymerization;
import com.alnolia.phone.data.request.vos.PolymerizeDetail;
import com.alnolia.phone.data.request.vos.ProductBuyVo;
import com.alnolia.phone.data.request.vos.ProductMedalVo;
import com.alnolia.phone.data.request.vos.ProductRecommendVo;
import com.alnolia.phone.data.request.vos.PushConfigVo;
import com.alnolia.phone.data.request.vos.RankInfoVo;
import com.alnolia.phone.data.request.vos.RebateInvitedCryptoVo;
import com.alnolia.phone.data.request.vos.RebateMedalCryptoVo;
import com.alnolia.phone.data.request.vos.RebateVoncherCryptoVo;
import com.alnolia.phone.data.request.vos.RedPackageConfig;
import com.alnolia.phone.data.request.vos.RedPackageInfo;
import com.alnolia.phone.data.request.vos.SearchFollowUserVo;
import com.alnolia.phone.data.request.vos.SearchHisKey;
import com.alnolia.phone.data.request.vos.SearchWantVo;
import com.alnolia.phone.data.request.vos.ShareMiniPro;
import com.alnolia.phone.data.request.vos.ThousandCityPageVo;
import com.alnolia.phone.data.request.vos.TicketIDTime;
import com.alnolia.phone.data.request.vos.TotalWithdraw;
import com.alnolia.phone.data.request.vos.TransferAmount;
import com.alnolia.phone.data.request.vos.UpUserGoodsVo;
import com.alnolia.phone.data.request.vos.UpUserInfoVo;
import com.alnolia.phone.data.request.vos.UpdateInfoVo;
import com.alnolia.phone.data.request.vos.UploadMvBefore;
import com.alnolia.phone.data.request.vos.UploadVideoInfo;
import com.alnolia.phone.data.request.vos.UserAccountVo;
import com.alnolia.phone.data.request.vos.UserExt;
import com.alnolia.phone.data.request.vos.UserProdcutVo;
import com.alnolia.phone.data.request.vos.UserTransferHistoryVo;
import com.alnolia.phone.data.request.vos.UserTransferTaskVo;
import com.alnolia.phone.data.request.vos.UserWithdrawAmountV2;
import com.alnolia.phone.data.request.vos.VMAllInfoSetVo;
import com.alnolia.phone.data.request.vos.VTBannerVo;
import com.alnolia.phone.data.request.vos.VTKKTicketInfoVo;
import com.alnolia.phone.data.request.vos.WXOrderInfoVo;
import com.alnolia.phone.data.request.vos.WeixinShareProfitVO;
import com.alnolia.phone.tab.microvideo.comment.entity.AtUserIds;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parsers {

	/**
	 * The one Gson instance every binding below uses, built once by GsonFactory.create() when the
	 * class loads. A Gson instance keeps no per-call state, so concurrent decoders can share it.
	 * The field is public and not final, so assigning a new instance changes how every decoder
	 * here binds from then on.
	 */
	public static Gson gson = GsonFactory.create();

	/**
	 * Binds the whole reply, envelope included, to Entity in one Gson pass with no org.json step.
	 * Malformed text makes Gson throw to the caller, and empty text gives null. Package-private:
	 * only code in this package can call it.
	 */
	static Entity getResult(String json) {
		return gson.fromJson(json, Entity.class);
	}


	/**
	 * Pattern shared by the single-object decoders below: parse the reply, take "data" as text,
	 * bind it with Gson. Traces: {"data":{...}} gives a LoginPhoneSmsVo. {"code":0} gives null,
	 * because the absent member reads as "" and Gson maps empty input to null. Unparseable text
	 * throws JSONException, which is printed and leaves null. A data member that doesn't fit the
	 * class, such as an array, makes Gson throw, and that is not caught.
	 */
	public static LoginPhoneSmsVo getLoginPhoneSms(String json){
		LoginPhoneSmsVo data = null;
		try {
			JSONObject object = new JSONObject(json);
			// optString turns an object or array member back into its JSON text, so the data part
			// is parsed twice: once by org.json here and again by Gson below.
			String str = object.optString("data");
			data = gson.fromJson(str,LoginPhoneSmsVo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Pattern shared by the list decoders: the same route, with a TypeToken in place of a class.
	 * {"data":[]} gives an empty list, but an absent data gives null, so callers need a null check
	 * before looping over or adding to the result.
	 */
	public static ArrayList<RankInfoVo> getRankInfoList(String json){
		ArrayList<RankInfoVo> list = null;
		try {
			JSONObject object = new JSONObject(json);
			String data = object.optString("data");
			// The anonymous TypeToken subclass keeps the element type that erasure would drop.
			// Given only ArrayList.class, Gson would fill the list with its own map objects rather
			// than RankInfoVo, and reading an element as RankInfoVo would then fail with a
			// ClassCastException.
			list = gson.fromJson(data,new TypeToken<ArrayList<RankInfoVo>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Reads data straight as an int with no Gson step. The result is 0 when the reply can't be
	 * parsed, when data is absent, or when it isn't numeric. org.json coerces the rest, so the
	 * string "12" reads as 12 and 12.9 reads as 12.
	 */
	public static int getMyRankInfo(String json){
		int data = 0;
		try {
			JSONObject object = new JSONObject(json);
			data = object.optInt("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Same list route as getRankInfoList, bound to RebateInvitedCryptoVo; an absent data gives
	 * null, not an empty list.
	 */
	public static ArrayList<RebateInvitedCryptoVo> getRebateInvitedList(String json){
		ArrayList<RebateInvitedCryptoVo> list = null;
		try {
			JSONObject object = new JSONObject(json);
			String str = object.optString("data");
			list = gson.fromJson(str,new TypeToken<ArrayList<RebateInvitedCryptoVo>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static ArrayList<RebateMedalCryptoVo> getRebatemedalCryptoVo(String json){
		ArrayList<RebateMedalCryptoVo> list = null;
		try {
			JSONObject object = new JSONObject(json);
			String str = object.optString("data");
			list = gson.fromJson(str,new TypeToken<ArrayList<RebateMedalCryptoVo>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static UserAccountVo getUserAccountVo(String json){
		UserAccountVo data = null;
		try {
			JSONObject object = new JSONObject(json);
			String str = object.optString("data");
			data = gson.fromJson(str,UserAccountVo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	public static ArrayList<RebateVoncherCryptoVo> getRebateVoncherCrypList(String json){
		ArrayList<RebateVoncherCryptoVo> list = null;
		try {
			JSONObject object = new JSONObject(json);
			String str = object.optString("data");
			list = gson.fromJson(str,new TypeToken<ArrayList<RebateVoncherCryptoVo>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Reads one level down: the list is the bugList member of the data object, as in
	 * {"data":{"bugList":[...]}}. optJSONObject returns null when data is absent or not an object,
	 * so this method expects data to be an object. A data object without bugList gives "" and so a
	 * null list.
	 */
	public static ArrayList<ProductBuyVo> getProductBuyVo(String json){
		ArrayList<ProductBuyVo> list = null;
		try {
			JSONObject object = new JSONObject(json);
			String str = object.optJSONObject("data").optString("bugList");
			list = gson.fromJson(str,new TypeToken<ArrayList<ProductBuyVo>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static ArrayList<MovieSpread> getMovieSpreadList(String json){
		ArrayList<MovieSpread> list = null;
		try {
			JSONObject object = new JSONObject(json);
			String str = object.optString("data");
			list = gson.fromJson(str,new TypeToken<ArrayList<MovieSpread>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static ArrayList<UserProdcutVo> getUserProdcutList(String json){
		ArrayList<UserProdcutVo> list = null;
		try {
			JSONObject object = new JSONObject(json);
			String str = object.optString("data");
			list = gson.fromJson(str,new TypeToken<ArrayList<UserProdcutVo>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Single WXOrderInfoVo from data, with the same null cases as getLoginPhoneSms.
	 */
	public static WXOrderInfoVo getWXOderInfo(String json){
		WXOrderInfoVo data = null;
		try {
			JSONObject object = new JSONObject(json);
			String str = object.optString("data");
			data = gson.fromJson(str,WXOrderInfoVo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	public static ArrayList<UserTransferHistoryVo> getUserTransferHistoryList(String json){
		ArrayList<UserTransferHistoryVo>list = null;
		try {
			JSONObject object = new JSONObject(json);
			String data = object.optString("data");
			list = gson.fromJson(data,new TypeToken<ArrayList<UserTransferHistoryVo>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static ArrayList<ProductRecommendVo> getProductRecommendList(String json){
		ArrayList<ProductRecommendVo> list = null;
		try {
			JSONObject object = new JSONObject(json);
			String data = object.optString("data");
			list = gson.fromJson(data,new TypeToken<ArrayList<ProductRecommendVo>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static ArrayList<TransferAmount> getTransferAmountList(String json){
		ArrayList<TransferAmount> list = null;
		try {
			JSONObject object = new JSONObject(json);
			String data = object.optString("data");
			list = gson.fromJson(data,new TypeToken<ArrayList<TransferAmount>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public  static ArrayList<HongbaoGetRecordVo> getHongbaoGetRecordList(String json){
		ArrayList<HongbaoGetRecordVo> list = null;
		try {
			JSONObject object = new JSONObject(json);
			String data = object.optString("data");
			list = gson.fromJson(data,new TypeToken<ArrayList<HongbaoGetRecordVo>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static ArrayList<HongbaoHistoryVo> getHongbaoFSHBList (String json){
		ArrayList<HongbaoHistoryVo> list = null;
		try {
			JSONObject object = new JSONObject(json);
			String data = object.optString("data");
			list = gson.fromJson(data,new TypeToken<ArrayList<HongbaoHistoryVo>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static RedPackageConfig getRedPackageConfig (String json){
		RedPackageConfig data = null;
		try {
			JSONObject object = new JSONObject(json);
			String str = object.optString("data");
			data = gson.fromJson(str,RedPackageConfig.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * result starts at true, so the outcome depends on where decoding stops. Unparseable text
	 * keeps true, while a parsed reply whose data is absent or not a boolean gives false, because
	 * optBoolean without a fallback defaults to false. Traces: "x" gives true, {"code":0} gives
	 * false, and {"data":"TRUE"} gives true, because the strings "true" and "false" are accepted
	 * in any case.
	 */
	public static boolean getPayStatus(String json){
		boolean	result = true;
		try {
			JSONObject object = new JSONObject(json);
			result = object. optBoolean("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static MyMedalVo getMyMedalVo(String json){
		MyMedalVo data = null;
		try {
			JSONObject object = new JSONObject(json);
			String str = object.optString("data");
			data = gson.fromJson(str,MyMedalVo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * List counterpart of getMyMedalVo: data read as an array of MyMedalListVo, null when data is
	 * absent.
	 */
	public static ArrayList<MyMedalListVo> getMyMedalList(String json){
		ArrayList<MyMedalListVo> list = null;
		try {
			JSONObject object = new JSONObject(json);
			String data = object.optString("data");
			list = gson.fromJson(data,new TypeToken<ArrayList<MyMedalListVo>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static ArrayList<MyChildVo> getChildList(String json){
		ArrayList<MyChildVo> list = null;
		try {
			JSONObject object = new JSONObject(json);
			String data = object.optString("data");
			list = gson.fromJson(data,new TypeToken<ArrayList<MyChildVo>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static MyChildTopVo getChildTopVo(String json){
		MyChildTopVo data = null;
		try {
			JSONObject object = new JSONObject(json);
			String str = object.optString("data");
			data = gson.fromJson(str,MyChildTopVo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	public static UserWithdrawAmountV2 getUWConfig(String json){
		UserWithdrawAmountV2 data = null;
		try {
			JSONObject object = new JSONObject(json);
			String str = object.optString("data");
			data = gson.fromJson(str,UserWithdrawAmountV2.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Starts at true, as getPayStatus does: unparseable text alone yields true without a true data
	 * member.
	 */
	public static boolean getIsBindWX(String json){
		boolean	result = true;
		try {
			JSONObject object = new JSONObject(json);
			result = object. optBoolean("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the nickName member of the data object. An absent nickName gives "", and null comes
	 * back only when the reply can't be parsed. data must be an object for the chained optString
	 * to have a target.
	 */
	public static String getBindWXName (String json){
		String data = null;
		try {
			JSONObject object = new JSONObject(json);
			data = object. optJSONObject("data").optString("nickName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	public static ArrayList<GetMoneyStatusVo> getMoneyStatusList(String json){
		ArrayList<GetMoneyStatusVo> list = null;
		try {
			JSONObject object = new JSONObject(json);
			String data = object.optString("data");
			list = gson.fromJson(data,new TypeToken<ArrayList<GetMoneyStatusVo>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * MyMedalTreeVo list from data by the list route; null when data is absent.
	 */
	public static ArrayList<MyMedalTreeVo> getMedalTreeList(String json){
		ArrayList<MyMedalTreeVo> list = null;
		try {
			JSONObject object = new JSONObject(json);
			String data = object.optString("data");
			list = gson.fromJson(data,new TypeToken<ArrayList<MyMedalTreeVo>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static ProductMedalVo getProductMedalVo(String json){
		ProductMedalVo data = null;
		try {
			JSONObject object = new JSONObject(json);
			String str = object.optString("data");
			data = gson.fromJson(str,ProductMedalVo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	public static MyViewTicketVo MyKankanTicet(String json){
		MyViewTicketVo data = null;
		try {
			JSONObject object = new JSONObject(json);
			String str = object.optString("data");
			data = gson.fromJson(str,MyViewTicketVo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	public static ArrayList<TicketIDTime> getTicketIDTimeList(String json){
		ArrayList<TicketIDTime> list = null;
		try {
			JSONObject object = new JSONObject(json);
			String data = object.optString("data");
			list = gson.fromJson(data,new TypeToken<ArrayList<TicketIDTime>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static ArrayList<BuyHistoryVO> getBuyHistoryList(String json){
		ArrayList<BuyHistoryVO > list = null;
		try {
			JSONObject object = new JSONObject(json);
			String data = object.optString("data");
			list = gson.fromJson(data,new TypeToken<ArrayList<BuyHistoryVO>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Despite the list-style name, binds data to a single VipEpisodeList object, so data must be a
	 * JSON object here; a bare array makes Gson throw.
	 */
	public static VipEpisodeList getMovieTryList (String json){
		VipEpisodeList list = null;
		try {
			JSONObject object = new JSONObject(json);
			String data = object.optString("data");
			list = gson.fromJson(data,VipEpisodeList.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static UserExt getUSErExt ( String json){
		UserExt data = null;
		try {
			JSONObject object = new JSONObject(json);
			String str = object.optString("data");
			data = gson.fromJson(str,UserExt.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}



	public static VipMovie getVipMovie (String json){
		VipMovie data = null;
		try {
			JSONObject object = new JSONObject(json);
			String str = object.optString("data");
			data = gson.fromJson(str,VipMovie.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	public static VTKKTicketInfoVo getVTTTicketInfoVo (String json){
		VTKKTicketInfoVo data = null;
		try {
			JSONObject object = new JSONObject(json);
			String str = object.optString("data");
			data = gson.fromJson(str,VTKKTicketInfoVo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Unlike getPayStatus, starts at false, so unparseable text, an absent data and a non-boolean
	 * data all give false. Only a true data, or the string "true", gives true.
	 */
	public static boolean getUserTicket (String json){
		boolean	result = false;
		try {
			JSONObject object = new JSONObject(json);
			result = object. optBoolean("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static MovieZTXJFJVo getMOvieZTFXVO(String json){
		MovieZTXJFJVo data = null;
		try {
			JSONObject object = new JSONObject(json);
			String str = object.optString("data");
			data = gson.fromJson(str,MovieZTXJFJVo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;

	}

	public static ArrayList<VTBannerVo> getVTBanner(String json){
		ArrayList<VTBannerVo> list = null;
		try {
			JSONObject object = new JSONObject(json);
			String data = object.optString("data");
			list = gson.fromJson(data,new TypeToken<ArrayList<VTBannerVo>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Reads data as a double with an explicit 0.0 fallback: absent or non-numeric data gives 0.0,
	 * and unparseable text gives 0.0 through the start value. A numeric string such as "3.5" reads
	 * as 3.5.
	 */
	public static double  getMyinCome(String json){
		double data = 0.0;
		try {
			JSONObject object = new JSONObject(json);
			data = object.optDouble("data",0.0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Returns the status of the first entry in data.detail. getJSONArray and getJSONObject, unlike
	 * the opt calls, throw JSONException when detail is absent or not an array, when it is empty,
	 * or when its first entry isn't an object, and the catch turns each of these into 0. Trace:
	 * {"data":{"detail":[{"status":2},{"status":5}]}} gives 2 and later entries are ignored. An
	 * entry without status gives 0 by the fallback. data must be an object.
	 */
	public static int getBuyTicketStatus (String json){
		int data = 0;
		try {
			JSONObject object = new JSONObject(json);
			JSONArray arr = object.optJSONObject("data").getJSONArray("detail");
			data = arr.getJSONObject(0).optInt("status",0);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	public static WeixinShareProfitVO getWeXinShareProfitVo(String json){
		WeixinShareProfitVO data =null;
		try {
			JSONObject object = new JSONObject(json);
			String str = object. optString("data");
			data = gson.fromJson(str,WeixinShareProfitVO.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	public static UserTransferTaskVo getUserTransferTaskVo(String json){
		UserTransferTaskVo data = null;
		try {
			JSONObject object = new JSONObject(json);
			String str = object.optString("data");
			data = gson.fromJson(str,UserTransferTaskVo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	public static RedPackageInfo getRedPackInfoVO(String json){
		RedPackageInfo data = null;
		try {
			JSONObject object = new JSONObject(json);
			String str = object.optString("data");
			data = gson.fromJson(str,RedPackageInfo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	public static ShareMiniPro getShareMinPro(String json){
		ShareMiniPro data = null;
		try {
			JSONObject object = new JSONObject(json);
			String str = object.optString("data");
			data = gson.fromJson(str,ShareMiniPro.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Returns data as raw text: null when the reply can't be parsed, "" when data is absent, and
	 * the member's JSON text when it is an object or array. getStrategyUrl behaves the same, while
	 * getString starts at "" instead of null.
	 */
	public static String getMyShopTop(String json){
		String data = null;
		try {
			JSONObject object = new JSONObject(json);
			data = object.optString("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Same double rules as getMyinCome: 0.0 for unparseable text and for absent or non-numeric
	 * data.
	 */
	public static double getWaitMoney(String json){
		double data = 0.0;
		try {
			JSONObject object = new JSONObject(json);
			data = object.optDouble("data",0.0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Reads total from the top-level page member, which sits beside data rather than inside it:
	 * {"data":[...],"page":{"total":95}} gives 95. A page object without total gives 0. page
	 * itself must be an object.
	 */
	public static int getPageTotal (String json){
		int data = 0;
		try {
			JSONObject object = new JSONObject(json);
			JSONObject object1 = object.optJSONObject("page");
			data = object1.optInt("total");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Packs the page member into a fresh array of three: index 0 is limit, 1 is offset, 2 is
	 * total. Trace: {"page":{"limit":20,"offset":40,"total":95}} gives [20, 40, 95]. A missing
	 * field reads as 0, and unparseable text returns [0, 0, 0], so the returned array is never
	 * null. Callers must index it by this fixed order.
	 */
	public static int[] getPageInfo (String json) {
		int datas [] = new int[3];
		try {
			JSONObject object = new JSONObject(json);
			JSONObject object1 = object.optJSONObject("page");
			int limit = object1.optInt("limit");
			int offset = object1.optInt("offset");
			int total = object1.optInt("total");
			datas [0] = limit;
			datas [1] = offset;
			datas [2] = total;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return datas;
	}

	/**
	 * Same raw-text rules as getMyShopTop: null only for unparseable text, "" for an absent data.
	 */
	public static String getStrategyUrl(String json){
		String data = null;
		try {
			JSONObject object = new JSONObject(json);
			data = object.optString("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	public static boolean getIsBindMobile (String json){
		boolean	result = true;
		try {
			JSONObject object = new JSONObject(json);
			result = object. optBoolean("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static UpdateInfoVo getUpdateInfo (String json){
		UpdateInfoVo data = null;
		try {
			JSONObject object = new JSONObject(json);
			String str = object.optString("data");
			data = gson.fromJson(str,UpdateInfoVo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	public static UpUserInfoVo getUpUserInfo(String json){
		UpUserInfoVo data = null;
		try {
			JSONObject object = new JSONObject(json);
			String str = object.optString("data");
			data = gson.fromJson(str,UpUserInfoVo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Binds data to a list of MvSquareVo. getMvHomeList runs exactly the same code, so both read
	 * the same reply shape.
	 */
	public static ArrayList<MvSquareVo> getMvSquareInfo(String json){
		ArrayList<MvSquareVo> list = null;
		try {
			JSONObject object = new JSONObject(json);
			String data = object.optString("data");
			list = gson.fromJson(data,new TypeToken<ArrayList<MvSquareVo>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static ArrayList<MvEpisodeInfo> getMvEpisodeList (String json){
		ArrayList<MvEpisodeInfo> list = null;
		try {
			JSONObject object = new JSONObject(json);
			String data = object.optString("data");
			list = gson.fromJson(data,new TypeToken<ArrayList<MvEpisodeInfo>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static ArrayList<FollowInfoVo> getMyFollowList(String json){
		ArrayList<FollowInfoVo> list = null;
		try {
			JSONObject object = new JSONObject(json);
			String data = object.optString("data");
			list = gson.fromJson(data,new TypeToken<ArrayList<FollowInfoVo>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Starts at true, as getPayStatus does: unparseable text returns true, and a parsed reply
	 * without a boolean data returns false.
	 */
	public static boolean getFollowStats(String json){
		boolean	result = true;
		try {
			JSONObject object = new JSONObject(json);
			result = object. optBoolean("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static ArrayList<MicrovisionSetsVo> getMicroVisionSetList(String json){
		ArrayList<MicrovisionSetsVo> list = null;
		try {
			JSONObject object = new JSONObject(json);
			String data = object.optString("data");
			list = gson.fromJson(data,new TypeToken<ArrayList<MicrovisionSetsVo>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static ArrayList<MvSquareVo> getMvHomeList(String json){
		ArrayList<MvSquareVo> list = null;
		try {
			JSONObject object = new JSONObject(json);
			String data = object.optString("data");
			list = gson.fromJson(data,new TypeToken<ArrayList<MvSquareVo>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * The three search-result decoders (One, Two, Three) each bind data to their own element type,
	 * so the reply must match the decoder the caller picks, or Gson fails on the fields it meets.
	 */
	public static ArrayList<MvSearchResultOne> getMvSearchOneList(String json){
		ArrayList<MvSearchResultOne> list = null;
		try {
			JSONObject object = new JSONObject(json);
			String data = object.optString("data");
			list = gson.fromJson(data,new TypeToken<ArrayList<MvSearchResultOne>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static ArrayList<MvSearchResultTwo> getMvSearchTwoList(String json){
		ArrayList<MvSearchResultTwo> list = null;
		try {
			JSONObject object = new JSONObject(json);
			String data = object.optString("data");
			list = gson.fromJson(data,new TypeToken<ArrayList<MvSearchResultTwo>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static MvPlayGoodInfo getPlayGoods(String json){
		MvPlayGoodInfo data = null;
		try {
			JSONObject object = new JSONObject(json);
			String str = object.optString("data");
			data = gson.fromJson(str,MvPlayGoodInfo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	public static ArrayList<UpUserGoodsVo> getUpGoodList(String json){
		ArrayList<UpUserGoodsVo> list = null;
		try {
			JSONObject object = new JSONObject(json);
			String data = object.optString("data");
			list = gson.fromJson(data,new TypeToken<ArrayList<UpUserGoodsVo>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Int from data with an explicit 0 fallback. It gives the same results as getMyRankInfo and
	 * getInt: 0 for absent, non-numeric or unparseable input.
	 */
	public static int getLastPlayRecord (String json){
		int data = 0;
		try {
			JSONObject object = new JSONObject(json);
			data = object.optInt("data",0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	public static MvShareVo getMvShareInfo(String json){
		MvShareVo data = null;
		try {
			JSONObject object = new JSONObject(json);
			String str = object.optString("data");
			data = gson.fromJson(str,MvShareVo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Reads grayscaleType inside the data object with a fallback of 1, while unparseable text
	 * gives 0 from the start value, so 0 and 1 mark different failures. Traces: {"data":{}} gives
	 * 1, {"data":{"grayscaleType":2}} gives 2, and "x" gives 0. data must be an object.
	 */
	public static int getJumpTab(String json){
		int data = 0;
		try {
			JSONObject object = new JSONObject(json);
			data = object.optJSONObject("data").optInt("grayscaleType",1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Returns the name member of the data object. An absent name and unparseable text both give
	 * "", so callers can't tell them apart. data must be an object.
	 */
	public static String getMvinfoName (String json){
		String data = "";
		try {
			JSONObject object = new JSONObject(json);
			data = object.optJSONObject("data").optString("name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Polymerization list from data. getOtherPolymerizeList runs the same code on its own reply.
	 */
	public static ArrayList<Polymerization> getPolymerizationList (String json){
		ArrayList<Polymerization> list = null;
		try {
			JSONObject object = new JSONObject(json);
			String data= object.optString("data");
			list = gson.fromJson(data,new TypeToken<ArrayList<Polymerization>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Binds data straight to a list of the nested VosBean type, whereas getPolymerizeDetail binds
	 * data to the whole PolymerizeDetail. Each needs its own reply shape: an array here, an object
	 * there.
	 */
	public static ArrayList<PolymerizeDetail.VosBean> getPolymerizeEpisdesList(String json){
		ArrayList<PolymerizeDetail.VosBean> list = null;
		try {
			JSONObject object = new JSONObject(json);
			String data = object.optString("data");
			list = gson.fromJson(data,new TypeToken<ArrayList<PolymerizeDetail.VosBean>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static ArrayList<Polymerization> getOtherPolymerizeList(String json){
		ArrayList<Polymerization> list = null;
		try {
			JSONObject object = new JSONObject(json);
			String data = object.optString("data");
			list = gson.fromJson(data,new TypeToken<ArrayList<Polymerization>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Boolean from data with an explicit false fallback, so every failure path gives false.
	 * getBooleann returns the same results, because optBoolean without a fallback also defaults to
	 * false.
	 */
	public static boolean getBoolean(String json){
		boolean data = false;
		try {
			JSONObject object = new JSONObject(json);
			data = object.optBoolean("data",false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Raw data text, as getMyShopTop gives, but starting at "", so unparseable text returns ""
	 * rather than null. Since optString never yields null, the result is never null.
	 */
	public static String getString(String json){
		String data = "";
		try {
			JSONObject object = new JSONObject(json);
			data = object.optString("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	public static AliyunConfigVo getAliyunConfig (String json){
		AliyunConfigVo data = null;
		try {
			JSONObject object = new JSONObject(json);
			String str = object.optString("data");
			data = gson.fromJson(str,AliyunConfigVo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	public static ArrayList<HotActOneVo> getHotActOneList (String json){
		ArrayList<HotActOneVo> list = null;
		try {
			JSONObject object = new JSONObject(json);
			String data = object.optString("data");
			list = gson.fromJson(data,new TypeToken<ArrayList<HotActOneVo>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static boolean getBooleann(String json){
		boolean data = false;
		try {
			JSONObject object = new JSONObject(json);
			data = object.optBoolean ("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * data as an int with a 0 fallback; decimals are truncated, so 7.8 gives 7.
	 */
	public static int getInt(String json){
			int data = 0;
			try {
				JSONObject object = new JSONObject(json);
				data = object.optInt("data",0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return data;
	}

	public static MvInfoDetailVo getMvInfoDetail(String json){
		MvInfoDetailVo data = null;
		try {
			JSONObject object = new JSONObject(json);
			String str = object.optString("data");
			data = gson.fromJson(str,MvInfoDetailVo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	public static ArrayList<SearchFollowUserVo> getSearchFollowList(String json){
		ArrayList<SearchFollowUserVo> list = null;
		try {
			JSONObject object = new JSONObject(json);
			String data = object.optString("data");
			list = gson.fromJson(data,new TypeToken<ArrayList<SearchFollowUserVo>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static UploadMvBefore getUploadMvBefore(String json){
		UploadMvBefore data = null;
		try {
			JSONObject object = new JSONObject(json);
			String str = object.optString("data");
			data = gson.fromJson(str,UploadMvBefore.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * The path member of the data object. It is "" when path is absent and also when the reply
	 * can't be parsed. data must be an object.
	 */
	public static String getImageUrlPath (String json){
		String data = "";
		try {
			JSONObject object = new JSONObject(json);
			data = object.optJSONObject("data").optString("path");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	public static ArrayList<AddressProvince> getProvices(String json){
		ArrayList<AddressProvince> list = null;
		try {
			JSONObject object = new JSONObject(json);
			String data = object.optString("data");
			list = gson.fromJson(data,new TypeToken<ArrayList<AddressProvince>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static ArrayList<AddressCity> getCitys(String json){
		ArrayList<AddressCity> list = null;
		try {
			JSONObject object = new JSONObject(json);
			String data = object.optString("data");
			list = gson.fromJson(data,new TypeToken<ArrayList<AddressCity>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Binds the whole text as a JSON array, with no envelope and no org.json step, so nothing is
	 * caught. Malformed text makes Gson throw to the caller, and empty text gives null.
	 */
	public static ArrayList<UploadVideoInfo> getDraftList(String json){
		ArrayList<UploadVideoInfo> list = null;
		list = gson.fromJson(json,new TypeToken<ArrayList<UploadVideoInfo>>(){}.getType());
		return list;
	}

	/**
	 * MessageVo list from data; null when data is absent or the reply can't be parsed.
	 */
	public static ArrayList<MessageVo> getMessages (String json){
		ArrayList<MessageVo> list = null;
		try {
			JSONObject object = new JSONObject(json);
			String data = object.optString("data");
			list = gson.fromJson(data,new TypeToken<ArrayList<MessageVo>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static CurrentLocationVo getLoactionConvert(String json){
		CurrentLocationVo data = null;
		try {
			JSONObject object = new JSONObject(json);
			String str = object.optString("data");
			data = gson.fromJson(str,CurrentLocationVo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	public static ArrayList<AddressArea> getAddressArea(String json){
		ArrayList<AddressArea> list = null;
		try {
			JSONObject object = new JSONObject(json);
			String data = object.optString("data");
			list = gson.fromJson(data,new TypeToken<ArrayList<AddressArea>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * The list is the microvisionSetList member of the data object. An absent member gives "" and
	 * so a null list. data must be an object.
	 */
	public static ArrayList<MvPlayerInfo> getMvPlayerInfoList (String json){
		ArrayList<MvPlayerInfo> list = null;
		try {
			JSONObject object = new JSONObject(json);
			String data = object.optJSONObject("data").optString("microvisionSetList");
			list = gson.fromJson(data,new TypeToken<ArrayList<MvPlayerInfo>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * NextShowAddress from data, with optString inlined into the Gson call; the null cases are
	 * those of getLoginPhoneSms.
	 */
	public static NextShowAddress getNextShowAddress (String json){
		NextShowAddress data = null;
		try {
			JSONObject object = new JSONObject(json);
			data = gson.fromJson(object.optString("data"),NextShowAddress.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * getSearchCity runs the same code, so a hot-city reply and a city-search reply both need data
	 * to be an array of CurrentLocationVo.
	 */
	public static ArrayList<CurrentLocationVo> getHotCityList(String json) {
		ArrayList<CurrentLocationVo> list = null;
		try {
			JSONObject object = new JSONObject(json);
			list = gson.fromJson(object.optString("data"),new TypeToken<ArrayList<CurrentLocationVo>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static ArrayList<CurrentLocationVo> getSearchCity(String json) {
		ArrayList<CurrentLocationVo> list = null;
		try {
			JSONObject object = new JSONObject(json);
			list = gson.fromJson(object.optString("data"),new TypeToken<ArrayList<CurrentLocationVo>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}


	public static ArrayList<MvSearchResultThree> getMvSearchThreeList (String json){
		ArrayList<MvSearchResultThree> list = null;
		try {
			JSONObject object = new JSONObject(json);
			String data = object.optString("data");
			list = gson.fromJson(data,new TypeToken<ArrayList<MvSearchResultThree>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static ActSimpleInfoVo getMicroActInfo(String json){
			ActSimpleInfoVo data = null;
			try {
				JSONObject object = new JSONObject(json);
				String dataa = object.optString("data");
				data = gson.fromJson(dataa,ActSimpleInfoVo.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return data;
		}


	public static ArrayList<ThousandCityPageVo> getTHousandCityPageList(String json){
		ArrayList<ThousandCityPageVo> list = null;
			try {
				JSONObject object = new JSONObject(json);
				String data = object.optString ("data");
				list = gson.fromJson(data,new TypeToken<ArrayList<ThousandCityPageVo>>(){}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return list;
		}
	public static ArrayList<MicroDramaTwoVo> getMicroDramaTwoList(String json){
		ArrayList<MicroDramaTwoVo> list = null;
			try {
				JSONObject object = new JSONObject(json);
				String data = object.optString("data");
				list = gson.fromJson(data,new TypeToken<ArrayList<MicroDramaTwoVo>>(){}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return list;
		}

	/**
	 * VMAllInfoSetVo list from data by the list route; null when data is absent.
	 */
	public static ArrayList<VMAllInfoSetVo> getUserMovieList (String json){
		ArrayList<VMAllInfoSetVo> list = null;
		try {
			JSONObject object = new JSONObject(json);
			String data = object.optString("data");
			list = gson.fromJson(data,new TypeToken<ArrayList<VMAllInfoSetVo>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static ArrayList<MvEditItemVo> getMvEditList(String json){
		ArrayList<MvEditItemVo> list = null;
			try {
				JSONObject object = new JSONObject(json);
				String data = object.optString("data");
				list = gson.fromJson(data,new TypeToken<ArrayList<MvEditItemVo>>(){}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return list;
		}

	/**
	 * Binds a data object to the whole PolymerizeDetail; getPolymerizeEpisdesList gives the
	 * list-only form.
	 */
	public static PolymerizeDetail getPolymerizeDetail(String json){
		PolymerizeDetail data = null;
		try {
			JSONObject object = new JSONObject(json);
			String str = object.optString("data");
			data = gson.fromJson(str,PolymerizeDetail.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	public static ArrayList<SearchWantVo> getSearchWantList (String json){
		ArrayList<SearchWantVo> list = null;
		try {
			JSONObject object = new JSONObject(json);
			String data = object.optString("data");
			list = gson.fromJson(data,new TypeToken<ArrayList<SearchWantVo>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static ArrayList<SearchHisKey> getSearchHisKey (String json){
		ArrayList<SearchHisKey> list = null;
		try {
			JSONObject object = new JSONObject(json);
			String data = object.optString("data");
			list = gson.fromJson(data,new TypeToken<ArrayList<SearchHisKey>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}


	/**
	 * The comments are the commentList member of the data object. getCommentListTwo reads
	 * commentReplyList from the same kind of object into the same CommentO type. Each call parses
	 * the reply again, so a caller that needs both lists parses it twice. data must be an object.
	 */
	public static ArrayList<CommentO> getCommentListOne(String json){
		ArrayList<CommentO> list = null;
		try {
			JSONObject object = new JSONObject(json);
			String data = object.optJSONObject("data").optString("commentList");
			list = gson.fromJson(data,new TypeToken<ArrayList<CommentO>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static ArrayList<CommentO> getCommentListTwo(String json){
		ArrayList<CommentO> list = null;
		try {
			JSONObject object = new JSONObject(json);
			String data = object.optJSONObject("data").optString("commentReplyList");
			list = gson.fromJson(data,new TypeToken<ArrayList<CommentO>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * sendCommentId inside the data object. It is 0 when absent and also when the reply can't be
	 * parsed. data must be an object.
	 */
	public static int getIsSendComment(String json){
		int data = 0;
		try {
			JSONObject object = new JSONObject(json);
			data = object.optJSONObject("data").optInt("sendCommentId",0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * commentListState inside the data object, with the same 0 cases as getIsSendComment.
	 */
	public static int getCommentListState(String json){
		int data = 0;
		try {
			JSONObject object = new JSONObject(json);
			data = object.optJSONObject("data").optInt("commentListState",0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Binds a data object to one CommentO, the element type the two comment-list decoders use.
	 */
	public static CommentO getCommentOne (String json){
		CommentO data = null;
		try {
			JSONObject object = new JSONObject(json);
			String str = object.optString("data");
			data = gson.fromJson(str,CommentO.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}


	public static MsgTypeCount getMsgTypeCount (String json){
		MsgTypeCount data = null;
		try {
			JSONObject object = new JSONObject(json);
			String str = object.optString("data");
			data = gson.fromJson(str,MsgTypeCount.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	public static PushConfigVo getPushConfigVo (String json){
		PushConfigVo data = null;
		try {
			JSONObject object = new JSONObject(json);
			String str = object.optString("data");
			data = gson.fromJson(str,PushConfigVo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Binds the whole text as a JSON array of AtUserIds with no envelope. String.valueOf turns a
	 * null argument into the text "null", which Gson reads as a null list, so null input returns
	 * null. Nothing is caught, so malformed text makes Gson throw.
	 */
	public static ArrayList<AtUserIds> getAtUserIds(String json){
		ArrayList<AtUserIds> list = null;
		list = gson.fromJson(String.valueOf(json),new TypeToken<ArrayList<AtUserIds>>(){}.getType());
		return list;
	}

	public static GoldCoinsUserInfoVo getGoldCoinsUserInfo(String json){
		GoldCoinsUserInfoVo data = null;
		try {
			JSONObject object = new JSONObject(json);
			data = gson.fromJson(object.optString("data"),GoldCoinsUserInfoVo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	public static TotalWithdraw getTotalWithDraw(String json){
		TotalWithdraw data = null;
		try {
			JSONObject object = new JSONObject(json);
			data = gson.fromJson(object.optString("data"),TotalWithdraw.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * BehaviorStatsVo list from data; null when data is absent.
	 */
	public static ArrayList<BehaviorStatsVo> getBehaviorStatsList(String json){
		ArrayList<BehaviorStatsVo> list = null;
		try {
			JSONObject object = new JSONObject(json);
			list = gson.fromJson(object.optString("data"),new TypeToken<ArrayList<BehaviorStatsVo>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Education replies: binds "data" to the given type. Same rules as the decoders above: null on
	 * unparseable text or an absent "data".
	 */
	private static <T> T getEducationData(String json, Type type){
		// T is taken from the caller's declared return type and never checked against type. The
		// two must agree, or a ClassCastException appears where the caller uses the result, not
		// here.
		T data = null;
		try {
			JSONObject object = new JSONObject(json);
			data = gson.fromJson(object.optString("data"),type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Each education decoder only chooses the target: a TypeToken for lists, a class for single
	 * objects. All failure rules come from getEducationData, so these lists are null, not empty,
	 * when data is absent.
	 */
	public static ArrayList<EducationSchool> getEducationSchools(String json){
		return getEducationData(json,new TypeToken<ArrayList<EducationSchool>>(){}.getType());
	}

	public static ArrayList<EducationClass> getEducationClasses(String json){
		return getEducationData(json,new TypeToken<ArrayList<EducationClass>>(){}.getType());
	}

	public static ArrayList<EducationSearchHistory> getEducationSearchHistories(String json){
		return getEducationData(json,new TypeToken<ArrayList<EducationSearchHistory>>(){}.getType());
	}

	/**
	 * Single object: data must be a JSON object, because Gson throws when asked to bind an array
	 * to a class.
	 */
	public static EducationSearchResult getEducationSearchResult(String json){
		return getEducationData(json,EducationSearchResult.class);
	}

	public static ArrayList<EducationSchoolFilter> getEducationSchoolFilters(String json){
		return getEducationData(json,new TypeToken<ArrayList<EducationSchoolFilter>>(){}.getType());
	}

	public static ArrayList<EducationSubjectFilter> getEducationSubjectFilters(String json){
		return getEducationData(json,new TypeToken<ArrayList<EducationSubjectFilter>>(){}.getType());
	}

	public static EducationSchoolGrade getEducationSchoolGrade(String json){
		return getEducationData(json,EducationSchoolGrade.class);
	}

	public static EducationSchoolInfo getEducationSchoolInfo(String json){
		return getEducationData(json,EducationSchoolInfo.class);
	}

	public static ArrayList<EducationSchoolCourse> getEducationCourses(String json){
		return getEducationData(json,new TypeToken<ArrayList<EducationSchoolCourse>>(){}.getType());
	}

	public static ArrayList<EducationAlbumEpisode> getEducationAlbumEpisodes(String json){
		return getEducationData(json,new TypeToken<ArrayList<EducationAlbumEpisode>>(){}.getType());
	}

	public static EducationVideoInfo getEducationVideoInfo(String json){
		return getEducationData(json,EducationVideoInfo.class);
	}

	/**
	 * Same element class as getEducationVideoInfo, but as a list, so this one needs data to be an
	 * array. Passing one reply shape to the other decoder makes Gson throw.
	 */
	public static ArrayList<EducationVideoInfo> getEducationVideoInfoList(String json){
		return getEducationData(json,new TypeToken<ArrayList<EducationVideoInfo>>(){}.getType());
	}

	public static EducationTeacherInfo getEducationTeacherInfo(String json){
		return getEducationData(json,EducationTeacherInfo.class);
	}

	public static EducationVideoSource getEducationVideoSource(String json){
		return getEducationData(json,EducationVideoSource.class);
	}

	public static EducationUser getEducationUser(String json){
		return getEducationData(json,EducationUser.class);
	}

	public static ArrayList<EducationHistoryBean> getEducationPlayHistories(String json){
		return getEducationData(json,new TypeToken<ArrayList<EducationHistoryBean>>(){}.getType());
	}

	public static ArrayList<EducationCollectionBean> getEducationCollectiones(String json){
		return getEducationData(json,new TypeToken<ArrayList<EducationCollectionBean>>(){}.getType());
	}

	/**
	 * getEducationOrderItem binds the same class from a single object; this one expects an array
	 * of them.
	 */
	public static ArrayList<EducationOrderItem> getEducationOrders(String json){
		return getEducationData(json,new TypeToken<ArrayList<EducationOrderItem>>(){}.getType());
	}

	public static EducationOrderItem getEducationOrderItem(String json){
		return getEducationData(json,EducationOrderItem.class);
	}

	public static EducationOrderDetail getEducationOrderDetail(String json){
		return getEducationData(json,EducationOrderDetail.class);
	}

	public static EducationWxReturn getEducationWxReturn(String json){
		return getEducationData(json,EducationWxReturn.class);
	}

	/**
	 * Whether the SMS code was accepted: "data" is true. Unparseable text gives false.
	 */
	public static boolean getVerifyStatus(String json){
		boolean data = false;
		try {
			JSONObject object = new JSONObject(json);
			// An absent data also takes the false fallback.
			data = object.optBoolean("data",false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Circles (data.group): the whole envelope where the callers read the page too, else "data". The
	 * list decoders give an empty list for an absent "data", as their callers add to and loop over it.
	 */
	public static com.alnolia.phone.data.group.GroupInfoBean getGroupInfo(String json){
		// Goes through getEducationData, so the bean is null when data is absent; only the list
		// decoders below get an empty fallback.
		return getEducationData(json,com.alnolia.phone.data.group.GroupInfoBean.class);
	}

	public static com.alnolia.phone.data.group.GroupVideoResponse getGroupVideoData(String json){
		// Binds the whole envelope to GroupVideoResponse in one Gson pass, so nothing is caught:
		// malformed text makes Gson throw, and empty text gives null.
		return gson.fromJson(json,com.alnolia.phone.data.group.GroupVideoResponse.class);
	}

	public static com.alnolia.phone.data.group.GroupVideoSubsBean getGroupSubsVideoData(String json){
		// Whole-envelope binding, as in getGroupVideoData, to GroupVideoSubsBean.
		return gson.fromJson(json,com.alnolia.phone.data.group.GroupVideoSubsBean.class);
	}

	public static com.alnolia.phone.data.group.VideoInfoMoveListBean getVideoInfoList(String json){
		// Despite the list-style name, returns one VideoInfoMoveListBean bound from data; null
		// when data is absent.
		return getEducationData(json,com.alnolia.phone.data.group.VideoInfoMoveListBean.class);
	}

	public static ArrayList<com.alnolia.phone.data.group.GroupInfoListBean> getGroupVideoInfoData(String json){
		// Never null: getDataList replaces a missing list with an empty one.
		return getDataList(json,new TypeToken<ArrayList<com.alnolia.phone.data.group.GroupInfoListBean>>(){}.getType());
	}

	public static ArrayList<com.alnolia.phone.data.group.GroupLastNumberBean> getMoveLastNumber(String json){
		return getDataList(json,new TypeToken<ArrayList<com.alnolia.phone.data.group.GroupLastNumberBean>>(){}.getType());
	}

	public static ArrayList<com.alnolia.phone.data.group.GroupDataBean> getGroupHomeData(String json){
		return getDataList(json,new TypeToken<ArrayList<com.alnolia.phone.data.group.GroupDataBean>>(){}.getType());
	}

	public static ArrayList<com.alnolia.phone.data.group.GroupListBean> getGroupTopList(String json){
		return getDataList(json,new TypeToken<ArrayList<com.alnolia.phone.data.group.GroupListBean>>(){}.getType());
	}

	/**
	 * Runs getEducationData and swaps null for a fresh empty ArrayList, so callers can add to the
	 * result at once. Traces: {"code":0} gives an empty list. {"data":[{...},{...}]} gives the
	 * two-element list Gson built. Unparseable text gives an empty list after the printed
	 * JSONException. Gson errors still reach the caller.
	 */
	private static <T> ArrayList<T> getDataList(String json, Type type){
		ArrayList<T> list = getEducationData(json,type);
		return list == null ? new ArrayList<T>() : list;
	}

	/**
	 * Exchange records from data. The null-on-absent rule of the plain list decoders applies here,
	 * unlike getDataList.
	 */
	public static ArrayList<GcExchangeRecord> getExchangeRecords(String json){
		ArrayList<GcExchangeRecord> list = null;
		try {
			JSONObject object = new JSONObject(json);
			list = gson.fromJson(object.optString("data"),new TypeToken<ArrayList<GcExchangeRecord>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static GoldCoinsConfigVo getGoldCoinsConfig(String json){
		GoldCoinsConfigVo data = null;
		try {
			JSONObject object = new JSONObject(json);
			data = gson.fromJson(object.optString("data"),GoldCoinsConfigVo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	public static ArrayList<IncomeRecordVo> getIncomeRecords(String json){
		ArrayList<IncomeRecordVo> list = null;
		try {
			JSONObject object = new JSONObject(json);
			list = gson.fromJson(object.optString("data"),new TypeToken<ArrayList<IncomeRecordVo>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * ClassTagVo list from data; null when data is absent.
	 */
	public static ArrayList<com.alnolia.phone.data.request.vos.ClassTagVo> getClassTag(String json){
		ArrayList<com.alnolia.phone.data.request.vos.ClassTagVo> list = null;
		try {
			JSONObject object = new JSONObject(json);
			list = gson.fromJson(object.optString("data"),new TypeToken<ArrayList<com.alnolia.phone.data.request.vos.ClassTagVo>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 分类列表的列表属性（data.listProperty），下一页请求时原样带回；没有时为 ""
	 */
	public static String getListProperty(String json){
		String data = "";
		try {
			JSONObject object = new JSONObject(json);
			JSONObject dataObject = object.optJSONObject("data");
			// optJSONObject gives null when data is absent or isn't an object, and the check keeps
			// that case at the "" start value. A data object without listProperty also gives ""
			// through optString.
			if (dataObject != null) {
				data = dataObject.optString("listProperty");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
}
