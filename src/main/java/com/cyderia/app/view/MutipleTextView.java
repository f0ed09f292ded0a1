/*
 * Shows an array of strings as labels that flow left to right and wrap onto new rows, with
 * optional tap-to-toggle selection. The constructor or setDataList inflates one item view per
 * string through addView, styled from the current field values. onMeasure sums the row heights to
 * get the group's height, and onLayout places each child using the same wrapping rule. Style and
 * size setters only store values, so they must be set before setDataList for the labels to show
 * them. Selection state lives in selectTag, which is indexed like tvs and dataList.
 */
package com.cyderia.app.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyderia.app.R;

/**
 * @类描述:自定义多选控件
 * 1、可设置标签的背景颜色和背景选择颜色
 * 2、设置数据
 * 3、字体默认大小14sp
 * 
 */
public class MutipleTextView extends ViewGroup {
	/**水平空间*/
	private int horizenSpace=0;
	/**垂直空间*/
	private int vertialSpace=0;
	/**标签左右边离文字的间距*/
	private int textLeftRightPadding=0;
	/**标签上下边离文字的间距*/
	private int textTopBottomPadding=0;
	/**标签的高度*/
	private int viewHeight=0;
	/**标签的宽度*/
	private int viewWidth=0;
	/**字体大小*/
	float textSize=14;
	/**字体颜色*/
	int textColor=Color.BLACK;
	/**字体选中颜色*/
	int textSelectColor=Color.BLACK;
	/**背景颜色*/
	int backgroundColor=Color.GRAY;
	/**背景选中颜色*/
	int backgroundSelectColor=Color.GRAY;
	/**控件标志数组*/
	private View[] tvs;
	/**控件选择标志*/
	private int[] selectTag;
	/**是否可点击*/
	private boolean isOnClick=false;
	
	private Context context;
	/**数据源*/
	private String[] dataList;
	
	
	
