// Stand-in for the android-pdfview library (a customised build with fromEncryptionFile). The
// file's encryption belongs to that build and is not known here: the stand-in reads the file as a
// plain PDF. It shows one page at a time, fitted to the view, rendered with Android's PdfRenderer;
// where PdfRenderer can't open the file it shows the page number and count instead (counting the
// file's page objects). Pages are numbered from 0 by getCurrentPage and from 1 by jumpTo,
// defaultPage and the page-change listener.
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.View;

import com.joanzapata.pdfview.listener.OnDrawListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    /**
     * Matches "/Type /Page" with or without the space, while the lookahead keeps "/Type /Pages"
     * tree nodes out. Page objects packed in compressed object streams don't show in the raw
     * bytes, so such a file counts 0 pages, and then onDraw draws only the background.
     */
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;
    private int pageCount;
    private int currentPage;
    private Bitmap pageBitmap;
    private OnDrawListener onDrawListener;
    private OnPageChangeListener onPageChangeListener;

    public PDFView(Context context) {
        super(context);
        init();
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackgroundColor(Color.LTGRAY);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(18 * getResources().getDisplayMetrics().density);
    }

    public Configurator fromEncryptionFile(File file) {
        return new Configurator(file);
    }

    /** The page shown, from 0. */
    public int getCurrentPage() {
        return currentPage;
    }

    /** Shows a page, from 1; out-of-range pages go to the first or last page. */
    public void jumpTo(int page) {
        showPage(page - 1);
    }

    private void load(File file, int defaultPage, OnDrawListener drawListener, OnPageChangeListener pageListener) {
        close();
        onDrawListener = drawListener;
        onPageChangeListener = pageListener;
        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
            pageCount = renderer.getPageCount();
        } catch (IOException | RuntimeException | LinkageError e) {
            pageCount = 0;
        }
        if (pageCount == 0) {
            close();
            pageCount = countPages(file);
        }
        showPage(defaultPage - 1);
    }

    private void showPage(int index) {
        if (pageCount == 0) {
            return;
        }
        currentPage = Math.max(0, Math.min(index, pageCount - 1));
        pageBitmap = null;
        invalidate();
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(currentPage + 1, pageCount);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float left = 0;
        float top = 0;
        float pageWidth = getWidth();
        float pageHeight = getHeight();
        if (renderer != null) {
            if (pageBitmap == null) {
                pageBitmap = renderPage(currentPage);
            }
            left = (getWidth() - pageBitmap.getWidth()) / 2f;
            top = (getHeight() - pageBitmap.getHeight()) / 2f;
            pageWidth = pageBitmap.getWidth();
            pageHeight = pageBitmap.getHeight();
            canvas.drawBitmap(pageBitmap, left, top, null);
        } else {
            canvas.drawText((currentPage + 1) + " / " + pageCount, getWidth() / 2f, getHeight() / 2f, textPaint);
        }
        if (onDrawListener != null) {
            int saved = canvas.save();
            // The listener draws with its origin at the fitted page's top-left corner, and is
            // given the fitted size rather than the page's own size.
            canvas.translate(left, top);
            onDrawListener.onLayerDrawn(canvas, pageWidth, pageHeight, currentPage);
            canvas.restoreToCount(saved);
        }
    }

    private Bitmap renderPage(int index) {
        PdfRenderer.Page page = renderer.openPage(index);
        // The whole page is fitted, leaving bands on two sides: a 612 × 792 page in a 1080 × 1920
        // view gives scale min(1.765, 2.424) = 1.765 and a 1080 × 1398 bitmap, which onDraw
        // centres 261 pixels from the top.
        float scale = Math.min((float) getWidth() / page.getWidth(), (float) getHeight() / page.getHeight());
        int width = Math.max(1, Math.round(page.getWidth() * scale));
        int height = Math.max(1, Math.round(page.getHeight() * scale));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        page.close();
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        pageBitmap = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        close();
    }

    private void close() {
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException e) {
                // nothing is left to release
            }
            descriptor = null;
        }
        pageBitmap = null;
    }

    /** Counts the page objects in the file's bytes. */
    private static int countPages(File file) {
        byte[] bytes = new byte[(int) file.length()];
        try {
            InputStream in = new FileInputStream(file);
            try {
                int read = 0;
                while (read < bytes.length) {
                    int n = in.read(bytes, read, bytes.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return 0;
        }
        Matcher matcher = PAGE_OBJECT.matcher(new String(bytes, java.nio.charset.StandardCharsets.ISO_8859_1));
        int count = 0;
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    /** Settings of one load, ended by load(). */
    public class Configurator {
        private final File file;
        private int defaultPage = 1;
        private OnDrawListener onDrawListener;
        private OnPageChangeListener onPageChangeListener;

        Configurator(File file) {
            this.file = file;
        }

        /** The page to show first, from 1. */
        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onDraw(OnDrawListener listener) {
            onDrawListener = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChangeListener = listener;
            return this;
        }

        public void load() {
            PDFView.this.load(file, defaultPage, onDrawListener, onPageChangeListener);
        }
    }
}
