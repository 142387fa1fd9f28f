/*
 * Encodes a fully filled CTI.AGENT_STATE_EVENT with MessageTranslator and compares the payload
 * byte for byte with a hand-built buffer. It then decodes the payload and checks it field by
 * field. One adapter and spec are loaded once for all tests. The event method builds a fresh
 * message on each call, so a test can change one field without affecting the others. Further tests
 * cover a name whose byte count exceeds its character count, and input that encoding or decoding
 * must refuse with TranslationException.
 */
package com.cisco.msg.plugin.socket;

import static org.junit.jupiter.api.Assertions.*;

import com.cisco.ics.util.configuration.WLConfigManager;
import com.cisco.ics.util.guid.Guid;
import com.cisco.msg.MessageAdapter;
import com.cisco.msg.MessageAdapterAdmin_Impl;
import com.cisco.msg.TabularMessage;
import com.cisco.msg.xml.XMLSpec;
import com.cisco.msg.xml.XMLSpecMgr;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * MessageTranslator with every dth helper, on the CTI.AGENT_STATE_EVENT spec of
 * the shipped xml/CTIMessages.xml and the CTI adapter of the shipped tree (CTIServer.properties).
 */
class MessageTranslatorTest {

    /**
     * Shared by all tests: startAdapter fills them once, and stopAdapter stops the adapter after
     * the last test.
     */
    static MessageAdapterAdmin_Impl admin;
    static MessageAdapter adapter;
    static XMLSpec spec;
    static MessageTranslator translator;

    @BeforeAll
    static void startAdapter() throws Exception {
        admin = MessageAdapterAdmin_Impl.create("CTI", "MessageAdapter", WLConfigManager.getSingleton());
        admin.startAdapter();
        adapter = admin.getMessageAdapter();
        // The translator is built on this spec. Encoding looks up the body spec by name, and
        // decoding looks it up by wire type 30.
        spec = XMLSpecMgr.getSingleton().load("CTIMessages.xml");
        translator = new MessageTranslator(spec, adapter);
    }

    @AfterAll
    static void stopAdapter() throws Exception {
        admin.stopAdapter();
    }

    static final Date STATE_TIME = new Date(1577836800123L); // 2020-01-01T00:00:00.123Z
    static final Guid GUID = Guid.createGuid();

    static TabularMessage event() throws Exception {
        TabularMessage msg = adapter.createMessage("CTI.AGENT_STATE_EVENT");
        // Each value sits at an edge of its wire form. 0xFFFFFFFF is the largest unsigned 32-bit
        // value and 65535 the largest unsigned short. 200 fits an unsigned byte but not a signed
        // one, while -2 and -5 test the signed forms.
        msg.setLong("MonitorID", 0xFFFFFFFFL);
        msg.setInt("PeripheralID", 5000);
        msg.setShort("AgentState", (short) -2);
        msg.setInt("SkillGroup", 65535);
        msg.setBoolean("Available", true);
        msg.setByte("Priority", (byte) -5);
        msg.setShort("Level", (short) 200);
        msg.setChar("Mode", 'R');
        msg.setDate("StateTime", STATE_TIME);
        msg.setString("AgentID", "1001");
        msg.setString("AgentName", "Alice");
        msg.setGuid("CallGuid", GUID);
        msg.setBytes("Extension", new byte[] {1, 2});
        msg.setBytes("ShortData", new byte[] {3, 4, 5});
        msg.setBytes("ByteData", new byte[] {6});
        msg.setBytes("Data", new byte[] {7, 8, 9, 10});
        // A two-row table, with the second row written after addRow. On the wire a row count comes
        // before the rows.
        TabularMessage calls = adapter.createMessage("CTI.CALL");
        calls.setInt("ConnectionCallID", 101);
        calls.setShort("CallState", (short) 1);
        calls.addRow();
        calls.setInt("ConnectionCallID", 102);
        calls.setShort("CallState", (short) 2);
        msg.setTabularMessage("Calls", calls);
        return msg;
    }

