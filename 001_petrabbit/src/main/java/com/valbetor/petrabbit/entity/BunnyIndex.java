/*
 * Keeps a server-wide record of tamed pet rabbits and of owner-defined named teams of them, stored
 * through a Mojang Codec under the fields Bunnies, Teams and Deleted. Live rabbits push their
 * state in through update, and the public lookups hand back copies, so callers never change stored
 * entries directly. Three maps that are never serialized sit beside the stored lists: the load
 * authority hint for each rabbit, the entity id trusted for each rabbit, and short-lived dimension
 * transfer tickets. Ids in the deleted set are dropped at load and refused by update, trustEntity
 * and beginDimensionTransfer. Methods that change the stored lists call method_80 afterwards.
 */
package com.valbetor.petrabbit.entity;

import com.valbetor.petrabbit.BbyjSPetBunny;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2509;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

public final class BunnyIndex extends class_18 {
   private static final String ID = "petrabbit_bunnies";
   /**
    * UUIDs are stored in their standard string form rather than as numbers.
    */
   private static final Codec<UUID> UUID_CODEC = Codec.STRING.xmap(UUID::fromString, UUID::toString);
   /**
    * Only Id and Owner are required; every other field falls back to the default given here when
    * absent. Entry::new resolves to the private 15-argument constructor, which clamps a negative
    * RecallGeneration to 0.
    */
   private static final Codec<Entry> ENTRY_CODEC = RecordCodecBuilder.create(
      instance -> instance.group(
               UUID_CODEC.fieldOf("Id").forGetter(entry -> entry.id),
               UUID_CODEC.fieldOf("Owner").forGetter(entry -> entry.owner),
               Codec.STRING.optionalFieldOf("Name", "").forGetter(entry -> entry.name),
               Codec.STRING.optionalFieldOf("Level", "minecraft:overworld").forGetter(entry -> entry.level),
               Codec.STRING.optionalFieldOf("Type", "").forGetter(entry -> entry.type),
               Codec.STRING.optionalFieldOf("Personality", "").forGetter(entry -> entry.personality),
               Codec.STRING.optionalFieldOf("Mode", "").forGetter(entry -> entry.mode),
               class_2487.field_25128.optionalFieldOf("Snapshot", new class_2487()).forGetter(entry -> entry.snapshot),
               Codec.BOOL.optionalFieldOf("Recalled", false).forGetter(entry -> entry.recalled),
               Codec.BOOL.optionalFieldOf("CustomName", false).forGetter(entry -> entry.customName),
               Codec.BOOL.optionalFieldOf("ReturnedToBunnyStar", false).forGetter(entry -> entry.returnedToBunnyStar),
               Codec.INT.optionalFieldOf("RecallGeneration", 0).forGetter(entry -> entry.recallGeneration),
               Codec.DOUBLE.optionalFieldOf("X", 0.0).forGetter(entry -> entry.x),
               Codec.DOUBLE.optionalFieldOf("Y", 0.0).forGetter(entry -> entry.y),
               Codec.DOUBLE.optionalFieldOf("Z", 0.0).forGetter(entry -> entry.z)
            )
            .apply(instance, Entry::new)
   );
   /**
    * Decoding goes through the private Team constructor, which trims member names and drops blanks
    * and case-insensitive duplicates.
    */
   private static final Codec<Team> TEAM_CODEC = RecordCodecBuilder.create(
      instance -> instance.group(
               UUID_CODEC.fieldOf("Owner").forGetter(team -> team.owner),
               Codec.STRING.optionalFieldOf("Name", "").forGetter(team -> team.name),
               Codec.STRING.listOf().optionalFieldOf("Members", List.of()).forGetter(team -> team.members)
            )
            .apply(instance, Team::new)
   );
   /**
    * Decoding runs the three-list constructor. Deleted is written from a HashSet through
    * List.copyOf, so its order in saved data follows set iteration and can differ between saves.
    */
   private static final Codec<BunnyIndex> PRIMARY_CODEC = RecordCodecBuilder.create(
      instance -> instance.group(
               ENTRY_CODEC.listOf().optionalFieldOf("Bunnies", List.of()).forGetter(index -> index.entries),
               TEAM_CODEC.listOf().optionalFieldOf("Teams", List.of()).forGetter(index -> index.teams),
               UUID_CODEC.listOf().optionalFieldOf("Deleted", List.of()).forGetter(index -> List.copyOf(index.deletedIds))
            )
            .apply(instance, BunnyIndex::new)
   );
   private static final Codec<BunnyIndex> CODEC = PRIMARY_CODEC;
   private final List<BunnyIndex.Entry> entries = new ArrayList<>();
   private final List<BunnyIndex.Team> teams = new ArrayList<>();
   private final Set<UUID> deletedIds = new HashSet<>();
   /**
    * Per rabbit id, the entry a loading entity is compared against. It is filled by update,
    * authorityForEntityLoad, expectEntityLocation and noteExpectedLocation, and is rebuilt empty
    * on every load.
    */
   private final Map<UUID, BunnyIndex.Entry> loadAuthorityHints = new HashMap<>();
   /**
    * Per rabbit id, the method_5628 entity id whose updates are accepted even when its recall
    * generation is not newer than the hint.
    */
   private final Map<UUID, Integer> loadAuthorityEntityIds = new HashMap<>();
   /**
    * Tickets from beginDimensionTransfer, keyed by rabbit id. Each ticket is removed on its first
    * consumeDimensionTransfer call.
    */
   private final Map<UUID, BunnyIndex.DimensionTransferTicket> pendingDimensionTransfers = new HashMap<>();

