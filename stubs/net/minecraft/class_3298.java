// Stand-in for Minecraft's Resource (intermediary class_3298): opens one resource's bytes.
package net.minecraft;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Each call opens a fresh stream through the opener; the reader decodes it as UTF-8.
 */
public class class_3298 {
    public interface Opener { InputStream open() throws IOException; }

    private final String pack;
    private final Opener opener;

    public class_3298(String pack, Opener opener) {
        this.pack = pack;
        this.opener = opener;
    }

    public String method_14480() { return pack; }

    public InputStream method_14482() throws IOException { return opener.open(); }

    public BufferedReader method_43039() throws IOException {
        return new BufferedReader(new InputStreamReader(method_14482(), StandardCharsets.UTF_8));
    }
}
