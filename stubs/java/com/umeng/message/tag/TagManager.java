package com.umeng.message.tag;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Umeng push's device tags, kept in memory (this app sets none).
 */
public class TagManager {

    private final List<String> tags = new ArrayList<>();

    public void getTags(TagListCallBack callback) {
        callback.onMessage(true, new ArrayList<>(tags));
    }

    public interface TagListCallBack {
        void onMessage(boolean isSuccess, List<String> result);
    }
}
