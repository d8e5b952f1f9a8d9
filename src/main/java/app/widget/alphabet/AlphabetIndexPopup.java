/*
 * Shows a popup grid of section labels over the lower part of an AbsListView and scrolls the list
 * to a section when a label is tapped. The adapter given to setAdapter supplies the sections,
 * either through AlphabetSectionSource or a plain SectionIndexer, and updateSections turns them
 * into SectionItems in the inner AlphabetAdapter with duplicates removed. createPopup builds the
 * window lazily on the first show that reaches it, show places the window against the list's
 * position on screen, and hide dismisses it. The active flag, set by show and cleared by hide,
 * picks the empty-view hint and decides whether an empty section list clears the grid at once or
 * after a delay.
 */
package app.widget.alphabet;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.SectionIndexer;
import android.widget.TextView;

import app.dial.ThemeUtils;
import app.util.EmptyArrays;
import app.util.dimen.DensityHelper;

import com.dw.toolbox.R;
import com.dw.widget.GridViewEx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AlphabetIndexPopup {
    /**
     * Shared empty item list that ClearItemsRunnable hands to the grid adapter.
     */
    public static final List<Object> EMPTY_ITEMS = Collections.emptyList();
    public final Context context;

    /**
     * Built in the constructor and applied to the content view's background element in
     * createPopup, but only if it is non-null at that point.
     */
    public Drawable background;

    public PopupWindow popup;
    public final AbsListView listView;
    public ListAdapter listAdapter;
    /**
     * Stays null until createPopup runs; updateSections does nothing while it is null.
     */
    public ItemArrayAdapter<Object> adapter;
    public GridViewEx gridView;
    public TextView emptyText;

    public int itemBackgroundRes;

    public boolean active;

    /**
     * The clear task most recently posted to the list view, kept so updateSections can cancel it
     * before posting another.
     */
    public ClearItemsRunnable pendingClear;

    public AlphabetIndexPopup(AbsListView listView) {
        this.listView = listView;
        Context context = listView.getContext();
        this.context = context;

        int primaryColor;
        {
            // Reads the theme's colorPrimary and falls back to 0xBB000000 when the theme does not
            // resolve it.
            TypedArray ta = context.getTheme().obtainStyledAttributes(new int[] {
                    R.attr.colorPrimary
            });
            try {
                primaryColor = ta.getColor(0, 0xBB000000);
            } finally {
                ta.recycle();
            }
        }
        // 3 dp rounded up to whole pixels, for example 6 px at density 2.0.
        float cornerRadius = DensityHelper.dpToPx(context, 3);
        // Both gradient colours are the same, so the drawable is a solid fill with rounded
        // corners.
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{primaryColor, primaryColor}
        );
        background.setCornerRadius(cornerRadius);
        this.background = background;

        // getView applies this item background only when it is non-zero.
        itemBackgroundRes = ThemeUtils.getResourceId(context, R.attr.selectableItemBackgroundBorderless, 0);
    }

    public final void createPopup() {
        // Later calls return at once and reuse the existing window and grid.
        if (popup != null) {
            return;
        }
        View contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.alphabet_index, null);

        TextView emptyText = contentView.findViewById(R.id.empty);

        if (background != null) {
            contentView.findViewById(R.id.background).setBackgroundDrawable(background);
        }

        GridViewEx gridView = contentView.findViewById(R.id.grid);
        this.gridView = gridView;
        this.emptyText = emptyText;


        // Plain SectionIndexer adapters get one column; an AlphabetSectionSource widens it, for
        // example a 48 px item size with a count of 2 gives 96 px.
        int columnCount = 1;
        ListAdapter listAdapter = this.listAdapter;
        if (listAdapter instanceof AlphabetSectionSource) {
            AlphabetSectionSource sectionIndexer = (AlphabetSectionSource) listAdapter;
            columnCount = sectionIndexer.getColumnCount();
        }

        Resources resources = context.getResources();
        gridView.setColumnWidth(resources.getDimensionPixelSize(R.dimen.alphabet_index_item_size) * columnCount);

        // The adapter has to exist before updateSections runs, otherwise that method returns
        // without filling the grid.
        adapter = new AlphabetAdapter();
        updateSections();
        gridView.setAdapter(adapter);

        gridView.setEmptyView(emptyText);

        PopupWindow window = new PopupWindow(context);
        window.setTouchable(true);
        window.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);

        window.setContentView(contentView);
        window.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(0x01000000));

        this.popup = window;
    }

    public void show() {
        // Set before the early returns, so the hint text and the delayed clear in updateSections
        // follow the shown state even when no window appears.
        active = true;
        View listView = this.listView;

        // While the list's window is not visible the popup is neither created nor shown.
        int visibility = listView.getWindowVisibility();
        if (visibility != View.VISIBLE) {
            return;
        }
        createPopup();

        int listHeight = listView.getHeight();
        // A height of zero means the list has not been laid out, so there is nothing to size
        // against yet.
        if (listHeight == 0) {
            return;
        }

        Context context = this.context;

        int screenHeight;
        {
            WindowManager wm = context instanceof Activity ? ((Activity) context).getWindowManager()
                    : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Point size = new Point();
            final Display display = wm.getDefaultDisplay();
            // If no display is returned the size stays at zero and the height becomes 0.
            if (display != null) {
                display.getRealSize(size);
            }
            screenHeight = size.y;
        }

        int[] location = new int[2];
        listView.getLocationOnScreen(location);

        // The grid may take at most half the list's height.
        gridView.setMaxHeight(listHeight / 2);
        updateHint();

        popup.setAnimationStyle(R.style.Animation_AlphabetIndexInView);
        popup.setWidth(listView.getWidth());
        popup.setFocusable(false);

        if (!popup.isShowing()) {
            // With BOTTOM gravity y is measured up from the screen bottom, so with a 2000 px
            // screen, the list's top at 300 and its height 1200, y is 500 and the popup's bottom
            // meets the list's bottom edge.
            popup.showAtLocation(listView, Gravity.BOTTOM | Gravity.LEFT, location[0], screenHeight - location[1] - listHeight);
        } else {
            // Moves the window that is already showing; -1 keeps its current width and height.
            popup.update(location[0], screenHeight - location[1] - listHeight, -1, -1);
        }

        Runnable r = new NotifyDataRunnable(this);

        // The grid adapter is notified 50 ms later, after the window has been placed.
        listView.postDelayed(r, 50);
    }


    public void hide() {
        // Cleared even when the popup was never created; a clear task that is already posted is
        // not cancelled here.
        active = false;

        PopupWindow popup = this.popup;

        if (popup == null) {
            return;
        }
        popup.dismiss();
    }

    public void setAdapter(ListAdapter adapter) {
        // Passing the adapter that is already set skips rebuilding the sections.
        if (adapter == listAdapter) {
            return;
        }
        this.listAdapter = adapter;

        updateSections();
    }

    public void updateSections() {
        if (adapter == null) {
            return;
        }

        Object[] sections;

        ListAdapter listAdapter = this.listAdapter;
        if (listAdapter instanceof AlphabetSectionSource) {
            sections = ((AlphabetSectionSource) listAdapter).getIndexSections();
        } else if (listAdapter instanceof SectionIndexer) {
            SectionIndexer si = (SectionIndexer) listAdapter;
            sections = si.getSections();
        } else {
            sections = null;
        }

        // An adapter that gives no sections is treated like one with an empty array.
        if (sections == null) {
            sections = EmptyArrays.EMPTY_STRINGS;
        }

        // Reaching this line means createPopup has run, so emptyText is already set.
        updateHint();
        List<Object> items = new ArrayList<Object>(sections.length);

        Set<String> addedSet = new HashSet<String>(sections.length);

        // Keeps the first index of each label, so sections A, B, A, C become A at 0, B at 1 and C
        // at 3.
        for (int i = 0; i < sections.length; ++i) {
            String section = sections[i].toString();
            if (addedSet.add(section)) {
                items.add(new SectionItem(section, i));
            }
        }

        // While the popup is active, an empty section list clears the grid only after 500 ms and a
        // later update cancels that pending clear; when inactive, the empty list is set at once.
        if (active) {
            ClearItemsRunnable pendingClear = this.pendingClear;
            if (pendingClear != null) {
                listView.removeCallbacks(pendingClear);
            }

            // With no sections, the items are cleared after a delay
            if (sections.length == 0) {
                pendingClear = this.pendingClear = new ClearItemsRunnable();
                listView.postDelayed(pendingClear, 500);

                return;
            }
        }

        adapter.setItems(items);
    }

    public final void updateHint() {
        if (active) {
            emptyText.setText("\u2026");
        } else {
            emptyText.setText(R.string.currentOrderNotSupportFastJump);
        }
    }

    /**
     * Tags each item view with its grid position so one click listener can tell which label was
     * tapped.
     */
    public class AlphabetAdapter extends ItemArrayAdapter<Object> implements View.OnClickListener {

        public AlphabetAdapter() {
            super(listView.getContext(), R.layout.alphabet_index_item, R.id.text1, EmptyArrays.EMPTY_STRINGS);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = createViewFromResource(position, convertView, parent, resource);

            // Only newly created views get the item background; recycled views already carry it.
            if (convertView == null) {
                if (itemBackgroundRes != 0) {
                    v.setBackgroundResource(itemBackgroundRes);
                }
            }

            v.setTag(position);
            v.setOnClickListener(this);

            return v;
        }

        @Override
        public void onClick(View v) {
            // The grid position is replaced by the label's index in the sections array, which the
            // list adapter then maps to a list position; adapters of neither type leave the list
            // unscrolled, but the popup still hides.
            int position = (Integer) v.getTag();
            Object item = getItem(position);

            if (item instanceof SectionItem) {
                position = ((SectionItem) item).position;
            }

            ListAdapter listAdapter = AlphabetIndexPopup.this.listAdapter;
            if (listAdapter instanceof AlphabetSectionSource) {
                AlphabetSectionSource sectionIndexer = (AlphabetSectionSource) listAdapter;
                position = sectionIndexer.getPositionForItem(position);
                listView.setSelection(position);
            } else if (listAdapter instanceof SectionIndexer) {
                SectionIndexer si = (SectionIndexer) listAdapter;
                position = si.getPositionForSection(position);
                listView.setSelection(position);
            }

            hide();
        }
    }

    /**
     * Pairs a section label with its index in the source sections array; toString returns the
     * label.
     */
    public static class SectionItem {
        public String label;
        public int position;

        public SectionItem(String label, int position) {
            this.label = label;
            this.position = position;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Empties the grid when run, posted by updateSections after a delay.
     */
    public class ClearItemsRunnable implements Runnable {
        @Override
        public void run() {
            adapter.setItems(EMPTY_ITEMS);
        }
    }
}
