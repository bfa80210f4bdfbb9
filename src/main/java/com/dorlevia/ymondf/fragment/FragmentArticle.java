package com.dorlevia.ymondf.fragment;

/**
 * One fragment of the encyclopedia. Its title and body text live under the
 * {@code ymondf.fragment.<number>} translation keys; {@code texture} is its custom model data value.
 */
public record FragmentArticle(int number, String series, String tier, int texture) {

    /**
     * Keys follow the plain number, so fragment 7 uses ymondf.fragment.7.title, not the padded
     * label.
     */
    public String titleKey() {
        return "ymondf.fragment." + number + ".title";
    }

    public String bodyKey() {
        return "ymondf.fragment." + number + ".body";
    }

    /** The number padded to three digits — {@code 007}, not {@code 7}. */
    public String label() {
        // Numbers above 999 print in full, so 1234 gives 1234.
        return "%03d".formatted(number);
    }
}
