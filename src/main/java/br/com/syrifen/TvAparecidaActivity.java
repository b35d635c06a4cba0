/*
 * onCreate hands the URL to the VideoView and starts it, shows the first programme, then calls
 * timer(). Each time the 15-second countdown finishes, it calls setNowPlaying and arms a new
 * countdown, so the refresh repeats until onDestroy cancels it. mTvNow carries the programme last
 * shown from one refresh to the next, and mListProgramacao is read on every refresh.
 */
package br.com.syrifen;

import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.VideoView;

import br.com.syrifen.models.Schedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * TV channel screen: plays the "url" stream in a VideoView and shows the programme airing now,
 * first the "programa" extra, then every 15 seconds the entry of "programacaotv" whose
 * inicio..fim holds the São Paulo time.
 */
public class TvAparecidaActivity extends AppCompatActivity {

    private VideoView mVideoView;
    private TextView mProgramacaoTextView;
    private TextView mApresentadorTextView;
    private CountDownTimer mCountDownTimer;

    private Schedule mTvNow;
    private ArrayList<Schedule> mListProgramacao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_aparecida);

        mVideoView = (VideoView) findViewById(R.id.tv_videoview);
        mProgramacaoTextView = (TextView) findViewById(R.id.tv_programacao_textview);
        mApresentadorTextView = (TextView) findViewById(R.id.tv_apresentador_textview);

        mVideoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        mVideoView.start();

        // Either extra may be missing. A null programme only skips the first display, and a null
        // list turns every refresh into a no-op.
        mTvNow = (Schedule) getIntent().getSerializableExtra("programa");
        mListProgramacao = (ArrayList<Schedule>) getIntent().getSerializableExtra("programacaotv");
        if (mTvNow != null) {
            showPrograma(mTvNow);
        }
        timer();
    }

    private void timer() {
        // The countdown lasts 15000 ms and ticks every 1000 ms. onTick does nothing; only onFinish
        // matters.
        mCountDownTimer = new CountDownTimer(15000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                setNowPlaying();
                // The timer re-arms itself from onFinish. mCountDownTimer always holds the newest
                // countdown, which is the one onDestroy cancels.
                timer();
            }
        }.start();
    }

    /**
     * Both ends of inicio..fim are inclusive; when slots overlap, the last match wins.
     */
    public void setNowPlaying() {
        if (mListProgramacao == null) return;
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
        // Builds HHMM as an int so it compares with the schedule bounds: 14:05 gives 14*100+5 =
        // 1405, inside a 1400..1459 slot.
        int hora = calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE);
        for (Schedule schedule : mListProgramacao) {
            if (hora >= schedule.getStart() && hora <= schedule.getEnd()) {
                mTvNow = schedule;
            }
        }
        // When no slot holds the current minute, mTvNow is unchanged and the previous programme is
        // shown again.
        showPrograma(mTvNow);
    }

    private void showPrograma(Schedule schedule) {
        mProgramacaoTextView.setText(schedule.getProgram());
        String apresentador = schedule.getApresentador();
        // A null or empty presenter clears the line instead of leaving a bare "com ". A presenter
        // "Ana" gives "com Ana".
        mApresentadorTextView.setText(apresentador == null || apresentador.isEmpty() ? "" : "com " + apresentador);
    }

    @Override
    protected void onDestroy() {
        // A cancelled CountDownTimer never reaches onFinish, so no further countdown is armed
        // after this.
        mCountDownTimer.cancel();
        super.onDestroy();
    }
}
