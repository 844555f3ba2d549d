// Stand-in for Minecraft's TextHandler (intermediary class_5225): wraps text at spaces (dropping the
// break's space), at line feeds, and inside words longer than a line.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5225 {
    static int width(String text) { return text.length() * 6; }

    static List<String> wrap(String text, int width) {
        int n = Math.max(1, width / 6);
        List<String> lines = new ArrayList<>();
        for (String line : text.split("\n", -1)) {
            while (line.length() > n) {
                int cut = line.lastIndexOf(' ', n);
                lines.add(line.substring(0, cut > 0 ? cut : n));
                line = line.substring(cut > 0 ? cut + 1 : n);
            }
            lines.add(line);
        }
        return lines;
    }

    public List<class_5348> method_27498(String text, int width, class_2583 style) { return wrap(text, width).stream().map(class_5348::method_29430).toList(); }
}
