/*
 * Turns chart values into display text. Stems and branches become element-coloured spans,
 * optionally followed by an element icon. The class also formats percentages, the birthday and
 * short dates, reads a UTF-8 stream into a string, and splits 2-, 4- or 6-character strings over
 * two lines. Stem and branch indices map to an element index through two private tables. That
 * element index then picks both the colour resource and the icon resource, so all three tables
 * must keep the same element order.
 */
package oms.mmc.app.baziyunshi.analysis;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

import com.talvavan.pay.PayAppChecker;
import oms.mmc.app.baziyunshi.R;
import oms.mmc.util.Logger;
import oms.mmc.numerology.Lunar;

public class TextFormatter {
  /**
   * Maps stem index 0 to 9 to an element index from 0 to 4. The element index is used in both
   * elementColors and elementIcons, so it must stay below 5.
   */
  private static final int[] stemElements = {
      1, 1, 3, 3, 4, 4, 0, 0,
      2, 2 };

  /**
   * Maps branch index 0 to 11 to an element index in the same order as the stem table.
   */
  private static final int[] branchElements = {
      2, // 子
      4, // 丑
      1, // 寅
      1, // 卯

      4, // 辰
      3, // 巳
      3, // 午
      4, // 未
      0, // 申
      0, // 酉

      4, // 戌
      2 // 亥
  };

  /**
   * Element index to icon drawable, in the element order given by the entry comments.
   * elementColors below must list the same order.
   */
  private static final int[] elementIcons = {
      R.drawable.eightcharacters_wuxing_gold, // 金
      R.drawable.eightcharacters_wuxing_wood, // 木
      R.drawable.eightcharacters_wuxing_water, // 水
      R.drawable.eightcharacters_wuxing_fire, // 火
      R.drawable.eightcharacters_wuxing_earth // 土
  };

  private static final int[] elementColors = {
      R.color.eightcharacters_wuxing_color_gold, // 金
      R.color.eightcharacters_wuxing_color_wood, // 木
      R.color.eightcharacters_wuxing_color_water, // 水
      R.color.eightcharacters_wuxing_color_fire, // 火
      R.color.eightcharacters_wuxing_color_earth // 土
  };

