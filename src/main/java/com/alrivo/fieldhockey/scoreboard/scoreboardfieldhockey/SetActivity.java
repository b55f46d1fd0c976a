/*
 * Edits the stored match settings. onCreate reads the team names, the two period lengths and the
 * timeout from the "settings" preferences through Utils, shows milliseconds as mm:ss or as
 * seconds, and hides inputs according to the stored Mode. OK checks the format, converts the text
 * to milliseconds, saves each value as a string and closes. It then returns to whatever screen
 * opened this one rather than starting a new one. The defaults button just fills in standard
 * values, which the user still has to confirm with OK.
 */
package com.alrivo.fieldhockey.scoreboard.scoreboardfieldhockey;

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

public class SetActivity extends AppCompatActivity {

    /**
     * These labels are hidden along with their inputs when the mode calls for it.
     */
    TextView tvTeamName,tvTimer,tvTimerExtra,tvTimeoutTitle,tvTimeoutSec;
    EditText etHome,etVisitor,etTimer,etTimerExtra,etTimeout;
    /**
     * Loaded once from preferences; this screen reads it but never writes it.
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
        // primeTime holds milliseconds as text. The default 900000 splits into 15 minutes and 0
        // seconds, giving "15:00".
        long timer = Long.valueOf(Utils.LoadKey(this,"primeTime","900000"));
        long mm = timer/60000;
        long ss = timer/1000 - mm * 60;
        etTimer.setText(String.format("%02d:%02d",mm,ss));

        // 450000 ms gives mm = 7 and ss = 450 - 7*60 = 30, giving "07:30".
        timer = Long.valueOf(Utils.LoadKey(this,"extraTime","450000"));
        mm = timer/60000;
        ss = timer/1000 - mm * 60;
        etTimerExtra.setText(String.format("%02d:%02d",mm,ss));

        etHome.setText(Utils.LoadKey(this,"Home","Home"));
        etVisitor.setText(Utils.LoadKey(this,"Visitor","Visitor"));

        // Stored in milliseconds and shown in seconds: 60000 / 1000 = 60.
        timer = Long.valueOf(Utils.LoadKey(this,"TimeOut","60000"))/1000;
        etTimeout.setText(String.format("%d",timer));

        // An unknown mode string hides nothing, so all inputs stay editable.
        if (!mode.equals("Full")){
            if (mode.equals("Timer")){
                // hilangkan unsur timeout
                etTimeout.setVisibility(View.GONE); tvTimeoutSec.setVisibility(View.GONE); tvTimeoutTitle.setVisibility(View.GONE);
            }else if (mode.equals("Shot")){
                // hilangkan unsur skor
                tvTeamName.setVisibility(View.GONE);etHome.setVisibility(View.GONE);etVisitor.setVisibility(View.GONE);
                // Shot mode hides every input, and pressing OK then stores the loaded values
                // again.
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
                    // The rejection returns before any SaveKey call, so stored settings stay as
                    // they were.
                    Toast.makeText(SetActivity.this, R.string.strInvalidTime, Toast.LENGTH_SHORT).show();
                    return;
                }
                // A colon and numbers on both sides are checked above. "05:00" saves 5*60000 =
                // 300000.
                String[] s = String.valueOf(etTimer.getText()).split(":");
                // Minutes and seconds may be any digits: "0:75" becomes 75000, which reloads as
                // "01:15".
                long time =
                        Long.valueOf(s[0].trim()) * 60 * 1000
                        + Long.valueOf(s[1].trim())*1000;
                Utils.SaveKey(SetActivity.this,"primeTime",String.valueOf(time));

                s = String.valueOf(etTimerExtra.getText()).split(":");
                time =
                        Long.valueOf(s[0].trim()) * 60 * 1000 +
                                Long.valueOf(s[1].trim())*1000;
                Utils.SaveKey(SetActivity.this,"extraTime",String.valueOf(time));

                Utils.SaveKey(SetActivity.this,"Home",String.valueOf(etHome.getText()));
                Utils.SaveKey(SetActivity.this,"Visitor",String.valueOf(etVisitor.getText()));
                // This field accepts bare digits only, so " 60" with a space is rejected above;
                // "45" saves 45000.
                time = Long.valueOf(String.valueOf(etTimeout.getText())) * 1000;
                Utils.SaveKey(SetActivity.this,"TimeOut",String.valueOf(time));

                // The screen closes without starting another one, which brings back the previous
                // screen.
                finish();
            }
        });

        Button btnDef = findViewById(R.id.btnDef);
        btnDef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These are unsaved suggestions until OK is pressed.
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
        // Returns true for every item and does nothing with it.
        return true;
    }
}
