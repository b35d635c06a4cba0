package br.com.syrifen;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import java.io.IOException;

/**
 * Plays one radio stream at a time. ListActivity starts it, so it outlives the player screens,
 * and AparecidaActivity binds to it and registers as observer to learn when the stream is ready.
 */
public class MediaPlayerService extends Service implements MediaPlayer.OnPreparedListener {

    public OnPreparedMediaPlayer observer;

    private final IBinder mBinder = new LocalBinder();
    private MediaPlayer mMediaPlayer;
    private String mUrl;

    /** Binder for clients in this process: it hands out the service itself. */
    public class LocalBinder extends Binder {
        MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * The url being played, or null when nothing is.
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * Prepares the stream asynchronously on the music stream; onPrepared starts it.
     */
    public void startMusic(String url) {
        mUrl = url;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(this);
        try {
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        if (observer != null) {
            observer.onMediaPlayerRead();
        }
    }

    public void pauseMusic() {
        mMediaPlayer.pause();
    }

    public void resumeMusic() {
        mMediaPlayer.start();
    }

    /**
     * Stops and releases the player; afterwards getUrl() is null.
     */
    public void stopMusic() {
        mMediaPlayer.stop();
        mMediaPlayer.release();
        mMediaPlayer = null;
        mUrl = null;
    }

    @Override
    public void onDestroy() {
        if (mMediaPlayer != null) {
            stopMusic();
        }
        super.onDestroy();
    }
}
