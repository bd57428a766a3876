package oms.mmc.web;

import java.io.Serializable;

/**
 * Stand-in for the maker's web library: what the web page is opened with.
 */
public class WebIntentParams implements Serializable {

    private String url;
    private String productId;
    private String appId;
    private String channel;
    private String moduleName;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }
}
