/*
 * Reveals dialogue text one code point at a time against a millisecond clock. The constructor
 * precomputes each code point's appearance time after start and the string index where the text up
 * to it ends. update advances the visible count from the current time and reports whether to play
 * a typing sound. visibleText and finished read that count, and finish jumps straight to the end.
 */
package com.elvonix.dialogue;

public final class DialogueWriter {
    public static final long LETTER_MS = 36L;
    public static final long SOUND_GAP_MS = 90L;
    private final String text;
    private final int[] ends;
    private final int[] codePoints;
    private final long[] due;
    private final long start;
    private final long soundGap;
    private int visible;
    private long lastSound = Long.MIN_VALUE;

    public DialogueWriter(String text, long startMilliseconds) {
        this(text, startMilliseconds, 1.0);
    }

    public DialogueWriter(String text, long startMilliseconds, double multiplier) {
        // Multipliers are clamped to 1.0..2.0, so typing is never slower than normal; at 2.0 every
        // delay and the sound gap are halved.
        multiplier = Math.max(1.0, Math.min(2.0, multiplier));
        this.soundGap = Math.round(SOUND_GAP_MS / multiplier);
        this.text = text;
        this.start = startMilliseconds;
        this.codePoints = text.codePoints().toArray();
        this.ends = new int[codePoints.length];
        this.due = new long[codePoints.length];
        int offset = 0;
        long time = LETTER_MS;
        for (int i = 0; i < codePoints.length; i++) {
            offset += Character.charCount(codePoints[i]);
            ends[i] = offset;
            // For "Hi." at 1.0, H appears at 36, i at 72 and '.' at 108. A following character
            // would wait 36+180 more, appearing at 324.
            due[i] = Math.round(time / multiplier);
            time += LETTER_MS + punctuationDelay(codePoints[i]);
        }
    }

    public boolean update(long now) {
        int previous = visible;
        long elapsed = Math.max(0L, now - start);
        while (visible < due.length && due[visible] <= elapsed) visible++;
        if (visible == previous || finished()) return false;
        int last = codePoints[visible - 1];
        // A sound is requested only for a new reveal that does not finish the text, ends on a
        // letter or digit, and comes at least soundGap after the last sound.
        if (!Character.isLetterOrDigit(last)) return false;
        if (lastSound != Long.MIN_VALUE && now - lastSound < soundGap) return false;
        lastSound = now;
        return true;
    }

    private static long punctuationDelay(int c) {
        return switch (c) {
            case '.', '!', '?', '\n' -> 180L;
            case ',', ';', ':' -> 90L;
            default -> 0L;
        };
    }

    public String visibleText() { return visible == 0 ? "" : text.substring(0, ends[visible - 1]); }
    public boolean finished() { return visible == codePoints.length; }
    public void finish() { visible = codePoints.length; }
}
