package com.fennonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * What the test classes share, one copy each: a test class extends it for the stub server pointed
 * at before each test and Volley's queue stopped after it, and for the helpers below (calls
 * straight to the server, sign-up and login, a callback recorder, walks over views and pickers).
 */
public abstract class TestHelpers {

    /** The password of the seed users and of the users the tests sign up. */
    public static final String PASSWORD = "123456";

    public static final ObjectMapper OM = new ObjectMapper();

    /** The stub server, as TestServer.get() left it before the test. */
    protected StubServer server;

    /** The app's data source for the server, for calls made as the app makes them. */
    protected final ProgramRemoteDataSource remote = new ProgramRemoteDataSource();

    @Before
    public void pointAtServer() {
        server = TestServer.get();
    }

    @After
    public void stopQueue() {
        AppController.getInstance().getRequestQueue().stop();
    }

    /**
     * Sends the app's requests through select, which gives the proxies for each URL: a test
     * records or holds a request there, or fails it with a dead proxy. Returns the selector it
     * replaced, for the test to put back.
     */
    public static ProxySelector routeRequests(Function<URI, List<java.net.Proxy>> select) {
        ProxySelector replaced = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<java.net.Proxy> select(URI uri) {
                return select.apply(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        return replaced;
    }

    // ---- the stub server ------------------------------------------------------------------------

    /** A call straight to the stub server (test setup and checks); answers the envelope's data. */
    public static JsonNode api(String method, String path, String token, String json) {
        return call(method, path, token, json, true).path("data");
    }

    /** A call straight to the stub server, read back whatever its status: the whole envelope. */
    public static JsonNode call(String method, String path, String token, String json) {
        return call(method, path, token, json, false);
    }

    private static JsonNode call(String method, String path, String token, String json, boolean ok) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(TestServer.get().baseUrl() + "/api/v3" + path).openConnection();
            c.setRequestMethod(method);
            if (token != null)
                c.setRequestProperty("Authorization", "Bearer " + token);
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = c.getResponseCode();
            try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
                JsonNode envelope = OM.readTree(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                if (ok)
                    assertEquals(method + " " + path + ": " + envelope, 200, status);
                return envelope;
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A page of the stub server, as text. */
    public static String fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The categories of a MyStoreJson or StoreJson product tree, breadth first. */
    public static List<JsonNode> categories(JsonNode store) {
        List<JsonNode> out = new ArrayList<>();
        store.path("product").forEach(out::add);
        for (int i = 0; i < out.size(); i++)
            out.get(i).path("child").forEach(out::add);
        return out;
    }

    /** The first global_product of a product tree that passes p, or a missing node. */
    public static JsonNode product(JsonNode store, Predicate<JsonNode> p) {
        for (JsonNode c : categories(store))
            for (JsonNode g : c.path("global_product"))
                if (p.test(g))
                    return g;
        return OM.missingNode();
    }

    /** A JSON object of text fields, given as name, value, name, value... */
    public static String json(String... fields) {
        ObjectNode body = OM.createObjectNode();
        for (int i = 0; i < fields.length; i += 2)
            body.put(fields[i], fields[i + 1]);
        return body.toString();
    }

    /** A new number registered (in city 2) and verified with the texted code; returns its token. */
    public static String signUp(String mobile) {
        return signUp(mobile, PASSWORD);
    }

    public static String signUp(String mobile, String password) {
        api("POST", "/auth/register-or-login", null, json("mobile", mobile, "password", password, "location_id", "2"));
        String code = TestServer.get().lastCode(mobile);
        return api("POST", "/auth/verify", null, json("mobile", mobile, "code", code)).path("token").asText();
    }

    /** The token of a login of a verified number with PASSWORD. */
    public static String login(String mobile) {
        return api("POST", "/auth/login", null, json("mobile", mobile, "password", PASSWORD)).path("token").asText();
    }

    /** The app's local user, as the login screens leave it: its name first (which makes the row), then the token. */
    public static void logIn(String mobile, String token) {
        ProgramLocalDataSource local = new ProgramLocalDataSource(RuntimeEnvironment.getApplication());
        Calls name = new Calls();
        local.setUserName(name.as(ProgramDataSource.SetUserNameCallback.class), mobile);
        name.first("onUserNameSetted");
        Calls saved = new Calls();
        local.setUserToken(saved.as(ProgramDataSource.SetUserTokenCallback.class), token);
        saved.first("onUserTokenSetted");
    }

    /** A new number signed up and kept as the app's user; returns its token. */
    public static String loggedIn(String mobile) {
        return loggedIn(mobile, PASSWORD);
    }

    public static String loggedIn(String mobile, String password) {
        String token = signUp(mobile, password);
        logIn(mobile, token);
        return token;
    }

    /** The server's id of the user of the token. */
    public static String userId(String token) {
        return api("GET", "/user", token, null).path("id").asText();
    }

    // ---- callbacks ------------------------------------------------------------------------------

    /** A callback of the type that does nothing. */
    @SuppressWarnings("unchecked")
    public static <T> T ignore(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, a) -> null);
    }

    /**
     * Stands in for the anonymous callbacks of the app: implements any callback interface and
     * records each call it gets, with its arguments, in order.
     */
    public static final class Calls implements InvocationHandler {
        private final List<String> names = Collections.synchronizedList(new ArrayList<>());
        private final Map<String, Object[]> args = Collections.synchronizedMap(new HashMap<>());

        public <T> T as(Class<T> type) {
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this));
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] arguments) {
            if (method.getDeclaringClass() == Object.class)
                return method.getName().equals("equals") ? proxy == arguments[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "Calls" + names;
            args.putIfAbsent(method.getName(), arguments == null ? new Object[0] : arguments);
            names.add(method.getName());
            return null;
        }

        /** Waits for the first call, checks that it is the named one, and returns its arguments. */
        public Object[] first(String name) {
            TestServer.await(() -> !names.isEmpty());
            String got = names.get(0);
            assertEquals(name + " expected; got " + got + Arrays.toString(args.get(got)), name, got);
            return args.get(name);
        }

        /** The arguments of the first call of that name so far, or null. */
        public Object[] get(String name) {
            return args.get(name);
        }

        /** The names of the calls so far, in order. */
        public List<String> names() {
            return names;
        }
    }

    // ---- views ----------------------------------------------------------------------------------

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The texts of the visible TextViews under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view == null || view.getVisibility() != View.VISIBLE)
            return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    /** The first view under root, root included, that passes p, or null. */
    public static View find(View root, Predicate<View> p) {
        List<View> found = all(root, p);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The views under root, root included, that pass p, in layout order. */
    public static List<View> all(View root, Predicate<View> p) {
        List<View> out = new ArrayList<>();
        collect(root, p, out);
        return out;
    }

    private static void collect(View v, Predicate<View> p, List<View> out) {
        if (p.test(v))
            out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), p, out);
    }

    /** The first shown TextView of the activity's window with exactly this text, or null. */
    public static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /** The first shown TextView under view, view included, with exactly this text, or null (hidden parts are skipped). */
    public static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Picks the named rows one level after another in the list dialog that is open (a location, a category). */
    public static void pickFromList(String... names) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (String name : names) {
            ListView list = dialog.findViewById(R.id.list);
            int[] position = {-1};
            TestServer.await(() -> {
                position[0] = -1;
                if (list.getAdapter() != null)
                    for (int i = 0; i < list.getAdapter().getCount(); i++)
                        if (name.equals(String.valueOf(list.getAdapter().getItem(i))))
                            position[0] = i;
                return position[0] >= 0;
            });
            shadowOf(list).performItemClick(position[0]);
            idle();
        }
        assertFalse(dialog.isShowing());
    }
}
