/*
 * Robolectric tests for ProtocolFactory. One test stores a list of three protocol entries in the
 * "local_protocols" preference and checks which entries load and how names and indexes resolve.
 * The other checks the factory when no list is stored.
 */
package com.dalnovel.self_balancingscooters.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.symera.balance.host.Host;
import com.symera.balance.util.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProtocolFactoryTest {
    @Before
    public void setUp() {
        Host.newProcess();
    }

    /**
     * Builds one JSON list entry with file name, class name, download address, sum code and enable
     * flag.
     */
    private static String item(String file, String cls, boolean enable) {
        return "{\"fileName\":\"" + file + "\",\"className\":\"" + cls + "\",\"fileUrl\":\"http://x/" + file
                + "\",\"sumCode\":\"1\",\"enable\":" + enable + "}";
    }

    @Test
    public void loadsEnabledLoadablePluginsAndMatchesNamesByThem() throws Exception {
        // Three entries: an enabled one whose class exists, a disabled one of the same class, and
        // an enabled one whose class cannot be found. Only the first is expected to load.
        PrefUtil.putString(RuntimeEnvironment.getApplication(), "local_protocols", "{\"sumcode\":\"s\",\"data\":["
                + item("qk.dex", QKAdapter.class.getName(), true) + ","
                + item("off.dex", QKAdapter.class.getName(), false) + ","
                + item("missing.dex", "com.example.NoSuchProtocol", true) + "]}");
        ProtocolFactory factory = ProtocolFactory.getFactory(RuntimeEnvironment.getApplication());
        assertEquals(1, factory.loadAll().size());
        // Name matching is case-sensitive, and an empty name never matches.
        assertTrue(factory.match("DS-01"));
        assertFalse(factory.match("ds-01"));
        assertFalse(factory.match(""));
        // "DX" is expected to resolve to the protocol named Default, and "XY" to none.
        assertEquals("Default", factory.getProtocolByName("DX").getName());
        assertNull(factory.getProtocolByName("XY"));
        // Indexes out of range, whether negative or too large, fall back to the protocol at index
        // 0.
        assertEquals(factory.getProtocol(0), factory.getProtocol(-1));
        assertEquals(factory.getProtocol(0), factory.getProtocol(9));
        try {
            // Adding a protocol whose name is already present must throw ProtocolException.
            factory.add(new QKAdapter());
            throw new AssertionError("a second protocol of the same name was added");
        } catch (ProtocolException expected) {
            // names are unique
        }
    }

    @Test
    public void noStoredListLoadsNothing() {
        ProtocolFactory factory = ProtocolFactory.getFactory(RuntimeEnvironment.getApplication());
        // With no stored list, loadAll returns null rather than an empty list.
        assertNull(factory.loadAll());
        assertFalse(factory.match("DS-01"));
    }
}
