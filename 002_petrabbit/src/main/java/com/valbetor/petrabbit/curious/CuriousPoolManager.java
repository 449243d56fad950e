/*
 * Keeps weighted item pools keyed by dimension and biome, and draws rewards from them. Built-in
 * pools come from a CSV resource read once at class load, with an initial list plus middle and
 * advanced variant lists per category, and from a hard-coded default pool. Every per-world change
 * lives in a CuriousPoolSavedData found under DATA_ID, whose per-key SavedPoolState overlays those
 * templates. variantView merges template and saved state into entry lists, and the summaries,
 * copies, save checks and rolls all read entries through it. roll maps a position to a key and a
 * lucky tier to a variant slot, then picks an entry by weight and passes it to createReward, which
 * may replace it with an enchanted book or random equipment. Each edit method checks its input
 * before changing anything, then calls m_77762_ on the saved data.
 */
package com.valbetor.petrabbit.curious;

import com.mojang.logging.LogUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.saveddata.SavedData;

import org.slf4j.Logger;

public final class CuriousPoolManager {
    /**
     * Weights are hundredths of a percent. addTemplateEntry turns a CSV chance of "12.5%" into
     * 1250, so 10,000 is the 100% that every enabled pool and each of its variants must total.
     */
    public static final int EXPECTED_TOTAL_WEIGHT = 10_000;
    /**
     * Caps both the entries accepted by a save and the custom entries read back from saved data,
     * so a pool never holds more than 256 saved entries.
     */
    public static final int MAX_EDITABLE_ENTRIES = 256;
    /**
     * Custom pools are counted per biome key. This caps the total, the number of biomes in one
     * create request, and, together with KEYS, the length of a setPoolsEnabled list.
     */
    public static final int MAX_CUSTOM_POOLS = 256;
    /**
     * Length of every lucky-tier mapping array. A lucky tier above 5 is clamped to the fifth
     * mapping in resolveLuckyVariant.
     */
    public static final int MAX_LUCKY_TIERS = 5;
    /**
     * Each pool has slots 0 to 4. Slot 0 exists whenever the pool exists and cannot be deleted;
     * the other slots come from templates or saved variants.
     */
    public static final int MAX_POOL_VARIANTS = 5;
    public static final int INITIAL_VARIANT = 0;
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Both loadTemplates and loadVariantTemplates read this same resource, each with its own pass
     * over the rows.
     */
    private static final String RESOURCE = "/data/petrabbit/curious_pool_variants.csv";
    private static final String DATA_ID = "petrabbit_curious_pools";
    private static final ResourceLocation OVERWORLD = new ResourceLocation("minecraft", "overworld");
    private static final ResourceLocation NETHER = new ResourceLocation("minecraft", "the_nether");
    private static final ResourceLocation END = new ResourceLocation("minecraft", "the_end");
    /**
     * keyFor returns this key when no exact pool applies and fallback is enabled. variantView
     * pairs it with DEFAULT_TEMPLATE rather than with a BY_KEY lookup.
     */
    public static final PoolKey DEFAULT_KEY = new PoolKey(OVERWORLD, new ResourceLocation("petrabbit", "default"));

    /**
     * These static initialisers run top to bottom. TEMPLATES must come before BY_KEY and KEYS, and
     * defaultTemplate relies on DEFAULT_KEY being set above it. If loading throws, the error is
     * logged and only the rows read before the throw remain.
     */
    private static final List<PoolTemplate> TEMPLATES = loadTemplates();
    private static final Map<PoolKey, PoolTemplate> BY_KEY = indexTemplates(TEMPLATES);
    /**
     * BY_KEY is a LinkedHashMap, so KEYS keeps the CSV order. next and previous cycle in this
     * order, and summaries lists the built-in pools in it.
     */
    private static final List<PoolKey> KEYS = Collections.unmodifiableList(new ArrayList<>(BY_KEY.keySet()));
    private static final PoolTemplate DEFAULT_TEMPLATE = defaultTemplate();
    /**
     * Each built-in key maps to a five-element list in which slot 1 is the middle template, slot 2
     * the advanced one, and slots 0, 3 and 4 are null.
     */
    private static final Map<PoolKey, List<VariantTemplate>> VARIANT_TEMPLATES = loadVariantTemplates();
    /**
     * Default slot for each lucky tier: tiers 1–2 use slot 0, tiers 3–4 slot 1 and tier 5 slot 2.
     * It applies only to tiers stored as -1, and only when the preferred slot exists.
     */
    private static final int[] STANDARD_LUCKY_MAPPING = {0, 0, 1, 1, 2};
    /**
     * These three labels are compared exactly with an entry's label in createReward. Any other
     * label, including one edited in the menu, takes the plain copy path.
     */
    private static final String ENCHANTED_BOOK_LABEL = "附魔书";
    private static final String RANDOM_TOOL_LABEL = "随机品质武器工具";
    private static final String RANDOM_ARMOR_LABEL = "随机品质护甲";
    /**
     * Tool candidates for reward tier 0. Reward tiers 1 and 2 use ADVANCED_TOOLS, which holds
     * these seventeen items plus five more.
     */
    private static final List<Item> INITIAL_TOOLS = List.of(Items.f_42420_, Items.f_42422_, Items.f_42423_,
            Items.f_42421_, Items.f_42424_, Items.f_42425_, Items.f_42427_, Items.f_42428_, Items.f_42426_,
            Items.f_42429_, Items.f_42383_, Items.f_42385_, Items.f_42386_, Items.f_42384_, Items.f_42387_,
            Items.f_42411_, Items.f_42717_);
    private static final List<Item> ADVANCED_TOOLS = List.of(Items.f_42420_, Items.f_42422_, Items.f_42423_,
            Items.f_42421_, Items.f_42424_, Items.f_42425_, Items.f_42427_, Items.f_42428_, Items.f_42426_,
            Items.f_42429_, Items.f_42383_, Items.f_42385_, Items.f_42386_, Items.f_42384_, Items.f_42387_,
            Items.f_42388_, Items.f_42390_, Items.f_42391_, Items.f_42389_, Items.f_42392_, Items.f_42411_,
            Items.f_42717_);
    /**
     * Armor candidates for reward tier 0. Reward tiers 1 and 2 use ADVANCED_ARMOR, which holds
     * these twelve items plus four more.
     */
    private static final List<Item> INITIAL_ARMOR = List.of(Items.f_42407_, Items.f_42408_, Items.f_42462_,
            Items.f_42463_, Items.f_42464_, Items.f_42465_, Items.f_42466_, Items.f_42467_, Items.f_42468_,
            Items.f_42469_, Items.f_42470_, Items.f_42471_);
    private static final List<Item> ADVANCED_ARMOR = List.of(Items.f_42407_, Items.f_42408_, Items.f_42462_,
            Items.f_42463_, Items.f_42464_, Items.f_42465_, Items.f_42466_, Items.f_42467_, Items.f_42468_,
            Items.f_42469_, Items.f_42470_, Items.f_42471_, Items.f_42472_, Items.f_42473_, Items.f_42474_,
            Items.f_42475_);

    private CuriousPoolManager() {
    }

    /**
     * The exact key is the level's dimension id plus the key of the biome at pos, or
     * minecraft:plains when that biome has no key. The exact key wins only if it is a built-in or
     * custom pool that is not suppressed. Otherwise the result is DEFAULT_KEY when fallback is on,
     * or null, which roll turns into no reward.
     */
    public static PoolKey keyFor(ServerLevel level, BlockPos pos) {
        ResourceLocation biome = level.m_204166_(pos).m_203543_().map(key -> key.m_135782_())
                .orElse(new ResourceLocation("minecraft", "plains"));
        PoolKey exact = new PoolKey(level.m_46472_().m_135782_(), biome);
        // The saved data is fetched again through the level's server on every call; nothing is
        // cached in this class.
        CuriousPoolSavedData data = get(level.m_7654_());
        if ((BY_KEY.containsKey(exact) || data.isCustomPool(exact)) && !data.isSuppressed(exact)) {
            return exact;
        }
        return data.fallbackEnabled ? DEFAULT_KEY : null;
    }

    /**
     * Ignores the dimension: every dimension shares DEFAULT_KEY.
     */
    public static PoolKey fallbackKey(ResourceLocation dimension) {
        return DEFAULT_KEY;
    }

    public static List<PoolKey> keys() {
        return KEYS;
    }

    /**
     * A key missing from KEYS, such as DEFAULT_KEY or a custom key, gets indexOf -1, which is
     * clamped to 0. With three keys, next of an unknown key is therefore KEYS[1].
     */
    public static PoolKey next(PoolKey key) {
        if (KEYS.isEmpty()) {
            return key;
        }
        int index = Math.max(0, KEYS.indexOf(key));
        return KEYS.get((index + 1) % KEYS.size());
    }

    /**
     * Adding size - 1 before the modulo keeps the index non-negative. With three keys, previous of
     * KEYS[0] is (0 + 2) % 3 = 2, the last key, and previous of an unknown key is also the last
     * key.
     */
    public static PoolKey previous(PoolKey key) {
        if (KEYS.isEmpty()) {
            return key;
        }
        int index = Math.max(0, KEYS.indexOf(key));
        return KEYS.get((index + KEYS.size() - 1) % KEYS.size());
    }

    /**
     * Slot-0 projection of variantView. The variant name and slot are dropped.
     */
    public static PoolView view(MinecraftServer server, PoolKey key) {
        PoolVariantView variant = variantView(server, key, INITIAL_VARIANT);
        return new PoolView(key, variant.poolName(), variant.enabled(), variant.entries(), variant.customPool());
    }

