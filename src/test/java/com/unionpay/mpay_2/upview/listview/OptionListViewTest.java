/*
 * Drives the option list views directly. The test class itself is the panel and list listener and
 * records each callback as a string, so the order of events can be asserted. An expandable view
 * opens its list from its header and reports the chosen row. A removable view keeps the selection
 * in the shared PayContext, reports a row's remove icon, and shifts the selection as items are
 * removed.
 */
package com.unionpay.mpay_2.upview.listview;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.unionpay.mpay_v2.model.ListItem;
import com.unionpay.uppay.PayContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The mpay_2 option lists, their selection and removal. */
@RunWith(RobolectricTestRunner.class)
public class OptionListViewTest implements PanelListener, ListPanelListener {
    /**
     * JUnit makes a new instance for each test, so events starts empty in each one.
     */
    private final List<String> events = new ArrayList<String>();
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final PayContext state = new PayContext();

    public void onPanelToggled(View list) { events.add("toggled"); }
    public void onItemSelected(int index) { events.add("selected " + index); }
    public void onItemRemoved(int index) { events.add("removed " + index); }

    /**
     * Three fresh items per call; b's second value is 0, unlike a and c, which the recycled-row
     * test relies on.
     */
    private static List items() {
        return new ArrayList(Arrays.asList(new ListItem("a", 1), new ListItem("b", 0), new ListItem("c", 1)));
    }

    @Test
    public void expandableListOpensOnItsHeaderAndReportsTheChosenRow() {
        state.options = items();
        ExpandableOptionView view = new ExpandableOptionView(activity, state, this);
        OptionListView list = (OptionListView) view.getChildAt(1);
        assertEquals(View.GONE, list.getVisibility());
        view.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        list.getChildAt(2).performClick();
        assertEquals(Arrays.asList("toggled", "selected 2"), events);
    }

    @Test
    public void removableListReportsTheRowIconAndKeepsTheSelectionOnItsItem() {
        state.removableItems = items();
        RemovableOptionView view = new RemovableOptionView(activity, state, this);
        OptionListView list = (OptionListView) view.getChildAt(1);
        // In the removable list a row click only moves the selection in state; it reports no
        // event, as the events list below shows.
        list.getChildAt(2).performClick();
        assertEquals(2, state.selectedRemovableIndex);
        // The last child of row 0's first child group is clicked, and it reports the removal of
        // row 0.
        ViewGroup icons = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        icons.getChildAt(icons.getChildCount() - 1).performClick();
        assertEquals(Arrays.asList("removed 0"), events);
        // Removing an item before the selection shifts it down from 2 to 1; removing the selected
        // item itself then drops it to 0.
        view.removeItem(0);
        assertEquals(1, state.selectedRemovableIndex);
        assertEquals(2, list.getChildCount());
        view.removeItem(1);
        assertEquals(0, state.selectedRemovableIndex);
    }

    @Test
    public void removingTheLastItemEmptiesTheOpenListAndTheHeaderStillClosesIt() {
        state.removableItems = new ArrayList(Arrays.asList(new ListItem("a", 1)));
        RemovableOptionView view = new RemovableOptionView(activity, state, this);
        OptionListView list = (OptionListView) view.getChildAt(1);
        view.getChildAt(0).performClick();
        view.removeItem(0);
        assertEquals(0, list.getChildCount());
        view.getChildAt(0).performClick();
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void aRecycledRowShowsTheRemoveIconOnlyForAnItemThatHasIt() {
        OptionListView list = new OptionListView(activity, items(), null);
        list.setHighlights(Arrays.asList(new ColorDrawable()));
        OptionAdapter adapter = new OptionAdapter(list);
        View row = adapter.getView(0, null, null);
        // The row made for item a is passed back for item b, whose second value is 0, so the
        // reused view must drop the icon it had.
        assertFalse(((OptionItemView) adapter.getView(1, row, null)).hasIcon());
    }
}
