/*
 * Builds a tab bar as a vertical LinearLayout: a row of title TextViews taken from a
 * comma-separated styled attribute, a thin cursor image under the row, and a ViewPager filling the
 * space below. init(Context, AttributeSet) first works out the cursor width and the per-tab step
 * from the screen width, and then init(Context) builds the views, so the sizes exist before the
 * cursor bitmap is scaled. A tap on a title moves the pager to the index stored in that title's
 * tag. ScrollOnPageChangeListener then slides the cursor with zero-length TranslateAnimations,
 * updates currIndex, recolours the titles and scrolls the header when it sits in a
 * HorizontalScrollView. Pages come either from an outside adapter or one at a time through
 * addPage, which is backed by the inner adapter over mListViews.
 */
package com.syvaria.brick.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvaria.brick.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * 类说明：ViewPager滑动Header BottomLine 滚动
 * 可 和fragment一级结合使用   由ViewPager集合填充
 * 
 * 
 */
public class TabFragmentViewPager extends LinearLayout{
	/**
	 * Values for mImage_position, which picks the side of a title where getTabHeaderView places a
	 * compound drawable.
	 */
	protected final int TOP = 0;
	protected final int LEFT = 1;
	protected final int BOTTOM = 2;
	protected final int RIGHT = 3;
	// 标题图片显示位置
	protected int mImage_position = LEFT;
	// 标题布局
	protected LinearLayout mHeaderChildLinearLayout;
	protected LinearLayout mHeaderLinearLayout;
	protected CustomViewPager vPager;
	protected Context mContext;
	protected HorizontalScrollView scrollView;

	// 标题栏高度
	protected int mHeader_height;

	// 标题栏字体色与字号
	protected ColorStateList mTextColor;
	protected float mTextSize;

	// 标题栏标签卡背景图象
	protected Drawable mCursorResouce;
	protected TabOnClickListener tabListener;

	// 标签卡个数
	protected int mTabCount = 0;
	protected int offset = 0;// 动画图片偏移量
	protected int currIndex = 0;// 当前页卡编号
	protected int bmpW;// 动画图片宽度
	/**
	 * Horizontal pixels the cursor travels per tab; the page listener multiplies it by a page
	 * index to get the cursor's x position.
	 */
	private int item_width;
	protected int screenW;
	protected ImageView mImgCursor;
	// 动画背景图片
	protected Drawable mCursorBackground;
	// 分页背景
	protected Drawable mPageBackground;
	// 标题图片背景
	protected Drawable mHeaderBackground;
	// 字体点击变色
	protected ColorStateList mTextChangeColor;
	public OnPageListener onPageListener;
	protected List<TextView> listText;
	// 页卡自动翻页时间间隔
	protected int mFlipInterval;

	// 滚动控制，当大小为0时不控制，只显示5个（相当于TAB位置显示），否自，滚动
	protected int scrollNum;
	protected Drawable mHeaderTextBackground;
	protected Drawable mHeaderTextChangeBackground;
	private TabPagerAdapter viewAdapter;
	private List<View> mListViews;
	// 存储titlename
	private List<String> titleList = new ArrayList<String>();