	 /**
	  * Called after a label's selection has toggled, with the tapped item view and its index in
	  * dataList; it only fires while isOnClick is true.
	  */
	 interface OnItemClickListener {
		 void onItemClick(View view,int index);
	}
	 private OnItemClickListener onItemClickListener;
	 public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
			this.onItemClickListener = onItemClickListener;
		}
	 
	/**
	 * Builds the labels at once when dataList is non-empty, so styles set later through the
	 * setters reach them only when setDataList runs again; with null or empty data, tvs and
	 * selectTag stay null.
	 */
	public MutipleTextView(Context context, AttributeSet attrs,String[] dataList) {
		super(context, attrs);
		this.context=context;
		this.dataList=dataList;
		
		if(dataList!=null&&dataList.length>0)
		{
			addView();
		}
	}

	public MutipleTextView(Context context, AttributeSet attrs) {
		this(context,attrs, null);
	}
	
	/**
	 * 添加布局
	 */
	private void addView() {
		// Both arrays are recreated at the data length, so each rebuild resets every selection to
		// 0.
		tvs=new View[dataList.length];
		selectTag=new int[dataList.length];
		for (int i = 0; i < dataList.length; i++) {
			// Passing this as parent without attaching lets the inflater resolve the item's layout
			// attributes; the view is added explicitly once its size is fixed.
			View view=LayoutInflater.from(context).inflate(R.layout.mutiple_textview_layout, this, false);
			// The index tag is how the shared click logic finds the label's slot in tvs and
			// selectTag.
			view.setTag(i);
			TextView textView=(TextView) view.findViewById(R.id.item_tv);
			textView.setText(dataList[i]);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			textView.setPadding(textLeftRightPadding, textTopBottomPadding,
					textLeftRightPadding, textTopBottomPadding);
			textView.setTextColor(textColor);
			view.setBackgroundColor(backgroundColor);
			// Measuring the TextView unconstrained gives its natural size, including the padding
			// just set, which is used when viewWidth or viewHeight is 0.
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			textView.measure(w, h);
			// The label size comes from the inner TextView rather than the whole inflated item; a
			// nonzero viewWidth or viewHeight replaces it.
			int tvw=viewWidth ==0?getMeasuredWidth(textView):viewWidth;
			int tvh=viewHeight==0?textView.getMeasuredHeight():viewHeight;
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if(isOnClick)
					{
						int position=(Integer)view.getTag();
						//选择和没选择标记，1为选择，0为没选择
						int flag=Math.abs(selectTag[position]-1);
						if(flag==1)
						{
							//设置为选择
							tvs[position].setBackgroundColor(backgroundSelectColor);
							((TextView) tvs[position].findViewById(R.id.item_tv)).setTextColor(textSelectColor);
							// The select_iv check mark is visible only while the label is
							// selected.
							tvs[position].findViewById(R.id.select_iv).setVisibility(VISIBLE);
						}else{
							//设置为没选择
							((TextView) tvs[position].findViewById(R.id.item_tv)).setTextColor(textColor);
							tvs[position].setBackgroundColor(backgroundColor);
							//隐藏对号控件
							tvs[position].findViewById(R.id.select_iv).setVisibility(GONE);
						}
						selectTag[position]=flag;
						// The listener runs after both the visuals and selectTag are updated, so
						// reading getSelectTag inside it sees the new state.
						if(onItemClickListener!=null)
						{
							onItemClickListener.onItemClick(view,position);
						}
					}
				}
			});
			// Fixed pixel layout params make measureChild in onMeasure report exactly tvw by tvh
			// for each label.
			view.setLayoutParams(new LayoutParams(tvw, tvh));
			tvs[i]=view;
			addView(tvs[i]);
		}
	}
	
	/**
	 * 获取组件宽度
	 * @param v
	 * @return
	 */
	public int getMeasuredWidth(View v){
		return v.getMeasuredWidth();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Uses the same wrap test as onMeasure so the placed rows match the measured height.
		int mViewGroupWidth = this.getMeasuredWidth();
		printLog("t:" + t);
		int mPainterPosX = 0;
		int mPainterPosY = 0;
		int childCount = this.getChildCount();
		for (int index = 0; index < childCount; index++) {
			final View childView = this.getChildAt(index);
			int width = childView.getMeasuredWidth();
			int height = childView.getMeasuredHeight();
			// Example: width 300, labels 120 wide, horizenSpace 10. The first label goes at x 0
			// and the second at 130 (130+120=250 fits). The third would end at 380, so it wraps to
			// x 0, and y grows by vertialSpace plus that label's height.
			if (mPainterPosX + width > mViewGroupWidth) {
				mPainterPosX = 0;
				mPainterPosY += vertialSpace + height;
			}
			childView.layout(mPainterPosX, mPainterPosY, mPainterPosX + width,
					mPainterPosY + height);
			mPainterPosX += horizenSpace + width;
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Wrapping is tested against the width spec's size, whatever its mode.
		int totalWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int childCount = this.getChildCount();
		int height = 0;
		int width = 0;
		for (int index = 0; index < childCount; index++) {
			View child = this.getChildAt(index);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int _w = child.getMeasuredWidth();
			int _h = child.getMeasuredHeight();
			printLog("_w:"+_w+",_h:"+_h);
			// The first label opens the first row, and each wrap adds vertialSpace plus the
			// wrapping label's height; one row is just the first label's height, and no children
			// gives 0.
			if (index == 0) {
				height = _h;
			}
			// width keeps a trailing horizenSpace after each label, exactly like mPainterPosX in
			// onLayout, so both methods wrap at the same labels.
			if (width + _w > totalWidth) {
				width = horizenSpace + _w;
				height += vertialSpace + _h;
			} else {
				width += horizenSpace + _w;
			}
		}
		printLog("height:" + height);
		// Only the height is replaced, and the parent's mode is kept, so under EXACTLY or AT_MOST
		// the group reports the summed row height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec)));
	}
	
	private void printLog(Object o){
		Log.d("TagTextView", o.toString());
	}
    
	/**
	 * Null is ignored; otherwise the old labels are removed and rebuilt from the current style
	 * fields, which is how setter changes reach the screen.
	 */
	public void setDataList(String[] dataList) {
		if (dataList != null) {
			this.dataList = dataList;
			removeAllViews();
			addView();
			requestLayout();
		}
	}

	/**
	 * 获取标签的选择情况
	 * @return
	 */
	public int[] getSelectTag() {
		// Returns the field array itself, with 1 for selected and 0 for not; it is null until
		// labels are built and is replaced on every rebuild.
		return selectTag;
	}
	
	/**
	 * 设置水平之间的间距
	 * @param horizenSpace
	 */
	public void setHorizenSpace(int horizenSpace) {
		this.horizenSpace = horizenSpace;
	}
	/**
	 * 设置垂直间距
	 * @param vertialSpace
	 */
	public void setVertialSpace(int vertialSpace) {
		this.vertialSpace = vertialSpace;
	}
	/**
	 * 设置字体颜色
	 * @param textColor
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
	/**
	 * 设置字体选择颜色
	 * @param textSelectColor
	 */
	public void setTextSelectColor(int textSelectColor) {
		this.textSelectColor = textSelectColor;
	}
	/**
	 * 设置背景颜色
	 * @param backgroundColor
	 */
	@Override
	public void setBackgroundColor(int backgroundColor) {
		// Overrides the View method without calling it, so the group's own background stays
		// unchanged; the color is applied to labels the next time they are built.
		this.backgroundColor = backgroundColor;
	}
	/**
	 * 设置背景选择颜色
	 * @param backgroundSelectColor
	 */
	public void setBackgroundSelectColor(int backgroundSelectColor) {
		this.backgroundSelectColor = backgroundSelectColor;
	}
	/**
	 * 设置文字左右边距
	 * @param textLeftRightPadding
	 */
	public void setTextLeftRightPadding(int textLeftRightPadding) {
		this.textLeftRightPadding = textLeftRightPadding;
	}
	/**
	 * 设置文字上下边距
	 * @param textTopBottomPadding
	 */
	public void setTextTopBottomPadding(int textTopBottomPadding) {
		this.textTopBottomPadding = textTopBottomPadding;
	}
	/**
	 * 设置标签的高度
	 * @param viewHeight
	 */
	public void setViewHeight(int viewHeight) {
		this.viewHeight = viewHeight;
	}
	/**
	 * 设置控件是否可以点击，默认为不可点击
	 * @param isOnClick
	 */
	public void setOnClick(boolean isOnClick) {
		this.isOnClick = isOnClick;
	}
	/**
	 * 设置控件的宽度
	 * @param viewWidth
	 */
	public void setViewWidth(int viewWidth) {
		this.viewWidth = viewWidth;
	}
	/**
	 * 设置字体大小
	 * @param textSize
	 */
	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}
	 
	

}
