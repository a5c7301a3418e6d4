// Stand-in for JVerification (cn.jiguang.verifysdk.api, a one-tap sign-in service not served by
// any registry): plain stand-in, see JVerificationInterface.
package cn.jiguang.verifysdk.api;

import android.view.View;

/**
 * The look of the sign-in page. No sign-in page is shown here, so the builder takes the
 * settings and keeps nothing.
 */
public class JVerifyUIConfig {

    public static class Builder {

        public Builder setNavColor(int value) { return this; }
        public Builder setStatusBarColorWithNav(boolean value) { return this; }
        public Builder setVirtualButtonTransparent(boolean value) { return this; }
        public Builder setNavText(String value) { return this; }
        public Builder setNavTextColor(int value) { return this; }
        public Builder setLogoWidth(int value) { return this; }
        public Builder setLogoHeight(int value) { return this; }
        public Builder setLogoOffsetBottomY(int value) { return this; }
        public Builder setLogoImgPath(String value) { return this; }
        public Builder setStatusBarDarkMode(boolean value) { return this; }
        public Builder setNavHidden(boolean value) { return this; }
        public Builder setSloganHidden(boolean value) { return this; }
        public Builder setLogoHidden(boolean value) { return this; }
        public Builder setNumberColor(int value) { return this; }
        public Builder setNumberSize(int value) { return this; }
        public Builder setNumberFieldOffsetBottomY(int value) { return this; }
        public Builder setNavReturnBtnHidden(boolean value) { return this; }
        public Builder setLogBtnText(String value) { return this; }
        public Builder setLogBtnTextSize(int value) { return this; }
        public Builder setLogBtnWidth(int value) { return this; }
        public Builder setLogBtnBottomOffsetY(int value) { return this; }
        public Builder setLogBtnTextColor(int value) { return this; }
        public Builder setPrivacyText(String value1, String value2, String value3, String value4) { return this; }
        public Builder setLogBtnImgPath(String value) { return this; }
        public Builder setLogBtnHeight(int value) { return this; }
        public Builder setAppPrivacyOne(String value1, String value2) { return this; }
        public Builder setAppPrivacyColor(int value1, int value2) { return this; }
        public Builder setPrivacyNavColor(int value) { return this; }
        public Builder setAppPrivacyNavTitle1(String value) { return this; }
        public Builder setPrivacyNavTitleTextColor(int value) { return this; }
        public Builder setUncheckedImgPath(String value) { return this; }
        public Builder setCheckedImgPath(String value) { return this; }
        public Builder setSloganTextColor(int value) { return this; }
        public Builder setSloganOffsetY(int value) { return this; }
        public Builder setNavTransparent(boolean value) { return this; }
        public Builder setPrivacyOffsetY(int value) { return this; }
        public Builder setPrivacyTextSize(int value) { return this; }
        public Builder setPrivacyTextWidth(int value) { return this; }
        public Builder setPrivacyNavReturnBtn(View value) { return this; }
        public Builder setPrivacyStatusBarDarkMode(boolean value) { return this; }
        public Builder setPrivacyStatusBarTransparent(boolean value) { return this; }
        public Builder setPrivacyStatusBarColorWithNav(boolean value) { return this; }
        public Builder setPrivacyVirtualButtonTransparent(boolean value) { return this; }
        public Builder setPrivacyCheckboxSize(int value) { return this; }

        /**
         * The view is never placed and the callback is never called in this stub, unlike
         * JVerification, which adds the view to its sign-in page and calls the callback when the
         * view is tapped.
         */
        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) { return this; }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig();
        }
    }
}
