/*
 * Builds a pull-to-refresh header from a layout that is added at zero height, so it starts hidden.
 * setHeaderViewHeight grows or shrinks it. setState swaps the tip text, arrow and progress bar
 * between pull, release and refreshing. STATE keeps the previous state, so the arrow turns only on
 * a DOWN/UP change. getHeadHeight reads the height currently laid out.
 */
package com.zenvovex.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvovex.R;

public class ListHeaderView extends LinearLayout {

	//下拉刷新和松开刷新
	private LinearLayout linearLayout;// 要隐藏显示的头的元素
	private ImageView imageView;// 箭头的图片
	private TextView tipTextView;// 上提示
	private TextView lastUpdateTextView;// 最近刷新
	private ProgressBar progressBar;//进度条
	public static final byte DOWN = 0;// 下拉刷新的状态
	public static final byte UP = 1;// 松开刷新的状态
	public static final byte UPDATA = 2;// 刷新
	private RotateAnimation animation;// 箭头由上转下的动画
	private RotateAnimation reverseAnimation;// 箭头由下转上的动画
	private byte STATE = DOWN;// 默认的状态
	
	public ListHeaderView(Context context) {
		super(context);
		initView(context);
	}

	// 初始化下拉刷新新增的View
	public void initView(Context context) {
		linearLayout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.fsr_list_view_header, null);
		// Width fills the parent and height 0 keeps the header collapsed until setHeaderViewHeight
		// gives it a size.
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, 0);
		this.addView(linearLayout, params);
		tipTextView = (TextView) linearLayout.findViewById(R.id.tip);
		lastUpdateTextView = (TextView) linearLayout.findViewById(R.id.lastUpdate);
		imageView = (ImageView) linearLayout.findViewById(R.id.arrow);
		progressBar=(ProgressBar)linearLayout.findViewById(R.id.fsr_refresh_pbar);
		initAnimation();
	}

	// 初始化箭头动画
	public void initAnimation() {
		// animation turns the arrow to -180° about its centre for DOWN→UP, and reverseAnimation
		// turns it back. Fill-after keeps the end angle once the 200 ms run ends.
		animation = new RotateAnimation(0, -180f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation = new RotateAnimation(-180f, 0, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(200);
		reverseAnimation.setDuration(200);
		animation.setFillAfter(true);
		reverseAnimation.setFillAfter(true);
	}
	
	/**
	 * A negative height is clamped, so -30 becomes 0 and the header stays collapsed. The existing
	 * params are changed and set again so the new height takes effect.
	 */
	public void setHeaderViewHeight(int height){
		if(height<0){
			height=0;
		}
		LinearLayout.LayoutParams params=(LayoutParams) linearLayout.getLayoutParams();
		params.height=height;
		linearLayout.setLayoutParams(params);
	}

	// 根据 状态 获取下拉的刷新还是松开刷新
	public void setState(byte b){
		switch (b) {
		case DOWN:
			tipTextView.setText("下拉刷新");
			imageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			// The arrow turns back only when coming from UP. From DOWN or UPDATA it just reappears
			// with no animation.
			switch (STATE) {
			case UP:
				imageView.startAnimation(reverseAnimation);
				break;
			default:
				break;
			}
			break;
		case UP:
			tipTextView.setText("松开刷新");
			imageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			// Only a DOWN to UP change runs the animation. A repeated UP leaves the arrow at the
			// angle that fill-after kept.
			switch (STATE) {
			case DOWN:
				imageView.startAnimation(animation);
				break;
			default:
				break;
			}			
			break;
		case UPDATA:			
			tipTextView.setText("正在刷新");
			// Clearing also drops the fill-after angle, so the arrow is upright when it is shown
			// again.
			imageView.clearAnimation();//一定要清除动画
			imageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			switch (STATE) {
			case DOWN:
				break;
			case UP:
				break;
			}
			break;
		}
		// STATE is stored after the switch so the branches above can compare against the old
		// value. An unknown byte is still stored, with no change to the views.
		STATE=b;
	}
	
	//获取头的高度
	public int getHeadHeight(){
		// This is the laid-out height, which is 0 before layout or while collapsed.
		return linearLayout.getHeight();
	}

	public LinearLayout getLinearLayout() {
		return linearLayout;
	}

	public void setLinearLayout(LinearLayout linearLayout) {
		this.linearLayout = linearLayout;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public byte getSTATE() {
		return STATE;
	}

	/**
	 * This changes the stored state without touching the views, which decides which animation the
	 * next setState plays.
	 */
	public void setSTATE(byte sTATE) {
		STATE = sTATE;
	}

}
