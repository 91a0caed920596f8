/*
 * Searches at ips the user entered and remembers each distinct one, so later rounds can revisit
 * them in turn.
 */
package com.cyvolio.kankan.lanvideo;

import com.cyvolio.kankan.util.Util;

import java.util.ArrayList;
import java.util.List;

/** 指定网络地址地址进行查找服务器 */
public class SpecificSvrSearcher extends XLSharingSvrSearcher {
	private int mCurIndex=0;		//在一组ip当中进行搜索时的递增项
	private List<Long> lIpList;
	public SpecificSvrSearcher(IServerInfoChanged onDataChangeNotify) {
		super(onDataChangeNotify);
		lIpList=new ArrayList<Long>();
	}
	public void startSearch(long ip){
		Util.printLog("SpecificSvrSearcher---->startSearch:"+ip);
		// Status and the single-search flag are static in the base class, so these writes are seen
		// through every searcher.
		mStatus=XLSharingSvrSearcher.ADD_BY_MANUAL_RESULT_NOT_FOUND;
		mIsSingleSearch=true;
		if(!isContaindedInIpList(ip)){
			lIpList.add(new Long(ip));
		}		
		super.startSearch(ip);
	}
	private boolean isContaindedInIpList(long ip){
		for(Long o:lIpList){
			if(o.longValue()==ip)return true;
		}
		return false;
	}
	private Long getNextIp(){
		Util.printLog("mCurIndex="+mCurIndex+",size ="+lIpList.size());
		long lRet=-1;
		// Walks the list in order and yields -1 once past its end, resetting the index: with two
		// ips, calls give the first, the second, -1, then start over.
		if(mCurIndex<lIpList.size()){
			lRet=lIpList.get(mCurIndex);
			mCurIndex++;
		}else{
			mCurIndex=0;
		}
		return lRet;
	}
	public int restartSearch(){
		if(mIsSingleSearch)return -1;
		else{
			long curIp=getNextIp();
			Util.printLog("curIp======="+curIp);
			if(-1!=curIp){
				super.startSearch(curIp);
				return 0;
			}else{
				return -1;
			}
		}
	}
}
