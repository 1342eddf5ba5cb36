/*
 * Binds one trx_plan_details_row per plan through the static bindPlan, which the plan screens also
 * call on their own layouts. isInApp selects between the store price string and the plan's numeric
 * price in rupees. The click listener, if any, receives the row's position and its plan.
 */
package com.velrarex.cloudmining.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrarex.cloudmining.R;
import com.velrarex.cloudmining.pojo.Trx_MyRecylceAdapterBase;
import com.velrarex.cloudmining.pojo.Trx_PlanItem;
import com.velrarex.cloudmining.session.Trx_AppUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * One row per plan. In-app lists show the store's price (price_in_app), the others the plan's own
 * price in rupees. Tapping a row reports the plan to the listener.
 */
public class Trx_PlanDetailsAdapter extends Trx_MyRecylceAdapterBase<Trx_PlanDetailsAdapter.PlanViewHolder> {
    private final Context context;
    private final ArrayList<Trx_PlanItem> planItems;
    private final OnTextureIndexChangeListener onTextureIndexChangeListener;
    /**
     * Fixed for the adapter's lifetime; every row uses the same price source.
     */
    private final boolean isInApp;

    public interface OnTextureIndexChangeListener {
        /**
         * Gets the position captured when the row was bound, together with the plan at that
         * position.
         */
        void OnPlanSelect(int position, Trx_PlanItem planItem);
    }

    public Trx_PlanDetailsAdapter(Context context, ArrayList<Trx_PlanItem> planItems,
                                  OnTextureIndexChangeListener onTextureIndexChangeListener, boolean isInApp) {
        this.context = context;
        this.planItems = planItems;
        this.onTextureIndexChangeListener = onTextureIndexChangeListener;
        this.isInApp = isInApp;
    }

    @NonNull
    @Override
    public PlanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PlanViewHolder(LayoutInflater.from(context).inflate(R.layout.trx_plan_details_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PlanViewHolder holder, int position) {
        Trx_PlanItem planItem = planItems.get(position);
        bindPlan(holder.itemView, planItem, isInApp);
        // A null listener makes rows tappable with no effect.
        holder.itemView.setOnClickListener(v -> {
            if (onTextureIndexChangeListener != null) {
                onTextureIndexChangeListener.OnPlanSelect(position, planItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of failing.
        return planItems != null ? planItems.size() : 0;
    }

    /**
     * Fills the views of a trx_plan_details_row found under root with the plan.
     */
    public static void bindPlan(View root, Trx_PlanItem planItem, boolean isInApp) {
        // In-app rows show priceInApp exactly as stored. Otherwise the price goes through
        // String.valueOf so the BigDecimal keeps the printed digits, then loses trailing zeros.
        // Example: 499.0 becomes "₹499", and 1000.0 becomes "₹1000" because toPlainString avoids
        // "1E+3".
        String price = isInApp ? planItem.getPriceInApp()
                : "₹" + new BigDecimal(String.valueOf(planItem.getPrice())).stripTrailingZeros().toPlainString();
        ((TextView) root.findViewById(R.id.txtPlanName)).setText(planItem.getPlanName());
        ((TextView) root.findViewById(R.id.txtPlanPrice)).setText(price);
        ((TextView) root.findViewById(R.id.txtPlanSpeed)).setText("Speed: + " + Trx_AppUtils.pointsToCoins(planItem.getSpeed()) + " TRX / sec");
        ((TextView) root.findViewById(R.id.txtPlanContract)).setText("Contract: " + planItem.getContract() + " days");
        ((TextView) root.findViewById(R.id.txtPlanWithdrawal)).setText("Minimum withdrawal: "
                + BigDecimal.valueOf(planItem.getWithdrawal()).stripTrailingZeros().toPlainString() + " TRX");
    }

    /**
     * Holds no view references; bindPlan looks up each TextView by id on every bind.
     */
    static class PlanViewHolder extends RecyclerView.ViewHolder {
        PlanViewHolder(View itemView) {
            super(itemView);
        }
    }
}
