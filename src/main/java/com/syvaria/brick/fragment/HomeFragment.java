/*
 * Builds the home screen: a top bar with the current city and either a login entry or a message
 * badge, three action tiles, and an auto-rotating ad carousel. onCreateView sets up image options
 * and a single-thread scheduler that runs ScrollTask every five seconds, then binds views,
 * attaches click listeners and runs processLogic. processLogic picks the city, posts it to the
 * server so the returned city code is stored, and then requests the slide list that fills the
 * carousel. The carousel position lives in currentItem, which ScrollTask, the main-thread handler
 * and the page-change listener all share. onDestroy shuts the scheduler down.
 */
package com.syvaria.brick.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvaria.brick.BrickApplication;
import com.syvaria.brick.R;
import com.syvaria.brick.activity.CertificationMarkiActivity;
import com.syvaria.brick.activity.CitiesActivity;
import com.syvaria.brick.activity.IWantToSendActivity;
import com.syvaria.brick.activity.LoginActivity;
import com.syvaria.brick.activity.WebViewActivity;
import com.syvaria.brick.adapter.ViewPagerListAdapter;
import com.syvaria.brick.bean.HomeAdBean;
import com.syvaria.brick.easemodel.DemoHelper;
import com.syvaria.brick.easeui.ChatListConverActivity;
import com.syvaria.brick.net.ResponseListener;
import com.syvaria.brick.net.RestClient;
import com.syvaria.brick.utils.PreferenceUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener {
    private TextView topbar_tv_left;
    private TextView topbar_tv_right;
    private LinearLayout ll_fahuo;
    private LinearLayout ll_shenqing;
    private LinearLayout ll_zifei;
    private ViewPager extend_vp_img;
    private RadioGroup dotGroupButton;
    /**
     * Inflated carousel pages; stays null until the slide request succeeds, which ScrollTask
     * checks before it advances.
     */
    private List<View> imageViews;
    /**
     * Parsed slide records; only img_html is read here, to pick each page's image.
     */
    private List<HomeAdBean> homeAdBeans;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Runs ScrollTask off the main thread; it is created in each onCreateView and shut down in
     * onDestroy.
     */
    private ScheduledExecutorService scheduledExecutorService;

    private RelativeLayout msg_rl;
    private TextView msg_count;
    public static final int SWITCH_IMG = 0;
    /**
     * Index of the page the carousel should show. ScrollTask writes it on the scheduler thread and
     * MyPageChangeListener writes it on the main thread, so auto-advance continues from whatever
     * page the user last reached.
     */
    private int currentItem = 0;
    /**
     * Moves the ViewPager on the main thread, because ScrollTask runs on the scheduler thread and
     * Android views may only be changed on the main thread; SWITCH_IMG is the only message acted
     * on.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SWITCH_IMG:
                    extend_vp_img.setCurrentItem(currentItem);
                    break;
            }
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, null);
        imageLoader = ImageLoader.getInstance();
        // Images are cached in memory and on disk, with a default drawable for failed loads and
        // empty URLs; RGB_565 uses two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageOnFail(R.drawable.default_img_icon)
                .showImageForEmptyUri(R.drawable.default_img_icon).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first tick comes after one second, then one every five seconds; ticks that come
        // before the ads arrive just return.
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5, TimeUnit.SECONDS);
        // Views must be bound before setListener and processLogic run, since both dereference the
        // fields set here.
        findViewById(view);
        setListener();
        processLogic();
        return view;
    }

    private void findViewById(View v) {
        topbar_tv_left = (TextView) v.findViewById(R.id.topbar_tv_left);
        topbar_tv_right = (TextView) v.findViewById(R.id.topbar_tv_right);
        ll_fahuo = (LinearLayout) v.findViewById(R.id.ll_fahuo);
        ll_shenqing = (LinearLayout) v.findViewById(R.id.ll_shenqing);
        ll_zifei = (LinearLayout) v.findViewById(R.id.ll_zifei);

        msg_rl = (RelativeLayout) v.findViewById(R.id.msg_rl);
        msg_count = (TextView) v.findViewById(R.id.msg_count);
        extend_vp_img = (ViewPager) v.findViewById(R.id.extend_vp_img);
        dotGroupButton = (RadioGroup) v.findViewById(R.id.dotGroupButton);
    }

    private void setListener() {
        topbar_tv_left.setOnClickListener(this);
        topbar_tv_right.setOnClickListener(this);
        ll_fahuo.setOnClickListener(this);
        ll_shenqing.setOnClickListener(this);
        ll_zifei.setOnClickListener(this);
        msg_rl.setOnClickListener(this);

    }

    @Override
    public void onResume() {

        // The stored city is shown only once processLogic has cleared isFrist, so a city saved to
        // preferences while the fragment was paused appears when it resumes.
        if(!PreferenceUtil.getBoolean("isFrist", true)){

            topbar_tv_left.setText(PreferenceUtil.getString("city"));

        }
        super.onResume();
    }



    private void processLogic() {

        if(DemoHelper.getInstance().isLoggedIn()){
            topbar_tv_right.setVisibility(View.GONE);
            msg_rl.setVisibility(View.VISIBLE);
        }else {
            msg_rl.setVisibility(View.GONE);
            topbar_tv_right.setVisibility(View.VISIBLE);
        }
        // isFrist defaults to true, so this branch runs on a fresh install; it is cleared only
        // when BrickApplication.city holds a usable name.
        if (PreferenceUtil.getBoolean("isFrist", true)) {
            // An empty value or the literal text null counts as no city. A fixed default city is
            // then saved and shown, and isFrist stays true, so the check repeats on the next
            // creation until a real city is known.
            if (TextUtils.isEmpty(BrickApplication.city) || "null".equalsIgnoreCase(BrickApplication.city)) {
                PreferenceUtil.putString("city", "临沂");
                RequestParams params = new RequestParams();
                params.put("json", "{\"type\":\"0\",\"cityname\":\"临沂\"}");
                // The data field of the reply is stored as citycode; the top bar text is set at
                // once without waiting for this response.
                RestClient.post("https://api.example/index.php/home/wap/citys.html", params, getActivity(), new ResponseListener(getActivity()) {
                    @Override
                    public void success(int statusCode, Header[] headers, JSONObject result) {
                        try {
                            PreferenceUtil.putString("citycode", result.getString("data"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                topbar_tv_left.setText("临沂");
            } else {

                PreferenceUtil.putBoolean("isFrist", false);
                PreferenceUtil.putString("city", BrickApplication.city);
                RequestParams params = new RequestParams();
                // The city name is placed into the JSON text as is; a city value X gives
                // {"type":"0","cityname":"X"}.
                params.put("json", "{\"type\":\"0\",\"cityname\":\"" + BrickApplication.city + "\"}");
                RestClient.post("https://api.example/index.php/home/wap/citys.html", params, getActivity(), new ResponseListener(getActivity()) {
                    @Override
                    public void success(int statusCode, Header[] headers, JSONObject result) {
                        try {
                            PreferenceUtil.putString("citycode", result.getString("data"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                topbar_tv_left.setText(BrickApplication.city);
            }
        } else {
            // Later creations show the city already saved in preferences.
            topbar_tv_left.setText(PreferenceUtil.getString("city"));
        }
        // Ads are requested whichever city branch ran.
        getAd();
    }

    @Override
    public void onClick(View v) {
        // One Intent is reused; each case only sets its target class before starting it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.topbar_tv_left://城市选择
                intent.setClass(getActivity(), CitiesActivity.class);
                startActivity(intent);
                break;
            case R.id.topbar_tv_right://登陆
                intent.setClass(getActivity(), LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.msg_rl://我的消息
                intent.setClass(getActivity(), ChatListConverActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_fahuo://发货
                // Here login is judged by an empty stored token, not by the DemoHelper state used
                // for the top bar; with no token the user goes to LoginActivity instead.
                if(TextUtils.isEmpty(PreferenceUtil.getString("token"))){
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }else {
                    intent.setClass(getActivity(), IWantToSendActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_shenqing://申请认证
                if(TextUtils.isEmpty(PreferenceUtil.getString("token"))){
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else{
                    intent.setClass(getActivity(), CertificationMarkiActivity.class);
                    startActivity(intent);
                }
                break;
            // Opens the rates help page in WebViewActivity through the url extra, with no login
            // check.
            case R.id.ll_zifei:
                intent.setClass(getActivity(), WebViewActivity.class);
                intent.putExtra("url","https://api.example/index.php/home/helpcenter/rates.html");
                startActivity(intent);
                break;
        }
    }
    /**
     * Public entry for re-applying the top-bar login state without recreating the view; it repeats
     * the first check in processLogic.
     */
    public void refresh(){
        switchLoginState();
    }
    private void switchLoginState() {
        if(DemoHelper.getInstance().isLoggedIn()){
            topbar_tv_right.setVisibility(View.GONE);
            msg_rl.setVisibility(View.VISIBLE);
        }else {
            msg_rl.setVisibility(View.GONE);
            topbar_tv_right.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The badge shows the count for 1 to 9 and 9+ above that (12 gives 9+), and is hidden for zero
     * or negative counts.
     */
    public void setMsgCount(int count){
        String str= String.valueOf(count);
        if(count>0){
            if(count>9){
                str="9+";
            }
            msg_count.setText(str);
            msg_count.setVisibility(View.VISIBLE);
        }else {
            msg_count.setVisibility(View.GONE);
        }
    }

    /**
     * *@Description:网络获取轮播广告
     */
    private void getAd() {
        // Asks for the slides at position 0; on success the dots and pages are rebuilt from
        // scratch.
        RequestParams params = new RequestParams();
        params.put("json", "{\"position\":\"0\"}");
        RestClient.post("https://api.example/index.php/home/wap/getslide.html", params, getActivity(), new ResponseListener(getActivity()) {
            @Override
            public void success(int statusCode, Header[] headers, JSONObject result) {
                try {
                    String json = result.getString("data");
                    // Old dots are removed first so that repeated loads don't stack indicators.
                    dotGroupButton.removeAllViews();
                    homeAdBeans = com.alibaba.fastjson.JSONObject.parseArray(json, HomeAdBean.class);
                    imageViews = new ArrayList<View>();
                    // A null parse result leaves the pager without an adapter and imageViews
                    // empty, so ScrollTask keeps skipping.
                    if (homeAdBeans != null) {
                        for(int i=0;i<homeAdBeans.size();i++) {
                            View imageLayout = View.inflate(getActivity(), R.layout.home_ad_pager_image, null);
                            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.home_ad_image);
                            final ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.home_ad_loading);

                            String iconUrl = homeAdBeans.get(i).img_html;
                            imageLoader.displayImage(iconUrl, imageView, options, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    progressBar.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    // An out-of-memory failure wipes both image caches to free
                                    // space for later loads; other failure types only hide the
                                    // spinner.
                                    switch (failReason.getType()) {
                                        case OUT_OF_MEMORY:
                                            ImageLoader.getInstance().clearDiscCache();
                                            ImageLoader.getInstance().clearMemoryCache();
                                            break;
                                        default:
                                            break;
                                    }

                                    progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    if (loadedImage != null) {
                                        ImageView imageView = (ImageView) view;
                                        // The application-wide set of shown URIs limits the 500 ms
                                        // fade-in to the first display of each image, not every
                                        // reload from cache.
                                        boolean firstDisplay = !BrickApplication.getInstance().getDisplayedImages().contains(imageUri);
                                        if (firstDisplay) {
                                            FadeInBitmapDisplayer.animate(imageView, 500);
                                            BrickApplication.getInstance().getDisplayedImages().add(imageUri);
                                        }
                                    }
                                    progressBar.setVisibility(View.GONE);
                                }
                            });
                            final RadioButton dotButton = new RadioButton(getActivity());
                            // The dot's id and tag both hold its page index; the tag is read back
                            // in the checked listener to pick that page.
                            dotButton.setId(i);
                            dotButton.setLayoutParams(new RadioGroup.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT));
                            dotButton.setPadding(1, 1, 1, 1);
                            dotButton.setButtonDrawable(R.drawable.dot_bg);
                            dotButton.setTag(i);
                            dotButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    // Only the newly checked dot moves the pager; the unchecked
                                    // callback is ignored, so one tap causes one page change.
                                    if (isChecked) {
                                        extend_vp_img.setCurrentItem((Integer) dotButton.getTag());
                                    }
                                }
                            });
                            dotGroupButton.addView(dotButton);
                            // Runs on every pass but always selects the dot whose id is 0, the
                            // first page, once that dot has been added.
                            dotGroupButton.check(0);
                            // With a single slide the dots are hidden but still take layout space,
                            // since INVISIBLE is used rather than GONE.
                            if (homeAdBeans.size() == 1) {
                                dotGroupButton.setVisibility(View.INVISIBLE);
                            }
                            imageViews.add(imageLayout);
                        }
                        // The adapter is set only after all pages are built, so it sees the full
                        // list.
                        extend_vp_img.setAdapter(new ViewPagerListAdapter(imageViews));
                        extend_vp_img.setOnPageChangeListener(new MyPageChangeListener());
                    }
                } catch (Exception e) {

                }

            }
        });
    }

    /**
     * Runs on the scheduler thread: it advances currentItem with wrap-around and posts SWITCH_IMG
     * so the handler turns the page on the main thread.
     */
    private class ScrollTask implements Runnable {
        @Override
        public void run() {
            synchronized (extend_vp_img) {
                // Ads not loaded yet; skip this tick so the scheduled task keeps running
                if (imageViews == null || imageViews.isEmpty()) {
                    return;
                }
                // Wraps to the first page: with 3 slides the index goes 0, 1, 2, then back to 0.
                currentItem = (currentItem + 1) % imageViews.size();
                Message msg = Message.obtain();
                msg.what = SWITCH_IMG;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stopping the scheduler ends the five-second ticks; otherwise the task would keep posting
        // to the handler after the fragment is gone.
        if (scheduledExecutorService != null)
            scheduledExecutorService.shutdown();
        super.onDestroy();
    }

    /**
     * Keeps currentItem and the dot indicator matched to the visible page, whether the change came
     * from a swipe, a dot tap or ScrollTask.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            currentItem = position;
            // Relies on the dots being added in page order, so a child's index equals its page
            // index.
            RadioButton b = (RadioButton) dotGroupButton.getChildAt(position);
            b.setChecked(true);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

}