    /**
     * An invalid or missing slot falls back to slot 0 without an error. Callers can read
     * variantSlot from the result to see which slot was actually shown.
     */
    public static PoolVariantView variantView(MinecraftServer server, PoolKey key, int variantSlot) {
        if (!variantExists(server, key, variantSlot)) {
            variantSlot = INITIAL_VARIANT;
        }
        CuriousPoolSavedData data = get(server);
        // template is null for custom pools and for keys unknown to the CSV, which then contribute
        // no template entries.
        PoolTemplate template = key.equals(DEFAULT_KEY) ? DEFAULT_TEMPLATE : BY_KEY.get(key);
        // state() inserts a fresh default SavedPoolState for a key it has not seen, so even this
        // read path adds an entry to the saved map.
        SavedPoolState state = data.state(key);
        // Slot 0 keeps its data directly on SavedPoolState. Other slots live in the variants
        // array, where null means an untouched template variant.
        SavedVariantState variantState = variantSlot == INITIAL_VARIANT ? null : state.variants[variantSlot];
        VariantTemplate variantTemplate = variantTemplate(key, variantSlot);
        List<EntryView> entries = new ArrayList<>();

        // Saved custom entries replace the template entries entirely
        List<SavedEntry> customEntries = variantSlot == INITIAL_VARIANT ? state.customEntries
                : variantState == null ? null : variantState.customEntries;
        if (customEntries != null) {
            for (SavedEntry entry : customEntries) {
                // An id the registry lookup does not find yields ItemStack.f_41583_. Stacks
                // failing the m_41619_ test are skipped, so the view can hold fewer entries than
                // were saved.
                ItemStack stack = BuiltInRegistries.f_257033_.m_6612_(entry.itemId()).map(ItemStack::new)
                        .orElse(ItemStack.f_41583_);
                if (!stack.m_41619_()) {
                    entries.add(new EntryView(stack, entry.label(), entry.weight(), entry.enabled()));
                }
            }
        } else {
            List<EntryTemplate> templates = variantSlot == INITIAL_VARIANT
                    ? (template == null ? List.of() : template.entries())
                    : (variantTemplate == null ? List.of() : variantTemplate.entries());
            for (int index = 0; index < templates.size(); index++) {
                EntryTemplate entry = templates.get(index);
                // Template entries are switched on and off by position: slot 0 uses the pool's
                // flags, other slots use their saved variant's flags, or all on when no variant is
                // saved. Only 15 flags exist, and entryEnabled returns false for any index from 15
                // upward.
                boolean enabled = variantSlot == INITIAL_VARIANT ? state.entryEnabled(index)
                        : variantState == null ? true : variantState.entryEnabled(index);
                entries.add(new EntryView(entry.stack().m_41777_(), entry.label(), entry.weight(), enabled));
            }
        }

        // DEFAULT_KEY always gets the default category key. A custom pool shows its saved name,
        // and a built-in pool shows its template name.
        String name = key.equals(DEFAULT_KEY) ? "petrabbit.menu.curious_pool.category.default"
                : state.customPool ? state.customName
                : (template == null ? "petrabbit.menu.curious_pool.category.default" : template.name());
        // Order of preference: a non-blank saved variant name, then the template variant's name,
        // then a generic key. Slot 0 has no saved variant, and its template list holds null, so
        // slot 0 always gets the initial key.
        String variantName = variantState != null && !variantState.customName.isBlank() ? variantState.customName
                : variantTemplate != null ? variantTemplate.name()
                : variantSlot == INITIAL_VARIANT ? "petrabbit.menu.curious_pool.variant.initial"
                : "petrabbit.menu.curious_pool.variant.custom";
        // enabled is the pool-level flag, shared by every variant slot of the key.
        return new PoolVariantView(key, variantSlot, name, variantName, state.poolEnabled, entries, state.customPool);
    }

    /**
     * Returns an unmodifiable list with one summary per existing slot, in slot order. It is empty
     * for a pool that does not exist.
     */
    public static List<VariantSummary> variantSummaries(MinecraftServer server, PoolKey key) {
        if (!exists(server, key)) {
            return List.of();
        }
        List<VariantSummary> result = new ArrayList<>();
        SavedPoolState state = get(server).state(key);
        for (int slot = 0; slot < MAX_POOL_VARIANTS; slot++) {
            if (!variantExists(server, key, slot)) {
                continue;
            }
            PoolVariantView view = variantView(server, key, slot);
            int enabledCount = 0;
            int enabledWeight = 0;
            for (EntryView entry : view.entries()) {
                // Only entries that are enabled, pass the m_41619_ test and have a positive weight
                // count. A pool summing 6000 and 4000 over two such entries reports count 2 and
                // weight 10,000.
                if (entry.enabled() && !entry.stack().m_41619_() && entry.weight() > 0) {
                    enabledCount++;
                    enabledWeight += entry.weight();
                }
            }
            // customized means the slot has its own saved entry list rather than the template's.
            boolean customized = slot == INITIAL_VARIANT ? state.customEntries != null
                    : state.variants[slot] != null && state.variants[slot].customEntries != null;
            result.add(new VariantSummary(slot, view.variantName(), view.entries().size(), enabledCount,
                    enabledWeight, customized, slot == INITIAL_VARIANT));
        }
        return List.copyOf(result);
    }

    /**
     * Slot 0 exists whenever the pool does. A slot from 1 to 4 exists unless marked removed, and
     * only if it has a template variant or a saved variant. Built-in keys therefore start with
     * slots 0–2, and pools without template variants start with slot 0 alone.
     */
    public static boolean variantExists(MinecraftServer server, PoolKey key, int slot) {
        if (slot < 0 || slot >= MAX_POOL_VARIANTS || !exists(server, key)) {
            return false;
        }
        if (slot == INITIAL_VARIANT) {
            return true;
        }
        SavedPoolState state = get(server).state(key);
        // The removed mark hides a template slot even though VARIANT_TEMPLATES still holds it.
        if (state.removedVariants[slot]) {
            return false;
        }
        return variantTemplate(key, slot) != null || state.variants[slot] != null;
    }

    /**
     * The default pool comes first, then built-in pools in CSV order, then custom pools sorted by
     * dimension and biome. Suppressed built-in pools stay listed, carrying their flag, so that
     * they can be restored.
     */
    public static List<PoolSummary> summaries(MinecraftServer server) {
        CuriousPoolSavedData data = get(server);
        List<PoolSummary> result = new ArrayList<>();
        result.add(summary(server, DEFAULT_KEY, true));
        List<PoolKey> keys = new ArrayList<>(KEYS);
        // customKeys leaves out keys present in BY_KEY, so no pool is listed twice.
        keys.addAll(data.customKeys());
        for (PoolKey key : keys) {
            result.add(summary(server, key, data.isSuppressed(key)));
        }
        return result;
    }

    /**
     * Counts only enabled, non-empty, positive-weight entries of slot 0. customized reflects slot
     * 0 alone, while variantCount counts every existing slot.
     */
    private static PoolSummary summary(MinecraftServer server, PoolKey key, boolean suppressed) {
        PoolView view = view(server, key);
        int enabledCount = 0;
        int enabledWeight = 0;
        for (EntryView entry : view.entries()) {
            if (entry.enabled() && !entry.stack().m_41619_() && entry.weight() > 0) {
                enabledCount++;
                enabledWeight += entry.weight();
            }
        }
        SavedPoolState state = get(server).state(key);
        return new PoolSummary(key, view.name(), view.enabled(), view.entries().size(), enabledCount, enabledWeight,
                state.customEntries != null, state.customPool, suppressed, key.equals(DEFAULT_KEY),
                variantSummaries(server, key).size());
    }

    public static boolean exists(MinecraftServer server, PoolKey key) {
        return key.equals(DEFAULT_KEY) || BY_KEY.containsKey(key) || get(server).isCustomPool(key);
    }

    public static SaveResult createPool(MinecraftServer server, PoolKey key, String name) {
        return createPool(server, key.dimension(), List.of(key.biome()), name);
    }

    /**
     * Creates one custom pool per biome, all sharing one name. Checks run in order: a trimmed name
     * of 1 to 64 characters, a biome list of 1 to 256 entries, each biome registered, a dimension
     * resolved, the custom limit, every biome in that dimension's catalog, and no repeated or
     * existing pool.
     */
    public static SaveResult createPool(MinecraftServer server, ResourceLocation dimension,
            List<ResourceLocation> biomes, String name) {
        CuriousPoolSavedData data = get(server);
        String trimmedName = name == null ? "" : name.trim();
        if (trimmedName.isEmpty() || trimmedName.length() > 64) {
            return new SaveResult(false, "petrabbit.message.curious_pool.invalid_name");
        }
        if (biomes == null || biomes.isEmpty() || biomes.size() > MAX_CUSTOM_POOLS) {
            return new SaveResult(false, "petrabbit.message.curious_pool.invalid_biome");
        }
        for (ResourceLocation biome : biomes) {
            if (!server.m_206579_().m_175515_(Registries.f_256952_).m_7804_(biome)) {
                return new SaveResult(false, "petrabbit.message.curious_pool.invalid_biome");
            }
        }
        // With no dimension given, resolveDimensions accepts only a single dimension whose catalog
        // holds every requested biome. Zero or several matches give an empty list and the
        // ambiguous_dimension message.
        List<ResourceLocation> resolvedDimensions = dimension == null ? resolveDimensions(server, biomes)
                : List.of(dimension);
        if (resolvedDimensions == null || resolvedDimensions.isEmpty()) {
            return new SaveResult(false, dimension == null
                    ? "petrabbit.message.curious_pool.ambiguous_dimension"
                    : "petrabbit.message.curious_pool.invalid_dimension");
        }
        // Existing custom pools plus the new ones may not pass 256. For example, 250 existing plus
        // 7 requested is 257, so the call is refused and nothing is created.
        if (data.customPoolCount() + biomes.size() > MAX_CUSTOM_POOLS) {
            return new SaveResult(false, "petrabbit.message.curious_pool.custom_limit");
        }
        ResourceLocation resolvedDimension = resolvedDimensions.get(0);
        // An explicit dimension must itself appear in the catalog and list every requested biome.
        DimensionCatalog selectedCatalog = catalog(server).stream()
                .filter(entry -> entry.dimension().equals(resolvedDimension)).findFirst().orElse(null);
        if (selectedCatalog == null || biomes.stream().anyMatch(biome -> !selectedCatalog.biomes().contains(biome))) {
            return new SaveResult(false, "petrabbit.message.curious_pool.invalid_dimension");
        }
        // Every biome is checked before any pool is created. A repeated biome, or one that already
        // has a built-in or custom pool in this dimension, is refused.
        Set<ResourceLocation> seenBiomes = new HashSet<>();
        for (ResourceLocation biome : biomes) {
            PoolKey existingKey = new PoolKey(resolvedDimension, biome);
            if (!seenBiomes.add(biome) || BY_KEY.containsKey(existingKey) || data.isCustomPool(existingKey)) {
                return new SaveResult(false, "petrabbit.message.curious_pool.pool_exists");
            }
            if (!server.m_206579_().m_175515_(Registries.f_256952_).m_7804_(biome)) {
                return new SaveResult(false, "petrabbit.message.curious_pool.invalid_biome");
            }
        }
        // State changes only begin once every biome has passed, so a refused request leaves no
        // partial pools.
        for (ResourceLocation biome : biomes) {
            PoolKey existingKey = new PoolKey(resolvedDimension, biome);
            // state() may return a state left behind by an earlier view of this key; only the four
            // fields set here are overwritten.
            SavedPoolState state = data.state(existingKey);
            state.customPool = true;
            state.customName = trimmedName;
            // New pools start disabled because an empty entry list could not pass the 10,000 total
            // that enabling requires.
            state.poolEnabled = false;
            state.customEntries = new ArrayList<>();
        }
        data.m_77762_();
        return new SaveResult(true, "petrabbit.message.curious_pool.created");
    }

