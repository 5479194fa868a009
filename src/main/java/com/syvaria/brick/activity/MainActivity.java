/*
 * Hosts the home and mine fragments in two containers, adding both once and switching by hide and
 * show so neither is rebuilt on a tab change. The center button starts GrabOrderActivity, or
 * LoginActivity with actiongrab when no token is stored. doAction acts on actiongrab or an order
 * id in the launch intent and in each intent that arrives through onNewIntent. Unread chat counts
 * reach HomeFragment on every resume and on EventFilter events of type 2.
 */
package com.syvaria.brick.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.syvaria.brick.BrickApplication;
import com.syvaria.brick.FragmentBaseActivity;
import com.syvaria.brick.R;
import com.syvaria.brick.bean.EventFilter;
import com.syvaria.brick.fragment.HomeFragment;
import com.syvaria.brick.fragment.MineFragment;
import com.syvaria.brick.utils.PreferenceUtil;

import de.greenrobot.event.EventBus;

/**
 * 主页：首页与我的两个tab，中间抢单按钮
 */
public class MainActivity extends FragmentBaseActivity {
    private LinearLayout bottom_ll_home;
    private ImageView bottom_iv_home;
    private TextView bottom_tv_home;
    private LinearLayout bottom_ll_mine;
    private ImageView bottom_iv_mine;
    private TextView bottom_tv_mine;
    private Button bottom_btn_qd;
    private HomeFragment homeFragment;
    private MineFragment mineFragment;

    @Override
    protected void loadViewLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        // Registered so that BrickApplication.exit finishes this screen.
        BrickApplication.getInstance().addActivity(this);
        // Registered in the first start-up step and unregistered in onDestroy. EventBus finds
        // onEventMainThread by its name and calls it on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void findViewById() {
        bottom_ll_home = (LinearLayout) findViewById(R.id.bottom_ll_home);
        bottom_iv_home = (ImageView) findViewById(R.id.bottom_iv_home);
        bottom_tv_home = (TextView) findViewById(R.id.bottom_tv_home);
        bottom_ll_mine = (LinearLayout) findViewById(R.id.bottom_ll_mine);
        bottom_iv_mine = (ImageView) findViewById(R.id.bottom_iv_mine);
        bottom_tv_mine = (TextView) findViewById(R.id.bottom_tv_mine);
        bottom_btn_qd = (Button) findViewById(R.id.bottom_btn_qd);
    }

    @Override
    protected void setListener() {
        bottom_ll_home.setOnClickListener(this);
        bottom_ll_mine.setOnClickListener(this);
        bottom_btn_qd.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        homeFragment = new HomeFragment();
        mineFragment = new MineFragment();
        // Both fragments are added in one transaction with mine already hidden, so the first frame
        // shows home.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_home, homeFragment)
                .add(R.id.fragment_mine, mineFragment)
                .hide(mineFragment)
                .commit();
        // Needed for the icon and text colours of the home tab; the hide and show it repeats have
        // no further effect.
        selectTab(true);
        // Handles the launch intent, so a start that carries actiongrab or an id acts at once.
        doAction(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate, so homeFragment is always built by the time this runs.
        homeFragment.setMsgCount(EMChatManager.getInstance().getUnreadMsgsCount());
    }

    /**
     * 收到新消息，刷新首页未读消息数
     */
    public void onEventMainThread(EventFilter eventFilter) {
        // Only type 2 triggers a recount; events of any other type are ignored.
        if (eventFilter.getType() == 2) {
            homeFragment.setMsgCount(EMChatManager.getInstance().getUnreadMsgsCount());
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls return this newest intent, not the launch one.
        setIntent(intent);
        // 登录后刷新首页状态，我的页面在onResume中重新加载
        homeFragment.refresh();
        doAction(intent);
    }

    /**
     * 登录后去抢单，或从推送打开订单详情
     */
    private void doAction(Intent intent) {
        // The two checks are independent: an intent with both flags starts both screens, and the
        // detail screen, started last, ends up on top.
        if (intent.getBooleanExtra("actiongrab", false)) {
            startActivity(new Intent(this, GrabOrderActivity.class));
        }
        String id = intent.getStringExtra("id");
        // No id extra means no detail screen.
        if (id != null) {
            Intent detail = new Intent(this, OrderDetailTwoActivity.class);
            detail.putExtra("id", id);
            startActivity(detail);
        }
    }

    /**
     * 切换tab，隐藏/显示对应的fragment
     */
    private void selectTab(boolean home) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (home) {
            transaction.hide(mineFragment).show(homeFragment);
        } else {
            transaction.hide(homeFragment).show(mineFragment);
        }
        transaction.commit();
        // Icon and colour are chosen in pairs from the same flag, so exactly one tab looks
        // selected.
        bottom_iv_home.setImageResource(home ? R.drawable.icon_home_sel : R.drawable.icon_home_nor);
        bottom_iv_mine.setImageResource(home ? R.drawable.icon_mine_nor : R.drawable.icon_mine_sel);
        bottom_tv_home.setTextColor(getResources().getColor(home ? R.color.colorPrimary : R.color.color9C9C9C));
        bottom_tv_mine.setTextColor(getResources().getColor(home ? R.color.color9C9C9C : R.color.colorPrimary));
    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.bottom_ll_home:
                selectTab(true);
                break;
            case R.id.bottom_ll_mine:
                selectTab(false);
                break;
            case R.id.bottom_btn_qd://抢单
                Intent intent = new Intent();
                // TextUtils.isEmpty treats a null token and an empty token alike as logged out.
                if (TextUtils.isEmpty(PreferenceUtil.getString("token"))) {
                    intent.setClass(this, LoginActivity.class);
                    intent.putExtra("actiongrab", true);
                } else {
                    intent.setClass(this, GrabOrderActivity.class);
                }
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 设置页退出登录后返回
        if (requestCode == 200 && resultCode == 800) {
            // Any other request and result pair is ignored here.
            homeFragment.refresh();
        }
    }
}
