/*
 * Shows the pay channels as radio-button rows and keeps one selected index, which getView reads to
 * check only the matching row. The adapter is also the list's click listener. A tap is shifted
 * past the header rows into a channel index, stored, and the rows are redrawn. The listener set
 * through setOnChannelSelectListener is then told the new index.
 */
package com.talvavan.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.talvavan.pay.model.PayChannelModel;

import java.util.List;

/**
 * The ways to pay, one row each, the chosen one checked. The list it serves has a header row, so a
 * tapped position is counted without it.
 */
public class ChannelAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    public interface OnChannelSelectListener {
        void onChannelSelected(int position);
    }

    private final Context context;
    private final List<PayChannelModel> channels;
    private OnChannelSelectListener listener;
    /**
     * Index into channels of the checked row. Its default of 0 checks the first channel before any
     * tap.
     */
    private int selected;

    public ChannelAdapter(Context context, List<PayChannelModel> channels) {
        this.context = context;
        this.channels = channels;
    }

    public void setOnChannelSelectListener(OnChannelSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public PayChannelModel getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when the list has none to recycle. A recycled row keeps its
            // old check state, so setChecked below must run for every row, not just new ones.
            convertView = LayoutInflater.from(context).inflate(R.layout.pay_channel_item, parent, false);
        }
        RadioButton row = convertView.findViewById(R.id.pay_channel_name);
        row.setText(getItem(position).getName());
        row.setChecked(position == selected);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Click positions count header rows. With one header, a tap at position 3 becomes channel
        // 2. The cast assumes the adapter is set on a ListView.
        int channel = position - ((ListView) parent).getHeaderViewsCount();
        // A tap on a header gives a negative index and is ignored, leaving the selection as it
        // was.
        if (channel < 0) {
            return;
        }
        selected = channel;
        // Redraws the visible rows so the old row loses its check and the new one gains it.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onChannelSelected(channel);
        }
    }
}
