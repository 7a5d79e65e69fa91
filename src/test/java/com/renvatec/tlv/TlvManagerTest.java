/*
 * Checks that TlvManager encodes and decodes every message class that MessageBuilder lists. Each
 * class is filled by reflection with distinct sample values, sent through encodeData and decode,
 * and compared header by header and field by field. A second test covers fields left unset and
 * inputs that cannot be decoded, which give null.
 */
package com.renvatec.tlv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.quadatra.voice.lib.tlv.MessageBuilder;
import com.quadatra.voice.lib.tlv.protocol.LoginRoomReq;
import com.renvatec.tlv.signal.TlvHeader;
import com.renvatec.tlv.signal.TlvSignal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TlvManagerTest {

    private final TlvManager tlv = TlvManager.getInstance();

    @Before
    public void register() {
        tlv.addTypeMetaCache(MessageBuilder.builderMessageClassList());
    }

    @Test
    public void everyRegisteredClassSurvivesTheRoundTrip() throws Exception {
        for (Class<?> type : MessageBuilder.builderMessageClassList()) {
            TlvSignal signal = (TlvSignal) type.getDeclaredConstructor().newInstance();
            // Each class gets its own message id; for example, LoginRoomReq gives 42 + 12 = 54.
            signal.getHeader().setMsgId(42L + type.getSimpleName().length());
            Field[] fields = type.getDeclaredFields();
            // The seed rises once per instance field, so no two fields share a value and a swapped
            // pair would show.
            int seed = 1;
            for (Field field : fields) {
                field.setAccessible(true);
                if (!Modifier.isStatic(field.getModifiers())) {
                    // A field type without a sample throws here, so a new kind of field fails the
                    // test until sample() handles it.
                    field.set(signal, sample(field.getType(), seed++));
                }
            }

            TlvSignal decoded = tlv.decode(tlv.encodeData(signal));

            assertNotNull(type.getSimpleName(), decoded);
            assertEquals(type, decoded.getClass());
            assertEquals(signal.getHeader().getMsgType(), decoded.getHeader().getMsgType());
            assertEquals(signal.getHeader().getMsgCode(), decoded.getHeader().getMsgCode());
            assertEquals(signal.getHeader().getMsgId(), decoded.getHeader().getMsgId());
            for (Field field : fields) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    Object expected = field.get(signal);
                    Object actual = field.get(decoded);
                    // Arrays are compared by content, not by identity.
                    if (expected instanceof byte[]) {
                        assertArrayEquals(field.getName(), (byte[]) expected, (byte[]) actual);
                    } else {
                        assertEquals(type.getSimpleName() + "." + field.getName(), expected, actual);
                    }
                }
            }
        }
    }

    @Test
    public void absentFieldsStayNullAndUndecodableBytesGiveNull() {
        LoginRoomReq req = MessageBuilder.builderLoginRoomReq();
        req.setUserId("u1");
        LoginRoomReq decoded = (LoginRoomReq) tlv.decode(tlv.encodeData(req));
        assertEquals("u1", decoded.getUserId());
        // A field that was never set stays null after decoding.
        assertNull(decoded.getRoomId());

        // a message code that no class is registered under
        req.setHeader(new TlvHeader((byte) 1, 999, 7L));
        assertNull(tlv.decode(tlv.encodeData(req)));

        // a message cut short, and bytes that are no message
        byte[] whole = tlv.encodeData(MessageBuilder.builderLoginRoomReq());
        // Dropping the last byte of a valid message is enough to make decode return null.
        assertNull(tlv.decode(Arrays.copyOf(whole, whole.length - 1)));
        assertNull(tlv.decode(new byte[]{0, 0}));
    }

    private static Object sample(Class<?> type, int seed) {
        if (type == String.class) {
            return "值-" + seed;
        } else if (type == byte[].class) {
            // Mixes the seed with -1, 0 and (byte) 200, which is -56, so the sign handling of
            // bytes is exercised.
            return new byte[]{(byte) seed, -1, 0, (byte) 200};
        } else if (type == Byte.class || type == byte.class) {
            return (byte) (seed - 100);
        } else if (type == Integer.class || type == int.class) {
            // Ints sit above 65535 and longs above 32 bits, so a value cut to a narrower width
            // would not match; seed 2 gives 70002 and 1099511627778.
            return 70000 + seed;
        } else if (type == Long.class || type == long.class) {
            return 1L << 40 | seed;
        }
        throw new AssertionError("no sample for " + type);
    }
}
