/*
 * Copies the bundled asset tree to a directory on disk once. copyResource checks for a marker
 * file, wipes the target directory, copies the assets recursively with xcopy and writes the marker
 * last. The marker is written only after a successful copy, so an interrupted run leaves no marker
 * and the next call repeats everything. Methods return 0 on success and negative codes on failure:
 * -1 for create or delete errors, -5 when a path is not a directory and -9 for I/O exceptions.
 */
package com.cyvolio.kankan.util;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/// <summary>
/// Asset目录下所有文件的读取类
/// </summary>

public class AssetFiles
{
	 // 标志文件，用来判别是文件是否正常拷贝
	final String END_RES_FILE = "end_1_4_4_A.dat";
	
	
	public AssetFiles()
	{
	}
	
	public int copyResource(AssetManager am, String filepath) {
		
		int ret = 0;
		
		// The do/while(false) lets each failed step break straight to the return with its own
		// error code.
		do 
		{
			// 判断是否需要重新复制文件了
			if (!needCopyResourceFile(filepath))
			{
				ret = 0;
				break;
			}
			
			ret = rdDir(filepath);
			if ( ret != 0 )
			{
				break;
			}
			
			// An empty asset path means the asset root; xcopy walks down from it and descends only
			// into directories accepted by isOurResourceDir.
			ret = xcopy(am, "", filepath);
			if ( ret != 0 )
			{
				break;
			}
			
			ret = addEndFile(filepath);
			if ( ret != 0 )
			{
				break;
			}
		} while (false);
		
		return ret;
	}
	
	// 判断是否需要重新复制文件了
	public boolean needCopyResourceFile(String filepath)
	{
		File endfile = new File(filepath + "/" + END_RES_FILE); 
		
		if (endfile.exists())
		{
			return false;
		}
		else
		{
			return true;
		}
	}	
	
