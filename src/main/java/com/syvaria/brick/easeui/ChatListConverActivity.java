/*
 * Hosts a ConversationListFragment in R.id.contain and tells it to refresh when the default
 * EventBus posts an EventFilter of type 2. The activity registers with the bus when its layout is
 * set and unregisters in onDestroy, so events reach onEvent only between those calls.
 */
package com.syvaria.brick.easeui;

import android.os.Bundle;
import android.view.View;

import com.syvaria.brick.FragmentBaseActivity;
import com.syvaria.brick.R;
import com.syvaria.brick.bean.EventFilter;

import de.greenrobot.event.EventBus;

public class ChatListConverActivity extends FragmentBaseActivity {

    ConversationListFragment fragment;

    @Override
    protected void loadViewLayout(Bundle savedInstanceState) {

        setContentView(R.layout.activity_chat);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {

    }

    public void onEvent(EventFilter eventFilter) {

        switch (eventFilter.getType()) {

            // refresh the conversation list
            case 2:

                // fragment stays null until processLogic creates it, so an event posted before
                // then is dropped.
                if(fragment != null){
                    fragment.refresh();
                }

                break;

        }

    }

    @Override
    protected void processLogic() {

        fragment = new ConversationListFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.contain, fragment).commit();
        loadTopBar("会话");
    }

    @Override
    protected void onClickEvent(View v) {

    }

    @Override
    protected void onDestroy() {

        // Unregistering before super.onDestroy stops the bus from delivering events to an activity
        // that is being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }
}
