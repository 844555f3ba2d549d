/*
 * Runs the server side of the guild screens: the leader NPC dialogue, the smart-watch menu, quest
 * offers, deliveries and the requests page. Each player has at most one Session in SESSIONS,
 * created by openLeader, resumeWatch or an open_watch request. Every page sent goes through issue,
 * requests or progressPage, which each mint a fresh token. respond accepts a client action only
 * when it carries the current token, checks validSource, then dispatches on the session's view or
 * on the chosen entry of the last issued page. Offer and completion timing reads QuestClock
 * through calendar(), while session timeouts and cooldowns read the counter behind now().
 */
package com.elvonix.quest;

import com.cobblemon.mod.common.pokemon.Pokemon;
import com.elvonix.breeding.NurseryService;
import com.elvonix.item.SmartWatchAccess;
import com.elvonix.network.GuildActionPayload;
import com.elvonix.network.GuildScreenPayload;
import com.elvonix.npc.GuildLeaderEntity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Static-only holder; SESSIONS and the registered handlers are shared by all players, and respond
 * and the tick sweep both run on the server thread.
 */
public final class QuestService {
    private static final Gson JSON = new Gson();
    /**
     * Keyed by the player's method_5667 value; a new session for the same player replaces the old
     * one, so each player has at most one open screen.
     */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();

