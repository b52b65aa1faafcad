/*
 * Turns the default locale into a language code string: "1" for mainland Chinese, "2" for Taiwan
 * or Hong Kong Chinese, "0" otherwise. It can also switch the application's default locale and
 * resources to English.
 */
package com.alnevio.util;

import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Locale;

public class GetSystemLanguage {
	
	public static String getLanguage(){
		String languagrType = "0";
		String Language = Locale.getDefault().getLanguage();		//当前的系统语言
		String Country = Locale.getDefault().getCountry();		// 当前系统的国家
		Log.e("language",Language+"   -----------------");
		Log.e("country", Country+"   -----------------");
		// Language and country must both match, so zh_SG or en_CN fall through to "0".
		if(Country.equals("CN") && Language.equals("zh")){
			languagrType = "1";
		}else if(Country.equals("TW") && Language.equals("zh")){
			languagrType = "2";
		}else if(Country.equals("HK") && Language.equals("zh")){
			languagrType = "2";
		}else {
			languagrType = "0";
		}
		
		return languagrType;
	}
	
	public static void initLanguage() {  
        //获取设置对象  
        Configuration config = ImApplication.context.getResources().getConfiguration();  
        //获取屏幕参数  
        DisplayMetrics displayMetrics = ImApplication.context.getResources().getDisplayMetrics();  
        String languageToLoad = "en";
        // The locale is built with no country. After initLanguage runs, getLanguage returns "0"
        // because it reads the replaced default locale.
        Locale locale = new Locale(languageToLoad);  
        Locale.setDefault(locale);  
        config.locale = locale;  
        // Only the resources reached through ImApplication.context are updated here.
        ImApplication.context.getResources().updateConfiguration(config, displayMetrics);
    }
}
