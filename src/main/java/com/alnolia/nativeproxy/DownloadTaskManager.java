/*
 * Keeps a process-wide, throttled view of the native download engine's task list and exposes
 * create, pause, resume and delete operations on it. Every query goes through
 * getDownloadTaskInfos, which asks NativeProxyUtils for a JSON task list, parses it with
 * DownloadTaskInfo.newArray, sorts it by id and caches it in static fields. The state-filtering
 * helpers (waiting, downloading, inactive, unfinished) then filter that cached array. Each
 * mutating call sets the static dirty flag first, so the next query fetches fresh data instead of
 * serving the cache. init must run before getInstance returns a usable object.
 */
package com.alnolia.nativeproxy;

import android.content.Context;
import android.text.TextUtils;

import com.alnolia.data.local.DownloadTaskInfo;
import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.util.AppPrefs;
import com.alnolia.phone.util.StoragePathUtil;
import com.cyvolio.common.base.XLLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

class DownloadTaskManager {
    // 记录最后一次获得任务信息时间
    private static long lastFetchTime = System.currentTimeMillis();
    
    // 缓存任务数据
    private static DownloadTaskInfo[] cachedTasks = null;
    
    // 设置任务脏标记, 表示需要刷新任务
    private static boolean taskDirty = false;
    
    // 所有任务都处于完成或失败状态
    private static boolean allTasksDone = false;
 
    private static DownloadTaskManager instance;
    private Context   context;
    
    /**
     * Creates the singleton only once, keeping the first context; later calls leave that context
     * in place but still mark the task list dirty.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DownloadTaskManager(context);
        }
        taskDirty = true;
    }
    
    public static DownloadTaskManager getInstance() {
        return instance;
    }
    
    /**
     * Clears only the singleton; the static cache and flags are kept, and getInstance returns null
     * until init runs again.
     */
    public static synchronized void release() {
        instance = null;
    }
    
    private DownloadTaskManager(final Context context) {
        super();
        this.context = context;
    }
    
    /**
     * 创建下载任务
     *
     * @param   url             下载地址
     * @param   fileName        文件名
     * @return  errcode in [0] taskid in [1]
     */
    public int[] createDownloadTask(String url,String fileName) {
    	
        XLLog.d("DownloadTaskManager", "createDownloadTask-url:" + url+" filename:"+fileName);
        // Marked dirty before the arguments are checked, so even rejected input forces the next
        // read to refetch.
        taskDirty = true;
        int[] result = null;
        if(!TextUtils.isEmpty(url) &&
                !TextUtils.isEmpty(fileName)){
        	
        	// getDownloadDirectory returns an empty string when no storage root is selected or
        	// available, and that value is passed to the native call unchanged.
        	String json = NativeProxyUtils.createDownloadTaskSafe( url , getDownloadDirectory() ,fileName) ;
        	// Invalid input and an empty native reply both yield an empty array, so callers can
        	// only tell success by receiving two elements.
        	if(TextUtils.isEmpty(json)){
                result = new int[0];
            }else{
                result = parseCreateResult(json);
            }
        }else{
            XLLog.w("DownloadTaskManager", "操作异常");
            result = new int[0];
        }
        return result;
    }
    
   
    /**
     * 重新获取任务数据的最小间隔
     */
    private static final int MIN_FETCH_INTERVAL = 2 * 1000;
    
