/*
 * Shows a full-screen black overlay with thumbnails of the current page and its neighbours, and
 * turns the page when the user swipes horizontally past a threshold. The init block works out
 * which neighbours exist from the page count and current index, builds one ImageView per page, and
 * keeps all but the current one hidden. A swipe starts the matching slide animation. When the
 * outgoing view's animation ends, MainActivity is told to go back, go forward, add a page or
 * duplicate one, depending on the direction and `type`. finishPageSwipe then removes the overlay
 * from its DrawRootView parent after a short delay; the overlay is expected to be attached with
 * addTo.
 */
package com.soldevan.uboardmate.view.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import com.guaner.uboardmate.R
import com.soldevan.util.DimenUtils
import com.soldevan.util.DisplayConfig
import com.soldevan.uboardmate.presenter.BoardPresenter
import com.soldevan.uboardmate.view.activity.MainActivity

/**
 * Class: PageAnimationView
 * 翻页动画绘制类
 */
class PageAnimationView (val mContext: Context, val mCurrentPageIndex: Int, val type: Int = TYPE_DEFAULT): RelativeLayout(mContext) {
	// constants
	companion object {
		/**
		 * With TYPE_PRIMARY the next slide shows a blank white page and ends in activity.addPage.
		 * With TYPE_SECONDARY it shows a copy of the current page and ends in duplicatePage. The
		 * default type turns to the real next page through nextPage.
		 */
		val TYPE_PRIMARY = 1
		val TYPE_SECONDARY = 2
		private val TYPE_DEFAULT = 3

		val TAG = "PageAnimationView"
	}

	// views
	private var previousPageView: ImageView? = null
	/**
	 * Neighbour views stay null when the page has no such neighbour; when present, they are added
	 * hidden and only shown when their slide starts.
	 */
	private var currentPageView: ImageView? = null
	private var nextPageView: ImageView? = null

