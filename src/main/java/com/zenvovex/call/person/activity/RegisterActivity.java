/*
 * Registration form. ready wires two buttons: one checks the fields and posts them through the
 * registerPerson method of callRegisterAction, the other asks the same action class to send a
 * validation code to the entered mobile number. After a successful code request, a 60-second
 * TimeCount disables the code button and shows the remaining seconds, and onDestroy cancels it. A
 * successful registration shows the server message and calls destroy, while a failed one shows the
 * message and leaves the form open.
 */
package com.zenvovex.call.person.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenvovex.android.BaseActivity;
import com.zenvovex.android.UIConfig;
import com.zenvovex.android.ViewInject;
import com.zenvovex.android.dlgs.TipsDialog;
import com.zenvovex.call.person.R;
import com.zenvovex.http.ActionInvoker;
import com.zenvovex.http.ActionResult;
import com.zenvovex.util.RegexUtils;
import com.zenvovex.util.UIUtils;

public class RegisterActivity extends BaseActivity<UIConfig> {
    @ViewInject(R.id.nameInput)
    private EditText nameInput;
    @ViewInject(R.id.mobileInput)
    private EditText mobileInput;
    @ViewInject(R.id.validCodeInput)
    private EditText validCodeInput;
    @ViewInject(R.id.passwordInput)
    private EditText passwordInput;
    @ViewInject(R.id.confirmPasswordInput)
    private EditText confirmPasswordInput;
    @ViewInject(R.id.registerBtn)
    private Button registerBtn;
    @ViewInject(R.id.getValidCodeBtn)
    private Button getValidCodeBtn;
    /**
     * Created lazily on the first successful code request and reused for later ones; it stays null
     * until then, which is why onDestroy checks it.
     */
    private TimeCount timeCount;

    @Override
    public void init(UIConfig config) {
        config.setLayout(R.layout.act_register);
        config.setHeaderText("用户注册");
    }

    @Override
    public void ready(UIConfig config) {
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UIUtils.isNormalClick()) {
                    String name = nameInput.getText().toString();
                    String mobile = mobileInput.getText().toString();
                    String validCode = validCodeInput.getText().toString();
                    String password = passwordInput.getText().toString();
                    String confirmPassword = confirmPasswordInput.getText().toString();
                    // Checks run top to bottom and stop at the first empty or mismatched field, so
                    // only one toast appears; for example, an empty code together with an empty
                    // password reports only the code.
                    if (mobile.length() == 0) {
                        toast("手机号不能为空");
                    } else if (validCode.length() == 0) {
                        toast("验证码不能为空");
                    } else if (password.length() == 0) {
                        toast("密码不能为空");
                    } else if (confirmPassword.length() == 0) {
                        toast("确认密码不能为空");
                    } else if (!confirmPassword.equals(password)) {
                        toast("密码前后不一致");
                    } else {
                        // Fields are added before invoke, which sends them with the registerPerson
                        // call; the loading indicator shown here stays up until the finish
                        // listener hides it.
                        ActionInvoker actionInvoker = createActionInvoker("callRegisterAction");

                        showLoading("正在注册");
                        actionInvoker.addField("name", name);
                        actionInvoker.addField("mobile", mobile);
                        actionInvoker.addField("validCode", validCode);
                        actionInvoker.addField("password", password);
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
                        actionInvoker.invoke("registerPerson");
                    }
                }
            }
        });

        getValidCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UIUtils.isNormalClick()) {
                    getValidCode();
                }
            }
        });

    }

    private void getValidCode() {
        String mobile = mobileInput.getText().toString();
        // Unlike registration, the code request also checks the number's format with
        // RegexUtils.isString and the eleven-digit pattern [0-9]{11} before anything is sent.
        if (mobile.length() == 0) {
            toast("手机号不能为空");
        } else if (!RegexUtils.isString(mobile, "[0-9]{11}")) {
            toast("手机号码错误");
        } else {
            ActionInvoker actionInvoker = createActionInvoker("callRegisterAction");
            actionInvoker.setOnResultListener(new ActionInvoker.OnResultListener() {
                @Override
                public void onResult(ActionResult result) {
                    // The countdown starts only on success, but the server message is shown in a
                    // dialog either way.
                    if (result.isSuccess()) {
                        if (timeCount == null) {
                            timeCount = new TimeCount(60000, 1000);
                        }
                        timeCount.start();
                    }
                    new TipsDialog(context, "系统提示", result.getMessage()).show();

                }
            });
            actionInvoker.invoke("getPersonRegValidCode", mobile);
            // The old code is cleared as soon as the request is sent, before any result arrives,
            // so a previous code is not submitted with the new one.
            validCodeInput.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from changing the button after the activity is gone.
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }

    /**
     * Countdown that drives the code button. With 60000 ms and a 1000 ms interval, onTick divides
     * the remaining millis by 1000 with truncation (59999 ms shows 59) and keeps the button
     * unclickable; onFinish restores the label and re-enables the button.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            getValidCodeBtn.setText("获取验证码");
            getValidCodeBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            getValidCodeBtn.setClickable(false);
            getValidCodeBtn.setText("获取验证码(" + millisUntilFinished / 1000 + ")");
        }
    }
}
