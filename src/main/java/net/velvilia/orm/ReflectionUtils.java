package net.velvilia.orm;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashSet;

import net.velvilia.orm.annotation.Exclude;

final class ReflectionUtils {
    private ReflectionUtils() {
    }

    /**
     * 存到表里的字段: 本类及父类的实例字段, 不含 static, transient, 编译器生成的和 @Exclude 的.
     */
    static LinkedHashSet<Field> getFields(Class<?> cls) {
        LinkedHashSet<Field> fields = new LinkedHashSet<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                        || f.isAnnotationPresent(Exclude.class)) {
                    continue;
                }
                fields.add(f);
            }
        }
        return fields;
    }
}
