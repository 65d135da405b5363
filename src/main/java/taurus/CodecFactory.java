/*
 * Picks and implements the two body codecs handed out by getCodec. The JSON codec wraps fastjson
 * over UTF-8 text. The MessagePack codec decodes in two passes: read turns the bytes into plain
 * values (null, Boolean, Long, Double, String, byte[], List, LinkedHashMap), then convert shapes
 * them into the asked-for type, building models through toModel. On encode, write walks the value
 * directly and turns each model into a map of field numbers first. Neither codec keeps state, so
 * one shared instance of each serves every caller.
 */
package taurus;

import com.alibaba.fastjson.JSON;
import com.laiwang.idl.FieldId;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessageFormat;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The body codecs by flag: "j" JSON, any other flag ("p") MessagePack. In MessagePack an IDL model
 * (a class with {@code @FieldId} fields) is a map from field number to value, its null fields
 * left out; decoding fills a model through {@link FieldDecoder} when it is one, else its fields.
 */
public final class CodecFactory {

    private static final HttpCodec JSON_CODEC = new JsonCodec();

    private static final HttpCodec PACK_CODEC = new PackCodec();

    private CodecFactory() {
    }

    /**
     * Only exactly "j" selects JSON; "J", null and every other flag get MessagePack.
     */
    public static HttpCodec getCodec(String flag) {
        return "j".equals(flag) ? JSON_CODEC : PACK_CODEC;
    }

    private static final class JsonCodec implements HttpCodec {

        /**
         * The flag is not read here, nor in the MessagePack codec.
         */
        @Override
        public byte[] encode(Object value, boolean flag) {
            return JSON.toJSONString(value).getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public <T> T decode(byte[] data, Class<T> type) {
            // Null or empty input decodes to null in both codecs rather than failing.
            if (data == null || data.length == 0) {
                return null;
            }
            return JSON.parseObject(new String(data, StandardCharsets.UTF_8), type);
        }
    }

    private static final class PackCodec implements HttpCodec {

        @Override
        public byte[] encode(Object value, boolean flag) {
            MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
            // The packer is closed before toByteArray; an IOException from writing, including a
            // model field that cannot be read, surfaces as an unchecked IllegalStateException.
            try {
                write(packer, value);
                packer.close();
            } catch (IOException e) {
                throw new IllegalStateException("encode failed", e);
            }
            return packer.toByteArray();
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T decode(byte[] data, Class<T> type) {
            if (data == null || data.length == 0) {
                return null;
            }
            // try-with-resources closes the unpacker even when read or convert throws.
            try (MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(data)) {
                return (T) convert(read(unpacker), type);
            } catch (IOException e) {
                throw new IllegalStateException("decode failed", e);
            }
        }

        private static void write(MessageBufferPacker packer, Object value) throws IOException {
            if (value == null) {
                packer.packNil();
            } else if (value instanceof Boolean) {
                packer.packBoolean((Boolean) value);
            } else if (value instanceof Float || value instanceof Double) {
                packer.packDouble(((Number) value).doubleValue());
            } else if (value instanceof Number) {
                packer.packLong(((Number) value).longValue());
            } else if (value instanceof String) {
                packer.packString((String) value);
            } else if (value instanceof byte[]) {
                byte[] bytes = (byte[]) value;
                packer.packBinaryHeader(bytes.length);
                packer.writePayload(bytes);
            } else if (value instanceof Enum) {
                packer.packString(((Enum<?>) value).name());
            } else if (value instanceof Collection) {
                Collection<?> items = (Collection<?>) value;
                packer.packArrayHeader(items.size());
                for (Object item : items) {
                    write(packer, item);
                }
            } else if (value.getClass().isArray()) {
                int length = Array.getLength(value);
                packer.packArrayHeader(length);
                for (int i = 0; i < length; i++) {
                    write(packer, Array.get(value, i));
                }
            } else if (value instanceof Map) {
                Map<?, ?> map = (Map<?, ?>) value;
                packer.packMapHeader(map.size());
                // Keys follow the same rules as values, so a map keyed by Integer, like a model's,
                // has integer keys on the wire.
                for (Map.Entry<?, ?> entry : map.entrySet()) {
                    write(packer, entry.getKey());
                    write(packer, entry.getValue());
                }
            } else {
                // Anything else counts as a model: one with field 1 set to "a" and field 2 null
                // goes out as the map {1: "a"}, and a class with no @FieldId fields goes out as an
                // empty map.
                Map<Integer, Object> fields = new LinkedHashMap<>();
                for (Field field : modelFields(value.getClass())) {
                    try {
                        Object fieldValue = field.get(value);
                        if (fieldValue != null) {
                            fields.put(field.getAnnotation(FieldId.class).value(), fieldValue);
                        }
                    } catch (IllegalAccessException e) {
                        throw new IOException(e);
                    }
                }
                write(packer, fields);
            }
        }

        private static Object read(MessageUnpacker unpacker) throws IOException {
            // Peeks at the next value's type without consuming it; each branch below must consume
            // exactly that value to keep the reader in step.
            MessageFormat format = unpacker.getNextFormat();
            switch (format.getValueType()) {
                case NIL:
                    unpacker.unpackNil();
                    return null;
                case BOOLEAN:
                    return unpacker.unpackBoolean();
                // Every integer size comes back as a Long and every float as a Double; convert
                // narrows them to the target type later.
                case INTEGER:
                    return unpacker.unpackLong();
                case FLOAT:
                    return unpacker.unpackDouble();
                case STRING:
                    return unpacker.unpackString();
                case BINARY: {
                    byte[] bytes = new byte[unpacker.unpackBinaryHeader()];
                    unpacker.readPayload(bytes);
                    return bytes;
                }
                case ARRAY: {
                    int size = unpacker.unpackArrayHeader();
                    List<Object> list = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) {
                        list.add(read(unpacker));
                    }
                    return list;
                }
                case MAP: {
                    int size = unpacker.unpackMapHeader();
                    // Insertion order keeps the wire order of keys; keys stay as read, so a
                    // model's map has Long keys here.
                    Map<Object, Object> map = new LinkedHashMap<>();
                    for (int i = 0; i < size; i++) {
                        Object key = read(unpacker);
                        map.put(key, read(unpacker));
                    }
                    return map;
                }
                // Extension values are skipped and read as null, which convert passes through as
                // null.
                default:
                    unpacker.skipValue();
                    return null;
            }
        }

