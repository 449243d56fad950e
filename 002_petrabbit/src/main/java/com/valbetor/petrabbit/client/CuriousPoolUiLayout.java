/*
 * Holds the pixel rectangles and sizes for a standard and a compact version of an editor screen
 * and a mapping panel. A single shared instance is built when the class loads: load() reads a
 * bundled JSON resource, and if the resource is absent or any step of reading it throws, the
 * hardcoded fallback is used instead, so values never come partly from JSON and partly from
 * defaults. All rectangles are in logical coordinates, and offsetX/offsetY give the shift that
 * centres the standard logical area on the real screen, which Rect.offset then applies.
 */
package com.valbetor.petrabbit.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valbetor.petrabbit.PetRabbitMod;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** Layout for the Curious Luck UI, read from a bundled JSON resource with built-in defaults as fallback. */
final class CuriousPoolUiLayout {
    private static final String RESOURCE = "/assets/petrabbit/ui/curious_luck_subpools.json";

    /**
     * Initialised once, on class initialisation; load() catches every Exception, so this field
     * always gets a layout rather than failing the class load.
     */
    static final CuriousPoolUiLayout INSTANCE = load();

    final int logicalWidth;
    final int logicalHeight;
    final int compactLogicalWidth;
    final int compactLogicalHeight;

    final Editor editor;
    final Mapping mapping;
    final Editor compactEditor;
    final Mapping compactMapping;

    private CuriousPoolUiLayout(
            int logicalWidth,
            int logicalHeight,
            int compactLogicalWidth,
            int compactLogicalHeight,
            Editor editor,
            Mapping mapping,
            Editor compactEditor,
            Mapping compactMapping
    ) {
        this.logicalWidth = logicalWidth;
        this.logicalHeight = logicalHeight;
        this.compactLogicalWidth = compactLogicalWidth;
        this.compactLogicalHeight = compactLogicalHeight;
        this.editor = editor;
        this.mapping = mapping;
        this.compactEditor = compactEditor;
        this.compactMapping = compactMapping;
    }

    /**
     * Centres the standard logical width only; for a 1280-wide screen and width 960 this gives
     * (1280 - 960) / 2 = 160, and a screen narrower than 960 gives a negative offset, with integer
     * division truncating toward zero.
     */
    int offsetX(int screenWidth) {
        return (screenWidth - logicalWidth) / 2;
    }

    int offsetY(int screenHeight) {
        return (screenHeight - logicalHeight) / 2;
    }

    private static CuriousPoolUiLayout load() {
        try (InputStream stream = PetRabbitMod.class.getResourceAsStream(RESOURCE)) {
            if (stream == null) {
                return fallback();
            }
            // Throws if the top-level JSON value is not an object; the throw is caught below and
            // the fallback is returned.
            JsonObject root = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
            // A missing section yields null here, which fails inside editor() or mapping() and so
            // also falls back to the defaults.
            JsonObject editor = root.getAsJsonObject("editor");
            JsonObject mapping = root.getAsJsonObject("mapping");
            return new CuriousPoolUiLayout(
                    root.get("logical_width").getAsInt(),
                    root.get("logical_height").getAsInt(),
                    root.get("compact_logical_width").getAsInt(),
                    root.get("compact_logical_height").getAsInt(),
                    editor(editor),
                    mapping(mapping),
                    editor(root.getAsJsonObject("editor_compact")),
                    mapping(root.getAsJsonObject("mapping_compact"))
            );
        } catch (Exception ignored) {
            return fallback();
        }
    }

    /**
     * Expects an array of at least four integers in x, y, width, height order; extra entries are
     * ignored, and fewer throw, which sends the whole load to the fallback.
     */
    private static Rect rect(JsonObject object, String name) {
        JsonArray values = object.getAsJsonArray(name);
        return new Rect(values.get(0).getAsInt(), values.get(1).getAsInt(), values.get(2).getAsInt(), values.get(3).getAsInt());
    }

