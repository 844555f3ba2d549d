/*
 * Checks DeferredRegister and EnglishCommandMessages. The registry test queues entries with a
 * factory that records every item it makes. It shows that nothing is built before register() binds
 * the queue, and that a later entry with the same name replaces the earlier one. It also shows
 * that each register() call binds only entries queued since the last call, and that an unknown
 * registry key makes register() throw. The message test checks a known key with an argument and
 * the generic text for an unknown key.
 */
package com.elvonix;

import static org.junit.jupiter.api.Assertions.*;

import com.elvonix.breeding.DeferredRegister;
import com.elvonix.quest.EnglishCommandMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.class_1792;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import org.junit.jupiter.api.Test;

class RegistryTest {
    @Test
    void deferredRegisterCreatesEntriesOnlyWhenRegistered() {
        List<class_1792> made = new ArrayList<>();
        // Every item the factory builds is appended to made, so made shows which entries were
        // created and in what order.
        Supplier<class_1792> factory = () -> { var item = new class_1792(new class_1792.class_1793()); made.add(item); return item; };
        var items = DeferredRegister.create("elvonix_test", class_7924.field_41197);
        var first = items.register("first", factory);
        // "second" is queued twice, and only the later entry is bound, so replaced stays null
        // after register().
        var replaced = items.register("second", factory);
        var second = items.register("second", factory);
        assertTrue(made.isEmpty());
        assertNull(first.get());

        items.register();
        // Exactly two items are made, first and then the later second, in queue order.
        assertEquals(List.of(first.get(), second.get()), made);
        assertNull(replaced.get());
        assertSame(first.get(), class_7923.field_41178.method_10223(class_2960.method_60655("elvonix_test", "first")));
        assertSame(second.get(), class_7923.field_41178.method_10223(class_2960.method_60655("elvonix_test", "second")));

        // A second register() only binds what was queued since.
        var third = items.register("third", factory);
        items.register();
        assertEquals(List.of(first.get(), second.get(), third.get()), made);
        assertSame(third.get(), class_7923.field_41178.method_10223(class_2960.method_60655("elvonix_test", "third")));

        // The key names no registry, so register() throws IllegalStateException.
        var missing = DeferredRegister.<class_1792>create("elvonix_test", class_5321.method_29180(class_2960.method_60656("nothing")));
        assertThrows(IllegalStateException.class, missing::register);
    }

    @Test
    void englishCommandMessagesFormatKnownKeys() {
        assertEquals("Successfully gave an egg to Ash.",
                EnglishCommandMessages.text("cobbreeding.msg.command.give.success", class_2561.method_43470("Ash")).getString());
        // An unknown key gives the generic error text, and its argument is not used.
        assertEquals("An error occurred while running the command.", EnglishCommandMessages.text("cobbreeding.msg.unknown", "x").getString());
    }
}