        /**
         * The read value as the given type: numbers narrowed, lists and maps converted element by
         * element, a map of field numbers made into the model.
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Object convert(Object value, Type type) throws IOException {
            if (value == null) {
                return null;
            }
            // Generic targets such as List<Foo> or Map<String, Foo> convert each element with the
            // type argument; any other parameterized type falls back to its raw class.
            if (type instanceof ParameterizedType) {
                ParameterizedType parameterized = (ParameterizedType) type;
                Class<?> raw = (Class<?>) parameterized.getRawType();
                Type[] args = parameterized.getActualTypeArguments();
                if (Collection.class.isAssignableFrom(raw) && value instanceof List) {
                    Collection<Object> list = newCollection(raw);
                    for (Object item : (List<?>) value) {
                        list.add(convert(item, args[0]));
                    }
                    return list;
                }
                if (Map.class.isAssignableFrom(raw) && value instanceof Map) {
                    Map<Object, Object> map = new LinkedHashMap<>();
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                        map.put(convert(entry.getKey(), args[0]), convert(entry.getValue(), args[1]));
                    }
                    return map;
                }
                return convert(value, raw);
            }
            // Type variables, wildcards and generic array types are not resolved; the value is
            // returned as read.
            if (!(type instanceof Class)) {
                return value;
            }
            Class<?> target = (Class<?>) type;
            // A decoded map returns here only for an Object target; otherwise it goes on to the
            // map branch, which keeps it for a Map target and builds a model for any other.
            if (target == Object.class || target.isInstance(value) && !(value instanceof Map)) {
                return value;
            }
            // For example, target int[] with [1L, 2L] converts each Long to int below and gives
            // {1, 2}.
            if (target.isArray() && value instanceof List) {
                List<?> items = (List<?>) value;
                Object array = Array.newInstance(target.getComponentType(), items.size());
                for (int i = 0; i < items.size(); i++) {
                    Array.set(array, i, convert(items.get(i), target.getComponentType()));
                }
                return array;
            }
            // Narrowing follows Java's casts: 300 as a byte becomes 44 (300 - 256), and 2.9 as an
            // int becomes 2. A number asked for as a String becomes its String.valueOf text, so
            // 300 gives "300".
            if (value instanceof Number) {
                Number number = (Number) value;
                if (target == Integer.class || target == int.class) return number.intValue();
                if (target == Long.class || target == long.class) return number.longValue();
                if (target == Short.class || target == short.class) return number.shortValue();
                if (target == Byte.class || target == byte.class) return number.byteValue();
                if (target == Double.class || target == double.class) return number.doubleValue();
                if (target == Float.class || target == float.class) return number.floatValue();
                if (target == String.class) return String.valueOf(number);
            }
            // Strings and byte arrays convert either way as UTF-8.
            if (target == String.class && value instanceof byte[]) {
                return new String((byte[]) value, StandardCharsets.UTF_8);
            }
            if (target == byte[].class && value instanceof String) {
                return ((String) value).getBytes(StandardCharsets.UTF_8);
            }
            // An unknown name makes Enum.valueOf throw IllegalArgumentException, which is not an
            // IOException and so reaches the caller of decode unwrapped.
            if (target.isEnum() && value instanceof String) {
                return Enum.valueOf((Class<Enum>) target, (String) value);
            }
            if (value instanceof Map) {
                if (Map.class.isAssignableFrom(target)) {
                    return value;
                }
                return toModel((Map<?, ?>) value, target);
            }
            // A value no rule fits, such as a Long for a boolean target, is returned unchanged;
            // the mismatch shows when toModel sets the field or the caller uses the result.
            return value;
        }

        private static Object toModel(Map<?, ?> values, Class<?> type) throws IOException {
            Object model;
            try {
                // Models need an accessible no-argument constructor; without one, decoding fails
                // with an IOException.
                model = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IOException("cannot create " + type.getName(), e);
            }
            Map<Integer, Field> fields = new LinkedHashMap<>();
            for (Field field : modelFields(type)) {
                fields.put(field.getAnnotation(FieldId.class).value(), field);
            }
            for (Map.Entry<?, ?> entry : values.entrySet()) {
                // Only numeric keys name fields; any other key is ignored.
                if (!(entry.getKey() instanceof Number)) {
                    continue;
                }
                int id = ((Number) entry.getKey()).intValue();
                Field field = fields.get(id);
                // Numbers the model has no field for are skipped, so a body carrying extra fields
                // still decodes.
                if (field == null) {
                    continue;
                }
                // Converting to the field's generic type lets a List<Foo> field get Foo elements
                // rather than raw maps.
                Object fieldValue = convert(entry.getValue(), field.getGenericType());
                // A FieldDecoder receives each converted value with its number and sets its own
                // state; the field itself is then not set here.
                if (model instanceof FieldDecoder) {
                    ((FieldDecoder) model).decode(id, fieldValue);
                } else {
                    try {
                        // IllegalArgumentException here means the converted value still does not
                        // fit the field's type; it is rewrapped as an IOException naming the field
                        // number.
                        field.set(model, fieldValue);
                    } catch (IllegalAccessException | IllegalArgumentException e) {
                        throw new IOException("cannot set field " + id + " of " + type.getName(), e);
                    }
                }
            }
            return model;
        }

        @SuppressWarnings("unchecked")
        private static Collection<Object> newCollection(Class<?> raw) throws IOException {
            // Takes the first of these classes the declared type can hold: List or Collection gets
            // ArrayList, Set gets LinkedHashSet, SortedSet gets TreeSet, Queue or Deque gets
            // ArrayDeque; any other type, such as LinkedList, must be a concrete class with a
            // no-argument constructor.
            if (raw.isAssignableFrom(ArrayList.class)) return new ArrayList<>();
            if (raw.isAssignableFrom(LinkedHashSet.class)) return new LinkedHashSet<>();
            if (raw.isAssignableFrom(TreeSet.class)) return new TreeSet<>();
            if (raw.isAssignableFrom(ArrayDeque.class)) return new ArrayDeque<>();
            try {
                return (Collection<Object>) raw.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IOException("cannot create " + raw.getName(), e);
            }
        }

        private static List<Field> modelFields(Class<?> type) {
            List<Field> fields = new ArrayList<>();
            // Walks from the class up through its superclasses, stopping before Object, so
            // inherited @FieldId fields count too; the subclass's own fields come first.
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.isAnnotationPresent(FieldId.class) && !Modifier.isStatic(field.getModifiers())) {
                        // setAccessible lets write and toModel get and set private fields.
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            return fields;
        }
    }
}