  /**
   * ganIndex must lie in 0 to 9, or the stemElements lookup throws. With the icon enabled, one
   * trailing space is added so the image has a character to replace.
   */
  public static SpannableString formatTianGan(Context context, int ganIndex, boolean showWuxingImage) {
	String guiOfName = Lunar.getTianGanString(context, ganIndex);
    int guiOfWuxing = stemElements[ganIndex];

    if (showWuxingImage) {
      SpannableString span = new SpannableString(guiOfName + " ");
      int guiOfcolor = elementColors[guiOfWuxing];
      int guiOfIcon = elementIcons[guiOfWuxing];

      // Only the name is coloured here, and the trailing space is left for the image.
      span.setSpan(new ForegroundColorSpan(context.getResources().getColor(guiOfcolor)), 0, guiOfName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      // The image span covers exactly the one appended space, from the name's length to the name's
      // length plus one.
      span.setSpan(new ImageSpan(context, guiOfIcon), guiOfName.length(), guiOfName.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

      return span;
    } else {
      SpannableString span = new SpannableString(guiOfName);
      int guiOfcolor = elementColors[guiOfWuxing];
      span.setSpan(new ForegroundColorSpan(context.getResources().getColor(guiOfcolor)), 0, guiOfName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      return span;
    }
  }

  /**
   * count / total is computed in double arithmetic. For example, 1 of 16 gives 0.0625, which
   * formats as "6.25%" and is then padded to "06.25%".
   */
  public static String formatPercent(double count, double total) {
	NumberFormat nf = NumberFormat.getPercentInstance();
	// Forces two decimals even for whole percentages, so 3 of 12 gives "25.00%" and not "25%".
	nf.setMinimumFractionDigits(2);
	String format = nf.format(count / total);
	if (String.valueOf(format.charAt(1)).equals(".")) { // 个位数补零：5.00% -> 05.00%
		format = "0" + format ;
	} 
    return format;
  }

  /**
   * The birthday string is parsed into epoch milliseconds and read back in the default time zone.
   * The result is the year, month and day joined by localized unit strings, followed by either the
   * hour or the unknown-hour text.
   */
  public static String formatBirthday(Context context, String birthday, boolean hourUnknown) {
	Calendar c = Calendar.getInstance();
	c.setTimeInMillis(PayAppChecker.parseTime(birthday));
	
	int year = c.get(Calendar.YEAR);
	// Calendar.MONTH counts from 0, so 1 is added. For example, January is stored as 0 and shown
	// as 1.
	int month = c.get(Calendar.MONTH) + 1;
	int day = c.get(Calendar.DAY_OF_MONTH);
	// HOUR_OF_DAY is 0 to 23, so a birth just after midnight shows hour 0.
	int hour = c.get(Calendar.HOUR_OF_DAY);
	
	String yearUnilt = context.getString(R.string.oms_mmc_year);
	String monthUnilt = context.getString(R.string.oms_mmc_month);
	String dayUnilt = context.getString(R.string.oms_mmc_day);
	String hourUnilt = context.getString(R.string.oms_mmc_hour);
	String unknowHourUnilt = context.getString(R.string.eightcharacters_unknown_birthdayhour);
	
	String format = "%d" + yearUnilt + "%d" + monthUnilt + "%d" + dayUnilt;
	String dateString = String.format(Locale.getDefault(), format , year, month, day);
	// When hourUnknown is true, the hour is replaced by the unknown-hour text.
	String timeString = hourUnknown ? unknowHourUnilt : (hour + hourUnilt);
    return dateString + timeString;
  }

  /**
   * The calendar passed in is changed in place when previousDay is true, so the caller sees the
   * shifted date afterwards.
   */
  public static String formatDate(Context context, Calendar calendar, boolean previousDay) {
	if (previousDay) {
		// Adding -1 to DAY_OF_MONTH rolls back across month and year edges. For example, March 1
		// becomes the last day of February, giving month 2.
		calendar.add(Calendar.DAY_OF_MONTH, -1);
	}
	int month = calendar.get(Calendar.MONTH) + 1;
	int day = calendar.get(Calendar.DAY_OF_MONTH);
	
	String unilet_month = context.getString(R.string.oms_mmc_month);
	String unilet_day = context.getString(R.string.oms_mmc_day);
	String format = "%d" + unilet_month + "%d" + unilet_day;

    // ignore hour, mintue and second
    return String.format(format, month, day);
  }

  /**
   * Reads the whole stream as UTF-8 text and returns it, or returns null if anything throws. The
   * stream is not closed here.
   */
  public static String readStream(InputStream is) {
    try {
      InputStreamReader inputStreamReader = new InputStreamReader(is, "utf-8");
      BufferedReader reader = new BufferedReader(inputStreamReader);
      StringBuffer sb = new StringBuffer("");
      String line;
      while ((line = reader.readLine()) != null) {
        sb.append(line);
        // Every line, including the last, gets a "\n", because readLine strips the original line
        // endings.
        sb.append("\n");
      }
      return sb.toString();
    } catch (Exception e) {
      e.printStackTrace();
      Logger.error(e.getMessage());
    }
    return null;
  }

  /**
   * Splits a string of length 6, 4 or 2 into two lines. Characters at even positions go on the
   * first line and characters at odd positions on the second. Any other length returns an empty
   * string.
   */
  public static String formatLines(String src) {
	  char[] chars = src.toCharArray();
	  StringBuilder sb = null;
	  if (src.length() == 6) {
		  sb = new StringBuilder();
		  // For example, "abcdef" becomes "ace\nbdf". The empty appends add nothing.
		  sb.append(chars[0]).append("").append(chars[2]).append("").append(chars[4]).append("\n").append(chars[1]).append(chars[3]).append(chars[5]);
		  return sb.toString();
	  } else if (src.length() == 4) {
		  sb = new StringBuilder();
		  sb.append(chars[0]).append("").append(chars[2]).append("\n").append(chars[1]).append(chars[3]);
		  return sb.toString();
	  } else if (src.length() == 2) {
		  sb = new StringBuilder();
		  sb.append(chars[0]).append("\n").append(chars[1]);
		  return sb.toString();
	  } else {
		  // Lengths other than 2, 4 and 6, including 0, yield an empty string rather than the
		  // input.
		  return "";
	  }
  }
  /**
   * Same as formatTianGan for branch index 0 to 11. With the icon enabled, the colour span covers
   * the name plus the trailing space rather than the name alone.
   */
  public static SpannableString formatDiZhi(Context context, int zhiIndex, boolean showWuxingImage) {
	  String guiOfName = Lunar.getDiZhiString(context, zhiIndex);
	  int guiOfWuxing = branchElements[zhiIndex];
	  
	  if (showWuxingImage) {
		  SpannableString span = new SpannableString(guiOfName + " ");
		  int guiOfcolor = elementColors[guiOfWuxing];
		  int guiOfIcon = elementIcons[guiOfWuxing];
		  
		  span.setSpan(new ForegroundColorSpan(context.getResources().getColor(guiOfcolor)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		  span.setSpan(new ImageSpan(context, guiOfIcon), guiOfName.length(), guiOfName.length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		  
		  return span;
	  } else {
		  SpannableString span = new SpannableString(guiOfName);
		  int guiOfcolor = elementColors[guiOfWuxing];
		  span.setSpan(new ForegroundColorSpan(context.getResources().getColor(guiOfcolor)), 0, guiOfName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		  return span;
	  }
  }
}
