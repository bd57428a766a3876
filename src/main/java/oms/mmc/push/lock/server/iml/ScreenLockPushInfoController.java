/*
 * Keeps lock screen items as a JSON array in one SharedPreferences string, in insertion order,
 * each with an image file named at insert time. An item is ready once its image file exists, so
 * the download started on insert decides when it can be shown. Queries pick the newest ready item,
 * and each delete rewrites the whole array. Every call goes through ScreenLockUtil's application
 * context, so ScreenLockUtil.init must have run.
 */
package oms.mmc.push.lock.server.iml;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

import oms.mmc.push.lock.constants.ScreenLockConstants;
import oms.mmc.push.lock.model.ScreenLockPushInfoModel;
import oms.mmc.push.lock.util.ScreenLockDownloadManager;
import oms.mmc.push.lock.util.ScreenLockFileManager;
import oms.mmc.push.lock.util.ScreenLockUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存锁屏内容并下载其图片；图片下载完成后内容即可显示
 */
public class ScreenLockPushInfoController {
    private static final String PREFS_NAME = "screen_lock_push_info";
    private static final String KEY_ITEMS = "items";

    /**
     * Stores an item that is switched on and starts fetching its image.
     */
    public void insertScreenLockPushInfo(boolean isOpen, ScreenLockConstants.ImportType importType, String actionCode,
                                         String actionContent, String imageUrl) {
        // A switched-off item is dropped here, so callers can pass the setting straight through.
        if (!isOpen) {
            return;
        }
        String dir = ScreenLockFileManager.getPushImageDir();
        // Current milliseconds plus the hex hash of the URL, so two inserts of the same URL in
        // different milliseconds get different files; delete later matches on this name.
        String fileName = System.currentTimeMillis() + "_" + Integer.toHexString(imageUrl.hashCode());
        JSONArray items = readItems();
        try {
            items.put(new JSONObject().put("importType", importType.getType()).put("action", actionCode)
                    .put("actionContent", actionContent).put("dir", dir).put("fileName", fileName));
        } catch (JSONException e) {
            // If a put fails, nothing is saved and no download starts.
            return;
        }
        // The entry is saved before its image exists, so the item stays unready until the download
        // writes the file.
        saveItems(items);
        // Writes to the folder and name just recorded; the file appearing there is what makes the
        // item ready.
        ScreenLockDownloadManager.getFileFromNet(ScreenLockUtil.getApplicationContext(), imageUrl,
                importType.getType(), dir, fileName, null);
    }

    /**
     * Drops each locally sourced item with its image file, then rewrites the array with the rest
     * in their original order.
     */
    public void deleteLocalNotifyScreenLockInfo() {
        JSONArray items = readItems();
        JSONArray kept = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            ScreenLockPushInfoModel model = toModel(items.optJSONObject(i));
            if (ScreenLockConstants.ImportType.isLocalType(model.getImportType())) {
                imageFile(model).delete();
            } else {
                kept.put(items.optJSONObject(i));
            }
        }
        saveItems(kept);
    }

    /**
     * Removes a shown item and its image.
     */
    public void deleteScreenLockPushInfo(ScreenLockPushInfoModel shown) {
        JSONArray items = readItems();
        JSONArray kept = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            // Matches by image file name, so every stored entry with that name is removed.
            if (!shown.getDownloadImageFileName().equals(items.optJSONObject(i).optString("fileName"))) {
                kept.put(items.optJSONObject(i));
            }
        }
        saveItems(kept);
        imageFile(shown).delete();
    }

    /**
     * @return the newest item whose image is downloaded, or null.
     */
    public ScreenLockPushInfoModel queryRecentlyReadyPushInfo() {
        JSONArray items = readItems();
        // Walks from the end, where the newest inserts are, and skips items whose image file does
        // not exist.
        for (int i = items.length() - 1; i >= 0; i--) {
            ScreenLockPushInfoModel model = toModel(items.optJSONObject(i));
            if (imageFile(model).isFile()) {
                return model;
            }
        }
        return null;
    }

    private static ScreenLockPushInfoModel toModel(JSONObject item) {
        // optString fills a missing field with an empty string instead of throwing, so a partial
        // entry still builds a model.
        return new ScreenLockPushInfoModel(item.optString("importType"), item.optString("action"),
                item.optString("actionContent"), item.optString("dir"), item.optString("fileName"));
    }

    private static File imageFile(ScreenLockPushInfoModel model) {
        return new File(model.getDownloadImageFileParentDirPath(), model.getDownloadImageFileName());
    }

    private static SharedPreferences prefs() {
        return ScreenLockUtil.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static JSONArray readItems() {
        try {
            // Stored text that does not parse is treated as an empty list, and the next save
            // overwrites it.
            return new JSONArray(prefs().getString(KEY_ITEMS, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static void saveItems(JSONArray items) {
        // apply writes to disk later, but the in-memory preferences change at once, so a following
        // read sees the new array.
        prefs().edit().putString(KEY_ITEMS, items.toString()).apply();
    }
}
