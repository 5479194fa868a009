/*
 * Start-up for screens that host support fragments, in the same step order as BaseActivity, except
 * that loadViewLayout receives the saved state so a subclass can tell a fresh start (null) from a
 * restore. It does not look up netErrorView. It implements onClick itself and forwards each click
 * to onClickEvent, so subclasses register this as listener and switch on view ids there.
 */
package com.syvaria.brick;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

/**
 * Base of the screens that host support fragments; clicks go to onClickEvent.
 */
public abstract class FragmentBaseActivity extends FragmentActivity implements View.OnClickListener {
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        loadViewLayout(savedInstanceState);
        findViewById();
        setListener();
        processLogic();
    }

    protected void loadTopBar(String title) {
        ((TextView) findViewById(R.id.topbar_tv_title)).setText(title);
        findViewById(R.id.topbar_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The one place clicks enter; subclasses that need no clicks still implement onClickEvent,
        // empty.
        onClickEvent(v);
    }

    protected abstract void loadViewLayout(Bundle savedInstanceState);

    protected abstract void findViewById();

    protected abstract void setListener();

    protected abstract void processLogic();

    protected abstract void onClickEvent(View v);
}
