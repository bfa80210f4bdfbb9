/*
 * Keeps the loaded fragment articles as an immutable list sorted by number plus a map from number
 * to article; replace rebuilds both from a fresh load, and the getters only read them.
 */
package com.dorlevia.ymondf.fragment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/** The loaded library, indexed and held behind a volatile reference so the reload never tears it. */
public final class FragmentLibrary {

    private static volatile List<FragmentArticle> articles = List.of();
    private static volatile Map<Integer, FragmentArticle> byNumber = Map.of();

    public static void replace(Map<Integer, FragmentArticle> loaded) {
        List<FragmentArticle> sorted = new ArrayList<>(loaded.values());
        // This ascending order is what all() returns, and FragmentDrops.roll depends on it when a
        // key drop takes pool.get(0) as the lowest-numbered boss article.
        sorted.sort(Comparator.comparingInt(FragmentArticle::number));
        Map<Integer, FragmentArticle> index = new LinkedHashMap<>();
        for (FragmentArticle a : sorted) {
            index.put(a.number(), a);
        }
        articles = List.copyOf(sorted);
        byNumber = Map.copyOf(index);
    }

    public static List<FragmentArticle> all() {
        return articles;
    }

    public static Optional<FragmentArticle> byNumber(int number) {
        return Optional.ofNullable(byNumber.get(number));
    }

    public static int total() {
        return articles.size();
    }

    private FragmentLibrary() {
    }
}
