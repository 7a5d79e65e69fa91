/*
 * Works out a person's age from an ID card number, and whether they are under the GameProtectInfo
 * AGE_18, AGE_16 or AGE_8 thresholds; it also reports whether the current hour falls outside the
 * allowed play time. Each age method parses the number with IDCardUtils and compares its year,
 * month and day strings with TimeUtils' current date. It checks the year difference first, and the
 * month and day only when that difference equals the threshold, so a birthday reached today
 * counts. An empty number shows a toast and gives 0 or false. One shared instance is handed out,
 * and sharedPre stays unset until saveOnlineTime runs.
 */
package com.solvaria.sdk.teenprotect;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.solvaria.sdk.TFSDK;
import com.solvaria.sdk.model.GameProtectInfo;
import com.solvaria.sdk.model.TFAppInfo;
import com.solvaria.sdk.utils.IDCardUtils;
import com.solvaria.sdk.utils.NetTimeUtils;
import com.solvaria.sdk.utils.TimeUtils;

public class TeenProtectAPI {
	private static TeenProtectAPI instance;
	SharedPreferences sharedPre;
	
	/**
	 * Created on the first call and returned unchanged afterwards.
	 */
	public static TeenProtectAPI getInstance() {
		if (instance == null) {
			instance = new TeenProtectAPI();
		}
		return instance;
	}
	
	/**
	 * Returns whole years of age, or 0 for an empty number. IDCard must not be null, since isEmpty
	 * is called on it, and every date part must be a numeric string or parseInt throws
	 * NumberFormatException.
	 */
	public int getAge(String IDCard){
		int age = 0 ;
		if (IDCard.isEmpty()) {// 判断获取的身份证是否为空
			Toast.makeText(TFSDK.getInstance().getContext(), "身份证不能为空", Toast.LENGTH_SHORT).show(); //让提示框显示出来
		} else {// 获取到的身份证不为空
			IDCardUtils idCard = new IDCardUtils(IDCard);  //解析身份证信息
			// A failed validity check is only logged, and the age is taken from the birth date that
			// IDCardUtils read, which is today's date when the number holds none.
			if (idCard.isCorrect() != 0) {
				Log.e("TFSDK", "身份证错误" + idCard.getErrMsg());
			}
			
			{//年份差，今年生日未到再减一
				// A birth month still ahead this year takes one off the year difference: current
				// month 3 and birth month 7 give -4, so a year difference of 20 yields 19.
				if(Integer.parseInt(TimeUtils.getMonth()) - Integer.parseInt(idCard.getMonth()) < 0){
					int monthDiff = Integer.parseInt(TimeUtils.getMonth()) - Integer.parseInt(idCard.getMonth());
					Log.e("TFSDK", "月未到生日" + TimeUtils.getMonth()+ idCard.getMonth()+ monthDiff);
					age = Integer.parseInt(TimeUtils.getYear()) - Integer.parseInt(idCard.getYear()) -1;
				}else if(Integer.parseInt(TimeUtils.getMonth()) - Integer.parseInt(idCard.getMonth()) == 0){
					// Within the birth month, the day decides in the same way.
					if(Integer.parseInt(TimeUtils.getDay()) - Integer.parseInt(idCard.getDay()) < 0){
						Log.e("TFSDK", "日未到生日");
						age = Integer.parseInt(TimeUtils.getYear()) - Integer.parseInt(idCard.getYear()) -1;
					}else if(Integer.parseInt(TimeUtils.getDay()) - Integer.parseInt(idCard.getDay()) == 0){
						age = Integer.parseInt(TimeUtils.getYear()) - Integer.parseInt(idCard.getYear());
					}else{
						age = Integer.parseInt(TimeUtils.getYear()) - Integer.parseInt(idCard.getYear());
					}
				}else{
					age = Integer.parseInt(TimeUtils.getYear()) - Integer.parseInt(idCard.getYear());
				}
			}
		}
		return age;
	}
	
