/*
 * Checks how AutoReconnectionMinaClientAdapter and its JSON counterpart route a pushed Call to a
 * processor method, and how ClientKeepAliveFactoryImpl answers keep-alive strings. Each push goes
 * straight into messageReceived with a null first argument, and its effect is read back through
 * IncreateVersionUtils.get. That store and Client.INSTANCE's processor map are static, so state
 * carries over between tests. Each test therefore writes under its own type key (3, 4 or 6), so
 * one test's values can't satisfy another's assertions.
 */
package com.belviro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.network.IncreatementVersionProcessor;
import com.belviro.android.hmt.util.IncreateVersionUtils;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.tools.Client;
import com.belviro.tools.GsonToJsonWithAllPropertityTools;

import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Staying connected and the routing every pushed reply rests on: a Call from the server names a processor
 * (short name under the client's package, or a full class name) and a method with its parameter
 * types; unknown names are dropped without closing the session; the keep-alive is "0x11"/"0x12".
 */
@RunWith(RobolectricTestRunner.class)
public class AutoReconnectionMinaClientAdapterTest {

    /**
     * JUnit makes a new test instance per test method, so each test gets a fresh adapter, while
     * the routing state it fills stays shared.
     */
    private final AutoReconnectionMinaClientAdapter adapter = new AutoReconnectionMinaClientAdapter(false);

    /**
     * Runs before every test and puts a user with a random id into MyApplication.instance.hmtUser.
     */
    @Before
    public void signedIn() {
        UserInfo user = new UserInfo();
        user.setUserid("u" + UUID.randomUUID());
        MyApplication.instance.hmtUser = user;
    }

    /**
     * The declared types travel separately from the values, so a Call can name a signature that
     * its values don't match.
     */
    private static Call push(String processor, String method, Class<?>[] types, Object... params) {
        return new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, processor, method, types, params, null);
    }

    @Test
    public void shortAndFullProcessorNamesReachTheSameCachedProcessor() throws Exception {
        Class<?>[] types = {Long.class, Integer.class};
        adapter.messageReceived(null, push("IncreatementVersionProcessor", "update", types, 7L, 3));
        // update(7L, 3) stores version 7 under type 3.
        assertEquals(7L, IncreateVersionUtils.get(3));
        // The cache key is the short processor name in upper case, even when the push came in by
        // its short name.
        Object cached = Client.INSTANCE.getProcessorMap().get("INCREATEMENTVERSIONPROCESSOR");
        assertTrue(cached instanceof IncreatementVersionProcessor);

        adapter.messageReceived(null, push(IncreatementVersionProcessor.class.getName(), "update", types, 9L, 3));
        assertEquals(9L, IncreateVersionUtils.get(3));
        adapter.messageReceived(null, push("IncreatementVersionProcessor", "update", types, 11L, 3));
        // After three pushes, two by the short name and one by the full name, the map still holds
        // the first instance, so the processor is not rebuilt per push.
        assertSame(cached, Client.INSTANCE.getProcessorMap().get("INCREATEMENTVERSIONPROCESSOR"));
        assertEquals(11L, IncreateVersionUtils.get(3));
    }

    @Test
    public void unknownProcessorsMethodsAndSignaturesAreDroppedQuietly() throws Exception {
        adapter.messageReceived(null, push("NoSuchProcessor", "update", new Class<?>[]{Long.class, Integer.class}, 5L, 4));
        adapter.messageReceived(null, push("IncreatementVersionProcessor", "noSuchMethod", new Class<?>[]{}));
        // the overload is chosen by the declared types: (Long,Long) matches no method
        adapter.messageReceived(null, push("IncreatementVersionProcessor", "update", new Class<?>[]{Long.class, Long.class}, 5L, 4L));
        // None of the three pushes reached update, so get(4) still returns 1 rather than 5.
        assertEquals(1L, IncreateVersionUtils.get(4));

        adapter.messageReceived(null, push("IncreatementVersionProcessor", "update", new Class<?>[]{Long.class, Integer.class}, 5L, 4));
        assertEquals(5L, IncreateVersionUtils.get(4));
    }

    /** A class with a processor's shape that lies outside the client's processor package. */
    public static class OutsideProcessor {
        /**
         * Static, so it would count calls from either adapter; it must stay 0.
         */
        static int calls;
        public void update(Long version, Integer type) {
            calls++;
        }
    }

    @Test
    public void fullNamesOutsideTheProcessorPackageAreNotInvokedByEitherAdapter() throws Exception {
        Class<?>[] types = {Long.class, Integer.class};
        AutoReconnectionMinaClientJsonAdapter json = new AutoReconnectionMinaClientJsonAdapter(false);
        adapter.messageReceived(null, push(OutsideProcessor.class.getName(), "update", types, 5L, 6));
        // The JSON adapter takes the same Call serialized to a string.
        json.messageReceived(null, GsonToJsonWithAllPropertityTools.toJson(push(OutsideProcessor.class.getName(), "update", types, 5L, 6)));
        assertEquals(0, OutsideProcessor.calls);

        // The JSON adapter still routes a full name inside the processor package: 8 is stored
        // under type 6.
        json.messageReceived(null, GsonToJsonWithAllPropertityTools.toJson(push(IncreatementVersionProcessor.class.getName(), "update", types, 8L, 6)));
        assertEquals(8L, IncreateVersionUtils.get(6));
    }

    @Test
    public void keepAliveSendsOx11AndTakesOnlyOx12AsTheAnswer() {
        ClientKeepAliveFactoryImpl keepAlive = new ClientKeepAliveFactoryImpl();
        // The request the client sends is "0x11".
        assertEquals("0x11", keepAlive.getRequest(null));
        assertTrue(keepAlive.isResponse(null, "0x12"));
        assertFalse(keepAlive.isResponse(null, "0x11"));
        // the client never answers a server's keep-alive request
        assertFalse(keepAlive.isRequest(null, "0x11"));
        // Because isRequest is false for "0x11", no response string is produced either.
        assertNull(keepAlive.getResponse(null, "0x11"));
    }
}