    /**
     * The default pool cannot be deleted. A built-in pool is only marked suppressed, which keeps
     * its edits. A custom pool's whole state is removed.
     */
    public static SaveResult deletePool(MinecraftServer server, PoolKey key) {
        CuriousPoolSavedData data = get(server);
        if (key.equals(DEFAULT_KEY)) {
            return new SaveResult(false, "petrabbit.message.curious_pool.cannot_delete_default");
        }
        if (!data.isCustomPool(key)) {
            if (!BY_KEY.containsKey(key)) {
                return new SaveResult(false, "petrabbit.message.curious_pool.invalid_pool");
            }
            data.state(key).suppressed = true;
            data.m_77762_();
            return new SaveResult(true, "petrabbit.message.curious_pool.removed");
        }
        data.remove(key);
        data.m_77762_();
        return new SaveResult(true, "petrabbit.message.curious_pool.deleted");
    }

    /**
     * Only built-in pools can be restored. Clearing suppressed brings the pool back with the edits
     * it had before removal.
     */
    public static SaveResult restorePool(MinecraftServer server, PoolKey key) {
        if (!BY_KEY.containsKey(key)) {
            return new SaveResult(false, "petrabbit.message.curious_pool.invalid_pool");
        }
        CuriousPoolSavedData data = get(server);
        data.state(key).suppressed = false;
        data.m_77762_();
        return new SaveResult(true, "petrabbit.message.curious_pool.restored");
    }

    public static SaveResult setFallbackEnabled(MinecraftServer server, boolean enabled) {
        CuriousPoolSavedData data = get(server);
        data.fallbackEnabled = enabled;
        data.m_77762_();
        return new SaveResult(true, enabled
                ? "petrabbit.message.curious_pool.fallback_enabled"
                : "petrabbit.message.curious_pool.fallback_disabled");
    }

    public static boolean fallbackEnabled(MinecraftServer server) {
        return get(server).fallbackEnabled;
    }

    /**
     * For each tier, the saved slot is used, or the default when the saved value is -1. A slot
     * that no longer exists becomes 0. For example, an unset tier 5 maps to slot 2, and to 0 once
     * slot 2 has been deleted.
     */
    public static List<Integer> luckyMappings(MinecraftServer server, PoolKey baseKey) {
        if (!exists(server, baseKey)) {
            return List.of();
        }
        SavedPoolState state = get(server).state(baseKey);
        List<Integer> mappings = new ArrayList<>(MAX_LUCKY_TIERS);
        int[] defaults = defaultLuckyMappings(server, baseKey);
        for (int index = 0; index < MAX_LUCKY_TIERS; index++) {
            int target = state.luckyVariants[index] < 0 ? defaults[index] : state.luckyVariants[index];
            mappings.add(variantExists(server, baseKey, target) ? target : INITIAL_VARIANT);
        }
        return List.copyOf(mappings);
    }

    /**
     * Exactly five mappings are needed, and each must name an existing slot of this pool. Nothing
     * is stored if any check fails.
     */
    public static SaveResult setLuckyMappings(MinecraftServer server, PoolKey baseKey, List<Integer> mappings) {
        if (!exists(server, baseKey) || mappings == null || mappings.size() != MAX_LUCKY_TIERS) {
            return new SaveResult(false, "petrabbit.message.curious_pool.invalid_lucky_mapping");
        }
        CuriousPoolSavedData data = get(server);
        int[] normalized = new int[MAX_LUCKY_TIERS];
        for (int index = 0; index < MAX_LUCKY_TIERS; index++) {
            Integer target = mappings.get(index);
            if (target == null || !variantExists(server, baseKey, target)) {
                return new SaveResult(false, "petrabbit.message.curious_pool.invalid_lucky_mapping");
            }
            normalized[index] = target;
        }
        data.state(baseKey).luckyVariants = normalized;
        data.m_77762_();
        return new SaveResult(true, "petrabbit.message.curious_pool.lucky_mapping_saved");
    }

    /**
     * The new variant takes the first slot from 1 to 4 that does not exist, which includes a
     * deleted template slot. A built-in pool with slots 0–2 gets slot 3. The source's current
     * entries, including their enable flags, are copied as saved entries.
     */
    public static SaveResult createVariant(MinecraftServer server, PoolKey key, int sourceSlot) {
        if (!variantExists(server, key, sourceSlot)) {
            return new SaveResult(false, "petrabbit.message.curious_pool.invalid_variant");
        }
        int targetSlot = -1;
        for (int slot = 1; slot < MAX_POOL_VARIANTS; slot++) {
            if (!variantExists(server, key, slot)) {
                targetSlot = slot;
                break;
            }
        }
        if (targetSlot < 0) {
            return new SaveResult(false, "petrabbit.message.curious_pool.variant_limit");
        }
        PoolVariantView source = variantView(server, key, sourceSlot);
        SavedVariantState target = new SavedVariantState();
        target.customName = "petrabbit.menu.curious_pool.variant.custom";
        // editableEntries turns the source view into saved entries, so the new slot no longer
        // follows any template.
        target.customEntries = editableEntries(source.entries());
        CuriousPoolSavedData data = get(server);
        SavedPoolState state = data.state(key);
        state.variants[targetSlot] = target;
        // Clears any removed mark left from a deleted template slot that is now being reused.
        state.removedVariants[targetSlot] = false;
        data.m_77762_();
        return new SaveResult(true, "petrabbit.message.curious_pool.variant_created");
    }

    /**
     * Slot 0 and out-of-range or missing slots all share the cannot_delete_initial_variant
     * message.
     */
    public static SaveResult deleteVariant(MinecraftServer server, PoolKey key, int slot) {
        if (slot <= INITIAL_VARIANT || slot >= MAX_POOL_VARIANTS || !variantExists(server, key, slot)) {
            return new SaveResult(false, "petrabbit.message.curious_pool.cannot_delete_initial_variant");
        }
        CuriousPoolSavedData data = get(server);
        SavedPoolState state = data.state(key);
        state.variants[slot] = null;
        state.removedVariants[slot] = true;
        // Lucky tiers that pointed at the deleted slot are set to 0. Tiers left at -1 are
        // unaffected and are re-derived when read.
        for (int index = 0; index < state.luckyVariants.length; index++) {
            if (state.luckyVariants[index] == slot) {
                state.luckyVariants[index] = INITIAL_VARIANT;
            }
        }
        data.m_77762_();
        return new SaveResult(true, "petrabbit.message.curious_pool.variant_deleted");
    }

    /**
     * Each tier takes its STANDARD_LUCKY_MAPPING slot if that slot exists for this key, otherwise
     * slot 0.
     */
    private static int[] defaultLuckyMappings(MinecraftServer server, PoolKey key) {
        int[] mappings = new int[MAX_LUCKY_TIERS];
        for (int index = 0; index < MAX_LUCKY_TIERS; index++) {
            int preferred = STANDARD_LUCKY_MAPPING[index];
            mappings[index] = variantExists(server, key, preferred) ? preferred : INITIAL_VARIANT;
        }
        return mappings;
    }

    /**
     * Rebuilt on every call from the LevelStem registry: for each stem, the ids of the keyed biome
     * holders it lists, sorted by string. The stems themselves are sorted by dimension id string.
     */
    public static List<DimensionCatalog> catalog(MinecraftServer server) {
        List<DimensionCatalog> result = new ArrayList<>();
        Registry<LevelStem> registry = server.m_206579_().m_175515_(Registries.f_256862_);
        for (Map.Entry<ResourceKey<LevelStem>, LevelStem> entry : registry.m_6579_()) {
            List<ResourceLocation> biomes = new ArrayList<>();
            for (Holder<Biome> holder : entry.getValue().f_63976_().m_62218_().m_207840_()) {
                // Holders without a key are skipped.
                holder.m_203543_().ifPresent(key -> biomes.add(key.m_135782_()));
            }
            biomes.sort(Comparator.comparing(ResourceLocation::toString));
            result.add(new DimensionCatalog(entry.getKey().m_135782_(), biomes));
        }
        result.sort(Comparator.comparing(catalog -> catalog.dimension().toString()));
        return result;
    }

    /**
     * Gives a single-element list only when exactly one dimension lists every biome. A biome
     * present in both the overworld and a custom dimension makes the result empty.
     */
    private static List<ResourceLocation> resolveDimensions(MinecraftServer server, List<ResourceLocation> biomes) {
        List<DimensionCatalog> catalogs = catalog(server);
        Set<ResourceLocation> matches = new HashSet<>();
        for (DimensionCatalog catalog : catalogs) {
            if (biomes.stream().allMatch(catalog.biomes()::contains)) {
                matches.add(catalog.dimension());
            }
        }
        return matches.size() == 1 ? List.copyOf(matches) : List.of();
    }

    /**
     * The public overloads never create a missing variant slot; only the copy paths pass true.
     */
    public static SaveResult savePool(MinecraftServer server, PoolKey key, boolean poolEnabled,
            List<EditableEntry> entries) {
        return savePool(server, key, INITIAL_VARIANT, poolEnabled, entries);
    }

