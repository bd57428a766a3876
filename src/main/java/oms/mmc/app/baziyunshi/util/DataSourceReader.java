/*
 * Looks up records in bundled XML data files. openDataStream builds the stream from a prefix
 * string resource plus the file name, and loadResults hands it to XmlDataParser with an id filter.
 * The query methods take the first matching record and turn its HTML field values into plain text.
 * loadResults closes the stream in a finally block, so it is closed even when parsing throws.
 */
package oms.mmc.app.baziyunshi.util;

import android.content.Context;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.util.XmlDataParser.XmlResult;
import oms.mmc.io.ResourceLoader;

public class DataSourceReader {

    private static InputStream openDataStream(Context context, String fileName) {
        String prefix = UiUtils.getStringRes(context, R.string.eightcharacters_data_source);
        return openRawStream(context, prefix, fileName);
    }

    /**
     * Returns the first record's "fenxi" value as text, or an empty string when no record matches.
     */
    public static String queryFenxi(Context context, String fileName, String resultId) {
        List<XmlResult> results = loadResults(context, fileName, resultId);
        if (results != null && results.size() > 0) {
            XmlResult result = results.get(0);
            return HtmlUtils.htmlToText(result.getKey("fenxi"));
        }
        return "";
    }

    /**
     * The returned array lines up with keys, so values[i] belongs to keys[i]. When nothing
     * matches, every entry stays null.
     */
    public static String[] queryFields(Context context, String fileName, String resultId,
                                       String... keys) {
        String[] values = new String[keys.length];
        List<XmlResult> results = loadResults(context, fileName, resultId);
        if (results != null && results.size() > 0) {
            XmlResult result = results.get(0);
            for (int i = 0; i < values.length; i++) {
                values[i] = result.getKey(keys[i]);
                values[i] = HtmlUtils.htmlToText(values[i]);
            }
        }
        return values;
    }

    public static List<XmlResult> loadResults(Context context, String fileName, String filterId) {
        InputStream inputStream = null;
        try {
            inputStream = openDataStream(context, fileName);
            return XmlDataParser.parseResults(inputStream, filterId);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    /**
     * Missing resources and I/O errors are printed and give null instead of being thrown.
     */
    private static InputStream openRawStream(Context context, String baseName, String fileName) {
        try {
            return ResourceLoader.openStream(context, baseName, fileName);
        } catch (Resources.NotFoundException exception) {
            exception.printStackTrace();
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        return null;
    }
}
