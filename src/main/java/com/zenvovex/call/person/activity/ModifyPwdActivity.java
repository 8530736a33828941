/*
 * Runs the change-password screen. It checks the three fields locally, in a fixed order, and then
 * sends SHA-1 digests of the old, new and confirmation passwords to the "modifyPassword" method of
 * "sysSecAction". On success it shows the server's message, clears the stored "encodePwd" digest
 * and closes. On failure it shows the message and stays open so the user can retry.
 */
package com.zenvovex.call.person.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenvovex.android.BaseActivity;
import com.zenvovex.android.UIConfig;
import com.zenvovex.android.ViewInject;
import com.zenvovex.call.person.R;
import com.zenvovex.consts.PrefsConst;
import com.zenvovex.http.ActionInvoker;
import com.zenvovex.http.ActionResult;
import com.zenvovex.security.SHA1Encoder;
import com.zenvovex.util.UIUtils;

public class ModifyPwdActivity extends BaseActivity<UIConfig> {
    @ViewInject(R.id.oldPasswordInput)
    private EditText oldPasswordInput;
    @ViewInject(R.id.newPasswordInput)
    private EditText newPasswordInput;
    @ViewInject(R.id.confirmPasswordInput)
    private EditText confirmPasswordInput;
    @ViewInject(R.id.submitBtn)
    private Button submitBtn;
    @Override
    public void init(UIConfig config) {
        config.setLayout(R.layout.act_modify_pwd);
        config.setHeaderText("修改密码");
    }

    @Override
    public void ready(UIConfig config) {
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!UIUtils.isNormalClick())return;
                String oldPassword=oldPasswordInput.getText().toString();
                String newPassword=newPasswordInput.getText().toString();
                String confirmPassword=confirmPasswordInput.getText().toString();
                // Checks run in order and the first failure wins: old empty, new empty, new
                // shorter than 6, new and confirmation differ. For example, a new value "abc12" (5
                // chars) fails the length check even if the confirmation matches. An empty
                // confirmation is caught by the last check.
                if(oldPassword.length()==0){
                    toast("原密码不能为空");
                    return;
                }
                if(newPassword.length()==0){
                    toast("新密码不能为空");
                    return;
                }
                if(newPassword.length()<6){
                    toast("密码不能少于6位");
                    return;
                }
                if(!newPassword.equals(confirmPassword)){
                    toast("密码前后不一致");
                    return;
                }
                // The loading indicator goes up only after every local check has passed, and the
                // finish listener takes it down whatever the result.
                ActionInvoker ai = createActionInvoker("sysSecAction");
                showLoading("正在提交");
                ai.setOnResultListener(new ActionInvoker.OnResultListener() {
                    @Override
                    public void onResult(ActionResult result) {
                        if(result.isSuccess()){
                            toast(result.getMessage());
                            // Preferences are opened by the PrefsConst.DEFAULT_PREFS_NAME file in
                            // private mode, and only the "encodePwd" key is cleared.
                            SharedPreferences sp = context.getSharedPreferences(PrefsConst.DEFAULT_PREFS_NAME, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("encodePwd", null);
                            editor.commit();
                            destroy();
                        }else{
                            toast(result.getMessage());
                        }
                    }
                });
                ai.setOnFinishListener(new ActionInvoker.OnFinishListener() {
                    @Override
                    public void onFinish() {
                        hideLoading();
                    }
                });
                // All three values are digested before sending, and the confirmation is sent too,
                // even though it was already compared locally.
                ai.invoke("modifyPassword", SHA1Encoder.encode(oldPassword),SHA1Encoder.encode(newPassword),SHA1Encoder.encode(confirmPassword));
            }
        });
    }


}
