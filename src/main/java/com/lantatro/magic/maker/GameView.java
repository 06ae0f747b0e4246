/*
 * Draws and runs a dress-up game for a woman and a man as one Android View, with touch handling
 * for the whole screen. onDraw branches on the static levelchange to paint one of several screens:
 * the dressing screen, a two-part score reveal, an about page, an instruction overlay, a ranking
 * browser, and a one-shot state that loads a ranking entry. Each frame ends with postInvalidate,
 * so drawing repeats without stopping, and gc counts the frames for blinking and timing. What each
 * character wears is kept in womanClothesIndex and manClothesIndex, one slot per category with -1
 * for nothing. A slot picks a resource id from the wa..wg or ma..mg tables and a position from
 * onwomanx/onwomany or onmanx/onmany. Swipes move firstIndex (the category carousel) and
 * secondIndex (the item in that category), getShowPic decodes the preview bitmaps, and a tap
 * commits the previewed item through getPersonClothsIndex and then getPersonCloths.
 */
package com.lantatro.magic.maker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;

/**
 * 游戏画布
 */

public class GameView extends View {

	/**
	 * Hosting activity, cast from the Context in both constructors, so constructing this view with
	 * any other Context throws ClassCastException. It supplies the Resources for every decode and
	 * the buttons, dialog, handler and adView that onDraw and onTouchEvent show, hide and move.
	 */
	SuperHeroMagicMakerActivity midlet;

	// 界面状态，例如：游戏、关于、排名、说明的各个阶段
	static int levelchange;
	// 女性开始位置
	int womanBeginX, womanBeginY;
	// 男性开始位置
	int manBeginX, manBeginY;
	/**
	 * Display score field; the score drawn in state 2 comes from score instead.
	 */
	int showScore;
	/**
	 * sp is the pixels the item preview slides per frame in moveLeft and moveRight. tempm and
	 * tempm1 are how far the bottom and top masks have slid in state 2. tempm1s is the per-frame
	 * step of tempm1. sp and tempm1s are set per screen width in playagain.
	 */
	int sp, tempm, tempm1, tempm1s;

	// 当前人的分值
	int drate;

	// 排名个数
	int ctotal;
	// 当前人
	int cselect = 0;
	// 选择分值
	int vrate;
	/**
	 * Horizontal drag since the last recorded pointX, divided by 80 and truncated toward zero. A
	 * drag under 80 pixels in either direction gives 0 and does nothing; 170 pixels to the right
	 * gives 2 and -90 gives -1. Only its sign is used.
	 */
	int movew;// 移动点

	/**
	 * Per-category bitmaps for the ranking entry at cselect, indexed 0..6 in the same category
	 * order as the clothing tables. newsingle fills them and destorySingle empties them. A null
	 * slot is skipped by paintNetShowTimePersons.
	 */
	Bitmap[] imggshow = new Bitmap[7];// 女性Bitmap对象
	Bitmap[] imgbshow = new Bitmap[7];// 男性Bitmap对象
	/**
	 * rates, ids and names are parallel arrays with one entry per ranking row, read at index
	 * cselect. ctotal holds how many rows are valid.
	 */
	int[] rates;
	String[] ids, names;
	/**
	 * Frame counter, incremented once at the end of every onDraw and reset to 1 by next(). It
	 * drives eye blinking, the state 1 wait (leaves once above 50) and the state 4 instruction
	 * rotation (gc % 100 == 99).
	 */
	int gc;
	/**
	 * Set by caculateScore to stari * 10, so it runs from 0 to 100 in steps of 10. State 2 draws
	 * it as text.
	 */
	int score;

	/**
	 * Boxed floats. pointX and pointY are set on ACTION_DOWN and pointX is moved forward after a
	 * committed item swipe; pointX1 and pointY1 hold the latest ACTION_MOVE position. ACTION_MOVE
	 * unboxes pointX and pointY, so they must have been set by an ACTION_DOWN first.
	 */
	Float pointX, pointX1, pointY, pointY1;
	// 排名中各人的着装信息
	int[][] gst, bst;

	/**
	 * Which character the dressing screen edits and draws, WOMAN or MAN. It selects the branch in
	 * cleanPic, paintTopPanel, paintclothes, paintperson, getShowPic and the commit methods.
	 */
	int gender;// 性别
	Bitmap gamebg, top, base, ratebg, underdress, underwear, rankbg, endbg,
			endbgtxt, top_mask, btm_mask, mbg_l, mbg_r;
	/**
	 * Id and name of the ranking row last loaded by newsingle, copied from ids and names at
	 * cselect. drate holds its rating the same way.
	 */
	String did, dname;

	// 全屏宽和高
	int w, h;
	/**
	 * stari is the number of lit stars in state 2, from 0 to 10. aboutBeginY and linespace place
	 * the about page, scaled from an 800-pixel reference height; h = 1280 gives 288 and 64.
	 */
	int stari, aboutBeginY, linespace;
	/**
	 * When true, state 5 in vote mode 0 also draws rankbg with the row's rating number on it.
	 */
	boolean showrankbg;

	int gamePaint;
	// 按钮
	Bitmap imdon;

	// moveds 移动距离
	// sp 每次移动，的距离
	int moveds = 0;
	// firstIndex 顶部选择项
	int firstIndex, tempnum, tempcounter, secondIndex, temp_secondIndex;

	/**
	 * thesametouch makes one drag cause only one swipe; ACTION_DOWN clears it. toptouch runs the
	 * carousel animation, in the direction given by topLeft. firsttimeshow draws the preview still
	 * at centre. clothesTouch keeps the preview slide moving. theSameSleed limits state 5 to one
	 * row change per gesture, and ifCanChangeNo must be true for that change to happen.
	 */
	boolean thesametouch, toptouch, ifCanChangeNo, topLeft, firsttimeshow,
			clothesTouch, theSameSleed;

	/**
	 * Per-width offsets that place the ten rating stars on ratebg: starwi moves them across,
	 * starhi lifts the lowest star, and stardi is the gap between stars.
	 */
	int starwi, starhi, stardi;// 星星位置
	Bitmap star1, star0;// 星星图片
	String searchname;
	/**
	 * Selects the star source in state 5: 0 shows the row's own rating plus the endbgtxt caption,
	 * and 1 shows vrate, the rating picked by tapping a star.
	 */
	int votest;// 评分显示模式

	int aIndex, aaIndex, bIndex, bbIndex, levelgame, loadst;
	int[] twinkli = new int[6];

	/**
	 * Six twinkle images decoded by imageAm when state 1 hands over to state 2. drawStar shows
	 * each one at random.
	 */
	Bitmap twinkl1, twinkl2, twinkl3, twinkl4, twinkl5, twinkl6;

	/**
	 * Seven burst frames for the shake animation, decoded by imageAm1. paintpersonanim plays them
	 * from index 0 to 6, two frames each.
	 */
	Bitmap[] effect = new Bitmap[7];

	/**
	 * Four sparkle frames that paintpersonanim cycles through during the last six animation ticks.
	 */
	Bitmap[] twinkle = new Bitmap[4];

	/**
	 * Worn-item bitmaps, one per category: m* for the man and wm* for the woman. A null one is not
	 * drawn. showPic and showBeforePic are the new and previous item in the preview. Every one of
	 * these is recycled before it is replaced.
	 */
	Bitmap maccPic, mbotPic, mgloPic, mharPic, mshoPic, mtopPic, mweaPic,
			wmaccPic, wmbotPic, wmgloPic, wmharPic, wmshoPic, wmtopPic,
			wmweaPic, wmanPic, manPic, showPic, showBeforePic, whair,
			waccesories, wbottoms, wgloves, wshoes, wtops, wweapon;
	/**
	 * Distance in pixels between the old and new item in the preview slide, set per width in
	 * playagain; it is also the end point of moveds.
	 */
	int totalds, topTotalds;
	// 说明图片轮换计数
	public static int tempCount = 0;
	/**
	 * Gender codes stored in gender. MAN is also the case label for the man branches.
	 */
	static final int WOMAN = 0, MAN = 1;
	/**
	 * Static Paint shared by every drawBitmap and paintString call, replaced by each new GameView.
	 * paintString changes its colour, text size, alignment and typeface, and those settings stay
	 * on it for later draws.
	 */
	public static Paint paint = null;

	Bitmap arr_l, arr_r;
	Bitmap panel_arr_l, panel_arr_r;
	Bitmap toppanel, toppanelbtn1, toppanelbtn2;
	Bitmap inst1, inst2;
	/**
	 * Eye overlays for each character. The *eye1 image is drawn for 10 of every 80 frames and
	 * *eye0 the rest of the time; the man's cycle is shifted 50 frames from the woman's.
	 */
	Bitmap weye0, weye1, meye0, meye1;
	boolean TOP = true;
	/**
	 * Reset by playagain to true and false.
	 */
	boolean flag_btn_playagain = true;
	boolean flag_btn_getrated = false;

	// move distance
	int topMoveds = 0, topMoveds1, topMoveds2, topSp, topNewMove, topOldMove,
			clothesoldmove, clothesnewmove;

	/**
	 * Text size for paintString, set per width in playagain.
	 */
	int textSize;// 字体大小

	/**
	 * Eye overlay offsets from each character's origin, in 359-based reference units. playagain
	 * scales them once by Cont.diffNum / 359.
	 */
	int manEye0x = 412, manEye0y = 80, manEye1x = 412, manEye1y = 80;
	int womanEye0x = 120, womanEye0y = 103, womanEye1x = 119, womanEye1y = 107;
	/**
	 * Offsets of the underdress and underwear overlays from the woman's and man's origin, scaled
	 * once in playagain like the eye offsets.
	 */
	int underdressx = 54, underdressy = 322, underwearx = 324,
			underweary = 529;

	/**
	 * Shift from each character's dressing-screen position to their show-time position, added to
	 * every coordinate in the state 1, 2 and 5 drawings. playagain computes them.
	 */
	int tempManX, tempManY, tempWomanX, tempWomanY;
	/**
	 * Show-time positions of both characters per screen width, set in playagain.
	 */
	int showTimeManX, showTimeManY, showTimeWomanX, showTimeWomanY;

	// 女性服装图片
	int[] wa = { R.drawable.wa1, R.drawable.wa2, R.drawable.wa3, R.drawable.wa4, R.drawable.wa5, R.drawable.wa6,
			R.drawable.wa7, R.drawable.wa8, R.drawable.wa9, R.drawable.wa10, R.drawable.wa11 };
	/**
	 * Woman bottoms, category 1. Its 13 entries match onwomanx[1].
	 */
	int[] wb = { R.drawable.wb1, R.drawable.wb2, R.drawable.wb3, R.drawable.wb4, R.drawable.wb5, R.drawable.wb6,
			R.drawable.wb7, R.drawable.wb8, R.drawable.wb9, R.drawable.wb10, R.drawable.wb11, R.drawable.wb12,
			R.drawable.wb13 };
	/**
	 * Woman gloves, category 2, 11 entries.
	 */
	int[] wc = { R.drawable.wc1, R.drawable.wc2, R.drawable.wc3, R.drawable.wc4, R.drawable.wc5, R.drawable.wc6,
			R.drawable.wc7, R.drawable.wc8, R.drawable.wc9, R.drawable.wc10, R.drawable.wc11 };
	/**
	 * Woman hair, category 3, 20 entries. playagain decodes entry 17 as the default hair.
	 */
	int[] wd = { R.drawable.wd1, R.drawable.wd2, R.drawable.wd3, R.drawable.wd4, R.drawable.wd5, R.drawable.wd6,
			R.drawable.wd7, R.drawable.wd8, R.drawable.wd9, R.drawable.wd10, R.drawable.wd11, R.drawable.wd12,
			R.drawable.wd13, R.drawable.wd14, R.drawable.wd15, R.drawable.wd16, R.drawable.wd17, R.drawable.wd18,
			R.drawable.wd19, R.drawable.wd20 };
	/**
	 * Woman shoes, category 4, 21 entries.
	 */
	int[] we = { R.drawable.we1, R.drawable.we2, R.drawable.we3, R.drawable.we4, R.drawable.we5, R.drawable.we6,
			R.drawable.we7, R.drawable.we8, R.drawable.we9, R.drawable.we10, R.drawable.we11, R.drawable.we12,
			R.drawable.we13, R.drawable.we14, R.drawable.we15, R.drawable.we16, R.drawable.we17, R.drawable.we18,
			R.drawable.we19, R.drawable.we20, R.drawable.we21 };
	/**
	 * Woman tops, category 5, 23 entries. Items 9, 11, 16 and 18 cannot be worn with a bottom.
	 */
	int[] wf = { R.drawable.wf1, R.drawable.wf2, R.drawable.wf3, R.drawable.wf4, R.drawable.wf5, R.drawable.wf6,
			R.drawable.wf7, R.drawable.wf8, R.drawable.wf9, R.drawable.wf10, R.drawable.wf11, R.drawable.wf12,
			R.drawable.wf13, R.drawable.wf14, R.drawable.wf15, R.drawable.wf16, R.drawable.wf17, R.drawable.wf18,
			R.drawable.wf19, R.drawable.wf20, R.drawable.wf21, R.drawable.wf22, R.drawable.wf23 };
	/**
	 * Woman weapons, category 6, 13 entries.
	 */
	int[] wg = { R.drawable.wg1, R.drawable.wg2, R.drawable.wg3, R.drawable.wg4, R.drawable.wg5, R.drawable.wg6,
			R.drawable.wg7, R.drawable.wg8, R.drawable.wg9, R.drawable.wg10, R.drawable.wg11, R.drawable.wg12,
			R.drawable.wg13 };
	// 男性服装图片
	int[] ma = { R.drawable.ma1, R.drawable.ma2, R.drawable.ma3, R.drawable.ma4, R.drawable.ma5, R.drawable.ma6,
			R.drawable.ma7, R.drawable.ma8, R.drawable.ma9, R.drawable.ma10, R.drawable.ma11, R.drawable.ma12,
			R.drawable.ma13, R.drawable.ma14, R.drawable.ma15, R.drawable.ma16, R.drawable.ma17, R.drawable.ma18,
			R.drawable.ma19, R.drawable.ma20 };
	/**
	 * Man bottoms, category 1, 20 entries. Item 7 is skipped, and items 1, 4, 6, 13 and 14 take
	 * off the shoes.
	 */
	int[] mb = { R.drawable.mb1, R.drawable.mb2, R.drawable.mb3, R.drawable.mb4, R.drawable.mb5, R.drawable.mb6,
			R.drawable.mb7, R.drawable.mb8, R.drawable.mb9, R.drawable.mb10, R.drawable.mb11, R.drawable.mb12,
			R.drawable.mb13, R.drawable.mb14, R.drawable.mb15, R.drawable.mb16, R.drawable.mb17, R.drawable.mb18,
			R.drawable.mb19, R.drawable.mb20 };
	/**
	 * Man gloves, category 2, 13 entries.
	 */
	int[] mc = { R.drawable.mc1, R.drawable.mc2, R.drawable.mc3, R.drawable.mc4, R.drawable.mc5, R.drawable.mc6,
			R.drawable.mc7, R.drawable.mc8, R.drawable.mc9, R.drawable.mc10, R.drawable.mc11, R.drawable.mc12,
			R.drawable.mc13 };
	/**
	 * Man hair, category 3, 13 entries. Entry 0 is the default hair decoded in playagain.
	 */
	int[] md = { R.drawable.md1, R.drawable.md2, R.drawable.md3, R.drawable.md4, R.drawable.md5, R.drawable.md6,
			R.drawable.md7, R.drawable.md8, R.drawable.md9, R.drawable.md10, R.drawable.md11, R.drawable.md12,
			R.drawable.md13 };
	/**
	 * Man shoes, category 4, 17 entries.
	 */
	int[] me = { R.drawable.me1, R.drawable.me2, R.drawable.me3, R.drawable.me4, R.drawable.me5, R.drawable.me6,
			R.drawable.me7, R.drawable.me8, R.drawable.me9, R.drawable.me10, R.drawable.me11, R.drawable.me12,
			R.drawable.me13, R.drawable.me14, R.drawable.me15, R.drawable.me16, R.drawable.me17 };
	/**
	 * Man tops, category 5, 23 entries. Item 8 is skipped when browsing and shaking.
	 */
	int[] mf = { R.drawable.mf1, R.drawable.mf2, R.drawable.mf3, R.drawable.mf4, R.drawable.mf5, R.drawable.mf6,
			R.drawable.mf7, R.drawable.mf8, R.drawable.mf9, R.drawable.mf10, R.drawable.mf11, R.drawable.mf12,
			R.drawable.mf13, R.drawable.mf14, R.drawable.mf15, R.drawable.mf16, R.drawable.mf17, R.drawable.mf18,
			R.drawable.mf19, R.drawable.mf20, R.drawable.mf21, R.drawable.mf22, R.drawable.mf23 };
	/**
	 * Man weapons, category 6, 18 entries. Item 10 is skipped when browsing, and newsingle never
	 * loads it for a ranking row.
	 */
	int[] mg = { R.drawable.mg1, R.drawable.mg2, R.drawable.mg3, R.drawable.mg4, R.drawable.mg5, R.drawable.mg6,
			R.drawable.mg7, R.drawable.mg8, R.drawable.mg9, R.drawable.mg10, R.drawable.mg11, R.drawable.mg12,
			R.drawable.mg13, R.drawable.mg14, R.drawable.mg15, R.drawable.mg16, R.drawable.mg17, R.drawable.mg18 };