   public BunnyIndex() {
   }

   /**
    * Entries that fail isValidEntry are skipped before the duplicate check, so an invalid
    * duplicate can never displace a valid one.
    */
   private BunnyIndex(List<BunnyIndex.Entry> entries) {
      for (BunnyIndex.Entry entry : entries) {
         if (!isValidEntry(entry)) {
            continue;
         }

         // Duplicate ids keep the entry with the newest recall generation
         BunnyIndex.Entry existing = byId(entry.id);
         // Ties keep the first entry: generations 2 then 5 keep the generation-5 entry, while 5
         // then 5 keeps the first one read.
         if (existing == null) {
            this.entries.add(entry.copy());
         } else if (entry.recallGeneration > existing.recallGeneration) {
            this.entries.set(this.entries.indexOf(existing), entry.copy());
         }
      }
   }

   /**
    * Deleted ids are collected only after the entries are in place, so the final removeIf can drop
    * any stored entry whose id also appears in Deleted.
    */
   private BunnyIndex(List<BunnyIndex.Entry> entries, List<BunnyIndex.Team> teams, List<UUID> deletedIds) {
      this(entries);
      for (BunnyIndex.Team team : teams) {
         if (isValidTeam(team)) {
            this.teams.add(team.copy());
         }
      }
      if (deletedIds != null) {
         for (UUID id : deletedIds) {
            if (id != null) {
               this.deletedIds.add(id);
            }
         }
      }
      // Without this step, a rabbit deleted before a save would come back as a listed entry after
      // reload.
      this.entries.removeIf(entry -> this.deletedIds.contains(entry.id));
   }

   public static BunnyIndex get(MinecraftServer server) {
      // Reads existing data through fromNbt, or creates an empty index through the no-argument
      // constructor when none is stored under this key.
      return server.method_30002().method_17983().method_17924(BunnyIndex::fromNbt, BunnyIndex::new, "petrabbit_bunnies");
   }

   private static BunnyIndex fromNbt(class_2487 nbt) {
      // resultOrPartial logs the error and keeps whatever partial result decoding produced. Only
      // when there is none does an empty index replace the data, so bad data never throws here but
      // can lose entries.
      return CODEC.parse(class_2509.field_11560, nbt).resultOrPartial(message -> BbyjSPetBunny.LOGGER.error("Failed to read BunnyIndex: {}", message)).orElseGet(BunnyIndex::new);
   }

   public class_2487 method_75(class_2487 nbt) {
      // The filter and cast pass on only a compound result; if encoding yields nothing usable, nbt
      // is returned as it came in.
      CODEC.encodeStart(class_2509.field_11560, this)
         .resultOrPartial(message -> BbyjSPetBunny.LOGGER.error("Failed to write BunnyIndex: {}", message))
         .filter(class_2487.class::isInstance)
         .map(class_2487.class::cast)
         .ifPresent(nbt::method_10543);
      return nbt;
   }

