/*
 * Loads the team names, the main and extra period lengths and the timeout length from the
 * "settings" preferences through Utils. It shows the two periods as mm:ss and the timeout as whole
 * seconds, then hides inputs according to the stored Mode. The OK handler checks the text, turns
 * it back into milliseconds, writes each value as a string, closes this screen and opens
 * MainActivity. The defaults button only refills the inputs, and nothing is stored until OK is
 * pressed. Because times are kept as millisecond strings, anything reading primeTime, extraTime or
 * TimeOut has to parse them the same way.
 */
package com.alrivo.fieldhockey.scoreboard.scoreboardfieldhockey;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class FirstSetActivity extends AppCompatActivity {

    /**
     * The labels are held only so that the mode check can hide them together with their inputs.
     */
    TextView tvTeamName,tvTimer,tvTimerExtra,tvTimeoutTitle,
            tvTimeoutSec;
    EditText etHome,etVisitor,etTimer,etTimerExtra,etTimeout;
    /**
     * Read once in onCreate and never changed here; it only decides which inputs stay visible.
     */
    String mode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);

        AdView adView = findViewById(R.id.spanduk);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        etHome = findViewById(R.id.etHome);
        etVisitor = findViewById(R.id.etVisitor);
        etTimer = findViewById(R.id.etTimer);
        etTimerExtra = findViewById(R.id.etTimerExtra);
        etHome = findViewById(R.id.etHome);
        etVisitor = findViewById(R.id.etVisitor);
        etTimeout = findViewById(R.id.etTimeOut);

        tvTeamName = findViewById(R.id.tvTeamName);
        tvTimer = findViewById(R.id.tvTimer);
        tvTimerExtra = findViewById(R.id.tvTimerExtra);
        tvTimeoutTitle = findViewById(R.id.tvTimeOutTitle);
        tvTimeoutSec = findViewById(R.id.tvTimeOutSec);

        mode = Utils.LoadKey(this,"Mode","Full");
        // The stored value is milliseconds as text. With the default 900000, mm = 15 and ss = 900
        // - 900 = 0, so the field shows "15:00".
        long timer = Long.valueOf(Utils.LoadKey(this,"primeTime","900000"));
        long mm = timer/60000;
        long ss = timer/1000 - mm * 60;
        etTimer.setText(String.format("%02d:%02d",mm,ss));

        // With the default 450000, mm = 7 and ss = 450 - 420 = 30, so the field shows "07:30".
        timer = Long.valueOf(Utils.LoadKey(this,"extraTime","450000"));
        mm = timer/60000;
        ss = timer/1000 - mm * 60;
        etTimerExtra.setText(String.format("%02d:%02d",mm,ss));

        etHome.setText(Utils.LoadKey(this,"Home","Home"));
        etVisitor.setText(Utils.LoadKey(this,"Visitor","Visitor"));

        // Shown in whole seconds: the default 60000 becomes "60", and integer division drops any
        // leftover milliseconds.
        timer = Long.valueOf(Utils.LoadKey(this,"TimeOut","60000"))/1000;
        etTimeout.setText(String.format("%d",timer));

        // Any mode other than Full, Timer or Shot leaves every input visible.
        if (!mode.equals("Full")){
            if (mode.equals("Timer")){
                // hilangkan unsur timeout
                etTimeout.setVisibility(View.GONE); tvTimeoutSec.setVisibility(View.GONE); tvTimeoutTitle.setVisibility(View.GONE);
            }else if (mode.equals("Shot")){
                // hilangkan unsur skor
                tvTeamName.setVisibility(View.GONE);etHome.setVisibility(View.GONE);etVisitor.setVisibility(View.GONE);
                // In Shot mode no setting is visible, so OK saves the loaded values back
                // unchanged.
                etTimer.setVisibility(View.GONE);tvTimer.setVisibility(View.GONE);
                etTimerExtra.setVisibility(View.GONE);tvTimerExtra.setVisibility(View.GONE);
                etTimeout.setVisibility(View.GONE); tvTimeoutSec.setVisibility(View.GONE); tvTimeoutTitle.setVisibility(View.GONE);
            }
        }

        Button btnOK = findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is saved unless both times are "mm:ss" and the timeout is whole seconds.
                if (!String.valueOf(etTimer.getText()).matches("\\s*\\d+\\s*:\\s*\\d+\\s*")
                        || !String.valueOf(etTimerExtra.getText()).matches("\\s*\\d+\\s*:\\s*\\d+\\s*")
                        || !String.valueOf(etTimeout.getText()).matches("\\d+")) {
                    // On rejection the screen stays open with the typed text intact, so the user
                    // can correct it.
                    Toast.makeText(FirstSetActivity.this, R.string.strInvalidTime, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Text is "mm:ss" with a number on each side, checked above. For example, "10:30"
                // saves 10*60000 + 30*1000 = 630000.
                String[] s = String.valueOf(etTimer.getText()).split(":");
                // Seconds are not capped at 59. "1:90" saves 60000 + 90000 = 150000, and the next
                // load shows that as "02:30".
                long time =
                        Long.valueOf(s[0].trim()) * 60 * 1000
                        + Long.valueOf(s[1].trim())*1000;
                Utils.SaveKey(FirstSetActivity.this,"primeTime",String.valueOf(time));

                s = String.valueOf(etTimerExtra.getText()).split(":");
                time =
                        Long.valueOf(s[0].trim()) * 60 * 1000 +
                                Long.valueOf(s[1].trim())*1000;
                Utils.SaveKey(FirstSetActivity.this,"extraTime",String.valueOf(time));

                // Team names are saved exactly as typed, including an empty name.
                Utils.SaveKey(FirstSetActivity.this,"Home",String.valueOf(etHome.getText()));
                Utils.SaveKey(FirstSetActivity.this,"Visitor",String.valueOf(etVisitor.getText()));
                // The check above allows no spaces in this field, unlike the mm:ss fields. "60"
                // saves 60000.
                time = Long.valueOf(String.valueOf(etTimeout.getText())) * 1000;
                Utils.SaveKey(FirstSetActivity.this,"TimeOut",String.valueOf(time));

                // finish() only marks this activity to close, so the startActivity call below
                // still runs and MainActivity takes over the screen.
                finish();

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            }
        });

        Button btnDef = findViewById(R.id.btnDef);
        btnDef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the shown text is reset; the stored values change only if OK is pressed
                // afterwards.
                etHome.setText(getResources().getString(R.string.strHome));
                etVisitor.setText(getResources().getString(R.string.strVisitor));
                etTimer.setText(getResources().getString(R.string.str10_00));
                etTimerExtra.setText(getResources().getString(R.string.str05_00));
                etTimeout.setText("60");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reports every menu item as handled without acting on it, so no default menu handling
        // runs.
        return true;
    }
}
