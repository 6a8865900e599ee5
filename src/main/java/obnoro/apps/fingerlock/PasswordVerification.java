/*
 * Lets the user pick PIN or pattern as the lock type, and when back is pressed without a choice it
 * settles the lock state in the private "passcode" preferences.
 */
package obnoro.apps.fingerlock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import unnamed.BaseActivity;

public class PasswordVerification extends BaseActivity {
    ImageButton pinButton,patternButton;
    private SharedPreferences prefs;
    SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_verification);
        setTitle("Password Verification");

        prefs = getSharedPreferences("passcode", MODE_PRIVATE);
        editor = prefs.edit();

        pinButton = findViewById(R.id.imgPin);
        patternButton=findViewById(R.id.imgPattern);

        pinButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                editor.commit();
                Intent intent = new Intent(getApplicationContext(),PincodePsw.class);
                // finish() removes the chooser before the PIN screen starts, so back from that
                // screen does not return here.
                finish();
                startActivity(intent);
            }
        });

        patternButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                editor.commit();
                finish();
                Intent intent = new Intent(getApplicationContext(),PatternPsw.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onBackPressed() {
        finish();
        // setLock 2 is what the pattern setup screen stores once a confirmation matches; in that
        // case LockOption stays "yes", otherwise LockOption and pswProtect are switched off and
        // setLock is reset before committing.
        if(prefs.getInt("setLock",0)==2){
            editor.putString("LockOption", "yes");
            editor.commit();
        }else {
            editor.putString("LockOption", "no");
            editor.putString("pswProtect", "off");
            editor.putInt("setLock", 0);

            editor.commit();

        }
        editor.putInt("setLock", 0);

    }
}