   public void update(PetRabbitEntity rabbit) {
      // Client-side copies (method_8608), untamed rabbits and rabbits without an owner are never
      // recorded.
      if (rabbit == null || rabbit.method_37908().method_8608() || !rabbit.isPetRabbitTamed() || rabbit.getPetRabbitOwnerUuid() == null) {
         return;
      }

      if (this.deletedIds.contains(rabbit.method_5667())) {
         return;
      }

      BunnyIndex.Entry entry = byId(rabbit.method_5667());
      BunnyIndex.Entry authority = this.loadAuthorityHints.get(rabbit.method_5667());
      // Example of the stale check: with a hint at generation 3 and trusted entity id 42, a copy
      // with entity id 57 at generation 3 is ignored, but the same copy at generation 4 goes
      // through, and entity 42 at generation 3 goes through. A rabbit with no hint or no stored
      // entry is always accepted.
      Integer trustedEntityId = this.loadAuthorityEntityIds.get(rabbit.method_5667());
      // Ignore stale copies that are neither newer nor the trusted entity instance
      if (entry != null && authority != null && rabbit.getRecallGeneration() <= authority.recallGeneration && (trustedEntityId == null || trustedEntityId != rabbit.method_5628())) {
         return;
      }

      if (entry == null) {
         entry = new BunnyIndex.Entry();
         entry.id = rabbit.method_5667();
         this.entries.add(entry);
      }

      // Every descriptive field is overwritten from the live rabbit. returnedToBunnyStar is
      // cleared on each accepted update, while recalled is left as it was.
      entry.owner = rabbit.getPetRabbitOwnerUuid();
      entry.name = rabbit.getDisplayPetName();
      entry.level = rabbit.method_37908().method_27983().method_29177().toString();
      entry.type = class_7923.field_41177.method_10221(rabbit.method_5864()).toString();
      entry.personality = rabbit.getPersonality().name();
      entry.mode = rabbit.getPetMode().name();
      entry.snapshot = rabbit.snapshotForBunnyIndex();
      entry.customName = rabbit.hasCustomPetName();
      entry.returnedToBunnyStar = false;
      entry.recallGeneration = rabbit.getRecallGeneration();
      entry.x = rabbit.method_23317();
      entry.y = rabbit.method_23318();
      entry.z = rabbit.method_23321();
      authority = this.loadAuthorityHints.get(entry.id);
      trustedEntityId = this.loadAuthorityEntityIds.get(entry.id);
      // The hint and the trusted id move to this instance when no hint exists, when its generation
      // is strictly newer, or when it already is the trusted instance. An older accepted copy
      // updates the stored entry but leaves the hint alone.
      if (authority == null || entry.recallGeneration > authority.recallGeneration || (trustedEntityId != null && trustedEntityId == rabbit.method_5628())) {
         this.loadAuthorityHints.put(entry.id, entry.copy());
         this.loadAuthorityEntityIds.put(entry.id, rabbit.method_5628());
      }
      this.method_80();
   }

   /**
    * Returns a copy of the hint for an id. When no hint exists, one is seeded from the stored
    * entry, so later update calls are checked against it. Returns null for a null id or an id with
    * no stored entry.
    */
   public BunnyIndex.Entry authorityForEntityLoad(UUID id) {
      if (id == null) {
         return null;
      }

      BunnyIndex.Entry authority = this.loadAuthorityHints.get(id);
      if (authority == null) {
         BunnyIndex.Entry persisted = byId(id);
         if (persisted == null) {
            return null;
         }
         authority = persisted.copy();
         this.loadAuthorityHints.put(id, authority);
      }

      return authority.copy();
   }

   /**
    * Only the trusted entity id changes here; the hint and the stored entry are left as they are,
    * and nothing is marked for saving.
    */
   public void trustEntity(PetRabbitEntity rabbit) {
      if (rabbit != null && !this.deletedIds.contains(rabbit.method_5667())) {
         this.loadAuthorityEntityIds.put(rabbit.method_5667(), rabbit.method_5628());
      }
   }

