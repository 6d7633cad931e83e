/*
 * Runs one level of the word-guessing game. createGame reads the hint count and current level from
 * SplashActivity's shared preferences, counts the level's rows in tb_kata, and loads the first row
 * still marked jawab = 'N', showing its clue and scrambled form. answer checks the typed word and
 * marks the row answered. On the level's last word it resets the level, advances currentLevel and
 * grants a hint, then reloads through createGame. Because progress lives in SplashActivity.db and
 * sharedPreferences, both must be set up before this activity starts.
 */
package com.garnorix.supertebakkata;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;

public class GameActivity extends AppCompatActivity {
    TextView tv_question, tv_answer, tv_level, tv_level_complete, tv_progress;
    Button btn_answer, btn_hint, btn_ask_friend, btn_new_level, btn_finish_all;

    EditText et_answer;
    RelativeLayout level_complete_popup;
    /**
     * question_answered and total_question are per-level counts refreshed on every createGame
     * call; hintCount mirrors the "hintCount" preference.
     */
    int question_answered, total_question, levelSelected, currentLevel, hintCount;
    Typeface face;
    /**
     * The current word, its scrambled form and its clue, loaded by createGame and read by answer,
     * useHint and the share methods.
     */
    String kata,acak,klu;


    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        AdView mAdView = (AdView) findViewById(R.id.adView3);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        /*INITIAL*/
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        tv_question = (TextView) findViewById(R.id.tv_question);
        tv_answer = (TextView) findViewById(R.id.tv_answer);
        tv_level_complete = (TextView) findViewById(R.id.tv_level_complete);
        btn_hint = (Button) findViewById(R.id.btn_hint);
        btn_ask_friend = (Button) findViewById(R.id.btn_ask);
        btn_answer = (Button) findViewById(R.id.btn_answer);
        btn_new_level = (Button) findViewById(R.id.btn_new_level);
        btn_finish_all = (Button) findViewById(R.id.btn_finish_all);
        et_answer = (EditText) findViewById(R.id.et_answer);
        level_complete_popup = (RelativeLayout) findViewById(R.id.level_complete_popup);
        View.OnFocusChangeListener ofcListener = new MyFocusChangeListener();
        et_answer.setOnFocusChangeListener(ofcListener);

        // Only a fallback: createGame prefers the "currentLevel" preference and uses this extra
        // only when that key is absent; it defaults to 1.
        levelSelected = getIntent().getIntExtra("levelSelected", 1);
        face = Typeface.createFromAsset(getAssets(), "Questrian.ttf");

        btn_answer.setTypeface(face);
        btn_ask_friend.setTypeface(face);
        btn_hint.setTypeface(face);
        et_answer.setTypeface(face);

