/*
 * Registers /elvonix unlock with one subcommand per unlockable feature, allowed only for sources
 * that pass the permission level 2 check. Each subcommand, when run by a player, passes its mapped
 * feature key to GuildProgress.unlock and replies with a confirmation.
 */
package com.elvonix.quest;

import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

public final class UnlockCommands {
	public static void initialize() {
		CommandRegistrationCallback.EVENT.register((dispatcher, registries, environment) -> {
			var unlock = class_2170.method_9247("unlock");
			// Each name becomes a subcommand under /elvonix unlock, gated by the requires
			// check below.
			for (var command : new String[]{"heal_machine", "pc", "breeding", "all"}) {
				unlock.then(class_2170.method_9247(command).executes(ctx -> {
					// Sources that are not players get null here and are rejected with an error.
					var player = ctx.getSource().method_44023();
					if (player == null) {
						throw new SimpleCommandExceptionType(class_2561.method_43470("This command must be run by a player.")).create();
					}
					// Two command names differ from their feature keys: heal_machine unlocks heal
					// and breeding unlocks nursery, while pc and all pass through unchanged.
					var feature = command.equals("heal_machine") ? "heal"
						: command.equals("breeding") ? "nursery" : command;
					GuildProgress.unlock(player, feature);
					// The message is chosen by command name; all falls to the default case.
					ctx.getSource().method_9226(() -> class_2561.method_43470(switch (command) {
						case "heal_machine" -> "Portable healing unlocked.";
						case "pc" -> "Portable PC unlocked.";
						case "breeding" -> "Breeding unlocked.";
						default -> "All features unlocked.";
					}), false);
					return 1;
				}));
			}
			dispatcher.register(class_2170.method_9247("elvonix")
				.requires(source -> source.method_9259(2))
				.then(unlock));
		});
	}
}
