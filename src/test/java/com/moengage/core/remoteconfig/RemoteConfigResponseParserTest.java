package com.moengage.core.remoteconfig;

import com.moengage.core.APIResponse;
import com.moengage.core.model.RemoteConfiguration;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RemoteConfigResponseParserTest {

    private final RemoteConfigResponseParser parser = new RemoteConfigResponseParser();

    private RemoteConfiguration parse(String body) {
        return parser.parseConfigResponse(new APIResponse(body));
    }

    @Test
    public void presentKeysOverwriteDefaultsWithTheirUnits() {
        RemoteConfiguration config = parse("{\"le_s\":\"allowed\",\"le_tkn\":\"t1\",\"m_s_t\":600,"
                + "\"b_e\":[\"Like\",\"Share\"],\"a_s\":\"blocked\",\"e_b_c\":50,\"p_f_s\":\"blocked\",\"p_f_t\":120,\"u_a_c_t\":60}");
        assertTrue(config.isLogEnabled());
        assertEquals("t1", config.getToken());
        assertEquals(600000L, config.getMinSyncTime());
        assertEquals(Arrays.asList("Like", "Share"), config.getBlockedEvents());
        assertFalse(config.isAttributesEnabled());
        assertEquals(50, config.getEventBatchCount());
        assertFalse(config.isPeriodicFlushEnabled());
        assertTrue(config.isSessionEnabled());
        assertEquals(120L, config.getPeriodicFlushTime());
        assertEquals(60000L, config.getUserActivityCacheTime());
    }

    @Test
    public void missingKeysKeepTheDefaults() {
        assertEquals(new RemoteConfiguration(), parse("{}"));
        assertEquals(3 * 60 * 60 * 1000L, parse("{\"le_s\":\"allowed\"}").getDataSyncTime());
    }

    @Test
    public void wronglyTypedKeys() {
        // A number where a number or list is required drops the whole config.
        assertNull(parse("{\"le_s\":\"allowed\",\"e_b_c\":\"many\"}"));
        assertNull(parse("{\"b_e\":\"Like\"}"));
        assertNull(parse("not json"));
        // A state that is not exactly "allowed" or "blocked" keeps the key's default.
        assertFalse(parse("{\"le_s\":true}").isLogEnabled());
        assertTrue(parse("{\"i_s\":\"Blocked\"}").isInAppEnabled());
    }
}
