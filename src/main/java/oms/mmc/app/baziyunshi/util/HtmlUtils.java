/*
 * Turns HTML into plain text, first replacing each literal backslash-n with a line break.
 */
package oms.mmc.app.baziyunshi.util;

import android.text.Html;

public class HtmlUtils {

    public static String htmlToText(String html) {
        html = html.replace("\\n", "<br>");
        return Html.fromHtml(html).toString();
    }
}