    @Test
    void translatesEveryDatatypeToTheWireAndBack() throws Exception {
        MessageContainer wire = translator.translate(event(), spec.getMsgBodySpec("CTI.AGENT_STATE_EVENT"));
        assertEquals(30, wire.getType());

        // the wire rules: big-endian, unsigned forms, 12-char field padded with spaces, length
        // prefixes of 1 (unsigned), 2, 1 (signed) and 4 bytes, a date as 100 ns ticks since
        // 1601-01-01 with its 32-bit halves swapped plus the zone bias in minutes, the row count
        long ticks = (STATE_TIME.getTime() + 11644473600000L) * 10000;
        // The bias is the negated zone offset in minutes. A zone one hour ahead of UTC has an
        // offset of 3600000 ms, giving -60, and UTC gives 0. Computing it from the default zone
        // keeps the expected bytes right on any host.
        short bias = (short) -(TimeZone.getDefault().getOffset(STATE_TIME.getTime()) / 60000);
        // Besides the GUID, the fields take 85 bytes: 30 for the numbers, date and bias, 21 for
        // the padded id and prefixed name, 18 for the four byte fields and 16 for the two rows.
        // That leaves 16 of the 101 bytes for the GUID's binary form. Available is written as int
        // 1, and Level 200 as a single byte.
        ByteBuffer expected = ByteBuffer.allocate(101)
                .putInt(0xFFFFFFFF).putInt(5000).putShort((short) -2).putShort((short) 0xFFFF)
                .putInt(1).put((byte) -5).put((byte) 200).putChar('R')
                .putLong(Long.rotateLeft(ticks, 32)).putShort(bias)
                .put("1001        ".getBytes()).putInt(5).put("Alice".getBytes()).put(GUID.toBinary())
                .put((byte) 2).put(new byte[] {1, 2}).putShort((short) 3).put(new byte[] {3, 4, 5})
                .put((byte) 1).put((byte) 6).putInt(4).put(new byte[] {7, 8, 9, 10})
                .putInt(2).putInt(101).putShort((short) 1).putInt(102).putShort((short) 2);
        assertArrayEquals(expected.array(), wire.getPayload());

        // Decoding looks up the spec by wire type alone. Unsigned values come back positive:
        // MonitorID as 0xFFFFFFFF rather than -1, and SkillGroup as 65535.
        TabularMessage back = translator.translate(wire, spec.getMsgBodySpec(30));
        assertEquals(0xFFFFFFFFL, back.getLong("MonitorID"));
        assertEquals(5000, back.getInt("PeripheralID"));
        assertEquals(-2, back.getShort("AgentState"));
        assertEquals(65535, back.getInt("SkillGroup"));
        assertTrue(back.getBoolean("Available"));
        assertEquals(-5, back.getByte("Priority"));
        assertEquals(200, back.getShort("Level"));
        assertEquals('R', back.getChar("Mode"));
        assertEquals(STATE_TIME, back.getDate("StateTime"));
        // The padding spaces stay in the decoded string.
        assertEquals("1001        ", back.getString("AgentID"));
        assertEquals("Alice", back.getString("AgentName"));
        assertTrue(GUID.equals(back.getGuid("CallGuid")));
        assertArrayEquals(new byte[] {1, 2}, back.getBytes("Extension"));
        assertArrayEquals(new byte[] {3, 4, 5}, back.getBytes("ShortData"));
        assertArrayEquals(new byte[] {6}, back.getBytes("ByteData"));
        assertArrayEquals(new byte[] {7, 8, 9, 10}, back.getBytes("Data"));
        TabularMessage calls = back.getTabularMessage("Calls");
        assertEquals(2, calls.getNumResults());
        // goToRow counts from zero here, so row 1 is the second row written, with 102 and 2.
        calls.goToRow(1);
        assertEquals(102, calls.getInt("ConnectionCallID"));
        assertEquals(2, calls.getShort("CallState"));
    }

    @Test
    void carriesANameWithNonAsciiLettersAndTheFieldsAfterIt() throws Exception {
        TabularMessage msg = event();
        // This letter takes more than one byte in a multi-byte charset such as UTF-8. A prefix
        // that counted characters would shift every field after the name.
        msg.setString("AgentName", "Zo\u00eb");
        MessageContainer wire = translator.translate(msg, spec.getMsgBodySpec("CTI.AGENT_STATE_EVENT"));
        TabularMessage back = translator.translate(wire, spec.getMsgBodySpec(30));
        // the length prefix counts the bytes of the platform charset, as the reader does
        assertEquals(new String("Zo\u00eb".getBytes()), back.getString("AgentName"));
        // The GUID and the table after the name decode correctly only if the reader consumed
        // exactly the bytes the writer counted.
        assertTrue(GUID.equals(back.getGuid("CallGuid")));
        assertEquals(2, back.getTabularMessage("Calls").getNumResults());
    }

    @Test
    void rejectsWhatTheWireCannotCarry() throws Exception {
        // Thirteen characters overflow the 12-character AgentID field.
        TabularMessage longId = event();
        longId.setString("AgentID", "1234567890123");
        assertThrows(TranslationException.class, () -> translator.translate(longId, spec.getMsgBodySpec("CTI.AGENT_STATE_EVENT")));
        TabularMessage longExtension = event();
        // Extension's one-byte unsigned prefix can count at most 255, so 256 bytes cannot be
        // encoded.
        longExtension.setBytes("Extension", new byte[256]);
        assertThrows(TranslationException.class, () -> translator.translate(longExtension, spec.getMsgBodySpec("CTI.AGENT_STATE_EVENT")));
        // Without AgentID the request lacks a field its spec needs, so encoding fails.
        TabularMessage missing = adapter.createMessage("CTI.QUERY_AGENT_STATE_REQ");
        missing.setInt("SubType", 0);
        missing.setInt("InvokeID", 1);
        assertThrows(TranslationException.class, () -> translator.translate(missing, spec.getMsgBodySpec("CTI.QUERY_AGENT_STATE_REQ")));

        byte[] payload = translator.translate(event(), spec.getMsgBodySpec("CTI.AGENT_STATE_EVENT")).getPayload();
        // Cutting the payload at 40 bytes ends it inside the 12-byte AgentID field, which spans
        // bytes 30 to 41, so decoding runs out of input there.
        MessageContainer cut = new MessageContainer(30, Arrays.copyOf(payload, 40));
        assertThrows(TranslationException.class, () -> translator.translate(cut, spec.getMsgBodySpec(30)));
    }
}
