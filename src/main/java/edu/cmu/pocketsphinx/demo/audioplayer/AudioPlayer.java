/*
 * Wraps an Android MediaPlayer with play, pause and stop guarded by its own isPlaying flag; stop
 * releases and nulls the player, so the same instance cannot play again.
 */
package edu.cmu.pocketsphinx.demo.audioplayer;

import android.content.Context;
import android.media.MediaPlayer;

public class AudioPlayer {

    private boolean isPlaying = false;

    private MediaPlayer mediaPlayer;

    private Context context;

    private Integer audio_source_id;

    public AudioPlayer(Context context) {
        this.context = context;
    }

    public AudioPlayer(Context context, int audio_source_id) {
        // MediaPlayer.create returns null when creation fails, and every control method below
        // checks for null before acting.
        this.mediaPlayer = MediaPlayer.create(context, audio_source_id);
    }

    public void play() {
        if (mediaPlayer != null && !isPlaying) {
            mediaPlayer.start();
            isPlaying = true;
        }
    }

    public void pause() {
        if (mediaPlayer != null && isPlaying) {
            mediaPlayer.pause();
            isPlaying = false;
        }
    }

    public void stop() {
        if (mediaPlayer != null && isPlaying) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            isPlaying = false;
        }
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void test() {
        // Builds and starts a separate player; this instance's own player and flag stay unchanged.
        AudioPlayer audioPlayer = new AudioPlayer(context, audio_source_id);
        audioPlayer.play();
    }
}
