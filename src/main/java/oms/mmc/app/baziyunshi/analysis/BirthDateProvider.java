/*
 * Resolves the birth moment stored on the current order's contact, as a Lunar date or as a
 * Calendar. Both methods reload the orders on every call. They parse the birthday string to epoch
 * milliseconds and set a fresh Calendar in the default time zone.
 */
package oms.mmc.app.baziyunshi.analysis;

import android.content.Context;

import java.util.Calendar;

import com.talvavan.pay.PayAppChecker;
import oms.mmc.app.baziyunshi.b.OrderChecker;
import oms.mmc.app.baziyunshi.b.PayHelper;
import oms.mmc.numerology.Lunar;
import oms.mmc.numerology.LunarCalendar;

public class BirthDateProvider {

	public static Lunar getBirthLunar(Context context) {
		OrderChecker checker = PayHelper.loadCurrentOrders(context, false);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(PayAppChecker.parseTime(checker.getContact().getBirthday()));
		// The lunar date is converted from the solar Calendar built just above, so it depends on
		// the same parsed milliseconds.
		Lunar lunar = LunarCalendar.solarToLunar(c);
		return lunar;
	}

	public static Calendar getBirthCalendar(Context context) {
		OrderChecker checker = PayHelper.loadCurrentOrders(context, false);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(PayAppChecker.parseTime(checker.getContact().getBirthday()));
		return c;
	}
}
