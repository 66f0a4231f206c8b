package com.DraleTo.Adapter;

/**
 * The profile grid: the same tiles and taps as the wallet grid.
 */
public class ProfileItemAdapter extends WalletItemAdapter {

    public ProfileItemAdapter(String[] names, int[] icons, OnItemClickListener listener) {
        super(names, icons, listener);
    }

    public interface OnItemClickListener extends WalletItemAdapter.OnItemClickListener {
    }
}