   /**
    * Only server-world, tamed, owned and not-deleted rabbits get a ticket. The clock is
    * server.method_30002().method_8510(), shared by consumeDimensionTransfer, so both sides
    * compare ticks from the same source.
    */
   public void beginDimensionTransfer(PetRabbitEntity rabbit) {
      if (rabbit == null || !(rabbit.method_37908() instanceof class_3218 serverWorld)
         || !rabbit.isPetRabbitTamed()
         || rabbit.getPetRabbitOwnerUuid() == null
         || this.deletedIds.contains(rabbit.method_5667())) {
         return;
      }

      long now = serverWorld.method_8503().method_30002().method_8510();
      // Expired tickets of every rabbit are purged here, which keeps the map from growing with
      // transfers that never completed.
      this.pendingDimensionTransfers.entrySet().removeIf(entry -> isExpired(entry.getValue(), now));
      BunnyIndex.DimensionTransferTicket existing = this.pendingDimensionTransfers.get(rabbit.method_5667());
      // A repeat call for the same generation and source entity keeps the older ticket, so
      // repeated calls do not push its 20-tick window forward.
      if (existing != null && existing.recallGeneration == rabbit.getRecallGeneration() && existing.sourceEntityId == rabbit.method_5628()) {
         return;
      }

      this.pendingDimensionTransfers.put(
         rabbit.method_5667(),
         new BunnyIndex.DimensionTransferTicket(rabbit.getRecallGeneration(), rabbit.method_5628(), now)
      );
   }

   /**
    * The ticket is removed before it is checked, so it is spent even when the generation differs
    * or the ticket has expired, and a second call always returns false.
    */
   public boolean consumeDimensionTransfer(PetRabbitEntity rabbit) {
      if (rabbit == null || !(rabbit.method_37908() instanceof class_3218 serverWorld)) {
         return false;
      }

      BunnyIndex.DimensionTransferTicket ticket = this.pendingDimensionTransfers.remove(rabbit.method_5667());
      if (ticket == null || ticket.recallGeneration != rabbit.getRecallGeneration()) {
         return false;
      }

      long now = serverWorld.method_8503().method_30002().method_8510();
      return !isExpired(ticket, now);
   }

   // Tickets are valid for 20 ticks after creation
   private static boolean isExpired(BunnyIndex.DimensionTransferTicket ticket, long now) {
      // Example: a ticket created at tick 100 is still valid at 120, expired at 121, and also
      // expired at 99 if the clock reads earlier than its creation tick. A null ticket counts as
      // expired.
      return ticket == null || now < ticket.createdTick || now - ticket.createdTick > 20L;
   }

   /**
    * Changes only the hint, not the stored entry, and calls no method_80. It also drops the
    * trusted entity id, so the next instance is accepted only with a strictly newer generation
    * until it becomes trusted again.
    */
   public void expectEntityLocation(UUID id, String level, double x, double y, double z) {
      BunnyIndex.Entry entry = byId(id);
      if (entry == null) {
         return;
      }

      BunnyIndex.Entry expected = entry.copy();
      // A null or blank level keeps the level already known for the rabbit.
      expected.level = level == null || level.isBlank() ? expected.level : level;
      expected.x = x;
      expected.y = y;
      expected.z = z;
      this.loadAuthorityHints.put(id, expected);
      this.loadAuthorityEntityIds.remove(id);
   }

   /**
    * Marks the entry for saving even when recalled was already true; clearRecalled below does so
    * only when the flag actually changes.
    */
   public void markRecalled(UUID id) {
      BunnyIndex.Entry entry = byId(id);
      if (entry != null) {
         entry.recalled = true;
         this.method_80();
      }
   }

   public void clearRecalled(UUID id) {
      BunnyIndex.Entry entry = byId(id);
      if (entry != null && entry.recalled) {
         entry.recalled = false;
         this.method_80();
      }
   }

