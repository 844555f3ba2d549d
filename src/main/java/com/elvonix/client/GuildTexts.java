/*
 * Resolves client-side strings for guild screens, builds quest text from templates, and finds the
 * ranges of that text to color. Guild strings come from the mod's own lang/<code>.json, picked by
 * collapsing the game's selected language onto four bundled codes. Lookups fall back to English
 * and then to the key itself. Other names, such as items, go through nativeText, which checks the
 * guild map first and then merges every resource pack's file for the relevant namespace. Both
 * caches fill lazily and are only emptied by clear. highlights rebuilds the same substituted
 * strings that format writes, so their colored ranges match the formatted text.
 */
package com.elvonix.client;

import com.elvonix.ElvoNixMod;
import com.elvonix.quest.GuildPage;
import com.elvonix.quest.QuestCatalogue;
import com.elvonix.quest.QuestData;
import com.elvonix.quest.RewardView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_7923;

import org.slf4j.LoggerFactory;

/** Resolves client-side text from the guild language assets. */
public final class GuildTexts {
    /**
     * Maps a base language code to the guild translations loaded for it.
     */
    private static final Map<String,Map<String,String>> CACHE = new HashMap<>();
    /**
     * Keyed as namespace plus ':' plus language code, for example "minecraft:es_es".
     */
    private static final Map<String,Map<String,String>> NATIVE = new HashMap<>();

    /** Collapses regional variants onto the bundled guild language assets. */
    public static String baseLanguage(String selected) {
        // Normalizes case and separators first. For example, "ES-mx" becomes "es_mx", which maps
        // to es_es. Any unlisted language, such as "de_de", maps to en_us.
        String code = selected.toLowerCase(Locale.ROOT).replace('-', '_');
        if (code.equals("es") || code.startsWith("es_")) return "es_es";
        if (code.equals("pt") || code.startsWith("pt_")) return "pt_br";
        if (code.equals("fr") || code.startsWith("fr_")) return "fr_fr";
        return "en_us";
    }

