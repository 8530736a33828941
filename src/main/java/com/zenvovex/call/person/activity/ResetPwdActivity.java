/*
 * Password reset form. Its submit button checks that the new password is non-empty, at least six
 * characters long and equal to the confirmation. It then calls resetPassword on callLoginAction
 * with both values as arguments and a userType field of person. A loading indicator covers the
 * request until the finish listener hides it; success shows the server message and calls destroy,
 * and failure only shows the message.
 */
package com.zenvovex.call.person.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenvovex.android.BaseActivity;
import com.zenvovex.android.UIConfig;
import com.zenvovex.android.ViewInject;
import com.zenvovex.call.person.R;
import com.zenvovex.http.ActionInvoker;
import com.zenvovex.http.ActionResult;
import com.zenvovex.util.UIUtils;

public class ResetPwdActivity extends BaseActivity<UIConfig> {
    @ViewInject(R.id.newPasswordInput)
    private EditText newPasswordInput;
    @ViewInject(R.id.confirmPasswordInput)
    private EditText confirmPasswordInput;
    @ViewInject(R.id.submitBtn)
    private Button submitBtn;

    @Override
    public void init(UIConfig config) {
        config.setLayout(R.layout.act_reset_pwd);
        config.setHeaderText("重设密码");
    }

    @Override
    public void ready(UIConfig config) {
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UIUtils.isNormalClick()) {

                    String newPassword = newPasswordInput.getText().toString();
                    String confirmPassword = confirmPasswordInput.getText().toString();
                    // The checks run in order, so an empty entry reports emptiness rather than
                    // length; for example, 12345 fails the length check, while abcdef with a
                    // matching confirmation goes on to the request.
                    if (newPassword.length() == 0) {
                        toast("新密码不能为空");
                    } else if (newPassword.length() < 6) {
                        toast("密码不能少于6位");
                    } else if (!newPassword.equals(confirmPassword)) {
                        toast("密码前后不一致");
                    } else {
                        ActionInvoker actionInvoker = createActionInvoker("callLoginAction");
                        showLoading("正在提交");
                        // userType travels as a form field, while the two passwords are passed as
                        // method arguments to invoke below.
                        actionInvoker.addField("userType", "person");
                        actionInvoker.setOnResultListener(new ActionInvoker.OnResultListener() {
                            @Override
                            public void onResult(ActionResult result) {
                                if (result.isSuccess()) {
                                    toast(result.getMessage());
                                    destroy();
                                } else {
                                    toast(result.getMessage());
                                }
                            }
                        });
                        actionInvoker.setOnFinishListener(new ActionInvoker.OnFinishListener() {
                            @Override
                            public void onFinish() {
                                hideLoading();
                            }
                        });
                        actionInvoker.invoke("resetPassword", newPassword, confirmPassword);
                    }
                }
            }
        });
    }
}