    /**
     * Every key read here must exist with a numeric value, or the throw discards the whole JSON in
     * favour of the fallback.
     */
    private static Editor editor(JsonObject editor) {
        return new Editor(
                editor.get("title_y").getAsInt(),
                rect(editor, "biome"),
                rect(editor, "variant"),
                rect(editor, "add_variant"),
                rect(editor, "delete_variant"),
                rect(editor, "pool_toggle"),
                rect(editor, "reset"),
                rect(editor, "search"),
                rect(editor, "toolbar"),
                rect(editor, "list"),
                editor.get("row_height").getAsInt(),
                editor.get("footer_y").getAsInt(),
                rect(editor, "save"),
                rect(editor, "lucky_mapping"),
                rect(editor, "back"),
                rect(editor, "hint")
        );
    }

    private static Mapping mapping(JsonObject mapping) {
        return new Mapping(
                rect(mapping, "panel"),
                mapping.get("title_y").getAsInt(),
                mapping.get("base_y").getAsInt(),
                mapping.get("row_start_y").getAsInt(),
                mapping.get("row_height").getAsInt(),
                mapping.get("row_label_width").getAsInt(),
                mapping.get("row_button_width").getAsInt(),
                mapping.get("row_button_height").getAsInt(),
                mapping.get("footer_y").getAsInt(),
                rect(mapping, "save"),
                rect(mapping, "back")
        );
    }

    /**
     * Standard values fit a 960x540 logical area and compact values fit 480x270; for example, the
     * standard list rectangle spans y 100 to 100 + 390 = 490, so the footer row at y 499 lies just
     * below it.
     */
    private static CuriousPoolUiLayout fallback() {
        Editor standardEditor = new Editor(
                15, new Rect(140, 42, 220, 22), new Rect(368, 42, 180, 22),
                new Rect(556, 42, 24, 22), new Rect(586, 42, 24, 22),
                new Rect(618, 42, 92, 22), new Rect(718, 42, 102, 22),
                new Rect(140, 71, 228, 22), new Rect(374, 71, 446, 22),
                new Rect(140, 100, 680, 390), 25, 499,
                new Rect(248, 499, 100, 22), new Rect(356, 499, 174, 22),
                new Rect(538, 499, 100, 22), new Rect(646, 505, 174, 12)
        );
        Mapping standardMapping = new Mapping(
                new Rect(258, 45, 444, 450), 55, 72, 111, 48, 116, 256, 28,
                456, new Rect(310, 456, 108, 22), new Rect(430, 456, 108, 22)
        );
        Editor compactEditor = new Editor(
                6, new Rect(4, 20, 146, 16), new Rect(154, 20, 112, 16),
                new Rect(270, 20, 18, 16), new Rect(292, 20, 18, 16),
                new Rect(314, 20, 70, 16), new Rect(388, 20, 88, 16),
                new Rect(4, 40, 116, 16), new Rect(124, 40, 352, 16),
                new Rect(4, 66, 472, 166), 15, 240,
                new Rect(154, 240, 62, 18), new Rect(220, 240, 118, 18),
                new Rect(342, 240, 62, 18), new Rect(4, 244, 146, 12)
        );
        Mapping compactMapping = new Mapping(
                new Rect(30, 5, 420, 260), 8, 20, 40, 34, 100, 260, 20,
                228, new Rect(120, 228, 100, 18), new Rect(260, 228, 100, 18)
        );
        return new CuriousPoolUiLayout(960, 540, 480, 270, standardEditor, standardMapping, compactEditor, compactMapping);
    }

    /**
     * Plain value type; offset returns a new rectangle moved by the given amounts with the same
     * size, so (140, 42) offset by (160, 0) becomes (300, 42).
     */
    record Rect(int x, int y, int width, int height) {
        Rect offset(int xOffset, int yOffset) {
            return new Rect(x + xOffset, y + yOffset, width, height);
        }
    }

    /**
     * Components are filled in the same order as the JSON keys read in editor(), so a new
     * component needs a matching key there and a matching value in both fallback editors.
     */
    record Editor(
            int titleY, Rect biome, Rect variant, Rect addVariant, Rect deleteVariant,
            Rect poolToggle, Rect reset, Rect search, Rect toolbar, Rect list,
            int rowHeight, int footerY, Rect save, Rect luckyMapping, Rect back, Rect hint
    ) {}

    record Mapping(
            Rect panel, int titleY, int baseY, int rowStartY, int rowHeight,
            int rowLabelWidth, int rowButtonWidth, int rowButtonHeight,
            int footerY, Rect save, Rect back
    ) {}
}
