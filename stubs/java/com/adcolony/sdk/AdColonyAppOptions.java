// Stand-in for the AdColony SDK's app options (not served here): no ads are mediated, so the
// privacy settings are accepted and not used.
package com.adcolony.sdk;

public class AdColonyAppOptions {
    public static final String GDPR = "GDPR";
    public static final String CCPA = "CCPA";

    public AdColonyAppOptions setPrivacyFrameworkRequired(String framework, boolean isRequired) {
        return this;
    }

    public AdColonyAppOptions setPrivacyConsentString(String framework, String consentString) {
        return this;
    }
}
