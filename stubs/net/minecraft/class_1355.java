// Stand-in for Minecraft's GoalSelector (intermediary class_1355): goals kept by priority.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_1355 {
    public record Entry(int priority, class_1352 goal) {}

    public final List<Entry> goals = new ArrayList<>();

    public void method_6277(int priority, class_1352 goal) { goals.add(new Entry(priority, goal)); }
}
