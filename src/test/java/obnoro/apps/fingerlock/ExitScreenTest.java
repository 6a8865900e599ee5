/*
 * Robolectric tests of the exit screen's two app lists and its grid, which are fed by a local stub
 * HTTP server. Each test starts the server, empties ExitActivity's static lists and opens
 * StartActivity, whose static database the tests write to and close. Teardown destroys every
 * screen that open() built, stops the server and closes that database. open() polls the main
 * looper until both lists show rows. names() lays a list out at a fixed size to read its row
 * labels.
 */
package obnoro.apps.fingerlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import obnoro.apps.fingerlock.ads.ExitActivity;
import obnoro.apps.fingerlock.ads.StartActivity;
import stubs.StubServer;
import unnamed.AppItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi") // the size of Screens.save, so that every row stays laid out
public class ExitScreenTest {

    private HttpServer server;
    /**
     * Every screen built by open(), so that teardown can destroy it.
     */
    private final List<ActivityController<ExitActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.PORT);
        // The static lists outlive a test, as the second open in the first test shows. They are
        // emptied so that each test fetches again.
        ExitActivity.topApps = new ArrayList<>();
        ExitActivity.toolsApps = new ArrayList<>();
        Robolectric.setupActivity(StartActivity.class);
    }

    @After
    public void tearDown() {
        // Closing the screens ends their icon loads, which Glide would otherwise keep for the next test.
        for (ActivityController<ExitActivity> screen : opened) {
            screen.pause().stop().destroy();
        }
        server.stop(0);
        StartActivity.database.close();
    }

    /** Opens the exit screen and waits until both lists are shown, or the time is up. */
    private ExitActivity open() throws InterruptedException {
        ActivityController<ExitActivity> screen = Robolectric.buildActivity(ExitActivity.class).setup();
        opened.add(screen);
        ExitActivity exit = screen.get();
        // Up to 100 polls of 50 ms, about five seconds. The screen is returned even if a list is
        // still empty.
        for (int i = 0; i < 100 && (names(exit, R.id.top_apps).isEmpty() || names(exit, R.id.tools_apps).isEmpty()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return exit;
    }

    private static List<String> names(ExitActivity exit, int list) {
        List<String> names = new ArrayList<>();
        RecyclerView view = (RecyclerView) exit.findViewById(list).findViewById(R.id.recyclerview);
        if (view != null) {
            // Measuring and laying out at 400 × 2000 makes the RecyclerView create its row
            // children. Without the layout it would report none.
            view.measure(0, 0);
            view.layout(0, 0, 400, 2000);
            for (int i = 0; i < view.getChildCount(); i++) {
                names.add(((TextView) view.getChildAt(i).findViewById(R.id.app_name)).getText().toString());
            }
        }
        return names;
    }

    /** How many list rows and grid cells show an icon. */
    private static int iconsShown(View view) {
        int shown = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown += iconsShown(((ViewGroup) view).getChildAt(i));
            }
        } else if (view.getId() == R.id.app_icon || view.getId() == R.id.grid_image) {
            // Only image views with a drawable count, so an icon still loading counts as 0.
            shown += ((ImageView) view).getDrawable() == null ? 0 : 1;
        }
        return shown;
    }

    @Test
    public void listsComeFromTheServerThenFromMemoryAndTheGridShowsSix() throws Exception {
        ExitActivity exit = open();
        assertEquals("Photo Vault", names(exit, R.id.top_apps).get(0));
        // Seven top apps are held in the static list.
        assertEquals(7, ExitActivity.topApps.size());
        assertEquals(3, names(exit, R.id.tools_apps).size());
        assertEquals("Flashlight", names(exit, R.id.tools_apps).get(0));
        View root = exit.getWindow().getDecorView();
        // Waits for 7 top rows + 3 tools rows + 6 grid cells = 16 loaded icons, or about five
        // seconds.
        for (int i = 0; i < 100 && iconsShown(root) < 7 + 3 + 6; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(7 + 3 + 6, iconsShown(root));
        Screens.save(exit, "exit");
        GridView grid = (GridView) exit.findViewById(R.id.grid);
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals("Daily Steps", ((TextView) grid.getAdapter().getView(5, grid.getChildAt(0), grid)
                .findViewById(R.id.grid_text)).getText().toString());

        // With the server stopped, the second screen still shows seven rows, which it takes from
        // the static lists filled above.
        server.stop(0);
        ExitActivity again = open();
        assertEquals(7, names(again, R.id.top_apps).size());
        again.findViewById(R.id.btnExit).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void tableRowsWinOverTheServer() throws Exception {
        // The value is bound, so both quote marks are stored as written. The label checked below
        // has one.
        StartActivity.database.execSQL("INSERT INTO Top_App (app_name, package_name, app_icon, app_banner,"
                + " app_rate, app_download) VALUES (?, ?, ?, ?, ?, ?)",
                new Object[]{"Bob''s Maps", "com.example.maps", "", "", "4", "10"});
        ExitActivity exit = open();
        assertEquals(1, names(exit, R.id.top_apps).size());
        assertEquals("Bob's Maps", names(exit, R.id.top_apps).get(0));
        // With a row in the table, the server's lists are not used, and the grid gets no adapter.
        assertNull(((GridView) exit.findViewById(R.id.grid)).getAdapter());
    }

    @Test
    public void aCategoryWithoutAppsSaysSo() throws Exception {
        // The served apps file has only a top_apps line, so the tools category comes back with no
        // apps.
        File topAppsOnly = File.createTempFile("apps", ".tsv");
        Files.write(topAppsOnly.toPath(), "top_apps\tChess\tcom.example.chess\t\t\t4\t9\n".getBytes("UTF-8"));
        server.stop(0);
        server = StubServer.start(StubServer.PORT, new File("stubs/data/places.tsv"), topAppsOnly);
        // leaving before the answers arrive
        Robolectric.buildActivity(ExitActivity.class).setup().pause().stop().destroy();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A screen destroyed before the answers arrived shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        open();
        // The expected text is the toast exactly as the app writes it.
        assertEquals("Threre is no records...", ShadowToast.getTextOfLatestToast());
    }
}
