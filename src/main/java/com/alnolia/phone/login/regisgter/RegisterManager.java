package com.alnolia.phone.login.regisgter;

import android.content.Context;
import android.util.Base64;

import com.alnolia.phone.data.request.Entity;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.util.Globe;
import com.cnet.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers new accounts by mail (with a captcha) or by SMS code. The application creates it at start.
 * Refusals come back with the server's status: 701 wrong captcha, 702 wrong or expired SMS code, 703 account already
 * registered, 400 bad input, 500 server fault; -1 when no reply came.
 */
public class RegisterManager {
	private static final String CAPTCHA_URL = Globe.URL_API + "/user/register/captcha";
	private static final String MAIL_REGISTER_URL = Globe.URL_API + "/user/register/mail";
	private static final String SMS_REGISTER_URL = Globe.URL_API + "/user/register/mobile";
	/** SMS code type of a registration. */
	private static final String SMS_TYPE_REGISTER = "1";

	private static RegisterManager instance;
	private RegisterCallback callback;
	private SmsRegisterCallback smsCallback;

	/** The mail register screen. */
	public interface RegisterCallback {
		void onRegisterSuccess(int userid, String userName, String userType);

		void onRegisterError(int errorCode);

		/** The captcha couldn't be had. */
		void onVerifyCodeError(int errorCode);

		void onCaptchaLoaded(String sign, String id, byte[] data);
	}

	/** The SMS register screen. */
	public interface SmsRegisterCallback {
		/** 200 registered, 703 the number is already registered. */
		void onRegisterResult(int result);

		/** No code was sent because no reply came, or the registration failed otherwise. */
		void onSendCodeError(int errorCode);

		void onSendCodeSuccess();

		/** The server refused to send a code. */
		void onCodeError(int errorCode);
	}

	public static synchronized void init(Context context) {
		if (instance == null) {
			instance = new RegisterManager();
		}
	}

	public static synchronized void release() {
		instance = null;
	}

	/** Null before init and after release. */
	public static synchronized RegisterManager getInstance() {
		return instance;
	}

	public void setCallback(RegisterCallback callback) {
		this.callback = callback;
	}

	/** Clears the callback only when it is still the given one. */
	public void clearCallback(RegisterCallback callback) {
		if (this.callback == callback) {
			this.callback = null;
		}
	}

	public void setSmsCallback(SmsRegisterCallback callback) {
		this.smsCallback = callback;
	}

	public void clearSmsCallback(SmsRegisterCallback callback) {
		if (this.smsCallback == callback) {
			this.smsCallback = null;
		}
	}

	public void requestCaptcha() {
		HttpClient.request(CAPTCHA_URL, new MReqeust(), new MCallback() {
			@Override
			public void success(String body) {
				try {
					JSONObject data = new JSONObject(body).getJSONObject("data");
					byte[] image = Base64.decode(data.getString("image"), Base64.DEFAULT);
					if (callback != null) {
						callback.onCaptchaLoaded(data.getString("sign"), data.getString("id"), image);
					}
				} catch (JSONException | IllegalArgumentException e) {
					cError(new Entity(), e.getMessage());
				}
			}

			@Override
			public void cError(Entity entity, String message) {
				if (callback != null) {
					callback.onVerifyCodeError(entity.getCode());
				}
			}
		});
	}

	/** A new captcha in place of the shown one. */
	public void refreshCaptcha() {
		requestCaptcha();
	}

	public void register(String email, String password, String verifyCode, String captchaId, String captchaSign) {
		MReqeust request = new MReqeust();
		request.addParam("email", email);
		request.addParam("password", password);
		request.addParam("verifyCode", verifyCode);
		request.addParam("captchaId", captchaId);
		request.addParam("captchaSign", captchaSign);
		HttpClient.request(MAIL_REGISTER_URL, request, new MCallback() {
			@Override
			public void success(String body) {
				try {
					JSONObject data = new JSONObject(body).getJSONObject("data");
					if (callback != null) {
						callback.onRegisterSuccess(data.getInt("userid"), data.getString("username"),
								data.getString("usertype"));
					}
				} catch (JSONException e) {
					cError(new Entity(), e.getMessage());
				}
			}

			@Override
			public void cError(Entity entity, String message) {
				if (callback != null) {
					callback.onRegisterError(entity.getCode());
				}
			}
		});
	}

	/** type 1: the code is for registering. */
	public void sendSmsCode(String phone, int type) {
		MReqeust request = new MReqeust();
		request.addParam("mobile", phone);
		request.addParam("type", type);
		HttpClient.request(Globe.LOGIN_SMS, request, new MCallback() {
			@Override
			public void success(String body) {
				if (smsCallback != null) {
					smsCallback.onSendCodeSuccess();
				}
			}

			@Override
			public void cError(Entity entity, String message) {
				if (smsCallback == null) {
					return;
				}
				if (entity.getCode() < 0) {
					smsCallback.onSendCodeError(entity.getCode());
				} else {
					smsCallback.onCodeError(entity.getCode());
				}
			}
		});
	}

	public void smsRegister(String phone, String code, String password) {
		MReqeust request = new MReqeust();
		request.addParam("mobile", phone);
		request.addParam("code", code);
		request.addParam("password", password);
		request.addParam("type", SMS_TYPE_REGISTER);
		HttpClient.request(SMS_REGISTER_URL, request, new MCallback() {
			@Override
			public void success(String body) {
				if (smsCallback != null) {
					smsCallback.onRegisterResult(200);
				}
			}

			@Override
			public void cError(Entity entity, String message) {
				if (smsCallback == null) {
					return;
				}
				if (entity.getCode() == 703) {
					smsCallback.onRegisterResult(703);
				} else {
					smsCallback.onSendCodeError(entity.getCode());
				}
			}
		});
	}

	public String getErrorMessage(int errorCode) {
		switch (errorCode) {
		case -1:
			return "网络连接失败，请检查网络";
		case 400:
			return "输入有误，请检查后重试";
		case 500:
			return "服务器内部错误";
		case 701:
			return "验证码错误，请重新输入";
		case 702:
			return "短信验证码错误或已过期";
		case 703:
			return "该帐号已经注册过，请直接登录";
		default:
			return "注册失败（" + errorCode + "）";
		}
	}
}
