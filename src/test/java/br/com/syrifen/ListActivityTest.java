/*
 * Robolectric tests of the home screen, ListActivity, against a local schedule portal that serves
 * the JSON files of stubs/portal or of a temporary folder. loadedHome waits until all three
 * channel labels are filled and the TV URL has arrived. airingNow computes the expected label
 * independently from the same file the portal serves. The default time zone is swapped to São
 * Paulo for each test and restored afterwards, when tearDown also stops the portal held in
 * mPortal. The later tests follow a tap into each channel screen.
 */
package br.com.syrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import br.com.syrifen.models.Schedule;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

import portal.SchedulePortalServer;

@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {

    private static final TimeZone SAO_PAULO = TimeZone.getTimeZone("America/Sao_Paulo");
    /**
     * Each file is a JSON array indexed by weekday, Sunday first. Each day is an object of slots
     * carrying "inicio" and "programa".
     */
    private static final Path DATA = Paths.get("stubs", "portal");

    private TimeZone mDeviceZone;
    private SchedulePortalServer mPortal;

    @Before
    public void setUp() {
        // The device is in Brazil, so its clock and the schedule's São Paulo weekday agree.
        mDeviceZone = TimeZone.getDefault();
        TimeZone.setDefault(SAO_PAULO);
    }

    @After
    public void tearDown() {
        // mPortal is set only by tests that start a portal through it.
        TestSupport.stop(mPortal);
        TimeZone.setDefault(mDeviceZone);
    }

    @Test
    public void homeShowsWhatEachChannelIsAiringNow() throws Exception {
        ListActivity home = loadedHome();
        assertEquals(airingNow("tvprograms.json"), label(home, R.id.list_programatvap_textview));
        assertEquals(airingNow("popprograms.json"), label(home, R.id.list_programapop_textview));
        assertEquals(airingNow("radioprograms.json"), label(home, R.id.list_programaradap_textview));
        assertEquals(MediaPlayerService.class.getName(),
                shadowOf(home).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void scheduleThatIsNoArrayIsNotAvailableAndEveryMinuteItIsAskedAgain() throws Exception {
        Path folder = Files.createTempDirectory("portal");
        // A JSON object where the day array is expected: the TV label must end up as "Programação
        // não disponível".
        Files.write(folder.resolve("tvprograms.json"), "{\"erro\":\"manutenção\"}".getBytes("UTF-8"));
        mPortal = TestSupport.startPortal(folder);
        ListActivity home = Robolectric.buildActivity(ListActivity.class).setup().get();
        TestSupport.idleUntil(() -> label(home, R.id.list_programatvap_textview).equals("Programação não disponível"));

        // runFor lets real time pass while pumping the looper. About 300 ms after the valid file
        // is restored, the label must still be unchanged.
        runFor(1000);
        Files.copy(DATA.resolve("tvprograms.json"), folder.resolve("tvprograms.json"), StandardCopyOption.REPLACE_EXISTING);
        runFor(300);
        assertEquals("Programação não disponível", label(home, R.id.list_programatvap_textview));

        // Sixty seconds of looper time bring the next request, which now finds the valid file.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        String expected = airingNow("tvprograms.json");
        TestSupport.idleUntil(() -> label(home, R.id.list_programatvap_textview).equals(expected));
    }

    @Test
    public void tapWhileLoadingAsksToWait() throws Exception {
        // The folder is empty, so no schedule is served and the screen is still loading when the
        // item is tapped.
        mPortal = TestSupport.startPortal(Files.createTempDirectory("portal"));
        ListActivity home = Robolectric.buildActivity(ListActivity.class).setup().get();
        home.findViewById(R.id.list_pop_item).performClick();
        assertEquals("Carregando programação, tente novamente em alguns instantes", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void tapOpensTheChannelWithItsUrlProgrammeAndSchedule() throws Exception {
        ListActivity home = loadedHome();
        // Each row holds the item to tap, the label whose text must equal the handed programme,
        // the expected activity, its URL and the extra key of its schedule list. The list must
        // hold 3 entries.
        Object[][] channels = {
                {R.id.list_tvaparecida_item, R.id.list_programatvap_textview, TvAparecidaActivity.class,
                        "http://127.0.0.1:7030/tv.m3u8", "programacaotv"},
                {R.id.list_pop_item, R.id.list_programapop_textview, PopActivity.class,
                        "http://127.0.0.1:7030/pop", "programacaopop"},
                {R.id.list_ra_item, R.id.list_programaradap_textview, AparecidaActivity.class,
                        "http://127.0.0.1:7030/aparecida", "programacao"}};
        for (Object[] channel : channels) {
            home.findViewById((Integer) channel[0]).performClick();
            Intent open = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) channel[2]).getName(), open.getComponent().getClassName());
            assertEquals(channel[3], open.getStringExtra("url"));
            assertEquals(label(home, (Integer) channel[1]), ((Schedule) open.getSerializableExtra("programa")).getProgram());
            assertEquals(3, ((ArrayList<?>) open.getSerializableExtra((String) channel[4])).size());
        }
    }

    @Test
    public void popScreenPlaysThePopStreamWithItsSchedule() throws Exception {
        ListActivity home = loadedHome();
        home.findViewById(R.id.list_pop_item).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        MediaPlayerService service = TestSupport.registerPlayer(open.getStringExtra("url"));
        PopActivity pop = Robolectric.buildActivity(PopActivity.class, open).setup().get();
        View control = pop.findViewById(R.id.aparecida_controle_imageview);
        TestSupport.idleUntil(() -> control.getVisibility() == View.VISIBLE);

        assertEquals("http://127.0.0.1:7030/pop", service.getUrl());
        // After 15 s, PopActivity's refresh over the "programacaopop" list must land on the
        // programme that home shows for the pop channel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(label(home, R.id.list_programapop_textview), label(pop, R.id.aparecida_programacao_textview));
    }

    @Test
    public void tvScreenShowsTheProgrammeAndHandsTheUrlToTheVideo() throws Exception {
        ListActivity home = loadedHome();
        home.findViewById(R.id.list_tvaparecida_item).performClick();
        TvAparecidaActivity tv = Robolectric.buildActivity(TvAparecidaActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        VideoView video = (VideoView) tv.findViewById(R.id.tv_videoview);
        // The VideoView must have received the URL exactly as the home screen handed it over.
        assertEquals("http://127.0.0.1:7030/tv.m3u8", shadowOf(video).getVideoURIString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(label(home, R.id.list_programatvap_textview), label(tv, R.id.tv_programacao_textview));
    }

    private ListActivity loadedHome() throws Exception {
        mPortal = TestSupport.startPortal(DATA);
        ListActivity home = Robolectric.buildActivity(ListActivity.class).setup().get();
        int[] labels = {R.id.list_programatvap_textview, R.id.list_programapop_textview, R.id.list_programaradap_textview};
        TestSupport.idleUntil(() -> {
            for (int id : labels) {
                if (label(home, id).equals("CARREGANDO")) {
                    return false;
                }
            }
            // Besides the three labels, the TV URL read from the home screen's field must also be
            // non-empty.
            return !home.mUrlTvAparecida.isEmpty();
        });
        return home;
    }

    /** The programme of the file's São Paulo weekday entry whose start is the last one passed. */
    private static String airingNow(String file) throws Exception {
        Calendar now = Calendar.getInstance(SAO_PAULO);
        // Builds HHMM: 14:05 gives 1405.
        int hhmm = now.get(Calendar.HOUR_OF_DAY) * 100 + now.get(Calendar.MINUTE);
        JsonObject day = JsonParser.parseString(new String(Files.readAllBytes(DATA.resolve(file)), "UTF-8"))
                .getAsJsonArray().get(now.get(Calendar.DAY_OF_WEEK) - 1).getAsJsonObject();
        String programa = null;
        for (Map.Entry<String, JsonElement> entry : day.entrySet()) {
            JsonObject schedule = entry.getValue().getAsJsonObject();
            // Each later slot whose start has passed overwrites the previous one, so the result is
            // the last such slot in file order. When none has started, the result is null.
            if (schedule.get("inicio").getAsInt() <= hhmm) {
                programa = schedule.get("programa").getAsString();
            }
        }
        return programa;
    }

    private static String label(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void runFor(int millis) throws InterruptedException {
        // Runs millis/10 rounds of idle plus a 10 ms sleep: runFor(1000) is 100 rounds, about one
        // real second.
        for (int i = 0; i < millis / 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
