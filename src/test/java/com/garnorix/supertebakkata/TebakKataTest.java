/*
 * Runs the app under Robolectric from its launcher through the main menu, level list and game,
 * asserting on views, sounds, toasts, started intents and stored data. Each screen is reached by
 * clicking a view and then building the activity the previous one started, so each step checks the
 * intent's target as well as the new screen. Tests read and write SplashActivity's static database
 * and preferences directly, and a second launch() in one test sees the progress the first left.
 * The assertions expect 18 words over 6 levels, three per level, and answers come from kata()
 * rather than being written out.
 */
package com.garnorix.supertebakkata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The app, run from the launcher through the screens as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class TebakKataTest {

    // The launcher fills tb_kata, stores levelAvailable and opens the main menu.
    @Test
    public void launcherFillsWordsAndOpensMainMenu() {
        launch();
        // Every one of the 18 loaded rows starts unanswered, with kata already in upper case.
        assertEquals(18, count("SELECT COUNT(*) FROM tb_kata WHERE jawab = 'N' AND kata = UPPER(kata)"));
        assertEquals(6, SplashActivity.sharedPreferences.getInt("levelAvailable", 0));
    }

    @Test
    public void restartKeepsProgress() {
        GameActivity game = openLevel(1);
        answer(game, kata(game));
        // The second launch finds the database at version 1, so the table is not rebuilt or
        // refilled; hence one row stays answered and no row is duplicated.
        launch();
        assertEquals(17, count("SELECT COUNT(*) FROM tb_kata WHERE jawab = 'N'"));
        assertEquals(18, count("SELECT COUNT(*) FROM tb_kata"));
        // currentLevel kept from opening level 1 in the first run.
        assertEquals(1, SplashActivity.sharedPreferences.getInt("currentLevel", 0));
    }

    // Play opens the level list, with the click sound.
    @Test
    public void playOpensLevelList() {
        MainActivity main = launch();
        main.findViewById(R.id.btn_play).performClick();
        // The pool is the static one MainActivity created, so the shadow sees plays made from any
        // screen.
        assertTrue(shadowOf(MainActivity.soundPool).wasResourcePlayed(R.raw.click));
        next(main, LevelActivity.class);
    }

    // Levels up to myLevel are numbered and open, five a row, the others locked.
    @Test
    public void levelListLocksLevelsAboveMyLevel() {
        MainActivity main = launch();
        // Written before levelList builds the list, so the list built next reads 2.
        SplashActivity.sharedPreferences.edit().putInt("myLevel", 2).apply();
        TableLayout table = (TableLayout) levelList(main).findViewById(R.id.level_table);
        // Six levels at five a row give one full row of 5 and a second row of 1.
        assertEquals(5, ((TableRow) table.getChildAt(0)).getChildCount());
        assertEquals(1, ((TableRow) table.getChildAt(1)).getChildCount());
        for (int level = 1; level <= 6; level++) {
            Button button = table.findViewWithTag(String.valueOf(level));
            boolean open = level <= 2;
            assertEquals(open ? String.valueOf(level) : "", button.getText().toString());
            assertEquals(open, button.isClickable());
            assertEquals(open ? R.drawable.btnsquare : R.drawable.btnlock,
                    shadowOf(button.getBackground()).getCreatedFromResId());
            assertEquals(60, button.getLayoutParams().width);
        }
    }

    // An open level stores currentLevel and opens the game on it, fading.
    @Test
    public void openLevelStartsGame() {
        LevelActivity level = levelList(launch());
        level.findViewById(R.id.level_table).findViewWithTag("1").performClick();
        assertEquals(1, SplashActivity.sharedPreferences.getInt("currentLevel", 0));
        assertEquals(R.anim.fade_in, shadowOf(level).getPendingTransitionEnterAnimationResourceId());
        assertEquals(1, next(level, GameActivity.class).getIntent().getIntExtra("levelSelected", 0));
        // The level list finishes itself, so going back from the game does not return to it.
        assertTrue(level.isFinishing());
    }

    // The level's first unanswered word with its clue, progress and hints.
    @Test
    public void gameShowsFirstQuestion() {
        GameActivity game = openLevel(1);
        assertEquals("Level 1", text(game, R.id.tv_level));
        assertEquals("1/3", text(game, R.id.tv_progress));
        assertEquals("Hewan peliharaan yang suka mengeong", text(game, R.id.tv_question));
        // The scrambled letters (acak) of the first word, KUCING, as the hint test later shows.
        assertEquals("NKGIUC", text(game, R.id.tv_answer));
        assertEquals("0 HINT", text(game, R.id.btn_hint));
    }

    // A right answer in lower case moves on; a wrong or empty one is refused.
    @Test
    public void answerChecksTheWord() {
        GameActivity game = openLevel(1);
        // A wrong spelling and an empty field both give the same toast and leave the progress at
        // the first word.
        for (String wrong : new String[] {"KUCINK", ""}) {
            answer(game, wrong);
            assertEquals("Jawaban Salah, Coba Lagi", ShadowToast.getTextOfLatestToast());
            assertEquals("1/3", text(game, R.id.tv_progress));
        }
        // wasResourcePlayed records any earlier play, so one check covers the loop.
        assertTrue(shadowOf(MainActivity.soundPool).wasResourcePlayed(R.raw.wrong));

        answer(game, "kucing");
        assertTrue(shadowOf(MainActivity.soundPool).wasResourcePlayed(R.raw.correct));
        assertEquals(1, count("SELECT COUNT(*) FROM tb_kata WHERE kata = 'KUCING' AND jawab = 'Y'"));
        assertEquals("2/3", text(game, R.id.tv_progress));
        assertEquals("UUKB", text(game, R.id.tv_answer));
    }

    // The level's last answer opens the popup, grants a hint, unlocks and plays the next.
    @Test
    public void finishingLevelUnlocksNext() {
        GameActivity game = openLevel(1);
        finishLevel(game);
        assertEquals(View.VISIBLE, game.findViewById(R.id.level_complete_popup).getVisibility());
        // One hint granted for the finished level, starting from none.
        assertEquals(1, SplashActivity.sharedPreferences.getInt("hintCount", 0));
        assertEquals(2, SplashActivity.sharedPreferences.getInt("myLevel", 0));
        // No row in the whole table is left at jawab 'Y', so the three answers of level 1 were set
        // back to 'N' on completion.
        assertEquals(0, count("SELECT COUNT(*) FROM tb_kata WHERE jawab = 'Y'"));
        Button newLevel = (Button) game.findViewById(R.id.btn_new_level);
        assertEquals("Ke level 2", newLevel.getText().toString());

        newLevel.performClick();
        assertEquals(View.INVISIBLE, game.findViewById(R.id.level_complete_popup).getVisibility());
        assertEquals("Level 2", text(game, R.id.tv_level));
        assertEquals("ATHRAAIM", text(game, R.id.tv_answer));
        // The granted hint now shows on the hint button of the new level.
        assertEquals("1 HINT", text(game, R.id.btn_hint));
    }

    @Test
    public void replayingEarlierLevelKeepsMyLevel() {
        MainActivity main = launch();
        // All levels open, so level 1 is a replay.
        SplashActivity.sharedPreferences.edit().putInt("myLevel", 6).apply();
        GameActivity game = openLevel(main, 1);
        finishLevel(game);
        // A replay must not pull myLevel down to 2, though currentLevel still moves on to the next
        // level.
        assertEquals(6, SplashActivity.sharedPreferences.getInt("myLevel", 0));
        assertEquals(2, SplashActivity.sharedPreferences.getInt("currentLevel", 0));
        assertEquals("Level 1 Selesai. Anda mendapatkan 1 hint.", text(game, R.id.tv_level_complete));
        assertEquals(View.VISIBLE, game.findViewById(R.id.btn_new_level).getVisibility());
    }

    // After the last level the popup offers the way back to the level list.
    @Test
    public void finishingLastLevelLeadsBackToLevelList() {
        MainActivity main = launch();
        // myLevel 6 is needed, since level 6 is otherwise locked and its button not clickable.
        SplashActivity.sharedPreferences.edit().putInt("myLevel", 6).apply();
        GameActivity game = openLevel(main, 6);
        finishLevel(game);
        assertTrue(text(game, R.id.tv_level_complete).endsWith("Anda telah menyelesaikan semua level."));
        // No level 7 exists, so the next-level button is hidden and the finish-all button takes
        // its place.
        assertEquals(View.INVISIBLE, game.findViewById(R.id.btn_new_level).getVisibility());
        Button finishAll = (Button) game.findViewById(R.id.btn_finish_all);
        assertEquals(View.VISIBLE, finishAll.getVisibility());
        assertEquals(1, SplashActivity.sharedPreferences.getInt("hintCount", 0));

        finishAll.performClick();
        next(game, LevelActivity.class);
        assertTrue(game.isFinishing());
    }

    // A hint fills in the answer and spends one; with none left nothing is spent.
    @Test
    public void hintFillsAnswerWhileHintsLast() {
        GameActivity game = openLevel(1);
        // hintCount is 0 here, so the click must leave the scrambled letters and the count
        // unchanged, not go negative.
        game.findViewById(R.id.btn_hint).performClick();
        assertEquals("NKGIUC", text(game, R.id.tv_answer));
        assertEquals(0, SplashActivity.sharedPreferences.getInt("hintCount", 0));

        // A fresh game is opened after storing 1, and openLevel also relaunches, which keeps the
        // preferences.
        SplashActivity.sharedPreferences.edit().putInt("hintCount", 1).apply();
        game = openLevel(1);
        game.findViewById(R.id.btn_hint).performClick();
        assertEquals("KUCING", text(game, R.id.tv_answer));
        assertEquals("KUCING", text(game, R.id.et_answer));
        assertEquals("0 HINT", text(game, R.id.btn_hint));
        // Default -1 tells a stored 0 from a missing key.
        assertEquals(0, SplashActivity.sharedPreferences.getInt("hintCount", -1));
    }

    // Ask a friend saves a screenshot and shares it with the clue and the scrambled word.
    @Test
    public void askFriendSharesScreenshot() {
        GameActivity game = openLevel(1);
        game.findViewById(R.id.btn_ask).performClick();
        // The screenshot lands on external storage under Tebakkata, named after the scrambled
        // word, and must not be empty.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Tebakkata/NKGIUC.jpeg").length() > 0);
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Ask Friend", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the real send intent, which carries the text and the image.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Hewan peliharaan yang suka mengeong : NKGIUC ?", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("file", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    /** Starts the manifest's launcher activity and follows it to the main menu. */
    private static MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        // Taken from the manifest rather than naming SplashActivity, so the test also checks which
        // activity launches.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash;
        try {
            // setup() drives the activity through create, start and resume, so SplashActivity's
            // onCreate runs its database work here.
            splash = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                    .asSubclass(Activity.class), launcher).setup().get();
        } catch (ClassNotFoundException e) {
            // A launcher class that cannot be loaded fails the test.
            throw new AssertionError(e);
        }
        assertTrue(splash.isFinishing());
        return next(splash, MainActivity.class);
    }

    private static LevelActivity levelList(MainActivity main) {
        main.findViewById(R.id.btn_play).performClick();
        return next(main, LevelActivity.class);
    }

    private static GameActivity openLevel(int level) {
        return openLevel(launch(), level);
    }

    private static GameActivity openLevel(MainActivity main, int level) {
        LevelActivity list = levelList(main);
        list.findViewById(R.id.level_table).findViewWithTag(String.valueOf(level)).performClick();
        return next(list, GameActivity.class);
    }

    /** Builds the activity that {@code from} started last, checking that it is of the given type. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // The shadow hands back each started intent once, so repeated next calls move forward
        // through the screens.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Robolectric does not start the recorded intent, so the next screen is built from it
        // here.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void answer(GameActivity game, String answer) {
        ((EditText) game.findViewById(R.id.et_answer)).setText(answer);
        // The game reads et_answer when the answer button is clicked.
        game.findViewById(R.id.btn_answer).performClick();
    }

    private static void finishLevel(GameActivity game) {
        View popup = game.findViewById(R.id.level_complete_popup);
        // Three words per level; the popup must stay hidden until the last of them is answered.
        for (int i = 0; i < 3; i++) {
            assertFalse(popup.getVisibility() == View.VISIBLE);
            answer(game, kata(game));
        }
    }

    /** The word behind the scrambled letters on screen, read from the database. */
    private static String kata(GameActivity game) {
        // Looks up the row by its scrambled letters and takes the first match.
        Cursor cursor = SplashActivity.db.rawQuery("SELECT kata FROM tb_kata WHERE acak = ?",
                new String[] {text(game, R.id.tv_answer)});
        cursor.moveToFirst();
        return cursor.getString(0);
    }

    private static int count(String sql) {
        Cursor cursor = SplashActivity.db.rawQuery(sql, null);
        cursor.moveToFirst();
        return cursor.getInt(0);
    }

    private static String text(Activity activity, int id) {
        // Buttons and EditTexts are TextViews too, so one cast serves every view read here.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
