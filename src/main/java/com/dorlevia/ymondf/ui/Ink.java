/*
 * Holds interface colours as packed ARGB ints. The first six are fully opaque text and accent
 * tones; the last three carry partial alpha for edges, separators and shading.
 */
package com.dorlevia.ymondf.ui;

/**
 * The fixed ARGB palette of the interface.
 */
public final class Ink {
    public static final int TITLE = 0xFF2E2A26;
    public static final int BODY = 0xFF3A342C;
    public static final int LABEL = 0xFF6E6456;
    public static final int FAINT = 0xFF8A8072;
    public static final int RULE = 0xFFB8AE9C;
    public static final int ACCENT = 0xFF6B4C93;

    public static final int PAPER_EDGE = 0x30C3A06C;
    public static final int SEPARATOR = 0x40000000;
    public static final int SHADE = 0x18000000;

    private Ink() {}
}