	//判断该用户是否未满18岁
	public boolean isTeen(String IDCard){
		// Stays false for an empty number, after only the toast.
		boolean IsUnderage = false;
		if (IDCard.isEmpty()) {// 判断获取的身份证是否为空
			Toast.makeText(TFSDK.getInstance().getContext(), "身份证不能为空", Toast.LENGTH_SHORT).show(); //让提示框显示出来
		} else {// 获取到的身份证不为空
			IDCardUtils idCard = new IDCardUtils(IDCard);  //解析身份证信息
			if (idCard.isCorrect() != 0) {
				Log.e("TFSDK", "身份证错误" + idCard.getErrMsg());
			}
			
			// A year difference below the threshold is underage whatever the month and day; one
			// above it is not.
			if(Integer.parseInt(TimeUtils.getYear()) - Integer.parseInt(idCard.getYear()) < GameProtectInfo.AGE_18){//按年份差判断是否未成年
				Log.e("TFSDK", "年未成年");
				IsUnderage = true;
			}else if(Integer.parseInt(TimeUtils.getYear()) - Integer.parseInt(idCard.getYear()) == GameProtectInfo.AGE_18){//对于少数18岁中月小于出生日即为未成年的情况
				// At exactly the threshold, a birth month still ahead means underage: current
				// month 5 and birth month 9 give -4, so the result is true.
				if(Integer.parseInt(TimeUtils.getMonth()) - Integer.parseInt(idCard.getMonth()) < 0){
					int monthDiff = Integer.parseInt(TimeUtils.getMonth()) - Integer.parseInt(idCard.getMonth());
					Log.e("TFSDK", "月未成年" + TimeUtils.getMonth()+ idCard.getMonth()+ monthDiff);
					IsUnderage = true;
				}else if(Integer.parseInt(TimeUtils.getMonth()) - Integer.parseInt(idCard.getMonth()) == 0){
					if(Integer.parseInt(TimeUtils.getDay()) - Integer.parseInt(idCard.getDay()) < 0){
						Log.e("TFSDK", "日未成年");
						IsUnderage = true;
					}else if(Integer.parseInt(TimeUtils.getDay()) - Integer.parseInt(idCard.getDay()) == 0){
						IsUnderage = false;
					}else{
						IsUnderage = false;
					}
				}else{
					IsUnderage = false;
				}
			}else{
				IsUnderage = false;
			}
			Log.d("TFSDK", "是否未成年：" + IsUnderage);
		}
		return IsUnderage;
	}
	
	
	//判断该用户是否未满16周岁
		public boolean isSixteen(String IDCard){
			// Same steps as isTeen, with GameProtectInfo.AGE_16 as the threshold.
			boolean IsUnderage = false;
			if (IDCard.isEmpty()) {// 判断获取的身份证是否为空
				Toast.makeText(TFSDK.getInstance().getContext(), "身份证不能为空", Toast.LENGTH_SHORT).show(); //让提示框显示出来
			} else {// 获取到的身份证不为空
				IDCardUtils idCard = new IDCardUtils(IDCard);  //解析身份证信息
				if (idCard.isCorrect() != 0) {
					Log.e("TFSDK", "身份证错误" + idCard.getErrMsg());
				}
				
				if(Integer.parseInt(TimeUtils.getYear()) - Integer.parseInt(idCard.getYear()) < GameProtectInfo.AGE_16){//按年份差判断
					Log.e("TFSDK", "年未未满16");
					IsUnderage = true;
				}else if(Integer.parseInt(TimeUtils.getYear()) - Integer.parseInt(idCard.getYear()) == GameProtectInfo.AGE_16){//年份差为16时再比较月和日
					if(Integer.parseInt(TimeUtils.getMonth()) - Integer.parseInt(idCard.getMonth()) < 0){
						int monthDiff = Integer.parseInt(TimeUtils.getMonth()) - Integer.parseInt(idCard.getMonth());
						Log.e("TFSDK", "月未满16" + TimeUtils.getMonth()+ idCard.getMonth()+ monthDiff);
						IsUnderage = true;
					}else if(Integer.parseInt(TimeUtils.getMonth()) - Integer.parseInt(idCard.getMonth()) == 0){
						if(Integer.parseInt(TimeUtils.getDay()) - Integer.parseInt(idCard.getDay()) < 0){
							Log.e("TFSDK", "日未未满16");
							IsUnderage = true;
						}else if(Integer.parseInt(TimeUtils.getDay()) - Integer.parseInt(idCard.getDay()) == 0){
							IsUnderage = false;
						}else{
							IsUnderage = false;
						}
					}else{
						IsUnderage = false;
					}
				}else{
					IsUnderage = false;
				}
				Log.d("TFSDK", "是否16以下：" + IsUnderage);
			}
			return IsUnderage;
		}
		
