/*
 * Shows a list of ProcedureData in a RecyclerView, with one inflated procedure_layout row per item
 * that displays the item's name. Every row gets the same click listener. Each bound row view
 * carries its data item as its tag, so the listener can tell which procedure was picked from the
 * clicked view.
 */
package com.selsavia.ftuappcore.listadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsavia.ftuappcore.R;
import com.selsavia.ftuappcore.data.ProcedureData;

import java.util.List;

public class ProceduresAdapter extends RecyclerView.Adapter<ProceduresAdapter.ProcedureDataViewHolder> {
    private final List<ProcedureData> procedureDataList;
    private final View.OnClickListener onClickListener;

    public ProceduresAdapter(List<ProcedureData> procedureData, View.OnClickListener onItemClickListener) {
        procedureDataList = procedureData;
        onClickListener = onItemClickListener;
    }

    @Override
    public ProcedureDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params while leaving the attaching to RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.procedure_layout, parent, false);

        return new ProcedureDataViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ProcedureDataViewHolder holder, int position) {
        ProcedureData currentProcedureData = procedureDataList.get(position);
        // The tag and listener are reset on every bind because recycled holders still hold the
        // values from their previous position.
        holder.itemView.setTag(currentProcedureData);
        holder.itemView.setOnClickListener(onClickListener);
        holder.title.setText(currentProcedureData.name);
    }

    @Override
    public int getItemCount() {
        return procedureDataList.size();
    }


    static class ProcedureDataViewHolder extends RecyclerView.ViewHolder {
        final View itemView;
        final TextView title;

        ProcedureDataViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            title = (TextView) itemView.findViewById(R.id.txtTitle);
        }
    }
}
