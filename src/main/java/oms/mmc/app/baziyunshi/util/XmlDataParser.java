/*
 * Parses XML data files into records. Each <data> element, with its name and id attributes,
 * becomes an XmlResult, and each <item> inside it adds a name-to-value pair. A single
 * namespace-aware pull-parser factory is created when the class loads and is shared by every
 * parse.
 */
package oms.mmc.app.baziyunshi.util;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import oms.mmc.util.Logger;

public class XmlDataParser {
    private static XmlPullParserFactory sFactory;

    static {
        try {
            sFactory = XmlPullParserFactory.newInstance();
            sFactory.setNamespaceAware(true);
        } catch (XmlPullParserException e) {
            // Not fatal; parsing will fail if needed later.
        }
    }

    /**
     * Holds one parsed <data> element, mapping item names to values; if an item name repeats, the
     * last value is kept. The parser sets id, and it appears only in toString.
     */
    public static class XmlResult {
        private String name = null;
        private String id = null;
        private Map<String, String> keyMap = null;

        public XmlResult() {
            super();
            keyMap = new HashMap<String, String>();
        }

        public String getName() {
            return name;
        }

        public XmlResult setName(String name) {
            this.name = name;
            return this;
        }

        public XmlResult putKey(String key, String value) {
            keyMap.put(key, value);
            return this;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getKey(String key) {
            return keyMap.get(key);
        }

        @Override
        public String toString() {
            return "XmlResult [name=" + name + ", id=" + id + ", mKeyMap=" + keyMap.toString()
                    + "]";
        }
    }

    /**
     * Returns the matching records in document order and never returns null. A parse or I/O error
     * is logged, and the records collected so far are returned.
     */
    public static List<XmlResult> parseResults(InputStream in, String filterId) {
        List<XmlResult> results = new ArrayList<XmlDataParser.XmlResult>();
        try {
            XmlPullParser pullParser = sFactory.newPullParser();
            pullParser.setInput(in, "UTF-8");
            int type = pullParser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        String startTag = pullParser.getName();
                        if (startTag.equals("data")) {
                            String name = readNameAttr(pullParser);
                            String id = readIdAttr(pullParser);
                            // A data element is kept when the filter is empty, when the element
                            // has no id, or when its id equals the filter: with filterId "3",
                            // elements with id "3" or no id are kept and one with id "4" is
                            // skipped. Skipping only leaves the switch, so the outer loop then
                            // walks the skipped element's items, which are ignored because they
                            // are not data tags.
                            if (!TextUtils.isEmpty(filterId) && !TextUtils.isEmpty(id)
                                    && !id.equals(filterId))
                                break;
                            XmlResult result = new XmlResult();
                            result.setName(name);
                            result.setId(id);
                            // Reads forward to this element's closing data tag, collecting item
                            // attributes along the way. The tag name is compared only after the
                            // event type matches, so text events, whose name is null, are never
                            // compared.
                            while (true) {
                                type = pullParser.next();
                                String tag = pullParser.getName();
                                if (type == XmlPullParser.END_TAG && tag.equals("data")) {
                                    results.add(result);
                                    break;
                                }

                                if (type == XmlPullParser.START_TAG && tag.equals("item")) {
                                    String key = readNameAttr(pullParser);
                                    String value = readValueAttr(pullParser);
                                    result.putKey(key, value);
                                }
                            }
                        }
                        break;

                    default:
                        break;
                }
                type = pullParser.next();
            }
        } catch (XmlPullParserException ex) {
            Logger.error(ex.getMessage(), ex);
        } catch (IOException ex) {
            Logger.error(ex.getMessage(), ex);
        }

        return results;
    }

    /**
     * Attributes are looked up with no namespace, so they must be unprefixed in the file.
     */
    private static String readNameAttr(XmlPullParser pullParser) {
        return pullParser.getAttributeValue(null, "name");
    }

    private static String readValueAttr(XmlPullParser pullParser) {
        return pullParser.getAttributeValue(null, "value");
    }

    private static String readIdAttr(XmlPullParser pullParser) {
        return pullParser.getAttributeValue(null, "id");
    }
}