	// 增加标志文件，用来判别是文件是否正常拷贝了
	private int addEndFile(String filepath)
	{
		FileOutputStream outStream = null;
		int ret;
		
		try
		{
			outStream = new FileOutputStream(filepath + "/" + END_RES_FILE); 
			outStream.write(0);
			outStream.close();
			ret = 0;
		}
		catch (IOException e)
		{
			Util.log("addEndFile", "IOException:" + e.getMessage());
			ret = -9;
		}
		finally
		{
			try {
				if (outStream != null)
					outStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	
	/**
	 * Directory filter: the exact names www, FlvPlayer or the root, or any name containing images,
	 * js, swf, css or scripts, so a name like jsfoo also matches.
	 */
	private boolean isOurResourceDir(String tmppath){
		return (tmppath.equals("www") ||
				tmppath.equals("") || 
				tmppath.equals("FlvPlayer") ||
				tmppath.contains("images") ||
				tmppath.contains("js") ||
				tmppath.contains("swf") ||
				tmppath.contains("css") ||
				tmppath.contains("scripts"));
	}
	
	/**
	 * True for entries under images whose names begin with android or combobox; fastXcopy skips
	 * these.
	 */
	private boolean isAndroidSBFile(String filepath, String destpath){
		return (filepath.equals("images") && 
				(destpath.startsWith("android") || destpath.startsWith("combobox")));
	}
	
	/**
	 * Here destPath is the asset name and filepath is the output file. The asset is copied
	 * through one buffer sized by available(). If read returns -1, nothing is written and 0 is
	 * still returned.
	 */
	private int copyOneFile( AssetManager am, String destPath, String filepath){
		InputStream istr = null;
		FileOutputStream ostr = null;
		int ret, size, len;
		byte[] destbuffer;
		
		try
		{
			do
			{
				File file = new File(filepath); 

				if(file.exists() == true){ 
					file.delete(); 
				}     

				istr = am.open(destPath);
				// available() sizes the single buffer that every read below reuses.
				size = istr.available();        
				destbuffer = new byte[size];

				len = istr.read(destbuffer);      
				if(len<0){     
					ret = 0;
					break; 
				}   

				ostr = new FileOutputStream(filepath);  
				ostr.write(destbuffer, 0, len);
				while ((len = istr.read(destbuffer)) > 0) {
					ostr.write(destbuffer, 0, len);
				}

				ret = 0;
			}while(false);
			
		}
		catch (IOException e)
		{
			Util.log("copyOneFile", "IOException:" + e.getMessage());
			ret = -9;
		} finally {
			try {
				if (ostr != null)
					ostr.close();
				if (istr != null)
					istr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	
	// 在filepath目录下递归创建所有的子目录
	public int mkDir(String filepath) {
		Util.log(" AssetFiles.java ", " mkDir destPath : " + filepath);
		File file = new File(filepath);
		if ( !file.exists() ) {
			Util.log(" AssetFiles.java ", " file.exists(): " + file.exists());
			if (!file.mkdirs())
				return -1;
		}
		return 0;
	}
	
	// 删除filepath目录下的所有文件和文件目录
	public int rdDir(String filepath) {
		Util.log("AssetFiles.java ", " rdDir : " + filepath );
		int ret = 0;
		// Deletes depth-first, removing files before their directory, and the first failure
		// returns -1 or the nested code. A missing path counts as success, so copyResource can
		// wipe a target that does not exist yet.
		File fileDir = new File(filepath);
		if( !fileDir.exists() ){
			ret = 0;
		}
		else{
			if (fileDir.isDirectory()){//如果是文件夹
				String filenamelist[] =  fileDir.list();//文件夹下的所有文件和文件夹的名称
				int filenum = filenamelist.length;
				File filein = null;
				String srcPath = null;
				for (int j = 0; j < filenum; j++) {
					srcPath = filepath+"/"+filenamelist[j];
					filein = new File(srcPath);
					if(filein.isDirectory())
					{
						ret = rdDir(srcPath);
						if ( ret != 0 )
						{
							return ret;
						}
					}
					else 
					{
						boolean ret_bool = filein.delete();
						if(true == ret_bool)
						{
							continue;
						}
						else
						{
							return -1;
						}
					}
				}
				// The result of deleting the directory itself is not checked, so the method still
				// returns 0 if this delete fails.
				fileDir.delete();
				ret = 0;
			}
			else
			{
				ret = -5;
			}
		}
		return ret;
	}

	/**
	 * Flat copy of top-level assets: names starting with GOUGOU_START are copied as files, and
	 * accepted directories are copied one level deep. Individual copy results do not change the
	 * returned 0; only a failing mkDir or asset listing changes the result.
	 */
	private int fastXcopy(AssetManager am, String filepath, String destPath) {
		final String GOUGOU_START = "gougou";
		int ret;
		
		try {
			String[] list = am.list(filepath);
			ret = mkDir(destPath);
			
			if (ret == 0) {
				for (int i = 0; i < list.length; i++) {
					String tmppath = list[i];
					
					if (tmppath.startsWith(GOUGOU_START)) {
						ret = copyOneFile(am, tmppath, destPath + "/" + tmppath);
						
					} else if (isOurResourceDir(tmppath)) {
						mkDir(destPath + "/" + tmppath);
						
						String sublist[] = am.list(tmppath);
						int sublen = sublist.length;
						String srcPath;
						
						for(int j=0; j<sublen; ++j) {
							if (!isAndroidSBFile(tmppath, sublist[j])) {
								srcPath = tmppath + "/" + sublist[j];
								ret = copyOneFile(am, srcPath, destPath + "/" + srcPath);
							}
						}
					}
				}
				ret = 0;
			}
		}
		catch (java.io.IOException e)
		{
			Util.log("fastXcopy", "IOException:" + e.getMessage());
			ret = -9;
		} 

		return ret;
	}
	
	private int xcopy(AssetManager am, String filepath, String destPath) {
		int ret = 0;
		
		try {
			// A name containing a dot is treated as a file, except kankan.html, which then fails
			// the directory filter and is not copied; the file copy's result is not used.
			if (filepath.contains(".") && !filepath.equals("kankan.html")) {	// file
				copyOneFile(am, filepath, destPath);
				
			} else if (isOurResourceDir(filepath)) { 	// dir
				boolean skip = false;
				// Skips an images directory whose destination parent ends in resource: destPath
				// root/resource/images is skipped, root/www/images is not.
				if (filepath.compareTo("images") == 0
						&& (destPath.substring(0, destPath.indexOf("images") - 1)).endsWith("resource"))
				{
					skip = true;
				}
				
				if (skip == false) {
					File file = new File(destPath);
					if (!file.exists()) {
						boolean flag = file.mkdirs();
						
						if (flag == false) { 	// error
							return -1;
						}
					}
					
					String[] list = am.list(filepath);
					
					for (int i=0; i<list.length; ++i) {
						// Empty names are ignored, and a slash is added only when the parent is
						// not the root, so root entry a maps to asset a rather than /a.
						if (list[i].equalsIgnoreCase("") != true) {
							String filetmp = filepath;
							if (!filepath.equals(""))
								filetmp += "/";
							filetmp += list[i];
							
							String desttmp;
							if (destPath.endsWith("/")) {
								desttmp = destPath + list[i];
							} else {
								desttmp = destPath + "/" + list[i];
							}
							
							ret = xcopy(am, filetmp, desttmp);
							if (ret != 0) {	// error
								break;
							}
						}
					}
				}
			}
		} catch (java.io.IOException e) {
			Util.log("xcopy", "IOException:" + e.getMessage());
			ret = -9;
		} 

		return ret;
	}
}
