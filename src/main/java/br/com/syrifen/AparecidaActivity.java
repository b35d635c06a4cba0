/*
 * Plays a radio stream through a bound MediaPlayerService and shows which scheduled program is on
 * air. onCreate takes the stream URL and the schedule from the launching Intent, binds the
 * service, wires up the contact, play/pause and volume controls, and starts a refresh timer. When
 * the binding connects, mConnection registers this activity as the service observer and either
 * keeps or restarts the stream, and onMediaPlayerRead then swaps the spinner for the play/pause
 * button. Every 15 seconds the timer calls updateProgramacao, which matches the São Paulo clock
 * against the schedule list. onDestroy stops the timer, detaches the observer and unbinds.
 */
package br.com.syrifen;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.syrifen.models.Schedule;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class AparecidaActivity extends AppCompatActivity implements OnPreparedMediaPlayer {

    /**
     * Set true only after onServiceConnected has stored mService; until then the play/pause button
     * does nothing.
     */
    boolean mBound = false;
    /**
     * Whether the stream is playing as far as this screen knows. It is set true on connect and
     * flipped by the play/pause button; while it is false, setNowPlaying calls bindService again
     * on each refresh.
     */
    private boolean mPlay;
    private ImageButton mWhatsappImageButton;
    private ImageButton mEmailImageButton;
    private TextView mProgramacaoAparecida;
    private TextView mApresentadorAparecida;
    private ImageButton mControleImageButton;
    private View mProgressBar;
    private View mProgressView;

    private CountDownTimer mCountDownTimer;
    /**
     * Static, so every instance of this activity shares it; onServiceConnected compares it with
     * the URL the service is already playing.
     */
    private static String mUrl;

    Intent mMpService;
    MediaPlayerService mService;
    private AudioManager audioManager;
    private SeekBar volumeSeekbar = null;

    /**
     * Program currently shown. The WhatsApp and e-mail buttons read it, and setNowPlaying replaces
     * it whenever a schedule slot matches the clock.
     */
    private static Schedule mAparecidaNow;
    private DataSnapshot mProgData;
    /**
     * Schedule list sent by the launcher. When the extra is missing it stays null, and
     * setNowPlaying then leaves the labels blank on every refresh.
     */
    private static ArrayList<Schedule> mListProgramacao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aparecida);

        // Default stream, kept unless the Intent carries a "url" extra.
        mUrl = "http://stream.example:7030";

        try {
            if (getIntent().getStringExtra("url") != null)
                mUrl = getIntent().getStringExtra("url");
            mMpService = new Intent(AparecidaActivity.this, MediaPlayerService.class);
            // Binding is asynchronous, so mService can only be used once
            // mConnection.onServiceConnected has run.
            bindService(mMpService, mConnection, Context.BIND_AUTO_CREATE);
        } catch (NullPointerException e) {
            mUrl = "http://stream.example:7030";
        }

        mProgramacaoAparecida = (TextView) findViewById(R.id.aparecida_programacao_textview);
        mProgramacaoAparecida.setText("");
        mApresentadorAparecida = (TextView) findViewById(R.id.aparecida_apresentador_textview);
        mApresentadorAparecida.setText("");
        mControleImageButton = (ImageButton) findViewById(R.id.aparecida_controle_imageview);

        mEmailImageButton = (ImageButton) findViewById(R.id.aparecida_email_imagebutton);
        mWhatsappImageButton = (ImageButton) findViewById(R.id.aparecida_whatsapp_imagebutton);

        mProgressBar = findViewById(R.id.stream_progress);
        // The spinner stays up until the service reports the stream is prepared
        // (onMediaPlayerRead) or is found already playing this URL.
        showProgress(true);

        //Recebe a programacao do app principal
        try {
            // With no extras, getExtras() returns null and the NPE is caught below, where only the
            // timer starts. A missing "programa" also fails at setText and lands in the same
            // place.
            mAparecidaNow =  (Schedule) getIntent().getExtras().getSerializable("programa");
            mListProgramacao = (ArrayList<Schedule>) getIntent().getExtras().getSerializable("programacao");

            mProgramacaoAparecida.setText(mAparecidaNow.getProgram());
            timer();
            try{
                // An empty presenter leaves the "com ..." line blank; a null one throws, and the
                // exception is ignored so the line stays blank.
                if (!mAparecidaNow.getApresentador().equals(""))
                    mApresentadorAparecida.setText("com " + mAparecidaNow.getApresentador());
            }catch (NullPointerException e){
            }
        }catch (NullPointerException e){
            timer();
        }

        mWhatsappImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A null number and a missing current program (mAparecidaNow null, caught
                    // below) both show the same toast. ActivityNotFoundException arises when no
                    // activity matches the WhatsApp component.
                    if (mAparecidaNow.getWhatsapp() == null)
                        Toast.makeText(AparecidaActivity.this, "Não há Whatsapp disponível para este programa", Toast.LENGTH_SHORT).show();
                    else {
                        Intent whatsappIntent = getWhatsappIntent(mAparecidaNow.getWhatsapp());
                        startActivity(whatsappIntent);
                    }
                }catch(NullPointerException e) {
                    Toast.makeText(AparecidaActivity.this, "Não há Whatsapp disponível para este programa", Toast.LENGTH_SHORT).show();
                }catch(ActivityNotFoundException e) {
                    Toast.makeText(AparecidaActivity.this, "Não foi possível encontrar o WhatsApp", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mEmailImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (mAparecidaNow.getEmail() == null) {
                        Toast.makeText(AparecidaActivity.this, "Não há e-mail disponível para este programa", Toast.LENGTH_SHORT).show();
                    }else {
                        sendEmail(mAparecidaNow.getEmail());
                    }
                }catch(NullPointerException e) {
                    Toast.makeText(AparecidaActivity.this, "Não há e-mail disponível para este programa", Toast.LENGTH_SHORT).show();
                }
            }});

        mControleImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mBound) return;
                // Call a method from the LocalService.
                // However, if this call were something that might hang, then this request should
                // occur in a separate thread to avoid slowing down the activity performance.
                try{
                    // mPlay decides the action and the icon follows it: while playing the button
                    // shows pause, and while paused it shows play.
                    if (mPlay) {
                        mService.pauseMusic();
                        mControleImageButton.setBackgroundResource(R.drawable.play);
                        mPlay = false;
                    } else {
                        mService.resumeMusic();
                        mControleImageButton.setBackgroundResource(R.drawable.pause);
                        mPlay = true;
                    }
                }catch (NullPointerException e){
                    // A NullPointerException during the toggle sends the user back to ListActivity
                    // and clears the activities above it.
                    Intent intent = new Intent(AparecidaActivity.this, ListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }});

        initControls();
    }

    /**
     * Shows either the spinner or the play/pause button, never both, so the stream cannot be
     * toggled while it is still loading.
     */
    public void showProgress(Boolean show) {
        if (show) {
            mControleImageButton.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mControleImageButton.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /** Defines callbacks for service binding, passed to bindService() */
    // Defines the asynchronous callback for the service
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {

            try {
                // Cast and assign background service's onBind method returned IBinder object.
                MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
                // LocalBinder returns the service object itself, so the calls below run in the
                // same process.
                mService = binder.getService();
                // Registering as observer lets the service call onMediaPlayerRead when the stream
                // is ready; onDestroy removes it again.
                mService.observer = AparecidaActivity.this;
                try {
                    // The same URL means the service is already playing this stream, so the
                    // spinner can go. A different URL stops playback and starts the new one. A
                    // null URL throws and falls through to a plain start.
                    if (mService.getUrl().equals(mUrl))
                        showProgress(false);
                    else {
                        mService.stopMusic();
                        mService.startMusic(mUrl);
                    }
                }catch (NullPointerException e) {
                    mService.startMusic(mUrl);
                }

                // Both flags are set after either start path. If the cast or getService throws an
                // NPE, it is swallowed and the activity stays unbound.
                mPlay = true;
                mBound = true;
            }catch(NullPointerException e){}
        }
        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Called when the connection to the service is lost. From then on the play/pause
            // button returns early.
            mBound = false;
        }
    };

    private void timer(){

        // This is a one-shot 15-second countdown with unused ticks. onFinish re-creates it, which
        // gives a refresh every 15 seconds until onDestroy cancels it.
        mCountDownTimer = new CountDownTimer(15000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                updateProgramacao();
                mCountDownTimer.cancel();
                mCountDownTimer = null;
                timer();
            }
        }.start();
    }

    private void initControls() {
        try{
            volumeSeekbar = (SeekBar)findViewById(R.id.aparecida_volume_seekbar);
            audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

            // The seek bar spans the music stream's volume steps, so each progress value maps
            // one-to-one to a volume step.
            volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onStopTrackingTouch(SeekBar arg0)
                {
                }

                @Override
                public void onStartTrackingTouch(SeekBar arg0)
                {
                }

                @Override
                public void onProgressChanged(SeekBar arg0, int progress, boolean arg2)
                {
                    // Flags 0 changes the volume without showing the system volume panel.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            });
        } catch (Exception e)
        {
            // Any failure while setting this up leaves the seek bar without a listener; the rest
            // of the screen still works.
            e.printStackTrace();
        }
    }

    //Programação
    public void updateProgramacao() {
        // The labels are cleared first, so if no slot covers the current time they stay blank.
        mProgramacaoAparecida.setText("");
        mApresentadorAparecida.setText("");
        setNowPlaying("programacao");
    }

    //Determina o que está tocando atualmente
    public void setNowPlaying(String tag) {
        try {

            // When mPlay is false, each refresh calls bindService again with the same connection.
            if (!mPlay) {
                mMpService = new Intent(AparecidaActivity.this, MediaPlayerService.class);
                bindService(mMpService, mConnection, Context.BIND_AUTO_CREATE);
            }

            // Slots match inclusively on HHMM values, and the loop never breaks, so when slots
            // overlap the last match wins. For example, at 14:35 getHora() gives 1435, which
            // matches a slot with start 1400 and end 1459.
            for (Schedule schedule : mListProgramacao){
                if ( getHora() >= schedule.getStart() && getHora() <= schedule.getEnd()) {
                    mProgramacaoAparecida.setText(schedule.getProgram());
                    try {
                        if (!schedule.getApresentador().equals(""))
                            mApresentadorAparecida.setText("com " + schedule.getApresentador());
                    }catch (NullPointerException e){
                    }
                    mAparecidaNow = schedule;
                }
            }
        }catch (NullPointerException e){
        }
    }

    //Abre no Whatsapp cliente
    public static Intent getWhatsappIntent(String whatsapp){
        // Opens WhatsApp's conversation screen directly by component, and the "jid" extra chooses
        // the chat.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName("com.whatsapp",
                "com.whatsapp.Conversation"));
        intent.putExtra("jid", PhoneNumberUtils.stripSeparators(whatsapp.replace("+","").trim())+"@s.whatsapp.net");
        return intent;
    }

    public void sendEmail(String email) {

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        // EXTRA_EMAIL takes an array of recipient addresses; here there is only one.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {email});
        try {
            // A chooser is always shown, so the user picks the mail app each time.
            startActivity(Intent.createChooser(intent, "Enviar e-mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(AparecidaActivity.this, "Não foi localizado software para o envio de email.", Toast.LENGTH_SHORT).show();
        }
    }

    public int getHora(){
        // Returns São Paulo wall-clock time as HHMM, the form compared with Schedule start and
        // end: 09:05 gives 905 and 23:59 gives 2359.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
        return calendar.get( Calendar.HOUR_OF_DAY)*100 + calendar.get(Calendar.MINUTE);
    }
    /**
     * Calendar numbers the days from 1 (Sunday) to 7 (Saturday), so this returns "1" to "7" for
     * the São Paulo date.
     */
    public String getDayofWeekString(){
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
        return String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
    }


    @Override
    public void onMediaPlayerRead() {
        // The service calls this through its observer field once the stream is prepared.
        showProgress(false);
    }

    /**
     * The refresh and the binding end with the screen; the service keeps playing, since
     * ListActivity started it.
     */
    @Override
    protected void onDestroy() {
        // Cancelling ends the refresh chain, which onFinish would otherwise keep restarting.
        mCountDownTimer.cancel();
        // The observer is cleared only if it still points here, so a newer activity that
        // registered itself keeps its callbacks.
        if (mBound && mService.observer == this)
            mService.observer = null;
        unbindService(mConnection);
        super.onDestroy();
    }
}