		//判断该用户是否未满8岁
				public boolean isEight(String IDCard){
					// Same steps as isTeen, with GameProtectInfo.AGE_8 as the threshold and
					// logging under TFAppInfo.TAG.
					boolean IsUnderage = false;
					if (IDCard.isEmpty()) {// 判断获取的身份证是否为空
						Toast.makeText(TFSDK.getInstance().getContext(), "身份证不能为空", Toast.LENGTH_SHORT).show(); //让提示框显示出来
					} else {// 获取到的身份证不为空
						IDCardUtils idCard = new IDCardUtils(IDCard);  //解析身份证信息
						if (idCard.isCorrect() != 0) {
							Log.e(TFAppInfo.TAG, "身份证错误" + idCard.getErrMsg());
						}
						
						if(Integer.parseInt(TimeUtils.getYear()) - Integer.parseInt(idCard.getYear()) < GameProtectInfo.AGE_8){//按年份差判断
							Log.e(TFAppInfo.TAG, "年未未满8");
							IsUnderage = true;
						}else if(Integer.parseInt(TimeUtils.getYear()) - Integer.parseInt(idCard.getYear()) == GameProtectInfo.AGE_8){//年份差为8时再比较月和日
							if(Integer.parseInt(TimeUtils.getMonth()) - Integer.parseInt(idCard.getMonth()) < 0){
								int monthDiff = Integer.parseInt(TimeUtils.getMonth()) - Integer.parseInt(idCard.getMonth());
								Log.e(TFAppInfo.TAG, "月未满8" + TimeUtils.getMonth()+ idCard.getMonth()+ monthDiff);
								IsUnderage = true;
							}else if(Integer.parseInt(TimeUtils.getMonth()) - Integer.parseInt(idCard.getMonth()) == 0){
								if(Integer.parseInt(TimeUtils.getDay()) - Integer.parseInt(idCard.getDay()) < 0){
									Log.e(TFAppInfo.TAG, "日未未满8");
									IsUnderage = true;
								}else if(Integer.parseInt(TimeUtils.getDay()) - Integer.parseInt(idCard.getDay()) == 0){
									IsUnderage = false;
								}else{
									IsUnderage = false;
								}
							}else{
								IsUnderage = false;
							}
						}else{
							IsUnderage = false;
						}
						Log.d(TFAppInfo.TAG, "是否8以下：" + IsUnderage);
					}
					return IsUnderage;
				}
				
				
		
	/**
	 * 本地存储
	 * @param context
	 */
	public void saveOnlineTime(Context context){
		// Only opens the private "config" preferences and keeps them in sharedPre; nothing is
		// written here.
		sharedPre = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
	}
	
	/**
	 * 判断当前时间点是否在不允许游戏的时间段内
	 * @return（true：不在允许时间内 false：在允许时间内）
	 */
	public boolean canNotPlayTime(){
		// Starts at true, so on a day that is neither a weekend nor a holiday the answer is always
		// true.
		boolean canNotPlay = true;
		if (NetTimeUtils.isWeekend() || TFAppInfo.IS_HOLIDAY) {//周末或假日（isWeekend 刷新当前小时 hour）
			// Only hour 20 on a weekend or holiday allows play; every other hour keeps the result
			// true.
			if (NetTimeUtils.hour == 20) {//晚八点时段
				canNotPlay = false;
			}
		}
		
		
		return canNotPlay;
	}
	
	
	
	
}