	// animators
	private val leftInAnim: Animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_left_in)
	private val leftOutAnim: Animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_left_out)
	private val rightInAnim: Animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_right_in)
	private val rightOutAnim: Animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_right_out)

	/**
	 * Set when the outgoing animation starts and cleared after its end handling, so a finger
	 * release during the slide does not remove the overlay early.
	 */
	private var animationRunning = false // 动画是否正在播放

	// variables
	private var hasPrevious: Boolean = false
	private var hasNext: Boolean = false

	/**
	 * Read once at construction, so pages added to the presenter later are not reflected here.
	 */
	private var pageCount: Int = BoardPresenter.getInstance().pages.count()

	/**
	 * The cast throws ClassCastException if the view is created with any other context.
	 */
	private val activity = mContext as MainActivity

	/**
	 * Stays null until the first ACTION_MOVE, so a drag is measured from where the first move was
	 * reported, not from ACTION_DOWN.
	 */
	private var touchStartX: Float? = null
	private val swipeThreshold = 150f // 滑动多大距离可以翻页

	/**
	 * Set by either slide and cleared only when the delayed removal runs, so one drag cannot
	 * trigger a second turn.
	 */
	private var pageTurning = false // 是否正在翻页中


	init {
		layoutParams = ViewGroup.LayoutParams(DisplayConfig.screenWidth, DisplayConfig.screenHeight)
		gravity = Gravity.CENTER
		setBackgroundColor(DimenUtils.getColor(R.color.black))
		tag = TAG

		// 根据页码初始化视图
		when (pageCount) {
			// 只有一页
			1 -> {
				hasPrevious = false
				hasNext = false
			}
			// Example: with 5 pages, index 0 has only a next page, index 4 only a previous one,
			// and index 2 has both.
			2 -> {
				// 2页的情况
				when (mCurrentPageIndex) {
					0 -> {
						hasPrevious = false
						hasNext = true
					}
					1 -> {
						hasPrevious = true
						hasNext = false
					}
				}
			}
			else -> {
				when (mCurrentPageIndex) {
					0 -> {
						hasPrevious = false
						hasNext = true
					}
					pageCount - 1 -> {
						hasPrevious = true
						hasNext = false
					}
					else -> {
						hasPrevious = true
						hasNext = true
					}
				}
			}
		}


		// 创建3张图
		if (!hasPrevious && !hasNext) {
			// 没有前后页，三张放一张
			previousPageView = null
			currentPageView = createThumbView(mCurrentPageIndex)
			nextPageView = null
		} else if (hasPrevious && !hasNext) {
			// 没有后一页
			previousPageView = createThumbView(mCurrentPageIndex - 1)
			currentPageView = createThumbView(mCurrentPageIndex)
			nextPageView = null
		} else if (!hasPrevious && hasNext) {
			// 没有前一页
			previousPageView = null
			currentPageView = createThumbView(mCurrentPageIndex)
			nextPageView = createThumbView(mCurrentPageIndex + 1)
		} else if (hasPrevious && hasNext) {
			// 有前后页
			previousPageView = createThumbView(mCurrentPageIndex - 1)
			currentPageView = createThumbView(mCurrentPageIndex)
			nextPageView = createThumbView(mCurrentPageIndex + 1)
		}
		
		// These types force a next view even on the last page, replacing any real next thumbnail.
		when (type) {
			TYPE_PRIMARY -> {
				hasNext = true
				nextPageView = createBlankView()
			}
			TYPE_SECONDARY -> {
				hasNext = true
				nextPageView = createThumbView(mCurrentPageIndex)
			}
		}

		// 添加视图
		if (previousPageView != null) {
			addView(previousPageView)
			previousPageView!!.visibility = View.GONE
		}

		if (currentPageView != null) {
			addView(currentPageView)
		}

		if (nextPageView != null) {
			addView(nextPageView)
			nextPageView!!.visibility = View.GONE
		}

	}


	// 滑动操作翻页
	override fun onTouchEvent(event: MotionEvent): Boolean {
		// Example: if the first move is at x=500, moving to x=340 gives -160, which is below -150,
		// so the next page is shown.
		when (event.actionMasked) {
			MotionEvent.ACTION_MOVE -> {
				// 没有按下的情况
				if (touchStartX == null) touchStartX = event.x

				// 向左滑动
				if (event.x - touchStartX!! < -swipeThreshold) {
					// 向左滑动的时候，应该存在有下一页
					if (!pageTurning && hasNext) {
						showNextPage()
					}
					// Swipe events are consumed even when no turn is possible in that direction.
					return true
				}
				// 向右滑动
				if (event.x - touchStartX!! > swipeThreshold) {
					// 向右滑动的时候，应该存在有上一页
					if (!pageTurning && hasPrevious) {
						showPreviousPage()
					}
					return true
				}
			}
			MotionEvent.ACTION_UP,
			MotionEvent.ACTION_POINTER_UP,
			MotionEvent.ACTION_CANCEL -> {
				// 不滑动的情况
				if (!animationRunning) {
					finishPageSwipe()
				}
			}
		}
		return true
	}

	/**
	 * 显示上一页的动画
	 */
	fun showPreviousPage() {
		// Hides the current view right after starting its animation; the slide is still drawn
		// because the animation runs on that view.
		pageTurning = true

		currentPageView?.startAnimation(rightOutAnim)
		currentPageView?.visibility = View.GONE

		previousPageView?.visibility = View.VISIBLE
		previousPageView?.startAnimation(rightInAnim)

		// The listener goes on the outgoing view's animation, so its end decides when the activity
		// changes page.
		currentPageView?.animation?.setAnimationListener(object : Animation.AnimationListener {
			override fun onAnimationRepeat(animation: Animation?) {
			}

			override fun onAnimationEnd(animation: Animation?) {
				activity.showPreviousPage()
				finishPageSwipe()
				animationRunning = false
			}

			override fun onAnimationStart(animation: Animation?) {
				animationRunning = true
			}
		})
	}

	/**
	 * 显示下一页的动画
	 */
	fun showNextPage() {
		pageTurning = true

		currentPageView?.startAnimation(leftOutAnim)
		currentPageView?.visibility = View.GONE

		nextPageView?.visibility = View.VISIBLE
		nextPageView?.startAnimation(leftInAnim)

		currentPageView?.animation?.setAnimationListener(object : Animation.AnimationListener {
			override fun onAnimationRepeat(animation: Animation?) {
			}

			override fun onAnimationEnd(animation: Animation?) {

				when (type) {
					TYPE_PRIMARY -> activity.addPage(mCurrentPageIndex)
					TYPE_SECONDARY -> activity.duplicatePage(mCurrentPageIndex)
					else -> activity.nextPage()
				}

				finishPageSwipe()
				animationRunning = false
			}

			override fun onAnimationStart(animation: Animation?) {
				animationRunning = true
			}
		})
	}

	/**
	 * Removal is delayed 150 ms and skipped if the view has already left its parent; touchStartX
	 * is reset immediately so the next drag starts fresh.
	 */
	fun finishPageSwipe() {
		// 延迟移除视图
		postDelayed(object : Runnable {
			override fun run() {
				if (parent != null) {
					// The parent is cast to DrawRootView, the container used by addTo.
					pageTurning = false
					(parent as DrawRootView).removeAnimatedView(this@PageAnimationView)
				}
			}
		}, 150)

		touchStartX = null
	}

	/**
	 * Passes back whatever DrawRootView.addAnimatedView returns.
	 */
	fun addTo(container: DrawRootView): Boolean {
		return container.addAnimatedView(this)
	}

	private fun createThumbView(index: Int): ImageView {
		val pageView = ImageView(mContext)
		// Uses 90% of the screen, so a 1920x1080 screen gives 1728x972, leaving a black border
		// around the centred page.
		pageView.layoutParams = ViewGroup.LayoutParams((DisplayConfig.screenWidth * 0.9).toInt(), (DisplayConfig.screenHeight * 0.9).toInt())
		// The index must exist in BoardPresenter; a missing page throws here.
		val page = BoardPresenter.getInstance().getPage(index)!!
		// Drawable.createFromPath returns null if the thumbnail file cannot be decoded, leaving
		// the view empty.
		val bitmap = Drawable.createFromPath(page.mThumbImg)
		pageView.setImageDrawable(bitmap)
		return pageView
	}

	private fun createBlankView(): ImageView {
		val pageView = ImageView(mContext)
		pageView.layoutParams = ViewGroup.LayoutParams((DisplayConfig.screenWidth * 0.9).toInt(), (DisplayConfig.screenHeight * 0.9).toInt())
		// A plain white ImageView stands in for the page that TYPE_PRIMARY will add.
		pageView.setBackgroundColor(DimenUtils.getColor(R.color.white))
		return pageView
	}
}
