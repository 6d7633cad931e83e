package com.garnorix.supertebakkata;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The launcher. Opens the prefs and the word database that every screen reads, fills tb_kata from
 * assets/tb_kata.tsv on first start, stores levelAvailable and opens MainActivity. Progress (jawab
 * and the prefs) is kept across starts.
 */
public class SplashActivity extends AppCompatActivity {
    public static SharedPreferences sharedPreferences;
    public static SQLiteDatabase db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("tebakkata", MODE_PRIVATE);
        db = openOrCreateDatabase("tebakkata.db", MODE_PRIVATE, null);
        /*FIRST START*/
        if (db.getVersion() == 0) {
            createTable();
            db.setVersion(1);
        }
        Cursor resLa = db.rawQuery("SELECT COUNT(DISTINCT level) FROM tb_kata", null);
        resLa.moveToFirst();
        sharedPreferences.edit().putInt("levelAvailable", resLa.getInt(0)).apply();
        resLa.close();

        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    /**
     * Each line of tb_kata.tsv after its header holds level, kata, acak and klu, tab-separated.
     */
    private void createTable() {
        db.execSQL("CREATE TABLE tb_kata (id INTEGER PRIMARY KEY AUTOINCREMENT, level INTEGER, kata TEXT, acak TEXT, klu TEXT, jawab TEXT DEFAULT 'N')");
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("tb_kata.tsv"), "UTF-8"));
            reader.readLine();
            String line;
            while ((line = reader.readLine()) != null) {
                db.execSQL("INSERT INTO tb_kata (level, kata, acak, klu) VALUES (?, ?, ?, ?)", line.split("\t"));
            }
            reader.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
