/*
 * Stores each prop type's count in the private shared-preferences file billing_data, one int key
 * per type. A type with no saved value reads as 3. addProps reads the current count, adds to it
 * and commits the sum.
 */
package com.draratra.daomu;

import android.content.Context;
import android.content.SharedPreferences;

public class PropsStorage {
	public static String billingKey;
	public static PropType propType = null;

	public static int getPropCount(Context context, PropType type) {
		int count = 0;
		SharedPreferences preferences = context.getSharedPreferences("billing_data", 0);

		if (type.equals(PropType.HPPROPS)) {
			count = preferences.getInt("hpPropsNumKey", 3);
		} else if (type.equals(PropType.KNIFEPROP)) {
			count = preferences.getInt("knifePropsNumKey", 3);
		} else if (type.equals(PropType.GUNPROPS)) {
			count = preferences.getInt("gunPropsNumKey", 3);
		}

		return count;
	}

	/**
	 * With nothing saved, adding 2 stores 5, because the read starts from the default of 3. A null
	 * type throws NullPointerException at type.equals inside getPropCount.
	 */
	public static void addProps(int count, PropType type, Context context) {
		SharedPreferences preferences = context.getSharedPreferences("billing_data", 0);
		SharedPreferences.Editor editor = preferences.edit();
		int preCount = getPropCount(context, type);
		if (type.equals(PropType.HPPROPS)) {
			editor.putInt("hpPropsNumKey", preCount + count);
		} else if (type.equals(PropType.KNIFEPROP)) {
			editor.putInt("knifePropsNumKey", preCount + count);
		} else if (type.equals(PropType.GUNPROPS)) {
			editor.putInt("gunPropsNumKey", preCount + count);
		}
		editor.commit();
	}
}
