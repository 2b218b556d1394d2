/*
 * Shows a list of benefit strings as rows with alternating black and dark gray backgrounds. Each
 * row has a divider view that is hidden only under the last row.
 */
package com.ixmeto.android.rushlimbaugh.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.customviews.textview.LatoRegularTextView;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;

import java.util.ArrayList;

public class RecyclerViewBenefitsAdapter extends RecyclerView.Adapter<RecyclerViewBenefitsAdapter.DataViewHolder> implements KeyInterface {
    private Context context;
    private ArrayList<String> benefits;

    /**
     * The list is kept as the same reference, and getItemCount reads its size.
     */
    public RecyclerViewBenefitsAdapter(Context context, ArrayList<String> benefits) {
        this.context = context;
        this.benefits = benefits;
    }

    public class DataViewHolder extends RecyclerView.ViewHolder {
        private TextView txtBenefit;
        private View view;
        private RelativeLayout relMain;
        public DataViewHolder(View itemView) {
            super(itemView);
            txtBenefit=itemView.findViewById(R.id.txtBenefit);
            relMain=itemView.findViewById(R.id.relMain);
            view=itemView.findViewById(R.id.view);
        }
    }


    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(context).inflate(R.layout.inflate_benefit_items,parent,false);
        return new DataViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(DataViewHolder holder, int position) {
        holder.txtBenefit.setText(benefits.get(position));
        if(position==0){
            holder.relMain.setBackgroundColor(Color.parseColor("#181818"));
        }

        // Even positions get black and odd ones #181818; for example, position 3 gives 3 % 2 = 1,
        // so it is dark gray. Both branches set a color because recycled holders keep the last
        // color applied.
        if(position%2==0){
            holder.relMain.setBackgroundColor(Color.parseColor("#000000"));
        }else{
            holder.relMain.setBackgroundColor(Color.parseColor("#181818"));
        }
        // With five benefits, only position 4 hides the divider. VISIBLE is set again in the other
        // branch because a recycled holder may still have it hidden.
        if(position==benefits.size()-1){
            holder.view.setVisibility(View.GONE);
        }else {
            holder.view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return benefits.size();
    }
}
