/*
 * Binds a list of guide entries into rows inflated from the caller's layout, showing poster, name,
 * time range and catch-up badge. The current time is formatted once in the constructor, so the
 * on-air check in onBindViewHolder compares each entry's start and end strings against that fixed
 * moment. The on-air position is written into the shared array as rows are bound, so the caller
 * sees it only after that row has been bound.
 */
package com.jallelia.prasarbharati.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallelia.prasarbharati.R;
import com.jallelia.prasarbharati.models.Program;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import common.ImageLoading;

/**
 * Programme-guide rows: poster, name, "start - end" and the catch-up badge, in layoutId. When
 * dayOffset is 0 (today's guide), the show on air at now is highlighted and its position written
 * to selected[0], the caller's shared one-element array.
 */
public class ProgramAdapter extends RecyclerView.Adapter<ProgramAdapter.ViewHolder> {

    public final Context context;
    public final List<Program> programs;
    public final int layoutId;
    public final int dayOffset;
    public final String nowTime;
    public final int[] selected;

    /**
     * now is read once here; later binds keep using this time, so the highlight does not move as
     * the clock advances unless a new adapter is built.
     */
    public ProgramAdapter(Context context, List<Program> programs, int layoutId, int dayOffset, Date now, int[] selected) {
        this.context = context;
        this.programs = programs;
        this.layoutId = layoutId;
        this.dayOffset = dayOffset;
        // Show times are "HH:mm:ss", so they compare as strings.
        this.nowTime = new SimpleDateFormat("HH:mm:ss", Locale.US).format(now);
        this.selected = selected;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // layoutId comes from the caller, so every layout passed in must contain the four IDs that
        // ViewHolder looks up.
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Program program = programs.get(position);
        holder.name.setText(program.getName());
        holder.time.setText(program.getStartTime() + " - " + program.getEndTime());
        holder.catchup.setVisibility(program.isCatchupAvailable() ? View.VISIBLE : View.GONE);
        ImageLoading.Companion.loadImage(program.getEpisodePoster(), holder.poster, ImageLoading.Companion.getPlaceholder(), ImageLoading.Companion.getErrorImage());
        // Start is inclusive and end is exclusive. With nowTime 20:30:00, a show from 20:00:00 to
        // 21:00:00 is on air, while one ending at 20:30:00 is not. A show from 23:30:00 to
        // 00:30:00 fails the end comparison at any time.
        boolean onAir = dayOffset == 0 && program.getStartTime().compareTo(nowTime) <= 0 && nowTime.compareTo(program.getEndTime()) < 0;
        // Only sets, never clears: rows that are off air leave selected[0] at whatever it last
        // held.
        if (onAir) selected[0] = position;
        // The background is set in both branches because ViewHolders are recycled; otherwise a
        // reused row would keep the highlight from an earlier position.
        holder.itemView.setBackgroundColor(onAir ? 0x40808080 : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return programs.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView poster;
        public final TextView name, time, catchup;

        public ViewHolder(View itemView) {
            super(itemView);
            poster = itemView.findViewById(R.id.program_poster);
            name = itemView.findViewById(R.id.program_name);
            time = itemView.findViewById(R.id.program_time);
            catchup = itemView.findViewById(R.id.program_catchup);
        }
    }
}
