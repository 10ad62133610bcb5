// Stand-in for LQRAdapter (com.lqr.adapter, not served by any registry): OnItemClickListener.
package com.lqr.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemClickListener {
    /** position counts the header rows of the header-and-footer adapter, when one is used. */
    void onItemClick(LQRViewHolderForRecyclerView helper, ViewGroup parent, View itemView, int position);
}
