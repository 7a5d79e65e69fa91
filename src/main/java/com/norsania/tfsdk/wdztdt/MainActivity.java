/*
 * Hosts the Unity game and connects it to the TFSDK login and payment SDK and to ThirdPlatform.
 * Channel settings load from an asset properties file before the base onCreate runs. Phone-state
 * and storage permissions are checked next, and both SDKs are set up only once those permissions
 * are granted. Login, logout, role-data and exit requests go to the SDKs on the UI thread, all
 * with one shared callback. That callback branches on the result's "type" code and reports login
 * and logout back to Unity. The overridden lifecycle events reach both SDKs before the base class
 * handles them.
 */
package com.norsania.tfsdk.wdztdt;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.fkcq.common.CommonActivityWithJPush;
import com.fkcq.common.HttpRequestUtil;
import com.fkcq.common.MessageType;
import com.fkcq.common.U3DInterface;
import com.solvaria.sdk.TFSDK;
import com.solvaria.sdk.callback.TFHttpCallBack;
import com.solvaria.sdk.model.TFAppInfo;
import com.lormetra.platform.ThirdPlatform;
import com.unity3d.player.UnityPlayer;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends CommonActivityWithJPush{

	//=============================================================SDK相关部分
	private Bundle gameInstanceState;
	
	/**
	 * Set to the "account" value of the login server's reply, and stays empty until a reply
	 * parses.
	 */
	private String guid = "";
	/**
	 * getproperties replaces these defaults. If the file loads but lacks a key, the field becomes
	 * null, because Properties.getProperty returns null for absent keys.
	 */
	private String myChannelId="10002";
	private String zPackage="1110500";//cp_channelid
	/**
	 * Pay parses sdkfee and retio again from the text fields on every call. With the defaults, a
	 * price of 6 becomes a total_fee of "600" and a product name starting with "60".
	 */
	private int sdkfee=100;//sdk费率
	private int retio=10;//游戏费率
	private String sdkfeeText = "100";
	private String retioText = "10";
	private String gameUrl = "http://login.example/cocoLogin/getAccount";
	private String PayUrl = "http://pay.example/ChannelCocoWan";
	
	/**
	 * Every SDK call in this class uses this callback. onSuccess branches on the integer "type"
	 * field. If that field is missing, a JSONException is thrown, then caught and logged, and
	 * nothing is dispatched.
	 */
	TFHttpCallBack callBack = new TFHttpCallBack() {

		// 成功后的回调
		@Override
		public void onSuccess(JSONObject result) {
			try {
				int type = result.getInt("type");
				Log.d("lylx","=================主activity获取SDK标签"+type);
				switch (type) {
				case 2:
					// Type 2 carries the SDK token, which is exchanged with the game login server
					// before anything is sent to Unity.
					final String token = result.optString("token");
					Log.i("TFSDK", "=================主activity获取SDK成功回调" + result.toString()+"--------------"+token);
					// The login-server request and the parsing of its reply run on a new thread,
					// not the callback's thread, and guid is written from that thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							JSONObject loginRequest = null;
							try {
							loginRequest = new JSONObject();
							loginRequest.put("token", token);
							loginRequest.put("channelId", myChannelId);
							} catch (JSONException e) {
							e.printStackTrace();
							}
							// userInfo is only logged. The actual request is built by loginResult
							// from the token and myChannelId.
							String userInfo=loginRequest.toString();
							
							httpUrl = gameUrl;
							Print("请求链接:" + httpUrl);
							Print("请求明文:" + userInfo);
							String logresult=loginResult(httpUrl, token);
							Print("PHP返回明文===" + logresult);
							// If the reply is not JSON or has no top-level "account", the
							// exception is logged and guid keeps its old value. The reply is still
							// sent to Unity below.
							try {
								JSONObject loginReply = new JSONObject(logresult);
								guid = (String) loginReply.get("account");
								Print("guid=account==" + guid);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							//拿到回执后传报给Unity
							U3DInterface.SendMessage(MessageType.ON_LOGIN, logresult);
						}
					}).start();
						
					break;
				case 5:

					U3DInterface.SendMessage(MessageType.ON_LOGOUT,"");
					break;
				case 1:
					Log.d("lylx","初始化运行完毕==");
					break;
				case 19:
					// Type 19 brings up the quit confirmation dialog.
					NewExit();
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// 失败后的回调
		@Override
		public void onFailure(JSONObject result) {
			Log.i("TFSDK", "=================主activity获取SDK失败回调" + result.toString());

		}
	};
	/**
	 * True while the quit dialog from NewExit is showing, so further requests do not open a second
	 * dialog.
	 */
	protected boolean isOpenExit = false;
	@Override
	protected void  onCreate(Bundle savedInstanceState)
	{	
		// Called before super.onCreate so the channel settings are in place before the base class
		// starts.
		getproperties(this);
		super.onCreate(savedInstanceState);
		gameInstanceState = savedInstanceState;
		//权限申请
		verifyStoragePermissions(this);
	}
	/**
	 * Must run only after both permissions are held. It is reached from verifyStoragePermissions
	 * or from onRequestPermissionsResult. The same callback is registered globally and for init,
	 * with test mode off.
	 */
	private void thirdInit(){
		//第三方的初始化
		TFSDK.setCallBack(callBack);

		TFSDK.getInstance().setTestMode(false);
		TFSDK.getInstance().init(this, callBack);
		TFSDK.getInstance().onCreate();
		ThirdPlatform.getInstance().onCreate(gameInstanceState);
	}



	/**
	 * If both permissions are already held, the SDKs are set up at once. Otherwise both are
	 * requested under code 1, which onRequestPermissionsResult matches. Any exception during the
	 * check also falls back to requesting them.
	 */
	private void verifyStoragePermissions(Activity activity){
		try {
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
						|| ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
					ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
				}else {
					thirdInit();
				}
		}catch (Exception e){
			ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
		}
	}
	//权限的回调
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Both flags are read first. After a denial, true means the user can still be asked, so
		// the request is repeated; false, as after "don't ask again", leads to the warning dialog.
		boolean phoneStateRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_PHONE_STATE);
		boolean storageRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Other requests belong to the SDKs. Request 1 asks for READ_PHONE_STATE and
		// WRITE_EXTERNAL_STORAGE, and setup proceeds only when both are granted.
		if (requestCode != 1){
			TFSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
			ThirdPlatform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		}else if (grantResults.length == 0){
			// A cancelled request, or one made while another was open, brings no answer.
		}else if (grantResults[0]== PackageManager.PERMISSION_GRANTED && grantResults[1]== PackageManager.PERMISSION_GRANTED){
			Log.d("lylx", "权限申请成功");
			thirdInit();
		}else if(phoneStateRationale || storageRationale){
			verifyStoragePermissions(this);
		}else {
			showWarningDialog();
		}
	}

	/**
	 * Shown when a permission is refused for good. Its only button ends the process with
	 * System.exit(0).
	 */
	private void showWarningDialog(){
		new AlertDialog.Builder(this)
				.setTitle("警告！")
				.setMessage("请前往设置->应用->完美星程->权限中打开相关权限，否则功能无法正常运行！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 一般情况下如果用户不授权的话，功能是无法运行的，做退出处理
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						Uri uri = Uri.fromParts("package", getPackageName(), null);
						intent.setData(uri);
						System.exit(0);
					}
				}).show();
	}
	//------------------------------------------------------------------------------------------------------------------------------------------------------
	public void getproperties(Activity context) {
		// Reads channel settings from the bundled hshdSDK.properties asset. If opening or loading
		// the file fails, every field keeps its default.
		Properties properties = new Properties();
		try {
			properties.load(context.getAssets().open("hshdSDK.properties"));
			myChannelId = properties.getProperty("myChannelId");
			zPackage = properties.getProperty("zPackage");
			sdkfeeText = properties.getProperty("sdkfee");
			retioText = properties.getProperty("retio");
			gameUrl = properties.getProperty("gameUrl");
			PayUrl = properties.getProperty("PayUrl");
			Log.d("lylx", ">>>tfsetting.properties>>>>,myChannelId=" + myChannelId + "zPackage=" + zPackage + ",sdkfee=" + sdkfee + ",retio=" + retio + ",gameUrl=" + gameUrl + ",PayUrl=" + PayUrl);
		} catch (Exception e) {
			Log.e("lylx", "get=====>>>tfsetting.properties==fail");
			e.printStackTrace();
		}
	}

	//------------------------------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void Login(){
		super.Login();
		// Starts the SDK login on the UI thread. The result comes back through the callback, where
		// type 2 begins the login-server exchange.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				JSONObject logininfo=new JSONObject();
				try {
					logininfo.put("app_id", TFAppInfo.CP_APPID);//玩点游戏固定字段
					logininfo.put("loginType","0");//不填默认0   游戏cp修改
				} catch (JSONException e) {
					e.printStackTrace();
				}
				TFSDK.getInstance().login(MainActivity.this, logininfo, callBack);
			}
		});
	}
	@Override
	public void LoginOut(){
		super.LoginOut();
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Logout goes through ThirdPlatform with the shared callback, whose case 5 tells
				// Unity about the logout.
				ThirdPlatform.getInstance().logout(callBack);
			}
		});
	}
	
	@Override
	public void Pay(String payInfo) {
		super.Pay(payInfo);
		Log.d("lylx", "透传参数：extendInfo===="+payInfo);
		// Parsed here, so a non-numeric sdkfee or retio in the properties file throws
		// NumberFormatException out of Pay before any order is built.
		sdkfee = Integer.parseInt(sdkfeeText);//在配置文件中赋值
		retio = Integer.parseInt(retioText);
		//拆分订单号
		String[] strArray=payInfo.split(" ");
		String price=strArray[0];//订单价格
		String orderID=strArray[2]; //订单号
		String productID=strArray[4];//商品ID
		String productName=strArray[3];//商品名称
		// Example: order "A1", inherited zoneId "3", channel "10002" and product "p6" give
		// "A1_3_10002_p6".
		String game_orderid = orderID+"_"+zoneId+"_"+myChannelId+"_"+productID;
		Log.d("lylx", "透传参数：extendInfo===="+game_orderid);

		JSONObject jsonObject = new JSONObject();
		JSONObject order = new JSONObject();
		JSONObject extra_data = new JSONObject();
		try {
			order.put("extra",game_orderid);  //透传参数	游戏cp修改
			order.put("notify_url",PayUrl);  //回调地址		游戏cp修改
			// price must parse as an int; otherwise NumberFormatException escapes, because only
			// JSONException is caught. With sdkfee 100, a price of 6 gives "600".
			String rmb = String.valueOf(Integer.parseInt(price) * sdkfee);
			order.put("total_fee",rmb);
			order.put("serverName",zoneName);//服务器名称
			order.put("server_id",zoneId);//服务器id
			order.put("role_name",roleName);//角色名
			order.put("cp_trade_id",orderID); //订单
			order.put("role_id", roleId);//角色id
			// With retio 10, a price of 6 gives "60", so the description sent is "60" followed by
			// productName.
			String rechargeInfo = String.valueOf(Integer.parseInt(price) * retio);//商品数量
			String rechargeName = rechargeInfo+productName;//商品描述
			order.put("ProductName",rechargeName);//商品描述
			order.put("ProductId",productID);//商品id
			order.put("money_type","1");
			order.put("roleLevel",roleLevel);
			order.put("vip",vip);
			extra_data.put("version","1");

        	jsonObject.put("extra", extra_data); //固定字段
        	jsonObject.put("order", order); //固定字段

		} catch (JSONException e) {
			e.printStackTrace();
		}
		/***
		 * 登陆成功后拉起第三方支付
		 */
		TFSDK.getInstance().orderinfo(this,jsonObject, callBack);
	}



	/**
	 * Sends a GET to url with channelId and the SDK token as the query, and returns the reply with
	 * the token written into it.
	 */
	public String loginResult(String url, String token) {

		String param = "channelId=" + myChannelId + "&token=" + token;
		Print("拼接明文param:" + param);
		String result = HttpRequestUtil.sendGet(url, param);
		Print("HED_loginResult" + result);
		StringBuffer buffer = new StringBuffer();
		buffer.append(result);
		// The reply must end in two closing braces, which are dropped before the token is
		// appended. For example, {"a":{"b":1}} with token t becomes {"a":{"b":1,"token":"t"}}. A
		// reply shorter than two characters throws StringIndexOutOfBoundsException.
		buffer.deleteCharAt(buffer.length() - 1);
		buffer.deleteCharAt(buffer.length() - 1);
		buffer.append(",\"token\":\"" + token + "\"}}");
		result = buffer.toString();

		return result;

	}

	//------------------------------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void CreateRole(final String roleData)
	{
		super.CreateRole(roleData);
		// Reported to ThirdPlatform as data type 2, on the UI thread.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				submitExtraData(2);
			}
		});
	}

	@Override
	public void UpdateLevel(int level)
	{
		super.UpdateLevel(level);
		// Reported as data type 4, on the UI thread.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				submitExtraData(4);
			}
		});
	}

	@Override
	public void UpdatePlayerInfo(String playerInfo) {
		super.UpdatePlayerInfo(playerInfo);
		// Reported as data type 3, on the UI thread.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				submitExtraData(3);
			}
		});
	}

	/**
	 * Fallback role creation time in seconds. It is set once, on first need, so later reports
	 * repeat the same value.
	 */
	long createTime;
	@Override
	public void Exit()
	{	
		// Sends a data type 5 report, then asks ThirdPlatform to exit with a type "18" message and
		// the shared callback. Unlike the other hooks, it does not call super.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						submitExtraData(5);
						JSONObject msg = new JSONObject();
						try {
							msg.put("type", "18");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						ThirdPlatform.getInstance().exit(msg, callBack);
					}
				}
		);
	}
	//新玩点提交数据接口
	private void submitExtraData(final int dataType) {
		Log.e("mine",String.valueOf(dataType));
		// A null or empty inherited roleCTime is replaced with createTime, so Long.parseLong below
		// gets a number. For example, a first call at 1700000000123 ms stores "1700000000". A
		// non-empty roleCTime must be numeric, since only JSONException is caught.
		if ("".equals(roleCTime) || roleCTime==null){
			if(createTime==0) {
					createTime = System.currentTimeMillis() / 1000;
			}
			roleCTime=String.valueOf(createTime);
		}
		JSONObject msg = new JSONObject();
		try {
			// Every report is sent as type "17". The data type codes are listed after the send.
			msg.put("type", "17");
			msg.put("dataType",String.valueOf(dataType));//和deta_type一直 扩展字段
			msg.put("CP_ServerID", zoneId);//必填  服务器id
			msg.put("CP_ServerName", zoneName);//必填 服务器名称
			msg.put("roleID", roleId);//必填 角色id
			msg.put("roleName", roleName);//必填 角色名称
			msg.put("roleLevel", roleLevel);//必填 角色等级
			msg.put("vip",vip);//必填 vip等级
			msg.put("moneyNum", "0");
			msg.put("roleCreateTime", Long.parseLong(roleCTime));
			// Set to the current time in seconds on every report, not only on level-up.
			msg.put("roleLevelUpTime", System.currentTimeMillis()/1000);//扩展字段
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ThirdPlatform.getInstance().subData(msg);
		/**
		 * 数据类型：
		 * 1-选择服务器、
		 * 2-创建角色、
		 * 3-角色登录,进入游戏、
		 * 4-角色升级、
		 * 5-退出游戏
		 */
	}
	public void NewExit(){
		// The flag is set once the dialog shows and cleared by the negative button. The positive
		// button ends the process with System.exit(0).
		if (!isOpenExit) {
			Print("CommanBaseActivity.Exit");
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The dialog cannot be cancelled with back, so only the negative button clears
					// isOpenExit.
					AlertDialog alert = new AlertDialog.Builder(MainActivity.this)
							.setTitle("退出").setMessage("确定要退出游戏吗?").setCancelable(false)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									System.exit(0);
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									isOpenExit = false;
								}
							}).create();
					alert.show();
					isOpenExit = true;
				}
			});
		}
	}



	//------------------------------------------------------------------------------------------------------------------------------------------------------
	//=====================================================================生命周期部分
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This override and those below forward to TFSDK, then ThirdPlatform, and only then to the
		// base class, so the SDKs see each event first.
		Log.d("TFSDK", "主activity==>onActivityResult");
		TFSDK.getInstance().onActivityResult(requestCode, resultCode, data);
		ThirdPlatform.getInstance().onActivityResult(requestCode,resultCode,data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		Log.d("TFSDK", "主activity==>onDestroy");
		TFSDK.getInstance().onDestroy();
		ThirdPlatform.getInstance().onDestroy();
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		Log.d("TFSDK", "主activity==>onNewIntent");
		TFSDK.getInstance().onNewIntent(intent);
		ThirdPlatform.getInstance().onNewIntent(intent);

		super.onNewIntent(intent);
	}
	
	@Override
	protected void onPause() {
		Log.d("TFSDK", "主activity==>onPause");
		TFSDK.getInstance().onPause();
		ThirdPlatform.getInstance().onPause();
		super.onPause();
	}
	
	@Override
	protected void onRestart() {
		Log.d("TFSDK", "主activity==>onRestart");
		TFSDK.getInstance().onRestart();
		ThirdPlatform.getInstance().onRestart();
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		Log.d("TFSDK", "主activity==>onResume");
		TFSDK.getInstance().onResume();
		ThirdPlatform.getInstance().onResume();
		super.onResume();
	}

	@Override
	protected void onStart() {
		Log.d("TFSDK", "主activity==>onStart");
		TFSDK.getInstance().onStart();
		ThirdPlatform.getInstance().onStart();
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		Log.d("TFSDK", "主activity==>onStop");
		TFSDK.getInstance().onStop();
		ThirdPlatform.getInstance().onStop();
		super.onStop();
	}
	
	@Override
	public void onBackPressed() {
		Log.d("TFSDK", "主activity==>onBackPressed");
		// The base class still handles the back press after both SDKs have seen it.
		TFSDK.getInstance().onBackPressed();
		ThirdPlatform.getInstance().onBackPressed();
		super.onBackPressed();
	}

}
