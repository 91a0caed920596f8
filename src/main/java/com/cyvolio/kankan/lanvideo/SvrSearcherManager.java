/*
 * Coordinates two searchers: a general one started with ip 0, and a per-ip one. The manager tracks
 * whether a search runs and calls an optional listener before a search, on each found server and
 * after the last round. Status, the manual flag and the found list are static in the searcher base
 * class, so reading them through the general searcher also reflects per-ip searches.
 */
package com.cyvolio.kankan.lanvideo;

import com.cyvolio.kankan.service.KankanService;
import com.cyvolio.kankan.service.ServerInfo;
import com.cyvolio.kankan.util.Util;

import java.util.List;

/*管理服务端搜索，根据不同的搜索类型采取不同的搜索方案*/
public class SvrSearcherManager {
	private static final int OBJ_NUM=2;	//对象数
	private static final int DEFAULT_SVR_SEARCHER=0;
	private static final int SPECIFIC_SVR_SEARCHER=1;
    private  XLSharingSvrSearcher[] mSvrSearcher;
    private IRelativeWorkForSearch mIExtraWork=null;	//用于处理跟搜索有关的附加动作
	private boolean mIsSearching=false;
	/*处理跟搜索有关的附加处理*/
	public interface IRelativeWorkForSearch{
		public void onSearching();
		public void onBeforeSearch();
		public void onAfterSearch();
	}
	public SvrSearcherManager(XLSharingSvrSearcher.IServerInfoChanged onDataChangeNotify){
		Util.printLog("CONSTRUCTOR------->SvrSearcherManager...");
        mSvrSearcher=new XLSharingSvrSearcher[OBJ_NUM];
        mSvrSearcher[DEFAULT_SVR_SEARCHER]=new XLSharingSvrSearcher(onDataChangeNotify);
        mSvrSearcher[SPECIFIC_SVR_SEARCHER]=new SpecificSvrSearcher(onDataChangeNotify);
    }
	public boolean isSearching(){
		return mIsSearching;
	}
	public void setInterfaceForSearching(IRelativeWorkForSearch obj){
		mIExtraWork=obj;
	}
	public boolean isAddByManual(){
		return mSvrSearcher[DEFAULT_SVR_SEARCHER].isAddByManual();
	}
	public void reset(){
		mSvrSearcher[DEFAULT_SVR_SEARCHER].reset();
	}
    public int getStatus() {
    	return mSvrSearcher[DEFAULT_SVR_SEARCHER].getStatus();
    }
    public void setService(KankanService service){
    	// Both searchers get the same service; without it, their start and stop calls do nothing.
    	for(int i=0;i<OBJ_NUM;i++)mSvrSearcher[i].setService(service);
    }
    
    /*指定ip搜索*/
    public void startSearchByIP(long ip){
    	// Any running search is stopped first through the shared service, before the given ip is
    	// searched.
    	stopSearch();
    	mSvrSearcher[SPECIFIC_SVR_SEARCHER].startSearch(ip);
    	mIsSearching=true;
    }
    /*在原来的搜索基础上再搜索*/
    public void startSearch(){
    	Util.printLog("startSearch............");
    	if (mIExtraWork!=null)mIExtraWork.onBeforeSearch();
    	mIsSearching=true;
    	// Starts the general searcher with ip 0; onEndSearch later decides whether onAfterSearch
    	// runs.
    	mSvrSearcher[DEFAULT_SVR_SEARCHER].restartSearch();
    }
    public void stopSearch(){
    	mSvrSearcher[DEFAULT_SVR_SEARCHER].stopSerach();
    	mIsSearching=false;
    }
    public void onEndSearch(){
    	Util.printLog("onEndSearch............");
    	mSvrSearcher[DEFAULT_SVR_SEARCHER].stopSerach();
    	// After a round, the per-ip searcher tries its next remembered ip. onAfterSearch runs only
    	// when it returns -1. mIsSearching stays set while that ip search runs.
    	int rst=mSvrSearcher[SPECIFIC_SVR_SEARCHER].restartSearch();
        if(-1==rst){
        	 if (mIExtraWork!=null)mIExtraWork.onAfterSearch();
        }
    	mIsSearching=(-1!=rst);
    }
    public List<ServerInfo> getTotalServerInfo(){
    	return XLSharingSvrSearcher.getTotalServerInfo();
    }
    public void onServerFound(final ServerInfo svrInfo){
    	// The general searcher merges the server into the shared list before the listener hears of
    	// it.
    	mSvrSearcher[DEFAULT_SVR_SEARCHER].onServerFound(svrInfo);
    	if(mIExtraWork!=null)mIExtraWork.onSearching();
    }
}
