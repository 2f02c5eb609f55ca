// Stand-in for AndroidX Print's PrintHelper (not served): hands a bitmap to the framework's PrintManager as a one-page print job.
package androidx.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;

import java.io.FileOutputStream;
import java.io.IOException;

public final class PrintHelper {
    public static final int SCALE_MODE_FIT = 1;

    private final Context context;
    private int scaleMode;

    public PrintHelper(Context context) {
        this.context = context;
    }

    /**
     * Only SCALE_MODE_FIT is defined here. Any other value, including the unset 0, takes the
     * filling branch in onWrite, as AndroidX's default SCALE_MODE_FILL does.
     */
    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    public void printBitmap(final String jobName, final Bitmap bitmap) {
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        // Here the paper is fixed to A4 in colour, and it is landscape only when the bitmap is
        // wider than tall. AndroidX chooses only the orientation, leaves the paper size to the
        // print dialog and has a setter for the colour mode.
        PrintAttributes.MediaSize size = bitmap.getWidth() > bitmap.getHeight()
                ? PrintAttributes.MediaSize.ISO_A4.asLandscape() : PrintAttributes.MediaSize.ISO_A4;
        PrintAttributes attributes = new PrintAttributes.Builder().setMediaSize(size)
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR).build();
        printManager.print(jobName, new PrintDocumentAdapter() {
            private PrintAttributes layout;

            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                    CancellationSignal cancel, LayoutResultCallback callback, Bundle extras) {
                layout = newAttributes;
                callback.onLayoutFinished(new PrintDocumentInfo.Builder(jobName)
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_PHOTO).setPageCount(1).build(),
                        !newAttributes.equals(oldAttributes));
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                    CancellationSignal cancel, WriteResultCallback callback) {
                PrintedPdfDocument pdf = new PrintedPdfDocument(context, layout);
                try {
                    PdfDocument.Page page = pdf.startPage(0);
                    RectF content = new RectF(page.getInfo().getContentRect());
                    float sx = content.width() / bitmap.getWidth();
                    float sy = content.height() / bitmap.getHeight();
                    float scale = scaleMode == SCALE_MODE_FIT ? Math.min(sx, sy) : Math.max(sx, sy);
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);
                    matrix.postTranslate(content.left + (content.width() - bitmap.getWidth() * scale) / 2,
                            content.top + (content.height() - bitmap.getHeight() * scale) / 2);
                    page.getCanvas().clipRect(content);
                    page.getCanvas().drawBitmap(bitmap, matrix, null);
                    pdf.finishPage(page);
                    pdf.writeTo(new FileOutputStream(destination.getFileDescriptor()));
                    callback.onWriteFinished(new PageRange[] {PageRange.ALL_PAGES});
                } catch (IOException e) {
                    callback.onWriteFailed(e.getMessage());
                } finally {
                    pdf.close();
                }
            }
        }, attributes);
    }
}
