/*
 * Checks for and takes catalogue-defined items from a player's inventory for quest objectives.
 * matches() compares the stack's registry id with the catalogue item id. When the catalogue item
 * names a move, it also compares the stack's TM move component. count() and ready() sum matching
 * stacks across the two stack lists from method_31548. remove() plans every take before it changes
 * any stack, so a failed delivery leaves the inventory as it was.
 */
package com.elvonix.quest;

import com.cobblemon.mod.common.CobblemonItemComponents;
import com.cobblemon.mod.common.item.components.TMMoveComponent;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public final class ItemDelivery {
    public static boolean matches(class_1799 stack, String key) {
        if (stack.method_7960()) return false;
        GatheringCatalogue.Item item = GatheringCatalogue.item(key);
        if (!class_7923.field_41178.method_10221(stack.method_7909()).equals(class_2960.method_60654(item.itemId()))) return false;
        if (item.move().isEmpty()) return true;
        TMMoveComponent move = stack.method_57824(CobblemonItemComponents.TM_MOVE);
        return move != null && move.getMoveName().equals(item.move());
    }

    private static List<class_1799> inventory(class_3222 p) {
        List<class_1799> stacks = new ArrayList<>(p.method_31548().field_7547);
        stacks.addAll(p.method_31548().field_7544);
        return stacks;
    }

    public static int count(class_3222 p, String key) {
        return inventory(p).stream().filter(s -> matches(s, key)).mapToInt(class_1799::method_7947).sum();
    }

    public static boolean ready(class_3222 p, List<QuestData.Objective> goals) {
        // An empty goal list, or any goal with a quantity of zero or less, is never ready.
        return !goals.isEmpty() && goals.stream().allMatch(g -> g.quantity() > 0 && count(p, g.itemKey()) >= g.quantity());
    }

    public static boolean remove(class_3222 p, List<QuestData.Objective> goals) {
        if (PokemonDelivery.busy(p) || goals.isEmpty()) return false;
        List<class_1799> stacks = inventory(p);
        IdentityHashMap<class_1799, Integer> plan = new IdentityHashMap<>();
        for (QuestData.Objective goal : goals) {
            if (goal.quantity() <= 0) return false;
            int remaining = goal.quantity();
            for (class_1799 stack : stacks) {
                if (!matches(stack, goal.itemKey())) continue;
                // Subtracting what earlier goals already planned from this stack lets two goals
                // for the same key share it correctly. With one stack of 10 and two goals of 6,
                // the first goal plans 6 and the second can plan only 4. That leaves 2 remaining,
                // so the delivery fails.
                int take = Math.min(remaining, Math.max(0, stack.method_7947() - plan.getOrDefault(stack, 0)));
                if (take > 0) {
                    plan.merge(stack, take, Integer::sum);
                    remaining -= take;
                }
                if (remaining == 0) break;
            }
            if (remaining != 0) return false;
        }
        plan.forEach(class_1799::method_7934);
        p.method_31548().method_5431();
        p.field_7498.method_7623();
        return true;
    }
}
