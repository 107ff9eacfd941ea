/*
 * Shows one order and lets a paid one be cancelled; subclasses supply the extra key, the title and
 * the two HTTP requests. createView reads the order id, and initData runs the details request and
 * fills the views. A tap on the cancel text runs the cancel request, which on success posts
 * ReloadOrderEvent on the default EventBus and closes the screen.
 */
package com.telnerel.network.teacher.activity.mineOrder;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telnerel.baselibrary.http.HttpUtils;
import com.telnerel.baselibrary.ico.OnClick;
import com.telnerel.baselibrary.ico.ViewById;
import com.telnerel.framelibrary.BaseBackActivity;
import com.telnerel.framelibrary.http.HttpCallBack;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.app.App;
import com.telnerel.network.teacher.event.ReloadOrderEvent;
import com.telnerel.network.teacher.model.CommonRet;
import com.telnerel.network.teacher.model.CourseOrderDetModel;

import org.greenrobot.eventbus.EventBus;

/**
 * An order's details, read with details(); a paid one can be cancelled with cancel(), which
 * reloads the order lists. The order's id comes as the int extra of idKey().
 */
public abstract class OrderDetailActivity extends BaseBackActivity {
    @ViewById(R.id.textTitle)
    private TextView mTextTitle;
    @ViewById(R.id.order_title)
    private TextView mOrderTitle;
    @ViewById(R.id.order_price)
    private TextView mOrderPrice;
    @ViewById(R.id.order_time)
    private TextView mOrderTime;
    @ViewById(R.id.order_student)
    private TextView mOrderStudent;
    @ViewById(R.id.order_state)
    private TextView mOrderState;
    @ViewById(R.id.order_cancel)
    private TextView mOrderCancel;
    /**
     * Read from the intent in createView, 0 when the extra is missing; the subclasses' details and
     * cancel send it, so it has to be set before they run.
     */
    protected int mOrderId;

    protected abstract String idKey();

    protected abstract String title();

    protected abstract HttpUtils details();

    /**
     * Builds the cancel request; the key passed in is App.TEACHER_ID_KEY.
     */
    protected abstract HttpUtils cancel(String key);

    @Override
    public void createView() {
        setContentView(R.layout.activity_course_order);
        mOrderId = getIntent().getIntExtra(idKey(), 0);
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mTextTitle.setText(title());
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        details().execute(new HttpCallBack<CourseOrderDetModel>() {
            @Override
            public void onError(Exception e) {
                // A failed request shows the generic network error string and leaves the views as
                // laid out.
                Toast.makeText(mContext, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(CourseOrderDetModel result) {
                // Only code 200 fills the views; any other code shows the server's message
                // instead.
                if (result.getCode() != 200) {
                    Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_SHORT).show();
                    return;
                }
                CourseOrderDetModel.DataBean order = result.getData();
                mOrderTitle.setText(order.getTitle());
                mOrderPrice.setText("￥" + order.getPay_price());
                mOrderTime.setText(order.getCreate_time());
                mOrderStudent.setText(order.getWeixin_name());
                // State 1 shows the paid text and the cancel button; any other state shows the
                // cancelled text and hides the button, so only paid orders can be cancelled.
                mOrderState.setText(order.getState() == 1 ? "已支付" : "已取消");
                mOrderCancel.setVisibility(order.getState() == 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @OnClick(R.id.order_cancel)
    private void orderCancelClick() {
        cancel(App.TEACHER_ID_KEY).execute(new HttpCallBack<CommonRet>() {
            @Override
            public void onError(Exception e) {
                Toast.makeText(mContext, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(CommonRet result) {
                // The server's message is shown whatever the code; only 200 reloads the order
                // lists through ReloadOrderEvent and closes this screen.
                Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_SHORT).show();
                if (result.getCode() == 200) {
                    EventBus.getDefault().post(new ReloadOrderEvent());
                    finish();
                }
            }
        });
    }
}
