// Stand-in for the pinned-header decoration library (com.example.library, a modified copy of
// tianyah/grouping; not served by any registry): OnHeaderClickAdapter.
package com.example.library.callback;

import android.view.View;

/** An OnHeaderClickListener to override as needed. */
public class OnHeaderClickAdapter implements OnHeaderClickListener {
    @Override
    public void onHeaderClick(View view, int id, int position) {
    }
}
