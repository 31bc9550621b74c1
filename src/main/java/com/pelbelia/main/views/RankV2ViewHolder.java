/*
 * Shows one leaderboard, chosen by the constructor's type. The first three entries fill a podium
 * in an inflated header, and a RecyclerView shows everyone from fourth place down. Tapping a time
 * tab stores the range in mTimeType, resets page to 1 and calls loadData, which sends the request
 * matching rankType. displayData parses the rows into mList, fills the podium from its first three
 * entries and copies the rest into mOtherList, which backs the adapter. Each request carries an
 * MD5 mark of type, range and page so responses for an earlier selection are dropped, and reward
 * buttons claim only for the signed-in user's own entry.
 */
package com.pelbelia.main.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.EncryptUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.CommonIconUtil;
import com.pelbelia.common.utils.DataSafeUtils;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.RouteUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.ListBean;
import com.pelbelia.main.http.MainHttpUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Implements the click, load-more, item click and item child click listeners itself so init can
 * register this one object for the tabs, avatars, podium reward buttons and adapter callbacks.
 */
public class RankV2ViewHolder extends AbsMainHomeChildViewHolder implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener
        , BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Range values sent to the list requests and compared in displayData, the adapter and
     * clickGetReward; LAST_WEEK and YESTERDAY are the two ranges where reward text replaces the
     * value text.
     */
    public final static String TOTAL="total";
    public final static String MONTH="month";
    public final static String WEEK="week";
    public final static String LAST_WEEK="lastweek";
    public final static String DAY="day";
    public final static String YESTERDAY="yesterday";
    private SwipeRefreshLayout mViewRefresh;
    private RecyclerView vRlRank;
    private TextView mTvRankLastWeek, mTvRankDay, mTvRankYesterday, mTvRankWeek, mTvRankMoon, mTvRankAll;
    private RoundedImageView mRankImgView1, mRankImgView2, mRankImgView3;
    private TextView mTvName1;
    private TextView mTvName2;
    private TextView mTvName3;
    private TextView mTvNum1;
    private TextView mTvNum2;
    private TextView mTvNum3;
    /**
     * Adapter over mOtherList, so its positions index that list, not mList.
     */
    private BaseQuickAdapter<ListBean, BaseViewHolder> mListAdapter;
    private FrameLayout flHead;
    /**
     * All parsed rows of the current result in server order; indexes 0, 1 and 2 feed the podium
     * slots and the avatar and reward taps in onClick.
     */
    private List<ListBean> mList;
    /**
     * Rows from mList index 3 on, rendered by the adapter; adapter position 0 is fourth place
     * overall.
     */
    private List<ListBean> mOtherList;

    /**
     * 1-based page sent with every request; set back to 1 on each tab tap and pull to refresh, and
     * page 1 is the case that clears both lists and redraws the podium.
     */
    private int page = 1;
    /**
     * Range used by loadData until a tab is tapped.
     */
    protected String mTimeType = DAY;
    private Dialog mLoading;
    /**
     * One of charm, wealth or invite, set by the constructor; loadData picks its request by this
     * value, clickGetReward its reward type, and it is the first part of the request mark.
     */
    private String rankType;

    private ViewGroup view_reward_1, view_reward_2, view_reward_3;
    private TextView item_reward_num_1, item_reward_num_2, item_reward_num_3;
    private TextView item_is_get_reward_1, item_is_get_reward_2, item_is_get_reward_3;
    private ImageView item_online_1, item_online_2, item_online_3;
    /**
     * Hex color parsed with Color.parseColor for the rank number and value text of every row.
     */
    private String mTextColor;
    /**
     * Text placed before each shown value; suffix is placed after it, and both are set together in
     * the constructor.
     */
    private String prefix;
    private String suffix;
    /**
     * Constructor type: 0 and 1 show gaps to the entry above, 2 shows raw totals and makes
     * openUserHomePage return at once.
     */
    private int mType = 0;

    /**
     * Maps type to the request family, color and labels: 0 is charm with a gap-to-previous-rank
     * label, 1 is wealth with a strength label, 2 is invite with a person-count suffix. Only mList
     * is created here; mOtherList, the adapter and the podium views come from init, which
     * displayData needs.
     */
    public RankV2ViewHolder(Context context, ViewGroup parentView, int type) {
        super(context, parentView);
        mList = new ArrayList<>();
        mType = type;
        if (mType == 0) {
            rankType = "charm";
            mTextColor = "#965CFF";
            prefix = "距离上名 ";
            suffix = "";
        } else if (mType == 1) {
            rankType = "wealth";
            mTextColor = "#715CFF";
            prefix = "实力指数 ";
            suffix = "";
        } else if (mType == 2) {
            rankType = "invite";
            mTextColor = "#715CFF";
            prefix = "邀请充值：";
            suffix = "人";
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_rank_v2;
    }

    @Override
    public void init() {
        mTvRankLastWeek = (TextView) findViewById(R.id.rank_last_week);
        mTvRankYesterday = (TextView) findViewById(R.id.rank_yesterday);
        mTvRankDay = (TextView) findViewById(R.id.rank_day);
        mTvRankWeek = (TextView) findViewById(R.id.rank_week);
        mTvRankMoon = (TextView) findViewById(R.id.rank_moon);
        mTvRankAll = (TextView) findViewById(R.id.rank_all);
        flHead = (FrameLayout) findViewById(R.id.fl_head);
        mTvRankLastWeek.setOnClickListener(this);
        mTvRankYesterday.setOnClickListener(this);
        mTvRankDay.setOnClickListener(this);
        mTvRankWeek.setOnClickListener(this);
        mTvRankMoon.setOnClickListener(this);
        mTvRankAll.setOnClickListener(this);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.view_rank_head_v2, null);
        mRankImgView1 = inflate.findViewById(R.id.avatar_1);
        mRankImgView2 = inflate.findViewById(R.id.avatar_2);
        mRankImgView3 = inflate.findViewById(R.id.avatar_3);
        mRankImgView1.setOnClickListener(this);
        mRankImgView2.setOnClickListener(this);
        mRankImgView3.setOnClickListener(this);
        mViewRefresh = (SwipeRefreshLayout) findViewById(R.id.view_refresh);
        mViewRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 so displayData clears both lists and redraws the
                // podium instead of appending.
                page = 1;
                loadData();

            }
        });
        mTvName1 = inflate.findViewById(R.id.name_1);
        mTvName2 = inflate.findViewById(R.id.name_2);
        mTvName3 = inflate.findViewById(R.id.name_3);
        mTvNum1 = inflate.findViewById(R.id.votes_1);
        mTvNum2 = inflate.findViewById(R.id.votes_2);
        mTvNum3 = inflate.findViewById(R.id.votes_3);

        view_reward_1 = inflate.findViewById(R.id.view_reward_1);
        view_reward_2 = inflate.findViewById(R.id.view_reward_2);
        view_reward_3 = inflate.findViewById(R.id.view_reward_3);
        item_reward_num_1 = inflate.findViewById(R.id.item_reward_num_1);
        item_reward_num_2 = inflate.findViewById(R.id.item_reward_num_2);
        item_reward_num_3 = inflate.findViewById(R.id.item_reward_num_3);
        item_is_get_reward_1 = inflate.findViewById(R.id.item_is_get_reward_1);
        item_is_get_reward_2 = inflate.findViewById(R.id.item_is_get_reward_2);
        item_is_get_reward_3 = inflate.findViewById(R.id.item_is_get_reward_3);

        item_online_1 = inflate.findViewById(R.id.on_line_1);
        item_online_2 = inflate.findViewById(R.id.on_line_2);
        item_online_3 = inflate.findViewById(R.id.on_line_3);
        flHead.addView(inflate);
        vRlRank = (RecyclerView) findViewById(R.id.view_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        vRlRank.setLayoutManager(linearLayoutManager);
        mOtherList = new ArrayList<>();
        // Binds one row; it reads mList for the third-place total, so it relies on displayData
        // having filled mList before notifyDataSetChanged.
        mListAdapter = new BaseQuickAdapter<ListBean, BaseViewHolder>(R.layout.item_rank_list_v2, mOtherList) {
            @Override
            protected void convert(BaseViewHolder helper, ListBean bean) {
                ImgLoader.display(mContext, bean.getAvatarThumb(), helper.getView(R.id.item_avatar));
                helper.setTextColor(R.id.item_tv_val, Color.parseColor(mTextColor));
                helper.setTextColor(R.id.item_tv_num, Color.parseColor(mTextColor));
                // Adapter position 0 is the fourth entry overall, hence position + 4 as the shown
                // rank.
                helper.setText(R.id.item_tv_num, String.valueOf(helper.getPosition() + 4));
                helper.setText(R.id.item_tv_name, bean.getUserNiceName());

                // VIP entries with a non-empty name color use it; all others fall back to the
                // black_v2 resource color.
                if (bean.getIsvip() == 1 && !TextUtils.isEmpty(bean.getVip_name_color())) {
                    helper.setTextColor(R.id.item_tv_name, Color.parseColor(bean.getVip_name_color()));
                } else {
                    helper.setTextColor(R.id.item_tv_name, mContext.getResources().getColor(R.color.black_v2));
                }
                // Registers the reward button so its taps reach onItemChildClick with this row's
                // position.
                helper.addOnClickListener(R.id.item_is_get_reward);
                // Invite rows show the raw total with the count suffix.
                if (mType == 2) {
                    helper.setText(R.id.item_tv_val, prefix + bean.getTotalCoin() + suffix);
                } else {
                    // For charm and wealth the raw total is written first and then replaced below
                    // by the gap to the entry ranked just above.
                    helper.setText(R.id.item_tv_val, prefix + bean.getTotalCoin() + suffix);
                    if (mOtherList != null && mOtherList.size() > 0) {
                        // Position 0's neighbour above is third place, mList index 2; later
                        // positions use the previous row of mOtherList. Example: third place 30000
                        // and this row 18000 give 12000, shown as the prefix followed by 1.2w.
                        if (helper.getPosition() == 0) {
                            helper.setText(R.id.item_tv_val, prefix + substringMoneyTxt(mList.get(2).getTotalCoin() - bean.getTotalCoin()) + suffix);
                        } else {
                            helper.setText(R.id.item_tv_val, prefix + substringMoneyTxt(mOtherList.get(helper.getPosition() - 1).getTotalCoin() - bean.getTotalCoin()) + suffix);
                        }
                    }
                }
                // The reward section shows only for a positive reward count, while its text is set
                // regardless.
                helper.setVisible(R.id.view_reward, bean.getRank_reward_num() > 0);
                helper.setText(R.id.item_reward_num, String.format(Locale.CHINA, "奖励%d积分", bean.getRank_reward_num()));
                // A claimed reward greys the button, drops its background and disables it so it
                // cannot fire onItemChildClick; unclaimed restores all three.
                if (bean.getIs_get_reward() == 1) {
                    helper.setText(R.id.item_is_get_reward, "已领取");
                    helper.setTextColor(R.id.item_is_get_reward, Color.parseColor("#9E9E9E"));
                    helper.setBackgroundRes(R.id.item_is_get_reward, 0);
                    helper.setEnabled(R.id.item_is_get_reward, false);
                } else {
                    helper.setText(R.id.item_is_get_reward, "未领取");
                    helper.setTextColor(R.id.item_is_get_reward, Color.parseColor("#FFFFFF"));
                    helper.setBackgroundRes(R.id.item_is_get_reward, R.drawable.bg_rank_reward_not_get);
                    helper.setEnabled(R.id.item_is_get_reward, true);
                }
                // In LAST_WEEK and YESTERDAY the value text is hidden and the reward text shown,
                // in every other range the reverse; setGone here takes a visible flag, so true
                // means shown.
                if (mTimeType.equals(LAST_WEEK) || mTimeType.equals(YESTERDAY)) {
                    helper.setGone(R.id.item_tv_val, false);
                    helper.setGone(R.id.item_reward_num, true);
                } else {
                    helper.setGone(R.id.item_tv_val, true);
                    helper.setGone(R.id.item_reward_num, false);
                }
                // Online state is turned into an icon resource by CommonIconUtil for the row's
                // online marker.
                helper.setImageResource(R.id.item_on_line, CommonIconUtil.getOnLineIcon2_V2(bean.getOnline()));
            }
        };
        mListAdapter.setOnItemClickListener(this);
        mListAdapter.setOnItemChildClickListener(this);
        // Load-more is bound to vRlRank and then switched off, so onLoadMoreRequested only runs
        // while setEnableLoadMore is true.
        mListAdapter.setOnLoadMoreListener(this, vRlRank);
        mListAdapter.setEnableLoadMore(false);
        vRlRank.setAdapter(mListAdapter);


    }

    /**
     * 数字缩小 20.00万
     */
    private String substringMoneyTxt(long money) {
        String smallMoney = "";
        if (!DataSafeUtils.isEmpty(money)) {
            if (money > 0 && money < 10000) {//1w以下显示K
                smallMoney = roundNumber(money / (float) 1000) + "K";
            } else if (money >= 10000) {//大于1w 显示w
                smallMoney = roundNumber(money / (float) 10000) + "w";
            }
        }
        return smallMoney;
    }

    //保留2位小数
    public static String roundNumber(float number) {
        return new DecimalFormat("#.##").format(number);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rank_last_week) {
            mTvRankLastWeek.setBackgroundResource(R.drawable.bg_rank_time_select);
            mTvRankYesterday.setBackgroundResource(0);
            mTvRankDay.setBackgroundResource(0);
            mTvRankWeek.setBackgroundResource(0);
            mTvRankMoon.setBackgroundResource(0);
            mTvRankAll.setBackgroundResource(0);

            mTvRankLastWeek.setTextColor(Color.parseColor("#FF3C7F"));
            mTvRankYesterday.setTextColor(Color.parseColor("#FFFFFF"));
            mTvRankDay.setTextColor(Color.parseColor("#FFFFFF"));
            mTvRankWeek.setTextColor(Color.parseColor("#FFFFFF"));
            mTvRankMoon.setTextColor(Color.parseColor("#FFFFFF"));
            mTvRankAll.setTextColor(Color.parseColor("#FFFFFF"));

            // Range and page must be set before loadData because the request arguments and its
            // mark are read from these fields.
            mTimeType = LAST_WEEK;
            page = 1;
            loadData();
            return;
        } else if (v.getId() == R.id.rank_day) {
            mTvRankDay.setBackgroundResource(R.drawable.bg_rank_time_select);
            mTvRankYesterday.setBackgroundResource(0);
            mTvRankLastWeek.setBackgroundResource(0);
            mTvRankWeek.setBackgroundResource(0);
            mTvRankMoon.setBackgroundResource(0);
            mTvRankAll.setBackgroundResource(0);

            mTvRankDay.setTextColor(Color.parseColor("#FF3C7F"));
            mTvRankYesterday.setTextColor(Color.parseColor("#FFFFFF"));
            mTvRankLastWeek.setTextColor(Color.parseColor("#FFFFFF"));
            mTvRankWeek.setTextColor(Color.parseColor("#FFFFFF"));
            mTvRankMoon.setTextColor(Color.parseColor("#FFFFFF"));
            mTvRankAll.setTextColor(Color.parseColor("#FFFFFF"));
            mTimeType = DAY;
            page = 1;
            loadData();
            return;
        } else if (v.getId() == R.id.rank_yesterday) {
            mTvRankYesterday.setBackgroundResource(R.drawable.bg_rank_time_select);
            mTvRankLastWeek.setBackgroundResource(0);
            mTvRankDay.setBackgroundResource(0);
            mTvRankWeek.setBackgroundResource(0);
            mTvRankMoon.setBackgroundResource(0);
            mTvRankAll.setBackgroundResource(0);

            mTvRankYesterday.setTextColor(Color.parseColor("#FF3C7F"));
            mTvRankDay.setTextColor(Color.parseColor("#FFFFFF"));
            mTvRankLastWeek.setTextColor(Color.parseColor("#FFFFFF"));
            mTvRankWeek.setTextColor(Color.parseColor("#FFFFFF"));
            mTvRankMoon.setTextColor(Color.parseColor("#FFFFFF"));
            mTvRankAll.setTextColor(Color.parseColor("#FFFFFF"));
            mTimeType = YESTERDAY;
            page = 1;
            loadData();
            return;
        } else if (v.getId() == R.id.rank_week) {
            mTvRankWeek.setBackgroundResource(R.drawable.bg_rank_time_select);
            mTvRankYesterday.setBackgroundResource(0);
            mTvRankDay.setBackgroundResource(0);
            mTvRankLastWeek.setBackgroundResource(0);
            mTvRankMoon.setBackgroundResource(0);
            mTvRankAll.setBackgroundResource(0);

            mTvRankWeek.setTextColor(Color.parseColor("#FF3C7F"));
            mTvRankYesterday.setTextColor(Color.parseColor("#FFFFFF"));
            mTvRankDay.setTextColor(Color.parseColor("#FFFFFF"));
            mTvRankLastWeek.setTextColor(Color.parseColor("#FFFFFF"));
            mTvRankMoon.setTextColor(Color.parseColor("#FFFFFF"));
            mTvRankAll.setTextColor(Color.parseColor("#FFFFFF"));
            mTimeType = WEEK;
            page = 1;
            loadData();
            return;
        } else if (v.getId() == R.id.rank_moon) {
            mTvRankMoon.setBackgroundResource(R.drawable.bg_rank_time_select);
            mTvRankYesterday.setBackgroundResource(0);
            mTvRankDay.setBackgroundResource(0);
            mTvRankLastWeek.setBackgroundResource(0);
            mTvRankWeek.setBackgroundResource(0);
            mTvRankAll.setBackgroundResource(0);

            mTvRankMoon.setTextColor(Color.parseColor("#FF3C7F"));
            mTvRankWeek.setTextColor(Color.parseColor("#FFFFFF"));
            mTvRankYesterday.setTextColor(Color.parseColor("#FFFFFF"));
            mTvRankDay.setTextColor(Color.parseColor("#FFFFFF"));
            mTvRankLastWeek.setTextColor(Color.parseColor("#FFFFFF"));
            mTvRankAll.setTextColor(Color.parseColor("#FFFFFF"));
            mTimeType = MONTH;
            page = 1;
            loadData();
            return;
        } else if (v.getId() == R.id.rank_all) {
            mTvRankAll.setBackgroundResource(R.drawable.bg_rank_time_select);
            mTvRankMoon.setBackgroundResource(0);
            mTvRankYesterday.setBackgroundResource(0);
            mTvRankDay.setBackgroundResource(0);
            mTvRankLastWeek.setBackgroundResource(0);
            mTvRankWeek.setBackgroundResource(0);

            mTvRankAll.setTextColor(Color.parseColor("#FF3C7F"));
            mTvRankWeek.setTextColor(Color.parseColor("#FFFFFF"));
            mTvRankYesterday.setTextColor(Color.parseColor("#FFFFFF"));
            mTvRankDay.setTextColor(Color.parseColor("#FFFFFF"));
            mTvRankLastWeek.setTextColor(Color.parseColor("#FFFFFF"));
            mTvRankMoon.setTextColor(Color.parseColor("#FFFFFF"));
            mTimeType = TOTAL;
            page = 1;
            loadData();
            return;
        } else if (v.getId() == R.id.avatar_1) {
            // Size checks cover podiums with fewer than three entries, whose slots display the
            // no-data image.
            if (mList.size() > 0) {
                openUserHomePage(mList.get(0));
            }
            return;
        } else if (v.getId() == R.id.avatar_2) {
            if (mList.size() > 1) {
                openUserHomePage(mList.get(1));
            }
            return;
        } else if (v.getId() == R.id.avatar_3) {
            if (mList.size() > 2) {
                openUserHomePage(mList.get(2));
            }
            return;
        } else if (v.getId() == R.id.item_is_get_reward_1) {
            String uid = CommonAppConfig.getInstance().getUid();
            // Only the signed-in user's own podium entry may claim; taps on anyone else's button
            // do nothing.
            if (mList.size() > 0 && mList.get(0).getUid().equals(uid)) {
                clickGetReward();
            }
            return;
        } else if (v.getId() == R.id.item_is_get_reward_2) {
            String uid = CommonAppConfig.getInstance().getUid();
            if (mList.size() > 1 && mList.get(1).getUid().equals(uid)) {
                clickGetReward();
            }
            return;
        } else if (v.getId() == R.id.item_is_get_reward_3) {
            String uid = CommonAppConfig.getInstance().getUid();
            if (mList.size() > 2 && mList.get(2).getUid().equals(uid)) {
                clickGetReward();
            }
            return;
        }

    }


    /**
     * Maps family and range to the reward type: charm gives 1 for yesterday and 2 for last week,
     * invite gives 3 and 4, and every other combination, wealth included, sends 0. The loading
     * dialog is dismissed in onFinish, and code 0 reloads the current page and range so the
     * claimed state is redrawn.
     */
    private void clickGetReward() {
        int type = 0;
        if (rankType.equals("charm")) {
            if (mTimeType.equals(YESTERDAY)) {
                type = 1;//昨天
            } else if (mTimeType.equals(LAST_WEEK)) {
                type = 2;//上周
            }
        }
        if (rankType.equals("invite")) {
            if (mTimeType.equals(YESTERDAY)) {
                type = 3;//昨天
            } else if (mTimeType.equals(LAST_WEEK)) {
                type = 4;//上周
            }
        }
        mLoading = DialogUitl.loadingDialog(mContext);
        mLoading.show();
        MainHttpUtil.getRankReward(type, new HttpCallback() {
            @Override
            public void onFinish() {
                if (mLoading != null) {
                    mLoading.dismiss();
                }
            }

            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    loadData();
                    ToastUtil.show("领取成功！");
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    @Override
    public void loadData() {
        // For charm, day and page 1 the hashed text is charmday1; displayData hashes the current
        // fields the same way.
        final String requestMark = EncryptUtils.encryptMD5ToString(rankType + mTimeType + page);
        if (rankType.equals("charm")) {
            MainHttpUtil.profitList(mTimeType, page, new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, final String[] info) {
                    if (code == 0) {
                        displayData(info, requestMark);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    mViewRefresh.setRefreshing(false);
                }
            });
        }
        if (rankType.equals("invite")) {
            MainHttpUtil.inviteProfitList(mTimeType, page, new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, final String[] info) {
                    if (code == 0) {
                        displayData(info, requestMark);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    mViewRefresh.setRefreshing(false);

                }
            });
        }
        if (rankType.equals("wealth")) {
            MainHttpUtil.consumeList(mTimeType, page, new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, final String[] info) {
                    if (code == 0) {
                        displayData(info, requestMark);
                    }
                }
                @Override
                public void onFinish() {
                    super.onFinish();
                    mViewRefresh.setRefreshing(false);
                }
            });
        }
    }

    private void displayData(String[] info, String requestMark) {
        // ignore responses that no longer match the current type, time range and page
        final String currentMark = EncryptUtils.encryptMD5ToString(rankType + mTimeType + page);
        if (!currentMark.equals(requestMark)) {
            return;
        }
        // Page 1 rebuilds everything: both lists are cleared, the rows parsed and each of the
        // three podium slots filled or blanked.
        if (page == 1) {
            mList.clear();
            mOtherList.clear();
            // Arrays.toString joins the strings as [a, b, ...], which parses as a JSON array of
            // ListBean when each element is JSON object text.
            mList.addAll(JSON.parseArray(Arrays.toString(info), ListBean.class));
            // Podium values hide in the two reward ranges, matching the value text the adapter
            // hides for the same ranges.
            if (mTimeType.equals(LAST_WEEK) || mTimeType.equals(YESTERDAY)) {
                mTvNum1.setVisibility(View.GONE);
                mTvNum2.setVisibility(View.GONE);
                mTvNum3.setVisibility(View.GONE);
            } else {
                mTvNum1.setVisibility(View.VISIBLE);
                mTvNum2.setVisibility(View.VISIBLE);
                mTvNum3.setVisibility(View.VISIBLE);
            }
            if (mList.size() > 0) {
                ListBean item = mList.get(0);
                ImgLoader.display(mContext, item.getAvatarThumb(), mRankImgView1);
                mTvName1.setText(item.getUserNiceName());
                if (item.getIsvip() == 1 && !TextUtils.isEmpty(item.getVip_name_color())) {
                    mTvName1.setTextColor(Color.parseColor(item.getVip_name_color()));
                } else {
                    mTvName1.setTextColor(Color.parseColor("#222222"));
                }
                item_online_1.setImageResource(CommonIconUtil.getOnLineIcon2_V2(item.getOnline()));
                // Invite shows first place's raw total; other families show a fixed first-place
                // label because there is no entry above to measure a gap to.
                if (mType == 2) {
                    mTvNum1.setText(prefix + item.getTotalCoin() + suffix);
                } else {
                    mTvNum1.setText("第一名");
                }

                if (item.getRank_reward_num() == 0) {
                    view_reward_1.setVisibility(View.GONE);
                } else {
                    view_reward_1.setVisibility(View.VISIBLE);
                }
                item_reward_num_1.setText(String.format(Locale.CHINA, "奖励%d积分", item.getRank_reward_num()));
                // The listener is set on every fill, and the enabled flag below decides whether a
                // tap can reach onClick.
                item_is_get_reward_1.setOnClickListener(this);
                if (item.getIs_get_reward() == 1) {
                    item_is_get_reward_1.setText("已领取");
                    item_is_get_reward_1.setBackgroundResource(R.drawable.bg_rank_reward_get);
                    item_is_get_reward_1.setEnabled(false);
                } else {
                    item_is_get_reward_1.setText("未领取");
                    item_is_get_reward_1.setBackgroundResource(R.drawable.bg_rank_reward_not_get);
                    item_is_get_reward_1.setEnabled(true);
                }
            } else {
                // An empty slot gets the no-data image, cleared text and online icon, and a
                // hidden, disabled reward section so nothing from a previous result stays visible.
                ImgLoader.display(mContext, R.mipmap.icon_main_list_no_data, mRankImgView1);
                mTvName1.setText("");
                mTvName1.setTextColor(mContext.getResources().getColor(R.color.white));
                item_online_1.setImageResource(0);
                mTvNum1.setText("");

                view_reward_1.setVisibility(View.GONE);
                item_reward_num_1.setText("");
                item_is_get_reward_1.setText("");
                item_is_get_reward_1.setBackgroundResource(0);
                item_is_get_reward_1.setEnabled(false);
            }
            if (mList.size() > 1) {
                // Second place shows its gap to first, for example 52000 above and 40000 here give
                // 12000, shown as 1.2w.
                ListBean above = mList.get(0);
                ListBean item = mList.get(1);
                ImgLoader.display(mContext, item.getAvatarThumb(), mRankImgView2);

                mTvName2.setText(item.getUserNiceName());
                if (item.getIsvip() == 1 && !TextUtils.isEmpty(item.getVip_name_color())) {
                    mTvName2.setTextColor(Color.parseColor(item.getVip_name_color()));
                } else {
                    mTvName2.setTextColor(Color.parseColor("#222222"));
                }
                item_online_2.setImageResource(CommonIconUtil.getOnLineIcon2_V2(item.getOnline()));
                if (mType == 2) {
                    mTvNum2.setText(prefix + item.getTotalCoin() + suffix);
                } else {
                    mTvNum2.setText(prefix + substringMoneyTxt(above.getTotalCoin() - item.getTotalCoin()) + suffix);
                }

                if (item.getRank_reward_num() == 0) {
                    view_reward_2.setVisibility(View.GONE);
                } else {
                    view_reward_2.setVisibility(View.VISIBLE);
                }
                item_reward_num_2.setText(String.format(Locale.CHINA, "奖励%d积分", item.getRank_reward_num()));
                item_is_get_reward_2.setOnClickListener(this);
                if (item.getIs_get_reward() == 1) {
                    item_is_get_reward_2.setText("已领取");
                    item_is_get_reward_2.setBackgroundResource(R.drawable.bg_rank_reward_get);
                    item_is_get_reward_2.setEnabled(false);
                } else {
                    item_is_get_reward_2.setText("未领取");
                    item_is_get_reward_2.setBackgroundResource(R.drawable.bg_rank_reward_not_get);
                    item_is_get_reward_2.setEnabled(true);
                }
            } else {
                ImgLoader.display(mContext, R.mipmap.icon_main_list_no_data, mRankImgView2);
                mTvName2.setText("");
                mTvName2.setTextColor(mContext.getResources().getColor(R.color.white));
                item_online_2.setImageResource(0);
                mTvNum2.setText("");

                view_reward_2.setVisibility(View.GONE);
                item_reward_num_2.setText("");
                item_is_get_reward_2.setText("");
                item_is_get_reward_2.setBackgroundResource(0);
                item_is_get_reward_2.setEnabled(false);
            }
            if (mList.size() > 2) {
                // Third place measures its gap against second place, mList index 1.
                ListBean above = mList.get(1);
                ListBean item = mList.get(2);
                ImgLoader.display(mContext, item.getAvatarThumb(), mRankImgView3);

                mTvName3.setText(item.getUserNiceName());
                if (item.getIsvip() == 1 && !TextUtils.isEmpty(item.getVip_name_color())) {
                    mTvName3.setTextColor(Color.parseColor(item.getVip_name_color()));
                } else {
                    mTvName3.setTextColor(Color.parseColor("#222222"));
                }
                item_online_3.setImageResource(CommonIconUtil.getOnLineIcon2_V2(item.getOnline()));
                if (mType == 2) {
                    mTvNum3.setText(prefix + item.getTotalCoin() + suffix);
                } else {
                    mTvNum3.setText(prefix + substringMoneyTxt(above.getTotalCoin() - item.getTotalCoin()) + suffix);
                }

                if (item.getRank_reward_num() == 0) {
                    view_reward_3.setVisibility(View.GONE);
                } else {
                    view_reward_3.setVisibility(View.VISIBLE);
                }
                item_reward_num_3.setText(String.format(Locale.CHINA, "奖励%d积分", item.getRank_reward_num()));
                item_is_get_reward_3.setOnClickListener(this);
                if (item.getIs_get_reward() == 1) {
                    item_is_get_reward_3.setText("已领取");
                    item_is_get_reward_3.setBackgroundResource(R.drawable.bg_rank_reward_get);
                    item_is_get_reward_3.setEnabled(false);
                } else {
                    item_is_get_reward_3.setText("未领取");
                    item_is_get_reward_3.setBackgroundResource(R.drawable.bg_rank_reward_not_get);
                    item_is_get_reward_3.setEnabled(true);
                }
            } else {
                ImgLoader.display(mContext, R.mipmap.icon_main_list_no_data, mRankImgView3);
                mTvName3.setText("");
                mTvName3.setTextColor(mContext.getResources().getColor(R.color.white));
                item_online_3.setImageResource(0);
                mTvNum3.setText("");

                view_reward_3.setVisibility(View.GONE);
                item_reward_num_3.setText("");
                item_is_get_reward_3.setText("");
                item_is_get_reward_3.setBackgroundResource(0);
                item_is_get_reward_3.setEnabled(false);
            }

        } else {
            // Later pages append their parsed rows to mList without touching the podium.
            mList.addAll(JSON.parseArray(Arrays.toString(info), ListBean.class));
        }
        // Entries beyond the podium are copied into mOtherList, then the adapter redraws and its
        // load-more state is reset.
        if (mList.size() > 3) {
            mOtherList.addAll(mList.subList(3, mList.size()));
        }
        mListAdapter.notifyDataSetChanged();
        mListAdapter.loadMoreComplete();
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        loadData();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        openUserHomePage(mOtherList.get(position));
    }

    /**
     * 打开用户主页
     */
    private void openUserHomePage(ListBean bean) {
        if (mType == 2) {
            return;
        }
        if (CommonAppConfig.getInstance().getUserBean().getSex() == 2) {
            if (CommonAppConfig.getInstance().getUserBean().getAuth() != 2) {
                ToastUtil.show("暂未开放同性交流");
                return;
            }
        }
        if (CommonAppConfig.getInstance().getUserBean().getSex() == 1) {
            if (bean.getIsAuth() != 1) {
                ToastUtil.show("暂未开放同性交流");
                return;
            }
        }

        // The UserBean is built from the row's attention, auth, id, avatar, block flag and name so
        // the chat screen opens without loading the user again.
        if (CommonAppConfig.getInstance().getUserBean().getAuth() == 2 && bean.getSex() == 1) {
            UserBean userBean = new UserBean();
            userBean.setAttent(bean.getAttention());
            userBean.setAuth(bean.getIsAuth());
            userBean.setId(bean.getUid());
            userBean.setAvatar(bean.getAvatarThumb());
            userBean.setIsblack(bean.getIsblack());
            userBean.setUserNiceName(bean.getUserNiceName());
            RouteUtil.startChat(userBean);
        } else {
            // Profiles open only for entries with isAuth 1 and a non-empty uid, and tapping one's
            // own entry does nothing; unauthorised entries show the rank_auth_tip string.
            if (bean.getIsAuth() == 1) {
                String uid = bean.getUid();
                if (!TextUtils.isEmpty(uid)) {
                    String myUid = CommonAppConfig.getInstance().getUid();
                    if (!uid.equals(myUid)) {
                        RouteUtil.forwardUserHome(uid);
                    }
                }
            } else {
                ToastUtil.show(WordUtil.getString(R.string.rank_auth_tip));
            }
        }

    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        String uid = CommonAppConfig.getInstance().getUid();
        ListBean listBean = this.mOtherList.get(position);
        if (listBean != null) {
            if (view.getId() == R.id.item_is_get_reward) {
                if (listBean.getUid().equals(uid)) {
                    clickGetReward();
                }
            }
            return;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MainHttpUtil.cancel(MainHttpUtil.PROFIT_LIST);
        MainHttpUtil.cancel(MainHttpUtil.INVITE_PROFIT_LIST);
        MainHttpUtil.cancel(MainHttpUtil.CONSUME_LIST);
    }
}