    /**
     * A missing or unreadable file becomes an IllegalStateException. It propagates through
     * computeIfAbsent, so nothing is cached for that code.
     */
    private static Map<String,String> load(String code) {
        try (InputStream stream = class_310.method_1551().method_1478().open(ElvoNixMod.id("lang/"+code+".json"));
             InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, new TypeToken<Map<String,String>>(){}.getType());
        } catch (Exception error) { throw new IllegalStateException("Missing guild language "+code,error); }
    }

    /** Drops cached guild and native resource translations. */
    public static void clear() { CACHE.clear(); NATIVE.clear(); }

    /** Returns the translation for the selected language, falling back to English. */
    public static String text(String key) {
        String base = baseLanguage(class_310.method_1551().method_1526().method_4669());
        // If a key is absent in es_es but present in en_us, the English string is returned. If it
        // is absent in both, the key itself comes back.
        String result = CACHE.computeIfAbsent(base, GuildTexts::load).get(key);
        if (result == null) result = CACHE.computeIfAbsent("en_us",GuildTexts::load).get(key);
        return result == null ? key : result;
    }

    /** Substitutes guild template tokens with key, item, species, requester and reward names. */
    public static String format(String key,GuildPage page) {
        // For breeding pages, the species that hatches may differ from the requested one.
        String hatch = !page.category().equals("breeding") ? page.species() : QuestCatalogue.DATA.stories().stream()
            .filter(x->x.category().equals("breeding")&&x.species().equals(page.species())).findFirst()
            .map(QuestCatalogue.Story::hatchSpecies).orElse(page.species());
        // The requirement is "direct" when the hatched species is the requested one, and "evolved"
        // otherwise.
        String requirement = text("guild.breeding.requirement."+(hatch.equals(page.species())?"direct":"evolved"));
        String template = text(key);
        // For farming pages whose template has no %objetivos% token, the requirements text is
        // appended before substitution, so any tokens it contains are replaced as well.
        if (page.category().equals("farming")&&key.startsWith("guild.farming.text.")&&!template.contains("%objetivos%"))
            template += "\n\n"+text("guild.farming.requirements");
        // Each replace swaps every occurrence, in this order. %linaje% shows only the species
        // name, or "Hatch → Requested" when the two differ. Objectives read like "3 × Apple, 2 ×
        // Stick". A reward with an empty item id is written as "quantity name", and any other
        // reward as "quantity × name". With no rewards, the generic request text is used.
        String result = template
            .replace("%tecla%",ElvoNixClient.watchKeyName()).replace("%reloj%",text("watch.item_name"))
            .replace("%perfil%",requirement)
            .replace("%linaje%",hatch.equals(page.species())?text("guild.species."+page.species()):text("guild.species."+hatch)+" → "+text("guild.species."+page.species()))
            .replace("%solicitante%",requesterName(page.requester()))
            .replace("%cantidad%",Integer.toString(page.quantity()))
            .replace("%objetivos%",page.objectives() == null ? "" : page.objectives().stream()
                .map(x->x.quantity()+" × "+itemName(x.itemKey())).collect(Collectors.joining(", ")))
            .replace("%pokemon%",text("guild.species."+page.species())).replace("%cria%",text("guild.species."+hatch)).replace("%iv%",text("guild.stat."+page.stat()))
            .replace("%recompensa%",page.rewards()!=null&&!page.rewards().isEmpty()
                ? page.rewards().stream().map(v->v.quantity()+(v.item().isEmpty() ? " " : " × ")+rewardName(v)).collect(Collectors.joining(", "))
                : text("guild.reward.request"))
            .replace("%categoria%",text("guild."+page.category()));
        // In English, use "an" before species names that start with a vowel.
        if (baseLanguage(class_310.method_1551().method_1526().method_4669()).equals("en_us"))
            for (String species : new String[]{page.species(),hatch}) {
                String name = text("guild.species."+species);
                // Only an uppercase first vowel triggers the change, so "a Eevee" becomes "an
                // Eevee".
                if (!name.isEmpty()&&"AEIOU".indexOf(name.charAt(0))>=0) result=result.replace("a "+name,"an "+name);
            }
        return result;
    }

    /** Text range and color of one highlighted term. */
    public record Highlight(int start,int end,int color) {}

    /** Finds colored ranges for the known terms occurring in the text. */
    public static List<Highlight> highlights(String text,GuildPage page) {
        // The map is insertion-ordered, and equal term strings collapse into one entry. A later
        // put then changes that entry's color but not its position.
        LinkedHashMap<String,Integer> terms = new LinkedHashMap<>();
        terms.put(text("guild.reward.master_ball"),0xE4BE78);
        terms.put(text("watch.item_name"),0xD7BEF5);
        if (page != null) {
            if (!page.species().isEmpty()) terms.put(text("guild.species."+page.species()),0xA8DCCF);
            if (!page.stat().isEmpty()) terms.put(text("guild.stat."+page.stat()),0xA8DCCF);
            // Objective and reward terms are built exactly as format builds them, so they can be
            // found in its output.
            if (page.objectives() != null) for (QuestData.Objective goal : page.objectives())
                terms.put(goal.quantity()+" × "+itemName(goal.itemKey()),0xA8DCCF);
        }
        if (page != null && page.rewards() != null) for (RewardView reward : page.rewards())
            terms.put(reward.quantity()+(reward.item().isEmpty() ? " " : " × ")+rewardName(reward),0xE4BE78);

        ArrayList<Highlight> result = new ArrayList<>();
        terms.forEach((term,color) -> {
            // Empty terms are skipped because indexOf("") returns the same index on every pass, so
            // the loop would never advance.
            if (term.isEmpty()) return;
            // Every non-overlapping occurrence is added. Ranges from different terms may overlap
            // and are grouped by term, not sorted by position.
            for (int at = 0;(at = text.indexOf(term,at)) >= 0;at += term.length()) result.add(new Highlight(at,at+term.length(),color));
        });
        if (page != null && page.text().startsWith("guild.enroll")) {
            String key = ElvoNixClient.watchKeyName();
            // On enrollment pages the watch key name is matched literally through Pattern.quote,
            // and only where no letter or digit touches it. A key named "R" therefore does not
            // highlight inside "Reward".
            Matcher matcher = Pattern.compile("(?<![\\p{L}\\p{N}])"+Pattern.quote(key)+"(?![\\p{L}\\p{N}])").matcher(text);
            while (matcher.find()) result.add(new Highlight(matcher.start(),matcher.end(),0x96D5F2));
        }
        return result;
    }

    public static String requesterName(String id) {
        // Any other requester id is shown as it is.
        return id.equals("oak") ? text("oak.name") : id.equals("joy") ? text("guild.nurse.name") : id.equals("fisherman") ? text("guild.fisherman.name") : id;
    }

    /**
     * For example, "cobblemon:poke_ball" looks up guild.item.cobblemon.poke_ball.
     */
    public static String itemName(String key) { return text("guild.item."+key.replace(':','.')); }
    /** Resolves a reward stack using the player's selected Minecraft language. */
    public static String rewardName(class_1799 stack) { return nativeText(stack.method_7922()); }
    /** Resolves a data-driven reward using normal Minecraft or guild translations. */
    public static String rewardName(RewardView reward) {
        // Labels starting with "reward." are guild keys. Any other label goes through nativeText.
        if (!reward.label().isEmpty()) return reward.label().startsWith("reward.") ? text(reward.label()) : nativeText(reward.label());
        Optional<class_1792> item = class_7923.field_41178.method_17966(class_2960.method_60654(reward.item()));
        // An id that is not in the item registry is shown raw.
        return item.map(i -> nativeText(i.method_7876())).orElse(reward.item());
    }

    /** Reads Minecraft's active language, with English native fallback. */
    public static String nativeText(String key) {
        String base = baseLanguage(class_310.method_1551().method_1526().method_4669());
        Map<String,String> own = CACHE.computeIfAbsent(base,GuildTexts::load);
        // Guild translations are checked first, so the mod's own files take precedence over
        // resource pack entries.
        if (own.containsKey(key)) return own.get(key);
        String[] parts = key.split("\\.",3);
        // "item.minecraft.apple" splits into item, minecraft and apple, so the namespace is
        // minecraft. Keys of any other shape search the cobblemon namespace.
        String namespace = parts.length >= 3 && (parts[0].equals("item")||parts[0].equals("block")) ? parts[1] : "cobblemon";
        for (String code : new String[]{base,"en_us"}) {
            Map<String,String> values = NATIVE.computeIfAbsent(namespace+":"+code,unused -> {
                HashMap<String,String> merged = new HashMap<>();
                // Every resource found for the id is merged in turn, with later files overriding
                // earlier keys. An unreadable file is logged and skipped.
                for (class_3298 resource : class_310.method_1551().method_1478().method_14489(class_2960.method_60655(namespace,"lang/"+code+".json"))) {
                    try (InputStream stream = resource.method_14482(); InputStreamReader reader = new InputStreamReader(stream,StandardCharsets.UTF_8)) {
                        Map<String,String> translations = new Gson().fromJson(reader,new TypeToken<Map<String,String>>(){}.getType());
                        if (translations != null) merged.putAll(translations);
                    } catch (IOException missing) { LoggerFactory.getLogger("ElvoNix").warn("Could not read a language resource: {} {}",namespace,code,missing); }
                }
                return merged;
            });
            if (values.containsKey(key)) return values.get(key);
        }
        // As a last resort, the game's own translation of the key is returned.
        return class_2561.method_43471(key).getString();
    }

    public static class_2561 component(String key) { return class_2561.method_43470(text(key)); }
}
