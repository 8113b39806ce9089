/*
 * Shows a caricature (outputBmp) fitted to the view, outlines the detected faces of the current
 * CaricatureItem, and lets the user place text stickers over it. onDraw computes left, top and
 * scaleFactor, and isFaceTouched reuses those values from the last draw to hit-test faces, so
 * touches map correctly only after a draw with an image. ACTION_DOWN picks a face, reported to the
 * FacesFromDeviceListener, and the topmost sticker; one-finger moves drag that sticker, two
 * fingers rotate it, pinches scale it and a long press offers to delete it. setCallback must come
 * before setCurrentCaricatureItem or any touch, and caricatureImage and currentCaricatureItem must
 * be set before outputBmp.
 */
package com.as.caricature.cartoon;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.as.caricature.cartoon.sticker.text.CustomSticker;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class CaricatureImageView extends ImageView implements View.OnTouchListener {

	public static final float mask_leftEye_x = 125.0f;
	public static final float mask_leftEye_y = 90.0f;
	public static final float mask_rightEye_x = 46;
	public static final float mask_rightEye_y = 90.0f;
	public static final float mask_eye_distance = 84.0f;
	Context context;
	private Bitmap outputBmp;
	Bitmap caricatureImage;
	CaricatureItem currentCaricatureItem;
	private HashMap<Integer, CariFaceInfo> hashMap;
	Paint rectPaint = new Paint();
	private FacesFromDeviceListener callback;
	/**
	 * Offset, in unscaled image coordinates, at which onDraw places outputBmp; isFaceTouched reads
	 * the values left by the last draw.
	 */
	float left, top;
	/**
	 * Canvas scale from the last onDraw; it stays 0 until a draw happens with outputBmp set.
	 */
	float scaleFactor;
	ScaleGestureDetector mScaleDetector;
	boolean isTouched;
	/**
	 * Index into the current item's face list of the chosen face, or -1 when none is chosen, in
	 * which case onDraw outlines every face.
	 */
	public int touchedFace = -1;
	Bitmap popup_btn;
	GestureDetector myGestureDetector;
	/**
	 * Stickers in draw order: the last entry is drawn on top, and touch checks scan from the end,
	 * so a touched sticker is moved to the end.
	 */
	ArrayList<CustomSticker> textStickerList = new ArrayList<>();
	/**
	 * Index into textStickerList of the sticker being dragged, rotated or scaled, or -1; ACTION_UP
	 * sets it back to -1.
	 */
	int selectedSticker = -1;
	/**
	 * Angle in degrees between the two fingers at the previous rotation step, so each move applies
	 * only the change since then.
	 */
	float preAngle;
	/**
	 * One pinch scale kept across gestures and stickers, clamped to the range 0.5 to 2.0.
	 */
	float scaleValue = 1.0f;
	/**
	 * Pointer position at the previous event; ACTION_MOVE displaces the sticker by the difference
	 * from it.
	 */
	float initX;
	float initY;
	GestureDetector.SimpleOnGestureListener myGestureListener;
	/**
	 * The margin is 80 screen pixels; inside the scaled canvas it is divided by scaleFactor so
	 * that it still spans 80 on screen.
	 */
	final float offset = 80;// face offset width

	public CaricatureImageView(Context context) {
		super(context);
		init(context);
	}

	public CaricatureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CaricatureImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);

	}

	/**
	 * Shared by all three constructors: makes this view its own touch listener, prepares the
	 * dashed outline paint with a shadow, and wires up the pinch and long-press detectors.
	 */
	void init(Context context) {
		this.context = context;
		setOnTouchListener(this);
		rectPaint.setColor(Color.parseColor("#f1f1f1"));
		rectPaint.setStrokeWidth(7);
		rectPaint.setStyle(Paint.Style.STROKE);
		// Dashes of 10 pixels drawn, then 20 skipped.
		rectPaint.setPathEffect(new DashPathEffect(new float[] { 10.0f, 20.0f },
				0.0f));
		rectPaint.setShadowLayer(10, 0, 1, Color.parseColor("#000000"));
		popup_btn = BitmapFactory.decodeResource(context.getResources(), R.drawable.popup_btn);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureListener());
		myGestureListener = new GestureDetector.SimpleOnGestureListener() {
			@Override

			public void onLongPress(MotionEvent e) {
				super.onLongPress(e);
				// Deletion is offered only when ACTION_DOWN has selected a sticker by hit-testing;
				// 's' marks the target as a sticker.
				if (selectedSticker != -1) {
					deleteSticker(selectedSticker, 's');
				}
			}
		};

		myGestureDetector = new GestureDetector(context, myGestureListener);
	}

	/**
	 * Nothing is removed until the user answers Yes, and the dialog can't be cancelled otherwise,
	 * so index must still point at the same sticker then; only type 's' removes from
	 * textStickerList, and other types just redraw.
	 */
	void deleteSticker(final int index, final Character type) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		// set title
		alertDialogBuilder.setTitle("Erase");

		// set dialog message
		alertDialogBuilder
				.setMessage("Do you want to delete this image ?")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if (type == 's')
									textStickerList.remove(index);

								invalidate();
								dialog.dismiss();
							}
						})

				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();

	}

	/**
	 * A new sticker starts centred on the screen width and the view height, and is appended, so it
	 * is drawn on top.
	 */
	void addSticker(Bitmap bitmap) {
		textStickerList.add(new CustomSticker(bitmap, CaricatureActivity.SCREEN_WIDTH * 0.5f,
				getHeight() * 0.5f));
		invalidate();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (outputBmp != null) {
			// A square image counts as portrait and is fitted to the view height: height 1000 and
			// an image 500x800 give scaleFactor 1.25. Landscape is fitted to the width and centred
			// vertically; top is divided by scaleFactor because the canvas is scaled about y = 0.
			if (isPortrait(caricatureImage)) {
				scaleFactor = (getHeight() * 1.0f) / caricatureImage.getHeight();
				// left centres the unscaled image on the screen width, and scaling about the
				// screen centre keeps it centred: with a screen 1080 wide and an image 500 wide,
				// left is 290.
				left = (CaricatureActivity.SCREEN_WIDTH - caricatureImage.getWidth()) * 0.5f;
				top = 0.0f;
			} else {
				scaleFactor = (getWidth() * 1.0f) / caricatureImage.getWidth();
				left = (CaricatureActivity.SCREEN_WIDTH - caricatureImage.getWidth()) * 0.5f;
				// For a view 1080x1500 and an image 1000x500, scaleFactor is 1.08 and the scaled
				// height is 540, so top = 480 / 1.08 ≈ 444.4, which lands at 480 on screen.
				top = (getHeight() - caricatureImage.getHeight() * scaleFactor) * 0.5f / scaleFactor;
			}

			// Face boxes are drawn inside the scaled canvas, in image coordinates shifted by left
			// and top; stickers are drawn after restore, in plain view coordinates.
			canvas.save();
			canvas.scale(scaleFactor, scaleFactor, CaricatureActivity.SCREEN_WIDTH * 0.5f, 0.0f);
			canvas.drawBitmap(outputBmp, left, top, null);
			ArrayList<Face> arrayList = currentCaricatureItem.getFaceList();
			// While CaricatureActivity.saveImage is set, the face outlines are left out of the
			// drawing.
			if (!CaricatureActivity.saveImage) {
				if (touchedFace == -1) {
					rectPaint.setColor(Color.RED);
					// No face chosen: every face is outlined in red.
					for (int i = 0; i < arrayList.size(); i++) {
						float mleft = left + arrayList.get(i).getRight_eye_x();
						float mtop = top + arrayList.get(i).getRight_eye_y();
						float mright = left + arrayList.get(i).getLeft_eye_x();
						// A box runs from the right-eye x to the left-eye x, and from the
						// right-eye y down twice the eye-to-nose drop: eye y 100 and nose y 160
						// give a box 120 tall before the margin.
						float mbottom = mtop
								+ 2
								* (arrayList.get(i).getNose_y() - arrayList
										.get(i).getRight_eye_y());

						canvas.drawRect(mleft - offset / scaleFactor, mtop
								- offset / scaleFactor, mright + offset
								/ scaleFactor, mbottom + offset / scaleFactor,
								rectPaint);
					}
				} else {

					// A face is chosen: only that one is outlined, in light grey.
					rectPaint.setColor(Color.parseColor("#f1f1f1"));
					float mleft = left
							+ arrayList.get(touchedFace).getRight_eye_x();
					float mtop = top
							+ arrayList.get(touchedFace).getRight_eye_y();
					float mright = left
							+ arrayList.get(touchedFace).getLeft_eye_x();
					float mbottom = mtop
							+ 2
							* (arrayList.get(touchedFace).getNose_y() - arrayList
									.get(touchedFace).getRight_eye_y());
					canvas.drawRect(mleft - offset / scaleFactor, mtop - offset
							/ scaleFactor, mright + offset / scaleFactor,
							mbottom + offset / scaleFactor, rectPaint);
				}
			}
			canvas.restore();

			for (int i = 0; i < textStickerList.size(); i++) {
				textStickerList.get(i).drawPhoto(canvas);
			}
			rectPaint.setColor(Color.RED);
		}
	}

	public void setCariFaceInfoHashMap(HashMap<Integer, CariFaceInfo> hashMap) {
		this.hashMap = hashMap;
	}

	/**
	 * Renders the given view through its drawing cache, which holds whatever the view last drew,
	 * including stickers, and switches the cache back off after creating the bitmap.
	 */
	public Bitmap getBitmap(View view) {
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		return bmp;
	}

	private boolean isPortrait(Bitmap caricatureImage) {
		return (caricatureImage.getWidth() <= caricatureImage.getHeight());
	}

	public Bitmap getCaricatureImage() {
		return caricatureImage;
	}

	public void setCaricatureImage(Bitmap caricatureImage) {
		this.caricatureImage = caricatureImage;
	}

	public CaricatureItem getCurrentCaricatureItem() {
		return currentCaricatureItem;
	}

	/**
	 * Switches to a new item: clears the face choice, hides the face list through the listener
	 * from setCallback, and loads the item's image into caricatureImage.
	 */
	public void setCurrentCaricatureItem(Context context,
			CaricatureItem currentCaricatureItem,
			CaricatureDrawTaskCallback callback) {

		this.currentCaricatureItem = currentCaricatureItem;
		this.context = context;
		touchedFace = -1;
		this.callback.showFaceListView(false);
		setCaricatureImage(getBitmapofCaricature(currentCaricatureItem, context));
	}

	/**
	 * Builds the path as path/name.png. Items whose path contains the app folder name are decoded
	 * from the file system and all others from the APK assets; either way the result is null when
	 * the image can't be read.
	 */
	private Bitmap getBitmapofCaricature(CaricatureItem caricatureItem,
			Context context) {
		Bitmap bitmap = null;
		String path = caricatureItem.getPath() + "/" + caricatureItem.getName()
				+ ".png";
		Log.d("CaricatureImage","path "+path);
		if (caricatureItem.getPath().contains(
				getResources().getString(R.string.app_folder)))
			bitmap = BitmapFactory.decodeFile(path, null);
		else
			bitmap = getBitmapFromAsset(context, path);
		
		return bitmap;
	}

	/**
	 * An IOException while opening or reading leaves the result null.
	 */
	public static Bitmap getBitmapFromAsset(Context context,
			String path) {

		AssetManager assetManager = context.getAssets();

		InputStream istr;
		Bitmap bitmap = null;
		try {
			istr = assetManager.open(path);
			bitmap = BitmapFactory.decodeStream(istr);
			istr.close();
		} catch (IOException e) {
		}
		return bitmap;
	}

	/**
	 * Setting this bitmap turns drawing on, because onDraw draws nothing while it is null.
	 */
	public void setOutputBmp(Bitmap outputBmp) {
		this.outputBmp = outputBmp;
		invalidate();
	}

	/**
	 * Each event goes to the pinch and long-press detectors before the action switch. ACTION_DOWN
	 * returns true without reaching super.onTouchEvent, which keeps the rest of the gesture coming
	 * here.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		boolean result = true;
		mScaleDetector.onTouchEvent(event);
		myGestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {

		case MotionEvent.ACTION_DOWN:

			int i = isFaceTouched(event);

			// A tap outside every face hides the face list but leaves touchedFace as it was, so
			// the last chosen face stays outlined; a hit chooses that face and shows the list.
			if (i == -1) {
				isTouched = false;
				callback.showFaceListView(isTouched);
			} else {
				touchedFace = i;
				isTouched = true;
				callback.showFaceListView(isTouched);
			}
			// Sticker hit-testing runs after the face test, so one tap can both choose a face and
			// select a sticker lying over it.
			textStickerTouchCheck(event);
			invalidate();
			initX = event.getX();
			initY = event.getY();
			return result;

		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger starts a turn from the angle the two fingers make now.
			textStickerTouchCheck(event);
			break;
		case MotionEvent.ACTION_MOVE:
			// One finger drags the selected sticker by the movement since the previous event; the
			// size check keeps the index inside the list.
			if (event.getPointerCount() < 2)// drag text sticker
			{
				if (selectedSticker != -1
						&& selectedSticker < textStickerList.size()) {
					textStickerList.get(selectedSticker).displacePosition(
							event.getX() - initX, event.getY() - initY);
				}
			} else// rotating text sticker
			{
				// Two fingers turn the sticker by the angle change since the last move: fingers at
				// 30° and then at 40° pass 10 to setAngle.
				if (selectedSticker != -1) {
					float newAngle = rotationAngle(event);
					textStickerList.get(selectedSticker).setAngle(
							newAngle - preAngle);
					preAngle = newAngle;
				}
			}
			invalidate();
			initX = event.getX();
			initY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// Lifting the last finger ends sticker editing until the next ACTION_DOWN.
			selectedSticker = -1;
			invalidate();
			break;
		default:
			break;
		}
		result = super.onTouchEvent(event);
		return result;
	}

	/**
	 * With one pointer it selects the topmost sticker under the touch and moves it to the end of
	 * the list, so it draws on top and its index becomes size - 1; a miss leaves selectedSticker
	 * unchanged. With two or more pointers it only records the starting angle.
	 */
	private void textStickerTouchCheck(MotionEvent event) {
		if (event.getPointerCount() < 2) {
			for (int i = textStickerList.size() - 1; i >= 0; i--) {
				if (textStickerList.get(i)
						.isTouched(event.getX(), event.getY())) {

					// Adding before removing keeps index i valid for the removal: [s0,s1,s2] with
					// i = 0 becomes [s0,s1,s2,s0], then remove(0) leaves [s1,s2,s0].
					textStickerList.add(textStickerList.get(i));
					textStickerList.remove(i);
					selectedSticker = textStickerList.size() - 1;
					break;
				}
			}
		} else {
			preAngle = rotationAngle(event);
		}
	}

	/**
	 * Angle in degrees, from -180 to 180, of the line from pointer 1 to pointer 0: pointer 0 at
	 * (100,100) and pointer 1 at (0,0) give 45.
	 */
	private float rotationAngle(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	private class ScaleGestureListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Each pinch step multiplies in the detector's factor and then clamps: at 1.9, a step
			// of 1.2 gives 2.28, which is held at 2.0.
			scaleValue *= detector.getScaleFactor();

			scaleValue = Math.max(0.5f, Math.min(scaleValue, 2.0f));
			if (selectedSticker != -1)
				textStickerList.get(selectedSticker).setScalefactor(scaleValue);

			invalidate();
			return true;
		}
	}

	public void setCallback(FacesFromDeviceListener callback) {
		this.callback = callback;
	}

	/**
	 * Maps each face box from image space to screen space the way onDraw's canvas scale does,
	 * about x = SCREEN_WIDTH / 2 and y = 0, and returns the first face whose box contains the
	 * touch, or -1.
	 */
	public int isFaceTouched(MotionEvent event) {

		if (currentCaricatureItem == null)
			return -1;

		float x = event.getX();
		float y = event.getY();

		ArrayList<Face> arrayList = currentCaricatureItem.getFaceList();
		for (int i = 0; i < arrayList.size(); i++) {
			// x maps to c - (c - imageX) * scaleFactor, where c is the screen centre: with c 540,
			// imageX 340 and scale 1.5 this gives 240.
			float mleft = 0.5f * CaricatureActivity.SCREEN_WIDTH
					- (0.5f * CaricatureActivity.SCREEN_WIDTH - (left
							+ arrayList.get(i).getRight_eye_x() - offset
							/ scaleFactor))
					* scaleFactor;
			// Because the canvas is scaled about y = 0, y maps to imageY * scaleFactor.
			float mtop = (top + arrayList.get(i).getRight_eye_y())
					* scaleFactor;
			float mright = 0.5f * CaricatureActivity.SCREEN_WIDTH
					- (0.5f * CaricatureActivity.SCREEN_WIDTH - (left
							+ arrayList.get(i).getLeft_eye_x() + offset
							/ scaleFactor))
					* scaleFactor;

			float mbottom = mtop
					+ 2
					* (arrayList.get(i).getNose_y() - arrayList.get(i)
							.getRight_eye_y()) * scaleFactor;
			// Vertically the box gets a fixed 80 pixel margin in screen space, matching the drawn
			// margin; horizontally the margin was added before scaling, which also gives 80 on
			// screen.
			if (x >= mleft && x <= mright && y >= mtop - 80 && y <= 80
					+ mbottom)
				return i;
		}

		return -1;
	}
}
