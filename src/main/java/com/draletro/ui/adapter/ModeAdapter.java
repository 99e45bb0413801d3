package com.draletro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.R;

/**
 * The flashlight's ten modes, repeated all along an endless list with three on screen. A mode's
 * speed is -2 for the pattern, -1 for SOS, 0 for a steady light and above that blinks a second:
 * mode n has speed n - 2, which FlashLightFragment's first scroll relies on to centre it.
 */
public class ModeAdapter extends RecyclerView.Adapter<ModeAdapter.ModeHolder> {
    private static final int MODES = 10;
    /** False while SOS runs: item clicks are ignored. */
    public boolean enabled = true;
    private final Context context;
    private int centerPosition = 2;
    private int highlighted = 2;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public ModeAdapter(Context context) {
        this.context = context;
    }

    public int getSpeed(int position) {
        return position % MODES - 2;
    }

    /** The mode at the centre of the list. */
    public int getCenterPosition() {
        return centerPosition;
    }

    public void select(int position) {
        centerPosition = position % MODES;
    }

    public void highlight(int position) {
        highlighted = position % MODES;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public ModeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ccf_item_mode, parent, false);
        view.getLayoutParams().width = context.getResources().getDisplayMetrics().widthPixels / 3;
        return new ModeHolder(view);
    }

    @Override
    public void onBindViewHolder(final ModeHolder holder, int position) {
        int speed = getSpeed(position);
        holder.name.setText(speed == -2 ? "Pattern" : speed == -1 ? "SOS" : speed == 0 ? "Light" : speed + " Hz");
        holder.name.setSelected(position % MODES == highlighted);
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    static class ModeHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ModeHolder(View view) {
            super(view);
            name = (TextView) view;
        }
    }
}
