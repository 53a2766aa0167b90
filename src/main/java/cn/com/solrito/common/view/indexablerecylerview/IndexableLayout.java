/*
 * refresh turns the adapter's items into a flat list of rows: each entity gets an uppercase pinyin
 * and a one-letter title, the rows are sorted by compareMode, and a header row goes in wherever
 * the title changes. rows, letters and letterRows are shared by the inner RowAdapter, which feeds
 * the RecyclerView, and by SideBar, which draws the letters and maps touches back to an index.
 * onSideBarTouch scrolls the chosen letter's header to the top and shows the letter in the
 * overlay. refresh must follow any change to the items, which setItems does itself.
 */
package cn.com.solrito.common.view.indexablerecylerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * List grouped by the pinyin initial of each entry, with a letter header row per group and an
 * A-Z/# side bar on the right. Touching the side bar jumps to that letter and shows it in a bubble.
 * Entries whose text does not start with a letter or a Chinese character go under "#".
 */
public class IndexableLayout extends FrameLayout {

    /** Within a letter, keep the original order. */
    public static final int MODE_FIRST_LETTER = 0;
    /** Within a letter, sort by the full pinyin. */
    public static final int MODE_ALL_LETTERS = 1;
    /** Keep the original order; a header starts wherever the letter changes. */
    public static final int MODE_NONE = 2;

    /**
     * Title and side-bar entry for anything that does not start with A-Z after pinyin conversion;
     * it sorts after Z.
     */
    private static final String OTHER = "#";

    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final SideBar sideBar;
    private final TextView overlay;
    private final RowAdapter rowAdapter = new RowAdapter();
    /**
     * Flat list shown by RowAdapter; a row with a null entity is a header.
     */
    private final List<Row> rows = new ArrayList<Row>();
    /**
     * Distinct titles in row order and, for each, the position of its first header row in rows;
     * the two lists always have the same length.
     */
    private final List<String> letters = new ArrayList<String>();
    private final List<Integer> letterRows = new ArrayList<Integer>();
    private final HanyuPinyinOutputFormat pinyinFormat = new HanyuPinyinOutputFormat();
    private IndexableAdapter<?> adapter;
    private int compareMode = MODE_FIRST_LETTER;

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Uppercase, toneless pinyin with ü written as V, so readings are plain uppercase letters.
        pinyinFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        pinyinFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        pinyinFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
        float density = getResources().getDisplayMetrics().density;

        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(rowAdapter);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        sideBar = new SideBar(context);
        addView(sideBar, new LayoutParams((int) (24 * density), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));

