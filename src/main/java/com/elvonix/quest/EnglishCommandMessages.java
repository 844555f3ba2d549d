/*
 * Maps command message keys to fixed English format strings and returns the formatted literal
 * text.
 */
package com.elvonix.quest;

import java.util.Arrays;
import java.util.Locale;

import net.minecraft.class_2561;

public final class EnglishCommandMessages {
    public static class_2561 text(String key, Object... arguments) {
        // Any unlisted key falls back to the generic error sentence.
        String format = switch (key) {
            case "cobbreeding.msg.command.info" -> "Cobbreeding (%1$s) is installed!";
            case "cobbreeding.msg.command.reload" -> "Cobbreeding configuration reloaded.";
            case "cobbreeding.msg.command.decrypt.success" -> "Pokémon egg held by %1$s successfully decrypted.";
            case "cobbreeding.msg.command.give.no_species" -> "A Pokémon species must be specified.";
            case "cobbreeding.msg.command.give.success" -> "Successfully gave an egg to %1$s.";
            case "cobbreeding.msg.command.hatch.success" -> "Pokémon egg held by %1$s successfully hatched.";
            case "cobbreeding.msg.command.error.no_egg" -> "The target of this command must hold a Pokémon egg in their main hand.";
            default -> "An error occurred while running the command.";
        };
        // Text arguments are flattened to their strings so %1$s prints their content. Extra
        // arguments are ignored, and a %1$s key called with no arguments makes String.format
        // throw. Locale.ROOT keeps the formatting independent of the server's locale.
        Object[] values = Arrays.stream(arguments).map(value -> value instanceof class_2561 text ? text.getString() : value).toArray();
        return class_2561.method_43470(String.format(Locale.ROOT, format, values));
    }
}
