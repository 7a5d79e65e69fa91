/*
 * Bridges the game's TFSDK layer to the OUniApi channel SDK through a lazily created singleton.
 * Activity lifecycle methods forward to OUniApi using TFSDK's activity, and onCreate also runs
 * channel auth, whose success registers the logout listener. Login runs the channel login,
 * exchanges its token with the game server through SdkToServerService, stores the returned account
 * values in TFAppInfo globals and reports to the static callback set by setCallBack. Pay first
 * gets a bill number from the server, then starts the channel payment with it, while subData
 * forwards role reports.
 */
package com.lormetra.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.solvaria.sdk.TFAnalysis;
import com.solvaria.sdk.TFSDK;
import com.solvaria.sdk.callback.TFHttpCallBack;
import com.solvaria.sdk.model.TFAppInfo;
import com.solvaria.sdk.model.TFPayInfo;
import com.solvaria.sdk.service.SdkToServerService;
import com.solvaria.sdk.utils.AndroidTools;
import com.dranolix.gamesdk.api.OUniApi;
import com.dranolix.gamesdk.callback.OUniAuthCallBack;
import com.dranolix.gamesdk.callback.OUniExitCallBack;
import com.dranolix.gamesdk.callback.OUniLoginCallBack;
import com.dranolix.gamesdk.callback.OUniLogoutCallBack;
import com.dranolix.gamesdk.callback.OUniPayCallBack;
import com.dranolix.gamesdk.model.params.OUniPayParams;
import com.dranolix.gamesdk.model.params.OUniRoleInfo;
import com.dranolix.gamesdk.model.params.OUniUserInfo;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPlatform{
	
	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	private static ThirdPlatform instance = null;
	private Activity context;
	/**
	 * Receives login (type "2") and logout (type 5) results; it is static, so setCallBack must run
	 * before either fires or those paths throw NullPointerException.
	 */
	static TFHttpCallBack tfsdkCallBack;
	Application mApplication;
	/**
	 * Role and server values copied from the latest subData message; each call overwrites them.
	 */
	String serverID;
	String RoleID;
	String RoleName;
	String CP_ServerID;
	String CP_ServerName;
	String Level;
	String areaId;
	String OutPayNo;
	String ServerNo;
	/**
	 * Cached value from tfchildchannel.properties; it keeps its last loaded value when a reload
	 * fails.
	 */
	String childChannel;
	
	String eventType ;
	public static ThirdPlatform getInstance() {
		if (instance == null) {
			instance = new ThirdPlatform();
		}
		return instance;
	}

	public static void setCallBack(TFHttpCallBack sdkCallBack){
		tfsdkCallBack=sdkCallBack;
	}
	/**
	 * Stores the activity, but the OUniApi calls in this class take TFSDK's context instead.
	 */
	public void init(Activity activity) {
		Log.d("TFSDK", "渠道类init");
		this.context = activity;
		
	}

	public Activity getContext() {
		return context;
	}	
	
	public void appOnCreate(Application application) {
		Log.d("TFSDK", "渠道类APPonCreate");
		mApplication = application;
		
	}
	
    public void onCreate(Bundle savedInstanceState) {
    	Log.d("TFSDK", "渠道类onCreate");
    	OUniApi.onCreate(TFSDK.getInstance().getContext());	
    	// The logout listener is registered only after auth succeeds, so if auth fails a logout
    	// never reaches tfsdkCallBack.
    	OUniApi.auth(TFSDK.getInstance().getContext(),null, new OUniAuthCallBack() {
			
			@Override
			public void onAuthSuccess() {
				OUniApi.registerLogoutCallBack(new OUniLogoutCallBack() {
					
					@Override
					public void onSwitch() {
						
					}
					
					@Override
					public void onLogoutSuccess() {
						// Logout is reported with the integer type 5, unlike login's string "2".
						JSONObject logInfo = new JSONObject();
						try {
							logInfo.put("type", 5);
							logInfo.put("result", "true");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						tfsdkCallBack.onSuccess(logInfo);
					}
					
					@Override
					public void onLogoutFail() {
						
					}
				});
			}
			
			@Override
			public void onAuthFailed() {
				
			}
		});
    }

    public void onStart() {
    	Log.d("TFSDK", "渠道类onStart");
    	OUniApi.onStart(TFSDK.getInstance().getContext());
    }

    public void onPause() {
    	Log.d("TFSDK", "渠道类onPause");
    	OUniApi.onPause(TFSDK.getInstance().getContext());
    }

    public void onResume() {
    	Log.d("TFSDK", "渠道类onResume");
    	OUniApi.onResume(TFSDK.getInstance().getContext());
    	// Runs on every resume: sends the app id and the current Unix time in seconds (12,345,678
    	// ms gives 12345) to the server's Init endpoint, and both outcomes are ignored.
    	try {
			JSONObject initObject = new JSONObject();
			initObject.put("app_id", TFAppInfo.CP_APPID);
        	initObject.put("time",(System.currentTimeMillis()/1000));
        	SdkToServerService.Init(TFSDK.getInstance().getContext(), initObject, new TFHttpCallBack() {
				
				@Override
				public void onSuccess(JSONObject result) {
					
				}
				
				@Override
				public void onFailure(JSONObject result) {
					
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

 
    
    public void onNewIntent(Intent intent) {
    	Log.d("TFSDK", "渠道类onNewIntent");
    	OUniApi.onNewIntent(TFSDK.getInstance().getContext(), intent);
    }

    public void onStop() {
    	Log.d("TFSDK", "渠道类onStop");
    	OUniApi.onStop(TFSDK.getInstance().getContext());
    }
    
    public void onDestroy() {
    	Log.d("TFSDK", "渠道类onDestroy");
    	OUniApi.onDestroy(TFSDK.getInstance().getContext());
    }

    public void onRestart() {
    	Log.d("TFSDK", "渠道类onRestart");
    	OUniApi.onRestart(TFSDK.getInstance().getContext());
    }

	public void onBackPressed() {
		Log.d("TFSDK", "渠道类onBackPressed");
		OUniApi.onBackPressed();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {   
		Log.d("TFSDK", "渠道类onActivityResult");
		OUniApi.onActivityResult(TFSDK.getInstance().getContext(), requestCode, resultCode, data);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		Log.d("TFSDK", "渠道类onConfigurationChanged");
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		Log.d("TFSDK", "渠道类onRequestPermissionsResult");
		OUniApi.onRequestPermissionsResult(TFSDK.getInstance().getContext(), requestCode, permissions, grantResults);
	}
	
	/**
	 * Chains two steps: the channel login yields a token, which is exchanged with the game server;
	 * only the server's answer reaches tfsdkCallBack, and a channel failure or cancel only prints.
	 */
	public final void login(JSONObject logininfo,final TFHttpCallBack loginCallBack) {
    	OUniApi.login(TFSDK.getInstance().getContext(),new OUniLoginCallBack() {
			
			@Override
			public void onLoginSuccess(OUniUserInfo userInfo) {
				JSONObject logininfo = new JSONObject();
				try {
					logininfo.put("app_id", TFAppInfo.CP_APPID);
					logininfo.put("channelId", TFAppInfo.CHANNEL_ID);
					// The "os" value "2" matches the one sent in pay's extra data and in its order
					// suffix.
					logininfo.put("os", "2");
					logininfo.put("token", userInfo.getToken());
					// getChildChannel reads the properties asset here, on each login.
					logininfo.put("num", getChildChannel());
					SdkToServerService.ThirdLogin(TFSDK.getInstance().getContext(), logininfo, new TFHttpCallBack() {
						
						@Override
						public void onSuccess(JSONObject result) {
							JSONObject logInfo = new JSONObject();
							JSONObject msgObject = result.optJSONObject("msg");
							// optJSONObject returns null when "msg" is missing or not an object,
							// so the next line needs the server to always send it.
							// The server-issued token replaces the global token that later
							// requests read.
							TFAppInfo.token = msgObject.optString("token");
							TFAppInfo.ACCOUNT_ID = msgObject.optString("account_id");
							TFAppInfo.LOGIN_USERNAME = msgObject.optString("nick_name");
							try {
								logInfo.put("type", "2");
								logInfo.put("nick_name",msgObject.optString("nick_name"));
								logInfo.put("time",msgObject.optString("time"));
								logInfo.put("token", TFAppInfo.token);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Analytics and the success report run only after the TFAppInfo
							// globals are set, so listeners see the new token.
							TFAnalysis.analysisLogin(TFSDK.getInstance().getContext());
							tfsdkCallBack.onSuccess(logInfo);
						}
						
						@Override
						public void onFailure(JSONObject result) {
							// The server's failure object is passed through unchanged.
							tfsdkCallBack.onFailure(result);
						}
					});
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				System.out.println("登录成功");
			}
			
			@Override
			public void onLoginFailed() {
				System.out.println("登录失败");
				
			}
			
			@Override
			public void onLoginCanceled() {
				System.out.println("退出登录");
			}
		});
    }
    
	/**
	 * Reads the order details already held by TFPayInfo, asks the server for a bill number, then
	 * opens the channel payment; a server failure is dropped and every channel outcome only
	 * prints.
	 */
	public void pay() {
		// Sets pay_type to the channel id, so the pay_type and platform fields below carry the
		// same value.
		TFPayInfo.getInstance().setPay_type(TFAppInfo.CHANNEL_ID);
    	JSONObject jsonObject = new JSONObject();
    	JSONObject order = new JSONObject();
    	JSONObject extra_data = new JSONObject();
    	try {
    	jsonObject.put("app_id",TFAppInfo.CP_APPID);
    	jsonObject.put("platform", TFAppInfo.CHANNEL_ID);
    	// Unix time in seconds, as in onResume.
    	jsonObject.put("time",(System.currentTimeMillis()/1000));
    	order.put("extra", TFPayInfo.getInstance().getExtra());
		order.put("notify_url", TFPayInfo.getInstance().getNotify_url());
		order.put("total_fee", TFPayInfo.getInstance().getTotal_fee());
		order.put("server_id", TFPayInfo.getInstance().getServer_id());
		order.put("money_type", TFPayInfo.getInstance().getMoney_type());
		// serverName and role_name go into the order only on API level 21 or higher; older devices
		// send the order without them.
		if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
			Log.i("TFSDK", "系统版本21或以上:"+android.os.Build.VERSION.SDK_INT);
			order.put("serverName", TFPayInfo.getInstance().getServerName());
			order.put("role_name", TFPayInfo.getInstance().getRole_name());
		}
		else{
			Log.i("TFSDK", "系统版本20或以下:"+android.os.Build.VERSION.SDK_INT);
		}
		order.put("cp_trade_id", TFPayInfo.getInstance().getCp_trade_id());
		order.put("role_id", TFPayInfo.getInstance().getRole_id());
		jsonObject.put("pay_type", TFPayInfo.getInstance().getPay_type());
		extra_data.put("system", AndroidTools.getAndroidSDKVersion());
		extra_data.put("os", "2");
		extra_data.put("device_id", AndroidTools.getAndroidID(TFSDK.getInstance().getContext()));
		extra_data.put("version", "1");
		jsonObject.put("extra", extra_data);
		jsonObject.put("order", order);
		// The request nests the order and the device extra_data under the top-level app_id,
		// platform, time and pay_type.
		TFSDK.getInstance().getPayOrder(TFSDK.getInstance().getContext(), jsonObject, new TFHttpCallBack() {
			
			@Override
			public void onSuccess(JSONObject result) {
				Log.i("TFSDK", "下单成功" + result.toString());
				// The server's "msg" string is the bill number used as the channel order id.
				TFAppInfo.BILL_NO = result.optString("msg");
				Log.i("TFSDK", "订单号：" + TFAppInfo.BILL_NO);
				
				// Example: app id A, bill B and child channel C give "A_B_2_C", which is passed as
				// the payment's extra.
				String thirdorder = TFAppInfo.CP_APPID
						+ "_" + TFAppInfo.BILL_NO + "_"+"2"+"_"+getChildChannel();
				// total_fee is divided by 100 into the channel's unit: "600" gives 6.0 and "6.00",
				// while "50" gives 0.5 and ".50" because the pattern has no integer digit, which
				// Double.parseDouble still reads as 0.5. Locale.US keeps the dot separator that
				// parseDouble needs.
				DecimalFormat decimalFormat = new DecimalFormat(
						".00", DecimalFormatSymbols.getInstance(Locale.US));
				String amount = decimalFormat.format(Float
						.parseFloat(TFPayInfo.getInstance().getTotal_fee()) / 100);
				OUniPayParams payParams = new OUniPayParams();
				// The user name comes from the channel SDK, not from TFAppInfo.
				payParams.setUsername(OUniApi.getUserName());
				payParams.setAmount(Double.parseDouble(amount));//单位元
				payParams.setOrderid(TFAppInfo.BILL_NO);
				payParams.setRolename(TFPayInfo.getInstance().getRole_name());
				payParams.setRolenid(TFPayInfo.getInstance().getRole_id());
				payParams.setProductname(TFPayInfo.getInstance().getProductName());
				payParams.setProductDesc(TFPayInfo.getInstance().getProductName());
				payParams.setGameServerId(TFPayInfo.getInstance().getServer_id());
				payParams.setGameServerName(TFPayInfo.getInstance().getServerName());
				payParams.setExtra(thirdorder);
				OUniApi.pay(TFSDK.getInstance().getContext(), payParams,new OUniPayCallBack() {
					
					@Override
					public void onPaySuccess() {
						System.out.println("支付成功");
					}
					
					@Override
					public void onPayFailed() {
						System.out.println("支付失败");
					}
					
					@Override
					public void onPayCancel() {
						System.out.println("退出支付");
					}
					
					@Override
					public void onPayChecking() {
						System.out.println("支付检查中");
					}
				});
			}
			
			@Override
			public void onFailure(JSONObject result) {
			}
		});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The logoutCallBack argument is unused. The outcome arrives through the logout listener
	 * registered in onCreate.
	 */
	public void logout(TFHttpCallBack logoutCallBack) {
		OUniApi.logoutAccount();
	}
	
	public void userCenter(JSONObject msg) {

	}

	public void subData(JSONObject msg) {

		// optInt gives 0 when the key is missing or not numeric, so such a message falls to
		// default and only sets the fields.
		int dataType = msg.optInt("dataType");
		CP_ServerID =  msg.optString("CP_ServerID");
		CP_ServerName = msg.optString("CP_ServerName");
		RoleID = msg.optString("roleID");
		RoleName = msg.optString("roleName");
		Level = msg.optString("roleLevel");
		serverID = msg.optString("serverID");
		areaId =  msg.optString("areaId");
		// Read again as a number for the role info, while Level keeps the string form.
		int roleLevel = msg.optInt("roleLevel");

		OUniRoleInfo roleInfo = new OUniRoleInfo();
		roleInfo.setRolename(OUniApi.getUserName());
		roleInfo.setRoleId(RoleID);
		roleInfo.setRolename(RoleName);
		roleInfo.setServiceId(CP_ServerID);
		roleInfo.setServiceName(CP_ServerName);
		roleInfo.setRoleLevel(roleLevel);
		// The channel's report type: 1 create, 2 enter, 3 level up, 4 exit.
		roleInfo.setSubmitType(dataType - 1);

		// Codes 2, 3 and 4 (create, enter, level up) all push the role info with its report type;
		// 5 (exit) only logs.
		switch (dataType) {
		case 2:
			Log.i("TFSDK", "渠道上传数据-创建角色" + msg);
			OUniApi.setUserGameRole(TFSDK.getInstance().getContext(), OUniApi.getUserName(), roleInfo);
			break;

		case 3:
			Log.i("TFSDK", "渠道上传数据-进入游戏" + msg);
			OUniApi.setUserGameRole(TFSDK.getInstance().getContext(), OUniApi.getUserName(), roleInfo);
			break;
		case 4:
			Log.i("TFSDK", "渠道上传数据-升级" + msg);
			OUniApi.setUserGameRole(TFSDK.getInstance().getContext(), OUniApi.getUserName(), roleInfo);
			break;
		case 5:
			Log.i("TFSDK", "渠道上传数据-退出" + msg);
			break;

		default:
			break;
		}
	}
	
	public void exit(JSONObject msg, TFHttpCallBack tfHttpCallBack) {
		// Nothing happens unless the channel SDK calls onExit, which finishes TFSDK's activity and
		// then kills the process.
		OUniApi.exit(TFSDK.getInstance().getContext(), new OUniExitCallBack() {
			
			@Override
			public void onExit() {
				System.out.println("游戏退出了");
				TFSDK.getInstance().getContext().finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		});
	}
	
	public void doSpecial(JSONObject msg, final TFHttpCallBack tfHttpCallBack) {

		// Every type falls to default, so no special action is taken.
		int type = msg.optInt("type");
		switch (type) {
		default:
			break;
		}
	}

	public void wPay(JSONObject wpayinfo) {

	}
	
	public void TFShare(JSONObject msg, final TFHttpCallBack tfHttpCallBack) {

	}
	
	/**
	 * Reloads the asset on each call; getProperty yields null if the key is absent, and an
	 * IOException leaves the previously cached value, which is null if none was ever loaded.
	 */
	private String getChildChannel(){
		Properties properties =new Properties();
		try {
			properties.load(TFSDK.getInstance().getContext().getAssets().open("tfchildchannel.properties"));
			childChannel = properties.getProperty("childchannel");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return childChannel;
		
	}
	
}
