/*
 * Builds a debug string by reflection, starting from the runtime class and climbing getSuperclass
 * until it reaches null, appending name=value for each declared instance field.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Renders an object as its simple class name and its instance fields, the subclass's first:
 * "ImageErrorHandler(view=..., formatVersion=1)".
 */
final class ReflectionToString {
    private ReflectionToString() {
    }

    static String render(final Object object) {
        final StringBuilder sb = new StringBuilder(object.getClass().getSimpleName()).append('(');
        // Empty before the first field, then a comma and space, so nothing leads or trails; an
        // object without instance fields renders as Name().
        String separator = "";
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            for (final Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                // setAccessible lets private fields be read; if a read still fails, that field
                // shows as name=? instead of the whole call failing.
                field.setAccessible(true);
                try {
                    // Values go through StringBuilder.append, so null prints as null and other
                    // objects use their own toString.
                    sb.append(separator).append(field.getName()).append('=').append(field.get(object));
                } catch (final IllegalAccessException e) {
                    sb.append(separator).append(field.getName()).append("=?");
                }
                separator = ", ";
            }
        }
        return sb.append(')').toString();
    }
}
