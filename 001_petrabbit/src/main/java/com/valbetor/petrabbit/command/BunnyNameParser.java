package com.valbetor.petrabbit.command;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits the greedy "names" argument of /bunnyteam into bunny names.
 */
final class BunnyNameParser {
    /** A double-quoted name with backslash escapes, as StringArgumentType.escapeIfRequired writes it, or a plain token. */
    private static final Pattern TOKEN = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"|\\S+");

    private BunnyNameParser() {
    }

    /**
     * Whitespace-separated tokens, a quoted one read as one name, with exact duplicates removed,
     * in input order. Null or blank input gives an empty list.
     */
    static List<String> split(String raw) {
        List<String> result = new ArrayList<>();
        if (raw == null) {
            return result;
        }
        Matcher matcher = TOKEN.matcher(raw);
        while (matcher.find()) {
            String token = matcher.group(1) == null ? matcher.group() : matcher.group(1).replaceAll("\\\\(.)", "$1");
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
