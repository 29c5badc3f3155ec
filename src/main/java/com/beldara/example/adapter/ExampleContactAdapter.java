package com.beldara.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.beldara.example.models.ExampleContactItem;
import com.beldara.view.R;
import com.beldara.widget.ContactItemInterface;

import java.util.List;

/**
 * Shows contacts in the order of the list given, each row with the default user picture, the name
 * and the phone number. A row whose section letter differs from the row above starts with a
 * header holding that letter. The letters A to Z and "#" are the sections for the index.
 */
public class ExampleContactAdapter extends ArrayAdapter<ContactItemInterface> implements SectionIndexer {
    /**
     * A section's number is its index here. This is the value getSectionForPosition returns and
     * getPositionForSection takes. "#" must stay last, because unmatched letters fall back to
     * SECTIONS.length - 1.
     */
    private static final String[] SECTIONS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final int mResource;

    public ExampleContactAdapter(Context context, int resource, List<ContactItemInterface> items) {
        super(context, resource, items);
        mResource = resource;
    }

    /**
     * The letter set on an ExampleContactItem; for other items the upper-cased first letter of
     * the index string, "#" when that is not A to Z.
     */
    private String getSectionLetter(ContactItemInterface item) {
        // A letter set on the item wins and is used as it is, even outside A to Z. The header then
        // shows it, but getSectionForPosition files it under "#".
        if (item instanceof ExampleContactItem && ((ExampleContactItem) item).getSortLetters() != null) {
            return ((ExampleContactItem) item).getSortLetters();
        }
        String index = item.getItemForIndex();
        // Null or empty text gives "", which fails the match and so becomes "#". For example,
        // "zhang" gives "Z" and "5ab" gives "#".
        String first = index == null || index.length() == 0 ? "" : index.substring(0, 1).toUpperCase();
        return first.matches("[A-Z]") ? first : "#";
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row views are reused, so every view state below is set on each call, including
        // visibility in both branches.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(mResource, parent, false);
        }
        ContactItemInterface item = getItem(position);
        String letter = getSectionLetter(item);

        TextView sectionTextView = (TextView) convertView.findViewById(R.id.sectionTextView);
        // A header only marks each letter once if the list is sorted by letter. In an unsorted
        // list a letter heads every run it starts.
        if (position == 0 || !letter.equals(getSectionLetter(getItem(position - 1)))) {
            sectionTextView.setText(letter);
            sectionTextView.setVisibility(View.VISIBLE);
        } else {
            sectionTextView.setVisibility(View.GONE);
        }

        ImageView userImg = (ImageView) convertView.findViewById(R.id.userImg);
        userImg.setImageResource(R.drawable.user);

        TextView nickNameView = (TextView) convertView.findViewById(R.id.nickNameView);
        TextView phoneNumberView = (TextView) convertView.findViewById(R.id.phoneNumberView);
        if (item instanceof ExampleContactItem) {
            nickNameView.setText(((ExampleContactItem) item).getNickName());
            phoneNumberView.setText(((ExampleContactItem) item).getPhonenumber());
        } else {
            nickNameView.setText(item.getItemForIndex());
            // Cleared so a reused row does not keep another contact's number.
            phoneNumberView.setText("");
        }
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return SECTIONS;
    }

    /**
     * The first row filed under the section; if none is, the first row of a later section, and
     * the last row when no later section has any.
     */
    @Override
    public int getPositionForSection(int section) {
        // Empty sections fall through to later ones. With no "B" rows, section B gives the first
        // "C" row. An empty list gives -1, which IndexScroller ignores.
        for (int s = section; s < SECTIONS.length; s++) {
            for (int i = 0; i < getCount(); i++) {
                if (SECTIONS[s].equals(getSectionLetter(getItem(i)))) {
                    return i;
                }
            }
        }
        return getCount() - 1;
    }

    @Override
    public int getSectionForPosition(int position) {
        String letter = getSectionLetter(getItem(position));
        for (int s = 0; s < SECTIONS.length; s++) {
            if (SECTIONS[s].equals(letter)) {
                return s;
            }
        }
        // Letters not found in SECTIONS, such as an odd sort letter, count as "#".
        return SECTIONS.length - 1;
    }
}