    public static SaveResult savePool(MinecraftServer server, PoolKey key, int variantSlot, boolean poolEnabled,
            List<EditableEntry> entries) {
        return savePool(server, key, variantSlot, poolEnabled, entries, false);
    }

    /**
     * A save needs at most 256 entries, and at least one when the pool is enabled. Each item id
     * must resolve to an item other than Items.f_41852_; entries sharing an item id, as the default
     * pool's two emerald entries do, are first merged into one. Weights run 0..10,000,
     * and an enabled pool's enabled weights must total exactly 10,000. The sum cannot overflow:
     * 256 × 10,000 = 2,560,000. With createMissingVariant, a slot that does not yet exist is
     * accepted and created.
     */
    private static SaveResult savePool(MinecraftServer server, PoolKey key, int variantSlot, boolean poolEnabled,
            List<EditableEntry> entries, boolean createMissingVariant) {
        // Merging runs before every other check, so the 256 cap and the weight total both see
        // merged entries.
        entries = mergeDuplicates(entries);
        if (!exists(server, key) || variantSlot < 0 || variantSlot >= MAX_POOL_VARIANTS
                || (!variantExists(server, key, variantSlot) && !createMissingVariant)) {
            return new SaveResult(false, "petrabbit.message.curious_pool.invalid_variant");
        }
        // A disabled pool may be saved with no entries at all; an enabled one needs at least one.
        if (entries.size() > MAX_EDITABLE_ENTRIES || (poolEnabled && entries.isEmpty())) {
            return new SaveResult(false, "petrabbit.message.curious_pool.invalid_entries");
        }
        int enabledWeight = 0;
        List<SavedEntry> savedEntries = new ArrayList<>();
        for (EditableEntry entry : entries) {
            Optional<Item> item = BuiltInRegistries.f_257033_.m_6612_(entry.itemId());
            if (item.isEmpty() || item.get() == Items.f_41852_
                    || entry.weight() < 0 || entry.weight() > EXPECTED_TOTAL_WEIGHT) {
                return new SaveResult(false, "petrabbit.message.curious_pool.invalid_entries");
            }
            // A null label becomes empty, and labels longer than 128 characters are cut to their
            // first 128.
            String label = entry.label() == null ? "" : entry.label();
            if (label.length() > 128) {
                label = label.substring(0, 128);
            }
            savedEntries.add(new SavedEntry(entry.itemId(), label, entry.weight(), entry.enabled()));
            if (entry.enabled()) {
                enabledWeight += entry.weight();
            }
        }
        // Disabled pools skip the total check, so a draft that does not add up can still be saved.
        if (poolEnabled && enabledWeight != EXPECTED_TOTAL_WEIGHT) {
            return new SaveResult(false, "petrabbit.message.curious_pool.invalid_total");
        }
        // poolEnabled is one flag shared by every slot. Enabling through any slot therefore
        // requires every other existing slot to total 10,000 with at least one counted entry. The
        // slot being saved is skipped because its new entries were just checked.
        if (poolEnabled) {
            for (VariantSummary summary : variantSummaries(server, key)) {
                if (summary.slot() != variantSlot && (summary.enabledWeight() != EXPECTED_TOTAL_WEIGHT
                        || summary.enabledCount() <= 0)) {
                    return new SaveResult(false, "petrabbit.message.curious_pool.invalid_total");
                }
            }
        }
        CuriousPoolSavedData data = get(server);
        SavedPoolState state = data.state(key);
        // The pool-level flag changes even when a non-initial slot is saved.
        state.poolEnabled = poolEnabled;
        if (variantSlot == INITIAL_VARIANT) {
            // A saved slot-0 list replaces the template entries, so the per-index entryEnabled
            // flags stop having any effect.
            state.customEntries = savedEntries;
        } else {
            SavedVariantState variant = state.variants[variantSlot];
            // A slot that exists only as a template, or a missing slot under createMissingVariant,
            // gets a new saved variant here.
            if (variant == null) {
                variant = new SavedVariantState();
                variant.customName = "petrabbit.menu.curious_pool.variant.custom";
                state.variants[variantSlot] = variant;
            }
            variant.customEntries = savedEntries;
            // Clearing the removed mark lets a copy revive a deleted slot.
            state.removedVariants[variantSlot] = false;
        }
        data.m_77762_();
        return new SaveResult(true, "petrabbit.message.curious_pool.saved");
    }

    /**
     * Entries sharing an item id are merged into the first one: equal flags add their weights,
     * otherwise the enabled entry's weight is kept.
     */
    private static List<EditableEntry> mergeDuplicates(List<EditableEntry> entries) {
        List<EditableEntry> merged = new ArrayList<>();
        Map<ResourceLocation, Integer> indexById = new HashMap<>();
        for (EditableEntry entry : entries) {
            // putIfAbsent records where an id first appears in merged, and it returns that earlier
            // index on later hits.
            Integer existing = indexById.putIfAbsent(entry.itemId(), merged.size());
            if (existing == null) {
                merged.add(entry);
                continue;
            }
            EditableEntry first = merged.get(existing);
            // Example: a first entry that is enabled with 300 and a second that is disabled with
            // 500 give 300, enabled. Two enabled entries of 6000 and 7000 give 13,000, which the
            // cap below cuts to 10,000. The first entry's label and position are kept.
            int weight = first.enabled() == entry.enabled() ? first.weight() + entry.weight()
                    : first.enabled() ? first.weight() : entry.weight();
            merged.set(existing, new EditableEntry(entry.itemId(), first.label(),
                    Math.min(EXPECTED_TOTAL_WEIGHT, weight), first.enabled() || entry.enabled()));
        }
        return merged;
    }

    /**
     * The list must be non-empty, no longer than KEYS.size() + 256, free of duplicates, and every
     * key must exist. Enabling also needs every variant of every key to be valid. All checks run
     * before any flag changes, so the call applies to all keys or none.
     */
    public static SaveResult setPoolsEnabled(MinecraftServer server, List<PoolKey> keys, boolean enabled) {
        if (keys.isEmpty() || keys.size() > KEYS.size() + MAX_CUSTOM_POOLS) {
            return new SaveResult(false, "petrabbit.message.curious_pool.invalid_pool");
        }
        Set<PoolKey> uniqueKeys = new HashSet<>(keys);
        if (uniqueKeys.size() != keys.size()) {
            return new SaveResult(false, "petrabbit.message.curious_pool.invalid_pool");
        }
        for (PoolKey key : keys) {
            if (!exists(server, key)) {
                return new SaveResult(false, "petrabbit.message.curious_pool.invalid_pool");
            }
            if (enabled && !canEnableAllVariants(server, key)) {
                return new SaveResult(false, "petrabbit.message.curious_pool.invalid_total");
            }
        }
        CuriousPoolSavedData data = get(server);
        for (PoolKey key : keys) {
            data.state(key).poolEnabled = enabled;
        }
        data.m_77762_();
        return new SaveResult(true, enabled
                ? "petrabbit.message.curious_pool.enabled" : "petrabbit.message.curious_pool.disabled");
    }

    /**
     * Only the default and built-in pools can be reset. Entries, flags, saved variants, removed
     * marks and suppression all return to the template state, the pool is enabled, and lucky tiers
     * go back to unset.
     */
    public static SaveResult resetPool(MinecraftServer server, PoolKey key) {
        if (!key.equals(DEFAULT_KEY) && !BY_KEY.containsKey(key)) {
            return new SaveResult(false, "petrabbit.message.curious_pool.invalid_pool");
        }
        CuriousPoolSavedData data = get(server);
        SavedPoolState state = data.state(key);
        state.poolEnabled = true;
        Arrays.fill(state.entryEnabled, true);
        state.customEntries = null;
        state.suppressed = false;
        state.variants = new SavedVariantState[MAX_POOL_VARIANTS];
        state.removedVariants = new boolean[MAX_POOL_VARIANTS];
        state.luckyVariants = defaultUnconfiguredMappings();
        data.m_77762_();
        return new SaveResult(true, "petrabbit.message.curious_pool.reset");
    }

    /**
     * Slot 0 of any existing pool can be reset, and poolEnabled is left as it is. A custom pool
     * has no template, so its reset slot 0 shows no entries. Other slots need a template variant,
     * which means only slots 1–2 of built-in pools; slots 3–4 can only be deleted.
     */
    public static SaveResult resetVariant(MinecraftServer server, PoolKey key, int variantSlot) {
        if (!variantExists(server, key, variantSlot)) {
            return new SaveResult(false, "petrabbit.message.curious_pool.invalid_variant");
        }
        CuriousPoolSavedData data = get(server);
        SavedPoolState state = data.state(key);
        if (variantSlot == INITIAL_VARIANT) {
            Arrays.fill(state.entryEnabled, true);
            state.customEntries = null;
        } else {
            if (variantTemplate(key, variantSlot) == null) {
                return new SaveResult(false, "petrabbit.message.curious_pool.invalid_variant");
            }
            state.variants[variantSlot] = null;
            state.removedVariants[variantSlot] = false;
        }
        data.m_77762_();
        return new SaveResult(true, "petrabbit.message.curious_pool.reset");
    }

    private static boolean canEnable(PoolView view) {
        if (view.entries().isEmpty()) {
            return false;
        }
        int enabledWeight = view.entries().stream().filter(entry -> entry.enabled() && !entry.stack().m_41619_())
                .mapToInt(EntryView::weight).sum();
        return enabledWeight == EXPECTED_TOTAL_WEIGHT;
    }

    /**
     * Applies the same rule as savePool: every existing slot must have at least one counted entry
     * and an enabled weight of exactly 10,000.
     */
    private static boolean canEnableAllVariants(MinecraftServer server, PoolKey key) {
        for (VariantSummary summary : variantSummaries(server, key)) {
            if (summary.enabledWeight() != EXPECTED_TOTAL_WEIGHT || summary.enabledCount() <= 0) {
                return false;
            }
        }
        return true;
    }

    public static ItemStack roll(ServerLevel level, BlockPos pos, RandomSource random) {
        return roll(level, pos, random, 0);
    }