    /**
     * 获取下载列表
     *
     * @return
     */
    public DownloadTaskInfo[] getDownloadTaskInfos() {
        // Throttling example: with lastFetchTime 1000 and now 2500 the gap is 1500, not over 2000,
        // so the cache is returned unless dirty; at now 3100 the gap is 2100, and a refetch
        // happens if allTasksDone is false.
        long now = System.currentTimeMillis();
        
        // 距上次获取任务信息间隔大于MIN_FETCH_INTERVAL且并非所有任务都已结束, 或者设置了脏标记
        if ((now - lastFetchTime > MIN_FETCH_INTERVAL && !allTasksDone)
                || taskDirty) {
            XLLog.d("DownloadTaskManager", "getDownloadTaskInfos 大于2000毫秒且有任务激活态， "
                    + "从新获取任务列表");
            
            String json = "";
            try {
                // Errors such as UnsatisfiedLinkError, thrown when the native library failed to
                // load, are caught here and leave json empty.
                json = getDownloadTasksJson();
            } catch (Error e) {
                XLLog.e("DownloadTaskManager", e.getMessage());
            } catch (Exception e) {
                XLLog.e("DownloadTaskManager", e.getMessage());
            }
            
            XLLog.d("download", "json:" + json);
            XLLog.d("DownloadTaskManager", "getDownloadTaskInfos-json:" + json);
            
            // Returns a fresh empty array without touching the cache, timestamp or dirty flag, so
            // a pending dirty state survives and the next call tries again.
            if (TextUtils.isEmpty(json)) {
                XLLog.w("DownloadTaskManager", "getDownloadTaskInfos: 没有任务");
                return new DownloadTaskInfo[0];
            }
            
            cachedTasks = sortTasksById(DownloadTaskInfo.newArray(json));
            
            // 判断是否所有任务都不处于等待或下载状态
            if (taskDirty) {
                // A fetch triggered only by elapsed time keeps the previous value, so this flag
                // reflects the states seen at the last dirty fetch.
                allTasksDone = allTasksDone(cachedTasks);
            }
            // 更新获得任务时间
            lastFetchTime = now;
            
            // 设置任务没有脏标记
            taskDirty = false;
        } else {
            XLLog.d("DownloadTaskManager", "getDownloadTaskInfos 小于2000毫秒且没有激活态任务， "
                    + "直接返回上次结果");
        }
        
        return cachedTasks;
    }
    
    /**
     * Returns true for an empty array; any task in state 0 or 1 makes it false.
     */
    private boolean allTasksDone(DownloadTaskInfo[] tasks) {
        boolean result = true;
        for (DownloadTaskInfo task : tasks) {
            // 判断任务是否处于等待(0)或下载(1)状态
            if (task.state == 1 || task.state == 0) {
                return false;
            }
        }
        return result;
    }

    /**
     * 返回未完成的任务
     * 
     * @return
     */
    public List<DownloadTaskInfo> getUnfinishedTasks() {
        List<DownloadTaskInfo> result = new ArrayList<DownloadTaskInfo>();
        DownloadTaskInfo[] tasks = getDownloadTaskInfos();
        if (tasks.length > 0) {
            for (DownloadTaskInfo t : tasks) {
                // State 3 is excluded here and in getInactiveTasks, which treat it as finished.
                if (t.state != 3) {
                    result.add(t);
                }
            }
        }
        return result;
    }

    /**
     * 返回等待中的任务
     * 
     * @return
     */
    public List<DownloadTaskInfo> getWaitingTasks() {
        List<DownloadTaskInfo> result = new ArrayList<DownloadTaskInfo>();
        DownloadTaskInfo[] tasks = getDownloadTaskInfos();
        if (tasks.length > 0) {
            for (DownloadTaskInfo t : tasks) {
                if (t.state == 0) {
                    result.add(t);
                }
            }
        }
        return result;
    }
    
    
    
    public String getDownloadTasksJson() {
    	
    	return NativeProxyUtils.getDownloadTasksSafe( );
    }
    
