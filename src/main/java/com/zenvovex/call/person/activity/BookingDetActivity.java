/*
 * Shows one booking's details and offers actions that depend on which list opened the screen.
 * ready reads the "forFun" and "mainId" extras, then load calls getBookingDet on callPersonAction,
 * fills the views and stores companyId. For "waiting", a confirmed give-up calls giveUpBooking,
 * broadcasts badge and refresh intents and closes the screen. For "using", a call-service button
 * opens ServicePickerActivity, and its result flows through onActivityResult into
 * callServiceBooking. A send-message button is wired for every forFun value, but like the other
 * buttons only after a successful load.
 */
package com.zenvovex.call.person.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvovex.android.BaseActivity;
import com.zenvovex.android.UIConfig;
import com.zenvovex.android.ViewInject;
import com.zenvovex.android.dlgs.ConfirmDialog;
import com.zenvovex.base.RowObject;
import com.zenvovex.call.person.R;
import com.zenvovex.call.person.consts.ActivityResults;
import com.zenvovex.call.person.dialog.SendMessageDialog;
import com.zenvovex.http.ActionInvoker;
import com.zenvovex.http.ActionResult;
import com.zenvovex.util.ImageUtils;
import com.zenvovex.util.UIUtils;

public class BookingDetActivity extends BaseActivity<UIConfig> {
	@ViewInject(R.id.company_logo)
	private ImageView company_logo;
	@ViewInject(R.id.companyNameTextView)
	private TextView companyNameTextView;
	@ViewInject(R.id.addressTextView)
	private TextView addressTextView;
	@ViewInject(R.id.telTextView)
	private TextView telTextView;
	@ViewInject(R.id.closeBtn)
	private Button closeBtn;
	@ViewInject(R.id.giveUpBtn)
	private Button giveUpBtn;
	@ViewInject(R.id.sendMsgBtn)
	private Button sendMsgBtn;
	@ViewInject(R.id.callServiceBtn)
	private Button callServiceBtn;
	@ViewInject(R.id.captchaTextView)
	private TextView captchaTextView;
	@ViewInject(R.id.lineNumTextView)
	private TextView lineNumTextView;
	@ViewInject(R.id.numTypeTextView)
	private TextView numTypeTextView;
	@ViewInject(R.id.postscriptTextView)
	private TextView postscriptTextView;
	@ViewInject(R.id.bookTimeTextView)
	private TextView bookTimeTextView;
	@ViewInject(R.id.positionTextView)
	private TextView positionTextView;

	private String bookingId;
	private String forFun;
	private String companyId;

	@Override
	public void init(UIConfig config) {
		config.setLayout(R.layout.act_booking_det);
		config.setHeaderText("详细信息");
	}

	@Override
	public void ready(UIConfig config) {
		// Callers must pass extras. forFun selects the button set ("waiting", "using" or anything
		// else), and mainId is the booking id sent with every server call here.
		Bundle b = context.getIntent().getExtras();

		forFun = b.getString("forFun");
		bookingId = b.getString("mainId");

		load();
	}

