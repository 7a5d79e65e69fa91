package com.renvatec.tlv;

import com.renvatec.tlv.annotation.TlvMsg;
import com.renvatec.tlv.annotation.TlvVoMsg;
import com.renvatec.tlv.signal.TlvHeader;
import com.renvatec.tlv.signal.TlvSignal;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reflection TLV codec for the {@link TlvMsg} signal classes. Byte layout, big-endian:
 * <pre>
 * message = length u32 (of the whole message, these 4 bytes included)
 *           msgType u8 (the class's moduleId) | msgCode u16 | msgId u64 (0 = none) | field*
 * field   = tag u8 | length u16 | value
 * </pre>
 * A class's fields (its own and its superclasses' below TlvSignal; not static or transient) are
 * sorted by name, and a field's tag is its place in that order, from 1. Values: String as UTF-8;
 * Byte 1 byte, Short 2, Integer 4, Long 8, Boolean 1 (0 or 1), boxed or primitive; byte[] as it
 * is; a {@link TlvVoMsg} object as its own fields in the same field form. A null field is left
 * out, and a tag the class doesn't have is skipped. A message decodes only to a class registered
 * by {@link #addTypeMetaCache} under its msgType and msgCode; anything else decodes to null.
 */
public class TlvManager {

    /**
     * 4 length + 1 msgType + 2 msgCode + 8 msgId; a message with no fields is exactly 15 bytes.
     */
    private static final int HEADER_LENGTH = 15;
    private static final TlvManager instance = new TlvManager();

    /**
     * Keyed by key(moduleId, msgCode); a second class registered under the same pair replaces the
     * first.
     */
    private final Map<Integer, Class<?>> types = new ConcurrentHashMap<>();
    private final Map<Class<?>, List<Field>> fields = new ConcurrentHashMap<>();

    public static TlvManager getInstance() {
        return instance;
    }

    /**
     * Classes without TlvMsg, such as TlvVoMsg types, cannot be decoded on their own, but their
     * field lists are still built here.
     */
    public void addTypeMetaCache(List<Class<?>> classes) {
        for (Class<?> type : classes) {
            TlvMsg msg = type.getAnnotation(TlvMsg.class);
            if (msg != null) {
                types.put(key(msg.moduleId(), msg.msgCode()), type);
            }
            fieldsOf(type);
        }
    }

    public byte[] encodeData(TlvSignal signal) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            TlvHeader header = signal.getHeader();
            // Placeholder for the total length, patched once the size is known.
            out.writeInt(0);
            out.writeByte(header.getMsgType());
            out.writeShort(header.getMsgCode());
            // A null msgId goes out as 0, and decode turns 0 back into null.
            out.writeLong(header.getMsgId() == null ? 0 : header.getMsgId());
            writeFields(signal, out);
            byte[] message = bytes.toByteArray();
            // Writes the length over the first 4 bytes; ByteBuffer is big-endian, like
            // DataOutputStream.
            ByteBuffer.wrap(message).putInt(message.length);
            return message;
        } catch (IOException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The signal, or null when the bytes are not a whole message of a registered class. */
    public TlvSignal decode(byte[] data) {
        try {
            ByteBuffer in = ByteBuffer.wrap(data);
            int length = in.getInt();
            // Rejects lengths shorter than the header or longer than the bytes given; extra bytes
            // after length are allowed.
            if (length < HEADER_LENGTH || length > data.length) {
                return null;
            }
            // Fields are read only up to length, so anything after this message is ignored.
            in.limit(length);
            byte msgType = in.get();
            // Masked because getShort is signed: 0xFFFF reads as 65535, not -1.
            int msgCode = in.getShort() & 0xffff;
            long msgId = in.getLong();
            // msgType is signed; masking gives the 0-255 moduleId used at registration.
            Class<?> type = types.get(key(msgType & 0xff, msgCode));
            if (type == null) {
                return null;
            }
            // A registered class needs an accessible no-argument constructor, or decode returns
            // null.
            TlvSignal signal = (TlvSignal) type.getDeclaredConstructor().newInstance();
            signal.setHeader(new TlvHeader(msgType, msgCode, msgId == 0 ? null : msgId));
            readFields(signal, in);
            return signal;
        } catch (Exception e) {
            return null;
        }
    }

    private void writeFields(Object object, DataOutputStream out) throws IOException, IllegalAccessException {
        List<Field> list = fieldsOf(object.getClass());
        // The tag is the index plus 1, so adding or renaming a field can shift the tags of every
        // field after it in name order.
        for (int i = 0; i < list.size(); i++) {
            Object value = list.get(i).get(object);
            if (value == null) {
                continue;
            }
            byte[] bytes = encodeValue(value);
            // The length goes out as u16: 65535 bytes fit, 65536 are rejected.
            if (bytes.length > 0xffff) {
                throw new IllegalArgumentException(list.get(i).getName() + " is too long");
            }
            out.writeByte(i + 1);
            out.writeShort(bytes.length);
            out.write(bytes);
        }
    }

    private byte[] encodeValue(Object value) throws IOException, IllegalAccessException {
        if (value instanceof String) {
            return ((String) value).getBytes(StandardCharsets.UTF_8);
        } else if (value instanceof byte[]) {
            return (byte[]) value;
        } else if (value instanceof Byte) {
            return new byte[]{(Byte) value};
        } else if (value instanceof Boolean) {
            return new byte[]{(byte) ((Boolean) value ? 1 : 0)};
        } else if (value instanceof Short) {
            return ByteBuffer.allocate(2).putShort((Short) value).array();
        } else if (value instanceof Integer) {
            return ByteBuffer.allocate(4).putInt((Integer) value).array();
        } else if (value instanceof Long) {
            return ByteBuffer.allocate(8).putLong((Long) value).array();
        } else if (value.getClass().isAnnotationPresent(TlvVoMsg.class)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // A nested object's value is its own fields, tagged by its own field order.
            writeFields(value, new DataOutputStream(bytes));
            return bytes.toByteArray();
        }
        throw new IllegalArgumentException("no TLV form for " + value.getClass());
    }

    private void readFields(Object object, ByteBuffer in) throws Exception {
        List<Field> list = fieldsOf(object.getClass());
        while (in.hasRemaining()) {
            // Tag and length are unsigned on the wire, hence the masks.
            int tag = in.get() & 0xff;
            byte[] value = new byte[in.getShort() & 0xffff];
            // The value is always consumed, so an unknown tag is skipped without losing alignment.
            in.get(value);
            if (tag >= 1 && tag <= list.size()) {
                Field field = list.get(tag - 1);
                field.set(object, decodeValue(field.getType(), value));
            }
        }
    }

    private Object decodeValue(Class<?> type, byte[] value) throws Exception {
        // Wrapping only this value keeps a nested read from running into the next field.
        ByteBuffer in = ByteBuffer.wrap(value);
        if (type == String.class) {
            return new String(value, StandardCharsets.UTF_8);
        } else if (type == byte[].class) {
            return value;
        } else if (type == Byte.class || type == byte.class) {
            return in.get();
        } else if (type == Boolean.class || type == boolean.class) {
            // Any non-zero byte decodes as true.
            return in.get() != 0;
        } else if (type == Short.class || type == short.class) {
            return in.getShort();
        } else if (type == Integer.class || type == int.class) {
            // A value shorter than its type throws BufferUnderflowException; a longer one keeps
            // only its leading bytes.
            return in.getInt();
        } else if (type == Long.class || type == long.class) {
            return in.getLong();
        } else if (type.isAnnotationPresent(TlvVoMsg.class)) {
            Object vo = type.getDeclaredConstructor().newInstance();
            readFields(vo, in);
            return vo;
        }
        throw new IllegalArgumentException("no TLV form for " + type);
    }

    private List<Field> fieldsOf(Class<?> type) {
        List<Field> list = fields.get(type);
        if (list == null) {
            list = new ArrayList<>();
            // Stops at TlvSignal so the header is never a field; superclass fields are included.
            for (Class<?> c = type; c != null && c != TlvSignal.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
                        field.setAccessible(true);
                        list.add(field);
                    }
                }
            }
            // getDeclaredFields has no fixed order, so sorting by name is what keeps the encoder's
            // and decoder's tags the same.
            list.sort(Comparator.comparing(Field::getName));
            fields.put(type, list);
        }
        return list;
    }

    private static int key(int moduleId, int msgCode) {
        // moduleId sits in bits 16-23 and msgCode in bits 0-15: moduleId 3 with msgCode 0x0102
        // gives 0x030102.
        return (moduleId & 0xff) << 16 | (msgCode & 0xffff);
    }
}
