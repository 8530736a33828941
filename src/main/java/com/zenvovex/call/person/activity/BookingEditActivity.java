/*
 * Collects a booking for one company and submits it through the "callPersonAction" action's "book"
 * call. The user picks a date on the date picker, then a number type, a time bucket and an
 * optional position, each through a picker activity launched for a result. The choices depend on
 * each other in that order. A new date or number type clears the time bucket and position, and a
 * new time bucket clears the position, so a later choice never refers to an outdated earlier one.
 * On success the screen broadcasts a badge update and a booking list refresh, sets result code 300
 * and closes itself.
 */
package com.zenvovex.call.person.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.TextView;

import com.zenvovex.android.BaseActivity;
import com.zenvovex.android.UIConfig;
import com.zenvovex.android.ViewInject;
import com.zenvovex.android.dlgs.TipsDialog;
import com.zenvovex.base.DateTime;
import com.zenvovex.call.person.R;
import com.zenvovex.call.person.consts.ActivityResults;
import com.zenvovex.http.ActionInvoker;
import com.zenvovex.http.ActionInvoker.OnFinishListener;
import com.zenvovex.http.ActionInvoker.OnResultListener;
import com.zenvovex.http.ActionResult;
import com.zenvovex.util.UIUtils;

/**
 * 预约详情
 */
public class BookingEditActivity extends BaseActivity<UIConfig> {
    @ViewInject(R.id.bookDatePicker)
    private DatePicker bookDatePicker;

    @ViewInject(R.id.numTypeInput)
    private TextView numTypeInput;

    @ViewInject(R.id.timeBucketInput)
    private TextView timeBucketInput;

    @ViewInject(R.id.positionInput)
    private TextView positionInput;

    @ViewInject(R.id.postscriptInput)
    private TextView postscriptInput;

    @ViewInject(R.id.submitBtn)
    private Button submitBtn;

    // 请求传参变量
    private String companyId;

    /**
     * Number type id from the type picker result. It stays null until chosen, and both the time
     * bucket picker and submit refuse to proceed without it.
     */
    private String numTypeId;

    /**
     * Passed in by the launching intent and forwarded unchanged into the book request.
     */
    private String qrDateString;

    /**
     * Optional counter position id. It may still be null at submit and is sent as is.
     */
    private String positionId;

    /**
     * Required time bucket id. It is cleared whenever the date or number type changes, because
     * buckets are fetched per type and date.
     */
    private String timeBucketId;

    @Override
    public void init(UIConfig config) {
        config.setLayout(R.layout.act_booking_edit);
        config.setHeaderText("编辑预约信息");

        // 传参取值
        Bundle b = context.getIntent().getExtras();
        // The company id is forwarded to every picker and to the book request.
        this.companyId = b.getString("companyId");
        this.qrDateString = b.getString("qrDateString");
    }