	private void load() {
		ActionInvoker ai = createActionInvoker("callPersonAction");

		// The loading indicator shown here is hidden by the finish listener rather than in
		// onResult.
		showLoading("正在加载");
		ai.setOnResultListener(new ActionInvoker.OnResultListener() {
			@Override
			public void onResult(ActionResult result) {
				// On failure nothing is shown, the views keep their layout defaults and no action
				// button gets a listener.
				if (result.isSuccess()) {
					RowObject row = new RowObject(result.getData());

					// companyId is stored because the call-service picker and the send-message
					// dialog both need it later.
					companyId = row.getString("companyId");

					ImageUtils.asyncLoadImage(context, company_logo,
							row.getString("imageUrl"));
					companyNameTextView.setText(row.getString("companyName"));
					addressTextView.setText(row.getString("address"));
					telTextView.setText(row.getString("tel"));
					lineNumTextView.setText(row.getString("bookNum"));
					captchaTextView.setText(row.getString("captcha"));
					numTypeTextView.setText(row.getString("typeName"));
					positionTextView.setText(row.getString("positionName"));
					// Joins the date in yyyy-MM-dd form, a space, and then the timeBucket text.
					bookTimeTextView.setText(row.getDateString("bookDate",
							"yyyy-MM-dd")
							+ " "
							+ row.getString("timeBucket"));
					postscriptTextView.setText(row.getString("postscript"));

					// Only "waiting" gets the give-up button and only "using" gets the
					// call-service button; any other value shows neither.
					if ("waiting".equals(forFun)) {
						giveUpBtn.setVisibility(View.VISIBLE);
						giveUpBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (UIUtils.isNormalClick())
									(new ConfirmDialog(context, "确认取消",
											"您确定取消预约吗？",
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													// giveUp runs only after the user confirms in the
													// dialog.
													giveUp();
												}
											})).show();
							}
						});
					} else if ("using".equals(forFun)) {
						sendMsgBtn.setVisibility(View.VISIBLE);
						callServiceBtn.setVisibility(View.VISIBLE);
						callServiceBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (UIUtils.isNormalClick()) {
									Intent intent = new Intent(context,
											ServicePickerActivity.class);
									intent.putExtra("companyId", companyId);
									// Request code 0 is never checked on return; onActivityResult
									// branches on resultCode instead.
									startActivityForResult(intent, 0);
								}
							}
						});
					}

					// Shown and wired for every forFun value, including "waiting" and unknown
					// ones.
					sendMsgBtn.setVisibility(View.VISIBLE);
					sendMsgBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (UIUtils.isNormalClick()) {
								// A new dialog is built for each tap with the current companyId;
								// onSubmit here only dismisses it and shows a toast.
								final SendMessageDialog dialog = new SendMessageDialog(
										context, "发送消息", companyId);
								dialog.setHint("这里输入您的消息内容");
								dialog.setOnSubmitListener(new SendMessageDialog.OnSubmitListener() {
									@Override
									public void onSubmit() {
										dialog.dismiss();
										toast("消息发送成功");
									}
								});
								dialog.show();
							}
						}
					});
				}
			}
		});
		ai.setOnFinishListener(new ActionInvoker.OnFinishListener() {
			@Override
			public void onFinish() {
				hideLoading();
			}
		});
		// bookingId is the mainId extra read in ready.
		ai.invoke("getBookingDet", bookingId);
	}

	/**
	 * 放弃预约
	 */
	private void giveUp() {
		ActionInvoker ai = createActionInvoker("callPersonAction");
		showLoading("正在取消");
		ai.setOnResultListener(new ActionInvoker.OnResultListener() {
			@Override
			public void onResult(ActionResult result) {
				if (result.isSuccess()) {
					// These broadcasts carry the same actions and targets PersonApplication sends
					// for FORFEIT_BOOKING, so listeners react to a local cancel as they do to a
					// pushed one.
					Intent badgeIntent = new Intent();
					badgeIntent.setAction("BADGE_CHANGE");
					badgeIntent.putExtra("action", "updateBookingBadge");
					badgeIntent.putExtra("target", "waiting");
					sendBroadcast(badgeIntent);

					Intent refreshIntent = new Intent();
					refreshIntent.setAction("BOOKING_CHANGE");
					refreshIntent.putExtra("action", "refresh");
					refreshIntent.putExtra("target", "waiting");
					sendBroadcast(refreshIntent);

					// The screen closes only after a successful cancel; on failure the server
					// message is shown and the screen stays open.
					destroy();
				} else {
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
		ai.invoke("giveUpBooking", bookingId);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A null intent is ignored, as happens when the picker finishes without setting a result.
		if (intent != null) {
			Bundle b = intent.getExtras();
			switch (resultCode) {
			// Only CALL_SERVICE carries a serviceId to act on; any other result code does nothing.
			case ActivityResults.CALL_SERVICE:
				callService(b.getString("serviceId"));
				break;
			}
		}
	}

	/**
	 * 呼叫服务人员
	 */
	private void callService(String serviceId) {
		ActionInvoker ai = createActionInvoker("callPersonAction");
		showLoading("正在呼叫");
		ai.setOnResultListener(new ActionInvoker.OnResultListener() {
			@Override
			public void onResult(ActionResult result) {
				// The server message is shown whether or not the call succeeded.
				toast(result.getMessage());
			}
		});
		ai.setOnFinishListener(new ActionInvoker.OnFinishListener() {
			@Override
			public void onFinish() {
				hideLoading();
			}
		});
		// Sends the booking id together with the serviceId picked in ServicePickerActivity.
		ai.invoke("callServiceBooking", bookingId, serviceId);
	}
}
