/*
 * Holds shared settings: a request timeout in milliseconds, SharedPreferences keys for the review
 * and swipe-hint flags, and a lookup from a zero-based month index to a pinyin month name.
 */
package oms.mmc.app.baziyunshi.constants;

public class BaziConstants {

	// request超时时间
	public static int requestTimeoutMillis = 6000;
	/**
	 * sharedperference缓存数据key值
	 * */
	public static String hunyinPinlunFlagKey = "bazi_pinlun_or_not_hunyin";	//是否进入婚恋评论界面
	public static String yunchengPinlunFlagKey = "bazi_pinlun_or_not_yuncheng";//运程是否可以评论
	public static String hunyinPinlunDoneFlagKey = "bazi_pinlun_or_not_hunyin_pinlun";//是否评论了婚恋
	public static String guideToNextFlagKey = "guide_to_next_or_not"; // 综合界面是否显示过滑动提示
	
	/**
	 * 月份下标(0-11)对应的拼音名称，超出范围返回空串
	 */
	public static String monthName(int month) {
		// Index 0 is the first month, so a one-based month must be reduced by one first; a
		// negative or larger index falls to the default.
		switch (month) {
		case 0:
			return "yiyue";
		case 1:
			return "eryue";
		case 2:
			return "sanyue";
		case 3:
			return "siyue";
		case 4:
			return "wuyue";
		case 5:
			return "liuyue";
		case 6:
			return "qiyue";
		case 7:
			return "bayue";
		case 8:
			return "jiuyue";
		case 9:
			return "shiyue";
		case 10:
			return "shiyiyue";
		case 11:
			return "shieryue";
		default:
			return "";
		}
	}
	
}