	/**
	 * Item counts per category, used by shakeToHaveClothes to pick random indices in range.
	 */
	int manClothesLength[] = { ma.length, mb.length, mc.length, md.length, me.length, mf.length, mg.length };
	/**
	 * Woman item counts per category. Its length of 7 also sets firstIndex's start value in
	 * next().
	 */
	int womanClothesLenght[] = { wa.length, wb.length, wc.length, wd.length, we.length, wf.length, wg.length };

	/**
	 * Saves the canvas state and then clips. Every call must be matched by one restoreSetClip:
	 * paintTopPanel restores its own clip, but paintclothes does not, and onDraw restores it right
	 * after the call.
	 */
	public static void setClip(Canvas c, int x, int y, int width, int height) {
		c.save();
		c.clipRect(x, y, x + width, y + height);
	}

	/**
	 * Pops the state pushed by setClip. An extra call with no matching save makes Canvas.restore
	 * throw.
	 */
	public static void restoreSetClip(Canvas c) {
		c.restore();
	}

	/**
	 * Order matters here: w and h must be set before playagain reads them, and imgcreate must run
	 * before playagain because getShowPic and the default hair need midlet's Resources. The loop
	 * runs after playagain because next(), called inside it, sets the begin positions. Adding them
	 * turns the scaled relative offsets into absolute dressing-screen coordinates. With
	 * Cont.diffNum equal to 359 the scaling leaves onmanx[3][0] at 379, and at w = 720 the loop
	 * makes it 379 + 217 = 596.
	 */
	public GameView(Context context) {
		super(context);
		midlet = (SuperHeroMagicMakerActivity) context;
		w = Cont.w;
		h = Cont.h;
		imgcreate();
		r = new Random();
		paint = new Paint();
		paint.setAntiAlias(true);
		playagain();
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < onmanx[i].length; j++) {
				onmanx[i][j] += manBeginX;
				onmany[i][j] += manBeginY;
			}
			for (int j = 0; j < onwomanx[i].length; j++) {
				onwomanx[i][j] += womanBeginX;
				onwomany[i][j] += womanBeginY;
			}
		}
	}

	/**
	 * Random source for drawStar. shakeToHaveClothes uses its own local Random.
	 */
	Random r;

	/**
	 * Constructor used when the view is inflated from a layout. It does the same work in the same
	 * order as the one-argument constructor.
	 */
	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		midlet = (SuperHeroMagicMakerActivity) context;
		w = Cont.w;
		h = Cont.h;

		imgcreate();
		r = new Random();
		paint = new Paint();
		paint.setAntiAlias(true);
		playagain();
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < onmanx[i].length; j++) {
				onmanx[i][j] += manBeginX;
				onmany[i][j] += manBeginY;
			}
			for (int j = 0; j < onwomanx[i].length; j++) {
				onwomanx[i][j] += womanBeginX;
				onwomany[i][j] += womanBeginY;
			}
		}
	}

	// 再次游戏
	public void playagain() {
		// One-time scaling of every offset table and overlay position from 359-based units to the
		// device, guarded by init so a later play-again does not scale twice. Integer division
		// truncates: with diffNum 718, 103 becomes 206, and with diffNum 500, 103 becomes 143.
		if (!init) {
			for (int i = 0; i < 7; i++) {
				for (int j = 0; j < onmanx[i].length; j++) {
					onmanx[i][j] = onmanx[i][j] * Cont.diffNum / 359;
					onmany[i][j] = onmany[i][j] * Cont.diffNum / 359;
				}
				for (int j = 0; j < onwomanx[i].length; j++) {
					onwomanx[i][j] = onwomanx[i][j] * Cont.diffNum / 359;
					onwomany[i][j] = onwomany[i][j] * Cont.diffNum / 359;
				}
			}

			manEye0x = manEye0x * Cont.diffNum / 359;
			manEye0y = manEye0y * Cont.diffNum / 359;
			manEye1x = manEye1x * Cont.diffNum / 359;
			manEye1y = manEye1y * Cont.diffNum / 359;
			womanEye0x = womanEye0x * Cont.diffNum / 359;
			womanEye0y = womanEye0y * Cont.diffNum / 359;
			womanEye1x = womanEye1x * Cont.diffNum / 359;
			womanEye1y = womanEye1y * Cont.diffNum / 359;
			underdressx = underdressx * Cont.diffNum / 359;
			underdressy = underdressy * Cont.diffNum / 359;
			underwearx = underwearx * Cont.diffNum / 359;
			underweary = underweary * Cont.diffNum / 359;

			// With h = 800 these give 180 and 40, the reference values.
			aboutBeginY = h * 180 / 800;
			linespace = h * 40 / 800;
			init = true;
		}
		// A new game always starts on the woman, with the carousel reset by next().
		gender = WOMAN;
		next();
		// Per-width tuning keyed on the exact screen width. A width other than 320, 480, 720 or
		// 1080 matches no case and leaves every field here at its earlier value, which is zero on
		// first construction.
		switch (w) {
		case 320:
			showTimeWomanX = 181;
			showTimeWomanY = 99;
			showTimeManX = 36;
			showTimeManY = 99;
			textSize = 20;
			totalds = 680;
			tempm1s = 16;

			starwi = 13;
			starhi = 50;
			stardi = 0;

			sp = 68;

			wad = 50;
			break;
		case 480:
			showTimeWomanX = 219;
			showTimeWomanY = 132;
			showTimeManX = 4;
			showTimeManY = 126;
			totalds = 680;
			textSize = 40;
			tempm1s = 31;

			starwi = 18;
			starhi = 80;
			stardi = 3;

			sp = 40;

			wad = 90;
			break;
		case 720:
			showTimeWomanX = 446;
			showTimeWomanY = 225;
			showTimeManX = 0;
			showTimeManY = 225;
			totalds = 1025;
			textSize = 50;
			tempm1s = 43;

			starwi = 22;
			starhi = 90;
			stardi = 3;

			sp = 61;

			wad = 130;
			break;
		case 1080:
			showTimeWomanX = 616;
			showTimeWomanY = 379;
			showTimeManX = -17;
			showTimeManY = 365;
			totalds = 1300;
			sp = 108;
			textSize = 80;
			tempm1s = 59;

			starwi = 35;
			starhi = 192;
			stardi = 0;

			wad = 200;
			break;
		}

		// Back to the dressing screen with the score reveal counters cleared.
		levelchange = 0;
		stari = 0;
		tempm = 0;
		tempm1 = 0;
		flag_btn_playagain = true;
		flag_btn_getrated = false;
		// Example at w = 720: showTimeManX 0 minus manBeginX 217 gives -217, so the show-time
		// drawings place the man 217 pixels left of his dressing position.
		tempManX = showTimeManX - manBeginX;
		tempManY = showTimeManY - manBeginY;
		tempWomanX = showTimeWomanX - womanBeginX;
		tempWomanY = showTimeWomanY - womanBeginY;
		// Default outfit is hair only: man item 0 and woman item 17, the same values the field
		// initializers use. Every other category becomes -1.
		for (int i = 0; i < manClothesIndex.length; i++) {
			if (i == 3) {
				manClothesIndex[i] = 0;
				womanClothesIndex[i] = 17;
			} else {
				manClothesIndex[i] = -1;
				womanClothesIndex[i] = -1;
			}
		}

		// The two hair bitmaps are recycled here because they are decoded again just below. The
		// other worn bitmaps are only dropped by setting them to null.
		if (wmharPic != null) {
			wmharPic.recycle();
		}

		if (mharPic != null) {
			mharPic.recycle();
		}
		System.gc();
		maccPic = null;
		mbotPic = null;
		mgloPic = null;
		mharPic = null;
		mshoPic = null;
		mtopPic = null;
		mweaPic = null;
		wmaccPic = null;
		wmbotPic = null;
		wmgloPic = null;
		wmshoPic = null;
		wmtopPic = null;
		wmweaPic = null;
		// Decodes the default hair so the bitmaps agree with the indices set above.
		wmharPic = BitmapFactory.decodeResource(midlet.getResources(),
				wd[17]);
		mharPic = BitmapFactory.decodeResource(midlet.getResources(),
				md[0]);
		// Loads the preview for the category next() selected (firstIndex 5) and secondIndex 0.
		getShowPic();
	}

	// 位置
	public void next() {

		// Per-width origins of the two characters in the dressing screen. The constructor adds
		// them into the offset tables, and the show-time shifts are measured from them.
		switch (w) {
		case 320:
			womanBeginX = 192;
			womanBeginY = 101;
			manBeginX = 123;
			manBeginY = 99;
			break;
		case 480:
			womanBeginX = 280;
			womanBeginY = 165;
			manBeginX = 155;
			manBeginY = 170;
			break;
		case 720:
			womanBeginX = 410;
			womanBeginY = 236;
			manBeginX = 217;
			manBeginY = 247;
			break;
		case 1080:
			womanBeginX = 613;
			womanBeginY = 376;
			manBeginX = 271;
			manBeginY = 376;
			break;
		}
		// The two carousel copies start 7/4 of the width apart: seven buttons spaced a quarter
		// width make one row that wide. At w = 720, topMoveds2 is 1260.
		topMoveds1 = 0;
		topMoveds2 = w * 7 / 4;
		// 7 - 2 = 5, so the tops category starts centred. With topMoveds1 = 0, button j = 2 sits
		// at w / 2 and shows category tempj = 5.
		firstIndex = womanClothesLenght.length - 2;
		secondIndex = 0;
		gc = 1;
		TOP = true;
	}

	// 摇一摇随机着装
	public void shakeToHaveClothes() {
		// Picks a random item in every category for the current gender and applies the same
		// exclusion rules as manual picks. It then recycles and decodes all worn bitmaps and
		// starts a 20-tick effect. Math.abs(r.nextInt() % n) lands in 0..n-1: nextInt() = -37 with
		// n = 11 gives -37 % 11 = -4, then 4.
		Random r = new Random();
		switch (gender) {
		case WOMAN:
			for (int i = 0; i < womanClothesLenght.length; i++) {
				womanClothesIndex[i] = Math.abs(r.nextInt() % womanClothesLenght[i]);
			}
			// A random outfit may not keep woman tops 9, 11, 16 or 18; the top is cleared instead.
			if (womanClothesIndex[5] == 9 || womanClothesIndex[5] == 11
					|| womanClothesIndex[5] == 16 || womanClothesIndex[5] == 18) {
				womanClothesIndex[5] = -1;
				wmtopPic = null;
			}
			if (womanClothesIndex[5] == 9 || womanClothesIndex[5] == 11
					|| womanClothesIndex[5] == 16 || womanClothesIndex[5] == 18) {
				womanClothesIndex[1] = -1;
				wmbotPic = null;
			}
			// Recycles the woman's current worn bitmaps before the loop below decodes
			// replacements.
			cleanPic();
			for (int i = 0; i < womanClothesLenght.length; i++) {
				switch (i) {
				case 0:
					// The range check keeps a cleared slot (-1) from indexing the table, so that
					// category stays null.
					if (womanClothesIndex[i] >= 0
							&& womanClothesIndex[i] < wa.length) {
						wmaccPic = BitmapFactory.decodeResource(
								midlet.getResources(), wa[womanClothesIndex[i]]);
					}
					break;
				case 1:
					if (womanClothesIndex[i] >= 0
							&& womanClothesIndex[i] < wb.length) {
						wmbotPic = BitmapFactory.decodeResource(
								midlet.getResources(), wb[womanClothesIndex[i]]);
					}
					break;
				case 2:
					if (womanClothesIndex[i] >= 0
							&& womanClothesIndex[i] < wc.length) {
						wmgloPic = BitmapFactory.decodeResource(
								midlet.getResources(), wc[womanClothesIndex[i]]);
					}
					break;
				case 3:
					if (womanClothesIndex[i] >= 0
							&& womanClothesIndex[i] < wd.length) {
						wmharPic = BitmapFactory.decodeResource(
								midlet.getResources(), wd[womanClothesIndex[i]]);
					}
					break;
				case 4:
					if (womanClothesIndex[i] >= 0
							&& womanClothesIndex[i] < we.length) {
						wmshoPic = BitmapFactory.decodeResource(
								midlet.getResources(), we[womanClothesIndex[i]]);
					}
					break;
				case 5:
					if (womanClothesIndex[i] >= 0
							&& womanClothesIndex[i] < wf.length) {
						wmtopPic = BitmapFactory.decodeResource(
								midlet.getResources(), wf[womanClothesIndex[i]]);
					}
					break;
				case 6:
					if (womanClothesIndex[i] >= 0
							&& womanClothesIndex[i] < wg.length) {
						wmweaPic = BitmapFactory.decodeResource(
								midlet.getResources(), wg[womanClothesIndex[i]]);
					}
					break;
				}
			}
			break;
		case MAN:
			// The remaps mirror the items onTouchEvent skips: accessory 5 or 6 becomes 4, bottom 7
			// becomes 6, top 8 becomes 7. A roll of accessory 6 ends up as 4.
			int manIndex;
			for (int i = 0; i < manClothesLength.length; i++) {
				manIndex = Math.abs(r.nextInt() % manClothesLength[i]);

				switch (i) {
				case 0:
					if (manIndex == 6 || manIndex == 5)
						manIndex = 4;
					break;
				case 1:
					if (manIndex == 7)
						manIndex = 6;
					break;
				case 5:
					if (manIndex == 8)
						manIndex = 7;
					break;
				}

				manClothesIndex[i] = manIndex;
			}

			// Same rules as getPersonClothsIndex: accessories 6–11 and 13–19 take off the hair,
			// and bottoms 1, 4, 6, 13 and 14 take off the shoes.
			if ((manClothesIndex[0] >= 6 && manClothesIndex[0] <= 11)
					|| (manClothesIndex[0] >= 13 && manClothesIndex[0] <= 19)) {
				manClothesIndex[3] = -1;
				mharPic = null;
			}
			if (manClothesIndex[1] == 1 || manClothesIndex[1] == 4
					|| manClothesIndex[1] == 6 || manClothesIndex[1] == 13
					|| manClothesIndex[1] == 14) {
				manClothesIndex[4] = -1;
				mshoPic = null;
			}
			// Recycles the man's old worn bitmaps. cleanPic leaves his references set, so the loop
			// below must replace every one that is not already null; every category with an index
			// of 0 or more gets a fresh decode.
			cleanPic();
			for (int i = 0; i < manClothesLength.length; i++) {
				switch (i) {
				case 0:
					if (manClothesIndex[i] >= 0
							&& manClothesIndex[i] < ma.length) {
						maccPic = BitmapFactory.decodeResource(
								midlet.getResources(), ma[manClothesIndex[i]]);
					}
					break;
				case 1:
					if (manClothesIndex[i] >= 0
							&& manClothesIndex[i] < mb.length) {
						mbotPic = BitmapFactory.decodeResource(
								midlet.getResources(), mb[manClothesIndex[i]]);
					}
					break;
				case 2:
					if (manClothesIndex[i] >= 0
							&& manClothesIndex[i] < mc.length) {
						mgloPic = BitmapFactory.decodeResource(
								midlet.getResources(), mc[manClothesIndex[i]]);
					}
					break;
				case 3:
					if (manClothesIndex[i] >= 0
							&& manClothesIndex[i] < md.length) {
						mharPic = BitmapFactory.decodeResource(
								midlet.getResources(), md[manClothesIndex[i]]);
					}
					break;
				case 4:
					if (manClothesIndex[i] >= 0
							&& manClothesIndex[i] < me.length) {
						mshoPic = BitmapFactory.decodeResource(
								midlet.getResources(), me[manClothesIndex[i]]);
					}
					break;
				case 5:
					if (manClothesIndex[i] >= 0
							&& manClothesIndex[i] < mf.length) {
						mtopPic = BitmapFactory.decodeResource(
								midlet.getResources(), mf[manClothesIndex[i]]);
					}
					break;
				case 6:
					if (manClothesIndex[i] >= 0
							&& manClothesIndex[i] < mg.length) {
						mweaPic = BitmapFactory.decodeResource(
								midlet.getResources(), mg[manClothesIndex[i]]);
					}
					break;
				}
			}
			break;
		}
		System.gc();
		// animTime 20 makes onDraw call paintpersonanim for 20 frames. When it reaches 0, cleanAm1
		// recycles the frames once and animTime drops to -1. imageAm1 decodes the frames those 20
		// ticks need.
		animTime = 20;
		imageAm1();
	}

	/**
	 * Recycles the worn bitmaps of the current gender only. The woman branch also clears the
	 * references; the man branch leaves them pointing at recycled bitmaps, so callers must
	 * reassign or null each one before the next draw.
	 */
	void cleanPic() {
		switch (gender) {
		case WOMAN:
			if (wmaccPic != null) {
				wmaccPic.recycle();
			}
			if (wmbotPic != null) {
				wmbotPic.recycle();
			}
			if (wmgloPic != null) {
				wmgloPic.recycle();
			}
			if (wmharPic != null) {
				wmharPic.recycle();
			}
			if (wmshoPic != null) {
				wmshoPic.recycle();
			}
			if (wmtopPic != null) {
				wmtopPic.recycle();
			}
			if (wmweaPic != null) {
				wmweaPic.recycle();
			}
			wmaccPic = null;
			wmbotPic = null;
			wmgloPic = null;
			wmharPic = null;
			wmshoPic = null;
			wmtopPic = null;
			wmweaPic = null;
			break;
		case MAN:
			if (maccPic != null) {
				maccPic.recycle();
			}
			if (mbotPic != null) {
				mbotPic.recycle();
			}
			if (mgloPic != null) {
				mgloPic.recycle();
			}
			if (mharPic != null) {
				mharPic.recycle();
			}
			if (mshoPic != null) {
				mshoPic.recycle();
			}
			if (mtopPic != null) {
				mtopPic.recycle();
			}
			if (mweaPic != null) {
				mweaPic.recycle();
			}

			break;
		}
	}

	/**
	 * Decodes every permanent image once, at construction. The strbtn label order (accessories,
	 * bottom, gloves, hair, shoes, top, weapon) matches the category indices 0..6 used by all the
	 * tables.
	 */
	public void imgcreate() {
		System.out.println("加载1");
		gamebg = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.gbg);// 背景
		base = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.base);// 底边
		top = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.top);
		toppanel = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.toppanel);
		toppanelbtn1 = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.toppanel_btn1);
		
		toppanelbtn2 = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.toppanel_btn2);
		
		// Category label images shown under the carousel, indexed by firstIndex.
		strbtn[0] = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.txt_accesories);		strbtn[1] = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.txt_bottom);
		strbtn[2] = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.txt_gloves);
		strbtn[3] = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.txt_hair);
		strbtn[4] = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.txt_shoes);
		strbtn[5] = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.txt_top);
		strbtn[6] = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.txt_weapon);
		
		arr_l = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.arr_l);// 左指箭头
		arr_r = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.arr_r);// 右指箭头
		panel_arr_l = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.panel_arr_l);
		panel_arr_r = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.panel_arr_r);
		underdress = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.underdress);// 内衣
		underwear = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.underwear);// 内裤
		endbg = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.endbg);// 结束背景
		top_mask = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.top_mask);// 遮罩（上）
		btm_mask = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.btm_mask);// 遮罩（底）
		imageWoman();
		imageMan();
		ratebg = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.ratebg);// 评分背景
		rankbg = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.rankbg);// 排名背景
		imageInstruction();
		mbg_l = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.mbg_l);
		mbg_r = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.mbg_r);
		star1 = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.star1);
		star0 = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.star0);
		System.out.println("加载结束");
	}

	/**
	 * Decodes the first two instruction images. State 4 shows inst1 and keeps inst2 ready as the
	 * next one.
	 */
	public void imageInstruction() {
		inst1 = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.ints1);
		inst2 = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.ints2);
	}

	/**
	 * Called when a touch leaves state 4. It recycles both instruction images and clears them so
	 * they are not drawn again.
	 */
	public void cleanInstruction() {
		if (inst1 != null)
			inst1.recycle();
		if (inst2 != null)
			inst2.recycle();
		inst1 = null;
		inst2 = null;
	}

	// 加载男人
	public void imageMan() {
		manPic = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.man);
		meye0 = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.man_eye0);
		meye1 = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.man_eye1);
		macc[0] = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.maccesories);
		macc[1] = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.mbottom);
		macc[2] = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.mgloves);
		macc[3] = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.mhair);
		macc[4] = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.mshoes);
		macc[5] = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.mtop);
		macc[6] = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.mweapon);
	}

	// 加载女人
	public void imageWoman() {
		wacc[0] = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.waccesories);
		wacc[1] = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.wbottom);
		wacc[2] = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.wgloves);
		wacc[3] = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.whair);
		wacc[4] = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.wshoes);
		wacc[5] = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.wtop);
		wacc[6] = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.wweapon);
		weye0 = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.woman_eye0);
		weye1 = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.woman_eye1);
		wmanPic = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.woman);
	}

	/**
	 * Decodes the six twinkles that drawStar shows in state 2. onDraw calls it once, when state 1
	 * hands over to state 2.
	 */
	public void imageAm() {
		twinkl1 = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.twinkle1);
		twinkl2 = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.twinkle2);
		twinkl3 = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.twinkle3);
		twinkl4 = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.twinkle4);
		twinkl5 = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.twinkle5);
		twinkl6 = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.twinkle6);
	}

	/**
	 * Recycles the six twinkle images but keeps the references, so drawStar must not run again
	 * until imageAm has reloaded them.
	 */
	public void cleanAm() {
		if (twinkl1 != null) {
			twinkl1.recycle();
		}
		if (twinkl2 != null) {
			twinkl2.recycle();
		}
		if (twinkl3 != null) {
			twinkl3.recycle();
		}
		if (twinkl4 != null) {
			twinkl4.recycle();
		}
		if (twinkl5 != null) {
			twinkl5.recycle();
		}
		if (twinkl6 != null) {
			twinkl6.recycle();
		}
	}

	/**
	 * Decodes the seven burst frames and four sparkle frames that paintpersonanim needs during a
	 * shake animation.
	 */
	public void imageAm1() {
		effect[0] = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.effect1);
		effect[1] = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.effect2);
		effect[2] = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.effect3);
		effect[3] = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.effect4);
		effect[4] = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.effect5);
		effect[5] = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.effect6);
		effect[6] = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.effect7);

		twinkle[0] = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.twinkle_1);
		twinkle[1] = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.twinkle_2);
		twinkle[2] = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.twinkle_3);
		twinkle[3] = BitmapFactory.decodeResource(midlet.getResources(), R.drawable.twinkle_4);
	}

	/**
	 * Recycles every burst and sparkle frame. onDraw calls it once, when animTime reaches 0.
	 */
	public void cleanAm1() {
		if (effect[0] != null)
			effect[0].recycle();
		if (effect[1] != null)
			effect[1].recycle();
		if (effect[2] != null)
			effect[2].recycle();
		if (effect[3] != null)
			effect[3].recycle();
		if (effect[4] != null)
			effect[4].recycle();
		if (effect[5] != null)
			effect[5].recycle();
		if (effect[6] != null)
			effect[6].recycle();
		if (twinkle[0] != null)
			twinkle[0].recycle();
		if (twinkle[1] != null)
			twinkle[1].recycle();
		if (twinkle[2] != null)
			twinkle[2].recycle();
		if (twinkle[3] != null)
			twinkle[3].recycle();

	}

	/**
	 * Paints the screen chosen by levelchange, places the ad view for that screen, then asks for
	 * the next frame and bumps gc. Some states also change state here: 1 moves to 2 after the
	 * wait, and 50 sets up a ranking row and moves to 5.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onDraw(Canvas g) {
		switch (levelchange) {
		case 0:// 游戏界面

			// Dressing screen. Layer order: background, base bar, carousel, then the preview.
			// paintclothes leaves its clip active, and the restoreSetClip below pops it before the
			// header and the character are drawn over it.
			drawBitmap(g, gamebg, 0, 0, LT);
			drawBitmap(g, base, 0, h * 7 / 8, LB);
			paintTopPanel(g);
			paintclothes(g);
			restoreSetClip(g);
			drawBitmap(g, top, 5, toppanel.getHeight()+20, LT);
			paintperson(g);

			// Plays the shake effect while ticks remain. At exactly 0 it frees the frames once and
			// moves animTime to -1, so later frames skip both.
			if (animTime > 0) {
				paintpersonanim(g);
			} else if (animTime == 0) {
				cleanAm1();
				animTime--;
			}
			midlet.adView.setVisibility(View.VISIBLE);
			midlet.adView.setX(0);
			midlet.adView.setY(toppanel.getHeight() * 5 / 7);
			break;

		// Waiting screen with both characters at their show-time positions behind the masks. gc is
		// not reset on entry, so the wait lasts only until gc passes 50.
		case 1:
			drawBitmap(g, endbg, 0, 0, LT);
			paintShowTimePersons(g);
			drawBitmap(g, top_mask, 0, 0, LT);
			drawBitmap(g, btm_mask, 0, h, LB);
			paintString(g, "Please wait...", w / 2, top_mask.getHeight() - 90);
			paintString(g, "Caculate your style quotient", w / 2,
					top_mask.getHeight() - 50);
			if (gc > 50) {
				levelchange = 2;
				imageAm();
			}
			midlet.adView.setVisibility(View.INVISIBLE);

			break;
		// Score reveal. Each frame the bottom mask drops by a tenth of its height and the top mask
		// rises by tempm1s. With a 300-pixel mask that is 30 per frame, done in ten frames.
		// drawStar runs only once tempm is at least 360.
		case 2:
			drawBitmap(g, endbg, 0, 5, LT);
			if (tempm >= 360) {

				drawStar(g);
			}
			paintShowTimePersons(g);
			drawBitmap(g, ratebg, w - ratebg.getWidth() / 2, h / 2 - 8, HV);
			drawBitmap(g, top_mask, 0, -tempm1, LT);
			drawBitmap(g, btm_mask, 0, h + tempm, LB);
			if (tempm < btm_mask.getHeight()) {
				tempm += btm_mask.getHeight() / 10;
				tempm1 += tempm1s;
			} else {
				// The GONE check makes the button and handler message step run only once, on the
				// first frame after the masks finish.
				if (midlet.btn_lplayagain.getVisibility() == View.GONE) {
					midlet.btn_lplayagain.setVisibility(View.VISIBLE);
					midlet.btn_getRated.setVisibility(View.VISIBLE);
					Message message = midlet.handler.obtainMessage();
					Bundle b = new Bundle();
					b.putInt("msg", 3);
					message.setData(b);
					midlet.handler.sendMessage(message);
				}
				paintString(g, "SCORE:" + score, w / 2, h / 20);
				// Ten star slots stacked upward from the bottom of ratebg, and slot i is lit when
				// i < stari. Example: h = 1280, ratebg 600 high, starhi 90, star 50 high, stardi 3
				// gives y = 640 + 300 - 90 = 850 for i = 0 and 797 for i = 1.
				for (int i = 0; i < 10; i++) {
					if (i < stari) {
						drawBitmap(g, star1, w
								- (ratebg.getWidth() - starwi) / 2, h / 2
								+ ratebg.getHeight() / 2 - starhi
								- (star1.getHeight() + stardi) * i, HV);
					} else {
						drawBitmap(g, star0, w
								- (ratebg.getWidth() - starwi) / 2, h / 2
								+ ratebg.getHeight() / 2 - starhi
								- (star1.getHeight() + stardi) * i, HV);
					}
				}
			}
			midlet.adView.setVisibility(View.VISIBLE);
			midlet.adView.setX(0);
			// The ad view rides along with the rising top mask: it sits at 7/8 of the mask's
			// visible height.
			midlet.adView.setY((top_mask.getHeight() - tempm1) * 7 / 8);
			break;
		// About page: a heading, then each abouttext line one linespace lower than the one before,
		// all centred.
		case 3:
			drawBitmap(g, gamebg, 0, 0, LT);
			paintString(g, "About", w / 2, aboutBeginY);
			for (int i = 0; i < abouttext.length; i++) {
				paintString(g, abouttext[i], w / 2, aboutBeginY + (i + 1)
						* linespace);
			}
			midlet.adView.setVisibility(View.VISIBLE);
			midlet.adView.setX(0);
			midlet.adView.setY(5);
			break;
		// Instruction overlay over the dressing screen. Every 100 frames (when gc % 100 is 99)
		// inst1 is recycled, inst2 takes its place, and the image after it is decoded into inst2,
		// cycling through five images with tempCount.
		case 4:
			drawBitmap(g, gamebg, 0, 0, LT);
			drawBitmap(g, base, 0, h * 7 / 8, LB);
			if (imdon == null) {
				imdon = BitmapFactory.decodeResource(midlet.getResources(),
						R.drawable.btn_done_a0);
			}

			drawBitmap(g, imdon, w / 2, h - imdon.getHeight() / 2, HV);
			drawBitmap(g, top, 5, toppanel.getHeight() + 40, LT);
			paintTopPanel(g);
			paintclothes(g);
			restoreSetClip(g);

			paintperson(g);

			drawBitmap(g, mbg_l, 0, h, LB);
			drawBitmap(g, mbg_r, w, h, RB);

			if (gc % 100 == 99) {
				tempCount++;
				if (tempCount == 5) {
					tempCount = 0;
				}
				if (inst1 != null)
					inst1.recycle();
				inst1 = inst2;
				inst2 = null;
				switch (tempCount) {
				case 0:
					inst2 = BitmapFactory.decodeResource(midlet.getResources(),
							R.drawable.ints2);
					break;
				case 1:
					inst2 = BitmapFactory.decodeResource(midlet.getResources(),
							R.drawable.ints3);
					break;
				case 2:
					inst2 = BitmapFactory.decodeResource(midlet.getResources(),
							R.drawable.ints4);
					break;
				case 3:
					inst2 = BitmapFactory.decodeResource(midlet.getResources(),
							R.drawable.ints5);
					break;
				case 4:
					inst2 = BitmapFactory.decodeResource(midlet.getResources(),
							R.drawable.ints1);
					break;
				}
			}
			drawBitmap(g, inst1, 0, h, LB);
			midlet.adView.setVisibility(View.INVISIBLE);

			break;
		// Ranking browser. With no rows it shows text. Otherwise it draws the row at cselect, its
		// name and its stars. The empty catch skips the rest of a frame that throws, such as one
		// where endbgtxt was never loaded.
		case 5:
			try {
				drawBitmap(g, endbg, 0, 5, LT);
				if (ctotal <= 0) {
					paintString(g, text, w / 2, h / 2);
				} else {
					paintNetShowTimePersons(g);
					drawBitmap(g, top_mask, 0, -(tempm1s * 11), LT);
					paintString(g, names[cselect], w / 2, h / 20);
					drawBitmap(g, ratebg, w - ratebg.getWidth() / 2, h / 2 - 8,
							HV);
					switch (votest) {
					case 0:
						drawBitmap(g, endbgtxt,
								w / 2 - endbgtxt.getWidth() / 2, h - (h * 147)
										/ 1920 / 2 - rankbg.getHeight(), LB);
						for (int i = 0; i < 10; i++) {
							if (i < rates[cselect]) {
								drawBitmap(g, star1,
										w - (ratebg.getWidth() - starwi) / 2,
										h / 2 + ratebg.getHeight() / 2
												- starhi
												- (star1.getHeight() + stardi)
												* i, HV);
							} else {
								drawBitmap(g, star0,
										w - (ratebg.getWidth() - starwi) / 2,
										h / 2 + ratebg.getHeight() / 2
												- starhi
												- (star1.getHeight() + stardi)
												* i, HV);
							}
						}
						if (showrankbg) {
							drawBitmap(g, rankbg, w / 2 - rankbg.getWidth() / 2,
									h - (h * 147) / 1920 / 2, LB);
							paintString(g, rates[cselect] + "", w / 2, h
									- (h * 147) / 1920 / 2 - rankbg.getHeight()
									/ 2);
						}
						break;
					case 1:
						for (int i = 0; i < 10; i++) {
							if (i < vrate) {
								drawBitmap(g, star1, w
										- (ratebg.getWidth() - starwi) / 2,
										h / 2 + ratebg.getHeight() / 2 - starhi
												- (star1.getHeight() + stardi)
												* i, HV);
							} else {
								drawBitmap(
										g,
										star0,
										w - (ratebg.getWidth() - starwi)
												/ 2,
										h / 2 + ratebg.getHeight() / 2
												- starhi
												- (star1.getHeight() + stardi)
												* i, HV);
							}
						}
						break;
					}
				}
			} catch (Exception e) {
			}

			midlet.adView.setVisibility(View.VISIBLE);
			midlet.adView.setX(0);
			midlet.adView.setY(5);
			break;
		case 6:
			drawBitmap(g, gamebg, 0, 0, LT);
			drawBitmap(g, base, 0, h * 7 / 8, LB);
			drawBitmap(g, top, 5, toppanel.getHeight() + 40, LT);
			paintTopPanel(g);
			paintclothes(g);
			restoreSetClip(g);

			paintperson(g);

			drawBitmap(g, mbg_l, 0, h, LB);
			drawBitmap(g, mbg_r, w, h, RB);

			midlet.adView.setVisibility(View.VISIBLE);
			midlet.adView.setX(0);
			midlet.adView.setY(5);
			break;
		// One-shot setup: loads the selected row's bitmaps, switches to state 5 in vote mode 0 and
		// swaps the visible buttons. A textid other than 0, 1 or 2 leaves endbgtxt unchanged.
		case 50:
			newsingle();// 产生单个

			levelchange = 5;
			votest = 0;
			midlet.menu.setVisibility(View.GONE);
			midlet.show.setVisibility(View.VISIBLE);
			switch (textid) {
			case 0:
				endbgtxt = BitmapFactory.decodeResource(midlet.getResources(),
						R.drawable.endbgtxt1);
				break;
			case 1:
				endbgtxt = BitmapFactory.decodeResource(midlet.getResources(),
						R.drawable.endbgtxt2);
				break;
			case 2:
				endbgtxt = BitmapFactory.decodeResource(midlet.getResources(),
						R.drawable.endbgtxt3);
				break;

			}

			// vote mode 1 starts from the row's own rating until a star is tapped.
			if (ctotal > 0) {
				vrate = rates[cselect];
			}
			midlet.dialog.dismiss();
			midlet.show.setVisibility(View.GONE);
			midlet.btn_rshow.setVisibility(View.GONE);
			midlet.btn_done.setVisibility(View.GONE);
			midlet.btn_playagain.setVisibility(View.VISIBLE);
			midlet.btn_ratenow.setVisibility(View.VISIBLE);
			midlet.adView.setVisibility(View.VISIBLE);
			midlet.adView.setX(0);
			midlet.adView.setY(0);
			break;
		}
		// Asks for another draw, which keeps onDraw running every frame. gc is bumped after the
		// frame so the next frame sees the new count.
		postInvalidate();
		gc++;
	}

	/**
	 * Draws one tick of the shake effect for the current gender and then counts animTime down.
	 * Ticks 20 down to 7 show effect[0] through effect[6], two ticks per frame (20 and 19 show
	 * effect[0]; 8 and 7 show effect[6]). Ticks 6 down to 1 draw eight sparkles at spots set as
	 * fractions of the body image size. Each sparkle uses frame (animTime + k) % 4; at animTime 6
	 * with k = 1 that is twinkle[3].
	 */
	private void paintpersonanim(Canvas g) {

		switch (gender) {
		case WOMAN:
			switch (animTime) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				// For any tick from 1 to 6 every one of these range tests is true, and the test
				// before the last sparkle is never true, so all eight sparkles are drawn on each
				// of these ticks.
				if (animTime <= 6 || animTime > 3) {
					drawBitmap(
							g,
							twinkle[(animTime + 1) % 4],
							(int) (womanBeginX + wmanPic.getWidth() * 0.093),
							(int) (womanBeginY + wmanPic.getHeight() * 0.19F),
							VH);
					drawBitmap(g,
							twinkle[(animTime + 2) % 4],
							(int) (womanBeginX + wmanPic.getWidth() * 0.85),
							(int) (womanBeginY + wmanPic.getHeight() * 0.143F),
							VH);
					drawBitmap(g,
							twinkle[(animTime + 3) % 4],
							(int) (womanBeginX + wmanPic.getWidth() * 0.72),
							(int) (womanBeginY + wmanPic.getHeight() * 0.326F),
							VH);
				}
				if (animTime <= 5 || animTime > 2) {

					drawBitmap(
							g,
							twinkle[(animTime + 2) % 4],
							(int) (womanBeginX + wmanPic.getWidth() * -0.025),
							(int) (womanBeginY + wmanPic.getHeight() * 0.440),
							VH);
					drawBitmap(g,
							twinkle[(animTime + 3) % 4],
							(int) (womanBeginX + wmanPic.getWidth() * 0.88),
							(int) (womanBeginY + wmanPic.getHeight() * 0.575F),
							VH);
				}
				if (animTime <= 4 || animTime > 1) {

					drawBitmap(
							g,
							twinkle[(animTime + 2) % 4],
							(int) (womanBeginX + wmanPic.getWidth() * 0.1375),
							(int) (womanBeginY + wmanPic.getHeight() * 0.676F),
							VH);
					drawBitmap(g,
							twinkle[(animTime + 1) % 4],
							(int) (womanBeginX + wmanPic.getWidth() * 0.76875),
							(int) (womanBeginY + wmanPic.getHeight() * 0.788F),
							VH);
				}
				if (animTime > 3 && animTime <= 0) {
					break;
				}

				drawBitmap(g,
						twinkle[(animTime + 3) % 4],
						(int) (womanBeginX + wmanPic.getWidth() * 0.3625),
						(int) (womanBeginY + wmanPic.getHeight() * 0.97),
						VH);
				break;

			case 7:
			case 8:
				// The burst is right- and bottom-aligned at 1.0625 of the body width and 0.8 of
				// its height from the woman's origin.
				drawBitmap(g, effect[6],
						(int) (womanBeginX + wmanPic.getWidth() * 1.0625),
						(int) (womanBeginY + wmanPic.getHeight() * 0.8), RB);
				break;
			case 9:
			case 10:
				drawBitmap(g, effect[5],
						(int) (womanBeginX + wmanPic.getWidth() * 1.0625),
						(int) (womanBeginY + wmanPic.getHeight() * 0.8), RB);
				break;
			case 11:
			case 12:
				drawBitmap(g, effect[4],
						(int) (womanBeginX + wmanPic.getWidth() * 1.0625),
						(int) (womanBeginY + wmanPic.getHeight() * 0.8), RB);
				break;
			case 13:
			case 14:
				drawBitmap(g, effect[3],
						(int) (womanBeginX + wmanPic.getWidth() * 1.0625),
						(int) (womanBeginY + wmanPic.getHeight() * 0.8), RB);
				break;
			case 15:
			case 16:
				drawBitmap(g, effect[2],
						(int) (womanBeginX + wmanPic.getWidth() * 1.0625),
						(int) (womanBeginY + wmanPic.getHeight() * 0.8), RB);
				break;
			case 17:
			case 18:
				drawBitmap(g, effect[1],
						(int) (womanBeginX + wmanPic.getWidth() * 1.0625),
						(int) (womanBeginY + wmanPic.getHeight() * 0.8), RB);
				break;
			case 19:
			case 20:
				drawBitmap(g, effect[0],
						(int) (womanBeginX + wmanPic.getWidth() * 1.0625),
						(int) (womanBeginY + wmanPic.getHeight() * 0.8), RB);
				break;
			}
			break;

		case MAN:
			switch (animTime) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				// Same sparkle timing as the woman's branch, at spots measured on the man's body
				// image.
				if (animTime <= 6 || animTime > 3) {
					drawBitmap(
							g,
							twinkle[(animTime + 1) % 4],
							(int) (manBeginX + manPic.getWidth() * 0.4),
							(int) (manBeginY + manPic.getHeight() * 0.09F),
							VH);
					drawBitmap(g,
							twinkle[(animTime + 2) % 4],
							(int) (manBeginX + manPic.getWidth() * 0.7),
							(int) (manBeginY + manPic.getHeight() * 0.11F), VH);
					drawBitmap(g,
							twinkle[(animTime + 3) % 4],
							(int) (manBeginX + manPic.getWidth() * 0.043),
							(int) (manBeginY + manPic.getHeight() * 0.42F), VH);
				}
				if (animTime <= 5 || animTime > 2) {

					drawBitmap(
							g,
							twinkle[(animTime + 2) % 4],
							(int) (manBeginX + manPic.getWidth() * 0.343),
							(int) (manBeginY + manPic.getHeight() * 0.384F),
							VH);
					drawBitmap(g,
							twinkle[(animTime + 3) % 4],
							(int) (manBeginX + manPic.getWidth() * 0.84),
							(int) (manBeginY + manPic.getHeight() * 0.29F), VH);
				}
				if (animTime <= 4 || animTime > 1) {

					drawBitmap(
							g,
							twinkle[(animTime + 2) % 4],
							(int) (manBeginX + manPic.getWidth() * 0.285),
							(int) (manBeginY + manPic.getHeight() * 0.678F),
							VH);
					drawBitmap(g,
							twinkle[(animTime + 1) % 4],
							(int) (manBeginX + manPic.getWidth() * 0.88),
							(int) (manBeginY + manPic.getHeight() * 0.6F), VH);
				}
				if (animTime > 3 && animTime <= 0) {
					break;
				}

				drawBitmap(g,
						twinkle[(animTime + 3) % 4],
						(int) (manBeginX + manPic.getWidth() * 0.59),
						(int) (manBeginY + manPic.getHeight() * 0.915), VH);
				break;

			case 7:
			case 8:
				// The man's burst is anchored at 0.84 of his body width and 0.9 of its height.
				drawBitmap(g, effect[6],
						(int) (manBeginX + manPic.getWidth() * 0.84),
						(int) (manBeginY + manPic.getHeight() * 0.9F), RB);
				break;
			case 9:
			case 10:
				drawBitmap(g, effect[5],
						(int) (manBeginX + manPic.getWidth() * 0.84),
						(int) (manBeginY + manPic.getHeight() * 0.9F), RB);
				break;
			case 11:
			case 12:
				drawBitmap(g, effect[4],
						(int) (manBeginX + manPic.getWidth() * 0.84),
						(int) (manBeginY + manPic.getHeight() * 0.9F), RB);
				break;
			case 13:
			case 14:
				drawBitmap(g, effect[3],
						(int) (manBeginX + manPic.getWidth() * 0.84),
						(int) (manBeginY + manPic.getHeight() * 0.9F), RB);
				break;
			case 15:
			case 16:
				drawBitmap(g, effect[2],
						(int) (manBeginX + manPic.getWidth() * 0.84),
						(int) (manBeginY + manPic.getHeight() * 0.9F), RB);
				break;
			case 17:
			case 18:
				drawBitmap(g, effect[1],
						(int) (manBeginX + manPic.getWidth() * 0.84),
						(int) (manBeginY + manPic.getHeight() * 0.9F), RB);
				break;
			case 19:
			case 20:
				drawBitmap(g, effect[0],
						(int) (manBeginX + manPic.getWidth() * 0.84),
						(int) (manBeginY + manPic.getHeight() * 0.9F), RB);
				break;
			}

			break;
		}
		animTime--;
	}

	/**
	 * Ticks left in the shake effect: above 0 it plays, 0 means free the frames, -1 means idle. It
	 * starts at 0, so the first dressing frame runs cleanAm1 on empty slots and moves it to -1.
	 */
	int animTime;

	/**
	 * Draws both characters at their show-time positions by adding tempManX/Y and tempWomanX/Y to
	 * the absolute dressing coordinates. Layer order: items that sit behind the body, then the
	 * body, eyes, underwear, hair and the other items, so the index lists below decide which layer
	 * an item goes in.
	 */
	void paintShowTimePersons(Canvas g) {

		// Man weapons 3, 10 and 12 and accessories 0, 4, 5 and 11 go behind the body; the matching
		// tests further down draw every other index in front.
		if (mweaPic != null
				&& (manClothesIndex[6] == 3 || manClothesIndex[6] == 10 || manClothesIndex[6] == 12)) {
			drawBitmap(g, mweaPic, onmanx[6][manClothesIndex[6]] + tempManX,
					onmany[6][manClothesIndex[6]] + tempManY, LT);
		}
		if (maccPic != null
				&& (manClothesIndex[0] == 0 || manClothesIndex[0] == 4
						|| manClothesIndex[0] == 5 || manClothesIndex[0] == 11)) {
			drawBitmap(g, maccPic, onmanx[0][manClothesIndex[0]] + tempManX,
					onmany[0][manClothesIndex[0]] + tempManY, LT);
		}
		drawBitmap(g, manPic, manBeginX + tempManX, manBeginY + tempManY, LT);
		// Blink test: for 10 of every 80 frames the other eye image is drawn. Adding 50 puts the
		// man's blink out of step with the woman's. Math.abs keeps the test in range if gc ever
		// turns negative.
		if (Math.abs((gc + 50) % 80) < 10) {
			drawBitmap(g, meye1, manBeginX + tempManX + manEye1x, manBeginY
					+ tempManY + manEye1y, LT);
		} else {
			drawBitmap(g, meye0, manBeginX + tempManX + manEye0x, manBeginY
					+ tempManY + manEye0y, LT);
		}
		drawBitmap(g, underwear, manBeginX + tempManX + underwearx, manBeginY
				+ tempManY + underweary, LT);
		if (mharPic != null) {
			drawBitmap(g, mharPic, onmanx[3][manClothesIndex[3]] + tempManX,
					onmany[3][manClothesIndex[3]] + tempManY, LT);
		}
		if (maccPic != null
				&& (manClothesIndex[0] != 0 && manClothesIndex[0] != 4
						&& manClothesIndex[0] != 5 && manClothesIndex[0] != 11)) {
			drawBitmap(g, maccPic, onmanx[0][manClothesIndex[0]] + tempManX,
					onmany[0][manClothesIndex[0]] + tempManY, LT);
		}
		if (mbotPic != null) {
			drawBitmap(g, mbotPic, onmanx[1][manClothesIndex[1]] + tempManX,
					onmany[1][manClothesIndex[1]] + tempManY, LT);
		}
		if (mshoPic != null) {
			drawBitmap(g, mshoPic, onmanx[4][manClothesIndex[4]] + tempManX,
					onmany[4][manClothesIndex[4]] + tempManY, LT);
		}
		if (mtopPic != null) {
			drawBitmap(g, mtopPic, onmanx[5][manClothesIndex[5]] + tempManX,
					onmany[5][manClothesIndex[5]] + tempManY, LT);
		}
		if (mgloPic != null) {
			drawBitmap(g, mgloPic, onmanx[2][manClothesIndex[2]] + tempManX,
					onmany[2][manClothesIndex[2]] + tempManY, LT);
		}
		if (mweaPic != null
				&& (manClothesIndex[6] != 3 && manClothesIndex[6] != 10 && manClothesIndex[6] != 12)) {
			drawBitmap(g, mweaPic, onmanx[6][manClothesIndex[6]] + tempManX,
					onmany[6][manClothesIndex[6]] + tempManY, LT);
		}
		// Woman accessories above index 5 go behind her body; the test after the underdress draws
		// indices 0..5 in front.
		if (wmaccPic != null) {
			if (womanClothesIndex[0] > 5) {
				drawBitmap(g, wmaccPic, onwomanx[0][womanClothesIndex[0]]
						+ tempWomanX, onwomany[0][womanClothesIndex[0]]
						+ tempWomanY, LT);
			}
		}
		drawBitmap(g, wmanPic, womanBeginX + tempWomanX, womanBeginY
				+ tempWomanY, LT);
		if (Math.abs(gc % 80) < 10) {
			drawBitmap(g, weye1,
					womanBeginX + tempWomanX + womanEye1x,
					womanBeginY + tempWomanY + womanEye1y, LT);
		} else {
			drawBitmap(g, weye0,
					womanBeginX + tempWomanX + womanEye0x,
					womanBeginY + tempWomanY + womanEye0y, LT);
		}
		drawBitmap(g, underdress, womanBeginX + tempWomanX + underdressx,
				womanBeginY + tempWomanY + underdressy, LT);
		if (wmaccPic != null) {
			if (womanClothesIndex[0] <= 5) {
				drawBitmap(g, wmaccPic, onwomanx[0][womanClothesIndex[0]]
						+ tempWomanX, onwomany[0][womanClothesIndex[0]]
						+ tempWomanY, LT);
			}
		}
		if (wmbotPic != null) {
			drawBitmap(g, wmbotPic, onwomanx[1][womanClothesIndex[1]]
					+ tempWomanX, onwomany[1][womanClothesIndex[1]]
					+ tempWomanY, LT);
		}

		if (wmharPic != null) {
			drawBitmap(g, wmharPic, onwomanx[3][womanClothesIndex[3]]
					+ tempWomanX, onwomany[3][womanClothesIndex[3]]
					+ tempWomanY, LT);
		}

		if (wmtopPic != null) {
			drawBitmap(g, wmtopPic, onwomanx[5][womanClothesIndex[5]]
					+ tempWomanX, onwomany[5][womanClothesIndex[5]]
					+ tempWomanY, LT);
		}

		if (wmshoPic != null) {
			drawBitmap(g, wmshoPic, onwomanx[4][womanClothesIndex[4]]
					+ tempWomanX, onwomany[4][womanClothesIndex[4]]
					+ tempWomanY, LT);
		}

		if (wmgloPic != null) {
			drawBitmap(g, wmgloPic, onwomanx[2][womanClothesIndex[2]]
					+ tempWomanX, onwomany[2][womanClothesIndex[2]]
					+ tempWomanY, LT);
		}

		if (wmweaPic != null) {
			drawBitmap(g, wmweaPic, onwomanx[6][womanClothesIndex[6]]
					+ tempWomanX, onwomany[6][womanClothesIndex[6]]
					+ tempWomanY, LT);
		}
	}

	/**
	 * Draws the category carousel and advances its animation. Each frame of a step moves both row
	 * copies 10 pixels until tempcounter reaches a quarter width, then commits the new category.
	 * At w = 720 a step takes 18 moving frames and commits on the 19th. Each width's quarter (80,
	 * 120, 180, 270) is a multiple of 10, which lets a button land exactly on w / 2 for the
	 * highlight test.
	 */
	void paintTopPanel(Canvas g) {
		drawBitmap(g, toppanel, 0, 0, LT);
		drawBitmap(g, panel_arr_l, 15, 10, LT);
		drawBitmap(g, panel_arr_r, w - 15, 10, RT);

		
		int temph = 10;// 顶部按钮上移的距离
		// Limits drawing to the middle 5/7 of the width, from the top down to the bottom of the
		// category label.
		setClip(g, w / 7, 0, w * 5 / 7, toppanel.getHeight() + strbtn[0].getHeight());
		
		if (toptouch) {
			if (topLeft) {
				// A copy that has moved a full row off the left is moved 14/4 of the width to the
				// right, behind the other copy. At w = 720, -1260 becomes 1260.
				if (topMoveds1 <= -w * 7 / 4) {
					topMoveds1 = w * 14 / 4 + topMoveds1;
				}
				if (topMoveds2 <= -(w / 4 * 7)) {
					topMoveds2 = w / 4 * 14 + topMoveds2;
				}
				if (tempcounter < w / 4) {
					topMoveds += 10;
					topMoveds1 -= 10;
					topMoveds2 -= 10;
					tempcounter += 10;
				} else {
					toptouch = false;
					// Moving left brings the next category to the centre. The preview resets to
					// item 0, with item 1 as the previous image; every category has at least two
					// items, so both indices are valid.
					firstIndex++;
					if (firstIndex == strbtn.length) {
						firstIndex = 0;
					}
					secondIndex = 0;
					tempcounter = 0;
					temp_secondIndex = 1;
					firsttimeshow = true;
					getShowPic();
				}
			} else {
				if (topMoveds1 >= w * 7 / 4) {
					topMoveds1 -= w * 14 / 4;
				}
				if (topMoveds2 >= w / 4 * 7) {
					topMoveds2 -= w * 14 / 4;
				}
				if (tempcounter < w / 4) {
					topMoveds -= 10;
					topMoveds1 += 10;
					topMoveds2 += 10;
					tempcounter += 10;
				} else {
					toptouch = false;
					// Moving right brings the previous category to the centre, wrapping from 0 to
					// 6.
					firstIndex--;
					if (firstIndex < 0) {
						firstIndex = strbtn.length-1;
					}
					secondIndex = 0;
					tempcounter = 0;
					temp_secondIndex = 1;
					firsttimeshow = true;
					getShowPic();
				}
			}
		}

		if (gender == WOMAN) {
			int tempj;
			for (int j = 0; j < wacc.length; j++) {
				// Button j shows category tempj: j = 0..6 maps to 3, 4, 5, 6, 0, 1, 2. With
				// topMoveds1 = 0, button 2 (category 5) sits at w / 2, which matches firstIndex 5
				// from next(). Each step of a quarter width keeps the centred button equal to
				// firstIndex.
				if (j < 4) {
					tempj = j + 3;
				} else {
					tempj = j - 4;
				}
				// The button exactly at w / 2 gets the highlighted background. While the row is
				// moving no button sits there, so none is highlighted.
				if (w * j / 4 + topMoveds1 == w / 2) {
					drawBitmap(g, toppanelbtn2, w * j / 4 + topMoveds1,
							toppanel.getHeight()/2-temph, HV);
				} else {
					drawBitmap(g, toppanelbtn1, w * j / 4 + topMoveds1,
							toppanel.getHeight()/2-temph, HV);
				}

				drawBitmap(g, wacc[tempj], w * j / 4 + topMoveds1,
						toppanel.getHeight()/2-temph, HV);

				if (w * j / 4 + topMoveds2 == w / 2) {
					drawBitmap(g, toppanelbtn2, w * j / 4 + topMoveds2,
							toppanel.getHeight()/2-temph, HV);
				} else {
					drawBitmap(g, toppanelbtn1, w * j / 4 + topMoveds2,
							toppanel.getHeight()/2-temph, HV);
				}

				drawBitmap(g, wacc[tempj], w * j / 4 + topMoveds2,toppanel.getHeight()/2-temph, HV);

			}
			// The label under the panel always names firstIndex, even while the row is moving.
			drawBitmap(g, strbtn[firstIndex], w / 2,  toppanel.getHeight()+strbtn[0].getHeight()/2, HV);
		} else {

			int tempj;
			for (int j = 0; j < macc.length; j++) {
				if (j < 4) {
					tempj = j + 3;
				} else {
					tempj = j - 4;
				}

				if (w * j / 4 + topMoveds1 == w / 2) {
					drawBitmap(g, toppanelbtn2, w * j / 4 + topMoveds1,
							toppanel.getHeight()/2-temph, HV);
				} else {
					drawBitmap(g, toppanelbtn1, w * j / 4 + topMoveds1,
							toppanel.getHeight()/2-temph, HV);
				}
				drawBitmap(g, macc[tempj], w * j / 4 + topMoveds1,
						toppanel.getHeight()/2-temph, HV);

				if (w * j / 4 + topMoveds2 == w / 2) {
					drawBitmap(g, toppanelbtn2, w * j / 4 + topMoveds2,
							toppanel.getHeight()/2-temph, HV);
				} else {
					drawBitmap(g, toppanelbtn1, w * j / 4 + topMoveds2,
							toppanel.getHeight()/2-temph, HV);
				}
				drawBitmap(g, macc[tempj], w * j / 4 + topMoveds2,
						toppanel.getHeight()/2-temph, HV);

			}
			drawBitmap(g, strbtn[firstIndex], w / 2,  toppanel.getHeight()+strbtn[0].getHeight()/2, HV);
		}

		restoreSetClip(g);
	}

	/**
	 * Draws the item preview for the current gender and category. While a slide runs it draws the
	 * new item totalds beyond the old one, moves both by moveds and steps moveds with moveLeft or
	 * moveRight. When moveds reaches -totalds or +totalds, the new item is at centre. Its clip
	 * covers the left two thirds below the top panel; the caller must restore it.
	 */
	void paintclothes(Canvas g) {
		setClip(g, 0, toppanel.getHeight(), w * 2 / 3, h - toppanel.getHeight());
		switch (gender) {
		case WOMAN:
			switch (firstIndex) {
			case 0:// accessories
				// With firsttimeshow set (a new category was just chosen) only the current item is
				// drawn, unmoved at the centre.
				if (!firsttimeshow) {

					// left means the swipe went left, so the new item enters from the right
					// (+totalds) and moveds heads down to -totalds.
					if (left) {
						// Woman accessories above index 5 are drawn 50 pixels lower than the
						// others. The same test applies to the previous item.
						if (secondIndex > 5) {
							drawBitmap(g, showPic, base.getWidth() / 2 + totalds
									+ moveds, h / 2 + 20, HV);
						} else {
							drawBitmap(g, showPic, base.getWidth() / 2 + totalds
									+ moveds, h / 2 - 30, HV);
						}

						if (temp_secondIndex > 5) {
							drawBitmap(g, showBeforePic, base.getWidth() / 2
									+ moveds, h / 2 + 20, HV);
						} else {
							drawBitmap(g, showBeforePic, base.getWidth() / 2
									+ moveds, h / 2 - 30, HV);
						}
						moveLeft();
					} else {

						if (secondIndex > 5) {
							drawBitmap(g, showPic, base.getWidth() / 2 - totalds
									+ moveds, h / 2 + 20, HV);
						} else {
							drawBitmap(g, showPic, base.getWidth() / 2 - totalds
									+ moveds, h / 2 - 30, HV);
						}
						if (temp_secondIndex > 5) {
							drawBitmap(g, showBeforePic, base.getWidth() / 2
									+ moveds, h / 2 + 20, HV);
						} else {
							drawBitmap(g, showBeforePic, base.getWidth() / 2
									+ moveds, h / 2 - 30, HV);
						}
						moveRight();
					}
				} else {
					if (secondIndex > 5) {
						drawBitmap(g, showPic, base.getWidth() / 2, h / 2 + 20,
								HV);
					} else {
						drawBitmap(g, showPic, base.getWidth() / 2, h / 2 - 30,
								HV);
					}
				}
				break;
			case 1:// bottom
				if (!firsttimeshow) {

					if (left) {
						if (secondIndex == 0 || secondIndex == 4
								|| secondIndex == 7 || secondIndex == 9
								|| secondIndex == 10) {
							if (secondIndex != 4) {
								drawBitmap(g, showPic, base.getWidth() / 2
										+ moveds + totalds, h / 2 + 20, HV);
							} else {
								drawBitmap(g, showPic, base.getWidth() / 2
										+ moveds + totalds, h / 2 + 20, HV);
							}
						} else {
							drawBitmap(g, showPic, base.getWidth() / 2 + moveds
									+ totalds, h / 2 + 20, HV);
						}
						if (temp_secondIndex == 0 || temp_secondIndex == 4
								|| temp_secondIndex == 7
								|| temp_secondIndex == 9
								|| temp_secondIndex == 10) {

							if (temp_secondIndex != 4) {
								drawBitmap(g, showBeforePic, base.getWidth() / 2
										+ moveds, h / 2 + 20, HV);
							} else {
								drawBitmap(g, showBeforePic, base.getWidth() / 2
										+ moveds, h / 2 + 20, HV);
							}
						} else {
							drawBitmap(g, showBeforePic, base.getWidth() / 2
									+ moveds, h / 2 + 20, HV);
						}
						moveLeft();
					} else {
						if (secondIndex == 0 || secondIndex == 4
								|| secondIndex == 7 || secondIndex == 9
								|| secondIndex == 10) {
							if (secondIndex != 4) {
								drawBitmap(g, showPic, base.getWidth() / 2
										+ moveds - totalds, h / 2 + 20, HV);
							} else {
								drawBitmap(g, showPic, base.getWidth() / 2
										+ moveds - totalds, h / 2 + 20, HV);
							}
						} else {
							drawBitmap(g, showPic, base.getWidth() / 2 + moveds
									- totalds, h / 2 + 20, HV);
						}
						if (temp_secondIndex == 0 || temp_secondIndex == 4
								|| temp_secondIndex == 7
								|| temp_secondIndex == 9
								|| temp_secondIndex == 10) {
							if (temp_secondIndex != 4) {
								drawBitmap(g, showBeforePic, base.getWidth() / 2
										+ moveds, h / 2 + 20, HV);
							} else {
								drawBitmap(g, showBeforePic, base.getWidth() / 2
										+ moveds, h / 2 + 20, HV);
							}
						} else {
							drawBitmap(g, showBeforePic, base.getWidth() / 2
									+ moveds, h / 2 + 20, HV);
						}

						moveRight();
					}
				} else {
					if (secondIndex == 0 || secondIndex == 4
							|| secondIndex == 7 || secondIndex == 9
							|| secondIndex == 10) {
						if (secondIndex != 4) {
							drawBitmap(g, showPic, base.getWidth() / 2, h / 2
									+ 20, HV);
						} else {

							drawBitmap(g, showPic, base.getWidth() / 2, h / 2
									+ 20, HV);
						}
					} else {
						drawBitmap(g, showPic, base.getWidth() / 2, h / 2 + 20,
								HV);
					}
				}

				break;
			case 2:// gloves
				if (!firsttimeshow) {
					if (left) {
						drawBitmap(g, showPic, base.getWidth() / 2 + moveds
								+ totalds, h / 2 + 20, HV);
						drawBitmap(g, showBeforePic, base.getWidth() / 2
								+ moveds, h / 2 + 20, HV);
						moveLeft();
					} else {
						drawBitmap(g, showPic, base.getWidth() / 2 + moveds
								- totalds, h / 2 + 20, HV);
						drawBitmap(g, showBeforePic, base.getWidth() / 2
								+ moveds, h / 2 + 20, HV);
						moveRight();
					}
				} else {
					drawBitmap(g, showPic, base.getWidth() / 2, h / 2 + 20, HV);
				}

				break;
			// Hair is drawn higher than the other categories; for the woman at h / 2 - 20.
			case 3:// hair
				if (!firsttimeshow) {
					if (left) {
						drawBitmap(g, showPic, base.getWidth() / 2 + moveds
								+ totalds, h / 2 - 20, HV);
						drawBitmap(g, showBeforePic, base.getWidth() / 2
								+ moveds, h / 2 - 20, HV);
						moveLeft();
					} else {
						drawBitmap(g, showPic, base.getWidth() / 2 + moveds
								- totalds, h / 2 - 20, HV);
						drawBitmap(g, showBeforePic, base.getWidth() / 2
								+ moveds, h / 2 - 20, HV);
						moveRight();
					}
				} else {
					drawBitmap(g, showPic, base.getWidth() / 2, h / 2 - 20, HV);
				}
				break;
			case 4:// shoes
				if (!firsttimeshow) {
					if (left) {
						drawBitmap(g, showPic, base.getWidth() / 2 + moveds
								+ totalds, h / 2 + 20, HV);
						drawBitmap(g, showBeforePic, base.getWidth() / 2
								+ moveds, h / 2 + 20, HV);
						moveLeft();
					} else {
						drawBitmap(g, showPic, base.getWidth() / 2 + moveds
								- totalds, h / 2 + 20, HV);
						drawBitmap(g, showBeforePic, base.getWidth() / 2
								+ moveds, h / 2 + 20, HV);
						moveRight();
					}
				} else {
					drawBitmap(g, showPic, base.getWidth() / 2, h / 2 + 20, HV);
				}

				break;
			// Tops are drawn 5 pixels left of centre for both genders.
			case 5:// top
				if (!firsttimeshow) {
					if (left) {
						if (secondIndex == 9 || secondIndex == 11
								|| secondIndex == 16 || secondIndex == 18) {
							drawBitmap(g, showPic, base.getWidth() / 2 + moveds
									+ totalds - 5, h / 2 + 20, HV);
						} else {
							drawBitmap(g, showPic, base.getWidth() / 2 + moveds
									+ totalds - 5, h / 2 + 20, HV);
						}

						if (temp_secondIndex == 9 || temp_secondIndex == 11
								|| temp_secondIndex == 16
								|| temp_secondIndex == 18) {
							drawBitmap(g, showBeforePic, base.getWidth() / 2
									+ moveds - 5, h / 2 + 20, HV);
						} else {
							drawBitmap(g, showBeforePic, base.getWidth() / 2
									+ moveds - 5, h / 2 + 20, HV);
						}
						moveLeft();
					} else {
						if (secondIndex == 9 || secondIndex == 11
								|| secondIndex == 16 || secondIndex == 18) {
							drawBitmap(g, showPic, base.getWidth() / 2 + moveds
									- totalds - 5, h / 2 + 20, HV);
						} else {
							drawBitmap(g, showPic, base.getWidth() / 2 + moveds
									- totalds - 5, h / 2 + 20, HV);
						}

						if (temp_secondIndex == 9 || temp_secondIndex == 11
								|| temp_secondIndex == 16
								|| temp_secondIndex == 18) {
							drawBitmap(g, showBeforePic, base.getWidth() / 2
									+ moveds - 5, h / 2 + 20, HV);
						} else {
							drawBitmap(g, showBeforePic, base.getWidth() / 2
									+ moveds - 5, h / 2 + 20, HV);
						}

						moveRight();
					}
				} else {
					if (secondIndex == 9 || secondIndex == 11
							|| secondIndex == 16 || secondIndex == 18) {
						drawBitmap(g, showPic, base.getWidth() / 2 - 5,
								h / 2 + 20, HV);
					} else {
						drawBitmap(g, showPic, base.getWidth() / 2 - 5,
								h / 2 + 20, HV);
					}
				}
				break;
			case 6:// weapon
				if (!firsttimeshow) {
					if (left) {
						drawBitmap(g, showPic, base.getWidth() / 2 + moveds
								+ totalds, h / 2 + 20, HV);

						drawBitmap(g, showBeforePic, base.getWidth() / 2
								+ moveds, h / 2 + 20, HV);
						moveLeft();
					} else {
						drawBitmap(g, showPic, base.getWidth() / 2 + moveds
								- totalds, h / 2 + 20, HV);
						drawBitmap(g, showBeforePic, base.getWidth() / 2
								+ moveds, h / 2 + 20, HV);
						moveRight();
					}
				} else {
					drawBitmap(g, showPic, base.getWidth() / 2, h / 2 + 20, HV);
				}
				break;
			}
			break;
		case MAN:
			switch (firstIndex) {
			case 0:// accessories

				if (!firsttimeshow) {
					if (left) {
						// Man accessories other than 0, 4, 5 and 11 are drawn at h / 2 - 50. Items
						// 0, 5 and 11 are drawn lower and shifted right by wad; item 4 is drawn
						// lower only.
						if (secondIndex != 0 && secondIndex != 4
								&& secondIndex != 5 && secondIndex != 11) {
							drawBitmap(g, showPic, base.getWidth() / 2 + moveds
									+ totalds, h / 2 - 50, HV);
						} else {
							if (secondIndex != 4) {
								drawBitmap(g, showPic, base.getWidth() / 2
										+ moveds + totalds + wad, h / 2 + 20,
										HV);
							} else {
								drawBitmap(g, showPic, base.getWidth() / 2
										+ moveds + totalds, h / 2 + 20, HV);
							}
						}
						if (temp_secondIndex != 0 && temp_secondIndex != 4
								&& temp_secondIndex != 5
								&& temp_secondIndex != 11) {

							drawBitmap(g, showBeforePic, base.getWidth() / 2
									+ moveds, h / 2 - 50, HV);
						} else {
							if (temp_secondIndex != 4) {
								drawBitmap(g, showBeforePic, base.getWidth() / 2
										+ moveds + wad, h / 2 + 20, HV);
							} else {
								drawBitmap(g, showBeforePic, base.getWidth() / 2
										+ moveds, h / 2 + 20, HV);
							}

						}
						moveLeft();
					} else {
						if (secondIndex != 0 && secondIndex != 4
								&& secondIndex != 5 && secondIndex != 11) {
							drawBitmap(g, showPic, base.getWidth() / 2 + moveds
									- totalds, h / 2 - 50, HV);
						} else {
							if (secondIndex != 4) {
								drawBitmap(g, showPic, base.getWidth() / 2
										+ moveds - totalds + wad, h / 2 + 20,
										HV);
							} else {
								drawBitmap(g, showPic, base.getWidth() / 2
										+ moveds - totalds, h / 2 + 20, HV);
							}

						}
						if (temp_secondIndex != 0 && temp_secondIndex != 4
								&& temp_secondIndex != 5
								&& temp_secondIndex != 11) {
							drawBitmap(g, showBeforePic, base.getWidth() / 2
									+ moveds, h / 2 - 50, HV);
						} else {
							if (temp_secondIndex != 4) {
								drawBitmap(g, showBeforePic, base.getWidth() / 2
										+ moveds + wad, h / 2 + 20, HV);
							} else {
								drawBitmap(g, showBeforePic, base.getWidth() / 2
										+ moveds, h / 2 + 20, HV);
							}
						}
						moveRight();
					}
				} else {
					if (secondIndex != 0 && secondIndex != 4
							&& secondIndex != 5 && secondIndex != 11) {
						drawBitmap(g, showPic, base.getWidth() / 2, h / 2 - 50,
								HV);
					} else {
						if (secondIndex != 4) {
							drawBitmap(g, showPic, base.getWidth() / 2 + wad,
									h / 2 + 20, HV);
						} else {
							drawBitmap(g, showPic, base.getWidth() / 2, h / 2
									+ 20, HV);
						}

					}
				}
				break;
			case 1:// bottom
				if (!firsttimeshow) {
					if (left) {
						drawBitmap(g, showPic, base.getWidth() / 2 + moveds
								+ totalds, h / 2 + 20, HV);
						drawBitmap(g, showBeforePic, base.getWidth() / 2
								+ moveds, h / 2 + 20, HV);
						moveLeft();
					} else {
						drawBitmap(g, showPic, base.getWidth() / 2 + moveds
								- totalds, h / 2 + 20, HV);
						drawBitmap(g, showBeforePic, base.getWidth() / 2
								+ moveds, h / 2 + 20, HV);
						moveRight();
					}
				} else {
					drawBitmap(g, showPic, base.getWidth() / 2, h / 2 + 20, HV);
				}

				break;
			case 2:// gloves
				if (!firsttimeshow) {
					if (left) {
						drawBitmap(g, showPic, base.getWidth() / 2 + moveds
								+ totalds, h / 2 + 20, HV);
						drawBitmap(g, showBeforePic, base.getWidth() / 2
								+ moveds, h / 2 + 20, HV);
						moveLeft();
					} else {
						drawBitmap(g, showPic, base.getWidth() / 2 + moveds
								- totalds, h / 2 + 20, HV);
						drawBitmap(g, showBeforePic, base.getWidth() / 2
								+ moveds, h / 2 + 20, HV);
						moveRight();
					}
				} else {
					drawBitmap(g, showPic, base.getWidth() / 2, h / 2 + 20, HV);
				}

				break;
			// Man hair is drawn higher still, at h / 2 - 80.
			case 3:// hair
				if (!firsttimeshow) {
					if (left) {
						drawBitmap(g, showPic, base.getWidth() / 2 + moveds
								+ totalds, h / 2 - 80, HV);
						drawBitmap(g, showBeforePic, base.getWidth() / 2
								+ moveds, h / 2 - 80, HV);
						moveLeft();
					} else {
						drawBitmap(g, showPic, base.getWidth() / 2 + moveds
								- totalds, h / 2 - 80, HV);
						drawBitmap(g, showBeforePic, base.getWidth() / 2
								+ moveds, h / 2 - 80, HV);
						moveRight();
					}
				} else {
					drawBitmap(g, showPic, base.getWidth() / 2, h / 2 - 80, HV);
				}
				break;
			case 4:// shoes
				if (!firsttimeshow) {
					if (left) {
						drawBitmap(g, showPic, base.getWidth() / 2 + moveds
								+ totalds, h / 2 + 20, HV);
						drawBitmap(g, showBeforePic, base.getWidth() / 2
								+ moveds, h / 2 + 20, HV);
						moveLeft();
					} else {
						drawBitmap(g, showPic, base.getWidth() / 2 + moveds
								- totalds, h / 2 + 20, HV);
						drawBitmap(g, showBeforePic, base.getWidth() / 2
								+ moveds, h / 2 + 20, HV);
						moveRight();
					}
				} else {
					drawBitmap(g, showPic, base.getWidth() / 2, h / 2 + 20, HV);
				}

				break;
			case 5:// top
				if (!firsttimeshow) {
					if (left) {
						drawBitmap(g, showPic, base.getWidth() / 2 + moveds
								+ totalds - 5, h / 2 + 20, HV);
						drawBitmap(g, showBeforePic, base.getWidth() / 2
								+ moveds - 5, h / 2 + 20, HV);
						moveLeft();
					} else {
						drawBitmap(g, showPic, base.getWidth() / 2 + moveds
								- totalds - 5, h / 2 + 20, HV);
						drawBitmap(g, showBeforePic, base.getWidth() / 2
								+ moveds - 5, h / 2 + 20, HV);
						moveRight();
					}
				} else {
					drawBitmap(g, showPic, base.getWidth() / 2 - 5, h / 2 + 20,
							HV);
				}
				break;
			case 6:// weapon
				if (!firsttimeshow) {
					if (left) {
						drawBitmap(g, showPic, base.getWidth() / 2 + moveds
								+ totalds, h / 2 + 20, HV);
						drawBitmap(g, showBeforePic, base.getWidth() / 2
								+ moveds, h / 2 + 20, HV);
						moveLeft();
					} else {
						drawBitmap(g, showPic, base.getWidth() / 2 + moveds
								- totalds, h / 2 + 20, HV);
						drawBitmap(g, showBeforePic, base.getWidth() / 2
								+ moveds, h / 2 + 20, HV);
						moveRight();
					}
				} else {
					drawBitmap(g, showPic, base.getWidth() / 2, h / 2 + 20, HV);
				}

				break;
			}
			break;
		}

		// The side arrows are drawn last and still inside the preview clip.
		drawBitmap(g, arr_l, 0, h / 2, LT);
		drawBitmap(g, arr_r, base.getWidth() - arr_l.getWidth() + 5, h / 2, RT);
	}

	/**
	 * Draws the character being dressed at their dressing-screen position. It uses the same layer
	 * order and the same behind-the-body index lists as paintShowTimePersons, but without the
	 * show-time shift.
	 */
	void paintperson(Canvas g) {
		switch (gender) {
		case WOMAN:

			if (wmaccPic != null) {
				if (womanClothesIndex[0] > 5) {
					drawBitmap(g, wmaccPic, onwomanx[0][womanClothesIndex[0]],
							onwomany[0][womanClothesIndex[0]], LT);
				}
			}

			drawBitmap(g, wmanPic, womanBeginX, womanBeginY, LT);
			// Woman blink: weye1 for the first 10 of every 80 frames.
			if (Math.abs(gc % 80) < 10) {
				drawBitmap(g, weye1, womanBeginX + womanEye1x, womanBeginY
						+ womanEye1y, LT);
			} else {
				drawBitmap(g, weye0, womanBeginX + womanEye0x, womanBeginY
						+ womanEye0y, LT);
			}
			drawBitmap(g, underdress, womanBeginX + underdressx, womanBeginY
					+ underdressy, LT);

			if (wmaccPic != null) {
				if (womanClothesIndex[0] <= 5) {
					drawBitmap(g, wmaccPic, onwomanx[0][womanClothesIndex[0]],
							onwomany[0][womanClothesIndex[0]], LT);
				}
			}

			if (wmbotPic != null) {
				drawBitmap(g, wmbotPic, onwomanx[1][womanClothesIndex[1]],
						onwomany[1][womanClothesIndex[1]], LT);
			}

			if (wmharPic != null) {
				drawBitmap(g, wmharPic, onwomanx[3][womanClothesIndex[3]],
						onwomany[3][womanClothesIndex[3]], LT);
			}

			if (wmtopPic != null) {
				drawBitmap(g, wmtopPic, onwomanx[5][womanClothesIndex[5]],
						onwomany[5][womanClothesIndex[5]], LT);
			}

			if (wmshoPic != null) {
				drawBitmap(g, wmshoPic, onwomanx[4][womanClothesIndex[4]],
						onwomany[4][womanClothesIndex[4]], LT);
			}

			if (wmgloPic != null) {
				drawBitmap(g, wmgloPic, onwomanx[2][womanClothesIndex[2]],
						onwomany[2][womanClothesIndex[2]], LT);
			}

			if (wmweaPic != null) {
				drawBitmap(g, wmweaPic, onwomanx[6][womanClothesIndex[6]],
						onwomany[6][womanClothesIndex[6]], LT);
			}
			break;
		case MAN:
			if (mweaPic != null
					&& (manClothesIndex[6] == 3 || manClothesIndex[6] == 10 || manClothesIndex[6] == 12)) {
				drawBitmap(g, mweaPic, onmanx[6][manClothesIndex[6]],
						onmany[6][manClothesIndex[6]], LT);
			}

			if (maccPic != null
					&& (manClothesIndex[0] == 0 || manClothesIndex[0] == 4
							|| manClothesIndex[0] == 5 || manClothesIndex[0] == 11)) {
				drawBitmap(g, maccPic, onmanx[0][manClothesIndex[0]],
						onmany[0][manClothesIndex[0]], LT);
			}
			drawBitmap(g, manPic, manBeginX, manBeginY, LT);
			// Man blink, 50 frames out of step with the woman's.
			if (Math.abs((gc + 50) % 80) < 10) {
				drawBitmap(g, meye1, manBeginX + manEye1x, manBeginY
						+ manEye1y, LT);
			} else {
				drawBitmap(g, meye0, manBeginX + manEye0x, manBeginY
						+ manEye0y, LT);
			}
			drawBitmap(g, underwear, manBeginX + underwearx, manBeginY
					+ underweary, LT);
			if (mharPic != null) {
				drawBitmap(g, mharPic, onmanx[3][manClothesIndex[3]],
						onmany[3][manClothesIndex[3]], LT);
			}
			if (maccPic != null
					&& (manClothesIndex[0] != 0 && manClothesIndex[0] != 4
							&& manClothesIndex[0] != 5 && manClothesIndex[0] != 11)) {
				drawBitmap(g, maccPic, onmanx[0][manClothesIndex[0]],
						onmany[0][manClothesIndex[0]], LT);
			}
			if (mbotPic != null) {
				drawBitmap(g, mbotPic, onmanx[1][manClothesIndex[1]],
						onmany[1][manClothesIndex[1]], LT);
			}
			if (mshoPic != null) {
				drawBitmap(g, mshoPic, onmanx[4][manClothesIndex[4]],
						onmany[4][manClothesIndex[4]], LT);
			}

			if (mtopPic != null) {
				drawBitmap(g, mtopPic, onmanx[5][manClothesIndex[5]],
						onmany[5][manClothesIndex[5]], LT);
			}

			if (mgloPic != null) {
				drawBitmap(g, mgloPic, onmanx[2][manClothesIndex[2]],
						onmany[2][manClothesIndex[2]], LT);
			}
			if (mweaPic != null
					&& (manClothesIndex[6] != 3 && manClothesIndex[6] != 10 && manClothesIndex[6] != 12)) {
				drawBitmap(g, mweaPic, onmanx[6][manClothesIndex[6]],
						onmany[6][manClothesIndex[6]], LT);
			}
			break;
		}
	}

	/**
	 * Draws the ranking row at cselect at the show-time positions, from bst/gst and the bitmaps
	 * newsingle decoded. An item is drawn only when its bitmap is present and its index is not -1.
	 * The man's weapon list that goes behind the body here is 0, 3, 6, 7, 8, 9, 10, 12, 13 and 14,
	 * and the woman's is 1, 5, 11 and 12.
	 */
	void paintNetShowTimePersons(Canvas g) {
		if (imgbshow[6] != null) {
			if (bst[cselect][6] != -1) {
				if (bst[cselect][6] == 0 || bst[cselect][6] == 3
						|| bst[cselect][6] == 6 || bst[cselect][6] == 7
						|| bst[cselect][6] == 8 || bst[cselect][6] == 9
						|| bst[cselect][6] == 10 || bst[cselect][6] == 12
						|| bst[cselect][6] == 13 || bst[cselect][6] == 14) {
				drawBitmap(g, imgbshow[6], onmanx[6][bst[cselect][6]]
						+ tempManX, onmany[6][bst[cselect][6]] + tempManY, LT);
				}
			}
		}
		if (imgbshow[0] != null) {
			if (bst[cselect][0] != -1) {
				if (bst[cselect][0] == 0 || bst[cselect][0] == 4
						|| bst[cselect][0] == 5 || bst[cselect][0] == 11) {
					drawBitmap(g, imgbshow[0], onmanx[0][bst[cselect][0]]
							+ tempManX, onmany[0][bst[cselect][0]] + tempManY,
							LT);
				}
			}
		}
		if (manPic != null) {
			drawBitmap(g, manPic, manBeginX + tempManX, manBeginY + tempManY, LT);
		}
		// The blink timing matches the dressing screen, so the ranking figures blink too.
		if (Math.abs((gc + 50) % 80) < 10) {
			drawBitmap(g, meye1, manBeginX + tempManX + manEye1x, manBeginY
					+ tempManY + manEye1y, LT);
		} else {
			drawBitmap(g, meye0, manBeginX + tempManX + manEye0x, manBeginY
					+ tempManY + manEye0y, LT);
		}
		drawBitmap(g, underwear, manBeginX + tempManX + underwearx, manBeginY
				+ tempManY + underweary, LT);
		if (imgbshow[3] != null) {
			if (bst[cselect][3] != -1) {
				drawBitmap(g, imgbshow[3], onmanx[3][bst[cselect][3]]
						+ tempManX, onmany[3][bst[cselect][3]] + tempManY, LT);
			}
		}

		if (imgbshow[0] != null) {
			if (bst[cselect][0] != -1
					&& (bst[cselect][0] != 0 && bst[cselect][0] != 4
							&& bst[cselect][0] != 5 && bst[cselect][0] != 11)) {
				drawBitmap(g, imgbshow[0], onmanx[0][bst[cselect][0]]
						+ tempManX, onmany[0][bst[cselect][0]] + tempManY, LT);
			}
		}
		if (imgbshow[1] != null) {
			if (bst[cselect][1] != -1) {
				drawBitmap(g, imgbshow[1], onmanx[1][bst[cselect][1]]
						+ tempManX, onmany[1][bst[cselect][1]] + tempManY, LT);
			}
		}
		if (imgbshow[4] != null) {
			if (bst[cselect][4] != -1) {
				drawBitmap(g, imgbshow[4], onmanx[4][bst[cselect][4]]
						+ tempManX, onmany[4][bst[cselect][4]] + tempManY, LT);
			}
		}

		if (imgbshow[5] != null) {
			if (bst[cselect][5] != -1) {
				drawBitmap(g, imgbshow[5], onmanx[5][bst[cselect][5]]
						+ tempManX, onmany[5][bst[cselect][5]] + tempManY, LT);
			}
		}

		if (imgbshow[2] != null) {
			if (bst[cselect][2] != -1) {
				drawBitmap(g, imgbshow[2], onmanx[2][bst[cselect][2]]
						+ tempManX, onmany[2][bst[cselect][2]] + tempManY, LT);
			}
		}
		if (imgbshow[6] != null) {
			if (bst[cselect][6] != -1) {
				if (bst[cselect][6] != 0 && bst[cselect][6] != 3
						&& bst[cselect][6] != 6 && bst[cselect][6] != 7
						&& bst[cselect][6] != 8 && bst[cselect][6] != 9
						&& bst[cselect][6] != 10 && bst[cselect][6] != 12
						&& bst[cselect][6] != 13 && bst[cselect][6] != 14) {
				drawBitmap(g, imgbshow[6], onmanx[6][bst[cselect][6]]
						+ tempManX, onmany[6][bst[cselect][6]] + tempManY, LT);
				}
			}
		}
		if (imggshow[6] != null) {
			if (gst[cselect][6] != -1) {
				if (gst[cselect][6] == 1 || gst[cselect][6] == 5
						|| gst[cselect][6] == 11 || gst[cselect][6] == 12) {
					drawBitmap(g, imggshow[6], onwomanx[6][gst[cselect][6]]
							+ tempWomanX, onwomany[6][gst[cselect][6]]
							+ tempWomanY, LT);
				}
			}
		}

		if (imggshow[0] != null) {
			// An empty accessory slot (-1) is never above 5, so this behind-the-body test also
			// skips empty slots.
			if (gst[cselect][0] > 5) {
				drawBitmap(g, imggshow[0], onwomanx[0][gst[cselect][0]]
						+ tempWomanX, onwomany[0][gst[cselect][0]]
						+ tempWomanY, LT);
			}
		}
		drawBitmap(g, wmanPic, womanBeginX + tempWomanX, womanBeginY
				+ tempWomanY, LT);
		if (Math.abs(gc % 80) < 10) {
			drawBitmap(g, weye1,
					womanBeginX + tempWomanX + womanEye1x,
					womanBeginY + tempWomanY + womanEye1y, LT);
		} else {
			drawBitmap(g, weye0,
					womanBeginX + tempWomanX + womanEye0x,
					womanBeginY + tempWomanY + womanEye0y, LT);
		}
		drawBitmap(g, underdress, womanBeginX + tempWomanX + underdressx,
				womanBeginY + tempWomanY + underdressy, LT);
		if (imggshow[0] != null) {
			if (gst[cselect][0] != -1) {
				if (gst[cselect][0] <= 5) {
					drawBitmap(g, imggshow[0], onwomanx[0][gst[cselect][0]]
							+ tempWomanX, onwomany[0][gst[cselect][0]]
							+ tempWomanY, LT);
				}
			}
		}

		if (imggshow[1] != null) {
			if (gst[cselect][1] != -1) {
				drawBitmap(g, imggshow[1], onwomanx[1][gst[cselect][1]]
						+ tempWomanX, onwomany[1][gst[cselect][1]] + tempWomanY,
						LT);
			}
		}

		if (imggshow[3] != null) {
			if (gst[cselect][3] != -1) {
				drawBitmap(g, imggshow[3], onwomanx[3][gst[cselect][3]]
						+ tempWomanX, onwomany[3][gst[cselect][3]] + tempWomanY,
						LT);
			}
		}

		if (imggshow[4] != null) {
			if (gst[cselect][4] != -1) {
				drawBitmap(g, imggshow[4], onwomanx[4][gst[cselect][4]]
						+ tempWomanX, onwomany[4][gst[cselect][4]] + tempWomanY,
						LT);
			}
		}

		if (imggshow[5] != null) {
			if (gst[cselect][5] != -1) {
				drawBitmap(g, imggshow[5], onwomanx[5][gst[cselect][5]]
						+ tempWomanX, onwomany[5][gst[cselect][5]] + tempWomanY,
						LT);
			}
		}

		if (imggshow[2] != null) {
			if (gst[cselect][2] != -1) {
				drawBitmap(g, imggshow[2], onwomanx[2][gst[cselect][2]]
						+ tempWomanX, onwomany[2][gst[cselect][2]] + tempWomanY,
						LT);
			}
		}

		if (imggshow[6] != null) {
			if (gst[cselect][6] != -1) {
				if (gst[cselect][6] != 1 && gst[cselect][6] != 5
						&& gst[cselect][6] != 11 && gst[cselect][6] != 12) {
					drawBitmap(g, imggshow[6], onwomanx[6][gst[cselect][6]]
							+ tempWomanX, onwomany[6][gst[cselect][6]]
							+ tempWomanY, LT);
				}
			}
		}
	}

	/**
	 * Drops the references to the previous row's bitmaps before newsingle loads the next row.
	 */
	void destorySingle() {
		for (int i = 0; i < 7; i++) {
			imggshow[i] = null;
			imgbshow[i] = null;
		}
	}

	/**
	 * Decodes the selected row's items from the same resource tables as the dressing screen and
	 * copies its id, rating and name. A -1 slot clears that category. An exception, such as an
	 * index past a table's end, is printed and stops loading the categories after it.
	 */
	void newsingle() {
		if (ctotal > 0) {
			did = ids[cselect];
			drate = rates[cselect];
			dname = names[cselect];
			try {

				for (int j = 0; j < 7; j++) {
					if (gst[cselect][j] >= 0) {
						switch (j) {
						case 0:
							imggshow[0] = BitmapFactory.decodeResource(
									midlet.getResources(), wa[gst[cselect][j]]);
							break;
						case 1:
							imggshow[1] = BitmapFactory.decodeResource(
									midlet.getResources(), wb[gst[cselect][j]]);
							break;
						case 2:
							imggshow[2] = BitmapFactory.decodeResource(
									midlet.getResources(), wc[gst[cselect][j]]);
							break;
						case 3:
							imggshow[3] = BitmapFactory.decodeResource(
									midlet.getResources(), wd[gst[cselect][j]]);
							break;
						case 4:
							imggshow[4] = BitmapFactory.decodeResource(
									midlet.getResources(), we[gst[cselect][j]]);
							break;
						case 5:
							imggshow[5] = BitmapFactory.decodeResource(
									midlet.getResources(), wf[gst[cselect][j]]);
							break;
						case 6:
							imggshow[6] = BitmapFactory.decodeResource(
									midlet.getResources(), wg[gst[cselect][j]]);
							break;

						}
					} else {
						imggshow[j] = null;

					}
					if (bst[cselect][j] >= 0) {
						switch (j) {
						case 0:
							imgbshow[0] = BitmapFactory.decodeResource(
									midlet.getResources(), ma[bst[cselect][j]]);
							break;
						case 1:
							imgbshow[1] = BitmapFactory.decodeResource(
									midlet.getResources(), mb[bst[cselect][j]]);
							break;
						case 2:
							imgbshow[2] = BitmapFactory.decodeResource(
									midlet.getResources(), mc[bst[cselect][j]]);
							break;
						case 3:
							imgbshow[3] = BitmapFactory.decodeResource(
									midlet.getResources(), md[bst[cselect][j]]);
							break;
						case 4:
							imgbshow[4] = BitmapFactory.decodeResource(
									midlet.getResources(), me[bst[cselect][j]]);
							break;
						case 5:
							imgbshow[5] = BitmapFactory.decodeResource(
									midlet.getResources(), mf[bst[cselect][j]]);
							break;
						case 6:
							// Man weapon 10 is never loaded for a ranking row, so that slot stays
							// empty when drawn.
							if (bst[cselect][6] == 10) {
								imgbshow[6] = null;
							} else {
								imgbshow[6] = BitmapFactory.decodeResource(
										midlet.getResources(),
										mg[bst[cselect][j]]);
							}
							break;

						}
					} else {
						imgbshow[j] = null;

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles every touch for the view and always returns true, so the view receives the whole
	 * gesture. DOWN records the start point. UP commits a tap, leaves the instructions or picks a
	 * star, depending on the state. MOVE turns a drag into a carousel step, an item swipe or a
	 * ranking row change.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pointX = event.getX();
			pointY = event.getY();
			thesametouch = false;
			break;
		case MotionEvent.ACTION_UP:
			if (levelchange == 0) {
				if (!thesametouch) {
					// A tap that did not already swipe, inside the rectangle passed to
					// Rect.isPointInRect near the previewed item, commits it: first the index with
					// its exclusion rules, then the worn bitmap.
					if (Rect.isPointInRect(x, y, 0, toppanel.getHeight()*3/2,
							w / 2, h * 2 / 3)) {
						getPersonClothsIndex();
						getPersonCloths();
					}
				}
				thesametouch = false;
			} else if (levelchange == 4) {
				levelchange = 0;
				midlet.isOnGame = true;
				midlet.btn_imdone.setVisibility(View.VISIBLE);
				midlet.show.setVisibility(View.VISIBLE);
				midlet.btn_rshow.setVisibility(View.VISIBLE);
				cleanInstruction();

			} else if (levelchange == 5) {
				// Releasing also re-arms the row change for the next drag. A release over star
				// slot i sets vrate to i + 1; with slot i = 3, vrate is 4. Each hit box is one
				// star in size, centred where onDraw draws that star.
				theSameSleed = false;
				for (int i = 0; i < 10; i++) {
					if (Rect.isPointInRect(
							x,
							y,
							w - (ratebg.getWidth() - starwi) / 2
									- star0.getWidth() / 2, h / 2
									+ ratebg.getHeight() / 2 - starhi
									- (star1.getHeight() + stardi) * i
									- star1.getWidth() / 2, star1.getWidth(),
							star1.getHeight())) {
						vrate = i + 1;
						System.out.println("vrate=" + vrate);

					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			pointX1 = event.getX();
			pointY1 = event.getY();
			// Only the sign of movew matters below; a drag needs 80 pixels of travel to count.
			movew = (int) ((pointX1 - pointX) / 80);
			if (levelchange == 5) {
				// A drag to the right shows the previous row and a drag to the left the next,
				// wrapping at both ends. theSameSleed allows one change until the next release.
				if (ctotal > 0
						&& ifCanChangeNo
						&& !theSameSleed
						&& movew > 0) {
					cselect--;
					theSameSleed = true;
					if (cselect < 0) {
						cselect = ctotal - 1;
					}
					destorySingle();
					newsingle();
					System.out.println("cselect=" + cselect);
				} else if (ctotal > 0
						&& ifCanChangeNo
						&& !theSameSleed
						&& movew < 0) {
					cselect++;
					if (cselect > ctotal - 1) {
						cselect = 0;
					}
					theSameSleed = true;
					destorySingle();
					newsingle();
					System.out.println("cselect=" + cselect);
				}
			} else if (levelchange == 0) {

				// Where the drag started and where it is now must both be below the panel band for
				// an item swipe, or both inside it for a carousel step. A drag that crosses the
				// band edge does nothing.
				if (pointY > toppanel.getHeight()+10
						&& pointY1 > toppanel.getHeight()+10) {
					if (movew > 0) {
						if (!thesametouch) {
							moveds = 0;
							// The current item is saved before the index changes, so getShowPic
							// can decode both the old and new images for the slide.
							temp_secondIndex = secondIndex;
							secondIndex--;
							
							// Swiping back skips the man's excluded items: accessories 5 and 6 go
							// to 4, bottom 7 to 6, top 8 to 7, weapon 10 to 9. Example: accessory
							// 7 minus one is 6, which becomes 4.
							if (gender == MAN) {
								switch (firstIndex) {
								case 0:
									if (secondIndex == 6 || secondIndex == 5) {
										secondIndex = 4;
									}
									break;
								case 1:
									
									if (secondIndex == 7) {
										secondIndex = 6;
									}
									break;
								case 5:
									if (secondIndex == 8) {
										secondIndex = 7;
									}
									break;
								case 6:
									if (secondIndex == 10) {
										secondIndex = 9;
									}
									break;
								}
							}
							
							firsttimeshow = false;
							left = false;
							pointX = event.getX();
							clothesTouch = true;
							thesametouch = true;
							if (gender == WOMAN) {
								// Wrapping below 0 uses the row length of the offset table, which
								// equals the item count: woman hair goes from 0 to 19.
								if (secondIndex < 0) {
									secondIndex = onwomanx[firstIndex].length - 1;
								}
								getShowPic();
							} else if (gender == MAN) {
								if (secondIndex < 0) {
									secondIndex = onmanx[firstIndex].length - 1;
								}

								getShowPic();
							}
						}
					} else if (movew < 0) {
						if (!thesametouch) {
							moveds = 0;
							temp_secondIndex = secondIndex;
							secondIndex++;
							// Swiping forward skips the same items upward: accessories 5 and 6 go
							// to 7, bottom 7 to 8, top 8 to 9, weapon 10 to 11.
							if (gender == MAN) {
								switch (firstIndex) {
								case 0:
									if (secondIndex == 6 || secondIndex == 5) {
										secondIndex = 7;
									}
									break;
								case 1:
									if (secondIndex == 7) {
										secondIndex = 8;
									}
									break;
								case 5:
									if (secondIndex == 8) {
										secondIndex = 9;
									}
									break;
								case 6:
									if (secondIndex == 10) {
										secondIndex = 11;
									}
									break;
								}
							}
							firsttimeshow = false;
							pointX = event.getX();
							left = true;
							clothesTouch = true;
							thesametouch = true;
							if (gender == WOMAN) {

								// Only an exact match with the count wraps to 0; the skip rules
								// above never push the index past the count.
								if (secondIndex == onwomanx[firstIndex].length) {
									secondIndex = 0;
								}
								getShowPic();
							} else if (gender == MAN) {
								if (secondIndex == onmanx[firstIndex].length) {
									secondIndex = 0;
								}
								getShowPic();
							}
						}
					}

				} else if (pointY <= toppanel.getHeight()+10
						&& pointY1 <= toppanel.getHeight()+10) {
					// Inside the panel band a right drag sets the carousel moving right and a left
					// drag moving left. paintTopPanel then runs the animation and commits the
					// change.
					if (movew > 0) {
						if (!thesametouch) {
							topLeft = false;
							toptouch = true;
							thesametouch = true;
						}
					} else if (movew < 0) {
						if (!thesametouch) {
							topLeft = true;
							toptouch = true;
							thesametouch = true;
						}
					}
				}

			}
			break;
		}

		return true;
	}

	/**
	 * Shows each of the six twinkles with a one-in-two chance per frame at fixed spots, so they
	 * flicker at random. Math.abs(r.nextInt() % 2) is always 0 or 1.
	 */
	void drawStar(Canvas g) {
		for (int i = 0; i < 6; i++) {
			tempnum = Math.abs(r.nextInt() % 2);

			if (i == 0) {
				if (tempnum == 0) {
					drawBitmap(g, twinkl1, 7, 73, LT);
				}
			} else if (i == 1) {
				if (tempnum == 0) {
					drawBitmap(g, twinkl2, 73, 175, LT);
				}
			} else if (i == 2) {
				if (tempnum == 0) {
					drawBitmap(g, twinkl3, 16, 289, LT);
				}
			} else if (i == 3) {
				if (tempnum == 0) {
					drawBitmap(g, twinkl4, 288, 37, LT);
				}
			} else if (i == 4) {
				if (tempnum == 0) {
					drawBitmap(g, twinkl5, 325, 126, LT);
				}
			} else if (i == 5) {
				if (tempnum == 0) {
					drawBitmap(g, twinkl6, 390, 243, LT);
				}
			}

		}
	}

	/**
	 * Sum of index + 1 over the worn slots with index above 0 for both characters. caculateScore
	 * adds to it without clearing it first, and the star count does not use it.
	 */
	int tpscore;

	/**
	 * Derives the star count and score from the current outfit. Each woman category divisor equals
	 * that category's item count, so each woman term is at most 100. The largest man term is
	 * accessories at 20 * 100 / 12 = 166. A full outfit of last items gives tpi = 1474, and (50 +
	 * 1474) / 140 = 10.9 truncates to 10. So stari runs from 0 to 10, matching the ten star slots.
	 */
	void caculateScore() {
		for (int i = 0; i < manClothesIndex.length; i++) {
			if (manClothesIndex[i] > 0) {
				tpscore += manClothesIndex[i] + 1;
			}
			if (womanClothesIndex[i] > 0) {
				tpscore += womanClothesIndex[i] + 1;
			}
		}
		// Each slot adds (index + 1) * 100 / divisor in integer arithmetic, so an empty slot (-1)
		// adds 0. The divisors come per category from womanScoreDivisors and manScoreDivisors.
		// With only the default hair worn: man 1 * 100 / 13 = 7, woman 18 * 100 / 20 = 90, so tpi
		// = 97.
		float tpi = (womanClothesIndex[0] + 1) * 100 / womanScoreDivisors[0]
				+ (womanClothesIndex[1] + 1) * 100 / womanScoreDivisors[1]
				+ (womanClothesIndex[2] + 1) * 100 / womanScoreDivisors[2]
				+ (womanClothesIndex[3] + 1) * 100 / womanScoreDivisors[3]
				+ (womanClothesIndex[4] + 1) * 100 / womanScoreDivisors[4]
				+ (womanClothesIndex[5] + 1) * 100 / womanScoreDivisors[5]
				+ (womanClothesIndex[6] + 1) * 100 / womanScoreDivisors[6]
				+ (manClothesIndex[0] + 1) * 100 / manScoreDivisors[0]
				+ (manClothesIndex[1] + 1) * 100 / manScoreDivisors[1]
				+ (manClothesIndex[2] + 1) * 100 / manScoreDivisors[2]
				+ (manClothesIndex[3] + 1) * 100 / manScoreDivisors[3]
				+ (manClothesIndex[4] + 1) * 100 / manScoreDivisors[4]
				+ (manClothesIndex[5] + 1) * 100 / manScoreDivisors[5]
				+ (manClothesIndex[6] + 1) * 100 / manScoreDivisors[6];

		// The default outfit gives tpi = 97, so (50 + 97) / 140 = 1.05 truncates to 1 star and a
		// score of 10.
		stari = (int) ((50f + tpi) / 140f);

		score = stari * 10;

	}

	/**
	 * text is what state 5 shows when there are no ranking rows. textid picks one of the three
	 * captions in state 50.
	 */
	String text;
	int textid;

	/**
	 * Writes secondIndex into the current category's slot and clears items that cannot be worn
	 * together. Choosing a woman bottom clears tops 9, 11, 16 and 18, and choosing one of those
	 * tops clears the bottom. Man accessories 6–11 and 13–19 clear the hair. Man bottoms 1, 4, 6,
	 * 13 and 14 clear the shoes, and choosing shoes while such a bottom is worn clears the bottom.
	 * A cleared slot's bitmap is set to null so it stops drawing at once.
	 */
	void getPersonClothsIndex() {

		switch (gender) {
		case WOMAN:
			switch (firstIndex) {
			case 1:
				womanClothesIndex[1] = secondIndex;
				if (womanClothesIndex[5] == 9 || womanClothesIndex[5] == 11
						|| womanClothesIndex[5] == 16
						|| womanClothesIndex[5] == 18) {
					womanClothesIndex[5] = -1;
					wmtopPic = null;
				}
				break;
			case 5:
				womanClothesIndex[5] = secondIndex;
				if (womanClothesIndex[5] == 9 || womanClothesIndex[5] == 11
						|| womanClothesIndex[5] == 16
						|| womanClothesIndex[5] == 18) {
					womanClothesIndex[1] = -1;
					wmbotPic = null;
				}
				break;
			default:
				womanClothesIndex[firstIndex] = secondIndex;
				break;

			}
			break;
		case MAN:
			switch (firstIndex) {
			case 0:
				manClothesIndex[0] = secondIndex;
				if ((manClothesIndex[0] >= 6 && manClothesIndex[0] <= 11)
						|| (manClothesIndex[0] >= 13 && manClothesIndex[0] <= 19)) {
					manClothesIndex[3] = -1;
					mharPic = null;
				}
				break;
			case 1:
				manClothesIndex[1] = secondIndex;
				if (manClothesIndex[1] == 1 || manClothesIndex[1] == 4
						|| manClothesIndex[1] == 6 || manClothesIndex[1] == 13
						|| manClothesIndex[1] == 14) {
					manClothesIndex[4] = -1;
					mshoPic = null;
				}
				break;
			case 4:
				manClothesIndex[firstIndex] = secondIndex;
				if (manClothesIndex[1] == 1 || manClothesIndex[1] == 4
						|| manClothesIndex[1] == 6 || manClothesIndex[1] == 13
						|| manClothesIndex[1] == 14) {
					manClothesIndex[1] = -1;
					mbotPic = null;
				}
				break;
			default:
				manClothesIndex[firstIndex] = secondIndex;
				break;
			}
			break;
		// A gender other than WOMAN or MAN writes into the woman's slots.
		default:
			womanClothesIndex[firstIndex] = secondIndex;
			break;
		}
	}

	/**
	 * Recycles and decodes the worn bitmap for the category just committed, using secondIndex. It
	 * must run after getPersonClothsIndex, as onTouchEvent calls them. Unlike that method, it has
	 * no range check, so secondIndex must be a valid item of the category.
	 */
	void getPersonCloths() {

		switch (gender) {
		case WOMAN:
			switch (firstIndex) {
			case 0:
				if (wmaccPic != null)
					wmaccPic.recycle();
				wmaccPic = null;
				wmaccPic = BitmapFactory.decodeResource(midlet.getResources(),
						wa[secondIndex]);
				break;
			case 1:
				if (wmbotPic != null)
					wmbotPic.recycle();
				wmbotPic = null;
				wmbotPic = BitmapFactory.decodeResource(midlet.getResources(),
						wb[secondIndex]);
				break;
			case 2:
				if (wmgloPic != null)
					wmgloPic.recycle();
				wmgloPic = null;
				wmgloPic = BitmapFactory.decodeResource(midlet.getResources(),
						wc[secondIndex]);
				break;
			case 3:
				if (wmharPic != null)
					wmharPic.recycle();
				wmharPic = null;
				wmharPic = BitmapFactory.decodeResource(midlet.getResources(),
						wd[secondIndex]);
				break;
			case 4:
				if (wmshoPic != null)
					wmshoPic.recycle();
				wmshoPic = null;
				wmshoPic = BitmapFactory.decodeResource(midlet.getResources(),
						we[secondIndex]);
				break;
			case 5:
				if (wmtopPic != null)
					wmtopPic.recycle();
				wmtopPic = null;
				wmtopPic = BitmapFactory.decodeResource(midlet.getResources(),
						wf[secondIndex]);
				break;
			case 6:
				if (wmweaPic != null)
					wmweaPic.recycle();
				wmweaPic = null;
				wmweaPic = BitmapFactory.decodeResource(midlet.getResources(),
						wg[secondIndex]);
				break;
			}
			break;
		case MAN:
			switch (firstIndex) {
			case 0:
				if (maccPic != null)
					maccPic.recycle();

				maccPic = null;
				maccPic = BitmapFactory.decodeResource(midlet.getResources(),
						ma[secondIndex]);
				break;
			case 1:
				if (mbotPic != null)
					mbotPic.recycle();
				mbotPic = null;
				mbotPic = BitmapFactory.decodeResource(midlet.getResources(),
						mb[secondIndex]);
				break;
			case 2:
				if (mgloPic != null)
					mgloPic.recycle();
				mgloPic = null;
				mgloPic = BitmapFactory.decodeResource(midlet.getResources(),
						mc[secondIndex]);
				break;
			case 3:
				if (mharPic != null)
					mharPic.recycle();
				mharPic = null;
				mharPic = BitmapFactory.decodeResource(midlet.getResources(),
						md[secondIndex]);
				break;
			case 4:
				if (mshoPic != null)
					mshoPic.recycle();
				mshoPic = null;
				mshoPic = BitmapFactory.decodeResource(midlet.getResources(),
						me[secondIndex]);
				break;
			case 5:
				if (mtopPic != null)
					mtopPic.recycle();
				mtopPic = null;
				mtopPic = BitmapFactory.decodeResource(midlet.getResources(),
						mf[secondIndex]);
				break;
			case 6:
				if (mweaPic != null)
					mweaPic.recycle();
				mweaPic = null;
				mweaPic = BitmapFactory.decodeResource(midlet.getResources(),
						mg[secondIndex]);
				break;
			}
			break;
		}
	}

	/**
	 * Decodes the preview pair for the centred category: showPic from secondIndex and
	 * showBeforePic from temp_secondIndex. The old pair is recycled first. Both indices must be
	 * valid for the category; every carousel step sets them to 0 and 1.
	 */
	void getShowPic() {
		if (gender == WOMAN) {
			if (showPic != null)
				showPic.recycle();
			if (showBeforePic != null)
				showBeforePic.recycle();
			System.gc();
			switch (firstIndex) {
			case 0:
				showPic = null;
				showBeforePic = null;
				showPic = BitmapFactory.decodeResource(midlet.getResources(),
						wa[secondIndex]);
				showBeforePic = BitmapFactory.decodeResource(
						midlet.getResources(), wa[temp_secondIndex]);
				break;
			case 1:
				showPic = null;
				showBeforePic = null;
				showPic = BitmapFactory.decodeResource(midlet.getResources(),
						wb[secondIndex]);
				showBeforePic = BitmapFactory.decodeResource(
						midlet.getResources(), wb[temp_secondIndex]);
				break;
			case 2:
				showPic = null;
				showBeforePic = null;
				showPic = BitmapFactory.decodeResource(midlet.getResources(),
						wc[secondIndex]);
				showBeforePic = BitmapFactory.decodeResource(
						midlet.getResources(), wc[temp_secondIndex]);
				break;
			case 3:
				showPic = null;
				showBeforePic = null;
				showPic = BitmapFactory.decodeResource(midlet.getResources(),
						wd[secondIndex]);
				showBeforePic = BitmapFactory.decodeResource(
						midlet.getResources(), wd[temp_secondIndex]);
				break;
			case 4:
				showPic = null;
				showBeforePic = null;
				showPic = BitmapFactory.decodeResource(midlet.getResources(),
						we[secondIndex]);
				showBeforePic = BitmapFactory.decodeResource(
						midlet.getResources(), we[temp_secondIndex]);
				break;
			case 5:
				showPic = null;
				showBeforePic = null;
				showPic = BitmapFactory.decodeResource(midlet.getResources(),
						wf[secondIndex]);
				showBeforePic = BitmapFactory.decodeResource(
						midlet.getResources(), wf[temp_secondIndex]);
				break;
			case 6:
				showPic = null;
				showBeforePic = null;
				showPic = BitmapFactory.decodeResource(midlet.getResources(),
						wg[secondIndex]);
				showBeforePic = BitmapFactory.decodeResource(
						midlet.getResources(), wg[temp_secondIndex]);
				break;
			}
		} else {
			if (showPic != null)
				showPic.recycle();
			if (showBeforePic != null)
				showBeforePic.recycle();
			System.gc();
			switch (firstIndex) {
			case 0:
				showPic = null;
				showBeforePic = null;
				showPic = BitmapFactory.decodeResource(midlet.getResources(),
						ma[secondIndex]);
				showBeforePic = BitmapFactory.decodeResource(
						midlet.getResources(), ma[temp_secondIndex]);
				break;
			case 1:
				showPic = null;
				showBeforePic = null;
				showPic = BitmapFactory.decodeResource(midlet.getResources(),
						mb[secondIndex]);
				showBeforePic = BitmapFactory.decodeResource(
						midlet.getResources(), mb[temp_secondIndex]);
				break;
			case 2:
				showPic = null;
				showBeforePic = null;
				showPic = BitmapFactory.decodeResource(midlet.getResources(),
						mc[secondIndex]);
				showBeforePic = BitmapFactory.decodeResource(
						midlet.getResources(), mc[temp_secondIndex]);
				break;
			case 3:
				showPic = null;
				showBeforePic = null;
				showPic = BitmapFactory.decodeResource(midlet.getResources(),
						md[secondIndex]);
				showBeforePic = BitmapFactory.decodeResource(
						midlet.getResources(), md[temp_secondIndex]);
				break;
			case 4:
				showPic = null;
				showBeforePic = null;
				showPic = BitmapFactory.decodeResource(midlet.getResources(),
						me[secondIndex]);
				showBeforePic = BitmapFactory.decodeResource(
						midlet.getResources(), me[temp_secondIndex]);
				break;
			case 5:
				showPic = null;
				showBeforePic = null;
				showPic = BitmapFactory.decodeResource(midlet.getResources(),
						mf[secondIndex]);
				showBeforePic = BitmapFactory.decodeResource(
						midlet.getResources(), mf[temp_secondIndex]);
				break;
			case 6:
				showPic = null;
				showBeforePic = null;
				showPic = BitmapFactory.decodeResource(midlet.getResources(),
						mg[secondIndex]);
				showBeforePic = BitmapFactory.decodeResource(
						midlet.getResources(), mg[temp_secondIndex]);
				break;
			}
		}
	}

	/**
	 * Filled by getInfo with both outfits as text.
	 */
	String info;

	/**
	 * Writes the woman's seven indices and then the man's seven, with a '|' between every pair, so
	 * 14 numbers and 13 separators. The default outfit gives
	 * -1|-1|-1|17|-1|-1|-1|-1|-1|-1|0|-1|-1|-1.
	 */
	void getInfo() {
		info = "";
		for (int i = 0; i < 2; i++) {
			switch (i) {
			case 0:
				for (int j = 0; j < womanClothesIndex.length; j++) {
					info += womanClothesIndex[j] + "|";
				}
				break;
			case 1:
				for (int j = 0; j < manClothesIndex.length; j++) {
					if (j < manClothesIndex.length - 1) {
						info += manClothesIndex[j] + "|";
					} else {
						info += manClothesIndex[j];
					}
				}
				break;
			}
		}
	}

	/**
	 * Direction of the current preview slide: true after a left swipe, when the new item enters
	 * from the right.
	 */
	boolean left;
	/**
	 * Extra x shift for man accessories 0, 5 and 11 in the preview, set per width in playagain.
	 */
	int wad;

	/**
	 * Steps moveds left by sp while a full step still fits before -totalds, then snaps it to
	 * -totalds and ends the slide. At w = 720 (sp 61, totalds 1025) 16 steps reach -976, and the
	 * 17th snaps to -1025, which puts showPic at centre.
	 */
	private void moveLeft() {

		if (-moveds + sp < totalds && clothesTouch) {
			moveds -= sp;
		} else if (-moveds + sp >= totalds) {
			moveds = -totalds;
			clothesTouch = false;
		}
	}

	/**
	 * Mirror of moveLeft toward +totalds. Once clothesTouch is false and the end is not yet
	 * reached, moveds stays where it is.
	 */
	private void moveRight() {
		if (moveds + sp < totalds && clothesTouch) {
			moveds += sp;
		} else if (moveds + sp >= totalds) {
			moveds = totalds;
			clothesTouch = false;
		}
	}

	/**
	 * Draws bm with (x, y) as the anchor point named by align. 3 centres it on both axes (HV, VH).
	 * 6, 10: left or right edge at x, centred on y. 17, 20, 24: top edge at y, then centred, left
	 * or right on x (20 is LT, 24 is RT). 33, 36, 40: the same with the bottom edge at y (36 is
	 * LB, 40 is RB). Any other code draws nothing.
	 */
	void drawBitmap(Canvas g, Bitmap bm, int x, int y, int align) {
		switch (align) {
		case 3:
			g.drawBitmap(bm, x - bm.getWidth() / 2, y - bm.getHeight() / 2,
					paint);
			break;
		case 6:
			g.drawBitmap(bm, x, y - bm.getHeight() / 2, paint);
			break;
		case 10:
			g.drawBitmap(bm, x - bm.getWidth(), y - bm.getHeight() / 2, paint);
			break;
		case 17:
			g.drawBitmap(bm, x - bm.getWidth() / 2, y, paint);
			break;
		case 20:
			g.drawBitmap(bm, x, y, paint);
			break;
		case 24:
			g.drawBitmap(bm, x - bm.getWidth(), y, paint);
			break;
		case 33:
			g.drawBitmap(bm, x - bm.getWidth() / 2, y - bm.getHeight(), paint);
			break;
		case 36:
			g.drawBitmap(bm, x, y - bm.getHeight(), paint);
			break;
		case 40:
			g.drawBitmap(bm, x - bm.getWidth(), y - bm.getHeight(), paint);
			break;
		}

	}

	/**
	 * Sets the colour on the shared static Paint, which one of the constructors must have created
	 * first.
	 */
	public static void doSetColorRgb(int r, int g, int b) {
		paint.setColor(Color.rgb(r, g, b));

	}

	/**
	 * Draws s in a fixed yellow at textSize, horizontally centred on x with its baseline at y. The
	 * typeface is created from an asset font through the activity's static asset manager on every
	 * call.
	 */
	public void paintString(Canvas g, String s, int x, int y) {

		doSetColorRgb(254, 248, 98);

		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTypeface(Typeface.createFromAsset(
				SuperHeroMagicMakerActivity.manager, "TKCLSCRD.TTF"));
		g.drawText(s, x, y, paint);
		
	}

	/**
	 * Set once playagain has scaled the offsets, so each GameView scales its tables only once.
	 */
	boolean init;
	/**
	 * Lines of the about page, drawn one per linespace below the heading.
	 */
	String[] abouttext = { "Did you know that Puffer", "is a fatal delicacy?",
			"Now experience the", "same heart pounding",
			"but yet deliciously", "prepared menu of games",
			"@ www.puffergames.example.", "What are you waiting", "for? Get Hooked!" };

	/**
	 * Category label images. Its length of 7 bounds firstIndex when the carousel wraps.
	 */
	Bitmap[] strbtn = new Bitmap[7];

	/**
	 * Position of every woman item, one row per category, measured from her origin in 359-based
	 * units. playagain scales them and the constructor adds womanBeginX, after which they are
	 * absolute. Each row's length equals its resource table's length and sets how many items a
	 * swipe cycles through.
	 */
	int[][] onwomanx = {
			{ 135, 109, 111, 109, 309, 101, -119, -55, -229, 11, -304 },
			{ 42, 54, 44, 4, 52, 50, 53, 37, 28, 42, 48, 52, 54 },
			{ 0, 0, -1, 0, 0, 21, -1, 0, -6, 1, -10 },
			{ 55, 32, 98, 64, 102, 66, 50, 87, 98, 51, 95, 54, 17, 81, 61, 83,
					85, 85, 97, 87 },
			{ 92, 92, 86, 50, 72, 82, 91, 97, 92, 93, 92, 83, 96, 93, 90, 90,
					74, 81, 92, 69, 53 },
			{ 44, 26, 11, 0, 34, 43, 48, 31, 49, 18, 65, 18, 38, 47, 47, 20,
					19, 15, 21, -2, 1, 14, -29 },
			{ -141, 125, 79, 13, -37, -72, -35, -90, -324, -111, -18, -318, 52 } };

	/**
	 * Vertical positions of the woman's items, with the same shape and treatment as onwomanx,
	 * shifted by womanBeginY.
	 */
	int[][] onwomany = {
			{ 202, 73, 80, 96, 576, 173, 246, 230, 240, 252, 40 },
			{ 535, 447, 481, 453, 221, 486, 540, 433, 455, 485, 504, 456, 469 },
			{ 563, 536, 417, 444, 474, 487, 445, 364, 361, 570, 592, -14 },
			{ -19, -3, -14, -4, -34, 0, -20, 6, 1, -10, 4, -1, -9, 5, -4, 0, 0,
					2, 8, 5 },
			{ 1116, 916, 1161, 1104, 941, 1175, 1167, 1191, 1126, 885, 962,
					897, 1136, 972, 936, 1116, 898, 1107, 1189, 884, 795 },
			{ 240, 166, 180, 200, 231, 294, 184, 184, 194, 202, 294, 205, 173,
					214, 224, 187, 204, 197, 206, 224, 201, 244, 180 },
			{ 422, 72, 577, 434, 593, 406, 688, 637, 596, 586, 656, 491, 288 } };

	/**
	 * Horizontal positions of the man's items, one row per category, scaled and then shifted by
	 * manBeginX. Row lengths match ma..mg.
	 */
	int[][] onmanx = {
			{ -69, 457, 361, 390, -83, -144, 305, 383, 381, 337, 370, -108,
					379, 379, 379, 379, 354, 378, 383, 374 },
			{ 270, 192, 266, 261, 104, 247, 193, 267, 269, 266, 237, 263, 247,
					181, 192, 200, 263, 255, 266, 267 },
			{ -2, -5, 32, -8, 31, -1, 97, 25, -3, -2, 44, -3, 53 },
			{ 379, 350, 382, 379, 360, 355, 368, 330, 351, 388, 372, 382, 383 },
			{ 192, 186, 188, 180, 172, 191, 191, 188, 192, 180, 192, 193, 180,
					176, 189, 187, 189 },
			{ 98, 132, 88, 276, 247, -3, 316, 131, 288, 47, 248, 136, 90, 72,
					144, 314, -8, 96, 70, -1, 216, 91, 207 },
			{ -72, -232, -90, -45, -172, -206, -97, -400, -396, -214, -287,
					-157, 38, -34, -72, 132, 37, -35 } };

	/**
	 * Vertical positions of the man's items, shifted by manBeginY in the constructor.
	 */
	int[][] onmany = {
			{ 180, 68, -12, 73, 189, 180, -89, -3, -39, -125, -13, 181, -12,
					-29, -5, -22, -36, -3, -5, -26 },
			{ 511, 526, 496, 505, 522, 479, 526, 511, 530, 495, 493, 512, 492,
					486, 458, 451, 537, 519, 483, 466 },
			{ 507, 552, 602, 519, 431, 297, 509, 330, 540, 471, 339, 360, 497 },
			{ -9, -16, -13, -6, -36, -20, -20, -36, -89, -4, -26, -9, -12 },
			{ 1001, 1003, 984, 1026, 1075, 792, 946, 815, 1060, 1055, 1142,
					1212, 1188, 836, 1219, 1187, 1188 },
			{ 162, 180, 134, 165, 143, 118, 126, 169, 180, 112, 154, 133, 144,
					152, 133, 149, 132, 144, 144, 137, 167, 153, 166 },
			{ 529, 396, 570, -9, 526, 520, 512, 500, 540, 288, -89, -180, -162,
					144, -360, 253, 610, 460 } };

	// 对齐方式，取值见 drawBitmap
	int LT = 20, HV = 3, LB = 36, RB = 40, RT = 24, VH = 3;
	/**
	 * 34 matches no case in drawBitmap, so a call with it would draw nothing.
	 */
	int BV = 34;

	/**
	 * Per-category divisors for caculateScore, for the man and for the woman.
	 */
	int[] manScoreDivisors = { 12, 20, 12, 13, 17, 23, 18 };
	/**
	 * Each woman divisor equals the item count of its category: the last top scores 23 * 100 / 23
	 * = 100. The man's accessories divisor 12 is below its 20 items, so that term can reach 166.
	 */
	int[] womanScoreDivisors = { 11, 13, 11, 20, 21, 23, 13 };

	/**
	 * Item worn in each of the man's seven categories, -1 for none. It starts with hair item 0.
	 * caculateScore and getInfo loop over its length for the woman's array too, so both must stay
	 * length 7.
	 */
	int[] manClothesIndex = { -1, -1, -1, 0, -1, -1, -1 };

	/**
	 * Item worn in each of the woman's categories, -1 for none. It starts with hair item 17,
	 * matching the default playagain decodes.
	 */
	int[] womanClothesIndex = { -1, -1, -1, 17, -1, -1, -1 };

	/**
	 * Carousel icons, one per category, drawn through the tempj mapping in paintTopPanel: macc for
	 * the man and wacc for the woman.
	 */
	Bitmap[] macc = new Bitmap[7], wacc = new Bitmap[7];

}
