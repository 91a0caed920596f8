/*
 * Wraps the native download engine's JNI entry points and loads its two libraries on demand. Each
 * Safe wrapper loads the libraries lazily before forwarding to its native method, so callers need
 * not call loadLib first. Only the init and uninit wrappers convert a thrown Error into -1; the
 * other wrappers let it propagate to the caller.
 */
package com.alnolia.nativeproxy;

import com.cyvolio.common.base.XLLog;

final class NativeProxyUtils {
    /**
     * Volatile so that the unsynchronized checks in the wrappers see a load completed on another
     * thread; loadLib repeats the check under its lock.
     */
    public static volatile boolean loaded = false;

    public static synchronized void loadLib() {
        if (loaded) {
            XLLog.w("NativeProxyUtils", "lib已经加载过了");
            return;
        }
        long start = System.currentTimeMillis();
        try {
        	// downloadengine is loaded before the JNI bridge, and loaded becomes true only if both
        	// loads succeed; a failure is swallowed, so the next wrapper call tries again.
        	System.loadLibrary("downloadengine");
            System.loadLibrary("nativeproxy_jni");
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            loaded = false;
        }
        long end = System.currentTimeMillis();
        XLLog.d("NativeProxyUtils", "loadLib 耗时:" + (end - start));
    }
    
    
	public static  int initP2PSafe( String productName ,String productVersion, long reserved1, long reserved2){
		if (!loaded) {
			loadLib();
		}
		// Unlike most wrappers, this call catches Error, such as UnsatisfiedLinkError after a
		// failed load, and reports -1.
		try {
		    int errcode=initP2P(productName, productVersion, reserved1,reserved2);
			return  errcode ;
		} catch (Error e) {
			if (e != null) {
				XLLog.e("NativeProxyUtils", e.getMessage());
			}
			return -1;
		}
	}
	
	
	public static  int uninitP2PSafe(){
		if (!loaded) {
			loadLib();
		}
		try {
		    int errcode=uninitP2P();
			return  errcode ;
		} catch (Error e) {
			if (e != null) {
				XLLog.e("NativeProxyUtils", e.getMessage());
			}
			return -1;
		}
	}

    
	public static   String  createDownloadTaskSafe( String url , String savePath, String fileName ){
		if (!loaded) {
			loadLib();
		}
		// If loading failed, the native call below throws UnsatisfiedLinkError straight to the
		// caller.
		return createDownloadTask( url,  savePath,  fileName ) ;
	}
	
	public static  int pauseDownloadTaskSafe( long taskid){
		if (!loaded) {
			loadLib();
		}
		return pauseDownloadTask(taskid) ;
	}
	
	public static  int resumeDownloadTaskSafe( long taskid){
		if (!loaded) {
			loadLib();
		}
		return resumeDownloadTask(taskid) ;
	}
	
	public static  int destoryDownloadTaskSafe( long taskid){
		if (!loaded) {
			loadLib();
		}
		return destoryDownloadTask(taskid) ;
	}
	
	public static  String  getDownloadTasksSafe(  ){
		if (!loaded) {
			loadLib();
		}
		return  getDownloadTasks()  ;
	}
	
	public static  int startMediaServerSafe(  ){
		if (!loaded) {
			loadLib();
		}
		return  startMediaServer()  ;
	}
	
	public static  int stopMediaServerSafe (  ){
		if (!loaded) {
			loadLib();
		}
		return  stopMediaServer ()  ;
	}
    
	public static  String createVodTaskSafe( String url,boolean useHost){
		if (!loaded) {
			loadLib();
		}
		return  createVodTask(  url , useHost) ;
	}
	
	public static  int destoryVodTaskSafe( long taskid){
		if (!loaded) {
			loadLib();
		}
		return  destoryVodTask( taskid) ;
	}
	
	
	public static  String getVodPlayUrlSafe( long taskid){
		if (!loaded) {
			loadLib();
		}
		return  getVodPlayUrl( taskid ) ;
	}
	
    
	public static  long getVodCacheSpeedSafe( long taskid){
		if (!loaded) {
			loadLib();
		}
		return  getVodCacheSpeed( taskid ) ;
	}
	
	
	public static  int setVodReadPosSafe(  long taskid , long pos ){
		if (!loaded) {
			loadLib();
		}
		return  setVodReadPos(  taskid , pos ) ;
	}
	
    /**
     * Has no lazy-loading wrapper, so the libraries must already be loaded before this is called.
     */
    public static native int setProductInfo(String productName,
            int productId);
    
   
    public static native int  initP2P( String productName ,String productVersion, long reserved1, long reserved2);
    
    public static native int uninitP2P();
    
    public static native String createDownloadTask(String url , String savePath, String fileName );
    
    public static native int  pauseDownloadTask( long taskid);
    
    public static native int  resumeDownloadTask( long taskid);
    
    public static native String  getDownloadTasks(  );
    
    public static native int  startMediaServer(  );
    
    public static native int  destoryDownloadTask( long taskid);
    
    public static native int  stopMediaServer (  );
    
    public static native String createVodTask(String url,boolean useHost);
    
    public static native int destoryVodTask( long taskid);
   
    public static native String   getVodPlayUrl( long taskid);
    
    public static native long   getVodCacheSpeed( long taskid);
    
    public static native int  setVodReadPos(  long taskid , long pos );
}