   /**
    * The flag is set only for rabbits whose entry records a custom name; others are left
    * unchanged.
    */
   public void markReturnedToBunnyStar(UUID id) {
      BunnyIndex.Entry entry = byId(id);
      if (entry == null || !entry.customName) {
         return;
      }

      entry.returnedToBunnyStar = true;
      this.method_80();
   }

   /**
    * Unlike expectEntityLocation, this writes the location into the stored entry and saves it, and
    * it keeps the trusted entity id.
    */
   public void noteExpectedLocation(UUID id, String level, double x, double y, double z) {
      BunnyIndex.Entry entry = byId(id);
      if (entry == null) {
         return;
      }

      entry.level = level == null || level.isBlank() ? entry.level : level;
      entry.x = x;
      entry.y = y;
      entry.z = z;
      this.loadAuthorityHints.put(id, entry.copy());
      this.method_80();
   }

   /**
    * Entries that fail isValidEntry are left out; a null owner yields an empty list.
    */
   public List<BunnyIndex.Entry> owned(UUID owner) {
      List<BunnyIndex.Entry> result = new ArrayList<>();
      for (BunnyIndex.Entry entry : this.entries) {
         if (owner != null && owner.equals(entry.owner) && isValidEntry(entry)) {
            result.add(entry.copy());
         }
      }
      return result;
   }

   /**
    * Names are matched case-insensitively and the first match in stored order wins, since nothing
    * here keeps names unique per owner.
    */
   public BunnyIndex.Entry find(UUID owner, String name) {
      if (owner == null || name == null) {
         return null;
      }

      for (BunnyIndex.Entry entry : this.entries) {
         if (owner.equals(entry.owner) && isValidEntry(entry) && name.equalsIgnoreCase(entry.name)) {
            return entry.copy();
         }
      }
      return null;
   }

   /**
    * Unlike owned and find, this also returns entries that fail isValidEntry.
    */
   public BunnyIndex.Entry byRabbit(UUID id) {
      BunnyIndex.Entry entry = byId(id);
      return entry == null ? null : entry.copy();
   }

   /**
    * Removes every entry with the id, not just the first, and clears the hint, trusted id and
    * pending ticket even when no entry was found. method_80 is called only if a stored entry was
    * removed.
    */
   public void remove(UUID id) {
      boolean removed = false;
      Iterator<BunnyIndex.Entry> it = this.entries.iterator();
      while (it.hasNext()) {
         if (id != null && id.equals(it.next().id)) {
            it.remove();
            removed = true;
         }
      }
      this.loadAuthorityHints.remove(id);
      this.loadAuthorityEntityIds.remove(id);
      this.pendingDimensionTransfers.remove(id);
      if (removed) {
         this.method_80();
      }
   }

   /**
    * The id stays in the deleted set across saves through the Deleted field, so update and the
    * load paths keep refusing it.
    */
   public void permanentlyDelete(UUID id) {
      if (id == null) {
         return;
      }
      this.remove(id);
      if (this.deletedIds.add(id)) {
         this.method_80();
      }
   }

   public boolean isPermanentlyDeleted(UUID id) {
      return id != null && this.deletedIds.contains(id);
   }

   /**
    * Returns copies of the owner's teams in stored order.
    */
   public List<BunnyIndex.Team> teams(UUID owner) {
      List<BunnyIndex.Team> result = new ArrayList<>();
      for (BunnyIndex.Team team : this.teams) {
         if (owner != null && owner.equals(team.owner) && isValidTeam(team)) {
            result.add(team.copy());
         }
      }
      return result;
   }

   public List<String> teamMembers(UUID owner, String name) {
      BunnyIndex.Team team = this.findTeam(owner, name);
      return team == null ? List.of() : new ArrayList<>(team.members);
   }

   /**
    * Replaces the whole member list; an existing team keeps its stored name spelling even when
    * name differs in case. Example: members [" Bun ", "bun", ""] become ["Bun"]. An empty result
    * removes the team, and method_80 runs even when nothing changed.
    */
   public void setTeam(UUID owner, String name, List<String> members) {
      if (owner == null || name == null || name.isBlank()) {
         return;
      }

      BunnyIndex.Team team = this.findTeam(owner, name);
      if (team == null) {
         team = new BunnyIndex.Team();
         team.owner = owner;
         team.name = name.trim();
         this.teams.add(team);
      }

      team.members.clear();
      for (String member : members) {
         String clean = member == null ? "" : member.trim();
         if (!clean.isBlank() && !containsIgnoreCase(team.members, clean)) {
            team.members.add(clean);
         }
      }

      if (team.members.isEmpty()) {
         this.teams.remove(team);
      }
      this.method_80();
   }