    /**
     * 根据url获得任务信息
     * 
     * @param url
     * @return
     */
    public DownloadTaskInfo getDownloadTaskInfoByUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            DownloadTaskInfo[] tasks = getDownloadTaskInfos();
            for (DownloadTaskInfo t : tasks) {
                // Returns the first task whose url matches, ignoring case; with the list sorted,
                // that is the lowest id among duplicates.
                if (t.url.equalsIgnoreCase(url)) {
                    return t;
                }
            }
        } else {
            XLLog.w("DownloadTaskManager", "getDownloadTaskInfoByUrl-url is null");
        }
        return null;
    }
    
    /**
     * 根据url获得id
     *
     * @param url 任务的url
     * @return 找不到则返回INVALID_TASK_ID
     */
    public long getDownloadTaskIdByUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            XLLog.w("DownloadTaskManager", "getDownloadTaskIdByUrl: url地址为空");
            return DownloadTaskInfo.INVALID_TASK_ID;
        }
        
        DownloadTaskInfo task = getDownloadTaskInfoByUrl(url);
        // INVALID_TASK_ID is returned both for an empty url and for a url that matches no task.
        return (task == null) ? DownloadTaskInfo.INVALID_TASK_ID : task.id;
    }
    
    /**
     * 根据id获取任务数据
     * 
     * @param id
     * @return 
     */
    public DownloadTaskInfo getDownloadTaskInfoById(final long id) {
        final DownloadTaskInfo[] tasks = getDownloadTaskInfos();
        if (tasks.length > 0) {
            for (DownloadTaskInfo t : tasks) {
                if (t.id == id) {
                    return t;
                }
            }
        }
        return null;
    }
    
    /**
     * 获得下载中和等待中的任务列表, 下载中的在前
     * 
     * @return
     */
    public List<DownloadTaskInfo> getDownloadingTasks() {
        List<DownloadTaskInfo> result = new ArrayList<DownloadTaskInfo>();
        DownloadTaskInfo[] tasks = getDownloadTaskInfos();
        List<DownloadTaskInfo> downloading = new ArrayList<DownloadTaskInfo>();
        List<DownloadTaskInfo> watting = new ArrayList<DownloadTaskInfo>();
        // Example: states [0, 1, 0] with ids [4, 5, 6] give [5, 4, 6]; downloading tasks come
        // first, and each group keeps ascending id order.
        for (DownloadTaskInfo task : tasks) {
            if (task.state == 1) {
                downloading.add(task);
            } else if (task.state == 0) {
                watting.add(task);
            }
        }
        result.addAll(downloading);
        result.addAll(watting);
        return result;
    }
    
    

  
    
    /**
     * 获得既不在下载中也未完成的任务
     *
     * @return
     */
    public List<DownloadTaskInfo> getInactiveTasks() {
        List<DownloadTaskInfo> result = new ArrayList<DownloadTaskInfo>();
        DownloadTaskInfo[] tasks = getDownloadTaskInfos();
        for (DownloadTaskInfo task : tasks) {
            // Every state except 1 and 3 is kept, so waiting tasks in state 0 count as inactive as
            // well.
            switch (task.state) {
                case 1:
                case 3:
                    continue;
                default:
                    result.add(task);
                    break;
            }
        }
        return result;
    }
    
    /**
     * 获取第一个激活的下载任务
     *
     * @return
     */
    public DownloadTaskInfo getFirstDownloadingTask() {
        DownloadTaskInfo result = null;
        List<DownloadTaskInfo> tasks = getDownloadingTasks();
        if (tasks.size() > 0) {
            // Because getDownloadingTasks puts state 1 first, this is the lowest-id downloading
            // task, or the lowest-id waiting task if nothing is downloading.
            result = tasks.get(0);
        } else {
            XLLog.w("DownloadTaskManager", "当前没有处于下载中的下载任务");
        }
        return result;
    }
    
    /**
     * 是否有下载中或等待中的任务
     * 
     * @return 
     */
    public boolean hasDownloadingTask() {
        return getDownloadingTasks().size() > 0;
    }
    
    /**
     * 所有任务, 按id升序
     */
    public List<DownloadTaskInfo> getTaskInfoList() {
        // Copying into a new ArrayList means changes made by callers to the list do not affect the
        // cached array.
        return new ArrayList<DownloadTaskInfo>(Arrays.asList(getDownloadTaskInfos()));
    }
    
  
    public int resumeTask(long taskId) {
        // The dirty flag is set before the native call, so the list is refetched even when the
        // call returns an error code.
        taskDirty = true;
        return NativeProxyUtils.resumeDownloadTaskSafe(taskId);
    }
    
    public int pauseTask(long taskId) {
        taskDirty = true;
        return NativeProxyUtils.pauseDownloadTaskSafe(taskId);
    }
    
    public int deleteTask(long taskId) {
        taskDirty = true;
        return NativeProxyUtils.destoryDownloadTaskSafe(taskId);
    }
    
  
    
    /**
     * 启动暂停的任务
     */
    public void resumeInactiveTasks() {
        // The list comes from a single snapshot taken before any resume; each resumeTask sets the
        // dirty flag again, so the next query refetches.
        List<DownloadTaskInfo> tasks = getInactiveTasks();
        for (DownloadTaskInfo task : tasks) {
            resumeTask(task.id);
        }
    }
    
    /**
     * 暂停所有激活态的任务
     */
    public void pauseDownloadingTasks() {
        List<DownloadTaskInfo> tasks = getDownloadingTasks();
        for (DownloadTaskInfo task : tasks) {
            pauseTask(task.id);
        }
    }
    
  
    /**
     * 将任务列表按照任务id升序排列
     *
     * @param tasks
     * @return
     */
    private DownloadTaskInfo[] sortTasksById(final DownloadTaskInfo[] tasks) {
        DownloadTaskInfo[] result = null;
        if (tasks != null && tasks.length > 0) {
            List<DownloadTaskInfo> list = new ArrayList<DownloadTaskInfo>();
            list.addAll(Arrays.asList(tasks));
            // Orders by id ascending: for ids 7 and 3, 7 - 3 = 4 gives 1 and 7 sorts after 3;
            // equal ids also compare as 1.
            Collections.sort(list, new Comparator() {
                
    			public int compareById(DownloadTaskInfo lhs,
    					DownloadTaskInfo rhs) {
    				int result;
    				if (lhs.id - rhs.id >= 0) {
    					result = 1;
    				} else {
    					result = -1;
    				}
    				return result;
    			}
                @Override
                public int compare(Object lhs, Object rhs) {
                	
                	return compareById((DownloadTaskInfo)lhs, (DownloadTaskInfo)rhs);
                }
            });
            // The sorted list is copied back into a new array, so the input array is left in the
            // parsed order.
            result = new DownloadTaskInfo[list.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = list.get(i);
            }
        } else {
            result = new DownloadTaskInfo[0];
        }
        return result;
    }
    
    private String getDownloadDirectory() {
    	
    	String internalPath = StoragePathUtil.getInternalPath(context);
    	String sdCardPath = StoragePathUtil.getSdCardPath(context);
    	// A stored value of 77 selects the internal storage root and 47 the SD card root; any
    	// other value, or an empty root, leaves the result empty.
    	int path = AppPrefs.getInstance().getDownloadPath();
        String result = "";
        if (path==77 && !TextUtils.isEmpty(internalPath)) {
            result = internalPath + PhoneKankanApplication.downloadDir;
        } else if (path==47 && !TextUtils.isEmpty(sdCardPath)) {
            result = sdCardPath + PhoneKankanApplication.downloadDir;
        }
        XLLog.d("DownloadTaskManager", "getDownloadPath: " + result);
        return result;
    }
    
    
    private static final String TAG_TASK_ID = "taskid";
   
    
    private static final String TAG_ERROR_CODE = "errcode";
    
    
    /**
     * 解析添加任务结果
     * 
     * @param json
     * @return 出错或缺少字段时返回空数组, 否则返回[errcode,taskid]
     */
    public int[] parseCreateResult(String json) {
    	
    	XLLog.d("DownloadTaskManager", "parseDownloadTaskJson:" + json);
    	
        int[] result = null;
        if (TextUtils.isEmpty(json)) {
            result = new int[0];
        } else {
            try {
                JSONObject obj = new JSONObject(json);
                // Both fields are required: {"errcode":0,"taskid":5} gives [0, 5], while a reply
                // without taskid gives an empty array.
                if (obj.has(TAG_TASK_ID)
                        && obj.has(TAG_ERROR_CODE)) {
                    // getInt throws for non-numeric values, and the catch below turns that into an
                    // empty array as well.
                    return new int[] {obj.getInt(TAG_ERROR_CODE),
                    				  obj.getInt(TAG_TASK_ID)};         
                }
                result = new int[0];
            } catch (Exception e) {
                e.printStackTrace();
                result = new int[0];
            }
        }
        return result;
    }
    
}
