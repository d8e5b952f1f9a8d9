/*
 * Backs an AdapterView with a List<T>. The constructor wraps the given array, and setItems swaps
 * in another list and notifies observers so the view redraws. getView reuses convertView, or
 * inflates resource without attaching it to parent, then writes the item's string into the chosen
 * text view. Each position doubles as its item's id.
 */
package app.widget.alphabet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * Array adapter whose items can be replaced as a whole. Each item shows its toString() in the
 * text view fieldId of the inflated resource, or in the whole view when fieldId is 0.
 */
public class ItemArrayAdapter<T> extends BaseAdapter {
    public final LayoutInflater inflater;
    public final int resource;
    public final int fieldId;
    public List<T> items;

    public ItemArrayAdapter(Context context, int resource, int fieldId, T[] objects) {
        this.inflater = LayoutInflater.from(context);
        this.resource = resource;
        this.fieldId = fieldId;
        // Arrays.asList gives a fixed-size list backed by the array, so the adapter sees later
        // writes to the array.
        this.items = Arrays.asList(objects);
    }

    public void setItems(List<T> items) {
        // The list is kept by reference. Later edits to it reach the view only after another
        // notifyDataSetChanged.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, resource);
    }

    public View createViewFromResource(int position, View convertView, ViewGroup parent, int resource) {
        View view = convertView != null ? convertView : inflater.inflate(resource, parent, false);
        // With fieldId 0, the root of the row layout must itself be a TextView, or the cast
        // throws.
        TextView text = fieldId == 0 ? (TextView) view : (TextView) view.findViewById(fieldId);
        // String.valueOf turns a null item into the text "null" instead of throwing.
        text.setText(String.valueOf(getItem(position)));
        return view;
    }
}