        // Prepare an InterstitialAd
        mInterstitialAd = new InterstitialAd(this);
        // set the ad unit ID
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.intertitial_id));

        // Load ads into Interstitial Ads
        requestNewInterstitial();

        // Reloads after each close so the next show in goNewLevel or goToLevel has an ad ready;
        // goToLevel later replaces this listener.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        createGame();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    public void createGame() {
        /*GET HINT*/
        hintCount = SplashActivity.sharedPreferences.getInt("hintCount", 0);
        Log.i("JMLhint", String.valueOf(hintCount));
        btn_hint.setText(hintCount + " HINT");
        // With no hints left the button is made unclickable; goNewLevel is where it is made
        // clickable again.
        if (hintCount < 1) {
            btn_hint.setClickable(false);
        }

        /*SET LEVEL*/
        currentLevel = SplashActivity.sharedPreferences.getInt("currentLevel", levelSelected);
        Log.i("Current Level", String.valueOf(currentLevel));
        tv_level.setText("Level " + String.valueOf(currentLevel));
        tv_level.setTypeface(face);
        /*GET QUESTION & LEVEL*/
        Cursor resTq = SplashActivity.db.rawQuery("SELECT COUNT(*) as total_question FROM tb_kata WHERE level = '" + currentLevel + "'", null);
        int totalQuestionIndex = resTq.getColumnIndex("total_question");
        resTq.moveToFirst();
        total_question = resTq.getInt(totalQuestionIndex);
        resTq.close();
        Cursor resQa = SplashActivity.db.rawQuery("SELECT COUNT(*) as question_answered FROM tb_kata WHERE level = '" + currentLevel + "' AND jawab = 'Y'", null);
        int questionAnsweredIndex = resQa.getColumnIndex("question_answered");
        resQa.moveToFirst();
        question_answered = resQa.getInt(questionAnsweredIndex);
        resQa.close();
        // Shows the number of the question now on screen, not the count already done: with 2 of 5
        // answered it reads "3/5".
        tv_progress.setText(String.valueOf(question_answered + 1) + "/" + String.valueOf(total_question));
        tv_progress.setTypeface(face);

        // Takes the lowest-id unanswered row, so questions come in id order and a restart resumes
        // where play stopped.
        Cursor resQ = SplashActivity.db.rawQuery("SELECT * FROM tb_kata WHERE level = " + currentLevel + " AND jawab = 'N' ORDER BY id LIMIT 1",null);
        int kataIndex = resQ.getColumnIndex("kata");
        int acakIndex = resQ.getColumnIndex("acak");
        int kluIndex = resQ.getColumnIndex("klu");
        resQ.moveToFirst();
        kata = resQ.getString(kataIndex);
        acak = resQ.getString(acakIndex);
        klu = resQ.getString(kluIndex);
        resQ.close();
        Log.i("Hasil", kata);

        tv_question.setText(klu);
        tv_question.setTypeface(face);
        tv_answer.setText(acak);
        tv_answer.setTypeface(face);
        // Clears the previous input so each new question starts blank.
        et_answer.setText("");
    }

    public void answer(View view) {
        // Only the input is upper-cased, so a match needs kata to be stored in upper case, and
        // spaces are not trimmed.
        String jawaban=et_answer.getText().toString().toUpperCase();
        if (jawaban.equals(kata)) {
            // Marks rows by word text rather than id, so every row holding this word gets jawab =
            // 'Y'.
            SplashActivity.db.execSQL("UPDATE tb_kata SET jawab = 'Y' WHERE kata = ?", new Object[]{kata});
            // question_answered was counted before this answer, so equality means this was the
            // level's final word: with 4 of 5 answered, 4 + 1 == 5.
            if (question_answered + 1 == total_question) {
                // Setting every row of the level back to 'N' lets it be replayed later from its
                // first question.
                SplashActivity.db.execSQL("UPDATE tb_kata SET jawab = 'N' WHERE level = " + currentLevel);
                int newLevel = currentLevel + 1;
                int newHint = hintCount + 1;
                // myLevel is the highest unlocked level and levelAvailable the number of levels;
                // here levelAvailable defaults to 0 when unset.
                int myLevel = SplashActivity.sharedPreferences.getInt("myLevel", 1);
                int levelAvailable = SplashActivity.sharedPreferences.getInt("levelAvailable", 0);
                Log.i("Level", currentLevel + "-" + myLevel);
                // This is the last level, so there is none after it to move to. Only the hint is
                // granted, and currentLevel stays the same.
                if (currentLevel >= levelAvailable) {
                    btn_hint.setClickable(false);
                    btn_ask_friend.setClickable(false);
                    btn_answer.setClickable(false);
                    et_answer.setFocusable(false);
                    level_complete_popup.setVisibility(View.VISIBLE);
                    SplashActivity.sharedPreferences.edit().putInt("hintCount", newHint).apply();
                    tv_level_complete.setText("Level " + String.valueOf(currentLevel) + " Selesai. Anda mendapatkan 1 hint. \n Anda telah menyelesaikan semua level.");
                    tv_level_complete.setVisibility(View.VISIBLE);
                    tv_level_complete.setTypeface(face);
                    btn_finish_all.setVisibility(View.VISIBLE);
                    btn_finish_all.setTypeface(face);
                    Log.i("Level", "Habis");
                } else {
                    // createGame reads this key, so the next level's first question loads right
                    // away behind the popup.
                    SplashActivity.sharedPreferences.edit().putInt("currentLevel", newLevel).apply();
                    SplashActivity.sharedPreferences.edit().putInt("hintCount", newHint).apply();
                    // A new level is unlocked only when the frontier level is completed. For
                    // example, currentLevel 3 with myLevel 3 stores myLevel 4. Replaying an older
                    // level leaves myLevel alone and shows the shorter message.
                    if (currentLevel >= myLevel) {
                        SplashActivity.sharedPreferences.edit().putInt("myLevel", newLevel).apply();
                    }
                    level_complete_popup.setVisibility(View.VISIBLE);
                    btn_new_level.setText("Ke level " + String.valueOf(newLevel));
                    btn_new_level.setVisibility(View.VISIBLE);
                    btn_new_level.setTypeface(face);
                    if (currentLevel >= myLevel) {
                        tv_level_complete.setText("Level " + String.valueOf(currentLevel) + " Selesai. Anda berhasil membuka level " + String.valueOf(newLevel) + " \n dan mendapatkan 1 hint.");
                    } else {
                        tv_level_complete.setText("Level " + String.valueOf(currentLevel) + " Selesai. Anda mendapatkan 1 hint.");
                    }
                    tv_level_complete.setVisibility(View.VISIBLE);
                    tv_level_complete.setTypeface(face);
                    // Input stays locked until the popup button handled by goNewLevel is pressed.
                    btn_hint.setClickable(false);
                    btn_ask_friend.setClickable(false);
                    btn_answer.setClickable(false);
                    et_answer.setFocusable(false);
                }
            }
            // Runs both mid-level and after completing a level, so the screen always moves on to
            // the next unanswered row.
            MainActivity.correct_sound();
            createGame();
        }
        else{
            MainActivity.wrong_sound();
            Toast.makeText(getApplicationContext(),"Jawaban Salah, Coba Lagi",Toast.LENGTH_SHORT).show();
        }
        // Hides the soft keyboard after every attempt, right or wrong.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void goNewLevel(View view) {
        MainActivity.click_sound();
        // Shows the ad if one is ready but does not wait for it; the popup closes and the game
        // reloads at once.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        level_complete_popup.setVisibility(View.INVISIBLE);
        btn_new_level.setVisibility(View.INVISIBLE);
        tv_level_complete.setVisibility(View.INVISIBLE);
        btn_hint.setClickable(true);
        btn_ask_friend.setClickable(true);
        btn_answer.setClickable(true);
        // setFocusableInTouchMode(true) also makes the field focusable again, undoing
        // setFocusable(false) from answer.
        et_answer.setFocusableInTouchMode(true);
        // Reloads the screen so the hint count and level labels match what answer stored.
        createGame();
    }

    public void goToLevel(View view) {
        MainActivity.click_sound();
        // With a loaded ad, leaving waits for the ad to close through the listener below;
        // otherwise LevelActivity opens at once.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Intent i = new Intent(getApplicationContext(), LevelActivity.class);
            startActivity(i);
            finish();
        }

        // Replaces the listener set in onCreate, so from here on closing an ad also opens
        // LevelActivity and finishes this screen.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                Intent i = new Intent(getApplicationContext(), LevelActivity.class);
                startActivity(i);
                finish();
            }
        });

    }

    public void useHint(View view) {
        MainActivity.click_sound();
        String answerShown = tv_answer.getText().toString();
        // Does nothing when the word is already shown, so a second press does not spend another
        // hint.
        if (!answerShown.equals(kata)) {
            if (hintCount > 0) {
                tv_answer.setText(kata);
                // Fills the input as well, but the player still has to press the answer button to
                // score.
                et_answer.setText(kata);
                Log.i("hintCoint", String.valueOf(hintCount));
                int newHint = hintCount - 1;
                Log.i("newHint", String.valueOf(newHint));
                // apply updates the in-memory preferences immediately, so the read on the next
                // line already returns newHint.
                SplashActivity.sharedPreferences.edit().putInt("hintCount", newHint).apply();
                hintCount = SplashActivity.sharedPreferences.getInt("hintCount", newHint);
                btn_hint.setText(String.valueOf(hintCount) + " HINT");
            }
        }
    }

    public void shareFb(View view) {
        MainActivity.click_sound();
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Tebakkata";
        // The file is named after the scrambled word, so sharing the same question again
        // overwrites the earlier screenshot.
        String filename = acak+".jpeg";
        // getScreenShot captures the root view of the clicked button, so the whole window is
        // drawn.
        Bitmap screenshot = getScreenShot(view);
        store(screenshot, filename);
        File file = new File(dirPath, filename);
        // Runs whether or not store succeeded, since store only logs its errors.
        shareImage(file);
    }

    public static Bitmap getScreenShot(View view) {
        View screenView = view.getRootView();
        // ARGB_8888 takes 4 bytes per pixel, so a 1080 by 1920 window needs about 8.3 MB.
        Bitmap b = Bitmap.createBitmap(screenView.getWidth(), screenView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        screenView.draw(c);
        return b;
    }

    public static void store(Bitmap bm, String fileName) {
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Tebakkata";
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dirPath, fileName);
        try {

            FileOutputStream fOut = new FileOutputStream(file);
            // Writes JPEG at quality 90 out of 100.
            bm.compress(Bitmap.CompressFormat.JPEG, 90, fOut);

            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("Error Store", e.getMessage());
        }
    }

    private void shareImage(File file) {
        MainActivity.click_sound();
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Tebak Kata");
        // The text is the clue, a colon, then the scrambled word and a question mark, so friends
        // get the puzzle without the answer.
        intent.putExtra(Intent.EXTRA_TEXT, klu+" : " + acak + " ?");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            startActivity(Intent.createChooser(intent, "Ask Friend"));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "No App Available", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Hides the keyboard when the answer field loses focus; onCreate attaches it to that field
     * only.
     */
    private class MyFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v.getId() == R.id.et_answer && !hasFocus) {
                InputMethodManager imm = (InputMethodManager) GameActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }
}
