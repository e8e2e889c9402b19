/*
 * Stands in for PubNub's real-time service, which cannot be had: an okhttp3 MockWebServer on
 * 127.0.0.1 that answers the requests the pubnub-gson 4.20.0 SDK makes for publish, history and
 * subscribe (the paths its PublishService, HistoryService and SubscribeService declare). It keeps
 * each channel's messages in memory, so a published message comes back in that channel's history
 * and to every subscriber of the channel. The SDK is pointed at it with
 * PNConfiguration.setOrigin(origin()) and setSecure(false). Other requests (presence leave,
 * heartbeat) get a plain OK.
 */
package com.jaltanex.angela.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class PubNubServer {

    /** How long a subscribe request waits for a new message before it answers with none. */
    private static final long HOLD_MILLIS = 1000;

    private final MockWebServer web = new MockWebServer();
    /**
     * Channels are keyed by name alone, so any publish or subscribe key works and all keys share
     * one set of channels, unlike PubNub, which keeps channels apart per subscribe key and rejects
     * unknown keys.
     */
    private final Map<String, List<Entry>> channels = new HashMap<>();
    private final Set<String> listened = new HashSet<>();
    private long lastTimetoken;

    /** One stored message: its timetoken, its body and the uuid of the client that sent it. */
    private static class Entry {
        final long timetoken;
        final JsonElement message;
        final String publisher;

        Entry(long timetoken, JsonElement message, String publisher) {
            this.timetoken = timetoken;
            this.message = message;
            this.publisher = publisher;
        }
    }

    /** Starts the service on a random loopback port, with no messages. */
    public static PubNubServer start() {
        final PubNubServer server = new PubNubServer();
        server.web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return server.handle(request);
            }
        });
        try {
            server.web.start(InetAddress.getByName("127.0.0.1"), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /** The host:port to give PNConfiguration.setOrigin. */
    public String origin() {
        return "127.0.0.1:" + web.getPort();
    }

    public void shutdown() {
        try {
            web.shutdown();
        } catch (IOException ignored) {
        }
    }

    /** Forgets every channel's messages and listeners. */
    public synchronized void reset() {
        channels.clear();
        listened.clear();
    }

    /**
     * Whether a subscriber has got past its first subscribe on this channel, so a message published
     * from now on reaches it.
     */
    public synchronized boolean isListenedTo(String channel) {
        return listened.contains(channel);
    }

    /** Stores a message on a channel as a publish does and wakes the channel's subscribers. */
    public synchronized long publish(String channel, JsonElement message, String publisher) {
        // Timetokens are 100 ns ticks, strictly rising so each message is after the one before.
        lastTimetoken = Math.max(System.currentTimeMillis() * 10000, lastTimetoken + 1);
        channels.computeIfAbsent(channel, k -> new ArrayList<>()).add(new Entry(lastTimetoken, message, publisher));
        notifyAll();
        return lastTimetoken;
    }

    private synchronized MockResponse handle(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        List<String> path = url.pathSegments();
        // publish/{pubKey}/{subKey}/0/{channel}/0/{message}; the POST form carries it in the body
        if (path.size() >= 6 && path.get(0).equals("publish")) {
            String body = path.size() >= 7 ? path.get(6) : request.getBody().readUtf8();
            long timetoken = publish(path.get(4), new JsonParser().parse(body), url.queryParameter("uuid"));
            JsonArray answer = new JsonArray();
            answer.add(1);
            answer.add("Sent");
            answer.add(String.valueOf(timetoken));
            return json(answer);
        }
        // v2/history/sub-key/{subKey}/channel/{channel}
        if (path.size() >= 6 && path.get(0).equals("v2") && path.get(1).equals("history")) {
            return history(channels.getOrDefault(path.get(5), new ArrayList<>()), url);
        }
        // v2/subscribe/{subKey}/{channels}/0
        if (path.size() >= 4 && path.get(0).equals("v2") && path.get(1).equals("subscribe")) {
            return subscribe(path.get(2), Arrays.asList(path.get(3).split(",")), url.queryParameter("tt"));
        }
        if (path.size() >= 2 && path.get(0).equals("time")) {
            JsonArray now = new JsonArray();
            now.add(Math.max(System.currentTimeMillis() * 10000, lastTimetoken));
            return json(now);
        }
        JsonObject ok = new JsonObject();
        ok.addProperty("status", 200);
        ok.addProperty("message", "OK");
        ok.addProperty("service", "Presence");
        return json(ok);
    }

    /** The newest count messages (100 at most), oldest first, each with its timetoken if asked. */
    private MockResponse history(List<Entry> entries, HttpUrl url) {
        // Only count and include_token are read; start, end and reverse are ignored, unlike
        // PubNub's history, which honours them.
        int count = url.queryParameter("count") != null ? Integer.parseInt(url.queryParameter("count")) : 100;
        boolean withTimetoken = "true".equals(url.queryParameter("include_token"));
        List<Entry> page = entries.subList(Math.max(0, entries.size() - Math.min(count, 100)), entries.size());
        JsonArray messages = new JsonArray();
        for (Entry entry : page) {
            if (withTimetoken) {
                JsonObject item = new JsonObject();
                item.add("message", entry.message);
                item.addProperty("timetoken", entry.timetoken);
                messages.add(item);
            } else {
                messages.add(entry.message);
            }
        }
        JsonArray answer = new JsonArray();
        answer.add(messages);
        answer.add(page.isEmpty() ? 0 : page.get(0).timetoken);
        answer.add(page.isEmpty() ? 0 : page.get(page.size() - 1).timetoken);
        return json(answer);
    }

    /**
     * Timetoken 0 asks where "now" is; a later timetoken waits a little for messages after it on
     * the subscribed channels and hands them over with the timetoken to ask from next.
     */
    private MockResponse subscribe(String subscribeKey, List<String> subscribed, String tt) {
        long since = tt == null || tt.isEmpty() ? 0 : Long.parseLong(tt);
        JsonArray messages = new JsonArray();
        long next = since == 0 ? Math.max(System.currentTimeMillis() * 10000, lastTimetoken) : since;
        if (since != 0) {
            listened.addAll(subscribed);
            // An idle subscribe is held one second here, where PubNub holds it for minutes.
            long end = System.currentTimeMillis() + HOLD_MILLIS;
            while (true) {
                for (String channel : subscribed) {
                    for (Entry entry : channels.getOrDefault(channel, new ArrayList<>())) {
                        if (entry.timetoken > since) {
                            messages.add(envelope(subscribeKey, channel, entry));
                            next = Math.max(next, entry.timetoken);
                        }
                    }
                }
                long left = end - System.currentTimeMillis();
                if (messages.size() > 0 || left <= 0) {
                    break;
                }
                try {
                    wait(left);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        JsonObject cursor = new JsonObject();
        cursor.addProperty("t", String.valueOf(next));
        cursor.addProperty("r", 1);
        JsonObject answer = new JsonObject();
        answer.add("t", cursor);
        answer.add("m", messages);
        return json(answer);
    }

    private static JsonObject envelope(String subscribeKey, String channel, Entry entry) {
        JsonObject published = new JsonObject();
        published.addProperty("t", String.valueOf(entry.timetoken));
        published.addProperty("r", 1);
        JsonObject message = new JsonObject();
        message.addProperty("a", "1");
        message.addProperty("f", "0");
        message.addProperty("i", entry.publisher);
        message.addProperty("k", subscribeKey);
        message.addProperty("c", channel);
        message.addProperty("b", channel);
        message.add("d", entry.message);
        message.add("p", published);
        return message;
    }

    private static MockResponse json(JsonElement body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=UTF-8").setBody(body.toString());
    }
}