    public static void initialize() {
        PayloadTypeRegistry.playS2C().register(GuildScreenPayload.TYPE, GuildScreenPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(GuildActionPayload.TYPE, GuildActionPayload.CODEC);
        // The receiver only schedules respond with context.server().execute, so all session and
        // quest-data changes run on the server thread rather than the network thread.
        ServerPlayNetworking.registerGlobalReceiver(GuildActionPayload.TYPE,
                (payload, context) -> context.server().execute(() -> respond(context.player(), payload)));
        // Drops the session stored under the disconnecting handler's field_14140 method_5667 key,
        // the same key the rest of the class uses for SESSIONS.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                SESSIONS.remove(handler.field_14140.method_5667()));
        // Sessions are never saved, so all of them are discarded when the server stops.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> SESSIONS.clear());
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Calls QuestClock's now on every tick, the same call calendar() makes, before the
            // twenty-tick filter below.
            QuestClock.get(server).now(server);
            // The sweep runs only when the counter that now() reads is a multiple of 20: for
            // example at 40 and 60, while 41 to 59 return early.
            if (server.method_30002().method_8510() % 20 != 0) return;
            // Iterates over a copy of the entries because close() removes from SESSIONS inside the
            // loop, which would break iteration over the live HashMap view.
            for (var item : new ArrayList<>(SESSIONS.entrySet())) {
                var session = item.getValue();
                // Only watch sessions are swept; leader sessions are checked by validSource only
                // when the player acts.
                if (!session.source.equals("watch")) continue;
                var player = server.method_3760().method_14602(item.getKey());
                if (player == null) continue;
                // A watch session stays open only while the player keeps the same level, passes
                // method_5805 and still has the watch equipped; otherwise the client is told to
                // close.
                if (!validSource(player, session)) {
                    close(player);
                    continue;
                }
                // Compares the token-free snapshot with the one stored when the page was sent, and
                // re-sends the requests page only when quest progress has changed.
                if (session.view.equals("requests") && !requestsState(player).equals(session.requestsState)) {
                    requests(player, session);
                }
            }
        });
        // Runs after all handlers are registered, so a catalogue with no stories fails startup
        // instead of failing later when an offer needs a story.
        if (QuestCatalogue.DATA.stories().isEmpty()) throw new IllegalStateException("Empty quest catalogue");
    }

    /**
     * Quest-calendar time, used for offer generation, cooldown, expiry, cancelling and completion,
     * unlike now(), which is used for session timing.
     */
    private static long calendar(class_3222 player) {
        return QuestClock.get(player.method_5682()).now(player.method_5682());
    }

    /**
     * The counter behind the session timeouts, the open_watch debounce, the heal cooldown and the
     * accept time.
     */
    private static long now(class_3222 player) {
        return player.method_5682().method_30002().method_8510();
    }

    private static QuestData.Entry entry(class_3222 player) {
        return QuestData.get(player.method_5682()).player(player.method_5667());
    }

    /**
     * Builds a menu choice with an empty third field; respond matches the client's action against
     * the id and then switches on the action.
     */
    private static QuestCatalogue.Choice choice(String id, String key, String action) {
        return new QuestCatalogue.Choice(id, key, "", action);
    }

    /**
     * Clears category and sets view to "menu", so the next issue reads the offer for the empty
     * category and respond no longer routes to the requests or profile handlers.
     */
    private static void watchMenu(class_3222 player, Session session) {
        session.category = "";
        session.view = "menu";
        issue(player, session, "watch_menu", "leader", "", List.of(
                choice("nursery", "watch.breeding", "nursery"),
                choice("missions", "watch.missions", "missions"),
                choice("pc", "watch.pc", "pc"),
                choice("pokedex", "watch.pokedex", "pokedex"),
                choice("heal", "watch.heal", "heal"),
                choice("profile", "watch.profile", "profile")
        ));
    }

    /**
     * Falls back to the watch menu when "missions" is not unlocked, so the category list is never
     * sent to a player without that unlock.
     */
    private static void categories(class_3222 player, Session session) {
        if (!GuildProgress.unlocked(player, "missions")) {
            watchMenu(player, session);
            return;
        }
        session.category = "";
        session.view = "categories";
        issue(player, session, "quest_categories", "leader", "", List.of(
                choice("search", "guild.search", "search"),
                choice("breeding", "guild.breeding", "breeding"),
                choice("farming", "guild.farming", "farming"),
                choice("fishing", "guild.fishing", "fishing"),
                choice("requests", "watch.requests", "requests"),
                choice("back", "watch.back", "menu")
        ));
    }

    public static void openLeader(class_3222 player, GuildLeaderEntity npc) {
        // A client that cannot receive GuildScreenPayload gets no session at all.
        if (!ServerPlayNetworking.canSend(player, GuildScreenPayload.TYPE)) return;
        // The value of npc.method_5628() is kept as leader and later passed to method_8469 on the
        // session's level in validSource, which must find a live GuildLeaderEntity.
        var session = new Session(player, "leader", npc.method_5628());
        SESSIONS.put(player.method_5667(), session);
        leaderWelcome(player, session);
    }

    /**
     * For example category "search" with suffix "busy" gives "guild.leader.busy", while "farming"
     * gives "guild.leader.farming.busy".
     */
    private static String leaderKey(Session session, String suffix) {
        return "guild.leader." + (session.category.equals("search") ? "" : session.category + ".") + suffix;
    }

    /**
     * An explicit species, which fishing offers set, wins; gather_ stories and offers with no
     * story give ""; any other story yields the species of its catalogue story.
     */
    public static String targetSpecies(QuestData.Offer offer) {
        if (!offer.species.isEmpty()) return offer.species;
        if (offer.story.startsWith("gather_")) return "";
        return offer.story.isEmpty() ? "" : QuestCatalogue.story(offer.story).species();
    }

    /**
     * Resets the per-visit selection state so a delivery started earlier cannot be confirmed from
     * the welcome page.
     */
    private static void leaderWelcome(class_3222 player, Session session) {
        session.category = "";
        session.pokemon = null;
        session.fishingSelection = List.of();
        session.offer = null;
        // Three outcomes: players who have not joined get the enrollment dialogue; players with
        // any accepted request are offered delivery; everyone else gets a welcome page with no
        // choices.
        if (!entry(player).joined) {
            issue(player, session, "dialogue", "leader", "guild.enroll.intro", List.of(
                    choice("how", "guild.enroll.how", "intro_watch"),
                    choice("decline", "guild.enroll.decline", "decline_join")
            ));
            return;
        }
        if (entry(player).accepted()) {
            issue(player, session, "dialogue", "leader", "guild.leader.choose_welcome", List.of(
                    choice("deliver", "guild.choice.deliver", "choose_delivery"),
                    choice("later", "guild.choice.later", "close")
            ));
        } else {
            issue(player, session, "dialogue", "leader", "dialogue.elvonix.welcome", List.of());
        }
    }

    /**
     * With no accepted categories this falls back to the welcome page; with exactly one it skips
     * the picker and checks delivery directly; otherwise it lists one choice per accepted category
     * plus "later".
     */
    private static void chooseDelivery(class_3222 player, Session session) {
        var categories = QuestData.CATEGORIES.stream().filter(entry(player)::accepted).toList();
        if (categories.isEmpty()) {
            leaderWelcome(player, session);
            return;
        }
        if (categories.size() == 1) {
            session.category = categories.getFirst();
            checkDelivery(player, session);
            return;
        }
        var choices = new ArrayList<QuestCatalogue.Choice>();
        for (var category : categories) {
            choices.add(choice("delivery_" + category, "guild.choice.delivery." + category,
                    "delivery_" + category));
        }
        choices.add(choice("later", "guild.choice.later", "close"));
        issue(player, session, "dialogue", "leader", "guild.leader.choose_request", choices);
    }

    /**
     * Reports whether an accepted request could be handed in now, as used by the requests page and
     * its cards.
     */
    public static boolean readyForDelivery(class_3222 player, String category) {
        var playerEntry = entry(player);
        if (!playerEntry.accepted(category)) return false;
        if (category.equals("farming")) {
            return ItemDelivery.ready(player, playerEntry.offer(category).objectives);
        }
        if (category.equals("fishing")) {
            // Fishing counts as ready once there are at least quantity matches, while
            // checkDelivery confirms only with exactly that many, so a request can show as ready
            // yet ask the player to organize.
            return FishingTracker.matches(player).size() >= playerEntry.offer(category).quantity;
        }
        var matches = PokemonDelivery.matches(player,
                QuestCatalogue.story(playerEntry.offer(category).story).species());
        // Pokemon requests need exactly one matching Pokemon, and it must pass
        // BreedingTracker.eligible for this entry and category.
        return matches.size() == 1 && BreedingTracker.eligible(playerEntry, category, matches.getFirst());
    }

    /**
     * Builds one requests-page card for an accepted offer, with progress measured against the
     * player's current inventory and party.
     */
    private static RequestsPage.Request requestCard(class_3222 player, String category,
                                                   QuestData.Offer quest, long acceptedAt) {
        // Each goal's progress is capped at its quantity: wanting 8 while holding 12 shows 8 of 8.
        var goals = quest.objectives.stream().map(objective -> new RequestsPage.Objective(
                objective.itemKey(), objective.quantity(),
                Math.min(objective.quantity(), ItemDelivery.count(player, objective.itemKey())))).toList();
        // Fishing shows how many matches count toward the quantity (quantity 3 with 5 matches
        // shows 3); other categories show 1 when ready, else 0.
        int collected = category.equals("fishing")
                ? Math.min(quest.quantity, FishingTracker.matches(player).size())
                : readyForDelivery(player, category) ? 1 : 0;
        return new RequestsPage.Request(quest.id.toString(), category, quest.story,
                quest.requester, quest.profile, targetSpecies(quest), quest.stat, acceptedAt,
                quest.quantity, collected, goals);
    }

    /**
     * Sorts every accepted category into the ready or pending list; a null session gives empty
     * token and cancelling fields.
     */
    private static RequestsPage snapshot(class_3222 player, Session session) {
        var playerEntry = entry(player);
        var pending = new ArrayList<RequestsPage.Request>();
        var ready = new ArrayList<RequestsPage.Request>();
        for (var category : QuestData.CATEGORIES) {
            if (!playerEntry.accepted(category)) continue;
            var request = requestCard(player, category, playerEntry.offer(category),
                    playerEntry.acceptedAt(category));
            if (readyForDelivery(player, category)) ready.add(request);
            else pending.add(request);
        }
        // requestsState calls this with a null session, so token and cancelling are left out of
        // the change check the tick sweep uses.
        return new RequestsPage("requests", session == null ? "" : session.token,
                pending, ready, session == null ? "" : session.cancelling);
    }

    private static String requestsState(class_3222 player) {
        return JSON.toJson(snapshot(player, null));
    }

    /**
     * Mints a new token, so choices from any earlier page are dropped by the token check in
     * respond.
     */
    private static void requests(class_3222 player, Session session) {
        session.view = "requests";
        session.token = UUID.randomUUID().toString();
        session.touched = now(player);
        // Stores the comparison state the tick sweep uses to decide whether to re-send this page.
        session.requestsState = requestsState(player);
        ServerPlayNetworking.send(player, new GuildScreenPayload(JSON.toJson(snapshot(player, session))));
    }

    /**
     * Handles raw actions from the requests page, which are not matched against session.current
     * choices.
     */
    private static void respondRequests(class_3222 player, Session session, String action) {
        var playerEntry = entry(player);
        if (action.equals("back")) {
            categories(player, session);
            return;
        }
        // Cancelling takes two steps: "cancel:<category>" marks it and "confirm_cancel" carries it
        // out, while "keep" clears the mark.
        if (action.equals("keep")) session.cancelling = "";
        else if (action.startsWith("cancel:")) {
            var category = action.substring(7);
            if (!QuestData.CATEGORIES.contains(category) || !playerEntry.accepted(category)) return;
            session.cancelling = category;
            // Remembers which offer was marked so a later confirm cannot cancel a different offer
            // that has replaced it.
            session.offer = playerEntry.offer(category).id;
        } else if (action.equals("confirm_cancel")) {
            if (session.cancelling.isEmpty() || !playerEntry.accepted(session.cancelling)
                    || !Objects.equals(session.offer, playerEntry.offer(session.cancelling).id)) return;
            playerEntry.cancel(session.cancelling, calendar(player));
            QuestData.get(player.method_5682()).method_80();
            session.cancelling = "";
            message(player, "guild.requests.cancelled");
        } else return;
        requests(player, session);
    }

    /**
     * Builds and sends a dialogue or menu page, stores it as session.current for choice matching
     * in respond, and replaces the token so only this page's choices are accepted.
     */
    private static void issue(class_3222 player, Session session, String kind, String profile,
                              String text, List<QuestCatalogue.Choice> choices) {
        var playerEntry = entry(player);
        var quest = playerEntry.offer(session.category);
        var species = targetSpecies(quest);
        session.token = UUID.randomUUID().toString();
        session.touched = now(player);
        // Requester is "oak" for Oak pages, otherwise the offer's requester; objectives and
        // unlocks go through List.copyOf so the stored page does not follow later changes to those
        // lists.
        session.current = new GuildPage(kind, session.token, session.source, session.leader,
                profile, text, profile.equals("oak") ? "oak" : quest.requester, species,
                session.category, quest.stat, choices, quest.quantity,
                List.copyOf(quest.objectives), GuildProgress.level(player),
                playerEntry.joined,
                GuildProgressData.get(player.method_5682()).player(player.method_5667()).oakIntroduced,
                List.copyOf(GuildProgressData.get(player.method_5682()).player(player.method_5667()).unlocks),
                session.rewards);
        ServerPlayNetworking.send(player, new GuildScreenPayload(JSON.toJson(session.current)));
    }

    /**
     * Sends a one-off page with an empty token that does not replace session.current or
     * session.token, so the open session still accepts its current page's choices.
     */
    private static void signal(class_3222 player, String kind, String key) {
        ServerPlayNetworking.send(player, new GuildScreenPayload(JSON.toJson(new GuildPage(kind,
                "", "", 0, "", key, "", "", "", "", List.of()))));
    }

    private static void message(class_3222 player, String key) {
        signal(player, "message", key);
    }

    /**
     * Removes the session before signalling, so any action still in flight finds no session and is
     * ignored.
     */
    private static void close(class_3222 player) {
        SESSIONS.remove(player.method_5667());
        signal(player, "close", "");
    }

    /**
     * Both session kinds require the player to keep the session's level object and pass
     * method_5805; watch sessions then depend only on the watch being equipped.
     */
    private static boolean validSource(class_3222 player, Session session) {
        if (player.method_51469() != session.level || !player.method_5805()) return false;
        if (session.source.equals("watch")) return SmartWatchAccess.equipped(player);
        // Leader sessions expire 6000 now() units after the last touch: touched at 1000, an action
        // at 7001 gives 6001 and fails.
        if (now(player) - session.touched > 6_000L) return false;
        // The leader must still resolve through method_8469 on the session's level to a
        // GuildLeaderEntity that passes method_5805, with a method_5858 value of at most 64.
        class_1297 entity = session.level.method_8469(session.leader);
        return entity instanceof GuildLeaderEntity
                && entity.method_5805() && player.method_5858(entity) <= 64;
    }

    /**
     * Shows the current offer for a category, generating a new one when there is none or it has
     * expired, unless the category is already accepted or on cooldown.
     */
    private static void offer(class_3222 player, Session session, String category) {
        if (!GuildProgress.unlocked(player, "missions")) {
            watchMenu(player, session);
            return;
        }
        var data = QuestData.get(player.method_5682());
        var entry = entry(player);
        long time = calendar(player);
        if (entry.accepted(category)) {
            message(player, "guild.message.active");
            return;
        }
        var quest = entry.offer(category);
        // Cooldown is checked against calendar time before any regeneration, so a cooling-down
        // category shows only a message.
        if (quest.coolingDown(time)) {
            message(player, "guild.message.unavailable");
            return;
        }
        session.category = category;
        // A null id means nothing has been generated yet; an unexpired offer is reused unchanged,
        // so reopening shows the same request.
        if (quest.id == null || quest.expired(time)) {
            // The last story is passed to the generators so they can avoid repeating it; lastStory
            // is used when the current story is empty.
            String previous = quest.story.isEmpty() ? quest.lastStory : quest.story;
            quest.objectives.clear();
            quest.species = "";
            quest.quantity = 1;
            if (category.equals("farming")) {
                // An empty objective list aborts with "unavailable" before an id is assigned or
                // data is saved.
                quest.objectives.addAll(GatheringCatalogue.generate(player.method_59922()));
                if (quest.objectives.isEmpty()) {
                    message(player, "guild.message.unavailable");
                    return;
                }
                quest.story = GatheringCatalogue.template(quest.objectives, previous,
                        player.method_59922());
                assignProfile(player, quest);
            } else if (category.equals("fishing")) {
                var target = FishingCatalogue.generate(player.method_59922());
                if (target == null) {
                    message(player, "guild.message.unavailable");
                    return;
                }
                quest.story = FishingCatalogue.text(previous, player.method_59922());
                quest.species = target.species();
                // The fishing quantity is drawn from the target's weighted quantities with the
                // extra argument 4.
                quest.quantity = GatheringCatalogue.weighted(target.quantities(),
                        player.method_59922(), 4);
                quest.profile = "pescador";
                quest.requester = "fisherman";
                quest.stat = "";
            } else {
                var all = QuestCatalogue.DATA.stories().stream()
                        .filter(story -> story.category().equals(category)).toList();
                // Excludes the previous story unless that leaves nothing: a category with a single
                // story equal to previous reuses it.
                var stories = all.stream().filter(story -> !story.id().equals(previous)).toList();
                if (stories.isEmpty()) stories = all;
                var story = stories.get(player.method_59922().method_43048(stories.size()));
                quest.story = story.id();
                // Breeding offers always use the "joy" profile and a stat picked from the first
                // six entries of BreedingTracker.STATS.
                if (category.equals("breeding")) {
                    quest.profile = "joy";
                    quest.requester = "joy";
                    quest.stat = BreedingTracker.STATS[player.method_59922().method_43048(6)];
                } else assignProfile(player, quest);
            }
            // Only a newly generated offer gets a new id and offeredAt; session.offer below is
            // then checked against this id by later actions.
            quest.id = UUID.randomUUID();
            quest.offeredAt = time;
            data.method_80();
        }
        session.view = "dialogue";
        // Watch dialogue actions are refused in respond unless the offer still has this id.
        session.offer = quest.id;
        storyNode(player, session, "start");
    }

    /**
     * Picks a requester profile for non-breeding, non-fishing offers, excluding the reserved
     * "joy", "pescador" and "oak" profiles and the one used last.
     */
    private static void assignProfile(class_3222 player, QuestData.Offer quest) {
        // Uses lastProfile when the current profile is empty, so the newly chosen profile differs
        // from the one last shown.
        String previous = quest.profile.isEmpty() ? quest.lastProfile : quest.profile;
        var profiles = QuestCatalogue.DATA.profiles().stream()
                .filter(candidate -> !candidate.id().equals("joy")
                        && !candidate.id().equals("pescador")
                        && !candidate.id().equals("oak")
                        && !candidate.id().equals(previous)).toList();
        var profile = profiles.get(player.method_59922().method_43048(profiles.size()));
        quest.profile = profile.id();
        quest.requester = profile.name();
        quest.stat = "";
    }

    /**
     * Farming and fishing offers have a single accept-or-reject page whatever id is passed; other
     * offers look up node id in their catalogue story and use its text and choices.
     */
    private static void storyNode(class_3222 player, Session session, String id) {
        var quest = entry(player).offer(session.category);
        if (session.category.equals("farming")) {
            session.page = "start";
            issue(player, session, "dialogue", quest.profile, "guild.farming.text." + quest.story,
                    List.of(choice("accept", "guild.farming.accept", "accept"),
                            choice("reject", "guild.farming.decline", "reject")));
            return;
        }
        if (session.category.equals("fishing")) {
            session.page = "start";
            issue(player, session, "dialogue", quest.profile, "guild.fishing.text." + quest.story,
                    List.of(choice("accept", "guild.fishing.accept", "accept"),
                            choice("reject", "guild.fishing.decline", "reject")));
            return;
        }
        var node = QuestCatalogue.story(quest.story).node(id);
        session.page = id;
        issue(player, session, "dialogue", quest.profile, node.text(), node.choices());
    }

    /**
     * Works out whether the accepted request can be handed in and offers "confirm" only in that
     * case, recording exactly what confirm will take.
     */
    private static void checkDelivery(class_3222 player, Session session) {
        var entry = entry(player);
        if (!entry.accepted(session.category)) {
            leaderWelcome(player, session);
            return;
        }
        // Remembered so the confirm step can tell whether the offer changed between this page and
        // the click.
        session.offer = entry.offer(session.category).id;
        // If PokemonDelivery reports the player busy, only a wait page is shown.
        if (PokemonDelivery.busy(player)) {
            issue(player, session, "dialogue", "leader", leaderKey(session, "busy"), List.of(
                    choice("wait", "guild.choice.wait", "close")));
            return;
        }
        // Clears any earlier selection so a confirm can only use what this check records.
        session.pokemon = null;
        session.fishingSelection = List.of();
        if (session.category.equals("farming")) {
            if (!ItemDelivery.ready(player, entry.offer(session.category).objectives)) {
                issue(player, session, "dialogue", "leader", leaderKey(session, "missing"), List.of(
                        choice("continue", "guild.choice.continue", "close")));
                return;
            }
            issue(player, session, "dialogue", "leader", leaderKey(session, "confirm"), List.of(
                    choice("confirm", "guild.choice.confirm", "confirm"),
                    choice("wait", "guild.choice.wait", "close")));
            return;
        }
        if (session.category.equals("fishing")) {
            var matching = FishingTracker.matches(player);
            int needed = entry.offer(session.category).quantity;
            if (matching.size() < needed) {
                issue(player, session, "dialogue", "leader", leaderKey(session, "missing"), List.of(
                        choice("continue", "guild.choice.continue", "close")));
            } else if (matching.size() > needed) {
                issue(player, session, "dialogue", "leader", leaderKey(session, "multiple"), List.of(
                        choice("organize", "guild.choice.organize", "close")));
            } else {
                // With exactly the needed count the matched Pokemon ids are stored, and confirm
                // removes those specific ones through removeFishing.
                session.fishingSelection = matching.stream().map(Pokemon::getUuid).toList();
                issue(player, session, "dialogue", "leader", leaderKey(session, "confirm"), List.of(
                        choice("confirm", "guild.choice.confirm", "confirm"),
                        choice("wait", "guild.choice.wait", "close")));
            }
            return;
        }
        // Non-item categories need exactly one Pokemon of the story's species; zero gives
        // "missing", more than one asks the player to organize.
        var matches = PokemonDelivery.matches(player,
                QuestCatalogue.story(entry.offer(session.category).story).species());
        session.pokemon = null;
        if (matches.isEmpty()) {
            issue(player, session, "dialogue", "leader", leaderKey(session, "missing"), List.of(
                    choice("continue", "guild.choice.continue", "close")));
        } else if (matches.size() > 1) {
            issue(player, session, "dialogue", "leader", leaderKey(session, "multiple"), List.of(
                    choice("organize", "guild.choice.organize", "close")));
        } else if (!BreedingTracker.eligible(entry, session.category, matches.getFirst())) {
            issue(player, session, "dialogue", "leader", "guild.leader.breeding.ineligible", List.of(
                    choice("continue", "guild.choice.continue", "close")));
        } else {
            // Stores the matched Pokemon's id so confirm can check that the same Pokemon is still
            // the only match.
            session.pokemon = matches.getFirst().getUuid();
            issue(player, session, "dialogue", "leader", leaderKey(session, "confirm"), List.of(
                    choice("confirm", "guild.choice.confirm", "confirm"),
                    choice("wait", "guild.choice.wait", "close")));
        }
    }

    /**
     * Opens a fresh watch session with no leader, replacing any existing session, but only while
     * the watch is equipped.
     */
    public static void resumeWatch(class_3222 player) {
        if (!SmartWatchAccess.equipped(player)) return;
        var session = new Session(player, "watch", 0);
        SESSIONS.put(player.method_5667(), session);
        watchMenu(player, session);
    }

    /**
     * Progress pages are not stored in session.current, so respond handles the "profile" and
     * "dex_rewards" views by view name before any choice matching.
     */
    private static void progressPage(class_3222 player, Session session, String kind) {
        session.view = kind;
        session.token = UUID.randomUUID().toString();
        session.touched = now(player);
        ServerPlayNetworking.send(player, new GuildScreenPayload(
                JSON.toJson(GuildProgress.snapshot(player, kind, session.token))));
    }

    /**
     * Dispatch order matters: the nursery first, then the token-free open_watch, then the token
     * check, close, validSource, view-specific handlers and finally the choices of
     * session.current.
     */
    private static void respond(class_3222 player, GuildActionPayload request) {
        // NurseryService gets each payload first; when it reports the payload handled, guild
        // handling stops.
        if (NurseryService.respond(player, request)) return;
        // open_watch is the only action accepted without a token, since it creates the session.
        if (request.action().equals("open_watch") && request.token().isEmpty()) {
            var existing = SESSIONS.get(player.method_5667());
            // A watch session touched less than 5 now() units ago is kept: touched at 200 and
            // requested at 203 is ignored rather than reset.
            if (existing != null && existing.source.equals("watch")
                    && now(player) - existing.touched < 5) return;
            if (!player.method_5805() || !SmartWatchAccess.equipped(player)) return;
            var opened = new Session(player, "watch", 0);
            SESSIONS.put(player.method_5667(), opened);
            watchMenu(player, opened);
            return;
        }
        var session = SESSIONS.get(player.method_5667());
        // Stale tokens from older pages and requests without a session are dropped without a
        // reply.
        if (session == null || !request.token().equals(session.token)) return;
        // Client-side close only drops the session; no close signal is sent back.
        if (request.action().equals("close")) {
            SESSIONS.remove(player.method_5667());
            return;
        }
        if (!validSource(player, session)) {
            close(player);
            return;
        }
        if (session.view.equals("requests")) {
            respondRequests(player, session, request.action());
            return;
        }
        // These views accept only "back" and, on dex_rewards, "claim:<a>:<b>"; anything else is
        // ignored with no reply.
        if (session.view.equals("profile") || session.view.equals("dex_rewards")) {
            if (request.action().equals("back")) {
                watchMenu(player, session);
            } else if (session.view.equals("dex_rewards")
                    && request.action().startsWith("claim:")) {
                // "claim:3:1" splits into three parts and calls claim with 3 and 1; any other
                // shape or a non-number skips the claim but still refreshes the page.
                var parts = request.action().split(":");
                if (parts.length == 3) {
                    try {
                        GuildProgress.claim(player, Integer.parseInt(parts[1]),
                                Integer.parseInt(parts[2]));
                    } catch (NumberFormatException ignored) {
                    }
                }
                progressPage(player, session, "dex_rewards");
            }
            return;
        }

        // The client sends a choice id, and the server acts on that choice's action, so only
        // actions listed on the last issued page can run.
        var selected = session.current.choices().stream()
                .filter(option -> option.id().equals(request.action()))
                .findFirst().orElse(null);
        if (selected == null) return;
        if (selected.action().equals("close")) {
            close(player);
            return;
        }
        // Any accepted choice counts as activity, which resets the leader session timeout in
        // validSource.
        session.touched = now(player);
        var data = QuestData.get(player.method_5682());
        var e = entry(player);
        // On the watch, any action GuildProgress.unlocked rejects sends the player back to the
        // menu.
        if (session.source.equals("watch")
                && !GuildProgress.unlocked(player, selected.action())) {
            watchMenu(player, session);
            return;
        }
        // Watch story dialogue, meaning non-Oak dialogue pages, is refused when the category is
        // already accepted or the offer was replaced or has expired since it was shown.
        if (session.source.equals("watch")
                && session.current.kind().equals("dialogue")
                && !session.current.profile().equals("oak")
                && !QuestData.CATEGORIES.contains(selected.action())) {
            var quest = e.offer(session.category);
            if (e.accepted(session.category)) {
                message(player, "guild.message.active");
                close(player);
                return;
            }
            if (quest.id == null || !quest.id.equals(session.offer)
                    || quest.expired(calendar(player))) {
                message(player, "guild.message.expired");
                close(player);
                return;
            }
        }
        // Every action in any choice list, including catalogue-authored ones, must match a case
        // here; anything else reaches the throwing default.
        switch (selected.action()) {
            // Removes the guild session without a close signal before handing the player to
            // NurseryService.
            case "nursery" -> { SESSIONS.remove(player.method_5667()); NurseryService.open(player); }
            case "missions" -> categories(player, session);
            case "menu" -> watchMenu(player, session);
            case "requests" -> requests(player, session);
            case "heal" -> {
                // The cooldown counts only successful heals: lastHeal starts at -100, so the first
                // heal passes once now() is at least -60, and later ones need 40 units after the
                // last success.
                if (now(player) - session.lastHeal >= 40 && SmartWatchAccess.heal(player)) {
                    session.lastHeal = now(player);
                }
                watchMenu(player, session);
            }
            // The session is closed before the PC opens; while PokemonDelivery reports the player
            // busy, the menu is shown again instead.
            case "pc" -> {
                if (!PokemonDelivery.busy(player)) {
                    close(player);
                    SmartWatchAccess.openPC(player);
                } else watchMenu(player, session);
            }
            case "profile" -> progressPage(player, session, "profile");
            // Without the rewards unlock, Oak's three-page intro runs first, and oak_complete
            // records the introduction before showing the rewards page.
            case "pokedex" -> {
                if (GuildProgress.rewardsUnlocked(player)) {
                    progressPage(player, session, "dex_rewards");
                } else {
                    issue(player, session, "dialogue", "oak", "oak.intro", List.of(
                            choice("more", "oak.choice.research", "oak_research"),
                            choice("later", "oak.choice.later", "close")));
                }
            }
            case "oak_research" -> {
                issue(player, session, "dialogue", "oak", "oak.research", List.of(
                        choice("more", "oak.choice.rewards", "oak_rewards"),
                        choice("later", "oak.choice.later", "close")));
            }
            case "oak_rewards" -> {
                issue(player, session, "dialogue", "oak", "oak.rewards", List.of(
                        choice("start", "oak.choice.start", "oak_complete"),
                        choice("later", "oak.choice.later", "close")));
            }
            case "oak_complete" -> {
                GuildProgress.introduceOak(player);
                progressPage(player, session, "dex_rewards");
            }
            case "intro_watch" -> issue(player, session, "dialogue", "leader",
                    "guild.enroll.watch_intro", List.of(
                            choice("more", "guild.enroll.level_question", "intro_levels"),
                            choice("decline", "guild.enroll.decline", "decline_join")));
            case "intro_levels" -> issue(player, session, "dialogue", "leader",
                    "guild.enroll.level_intro", List.of(
                            choice("join", "guild.enroll.join", "join"),
                            choice("decline", "guild.enroll.decline", "decline_join")));
            case "join" -> issue(player, session, "watch_selection", "leader",
                    "guild.enroll.choose", List.of(
                            choice("original", "watch.color.original", "grant_original"),
                            choice("purple", "watch.color.purple", "grant_purple"),
                            choice("sky_blue", "watch.color.sky_blue", "grant_sky_blue"),
                            choice("blue", "watch.color.blue", "grant_blue")));
            case "decline_join" -> issue(player, session, "dialogue", "leader",
                    "guild.enroll.declined", List.of(
                            choice("leave", "guild.choice.close", "close")));
            case "grant_original", "grant_purple", "grant_sky_blue",
                    "grant_blue" -> {
                // Cuts the six-character "grant_" prefix, for example "grant_sky_blue" gives
                // "sky_blue"; a failed grant closes the screen.
                if (SmartWatchAccess.grant(player, selected.action().substring(6))) {
                    issue(player, session, "dialogue", "leader", "guild.enroll.accepted", List.of(
                            choice("leave", "guild.choice.close", "close")));
                } else close(player);
            }
            // The category names act as actions on the categories page, each generating or showing
            // that category's offer.
            case "search", "breeding", "farming", "fishing" -> offer(player, session, selected.action());
            // Moves to the story node named by the chosen entry's next value.
            case "next" -> storyNode(player, session, selected.next());
            // Rechecks accepted so a repeated click cannot accept twice, stores the accept time
            // from now(), saves and closes.
            case "accept" -> {
                if (e.accepted(session.category)) { message(player, "guild.message.active"); return; }
                e.accept(session.category, now(player)); data.method_80();
                signal(player, "accepted", "");
                close(player);
            }
            // The decline page is voiced by the offer's own profile and offers only closing; the
            // offer itself is left unchanged.
            case "reject" -> issue(player, session, "dialogue", e.offer(session.category).profile,
                    "guild.request.declined", List.of(
                            choice("leave", "guild.choice.close", "close")));
            case "choose_delivery" -> chooseDelivery(player, session);
            case "delivery_search", "delivery_breeding", "delivery_farming",
                    "delivery_fishing" -> {
                // Cuts the nine-character "delivery_" prefix, for example "delivery_fishing" gives
                // "fishing".
                session.category = selected.action().substring(9);
                checkDelivery(player, session);
            }
            case "check" -> checkDelivery(player, session);
            case "confirm" -> {
                // The request must still be accepted, the offer id must match the one
                // checkDelivery recorded, and that offer must not already be in awardedOffers; any
                // mismatch closes the screen.
                if (!e.accepted(session.category)
                        || !Objects.equals(session.offer, e.offer(session.category).id)
                        || GuildProgressData.get(player.method_5682()).player(player.method_5667())
                        .awardedOffers.contains(session.offer)) {
                    close(player);
                    return;
                }
                // Removal is retried under fresh conditions: items for farming, the recorded
                // fishing selection, or the recorded single Pokemon only if it is still the sole
                // eligible match.
                boolean consumed;
                if (session.category.equals("farming")) {
                    consumed = ItemDelivery.remove(player, e.offer(session.category).objectives);
                } else if (session.category.equals("fishing")) {
                    consumed = PokemonDelivery.removeFishing(player, session.fishingSelection);
                } else {
                    var matches = PokemonDelivery.matches(player,
                            QuestCatalogue.story(e.offer(session.category).story).species());
                    consumed = session.pokemon != null && matches.size() == 1
                            && matches.getFirst().getUuid().equals(session.pokemon)
                            && BreedingTracker.eligible(e, session.category, matches.getFirst())
                            && PokemonDelivery.remove(player,
                            QuestCatalogue.story(e.offer(session.category).story).species(),
                            session.pokemon);
                }
                // If nothing could be removed, the delivery check is run again to show the
                // player's current state instead of granting rewards.
                if (!consumed) { checkDelivery(player, session); return; }
                // Rewards are stored on the session before issue so the completion page includes
                // them.
                session.rewards = QuestRewards.grant(player, session.category, e.offer(session.category));
                // The page is built before complete runs, so it shows the offer as it stood at
                // delivery.
                issue(player, session, "dialogue", "leader", leaderKey(session, "completed"), List.of(
                        choice("leave", "guild.choice.close", "close")));
                // Completion is stamped with calendar time and saved; the cleared pokemon stops a
                // repeated confirm from reusing it.
                e.complete(session.category, calendar(player));
                data.method_80();
                session.pokemon = null;
                signal(player, "completed", "");
            }
            // Unmatched actions throw on the server thread instead of being ignored.
            default -> throw new IllegalStateException("Unknown authored action");
        }
    }

    /**
     * Per-player screen state, alive from opening until close, disconnect or server stop and never
     * saved.
     */
    private static final class Session {
        /**
         * The level object at creation; validSource fails once the player's method_51469 returns a
         * different one.
         */
        class_3218 level;
        /**
         * The value from the NPC's method_5628, passed back to method_8469 to find the leader; 0
         * for watch sessions, which never look it up.
         */
        int leader;
        /**
         * Either "leader" or "watch"; this decides the timeout rules in validSource and the checks
         * in respond.
         */
        String source;
        /**
         * Replaced with every page sent; respond accepts only actions carrying the current value.
         */
        String token;
        String category = "";
        String page = "";
        /**
         * now() value of the last page or accepted choice, used by the leader timeout and the
         * open_watch debounce.
         */
        long touched;
        /**
         * The offer id shown or checked last; accept-from-watch, confirm and cancel compare it
         * with the current offer to catch replacements.
         */
        UUID offer;
        UUID pokemon;
        /**
         * The Pokemon ids recorded by checkDelivery that a fishing confirm removes.
         */
        java.util.List<UUID> fishingSelection = List.of();
        java.util.List<RewardView> rewards = List.of();
        /**
         * The last page from issue; respond resolves choice ids against its choices.
         */
        GuildPage current;
        /**
         * Category marked for cancelling on the requests page, or "" when none.
         */
        String cancelling = "";
        /**
         * JSON of the token-free snapshot sent last, compared by the tick sweep.
         */
        String requestsState = "";
        String view = "";
        /**
         * now() value of the last successful heal.
         */
        long lastHeal = -100;

        /**
         * Captures the player's current method_51469 level, the session kind and the leader value;
         * other fields start empty.
         */
        Session(class_3222 player, String source, int leader) {
            this.level = player.method_51469();
            this.source = source;
            this.leader = leader;
        }
    }
}
