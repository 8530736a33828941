/*
 * Settings screen with three toggles, each mirrored to a boolean in the activity's shared
 * preferences: msgPushEnabled and ringEnabled default to true, and vibrateEnabled defaults to
 * false. setupToggles sets each toggle from its stored value before attaching its listener, and
 * every change is written with commit. Turning message push on or off also connects or disconnects
 * the application's web socket.
 */
package com.zenvovex.call.person.activity;

import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.zenvovex.android.BaseActivity;
import com.zenvovex.android.UIConfig;
import com.zenvovex.android.ViewInject;
import com.zenvovex.call.person.PersonApplication;
import com.zenvovex.call.person.R;

public class SettingsActivity extends BaseActivity<UIConfig> {
    @ViewInject(R.id.vibrateToggleBtn)
    private ToggleButton vibrateToggleBtn;
    @ViewInject(R.id.ringToggleBtn)
    private ToggleButton ringToggleBtn;
    @ViewInject(R.id.msgPushToggleBtn)
    private ToggleButton msgPushToggleBtn;

    @Override
    public void init(UIConfig config) {
        config.setHeaderText("设置");
        config.setLayout(R.layout.act_settings);
    }

    @Override
    public void ready(UIConfig config) {
        setupToggles();
    }

    private void setupToggles() {
        final SharedPreferences sharedPreferences = getSharedPreferences();

        // The checked state is set before the listener is attached, so loading the stored value
        // does not rewrite the preference or touch the socket.
        msgPushToggleBtn.setChecked(sharedPreferences.getBoolean("msgPushEnabled", true));
        msgPushToggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("msgPushEnabled", isChecked);
                // commit writes synchronously, so the new value is already stored when the socket
                // call below runs.
                editor.commit();
                if(isChecked){
                    PersonApplication.getInstance().connectWebSocket();
                }else{
                    PersonApplication.getInstance().disconnectWebSocket();
                }
            }
        });


        ringToggleBtn.setChecked(sharedPreferences.getBoolean("ringEnabled", true));
        ringToggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("ringEnabled", isChecked);
                editor.commit();
            }
        });


        // Vibration stays off until the user turns it on, unlike the other two switches, which
        // start on.
        vibrateToggleBtn.setChecked(sharedPreferences.getBoolean("vibrateEnabled", false));
        vibrateToggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("vibrateEnabled", isChecked);
                editor.commit();
            }
        });
    }

}
