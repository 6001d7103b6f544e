/*
 * Builds a badged copy of an app icon. A blank bitmap the size of the icon gets the icon, then the
 * bundled corner-mark image stretched over the same area, then the task count in white bold text
 * near the top right. One static instance is shared, and its state holds only for one call.
 * initalTaskCornerMarker stores the icon and count and rebuilds the blank bitmap, badge image and
 * text positions; getOverlayedIcon then draws onto that bitmap, so init must run before each get.
 */
package com.renrirex.iplat4mandroid.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.renrirex.iplat4mandroid.R;

/**
 * 
 * @Description: 返回应用图标的叠加角标
 */
public class TaskCornerMarker {

	/**
	 * 内部独立的Bitmap对象,绘制数字顺序,依次为"空白icon","原应用icon","角标icon"
	 */
	private Bitmap blankIcon = null;
	/**
	 * 需要绘制在app的icon角上的任务数
	 */
	private int taskCount = 0;
	/**
	 * 源Icon
	 */
	private Bitmap srcIcon = null;
	/**
	 * 源icon画笔
	 */
	private Paint iconPaint = null;
	/**
	 * 文本画笔
	 */
	private Paint countPaint = null;
	/**
	 * The icon must be a BitmapDrawable, or the cast in initalTaskCornerMarker throws
	 * ClassCastException.
	 */
	private BitmapDrawable bitmapDrawable = null;
	/**
	 * 单例对象
	 */
	private static TaskCornerMarker taskCornerMarker = null;
	private Context context;

	/**
	 * 内置的角标的图片,显示在原应用icon的右上角,主要显示这个图片上面的数字来提示用户的待办任务数,规则:应用相对任务数
	 */
	private Bitmap cornerMarkIcon = null;

	/**
	 * Text start offsets, set in setAssistIcons from the icon width. SD is used for one digit and
	 * DD for two, placed further left because the text is wider.
	 */
	float textWidthSD = 0.0f;
	float textWidthDD = 0.0f;
	float textHeight = 0.0f;

	private TaskCornerMarker(Context context) {
		Log.i("类TaskCornerMarker", "构造函数");
		this.context = context;
	}

	/**
	 * 
	 * @param context
	 *            获取TaskCornerMarker单例
	 */
	public static TaskCornerMarker getTaskCornerMarkerInstance(Context context) {

		// Created lazily on the first call and kept in a static field; later calls return the same
		// object and ignore their context argument.
		if (taskCornerMarker == null) {
			taskCornerMarker = new TaskCornerMarker(context);
		}
		return taskCornerMarker;
	}

	/**
	 * @description :初始化对象,包括设置Drawable对象,角标显示任务数已经约束性点的画笔
	 * @param drawable
	 *            画笔需要使用的Drawable对象
	 * @param taskCount
	 *            需要在Drawable对象上绘制的任务数,数字显示在应用icon的右上角
	 */
	public void initalTaskCornerMarker(Drawable drawable, int taskCount) {

		this.bitmapDrawable = (BitmapDrawable) drawable;
		// 获取icon
		this.srcIcon = bitmapDrawable.getBitmap();
		this.taskCount = taskCount;
		this.iconPaint = new Paint();
		this.countPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);

