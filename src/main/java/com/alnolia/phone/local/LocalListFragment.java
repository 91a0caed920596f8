package com.alnolia.phone.local;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alnolia.phone.KankanToolbarFragment;
import com.cyvolio.kankan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of the local page: a list of rows with an empty text, and an edit mode (the menu's edit item switches
 * it) in which a tap removes the row's thing instead of opening it.
 */
abstract class LocalListFragment extends Fragment {
    protected ListView listView;
    protected TextView emptyView;
    protected boolean editMode;
    private final List<String> rows = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_list, container, false);
        listView = (ListView) view.findViewById(R.id.local_list);
        emptyView = (TextView) view.findViewById(R.id.local_list_empty);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, v, position, id) -> {
            if (editMode) {
                onRemove(position);
            } else {
                onOpen(position);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /** Shows the rows, or the empty text when there are none. */
    protected void showRows(List<String> newRows, String emptyText) {
        rows.clear();
        for (String row : newRows) {
            rows.add(editMode ? "删除  " + row : row);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            emptyView.setText(emptyText);
            emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    public void setEditMode(boolean editMode) {
        if (this.editMode != editMode) {
            this.editMode = editMode;
            if (adapter != null) {
                refresh();
            }
        }
    }

    /** The edit item reads "完成" while editing. */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem edit = menu.findItem(KankanToolbarFragment.MENU_CANCEL_DELETE_ID);
        if (edit != null) {
            edit.setTitle(editMode ? "完成" : "编辑");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == KankanToolbarFragment.MENU_CANCEL_DELETE_ID) {
            setEditMode(!editMode);
            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }
            return true;
        }
        return false;
    }

    /** Reloads the rows. */
    protected abstract void refresh();

    protected abstract void onOpen(int position);

    protected abstract void onRemove(int position);
}
