/*
 * Fetches a video playback source from URL_Video_Source on demand and broadcasts it.
 * updateVideoSource starts the request; on success the parsed source is cached and passed to every
 * registered VideoSourceListener, and getSource then returns that cached value, or null before any
 * success or setSource call.
 */
package com.alnolia.education.entity.EducationVideo;

import android.content.Context;

import com.cnet.HttpClient;
import com.alnolia.education.entity.EducationPath;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.Set;

public class EducationVideoSourceManager {

  private static volatile EducationVideoSourceManager mSingleInstance = null;

  private EducationVideoSource source;

  public interface VideoSourceListener {

    void onVideoReady(EducationVideoSource source);

  }

  /**
   * CopyOnWriteArraySet lets a listener unregister itself inside onVideoReady, since iteration
   * runs over a snapshot of the set taken when the loop starts.
   */
  private Set<VideoSourceListener> mVideoSourceListeners = new CopyOnWriteArraySet<>();

  private EducationVideoSourceManager(Context context) {

  }

  public static EducationVideoSourceManager getInstance(Context context) {
    if (mSingleInstance == null) {
      synchronized (EducationVideoSourceManager.class) {
        if (mSingleInstance == null) {
          mSingleInstance = new EducationVideoSourceManager(context);
        }
      }
    }
    return mSingleInstance;
  }

  public void registerVideoSourceListener(VideoSourceListener listener) {
    if (listener != null) {
      mVideoSourceListeners.add(listener);
    }
  }

  public void unregisterVideoSourceListener(VideoSourceListener listener) {
    if (listener != null) {
      mVideoSourceListeners.remove(listener);
    }
  }

  /**
   * Each call sends a new request; with several in flight, each success notifies listeners, and
   * the last success to arrive is the one left in source.
   */
  private void requestVideoSource() {
    HttpClient.request(EducationPath.URL_Video_Source, new MReqeust(), new MCallback() {
      @Override
      public void success(String json) {
        source = Parsers.getEducationVideoSource(json);
        for (VideoSourceListener listener : mVideoSourceListeners) {
          listener.onVideoReady(source);
        }
      }
    });
  }

  public void updateVideoSource() {
    requestVideoSource();
  }

  /**
   * Overwrites the cached source without notifying listeners, and a later successful request
   * replaces it again.
   */
  public void setSource(EducationVideoSource source) {
    this.source = source;
  }

  public EducationVideoSource getSource() {
    return source;
  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
  }
}
