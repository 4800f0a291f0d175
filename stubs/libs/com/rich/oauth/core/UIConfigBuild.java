// Stand-in for the carrier one-click sign-in SDK (com.rich.oauth): the look of its sign-in page, which the stand-in
// never shows, so the builder only accepts the settings.
package com.rich.oauth.core;

public class UIConfigBuild {
    /**
     * Each setter here ignores its argument and only returns the builder, so build yields a config
     * with none of the settings, unlike the SDK's builder, which keeps them.
     */
    public static class Builder {
        public Builder setOauthLogo(int res) { return this; }
        public Builder setRootBg(int res) { return this; }
        public Builder setNavBgColor(int color) { return this; }
        public Builder setNavText(String text) { return this; }
        public Builder setNavBack(int res) { return this; }
        public Builder setNavTextColor(int color) { return this; }
        public Builder setLoginBtnBg(int res) { return this; }
        public Builder setLoginBtnText(String text) { return this; }
        public Builder setLoginBtnWidth(int width) { return this; }
        public Builder setLoginBtnHight(int height) { return this; }
        public Builder setLoginBtnTextColor(int color) { return this; }
        public Builder setSwitchText(String text) { return this; }
        public Builder setSwitchTextColor(int color) { return this; }
        public Builder setSwitchIsHide(boolean hide) { return this; }
        public Builder setProtocol(String name, String url) { return this; }
        public Builder setProtocolSelected(boolean selected) { return this; }
        public Builder setPrivacyColor(int baseColor, int protocolColor) { return this; }

        public UIConfigBuild build() {
            return new UIConfigBuild();
        }
    }
}
