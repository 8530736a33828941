/*
 * Lets a person recover a password by phone verification code through the "callLoginAction"
 * action. The get-code button checks for an 11-digit mobile number, requests a code, clears the
 * code input and starts a 60-second countdown that keeps the button unclickable and shows the
 * seconds left. Submit sends the mobile number and code to "findPwdByMobile". On success it opens
 * ResetPwdActivity and closes this screen. The countdown is cancelled when the activity is
 * destroyed.
 */
package com.zenvovex.call.person.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.zenvovex.android.BaseActivity;
import com.zenvovex.android.UIConfig;
import com.zenvovex.android.ViewInject;
import com.zenvovex.android.dlgs.TipsDialog;
import com.zenvovex.call.person.R;
import com.zenvovex.http.ActionInvoker;
import com.zenvovex.http.ActionInvoker.OnFinishListener;
import com.zenvovex.http.ActionInvoker.OnResultListener;
import com.zenvovex.http.ActionResult;
import com.zenvovex.util.RegexUtils;
import com.zenvovex.util.UIUtils;

/**
 * 忘记密码
 */
public class FindPwdActivity extends BaseActivity<UIConfig> {
    @ViewInject(R.id.mobileInput)
    private EditText mobileInput;

    @ViewInject(R.id.validCodeInput)
    private EditText validCodeInput;

    @ViewInject(R.id.getValidCodeBtn)
    private Button getValidCodeBtn;

    @ViewInject(R.id.sendBtn)
    private Button sendBtn;

    // 计时器
    private TimeCount timeCount;

    @Override
    public void init(UIConfig config) {
        config.setLayout(R.layout.act_find_pwd);
        config.setHeaderText("找回密码");
    }

    @Override
    public void ready(UIConfig config) {
        // 提交响应事件
        sendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UIUtils.isNormalClick()) {
                    String mobile = getEditText(mobileInput);
                    String validCode = getEditText(validCodeInput);
                    // Submit checks only that both fields are non-empty; the 11-digit format is
                    // checked only when requesting a code.
                    if (mobile.length() == 0) {
                        toast("请输入您的手机号码");
                    }
                    else if (validCode.length() == 0) {
                        toast("请输入验证码");
                    }
                    else {
                        // 调用Action
                        ActionInvoker ai = createActionInvoker("callLoginAction");
                        showLoading("请求发送中");
                        // Marks the recovering account as a person account for the login action.
                        ai.addField("userType", "person");
                        ai.setOnResultListener(new OnResultListener() {
                            @Override
                            public void onResult(ActionResult result) {
                                if (result.isSuccess()) {
                                    // ResetPwdActivity is started with no extras, and this screen
                                    // closes so back does not return to it.
                                    startActivity(new Intent(context, ResetPwdActivity.class));
                                    destroy();
                                }
                                else {
                                    new TipsDialog(context, "系统提示", result.getMessage()).show();
                                }
                            }
                        });
                        ai.setOnFinishListener(new OnFinishListener() {
                            @Override
                            public void onFinish() {
                                hideLoading();
                            }
                        });
                        ai.invoke("findPwdByMobile", mobile, validCode);
                    }
                }
            }
        });

        // 获取验证码响应事件
        getValidCodeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UIUtils.isNormalClick()) {
                    getValidCode();
                }
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getValidCode() {
        // The raw input text is used here, not getEditText as in the submit handler.
        String mobile = mobileInput.getText().toString();
        if (mobile.length() == 0) {
            toast("手机号不能为空");
        }
        else if (!RegexUtils.isString(mobile, "[0-9]{11}")) {
            toast("手机号码错误");
        }
        else {
            ActionInvoker ai = createActionInvoker("callLoginAction");
            ai.setOnResultListener(new OnResultListener() {
                @Override
                public void onResult(ActionResult result) {
                    // The server message is shown whether the request succeeded or failed.
                    new TipsDialog(context, "系统提示", result.getMessage()).show();
                }
            });
            ai.invoke("getFindPwdValidCode", mobile);

            // The countdown starts right after the request is sent and does not wait for the
            // reply, so it also runs when the request fails. The old code is cleared because a new
            // one is on its way.
            validCodeInput.setText("");
            if (timeCount == null) {
                // 60000 ms in 1000 ms steps gives about one tick per second for a minute.
                timeCount = new TimeCount(60000, 1000);
            }
            timeCount.start();
        }
    }

    @Override
    protected void onDestroy() {
        if (timeCount != null) {
            // Cancelling stops further ticks from touching this screen's button after it is gone.
            timeCount.cancel();
        }
        super.onDestroy();
    }

    /**
     * 计时器
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the label is restored and the button can be clicked again.
            getValidCodeBtn.setText("获取验证码");
            getValidCodeBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is cleared on every tick, and the seconds shown are the integer
            // division of the remaining time: 45300 ms shows "(45)".
            getValidCodeBtn.setClickable(false);
            getValidCodeBtn.setText("获取验证码(" + millisUntilFinished / 1000 + ")");
        }
    }

}
