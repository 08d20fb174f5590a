/*
 * Draws one cover image, either a still drawable or a decoded gif, in a box of its parent and
 * turns touches into dragging, two-finger scaling and turning, and taps on its frame handles. The
 * centre, scale, degree and mirror fields feed both drawing (buildDrawMatrix, computeCorners) and
 * hit testing (isOnHandle, isOnCover), so the drawn frame and its touch zones stay in step.
 * onSizeChanged fills in a default centre and scale once, unless a setter ran first. onTouchEvent
 * picks a mode at ACTION_DOWN, onMove changes the cover while dragging or scaling, and onUp
 * finishes delete and mirror taps. When a listener is set, it handles selection, removal and
 * mirroring; without one, the view does these itself.
 */
package com.calridex.facecover.view.touchimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * A cover (sticker) placed on a photo inside a {@link TouchImageLayout}. The view fills its parent
 * and draws its image fit-centred in a square of {@code 400 × scale} px around the centre point,
 * flipped when mirrored and then turned by the degree: the same box in which PhotoDetailFragment
 * and FeedRvAdapter show a published face, so the state read by PhotoProcessActivity (centre,
 * scale, degree, mirror) reproduces what the user saw.
 * <p>
 * One finger drags the cover, two fingers scale and turn it. While it is editable its frame shows
 * three handles: delete (top left), mirror (top right) and the control handle (bottom right),
 * which scales and turns it around its centre. A gif given to {@link #setBytes(byte[])} plays after
 * {@link #playGif()}.
 */
public class TouchImageView extends ImageView {

    /**
     * Told about the user's actions on a cover; TouchImageLayout implements it.
     */
    public interface OnTouchViewListener {
        /**
         * Called from select when a touch goes down on the cover's body, not on a handle; without
         * a listener the view instead makes itself editable.
         */
        void onTouchViewSelected(TouchImageView touchImageView);

        /**
         * Called when a touch goes down and comes up on the delete handle; with a listener set,
         * the view does not remove itself, so the listener must do it.
         */
        void onTouchViewRemove(TouchImageView touchImageView);

        /**
         * Called for a tap on the mirror handle; with a listener set, the view does not flip
         * itself, so the listener has to call refresh.
         */
        void onTouchViewRefresh(TouchImageView touchImageView);

        /**
         * Called only from changeFileType and only when the type really changes, with the old and
         * new FILE_TYPE values.
         */
        void onFileTypeChanged(int preType, int nextType);
    }

    /**
     * Values of fileType, passed to onFileTypeChanged as preType and nextType.
     */
    static final int FILE_TYPE_IMAGE = 1;
    static final int FILE_TYPE_GIF = 2;
    /**
     * Side in px of the cover's box at scale 1, as the feed renders a face.
     */
    private static final float BASE_SIZE = 400f;
    /**
     * Smallest box side; init turns it into minScale, e.g. 24 dp at density 2 is 48 px, so
     * minScale = 48 / 400 = 0.12.
     */
    private static final float MIN_SIDE_DP = 24f;
    /**
     * Upper bound used by clampScale, so the box is at most 4000 px on a side.
     */
    private static final float MAX_SCALE = 10f;
    /**
     * Diameter of each handle circle, and the base of handleTouchRadius.
     */
    private static final float HANDLE_SIZE_DP = 26f;
    /**
     * Offset per layer for the default centre of a new cover; see onSizeChanged.
     */
    private static final float NEW_COVER_SHIFT_DP = 16f;

    /**
     * ACTION_DOWN chooses the mode. DELETE and MIRROR wait for ACTION_UP on the same handle, while
     * DRAG, PINCH and CONTROL change the cover on every ACTION_MOVE.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_PINCH = 2;
    private static final int MODE_CONTROL = 3;
    private static final int MODE_DELETE = 4;
    private static final int MODE_MIRROR = 5;

    private final PointF centerPoint = new PointF();
    /**
     * centerSet and scaleSet record that a value has been given, whether by a setter or as a
     * default, so onSizeChanged does not overwrite it on later size changes.
     */
    private boolean centerSet;
    private float imageScale = 1f;
    private boolean scaleSet;
    private float imageDegree;
    private boolean mirror;

    /**
     * The frame is drawn and the handles are hit-tested only while this is true.
     */
    private boolean editable;
    private boolean touchable = true;
    private String faceId;
    private int fileType = FILE_TYPE_IMAGE;
    private int layer;

    /**
     * movie is non-null only while the content is a gif. gifStartTime is the uptime in ms when
     * playGif ran, and frame times are measured from it.
     */
    private Movie movie;
    private boolean gifPlaying;
    private long gifStartTime;

    private OnTouchViewListener onTouchViewListener;

    private Drawable deleteDrawable;
    private Drawable mirrorDrawable;
    private Drawable controlDrawable;
    private Paint framePaint;
    private final Path framePath = new Path();
    /**
     * corners is filled by computeCorners and read by isOnHandle, so computeCorners must run
     * before any handle test.
     */
    private final Matrix drawMatrix = new Matrix();
    private final float[] corners = new float[8];
    /**
     * Lowest scale allowed, set in init from MIN_SIDE_DP.
     */
    private float minScale;
    /**
     * Half the handle plus the touch slop, so a handle accepts touches a little beyond its drawn
     * circle; e.g. 52 px handles at density 2 give 26 px plus the slop.
     */
    private float handleTouchRadius;

    /**
     * mode, lastX and lastY live across events. The start fields hold a snapshot taken when a
     * pinch or control gesture begins, and scale and degree are computed against that snapshot
     * rather than added up move by move.
     */
    private int mode = MODE_NONE;
    private float lastX;
    private float lastY;
    private float startScale;
    private float startDegree;
    private float startDistance;
    private float startAngle;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // dp rounds to whole pixels, so the handles are drawn at an integer size.
        int handleSize = dp(HANDLE_SIZE_DP);
        deleteDrawable = new HandleDrawable(HandleDrawable.GLYPH_DELETE, handleSize, 0xFFE84E40);
        mirrorDrawable = new HandleDrawable(HandleDrawable.GLYPH_MIRROR, handleSize, 0xFF3F8EFC);
        controlDrawable = new HandleDrawable(HandleDrawable.GLYPH_CONTROL, handleSize, 0xFFFFC400);
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(dp(1.5f));
        framePaint.setColor(Color.WHITE);
        framePaint.setShadowLayer(dp(1f), 0, 0, 0x88000000);
        // A box of 400 × minScale px is exactly MIN_SIDE_DP converted to px.
        minScale = dp(MIN_SIDE_DP) / BASE_SIZE;
        handleTouchRadius = handleSize / 2f + ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Converts dp to px for the current display density and rounds to the nearest pixel.
     */
    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    public void setOnTouchViewListener(OnTouchViewListener listener) {
        this.onTouchViewListener = listener;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    public String getFaceId() {
        return faceId;
    }

    /**
     * 1 for a still image, 2 for a gif.
     */
    public int getFileType() {
        return fileType;
    }

    /**
     * Stacking position given by TouchImageLayout (1 for the first cover). A cover added without
     * a centre point is shifted by its layer so that new covers do not hide each other.
     */
    public void setLayer(int layer) {
        this.layer = layer;
    }

    /**
     * Centre of the cover in the coordinates of the layout it fills.
     */
    public PointF getCenterPoint() {
        // Returns a copy, so changing the returned point does not move the cover.
        return new PointF(centerPoint.x, centerPoint.y);
    }

    public void setCenterPoint(PointF point) {
        // Copies the coordinates; the caller's point object is not kept.
        centerPoint.set(point.x, point.y);
        // Stops onSizeChanged from replacing this centre with the default.
        centerSet = true;
        invalidate();
    }

    /**
     * The cover's box is {@code 400 × scale} px wide and high.
     */
    public float getImageScale() {
        return imageScale;
    }

    public void setImageScale(float scale) {
        // Clamped into range; e.g. 20 becomes 10, and NaN or 0.01 becomes minScale.
        imageScale = clampScale(scale);
        scaleSet = true;
        invalidate();
    }

    /**
     * Clockwise turn in degrees, applied after the mirror flip; not normalised.
     */
    public float getImageDegree() {
        return imageDegree;
    }

    /**
     * Whether the cover is mirrored (flipped horizontally).
     */
    public boolean getFaceMask() {
        return mirror;
    }

    /**
     * Flips the cover horizontally; TouchImageLayout calls it when the mirror handle is tapped.
     */
    public void refresh() {
        // A toggle, so calling it twice returns the cover to its original orientation.
        mirror = !mirror;
        invalidate();
    }

    /**
     * Shows or hides the frame and its handles.
     */
    public void setEditable(boolean editable) {
        // Redraws only when the value actually changes.
        if (this.editable != editable) {
            this.editable = editable;
            invalidate();
        }
    }

    /**
     * A cover that is not touchable lets every touch pass to the views below it.
     */
    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
        if (!touchable) {
            // Drops any gesture in progress, so later ACTION_MOVE events change nothing until a
            // new ACTION_DOWN.
            mode = MODE_NONE;
        }
    }

    /**
     * The handle that scales and turns the cover; its size is used to place automatic covers.
     */
    public Drawable getControlDrawable() {
        return controlDrawable;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Clearing the gif is needed because onDraw prefers movie over the drawable whenever movie
        // is set.
        stopGif();
        movie = null;
        // Undoes the software layer that setBytes turns on for gifs.
        setLayerType(LAYER_TYPE_NONE, null);
        super.setImageBitmap(bm);
        // Tells the listener when the content switches from a gif to a still image.
        changeFileType(FILE_TYPE_IMAGE);
    }

    /**
     * Takes the bytes of a gif; {@link #playGif()} starts it. Bytes that do not decode leave the
     * cover as it was.
     */
    public void setBytes(byte[] bytes) {
        // Null or empty input is ignored, and nothing changes.
        if (bytes == null || bytes.length == 0) {
            return;
        }
        Movie decoded = Movie.decodeByteArray(bytes, 0, bytes.length);
        // A failed decode or a zero size returns before any state changes, so the old content
        // stays.
        if (decoded == null || decoded.width() <= 0 || decoded.height() <= 0) {
            return;
        }
        stopGif();
        // Removes any still drawable so that only the movie is drawn.
        super.setImageDrawable(null);
        movie = decoded;
        // Movie draws through the software pipeline only.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        changeFileType(FILE_TYPE_GIF);
        invalidate();
    }

    public void playGif() {
        if (movie == null) {
            return;
        }
        // Each call restarts the gif from time 0, because the start time is reset.
        gifPlaying = true;
        gifStartTime = SystemClock.uptimeMillis();
        invalidate();
    }

    /**
     * Clears the image (and stops a gif) before new content is set; position, scale, turn and
     * mirror are kept so that a replaced cover stays where it was.
     */
    public void reset() {
        // fileType is left as it was, so getFileType reports the previous type until new content
        // is set.
        stopGif();
        movie = null;
        super.setImageDrawable(null);
        invalidate();
    }

    private void stopGif() {
        // Only clears the flag; currentGifTime then returns 0, so the gif stays on its first
        // frame.
        gifPlaying = false;
    }

    private void changeFileType(int newType) {
        int oldType = fileType;
        fileType = newType;
        // Sends no callback when the type is unchanged or when no listener is set.
        if (oldType != newType && onTouchViewListener != null) {
            onTouchViewListener.onFileTypeChanged(oldType, newType);
        }
    }

    private float clampScale(float scale) {
        // NaN needs its own check because comparisons with NaN are false, and Math.min(NaN, 10)
        // would return NaN.
        if (Float.isNaN(scale) || scale < minScale) {
            return minScale;
        }
        // Values inside the range pass through unchanged; e.g. 1.5 stays 1.5.
        return Math.min(scale, MAX_SCALE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero or negative size, as happens before layout, sets no defaults.
        if (w <= 0 || h <= 0) {
            return;
        }
        if (!scaleSet) {
            // The default box is half the shorter side; e.g. a 1080 × 1920 view gives 540 / 400 =
            // 1.35.
            imageScale = clampScale(Math.min(w, h) / 2f / BASE_SIZE);
            scaleSet = true;
        }
        if (!centerSet) {
            // Layers at or below 1 get no shift. Layer 3 is shifted by 2 steps, and layer 6 gives
            // 5 % 5 = 0, so the offset repeats every five covers; at density 2 one step is 32 px.
            float shift = Math.max(0, layer - 1) % 5 * dp(NEW_COVER_SHIFT_DP);
            centerPoint.set(w / 2f + shift, h / 2f + shift);
            centerSet = true;
        }
    }

    // ---------------------------------------------------------------- drawing

    @Override
    protected void onDraw(Canvas canvas) {
        // The size comes from the movie first, then the drawable. When either side is 0 or less,
        // as with a drawable that reports -1, the content is skipped but the frame can still be
        // drawn.
        int contentWidth = 0;
        int contentHeight = 0;
        Drawable drawable = getDrawable();
        if (movie != null) {
            contentWidth = movie.width();
            contentHeight = movie.height();
        } else if (drawable != null) {
            contentWidth = drawable.getIntrinsicWidth();
            contentHeight = drawable.getIntrinsicHeight();
        }
        if (contentWidth > 0 && contentHeight > 0) {
            buildDrawMatrix(contentWidth, contentHeight);
            // Saving and restoring the canvas keeps drawMatrix off the frame that is drawn
            // afterwards.
            int save = canvas.save();
            canvas.concat(drawMatrix);
            if (movie != null) {
                movie.setTime(currentGifTime());
                movie.draw(canvas, 0, 0);
            } else {
                // Bounds are set to the natural size because drawMatrix does all the scaling.
                drawable.setBounds(0, 0, contentWidth, contentHeight);
                drawable.draw(canvas);
            }
            canvas.restoreToCount(save);
        }
        if (editable) {
            drawFrame(canvas);
        }
        // Asks for a redraw on every animation frame while the gif plays; the loop stops once
        // gifPlaying is false.
        if (movie != null && gifPlaying) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private int currentGifTime() {
        if (!gifPlaying) {
            return 0;
        }
        // A gif that reports no duration is shown at time 0.
        int duration = movie.duration();
        if (duration <= 0) {
            return 0;
        }
        // The elapsed time modulo the duration loops the gif; e.g. a start at 1000, now at 3500
        // and a 1000 ms gif give 500 ms.
        return (int) ((SystemClock.uptimeMillis() - gifStartTime) % duration);
    }

    private void buildDrawMatrix(int contentWidth, int contentHeight) {
        // Fits the content inside the square while keeping its aspect ratio; e.g. side 400 × 1.5 =
        // 600 and content 300 × 200 give min(2, 3) = 2, so the drawn size is 600 × 400.
        float side = BASE_SIZE * imageScale;
        float fit = Math.min(side / contentWidth, side / contentHeight);
        drawMatrix.reset();
        // Moves the content's centre to the origin first, so the mirror, scale and turn all happen
        // around that centre; the last step moves it to centerPoint.
        drawMatrix.postTranslate(-contentWidth / 2f, -contentHeight / 2f);
        if (mirror) {
            drawMatrix.postScale(-1f, 1f);
        }
        drawMatrix.postScale(fit, fit);
        drawMatrix.postRotate(imageDegree);
        drawMatrix.postTranslate(centerPoint.x, centerPoint.y);
    }

    /**
     * Fills {@link #corners} with the frame corners on screen: top left, top right, bottom right,
     * bottom left.
     */
    private void computeCorners() {
        // These are the corners of the square box, not of the fitted image, so the frame is wider
        // than non-square content on one axis. The mirror is not applied because the square is
        // symmetric.
        float half = BASE_SIZE * imageScale / 2f;
        corners[0] = -half;
        corners[1] = -half;
        corners[2] = half;
        corners[3] = -half;
        corners[4] = half;
        corners[5] = half;
        corners[6] = -half;
        corners[7] = half;
        Matrix matrix = new Matrix();
        matrix.postRotate(imageDegree);
        matrix.postTranslate(centerPoint.x, centerPoint.y);
        matrix.mapPoints(corners);
    }

    private void drawFrame(Canvas canvas) {
        computeCorners();
        framePath.reset();
        framePath.moveTo(corners[0], corners[1]);
        framePath.lineTo(corners[2], corners[3]);
        framePath.lineTo(corners[4], corners[5]);
        framePath.lineTo(corners[6], corners[7]);
        framePath.close();
        canvas.drawPath(framePath, framePaint);
        drawHandle(canvas, deleteDrawable, corners[0], corners[1]);
        drawHandle(canvas, mirrorDrawable, corners[2], corners[3]);
        drawHandle(canvas, controlDrawable, corners[4], corners[5]);
    }

    private void drawHandle(Canvas canvas, Drawable handle, float x, float y) {
        // Centres each handle on its corner; the coordinates are cut to ints.
        int halfWidth = handle.getIntrinsicWidth() / 2;
        int halfHeight = handle.getIntrinsicHeight() / 2;
        handle.setBounds((int) x - halfWidth, (int) y - halfHeight,
                (int) x + halfWidth, (int) y + halfHeight);
        handle.draw(canvas);
    }

    // ---------------------------------------------------------------- touch

    private boolean isOnHandle(int cornerIndex, float x, float y) {
        // Reads the corners as last filled, so callers run computeCorners first.
        float dx = x - corners[cornerIndex * 2];
        float dy = y - corners[cornerIndex * 2 + 1];
        // Compares squared lengths, so no square root is needed.
        return dx * dx + dy * dy <= handleTouchRadius * handleTouchRadius;
    }

    private boolean isOnCover(float x, float y) {
        float[] point = {x, y};
        Matrix inverse = new Matrix();
        // Undoes the translate and the turn. The test is against the square, so see-through or
        // letterboxed parts of it still count as the cover.
        inverse.postTranslate(-centerPoint.x, -centerPoint.y);
        inverse.postRotate(-imageDegree);
        inverse.mapPoints(point);
        float half = BASE_SIZE * imageScale / 2f;
        return Math.abs(point[0]) <= half && Math.abs(point[1]) <= half;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for ACTION_DOWN means this view gets no further events of that gesture.
        if (!touchable) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(event.getX(), event.getY());
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger turns only a drag into a pinch; in the control, delete and
                // mirror modes extra fingers are ignored. The midpoint of pointers 0 and 1 becomes
                // the reference point, so the cover does not jump.
                if ((mode == MODE_DRAG || mode == MODE_PINCH) && event.getPointerCount() >= 2) {
                    mode = MODE_PINCH;
                    startScale = imageScale;
                    startDegree = imageDegree;
                    startDistance = pointerDistance(event);
                    startAngle = pointerAngle(event);
                    lastX = (event.getX(0) + event.getX(1)) / 2f;
                    lastY = (event.getY(0) + event.getY(1)) / 2f;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                onMove(event);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == MODE_PINCH) {
                    // After the lift, the remaining finger becomes index 0, which is what the drag
                    // reads through getX(); starting lastX and lastY from it avoids a jump.
                    int remaining = event.getActionIndex() == 0 ? 1 : 0;
                    mode = MODE_DRAG;
                    lastX = event.getX(remaining);
                    lastY = event.getY(remaining);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // onUp acts only in the delete and mirror modes; the mode is then cleared.
                onUp(event.getX(), event.getY());
                mode = MODE_NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                return true;
            default:
                // Any other action is consumed only while a gesture is in progress.
                return mode != MODE_NONE;
        }
    }

    private boolean onDown(float x, float y) {
        mode = MODE_NONE;
        if (editable) {
            // The corners are recomputed because the handles are tested against the current state.
            computeCorners();
            // The handles are checked in the order delete, mirror, control, so on a cover small
            // enough for handle zones to overlap, the earlier handle wins. A handle counts even
            // where it sticks out past the box.
            if (isOnHandle(0, x, y)) {
                mode = MODE_DELETE;
            } else if (isOnHandle(1, x, y)) {
                mode = MODE_MIRROR;
            } else if (isOnHandle(2, x, y)) {
                mode = MODE_CONTROL;
                startScale = imageScale;
                startDegree = imageDegree;
                // Scale later follows the ratio of finger distances from the centre; e.g. a touch
                // down 200 px from the centre that moves to 300 px multiplies the start scale by
                // 1.5.
                startDistance = distance(x - centerPoint.x, y - centerPoint.y);
                startAngle = angle(x - centerPoint.x, y - centerPoint.y);
            }
        }
        if (mode == MODE_NONE) {
            // A touch outside the box is not consumed, and the view gets no more events of this
            // gesture.
            if (!isOnCover(x, y)) {
                return false;
            }
            mode = MODE_DRAG;
            lastX = x;
            lastY = y;
            // Only a touch on the body selects the cover; handle touches do not.
            select();
        }
        ViewParent parent = getParent();
        if (parent != null) {
            // Stops the parent from taking over the rest of this gesture.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    private void select() {
        if (onTouchViewListener != null) {
            onTouchViewListener.onTouchViewSelected(this);
        } else {
            setEditable(true);
        }
        // The selected cover goes to the end of the layout's list, so it is also drawn on top.
        post(new Runnable() {
            @Override
            public void run() {
                bringToFront();
            }
        });
    }

    private void onMove(MotionEvent event) {
        switch (mode) {
            case MODE_DRAG: {
                float x = event.getX();
                float y = event.getY();
                // Moves the centre by the change of pointer 0 since the last event.
                centerPoint.offset(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                break;
            }
            case MODE_PINCH: {
                if (event.getPointerCount() < 2) {
                    break;
                }
                float distance = pointerDistance(event);
                // A start distance of 0, when both fingers were on the same point, would mean
                // dividing by zero, so the scale is then left as it is.
                if (startDistance > 0) {
                    imageScale = clampScale(startScale * distance / startDistance);
                }
                // Turns by the change in the angle between the fingers; e.g. 30° at the start and
                // 75° now add 45°. Crossing ±180 changes the value by 360, which draws the same.
                imageDegree = startDegree + pointerAngle(event) - startAngle;
                float midX = (event.getX(0) + event.getX(1)) / 2f;
                float midY = (event.getY(0) + event.getY(1)) / 2f;
                // Moving the midpoint also pans the cover during a pinch.
                centerPoint.offset(midX - lastX, midY - lastY);
                lastX = midX;
                lastY = midY;
                invalidate();
                break;
            }
            case MODE_CONTROL: {
                // The centre does not move in control mode, so the cover scales and turns around
                // it.
                float dx = event.getX() - centerPoint.x;
                float dy = event.getY() - centerPoint.y;
                if (startDistance > 0) {
                    imageScale = clampScale(startScale * distance(dx, dy) / startDistance);
                }
                imageDegree = startDegree + angle(dx, dy) - startAngle;
                invalidate();
                break;
            }
            default:
                break;
        }
    }

    private void onUp(float x, float y) {
        if (mode != MODE_DELETE && mode != MODE_MIRROR) {
            return;
        }
        computeCorners();
        // A tap counts only if the finger comes up inside the same handle it went down on; sliding
        // off cancels it.
        if (mode == MODE_DELETE && isOnHandle(0, x, y)) {
            stopGif();
            if (onTouchViewListener != null) {
                onTouchViewListener.onTouchViewRemove(this);
            } else if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
        } else if (mode == MODE_MIRROR && isOnHandle(1, x, y)) {
            if (onTouchViewListener != null) {
                onTouchViewListener.onTouchViewRefresh(this);
            } else {
                refresh();
            }
        }
    }

    /**
     * Uses pointers 0 and 1 only; any further fingers are ignored.
     */
    private static float pointerDistance(MotionEvent event) {
        return distance(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float pointerAngle(MotionEvent event) {
        return angle(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float distance(float dx, float dy) {
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float angle(float dx, float dy) {
        // Because screen y grows downward, a positive angle is clockwise, matching the way
        // postRotate turns the content.
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    /**
     * Round handle with a white glyph, drawn in code so that the view needs no resources.
     */
    private static class HandleDrawable extends Drawable {
        static final int GLYPH_DELETE = 0;
        static final int GLYPH_MIRROR = 1;
        static final int GLYPH_CONTROL = 2;

        private final int glyph;
        private final int size;
        private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint glyphPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        HandleDrawable(int glyph, int size, int color) {
            this.glyph = glyph;
            this.size = size;
            fillPaint.setColor(color);
            glyphPaint.setColor(Color.WHITE);
            // The stroke is at least 2 px wide, so the glyph stays visible on small handles.
            glyphPaint.setStrokeWidth(Math.max(2f, size / 12f));
            glyphPaint.setStrokeCap(Paint.Cap.ROUND);
            glyphPaint.setStyle(Paint.Style.STROKE);
        }

        @Override
        public void draw(Canvas canvas) {
            // The bounds come from drawHandle, which centres them on a frame corner.
            RectF bounds = new RectF(getBounds());
            float cx = bounds.centerX();
            float cy = bounds.centerY();
            float r = Math.min(bounds.width(), bounds.height()) / 2f;
            canvas.drawCircle(cx, cy, r, fillPaint);
            // Each glyph reaches 45% of the radius from the centre.
            float g = r * 0.45f;
            switch (glyph) {
                case GLYPH_DELETE:
                    canvas.drawLine(cx - g, cy - g, cx + g, cy + g, glyphPaint);
                    canvas.drawLine(cx - g, cy + g, cx + g, cy - g, glyphPaint);
                    break;
                case GLYPH_MIRROR:
                    canvas.drawLine(cx, cy - g * 1.2f, cx, cy + g * 1.2f, glyphPaint);
                    path.reset();
                    path.moveTo(cx - g * 0.3f, cy - g);
                    path.lineTo(cx - g * 1.3f, cy + g);
                    path.lineTo(cx - g * 0.3f, cy + g);
                    path.close();
                    path.moveTo(cx + g * 0.3f, cy - g);
                    path.lineTo(cx + g * 1.3f, cy + g);
                    path.lineTo(cx + g * 0.3f, cy + g);
                    path.close();
                    canvas.drawPath(path, glyphPaint);
                    break;
                default:
                    RectF arc = new RectF(cx - g, cy - g, cx + g, cy + g);
                    // The arc starts at -60° and sweeps 270°, leaving a gap for the arrowhead.
                    canvas.drawArc(arc, -60, 270, false, glyphPaint);
                    // The arrow tip sits at the arc's start angle, -60°.
                    float tipX = (float) (cx + g * Math.cos(Math.toRadians(-60)));
                    float tipY = (float) (cy + g * Math.sin(Math.toRadians(-60)));
                    canvas.drawLine(tipX, tipY, tipX - g * 0.6f, tipY - g * 0.1f, glyphPaint);
                    canvas.drawLine(tipX, tipY, tipX + g * 0.1f, tipY + g * 0.6f, glyphPaint);
                    break;
            }
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha is applied to both the circle and the glyph.
            fillPaint.setAlpha(alpha);
            glyphPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            fillPaint.setColorFilter(colorFilter);
            glyphPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