    /**
     * A null key, a disabled pool or a zero total gives ItemStack.f_41583_. Tiers of 0 or below
     * use slot 0.
     */
    public static ItemStack roll(ServerLevel level, BlockPos pos, RandomSource random, int luckyTier) {
        PoolKey baseKey = keyFor(level, pos);
        if (baseKey == null) {
            return ItemStack.f_41583_;
        }
        int variantSlot = resolveLuckyVariant(level.m_7654_(), baseKey, luckyTier);
        PoolVariantView view = variantView(level.m_7654_(), baseKey, variantSlot);
        if (!view.enabled()) {
            return ItemStack.f_41583_;
        }
        // The total counts only enabled, non-empty, positive-weight entries. For a valid enabled
        // pool it is 10,000.
        int total = view.entries().stream()
                .filter(entry -> entry.enabled() && !entry.stack().m_41619_() && entry.weight() > 0)
                .mapToInt(EntryView::weight).sum();
        if (total <= 0) {
            return ItemStack.f_41583_;
        }
        // Weights are subtracted in entry order until the draw goes negative. With weights 6000,
        // 3000 and 1000 and a draw of 7500: 7500 - 6000 = 1500, then 1500 - 3000 = -1500, so the
        // second entry wins. A zero-weight entry subtracts nothing and cannot be chosen.
        int roll = random.m_188503_(total);
        for (EntryView entry : view.entries()) {
            if (!entry.enabled() || entry.stack().m_41619_()) {
                continue;
            }
            roll -= entry.weight();
            if (roll < 0) {
                return createReward(entry.stack(), entry.label(), variantSlot, random);
            }
        }
        return ItemStack.f_41583_;
    }

    /**
     * The slot number becomes the reward tier, clamped to 0..2, so slots 3 and 4 reward like slot
     * 2. Only the three special labels change the result; any other label returns
     * template.m_41777_().
     */
    static ItemStack createReward(ItemStack template, String label, int variantSlot, RandomSource random) {
        int rewardTier = Math.min(2, Math.max(0, variantSlot));
        if (ENCHANTED_BOOK_LABEL.equals(label)) {
            return createEnchantedBook(template, rewardTier, random);
        }
        if (RANDOM_TOOL_LABEL.equals(label) || RANDOM_ARMOR_LABEL.equals(label)) {
            return createRandomEquipment(label, rewardTier, random);
        }
        return template.m_41777_();
    }

    /**
     * Picks one enchantment uniformly from registry entries passing m_6592_. The template is used
     * only when that list is empty.
     */
    private static ItemStack createEnchantedBook(ItemStack fallback, int rewardTier, RandomSource random) {
        List<Enchantment> enchantments = BuiltInRegistries.f_256876_.m_123024_()
                .filter(Enchantment::m_6592_).toList();
        if (enchantments.isEmpty()) {
            return fallback.m_41777_();
        }
        Enchantment enchantment = enchantments.get(random.m_188503_(enchantments.size()));
        int level = randomEnchantmentLevel(enchantment, rewardTier, random);
        ItemStack result = new ItemStack(Items.f_42690_);
        EnchantedBookItem.m_41153_(result, new EnchantmentInstance(enchantment, level));
        return result;
    }

    /**
     * The maximum level is floored at 1. Tier 0 returns 1 + m_188503_(min(2, max)) and tier 1
     * returns 1 + m_188503_(min(3, max)); for an enchantment with maximum 5 these bounds are 2 and
     * 3. Tier 2 returns the maximum whenever m_188499_ is true, and otherwise 1 + m_188503_(max).
     */
    static int randomEnchantmentLevel(Enchantment enchantment, int rewardTier, RandomSource random) {
        int maximumLevel = Math.max(1, enchantment.m_6586_());
        if (rewardTier <= 0) {
            return 1 + random.m_188503_(Math.min(2, maximumLevel));
        }
        if (rewardTier == 1) {
            return 1 + random.m_188503_(Math.min(3, maximumLevel));
        }
        return random.m_188499_() ? maximumLevel : 1 + random.m_188503_(maximumLevel);
    }

    /**
     * The item is chosen uniformly from the tier's candidates. Stacks passing m_41763_ get
     * m_41721_ set from a draw bounded by m_41776_.
     */
    private static ItemStack createRandomEquipment(String label, int rewardTier, RandomSource random) {
        List<Item> candidates = equipmentCandidates(label, rewardTier);
        ItemStack result = new ItemStack(candidates.get(random.m_188503_(candidates.size())));
        if (result.m_41763_()) {
            result.m_41721_(random.m_188503_(result.m_41776_()));
        }
        // Enchanting never happens at tier 0, happens when m_188501_ is below 0.30F at tier 1, and
        // always happens at tier 2 and above.
        if ((rewardTier == 1 && random.m_188501_() < 0.30F) || rewardTier >= 2) {
            applyRandomSuitableEnchantment(result, rewardTier, random);
        }
        return result;
    }

    /**
     * Any label other than RANDOM_ARMOR_LABEL, including RANDOM_TOOL_LABEL, gets the tool lists.
     * Tier 0 uses the initial lists and higher tiers the advanced ones.
     */
    static List<Item> equipmentCandidates(String label, int rewardTier) {
        boolean initial = rewardTier <= 0;
        if (RANDOM_ARMOR_LABEL.equals(label)) {
            return initial ? INITIAL_ARMOR : ADVANCED_ARMOR;
        }
        return initial ? INITIAL_TOOLS : ADVANCED_TOOLS;
    }

    /**
     * Only enchantments passing m_6592_, failing m_6589_ and accepted by m_6081_ for this stack
     * qualify. With none, the stack is returned unenchanted.
     */
    private static void applyRandomSuitableEnchantment(ItemStack stack, int rewardTier, RandomSource random) {
        List<Enchantment> enchantments = BuiltInRegistries.f_256876_.m_123024_()
                .filter(candidate -> candidate.m_6592_() && !candidate.m_6589_() && candidate.m_6081_(stack))
                .toList();
        if (enchantments.isEmpty()) {
            return;
        }
        Enchantment enchantment = enchantments.get(random.m_188503_(enchantments.size()));
        int maximumLevel = Math.max(1, enchantment.m_6586_());
        // Tier 1 stops one level below the maximum, but never below 1: a maximum of 4 allows
        // levels 1 to 3, and a maximum of 1 still allows level 1.
        int allowedMaximum = rewardTier == 1 ? Math.max(1, maximumLevel - 1) : maximumLevel;
        stack.m_41663_(enchantment, 1 + random.m_188503_(allowedMaximum));
    }

    private static int resolveLuckyVariant(MinecraftServer server, PoolKey baseKey, int luckyTier) {
        if (luckyTier <= 0) {
            return INITIAL_VARIANT;
        }
        // Tier 7 is clamped to 5, giving index 4. luckyMappings is empty for a missing pool, which
        // sends any tier to slot 0.
        int index = Math.min(MAX_LUCKY_TIERS, luckyTier) - 1;
        List<Integer> mappings = luckyMappings(server, baseKey);
        return index < mappings.size() ? mappings.get(index) : INITIAL_VARIANT;
    }

    /**
     * Copies slot 0 of one pool into slot 0 of another.
     */
    public static SaveResult copy(MinecraftServer server, PoolKey source, PoolKey target) {
        return copy(server, source, INITIAL_VARIANT, target, INITIAL_VARIANT);
    }

    /**
     * Copying a pool-and-slot onto itself is refused. The target slot need not exist yet, so a
     * copy can fill an empty slot or revive a deleted one.
     */
    public static SaveResult copy(MinecraftServer server, PoolKey source, int sourceSlot, PoolKey target,
            int targetSlot) {
        if (!exists(server, source) || !exists(server, target)
                || (source.equals(target) && sourceSlot == targetSlot)) {
            return new SaveResult(false, "petrabbit.message.curious_pool.invalid_copy_target");
        }
        if (!variantExists(server, source, sourceSlot) || targetSlot < 0 || targetSlot >= MAX_POOL_VARIANTS) {
            return new SaveResult(false, "petrabbit.message.curious_pool.invalid_copy_target");
        }
        PoolVariantView sourceView = variantView(server, source, sourceSlot);
        List<EditableEntry> entries = new ArrayList<>();
        for (EntryView entry : sourceView.entries()) {
            // Item ids are read back from each stack's item with m_7981_, since savePool works on
            // ids.
            ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(entry.stack().m_41720_());
            entries.add(new EditableEntry(itemId, entry.label(), entry.weight(), entry.enabled()));
        }
        // The source's pool-level flag becomes the target's, so copying from an enabled pool also
        // runs the every-slot total check on the target.
        SaveResult result = savePool(server, target, targetSlot, sourceView.enabled(), entries, true);
        return result.success() ? new SaveResult(true, "petrabbit.message.curious_pool.copied") : result;
    }

    /**
     * The source is only checked for existence; its entries are never read. The caller supplies
     * both the entries and the enabled flag, and these go through the full savePool validation.
     */
    public static SaveResult copyEntries(MinecraftServer server, PoolKey source, int sourceSlot, PoolKey target,
            int targetSlot, boolean poolEnabled, List<EditableEntry> entries) {
        if (!exists(server, source) || !exists(server, target)
                || (source.equals(target) && sourceSlot == targetSlot)
                || !variantExists(server, source, sourceSlot) || targetSlot < 0
                || targetSlot >= MAX_POOL_VARIANTS) {
            return new SaveResult(false, "petrabbit.message.curious_pool.invalid_copy_target");
        }
        SaveResult result = savePool(server, target, targetSlot, poolEnabled, entries, true);
        return result.success() ? new SaveResult(true, "petrabbit.message.curious_pool.copied") : result;
    }

    public static PoolStateSnapshot state(MinecraftServer server, PoolKey key) {
        SavedPoolState state = get(server).state(key);
        // The entry flags are cloned, so changing the snapshot does not touch the saved state.
        return new PoolStateSnapshot(state.poolEnabled, state.entryEnabled.clone());
    }

    private static CuriousPoolSavedData get(MinecraftServer server) {
        // Passes CuriousPoolSavedData::load and the no-argument constructor together with DATA_ID.
        return server.m_129783_().m_8895_().m_164861_(CuriousPoolSavedData::load,
                CuriousPoolSavedData::new, DATA_ID);
    }

