/*
 * One reward line: an item with its quantity, or a labelled amount.
 */
package com.elvonix.quest;

public record RewardView(String item, int quantity, String label) {}
