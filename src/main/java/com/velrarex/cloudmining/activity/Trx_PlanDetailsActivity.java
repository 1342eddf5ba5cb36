/*
 * Decodes the plan passed as JSON in the intent and fills the screen's plan views through the
 * list's bindPlan. With isInApp false, the price shown is the plan's own price in rupees, not a
 * store price. The back button only finishes the screen.
 */
package com.velrarex.cloudmining.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.velrarex.cloudmining.R;
import com.velrarex.cloudmining.adpter.Trx_PlanDetailsAdapter;
import com.velrarex.cloudmining.pojo.Trx_PlanItem;

/**
 * Shows the plan passed as Gson JSON under "planItem".
 */
public class Trx_PlanDetailsActivity extends AppCompatActivity {
    private static final String TAG = "PlanDetailsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trx_plan_details_activity);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A missing extra gives getStringExtra a null, and Gson returns null for a null string, so
        // the check below skips binding and leaves the layout's defaults.
        Trx_PlanItem planItem = new Gson().fromJson(getIntent().getStringExtra("planItem"), Trx_PlanItem.class);
        Log.i(TAG, "onCreate: planItem : " + planItem);
        if (planItem != null) {
            // The decor view is passed so the row view ids are searched across the whole window.
            Trx_PlanDetailsAdapter.bindPlan(getWindow().getDecorView(), planItem, false);
        }
    }
}