   /**
    * A missing team is created first; if no member is actually added, the new empty team is
    * removed again and false is returned.
    */
   public boolean addTeamMembers(UUID owner, String name, List<String> members) {
      if (owner == null || name == null || name.isBlank()) {
         return false;
      }

      BunnyIndex.Team team = this.findTeam(owner, name);
      if (team == null) {
         team = new BunnyIndex.Team();
         team.owner = owner;
         team.name = name.trim();
         this.teams.add(team);
      }

      boolean changed = false;
      for (String member : members) {
         String clean = member == null ? "" : member.trim();
         if (!clean.isBlank() && !containsIgnoreCase(team.members, clean)) {
            team.members.add(clean);
            changed = true;
         }
      }

      if (team.members.isEmpty()) {
         this.teams.remove(team);
      }
      if (changed) {
         this.method_80();
      }
      return changed;
   }

   /**
    * Matching ignores case but does not trim, so "Bun " does not remove "Bun". A team left with no
    * members is deleted.
    */
   public boolean removeTeamMembers(UUID owner, String name, List<String> members) {
      BunnyIndex.Team team = this.findTeam(owner, name);
      if (team == null) {
         return false;
      }

      boolean changed = false;
      for (String member : members) {
         Iterator<String> it = team.members.iterator();
         while (it.hasNext()) {
            if (it.next().equalsIgnoreCase(member)) {
               it.remove();
               changed = true;
            }
         }
      }

      if (team.members.isEmpty()) {
         this.teams.remove(team);
      }
      if (changed) {
         this.method_80();
      }
      return changed;
   }

   /**
    * Removes the first team whose owner matches and whose name matches ignoring case, without the
    * validity check findTeam applies.
    */
   public boolean deleteTeam(UUID owner, String name) {
      Iterator<BunnyIndex.Team> it = this.teams.iterator();
      while (it.hasNext()) {
         BunnyIndex.Team team = it.next();
         if (owner != null && owner.equals(team.owner) && name != null && name.equalsIgnoreCase(team.name)) {
            it.remove();
            this.method_80();
            return true;
         }
      }
      return false;
   }

   /**
    * Entries are dropped along with their hints and trusted ids; pending transfer tickets are left
    * in place. Returns the number of entries removed.
    */
   public int pruneInvalid() {
      int removed = 0;
      Iterator<BunnyIndex.Entry> it = this.entries.iterator();
      while (it.hasNext()) {
         BunnyIndex.Entry entry = it.next();
         if (!isValidEntry(entry)) {
            it.remove();
            if (entry != null) {
               this.loadAuthorityHints.remove(entry.id);
               this.loadAuthorityEntityIds.remove(entry.id);
            }
            removed++;
         }
      }
      if (removed > 0) {
         this.method_80();
      }
      return removed;
   }

   /**
    * Returns the stored instance itself, so public methods copy it before handing it out.
    */
   private BunnyIndex.Entry byId(UUID id) {
      if (id == null) {
         return null;
      }
      for (BunnyIndex.Entry entry : this.entries) {
         if (id.equals(entry.id)) {
            return entry;
         }
      }
      return null;
   }

   private BunnyIndex.Team findTeam(UUID owner, String name) {
      if (owner == null || name == null) {
         return null;
      }

      for (BunnyIndex.Team team : this.teams) {
         if (owner.equals(team.owner) && name.equalsIgnoreCase(team.name) && isValidTeam(team)) {
            return team;
         }
      }
      return null;
   }

   private static boolean isValidTeam(BunnyIndex.Team team) {
      // A team is valid only with an owner, a non-blank name and at least one member; the team
      // methods remove any team left with none.
      return team != null && team.owner != null && team.name != null && !team.name.isBlank() && !team.members.isEmpty();
   }

