package kotlin.reflect.jvm.internal.impl.types;

import java.util.Iterator;
import java.util.List;

import kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationWithTarget;
import kotlin.reflect.jvm.internal.impl.renderer.DescriptorRenderer;
import kotlin.reflect.jvm.internal.impl.types.checker.KotlinTypeChecker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractKotlinType
        implements KotlinType {
    @Override
    @Nullable
    public <T extends TypeCapability> T a(@NotNull Class<T> capabilityClass) {
        if (capabilityClass == null) {
            throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", new Object[]{"capabilityClass", "kotlin/reflect/jvm/internal/impl/types/AbstractKotlinType", "getCapability"}));
        }
        return d().a(capabilityClass);
    }

    @Override
    @NotNull
    public TypeCapabilities d() {
        TypeCapabilities.NONE none = TypeCapabilities.NONE.a;
        if (none == null) {
            throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", new Object[]{"kotlin/reflect/jvm/internal/impl/types/AbstractKotlinType", "getCapabilities"}));
        }
        return none;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean result = true;
        if (this != obj) {
            if (!(obj instanceof KotlinType)) {
                result = false;
            } else {
                KotlinType that = (KotlinType) obj;
                if ((this.e() != that.e()) || (!KotlinTypeChecker.c.b(this, that))) {
                    result = false;
                }
            }
        }
        return result;
    }


    @Override
    public final int hashCode() {
        return ((g().hashCode()) * 31 + h().hashCode()) * 31 + (this.e() ? 1 : 0);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        for (AnnotationWithTarget annotation : t().b()) {
            sb.append("[").append(DescriptorRenderer.g.a(annotation.a(), annotation.b())).append("] ");
        }

        sb.append(g());

        List<TypeProjection> projections = h();
        if (!projections.isEmpty()) {
            sb.append("<");

            for (Iterator<TypeProjection> iterator = projections.iterator(); iterator.hasNext(); ) {
                sb.append(iterator.next());
                if (iterator.hasNext()) {
                    sb.append(", ");
                }
            }
            sb.append(">");
        }

        if (this.e()) {
            sb.append("?");
        }

        return sb.toString();
    }
}
