/*
 * Shows the user's profile page. On creation it binds the views, makes itself the click listener
 * and builds the avatar image options. Each time it resumes or is shown again, it creates a new
 * GetMineData from the stored token and mHandler and calls getData. mHandler then switches the
 * layout: what 1000 with a non-null bean fills in the level, counts, nickname and avatar and
 * reveals the logged-in rows, while any other what hides them and shows the logged-out block.
 * Clicks start other screens through one shared Intent, and two rows first send users without a
 * token to LoginActivity.
 */
package com.syvaria.brick.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvaria.brick.R;
import com.syvaria.brick.activity.BalanceActivity;
import com.syvaria.brick.activity.CertificationMarkiActivity;
import com.syvaria.brick.activity.LoginActivity;
import com.syvaria.brick.activity.MyDeliverOrderActivity;
import com.syvaria.brick.activity.MyFaHuoDanActivity;
import com.syvaria.brick.activity.SettingActivity;
import com.syvaria.brick.activity.UserDataActivity;
import com.syvaria.brick.activity.WebViewActivity;
import com.syvaria.brick.easemodel.DemoHelper;
import com.syvaria.brick.utils.GetMineData;
import com.syvaria.brick.utils.PreferenceUtil;
import com.syvaria.brick.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 我的页面
 *
 */
public class MineFragment extends Fragment implements View.OnClickListener {

    /**
     * Container shown in place of ll_logout once profile data arrives; mHandler always sets the
     * two to opposite visibility.
     */
    private LinearLayout ll_login;
    private Button btn_login;
    private CircleImageView img_photo;
    private TextView tv_level;
    private TextView tv_sendnum;
    private TextView tv_receivenum;
    private LinearLayout ll_myyue;
    private LinearLayout ll_rzh;
    private LinearLayout ll_myfhd;
    private LinearLayout ll_myshd;
    private LinearLayout ll_prob;
    private LinearLayout ll_setting;
    private View findViewById;
    private TextView tv_nickname;


    /**
     * One Intent is reused for every click. setClass replaces the target each time but extras
     * persist, so once the ll_prob row has added its url extra, every later launch from here
     * carries it too.
     */
    private Intent intent = new Intent();
    //获取我的页面的信息类对象
    private GetMineData getMineData;

