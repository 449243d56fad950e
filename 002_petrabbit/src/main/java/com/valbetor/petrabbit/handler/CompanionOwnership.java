/*
 * Decides whether an entity belongs to a player or acts as a companion, so damage handlers can
 * spare allies. Owner lookup tries the mod's rabbit and guard types and the ownable interface
 * first. It then reflectively calls zero-argument owner-style getters, and finally reads owner
 * UUIDs from persistent NBT, following an owner that is itself an entity recursively to a small
 * depth. isCompanionLike stacks cheaper signals before the costly ones, and isFriendlyTo combines
 * owner matches with player alliances. Reflection results are cached per class in concurrent maps.
 */
package com.valbetor.petrabbit.handler;

import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.entity.WeirdGuardMob;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.annotation.Nullable;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;

public final class CompanionOwnership {
    /**
     * Once depth passes 3 the lookup returns null, and ownerIdFromValue then falls back to that
     * entity's own UUID. A chain of getters therefore ends at whichever entity sits at depth 4.
     */
    private static final int MAX_OWNER_DEPTH = 3;
    /**
     * Any entity type listed in this petrabbit tag counts as a companion before any other check
     * runs.
     */
    private static final TagKey<EntityType<?>> FRIENDLY_COMPANIONS =
            TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("petrabbit", "friendly_companions"));
    /**
     * Compared against lowercased method names, so getOwnerUUID and getOwnerUuid both match. The
     * set serves both the reflective getter search and the class-shape test.
     */
    private static final Set<String> OWNER_METHODS = Set.of(
            "getowner", "getowneruuid", "getownerid", "gettrueowner", "gettrueowneruuid",
            "getsummoner", "getsummoneruuid", "getsummonerid", "getcaster", "getcasteruuid",
            "getcasterid", "getmaster", "getmasteruuid", "getmasterid", "getcontroller",
            "getcontrolleruuid", "getcontrollerid", "getcreator", "getcreatoruuid", "getcreatorid",
            "getplayerowner", "gettameowner", "getcommandentity");
    /**
     * Only counts for methods with no arguments returning primitive boolean. The method is never
     * invoked; its presence alone marks the class.
     */
    private static final Set<String> COMPANION_FLAG_METHODS = Set.of(
            "istame", "istamed", "issummon", "issummoned", "isservant", "isminion",
            "iscompanion", "isfamiliar", "isplayerowned", "ishireling", "isthrall", "isservitor");
    /**
     * Searched as substrings in lowercased class names and registry ids, so "summon" also matches
     * "summoner".
     */
    private static final String[] COMPANION_NAME_HINTS = {
            "companion", "servant", "minion", "summon", "familiar", "puppet", "doll", "mannequin",
            "maid", "player_mob", "playermob", "tameable", "tamed", "hireling", "thrall", "servitor"};
    /**
     * Tried in this order; the first key holding a UUID, or a string that parses as one, wins.
     */
    private static final String[] OWNER_NBT_KEYS = {
            "Owner", "OwnerUUID", "OwnerUuid", "owner", "ownerUUID", "ownerUuid", "OwnerId", "OwnerID",
            "Summoner", "SummonerUUID", "SummonerId", "Caster", "CasterUUID", "CasterId",
            "Master", "MasterUUID", "MasterId", "Controller", "ControllerUUID", "ControllerId",
            "Creator", "CreatorUUID", "CreatorId"};
    /**
     * Case variants are listed separately because NBT keys are case-sensitive.
     */
    private static final String[] COMPANION_NBT_FLAGS = {
            "Tame", "tame", "Tamed", "tamed", "Summoned", "summoned", "IsSummoned", "Servant",
            "servant", "Minion", "minion", "Companion", "companion", "Familiar", "familiar",
            "PlayerOwned", "playerOwned"};
    /**
     * Exact match after lowercasing, so a team named "Pets" matches but "my_pets" does not.
     */
    private static final Set<String> COMPANION_TEAM_NAMES = Set.of(
            "pet", "pets", "companion", "companions", "servant", "servants", "minion", "minions",
            "summon", "summons", "familiar", "familiars");
    /**
     * Matched as substrings of the lowercased custom name, so a mob named "Rally" counts through
     * "ally".
     */
    private static final String[] COMPANION_CUSTOM_NAME_HINTS = {
            "friend", "ally", "companion", "servant", "minion", "familiar", "amigao"};
    /**
     * An empty list is cached too, so each class's methods are scanned only once.
     */
    private static final ConcurrentMap<Class<?>, List<Method>> REFLECTIVE_ACCESSORS = new ConcurrentHashMap<>();
    /**
     * Shared by isCompanionLike and findOwnerId, so the class-shape scan runs once per class for
     * both.
     */
    private static final ConcurrentMap<Class<?>, Boolean> COMPANION_CLASS_CACHE = new ConcurrentHashMap<>();

    private CompanionOwnership() {
    }

    @Nullable
    public static UUID findOwnerId(@Nullable Entity entity) {
        return findOwnerId(entity, 0);
    }

    /**
     * A player yields its own UUID here and so always has an owner; isCompanionLike rules players
     * out before calling this.
     */
    public static boolean hasOwner(@Nullable Entity entity) {
        return findOwnerId(entity) != null;
    }

    /**
     * Checks run cheapest first and stop at the first hit: the entity-type tag, a resolved owner,
     * NBT, team and custom-name markers, the cached class shape, and finally the registry id.
     */
    public static boolean isCompanionLike(@Nullable Entity entity) {
        if (entity == null || entity instanceof Player) {
            return false;
        }
        if (entity.m_6095_().m_204039_(FRIENDLY_COMPANIONS)) {
            return true;
        }
        if (hasOwner(entity)) {
            return true;
        }
        if (hasCompanionMarker(entity)) {
            return true;
        }
        if (COMPANION_CLASS_CACHE.computeIfAbsent(entity.getClass(), CompanionOwnership::hasCompanionClassShape)) {
            return true;
        }

        return hasCompanionNameHint(entity.m_6095_().m_204041_().m_205785_().m_135782_().toString());
    }

    private static boolean hasCompanionMarker(Entity entity) {
        var data = entity.getPersistentData();
        for (String key : COMPANION_NBT_FLAGS) {
            // The key must exist with tag type 1 before the boolean read, so a value of another
            // tag type under the same key, such as a string "true", is ignored.
            if (data.m_128425_(key, 1) && data.m_128471_(key)) {
                return true;
            }
        }
        // A null team simply skips this test.
        if (entity.m_5647_() != null
                && COMPANION_TEAM_NAMES.contains(entity.m_5647_().m_5758_().toLowerCase(java.util.Locale.ROOT))) {
            return true;
        }
        if (!entity.m_8077_()) {
            return false;
        }

        String customName = entity.m_7770_().getString().toLowerCase(java.util.Locale.ROOT);
        for (String hint : COMPANION_CUSTOM_NAME_HINTS) {
            if (customName.contains(hint)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks only at public methods, including inherited ones, and the fully qualified class name;
     * nothing is invoked. A class named com.example.MinionEntity qualifies even with no owner
     * getters.
     */
    private static boolean hasCompanionClassShape(Class<?> type) {
        for (var method : type.getMethods()) {
            String name = method.getName().toLowerCase(java.util.Locale.ROOT);
            // Unlike findOwnerAccessors, this test ignores return type and static-ness.
            if (method.getParameterCount() == 0 && OWNER_METHODS.contains(name)) {
                return true;
            }
            if (method.getParameterCount() == 0
                    && method.getReturnType() == boolean.class
                    && COMPANION_FLAG_METHODS.contains(name)) {
                return true;
            }
        }
        return hasCompanionNameHint(type.getName());
    }

    private static boolean hasCompanionNameHint(String name) {
        String normalized = name.toLowerCase(java.util.Locale.ROOT);
        for (String hint : COMPANION_NAME_HINTS) {
            if (normalized.contains(hint)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for the player ownerId itself, for anything whose owner resolves to that UUID, and for
     * anything allied either way with that player. It is also true for a companion whose own owner
     * is allied with that player. Players are looked up in the entity's level, so an owner absent
     * from that level only matches by UUID.
     */
    public static boolean isFriendlyTo(@Nullable UUID ownerId, @Nullable Entity entity) {
        if (ownerId == null || entity == null) {
            return false;
        }
        if (entity instanceof Player player && ownerId.equals(player.m_20148_())) {
            return true;
        }

        UUID entityOwner = findOwnerId(entity);
        if (ownerId.equals(entityOwner)) {
            return true;
        }

        Player owner = entity.m_9236_().m_46003_(ownerId);
        if (owner == null) {
            return false;
        }
        // Either direction of the alliance test is enough.
        if (entity.m_7307_(owner) || owner.m_7307_(entity)) {
            return true;
        }

        // Example: a wolf owned by player A counts as friendly to player B when A and B are
        // allied, though the wolf's owner UUID is A's.
        if (entityOwner != null) {
            Player companionOwner = entity.m_9236_().m_46003_(entityOwner);
            return companionOwner != null && (companionOwner.m_7307_(owner) || owner.m_7307_(companionOwner));
        }
        return false;
    }

    @Nullable
    private static UUID findOwnerId(@Nullable Entity entity, int depth) {
        if (entity == null || depth > MAX_OWNER_DEPTH) {
            return null;
        }
        // Players own themselves, which lets nested owner chains and isFriendlyTo end at a
        // player's UUID.
        if (entity instanceof Player player) {
            return player.m_20148_();
        }
        if (entity instanceof PetRabbitEntity rabbit) {
            var data = RabbitTameData.get(rabbit);
            if (data != null && data.isTamed()) {
                return data.getOwnerUUID();
            }
        }
        if (entity instanceof WeirdGuardMob guard) {
            return guard.getOwnerId();
        }
        if (entity instanceof OwnableEntity ownable) {
            UUID ownerId = ownable.m_21805_();
            if (ownerId != null) {
                return ownerId;
            }
        }

        // Getters run in getMethods order, which reflection leaves unspecified, so with several
        // owner getters the first one tried varies.
        List<Method> accessors = REFLECTIVE_ACCESSORS.computeIfAbsent(
                entity.getClass(), CompanionOwnership::findOwnerAccessors);
        for (Method method : accessors) {
            try {
                // depth + 1 makes an owner entity returned here resolve one level deeper.
                UUID ownerId = ownerIdFromValue(method.invoke(entity), entity, depth + 1);
                if (ownerId != null) {
                    return ownerId;
                }
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                // A failing owner-like accessor is treated as having no owner.
            }
        }

        // NBT is read only for classes that look like companions: owner getters exist but gave
        // nothing, the class shape matches, or the registry id has a hint. Other mobs never have
        // their persistent data scanned.
        if (!accessors.isEmpty()
                || COMPANION_CLASS_CACHE.computeIfAbsent(entity.getClass(), CompanionOwnership::hasCompanionClassShape)
                || hasCompanionNameHint(entity.m_6095_().m_204041_().m_205785_().m_135782_().toString())) {
            var persistentData = entity.getPersistentData();
            for (String key : OWNER_NBT_KEYS) {
                // A UUID-typed entry is taken first; otherwise a string entry is parsed, and a
                // malformed string moves on to the next key.
                if (persistentData.m_128403_(key)) {
                    return persistentData.m_128342_(key);
                }
                if (persistentData.m_128425_(key, 8)) {
                    try {
                        return UUID.fromString(persistentData.m_128461_(key));
                    } catch (IllegalArgumentException ignored) {
                    }
                }
            }
        }
        return null;
    }

    /**
     * Keeps public instance getters with no parameters, an owner-like lowercased name, and a
     * declared return type of UUID, an Entity subtype, Optional or String. The copy is immutable
     * because the list is shared through the cache.
     */
    private static List<Method> findOwnerAccessors(Class<?> type) {
        List<Method> accessors = new ArrayList<>();
        for (Method method : type.getMethods()) {
            if (method.getParameterCount() != 0 || Modifier.isStatic(method.getModifiers())) {
                continue;
            }

            String name = method.getName().toLowerCase(java.util.Locale.ROOT);
            if (!OWNER_METHODS.contains(name)) {
                continue;
            }

            Class<?> returnType = method.getReturnType();
            if (UUID.class.isAssignableFrom(returnType)
                    || Entity.class.isAssignableFrom(returnType)
                    || Optional.class.isAssignableFrom(returnType)
                    || String.class.isAssignableFrom(returnType)) {
                accessors.add(method);
            }
        }
        return List.copyOf(accessors);
    }

    @Nullable
    private static UUID ownerIdFromValue(@Nullable Object value, Entity source, int depth) {
        if (value instanceof UUID uuid) {
            return uuid;
        }
        if (value instanceof Entity owner) {
            // An entity naming itself would otherwise resolve to its own UUID, so this returns
            // null instead.
            if (owner == source) {
                return null;
            }
            UUID nestedOwner = findOwnerId(owner, depth);
            // Example: a summon whose getter returns a tamed wolf yields the wolf owner's UUID,
            // not the wolf's.
            return nestedOwner != null ? nestedOwner : owner.m_20148_();
        }
        if (value instanceof Optional<?> optional) {
            return ownerIdFromValue(optional.orElse(null), source, depth);
        }
        if (value instanceof String text) {
            try {
                return UUID.fromString(text);
            } catch (IllegalArgumentException ignored) {
                return null;
            }
        }
        return null;
    }
}
