package br.com.syrifen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import br.com.syrifen.utils.AppManager;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import portal.SchedulePortalServer;

/** What the host does for the app in these runs: the portal stand-in, and waiting on real I/O. */
final class TestSupport {

    private TestSupport() {
    }

    /** Serves folder as the schedule portal and points the app at it. */
    static SchedulePortalServer startPortal(Path folder) throws IOException {
        SchedulePortalServer portal = new SchedulePortalServer(folder, 0);
        System.setProperty("schedule.portal", portal.getAddress());
        return portal;
    }

    static SchedulePortalServer startPortal() throws IOException {
        return startPortal(Paths.get("stubs", "portal"));
    }

    static void stop(SchedulePortalServer portal) {
        AppManager.Companion.getInstance().getRequestQueue().stop();
        portal.stop();
    }

    /** Runs the main looper until done holds, for ten seconds at most. */
    static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("the main looper never got there");
    }
}