    /**
     * One template can index several keys. If a later template repeats a key, it replaces the
     * value but the key keeps its first position in the LinkedHashMap.
     */
    private static Map<PoolKey, PoolTemplate> indexTemplates(List<PoolTemplate> templates) {
        Map<PoolKey, PoolTemplate> result = new LinkedHashMap<>();
        for (PoolTemplate template : templates) {
            for (ResourceLocation biome : template.biomes()) {
                result.put(new PoolKey(template.dimension(), biome), template);
            }
        }
        return result;
    }

    /**
     * The first line is a header. Rows with fewer than 14 columns, a blank biome or category cell,
     * or an unknown category are skipped. The first row of each category fixes its biomes; later
     * rows only add entries from columns 3 to 5.
     */
    private static List<PoolTemplate> loadTemplates() {
        Map<Integer, TemplateBuilder> builders = new LinkedHashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                CuriousPoolManager.class.getResourceAsStream(RESOURCE), StandardCharsets.UTF_8))) {
            String line;
            boolean header = true;
            while ((line = reader.readLine()) != null) {
                if (header) {
                    header = false;
                    continue;
                }
                // Drops a leading byte-order mark from a row so that its first cell parses.
                if (line.startsWith("\uFEFF")) {
                    line = line.substring(1);
                }
                List<String> columns = parseCsvLine(line);
                if (columns.size() < 14 || columns.get(0).isBlank() || columns.get(1).isBlank()) {
                    continue;
                }
                String biomeText = columns.get(0);
                String categoryName = columns.get(1).trim();
                int categoryId = categoryIdForName(categoryName);
                if (categoryId <= 0) {
                    continue;
                }
                TemplateBuilder builder = builders.computeIfAbsent(categoryId,
                        ignored -> new TemplateBuilder("petrabbit.menu.curious_pool.category." + categoryId,
                                dimensionFor(categoryId), splitLocations(biomeText)));
                addTemplateEntry(builder.entries, columns.get(3), columns.get(4), columns.get(5));
            }
        } catch (Exception exception) {
            LOGGER.error("Unable to load curious rabbit pool template", exception);
        }
        List<PoolTemplate> templates = new ArrayList<>();
        for (TemplateBuilder builder : builders.values()) {
            // Entries are sorted by descending weight. The sort is stable, so equal weights keep
            // their CSV order, and the index-based enable flags follow this sorted order.
            builder.entries.sort((left, right) -> Integer.compare(right.weight(), left.weight()));
            templates.add(new PoolTemplate(builder.name, builder.dimension, builder.biomes, builder.entries));
        }
        return templates;
    }

    /**
     * Middle entries come from columns 7 to 9 and advanced entries from columns 11 to 13. The same
     * unmodifiable five-slot list is shared by every biome key of a category.
     */
    private static Map<PoolKey, List<VariantTemplate>> loadVariantTemplates() {
        Map<PoolKey, List<VariantTemplate>> result = new LinkedHashMap<>();
        Map<Integer, VariantTemplateBuilder> builders = new LinkedHashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                CuriousPoolManager.class.getResourceAsStream(RESOURCE), StandardCharsets.UTF_8))) {
            String line;
            boolean header = true;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("\uFEFF")) {
                    line = line.substring(1);
                }
                if (header) {
                    header = false;
                    continue;
                }
                List<String> columns = parseCsvLine(line);
                if (columns.size() < 14 || columns.get(0).isBlank() || columns.get(1).isBlank()) {
                    continue;
                }
                int categoryId = categoryIdForName(columns.get(1).trim());
                if (categoryId <= 0) {
                    continue;
                }
                VariantTemplateBuilder builder = builders.computeIfAbsent(categoryId,
                        ignored -> new VariantTemplateBuilder(dimensionFor(categoryId),
                                splitLocations(columns.get(0))));
                addTemplateEntry(builder.middle, columns.get(7), columns.get(8), columns.get(9));
                addTemplateEntry(builder.advanced, columns.get(11), columns.get(12), columns.get(13));
            }
        } catch (Exception exception) {
            LOGGER.error("Unable to load curious rabbit variant templates", exception);
        }
        for (VariantTemplateBuilder builder : builders.values()) {
            builder.middle.sort((left, right) -> Integer.compare(right.weight(), left.weight()));
            builder.advanced.sort((left, right) -> Integer.compare(right.weight(), left.weight()));
            List<VariantTemplate> variants = new ArrayList<>(MAX_POOL_VARIANTS);
            variants.add(null);
            // Slot 1 is created even when the category has no middle rows, with an empty entry
            // list, so variantExists reports that slot. Slot 2 is handled the same way.
            variants.add(new VariantTemplate("petrabbit.menu.curious_pool.variant.middle", List.copyOf(builder.middle)));
            variants.add(new VariantTemplate("petrabbit.menu.curious_pool.variant.advanced", List.copyOf(builder.advanced)));
            while (variants.size() < MAX_POOL_VARIANTS) {
                variants.add(null);
            }
            List<VariantTemplate> immutable = Collections.unmodifiableList(variants);
            for (ResourceLocation biome : builder.biomes) {
                result.put(new PoolKey(builder.dimension, biome), immutable);
            }
        }
        return Collections.unmodifiableMap(result);
    }

    /**
     * All three cells must be non-blank. "12.5%" becomes round(12.5 × 100) = 1250, and "0.004%"
     * becomes round(0.4) = 0, which the floor raises to 1. Items that do not resolve are dropped.
     */
    private static void addTemplateEntry(List<EntryTemplate> entries, String chance, String itemId, String label) {
        if (chance.isBlank() || itemId.isBlank() || label.isBlank()) {
            return;
        }
        int weight = Math.max(1, Math.round(Float.parseFloat(chance.replace("%", "").trim()) * 100.0F));
        ItemStack stack = resolveStack(itemId.trim());
        if (!stack.m_41619_()) {
            entries.add(new EntryTemplate(stack, label.trim(), weight));
        }
    }

    /**
     * A quote toggles quoted mode, and a doubled quote inside quotes gives one literal quote. The
     * line a,"b,c","d""e" yields a, b,c and d"e. The result always has at least one column, so an
     * empty line gives one empty column and is skipped later.
     */
    private static List<String> parseCsvLine(String line) {
        List<String> columns = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        for (int index = 0; index < line.length(); index++) {
            char character = line.charAt(index);
            if (character == '"') {
                if (quoted && index + 1 < line.length() && line.charAt(index + 1) == '"') {
                    current.append('"');
                    index++;
                } else {
                    quoted = !quoted;
                }
            } else if (character == ',' && !quoted) {
                columns.add(current.toString());
                current.setLength(0);
            } else {
                current.append(character);
            }
        }
        columns.add(current.toString());
        return columns;
    }

    /**
     * Fifteen category names map to ids 1 to 15; any other name gives -1, and that row is skipped.
     * The id chooses both the category key and, through dimensionFor, the dimension.
     */
    private static int categoryIdForName(String name) {
        return switch (name) {
            case "干旱地貌" -> 1;
            case "丛林" -> 2;
            case "水域与湿地" -> 3;
            case "森林" -> 4;
            case "繁花森林" -> 5;
            case "樱花树林" -> 6;
            case "平原与草甸" -> 7;
            case "热带草原" -> 8;
            case "雪地与冰山" -> 9;
            case "山地与裸岩" -> 10;
            case "地下洞穴" -> 11;
            case "蘑菇岛" -> 12;
            case "下界" -> 13;
            case "中央末地" -> 14;
            case "外岛末地" -> 15;
            default -> -1;
        };
    }

    /**
     * Returns null for keys without CSV rows, for slots outside the list, and for slots 0, 3 and
     * 4, which hold null.
     */
    private static VariantTemplate variantTemplate(PoolKey key, int slot) {
        List<VariantTemplate> variants = VARIANT_TEMPLATES.get(key);
        return variants != null && slot >= 0 && slot < variants.size() ? variants.get(slot) : null;
    }

    /**
     * Stacks failing the m_41619_ test are dropped. Each kept entry keeps its label, weight and
     * enable flag.
     */
    private static List<SavedEntry> editableEntries(List<EntryView> entries) {
        List<SavedEntry> result = new ArrayList<>();
        for (EntryView entry : entries) {
            if (entry.stack().m_41619_()) {
                continue;
            }
            result.add(new SavedEntry(BuiltInRegistries.f_257033_.m_7981_(entry.stack().m_41720_()),
                    entry.label(), entry.weight(), entry.enabled()));
        }
        return result;
    }

    /**
     * -1 means that no tier has been configured yet, so luckyMappings falls back to
     * STANDARD_LUCKY_MAPPING.
     */
    private static int[] defaultUnconfiguredMappings() {
        int[] mappings = new int[MAX_LUCKY_TIERS];
        Arrays.fill(mappings, -1);
        return mappings;
    }

    /**
     * Checks slots 0 to 2 of every built-in key and returns an unmodifiable list of readable
     * messages. An empty list means every template passed.
     */
    static List<String> templateValidationErrors() {
        List<String> errors = new ArrayList<>();
        for (PoolKey key : KEYS) {
            PoolTemplate initial = BY_KEY.get(key);
            validateTemplateEntries(errors, key, INITIAL_VARIANT, initial == null ? List.of() : initial.entries());
            for (int slot = 1; slot <= 2; slot++) {
                VariantTemplate variant = variantTemplate(key, slot);
                validateTemplateEntries(errors, key, slot, variant == null ? List.of() : variant.entries());
            }
        }
        return List.copyOf(errors);
    }

    private static void validateTemplateEntries(List<String> errors, PoolKey key, int slot,
            List<EntryTemplate> entries) {
        // The entry count must be 1 to 256; any other count ends the check for that slot with a
        // single message.
        if (entries.isEmpty() || entries.size() > MAX_EDITABLE_ENTRIES) {
            errors.add(key + " slot=" + slot + " contains invalid entry count " + entries.size());
            return;
        }
        int totalWeight = 0;
        Set<ResourceLocation> itemIds = new HashSet<>();
        for (EntryTemplate entry : entries) {
            // Unresolved entries are reported and left out of the total.
            if (entry.stack().m_41619_()) {
                errors.add(key + " slot=" + slot + " contains an unresolved item");
                continue;
            }
            if (entry.weight() <= 0) {
                errors.add(key + " slot=" + slot + " contains a non-positive weight");
            }
            ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(entry.stack().m_41720_());
            if (!itemIds.add(itemId)) {
                errors.add(key + " slot=" + slot + " contains duplicate item " + itemId);
            }
            totalWeight += entry.weight();
        }
        // Example: weights 6000, 3000 and 900 produce the message "totals 9900 weight".
        if (totalWeight != EXPECTED_TOTAL_WEIGHT) {
            errors.add(key + " slot=" + slot + " totals " + totalWeight + " weight");
        }
    }

    /**
     * The weights sum to exactly 10,000. Ids that fail to resolve are dropped silently, which
     * would leave the total short. Each label is the item id string, so none of them matches a
     * special reward label. These entries are not sorted.
     */
    private static PoolTemplate defaultTemplate() {
        List<EntryTemplate> entries = new ArrayList<>();
        addDefaultEntry(entries, "minecraft:wheat_seeds", 1_500);
        addDefaultEntry(entries, "minecraft:carrot", 1_200);
        addDefaultEntry(entries, "minecraft:potato", 1_000);
        addDefaultEntry(entries, "minecraft:dandelion", 800);
        addDefaultEntry(entries, "minecraft:bone_meal", 800);
        addDefaultEntry(entries, "minecraft:coal", 800);
        addDefaultEntry(entries, "minecraft:iron_nugget", 1_400);
        addDefaultEntry(entries, "minecraft:gold_nugget", 1_000);
        addDefaultEntry(entries, "minecraft:iron_ingot", 600);
        addDefaultEntry(entries, "minecraft:gold_ingot", 400);
        // The same item twice, with counts 1 and 2. Thirteen entries in total, within the 15 entry
        // flags.
        addDefaultEntry(entries, "minecraft:emerald", 400, 1);
        addDefaultEntry(entries, "minecraft:emerald", 80, 2);
        addDefaultEntry(entries, "minecraft:enchanted_book", 20);
        return new PoolTemplate("petrabbit.menu.curious_pool.category.default", OVERWORLD,
                List.of(DEFAULT_KEY.biome()), entries);
    }

    private static void addDefaultEntry(List<EntryTemplate> entries, String itemId, int weight) {
        addDefaultEntry(entries, itemId, weight, 1);
    }

    /**
     * An id that fails m_135820_ or the registry lookup adds nothing.
     */
    private static void addDefaultEntry(List<EntryTemplate> entries, String itemId, int weight, int count) {
        ResourceLocation id = ResourceLocation.m_135820_(itemId);
        if (id == null) {
            return;
        }
        BuiltInRegistries.f_257033_.m_6612_(id).ifPresent(item -> entries.add(
                new EntryTemplate(new ItemStack(item, count), itemId, weight)));
    }

    /**
     * Category 13 maps to the nether, 14 and 15 to the end, and every other id to the overworld.
     */
    private static ResourceLocation dimensionFor(int categoryId) {
        if (categoryId == 13) {
            return NETHER;
        }
        if (categoryId == 14 || categoryId == 15) {
            return END;
        }
        return OVERWORLD;
    }

    /**
     * Splits on semicolons and trims each part. "a:b; c:d" gives two locations, and parts failing
     * m_135820_ are dropped.
     */
    private static List<ResourceLocation> splitLocations(String value) {
        List<ResourceLocation> result = new ArrayList<>();
        for (String raw : value.split(";")) {
            ResourceLocation location = ResourceLocation.m_135820_(raw.trim());
            if (location != null) {
                result.add(location);
            }
        }
        return result;
    }

    /**
     * Returns ItemStack.f_41583_ for an id that does not parse or is not registered.
     */
    private static ItemStack resolveStack(String rawId) {
        ResourceLocation id = ResourceLocation.m_135820_(rawId);
        if (id == null) {
            return ItemStack.f_41583_;
        }
        return BuiltInRegistries.f_257033_.m_6612_(id).map(item -> new ItemStack(item))
                .orElse(ItemStack.f_41583_);
    }

    /**
     * Record equality compares both ids, so the same biome in two dimensions gives two distinct
     * pools.
     */
    public record PoolKey(ResourceLocation dimension, ResourceLocation biome) {
    }

    public record EntryView(ItemStack stack, String label, int weight, boolean enabled) {
    }

    public record PoolView(PoolKey key, String name, boolean enabled, List<EntryView> entries, boolean customPool) {
    }

    /**
     * enabled is the pool-level flag, and variantSlot is the slot actually shown after any
     * fallback to 0.
     */
    public record PoolVariantView(PoolKey key, int variantSlot, String poolName, String variantName,
            boolean enabled, List<EntryView> entries, boolean customPool) {
    }

    /**
     * customized is set when the slot has saved entries of its own; initial marks slot 0.
     */
    public record VariantSummary(int slot, String name, int entryCount, int enabledCount, int enabledWeight,
            boolean customized, boolean initial) {
    }

    /**
     * enabledCount, enabledWeight and customized describe slot 0 only; variantCount counts every
     * existing slot.
     */
    public record PoolSummary(PoolKey key, String name, boolean enabled, int entryCount, int enabledCount,
            int enabledWeight, boolean customized, boolean customPool, boolean suppressed, boolean defaultPool,
            int variantCount) {
    }

    /**
     * Input to a save. It may repeat item ids, which savePool merges first.
     */
    public record EditableEntry(ResourceLocation itemId, String label, int weight, boolean enabled) {
    }

    /**
     * messageKey names the message to show, on success and on failure alike.
     */
    public record SaveResult(boolean success, String messageKey) {
    }

    public record DimensionCatalog(ResourceLocation dimension, List<ResourceLocation> biomes) {
    }

    public record PoolStateSnapshot(boolean poolEnabled, boolean[] entryEnabled) {
    }

    private record PoolTemplate(String name, ResourceLocation dimension, List<ResourceLocation> biomes,
            List<EntryTemplate> entries) {
    }

    private record VariantTemplate(String name, List<EntryTemplate> entries) {
    }

    private record EntryTemplate(ItemStack stack, String label, int weight) {
    }

    /**
     * Gathers one CSV category: its key, dimension, first-row biomes and initial entries.
     */
    private static final class TemplateBuilder {
        private final String name;
        private final ResourceLocation dimension;
        private final List<ResourceLocation> biomes;
        private final List<EntryTemplate> entries = new ArrayList<>();

        private TemplateBuilder(String name, ResourceLocation dimension, List<ResourceLocation> biomes) {
            this.name = name;
            this.dimension = dimension;
            this.biomes = biomes;
        }
    }

    /**
     * Gathers one CSV category's middle and advanced entries for the matching keys.
     */
    private static final class VariantTemplateBuilder {
        private final ResourceLocation dimension;
        private final List<ResourceLocation> biomes;
        private final List<EntryTemplate> middle = new ArrayList<>();
        private final List<EntryTemplate> advanced = new ArrayList<>();

        private VariantTemplateBuilder(ResourceLocation dimension, List<ResourceLocation> biomes) {
            this.dimension = dimension;
            this.biomes = biomes;
        }
    }

    /**
     * Holds every per-key override plus the fallback flag. Its load and write methods define the
     * saved layout.
     */
    private static final class CuriousPoolSavedData extends SavedData {
        private final Map<PoolKey, SavedPoolState> states = new HashMap<>();
        private boolean fallbackEnabled = true;

        private static CuriousPoolSavedData load(CompoundTag tag) {
            CuriousPoolSavedData data = new CuriousPoolSavedData();
            // A missing FallbackEnabled tag means true; the same rule applies to each pool's
            // Enabled tag.
            data.fallbackEnabled = !tag.m_128441_("FallbackEnabled") || tag.m_128471_("FallbackEnabled");
            ListTag pools = tag.m_128437_("Pools", 10);
            for (int poolIndex = 0; poolIndex < pools.size(); poolIndex++) {
                CompoundTag pool = pools.m_128728_(poolIndex);
                ResourceLocation dimension = ResourceLocation.m_135820_(pool.m_128461_("Dimension"));
                ResourceLocation biome = ResourceLocation.m_135820_(pool.m_128461_("Biome"));
                // Pools whose dimension or biome does not parse are dropped.
                if (dimension == null || biome == null) {
                    continue;
                }
                SavedPoolState state = new SavedPoolState();
                state.customPool = pool.m_128471_("CustomPool");
                state.suppressed = pool.m_128471_("Suppressed");
                state.customName = pool.m_128461_("Name");
                // A custom pool whose saved name is blank is dropped entirely.
                if (state.customPool && state.customName.isBlank()) {
                    continue;
                }
                state.poolEnabled = !pool.m_128441_("Enabled") || pool.m_128471_("Enabled");
                // Up to 15 flags are copied. Extra stored flags are ignored, and missing ones stay
                // on.
                int[] enabled = pool.m_128465_("Entries");
                for (int entryIndex = 0; entryIndex < state.entryEnabled.length
                        && entryIndex < enabled.length; entryIndex++) {
                    state.entryEnabled[entryIndex] = enabled[entryIndex] != 0;
                }
                // The presence of this tag separates "use the template" (null) from an empty
                // custom list, so an empty custom pool survives a reload.
                if (pool.m_128425_("CustomEntries", 9)) {
                    state.customEntries = new ArrayList<>();
                    ListTag customEntries = pool.m_128437_("CustomEntries", 10);
                    for (int customIndex = 0; customIndex < customEntries.size()
                            && customIndex < MAX_EDITABLE_ENTRIES; customIndex++) {
                        CompoundTag customEntry = customEntries.m_128728_(customIndex);
                        ResourceLocation itemId = ResourceLocation.m_135820_(customEntry.m_128461_("Item"));
                        // Unknown items are skipped, negative weights become 0, and reading stops
                        // after 256 entries.
                        if (itemId == null || !BuiltInRegistries.f_257033_.m_7804_(itemId)) {
                            continue;
                        }
                        state.customEntries.add(new SavedEntry(itemId, customEntry.m_128461_("Label"),
                                Math.max(0, customEntry.m_128451_("Weight")), customEntry.m_128471_("Enabled")));
                    }
                }
                int[] removedVariants = pool.m_128465_("RemovedVariants");
                // Starts at index 1 because slot 0 can never be removed.
                for (int removedIndex = 1; removedIndex < state.removedVariants.length
                        && removedIndex < removedVariants.length; removedIndex++) {
                    state.removedVariants[removedIndex] = removedVariants[removedIndex] != 0;
                }
                ListTag variants = pool.m_128437_("Variants", 10);
                for (int variantIndex = 0; variantIndex < variants.size(); variantIndex++) {
                    CompoundTag savedVariant = variants.m_128728_(variantIndex);
                    int slot = savedVariant.m_128451_("Slot");
                    // Slots outside 1 to 4 are ignored. A saved variant clears any removed mark
                    // for its slot.
                    if (slot <= INITIAL_VARIANT || slot >= MAX_POOL_VARIANTS) {
                        continue;
                    }
                    SavedVariantState variant = new SavedVariantState();
                    variant.customName = savedVariant.m_128461_("Name");
                    int[] variantEnabled = savedVariant.m_128465_("Entries");
                    for (int index = 0; index < variant.entryEnabled.length && index < variantEnabled.length; index++) {
                        variant.entryEnabled[index] = variantEnabled[index] != 0;
                    }
                    if (savedVariant.m_128425_("CustomEntries", 9)) {
                        variant.customEntries = readEntries(savedVariant.m_128437_("CustomEntries", 10));
                    }
                    state.variants[slot] = variant;
                    state.removedVariants[slot] = false;
                }
                int[] luckyVariants = pool.m_128465_("LuckyVariants");
                // Used only when exactly five values were stored. Values outside 0 to 4 become -1,
                // which means unset.
                if (luckyVariants.length == MAX_LUCKY_TIERS) {
                    for (int luckyIndex = 0; luckyIndex < MAX_LUCKY_TIERS; luckyIndex++) {
                        state.luckyVariants[luckyIndex] = luckyVariants[luckyIndex] < 0
                                || luckyVariants[luckyIndex] >= MAX_POOL_VARIANTS ? -1 : luckyVariants[luckyIndex];
                    }
                }
                data.states.put(new PoolKey(dimension, biome), state);
            }
            return data;
        }

        /**
         * Creates and stores a default state for an unseen key. Every caller that mutates a state
         * goes through this.
         */
        private SavedPoolState state(PoolKey key) {
            return states.computeIfAbsent(key, ignored -> new SavedPoolState());
        }

        private boolean isCustomPool(PoolKey key) {
            SavedPoolState state = states.get(key);
            return state != null && state.customPool;
        }

        private boolean isSuppressed(PoolKey key) {
            SavedPoolState state = states.get(key);
            return state != null && state.suppressed;
        }

        private int customPoolCount() {
            int count = 0;
            for (SavedPoolState state : states.values()) {
                if (state.customPool) {
                    count++;
                }
            }
            return count;
        }

        /**
         * Custom pools that are not built-in keys, sorted by dimension string and then by biome
         * string.
         */
        private List<PoolKey> customKeys() {
            List<PoolKey> keys = new ArrayList<>();
            for (Map.Entry<PoolKey, SavedPoolState> entry : states.entrySet()) {
                if (entry.getValue().customPool && !BY_KEY.containsKey(entry.getKey())) {
                    keys.add(entry.getKey());
                }
            }
            keys.sort(Comparator.comparing((PoolKey key) -> key.dimension().toString())
                    .thenComparing(key -> key.biome().toString()));
            return keys;
        }

        private void remove(PoolKey key) {
            states.remove(key);
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            ListTag pools = new ListTag();
            for (Map.Entry<PoolKey, SavedPoolState> entry : states.entrySet()) {
                CompoundTag pool = new CompoundTag();
                pool.m_128359_("Dimension", entry.getKey().dimension().toString());
                pool.m_128359_("Biome", entry.getKey().biome().toString());
                SavedPoolState state = entry.getValue();
                pool.m_128379_("CustomPool", state.customPool);
                pool.m_128379_("Suppressed", state.suppressed);
                // Only custom pools store a name; load drops custom pools whose name comes back
                // blank.
                if (state.customPool) {
                    pool.m_128359_("Name", state.customName);
                }
                pool.m_128379_("Enabled", state.poolEnabled);
                int[] enabled = new int[state.entryEnabled.length];
                for (int i = 0; i < enabled.length; i++) {
                    enabled[i] = state.entryEnabled[i] ? 1 : 0;
                }
                pool.m_128385_("Entries", enabled);
                if (state.customEntries != null) {
                    ListTag customEntries = new ListTag();
                    for (SavedEntry custom : state.customEntries) {
                        CompoundTag customEntry = new CompoundTag();
                        customEntry.m_128359_("Item", custom.itemId().toString());
                        customEntry.m_128359_("Label", custom.label());
                        customEntry.m_128405_("Weight", custom.weight());
                        customEntry.m_128379_("Enabled", custom.enabled());
                        customEntries.add(customEntry);
                    }
                    pool.m_128365_("CustomEntries", customEntries);
                }
                int[] removedVariants = new int[MAX_POOL_VARIANTS];
                // Index 0 is always written as 0.
                for (int index = 1; index < MAX_POOL_VARIANTS; index++) {
                    removedVariants[index] = state.removedVariants[index] ? 1 : 0;
                }
                pool.m_128385_("RemovedVariants", removedVariants);
                ListTag variants = new ListTag();
                for (int slot = 1; slot < MAX_POOL_VARIANTS; slot++) {
                    SavedVariantState variant = state.variants[slot];
                    if (variant == null) {
                        continue;
                    }
                    CompoundTag savedVariant = new CompoundTag();
                    savedVariant.m_128405_("Slot", slot);
                    // A blank variant name is left out.
                    if (!variant.customName.isBlank()) {
                        savedVariant.m_128359_("Name", variant.customName);
                    }
                    int[] variantEnabled = new int[variant.entryEnabled.length];
                    for (int index = 0; index < variantEnabled.length; index++) {
                        variantEnabled[index] = variant.entryEnabled[index] ? 1 : 0;
                    }
                    savedVariant.m_128385_("Entries", variantEnabled);
                    if (variant.customEntries != null) {
                        savedVariant.m_128365_("CustomEntries", writeEntries(variant.customEntries));
                    }
                    variants.add(savedVariant);
                }
                // The Variants list is written only when at least one slot has a saved variant.
                if (!variants.isEmpty()) {
                    pool.m_128365_("Variants", variants);
                }
                // Written as stored, including -1 for unset tiers.
                pool.m_128385_("LuckyVariants", state.luckyVariants);
                pools.add(pool);
            }
            tag.m_128365_("Pools", pools);
            tag.m_128379_("FallbackEnabled", fallbackEnabled);
            return tag;
        }

        /**
         * Applies the same rules as the slot-0 reader: unknown items skipped, negative weights
         * raised to 0, at most 256 entries.
         */
        private static List<SavedEntry> readEntries(ListTag list) {
            List<SavedEntry> entries = new ArrayList<>();
            for (int index = 0; index < list.size() && index < MAX_EDITABLE_ENTRIES; index++) {
                CompoundTag customEntry = list.m_128728_(index);
                ResourceLocation itemId = ResourceLocation.m_135820_(customEntry.m_128461_("Item"));
                if (itemId == null || !BuiltInRegistries.f_257033_.m_7804_(itemId)) {
                    continue;
                }
                entries.add(new SavedEntry(itemId, customEntry.m_128461_("Label"),
                        Math.max(0, customEntry.m_128451_("Weight")), customEntry.m_128471_("Enabled")));
            }
            return entries;
        }

        private static ListTag writeEntries(List<SavedEntry> entries) {
            ListTag result = new ListTag();
            for (SavedEntry custom : entries) {
                CompoundTag customEntry = new CompoundTag();
                customEntry.m_128359_("Item", custom.itemId().toString());
                customEntry.m_128359_("Label", custom.label());
                customEntry.m_128405_("Weight", custom.weight());
                customEntry.m_128379_("Enabled", custom.enabled());
                result.add(customEntry);
            }
            return result;
        }
    }

    /**
     * Defaults to enabled, not custom, not suppressed, every flag on, no custom entries, no saved
     * variants and unset lucky tiers.
     */
    private static final class SavedPoolState {
        private boolean poolEnabled = true;
        private boolean customPool;
        private String customName = "";
        private boolean suppressed;
        /**
         * Flags are indexed by the position of each template entry in slot 0's template list.
         */
        private final boolean[] entryEnabled = new boolean[15];
        /**
         * null means follow the template; any list, even an empty one, replaces it.
         */
        private List<SavedEntry> customEntries;
        /**
         * Index 0 is never used, because slot 0 keeps its data in the fields above.
         */
        private SavedVariantState[] variants = new SavedVariantState[MAX_POOL_VARIANTS];
        private boolean[] removedVariants = new boolean[MAX_POOL_VARIANTS];
        private int[] luckyVariants = defaultUnconfiguredMappings();

        private SavedPoolState() {
            Arrays.fill(entryEnabled, true);
        }

        /**
         * Returns false for any index outside 0 to 14.
         */
        private boolean entryEnabled(int index) {
            return index >= 0 && index < entryEnabled.length && entryEnabled[index];
        }
    }

    /**
     * Per-slot override for slots 1 to 4. A blank customName lets the template name show.
     */
    private static final class SavedVariantState {
        private String customName = "";
        /**
         * Same 15-flag rule as the pool's flags, applied to this slot's template entries.
         */
        private final boolean[] entryEnabled = new boolean[15];
        private List<SavedEntry> customEntries;

        private SavedVariantState() {
            Arrays.fill(entryEnabled, true);
        }

        private boolean entryEnabled(int index) {
            return index >= 0 && index < entryEnabled.length && entryEnabled[index];
        }
    }

    /**
     * A stored entry keeps only the item id, label, weight and flag, so a stack count from a
     * template is lost once saved.
     */
    private record SavedEntry(ResourceLocation itemId, String label, int weight, boolean enabled) {
    }
}