   private static boolean containsIgnoreCase(List<String> values, String target) {
      for (String value : values) {
         if (value.equalsIgnoreCase(target)) {
            return true;
         }
      }
      return false;
   }

   public static class_3218 level(MinecraftServer server, BunnyIndex.Entry entry) {
      return entry == null ? null : level(server, entry.level);
   }

   /**
    * Any RuntimeException from building the key or looking up the world gives null, as does an id
    * with no loaded world.
    */
   public static class_3218 level(MinecraftServer server, String levelName) {
      if (server == null || levelName == null || levelName.isBlank()) {
         return null;
      }

      try {
         class_5321<class_1937> key = class_5321.method_29179(class_7924.field_41223, new class_2960(levelName));
         return server.method_3847(key);
      } catch (RuntimeException ignored) {
         return null;
      }
   }

   /**
    * A valid entry needs an id, an owner and a non-blank name that is neither "unnamed" in any
    * case after trimming nor the second fixed placeholder string compared below.
    */
   private static boolean isValidEntry(BunnyIndex.Entry entry) {
      if (entry == null || entry.id == null || entry.owner == null) {
         return false;
      }

      return entry.name != null && !entry.name.isBlank() && !entry.name.trim().toLowerCase(Locale.ROOT).equals("unnamed") && !entry.name.trim().equals("\u672a\u547d\u540d");
   }

   /**
    * Stores the recall generation and source entity id that consumeDimensionTransfer compares, and
    * the tick that isExpired measures from.
    */
   private record DimensionTransferTicket(int recallGeneration, int sourceEntityId, long createdTick) {
   }

   /**
    * Public mutable fields are filled from a live rabbit by update; the defaults match the codec
    * defaults for absent fields.
    */
   public static final class Entry {
      public UUID id;
      public UUID owner;
      public String name = "";
      public String level = "minecraft:overworld";
      public String type = "";
      public String personality = "";
      public String mode = "";
      public class_2487 snapshot = new class_2487();
      public boolean recalled;
      public boolean customName;
      public boolean returnedToBunnyStar;
      public int recallGeneration;
      public double x;
      public double y;
      public double z;

      public Entry() {
      }

      /**
       * A null snapshot becomes a new empty compound, and a negative generation is clamped, so -3
       * is stored as 0.
       */
      private Entry(UUID id, UUID owner, String name, String level, String type, String personality, String mode, class_2487 snapshot, boolean recalled, boolean customName, boolean returnedToBunnyStar, int recallGeneration, double x, double y, double z) {
         this.id = id;
         this.owner = owner;
         this.name = name;
         this.level = level;
         this.type = type;
         this.personality = personality;
         this.mode = mode;
         this.snapshot = snapshot == null ? new class_2487() : snapshot.method_10553();
         this.recalled = recalled;
         this.customName = customName;
         this.returnedToBunnyStar = returnedToBunnyStar;
         this.recallGeneration = Math.max(0, recallGeneration);
         this.x = x;
         this.y = y;
         this.z = z;
      }

      private BunnyIndex.Entry copy() {
         return new BunnyIndex.Entry(this.id, this.owner, this.name, this.level, this.type, this.personality, this.mode, this.snapshot, this.recalled, this.customName, this.returnedToBunnyStar, this.recallGeneration, this.x, this.y, this.z);
      }
   }

   public static final class Team {
      public UUID owner;
      public String name = "";
      public final List<String> members = new ArrayList<>();

      public Team() {
      }

      /**
       * A null name becomes an empty string. Members are trimmed and deduplicated ignoring case,
       * so [" a", "A", null] becomes ["a"].
       */
      private Team(UUID owner, String name, List<String> members) {
         this.owner = owner;
         this.name = name == null ? "" : name;
         if (members != null) {
            for (String member : members) {
               String clean = member == null ? "" : member.trim();
               if (!clean.isBlank() && !BunnyIndex.containsIgnoreCase(this.members, clean)) {
                  this.members.add(clean);
               }
            }
         }
      }

      private BunnyIndex.Team copy() {
         return new BunnyIndex.Team(this.owner, this.name, this.members);
      }
   }
}
