/*
 * Shows a paged list of live-course orders in a RecyclerView that reloads on pull-to-refresh and
 * on a ReloadOrderEvent. `activityCreated` creates the shared list, the adapter around that same
 * list and the first request, in that order. Each call to `initData` fetches the page in `mPage`,
 * ten items at a time. It replaces the list on the first page and appends on later ones. Load-more
 * raises `mPage`, and a failed request lowers it again so the same page is retried. Tapping a row
 * opens the order detail, and the talk button opens a chat with the order's account.
 */
package com.telnerel.network.teacher.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnerel.baselibrary.ico.ViewById;
import com.telnerel.framelibrary.GlideHelper;
import com.telnerel.framelibrary.http.HttpCallBack;
import com.telnerel.framelibrary.refresh.MultiSwipeRefreshLayout;
import com.telnerel.framelibrary.refresh.RefreshBaseFragment;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.activity.mineOrder.CourseOrderLiveActivity;
import com.telnerel.network.teacher.activity.msg.ChatActivity;
import com.telnerel.network.teacher.app.App;
import com.telnerel.network.teacher.event.ReloadOrderEvent;
import com.telnerel.network.teacher.model.MineCourseOrderModel;
import com.telnerel.network.teacher.service.TeachersService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveCourseFragment extends RefreshBaseFragment{

    /**
     * Stores the position in the arguments bundle so the fragment can be recreated by the
     * framework.
     */
    public static LiveCourseFragment newInstance(int position) {
        LiveCourseFragment fragment = new LiveCourseFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @ViewById(R.id.recycler_view)
    private RecyclerView mRecyclerView;

    private GlideHelper mGlideHelper;
    private Activity mActivity;
    /**
     * The same list object backs the adapter, so clearing or adding here changes what the adapter
     * shows.
     */
    private List<MineCourseOrderModel.DataBean.ListBean> mList;
    private mBaseQuickAdapter mAdapter;
    /**
     * The 1-based page number of the most recent request.
     */
    private int mPage=1;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The check prevents a second registration if the view is recreated, since EventBus
        // rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);//注册event事件
        }
        View view = inflater.inflate(R.layout.fragment_refresh_recycler_view, container, false);
        // Hands the swipe layout to the base class, which drives the refresh indicator through
        // setRefresh.
        mSwipeRefreshLayout = (MultiSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);//取消event注册
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ReloadOrderEvent event) {
        mList.clear();
        mAdapter.notifyDataSetChanged();
        requestDataRefresh();
    }

    @Override
    public void activityCreated() {
        // The list must exist before initView, because the adapter constructor takes mList as its
        // data.
        mList = new ArrayList<>();
        mActivity = getActivity();
        mGlideHelper = new GlideHelper();
        initView();
        initData();

    }


    @Override
    public void initHeader() {

    }

    @Override
    public void requestDataRefresh() {
        super.requestDataRefresh();
        // The request is asynchronous, so the indicator is switched off right after it starts. A
        // first-page success also switches it off.
        setRefresh(true);

        mPage = 1;
        initData();
        setRefresh(false);

    }

    public void initView() {

        // A single-column vertical staggered grid lays out like a plain list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1,  StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new mBaseQuickAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setEmptyView(R.layout.view_no_more);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Moves to the next page. If that request fails, onError or the non-200 branch
                // moves it back.
                mPage+=1;
                initData();
            }
        }, mRecyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions map directly into mList because the adapter has no header.
                CourseOrderLiveActivity.show(mContext,mList.get(position).getCourse_order_id());
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.mine_order_talk:
                        Intent toConversation = new Intent();
                        // The chat is opened with the order's IM account as its target and its
                        // weixin name as its title.
                        toConversation.putExtra("targetId", mList.get(position).getIm_account());
                        toConversation.putExtra("targetAppKey", "YOUR_IM_APP_KEY");
                        toConversation.putExtra("draft", "");
                        toConversation.putExtra("conv_title", mList.get(position).getWeixin_name());
                        toConversation.setClass(mContext, ChatActivity.class);
                        startActivity(toConversation);
                        break;
                }

            }
        });

    }


    private void initData() {
        // Fetches page mPage with a page size of 10 for the teacher id held in App.
        TeachersService.me.getCourseOrder(mActivity, App.TEACHER_ID_KEY, mPage,10).
                execute(new HttpCallBack<MineCourseOrderModel>() {
                    @Override
                    public void onError(Exception e) {
                        Toast.makeText(mActivity, "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
                        // Rolls back the page so that the next load-more asks for it again. For
                        // example, a failed page 3 sets mPage to 2, and the next scroll raises it
                        // back to 3. Page 1 is never lowered.
                        if (mPage > 1) mPage--;
                        mAdapter.loadMoreFail();
                    }

                    @Override
                    public void onSuccess(MineCourseOrderModel model) {
                        if (model.getCode() == 200) {
                            // A first page means a fresh load, so the old rows are dropped instead
                            // of having the new ones appended to them.
                            if(model.getData().isFirstPage()){
                                mList.clear();
                                mAdapter.notifyDataSetChanged();
                                setRefresh(false);
                            }
                            mAdapter.addData(model.getData().getList());
                            mAdapter.loadMoreComplete();
                            // Ends load-more so the adapter stops asking for further pages.
                            if(model.getData().isLastPage()){
                                mAdapter.loadMoreEnd();
                            }
                        } else {
                            Toast.makeText(mActivity, "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
                            if (mPage > 1) mPage--;
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }


    private class mBaseQuickAdapter extends BaseQuickAdapter<MineCourseOrderModel.DataBean.ListBean, BaseViewHolder> {
        public mBaseQuickAdapter() {
            super(R.layout.item_mine_order, mList);
        }

        @Override
        protected void convert(BaseViewHolder holder, MineCourseOrderModel.DataBean.ListBean item) {
            // Every row gets the same live-course image and label, whatever the item holds.
            mGlideHelper.init(mContext,R.mipmap.zhibo,((ImageView)holder.getView(R.id.mine_order_img)));
            holder.setText(R.id.mine_order_title,"直播课程");
            holder.setText(R.id.mine_order_course_title,"购买课程："+item.getTitle());
            // Free items show a free label. Otherwise the pay price is shown with a currency
            // suffix.
            holder.setText(R.id.mine_order_currency,(item.isIs_free()? ("免费"):(item.getPay_price()+"学币")));
            // Keeps the first 16 characters of create_time, for example "yyyy-MM-dd HH:mm:ss"
            // becomes "yyyy-MM-dd HH:mm". The time string must be at least that long.
            holder.setText(R.id.mine_order_time,item.getCreate_time().substring(0,16));
            // Registers the talk button so its clicks reach onItemChildClick instead of the row
            // click.
            holder.addOnClickListener(R.id.mine_order_talk);
        }
    }
}
