/*
 * Collects, as public static final Strings, each endpoint URL the education feature calls, such as
 * URL_User_Info used by EducationUserManager and URL_Video_Source used by
 * EducationVideoSourceManager. All but URL_Edu_Trigger are built by appending a path to
 * URL_EDUCATION, so editing that base moves every education endpoint together. Each value is a
 * constant expression, so Java inlines it into the classes that read it, and those classes must be
 * recompiled to pick up a change. The class holds no mutable state and no methods.
 */
package com.alnolia.education.entity;

/**
 * Used only through its static fields; nothing here depends on an instance.
 */
public class EducationPath {

  /**
   * Base host for the education service, written without a trailing slash because every path
   * appended to it starts with one; for example URL_EDUCATION + "/user/queryUserInfo" gives the
   * full user info endpoint. URL_Edu_Trigger is the one URL on another host and is not built from
   * this base, so changing the base leaves it untouched.
   */
  public static final String URL_EDUCATION = "https://edu-api.videoportal.example";


  //启动Trigger
  public static final String URL_Edu_Trigger = "https://plus-api.videoportal.example/base/config/eduIsOpen";

  //搜索列表
  public static final String URL_Search_List = URL_EDUCATION + "/edusearch/web/feature/pagelist";

  //搜索历史列表
  public static final String URL_Search_History_List =
      URL_EDUCATION + "/searchhistory/pagelist";

  //添加搜索历史记录
  public static final String URL_Search_History_Add = URL_EDUCATION + "/searchhistory/add";

  //添加搜索的年级记录
  public static final String URL_Search_History_Grade =
      URL_EDUCATION + "/searchhistory/grade/add";

  //删除所有历史记录
  public static final String URL_Search_History_Clean =
      URL_EDUCATION + "/searchhistory/clean";

  // 老师详情
  public static final String URL_Teacher_Detail = URL_EDUCATION + "/teacher/web/detail";

  // 发送短信验证码
  public static final String URL_User_Sms_Get = URL_EDUCATION + "/user/third/edu/getSms";

  // 验证短信验证码
  public static final String URL_User_Sms_Verify =
      URL_EDUCATION + "/user/teenager/check/sms/code";

  // 修改用户信息
  public static final String URL_User_Modify_Info = URL_EDUCATION + "/user/update/info";

  // 用户年级学科信息
  public static final String URL_User_Info = URL_EDUCATION + "/user/queryUserInfo";

  // 学校课堂列表
  public static final String URL_School_List = URL_EDUCATION + "/school/web/pagelist";

  // 学校列表（含年级）
  public static final String URL_School_List_New =
      URL_EDUCATION + "/school/web/includegrade/pagelist";

  // 最近观看
  public static final String URL_Play_History_List =
      URL_EDUCATION + "/playhistory/web/pagelist";

  // 添加最近观看
  public static final String URL_Play_History_Add = URL_EDUCATION + "/playhistory/web/save";

  // 删除最近观看
  public static final String URL_Play_History_Delete =
      URL_EDUCATION + "/playhistory/web/delete";

  // 最近预约 Get 获取参数
  public static final String URL_Order_List = URL_EDUCATION + "/order/web/page/list";

  // 最近预约 Post
  public static final String URL_Order_Add = URL_EDUCATION + "/order/web/add";

  // 获取年级全部课程
  public static final String URL_All_Grade = URL_EDUCATION + "/columnmanage/name/level/classlist";

  // 获取名校推荐
  public static final String URL_Famous_School = URL_EDUCATION + "/columnmanage/name/level/subcolumnlist";

  // 学校详情
  public static final String URL_School_Detail = URL_EDUCATION + "/school/web/info";

  // 学校年级列表
  public static final String URL_School_Grade = URL_EDUCATION + "/school/web/grade/class";

  // 学校科目筛选
  public static final String URL_School_Subject = URL_EDUCATION + "/school/web/common/subject";

  // 学校课程列表
  public static final String URL_School_Course =
      URL_EDUCATION + "/school/web/feature/pagelist";

  // 主播首页视频列表
  public static final String URL_Home_Video_List = URL_EDUCATION + "/columnmanage/video/pagelist";

  //订单详情
  public static final String URL_Order_Detail = URL_EDUCATION + "/order/web/detail";
  //统一下单
  public static final String URL_Order_Uniform = URL_EDUCATION + "/pay/unifiedOrder";

  //查询视频是否购买
  public static final String URL_Video_Isbuy = URL_EDUCATION + "/eduvideo/web/video/isBuy";

  //主播所有视频
  public static final String URL_Home_Video_All = URL_EDUCATION + "/columnmanage/allvideo/pagelist";

  //视频集数
  public static final String URL_Album_Episode = URL_EDUCATION + "/feature/web/video/pagelist";

  //作者视频列表
  public static final String URL_Video_List = URL_EDUCATION + "/eduvideo/page/list";

  //视频信息
  public static final String URL_Video_Info = URL_EDUCATION + "/eduvideo/web/video/info";

  //获取视频的播放源
  public static final String URL_Video_Source = URL_EDUCATION + "/eduvideo/sts/accesstoken";

  //收藏列表
  public static final String URL_Collection_list = URL_EDUCATION + "/collection/page/list";
  //查询视频收藏状态
  public static final String URL_Collection_Bool = URL_EDUCATION + "/collection/is/collect";
  //添加收藏
  public static final String URL_Collection_Add = URL_EDUCATION + "/collection/add";
  //取消收藏
  public static final String URL_Collection_Cancel = URL_EDUCATION + "/collection/cancle";
  //删除收藏
  public static final String URL_Collection_Delete = URL_EDUCATION + "/collection/delete";

  //视频是否免费观看
  public static final String URL_User_Free_Watching =
      URL_EDUCATION + "/user/isfree/watch/video";

}
