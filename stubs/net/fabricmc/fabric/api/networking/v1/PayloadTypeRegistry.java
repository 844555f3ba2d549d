// Stand-in for Fabric API's PayloadTypeRegistry: payload type -> codec, one registry per direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.minecraft.class_8710.class_9154;

public final class PayloadTypeRegistry<B> {
    private static final PayloadTypeRegistry<class_9129> S2C = new PayloadTypeRegistry<>(), C2S = new PayloadTypeRegistry<>();
    private final Map<class_9154<?>, class_9139<? super B, ?>> codecs = new HashMap<>();

    public static PayloadTypeRegistry<class_9129> playS2C() { return S2C; }

    public static PayloadTypeRegistry<class_9129> playC2S() { return C2S; }

    /**
     * A second codec for the same type replaces the first here; Fabric throws instead.
     */
    public <T extends class_8710> void register(class_9154<T> type, class_9139<? super B, T> codec) { codecs.put(type, codec); }

    public class_9139<? super B, ?> codec(class_9154<?> type) { return codecs.get(type); }
}
