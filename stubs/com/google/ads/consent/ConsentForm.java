/*
 * Stand-in for the Consent SDK: ConsentForm, a dialog offering the options it was built with. The
 * choice is stored and reported to the listener when the form closes.
 */
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;

import java.net.URL;

import standin.StandIn;

public class ConsentForm {
    private final Context context;
    private final ConsentFormListener listener;
    private final URL privacyPolicyUrl;
    private final boolean personalized, nonPersonalized, adFree;

    private ConsentForm(Builder builder) {
        context = builder.context;
        privacyPolicyUrl = builder.privacyPolicyUrl;
        listener = builder.listener != null ? builder.listener : new ConsentFormListener() {
        };
        personalized = builder.personalized;
        nonPersonalized = builder.nonPersonalized;
        adFree = builder.adFree;
    }

    /**
     * Only schedules onConsentFormLoaded here; the Consent SDK fetches a web form first and can
     * report onConsentFormError.
     */
    public void load() {
        StandIn.later(listener::onConsentFormLoaded);
    }

    public void show() {
        // A plain dialog with this stub's own texts replaces the Consent SDK's web form.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("Your data and ads")
                .setMessage("Choose how ads in this app may use your data." + (privacyPolicyUrl != null ? "\n" + privacyPolicyUrl : ""))
                .setCancelable(false);
        if (personalized) {
            builder.setPositiveButton("Relevant ads", (d, which) -> close(ConsentStatus.PERSONALIZED, false));
        }
        if (nonPersonalized) {
            builder.setNegativeButton("Less relevant ads", (d, which) -> close(ConsentStatus.NON_PERSONALIZED, false));
        }
        if (adFree) {
            builder.setNeutralButton("Ad-free", (d, which) -> close(ConsentStatus.UNKNOWN, true));
        }
        builder.show();
        listener.onConsentFormOpened();
    }

    private void close(ConsentStatus status, boolean userPrefersAdFree) {
        ConsentInformation.getInstance(context).setConsentStatus(status);
        listener.onConsentFormClosed(status, userPrefersAdFree);
    }

    public static class Builder {
        private final Context context;
        private final URL privacyPolicyUrl;
        private ConsentFormListener listener;
        private boolean personalized, nonPersonalized, adFree;

        public Builder(Context context, URL privacyPolicyUrl) {
            this.context = context;
            this.privacyPolicyUrl = privacyPolicyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalized = true;
            return this;
        }

        public Builder withAdFreeOption() {
            adFree = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
