/*
 * Gives a RecyclerView adapter with every callback stubbed: getItemCount reports zero rows, so
 * RecyclerView never asks it to create or bind holders unless a subclass overrides the count.
 */
package com.velrarex.cloudmining.pojo;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class Trx_MyRecylceAdapterBase<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public void setSelectedPositinVoid(){
    }
}
