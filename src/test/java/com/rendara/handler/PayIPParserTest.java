/*
 * Checks PayParser's effect on the expiry days and timestamp held by the UsrInfo singleton, and
 * the address and IP that IPParser extracts, using JSON strings written in the test.
 */
package com.rendara.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rendara.data.UsrInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PayParser and IPParser on answers the test makes. */
@RunWith(RobolectricTestRunner.class)
public class PayIPParserTest {

    @Before
    public void setUp() {
        // Each test starts from a fresh UsrInfo, so the expiry holds only what the test sets.
        UsrInfo.Ins().release();
    }

    @Test
    public void payAddsTheRechargedDaysToTheExpiry() {
        UsrInfo u = UsrInfo.Ins();
        u.setExpire("5");
        PayParser p = new PayParser();
        p.parse("{\"code\":0,\"msg\":\"成功\",\"data\":{\"client\":{\"recharge_days\":\"30\",\"expire_time\":\"1900000000\"}}}");
        assertEquals("成功", p.getMsg());
        // 5 stored days plus 30 recharge days gives "35", and the count stays a string.
        assertEquals("35", u.getExpire());
        assertEquals(1900000000L, u.getExpireTimeStamp());

        // without an expiry time nothing is added
        p.parse("{\"code\":0,\"msg\":\"成功\",\"data\":{\"client\":{\"recharge_days\":\"30\"}}}");
        assertEquals("35", u.getExpire());
        // a refusal carries its message and no client
        p.parse("{\"code\":10030,\"msg\":\"card used\"}");
        assertEquals("card used", p.getMsg());
        assertEquals("35", u.getExpire());
    }

    @Test
    public void ipInfoGivesAddressOnlyWhenComplete() {
        IPParser p = new IPParser();
        p.parse("{\"country\":\"Land\",\"countryCode\":\"LD\",\"regionName\":\"North\",\"city\":\"Town\",\"query\":\"203.0.113.9\"}");
        // The address is country, regionName and city joined by single spaces; countryCode does
        // not appear in it.
        assertEquals("Land North Town", p.getAddr());
        assertEquals("203.0.113.9", p.getIp());

        p = new IPParser();
        p.parse("{\"country\":\"Land\",\"query\":\"203.0.113.9\"}");
        // With regionName and city missing, the address is empty rather than partly filled.
        assertEquals("", p.getAddr());
        p = new IPParser();
        p.parse("not json");
        // Text that is not JSON leaves the IP null, not an empty string.
        assertNull(p.getIp());
    }
}
