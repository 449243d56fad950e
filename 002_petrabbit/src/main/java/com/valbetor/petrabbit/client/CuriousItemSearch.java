/*
 * Ranks registry items against a typed query by matching the display name, its Han-to-Latin
 * romanization, the initials of that romanization, the item id and the description id. search gets
 * the candidate list from candidates(), which builds it on first use and caches it in a static
 * field for all later calls. It scores each candidate with Candidate.score and returns the best
 * matches up to a limit, sorted by score and then by name ignoring case. matches applies the same
 * normalization and romanization to arbitrary strings for a plain yes/no filter. Both methods
 * normalize the query first, so case, spaces and punctuation never affect a match.
 */
package com.valbetor.petrabbit.client;

import com.ibm.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class CuriousItemSearch {
    /**
     * Transliterator chain turns Han characters into Latin, reduces accented letters to plain
     * ASCII and lowercases, so an ASCII query can match a Chinese item name.
     */
    private static final Transliterator PINYIN =
        Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower()");
    /**
     * Null until the first search, then never rebuilt, so names are fixed at the moment it was
     * built.
     */
    private static List<Candidate> candidates;

    private CuriousItemSearch() {
    }

    public static List<Result> search(String query, Set<ResourceLocation> existing, int limit) {
        String normalizedQuery = normalize(query);
        // A query of only punctuation or whitespace normalizes to empty and gives no results,
        // whereas matches treats an empty query as matching everything.
        if (normalizedQuery.isEmpty()) {
            return List.of();
        }
        List<ScoredResult> matches = new ArrayList<>();
        for (Candidate candidate : candidates()) {
            int score = candidate.score(normalizedQuery);
            // Integer.MAX_VALUE is score's no-match value; any tier from 0 to 6 is kept.
            if (score < Integer.MAX_VALUE) {
                matches.add(new ScoredResult(score, new Result(candidate.itemId(),
                    candidate.stack().m_41777_(), candidate.name(), existing.contains(candidate.itemId()))));
            }
        }
        // Lower score sorts first, so a name prefix (0) beats a pinyin prefix (1), and so on;
        // equal scores fall back to alphabetical name order ignoring case.
        matches.sort(Comparator.comparingInt(ScoredResult::score)
            .thenComparing(result -> result.result().name(), String.CASE_INSENSITIVE_ORDER));
        List<Result> result = new ArrayList<>();
        // A limit of zero or below returns an empty list.
        for (int index = 0; index < matches.size() && index < limit; index++) {
            result.add(matches.get(index).result());
        }
        return result;
    }

    /**
     * Returns true on the first value whose plain, pinyin or initials form contains the query.
     * Unlike search, these forms are computed on each call rather than cached.
     */
    public static boolean matches(String query, String... values) {
        String normalizedQuery = normalize(query);
        if (normalizedQuery.isEmpty()) {
            return true;
        }
        for (String value : values) {
            String normalized = normalize(value);
            if (normalized.contains(normalizedQuery)) {
                return true;
            }
            String pinyin = normalize(PINYIN.transliterate(value));
            if (pinyin.contains(normalizedQuery)
                || initials(PINYIN.transliterate(value)).contains(normalizedQuery)) {
                return true;
            }
        }
        return false;
    }

    private static List<Candidate> candidates() {
        if (candidates != null) {
            return candidates;
        }
        List<Candidate> built = new ArrayList<>();
        for (Map.Entry<ResourceKey<Item>, Item> registryEntry :
            BuiltInRegistries.f_257033_.m_6579_()) {
            Item item = registryEntry.getValue();
            if (item == Items.f_41852_) {
                continue;
            }
            ResourceLocation itemId = registryEntry.getKey().m_135782_();
            ItemStack stack = new ItemStack(item);
            String name = stack.m_41786_().getString();
            String romanized = PINYIN.transliterate(name);
            built.add(new Candidate(itemId, stack, name,
                normalize(name), normalize(romanized), initials(romanized),
                normalize(itemId.toString()), normalize(item.m_5524_())));
        }
        // Stored as an immutable copy, so every later search shares one fixed list.
        candidates = List.copyOf(built);
        return candidates;
    }

    private static String normalize(String value) {
        if (value == null) {
            return "";
        }
        // Lowercases with the root locale and drops every character that is not a letter or digit
        // in any script; e.g. "Oak Log!" becomes "oaklog".
        return value.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]", "");
    }

    /**
     * Splits on runs of anything other than ASCII letters and digits and keeps the first character
     * of each part; e.g. "hong shi" gives "hs". Input is expected to be ASCII already, since any
     * other letter acts as a separator.
     */
    private static String initials(String romanized) {
        StringBuilder result = new StringBuilder();
        for (String part : romanized.toLowerCase(Locale.ROOT).split("[^a-z0-9]+")) {
            if (!part.isEmpty()) {
                result.append(part.charAt(0));
            }
        }
        return result.toString();
    }

    /**
     * alreadyAdded reports whether the item id was in the caller's existing set.
     */
    public record Result(ResourceLocation itemId, ItemStack stack, String name,
                         boolean alreadyAdded) {
    }

    private record ScoredResult(int score, Result result) {
    }

    private record Candidate(ResourceLocation itemId, ItemStack stack, String name,
                             String normalizedName, String pinyin, String pinyinInitials,
                             String normalizedId, String normalizedDescriptionId) {
        /**
         * Returns the first tier that matches, and every prefix test (0 to 3) runs before any
         * substring test (4 to 6). E.g. query "log" against name "oaklog" fails every prefix test
         * and scores 4 from the name substring, before the id is checked.
         */
        private int score(String query) {
            if (normalizedName.startsWith(query)) {
                return 0;
            }
            if (pinyin.startsWith(query)) {
                return 1;
            }
            if (pinyinInitials.startsWith(query)) {
                return 2;
            }
            if (normalizedId.startsWith(query) || normalizedDescriptionId.startsWith(query)) {
                return 3;
            }
            if (normalizedName.contains(query)) {
                return 4;
            }
            if (pinyin.contains(query) || pinyinInitials.contains(query)) {
                return 5;
            }
            if (normalizedId.contains(query) || normalizedDescriptionId.contains(query)) {
                return 6;
            }
            return Integer.MAX_VALUE;
        }
    }
}
