/*
 * Base for picker adapters. Each entry of the caller's list goes through cell() and becomes either
 * a header row (SectionGridSection) or a choosable cell (SectionGridItem), each shown in a single
 * TextView. Header or cell decides both the view type and the layout inflated for it. A tap goes
 * to the shared SectionGridListener, and cell rendering reads selectedItem.
 */
package com.alnolia.education.Base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnolia.education.entity.SectionGridItem;
import com.alnolia.education.entity.SectionGridSection;
import com.xiangchao.kankan.R;

import java.util.List;

/**
 * Base of the picker adapters: each entry of the caller's list is shown as a choosable cell (a
 * SectionGridItem, marked while it is selectedItem, compared by id) or as a section header.
 */
public abstract class PopCellAdapter<T> extends RecyclerView.Adapter<PopCellAdapter.Holder> {

    /**
     * Compared with each cell by id only, so a different object with the same id is still marked.
     * Null marks nothing. Changing it shows only on rows bound afterwards.
     */
    public SectionGridItem selectedItem;
    private final List<T> entries;
    private final SectionGridListener listener;

    protected PopCellAdapter(List<T> entries, SectionGridListener listener) {
        this.entries = entries;
        this.listener = listener;
    }

    /**
     * The cell (SectionGridItem) or header (SectionGridSection) an entry stands for.
     */
    protected abstract Object cell(T entry);

    @Override
    public int getItemViewType(int position) {
        // Type 1 is a header and 0 is a cell; onCreateViewHolder relies on this numbering.
        return cell(entries.get(position)) instanceof SectionGridSection ? 1 : 0;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.item_education_pop_section : R.layout.item_education_pop_cell;
        // The layout root must itself be a TextView, otherwise this cast throws.
        return new Holder((TextView) LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Final so the click listener below can capture the cell bound at this moment.
        final Object cell = cell(entries.get(position));
        if (cell instanceof SectionGridSection) {
            holder.text.setText(((SectionGridSection) cell).getName());
        } else {
            SectionGridItem item = (SectionGridItem) cell;
            holder.text.setText(item.getName());
            // Set on every bind, including to false, so a recycled view does not keep a mark from
            // its previous cell.
            holder.text.setSelected(selectedItem != null && selectedItem.getId() == item.getId());
        }
        // Replaced on each bind, so a recycled view reports only its current cell.
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps on headers and cells do nothing.
                if (listener == null) {
                    return;
                }
                if (cell instanceof SectionGridSection) {
                    listener.onSectionSelected((SectionGridSection) cell);
                } else {
                    listener.onItemSelected((SectionGridItem) cell);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView view) {
            super(view);
            text = view;
        }
    }
}
