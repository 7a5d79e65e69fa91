/*
 * Checks HttpToolkit.doPost against FormEchoServer: it retries dropped requests, gives up after
 * three tries, and its JSON reply maps through dataSwitch.
 */
package com.raldanor.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.raldanor.net.PuddingException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpToolkitTest {

    private static List<NameValuePair> form() {
        List<NameValuePair> params = new ArrayList<>();
        // A non-ASCII value with a space and an ampersand, so it only comes back whole if both
        // encoding and decoding work.
        params.add(new BasicNameValuePair("name", "张三 & co"));
        return params;
    }

    @Test
    public void postRetriesAfterDroppedRequestsAndMapsTheJsonReply() throws Exception {
        // Two drops, then an answer: the third try succeeds, so hits ends at 3.
        try (FormEchoServer server = new FormEchoServer(2)) {
            String json = HttpToolkit.doPost(server.url(), form());
            FormEchoServer.Reply reply = (FormEchoServer.Reply) HttpToolkit.dataSwitch(json, FormEchoServer.Reply.class);
            assertEquals("1", reply.state);
            assertEquals("张三 & co", reply.name);
            assertEquals(3, server.hits.get());
            // Text that is not JSON comes back from dataSwitch unchanged.
            assertEquals("not json", HttpToolkit.dataSwitch("not json", FormEchoServer.Reply.class));
        }
    }

    @Test
    public void postGivesUpAfterThreeFailedTries() throws Exception {
        // Every request is dropped, so all three tries fail and doPost throws with TIMEOUT_ERROR.
        try (FormEchoServer server = new FormEchoServer(Integer.MAX_VALUE)) {
            try {
                HttpToolkit.doPost(server.url(), form());
                fail("no exception");
            } catch (PuddingException e) {
                assertEquals(PuddingException.TIMEOUT_ERROR, e.getSimpleMsg());
            }
            assertEquals(3, server.hits.get());
        }
    }
}
