package br.com.syrifen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import br.com.syrifen.utils.AppManager;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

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

    /** The device's part of playing url: the stream's media info, and the service bound for real. */
    static MediaPlayerService registerPlayer(String url) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        Application app = RuntimeEnvironment.getApplication();
        MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaPlayerService.class), service.onBind(null));
        return service;
    }

    /** The database node at path, as a single-value read gives it. */
    static Object read(String... path) throws Exception {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
        for (String key : path) {
            ref = ref.child(key);
        }
        final AtomicReference<DataSnapshot> read = new AtomicReference<>();
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                read.set(dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idleUntil(() -> read.get() != null);
        return read.get().getValue();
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
