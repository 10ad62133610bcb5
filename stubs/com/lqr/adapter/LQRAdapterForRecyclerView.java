// Stand-in for LQRAdapter (com.lqr.adapter, not served by any registry): LQRAdapterForRecyclerView.
package com.lqr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter over a list the caller keeps: each row's view type is the layout id it
 * inflates (the default layout unless getItemViewType is overridden), and convert binds a row.
 * Click positions are the holder's adapter positions, so they count the header rows when the rows
 * are shown through getHeaderAndFooterAdapter().
 */
public abstract class LQRAdapterForRecyclerView<T> extends RecyclerView.Adapter<LQRViewHolderForRecyclerView> {
    protected Context mContext;
    protected List<T> mData;
    protected int mDefaultLayoutId;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private LQRHeaderAndFooterAdapter headerAndFooterAdapter;

    public LQRAdapterForRecyclerView(Context context, List<T> data) {
        this(context, data, 0);
    }

    public LQRAdapterForRecyclerView(Context context, List<T> data, int defaultLayoutId) {
        mContext = context;
        mData = data;
        mDefaultLayoutId = defaultLayoutId;
    }

    public abstract void convert(LQRViewHolderForRecyclerView helper, T item, int position);

    @Override
    public int getItemViewType(int position) {
        return mDefaultLayoutId;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @NonNull
    @Override
    public LQRViewHolderForRecyclerView onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(viewType, parent, false);
        final LQRViewHolderForRecyclerView holder = new LQRViewHolderForRecyclerView(itemView);
        itemView.setOnClickListener(v -> {
            if (onItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(holder, parent, v, holder.getAdapterPosition());
            }
        });
        itemView.setOnLongClickListener(v -> onItemLongClickListener != null
                && holder.getAdapterPosition() != RecyclerView.NO_POSITION
                && onItemLongClickListener.onItemLongClick(holder, parent, v, holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull LQRViewHolderForRecyclerView holder, int position) {
        convert(holder, mData.get(position), position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    /** Replaces the list and redraws. */
    public void setData(List<T> data) {
        mData = data;
        notifyDataSetChangedWrapper();
    }

    /** Redraws through the header-and-footer adapter when there is one. */
    public void notifyDataSetChangedWrapper() {
        if (headerAndFooterAdapter != null) {
            headerAndFooterAdapter.notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
    }

    /** The adapter that shows this one's rows between header and footer views (made once). */
    public LQRHeaderAndFooterAdapter getHeaderAndFooterAdapter() {
        if (headerAndFooterAdapter == null) {
            headerAndFooterAdapter = new LQRHeaderAndFooterAdapter(this);
        }
        return headerAndFooterAdapter;
    }

    public void addHeaderView(View view) {
        getHeaderAndFooterAdapter().addHeaderView(view);
    }
}
