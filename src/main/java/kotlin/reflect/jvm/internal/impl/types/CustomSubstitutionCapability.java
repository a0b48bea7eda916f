package kotlin.reflect.jvm.internal.impl.types;

import org.jetbrains.annotations.Nullable;

public abstract interface CustomSubstitutionCapability extends TypeCapability {

    @Nullable
    public abstract TypeSubstitution a();

    @Nullable
    public abstract TypeSubstitution b();
}
