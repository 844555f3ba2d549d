// Stand-in for Minecraft's LivingEntityRenderer (intermediary class_927): model, features, the entity transform.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_927<T extends class_1309, M extends class_583<T>> extends class_897<T> implements class_3883<T, M> {
    protected M field_4737;
    private final List<class_3887<T, M>> features = new ArrayList<>();

    public class_927(class_5617.class_5618 context, M model, float shadowRadius) {
        super(context);
        field_4737 = model;
    }

    @Override public M method_4038() { return field_4737; }

    protected final boolean method_4046(class_3887<T, M> feature) { return features.add(feature); }

    // Faces the body yaw, flips into model space, draws the model (unless invisible) then every feature.
    @Override public void method_4054(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 buffers, int light) {
        matrices.method_22903();
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180F - entity.field_6283));
        matrices.method_22905(-1, -1, 1);
        matrices.method_46416(0, -1.501F, 0);
        if (!entity.method_5767())
            field_4737.render(matrices, buffers.getBuffer(class_1921.method_23576(method_3931(entity))), light, class_4608.field_21444, -1);
        for (class_3887<T, M> feature : features)
            feature.method_4199(matrices, buffers, light, entity, 0, 0, tickDelta, entity.field_6012 + tickDelta, entity.field_6241 - entity.field_6283, 0);
        matrices.method_22909();
        super.method_4054(entity, yaw, tickDelta, matrices, buffers, light);
    }

    // A name tag shows for visible entities other than the client's own player.
    protected boolean method_4071(T entity) { return entity != class_310.method_1551().field_1724 && !entity.method_5767(); }
}