		setAssistIcons();
	}

	public Drawable getOverlayedIcon() {

		Log.i("类TaskCornerMarker方法", "getOverlayedIcon()");

		// Each call wraps the current blankIcon; since init creates a new blank bitmap, drawables
		// returned earlier are not drawn over again.
		return new BitmapDrawable(generateOverLayedIcon(this.blankIcon, this.cornerMarkIcon));

	}

	/**
	 * 
	 * @param iconBitmap
	 *            空白Bitmap,在其上依次绘制原应用icon与角标,绘制完成后返回
	 * @param taskCornerBitmap
	 *            应用图标上角标的Bitmap
	 * @return 返回叠加后的应用图标
	 */
	private Bitmap generateOverLayedIcon(Bitmap iconBitmap, Bitmap taskCornerBitmap) {

		if (taskCornerBitmap == null) {
			Log.e("cornerMarkIcon 不能被decode", "cornerMarkIcon 不能被decode");
			Log.i("源图片的宽/高： ", Integer.toString(this.srcIcon.getWidth()) + " / " + Integer.toString(this.srcIcon.getHeight()));

		} else {

			Log.i("cornerMarkIcon 不为空", "cornerMarkIcon 不为空");
			Log.i("源图片的宽/高： ", Integer.toString(this.srcIcon.getWidth()) + " / " + Integer.toString(this.srcIcon.getHeight()));
			Log.i("角标图片的宽/高： ", Integer.toString(taskCornerBitmap.getWidth()) + " / " + Integer.toString(taskCornerBitmap.getHeight()));

		}

		try {

			Canvas canvas = new Canvas(iconBitmap);

			this.iconPaint.setDither(true);
			this.iconPaint.setFilterBitmap(true);

			canvas.drawBitmap(this.srcIcon, 0, 0, iconPaint);

			Rect src = new Rect();
			Rect dst = new Rect();

			src.set(0, 0, taskCornerBitmap.getWidth(), taskCornerBitmap.getHeight());
			// The badge's full source rect is scaled into a rect the size of the whole icon; for
			// example, a 30x30 badge over a 72x72 icon is drawn at 72x72.
			dst.set(0, 0, this.srcIcon.getWidth(), this.srcIcon.getHeight());
			canvas.drawBitmap(taskCornerBitmap, src, dst, iconPaint);

			// 画文本固有的参数设置
			countPaint.setColor(Color.WHITE);
			// The size is in pixels and does not scale with the icon, while the text positions do.
			countPaint.setTextSize(13);
			countPaint.setTypeface(Typeface.DEFAULT_BOLD);
			// 需要在角标上绘制个位数
			if (isTaskCountSingleDigit(this.taskCount)) {
				// The y value is the text baseline, so the digits sit just below 18% of the icon
				// height.
				canvas.drawText(String.valueOf(this.taskCount), this.textWidthSD, this.textHeight, this.countPaint);
			}
			// 需要在角标上绘制十位数
			else if (isTaskCountDoubleDigit(this.taskCount)) {
				canvas.drawText(String.valueOf(this.taskCount), this.textWidthDD, this.textHeight, this.countPaint);
			}
			// 任务数超过99时只显示99
			else if (isTaskCountThreeDigit(this.taskCount)) {
				// Counts over 99 are capped, so 150 draws "99" at the two-digit position; zero or
				// negative counts match no branch and draw no text.
				canvas.drawText(String.valueOf(99), this.textWidthDD, this.textHeight, this.countPaint);
			}

		} catch (Exception e) {
			Log.e("生成叠加icon时出错：", e.getMessage());
		}

		return iconBitmap;
	}

	/**
	 * 创建空白Bitmap
	 */
	private void setAssistIcons() {
		try {
			// 空白bitmap
			// 长宽与原应用icon的长宽对应
			this.blankIcon = Bitmap.createBitmap(this.srcIcon.getWidth(), this.srcIcon.getHeight(), Bitmap.Config.ARGB_8888);
			Resources res = context.getResources();
			BitmapFactory.Options bfOptions = new BitmapFactory.Options();
			// With inScaled off, the badge keeps the pixel size stored in the resource instead of
			// being scaled to the screen density.
			bfOptions.inScaled = false;
			// 内置的角标的图片
			// 角标icon不按像素密度缩放
			this.cornerMarkIcon = BitmapFactory.decodeResource(res, R.drawable.taskcornermark, bfOptions).copy(Bitmap.Config.ARGB_8888,
					false);
			// 设置 数字绘制的位置
			// ----------------------------------------------
			// 枚举当前设备的icon尺寸
			// MDPI 48 x 48 48 * 0.8 or 48 * 0.84
			// HDPI 72 x 72 72 * 0.8 or 72 * 0.84
			// XHDPI 96x 96 96 * 0.8 or 96 * 0.84
			// XXHDPI 144X 144 144 * 0.8 or 144 * 0.84
			// ----------------------------------------------
			// 十位数的起始绘制位置
			this.textWidthDD = (float) (this.srcIcon.getWidth() * 0.8);
			// 个位数的起始绘制位置
			this.textWidthSD = (float) (this.srcIcon.getWidth() * 0.84);
			// 起始高度
			this.textHeight = (float) (this.srcIcon.getHeight() * 0.18);

		} catch (Exception e) {
			Log.e("生成叠加CornerMarkIcons时出错：", e.getMessage());
		}

	}

	/**
	 * 判断任务数是否个位数
	 * 
	 * @param taskCount
	 *            任务数
	 * @return
	 */
	private boolean isTaskCountSingleDigit(int taskCount) {
		// The three checks split counts into 1–9, 10–99 and above 99 without overlap.
		return 0 < taskCount && taskCount < 10;
	}

	/**
	 * 判断任务数是否10位数
	 * 
	 * @param taskCount
	 * @return
	 */
	public boolean isTaskCountDoubleDigit(int taskCount) {
		return 9 < taskCount && taskCount <= 99;
	}

	/**
	 * 判断任务数是否三位数
	 * 
	 * @param taskCount
	 * @return
	 */
	public boolean isTaskCountThreeDigit(int taskCount) {
		return taskCount > 99;
	}

}
