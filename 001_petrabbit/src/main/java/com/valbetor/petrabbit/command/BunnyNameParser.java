package com.valbetor.petrabbit.command;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits the greedy "names" argument of /bunnyteam into bunny names.
 */
final class BunnyNameParser {
    private BunnyNameParser() {
    }

    /**
     * Whitespace-separated tokens with exact duplicates removed, in input order. Null or blank
     * input gives an empty list.
     */
    static List<String> split(String raw) {
        List<String> result = new ArrayList<>();
        if (raw == null) {
            return result;
        }
        for (String token : raw.trim().split("\\s+")) {
            if (!token.isBlank() && !result.contains(token)) {
                result.add(token);
            }
        }
        return result;
    }

    /**
     * Maps each token to the first known name equal to it ignoring case, keeping token order and
     * dropping unknown tokens and repeats.
     */
    static List<String> matchKnown(String raw, List<String> known) {
        List<String> result = new ArrayList<>();
        for (String token : split(raw)) {
            for (String name : known) {
                if (name.equalsIgnoreCase(token)) {
                    if (!result.contains(name)) {
                        result.add(name);
                    }
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Start of the last space- or tab-separated token; input.length() after a trailing separator.
     */
    static int lastTokenOffset(String input) {
        int idx = Math.max(input.lastIndexOf(' '), input.lastIndexOf('\t'));
        return idx < 0 ? 0 : idx + 1;
    }
}
