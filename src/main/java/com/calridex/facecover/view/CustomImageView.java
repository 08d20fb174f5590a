/*
 * Lets the user place, select, drag, pinch-zoom, rotate, mirror, replace and delete pictures on a
 * fixed-size layer, and draws that layer under two more layers. Each picture is a Bmp with its own
 * matrix and a priority; the highest priority is the top picture, the one every gesture and edit
 * acts on. Touches go from onTouchEvent to drawBitmaps, which on a press calls order to hit-test
 * and raise the touched picture, then moves it by rebuilding its matrix from savedMatrix. Edits
 * repaint through imageCanvas into bitmapImg and call invalidate, and onDraw stacks bitmapImg,
 * bitmapBiaoqing and bitmapPen in that order. Only setImage creates bitmapImg and imageCanvas.
 */
package com.calridex.facecover.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

import com.calridex.facecover.R;
import com.calridex.facecover.inter.OnMaterialCheckedListener;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.vo.Bmp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CustomImageView extends View {
	// 定义普通图片
	public Bitmap bitmapPen;
	/**
	 * Layer holding every picture in imgBmps, created by the first setImage and painted only
	 * through imageCanvas.
	 */
	private Bitmap bitmapImg;
	/**
	 * Overlay drawn over the selected picture with that picture's matrix; null when nothing is
	 * selected, set by order and dropped by clearLayer.
	 */
	private Bitmap bitmapLayer;
	private Bitmap bitmapBiaoqing;

	private Context context;
	// 定义画笔
	public Map<String, Integer> colorMap = new HashMap<String, Integer>();
	private Map<String, Integer> penWidthMap = new HashMap<String, Integer>();
	private Paint pen;
	/**
	 * Pictures on the image layer; their priorities are kept as exactly 0..size-1 with no gaps,
	 * because every redraw loop looks them up by index through findByPiority.
	 */
	public ArrayList<Bmp> imgBmps = new ArrayList<Bmp>();
	public ArrayList<Bmp> biaoqingBmps = new ArrayList<Bmp>();
	/**
	 * Overlay bitmaps made by order and changeImage, kept here so destoryBitmaps can recycle them.
	 */
	private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private Canvas penCanvas;
	private Canvas imageCanvas;
	private Canvas biaoqingCanvas;

	private Paint eraser;
	private int color;
	private int penWidth;
	private float X = 0;
	private float Y = 0;
	/**
	 * Touch position at ACTION_DOWN; a drag moves the picture by the offset from this point.
	 */
	private float CX = 0;
	private float CY = 0;
	float[] rotalC = new float[2];
	float[] rotalP = new float[2];
	float[] rotalP_2 = new float[2];
	/**
	 * Shared scratch reference, usually the top picture, overwritten by most methods.
	 */
	private Bmp tempBitmap = null;
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	int mode = NONE;
	/**
	 * Finger distance and angle captured when the second finger came down.
	 */
	float oldDist = 1f;
	float oldRotation = 0;
	PointF mid = new PointF();
	Matrix matrix = new Matrix();
	/**
	 * Top picture's matrix at the start of a gesture; each move rebuilds from it, so per-event
	 * steps don't pile up.
	 */
	Matrix savedMatrix = new Matrix();
	private OnMaterialCheckedListener onMaterialCheckedListener;
	private int rotateEnable = ROTATE_ENNABLE;
	/**
	 * Whether the last press hit a picture, as decided by order.
	 */
	private boolean focusTrue = false;
	/**
	 * Last good spacing and angle, returned when a second pointer cannot be read.
	 */
	private float tempSpace = 0f;
	private float ratation = 0f;

	public static int ROTATE_ENNABLE = 0;
	public static int ROTATE_UNENABLE = 1;

	// 定义构造函数
	public CustomImageView(Context context) {
		super(context);
		init(context);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	// 初始化控件的方法
	private void init(Context context) {
		this.context = context;
		colorMap.put("黑", Color.BLACK);
		colorMap.put("青", Color.BLUE);
		colorMap.put("赤", Color.RED);
		colorMap.put("绿", Color.GREEN);
		colorMap.put("黄", Color.YELLOW);
		colorMap.put("白", Color.WHITE);
		colorMap.put("无", Color.TRANSPARENT);

		penWidthMap.put("2", Tools.dip2px(context, 2f));
		penWidthMap.put("4", Tools.dip2px(context, 4f));
		penWidthMap.put("6", Tools.dip2px(context, 6f));
		penWidthMap.put("8", Tools.dip2px(context, 8f));
		penWidthMap.put("10", Tools.dip2px(context, 10f));

		color = Color.BLACK;
		penWidth = Tools.dip2px(context, 2f);

		// 定义画笔
		pen = new Paint();
		pen.setStyle(Style.STROKE);
		// 设置画笔的线宽
		pen.setStrokeWidth(penWidth);
		// 定义画笔的颜色
		pen.setColor(color);
		// 设置抗锯齿
		pen.setAntiAlias(true);

		// 初始化橡皮擦
		eraser = new Paint();
		eraser.setAntiAlias(true);
		eraser.setDither(true);
		eraser.setColor(Color.RED);
		eraser.setStyle(Paint.Style.STROKE);
		eraser.setStrokeJoin(Paint.Join.ROUND);
		eraser.setStrokeCap(Paint.Cap.SQUARE);
		// DST_OUT keeps the destination only where the stroke is absent, so strokes with this
		// paint cut transparent holes; the paint's alpha, not its hue, decides how much is
		// removed.
		eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		// 初始化画布及图片
		if (Tools.isNull(bitmapPen)) {
			bitmapPen = Bitmap.createBitmap(Constants.WIDTH, Constants.HEIGHT,
					Config.ARGB_8888);
			penCanvas = new Canvas(bitmapPen);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 此方法是View的绘制图形的方法

		// 画画前都要先保存画布
		super.onDraw(canvas);
		// The order of these draws sets the stacking: pictures at the bottom, then the
		// bitmapBiaoqing layer, then pen strokes, each at the origin unscaled.
		canvas.save();
		if (!Tools.isNull(bitmapImg) && !bitmapImg.isRecycled()) {
			canvas.drawBitmap(bitmapImg, 0, 0, null);
		}
		if (!Tools.isNull(bitmapBiaoqing) && !bitmapBiaoqing.isRecycled()) {
			canvas.drawBitmap(bitmapBiaoqing, 0, 0, null);
		}
		if (!Tools.isNull(bitmapPen) && !bitmapPen.isRecycled()) {
			canvas.drawBitmap(bitmapPen, 0, 0, null);
		}
		// 画画结束后要恢复画布
		canvas.restore();
	}

	/**
	 * Clears the whole layer and repaints every picture from priority 0 upward, so higher
	 * priorities cover lower ones and no overlay is drawn.
	 */
	private void displayImage(Canvas canvas, ArrayList<Bmp> imgBmps) {
		canvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
		for (int i = 0; i < imgBmps.size(); i++) {
			tempBitmap = findByPiority(imgBmps, i);
			canvas.drawBitmap(tempBitmap.getPic(), tempBitmap.matrix, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true keeps later MOVE and UP events of the gesture coming to this view; only
		// imgBmps on imageCanvas respond.
		drawBitmaps(event, imgBmps, imageCanvas);
		return true;
	}

	public void drawBitmaps(MotionEvent event, ArrayList<Bmp> imgBmps,
			Canvas canvas) {
		// With no pictures, imageCanvas may not exist yet, so all touches are ignored.
		if (imgBmps.size() < 1) {
			return;
		}
		// ACTION_MASK strips the pointer index, so a second finger shows up as ACTION_POINTER_DOWN
		// whatever its index.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// order must run first: it re-ranks priorities, so the top picture fetched next is the
			// touched one when anything was hit.
			order(event, imgBmps);
			// 按下时的坐标
			CX = event.getX();
			CY = event.getY();
			tempBitmap = findByPiority(imgBmps, imgBmps.size() - 1);
			savedMatrix.set(tempBitmap.matrix);
			if (!Tools.isNull(bitmapLayer)) {
				canvas.drawBitmap(bitmapLayer, tempBitmap.matrix, null);

				if (onMaterialCheckedListener != null) {
					onMaterialCheckedListener.onChecked(true);
				}
			}
			// On a miss the layer is wiped and mode stays NONE, so moves are ignored; the pictures
			// come back when ACTION_UP calls displayImage.
			if (!focusTrue) {
				mode = NONE;
				Paint p = new Paint();
				p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				canvas.drawPaint(p);// 清除画布
				p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
				if (onMaterialCheckedListener != null) {
					onMaterialCheckedListener.onChecked(false);
				}
			} else {
				mode = DRAG;
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger only starts a zoom when the press landed on a picture.
			if (!focusTrue) {
				break;
			}
			mode = ZOOM;
			// The distance, angle and midpoint captured here are the baseline every later move is
			// compared with.
			oldDist = spacing(event);
			oldRotation = rotation(event);
			midPoint(mid, event);
			tempBitmap = findByPiority(imgBmps, imgBmps.size() - 1);
			// Re-reading the matrix lets a zoom continue from any drag already applied.
			savedMatrix.set(tempBitmap.matrix);
			break;
		case MotionEvent.ACTION_UP:
			if (!focusTrue) {
				displayImage(canvas, imgBmps);
			}
			break;

		case MotionEvent.ACTION_MOVE:
			// Lower pictures are repainted first and the top one after the switch, so the moved
			// picture stays above them.
			if (mode == DRAG) {
				canvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);// 清屏
				X = event.getX();
				Y = event.getY();
				for (int i = 0; i < imgBmps.size() - 1; i++) {
					tempBitmap = findByPiority(imgBmps, i);
					canvas.drawBitmap(tempBitmap.getPic(), tempBitmap.matrix,
							null);
				}
				tempBitmap = findByPiority(imgBmps, imgBmps.size() - 1);
				float[] dst = getScope(event, tempBitmap);
				// The translation is applied only while the current touch maps inside the top
				// picture. Example: pressed at (100,100) and now at (130,90), the matrix becomes
				// savedMatrix shifted by (30,-10).
				if (dst[0] > 0 && dst[0] < tempBitmap.pic.getWidth()
						&& dst[1] > 0 && dst[1] < tempBitmap.pic.getHeight()) {
					matrix.set(savedMatrix);
					matrix.postTranslate((X - CX), (Y - CY));
					tempBitmap.matrix.set(matrix);
				}
			} else if (mode == ZOOM) {
				try {
					canvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);// 清屏
					for (int i = 0; i < imgBmps.size() - 1; i++) {
						tempBitmap = findByPiority(imgBmps, i);
						canvas.drawBitmap(tempBitmap.getPic(),
								tempBitmap.matrix, null);
					}
					tempBitmap = findByPiority(imgBmps, imgBmps.size() - 1);
					float[] dst = getScope(event, tempBitmap);
					if (dst[0] > 0 && dst[1] > 0) {
						float newDist = spacing(event);
						// Scale is the ratio of the finger spacing now to the spacing at
						// ACTION_POINTER_DOWN: 200 px then and 300 px now give 1.5. Both scale and
						// turn pivot on mid.
						float scale = (newDist / oldDist);
						float rotation = rotation(event) - oldRotation;
						matrix.set(savedMatrix);
						matrix.postScale(scale, scale, mid.x, mid.y);
						// rotateEnable is set only by setImage(Bitmap, float, float, int).
						if (rotateEnable == ROTATE_ENNABLE) {
							matrix.postRotate(rotation, mid.x, mid.y);
						}
						tempBitmap.matrix.set(matrix);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (mode == NONE) {
				// This break only leaves the switch before redrawing; invalidate below still runs.
				break;
			}
			// The top picture and its overlay are painted last with the updated matrix.
			canvas.drawBitmap(tempBitmap.getPic(), tempBitmap.matrix, null);
			if (!Tools.isNull(bitmapLayer)) {
				canvas.drawBitmap(bitmapLayer, tempBitmap.matrix, null);

				if (onMaterialCheckedListener != null) {
					onMaterialCheckedListener.onChecked(true);
				}
			}
			break;
		}
		invalidate();
	}

	/**
	 * Swaps the top picture's pixels for a decoded file while keeping its matrix, width and
	 * height, so it appears where the old one was; with an empty list it returns after decoding.
	 */
	public void changeImage(String imagePath) {
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
		tempBitmap = findByPiority(imgBmps, imgBmps.size() - 1);
		if (tempBitmap == null) {
			return;
		}
		// The layer is cleared and the lower images redrawn first, so the replaced picture
		// leaves nothing behind.
		redrawLowerImages();
		tempBitmap.pic = bitmap;
		imageCanvas.drawBitmap(tempBitmap.getPic(), tempBitmap.matrix, null);
		// 恢复虚线框
		if (!Tools.isNull(bitmapLayer)) {
			imageCanvas.drawBitmap(bitmapLayer, tempBitmap.matrix, null);

			if (onMaterialCheckedListener != null) {
				onMaterialCheckedListener.onChecked(true);
			}
		}
		invalidate();
	}

	/**
	 * Like the one-argument form, but it also sets width and height from the new bitmap, rescales
	 * the overlay to them and stores face_id; it returns early when imageCanvas is null.
	 */
	public void changeImage(String imagePath, int defaultWidth, String face_id) {
		Canvas cas = imageCanvas;
		if (cas != null) {
			redrawLowerImages();
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
			tempBitmap = findByPiority(imgBmps, imgBmps.size() - 1);
			if (tempBitmap != null) {
				tempBitmap.pic = bitmap;
				tempBitmap.width = bitmap.getWidth();
				tempBitmap.height = bitmap.getHeight();
				if (!Tools.isNull(bitmapLayer) && tempBitmap.width > 0) {
					// Scaling the overlay to the new pixel size keeps the frame matching the
					// replaced picture; the copy goes into bitmaps for later recycling.
					bitmapLayer = Bitmap.createScaledBitmap(bitmapLayer,
							(int) tempBitmap.width, (int) tempBitmap.height, true);
					bitmaps.add(bitmapLayer);
				}
				System.out.println("changeImage = " + face_id);
				tempBitmap.setFace_id(face_id);
				imageCanvas.drawBitmap(tempBitmap.getPic(), tempBitmap.matrix,
						null);
				if (!Tools.isNull(bitmapLayer)) {
					imageCanvas.drawBitmap(bitmapLayer, tempBitmap.matrix, null);

					if (onMaterialCheckedListener != null) {
						onMaterialCheckedListener.onChecked(true);
					}
				}
				invalidate();
			}
		}
	}

	/**
	 * Clears the layer and redraws every image except the top one.
	 */
	private void redrawLowerImages() {
		imageCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
		for (int i = 0; i < imgBmps.size() - 1; i++) {
			Bmp temp = findByPiority(imgBmps, i);
			imageCanvas.drawBitmap(temp.getPic(), temp.matrix, null);
		}
	}

	public void overturnImage() {
		if (imageCanvas != null && imgBmps != null && imgBmps.size() > 0) {
			redrawLowerImages();
			tempBitmap = findByPiority(imgBmps, imgBmps.size() - 1);
			savedMatrix.set(tempBitmap.matrix);
			matrix.set(savedMatrix);
			// Mirrors the image horizontally about the vertical line through its center as it is
			// currently shown, so moves, zooms and turns are taken into account.
			float[] center = new float[] { tempBitmap.pic.getWidth() / 2f,
					tempBitmap.pic.getHeight() / 2f };
			tempBitmap.matrix.mapPoints(center);
			// postScale(-1, 1, c, 0) sends view x to 2c - x and leaves y alone: with the center at
			// x = 300, a point at 350 moves to 250, so the picture flips in place.
			matrix.postScale(-1, 1, center[0], 0);
			tempBitmap.matrix.set(matrix);
			imageCanvas.drawBitmap(tempBitmap.getPic(), tempBitmap.matrix, null);
			// 恢复虚线框
			if (!Tools.isNull(bitmapLayer)) {
				imageCanvas.drawBitmap(bitmapLayer, tempBitmap.matrix, null);

				if (onMaterialCheckedListener != null) {
					onMaterialCheckedListener.onChecked(true);
				}
			}
			invalidate();
		}
	}

	/**
	 * Removes the top picture after repainting the ones under it; since it held the highest
	 * priority, the rest still run 0..size-1. Its pixels are recycled, so that Bitmap cannot be
	 * drawn again.
	 */
	public void deleteImage() {
		if (imageCanvas != null && imgBmps != null && imgBmps.size() > 0) {
			imageCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);// 清屏
			for (int i = 0; i < imgBmps.size() - 1; i++) {
				tempBitmap = findByPiority(imgBmps, i);
				imageCanvas.drawBitmap(tempBitmap.getPic(), tempBitmap.matrix,
						null);
			}
			Bmp bitmap = findByPiority(imgBmps, imgBmps.size() - 1);
			bitmap.pic.recycle();
			imgBmps.remove(findByPiority(imgBmps, imgBmps.size() - 1));
			invalidate();
		}
	}

	/**
	 * Adds a decoded file as the new top picture. Positive x and y are fractions of the layer, so
	 * x = 0.25 becomes a quarter of Constants.WIDTH; otherwise it is centred in the view by
	 * integer division, so view width 1080 and bitmap width 301 give x = 389.
	 */
	public void setImage(String file_path, float x, float y) {
		// 通过图片路径得到图片
		Bitmap bitmap = BitmapFactory.decodeFile(file_path);
		if (Tools.isNull(bitmapImg)) {
			// 初始化画布及图片
			bitmapImg = Bitmap.createBitmap(Constants.WIDTH, Constants.HEIGHT,
					Config.ARGB_8888);
			imageCanvas = new Canvas(bitmapImg);
		}
		// Using the current count as priority makes the new picture the top one without
		// renumbering the others.
		int priority = imgBmps.size();
		if (x > 0 && y > 0) {
			x *= Constants.WIDTH;
			y *= Constants.HEIGHT;
		} else {
			x = (this.getWidth() - bitmap.getWidth()) / 2;
			y = (this.getHeight() - bitmap.getHeight()) / 2;
		}
		Bmp tempBitmap = new Bmp(bitmap, priority, x, y);
		tempBitmap.width = tempBitmap.getPic().getWidth();
		tempBitmap.height = tempBitmap.getPic().getHeight();
		tempBitmap.oldWidth = tempBitmap.width;
		tempBitmap.oldHeight = tempBitmap.height;
		imgBmps.add(tempBitmap);
		this.tempBitmap = findByPiority(imgBmps, priority);
		// Drawing onto the layer without clearing keeps earlier pictures underneath, along with
		// any overlay already there.
		this.tempBitmap.matrix.postTranslate(tempBitmap.getXY(1),
				tempBitmap.getXY(2));
		imageCanvas
				.drawBitmap(this.tempBitmap.pic, this.tempBitmap.matrix, null);
		invalidate();
	}

	/**
	 * This form takes x and y as pixels; !(x > 0) also sends NaN to the centring branch.
	 */
	public void setImage(Bitmap bitmap, float x, float y) {
		if (Tools.isNull(bitmapImg)) {
			// 初始化画布及图片
			bitmapImg = Bitmap.createBitmap(Constants.WIDTH, Constants.HEIGHT,
					Config.ARGB_8888);
			imageCanvas = new Canvas(bitmapImg);
		}
		int priority = imgBmps.size();
		if (!(x > 0) || !(y > 0)) {
			x = (this.getWidth() - bitmap.getWidth()) / 2;
			y = (this.getHeight() - bitmap.getHeight()) / 2;
		}
		Bmp tempBitmap = new Bmp(bitmap, priority, x, y);
		tempBitmap.width = tempBitmap.getPic().getWidth();
		tempBitmap.height = tempBitmap.getPic().getHeight();
		tempBitmap.oldWidth = tempBitmap.width;
		tempBitmap.oldHeight = tempBitmap.height;
		imgBmps.add(tempBitmap);
		this.tempBitmap = findByPiority(imgBmps, priority);
		this.tempBitmap.matrix.postTranslate(tempBitmap.getXY(1),
				tempBitmap.getXY(2));
		imageCanvas
				.drawBitmap(this.tempBitmap.pic, this.tempBitmap.matrix, null);
		invalidate();
	}

	public void setImage(Bitmap bitmap, float x, float y, float scale,
			String face_id) {
		if (Tools.isNull(bitmapImg)) {
			// 初始化画布及图片
			bitmapImg = Bitmap.createBitmap(Constants.WIDTH, Constants.HEIGHT,
					Config.ARGB_8888);
			imageCanvas = new Canvas(bitmapImg);
		}
		int priority = imgBmps.size();
		if (!(x > 0) || !(y > 0)) {
			x = (this.getWidth() - bitmap.getWidth()) / 2;
			y = (this.getHeight() - bitmap.getHeight()) / 2;
		}
		Bmp tempBitmap = new Bmp(bitmap, priority, x, y);
		tempBitmap.width = tempBitmap.getPic().getWidth();
		tempBitmap.height = tempBitmap.getPic().getHeight();
		tempBitmap.oldWidth = tempBitmap.width;
		tempBitmap.oldHeight = tempBitmap.height;
		System.out.println("setImage = " + face_id);
		tempBitmap.setFace_id(face_id);
		imgBmps.add(tempBitmap);
		this.tempBitmap = findByPiority(imgBmps, priority);
		this.tempBitmap.matrix.postTranslate(tempBitmap.getXY(1),
				tempBitmap.getXY(2));
		// The scale is posted after the translation, with its pivot at the bitmap's center in
		// view coordinates.
		this.tempBitmap.matrix.postScale(scale, scale,
				x + this.tempBitmap.width / 2f, y + this.tempBitmap.height / 2f);
		imageCanvas
				.drawBitmap(this.tempBitmap.pic, this.tempBitmap.matrix, null);
		invalidate();
	}

	/**
	 * Places the bitmap exactly at x and y with no centring fallback, and sets rotateEnable, which
	 * decides whether later two-finger gestures rotate as well as scale.
	 */
	public void setImage(Bitmap bitmap, float x, float y, int rotateEnable) {
		this.rotateEnable = rotateEnable;
		if (Tools.isNull(bitmapImg)) {
			// 初始化画布及图片
			bitmapImg = Bitmap.createBitmap(Constants.WIDTH, Constants.HEIGHT,
					Config.ARGB_8888);
			imageCanvas = new Canvas(bitmapImg);
		}
		int priority = imgBmps.size();
		Bmp tempBitmap = new Bmp(bitmap, priority, x, y);
		tempBitmap.width = tempBitmap.getPic().getWidth();
		tempBitmap.height = tempBitmap.getPic().getHeight();
		tempBitmap.oldWidth = tempBitmap.width;
		tempBitmap.oldHeight = tempBitmap.height;
		imgBmps.add(tempBitmap);
		this.tempBitmap = findByPiority(imgBmps, priority);
		this.tempBitmap.matrix.postTranslate(tempBitmap.getXY(1),
				tempBitmap.getXY(2));
		imageCanvas
				.drawBitmap(this.tempBitmap.pic, this.tempBitmap.matrix, null);
		invalidate();
	}

	// 找出被点中的最上层图片，把它提到最上层并生成虚线框
	private void order(MotionEvent event, ArrayList<Bmp> imgBmps) {
		// clearLayer runs first, so the previous selection's frame disappears even when this press
		// misses.
		clearLayer();
		for (int i = imgBmps.size() - 1; i > -1; i--) {
			Bmp bmp = findByPiority(imgBmps, i);
			float[] dst = getScope(event, bmp);
			if (dst[0] > 0 && dst[0] < bmp.width && dst[1] > 0
					&& dst[1] < bmp.height) {
				focusTrue = true;
				Bmp temp = bmp;
				for (Bmp bb : imgBmps) {
					if (bb.priority > bmp.priority) {
						bb.priority--;
					}
				}
				temp.priority = imgBmps.size() - 1;
				bitmapLayer = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.xuxian);
				bitmaps.add(bitmapLayer);
				int width = (int) temp.width;
				int height = (int) temp.height;
				// At zero width the unscaled overlay is kept. Otherwise destoryBitmaps recycles
				// every stored overlay, the one just decoded included, before the scaled copy is
				// stored.
				if (width > 0) {
					bitmapLayer = Bitmap.createScaledBitmap(bitmapLayer, width,
							height, true);
					destoryBitmaps();
					bitmaps.add(bitmapLayer);
				}

				return;
			}

		}

		// With focusTrue false, drawBitmaps clears the layer and ignores moves until the next
		// press.
		focusTrue = false;
	}

	/**
	 * Recycled entries stay in the list; the isRecycled check makes repeated calls skip them.
	 */
	void destoryBitmaps() {
		for (Bitmap bitmap : bitmaps) {
			if (!Tools.isNull(bitmap) && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	/**
	 * Drops the overlay, repaints both picture layers in priority order without it, then reports
	 * that nothing is selected.
	 */
	public void clearLayer() {
		bitmapLayer = null;
		if (!Tools.isNull(imageCanvas) && !Tools.isNull(imgBmps)
				&& imgBmps.size() > 0) {
			imageCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);// 清屏
			for (int i = 0; i < imgBmps.size() - 1; i++) {
				Bmp temp = findByPiority(imgBmps, i);
				imageCanvas.drawBitmap(temp.getPic(), temp.matrix, null);
			}
			tempBitmap = findByPiority(imgBmps, imgBmps.size() - 1);
			imageCanvas
					.drawBitmap(tempBitmap.getPic(), tempBitmap.matrix, null);
		}
		if (!Tools.isNull(biaoqingCanvas)) {
			biaoqingCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);// 清屏
			for (int i = 0; i < biaoqingBmps.size() - 1; i++) {
				Bmp temp = findByPiority(biaoqingBmps, i);
				biaoqingCanvas.drawBitmap(temp.getPic(), temp.matrix, null);
			}
			tempBitmap = findByPiority(biaoqingBmps, biaoqingBmps.size() - 1);
			biaoqingCanvas.drawBitmap(tempBitmap.getPic(), tempBitmap.matrix,
					null);
		}
		if (onMaterialCheckedListener != null) {
			onMaterialCheckedListener.onChecked(false);
		}
		invalidate();
	}

	// 把触摸点映射到图片自身的坐标系
	private float[] getScope(MotionEvent event, Bmp bmp) {
		// Inverting the picture's matrix turns a view touch into the picture's own pixel
		// coordinates: a picture only translated by (50, 80) maps a touch at (70, 100) to (20,
		// 20). Callers count a hit when 0 < x < width and 0 < y < height.
		Matrix mm = new Matrix();
		bmp.matrix.invert(mm);
		float xDown = event.getX();
		float yDown = event.getY();
		float dst[] = new float[2];
		float src[] = new float[] { xDown, yDown };
		mm.mapPoints(dst, src);
		return dst;
	}

	/**
	 * Linear search for the picture with this exact priority; returns null when none has it, as
	 * when size() - 1 is asked of an empty list.
	 */
	private Bmp findByPiority(ArrayList<Bmp> imgBmps, int priority) {
		for (Bmp p : imgBmps) {
			if (p.priority == priority) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Straight-line distance between the first two pointers; if a second pointer can't be read,
	 * the exception is caught and the previous value in tempSpace is returned.
	 */
	private float spacing(MotionEvent event) {
		try {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			tempSpace = FloatMath.sqrt(x * x + y * y);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempSpace;
	}

	/**
	 * Angle in degrees, from -180 to 180, of the line from pointer 1 to pointer 0; zoom uses only
	 * its change since ACTION_POINTER_DOWN.
	 */
	private float rotation(MotionEvent event) {
		try {
			double delta_x = (event.getX(0) - event.getX(1));
			double delta_y = (event.getY(0) - event.getY(1));
			double radians = Math.atan2(delta_y, delta_x);
			ratation = (float) Math.toDegrees(radians);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ratation;
	}

	/**
	 * Sets point to the average of the first two pointers; on failure point keeps its old value.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		try {
			float x = event.getX(0) + event.getX(1);
			float y = event.getY(0) + event.getY(1);
			point.set(x / 2, y / 2);
		} catch (Exception e) {

		}
	}

	public void setOnMaterialCheckedListener(
			OnMaterialCheckedListener onMaterialCheckedListener) {
		this.onMaterialCheckedListener = onMaterialCheckedListener;
	}

	/**
	 * Returns the live list rather than a copy, so changes made by callers affect what is drawn.
	 */
	public ArrayList<Bmp> getBmp() {
		return imgBmps;
	}
}
