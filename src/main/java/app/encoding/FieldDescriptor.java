/*
 * An immutable field descriptor: a name plus a map from annotation type to the annotation instance
 * attached to it. of builds one with no properties, while the Builder gathers annotations and
 * copies them into an unmodifiable map on build. Equality and hash code cover both the name and
 * the map, so two descriptors with the same name but different annotations differ.
 */
package app.encoding;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FieldDescriptor {

    public static Builder builder(String name) {
        return new Builder(name);
    }

    public static FieldDescriptor of(String name) {
        return new FieldDescriptor(name, Collections.<Class<?>, Object>emptyMap());
    }

    private final String name;
    private final Map<Class<?>, Object> properties;

    private FieldDescriptor(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }

    public String getName() {
        return name;
    }



    /** @noinspection unchecked*/
    public <T extends Annotation> T getProperty(Class<T> type) {
        return (T) properties.get(type);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FieldDescriptor)) {
            return false;
        }
        FieldDescriptor that = (FieldDescriptor) o;
        return this.name.equals(that.name) && this.properties.equals(that.properties);
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + properties.hashCode();
    }

    @Override
    public String toString() {
        // Shows only the annotation values, since the map keys repeat their types.
        return "FieldDescriptor{" +
                "name=" + name +
                ", properties=" + properties.values() +
                '}';
    }

    public static final class Builder {

        private final String name;
        /**
         * Created on the first add; when it is still null, build uses the shared empty map.
         */
        private Map<Class<?>, Object> properties = null;

        Builder(String name) {
            this.name = name;
        }

        /**
         * Copies the map, so later add calls on this builder leave already-built descriptors
         * unchanged.
         */
        public FieldDescriptor build() {
            return new FieldDescriptor(
                    name,
                    properties == null
                            ? Collections.<Class<?>, Object>emptyMap() :
                            Collections.unmodifiableMap(new HashMap<>(properties)));
        }

        @SuppressWarnings("unchecked")
        public <T extends Annotation> Builder add(T key) {
            if (properties == null) {
                properties = new HashMap<>();
            }
            properties.put(key.annotationType(), key);
            return this;
        }



    }

}
