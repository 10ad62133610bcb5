// Stand-in for the pinned-header decoration library (com.example.library, a modified copy of
// tianyah/grouping; not served by any registry): OnHeaderClickListener.
package com.example.library.callback;

import android.view.View;

public interface OnHeaderClickListener {
    /**
     * A tap on the pinned header: view and id are the tapped click-id view (or the whole header),
     * position is the header's position in the data (adapter position less the data offset).
     */
    void onHeaderClick(View view, int id, int position);
}
