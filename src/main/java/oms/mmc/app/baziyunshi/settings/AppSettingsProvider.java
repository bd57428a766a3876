package oms.mmc.app.baziyunshi.settings;

/**
 * The settings of this build: the domestic build, with nothing restricted or disabled.
 */
public class AppSettingsProvider implements AppSettings {

    private static final AppSettingsProvider INSTANCE = new AppSettingsProvider();

    public static AppSettingsProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isGmVersion() {
        return false;
    }

    @Override
    public boolean isRestricted() {
        return false;
    }

    @Override
    public boolean isLeftMenuDisabled() {
        return false;
    }

    @Override
    public boolean isCommentDisabled() {
        return false;
    }
}
