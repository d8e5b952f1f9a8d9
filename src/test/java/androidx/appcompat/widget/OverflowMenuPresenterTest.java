/*
 * Robolectric tests of OverflowMenuPresenter on a Toolbar. setUp builds a menu with a clickable
 * item, an item with id menu_section, an item with a shortcut, an expanded collapsible action view
 * and a submenu, then drains the main looper. The tests check that showing the overflow is posted
 * and takes effect only after idle. They also cover which rows it lists, hiding, item clicks, the
 * hand-off to a submenu popup and dismissal by the menu key.
 */
package androidx.appcompat.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.ListMenuItemView;
import androidx.appcompat.view.menu.MenuBuilder;

import com.dw.toolbox.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OverflowMenuPresenterTest {
    OverflowMenuPresenter presenter;
    boolean performed;

    @Before
    public void setUp() {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Toolbar bar = new Toolbar(a);
        a.setContentView(bar);
        MenuBuilder menu = new MenuBuilder(a);
        presenter = new OverflowMenuPresenter(a);
        presenter.setReserveOverflow(true);
        bar.setMenu(menu, presenter);
        menu.add(0, 1, 0, "One").setOnMenuItemClickListener(i -> performed = true);
        menu.add(0, R.id.menu_section, 0, "Section");
        menu.add(0, 3, 0, "Group").setAlphabeticShortcut('s');
        // The expected rows leave out this expanded action-view item.
        menu.add(0, 4, 0, "Find").setActionView(new View(a))
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW).expandActionView();
        menu.addSubMenu(0, 5, 0, "More").add("Inner");
        idle();
    }

    /**
     * Runs all tasks queued on the paused main looper. A show posted by showOverflowMenu appears
     * only after this.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    ListView open() {
        presenter.showOverflowMenu();
        idle();
        // Reaches the list through the presenter's overflowPopup.menuPopup fields, so the tests
        // depend on those fields.
        return presenter.overflowPopup.menuPopup.getListView();
    }

    @Test
    public void showPostsOneOpenListingOverflowItemsAndSections() {
        // The first call only posts the show and returns true. A second call while it is pending
        // returns false, and nothing shows until the looper runs.
        assertTrue(presenter.showOverflowMenu());
        assertFalse(presenter.showOverflowMenu());
        assertFalse(presenter.isOverflowMenuShowing());
        ListView list = open();
        assertTrue(presenter.isOverflowMenuShowing());
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Item rows are ListMenuItemView. Every other row is read as a TextView and marked
            // with '#', so the expected string shows Section and Group as plain text rows.
            rows.append(row instanceof ListMenuItemView ? ((ListMenuItemView) row).getItemData().getTitle()
                    : "#" + ((TextView) row).getText()).append(' ');
        }
        assertEquals("One #Section #Group More ", rows.toString());
    }

    @Test
    public void hideTapSubmenuAndMenuKey() {
        presenter.showOverflowMenu();
        // Hiding a show that is still pending returns true, and after idle nothing appears.
        assertTrue(presenter.hideOverflowMenu());
        idle();
        assertFalse(presenter.isOverflowMenuShowing());
        open();
        assertTrue(presenter.hideOverflowMenu());
        assertFalse(presenter.isOverflowMenuShowing());

        open();
        // Row 0 is One. Clicking it runs its listener and closes the popup.
        presenter.overflowPopup.menuPopup.performItemClick(0);
        assertTrue(performed);
        assertFalse(presenter.isOverflowMenuShowing());

        // The submenu's popup takes the overflow's place.
        open();
        // Row 3 is More, whose click opens the submenu in a new popup window.
        presenter.overflowPopup.menuPopup.performItemClick(3);
        idle();
        assertFalse(presenter.isOverflowMenuShowing());
        PopupWindow sub = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) sub.getContentView();
        assertTrue(sub.isShowing());
        assertEquals("Inner", ((ListMenuItemView) list.getChildAt(0)).getItemData().getTitle());
        // A MENU key-up sent to the submenu's list dismisses that popup.
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertFalse(sub.isShowing());
    }
}
