/*
 * Spinner whose closed view shows a single adapter entry, either the joined text of the chosen
 * items or the title. Tapping it opens an AlertDialog instead of the normal dropdown. checked
 * holds the edits made in the dialog and savedChecked the last confirmed state. The positive
 * button copies checked into savedChecked and reports to the listener; the negative button copies
 * savedChecked back and restores the earlier text. setItems must run before any selection, click
 * or query method, because those read items and checked.
 */
package net.zalnera.pro.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import net.zalnera.pro.R;

public class MoboSpinner extends AppCompatSpinner implements DialogInterface.OnMultiChoiceClickListener {
    private OnMultipleItemsSelectedListener listener;
    String[] items = null;
    boolean[] checked = null;
    boolean[] savedChecked = null; // Copy of the confirmed selections
    String previousSelection = null; // Selection text when the dialog was opened
    /**
     * Used as the dialog title and as the placeholder text after clear.
     */
    String title = " انتخاب کنید";
    String actionText = "انتخاب";
    String cancelText = "بستن";
    /**
     * True makes performClick use a multi-choice list and report every checked item; false uses a
     * single-choice list and reports only items[selectedPosition].
     */
    boolean singleChoice = true; // Индикатор того, многоэлементный режим или одиночный
    /**
     * Always holds one entry, the text shown while the spinner is closed.
     */
    ArrayAdapter adapter;
    int requestCode; // Код переданный из вне
    AlertDialog.Builder dialogBuilder; // Builder для диалогового окна
    int selectedPosition; // Выбранная позиция
    Context context;

    public MoboSpinner(Context context) {
        super(context);
        this.context = context;
        // Calls super.setAdapter because this class overrides setAdapter to throw.
        adapter = new ArrayAdapter(context, R.layout.mobo_spinner);
        super.setAdapter(adapter);
    }

