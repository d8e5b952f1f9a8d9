/*
 * Shows the menu's overflow items in a popup window of its own instead of the superclass's.
 * showOverflowMenu() flags action items, finds the overflow button by reflection, and puts a
 * drag-to-open forwarding listener on it. It then builds an OverflowPopup and posts a PostedOpen
 * to the menu view; PostedOpen.run() shows the popup and stores it in overflowPopup. The popup's
 * dismiss handler clears overflowPopup again. Two fields hold the shared state: a non-null
 * postedOpen means an open is pending, and a non-null overflowPopup means a popup is up. MenuPopup
 * does the window, measuring and adapter work for both the overflow popup and any submenu opened
 * from it, and its adapter can draw some items as section headers.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.view.menu.ListMenuItemView;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.MenuView;
import androidx.appcompat.view.menu.ShowableListMenu;
import androidx.appcompat.view.menu.SubMenuBuilder;

import com.dw.toolbox.R;

import app.dial.ThemeUtils;

import java.util.ArrayList;

public class OverflowMenuPresenter extends ActionMenuPresenter {
    /**
     * Popup currently on screen. It is set only by PostedOpen.run() after tryShow() succeeds and
     * is cleared in OverflowPopup.onDismiss().
     */
    public OverflowPopup overflowPopup;
    /**
     * Pending open runnable. It is non-null from the post in showOverflowMenu() until run()
     * executes or hideOverflowMenu() cancels it.
     */
    public PostedOpen postedOpen;

    public OverflowMenuPresenter(Context context) {
        super(context);
        // Item limit in 48dp slots and width limit, both two thirds of the screen width.
        setItemLimit(context.getResources().getConfiguration().screenWidthDp * 2 / 3 / 48);
        // For example, a 360dp wide screen gives 360*2/3/48 = 5 items by integer division, and a
        // 1080 pixel wide screen gives a width limit of 720 pixels.
        setWidthLimit(context.getResources().getDisplayMetrics().widthPixels * 2 / 3, false);
    }

    @Override
    public boolean showOverflowMenu() {
        // Opens only when no popup is showing and none is pending, so repeated calls, including
        // the one from the forwarding listener, do nothing while an open is in progress.
        if (isOverflowReserved() && !isOverflowMenuShowing() && mMenu != null && mMenuView != null && postedOpen == null) {
            MenuBuilder menu = mMenu;
            // Recomputes the split between action and non-action items so the emptiness check and
            // the popup's adapter both see the current overflow list.
            menu.flagActionItems();

            if (!menu.getNonActionItems().isEmpty()) {
                View anchorView;
                try {
                    // The overflow button is only reachable by reflection.
                    anchorView = (View) ThemeUtils.getField(ActionMenuPresenter.class, this, "mOverflowButton");
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the button cannot be read, the superclass's own overflow menu is shown
                    // instead.
                    return super.showOverflowMenu();
                }

                // Lets a touch that starts on the overflow button drag into the popup's list.
                // getPopup() returns null until the posted open has run and overflowPopup is set.
                anchorView.setOnTouchListener(new ForwardingListener(anchorView) {
                    @Override
                    public ShowableListMenu getPopup() {
                        OverflowPopup popup = overflowPopup;
                        return popup == null ? null : popup.menuPopup;
                    }

                    @Override
                    public boolean onForwardingStopped() {
                        // Ignored while the popup is still waiting to be shown.
                        if (postedOpen != null) {
                            return false;
                        }
                        OverflowMenuPresenter.this.hideOverflowMenu();
                        return true;
                    }

                    @Override
                    public boolean onForwardingStarted() {
                        // Returns true even when showOverflowMenu() does nothing because an open
                        // is already pending or showing.
                        OverflowMenuPresenter.this.showOverflowMenu();
                        return true;
                    }
                });

                // overflowOnly is true, so the adapter lists only the menu's non-action items.
                final OverflowPopup popup = new OverflowPopup(mContext, menu, anchorView, true);
                // Set before posting so that isOverflowMenuShowPending() reports the menu as open
                // and showOverflowMenu() does not post twice until run() clears it.
                postedOpen = new PostedOpen(popup);

                ((View) mMenuView).post(postedOpen);

                if (getCallback() != null) {
                    // Tells the presenter's callback that the overflow opened, passing null rather
                    // than a submenu.
                    getCallback().onOpenSubMenu(null);
                }
                // Reports success even though the popup only appears once the posted runnable
                // executes, and may not appear if the view then has no window.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hideOverflowMenu() {
        // A pending open is cancelled before it runs. No window exists yet, so nothing needs
        // dismissing.
        if (postedOpen != null && mMenuView != null) {
            ((View) mMenuView).removeCallbacks(postedOpen);
            postedOpen = null;
            return true;
        }

        final OverflowPopup popup = overflowPopup;
        if (popup != null) {
            // Dismissing reaches OverflowPopup.onDismiss(), which closes the menu and clears
            // overflowPopup.
            popup.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public boolean isOverflowMenuShowPending() {
        // A posted but not yet run open counts as showing, so callers do not try to open again.
        return postedOpen != null || isOverflowMenuShowing();
    }

    @Override
    public boolean isOverflowMenuShowing() {
        return overflowPopup != null && overflowPopup.isShowing();
    }

    /**
     * Presenter that shows a MenuBuilder's items in a modal MenuPopupWindow dropped from
     * anchorView. It handles item clicks, the Menu key, layouts of the anchor's tree and the
     * popup's dismissal. It also opens nested MenuPopups for submenus.
     */
    public static class MenuPopup implements AdapterView.OnItemClickListener, View.OnKeyListener, ViewTreeObserver.OnGlobalLayoutListener, PopupWindow.OnDismissListener, MenuPresenter {
        /**
         * True lists the menu's non-action items; false lists all visible items.
         */
        public final boolean overflowOnly;
        public final MenuBuilder menu;
        public final int popupStyleAttr;
        public final int popupStyleRes;
        public final MenuItemAdapter adapter;
        /**
         * Upper bound on content width: the larger of half the screen width and the
         * abc_config_prefDialogWidth dimension. A 1080 pixel screen gives 540 unless that
         * dimension is larger.
         */
        public final int maxWidth;
        public final LayoutInflater inflater;
        public final Context context;
        public boolean forceShowIcon;
        public View anchorView;
        /**
         * Observer the global layout listener is registered on, or null when no listener is
         * registered.
         */
        public ViewTreeObserver treeObserver;

        public MenuPresenter.Callback callback;
        public int dropDownGravity = Gravity.NO_GRAVITY;
        public ViewGroup measureParent;
        public boolean itemWidthMeasured;
        /**
         * Width from the last measuring pass. It is valid only while itemWidthMeasured is true.
         */
        public int contentWidth;
        /**
         * Window built by the latest tryShow(). onDismiss() sets it back to null.
         */
        public MenuPopupWindow menuPopup;

        public MenuPopup(Context context, MenuBuilder menu, View anchorView, boolean overflowOnly, int popupStyleAttr) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.menu = menu;
            // menu must already be assigned here, because the adapter's constructor calls
            // findSelectedIndex(), which reads MenuPopup.this.menu.
            adapter = new SectionMenuAdapter(menu);
            this.overflowOnly = overflowOnly;
            this.popupStyleAttr = popupStyleAttr;
            this.popupStyleRes = 0;

            final Resources res = context.getResources();
            maxWidth = Math.max(res.getDisplayMetrics().widthPixels / 2, res.getDimensionPixelSize(R.dimen.abc_config_prefDialogWidth));

            this.anchorView = anchorView;

            // Registers this popup with its menu so the menu can report content changes, closes
            // and submenu selections back to it.
            menu.addMenuPresenter(this, context);
        }

        @Override
        public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
            // Only a close of this popup's own menu dismisses it and is passed on to the callback.
            if (menu != this.menu) {
                return;
            }

            dismiss();
            final MenuPresenter.Callback cb = callback;
            if (cb != null) {
                cb.onCloseMenu(menu, allMenusAreClosing);
            }
        }

        public boolean isShowing() {
            return menuPopup != null && menuPopup.isShowing();
        }

        public void dismiss() {
            if (isShowing()) {
                menuPopup.dismiss();
            }
        }

        @Override
        public boolean expandItemActionView(MenuBuilder menu, MenuItemImpl item) {
            // Action views are never expanded inside the popup, so both expand and collapse report
            // that nothing was handled.
            return false;
        }

        @Override
        public boolean collapseItemActionView(MenuBuilder menu, MenuItemImpl item) {
            return false;
        }

        @Override
        public void initForMenu(Context context, MenuBuilder menu) {

        }

        @Override
        public void setCallback(MenuPresenter.Callback cb) {
            callback = cb;
        }

        @Override
        public void updateMenuView(boolean cleared) {
            // Force the width to be measured again on the next show.
            itemWidthMeasured = false;
            if (adapter != null) {
                // The adapter's override re-finds the expanded item before the list view
                // refreshes.
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public boolean onSubMenuSelected(SubMenuBuilder subMenu) {
            // A submenu with nothing visible opens no popup and reports false.
            if (!subMenu.hasVisibleItems()) {
                return false;
            }

            // The submenu popup uses the same anchor and lists all visible items. It shares the
            // callback, so its closes and opens reach the same listener.
            MenuPopup subPopup = new MenuPopup(context, subMenu, anchorView, false, R.attr.popupMenuStyle);
            subPopup.callback = callback;

            // Show icons for all items if any visible item has one.
            int itemCount = subMenu.size();
            boolean showIcon = false;

            for (int i = 0; i < itemCount; i++) {
                MenuItem childItem = subMenu.getItem(i);
                if (childItem.isVisible() && childItem.getIcon() != null) {
                    showIcon = true;
                    break;
                }
            }

            subPopup.forceShowIcon = showIcon;

            // The callback hears of the submenu only when its popup was actually shown.
            if (subPopup.tryShow()) {
                if (callback != null) {
                    callback.onOpenSubMenu(subMenu);
                }
                return true;
            }
            return false;
        }

        public boolean tryShow() {
            // Each call builds a new MenuPopupWindow. When the anchor is null it is left unshown and false is
            // returned.
            menuPopup = new MenuPopupWindow(context, null, popupStyleAttr, popupStyleRes);
            // This popup receives both the window's dismissal and clicks on its rows.
            menuPopup.setOnDismissListener(this);
            menuPopup.setOnItemClickListener(this);

            menuPopup.setAdapter(adapter);

            menuPopup.setModal(true);

            final View anchor = anchorView;
            if (anchor != null) {

                // The layout listener is added only when none is registered yet. Later calls
                // refresh treeObserver but do not add a second listener.
                boolean addGlobalListener = treeObserver == null;
                treeObserver = anchor.getViewTreeObserver(); // Refresh to latest

                if (addGlobalListener) {
                    treeObserver.addOnGlobalLayoutListener(this);
                }

                menuPopup.setAnchorView(anchor);
                menuPopup.setDropDownGravity(dropDownGravity);

                // The measured width is cached until updateMenuView() clears the flag.
                if (!itemWidthMeasured) {
                    MenuItemAdapter adapter = this.adapter;
                    int width = 0;
                    View itemView = null;
                    int itemType = 0;
                    // Unspecified specs let each row report its natural width, unconstrained by
                    // any parent.
                    final int widthMeasureSpec =
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    final int heightMeasureSpec =
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    final int count = adapter.getCount();
                    for (int i = 0; i < count; i++) {
                        int positionType = adapter.getItemViewType(i);
                        // A row view is reused as convertView only for rows of the same view type.
                        // For example, after a section header the next normal row gets null, so
                        // getView inflates the right layout.
                        if (positionType != itemType) {
                            itemType = positionType;
                            itemView = null;
                        }

                        // Created once and used only as the parent that inflated rows take their
                        // layout params from.
                        if (measureParent == null) {
                            measureParent = new FrameLayout(context);
                        }
                        itemView = adapter.getView(i, itemView, measureParent);
                        itemView.measure(widthMeasureSpec, heightMeasureSpec);

                        final int itemWidth = itemView.getMeasuredWidth();
                        // Measuring stops at the first row as wide as maxWidth. With maxWidth 540,
                        // rows of 300 and 600 give 540, while rows of 300 and 420 give 420.
                        if (itemWidth >= maxWidth) {
                            width = maxWidth;
                            break;
                        } else if (itemWidth > width) {
                            width = itemWidth;
                        }
                    }

                    contentWidth = width;
                    itemWidthMeasured = true;
                }

                // Applies the cached width even when this pass skipped measuring.
                menuPopup.setContentWidth(contentWidth);
                // The popup takes no text input, so it does not request the input method.
                menuPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                menuPopup.show();

                // The list view exists only after show(), so the Menu key listener is attached
                // here.
                menuPopup.getListView().setOnKeyListener(this);
                return true;
            }
            return false;
        }

        @Override
        public void onDismiss() {
            // menuPopup is cleared before closing the menu. When close() leads back to
            // onCloseMenu(), dismiss() then sees isShowing() false and does not dismiss a second
            // time.
            menuPopup = null;
            menu.close(true);

            // Only removes the listener if one was registered, then marks it unregistered so the
            // next tryShow() adds it again.
            if (treeObserver != null) {
                // A dead observer cannot be unregistered, so use the anchor's current one.
                if (!treeObserver.isAlive())
                    treeObserver = anchorView.getViewTreeObserver();

                treeObserver.removeGlobalOnLayoutListener(this);
                treeObserver = null;
            }
        }

        @Override
        public boolean flagActionItems() {
            return false;
        }

        // The rest of MenuPresenter: the popup has no menu view, id or saved state.
        @Override
        public MenuView getMenuView(ViewGroup root) {
            return null;
        }

        @Override
        public int getId() {
            return 0;
        }

        @Override
        public Parcelable onSaveInstanceState() {
            return null;
        }

        @Override
        public void onRestoreInstanceState(Parcelable state) {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Runs the clicked item's action with no flags. getItem() maps the list position past
            // any hidden expanded item.
            adapter.menu.performItemAction(adapter.getItem(position), 0);
        }

        @Override
        public void onGlobalLayout() {
            // Closes the popup when the anchor is gone or hidden; otherwise show() is called again
            // after each layout.
            if (isShowing()) {
                View anchor = anchorView;
                // A detached or hidden anchor closes the popup. Otherwise show() is called again
                // so the window follows the anchor's new layout.
                if (anchor == null || !anchor.isShown()) {
                    dismiss();
                } else if (isShowing()) {
                    menuPopup.show();
                }
            }
        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // Releasing the Menu key closes the popup. Every other key is left for the list to
            // handle.
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_MENU) {
                dismiss();
                return true;
            }
            return false;
        }

        /**
         * Adapter over the menu's items that leaves out the currently expanded item and inflates
         * standard popup menu rows.
         */
        public class MenuItemAdapter extends BaseAdapter {
            public MenuBuilder menu;
            /**
             * Index in getNonActionItems() of the expanded item, or -1. That item is left out of the list.
             */
            public int selectedIndex = -1;

            public MenuItemAdapter(MenuBuilder menu) {
                this.menu = menu;
                findSelectedIndex();
            }

            /**
             * Sets selectedIndex to the expanded item's position in the non-action list, or to -1
             * when nothing is expanded or that item is not in the list.
             */
            public void findSelectedIndex() {
                MenuBuilder menu = MenuPopup.this.menu;
                MenuItemImpl expanded = menu.getExpandedItem();
                if (expanded != null) {
                    // The non-action list is only current after flagActionItems(), so it is
                    // refreshed before the search.
                    menu.flagActionItems();
                    ArrayList<MenuItemImpl> items = menu.getNonActionItems();
                    int cnt = items.size();
                    for (int i = 0; i < cnt; i++) {
                        MenuItemImpl item = items.get(i);
                        if (item == expanded) {
                            selectedIndex = i;
                            return;
                        }
                    }
                }
                selectedIndex = -1;
            }

            @Override
            public int getCount() {
                ArrayList<MenuItemImpl> items;
                if (overflowOnly) {
                    MenuBuilder m = menu;
                    m.flagActionItems();
                    items = m.getNonActionItems();
                } else {
                    items = menu.getVisibleItems();
                }
                int selected = selectedIndex;
                int count = items.size();
                // One row fewer when an item is hidden: for example, 5 items with selectedIndex 2
                // give 4 rows.
                return selected < 0 ? count : count - 1;
            }

            @Override
            public MenuItemImpl getItem(int position) {
                ArrayList<MenuItemImpl> items;
                if (overflowOnly) {
                    MenuBuilder m = menu;
                    m.flagActionItems();
                    items = m.getNonActionItems();
                } else {
                    items = menu.getVisibleItems();
                }
                int selected = selectedIndex;
                // Skip over the expanded item.
                return items.get(selected >= 0 && position >= selected ? position + 1 : position);
            }

            @Override
            public long getItemId(int position) {
                // Ids are just positions, so they change whenever items are added or removed.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = convertView;
                if (itemView == null) {
                    // Inflating with the parent but without attaching gives the row proper layout
                    // params.
                    itemView = inflater.inflate(R.layout.abc_popup_menu_item_layout,
                            parent, false);
                }

                MenuItemImpl item = getItem(position);
                // The inflated layout's root must implement MenuView.ItemView and be a
                // ListMenuItemView, or these casts throw.
                MenuView.ItemView itemView2 = (MenuView.ItemView) itemView;
                if (MenuPopup.this.forceShowIcon) {
                    ((ListMenuItemView) itemView).setForceShowIcon(true);
                }
                itemView2.initialize(item, 0);

                return itemView;
            }

            @Override
            public void notifyDataSetChanged() {
                // selectedIndex is refreshed first so getCount() and getItem() match the menu when
                // the list reloads.
                findSelectedIndex();
                super.notifyDataSetChanged();
            }
        }

        /**
         * Adds a third kind of row on top of normal ones: a plain text section header.
         */
        public class SectionMenuAdapter extends MenuItemAdapter {
            public final int sectionViewType;

            public SectionMenuAdapter(MenuBuilder menu) {
                super(menu);

                // Takes the next free view type. With BaseAdapter's default of one type, normal
                // rows are 0 and headers are 1.
                sectionViewType = super.getViewTypeCount();
            }

            @Override
            public int getViewTypeCount() {
                return super.getViewTypeCount() + 1;
            }

            @Override
            public int getItemViewType(int position) {
                MenuItemImpl item = getItem(position);

                // A row is a section header if its id is menu_section or its alphabetic shortcut is 's'.
                if (item.getItemId() == R.id.menu_section || item.getAlphabeticShortcut() == 's')
                    return sectionViewType;
                // Any item that is not a header gets the parent adapter's view type.
                return super.getItemViewType(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                int type = getItemViewType(position);

                View view;

                if (type == sectionViewType) {
                    View itemView = convertView;
                    if (itemView == null) {
                        // Headers use their own layout, whose root must be a TextView.
                        view = inflater.inflate(R.layout.menu_section, parent, false);
                    } else
                        view = itemView;

                    // Section rows are plain TextViews that show the item's title.
                    TextView v = (TextView) view;
                    v.setText(getItem(position).getTitle());
                    return view;
                } else {
                    view = super.getView(position, convertView, parent);
                    MenuView.ItemView itemView = (MenuView.ItemView) view;

                    // Tints the icon only on freshly inflated rows when icons are forced. A
                    // recycled row keeps the filter set when it was first created.
                    if (convertView == null && forceShowIcon) {
                        try {
                            // Reads the row's private icon and title views by reflection. If that
                            // fails, the error is printed and the row is returned untinted.
                            ImageView iconView = (ImageView) ThemeUtils.getField(ListMenuItemView.class, itemView, "mIconView");
                            TextView titleView = (TextView) ThemeUtils.getField(ListMenuItemView.class, itemView, "mTitleView");

                            // SRC_ATOP paints the icon's opaque pixels in the title's current text
                            // color, so icons match the text.
                            iconView.setColorFilter(titleView.getCurrentTextColor(), PorterDuff.Mode.SRC_ATOP);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    return view;
                }
            }
        }
    }

    /**
     * MenuPopup for the overflow list. It also clears the presenter's state when it closes.
     */
    public class OverflowPopup extends MenuPopup {
        public OverflowPopup(Context context, MenuBuilder menu, View anchorView,
                             boolean overflowOnly) {
            super(context, menu, anchorView, overflowOnly,
                    R.attr.actionOverflowMenuStyle);
            // The overflow popup drops down aligned to the end edge of its anchor, reports to
            // mPopupPresenterCallback and always shows icons.
            dropDownGravity = Gravity.END;
            callback = OverflowMenuPresenter.this.mPopupPresenterCallback;
            forceShowIcon = true;
        }

        @Override
        public void onDismiss() {
            super.onDismiss();
            // Also closes the presenter's own menu, in case it is not the popup's menu.
            if (OverflowMenuPresenter.this.mMenu != null) {
                OverflowMenuPresenter.this.mMenu.close(true);
            }
            // Cleared so that isOverflowMenuShowing() returns false and showOverflowMenu() can open
            // the popup again.
            overflowPopup = null;
        }
    }

    /**
     * Deferred open. It is posted so the popup is built on a later pass of the view's message
     * queue.
     */
    public class PostedOpen implements Runnable {
        public OverflowPopup popup;

        public PostedOpen(OverflowPopup popup) {
            this.popup = popup;
        }

        @Override
        public void run() {
            if (mMenu != null) {
                mMenu.changeMenuMode();
            }
            View menuView = (View) OverflowMenuPresenter.this.mMenuView;
            // A popup can only be shown once the menu view is attached to a window. overflowPopup
            // is set only if tryShow() actually showed it.
            if (menuView != null && menuView.getWindowToken() != null && popup.tryShow()) {
                overflowPopup = popup;
            }
            // Cleared whether or not the popup was shown, so a later showOverflowMenu() can post again.
            postedOpen = null;
        }
    }
}
