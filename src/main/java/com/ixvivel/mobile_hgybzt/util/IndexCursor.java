package com.ixvivel.mobile_hgybzt.util;

import android.database.AbstractCursor;

import com.ixvivel.mobile_hgybzt.bean.Word;

import java.util.List;

/**
 * A read-only cursor over a word list with the single column "sort_key" (each word's letter), for
 * an AlphabetIndexer.
 */
public class IndexCursor extends AbstractCursor {

    private final List<Word> words;

    public IndexCursor(List<Word> words) {
        this.words = words;
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public String[] getColumnNames() {
        return new String[]{"sort_key"};
    }

    @Override
    public String getString(int column) {
        return words.get(getPosition()).getLetter();
    }

    @Override
    public short getShort(int column) {
        return Short.parseShort(getString(column));
    }

    @Override
    public int getInt(int column) {
        return Integer.parseInt(getString(column));
    }

    @Override
    public long getLong(int column) {
        return Long.parseLong(getString(column));
    }

    @Override
    public float getFloat(int column) {
        return Float.parseFloat(getString(column));
    }

    @Override
    public double getDouble(int column) {
        return Double.parseDouble(getString(column));
    }

    @Override
    public boolean isNull(int column) {
        return getString(column) == null;
    }
}
