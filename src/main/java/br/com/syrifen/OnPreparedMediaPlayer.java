package br.com.syrifen;

/**
 * Observer of MediaPlayerService: told when the stream is prepared and playing.
 */
public interface OnPreparedMediaPlayer {
    void onMediaPlayerRead();
}
