/*
 * Shows one grid tile per entry of names, using the icon at the same index, and reports each tap
 * through the listener. The names array sets the row count, so icons must be at least as long as
 * names, or binding a position past the end of icons throws ArrayIndexOutOfBoundsException.
 */
package com.DraleTo.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.DraleTo.R;

/**
 * Grid tiles from parallel arrays of names and icons. A tap reports the tile's position to the
 * listener.
 */
public class WalletItemAdapter extends RecyclerView.Adapter<WalletItemAdapter.ViewHolder> {
    private final String[] names;
    private final int[] icons;
    private final OnItemClickListener listener;

    public WalletItemAdapter(String[] names, int[] icons, OnItemClickListener listener) {
        this.names = names;
        this.icons = icons;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_grid_tile, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.icon.setImageResource(icons[position]);
        holder.name.setText(names[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not captured at bind time, so the
                // index stays correct after items move. It is RecyclerView.NO_POSITION if the
                // holder is no longer bound.
                listener.OnItemClick(holder.getBindingAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    /**
     * The reported position indexes the same names and icons arrays the caller passed in.
     */
    public interface OnItemClickListener {
        void OnItemClick(int position);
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
