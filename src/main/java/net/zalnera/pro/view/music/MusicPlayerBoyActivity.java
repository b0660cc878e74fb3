/*
 * Plays one fixed remote MP3 as soon as the screen opens. onCreate creates the MediaPlayer, then
 * startPlayback routes it to the music stream, sets the source and prepares it asynchronously, and
 * the prepared listener starts playback. The player is released in onDestroy.
 */
package net.zalnera.pro.view.music;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import net.zalnera.pro.R;

public class MusicPlayerBoyActivity extends AppCompatActivity {

    private MediaPlayer mediaPlayer;
    private int position = 0;

    private void startPlayback() {

        try {
            // Set Music Stream Type
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // Set data source
            mediaPlayer.setDataSource("http://cdn2.media.example/d3faed49-a1ac-4b32-9335-afca8f011c94.mp3");

            // Prepare asynchronously; playback starts once prepared
            mediaPlayer.prepareAsync();

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Start Playback
                    mediaPlayer.start();

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void prepareUi() {

    }

    private void createPlayer() {

        try {

            // Create a new Media Player
            mediaPlayer = new MediaPlayer();


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player_boy);


            // createPlayer must run first, because startPlayback uses the mediaPlayer field that
            // it assigns; if creation failed, the calls in startPlayback throw and are caught
            // there.
            try {

                createPlayer();
                prepareUi();
                startPlayback();

            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    @Override
    protected void onDestroy() {
        // release frees the player's native resources, and clearing the field keeps a repeated
        // call from releasing an already released player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
