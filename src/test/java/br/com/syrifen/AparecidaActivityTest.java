/*
 * Robolectric tests of the radio player screen, AparecidaActivity. They open it with intents
 * shaped like ListActivity's: a "url", the "programa" airing now and the whole "programacao" list.
 * The MediaPlayerService returned by TestSupport.registerPlayer is the object whose URL and
 * MediaPlayer the assertions read; the MediaPlayer is reached by reflection. Time moves by idling
 * the main looper with idleFor, which runs both the stream preparation and the 15-second schedule
 * refresh. The schedule tests use hhmmNow so their slots bracket the real São Paulo minute.
 */
package br.com.syrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import br.com.syrifen.models.Schedule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AparecidaActivityTest {

    /**
     * The URL that intent() puts in every intent; the tests expect the service to report it from
     * getUrl once playing.
     */
    private static final String URL = "http://127.0.0.1:7030/aparecida";

    @Test
    public void playerPlaysPausesResumesAndFollowsTheSchedule() throws Exception {
        // After the service is registered, the MediaInfo below gives this URL 3600000 ms (one
        // hour) of audio and a 1000 ms preparation delay.
        MediaPlayerService service = TestSupport.registerPlayer(URL);
        // The stream takes a second to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(3600000, 1000));
        // "Bom Dia" (0..0) is handed in as the current programme. "Boa Noite" (0..2359) holds
        // every minute and comes last, so any refresh replaces "Bom Dia" with it.
        AparecidaActivity player = open(schedule("Bom Dia", 0, 0, "Hugo Matos", null, null),
                schedule("Boa Noite", 0, 2359, "Irene Costa", null, null));
        View control = player.findViewById(R.id.aparecida_controle_imageview);
        // Until preparation ends, the test expects the spinner to be visible and the play/pause
        // control to be gone.
        assertEquals(View.VISIBLE, player.findViewById(R.id.stream_progress).getVisibility());
        assertEquals(View.GONE, control.getVisibility());
        assertEquals("Bom Dia", text(player, R.id.aparecida_programacao_textview));
        assertEquals("com Hugo Matos", text(player, R.id.aparecida_apresentador_textview));

        // One second of looper time ends the preparation delay: the service is then playing this
        // URL and the screen has swapped the spinner for the control.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, control.getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.stream_progress).getVisibility());
        assertEquals(URL, service.getUrl());
        assertTrue(mediaPlayer(service).isPlaying());

        // Each click toggles playback. Pausing shows the play drawable and resuming shows the
        // pause drawable, both checked by the resource the background was created from.
        control.performClick();
        assertFalse(mediaPlayer(service).isPlaying());
        assertEquals(R.drawable.play, shadowOf(control.getBackground()).getCreatedFromResId());
        control.performClick();
        assertTrue(mediaPlayer(service).isPlaying());
        assertEquals(R.drawable.pause, shadowOf(control.getBackground()).getCreatedFromResId());

        ((SeekBar) player.findViewById(R.id.aparecida_volume_seekbar)).setProgress(3);
        // Seek bar progress 3 must set the STREAM_MUSIC volume to 3, the same stream the service
        // plays on.
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Fifteen seconds run one schedule refresh, which must show "Boa Noite" together with its
        // presenter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("Boa Noite", text(player, R.id.aparecida_programacao_textview));
        assertEquals("com Irene Costa", text(player, R.id.aparecida_apresentador_textview));
    }

    @Test
    public void contactButtonsOpenWhatsappAndEmailOrSayThereIsNone() {
        TestSupport.registerPlayer(URL);
        AparecidaActivity player = open(schedule("Bom Dia", 0, 2359, "", "+55 12 99000-1000", "bomdia@exemplo.com.br"));
        player.findViewById(R.id.aparecida_whatsapp_imagebutton).performClick();
        Intent whatsapp = shadowOf(player).getNextStartedActivity();
        assertEquals("com.whatsapp.Conversation", whatsapp.getComponent().getClassName());
        assertEquals("5512990001000@s.whatsapp.net", whatsapp.getStringExtra("jid"));

        player.findViewById(R.id.aparecida_email_imagebutton).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The e-mail intent arrives wrapped in a chooser. Its data is a bare "mailto:", and the
        // address travels in EXTRA_EMAIL.
        assertEquals("mailto:", email.getDataString());
        assertEquals(Arrays.asList("bomdia@exemplo.com.br"), Arrays.asList(email.getStringArrayExtra(Intent.EXTRA_EMAIL)));

        // With no WhatsApp and no e-mail, each button must only show its toast; the check after
        // them confirms that nothing was started.
        player = open(schedule("Madrugada", 0, 2359, "", null, null));
        player.findViewById(R.id.aparecida_whatsapp_imagebutton).performClick();
        assertEquals("Não há Whatsapp disponível para este programa", ShadowToast.getTextOfLatestToast());
        player.findViewById(R.id.aparecida_email_imagebutton).performClick();
        assertEquals("Não há e-mail disponível para este programa", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(player).getNextStartedActivity());
    }

    @Test
    public void setNowPlayingTakesBothEndsInclusiveAndTheLastMatch() throws Exception {
        TestSupport.registerPlayer(URL);
        // The minute is read off a minute boundary, so the test's "now" and the activity's clock
        // agree.
        int now = hhmmNow();
        // "começa agora" starts exactly now and must match because the start is inclusive.
        // "depois" starts one minute later and must not match.
        AparecidaActivity player = open(schedule("Bom Dia", 0, 0, "", null, null),
                schedule("começa agora", now, 2359, "", null, null), schedule("depois", now + 1, 2359, "", null, null));
        // The refresh is triggered directly instead of waiting 15 seconds of looper time.
        player.updateProgramacao();
        assertEquals("começa agora", text(player, R.id.aparecida_programacao_textview));

        player = open(schedule("Bom Dia", 0, 0, "", null, null), schedule("o dia todo", 0, 2359, "", null, null),
                schedule("termina agora", 0, now, "", null, null), schedule("antes", 0, now - 1, "", null, null));
        player.updateProgramacao();
        assertEquals("termina agora", text(player, R.id.aparecida_programacao_textview));
    }

    @Test
    public void playerWithoutUrlPlaysTheDefaultStream() {
        MediaPlayerService service = TestSupport.registerPlayer("http://stream.example:7030");
        // An intent with no url, programa or programacao. After idling, the service must be
        // playing the URL that registerPlayer was given.
        Robolectric.buildActivity(AparecidaActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://stream.example:7030", service.getUrl());
    }

    @Test
    public void refreshClearsThePresenterWhenTheNextProgrammeHasNone() {
        TestSupport.registerPlayer(URL);
        // "Hugo Matos" must not linger on screen once a programme with an empty presenter replaces
        // "Bom Dia".
        AparecidaActivity player = open(schedule("Bom Dia", 0, 0, "Hugo Matos", null, null),
                schedule("Boa Noite", 0, 2359, "", null, null));
        player.updateProgramacao();
        assertEquals("Boa Noite", text(player, R.id.aparecida_programacao_textview));
        assertEquals("", text(player, R.id.aparecida_apresentador_textview));
    }

    @Test
    public void closingThePlayerUnbindsTheServiceAndStopsTheRefresh() {
        MediaPlayerService service = TestSupport.registerPlayer(URL);
        ActivityController<AparecidaActivity> player = Robolectric.buildActivity(AparecidaActivity.class,
                intent(schedule("Bom Dia", 0, 0, "", null, null), schedule("Boa Noite", 0, 2359, "", null, null))).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // After a full teardown no connection may stay bound and the observer must be cleared.
        // Fifteen more seconds must still leave "Bom Dia", because the refresh has stopped.
        player.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        assertNull(service.observer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("Bom Dia", text(player.get(), R.id.aparecida_programacao_textview));
    }

    /** Opens the player as ListActivity does: the first schedule airing now, all of them as the list. */
    private static AparecidaActivity open(Schedule... schedules) {
        return Robolectric.buildActivity(AparecidaActivity.class, intent(schedules)).setup().get();
    }

    private static Intent intent(Schedule... schedules) {
        // schedules[0] becomes the current programme, so at least one schedule is required; it is
        // also part of the list.
        return new Intent(Intent.ACTION_MAIN).putExtra("url", URL).putExtra("programa", schedules[0])
                .putExtra("programacao", new ArrayList<>(Arrays.asList(schedules)));
    }

    private static Schedule schedule(String programa, int inicio, int fim, String apresentador, String whatsapp, String email) {
        // Only programme, start, end, WhatsApp, presenter and e-mail vary in these tests; every
        // other Schedule argument is an empty string.
        return new Schedule(programa, inicio, fim, "", "", "", "", "", whatsapp, apresentador, "", email);
    }

    private static String text(AparecidaActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private static MediaPlayer mediaPlayer(MediaPlayerService service) throws Exception {
        // Reflection reads the private player field. stopMusic sets that field to null.
        Field player = MediaPlayerService.class.getDeclaredField("mMediaPlayer");
        player.setAccessible(true);
        return (MediaPlayer) player.get(service);
    }

    /** São Paulo HHMM, away from the turn of a minute. */
    private static int hhmmNow() throws InterruptedException {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
        // At second 58 or later, sleeping 3 s moves the reading into the next minute, so the value
        // cannot change before the activity compares it.
        if (now.get(Calendar.SECOND) >= 58) {
            Thread.sleep(3000);
            now = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
        }
        return now.get(Calendar.HOUR_OF_DAY) * 100 + now.get(Calendar.MINUTE);
    }
}
