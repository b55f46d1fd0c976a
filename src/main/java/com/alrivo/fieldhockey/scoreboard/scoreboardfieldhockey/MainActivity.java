/*
 * Runs a field hockey scoreboard: a countdown game clock, a two-digit shot clock tied to a chosen
 * side, left and right scores, and a period counter from 1 to 6, where 5 and 6 use the extra-time
 * length. Taps on the clock views drive small state machines (stopped, running, paused) in
 * processTimer and processShotClock. These start CountDownTimers whose ticks write the remaining
 * milliseconds back into tempPrimaryTimeRun and tempTime24Run, so a pause can resume from there.
 * Settings and running values go through Utils.LoadKey and Utils.SaveKey: onResume loads settings,
 * then saved values, then redraws, and onPause saves. Every length is held one second longer than
 * its setting and shown minus that second.
 */
package com.alrivo.fieldhockey.scoreboard.scoreboardfieldhockey;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

/**
 * Single activity holding all scoreboard state in fields shared by click listeners, timer
 * callbacks and the save and load helpers. All of it runs on the main thread: the Handler is
 * created in onCreate, and the CountDownTimers are started from main-thread code.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Base context from onCreate, used as the context for every MediaPlayer.create call.
     */
    Context ctx;
    String mode="Full";
    TextView tvPrimaryTime, tvPrimaryTime2, tvPrimaryTimeBg, tvHome, tvVisitor ;
    TextView tvSecondaryTime11, tvSecondaryTime12, tvSecondaryTimeBg;
    /**
     * Views ending in 11 show the tens digit and those ending in 12 the units digit; the Bg views
     * sit behind them and take the same tap action.
     */
    TextView tvLScore11, tvLScore12, tvRScore11, tvRScore12;
    TextView tvLScoreBg, tvRScoreBg, tvPeriod;
    /**
     * Side selectors for the shot clock: btn14 sets the side to "L" and btn24 to "R". Their top
     * drawable switches between grey and green arrows to show the choice.
     */
    Button btn14, btn24;

    /**
     * Each sound first checks isPlaying, then releases the old player and creates a new one, so a
     * sound in progress is never cut off and a press during playback plays nothing. It starts as
     * an empty MediaPlayer so the first release has an object to act on.
     */
    MediaPlayer mp;

    /**
     * True when the stored "autoSC" key is "1"; starting the stopped game clock then also starts a
     * full shot clock.
     */
    boolean autoStartSC=false;
    /**
     * Gate for that auto-start; the reset paths and the game clock's end set it back to true.
     */
    boolean beginTimer = true;

    /**
     * @param primaryTimeState
     * 0 = timer stopped
     * 1 = timer running
     * 2 = timer paused
     */
    int primaryTimeState = 0;
    /**
     * Full period length plus 1000 ms once getDefaultData has run, which happens in both onCreate
     * and onResume, so these initial values are always replaced.
     */
    long primaryTimeSettingValue=900000L;
    long extraTimeSettingValue=450000L;
    /**
     * Milliseconds left on the game clock, extra second included; each tick writes it, and a
     * restart or save reads it.
     */
    long tempPrimaryTimeRun = 0;
    int LScore=0;
    int RScore=0;
    /**
     * 1 to 4 are regular periods, 5 and 6 extra time; the minus and plus buttons keep it within
     * 1..6.
     */
    int Period=1;

    /**
     * Read only by runnable: StartTime is an uptimeMillis mark, TimeBuff is time banked before it,
     * and MsTime is the time since that mark.
     */
    long StartTime, MsTime, TimeBuff;
    Handler handler;

    /**
     * @param timer24State
     * 0 = timer stopped
     * 1 = running
     * 2 = timer paused
     */
    int timer24State=0;
    /**
     * Shot-clock length plus 1000 ms after getDefaultData. It comes from the "TimeOut" key, 60000
     * by default, which gives 61000.
     */
    long timer24SettingValue=25000L;
    /**
     * Milliseconds left on the shot clock, written on each tick and saved under "shotClock".
     */
    long tempTime24Run = 0;
    /**
     * Side that owns the shot clock: "" for none, or "L" or "R". From the stopped state the shot
     * clock starts only once a side is set.
     */
    String timeOutTurn = "";
    /**
     * Current countdowns. Each start replaces the reference, and pause cancels whichever one it
     * holds.
     */
    CountDownTimer timer, timer24;

    // Elapsed-time runner for the primary clock; stops itself and buzzes when time is up.
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Elapsed time counts up from StartTime and adds the banked TimeBuff, shown as mm:ss
            // while running; e.g. 754000 ms is 754 s, shown as 12:34.
            MsTime = SystemClock.uptimeMillis() - StartTime;
            long elapsed = TimeBuff + MsTime;
            int totalSecs = (int) (elapsed / 1000);
            int mins = totalSecs / 60;
            int secs = totalSecs % 60;
            if (primaryTimeState == 1) {
                tvPrimaryTime.setText(String.format("%02d:%02d", mins, secs));
            }
            // Re-posts itself with no delay, so it runs again as soon as the main loop is free.
            // The removeCallbacks below cancels this very post once time is up.
            handler.postDelayed(this, 0);

            // Ends one second short of tempPrimaryTimeRun to drop the extra second, e.g. 901000
            // ends at 900000 ms elapsed; it then buzzes, turns the clock red and stops.
            if (elapsed >= tempPrimaryTimeRun - 1000 && primaryTimeState == 1) {
                if (!mp.isPlaying()) {
                    mp.release();
                    mp = MediaPlayer.create(ctx, R.raw.buzzer2second);
                    mp.start();
                }
                tvPrimaryTime.setTextColor(getResources().getColor(R.color.redStopTimer));
                primaryTimeState = 0;
                handler.removeCallbacks(MainActivity.this.runnable);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to come before setContentView. The action bar is then hidden
        // and the window made full screen.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        setContentView(R.layout.activity_main);

        ctx = getBaseContext();
        handler = new Handler();

        // Initialises the ads SDK and loads a banner into adView. Of the listener overrides, only
        // onAdClosed adds anything, a toast; the others just call super.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                Toast.makeText(getApplicationContext(), "Iklan ditutup...", Toast.LENGTH_SHORT).show();
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

        tvPrimaryTime = findViewById(R.id.tvPrimaryTime);
        tvPrimaryTime2 = findViewById(R.id.tvPrimaryTime2);
        tvPrimaryTimeBg = findViewById(R.id.tvPrimaryTimeBg);

        tvSecondaryTime11 = findViewById(R.id.tvSecondaryTime11);
        tvSecondaryTime12 = findViewById(R.id.tvSecondaryTime12);
        tvSecondaryTimeBg = findViewById(R.id.tvSecondaryTimeBg);

        tvHome = findViewById(R.id.tvHome);
        tvVisitor = findViewById(R.id.tvVisitor);

        tvPeriod = findViewById(R.id.tvPeriod);
        tvLScore11 = findViewById(R.id.tvLScore11);
        tvLScore12 = findViewById(R.id.tvLScore12);
        tvRScore11 = findViewById(R.id.tvRScore11);
        tvRScore12 = findViewById(R.id.tvRScore12);
        tvLScoreBg = findViewById(R.id.tvLScoreBg);
        tvRScoreBg = findViewById(R.id.tvRScoreBg);

        mp = new MediaPlayer();

        Button btnLMin = findViewById(R.id.btnLMin);
        Button btnRMin = findViewById(R.id.btnRMin);
        Button btnReset = findViewById(R.id.btnReset);
        Button btnMenu = findViewById(R.id.btnMenu);
        Button btnWhistle = findViewById(R.id.btnWhistle);
        Button btnPeriodMin = findViewById(R.id.btnPeriodMin);
        Button btnPeriodPlus = findViewById(R.id.btnPeriodPlus);
        btn14 = findViewById(R.id.btn14);
        btn24 = findViewById(R.id.btn24);

        // Settings are loaded first so updateUI draws with them. updateShotClockText(0) runs last
        // and replaces the full shot-clock value updateUI drew, so the shot clock first shows 0.
        getDefaultData();
        updateUI();
        showPeriod();
        updateShotClockText(0);

        // Tapping the game-clock digits or their background cycles through start, pause and
        // resume.
        tvPrimaryTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                processTimer();
            }
        });

        tvPrimaryTimeBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                processTimer();
            }
        });

        // Each shot-clock tap advances its state, then saves tempTime24Run as it stands at that
        // moment, along with the scores and period.
        tvSecondaryTime11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                processShotClock();
                saveDataTimeOut();
            }
        });

        tvSecondaryTime12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                processShotClock();
                saveDataTimeOut();
            }
        });

        tvSecondaryTimeBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                processShotClock();
                saveDataTimeOut();
            }
        });

        // The minus buttons never take a score below zero.
        btnLMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LScore>0) LScore--;

                updateLScore();
                saveDataScore();
            }
        });
        btnRMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RScore>0) RScore--;
                updateRScore();
                saveDataScore();
            }
        });

        // Tapping either digit of a score, or its background, adds one.
        tvLScore11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LScore++;
                updateLScore();
                saveDataScore();
            }
        });

        tvLScore12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LScore++;
                updateLScore();
                saveDataScore();
            }
        });
        tvRScore11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RScore++;
                updateRScore();
                saveDataScore();
            }
        });

        tvRScore12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RScore++;
                updateRScore();
                saveDataScore();
            }
        });

        tvLScoreBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LScore++;
                updateLScore();
                saveDataScore();
            }
        });

        tvRScoreBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RScore++;
                updateRScore();
                saveDataScore();
            }
        });

        btn14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only while the shot clock is stopped. The digits turn red even when a side
                // is already chosen, but the side, value, sound and arrow change only when no side
                // is set.
                if (timer24State==0) {
                    tvSecondaryTime11.setTextColor(getResources().getColor(R.color.redStopTimer));
                    tvSecondaryTime12.setTextColor(getResources().getColor(R.color.redStopTimer));

                    if (timeOutTurn.equals("")) {
                        // Shows the full shot-clock length: (61000 - 1000) / 1000 = 60.
                        updateShotClockText((timer24SettingValue - 1000) / 1000);

                        timeOutTurn = "L";
                        tempTime24Run = timer24SettingValue;

                        if (!mp.isPlaying()
                        ) {
                            mp.release();
                            mp = MediaPlayer.create(ctx, R.raw.buzzer2second);
                            mp.start();
                        }

                        // Element 1 is the top compound drawable, and the green arrow copies its
                        // bounds, so the button needs a top drawable already.
                        Drawable[] oldCompoundDrawables = btn14.getCompoundDrawables();
                        Drawable myIcon = getResources().getDrawable(R.drawable.arrow_left_green);
                        myIcon.setBounds(oldCompoundDrawables[1].getBounds());
                        btn14.setCompoundDrawables(null, myIcon, null, null);
                    }
                }
            }
        });

        // Same steps as btn14 for the right side. setCompoundDrawablesWithIntrinsicBounds sizes
        // the arrow from its own dimensions rather than the copied bounds.
        btn24.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (timer24State==0) {
                    tvSecondaryTime11.setTextColor(getResources().getColor(R.color.redStopTimer));
                    tvSecondaryTime12.setTextColor(getResources().getColor(R.color.redStopTimer));

                    if (timeOutTurn.equals("")) {
                        updateShotClockText((timer24SettingValue - 1000) / 1000);

                        timeOutTurn = "R";
                        tempTime24Run = timer24SettingValue;

                        if (!mp.isPlaying()) {
                            mp.release();
                            mp = MediaPlayer.create(ctx, R.raw.buzzer2second);
                            mp.start();
                        }

                        Drawable[] oldCompoundDrawables = btn24.getCompoundDrawables();
                        Drawable myIcon = getResources().getDrawable(R.drawable.arrow_right_green);
                        myIcon.setBounds(oldCompoundDrawables[1].getBounds());
                        btn24.setCompoundDrawablesWithIntrinsicBounds(null, myIcon, null, null);
                    }
                }
            }
        });

        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, SetActivity.class);
                startActivity(intent);
                // Saving happens right after SetActivity is launched. onResume reloads every
                // setting on return, so new lengths take effect then.
                saveData();
                saveDataTimeOut();
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Popup of reset choices; every item returns true, so the menu treats the click as
                // handled.
                PopupMenu popup = new PopupMenu(MainActivity.this, view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_reset, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            // Full reset covers team names, period, arrows, both clocks and both
                            // scores, then saves everything.
                            case R.id.menuResetAll:
                                Utils.SaveKey(MainActivity.this, "Home", "Home" );
                                Utils.SaveKey(MainActivity.this, "Visitor", "Visitor" );

                                tvHome.setText(getResources().getString(R.string.strHome));
                                tvVisitor.setText(getResources().getString(R.string.strVisitor));

                                Period = 1;
                                showPeriod();

                                Drawable[] oldCompoundDrawables14 = btn14.getCompoundDrawables();
                                Drawable myIcon14 = getResources().getDrawable(R.drawable.arrow_left_grey);
                                myIcon14.setBounds(oldCompoundDrawables14[1].getBounds());
                                btn14.setCompoundDrawables(null, myIcon14, null, null);
                                Drawable[] oldCompoundDrawables24 = btn24.getCompoundDrawables();
                                Drawable myIcon24 = getResources().getDrawable(R.drawable.arrow_right_grey);
                                myIcon24.setBounds(oldCompoundDrawables24[1].getBounds());
                                btn24.setCompoundDrawables(null, myIcon24, null, null);


                                primaryTimeState = 0;
                                timer24State = 0;
                                beginTimer = true;
                                // Pause cancels any running countdown. Since the states are
                                // already 0, the next tap takes the start branch instead of
                                // resuming.
                                if (timer != null)
                                    timerPause();
                                if (timer24 != null)
                                    timer24Pause();
                                // Period was just set to 1, so the regular length applies.
                                tempPrimaryTimeRun = primaryTimeSettingValue;
                                tempTime24Run = timer24SettingValue;
                                timeOutTurn = "";

                                setUIZeroTime();

                                tvSecondaryTime11.setTextColor(getResources().getColor(R.color.redStopTimer));
                                tvSecondaryTime12.setTextColor(getResources().getColor(R.color.redStopTimer));

                                updateShotClockText(0);

                                LScore = 0;
                                RScore = 0;
                                updateLScore();
                                updateRScore();
                                saveData();
                                break;
                            // Zeroes the scores without saving; onPause or the next score change
                            // stores them.
                            case R.id.menuResetScore:
                                LScore = 0;
                                RScore = 0;
                                updateLScore();
                                updateRScore();
                                break;
                            // Same clock reset as the full reset, but the period is kept and the
                            // length chosen from it, so Period 5 or 6 gets extraTimeSettingValue.
                            case R.id.menuResetTimer:
                                primaryTimeState = 0;
                                timer24State = 0;

                                beginTimer = true;
                                if (timer != null)
                                    timerPause();

                                if (timer24 != null)
                                    timer24Pause();
                                tempPrimaryTimeRun = Period < 5 ? primaryTimeSettingValue : extraTimeSettingValue;
                                tempTime24Run = timer24SettingValue;
                                timeOutTurn = "";

                                setUIZeroTime();

                                tvSecondaryTime11.setTextColor(getResources().getColor(R.color.redStopTimer));
                                tvSecondaryTime12.setTextColor(getResources().getColor(R.color.redStopTimer));

                                updateShotClockText(0);
                                break;
                            // Restores only the team names, both stored and shown.
                            case R.id.menuResetTeamName:
                                Utils.SaveKey(MainActivity.this, "Home", "Home" );
                                Utils.SaveKey(MainActivity.this, "Visitor", "Visitor" );

                                tvHome.setText(getResources().getString(R.string.strHome));
                                tvVisitor.setText(getResources().getString(R.string.strVisitor));
                                break;
                            default:
                                break;
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });

        // Plays the whistle, subject to the same isPlaying check as the buzzers.
        btnWhistle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mp.isPlaying()
                ) {
                    mp.release();
                    mp = MediaPlayer.create(ctx, R.raw.whistle);
                    mp.start();
                }
            }
        });

        // Stops at 1. The game-clock length is reloaded for the new period and redrawn; a
        // countdown already running is left as it is.
        btnPeriodMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Period > 1) Period--;
                showPeriod();

                // Going from 5 back to 4 switches to the regular length; e.g. 901000 is shown as
                // 15:00.
                if (Period < 5) {
                    tempPrimaryTimeRun  = primaryTimeSettingValue;
                } else {
                    tempPrimaryTimeRun  = extraTimeSettingValue;
                }

                setUIZeroTime();

                saveDataScore();
            }
        });

        // Stops at 6, the second extra-time period.
        btnPeriodPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Period < 6) Period++;
                showPeriod();

                if (Period < 5) {
                    tempPrimaryTimeRun  = primaryTimeSettingValue;
                } else {
                    tempPrimaryTimeRun  = extraTimeSettingValue;
                }

                setUIZeroTime();
                saveDataScore();
            }
        });
    }

    /**
     * Splits the score across two views by reversing its decimal string: 12 becomes "21", so index
     * 1 is the tens digit and index 0 the units. A one-digit score blanks the tens view; only two
     * digits are shown, so 105 reads 05.
     */
    void updateLScore(){
        char[] LScoreText = new StringBuilder(String.valueOf(LScore)).reverse().toString().toCharArray();
        if (LScoreText.length > 1) {
            tvLScore11.setText(String.valueOf(LScoreText[1]));
        } else {
            tvLScore11.setText("");
        }
        tvLScore12.setText(String.valueOf(LScoreText[0]));
    }

    /**
     * Same two-digit split for the right score.
     */
    void updateRScore(){
        char[] RScoreText = new StringBuilder(String.valueOf(RScore)).reverse().toString().toCharArray();
        if (RScoreText.length > 1) {
            tvRScore11.setText(String.valueOf(RScoreText[1]));
        } else {
            tvRScore11.setText("");
        }
        tvRScore12.setText(String.valueOf(RScoreText[0]));
    }

    /**
     * Redraws scores, both clocks and the period from the fields, then reads the auto-start
     * setting.
     */
    void updateUI(){
        updateLScore();
        updateRScore();

        // Drops the extra second: 901000 gives 900 s, shown as 15:00.
        long totalSecs = (tempPrimaryTimeRun - 1000) / 1000;
        long mins = totalSecs / 60;
        long secs = totalSecs % 60;
        tvPrimaryTime.setText(String.format("%02d", mins)+":"+String.format("%02d", secs));

        updateShotClockText((tempTime24Run - 1000) / 1000);

        tvPeriod.setText(String.format("%s %d", getResources().getString(R.string.strPeriod), Period));
        // Replaces the numbered period text just set with the ordinal label.
        showPeriod();

        String autoSC = Utils.LoadKey(this, "autoSC", "0" );
        autoStartSC = autoSC.equals("1") ? true : false;
    }

    /**
     * Loads the setting values and resets the running values to full length. In onResume,
     * getSavedData runs next and overrides those running values.
     */
    void getDefaultData(){
        mode = Utils.LoadKey(this, "Mode", "Full" );
        // Adds 1000 ms to each stored length. Long.valueOf throws NumberFormatException if the
        // stored text is not a number.
        primaryTimeSettingValue  = Long.valueOf(Utils.LoadKey(this, "primeTime", "900000")) + 1000L;
        extraTimeSettingValue  = Long.valueOf(Utils.LoadKey(this, "extraTime", "450000")) + 1000L;
        // The key defaults to 60000, so the field's initial 25000 is never what gets shown.
        timer24SettingValue  = Long.valueOf(Utils.LoadKey(this, "TimeOut", "60000")) + 1000L;

        tempPrimaryTimeRun = primaryTimeSettingValue;
        tempTime24Run = timer24SettingValue;

        tvHome.setText(Utils.LoadKey(this, "Home", "Home" ));
        tvVisitor.setText(Utils.LoadKey(this, "Visitor", "Visitor" ));

        // Shows the full game-clock length for the current period and the full shot-clock length.
        setUIZeroTime();
        updateShotClockText((timer24SettingValue - 1000) / 1000);
        showPeriod();
    }

    /**
     * Falls back to the lengths set by getDefaultData, so it has to run after it. The two logs
     * print the shot clock before and after loading.
     */
    void getSavedData(){
        tempPrimaryTimeRun  = Utils.LoadKey(this, "runningPrimaryClock", primaryTimeSettingValue );
        Log.d("gSDb: tempTime24Run",String.valueOf(tempTime24Run));
        tempTime24Run  = Utils.LoadKey(this, "shotClock", timer24SettingValue );
        Log.d("gSDa: tempTime24Run",String.valueOf(tempTime24Run));

        LScore = Utils.LoadKey(this, "LeftScore", 0);
        RScore  = Utils.LoadKey(this, "RightScore", 0);
        Period  = Utils.LoadKey(this, "Period", 1);
    }

    /**
     * Stores both clocks' remaining time, then the scores and period.
     */
    void saveData(){
        Utils.SaveKey(this, "runningPrimaryClock", tempPrimaryTimeRun );
        Utils.SaveKey(this, "shotClock", tempTime24Run );

        saveDataScore();
    }

    /**
     * Stores only the shot clock; the saved game clock stays as it was.
     */
    void saveDataTimeOut(){
        Utils.SaveKey(this, "shotClock", tempTime24Run );
        saveDataScore();
    }

    /**
     * Scores and period go under "LeftScore", "RightScore" and "Period", which getSavedData reads
     * back with defaults 0, 0 and 1.
     */
    void saveDataScore(){
        Utils.SaveKey(this, "LeftScore", LScore );
        Utils.SaveKey(this, "RightScore", RScore );
        Utils.SaveKey(this, "Period", Period );
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        getDefaultData();
        getSavedData();
        updateUI();
    }

    @Override
    public void onPause() {
        super.onPause();
        saveData();
    }

    /**
     * Start countdown timer.
     */
    public void timerStart(long timeLengthMilli) {
        // Ticks every 10 ms and stores the remaining time on each tick, so a pause can resume from
        // it.
        timer = new CountDownTimer(timeLengthMilli, 10) {

            @Override
            public void onTick(long milliTillFinish) {
                tempPrimaryTimeRun = milliTillFinish;
                // Shows the remaining time minus the extra second: 125500 ms gives diff 124500,
                // which is 2 min and 124 - 120 = 4 s, shown as 02:04.
                long diff = milliTillFinish-1000 ;
                long diffMinutes = diff / (60 * 1000);
                long diffSeconds = diff / 1000 - 60 * diffMinutes;
                tvPrimaryTime.setText(String.format("%02d", diffMinutes)+":"+String.format("%02d", diffSeconds));

                if (diffMinutes == 0 && diffSeconds == 0) {
                    // End of play fires while 00:00 is shown and diff is above 700, i.e. with 1701
                    // to 1999 ms left; 1850 gives diff 850 and fires, 1500 gives 500 and does not.
                    // Several ticks fall inside that window, so these steps can repeat; the
                    // isPlaying check stops the horn from restarting.
                    if (diff - 1000 * diffSeconds > 700)
                    {
                        tvPrimaryTime.setTextColor(getResources().getColor(R.color.redStopTimer));
                        // Also stops and clears the shot clock and greys both side arrows, so a
                        // side has to be picked again.
                        timer24State=0;
                        beginTimer = true;

                        if (timer24 != null)
                            timer24Pause();
                        tempTime24Run = timer24SettingValue;
                        timeOutTurn = "";

                        tvSecondaryTime11.setText(getString(R.string.str0));
                        tvSecondaryTime12.setText(getString(R.string.str0));
                        tvSecondaryTime11.setTextColor(getResources().getColor(R.color.greyStopTimer));
                        tvSecondaryTime12.setTextColor(getResources().getColor(R.color.redStopTimer));

                        Drawable[] oldCompoundDrawables14 = btn14.getCompoundDrawables();
                        Drawable myIcon14 = getResources().getDrawable(R.drawable.arrow_left_grey);
                        myIcon14.setBounds(oldCompoundDrawables14[1].getBounds());
                        btn14.setCompoundDrawables(null, myIcon14, null, null);
                        Drawable[] oldCompoundDrawables24 = btn24.getCompoundDrawables();
                        Drawable myIcon24 = getResources().getDrawable(R.drawable.arrow_right_grey);
                        myIcon24.setBounds(oldCompoundDrawables24[1].getBounds());
                        btn24.setCompoundDrawables(null, myIcon24, null, null);

                        if (!mp.isPlaying()
                        ) {
                            mp.release();
                            mp = MediaPlayer.create(ctx, R.raw.air_horn_finish);
                            mp.start();
                        }
                        // The countdown keeps running until onFinish; this line only makes the
                        // next tap take the start branch.
                        primaryTimeState = 0;
                    }
                }
            }

            @Override
            public void onFinish() {
                // Shows the strTime00_00 text and saves, so the stored game clock holds the last
                // ticked remainder.
                tvPrimaryTime.setText(getString(R.string.strTime00_00));
                tvPrimaryTime.setTextColor(getResources().getColor(R.color.redStopTimer));

                primaryTimeState = 0;
                saveData();
                saveDataTimeOut();
            }
        }.start();
    }


    /**
     * Cancels the countdown but leaves tempPrimaryTimeRun alone, so it keeps the last tick for
     * resuming.
     */
    public void timerPause() {
        if( timer != null ) {
            timer.cancel();
            tvPrimaryTime.setTextColor(getResources().getColor(R.color.redStopTimer));
        }
    }

    /**
     * Shot-clock countdown with the same 10 ms tick and extra second as timerStart, but no
     * minutes.
     */
    public void timer24Start(long timeLengthMilli24) {
        timer24 = new CountDownTimer(timeLengthMilli24, 10) {

            @Override
            public void onTick(long milliTillFinish) {
                tempTime24Run = milliTillFinish;

                long diff = milliTillFinish-1000 ;
                // The shot clock has no minutes: it shows all the whole seconds left, so 60000
                // reads 60.
                long diffSeconds = diff / 1000;
                updateShotClockText(diffSeconds);

                if (diffSeconds == 0) {
                    // Buzzes while 0 is shown and diff is above 700, i.e. with 1701 to 1999 ms
                    // left. Unlike the game clock, nothing else is reset at this point.
                    if (diff - 1000 * diffSeconds > 700)
                    {
                        tvSecondaryTime11.setTextColor(getResources().getColor(R.color.redStopTimer));
                        tvSecondaryTime12.setTextColor(getResources().getColor(R.color.redStopTimer));

                        if (!mp.isPlaying()
                        ) {
                            mp.release();
                            mp = MediaPlayer.create(ctx, R.raw.buzzer2second);
                            mp.start();
                        }

                    }
                }
            }

            @Override
            public void onFinish() {
                // Clears the side and sets the state to 0, so btn14 or btn24 must be pressed
                // before the next run. That press also reloads tempTime24Run, which otherwise
                // keeps the last tick's value.
                tvSecondaryTime11.setText(getString(R.string.str0));
                tvSecondaryTime12.setText(getString(R.string.str0));

                tvSecondaryTime11.setTextColor(getResources().getColor(R.color.redStopTimer));
                tvSecondaryTime12.setTextColor(getResources().getColor(R.color.redStopTimer));
                timeOutTurn = "";
                timer24State = 0;

                Drawable[] oldCompoundDrawables = btn14.getCompoundDrawables();
                Drawable myIcon = getResources().getDrawable(R.drawable.arrow_left_grey);
                myIcon.setBounds(oldCompoundDrawables[1].getBounds());
                btn14.setCompoundDrawables(null, myIcon, null, null);

                // Both arrow icons take their bounds from btn14's top drawable.
                Drawable myIconRight = getResources().getDrawable(R.drawable.arrow_right_grey);
                myIconRight.setBounds(oldCompoundDrawables[1].getBounds());
                btn24.setCompoundDrawables(null, myIconRight, null, null);
            }
        }.start();
    }

    /**
     * Cancels the shot clock and keeps tempTime24Run for resuming.
     */
    public void timer24Pause() {
        if (timer24 != null) {
            timer24.cancel();
            tvSecondaryTime11.setTextColor(getResources().getColor(R.color.redStopTimer));
            tvSecondaryTime12.setTextColor(getResources().getColor(R.color.redStopTimer));
        }
    }

    /**
     * Shows the full length for the current period minus the extra second; the default extra time
     * of 451000 is shown as 07:30.
     */
    public void setUIZeroTime(){
        long zero  = Period < 5 ? primaryTimeSettingValue : extraTimeSettingValue;

        long diff = zero - 1000;
        long diffMinutes = diff / (60 * 1000);
        long diffSeconds = diff / 1000 - 60 * diffMinutes;
        tvPrimaryTime.setText(String.format("%02d", diffMinutes)+":"+String.format("%02d", diffSeconds));
    }

    /**
     * 0 starts, 1 pauses and 2 resumes. Only the start branch refills a spent clock and can
     * auto-start the shot clock.
     */
    void processTimer(){
        if (primaryTimeState==0) {
            primaryTimeState=1;
            // 1000 ms or less is only the extra second, so no time is left: restart from the current
            // period's full length.
            if (tempPrimaryTimeRun <= 1000) {
                if (Period < 5) {
                    tempPrimaryTimeRun = primaryTimeSettingValue ;
                } else {
                    tempPrimaryTimeRun = extraTimeSettingValue ;
                }
            }

            tvPrimaryTime.setTextColor(getResources().getColor(R.color.greenStartTimer));
            // Starts from the remaining time, extra second included, so the display begins at the
            // full value.
            timerStart(tempPrimaryTimeRun);

            if (autoStartSC) {
                if (beginTimer) {
                    timer24State = 1;
                    tempTime24Run = timer24SettingValue;

                    if (tvSecondaryTime11.getCurrentTextColor() != getResources().getColor(R.color.greenStartTimer)) {
                        tvSecondaryTime11.setTextColor(getResources().getColor(R.color.greenStartTimer));
                        tvSecondaryTime12.setTextColor(getResources().getColor(R.color.greenStartTimer));
                    }
                    // Cancels a shot clock that is still counting, so two countdowns don't write
                    // to the same digits.
                    if (timer24 != null) timer24.cancel();
                    timer24Start(tempTime24Run);
                }
            }

        } else if (primaryTimeState==1) {
            primaryTimeState=2;
            timerPause();
        } else {
            // Resumes from tempPrimaryTimeRun as the last tick left it, without auto-starting the
            // shot clock.
            primaryTimeState=1;
            tvPrimaryTime.setTextColor(getResources().getColor(R.color.greenStartTimer));
            timerStart(tempPrimaryTimeRun);
        }
    }

    /**
     * Same three states for the shot clock; from stopped, it starts only after btn14 or btn24 has
     * set timeOutTurn.
     */
    void processShotClock(){
        if (timer24State==0)
        {
            if (timeOutTurn!="") {
                timer24State = 1;

                // A stored value of 0 is replaced with the full length.
                if (tempTime24Run == 0)
                    tempTime24Run = timer24SettingValue;

                if (tvSecondaryTime11.getCurrentTextColor() != getResources().getColor(R.color.greenStartTimer)) {
                    tvSecondaryTime11.setTextColor(getResources().getColor(R.color.greenStartTimer));
                    tvSecondaryTime12.setTextColor(getResources().getColor(R.color.greenStartTimer));
                }
                Log.d("pSC: tempTime24Run",String.valueOf(tempTime24Run));
                timer24Start(tempTime24Run);
            }
        }
        else if (timer24State==1) {
            timer24State=2;
            timer24Pause();
        } else {
            // Resumes from the last ticked value, turning the digits green if they aren't already.
            timer24State=1;
            if (tvSecondaryTime11.getCurrentTextColor() != getResources().getColor(R.color.greenStartTimer)) {
                tvSecondaryTime11.setTextColor(getResources().getColor(R.color.greenStartTimer));
                tvSecondaryTime12.setTextColor(getResources().getColor(R.color.greenStartTimer));
            }

            timer24Start(tempTime24Run);
        }
    }

    /**
     * Draws a whole-second value as two digits, like the scores: 60 becomes "06", so the tens view
     * shows 6 and the units view 0. A value of 5 blanks the tens view.
     */
    void updateShotClockText(long val){
        char[] shotClockText = new StringBuilder(String.valueOf(val)).reverse().toString().toCharArray();
        if (shotClockText.length > 1) {
            tvSecondaryTime11.setText(String.valueOf(shotClockText[1]));
        } else {
            tvSecondaryTime11.setText("");
        }
        tvSecondaryTime12.setText(String.valueOf(shotClockText[0]));
    }

    /**
     * Maps Period to its label; any value outside 1..6, such as a bad stored one, gives an empty
     * label.
     */
    void showPeriod(){
        String strPeriod;
        switch (Period){
            case 1: strPeriod="1st"; break;
            case 2: strPeriod="2nd"; break;
            case 3: strPeriod="3rd"; break;
            case 4: strPeriod="4th"; break;
            case 5: strPeriod="1st ET"; break;
            case 6: strPeriod="2nd ET"; break;
            default: strPeriod=""; break;
        }
        tvPeriod.setText(String.format("%s", strPeriod));
    }
}
