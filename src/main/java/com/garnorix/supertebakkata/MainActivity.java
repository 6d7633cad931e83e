/*
 * Keeps one SoundPool and its three sound ids in static fields, so any activity can play a sound
 * through the static methods without holding a pool of its own; onCreate must have run first,
 * since the play methods use the pool it creates.
 */
package com.garnorix.supertebakkata;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The main menu. Its play button opens LevelActivity. It loads the three sounds that every screen
 * plays through the static click_sound(), correct_sound() and wrong_sound().
 */
public class MainActivity extends AppCompatActivity {
    static SoundPool soundPool;
    static int clickSound, correctSound, wrongSound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Up to three sounds at once; load returns the id that play later takes.
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        clickSound = soundPool.load(this, R.raw.click, 1);
        correctSound = soundPool.load(this, R.raw.correct, 1);
        wrongSound = soundPool.load(this, R.raw.wrong, 1);
    }

    public void play(View view) {
        click_sound();
        Intent i = new Intent(getApplicationContext(), LevelActivity.class);
        startActivity(i);
    }

    public static void click_sound() {
        // Full volume on both channels, lowest priority, no loop, normal rate.
        soundPool.play(clickSound, 1, 1, 0, 0, 1);
    }

    public static void correct_sound() {
        soundPool.play(correctSound, 1, 1, 0, 0, 1);
    }

    public static void wrong_sound() {
        soundPool.play(wrongSound, 1, 1, 0, 0, 1);
    }
}
