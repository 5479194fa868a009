/*
 * Shared start-up for screens built on the plain Activity. It provides context, a shared
 * ImageLoader, a netErrorView looked up straight after the layout loads, a top-bar helper and a
 * toast helper. Subclasses fill in the four steps and onClick. A layout without R.id.netErrorView
 * leaves netErrorView null.
 */
package com.syvaria.brick;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvaria.brick.utils.ToastUtils;

/**
 * Base of the app's screens: onCreate runs loadViewLayout, findViewById, setListener and
 * processLogic in that order.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
    protected Context context;
    protected LinearLayout netErrorView;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any subclass step runs, so loadViewLayout and every later step can already
        // use context.
        context = this;
        loadViewLayout();
        // Has to follow loadViewLayout, because findViewById finds nothing until the content view
        // is set.
        netErrorView = (LinearLayout) findViewById(R.id.netErrorView);
        findViewById();
        setListener();
        processLogic();
    }

    /**
     * Shows the title in the top bar; its back arrow closes the screen.
     */
    protected void loadTopBar(String title) {
        ((TextView) findViewById(R.id.topbar_tv_title)).setText(title);
        findViewById(R.id.topbar_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void showToast(String msg) {
        ToastUtils.show(this, msg);
    }

    protected abstract void loadViewLayout();

    /**
     * A no-argument overload, separate from Activity.findViewById(int); subclasses still call the
     * int version with ids to fill their fields.
     */
    protected abstract void findViewById();

    protected abstract void setListener();

    protected abstract void processLogic();

    @Override
    public abstract void onClick(View v);
}
