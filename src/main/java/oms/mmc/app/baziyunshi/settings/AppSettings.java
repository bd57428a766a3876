package oms.mmc.app.baziyunshi.settings;

/**
 * The build's switches.
 */
public interface AppSettings {

    /** The Google-market (GM) build: other market, other config keys, no cross-promotion. */
    boolean isGmVersion();

    /** A restricted build skips the guide, push, version check, online config and launch counts. */
    boolean isRestricted();

    boolean isLeftMenuDisabled();

    boolean isCommentDisabled();
}
