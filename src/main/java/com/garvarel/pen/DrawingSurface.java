/*
 * Renders a finger-drawing canvas on a dedicated thread and composes its layers each frame: a
 * background colour, the editable fill bitmap, the committed strokes, the stroke in progress, the
 * base bitmap, a selection rectangle and red polylines from a project. Callers add strokes, set
 * the preview stroke, fill, undo and save from other threads, so every change to strokes, preview
 * and fill bitmaps is done under the single-permit pathSemaphore that the render loop holds for
 * the whole frame. While a matrix is set and zoomed bitmaps are present, strokes are transformed
 * by it and the zoomed bitmaps replace the plain ones. The flushRequested flag is raised here and
 * must be lowered by another thread, which fill waits on. setBitmapAndMatrix must run before fill,
 * and surfaceChanged creates editBitmap before fill or undo use it.
 */
package com.garvarel.pen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Semaphore;

import units.AppConfig;
import units.AppState;
import units.FloodFill;
import units.PointGroup;
import units.PixelBuffer;
import units.ProjectDescriptor;

/**
 * Two threads run against one instance: the render loop started by startDrawing and a caching
 * thread started by startCaching, both sharing the fields below.
 */
public class DrawingSurface extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private final static String tag = DrawingSurface.class.getSimpleName();
    private Bitmap baseBitmap;
    public Bitmap editBitmap;
    Bitmap overlayBitmap;
    private Paint paint;
    Paint cachePaint;
    public DrawingActivity activity;
    static int flushPathCount = 2;
    public int viewWidth, viewHeight;
    float normalStrokeWidth;
    float zoomStrokeWidth;
    public float scale;
    /**
     * Strokes are kept in three parallel lists (paths, colors, zoomFlags); each add and remove
     * touches all three at the same index so their sizes stay equal.
     */
    ArrayList<Path> paths;
    Path previewPath;
    ArrayList<String> colors;
    /**
     * True for a stroke added while a matrix was set, which makes the unzoomed render pick
     * zoomStrokeWidth for it.
     */
    ArrayList<Boolean> zoomFlags;
    /**
     * A non-null matrix means the view is zoomed; it is used to transform stored strokes into
     * screen coordinates.
     */
    public Matrix matrix;
    String color = "#FFFFFF";
    /**
     * Binary lock held by the render loop for a whole frame and by setPreviewPath, addPath,
     * clearPreviewPath, fill and undo, so none of them changes strokes or bitmaps mid-frame.
     */
    Semaphore pathSemaphore = new Semaphore(1);
    /**
     * Guards only the selection rectangle between the render loop and clearRect.
     */
    private Semaphore rectSemaphore = new Semaphore(1);
    /**
     * Becomes true after the first frame in which the base bitmap was drawn.
     */
    public Boolean bitmapDrawn = false;
    public float offsetX = 0, offsetY = 0;
    private final FloodFill floodFiller;
    private final PixelBuffer pixelHistory;
    /**
     * Scratch path reused each frame for matrix transforms, so stored strokes are never
     * transformed in place and no path is allocated per stroke.
     */
    private Path drawPath = new Path();

    /**
     * Starts true so a flush is requested as soon as the surface exists; fill raises it and then
     * waits for another thread to lower it.
     */
    public volatile boolean flushRequested = true;

    /**
     * Флаг разрешения на рисование
     */
    volatile Boolean running = false;

    /**
     * Отдельный поток, в котором происходит рисование на холсте
     */
    private Thread drawingThread = null;

    private Thread cacheThread = null;

    private SurfaceHolder surfaceHolder;

    private String fileName;
    private Bitmap zoomedBmp;
    private String category;
    private String name;
    private ProjectDescriptor project;
    private RectF rect;
    private String fixedFileName;

    public void setProject(ProjectDescriptor project) {
        this.project = project;
    }

    /**
     * Each bitmap is recycled only if not already recycled, then the field is nulled so later
     * frames and saves skip it instead of drawing a recycled bitmap.
     */
    public void recycleBitmaps() {
        if (baseBitmap != null && !baseBitmap.isRecycled()) {
            baseBitmap.recycle();
        }
        baseBitmap = null;

        if (editBitmap != null && !editBitmap.isRecycled()) {
            editBitmap.recycle();
        }
        editBitmap = null;

        if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
            overlayBitmap.recycle();
        }
        overlayBitmap = null;

        if (zoomedBmp != null && !zoomedBmp.isRecycled()) {
            zoomedBmp.recycle();
        }
        zoomedBmp = null;

        if (zoomedCache != null && !zoomedCache.isRecycled()) {
            zoomedCache.recycle();
        }
        zoomedCache = null;
    }

    /**
     * Основной цикл рисования работает в этом методе
     */
    public void run() {
        Log.d("TAG", "Surface run");
        // running is volatile, so setting it false in stopDrawing ends this loop after the current
        // frame.
        while (running) {
            // остальные действия выполняем только если поверхность валидна
            if (surfaceHolder.getSurface().isValid()) {
                Canvas canvas = null;
                // Reset each frame because the selection rectangle and renderBitmap change the
                // shared paint's style.
                paint.setStyle(Paint.Style.STROKE);

                try {
                    // Начинаем редактирование пикселей Canvas
                    canvas = surfaceHolder.lockCanvas();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (canvas != null) {
                        // Clears the whole surface first, since every layer is redrawn from
                        // scratch each frame.
                        canvas.drawColor(Color.parseColor(AppConfig.backgroundColor));
                        try {
                            pathSemaphore.acquire();
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                            logError("ERROR", "interrupted", "surface");
                        }

                        int size;
                        // сначала рисуем фон
                        if (matrix == null) {
                            zoomedCache = null;
                        }

                        // Zoomed but no cached zoom bitmap yet: a flush is requested again on
                        // every frame until zoomedCache is set.
                        if (matrix != null && zoomedCache == null) {
                            flushRequested = true;
                        }
                        if (matrix == null && zoomedCache != null) {
                            zoomedCache = null;
                        }
                        // The selection rectangle is dropped whenever the view is zoomed, so it is
                        // never drawn in zoomed coordinates.
                        if (matrix != null) {
                            rect = null;
                        }

                        if (editBitmap != null) {
                            Bitmap bmp = editBitmap;
                            // When zoomed with a cache, the cached zoom image replaces editBitmap;
                            // only the unzoomed branch checks for a recycled bitmap.
                            if (matrix != null && zoomedCache != null) {
                                bmp = zoomedCache;
                                canvas.drawBitmap(bmp, 0, 0, paint);
                            } else if(!bmp.isRecycled()) {
                                canvas.drawBitmap(bmp, 0, 0, paint);
                            }
                        }
                        // отрисовываем нарисованные линии
                        size = paths.size();

                        for (int i = 0; i < size; i++) {
                            paint.setColor(Color.parseColor(colors.get(i)));

                            // With the matrix and both zoom bitmaps present, each stored stroke is
                            // copied into drawPath and mapped through the matrix, always at the
                            // normal width.
                            if (matrix != null && zoomedCache != null && zoomedBmp != null) {
                                drawPath.set(paths.get(i));
                                if (drawPath != null) {
                                    drawPath.transform(matrix);
                                    paint.setStrokeWidth(normalStrokeWidth);
                                    canvas.drawPath(drawPath, paint);
                                }
                            } else {

                                // Without zoom caches strokes are drawn as stored; one recorded
                                // while zoomed keeps the zoom width, e.g. with normal 10 and zoom
                                // 4 it draws at 4.
                                if (zoomFlags.get(i) == true) {
                                    paint.setStrokeWidth(zoomStrokeWidth);
                                }
                                else {
                                    paint.setStrokeWidth(normalStrokeWidth);
                                }
                                canvas.drawPath(paths.get(i), paint);

                            }
                        }

                        // и последнюю из путей (которую рисуем в данный
                        // момент)
                        if (previewPath != null) {
                            paint.setColor(Color.parseColor(color));
                            if (matrix != null && zoomedCache != null && zoomedBmp != null) {
                                paint.setStrokeWidth(normalStrokeWidth);
                                drawPath.set(previewPath);
                                drawPath.transform(matrix);
                                canvas.drawPath(drawPath, paint);
                            } else {
                                paint.setStrokeWidth(normalStrokeWidth);
                                canvas.drawPath(previewPath, paint);
                            }

                        }
                        // The base bitmap is drawn after the strokes, so wherever it is opaque it
                        // covers them.
                        if (baseBitmap != null) {
                            Bitmap drawnBitmap = baseBitmap;
                            if (matrix != null && zoomedBmp != null && zoomedCache != null) {

                                drawnBitmap = zoomedBmp;
                                if (drawnBitmap != null) {
                                    canvas.drawBitmap(drawnBitmap, 0, 0, paint);
                                }

                            } else {

                                canvas.drawBitmap(drawnBitmap, 0, 0, paint);
                            }
                            bitmapDrawn = true;
                        }
                        // The rect is read once, so a clearRect before rectSemaphore is taken
                        // cannot leave a null to draw. The style, width, alpha and colour are
                        // restored afterwards.
                        RectF shownRect = rect;
                        if (shownRect != null) {
                            try {
                                rectSemaphore.acquire();
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                                logError("ERROR", "interrupted", "rectSemaphore");
                            }
                            float prevStrokeWidth = paint.getStrokeWidth();
                            paint.setStyle(Paint.Style.FILL_AND_STROKE);
                            // The rectangle is drawn twice: a fill at alpha 80 of 255, about 31
                            // percent opacity, then a fully opaque 3 px outline in the same blue.
                            paint.setColor(Color.parseColor("#006aec"));
                            paint.setAlpha(80);
                            paint.setStrokeWidth(3);
                            canvas.drawRect(shownRect, paint);
                            paint.setAlpha(255);
                            paint.setStyle(Paint.Style.STROKE);
                            canvas.drawRect(shownRect, paint);
                            paint.setStrokeWidth(prevStrokeWidth);
                            paint.setColor(Color.parseColor(color));
                            rectSemaphore.release();
                        }
                        // Each point group becomes red segments of width 5; after every lineTo the
                        // accumulated path is drawn and restarted at that point, so a group of
                        // three points draws two joined segments and a single point draws nothing.
                        if (project != null) {
                            ArrayList<PointGroup> descriptors = project.getCoordinates();
                            for (int i = 0; i < descriptors.size(); i++) {
                                Path path = null;
                                boolean moved = false;
                                for (int point = 0; point < descriptors.get(i).points.size(); point++) {
                                    if (path == null) path = new Path();
                                    if (!moved) {
                                        moved = true;
                                        paint.setColor(Color.RED);
                                        path.moveTo(descriptors.get(i).points.get(point).x, descriptors.get(i).points.get(point).y);
                                    } else {
                                        path.lineTo(descriptors.get(i).points.get(point).x, descriptors.get(i).points.get(point).y);
                                        paint.setStrokeWidth(5);
                                        canvas.drawPath(path, paint);
                                        path.moveTo(descriptors.get(i).points.get(point).x, descriptors.get(i).points.get(point).y);
                                    }
                                }
                            }
                        }
                        // Released before posting, so callers waiting on the lock resume while the
                        // frame is shown.
                        pathSemaphore.release();
                        // Заканчиваем редактировать пиксели
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }
    }

    /**
     * Останавливает поток рисования и ждет его завершения
     */
    public void stopDrawing() {
        running = false; // запрещаем рисовать
        try {
            // Blocks the caller until the render loop has finished its current frame and exited.
            drawingThread.join(); // ждем завершения потока
        } catch (Exception e) {
            e.printStackTrace();
        }
        drawingThread = null;
    }

    /**
     * Must be called before fill, which uses floodFiller and pixelHistory with the base bitmap
     * given here.
     */
    public void setBitmapAndMatrix(Bitmap bmp, Matrix matrix) {
        this.baseBitmap = bmp;
        this.matrix = matrix;
        floodFiller.allocateBuffers(baseBitmap);
        pixelHistory.allocateFor(baseBitmap);
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    /**
     * The path is copied, so the caller can keep extending its own Path while the render thread
     * draws the copy.
     */
    public void setPreviewPath(Path path, String colorName) throws InterruptedException {
        pathSemaphore.acquire();
        this.previewPath = new Path(path);
        this.color = colorName;
        pathSemaphore.release();
    }

    /**
     * The path object is stored as given, and the zoom flag records whether a matrix was set at
     * the moment of adding.
     */
    public void addPath(Path path, String colorName) throws InterruptedException {
        pathSemaphore.acquire();
        paths.add(path);
        colors.add(colorName);
        if (matrix != null) {
            zoomFlags.add(true);
        } else {
            zoomFlags.add(false);
        }
        pathSemaphore.release();
    }

    /**
     * "rainbow" is ignored and the previous colour kept, so color stays a string Color.parseColor
     * accepts in run, renderBitmap and fill.
     */
    public void setColor(String color) {
        if (!"rainbow".equals(color)) {
            this.color = color;
        }
    }

    public String getColor() {
        return color;
    }

    /**
     * Uninterruptible, so the preview is always cleared even if the calling thread is interrupted.
     */
    public void clearPreviewPath() {
        pathSemaphore.acquireUninterruptibly();
        previewPath = null;
        pathSemaphore.release();
    }

    /**
     * Each call creates and starts a new caching thread; startDrawing calls it once per start.
     */
    public void startCaching() {
        cacheThread = new BitmapCacheThread(this, "caching_thread");
        cacheThread.start();
    }

    /**
     * Создаем вспомогательный Bitmap под размер поверхности, если его еще нет
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        if(editBitmap == null || editBitmap.isRecycled()) {
            try {
                editBitmap = Bitmap.createBitmap(viewWidth, viewHeight,
                        android.graphics.Bitmap.Config.ARGB_8888);
            } catch (Exception e) {
                StringWriter writer = new StringWriter();
                e.printStackTrace(new PrintWriter(writer));
                AppState.sendReport(writer.toString());
            }
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void surfaceCreated(SurfaceHolder holder) {
    }

    /**
     * The only constructor that registers the surface callbacks and creates the stroke lists and
     * paint.
     */
    public DrawingSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        paths = new ArrayList<Path>();
        colors = new ArrayList<String>();
        zoomFlags = new ArrayList<Boolean>();
        paint = new Paint();
        color = "#FFFFFF";
        floodFiller = new FloodFill();
        pixelHistory = new PixelBuffer();
        setDrawingCacheEnabled(true);
    }

    /**
     * Sets only the holder, base bitmap and helpers; stroke lists, paint and callback registration
     * are done only by the other constructor.
     */
    public DrawingSurface(Context context, Bitmap bmp) {
        super(context);
        surfaceHolder = getHolder();
        this.baseBitmap = bmp;
        floodFiller = new FloodFill();
        pixelHistory = new PixelBuffer();
    }

    public void startDrawing() {
        try {
            // running is set before the thread starts so its loop condition is already true on its
            // first check.
            running = true; // начинаем рисовать
            drawingThread = new Thread(this, "drawing_thread");
            drawingThread.start();
            startCaching();
        } catch (Exception ex) {
        }

    }

    /**
     * Renders and also writes the image to storage.
     */
    public Bitmap getDrawnBitmap() {
        return renderBitmap(true);
    }

    /**
     * Composes editBitmap, strokes, preview and base bitmap in the render loop's order, unzoomed
     * and without rectangle or project lines, using the paint's current stroke width; if the
     * bitmap cannot be created the drawing goes to a canvas with no bitmap, null is returned and
     * nothing is written.
     */
    public Bitmap renderBitmap(boolean save) {
        Bitmap bmp = null;
        try {
            bmp = Bitmap.createBitmap(viewWidth, viewHeight,
                    android.graphics.Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
        }
        Canvas bmpCanvas;
        if (bmp != null) {
            bmpCanvas = new Canvas(bmp);
        } else {
            bmpCanvas = new Canvas();
        }
        bmpCanvas.drawColor(Color.parseColor(AppConfig.backgroundColor));
        if (editBitmap != null) {
            bmpCanvas.drawBitmap(editBitmap, 0, 0, paint);
        }

        for (int i = 0; i < paths.size(); i++) {
            try {
                paint.setColor(Color.parseColor(colors.get(i)));
                bmpCanvas.drawPath(paths.get(i), paint);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (previewPath != null) {
            paint.setColor(Color.parseColor(color));
            bmpCanvas.drawPath(previewPath, paint);
        }
        if (baseBitmap != null) {
            bmpCanvas.drawBitmap(baseBitmap, 0, 0, paint);
            Log.e("SAVE", "draw bitmap success");
        }

        // These settings stay on the shared paint and so apply to later frames too.
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // файл пишется только если есть что сохранять
        if (save && bmp != null) {
            File dirFile;
            // Saves under a FingerPen folder in external storage when it is mounted, otherwise in
            // the app's files directory.
            if (Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())) {
                dirFile = Environment.getExternalStorageDirectory();
            } else {
                dirFile = getContext().getFilesDir();
            }

            File dir = new File(dirFile, "FingerPen/");
            dir.mkdirs();
            Calendar cal = Calendar.getInstance();
            // The name is chosen once and reused, so later saves overwrite the same file; a fixed
            // name wins, otherwise e.g. category "animals" and name "cat" give "animals-cat-" plus
            // the yyyy_MM_dd_HH_mm_ss timestamp plus ".png".
            if (fileName == null) {
                if (fixedFileName != null) {
                    fileName = fixedFileName;
                } else {
                    // Locale.UK keeps the timestamp digits ASCII whatever the device locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.UK);
                    fileName = category + "-" + name + "-" + sdf.format(cal.getTime()) + ".png";
                }
            }
            File file = new File(dirFile, "FingerPen/" + fileName);

            FileOutputStream stream = null;
            try {
                stream = new FileOutputStream(file);
                // PNG is lossless, so the quality value 100 has no effect.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.flush();
                stream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // Reached only after the stream was opened; when opening fails, the earlier catch
                // handles it and no stream exists.
                try { stream.close(); } catch (IOException e2) { }
            }
        }
        return bmp;
    }

    public void setBitmapToEdit(Bitmap bitmap) {
        this.editBitmap = bitmap;
    }

    /**
     * The fixed name is used by renderBitmap only if set before the first save, since the chosen
     * name is kept afterwards.
     */
    public void setOverlayBitmap(Bitmap bmp, String fixedName) {
        this.overlayBitmap = bmp;
        this.fixedFileName = fixedName;
    }


    public String getCategory() {
        return category;
    }


    public void setCategory(String category) {
        this.category = category;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCachePaint(Paint paint) {
        this.cachePaint = paint;
    }

    public void setZoomedBmp(Bitmap bitmap) {
        this.zoomedBmp = bitmap;
    }

    /**
     * Drawn in place of editBitmap while zoomed; this class only clears it when no matrix is set.
     */
    Bitmap zoomedCache;

    /**
     * Not guarded by rectSemaphore; the render loop reads the field once per frame, so a new
     * rectangle shows from the next frame.
     */
    public void setRect(RectF rect) {
        this.rect = rect;
    }

    public RectF getRect() {
        return rect;
    }

    /**
     * Waits while the render loop is drawing the rectangle, so it is cleared between frames.
     */
    public void clearRect() {
        try {
            rectSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            logError("ERROR", "interrupted", "removeRect");
        }
        this.rect = null;
        rectSemaphore.release();
    }


    public void setNormalStrokeWidth(float width) {
        this.normalStrokeWidth = width;
    }

    public void setZoomStrokeWidth(float width) {
        this.zoomStrokeWidth = width;
    }

    /**
     * Raises flushRequested and polls every 10 ms until another thread lowers it; an interrupted sleep does
     * not end the wait.
     */
    public void fill(int x, int y) {
        flushRequested = true;
        while (flushRequested) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Holding the lock keeps the render thread from drawing editBitmap while it is captured
        // and filled.
        try {
            pathSemaphore.acquire();
        } catch (InterruptedException e1) {
            e1.printStackTrace();
            logError("ERROR", "interrupted", "fill native");
            // On interruption nothing is filled and flushRequested stays lowered.
            return;
        }
        // The pre-fill pixels are captured first so undo can restore them.
        pixelHistory.captureBitmap(editBitmap);
        try {
            floodFiller.floodFill(baseBitmap, editBitmap, x, y, Color.parseColor(color));
        } catch (ArrayIndexOutOfBoundsException ex) {
            // Index and argument errors from the fill are rethrown with both bitmaps and the start
            // point, e.g. a touch outside a bitmap smaller than the view.
            throw new BitmapSizeException(baseBitmap, editBitmap, x, y, ex);
        } catch (IllegalArgumentException ex) {
            throw new BitmapSizeException(baseBitmap, editBitmap, x, y, ex);
        } finally {
            // Raised again after the fill, successful or not, to request another flush of the
            // changed pixels.
            flushRequested = true;
            pathSemaphore.release();
            Log.e("LOCK", "permits fill " + pathSemaphore.availablePermits());
        }
    }

    public void undo() {
        try {
            pathSemaphore.acquire();
        } catch (InterruptedException e) {
            logError("ERROR", "interrupted", "undo");
            return;
        }
        // A captured fill takes priority: undo restores editBitmap from it; only when there is
        // none is the last stroke removed.
        if (pixelHistory.isChanged()) {
            pixelHistory.restoreBitmap(editBitmap);
            flushRequested = true;
        } else {
            if (paths.size() > 0) {
                // colors and zoomFlags are removed before paths because the index comes from
                // paths.size(); with 3 strokes index 2 is removed from each list.
                colors.remove(paths.size() - 1);
                zoomFlags.remove(paths.size() - 1);
                paths.remove(paths.size() - 1);
                if (pixelHistory.isChanged()) {
                    pixelHistory.markClean();
                }
            }

        }
        pathSemaphore.release();
        Log.e("LOCK", "permits " + pathSemaphore.availablePermits());
    }

    /**
     * After this, the next undo removes a stroke instead of restoring the last fill.
     */
    public void clearHistory() {
        pixelHistory.markClean();
    }

    final void logError(String tag, String errorStr, String comment) {

    }

}