        overlay = new TextView(context);
        overlay.setTextColor(0xffffffff);
        overlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        overlay.setGravity(Gravity.CENTER);
        overlay.setVisibility(GONE);
        setOverlayStyle_MaterialDesign(0xff999999);
        int overlaySize = (int) (72 * density);
        addView(overlay, new LayoutParams(overlaySize, overlaySize, Gravity.CENTER));
    }

    public void setAdapter(IndexableAdapter<?> adapter) {
        this.adapter = adapter;
        // Lets the adapter's setItems call refresh; the adapter remembers only one layout.
        adapter.layout = this;
        refresh();
    }

    /**
     * Colour of the round bubble that shows the letter under the finger on the side bar.
     */
    public void setOverlayStyle_MaterialDesign(int color) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(color);
        overlay.setBackgroundDrawable(background);
    }

    public void setCompareMode(int compareMode) {
        // Not applied until the next refresh, so set it before setAdapter or call refresh
        // afterwards.
        this.compareMode = compareMode;
    }

    /**
     * Re-indexes the adapter's items and redraws the list and the side bar.
     */
    public void refresh() {
        rows.clear();
        letters.clear();
        letterRows.clear();
        if (adapter != null) {
            List<? extends IndexableEntity> items = adapter.getItems();
            List<Row> entries = new ArrayList<Row>();
            for (int i = 0; i < items.size(); i++) {
                IndexableEntity entity = items.get(i);
                Row row = new Row();
                row.entity = entity;
                row.originalPosition = i;
                // Written back to the entity as well as kept on the row for sorting.
                row.pinyin = toPinyin(entity.getFieldIndexBy());
                entity.setFieldPinyinIndexBy(row.pinyin);
                char first = row.pinyin.isEmpty() ? ' ' : row.pinyin.charAt(0);
                // Only the first character decides the group: "apple" becomes "APPLE" under A,
                // while "3D" or an empty text goes under "#".
                row.title = first >= 'A' && first <= 'Z' ? String.valueOf(first) : OTHER;
                entries.add(row);
            }
            if (compareMode != MODE_NONE) {
                // Collections.sort is stable, so in MODE_FIRST_LETTER the entries of one letter
                // keep their original order.
                Collections.sort(entries, new Comparator<Row>() {
                    @Override
                    public int compare(Row a, Row b) {
                        int byLetter = letterOrder(a.title) - letterOrder(b.title);
                        if (byLetter != 0 || compareMode != MODE_ALL_LETTERS) {
                            return byLetter;
                        }
                        return a.pinyin.compareTo(b.pinyin);
                    }
                });
            }
            // A header is added at each change of title; in MODE_NONE a letter can get several
            // headers and letters/letterRows keep only the first. Titles B, A, B give rows [B
            // header, e0, A header, e1, B header, e2], letters [B, A] and letterRows [0, 2].
            String current = null;
            for (Row entry : entries) {
                if (!entry.title.equals(current)) {
                    current = entry.title;
                    Row header = new Row();
                    header.title = current;
                    if (!letters.contains(current)) {
                        letters.add(current);
                        letterRows.add(rows.size());
                    }
                    rows.add(header);
                }
                rows.add(entry);
            }
        }
        // Rebinds every row and redraws the side bar, as both read the shared lists.
        rowAdapter.notifyDataSetChanged();
        sideBar.invalidate();
    }

    private static int letterOrder(String title) {
        return OTHER.equals(title) ? 'Z' + 1 : title.charAt(0);
    }

    /**
     * Uppercase pinyin of text: each Chinese character becomes its first reading, other
     * characters stay as they are.
     */
    private String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        String trimmed = text.trim();
        // Text is trimmed first, so leading spaces do not send an entry to "#".
        for (int i = 0; i < trimmed.length(); i++) {
            char c = trimmed.charAt(i);
            String[] readings = null;
            try {
                // pinyin4j returns null for characters that are not Chinese and several readings
                // for some; only the first reading is used.
                readings = PinyinHelper.toHanyuPinyinStringArray(c, pinyinFormat);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                readings = null;
            }
            if (readings != null && readings.length > 0) {
                builder.append(readings[0]);
            } else {
                builder.append(Character.toUpperCase(c));
            }
        }
        return builder.toString();
    }

    private void onSideBarTouch(float y, boolean released) {
        // Lifting or cancelling the touch, or an empty index, hides the bubble without scrolling.
        if (released || letters.isEmpty()) {
            overlay.setVisibility(GONE);
            return;
        }
        // Splits the side bar height evenly among the letters: height 600 with 4 letters and y 320
        // gives 320 / 600 * 4 = 2.13, index 2; the clamp catches touches above or below the bar.
        int index = (int) (y / sideBar.getHeight() * letters.size());
        index = Math.max(0, Math.min(letters.size() - 1, index));
        overlay.setText(letters.get(index));
        overlay.setVisibility(VISIBLE);
        // Puts the letter's first header row at the top of the list.
        layoutManager.scrollToPositionWithOffset(letterRows.get(index), 0);
    }

    /**
     * Header rows carry only a title; entity rows also carry the pinyin and their index in the
     * adapter's items.
     */
    private static class Row {
        String title;
        String pinyin;
        IndexableEntity entity;
        int originalPosition;
    }

    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ITEM = 1;

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position).entity == null ? TYPE_HEADER : TYPE_ITEM;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Not reached while adapter is null, because rows is then empty.
            final RecyclerView.ViewHolder holder = viewType == TYPE_HEADER
                    ? adapter.onCreateHeaderViewHolder(parent) : adapter.onCreateViewHolder(parent);
            // Holders inflated without a parent get full-width, wrap-content params so that rows
            // span the list.
            if (holder.itemView.getLayoutParams() == null) {
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (viewType == TYPE_ITEM) {
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, so it reflects changes since
                        // binding; NO_POSITION during a pending update is ignored.
                        int position = holder.getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            Row row = rows.get(position);
                            adapter.dispatchItemClick(v, row.originalPosition, position, row.entity);
                        }
                    }
                });
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Row row = rows.get(position);
            if (row.entity == null) {
                adapter.onBindHeaderViewHolder(holder, row.title);
            } else {
                adapter.bindEntity(holder, row.entity);
            }
        }
    }

    /**
     * Column of the index letters present in the list.
     */
    private class SideBar extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SideBar(Context context) {
            super(context);
            paint.setColor(0xff666666);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (letters.isEmpty()) {
                return;
            }
            // Each letter gets the bar height divided evenly, capped at 1.6 times the text size,
            // and the column is centred vertically.
            float cell = Math.min((float) getHeight() / letters.size(), paint.getTextSize() * 1.6f);
            float top = (getHeight() - cell * letters.size()) / 2f;
            for (int i = 0; i < letters.size(); i++) {
                canvas.drawText(letters.get(i), getWidth() / 2f, top + cell * i + cell * 0.7f, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (letters.isEmpty()) {
                // False lets touches pass through while there is nothing to jump to.
                return false;
            }
            // Same cell and top as onDraw: with height 600, 4 letters and 24 px text, cells are
            // 38.4 px and the column runs from 223.2 to 376.8; a touch at 300, the top of the
            // third letter, maps to 300 and so to index 2 in onSideBarTouch.
            float cell = Math.min((float) getHeight() / letters.size(), paint.getTextSize() * 1.6f);
            float top = (getHeight() - cell * letters.size()) / 2f;
            // The touch is mapped onto the drawn column of letters.
            float y = (event.getY() - top) / (cell * letters.size()) * getHeight();
            int action = event.getActionMasked();
            onSideBarTouch(y, action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL);
            return true;
        }
    }
}
