/*
 * Collects a feedback category, a description and a QQ number or email address, validates them,
 * and posts them in the background to a fixed feedback server. The radio buttons report to
 * onCheckedChanged, which keeps one category checked and stores its code in mCurType. Submit runs
 * checkInputvalidity, shows a progress tip and starts a DataSubmit thread that calls postData.
 * postData sends one Base64-encoded form field and finishes by sending FINISH_POST_DATA with the
 * HTTP status to mHandler. mHandler closes the tip and clears the form on status 200.
 */
package com.cyvolio.kankan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.cyvolio.android.basic.StringEx;
import com.cyvolio.kankan.exceptions.ExceptionHandler;
import com.cyvolio.kankan.lanvideo.ConnHelper;
import com.cyvolio.kankan.update.Config;
import com.cyvolio.kankan.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class FeedBackActivity extends Activity implements 
CompoundButton.OnCheckedChangeListener{
	private static final String BASE_URL_FOR_SERVER = "http://feedback.example/accordServer";
	/**
	 * The what code passed from postData to mHandler.
	 */
	private static final int FINISH_POST_DATA = 100;
	/**
	 * Category codes sent as the type parameter. mCurType stays 0 while no category has been
	 * chosen, and 0 is then sent.
	 */
	private static final int ID_PROBLEM_FEEDBACK = 1;
	private static final int ID_SUGGESTION_IMPROVEMENT = 2;
	private static final int ID_NEWER_INQUIRY = 3;
	private static final int ID_OTHER_TYPE = 4;
	/**
	 * Sent as the proudectid parameter.
	 */
	private static final int KANKAN_PRODUCT_ID = 10;
	private RadioButton mRbtnProblem;
	private RadioButton mRbtnImprovement;
	private RadioButton mRbtnInquiry;
	private RadioButton mRbtnOther;
	private EditText mEdtxtSuggestionDisc;	
	private EditText mEdtxtQQ;
	private EditText mEdtxtEmail;
	private Button mBtnSubmit;
	private Button mBtnBack;
	private int mCurType=0;
	
	/**
	 * Called after a 200 response; the category choice is left as it is.
	 */
	private void reset(){
		mEdtxtSuggestionDisc.setText(StringEx.Empty);
		mEdtxtQQ.setText(StringEx.Empty);
		mEdtxtEmail.setText(StringEx.Empty);
	}
    /**
     * 功能：检查用户的输入内容是否合法
     */
    private boolean checkInputvalidity(){
    	// Checks run in order, and the first failure shows its toast and returns false. A
    	// description of only spaces trims to empty and fails first, which also clears the field.
    	// With a description but neither contact, both contact fields are cleared. A non-empty QQ
    	// failing Util.isQQNum, or a non-empty email failing Util.isEmail, fails without clearing
    	// anything. An empty field is not format-checked, so email alone is enough, and so is QQ
    	// alone.
    	boolean check = false;
    	String desc = mEdtxtSuggestionDisc.getText().toString().trim();
		String advice_qq = mEdtxtQQ.getText().toString().trim();
		String advice_mail = mEdtxtEmail.getText().toString().trim();
		if(StringEx.isNullOrEmpty(desc)){
			ExceptionHandler.showToast(this, getString(R.string.feedback_advice_not_null));
			mEdtxtSuggestionDisc.setText(StringEx.Empty);
			return check;
		}else if(StringEx.isNullOrEmpty(advice_qq)&&StringEx.isNullOrEmpty(advice_mail)){
			ExceptionHandler.showToast(this, getString(R.string.feedback_contact_not_null));
			mEdtxtQQ.setText(StringEx.Empty);
			mEdtxtEmail.setText(StringEx.Empty);
			return check;
		}else if((!StringEx.isNullOrEmpty(advice_qq))&&(Util.isQQNum(advice_qq)==false)){
			ExceptionHandler.showToast(this, getString(R.string.feedback_qq_wrong_format));    				
			return check;	
		}else if((!StringEx.isNullOrEmpty(advice_mail))&&(Util.isEmail(advice_mail)==false)){
			ExceptionHandler.showToast(this, getString(R.string.feedback_email_wrong_format));    				
			return check;	
		}
		check = true;
		return check;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		this.setContentView(R.layout.suggestion_feedback);				
		fillView();	
	}
	
	/**
	 * Wires every radio button to this activity's onCheckedChanged and the two buttons to their
	 * listeners. onCreate calls it before any view field is used.
	 */
	private void fillView(){
		mRbtnProblem = (RadioButton)findViewById(R.id.problem_feedback);
		mRbtnImprovement = (RadioButton)findViewById(R.id.improve_suggestion);
		mRbtnInquiry = (RadioButton)findViewById(R.id.rookie_problem);
		mRbtnOther = (RadioButton)findViewById(R.id.other);
		mEdtxtSuggestionDisc = (EditText)findViewById(R.id.et_suggestion_desc);
		mEdtxtQQ = (EditText)findViewById(R.id.et_qq);
		mEdtxtEmail = (EditText)findViewById(R.id.et_email);
		mBtnSubmit = (Button)findViewById(R.id.btn_advice_feedback_submit);
		mBtnBack = (Button)findViewById(R.id.btn_feedback_page_back);
		mRbtnProblem.setOnCheckedChangeListener(this);
		mRbtnImprovement.setOnCheckedChangeListener(this);
		mRbtnInquiry.setOnCheckedChangeListener(this);
		mRbtnOther.setOnCheckedChangeListener(this);
		mBtnSubmit.setOnClickListener(mSubmitListener);
		mBtnBack.setOnClickListener(mBackListener);
	}
	
	
	/**
	 * 功能：清空RatioButton的所有选项
	 */
	private void clearAll(){
		mRbtnProblem.setChecked(false);
		mRbtnImprovement.setChecked(false);
		mRbtnInquiry.setChecked(false);
		mRbtnOther.setChecked(false);
	}
	
	/**
	 * 功能：设置反馈的投诉类型
	 */
	private void setCurCheckedItem(int id){
		// An id not listed here leaves mCurType unchanged.
		switch (id){
		case R.id.problem_feedback:
			mCurType = ID_PROBLEM_FEEDBACK;
			break;
		case R.id.improve_suggestion:
			mCurType = ID_SUGGESTION_IMPROVEMENT;
			break;
		case R.id.rookie_problem:
			mCurType = ID_NEWER_INQUIRY;
			break;
		case R.id.other:
			mCurType = ID_OTHER_TYPE;
			break;
		}
		Util.printLog("mCurType:"+mCurType);
	}
	
	/**
	 * Created on the main thread, so postData's worker thread hands its result back here to touch
	 * the UI.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
				case FINISH_POST_DATA:
					ConnHelper.closeConnTip();
					int statusCode = msg.arg1;
					// statusCode is 0 when the request threw before a response, and 0 falls into
					// the failure toast.
					if(HttpStatus.SC_OK==statusCode){
						ExceptionHandler.showToast(FeedBackActivity.this, getString(R.string.feedback_submit_success));
						reset();
					}else{
						ExceptionHandler.showToast(FeedBackActivity.this, getString(R.string.feedback_submit_failure));
					}
					break;
			}
		}
	};
	
	private View.OnClickListener mSubmitListener = new View.OnClickListener(){
		public void onClick(View v) {
			if(checkInputvalidity()){
				ConnHelper.showConnTip(FeedBackActivity.this,getString(R.string.feedback_submitting),true);
				// The network call runs on its own thread; the connection tip stays up until
				// mHandler receives FINISH_POST_DATA.
				new DataSubmit().start();
			}
		}	
	};
	
	private View.OnClickListener mBackListener = new View.OnClickListener(){
		public void onClick(View v) {
			finish();
		}
	};
	
	class DataSubmit extends Thread{
		@Override
		public void run(){		
			postData();
		}
	}
	
	/**
	 * 功能：上传数据到服务器端
	 */
	private void postData(){		
		// Fields are read again after validation, so the trimmed text as it stands when the thread
		// runs is what gets sent.
		String desc = mEdtxtSuggestionDisc.getText().toString().trim();
		String mail = mEdtxtEmail.getText().toString().trim();
		String qq = mEdtxtQQ.getText().toString().trim();
		String type = Integer.toString(mCurType);
		String productid = Integer.toString(KANKAN_PRODUCT_ID);
		String kankanversion = Config.getVerName(this);
		String osversion = Util.getOSVersion();
		String peerid = Util.getPeerid(this);
		String ip = getIpAddr();
		// Values go in unescaped, as key=value pairs joined by &. A null ip becomes the text null
		// through concatenation.
		String param = 
			"request=userreport"
			+"&qq="+qq
			+"&mail="+mail
			+"&desc="+desc
			+"&kankanversion="+kankanversion
			+"&osversion="+osversion
			+"&peerid="+peerid
			+"&proudectid="+productid
			+"&ip="+ip
			+"&type="+type;
		Util.printLog("param:"+param);
		// The whole query string is Base64-encoded with DEFAULT flags, which insert line breaks
		// into long output, and is sent as the single form field c.
		byte[] encodedDataInBytes = Base64.encode(param.getBytes(), Base64.DEFAULT);
		String encodedDataInString = new String(encodedDataInBytes);
		Util.printLog("encodedDataInString org:"+encodedDataInString);
		// The '+' and '&' characters in the encoded text are replaced with their percent escapes
		// before UrlEncodedFormEntity encodes the field.
		encodedDataInString = encodedDataInString.replace("+","%2B");
		encodedDataInString = encodedDataInString.replace("&", "%26");
		Util.printLog("encodedDataInString replaced:"+encodedDataInString);
		NameValuePair nvp = new BasicNameValuePair("c",encodedDataInString);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(nvp);
		int statusCode = 0;
		BufferedReader bufferedReader = null;
		InputStream inputStream = null;
		DefaultHttpClient httpClient = null;
		try{			
			HttpParams httpParams = new BasicHttpParams();			
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000);//此处设置连接超时时间为5秒			
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(nvps);			
			HttpPost httpPost = new HttpPost(BASE_URL_FOR_SERVER);					
			httpPost.setEntity(requestHttpEntity);	
			httpClient = new DefaultHttpClient(httpParams);
			// A null ProxySelector makes the route planner use the platform default selector, so
			// system proxy settings apply.
			httpClient.setRoutePlanner(new ProxySelectorRoutePlanner(httpClient.getConnectionManager().getSchemeRegistry(), null));
			HttpResponse response = httpClient.execute(httpPost);	
			// If execute throws, this line is skipped and statusCode stays 0.
			statusCode = response.getStatusLine().getStatusCode();
			Util.printLog("statusCode:"+statusCode);
			inputStream  = response.getEntity().getContent();		
			bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			String result = "";
			String line = "";		
			// The body is joined only for logging; the outcome depends on the status code alone.
			while ((line = bufferedReader.readLine()) != null){
				result += line;
			}
			Util.printLog("result from server:"+result);
		}catch (Exception e){
			e.printStackTrace();			
		}finally{
			// The reader is closed first, then the stream, then the client's connection manager is
			// shut down, each only if it was created.
			if(bufferedReader != null){
				try{
					bufferedReader.close();
				}catch (IOException e){
					e.printStackTrace();
				}
			}
			if(inputStream != null){
				try{
					inputStream.close();
				}catch (IOException e){
					e.printStackTrace();
				}
			}
			if(httpClient != null){
				httpClient.getConnectionManager().shutdown();
			}
		}
		// Sent after success and after failure, so the connection tip is closed in both cases.
		Message msg = mHandler.obtainMessage(FINISH_POST_DATA); 
		msg.arg1 = statusCode;
		msg.sendToTarget();
	}
	
	/**
	 * 功能：通过系统获取用户的IP地址
	 */
	private String getIpAddr() {
		try {
			// first address that is neither loopback nor link-local
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
				while (enumIpAddr.hasMoreElements()) {
					InetAddress addr = enumIpAddr.nextElement();
					if (!addr.isLoopbackAddress() && !addr.isLinkLocalAddress()) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when no interface has a matching address or enumeration throws; the caller then
		// sends ip=null.
		return null;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking the other buttons calls back here with isChecked false, which this branch
		// ignores. clearAll also unchecks the tapped button, so it is checked again before its id
		// is mapped to a category code.
		if(isChecked){
			clearAll();
			buttonView.setChecked(true);			
			setCurCheckedItem(buttonView.getId());
		}
	}
}
