// Stand-in for the back-end's database export: writes a small SQLite 3 database file (the format
// the app opens with android.database.sqlite) from rows in memory, so the server builds the
// DB/<id>.db of a standard's package and the .db of a data package from its data without a
// driver. Each table is one table-leaf page of 64 KiB holding its rows (rowids 1, 2, ...); a table
// that does not fit is refused. Values: String (TEXT), byte[] (BLOB), a whole Number (INTEGER),
// another Number (REAL), null.
package server;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class SqliteFile {

    private static final int PAGE = 65536;

    /** The sqlite_master rows: type, name, tbl_name, rootpage, sql. */
    private final List<Object[]> master = new ArrayList<Object[]>();
    private final List<List<Object[]>> tables = new ArrayList<List<Object[]>>();

    /** Adds a table; columns as in CREATE TABLE ("_id TEXT, info TEXT"), each row in that order. */
    SqliteFile table(String name, String columns, List<Object[]> rows) {
        master.add(new Object[] {"table", name, name, tables.size() + 2L, "CREATE TABLE " + name + " (" + columns + ")"});
        tables.add(rows);
        return this;
    }

    byte[] bytes() {
        int pages = tables.size() + 1;
        ByteBuffer file = ByteBuffer.allocate(PAGE * pages);
        file.put("SQLite format 3\0".getBytes(StandardCharsets.US_ASCII));
        file.putShort((short) 1); // page size 65536
        file.put(new byte[] {1, 1, 0, 64, 32, 32}); // file format versions, reserved bytes, payload fractions
        file.putInt(1).putInt(pages).putInt(0).putInt(0); // change counter, pages, no free pages
        file.putInt(1).putInt(4).putInt(0).putInt(0).putInt(1); // schema cookie and format, cache, no vacuum, UTF-8
        file.putInt(92, 1).putInt(96, 3040000); // the change counter the page count is valid for, writer version
        leaf(file, 0, 100, master);
        for (int i = 0; i < tables.size(); i++)
            leaf(file, (i + 1) * PAGE, 0, tables.get(i));
        return file.array();
    }

    /** A table-leaf page at off whose header starts head bytes in: cells from the page's end down. */
    private static void leaf(ByteBuffer file, int off, int head, List<Object[]> rows) {
        int end = off + PAGE;
        int pointer = off + head + 8;
        for (int i = 0; i < rows.size(); i++) {
            byte[] cell = cell(i + 1, rows.get(i));
            end -= cell.length;
            if (end < pointer + 2)
                throw new IllegalStateException("table does not fit in one page");
            file.position(end);
            file.put(cell);
            file.putShort(pointer, (short) (end - off));
            pointer += 2;
        }
        file.put(off + head, (byte) 13);
        file.putShort(off + head + 3, (short) rows.size());
        file.putShort(off + head + 5, (short) (end - off)); // 0 stands for 65536
    }

    /** payload size, rowid, then the record: its header (size, serial types) and the values. */
    private static byte[] cell(long rowid, Object[] row) {
        ByteArrayOutputStream types = new ByteArrayOutputStream();
        ByteArrayOutputStream values = new ByteArrayOutputStream();
        for (Object v : row) {
            if (v == null) {
                varint(types, 0);
            } else if (v instanceof Number) {
                Number n = (Number) v;
                boolean whole = n.doubleValue() == n.longValue();
                // Every whole number is written as an 8-byte integer (serial type 6). SQLite
                // itself picks the smallest type that fits, from 1 to 6, or 8 and 9 for 0 and 1
                // under schema format 4, and readers accept either.
                varint(types, whole ? 6 : 7);
                long bits = whole ? n.longValue() : Double.doubleToLongBits(n.doubleValue());
                for (int s = 56; s >= 0; s -= 8)
                    values.write((int) (bits >>> s));
            } else {
                boolean blob = v instanceof byte[];
                byte[] b = blob ? (byte[]) v : v.toString().getBytes(StandardCharsets.UTF_8);
                varint(types, 2L * b.length + (blob ? 12 : 13));
                values.write(b, 0, b.length);
            }
        }
        int headerSize = types.size() + (types.size() < 127 ? 1 : 2);
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        varint(record, headerSize);
        record.write(types.toByteArray(), 0, types.size());
        record.write(values.toByteArray(), 0, values.size());
        // SQLite would move a payload larger than the usable page size minus 35 into overflow
        // pages. This writer has no overflow pages and refuses the row instead.
        if (record.size() > PAGE - 35)
            throw new IllegalStateException("row does not fit in one page");
        ByteArrayOutputStream cell = new ByteArrayOutputStream();
        varint(cell, record.size());
        varint(cell, rowid);
        cell.write(record.toByteArray(), 0, record.size());
        return cell.toByteArray();
    }

    /** SQLite's big-endian variable-length integer (values below 2^56). */
    private static void varint(ByteArrayOutputStream out, long v) {
        int n = 1;
        while ((v >>> (7 * n)) != 0)
            n++;
        for (int i = n - 1; i >= 0; i--)
            out.write((int) ((v >>> (7 * i)) & 0x7F) | (i > 0 ? 0x80 : 0));
    }
}