    public MoboSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        adapter = new ArrayAdapter(context, R.layout.mobo_spinner);
        super.setAdapter(adapter);
    }

    static OnMultipleItemsSelectedListener getListener(MoboSpinner spinner) {
        return spinner.listener;
    }

    static String getJoinedSelection(MoboSpinner spinner) {
        return spinner.joinSelectedItems();
    }

    /**
     * For example, items {"A","B","C"} with checked {true,false,true} give "A, C". No checked
     * items give an empty string.
     */
    private String joinSelectedItems() {
        StringBuilder stringBuilder = new StringBuilder();
        boolean needComma = false;

        for(int i = 0; i < items.length; ++i) {
            if (checked[i]) {
                if (needComma) {
                    stringBuilder.append(", ");
                }
                stringBuilder.append(items[i]);
                needComma = true;
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Needs setItems first. The placeholder becomes title, not a joined selection.
     */
    public void clear() {
        for(int i = 0; i < checked.length; ++i) {
            checked[i] = false;
            savedChecked[i] = false;
        }
        adapter.clear();
        adapter.add(title);
    }

    /**
     * Indices come in ascending order. They read checked, so while the dialog is open they include
     * edits that are not yet confirmed.
     */
    public List<Integer> getSelectedIndices() {
        List<Integer> indexList = new LinkedList();

        for(int i = 0; i < items.length; ++i) {
            if (checked[i]) {
                indexList.add(i);
            }
        }

        return indexList;
    }

    public String getSelectedItemsAsString() {
        StringBuilder stringBuilder = new StringBuilder();
        boolean needComma = false;

        for(int i = 0; i < items.length; ++i) {
            if (checked[i]) {
                if (needComma) {
                    stringBuilder.append(", ");
                }
                stringBuilder.append(items[i]);
                needComma = true;
            }
        }

        return stringBuilder.toString();
    }

    public List<String> getSelectedStrings() {
        List<String> selection = new LinkedList();

        for(int i = 0; i < items.length; ++i) {
            if (checked[i]) {
                selection.add(items[i]);
            }
        }

        return selection;
    }

    /**
     * Multi-choice callback: updates the live array and refreshes the closed text at once, before
     * the user confirms.
     */
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (checked != null && which < checked.length) {
            checked[which] = isChecked;
            adapter.clear();
            adapter.add(joinSelectedItems());
        } else {
            throw new IllegalArgumentException("Argument 'which' is out of bounds.");
        }
    }

    /**
     * Returns true without calling super.performClick, so the standard dropdown never opens.
     */
    public boolean performClick() {
        dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setTitle(title);
        previousSelection = getSelectedItemsAsString(); // Store previous selection
        // Captured before any edits so that Cancel can restore exactly the text that was showing.
        final Object shownBefore = adapter.getCount() > 0 ? adapter.getItem(0) : title;

        if (singleChoice) {
            dialogBuilder.setMultiChoiceItems(items, checked, this);
        } else {
            // Preselect the last checked item
            int needSelection = 0;
            // Preselects the last checked index, or 0 when none is checked; for example, checked
            // {false,true,true} gives 2.
            for (int i = 0; i < items.length; ++i) {
                if (checked[i]) {
                    needSelection = i;
                }
            }
            selectedPosition = needSelection;
            dialogBuilder.setSingleChoiceItems(items, needSelection, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    selectedPosition = which;

                    // Clears every flag so that only the tapped row stays checked.
                    for (int i = 0; i < checked.length; ++i) {
                        checked[i] = false;
                    }

                    if (checked != null && which < checked.length) {
                        checked[which] = true;
                        adapter.clear();
                        adapter.add(getJoinedSelection(MoboSpinner.this));
                    }
                }
            });
        }

        // listener must be set before this button is pressed. Indices are reported before strings.
        dialogBuilder.setPositiveButton(actionText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Update savedChecked to reflect the current selection
                System.arraycopy(checked, 0, savedChecked, 0, checked.length);
                listener.selectedIndices(getSelectedIndices(), requestCode);
                if (singleChoice) {
                    listener.selectedStrings(getSelectedStrings(), requestCode);
                } else {
                    List<String> singleList = new ArrayList<>();
                    singleList.add(items[selectedPosition]);
                    listener.selectedStrings(singleList, requestCode);
                }
            }
        });

        // Pressing Back or touching outside the dialog runs neither button listener, so checked
        // keeps any unconfirmed edits.
        dialogBuilder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                System.arraycopy(savedChecked, 0, checked, 0, checked.length);
                adapter.clear();
                adapter.add(shownBefore);
            }
        });

        dialogBuilder.show();
        return true;
    }

    public void setAction(String text) {
        actionText = text;
    }

    public void setCancel(String text) {
        this.cancelText = text;
    }

    /**
     * Replaces any earlier selection and preselects item 0, so items must not be empty. For
     * example, {"X","Y"} starts with checked {true,false} and shows "X".
     */
    public void setItems(String[] items, int requestCode, boolean singleChoice) {
        this.items = items;
        this.requestCode = requestCode;
        this.singleChoice = singleChoice;
        checked = new boolean[items.length];
        savedChecked = new boolean[items.length]; // Initialize savedChecked
        adapter.clear();
        adapter.add(this.items[0]);
        Arrays.fill(checked, false);
        checked[0] = true;
        savedChecked[0] = true; // Sync with checked
    }

    public void setListener(OnMultipleItemsSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Matches by equals. Selection strings that are not among the items are ignored, and every
     * matching entry is checked if items repeat. This overload also changes requestCode and the
     * dialog mode.
     */
    public void setSelection(String[] selection, int requestCode, boolean singleChoice) {
        this.requestCode = requestCode;
        this.singleChoice = singleChoice;

        for(int i = 0; i < checked.length; ++i) {
            checked[i] = false;
            savedChecked[i] = false;
        }

        for(int j = 0; j < selection.length; ++j) {
            for(int i = 0; i < items.length; ++i) {
                if (items[i].equals(selection[j])) {
                    checked[i] = true;
                    savedChecked[i] = true;
                }
            }
        }

        adapter.clear();
        adapter.add(joinSelectedItems());
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Rejects outside adapters because the closed text is managed through the internal adapter.
     */
    public void setAdapter(SpinnerAdapter adapter) {
        throw new RuntimeException("setAdapter is not supported by MultiSelectSpinner.");
    }

    public void setItems(List<String> items, int requestCode, boolean singleChoice) {
        this.items = items.toArray(new String[items.size()]);
        this.requestCode = requestCode;
        this.singleChoice = singleChoice;
        this.checked = new boolean[this.items.length];
        savedChecked = new boolean[this.items.length]; // Initialize savedChecked
        adapter.clear();
        adapter.add(this.items[0]);
        Arrays.fill(checked, false);
        checked[0] = true;
        savedChecked[0] = true; // Sync with checked
    }

    /**
     * Same matching as the array overload, but requestCode and singleChoice keep their current
     * values.
     */
    public void setSelection(List<String> selection) {
        for(int i = 0; i < checked.length; ++i) {
            checked[i] = false;
            savedChecked[i] = false;
        }

        for(String sel : selection) {
            for(int j = 0; j < items.length; ++j) {
                if (items[j].equals(sel)) {
                    checked[j] = true;
                    savedChecked[j] = true;
                }
            }
        }

        adapter.clear();
        adapter.add(joinSelectedItems());
    }

    /**
     * Clears everything before checking the range, so a bad index leaves nothing checked and the
     * shown text unchanged.
     */
    public void setSelection(int index) {
        for(int i = 0; i < checked.length; ++i) {
            checked[i] = false;
            savedChecked[i] = false;
        }

        if (index >= 0 && index < checked.length) {
            checked[index] = true;
            savedChecked[index] = true;
            adapter.clear();
            adapter.add(joinSelectedItems());
        } else {
            throw new IllegalArgumentException("Index " + index + " is out of bounds.");
        }
    }

    /**
     * An out-of-range index throws after earlier indices have already been checked, and the shown
     * text is not refreshed.
     */
    public void setSelection(int[] selectedIndices) {
        for(int i = 0; i < checked.length; ++i) {
            checked[i] = false;
            savedChecked[i] = false;
        }

        for(int index : selectedIndices) {
            if (index >= 0 && index < checked.length) {
                checked[index] = true;
                savedChecked[index] = true;
            } else {
                throw new IllegalArgumentException("Index " + index + " is out of bounds.");
            }
        }

        adapter.clear();
        adapter.add(joinSelectedItems());
    }

    public interface OnMultipleItemsSelectedListener {
        void selectedIndices(List<Integer> indices, int requestCode);
        void selectedStrings(List<String> strings, int requestCode);
    }
}
