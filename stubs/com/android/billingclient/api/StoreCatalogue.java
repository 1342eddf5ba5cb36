/*
 * Stand-in for the Play Store's product catalogue of this app: each product id with its type and its
 * price in US dollars and in Indian rupees. Devices in India are answered in INR, others in USD.
 */
package com.android.billingclient.api;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Prices follow the device locale's country here, whereas Play prices by the country of the user's
 * store account.
 */
final class StoreCatalogue {
    private static final Map<String, Object[]> PRODUCTS = new LinkedHashMap<>();

    static {
        add("remove_ads", BillingClient.SkuType.INAPP, 2_990_000L, 249_000_000L);
        add("basic_plan", BillingClient.SkuType.SUBS, 3_990_000L, 299_000_000L);
        add("standard_plan", BillingClient.SkuType.SUBS, 7_990_000L, 599_000_000L);
        add("silver_plan", BillingClient.SkuType.SUBS, 15_990_000L, 1_199_000_000L);
        add("gold_plan", BillingClient.SkuType.SUBS, 39_990_000L, 2_999_000_000L);
        add("diamond_plan", BillingClient.SkuType.SUBS, 79_990_000L, 5_999_000_000L);
    }

    private StoreCatalogue() {
    }

    private static void add(String sku, String type, long usdMicros, long inrMicros) {
        PRODUCTS.put(sku, new Object[]{type, usdMicros, inrMicros});
    }

    static List<SkuDetails> details(List<String> skus, String type, Locale locale) {
        boolean india = "IN".equals(locale.getCountry());
        String currencyCode = india ? "INR" : "USD";
        NumberFormat format = NumberFormat.getCurrencyInstance(locale);
        format.setCurrency(Currency.getInstance(currencyCode));
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : skus) {
            Object[] product = PRODUCTS.get(sku);
            if (product != null && product[0].equals(type)) {
                // For example remove_ads on a device with country IN reads 249_000_000 micros,
                // which formats 249.0 as rupees with code INR.
                long micros = (Long) product[india ? 2 : 1];
                details.add(new SkuDetails(sku, type, format.format(micros / 1_000_000d), micros, currencyCode));
            }
        }
        return details;
    }
}
