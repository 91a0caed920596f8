/*
 * Mirrors the app account login with an education profile. After each UserManager login it fetches
 * the profile from URL_User_Info, caches it and hands it to every registered UserListener; on
 * logout it clears the cache and notifies the same listeners. getUser returns null before the
 * first successful fetch and after logout.
 */
package com.alnolia.education.entity.EducationUser;

import android.content.Context;

import com.cnet.HttpClient;
import com.alnolia.education.entity.EducationPath;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.user.User;
import com.alnolia.phone.user.UserManager;

import java.util.HashSet;
import java.util.Set;

public class EducationUserManager {

  private static volatile EducationUserManager mSingleInstance = null;

  private EducationUser user;

  public interface UserListener {

    void onUserLogin(EducationUser user);

    void onUserLogout();
  }

  /**
   * A plain HashSet walked directly when callbacks fire, so a listener must not register or
   * unregister from inside onUserLogin or onUserLogout.
   */
  private Set<UserListener> mUserListeners = new HashSet<UserListener>();

  private final UserManager.LoginListener mUserListener = new UserManager.LoginListener() {

    @Override
    public void onUserLoginInProgress() {

    }

    @Override
    public void onUserLogin(User user1) {
      // Account login alone does not notify UserListeners; they hear onUserLogin only once this
      // profile request succeeds.
      requestUserInfo();
    }

    @Override
    public void onUserLoginFailed(int code, String error) {
    }

    @Override
    public void onUserLogout() {
      EducationUserManager.this.user = null;
      for (UserListener listener : mUserListeners) {
        listener.onUserLogout();
      }
    }
  };

  private EducationUserManager(Context context) {
    UserManager.getInstance().addLoginListener(mUserListener);
  }

  /**
   * The volatile field plus the second null check inside the class lock stop two threads that both
   * saw null from each creating an instance.
   */
  public static EducationUserManager getInstance(Context context) {
    if (mSingleInstance == null) {
      synchronized (EducationUserManager.class) {
        if (mSingleInstance == null) {
          mSingleInstance = new EducationUserManager(context);
        }
      }
    }
    return mSingleInstance;
  }

  public void registerUserListener(UserListener listener) {
    if (listener != null) {
      mUserListeners.add(listener);
    }
  }

  public void unregisterUserListener(UserListener listener) {
    if (listener != null) {
      mUserListeners.remove(listener);
    }
  }

  public void requestUserInfo() {
    HttpClient.request(EducationPath.URL_User_Info, new MReqeust(), new MCallback() {
      @Override
      public void success(String json) {
        // The parsed profile replaces the cached one before listeners run, so getUser inside
        // onUserLogin returns the same object they receive.
        user = Parsers.getEducationUser(json);
        for (UserListener listener : mUserListeners) {
          listener.onUserLogin(user);
        }
      }
    });
  }

  private void setUser(EducationUser user) {
    this.user = user;
  }

  public EducationUser getUser() {
    return user;
  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
    UserManager.getInstance().removeLoginListener(mUserListener);
  }
}
