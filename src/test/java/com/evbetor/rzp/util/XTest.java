/*
 * Robolectric tests of the X request helper against the TestServer. Each request gets a MyCallBack
 * whose two callbacks store their body in one-element arrays, and each test waits until one of the
 * two is filled. The three cases are a successful post decoded as VersionBean, a server error
 * routed to onErrorResponse with error code 101, and a connection failure turned into an error
 * body that carries MyCallBack.NET_ERROR_MSG.
 */
package com.evbetor.rzp.util;

import com.evbetor.rzp.TestServer;
import com.evbetor.rzp.bean.BaseBean;
import com.evbetor.rzp.bean.VersionBean;
import com.evbetor.rzp.util.net.MyCallBack;
import com.evbetor.rzp.util.net.NetConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class XTest {
    /**
     * Final one-slot arrays let the anonymous callback write results; JUnit builds a fresh test
     * instance per test, so both slots start null.
     */
    private final String[] response = new String[1];
    private final String[] error = new String[1];

    @Before
    public void setUp() {
        TestServer.start();
    }

    private MyCallBack<String> callBack() {
        return new MyCallBack<String>(RuntimeEnvironment.getApplication()) {
            @Override
            public void onResponse(String result) {
                response[0] = result;
            }

            @Override
            public void onErrorResponse(String result) {
                error[0] = result;
            }
        };
    }

    @Test
    public void signedPostReachesTheServerAndSuccessGoesToOnResponse() {
        Map<String, String> params = New.map();
        params.put("appType", "android");
        // The false argument selects the four-argument overload; the reply's verLatest must be
        // 1.0.0.
        X.post(NetConfig.FIND_VERLATEST, params, false, callBack());
        TestServer.waitFor(() -> response[0] != null || error[0] != null);
        assertNull(error[0]);
        assertEquals("1.0.0", New.parse(response[0], VersionBean.class).getVerLatest());
    }

    @Test
    public void serverErrorGoesToOnErrorResponse() {
        // The server does not know this method name, so it must answer with error code 101 in the
        // first error entry.
        X.post("mall.no.such.method", null, callBack());
        TestServer.waitFor(() -> response[0] != null || error[0] != null);
        assertNull(response[0]);
        BaseBean bean = New.parse(error[0], BaseBean.class);
        assertEquals("101", bean.getErrInfoList().get(0).getErrorCode());
    }

    @Test
    public void networkFailureGivesAnErrorBodyWithAnEntry() {
        // Nothing is served on loopback port 1, so the request fails to connect; X must still hand
        // onErrorResponse a parseable body with at least one error entry.
        X.get("http://127.0.0.1:1/nothing", null, callBack());
        TestServer.waitFor(() -> response[0] != null || error[0] != null);
        BaseBean bean = New.parse(error[0], BaseBean.class);
        assertFalse(bean.getErrInfoList().isEmpty());
        assertEquals(MyCallBack.NET_ERROR_MSG, bean.getErrorMsg());
    }
}
