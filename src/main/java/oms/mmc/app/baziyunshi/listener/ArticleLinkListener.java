package oms.mmc.app.baziyunshi.listener;

/**
 * Opens the page that a text link recommends, named by the app package it is about.
 */
public interface ArticleLinkListener {

    void openArticle(String packageName);
}