    @Override
    public void ready(UIConfig config) {
        // 日期组件初始化
        DateTime dt = new DateTime();
        // DatePicker months are zero-based, hence the -1 on the month taken from DateTime. The
        // listener runs on each user date change.
        bookDatePicker.init(dt.getCalYear(), dt.getCalMonth() - 1, dt.getCalMonthDay(), new OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Bucket and position were picked for the previous date, so both ids are cleared
                // and the placeholders are restored.
                timeBucketId = null;
                timeBucketInput.setText("请选择（必选）");
                positionId = null;
                positionInput.setText("请选择（可不选）");
            }
        });
        // Formatting now as "yyyy-MM-dd" and parsing it back drops the time of day. The minimum is
        // therefore midnight today: today stays selectable while earlier days are blocked.
        bookDatePicker.setMinDate(new DateTime(new DateTime().format("yyyy-MM-dd"), "yyyy-MM-dd").getTime());

        // 选择叫号类型
        numTypeInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Work is done only when UIUtils.isNormalClick() returns true, which gates every
                // click handler here.
                if (UIUtils.isNormalClick()) {
                    Intent i = new Intent(context, NumTypePickerActivity.class);
                    i.putExtra("companyId", companyId);
                    i.putExtra("forFun", "booking");
                    // Request codes are not checked on return; onActivityResult switches on the
                    // result code. That is why this call and the time bucket picker can share 102.
                    startActivityForResult(i, 102);
                }
            }
        });

        // 选择时间段
        timeBucketInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UIUtils.isNormalClick()) {
                    // Time buckets are looked up by number type and date, so a type must be chosen
                    // first.
                    if (numTypeId != null) {
                        Intent i = new Intent(context, TimeBucketPickerActivity.class);
                        i.putExtra("companyId", companyId);
                        i.putExtra("numTypeId", numTypeId);
                        // The date goes as the unpadded string built by getBookDateString.
                        i.putExtra("bookDate", getBookDateString());
                        i.putExtra("forFun", "booking");
                        startActivityForResult(i, 102);
                    }
                    else {
                        toast("请先选择预约类别");
                    }
                }
            }
        });

        // 选择位置
        positionInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UIUtils.isNormalClick()) {
                    // Positions are looked up by the chosen time bucket and date, so a bucket must
                    // exist first.
                    if (timeBucketId != null) {
                        Intent i = new Intent(context, PositionPickerActivity.class);
                        i.putExtra("companyId", companyId);
                        i.putExtra("bookDate", getBookDateString());
                        i.putExtra("timeBucketId", timeBucketId);
                        i.putExtra("forFun", "booking");
                        startActivityForResult(i, 103);
                    }
                    else {
                        toast("请先选择预约时间");
                    }
                }
            }
        });

        // 提交预约
        submitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UIUtils.isNormalClick()) {
                    String bookDate = getBookDateString();
                    // The bucket is checked before the type. Because picking a type clears the
                    // bucket and the bucket picker needs a type, a set bucket normally implies a
                    // set type.
                    if (timeBucketId == null) {
                        toast("预约时间不能为空");
                    }
                    else if (numTypeId == null) {
                        toast("预约类别不能为空");
                    }
                    else {
                        ActionInvoker ai = createActionInvoker("callPersonAction");
                        showLoading("正在提交预约");
                        ai.addField("qrDateString", qrDateString);
                        ai.addField("companyId", companyId);
                        ai.addField("numTypeId", numTypeId);
                        // A null positionId is sent as is, since the position is optional.
                        ai.addField("positionId", positionId);
                        ai.addField("bookDate", bookDate);
                        ai.addField("timeBucketId", timeBucketId);
                        // The postscript is free text and may be empty.
                        ai.addField("postscript", postscriptInput.getText().toString());
                        ai.setOnResultListener(new OnResultListener() {
                            @Override
                            public void onResult(ActionResult result) {
                                if (result.isSuccess()) {
                                    toast("预约成功");

                                    // 更新主界面角标
                                    Intent badgeIntent = new Intent();
                                    badgeIntent.setAction("BADGE_CHANGE");
                                    badgeIntent.putExtra("action", "updateBookingBadge");
                                    // "BADGE_CHANGE" with "updateBookingBadge" asks any registered
                                    // receiver to refresh the booking badge.
                                    sendBroadcast(badgeIntent);

                                    // 更新预约列表界面
                                    Intent refreshIntent = new Intent();
                                    refreshIntent.setAction("BOOKING_CHANGE");
                                    refreshIntent.putExtra("action", "refresh");
                                    refreshIntent.putExtra("target", "waiting");
                                    // Asks the booking list receivers to reload their "waiting"
                                    // target.
                                    sendBroadcast(refreshIntent);

                                    // 预约成功，返回结果并关闭
                                    Intent intent = new Intent(context, CompanyDetActivity.class);
                                    Bundle bundle = new Bundle();
                                    intent.putExtras(bundle);
                                    // Result code 300 with an empty bundle.
                                    // CompanyDetActivity.onActivityResult closes itself on 300.
                                    setResult(300, intent);
                                    destroy();
                                }
                                else {
                                    // On failure the form stays open with its values, and the
                                    // server message is shown.
                                    new TipsDialog(context, "系统提示", result.getMessage()).show();
                                }
                            }
                        });
                        ai.setOnFinishListener(new OnFinishListener() {
                            @Override
                            public void onFinish() {
                                // The loading indicator is hidden here instead of in onResult, so
                                // neither result branch has to do it.
                                hideLoading();
                            }
                        });
                        ai.invoke("book");
                    }
                }
            }
        });
    }

    private String getBookDateString() {
        // Month index plus one, no zero padding: month index 2 and day 5 give "<year>-3-5".
        return bookDatePicker.getYear() + "-" + (bookDatePicker.getMonth() + 1) + "-" + bookDatePicker.getDayOfMonth();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled picker returns no intent and is ignored, leaving the current choices as they
        // are.
        if (intent != null) {
            Bundle b = intent.getExtras();
            switch (resultCode) {
            // 预约-返回-叫号类型
                case ActivityResults.GET_NUM_TYPE:
                    numTypeInput.setText(intent.getStringExtra("typeName"));
                    numTypeId = intent.getStringExtra("numTypeId");
                    // 重置时间段和柜台
                    timeBucketId = null;
                    timeBucketInput.setText("请选择（必选）");
                    positionId = null;
                    positionInput.setText("请选择（可不选）");
                    break;
                // 预约-返回-时间段
                case 200:
                    timeBucketInput.setText(intent.getStringExtra("timeBucket"));
                    timeBucketId = intent.getStringExtra("timeBucketId");
                    // 重置柜台
                    positionId = null;
                    positionInput.setText("请选择（可不选）");
                    break;
                // 预约-返回-柜台
                case 300:
                    positionInput.setText(intent.getStringExtra("positionName"));
                    positionId = intent.getStringExtra("positionId");
                    break;
            }
        }
    }
}
