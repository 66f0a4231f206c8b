/*
 * Builds the home grid tiles from two parallel lists, binding the name and the icon resource found
 * at the same index. The item count follows the name list, so the icon list must be at least as
 * long or binding the extra positions throws IndexOutOfBoundsException. The adapter attaches no
 * click handlers itself.
 */
package com.DraleTo.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.DraleTo.R;

import java.util.ArrayList;

/**
 * Home grid tiles: name and icon at the same index of the two lists. Taps are handled by the
 * caller's RecyclerTouchListener.
 */
public class RechargeListAdapter extends RecyclerView.Adapter<RechargeListAdapter.ViewHolder> {
    private final ArrayList<String> serviceName;
    private final ArrayList<Integer> serviceIcon;

    public RechargeListAdapter(ArrayList<String> serviceName, ArrayList<Integer> serviceIcon) {
        this.serviceName = serviceName;
        this.serviceIcon = serviceIcon;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_grid_tile, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Icons are drawable resource ids: position 2 shows serviceIcon.get(2) beside
        // serviceName.get(2).
        holder.icon.setImageResource(serviceIcon.get(position));
        holder.name.setText(serviceName.get(position));
    }

    @Override
    public int getItemCount() {
        // The count comes from the name list only, so an empty name list shows no tiles whatever
        // the icon list holds.
        return serviceName.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.row_tile_icon);
            name = (TextView) itemView.findViewById(R.id.row_tile_name);
        }
    }
}
