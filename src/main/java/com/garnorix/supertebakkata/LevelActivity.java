/*
 * Builds the level-selection grid. createTableLevel reads "myLevel" (highest unlocked) and
 * "levelAvailable" (number of levels) from SplashActivity's preferences. It fills a table with
 * five buttons per row, sized by the screen-size class, and locks those above myLevel. A tap
 * stores the chosen level as "currentLevel" and opens GameActivity, which loads that level from
 * the preference.
 */
package com.garnorix.supertebakkata;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class LevelActivity extends AppCompatActivity implements View.OnClickListener {
    public Typeface face;
    int myLevel, levelAvailable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);
        AdView mAdView = (AdView) findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        face = Typeface.createFromAsset(getAssets(), "Questrian.ttf");
        createTableLevel();
    }



    public void createTableLevel() {
        myLevel = SplashActivity.sharedPreferences.getInt("myLevel", 1);
        levelAvailable = SplashActivity.sharedPreferences.getInt("levelAvailable", 1);
        // Clamps so stored progress never unlocks more levels than exist.
        if (myLevel > levelAvailable) {
            myLevel = levelAvailable;
        }
        TableLayout stk = (TableLayout) findViewById(R.id.level_table);
        int btnNo = 1;
        int perRow = 5;
        // rowCount + 1 rows are built: with 12 levels rowCount is 2 and the rows hold 5, 5 and 2
        // buttons, while with 10 levels a third, empty row is added.
        int rowCount = levelAvailable / perRow;
        /*CEK DIMENSION PHONE SIZE*/
        int ukurantombol = 0;
        int margintombol = 0;
        int fonttombol = 0;
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Values are dp for size and margin and sp for text; any unlisted class falls back to the
        // NORMAL values.
        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                ukurantombol = 90;
                margintombol = 15;
                fonttombol = 24;
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                ukurantombol = 60;
                margintombol = 10;
                fonttombol = 16;
                break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                ukurantombol = 45;
                margintombol = 7;
                fonttombol = 12;
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                ukurantombol = 120;
                margintombol = 20;
                fonttombol = 30;
                break;
            default:
                ukurantombol = 60;
                margintombol = 10;
                fonttombol = 16;
                break;
        }
        for (int i = 0; i < rowCount + 1; i++) {
            TableRow tbrow = new TableRow(this);
            TableRow.LayoutParams p = new TableRow.LayoutParams();
            float scale = getResources().getDisplayMetrics().density;
            // Converts dp to pixels with rounding, so 60 dp at density 2.0 gives 120 px.
            int buttonSize = (int) (ukurantombol * scale + 0.5f);
            p.rightMargin = (int) (margintombol * scale + 0.5f);
            p.bottomMargin = (int) (margintombol * scale + 0.5f);
            p.height = buttonSize;
            p.width = buttonSize;

            for (int j = 0; j < perRow; j++) {
                Button btn = new Button(this);
                btn.setTag(String.valueOf(btnNo));
                // Must stay before setClickable(false): setting a click listener makes a view
                // clickable, so the reverse order would let locked buttons start a level.
                btn.setOnClickListener(this);
                btn.setLayoutParams(p);
                if (btnNo > myLevel) {
                    btn.setClickable(false);
                    btn.setBackgroundResource(R.drawable.btnlock);
                } else {
                    btn.setText(String.valueOf(btnNo));
                    btn.setBackgroundResource(R.drawable.btnsquare);
                    btn.setTypeface(face);
                    btn.setTextSize(fonttombol);
                }
                // btnNo advances only when a button is added, so once it passes levelAvailable the
                // rest of that row's buttons are discarded.
                if (btnNo <= levelAvailable) {
                    btnNo++;
                    tbrow.addView(btn);
                }
            }
            stk.addView(tbrow);
        }
    }


    @Override
    public void onClick(View view) {
        MainActivity.click_sound();
        String tag = view.getTag().toString();
        Intent i = new Intent(getApplicationContext(), GameActivity.class);
        i.putExtra("levelSelected", Integer.parseInt(tag));
        // GameActivity reads this preference first, so it decides the level and the extra is only
        // a fallback.
        SplashActivity.sharedPreferences.edit().putInt("currentLevel", Integer.parseInt(tag)).apply();
        startActivity(i);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // Finishing removes this screen; GameActivity's goToLevel later opens a fresh one.
        finish();
    }
}
