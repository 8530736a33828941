/*
 * Runs the sign-in screen. It pre-fills the last saved user name and routes taps to registration,
 * password recovery or a login request. ready first asks the application to finish its other
 * activities and then wires the three buttons. login checks both fields and hides the keyboard. It
 * then gives a LoginManager the user name and an SHA-1 digest of the password, so the plain
 * password is never handed on. On success it opens MainActivity; otherwise the server's message is
 * shown in a dialog.
 */
package com.zenvovex.call.person.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvovex.android.BaseActivity;
import com.zenvovex.android.UIConfig;
import com.zenvovex.android.ViewInject;
import com.zenvovex.android.dlgs.TipsDialog;
import com.zenvovex.call.person.R;
import com.zenvovex.http.ActionResult;
import com.zenvovex.security.LoginManager;
import com.zenvovex.security.SHA1Encoder;
import com.zenvovex.util.StringUtils;
import com.zenvovex.util.UIUtils;

public class LoginActivity extends BaseActivity<UIConfig> {
    @ViewInject(R.id.loginBtn)
    private Button loginBtn;
    @ViewInject(R.id.userNameInput)
    private EditText userNameInput;
    @ViewInject(R.id.passwordInput)
    private EditText passwordInput;
    @ViewInject(R.id.registerBtn)
    private TextView registerBtn;
    @ViewInject(R.id.forgetPwdBtn)
    private TextView forgetPwdBtn;


    @Override
    public void init(UIConfig config) {
        config.setLayout(R.layout.act_login);
    }

    @Override
    public void ready(UIConfig config) {
        this.getUIApplication().finishOtherActivities(this);
        // The "userName" preference defaults to null. When a name is stored, focus jumps to the
        // password field so the user only has to type the password.
        String userName = this.getSharedPreferences().getString( "userName",null);
        if(StringUtils.isNotEmpty(userName)){
            userNameInput.setText(userName);
            passwordInput.requestFocus();
        }
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that UIUtils.isNormalClick rejects is ignored, so a quick double tap
                // cannot start two logins. Each button on this screen uses the same guard.
                if(!UIUtils.isNormalClick()) return;
                login(userNameInput.getText().toString(),passwordInput.getText().toString());
            }
        });
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!UIUtils.isNormalClick()) return;
                Intent intent=new Intent(context,RegisterActivity.class);
                startActivity(intent);

            }
        });
        forgetPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!UIUtils.isNormalClick()) return;
                Intent intent=new Intent(context,FindPwdActivity.class);
                startActivity(intent);

            }
        });
    }

    /**
     * An empty user name or password stops here with a toast, before the keyboard is touched or
     * any request is built.
     */
    private void login(String userName,String password ){
        if(StringUtils.isEmpty(userName)){
            Toast.makeText(this.getApplicationContext(),"用户名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if(StringUtils.isEmpty(password)){
            Toast.makeText(this.getApplicationContext(),"密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The keyboard is hidden through the password field's window token, so it does not cover
        // the result dialog.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
        LoginManager manager=new LoginManager(context);
        // The action class and login method choose the server handler used for this person-side
        // login.
        manager.setActionClass("callLoginAction");
        manager.setLoginMethod("personLogin");
        manager.setUserName(userName);
        manager.setEncodePwd(SHA1Encoder.encode(password));
        manager.setOnLoginResultListener(new LoginManager.OnLoginResultListener() {
            @Override
            public void onLoginResult(ActionResult result) {
                // The listener only branches on success. Leaving this screen on success is left to
                // MainActivity, which this code does not finish itself.
                if(result.isSuccess()){
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                }else{
                    new TipsDialog(context,"提示信息",result.getMessage()).show();
                }
            }
        });
        manager.login();
    }

}
