/*
 * Runs real app requests against a loopback HttpServer started before each test. Its single
 * handler logs every request as one line in seen and answers according to the path, while the
 * callbacks from recorder log each outcome to events. The wecare.server property set in
 * startServer is what routes the engine's requests to that server, and the checks on seen depend
 * on it. awaitEvents then pumps the main looper until the expected outcomes arrive. The last test
 * instead writes, reads and deletes UserInfo rows through DbUtils.
 */
package wecare.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.common.Guid;
import android.common.http.HttpEngine;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.os.Looper;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import wecare.app.activity.LoginActivity;
import wecare.app.datamodel.UserInfo;
import wecare.app.invokeitem.GetStores;
import wecare.app.invokeitem.HasVehicleInvokeItem;
import wecare.app.invokeitem.PostLogin;
import wecare.app.utils.DirectoryConfiguration;
import wecare.app.utils.UpdateMileageDBHelper;

/** The app's calls through HttpEngine to a loopback server, and its UserInfo row through DbUtils. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EngineAndDbTest {
    private static final String USER = "e776155343f34daa84bdb29af785f97b";
    /**
     * The server's handler thread and the engine callbacks add to these lists while the test
     * thread reads them. The size of seen also numbers each stores reply.
     */
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 takes any free port; the port actually bound is read back from getAddress when
        // the property is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Each entry is the method, URI, Authorization header and body, joined by single
            // spaces. A missing header appears as the text null, and an empty body leaves a
            // trailing space.
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("Authorization") + " " + body);
            String path = exchange.getRequestURI().getPath();
            // Login gets a token made of USER plus -s. Stores gets a one-element array named S
            // plus the count of requests seen so far, including this one, so the first stores call
            // gives S1 and the second S2. Every other path gets an empty reply.
            String reply = path.endsWith("/login") ? "{\"Code\":0,\"Id\":\"" + USER + "\",\"AccessToken\":\"" + USER + "-s\"}"
                    : path.endsWith("/stores") ? "[{\"Name\":\"S" + seen.size() + "\"}]" : "";
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // HasVehicles is refused with 401 and everything else gets 200. A length of -1 tells
            // HttpServer to send no response body at all.
            exchange.sendResponseHeaders(path.endsWith("/HasVehicles") ? 401 : 200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty("wecare.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        System.clearProperty("wecare.server");
        server.stop(0);
    }

    /**
     * A success entry records whether the answer came from cache and, for GetStores, the first
     * store's name, giving for example success true S1.
     */
    private HttpEngineCallback recorder() {
        return new HttpEngineCallback() {
            public void handleSuccess(HttpInvokeItem item, boolean isCache) {
                events.add("success " + isCache + (item instanceof GetStores ? " " + ((GetStores) item).getOutput().get(0).getName() : ""));
            }

            public void handleFailure(HttpInvokeItem item, boolean isCache) {
                events.add("failure " + isCache);
            }
        };
    }

    /**
     * Polls for up to 500 rounds of 10 ms, about five seconds, idling the main looper each round
     * so that callbacks posted there run. The exact-count check then also fails on any extra
     * events that arrived within that time.
     */
    private void awaitEvents(int count) throws InterruptedException {
        for (int i = 0; i < 500 && events.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, events.size());
    }

    @Test
    public void loginIsPostedAndReadBackAsUser() throws Exception {
        PostLogin login = new PostLogin("13800000000", "1234");
        // No token is stored in this test, so the request goes out without Authorization, which
        // seen records as null.
        new HttpEngine("https://api-server.example", "", null).invokeAsync(login, 3, true, recorder());
        awaitEvents(1);
        assertEquals("success false", events.get(0));
        assertEquals("POST /api/users/login null {\"PhoneNumber\":\"13800000000\",\"Password\":\"1234\"}", seen.get(0));
        assertEquals(USER + "-s", login.getOutput().getAccessToken());
        assertEquals(Guid.parse(USER), login.getOutput().getUserId());
    }

    @Test
    @Config(application = WeCareApplication.class)
    public void refusedTokenOpensLoginThenFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The stored token must reach the request header as Bearer followed by the token.
        DirectoryConfiguration.setAccessToken(app, USER + "-s");
        WeCareApplication.getBlueOfficeEngineInstance().invokeAsync(new HasVehicleInvokeItem(USER), 3, true, recorder());
        awaitEvents(1);
        // Besides this failure callback, the 401 reply also leads the app to start LoginActivity.
        assertEquals("failure false", events.get(0));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The trailing space after the token is the empty GET body.
        assertEquals("GET /api/User/" + USER + "/HasVehicles Bearer " + USER + "-s ", seen.get(0));
    }

    @Test
    public void mode4AnswersFromCacheThenNetwork() throws Exception {
        // Mode 4 reads the response cache, so the cache database is set up before the first call.
        android.common.http.HttpCacheDb.init(RuntimeEnvironment.getApplication());
        HttpEngine engine = new HttpEngine("https://api-server.example", "", null);
        engine.invokeAsync(new GetStores(), 4, true, recorder());
        awaitEvents(2);
        engine.invokeAsync(new GetStores(), 4, true, recorder());
        awaitEvents(4);
        // First call: with no cache yet the cache answer is failure true, then the network gives
        // S1. Second call: the cached S1 arrives first, then the network gives S2 because seen now
        // holds two requests.
        assertEquals("[failure true, success false S1, success true S1, success false S2]", events.toString());
    }

    @Test
    @Config(application = WeCareApplication.class)
    public void mileageIsRecordedAfterTheStartBuiltTheTables() throws Exception {
        UpdateMileageDBHelper helper = UpdateMileageDBHelper.getInstance(RuntimeEnvironment.getApplication());
        helper.recordMileage(15000, USER);
        // Only two things are checked: recording 15000 km does not throw, and the user then has no
        // vehicle items.
        assertEquals(0, helper.getVehicItemInfos(USER).size());
    }

    @Test
    public void userRowIsSavedFoundAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Before any save, findAll gives null; after the final delete it gives an empty list
        // instead.
        assertNull(DbUtils.create(app).findAll(Selector.from(UserInfo.class)));
        for (String mobile : new String[] {"13800000000", "13900000000"}) {  // LoginActivity.saveUserInfo, twice
            UserInfo user = UserInfo.deserialize(new JSONObject("{\"Id\":\"" + USER + "\",\"Mobile\":\"" + mobile + "\"}"));
            DbUtils db = DbUtils.create(app);
            // Deleting before each save keeps at most one user row, so the second pass replaces
            // the first.
            db.deleteAll(UserInfo.class);
            db.saveOrUpdate(user);
            db.close();
        }
        List<UserInfo> rows = DbUtils.create(app).findAll(Selector.from(UserInfo.class));  // HomeFragmentActivity
        assertEquals(1, rows.size());
        assertEquals("13900000000", rows.get(0).getMobile());
        assertEquals(Guid.parse(USER), rows.get(0).getUserId());
        DbUtils db = DbUtils.create(app);  // SettingFragment.clearDb
        db.deleteAll(UserInfo.class);
        db.close();
        assertEquals(0, DbUtils.create(app).findAll(Selector.from(UserInfo.class)).size());
    }
}
