/*
 * Holds a recommended-app list: an outer list of ApkBean entries, each exposed only through
 * getters. Nothing here assigns a field, so each one stays null, false or 0 until something
 * outside this code fills it.
 */
package com.velviria.backdaolianglibrary;

import java.util.List;

/**
 * 推荐应用列表
 */
public class ApkListBean {
    /**
     * May be null, and getList returns it as it is, so callers must check for null before
     * iterating.
     */
    private List<ApkBean> list;

    public List<ApkBean> getList() {
        return list;
    }

    public static class ApkBean {
        private String apkName;
        private String packageName;
        private String downloadLink;
        private String introduction;
        /**
         * Read through isUse(); a bean that was never filled reports false.
         */
        private boolean isUse;
        private int sort;
        /**
         * Four colour values as text, one for each dialog part named by its field; their format is
         * not checked here.
         */
        private String colorBackDaoliangTitle;
        private String colorBackDaoliangMessage;
        private String colorBackDaoliangCancel;
        private String colorBackDaoliangSubmit;

        public String getApkName() {
            return apkName;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getDownloadLink() {
            return downloadLink;
        }

        public String getIntroduction() {
            return introduction;
        }

        public boolean isUse() {
            return isUse;
        }

        public int getSort() {
            return sort;
        }

        public String getColorBackDaoliangTitle() {
            return colorBackDaoliangTitle;
        }

        public String getColorBackDaoliangMessage() {
            return colorBackDaoliangMessage;
        }

        public String getColorBackDaoliangCancel() {
            return colorBackDaoliangCancel;
        }

        public String getColorBackDaoliangSubmit() {
            return colorBackDaoliangSubmit;
        }
    }
}
