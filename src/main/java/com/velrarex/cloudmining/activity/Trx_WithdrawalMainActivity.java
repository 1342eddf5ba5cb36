/*
 * Shows the balance as saved mining points minus the shared static MINUS_WITHDRAWAL_POINT,
 * converted to coins. A withdrawal requires a non-empty wallet address and a coin balance at or
 * above the plan's minimum. On success the whole balance is added to that static deduction and the
 * shown balance drops to zero. Nothing is written to preferences here; the deduction lives only in
 * the static field. Example: 1500 saved points with a deduction of 200 shows 1300 points' worth;
 * after withdrawing, the deduction becomes 1500 and the balance is 0.
 */
package com.velrarex.cloudmining.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.velrarex.cloudmining.R;
import com.velrarex.cloudmining.pojo.Trx_MiningDataJson;
import com.velrarex.cloudmining.pojo.Trx_PlanDetailsJson;
import com.velrarex.cloudmining.pojo.Trx_PlanItem;
import com.velrarex.cloudmining.remote_config.Trx_RemoteConfigManager;
import com.velrarex.cloudmining.session.Trx_AppUtils;
import com.velrarex.cloudmining.session.Trx_Constants;
import com.velrarex.cloudmining.session.Trx_SessionManager;

import java.math.BigDecimal;

/**
 * Withdraws the whole saved balance, less what is still waiting to be taken off, to a wallet address
 * once it reaches the plan's minimum. The main screen takes the withdrawn points off its counter on
 * its next tick.
 */
public class Trx_WithdrawalMainActivity extends AppCompatActivity {
    private TextView txtBalance;
    private EditText editWalletAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trx_withdrawal_activity);
        txtBalance = findViewById(R.id.txtBalance);
        editWalletAddress = findViewById(R.id.editWalletAddress);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btnWithdraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withdraw();
            }
        });

        Trx_MiningDataJson miningDataJson = getMiningData();
        txtBalance.setText(Trx_AppUtils.pointsToCoins(miningDataJson.getMiningPoint() - Trx_Constants.MINUS_WITHDRAWAL_POINT) + " TRX");
        ((TextView) findViewById(R.id.txtMinWithdrawal)).setText("Minimum withdrawal: "
                + getMinimumWithdrawal(miningDataJson.getPlanType()).toPlainString() + " TRX");
    }

    /**
     * The session getter returns "" when nothing is saved, and Gson parses "" to null, so a fresh
     * default object stands in and callers never get null.
     */
    private Trx_MiningDataJson getMiningData() {
        Trx_MiningDataJson miningDataJson = new Gson().fromJson(Trx_SessionManager.getInstance().getMiningData(), Trx_MiningDataJson.class);
        return miningDataJson != null ? miningDataJson : new Trx_MiningDataJson();
    }

    /**
     * normal_withdrawal for the free plan, else the withdrawal of the user's plan, in coins.
     */
    private BigDecimal getMinimumWithdrawal(int planType) {
        Trx_PlanDetailsJson planDetailsJson = Trx_RemoteConfigManager.getInstance().getPlanDetailJson();
        // The loop runs only for paid plans; a paid type with no matching item in the remote list
        // also falls through to normal_withdrawal.
        if (planType != Trx_Constants.FREE_PLAN) {
            for (Trx_PlanItem planItem : planDetailsJson.getPlanDetails()) {
                if (planItem.getPlanType() == planType) {
                    // stripTrailingZeros with toPlainString turns a withdrawal of 10.0 into "10"
                    // for display; compareTo ignores scale, so the comparison is unaffected.
                    return BigDecimal.valueOf(planItem.getWithdrawal()).stripTrailingZeros();
                }
            }
        }
        return BigDecimal.valueOf(planDetailsJson.getNormalWithdrawal());
    }

    private void withdraw() {
        String walletAddress = editWalletAddress.getText().toString().trim();
        if (walletAddress.isEmpty()) {
            editWalletAddress.setError("Please Enter Wallet Address");
            return;
        }
        Trx_MiningDataJson miningDataJson = getMiningData();
        // The balance is recomputed from the saved data at the moment of the tap, not taken from
        // the text shown at onCreate.
        long balancePoints = miningDataJson.getMiningPoint() - Trx_Constants.MINUS_WITHDRAWAL_POINT;
        BigDecimal minimum = getMinimumWithdrawal(miningDataJson.getPlanType());
        // compareTo compares values only, so a balance exactly equal to the minimum, say "5.00"
        // against 5, passes.
        if (new BigDecimal(Trx_AppUtils.pointsToCoins(balancePoints)).compareTo(minimum) < 0) {
            Toast.makeText(this, "Minimum withdrawal is " + minimum.toPlainString() + " TRX", Toast.LENGTH_LONG).show();
            return;
        }
        // Adding the whole balance means the next balance computed from the same saved points is
        // zero until more points are saved.
        Trx_Constants.MINUS_WITHDRAWAL_POINT += balancePoints;
        // pointsToCoins(0) formats zero the same way as a real balance.
        txtBalance.setText(Trx_AppUtils.pointsToCoins(0) + " TRX");
        Toast.makeText(this, "Withdrawal of " + Trx_AppUtils.pointsToCoins(balancePoints) + " TRX to "
                + walletAddress + " requested", Toast.LENGTH_LONG).show();
    }
}