	public TabFragmentViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The listener must exist before init, because getTabHeaderView attaches it to every title
		// it builds.
		tabListener = new TabOnClickListener();
		init(context, attrs);
	}

	public int getTabCount() {
		return mTabCount;
	}

	/**
	 * titleList is still empty here, so no titles are built, and mCursorResouce is null, so the
	 * cursor is hidden.
	 */
	public TabFragmentViewPager(Context context) {
		super(context);
		tabListener = new TabOnClickListener();
		init(context);
	}

	public void setOnPageListener(OnPageListener pageChange) {
		this.onPageListener = pageChange;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
	}

	protected void init(Context context, AttributeSet attrs) {
		mContext = context;
		TypedArray tArray = context.obtainStyledAttributes(attrs,
				R.styleable.TabView);
		// 可设置tab高度
		mHeader_height = tArray.getDimensionPixelSize(R.styleable.TabView_HeaderHeight,0);
		mTextColor = tArray.getColorStateList(R.styleable.TabView_HeaderTextColor);// 读取属性
		// getDimension returns pixels, so the 16sp default is turned into pixels first; with
		// scaledDensity 3 this gives 48.
		mTextSize = tArray.getDimension(R.styleable.TabView_HeaderTextSize,
		             sp2px(context, 16));// 默认为16sp

		// Converted back because TextView.setTextSize(float) takes sp, so 48px becomes 16 again.
		mTextSize = px2sp(context, mTextSize);

		// 图片背景
		mCursorResouce = tArray.getDrawable(R.styleable.TabView_CursorSrc); // 默认背景图片
		// 标签背景高度
		mCursorBackground = tArray.getDrawable(R.styleable.TabView_CursorBackground);
		// 分页面背景
		mPageBackground = tArray.getDrawable(R.styleable.TabView_PageBackground);
		// 字体色变化
		mTextChangeColor = tArray.getColorStateList(R.styleable.TabView_HeaderTextChangeColor);
		mHeaderBackground = tArray.getDrawable(R.styleable.TabView_HeaderBackground);
		// 自动翻页时间间隔
		mFlipInterval = tArray.getInt(R.styleable.TabView_FlipInterval,0);
		//标题滚动大小设定
		scrollNum=tArray.getInt(R.styleable.TabView_ScrolNumber,0);
		//标题背景
		mHeaderTextBackground=tArray.getDrawable(R.styleable.TabView_HeaderTextBkColor);
		mHeaderTextChangeBackground=tArray.getDrawable(R.styleable.TabView_HeaderTextChangeBkGroundColor);
		String name=tArray.getString(R.styleable.TabView_Tab_Text);
		tArray.recycle();

		// For "A,B,C" the split gives three titles; Arrays.asList returns a fixed-size list.
		if (!TextUtils.isEmpty(name)) {
			String[] nameArray = name.split(",");
			titleList = Arrays.asList(nameArray);
		}

		DisplayMetrics dm = new DisplayMetrics();
		mTabCount = titleList.size();
		// With five or fewer titles scrolling is switched off whatever ScrolNumber says, and the
		// titles share the screen width.
		if(mTabCount<6){
			scrollNum=0;
		}
		// 获取分辨率宽度
		WindowManager mWinMgr = ((Activity) context).getWindowManager();
		if (mWinMgr != null) {
			mWinMgr.getDefaultDisplay().getMetrics(dm);
			screenW = dm.widthPixels;
			// 若为2个或者3个，根据屏幕宽度动态设置标题栏下面单线大小
			int textNumber = titleList.size();
			// With screenW 1080 and three titles, each cursor is 360 pixels wide and has no
			// offset.
			if (textNumber == 2) {
				bmpW = screenW / mTabCount;
				offset = 0;
			} else if (textNumber == 3) {
				bmpW = screenW / mTabCount;
				offset = 0;
			} else {
				// With eight titles and scrollNum 5, the cursor is 1080/5 = 216 pixels, matching
				// one fixed-width tab.
				if(scrollNum>0){
					bmpW=screenW/scrollNum;
				}else{
					// 默认5个tab样式; with no titles yet the cursor spans the screen
					bmpW = screenW / Math.max(mTabCount, 1);
				}
			}
			
			// With four titles, scrollNum is 0 and offset is 0, so item_width equals bmpW, which
			// is 270.
			if(scrollNum>0){
				item_width=screenW/scrollNum;
			}else{
				item_width = offset * 2 + bmpW;
			}
			
		}
		// 初始化标题设定
		init(context);

	}

	private void init(Context context) {
		mContext = context;
		// 初始化布局结构
		this.setOrientation(LinearLayout.VERTICAL);
		mHeaderChildLinearLayout = new LinearLayout(mContext);
		mHeaderChildLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mHeaderLinearLayout = new LinearLayout(mContext);
		// 标题背景，默认为透明
		if (mHeaderBackground != null) {
			mHeaderLinearLayout.setBackgroundDrawable(mHeaderBackground);
		}

		// 表头栏布局参数
		LinearLayout.LayoutParams lpTabheader = null;
		// In scroll mode each title gets a fixed width of screenW/scrollNum, so the row can be
		// wider than the screen. Otherwise equal weights split the width.
		if(scrollNum>0){
			scrollView=new HorizontalScrollView(mContext);
			scrollView.setHorizontalScrollBarEnabled(false);
			int itemWidth=screenW/scrollNum;
			lpTabheader=new LinearLayout.LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);
		}else{
			lpTabheader = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			lpTabheader.weight = 1;
		}

		listText = new ArrayList<TextView>();
		// 添加标签卡
		for (int i = 0; i < mTabCount; i++) {
			// An image id of 0 means the title gets no compound drawable.
			TextView textview = getTabHeaderView(i, 0);
			textview.setGravity(Gravity.CENTER);
			mHeaderLinearLayout.addView(textview, lpTabheader);
		}

		mHeaderChildLinearLayout
				.addView(mHeaderLinearLayout, LayoutParams.MATCH_PARENT, mHeader_height > 0 ? mHeader_height : LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout cursorLayout = new LinearLayout(mContext);
		if (mCursorBackground != null) {
			cursorLayout.setBackgroundDrawable(mCursorBackground);
		}
		mImgCursor = new ImageView(mContext);
		// initImageView reads bmpW and offset, so it gives a correct cursor only after the
		// attribute pass has set them.
		initImageView();
		cursorLayout
				.addView(mImgCursor, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		mHeaderChildLinearLayout
				.addView(cursorLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		// The titles and the cursor sit in the same scroll container, so the cursor's x position
		// is measured in the scrolled content and stays under its title.
		if(scrollView!=null){
			scrollView.addView(mHeaderChildLinearLayout,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			addView(scrollView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		}else{
			addView(mHeaderChildLinearLayout,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		}
		
		// 设置ViewPager属性
		vPager = new CustomViewPager(mContext);
		vPager.setId(R.id.tab_view_page);
		// 设置分页滚动FadingEdge和性值属性
		vPager.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
		vPager.setHorizontalFadingEdgeEnabled(false);
		vPager.setVerticalFadingEdgeEnabled(false);
		// 分页颜色背景
		if (mPageBackground != null) {
			vPager.setBackgroundDrawable(mPageBackground);
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		// Weight 1 lets the pager take all the height left under the header.
		lp.weight=1;
		lp.gravity=Gravity.CENTER;
		
		// 设置动画监听器
		vPager.setOnPageChangeListener(new ScrollOnPageChangeListener());
		addView(vPager, lp);
	}

	
	public ViewPager getvPager() {
		return vPager;
	}

	public void setOnTouchListener(View.OnTouchListener onTouchListener) {
		vPager.setOnTouchListener(onTouchListener);
	}

	public void setAdapter(PagerAdapter adapter) {
		vPager.setAdapter(adapter);
	}

	public void setAdapter(PagerAdapter adapter, int position) {
		vPager.setAdapter(adapter);
		// The position is set after the adapter so that it refers to the new adapter's pages.
		setSelection(position);
	}

	/***
	 * 添加分页面
	 */
	public void addPage(View view) {
		// The first addPage installs the inner adapter; later calls only notify it, so the pager
		// sees the grown list.
		if (mListViews == null) {
			mListViews = new ArrayList<View>();
		}
		mListViews.add(view);

		if (viewAdapter == null) {
			viewAdapter = new TabPagerAdapter();
			vPager.setAdapter(viewAdapter);
		} else {
			viewAdapter.notifyDataSetChanged();
		}
	}

	/***
	 * 设置当前版面
	 */
	public void setSelection(int position){
		vPager.setCurrentItem(position);
	}

	/***
	 * 获取当前版面
	 */
	public int getSelection(){
		return currIndex;
	}

	/**
	 * Returns null for a null or empty title. The tag keeps the index for TabOnClickListener, and
	 * tab 0 starts in its highlighted colours to match the pager's first page.
	 */
	protected TextView getTabHeaderView(int i, int imgResouceId) {
		TextView textView = null;
		
		String text =  titleList.get(i);
		if (text != null && !text.equals("")) {
			textView = new TextView(mContext);
			if (imgResouceId > 0) {
				switch (mImage_position) {
				case RIGHT:
					textView.setCompoundDrawablesWithIntrinsicBounds(0,0,imgResouceId,0);
					break;
				case BOTTOM:
					textView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,imgResouceId);
					break;
				case TOP:
					textView.setCompoundDrawablesWithIntrinsicBounds(0,imgResouceId,0,0);
					break;
				case LEFT:
					textView.setCompoundDrawablesWithIntrinsicBounds(imgResouceId,0,0,0);
					break;
				default:
					
					break;
				}
			}
			// onPageSelected recolours the titles by their position in listText, so the order here
			// is the order it uses.
			listText.add(textView);
			textView.setGravity(Gravity.CENTER);
			textView.setTag(Integer.valueOf(i));
			textView.setText(text);
			if (mTextColor != null) {
				textView.setTextColor(mTextColor);
			}
			if (mTextSize > 0) {
				textView.setTextSize(mTextSize);
			}
			
			textView.setOnClickListener(tabListener);
			if (i == 0) {
				if (mTextChangeColor != null) {
					textView.setTextColor(mTextChangeColor);
				}
				
				if(mHeaderTextChangeBackground!=null){
					textView.setBackgroundDrawable(mHeaderTextChangeBackground);
				}
			}
		}
		return textView;
	}

	
	/**
	 * The cursor bitmap is scaled to bmpW wide and 3dp high and then shifted by offset through a
	 * matrix. CursorSrc must be a BitmapDrawable, or the cast throws.
	 */
	private void initImageView() {
		if (mCursorResouce == null) {
			mImgCursor.setVisibility(ImageView.GONE);
		} else {
			BitmapDrawable bd = (BitmapDrawable) mCursorResouce;
			Bitmap bitmap = Bitmap.createScaledBitmap(bd.getBitmap(), bmpW,
					dip2px(mContext, 3), true);
			// 设置动画标准图片
			mImgCursor.setImageBitmap(bitmap);
			if (mContext != null) {
				mImgCursor.setScaleType(ImageView.ScaleType.MATRIX);
				Matrix matrix = new Matrix();
				matrix.postTranslate(offset, 0);
				mImgCursor.setImageMatrix(matrix);
			}
		}
	}

	/**
	 * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
	 */
	public int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// Adding 0.5 before truncating rounds to the nearest pixel, for example 16 × 2.625 = 42.0
		// gives 42.
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
	 */
	public int px2sp(Context context, float pxValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * tab点击处理器
	 */
	protected class TabOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// The tag is the Integer set in getTabHeaderView, read back through its string form.
			vPager.setCurrentItem((Integer.parseInt(v.getTag().toString())));
		}
	}

	/**
	 * 
	 * 类说明：监控图片背景滚动位置
	 *
	 */
	public class ScrollOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Start x of the next cursor animation, set to where the last one ended so the cursor
		 * seems to move without jumps.
		 */
		private int beginPosition = 0;
		private int endPosition = 0;
		private int currentFragmentIndex;
		/**
		 * Set while the pager settles, so that onPageScrolled stops moving the cursor.
		 */
		private boolean isEnd;

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){
						if (isEnd) {
							return;
						}
						else{
							// Swiping forward: with item_width 360, index 1 and offset 0.5, the
							// cursor goes to 360 + 180 = 540.
							if (currentFragmentIndex == position) {
								endPosition = item_width * currentFragmentIndex + (int) (item_width * positionOffset);
							}
							// Swiping back from index 1 to position 0 with offset 0.25: 360 −
							// (int)(360 × 0.75) = 90.
							if (currentFragmentIndex == position + 1) {
								endPosition = item_width * currentFragmentIndex - (int) (item_width * (1 - positionOffset));
							}
		
							Animation mAnimation = new TranslateAnimation(beginPosition, endPosition, 0, 0);
							mAnimation.setFillAfter(true);
							// Zero duration with fillAfter moves the cursor at once and keeps it
							// at its new place.
							mAnimation.setDuration(0);
		
							mImgCursor.startAnimation(mAnimation);
		
							if (scrollView != null) {
								scrollView.invalidate();// 通知HorizontalScrollView重绘
		
							}
							beginPosition = endPosition;
						}
				
		}

		public void onPageScrollStateChanged(int state) {
			// A new drag turns tracking back on. When settling starts, tracking stops and
			// beginPosition returns to the current tab.
			if(state==ViewPager.SCROLL_STATE_DRAGGING){
				isEnd=false;
			}else if(state==ViewPager.SCROLL_STATE_SETTLING){
						isEnd = true;
						beginPosition = currentFragmentIndex*item_width;
						// Same page as before, so the drag was let go: the cursor snaps back from
						// where the finger left it to its tab.
						if (vPager.getCurrentItem() == currentFragmentIndex) {
									mImgCursor.clearAnimation();
									Animation animation = new TranslateAnimation(endPosition, currentFragmentIndex
													* item_width, 0, 0);
									animation.setFillAfter(true);
									animation.setDuration(1);
		
									mImgCursor.startAnimation(animation);
		
									if (scrollView != null) {
										scrollView.invalidate();// 通知HorizontalScrollView重绘
									}
									endPosition = currentFragmentIndex*item_width;
						}
			}
		}

		@Override
		public void onPageSelected(int position) {
				// Moves from the last tracked x straight to the selected tab, so any partial drag
				// position is dropped.
				Animation animation = new TranslateAnimation(endPosition, item_width * position, 0, 0);
		
				beginPosition=item_width * position;
				currentFragmentIndex = position;
				currIndex = currentFragmentIndex;
		
				if (animation != null) {
					animation.setFillAfter(true);
					animation.setDuration(0);
					mImgCursor.startAnimation(animation);
		
					if (scrollView != null) {
						//滚动大小位移
						scrollView.smoothScrollTo((currentFragmentIndex -1)*item_width, 0);
					}
		
				}
				//回调
				if (onPageListener != null) {
					onPageListener.pageChange(currIndex);
				}
		
				// The pager can be used with no titles built; in that case there is nothing to
				// recolour.
				if (listText == null || listText.size() <= 0) {
					return;
				}
		
				for (int i = 0; i < listText.size(); i++) {
					ColorStateList color = i == currIndex ? mTextChangeColor : mTextColor;
					if (color != null) {
						listText.get(i).setTextColor(color);
					}
					//背景切换
					if(mHeaderTextBackground!=null&&mHeaderTextChangeBackground!=null){
						listText.get(i).setBackgroundDrawable(i== currIndex ? mHeaderTextChangeBackground:mHeaderTextBackground);
					}
				}
		}
	}

	protected class CustomViewPager extends ViewPager {
		public CustomViewPager(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public CustomViewPager(Context context) {
			super(context);
		}
	}

	/**
	 * 获取当前页面回调接口
	 */
	public interface OnPageListener {
		public void pageChange(int currentIndex);
	}
    
	
	/**
	 * The page objects are the views themselves, so isViewFromObject compares identity and
	 * instantiateItem adds the stored view to the pager.
	 */
	public class TabPagerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(View view, int idx, Object obj) {
			((ViewPager) view).removeView(mListViews.get(idx));
		}

		@Override
		public void finishUpdate(View obj) {}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View view, int idx) {
			((ViewPager) view).addView(mListViews.get(idx), 0);
			return mListViews.get(idx);
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public void restoreState(Parcelable view, ClassLoader obj) {}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View view) {}
	}

	/**
	 * 预加载页面更改
	 */
	public void setOffscreenPageLimit(int limit){
		// Passed straight to the ViewPager; it sets how many pages on each side of the current one
		// stay built.
		vPager.setOffscreenPageLimit(limit);
	}
}
