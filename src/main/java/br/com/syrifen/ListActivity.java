/*
 * Shows the programme now airing on one TV channel and two radio stations, and opens the matching
 * activity for each channel with its stream URL and schedule. onCreate, onResume and a repeating
 * one-minute CountDownTimer each fetch the stream URLs from the Firebase "urls/1" node and ask the
 * SchedulePresenter to load the three schedules. Results come back through the ScheduleView
 * callbacks, which pick the current entry, set the labels and fill the fields that the click
 * handlers read later. onCreate also starts MediaPlayerService.
 */
package br.com.syrifen;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.syrifen.models.Programa;
import br.com.syrifen.models.Schedule;
import br.com.syrifen.schedule.SchedulePresenter;
import br.com.syrifen.schedule.ScheduleView;
import br.com.syrifen.utils.DateUtil;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class ListActivity extends AppCompatActivity implements ScheduleView {
    protected Intent mMpService;

    private int mHour;
    private CountDownTimer mCountDownTimer;
    /**
     * Stream URLs filled by getUrls. They stay empty until the first Firebase reply arrives, so a
     * click before then passes an empty "url" extra.
     */
    String mUrlPop = "";
    String mUrlTvAparecida = "";
    String mUrlAparecida = "";

    /**
     * Set only by setNowPlaying, from mListRadAp and mListPop.
     */
    private Programa mTvApNow, mPopNow, mRadApNow;
    private TextView mProgramaTvApTextView, mProgramaPopTextView, mProgramaRadApTextView;

    private DataSnapshot mProgData;
    private List<Programa> mListTvAp;
    private List<Programa> mListPop;
    private List<Programa> mListRadAp;
    private DatabaseReference mRef;

    MediaPlayerService mService;
    boolean mBound = false;
    SchedulePresenter presenter;
    /**
     * Entry currently airing on each channel. It stays null until a result with a programme that
     * has already started arrives, and while it is null the click handlers omit the schedule
     * extras.
     */
    Schedule currentSchedule = null;
    Schedule popCurrentSchedule = null;
    Schedule aparecidaCurrentSchedule = null;

    /**
     * Full result lists passed to the channel screens as extras. An empty result replaces them
     * with a new empty list.
     */
    ArrayList<Schedule> schedules = new ArrayList<>();
    ArrayList<Schedule> popSchedules = new ArrayList<>();
    ArrayList<Schedule> aparecidaSchedules = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        try {
            // The presenter gets this activity as its ScheduleView, so loaded schedules come back
            // through onTvSuccess, onPopRadioSuccess and onAparecidaRadioSuccess below.
            presenter = new SchedulePresenter(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mRef = FirebaseDatabase.getInstance().getReference();

        Fabric.with(this, new Crashlytics());

        mUrlAparecida = "";
        mUrlTvAparecida = "";
        mUrlPop = "";

        final RelativeLayout tvApItem = (RelativeLayout) findViewById(R.id.list_tvaparecida_item);
        final RelativeLayout popItem = (RelativeLayout) findViewById(R.id.list_pop_item);
        final RelativeLayout radApItem = (RelativeLayout) findViewById(R.id.list_ra_item);

        mProgramaRadApTextView = (TextView) findViewById(R.id.list_programaradap_textview);
        mProgramaPopTextView = (TextView) findViewById(R.id.list_programapop_textview);
        mProgramaTvApTextView = (TextView) findViewById(R.id.list_programatvap_textview);

        // getUrls returns before the URLs arrive; they are written later by its listener.
        getUrls();

        presenter.loadTvSchedule();
        presenter.loadAparecidaRadioSchedule();
        presenter.loadPopRadioSchedule();
        // Starts the first of the one-minute refresh countdowns.
        timer();

        tvApItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ListActivity.this, TvAparecidaActivity.class);
                Bundle bundle = new Bundle();
                // While the label still shows the loading text, the click retries the TV load and
                // shows a toast instead of opening the screen.
                if (mProgramaTvApTextView.getText().equals("CARREGANDO")) {
                    presenter.loadTvSchedule();
                    Toast.makeText(getApplicationContext(), "Carregando programação, tente novamente em alguns instantes", Toast.LENGTH_LONG).show();

                } else {
                    // The schedule extras are added only once a current entry exists, but the URL
                    // is passed in every case.
                    if (currentSchedule != null) {
                        bundle.putSerializable("programa", currentSchedule);
                        bundle.putSerializable("programacaotv", schedules);
                    }
                    bundle.putString("url", mUrlTvAparecida);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        // Same flow as the TV item, but for PopActivity, with the list under the key
        // "programacaopop".
        popItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ListActivity.this, PopActivity.class);
                Bundle bundle = new Bundle();
                if (mProgramaPopTextView.getText().equals("CARREGANDO")) {
                    presenter.loadPopRadioSchedule();
                    Toast.makeText(getApplicationContext(), "Carregando programação, tente novamente em alguns instantes", Toast.LENGTH_LONG).show();

                } else {
                    if (popCurrentSchedule != null) {
                        bundle.putSerializable("programa", popCurrentSchedule);
                        bundle.putSerializable("programacaopop", popSchedules);
                    }
                    bundle.putString("url", mUrlPop);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }


            }
        });
        // Same flow for AparecidaActivity, with the list under the key "programacao".
        radApItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ListActivity.this, AparecidaActivity.class);
                Bundle bundle = new Bundle();
                if (mProgramaRadApTextView.getText().equals("CARREGANDO")) {
                    presenter.loadAparecidaRadioSchedule();

                    Toast.makeText(getApplicationContext(), "Carregando programação, tente novamente em alguns instantes", Toast.LENGTH_LONG).show();

                } else {
                    if (aparecidaCurrentSchedule != null) {
                        bundle.putSerializable("programa", aparecidaCurrentSchedule);
                        bundle.putSerializable("programacao", aparecidaSchedules);
                    }
                    bundle.putString("url", mUrlAparecida);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });

        mMpService = new Intent(this, MediaPlayerService.class);
        // The service is started here but not bound; mConnection is what would receive a binding.
        startService(mMpService);
    }

    /**
     * Counts down 60 s with no work on the 1 s ticks. onFinish reloads everything through
     * updateProgramacao, clears the field and calls timer again. updateProgramacao also calls
     * timer, and mCountDownTimer keeps only the countdown started most recently.
     */
    private void timer() {
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long miliSeconds) {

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

    /**
     * Repeats the onCreate loads: the URLs and all three schedules.
     */
    public void updateProgramacao() {

        timer();

        getUrls();

        presenter.loadTvSchedule();
        presenter.loadAparecidaRadioSchedule();
        presenter.loadPopRadioSchedule();

    }

    /**
     * Packs São Paulo local time into an hhmm integer, so 14:05 becomes 14 * 100 + 5 = 1405.
     * setNowPlaying compares this value with getInicio and getFim as plain numbers.
     */
    public int getHora() {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
        return cal.get(Calendar.HOUR_OF_DAY) * 100 + cal.get(Calendar.MINUTE);
    }

    /**
     * Gives the São Paulo day of the week as text, from "1" for Sunday to "7" for Saturday,
     * following Calendar.DAY_OF_WEEK.
     */
    public String getDayofWeekString() {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
        return "" + cal.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Reads the node once and takes its first three children in the order the snapshot returns
     * them. The node needs at least three children, because next() throws on an exhausted
     * iterator. onCancelled does nothing, so the previous URLs stay in place.
     */
    public void getUrls() {
        mRef.child("urls").child("1").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Iterator<DataSnapshot> items = dataSnapshot.getChildren().iterator();
                // The "" + concatenation turns a null value into the string "null" instead of
                // null.
                mUrlAparecida = "" + items.next().getValue();
                mUrlPop = "" + items.next().getValue();
                mUrlTvAparecida = "" + items.next().getValue();
                System.out.println("URLs" + mUrlAparecida + ", " + mUrlPop + ", " + mUrlTvAparecida);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    @Override
    protected void onResume() {
        // On a first start onResume runs right after onCreate, so the URLs and schedules are
        // requested twice.
        super.onResume();
        getUrls();
        presenter.loadTvSchedule();
        presenter.loadAparecidaRadioSchedule();
        presenter.loadPopRadioSchedule();
    }

    /**
     * Picks the first entry whose hhmm range contains the current time, inclusive at both ends, so
     * 1405 matches 1400–1459. If no entry matches, the label keeps its text. getHora is read again
     * for each comparison, and any other key does nothing.
     */
    public void setNowPlaying(String lista) {
        switch (lista) {
            case "programacao":
                for (Programa programa : mListRadAp) {
                    if (getHora() >= programa.getInicio() && getHora() <= programa.getFim()) {
                        mProgramaRadApTextView.setText(programa.getPrograma());
                        mRadApNow = programa;
                        return;
                    }
                }
                break;
            case "programacaopop":
                for (Programa programa : mListPop) {
                    if (getHora() >= programa.getInicio() && getHora() <= programa.getFim()) {
                        mProgramaPopTextView.setText(programa.getPrograma());
                        mPopNow = programa;
                        return;
                    }
                }
                break;
        }
    }

    /**
     * Takes the last entry whose start time has passed, so the result must be sorted by start.
     * With starts 0600, 1200, 1800 at 14:00, the 1200 entry is chosen; at 05:00 none is, and the
     * label says the schedule is not available. An empty result keeps the previous currentSchedule
     * field.
     */
    @Override
    public void onTvSuccess(ArrayList<Schedule> result) {
        if (result.size() == 0) {
            schedules = new ArrayList<>();
            mProgramaTvApTextView.setText("Programação não disponível");
        } else {
            Schedule  currentSchedule = null ;
            for (Schedule schedule : result) {
                // Each start is turned into a Date through DateUtil and compared with a fresh
                // current time.
                Date date = DateUtil.Companion.transformHourToDate(String.valueOf(schedule.getStart()));
                Date currentTime = new Date();

                // after is strict, so an entry that starts at this exact instant is not yet
                // current.
                if (currentTime.after(date)){
                    currentSchedule = schedule;
                }
            }
            mProgramaTvApTextView.setText(currentSchedule != null ? currentSchedule.getProgram() : "Programação não disponível");
            schedules = result;
            // The local variable hides the field of the same name, so the field has to be written
            // through this.
            this.currentSchedule = currentSchedule;
        }
    }

    @Override
    public void onPopRadioSuccess(ArrayList<Schedule> result) {
        if (result.size() == 0) {
            popSchedules = new ArrayList<>();
            mProgramaPopTextView.setText("Programação não disponível");
        } else {
            Schedule currentSchedule = null;
            for (Schedule schedule : result) {
                Date date = DateUtil.Companion.transformHourToDate(String.valueOf(schedule.getStart()));
                Date currentTime = new Date();

                if (currentTime.after(date)){
                    currentSchedule = schedule;
                }

            }
            popSchedules = result;
            this.popCurrentSchedule = currentSchedule;
            mProgramaPopTextView.setText(currentSchedule != null ? currentSchedule.getProgram() : "Programação não disponível");
        }
    }

    @Override
    public void onAparecidaRadioSuccess(ArrayList<Schedule> result) {
        if (result.size() == 0) {
            aparecidaSchedules = new ArrayList<>();
            mProgramaRadApTextView.setText("Programação não disponível");
        } else {
            Schedule currentSchedule = null;
            for (Schedule schedule : result) {
                Date date = DateUtil.Companion.transformHourToDate(String.valueOf(schedule.getStart()));
                Date currentTime = new Date();

                if (currentTime.after(date)){
                    currentSchedule = schedule;
                }
            }
            aparecidaSchedules = result;
            this.aparecidaCurrentSchedule = currentSchedule;

            mProgramaRadApTextView.setText(currentSchedule != null ? currentSchedule.getProgram() : "Programação não disponível");
        }
    }

    /**
     * The minute refresh ends with the screen.
     */
    @Override
    protected void onDestroy() {
        mCountDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onError() {

    }

    /** Callbacks for binding to MediaPlayerService. */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Cast the IBinder to get the MediaPlayerService instance
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            // mService may be used only while mBound is true. onServiceDisconnected clears the
            // flag but leaves the reference in place.
            mService = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };

}
