/*
 * Groups event classes as static nested types. Most carry no data and are told apart only by their
 * class, while the others hold an UploadGroupBean, an IdInfo or an int type.
 */
package com.alnolia.phone.data.event;

import com.alnolia.phone.data.group.UploadGroupBean;
import com.alnolia.phone.tab.microvideo.util.IdInfo;

public class GroupEvent {

  public static class loginSuccess {}

  public static class refreshHomeRemEvent {}

  public static class refreshHomeLikeEvent {}

  public static class groupSelect {

    public groupSelect(UploadGroupBean data) {
      this.data = data;
    }

    public UploadGroupBean data;
  }

  public static class groupShareEvent {}//群分享

  public static class refreshSubsEvent {}

  public static class selectIndexOne {

      public IdInfo info;
  }


  public static class refreshVideo {

    //下拉刷新
    public IdInfo info;

    /**
     * type and info are public fields with no constructor, so senders set them directly. type
     * stays 0 if left unset.
     */
    public int type = 0;
  }

  public static class moreVideo {

    //上拉刷新
    public int type = 0;

    public IdInfo info;
  }

  public static class infoRefreshVideo {
    public infoRefreshVideo(int fromType) {
      this.fromType = fromType;
    }

    /**
     * The only constructor assigns fromType, so the 0 initializer is always replaced by the
     * argument. The same holds for loadMoreVideo.
     */
    public int fromType = 0;
  }

  public static class loadMoreVideo {
    public loadMoreVideo(int fromType) {
      this.fromType = fromType;
    }

    public int fromType = 0;
  }

}