    /**
     * Block shown when no profile data is loaded; it is hidden in the what-1000 branch and shown
     * in every other one.
     */
    private LinearLayout ll_logout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the root's layout_* attributes are not
        // resolved against the container.
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_mine, null);
        // Order matters: setListener calls methods on the views found here, and mHandler later
        // needs the options built by processLogic.
        findViewById(view);
        setListener();
        processLogic();
        return view;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Hiding and showing a fragment does not trigger onResume, so the profile is fetched
            // again here when it becomes visible. The new object replaces the one mHandler reads.
            getMineData = new GetMineData(getActivity(), PreferenceUtil.getString("token"), mHandler);
            getMineData.getData();
        }
    }

    /**
     * 找出对应的控件
     */
    private void findViewById(View v) {
        // Every id must exist in fragment_mine, because setListener and mHandler call methods on
        // these fields without checking for null.
        tv_level = (TextView) v.findViewById(R.id.tv_level);
        tv_sendnum = (TextView) v.findViewById(R.id.tv_sendnum);
        tv_receivenum = (TextView) v.findViewById(R.id.tv_receivenum);
        ll_myyue = (LinearLayout) v.findViewById(R.id.ll_myyue);
        ll_rzh = (LinearLayout) v.findViewById(R.id.ll_rzh);
        ll_myfhd = (LinearLayout) v.findViewById(R.id.ll_myfhd);
        ll_myshd = (LinearLayout) v.findViewById(R.id.ll_myshd);
        ll_prob = (LinearLayout) v.findViewById(R.id.ll_prob);
        ll_setting = (LinearLayout) v.findViewById(R.id.ll_setting);
        img_photo = (CircleImageView) v.findViewById(R.id.img_photo);
        tv_nickname = (TextView) v.findViewById(R.id.tv_nickname);

        btn_login = (Button) v.findViewById(R.id.btn_login);
        ll_login = (LinearLayout) v.findViewById(R.id.ll_login);
        ll_logout = (LinearLayout) v.findViewById(R.id.ll_logout);
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        // Eight views route their clicks to onClick, which tells them apart by id.
        ll_myyue.setOnClickListener(this);
        ll_rzh.setOnClickListener(this);
        ll_myfhd.setOnClickListener(this);
        ll_myshd.setOnClickListener(this);
        ll_prob.setOnClickListener(this);
        ll_setting.setOnClickListener(this);
        img_photo.setOnClickListener(this);
        btn_login.setOnClickListener(this);
    }

    /**
     * 逻辑代码
     */
    protected DisplayImageOptions options = null;
    private ImageLoader mImageLoader = ImageLoader.getInstance();

    private void processLogic() {
        // The avatar placeholder covers loading, failure and a null or empty URL. Images are
        // cached in memory only, scaled down exactly to the target size, and decoded as RGB_565,
        // which uses two bytes per pixel instead of four for ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false).cacheInMemory(true)
                .cacheOnDisk(false).showImageOnFail(R.drawable.icon_avatar_photo)
                .showImageForEmptyUri(R.drawable.icon_avatar_photo)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.icon_avatar_photo)
                .build();

    }

    @Override
    public void onClick(View v) {

        // Each case points the shared intent at a screen. Only ll_rzh and ll_myfhd check for a
        // token first, sending users without one to LoginActivity.
        switch (v.getId()) {

            case R.id.btn_login:
                intent.setClass(getActivity(), LoginActivity.class);
                startActivity(intent);
                break;

            case R.id.img_photo:
                intent.setClass(getActivity(), UserDataActivity.class);
                startActivity(intent);
                break;

            case R.id.ll_myyue:

                intent.setClass(getActivity(), BalanceActivity.class);
                startActivity(intent);

                break;

            case R.id.ll_rzh:

                // A missing or empty stored token counts as not logged in.
                if (TextUtils.isEmpty(PreferenceUtil.getString("token"))) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), CertificationMarkiActivity.class);
                    startActivity(intent);


                }
                break;

            case R.id.ll_myfhd:


                // The same test as ll_rzh, written out: a null or zero-length token counts as
                // logged out.
                if (PreferenceUtil.getString("token") == null || PreferenceUtil.getString("token").length() <= 0) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);

                } else {
                    intent.setClass(getActivity(), MyFaHuoDanActivity.class);
                    startActivity(intent);

                }

                break;

            case R.id.ll_myshd:

                intent.setClass(getActivity(), MyDeliverOrderActivity.class);
                startActivity(intent);


                break;



            case R.id.ll_prob:

                intent.putExtra("url","https://api.example/index.php/home/helpcenter/index.html");
                intent.setClass(getActivity(),WebViewActivity.class);
                getActivity().startActivity(intent);
                break;


            case R.id.ll_setting:

                intent.setClass(getActivity(), SettingActivity.class);
                // Started through the activity, so the result with request code 200 goes to the
                // activity's onActivityResult, not to this fragment's.
                getActivity().startActivityForResult(intent, 200);
                break;

            default:
                break;
        }

    }

    //我的页面的handler
    private Handler mHandler = new Handler() {
        // The Handler was built without a looper argument, so it runs on the looper of the thread
        // that constructed the fragment and can update views directly.
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1000:

                    // When what is 1000 but the bean is null, nothing changes and the layout stays
                    // as it was.
                    if (getMineData.getMineDataBean() != null) {
                        // Logged-in state: swap the blocks and reveal the two rows that the
                        // default branch hides.
                        ll_logout.setVisibility(View.GONE);
                        ll_login.setVisibility(View.VISIBLE);
                        ll_myshd.setVisibility(View.VISIBLE);
                        ll_myyue.setVisibility(View.VISIBLE);
                        tv_level.setText(getMineData.getMineDataBean().getLevel()); //等级
                        tv_receivenum.setText(getMineData.getMineDataBean().getExpress_receive());
                        tv_sendnum.setText(getMineData.getMineDataBean().getExpress_send());

                        // Only a null nickname falls back to the username; an empty nickname is
                        // shown as it is.
                        if(getMineData.getMineDataBean().getNickname()!=null){
                            tv_nickname.setText(getMineData.getMineDataBean().getNickname()); //昵称
                        }else {
                            tv_nickname.setText(getMineData.getMineDataBean().getUsername()); //昵称
                        }
                        // Uses the options from processLogic, so a null or empty image URL shows
                        // the placeholder avatar.
                        mImageLoader.displayImage(getMineData.getMineDataBean().getImgurl(),
                                img_photo, options);   //头像


                        // The profile manager receives the raw nickname, not the username
                        // fallback, so it may be given null.
                        DemoHelper.getInstance().getUserProfileManager()
                                .setCurrentUserAvatar(getMineData.getMineDataBean().getImgurl());
                        DemoHelper.getInstance().getUserProfileManager()
                                .setCurrentUserNick(getMineData.getMineDataBean().getNickname());
                    }
                    break;

                default:
                    // Every what value other than 1000 is treated as the logged-out state.
                    ll_myshd.setVisibility(View.GONE);
                    ll_myyue.setVisibility(View.GONE);

                    ll_logout.setVisibility(View.VISIBLE);
                    ll_login.setVisibility(View.GONE);


                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The profile is refetched on every resume with the current token, so returning from login
        // or settings refreshes the page.
        getMineData = new GetMineData(getActivity(), PreferenceUtil.getString("token"), mHandler);
        getMineData.getData();
    }


}
