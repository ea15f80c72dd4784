/*
 * Converts between locales and language tags and builds each locale's fallback chain. The
 * implementation is chosen once at class load by platform level. Below Lollipop, a hand-written
 * version handles only language and country. From Lollipop on, a version delegates to the
 * java.util.Locale tag methods and Locale.Builder. The static methods forward to that shared
 * instance, and the varargs getFallbacks merges several chains in order without duplicates.
 */
package com.velralia.core.utils;

import android.os.Build;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Locale;

public class LocaleCompat {

    /**
     * Assigned only in the static block below, so every call uses the same implementation.
     */
    static private Compat COMPAT;

    static {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            COMPAT = new FroyoCompat();
        } else {
            COMPAT = new LollipopCompat();
        }
    }

    public static Locale forLanguageTag(String language) {
        return COMPAT.forLanguageTag(language);
    }

    public static String toLanguageTag(Locale locale) {
        return COMPAT.toLanguageTag(locale);
    }

    public static Locale[] getFallbacks(Locale targetLocale) {
        return COMPAT.getFallbacks(targetLocale);
    }

    /**
     * The LinkedHashSet keeps first-seen order while dropping repeats: en-US then en-GB gives
     * en-US, en, en-GB, with the second en discarded.
     */
    public static Locale[] getFallbacks(Locale... targetLocales) {
        LinkedHashSet<Locale> fallbacks = new LinkedHashSet<Locale>();
        for (Locale locale : targetLocales) {
            Collections.addAll(fallbacks, getFallbacks(locale));
        }
        return fallbacks.toArray(new Locale[fallbacks.size()]);

    }

    interface Compat {
        Locale forLanguageTag(String language);

        String toLanguageTag(Locale locale);

        Locale[] getFallbacks(Locale locale);
    }

    static class FroyoCompat implements Compat {
        public Locale forLanguageTag(String language) {
            // Only the first two hyphen-separated parts are used, so a script subtag lands in the
            // country slot; for example, zh-Hant-TW becomes language zh, country Hant.
            String[] tokens = language.split("-");
            String languageCode = tokens[0] != null ? tokens[0] : "";
            String countryCode = tokens.length > 1 && tokens[1] != null ? tokens[1] : "";

            return new Locale(languageCode, countryCode);
        }

        public String toLanguageTag(Locale locale) {
            StringBuilder sb = new StringBuilder(5);
            // Case is changed with Locale.US so the tag does not depend on the default locale's
            // casing rules; variant and script are not written.
            sb.append(locale.getLanguage().toLowerCase(Locale.US));
            String country = locale.getCountry();
            if (country != null && country.length() > 0) {
                sb.append('-');
                sb.append(country.toUpperCase(Locale.US));
            }

            return sb.toString();
        }

        public Locale[] getFallbacks(Locale locale) {
            LinkedHashSet<Locale> fallbacks = new LinkedHashSet<Locale>();
            fallbacks.add(locale);

            String languageTag = toLanguageTag(locale);
            int position;

            // Strips one trailing subtag per pass, so en-US yields en-US then en. The set drops a
            // shorter tag that parses to a locale already present.
            while ((position = languageTag.lastIndexOf('-')) >= 0) {
                languageTag = languageTag.substring(0, position);
                fallbacks.add(forLanguageTag(languageTag));
            }

            return fallbacks.toArray(new Locale[fallbacks.size()]);
        }
    }

    static final class LollipopCompat extends FroyoCompat {
        public Locale forLanguageTag(String language) {
            return Locale.forLanguageTag(language);
        }

        public String toLanguageTag(Locale locale) {
            return locale.toLanguageTag();
        }

        public Locale[] getFallbacks(Locale locale) {
            LinkedHashSet<Locale> fallbacks = new LinkedHashSet<Locale>();

            fallbacks.add(locale);

            Locale.Builder builder = new Locale.Builder();
            // Each later build removes one more part, in the order variant, script, region. For
            // example, sr-Latn-RS yields sr-Latn-RS, sr-RS, sr, and the set drops steps that
            // change nothing.
            builder.setLocale(locale).clearExtensions();
            fallbacks.add(builder.setVariant(null).build());
            fallbacks.add(builder.setScript(null).build());
            fallbacks.add(builder.setRegion(null).build());

            return fallbacks.toArray(new Locale[fallbacks.size()]);
        }
    }
}
