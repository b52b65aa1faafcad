/*
 * Looks up country data for the device. The TelephonyManager supplies upper-cased ISO country
 * codes for the SIM and for the registered network. The CountryCodes string array converts between
 * the two kinds of code, with each entry split at a comma into a dialling code and an ISO code.
 */
package com.alnevio.main;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.alnevio.R;

public class telephonyManagerUtils {
	private Context context;
	private TelephonyManager telephonyManager;

	public telephonyManagerUtils(Context context) {
		this.context = context;
		if (this.telephonyManager == null) {
			this.telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
		}
	}

	/**
	 * 获取SIM卡的ISO标准国家码
	 * 
	 * 
	 * @return 返回国家缩写
	 */

	public String getSimCountryIso() {
		// getCountryCode compares this upper-cased value with the second field of each
		// CountryCodes entry.
		String SimCountryIso = null;
		if (telephonyManager.getSimCountryIso().toUpperCase() != null) {
			SimCountryIso = telephonyManager.getSimCountryIso().toUpperCase();
		}
		return SimCountryIso;
	}

	/**
	 * 获取当前注册网络的ISO标准国家码
	 * 
	 * 
	 * @return 返回国家缩写
	 */

	public String getNetworkCountryIso() {
		String SimCountryIso = null;
		if (telephonyManager.getNetworkCountryIso().toUpperCase() != null) {
			SimCountryIso = telephonyManager.getNetworkCountryIso()
					.toUpperCase();
		}
		return SimCountryIso;
	}
	
	/*
	 * 找出对应国家的电话区号
	 */

    public String getCountryCode() {
        String CountryCode = null;
        String[] Country = context.getResources().getStringArray(
                R.array.CountryCodes);
        // Every entry is scanned without stopping, so when several entries share the SIM's ISO
        // code the last one's dialling code is returned, or null if none matches.
        for (int i = 0; i < Country.length; i++) {
            String[] CountryItem = Country[i].split("\\,");
            String Code = CountryItem[0];
            String ContryName = CountryItem[1];
            if (getSimCountryIso().equals(ContryName)) {
                CountryCode = Code;
            }
        }
        return CountryCode;
    }
	
    /*
	 * 找出对应的ISO标准国家码
	 */
	public String getCountryISO(String Code) {
        String CountryISO = null;
        String[] Country = context.getResources().getStringArray(
                R.array.CountryCodes);
        // Reverse of getCountryCode: matches the first field against Code and returns the last
        // matching ISO code, or null if there is no match.
        for (int i = 0; i < Country.length; i++) {
            String[] CountryItem = Country[i].split("\\,");
            String CountryCode = CountryItem[0];
            String ISO = CountryItem[1];
            if (Code.equals(CountryCode)) {
                CountryISO = ISO;
            }
        }
        return CountryISO;
    }
	
}
