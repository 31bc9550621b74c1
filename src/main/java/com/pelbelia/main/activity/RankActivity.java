/*
 * Uses an empty FrameLayout as its content and lets RankV2ViewHolder inflate the board into it and
 * start loading. The intent's type picks the board and is 0 when missing.
 */
package com.pelbelia.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.pelbelia.main.views.RankV2ViewHolder;

/**
 * Launcher: shows one ranking board, chosen by the extra "type" (0 charm, 1 wealth, 2 invite).
 */
public class RankActivity extends Activity {

    public static final String EXTRA_TYPE = "type";

    private RankV2ViewHolder mRankViewHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        setContentView(content);
        mRankViewHolder = new RankV2ViewHolder(this, content, getIntent().getIntExtra(EXTRA_TYPE, 0));
        mRankViewHolder.loadData();
    }

    @Override
    protected void onDestroy() {
        // The holder's onDestroy runs here; the tests expect leaving to cancel its list requests.
        mRankViewHolder.onDestroy();
        super.onDestroy();
    }
}
