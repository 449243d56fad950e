/*
 * Keeps a server-wide saved index of tamed rabbits and their owners' teams, so a pet can be looked
 * up by owner and name even when it is not loaded. update copies a live rabbit's state into an
 * Entry held both in an ordered list and a UUID map, and addEntry keeps the two in step. Teams
 * store member rabbit UUIDs plus name-only legacy members, which resolveLegacyTeamMembers turns
 * into UUIDs once a matching pet is indexed. load and m_7176_ round-trip everything through the
 * Bunnies and Teams tags, and most mutators call m_77762_ after changing state.
 */
package com.valbetor.petrabbit.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public class BunnyIndex extends SavedData {
    private static final String ID = "petrabbit_bunnies";
    /**
     * Insertion order of this list decides which pet find returns first and the order entries are
     * saved in; entriesById gives constant-time lookup by rabbit UUID.
     */
    private final List<Entry> entries = new ArrayList<>();
    private final Map<UUID, Entry> entriesById = new LinkedHashMap<>();
    /**
     * Can briefly hold a team that has become invalid; findTeam and teams skip such teams, and
     * m_7176_ does not write them.
     */
    private final List<Team> teams = new ArrayList<>();

    /**
     * Looks the index up under ID via m_164861_, passing load and the no-arg constructor as the
     * two factories.
     */
    public static BunnyIndex get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(BunnyIndex::load, BunnyIndex::new, ID);
    }

    public static BunnyIndex load(CompoundTag tag) {
        BunnyIndex data = new BunnyIndex();
        ListTag list = tag.m_128437_("Bunnies", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            Entry e = new Entry();
            e.id = t.m_128342_("Id");
            e.owner = t.m_128342_("Owner");
            e.name = t.m_128461_("Name");
            e.level = t.m_128461_("Level");
            e.type = t.m_128461_("Type");
            e.personality = t.m_128461_("Personality");
            e.mode = t.m_128461_("Mode");
            e.snapshot = t.m_128469_("Snapshot");
            e.recalled = t.m_128471_("Recalled");
            e.customName = t.m_128471_("CustomName");
            e.returnedToBunnyStar = t.m_128471_("ReturnedToBunnyStar");
            e.x = t.m_128459_("X");
            e.y = t.m_128459_("Y");
            e.z = t.m_128459_("Z");
            // Stored records failing isValidEntry are dropped here, e.g. one named Unnamed or
            // without an owner; a repeated Id replaces the earlier record through addEntry.
            if (isValidEntry(e)) {
                data.addEntry(e);
            }
        }
        ListTag teamList = tag.m_128437_("Teams", 10);
        for (int i = 0; i < teamList.size(); i++) {
            CompoundTag t = teamList.m_128728_(i);
            Team team = new Team();
            // When the Owner check fails, owner stays null, and isValidTeam rejects the team
            // below.
            team.owner = t.m_128441_("Owner") ? t.m_128342_("Owner") : null;
            team.name = t.m_128461_("Name");
            ListTag memberIds = t.m_128437_("MemberIds", 10);
            for (int j = 0; j < memberIds.size(); j++) {
                CompoundTag member = memberIds.m_128728_(j);
                // Ids already in the team are skipped, so duplicate stored ids collapse to one.
                if (member.m_128403_("Id") && !team.memberIds.contains(member.m_128342_("Id"))) {
                    team.memberIds.add(member.m_128342_("Id"));
                }
            }
            // Plain string members are trimmed; blank names and exact duplicates are not kept.
            ListTag memberList = t.m_128437_("Members", 8);
            for (int j = 0; j < memberList.size(); j++) {
                String member = memberList.m_128778_(j).trim();
                if (!member.isBlank() && !team.legacyMembers.contains(member)) {
                    team.legacyMembers.add(member);
                }
            }
            // Runs before the validity check and relies on Bunnies having been loaded above, so
            // legacy names that match a loaded pet become ids.
            data.resolveLegacyTeamMembers(team);
            if (isValidTeam(team)) {
                data.teams.add(team);
            }
        }
        return data;
    }

    public void update(Rabbit rabbit, RabbitTameData data) {
        // Returns without touching the index when the level's f_46443_ flag is set, when m_21224_
        // is true for the rabbit, or when the data is missing, untamed or ownerless.
        if (rabbit.m_9236_().f_46443_ || rabbit.m_21224_() || data == null || !data.isTamed() || data.getOwnerUUID() == null) return;
        Entry e = byId(rabbit.m_20148_());
        boolean created = false;
        if (e == null) {
            e = new Entry();
            e.id = rabbit.m_20148_();
            addEntry(e);
            created = true;
        }
        // Old owner and name are captured before the assign helpers run, so the check near the end
        // can tell whether legacy team names might now resolve.
        UUID previousOwner = e.owner;
        String previousName = e.name;
        // Starts true for a new entry, so creating one always ends in m_77762_.
        boolean changed = created;
        // Each assign helper returns true only when the value actually differs by Objects.equals,
        // so repeating an update with the same data adds nothing to changed.
        changed |= assignOwner(e, data.getOwnerUUID());
        changed |= assignName(e, data.ensurePetName(rabbit));
        String dimension = rabbit.m_9236_().m_46472_().m_135782_().toString();
        changed |= assignLevel(e, dimension);
        changed |= assignType(e, rabbit.m_6095_().m_204041_().m_205785_().m_135782_().toString());
        // A null personality or mode is stored as an empty string, the same form m_7176_ writes
        // for nulls.
        changed |= assignPersonality(e, data.getPersonality() == null ? "" : data.getPersonality().name());
        changed |= assignMode(e, data.getMode() == null ? "" : data.getMode().name());
        if (e.customName != data.hasCustomPetName()) {
            e.customName = data.hasCustomPetName();
            changed = true;
        }
        // Any update from the live rabbit clears the flag that markReturnedToBunnyStar set.
        if (e.returnedToBunnyStar) {
            e.returnedToBunnyStar = false;
            changed = true;
        }
        // Position is refreshed once a second, the full snapshot every five seconds
        if (created || rabbit.f_19797_ % 20 == 0) {
            // At f_19797_ 40 this runs (40 % 20 is 0) and at 50 it does not; updateLocation
            // reports no change when the coordinates are identical.
            changed |= updateLocation(e, rabbit.m_20185_(), rabbit.m_20186_(), rabbit.m_20189_());
        }
        // At f_19797_ 100 both location and snapshot refresh, at 60 only location; a snapshot
        // refresh always sets changed, even when its contents are the same.
        if (created || e.snapshot == null || rabbit.f_19797_ % 100 == 0) {
            CompoundTag snapshot = new CompoundTag();
            rabbit.m_20223_(snapshot);
            e.snapshot = snapshot;
            changed = true;
        }
        // Only this owner's teams are rescanned; e.owner is non-null here because the early return
        // required an owner UUID.
        if (created || !Objects.equals(previousOwner, e.owner) || !Objects.equals(previousName, e.name)) {
            resolveLegacyTeamMembers(e.owner);
        }
        if (changed) m_77762_();
    }

    /**
     * Unknown ids are ignored; a known id calls m_77762_ even if it was already recalled.
     */
    public void markRecalled(UUID id) {
        Entry e = byId(id);
        if (e != null) {
            e.recalled = true;
            m_77762_();
        }
    }

    public void clearRecalled(UUID id) {
        Entry e = byId(id);
        // Calls m_77762_ only when the flag was actually set.
        if (e != null && e.recalled) {
            e.recalled = false;
            m_77762_();
        }
    }

    public void markReturnedToBunnyStar(UUID id) {
        Entry e = byId(id);
        // Only entries whose customName flag is set can be marked; others are ignored silently.
        if (e != null && e.customName) {
            e.returnedToBunnyStar = true;
            m_77762_();
        }
    }

    public void noteExpectedLocation(UUID id, Level level, double x, double y, double z) {
        Entry e = byId(id);
        if (e != null && level != null) {
            // Uses the same dimension string form as update, so level(server, e) can resolve it
            // later.
            e.level = level.m_46472_().m_135782_().toString();
            e.x = x;
            e.y = y;
            e.z = z;
            m_77762_();
        }
    }

    /**
     * Filters with isValidEntry again because update can give a stored entry a placeholder name;
     * the returned objects are the stored entries themselves, not copies.
     */
    public List<Entry> owned(UUID owner) {
        List<Entry> result = new ArrayList<>();
        for (Entry e : entries) {
            if (owner.equals(e.owner) && isValidEntry(e)) {
                result.add(e);
            }
        }
        return result;
    }

    /**
     * Returns the first match in list order, compared without case, so with pets Bun and bun under
     * one owner the earlier-added one wins.
     */
    public Entry find(UUID owner, String name) {
        for (Entry e : entries) {
            if (owner.equals(e.owner) && isValidEntry(e) && name.equalsIgnoreCase(e.name)) {
                return e;
            }
        }
        return null;
    }

    public Entry byRabbit(UUID id) {
        return byId(id);
    }

    /**
     * After dropping the entry from both collections, removeFromTeams takes its id out of every
     * team and deletes teams left with no members; an unknown id changes nothing.
     */
    public void remove(UUID id) {
        Iterator<Entry> it = entries.iterator();
        while (it.hasNext()) {
            if (id.equals(it.next().id)) {
                it.remove();
                entriesById.remove(id);
                removeFromTeams(id);
                m_77762_();
                return;
            }
        }
    }

    /**
     * Team membership is left untouched, so ids of pruned entries may remain in teams;
     * displayNames skips ids with no entry.
     */
    public int pruneInvalid() {
        int removed = 0;
        Iterator<Entry> it = entries.iterator();
        while (it.hasNext()) {
            Entry entry = it.next();
            if (!isValidEntry(entry)) {
                it.remove();
                entriesById.remove(entry.id);
                removed++;
            }
        }
        if (removed > 0) m_77762_();
        return removed;
    }

    /**
     * Returns copies whose members list is filled with display names, so editing the result does
     * not change stored teams.
     */
    public List<Team> teams(UUID owner) {
        List<Team> result = new ArrayList<>();
        for (Team team : teams) {
            if (owner.equals(team.owner) && isValidTeam(team)) {
                result.add(copyForDisplay(team));
            }
        }
        return result;
    }

    public List<String> teamMembers(UUID owner, String name) {
        Team team = findTeam(owner, name);
        // An unknown or invalid team gives an empty immutable list.
        return team == null ? List.of() : displayNames(team);
    }

    public List<UUID> teamMemberIds(UUID owner, String name) {
        Team team = findTeam(owner, name);
        return team == null ? List.of() : new ArrayList<>(team.memberIds);
    }

    public boolean hasTeam(UUID owner, String name) {
        return findTeam(owner, name) != null;
    }

    /**
     * Replaces the team's membership entirely; names with no valid matching pet are dropped rather
     * than kept as legacy names, e.g. Bun and Ghost with only Bun indexed leaves just Bun's id. A
     * team left with no members is removed, including one that already existed.
     */
    public void setTeam(UUID owner, String name, List<String> members) {
        if (owner == null || name == null || name.isBlank()) return;
        Team team = findTeam(owner, name);
        if (team == null) {
            team = new Team();
            team.owner = owner;
            team.name = name.trim();
            teams.add(team);
        }
        team.memberIds.clear();
        team.legacyMembers.clear();
        for (String member : members) {
            Entry entry = find(owner, member == null ? "" : member.trim());
            if (entry != null && !team.memberIds.contains(entry.id)) {
                team.memberIds.add(entry.id);
            }
        }
        if (!isValidTeam(team)) {
            teams.remove(team);
        }
        m_77762_();
    }

    /**
     * Matches the first team for owner and name without case, whether or not the team is valid.
     */
    public boolean deleteTeam(UUID owner, String name) {
        Iterator<Team> it = teams.iterator();
        while (it.hasNext()) {
            Team team = it.next();
            if (owner.equals(team.owner) && name.equalsIgnoreCase(team.name)) {
                it.remove();
                m_77762_();
                return true;
            }
        }
        return false;
    }

    /**
     * If no member matches, a newly created team is removed from the list again.
     */
    public boolean addTeamMembers(UUID owner, String name, List<String> members) {
        if (owner == null || name == null || name.isBlank()) return false;
        Team team = findTeam(owner, name);
        if (team == null) {
            team = new Team();
            team.owner = owner;
            team.name = name.trim();
            teams.add(team);
        }
        // Only newly added ids count as a change; creating a team with no matching pets both
        // removes it again and returns false.
        boolean changed = false;
        for (String member : members) {
            Entry entry = find(owner, member == null ? "" : member.trim());
            if (entry != null && !team.memberIds.contains(entry.id)) {
                team.memberIds.add(entry.id);
                changed = true;
            }
        }
        if (!isValidTeam(team)) {
            teams.remove(team);
        }
        if (changed) m_77762_();
        return changed;
    }

    /**
     * Each given name removes the matching pet's id and also every legacy name equal to it
     * ignoring case, so one call cleans both forms of membership.
     */
    public boolean removeTeamMembers(UUID owner, String name, List<String> members) {
        Team team = findTeam(owner, name);
        if (team == null) return false;
        boolean changed = false;
        for (String member : members) {
            Entry entry = find(owner, member);
            if (entry != null && team.memberIds.remove(entry.id)) {
                changed = true;
            }
            Iterator<String> it = team.legacyMembers.iterator();
            while (it.hasNext()) {
                if (it.next().equalsIgnoreCase(member)) {
                    it.remove();
                    changed = true;
                }
            }
        }
        // A team emptied by removal is deleted.
        if (!isValidTeam(team)) {
            teams.remove(team);
        }
        if (changed) m_77762_();
        return changed;
    }

    private Team findTeam(UUID owner, String name) {
        // A null owner or name returns null instead of throwing.
        if (owner == null || name == null) return null;
        for (Team team : teams) {
            if (owner.equals(team.owner) && name.equalsIgnoreCase(team.name) && isValidTeam(team)) {
                return team;
            }
        }
        return null;
    }

    // Entries still carrying a placeholder name are not counted as real pets
    private static boolean isValidEntry(Entry e) {
        if (e == null || e.id == null || e.owner == null) return false;
        if (e.name == null || e.name.isBlank()) return false;
        // The English placeholder is compared without case, the other placeholder exactly.
        return !"Unnamed".equalsIgnoreCase(e.name) && !"未命名".equals(e.name);
    }

    /**
     * A team needs an owner, a non-blank name and at least one id or legacy member.
     */
    private static boolean isValidTeam(Team team) {
        return team != null
                && team.owner != null
                && team.name != null
                && !team.name.isBlank()
                && (!team.memberIds.isEmpty() || !team.legacyMembers.isEmpty());
    }

    private Entry byId(UUID id) {
        return id == null ? null : entriesById.get(id);
    }

    /**
     * When the id is already mapped, the older object is taken out of the list before the new one
     * is appended, keeping list and map one-to-one.
     */
    private void addEntry(Entry entry) {
        Entry previous = entriesById.put(entry.id, entry);
        if (previous != null) {
            entries.remove(previous);
        }
        entries.add(entry);
    }

    private static boolean assignOwner(Entry entry, UUID value) {
        if (Objects.equals(entry.owner, value)) return false;
        entry.owner = value;
        return true;
    }

    private static boolean assignName(Entry entry, String value) {
        if (Objects.equals(entry.name, value)) return false;
        entry.name = value;
        return true;
    }

    private static boolean assignLevel(Entry entry, String value) {
        if (Objects.equals(entry.level, value)) return false;
        entry.level = value;
        return true;
    }

    private static boolean assignType(Entry entry, String value) {
        if (Objects.equals(entry.type, value)) return false;
        entry.type = value;
        return true;
    }

    private static boolean assignPersonality(Entry entry, String value) {
        if (Objects.equals(entry.personality, value)) return false;
        entry.personality = value;
        return true;
    }

    private static boolean assignMode(Entry entry, String value) {
        if (Objects.equals(entry.mode, value)) return false;
        entry.mode = value;
        return true;
    }

    private static boolean updateLocation(Entry entry, double x, double y, double z) {
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        if (Double.compare(entry.x, x) == 0 && Double.compare(entry.y, y) == 0 && Double.compare(entry.z, z) == 0) {
            return false;
        }
        entry.x = x;
        entry.y = y;
        entry.z = z;
        return true;
    }

    public static ServerLevel level(MinecraftServer server, Entry e) {
        return level(server, e.level);
    }

    /**
     * Blank names give null, and a string the ResourceLocation constructor rejects is caught so
     * callers get null instead of an exception.
     */
    public static ServerLevel level(MinecraftServer server, String levelName) {
        if (levelName == null || levelName.isBlank()) return null;
        try {
            ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(levelName));
            return server.m_129880_(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Null text fields are written as empty strings; invalid entries are still written and are
     * filtered again by load.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Entry e : entries) {
            CompoundTag t = new CompoundTag();
            t.m_128362_("Id", e.id);
            t.m_128362_("Owner", e.owner);
            t.m_128359_("Name", e.name == null ? "" : e.name);
            // A null level is saved as the key of Level.f_46428_.
            t.m_128359_("Level", e.level == null ? Level.f_46428_.m_135782_().toString() : e.level);
            t.m_128359_("Type", e.type == null ? "" : e.type);
            t.m_128359_("Personality", e.personality == null ? "" : e.personality);
            t.m_128359_("Mode", e.mode == null ? "" : e.mode);
            if (e.snapshot != null) t.m_128365_("Snapshot", e.snapshot.m_6426_());
            t.m_128379_("Recalled", e.recalled);
            t.m_128379_("CustomName", e.customName);
            t.m_128379_("ReturnedToBunnyStar", e.returnedToBunnyStar);
            t.m_128347_("X", e.x);
            t.m_128347_("Y", e.y);
            t.m_128347_("Z", e.z);
            list.add(t);
        }
        tag.m_128365_("Bunnies", list);
        ListTag teamList = new ListTag();
        for (Team team : teams) {
            // Invalid teams are not written, so they disappear on the next load.
            if (!isValidTeam(team)) continue;
            CompoundTag t = new CompoundTag();
            t.m_128362_("Owner", team.owner);
            t.m_128359_("Name", team.name);
            ListTag memberIds = new ListTag();
            for (UUID memberId : team.memberIds) {
                CompoundTag member = new CompoundTag();
                member.m_128362_("Id", memberId);
                memberIds.add(member);
            }
            t.m_128365_("MemberIds", memberIds);
            ListTag memberList = new ListTag();
            for (String member : team.legacyMembers) memberList.add(StringTag.m_129297_(member));
            t.m_128365_("Members", memberList);
            teamList.add(t);
        }
        tag.m_128365_("Teams", teamList);
        return tag;
    }

    /**
     * Mutable record shared by reference with callers of owned, find and byRabbit.
     */
    public static class Entry {
        public UUID id;
        public UUID owner;
        public String name;
        public String level;
        public String type;
        public String personality;
        public String mode;
        public CompoundTag snapshot;
        public boolean recalled;
        public boolean customName;
        public boolean returnedToBunnyStar;
        public double x;
        public double y;
        public double z;
    }

    /**
     * members is filled only on copies made by copyForDisplay; stored teams keep it empty and
     * persist memberIds and legacyMembers.
     */
    public static class Team {
        public UUID owner;
        public String name;
        public final List<String> members = new ArrayList<>();
        private final List<UUID> memberIds = new ArrayList<>();
        private final List<String> legacyMembers = new ArrayList<>();
    }

    private Team copyForDisplay(Team source) {
        Team copy = new Team();
        copy.owner = source.owner;
        copy.name = source.name;
        copy.memberIds.addAll(source.memberIds);
        copy.legacyMembers.addAll(source.legacyMembers);
        copy.members.addAll(displayNames(source));
        return copy;
    }

    /**
     * Names of indexed pets come first in memberIds order, then legacy names not already present
     * by exact case, e.g. ids for Bun plus legacy Bun and Hop gives Bun, Hop.
     */
    private List<String> displayNames(Team team) {
        List<String> names = new ArrayList<>();
        for (UUID memberId : team.memberIds) {
            Entry entry = byId(memberId);
            if (entry != null && entry.name != null && !entry.name.isBlank()) {
                names.add(entry.name);
            }
        }
        for (String legacyName : team.legacyMembers) {
            if (!names.contains(legacyName)) {
                names.add(legacyName);
            }
        }
        return names;
    }

    /**
     * owner must be non-null; update only calls this after confirming an owner.
     */
    private void resolveLegacyTeamMembers(UUID owner) {
        for (Team team : teams) {
            if (owner.equals(team.owner)) {
                resolveLegacyTeamMembers(team);
            }
        }
    }

    // Turns name-only members into id members once a matching pet is known
    private void resolveLegacyTeamMembers(Team team) {
        if (team.owner == null) return;
        Iterator<String> iterator = team.legacyMembers.iterator();
        while (iterator.hasNext()) {
            // A name matching no valid pet stays a legacy member; a matching name is removed even
            // if its id was already present, so it is never held twice.
            Entry entry = find(team.owner, iterator.next());
            if (entry == null) continue;
            if (!team.memberIds.contains(entry.id)) {
                team.memberIds.add(entry.id);
            }
            iterator.remove();
        }
    }

    /**
     * Also deletes teams that were already invalid for other reasons, not only those emptied by
     * this removal.
     */
    private void removeFromTeams(UUID id) {
        Iterator<Team> iterator = teams.iterator();
        while (iterator.hasNext()) {
            Team team = iterator.next();
            team.memberIds.remove(id);
            if (!isValidTeam(team)) {
                iterator.remove();
            }
        }
    }
}
