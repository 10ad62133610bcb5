// Stand-in for LQRAdapter (com.lqr.adapter, not served by any registry): OnItemLongClickListener.
package com.lqr.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemLongClickListener {
    /** Returns true when the long press is consumed. */
    boolean onItemLongClick(LQRViewHolderForRecyclerView helper, ViewGroup parent, View itemView, int position);
}
