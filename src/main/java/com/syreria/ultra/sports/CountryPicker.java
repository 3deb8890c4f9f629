/*
 * Shows a modal dialog listing every code from Country.all() under its name in the given locale,
 * sorted by that locale's collation and headed by a row with a null code meaning all countries. A
 * search field narrows the rows as the user types by rebuilding the adapter's backing list from
 * the full sorted list. Tapping a row passes its code (null for the all-countries row) to the
 * callback and closes the dialog; Cancel closes it without calling the callback.
 */
package com.syreria.ultra.sports;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

final class CountryPicker {
    /**
     * Receives the chosen code, or null when the all-countries row is tapped.
     */
    interface Select {
        void accept(String code);
    }

    private CountryPicker() {
    }

    static void show(Context context, Locale locale, GuideText guide, String selected, Select callback) {
        List<Entry> items = new ArrayList<>();
        for (String code : Country.all()) items.add(new Entry(code, Country.display(code, locale)));
        Collator collator = Collator.getInstance(locale);
        Collections.sort(items, (a, b) -> collator.compare(a.label, b.label));
        // Inserted after sorting so the null-code row stays first instead of being collated among
        // the names.
        items.add(0, new Entry(null, guide.allCountries()));
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels, e.g. 32 px at density 2.0.
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, 0, padding, 0);
        EditText filter = new EditText(context);
        filter.setSingleLine(true);
        filter.setHint(guide.searchCountries());
        view.addView(filter, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ListView list = new ListView(context);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Separate copy backing the adapter: the filter rewrites it, while items keeps the full
        // sorted list to filter from.
        List<Entry> filtered = new ArrayList<>(items);
        ArrayAdapter<Entry> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, filtered);
        list.setAdapter(adapter);
        // Height 0 with weight 1 makes the list take all space left below the search field.
        view.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).setNegativeButton(android.R.string.cancel, null).create();
        list.setOnItemClickListener((parent, child, position, id) -> {
            // Reads from filtered rather than items because click positions refer to the rows
            // currently shown.
            callback.accept(filtered.get(position).code);
            dialog.dismiss();
        });
        filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                String query = text.toString().trim().toLowerCase(locale);
                filtered.clear();
                for (Entry item : items) {
                    // The all-countries row has no English name, so a non-empty query can match it
                    // only through its localized label.
                    String english = item.code == null ? "" : Country.display(item.code, Locale.ENGLISH);
                    // A blank query keeps every row; codes match only when typed in full, so a
                    // partial code matches only through a name.
                    if (query.isEmpty()
                            || item.label.toLowerCase(locale).contains(query)
                            || english.toLowerCase(Locale.ROOT).contains(query)
                            || item.code != null && item.code.equalsIgnoreCase(query)) {
                        filtered.add(item);
                    }
                }
                // Positions shift after filtering, so a previously checked position would
                // otherwise mark the wrong row.
                list.clearChoices();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable text) {
            }
        });
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // Sizes the window to 70% of the screen width and 80% of its height, e.g. 756 px for a
            // 1080 px wide screen.
            dialog.getWindow().setLayout(
                    (int) (context.getResources().getDisplayMetrics().widthPixels * 0.70),
                    (int) (context.getResources().getDisplayMetrics().heightPixels * 0.80));
        }
        // Indexes into items still equal adapter positions here because nothing has been typed
        // yet; a null selection matches the all-countries row at index 0.
        for (int index = 0; index < items.size(); index++) {
            String code = items.get(index).code;
            if (selected == null ? code == null : selected.equals(code)) {
                list.setItemChecked(index, true);
                list.setSelection(index);
                break;
            }
        }
        list.requestFocus();
    }

    private static final class Entry {
        final String code;
        final String label;

        Entry(String code, String label) {
            this.code = code;
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}
