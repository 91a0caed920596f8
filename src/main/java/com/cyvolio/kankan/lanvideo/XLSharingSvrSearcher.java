/*
 * Finds sharing servers through the service and keeps every server found in one static list shared
 * by all searchers. onServerFound merges a report into that list by ip, records the manual-search
 * status and notifies the listener. Subclasses reuse startSearch and override restartSearch to
 * choose what to search next.
 */
package com.cyvolio.kankan.lanvideo;

import com.cyvolio.kankan.service.KankanService;
import com.cyvolio.kankan.service.ServerInfo;
import com.cyvolio.kankan.util.Util;

import java.util.ArrayList;
import java.util.List;

/** 共享文件服务器搜索 */
public class XLSharingSvrSearcher {
	private final static String TAG = "XLSharingSvrSearcher";
    public static final int ADD_BY_MANUAL_RESULT_NOT_FOUND = 0;	//查找目标服务端失败                                         
    public static final int ADD_BY_MANUAL_RESULT_ALREADY_EXIST = 1;//目标服务端已经存在
    public static final int ADD_BY_MANUAL_RESULT_IS_FOUND = 2;	//目标服务端查找成功
    
    /** 服务端数据发生变化的回调接口 */
    public interface IServerInfoChanged {
        void onDataChanged();
    }
    
    /**
     * Static, so every searcher instance adds to and reads the same list.
     */
    protected static List<ServerInfo> mTotalServerInfo = new ArrayList<ServerInfo>();  
    private IServerInfoChanged mDataChangeNotify = null;//参数由外部初始化
    
    protected XLSharingSvrSearcher(IServerInfoChanged onDataChangeNotify) {
        mDataChangeNotify = onDataChangeNotify;
    }

    /**
     * Also static: the result of the latest report, read through any searcher.
     */
    protected static int mStatus = ADD_BY_MANUAL_RESULT_NOT_FOUND;
    
    protected static boolean mIsSingleSearch = false; //是否为单一的ip搜索
    protected KankanService mService;		//需通过setService设置,未设置时不进行搜索
	public void reset() {
		mIsSingleSearch=false;
		mStatus = ADD_BY_MANUAL_RESULT_NOT_FOUND;
	}
    public void setService(KankanService service) {
        mService = service;
    }
    public boolean isAddByManual() {
        return mIsSingleSearch;
    }
    public int getStatus() {
        return mStatus;
    }

    /** 得到搜索到的所有的local sharing的server*/
    public final static List<ServerInfo> getTotalServerInfo(){
		// Returns the list itself, so changes by a caller are seen by every searcher.
		return mTotalServerInfo;
	}

	private boolean isContainedInList(final ServerInfo svrInfo){
		for (ServerInfo item: mTotalServerInfo) {
            if(svrInfo.ip != item.ip) continue;
            item.mFileNum = svrInfo.mFileNum;
            item.mServerName=svrInfo.mServerName;
            // The password flag only moves away from 1: stored 1 and found 0 gives 0, but stored 0
            // stays 0 even if the report says 1.
            if(1==item.mIsNeedPassword)item.mIsNeedPassword = svrInfo.mIsNeedPassword;

            if (mDataChangeNotify != null) {
                mDataChangeNotify.onDataChanged();
            }
            return true;
        }
		return false;
	}
    public void onServerFound(final ServerInfo svrInfo){
    	Util.printLog("onServerFound.....");
    	// Requires a non-null listener; an existing entry causes a second notification from the
    	// merge.
    	mDataChangeNotify.onDataChanged();//先通知数据变化
       	if(!isContainedInList(svrInfo)){
    		mTotalServerInfo.add(svrInfo);

            if (mIsSingleSearch == true) {
            	Util.printLog("ADD_BY_MANUAL_RESULT_IS_FOUND.....");
                // A new server changes status only during a single search; outside one, the status
                // is left as it was.
                mStatus = ADD_BY_MANUAL_RESULT_IS_FOUND;
            }            
    	}else{
    		Util.printLog("ADD_BY_MANUAL_RESULT_ALREADY_EXIST.....");
            mStatus = ADD_BY_MANUAL_RESULT_ALREADY_EXIST;
    	}
    }
    public void deleteServerItem(final ServerInfo svrInfo){
		mTotalServerInfo.remove(svrInfo);
    }
    public void stopSerach(){
    	if(mService!=null)mService.stopSearchServer();
    }
    protected void startSearch(long ip){
		if(mService!=null){			
			Util.log(TAG,"spicific search--->startSearch:ip->"+ip);
			mService.startSearchServer(ip);
		}
    }
    protected int restartSearch() {
    	// Always searches with ip 0 and returns 0; SpecificSvrSearcher overrides this to pick its
    	// next ip.
    	startSearch(0);
		return 0;
    }

}
