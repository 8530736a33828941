/*
 * Dialog with a multi-line text box whose text is sent, together with the company id, through
 * callMsgAction.sendMessage. init builds the EditText in code, applies any default text and hint
 * stored earlier, and adds submit and cancel buttons. setDefaultContent and setHint also write
 * straight into the box once it exists, so they take effect whether they are called before or
 * after init. A submit shows a loading view that the finish listener hides. On success with a
 * listener set, the dialog closes and the listener is told; otherwise the server message appears
 * as a long toast.
 */
package com.zenvovex.call.person.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenvovex.android.FSRToast;
import com.zenvovex.android.dlgs.BaseDialog;
import com.zenvovex.http.ActionInvoker;
import com.zenvovex.http.ActionResult;
import com.zenvovex.util.MetricsUtils;
import com.zenvovex.util.UIUtils;

public class SendMessageDialog extends BaseDialog {

    private String companyId;
    /**
     * Null until init runs, which is why both setters check it before touching the box.
     */
    private EditText contentInput;
    /**
     * Optional; when absent, a successful send leaves the dialog open.
     */
    private OnSubmitListener onSubmitListener;
    private String defaultContent;
    private String hint;

    public SendMessageDialog(Context context, String title, String companyId) {
        super(context, title);
        this.companyId = companyId;
    }
    public void setOnSubmitListener(OnSubmitListener onSubmitListener) {
        this.onSubmitListener = onSubmitListener;
    }


    public String getDefaultContent() {
        return defaultContent;
    }

    /**
     * Stores the value for init and, once the box exists, writes it immediately; a null value is
     * stored but leaves the current text unchanged.
     */
    public void setDefaultContent(String defaultContent) {
        this.defaultContent = defaultContent;
        if(defaultContent!=null && contentInput != null) {
            contentInput.setText(defaultContent);
        }
    }

    public String getHint() {
        return hint;
    }

    /**
     * Follows the same pattern as setDefaultContent, but for the placeholder hint.
     */
    public void setHint(String hint) {
        this.hint = hint;
        if(hint!=null && contentInput != null) {
            contentInput.setHint(hint);
        }
    }

    @Override
    public void ready() {

    }

    @Override
    public void init() {

        contentInput = new EditText(context);
        // Full width with a fixed height of 68 dp, converted to pixels for the device density, and
        // a 5 dp top margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, MetricsUtils.dip2px(context, 68));
        params.topMargin = MetricsUtils.dip2px(context, 5);
        contentInput.setLayoutParams(params);
        // A ColorDrawable of 0 is fully transparent, so this replaces the EditText's default
        // background.
        contentInput.setBackgroundDrawable(new ColorDrawable(0));
        contentInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        contentInput.setSingleLine(false);
        contentInput.setGravity(Gravity.TOP|Gravity.LEFT);
        contentInput.setTextSize(16);

        contentInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        contentInput.setSingleLine(false);
        contentInput.setGravity(Gravity.TOP|Gravity.LEFT);

        // Covers setters that ran before init, while contentInput was still null.
        if(defaultContent !=null) {
            contentInput.setText(defaultContent);
        }

        if(hint !=null) {
            contentInput.setHint(hint);
        }

        addBodyView(contentInput);

        addButton("提交").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that UIUtils.isNormalClick rejects sends nothing.
                if(UIUtils.isNormalClick()) {
                    submit();
                }
            }
        });

        addButton("取消").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 dismiss();
            }
        });

    }

    /**
     * Only an empty string is skipped, so whitespace-only text is still sent; an empty box gives
     * the user no feedback.
     */
    private void submit() {
        String msg = contentInput.getText().toString();

        if(msg.length()>0) {
            ActionInvoker ai = createActionInvoker("callMsgAction");
            // The loading view stays up until the finish listener below hides it.
            showLoading("正在提交");
            ai.setOnResultListener(new ActionInvoker.OnResultListener() {
                @Override
                public void onResult(ActionResult result) {
                    if(result.isSuccess()) {
                        // The dialog is dismissed before the listener runs, so the listener sees
                        // it already closed.
                        if(onSubmitListener != null) {
                            dismiss();
                            onSubmitListener.onSubmit();
                        }else {
                            FSRToast.makeText(context, result.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }else {
                        FSRToast.makeText(context, result.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });

            ai.setOnFinishListener(new ActionInvoker.OnFinishListener() {
                @Override
                public void onFinish() {
                    hideLoading();
                }
            });
            // The arguments follow the method name in order: companyId first, then the message
            // text.
            ai.invoke("sendMessage", companyId, msg);
        }
    }

    public interface OnSubmitListener {
        void onSubmit();
    }
}
