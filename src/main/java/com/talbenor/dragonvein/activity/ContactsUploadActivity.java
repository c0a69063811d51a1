/*
 * Offers a single button that starts importing system contacts into local storage for
 * mUserAccount, and shows a toast when a "com.contact.import.finish" broadcast reports that the
 * import has ended.
 */
package com.talbenor.dragonvein.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.talbenor.app.activity.BaseAppActivity;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.IView;
import com.talbenor.dragonvein.R;

public class ContactsUploadActivity extends BaseAppActivity implements IView {

    private static final String LOGTAG = ContactsUploadActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_update_syscontact);

        mActivityType = this.getIntent().getStringExtra("activity.type");

        initBackButton();
        initTitle(idStr(R.string.updatecontacts));
        updateViewText(findViewById(R.id.btn_action), idStr(R.string.updatenow));

        initViews();
        // The registered receiver only shows the finish toast; it is stored in the base class's
        // mActivityBroadcastReceiver field.
        createBroadcastReceiver();
    }

    private void createBroadcastReceiver() {

        mActivityBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if ("com.contact.import.finish"
                        .equals(intent.getAction())) {
                    App.showToast(idStr(R.string.importLocalContactEnd));
                }


            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.contact.import.finish");
        this.registerReceiver(mActivityBroadcastReceiver, filter);

    }

    /**
     * Rereads the "activity.type" extra and calls initViews again; setting the click listener a
     * second time just replaces it with the same one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mActivityType = this.getIntent().getStringExtra("activity.type");

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initViews() {
        View view = findViewById(R.id.btn_action);
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    /**
     * Each tap starts a new import, and the finish broadcast later produces the toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_action:

                App.core.getContactManager().importContactsToLocal(mUserAccount);

                break;
            default:
                break;
        }
        super.onClick(v);
    }

}
