/*
 * Shows a full-screen photo viewer inside a given FrameLayout. showPhotoView decodes a local
 * bitmap for the chosen item, animates one shared PhotoView out from the thumbnail's Info, and
 * then switches to a ViewPager whose PhotoAdapter loads each page through xUtils. back() undoes
 * this: it animates back to the stored Info if the pager is still on the opened page, and
 * otherwise fades and shrinks the pager. The list must be set, through setList or a list-taking
 * overload, before showPhotoView(Info, int) runs, because that method and the adapter read it
 * directly. When a "YES" item loads, RefreshImageListener.loadImage runs off the main thread, and
 * its result replaces that entry's url on the main thread.
 */
package com.belviro.android.hmt.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.example.com.belviro.R;
import com.belviro.android.hmt.entity.PhotoEntity;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class PhotoViewUtils {

	/**
	 * Shared image used only for the open and close transition; onFinished hides it once the page
	 * the viewer opened on has loaded.
	 */
	private PhotoView mPhotoView;
	/**
	 * in fades the background in and keeps its end state. outAlpha fades the background out on its
	 * own and also runs inside animationSet to fade the pager.
	 */
	private AlphaAnimation in, outAlpha, outAlpha1;
	private ScaleAnimation outScale;
	private AnimationSet animationSet;
	/**
	 * Bounds of the source thumbnail saved by showPhotoView; back() animates the photo back to
	 * them.
	 */
	private Info mInfo;

	private FrameLayout mParentLayout;
	private View mBg;
	private ViewPager vp;

	private PhotoAdapter photoAdapter;
	/**
	 * Page the viewer opened on; back() and onFinished compare it with the pager's current page.
	 */
	private int mPosition;
	private List<PhotoEntity> list;
	private View.OnLongClickListener longClickListener;
	private Context context;
	private ProgressBar pvLoading;
	private Object parames;

	/**
	 * Needs the layout to contain the bg, vp, progress and img ids, because all four are looked up
	 * here. outScale shrinks to half size around the view's own centre (pivot 0.5, 0.5).
	 */
	public PhotoViewUtils(FrameLayout mFrameLayout, Context mContext) {
		super();
		outScale = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		outAlpha = new AlphaAnimation(1.0f, 0f);
		outAlpha1 = new AlphaAnimation(1.0f, 0f);
		animationSet = new AnimationSet(true);
		in = new AlphaAnimation(0.0f, 1.0f);
		this.context = mContext;

		this.mParentLayout = mFrameLayout;
		mBg = mParentLayout.findViewById(R.id.bg);
		vp = (ViewPager) mParentLayout.findViewById(R.id.vp);
		pvLoading = (ProgressBar) mParentLayout.findViewById(R.id.progress);

		mPhotoView = (PhotoView) mParentLayout.findViewById(R.id.img);
		in.setDuration(400);
		in.setFillAfter(true);

		outScale.setDuration(400);
		outAlpha.setDuration(400);
		// The set shares one interpolator (true) and plays the fade and the half-scale together
		// for 400 ms.
		animationSet.addAnimation(outAlpha);
		animationSet.addAnimation(outScale);
		animationSet.setDuration(400);

		// Attaches the end listener, so the exit animation hides the whole layout when it
		// finishes.
		initData();
	}

	/**
	 * Calling this again replaces the listener, because an Animation holds only one.
	 */
	public void initData() {
		animationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mParentLayout.setVisibility(View.GONE);
				vp.setVisibility(View.GONE);
			}
		});

	}

	public void setList(List<PhotoEntity> list) {
		this.list = list;
	}

	public void setOnLongclickListener(View.OnLongClickListener listener) {
		this.longClickListener = listener;
	}

	public void showPhotoView(Info info, int position) {
		this.mInfo = info;
		this.mPosition = position;
		mPhotoView.setVisibility(View.VISIBLE);
		Bitmap bitmap = null;
		// Items marked "YES" first show their thumbnail file; the others are decoded from getUrl
		// as a file path. decodeFile gives null if the file can't be decoded.
		if ("YES".equals(list.get(position).getIsReal())) {
			bitmap = BitmapFactory
					.decodeFile(list.get(position).getThumbnailUrl());
		} else {

			bitmap = BitmapFactory.decodeFile(list.get(position).getUrl());
		}
		Drawable drawable = new BitmapDrawable(bitmap);
		mPhotoView.setImageDrawable(drawable);

		mBg.setVisibility(View.VISIBLE);
		mBg.startAnimation(in);
		mParentLayout.setVisibility(View.VISIBLE);
		// The transition runs only with a decoded bitmap, and the pager is set up after animaFrom
		// finishes. With no bitmap, the pager appears at once.
		if (bitmap != null) {
			mPhotoView.animaFrom(mInfo, new Runnable() {

				@Override
				public void run() {
					vp.setVisibility(View.VISIBLE);
					// A new adapter on each open makes getCount and the pages read the current
					// list.
					photoAdapter = new PhotoAdapter();
					vp.setAdapter(photoAdapter);
					vp.setCurrentItem(mPosition);

				}
			});
		} else {
			vp.setVisibility(View.VISIBLE);
			photoAdapter = new PhotoAdapter();
			vp.setAdapter(photoAdapter);
			vp.setCurrentItem(mPosition);
		}

	}

	/**
	 * Each wider overload stores one more value and then delegates down to showPhotoView(Info,
	 * int).
	 */
	public void showPhotoView(Info info, int position, List<PhotoEntity> list) {
		this.list = list;
		showPhotoView(info, position);
	}

	private RefreshImageListener refreshImageListener;

	public void showPhotoView(Info info, int position, List<PhotoEntity> list,
			RefreshImageListener refreshImageListener) {
		this.refreshImageListener = refreshImageListener;
		showPhotoView(info, position, list);
	}

	public void showPhotoView(Info info, int position, List<PhotoEntity> list,
			Object params, RefreshImageListener refreshImageListener) {
		this.parames = params;
		showPhotoView(info, position, list, refreshImageListener);
	}

	public void refershImage(String processId, int position) {

	}

	/**
	 * If the user swiped to another page, the stored Info no longer matches, so the pager fades
	 * and halves and the listener from initData hides the layout. Otherwise the pager is hidden
	 * and the shared PhotoView animates back to mInfo.
	 */
	public void back() {
		// Removes the fill-after fade-in, so the background can be faded or set GONE.
		mBg.clearAnimation();
		if (mPosition != vp.getCurrentItem()) {
			mBg.startAnimation(outAlpha);
			vp.startAnimation(animationSet);
		} else {
			mPhotoView.setVisibility(View.VISIBLE);
			mBg.setVisibility(View.GONE);
			vp.setVisibility(View.GONE);
			mPhotoView.animaTo(mInfo, new Runnable() {

				@Override
				public void run() {
					mParentLayout.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * One page per list entry; each page inflates its own PhotoView and ProgressBar.
	 */
	class PhotoAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity comparison matches pages.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = View.inflate(context, R.layout.viewpager_item, null);
			final PhotoView img = (PhotoView) view.findViewById(R.id.img);
			final ProgressBar progressBar = (ProgressBar) view
					.findViewById(R.id.pv_loading);
			img.enable();
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping any page closes the viewer.
					back();
				}
			});

			Bitmap bitmap = null;
			BitmapFactory.Options options = new BitmapFactory.Options();

			// The thumbnail is decoded up front so that onError has a drawable to fall back on.
			bitmap = BitmapFactory.decodeFile(list.get(position)
					.getThumbnailUrl(), options);
			final Drawable drawable = new BitmapDrawable(bitmap);

			String url = null;
			org.xutils.image.ImageOptions imageOptions = new org.xutils.image.ImageOptions.Builder()
					.setImageScaleType(
							ImageView.ScaleType.FIT_CENTER)
					.build();
			// "YES" entries load getNetUrl with the spinner visible; the others load getUrl
			// without it.
			if ("YES".equals(list.get(position).getIsReal())) {
				progressBar.setVisibility(View.VISIBLE);
				url = list.get(position).getNetUrl();
			} else {
				progressBar.setVisibility(View.GONE);
				url = list.get(position).getUrl();
			}

			x.image().bind((ImageView) img, url, imageOptions,
					new Callback.CommonCallback<Drawable>() {
						@Override
						public void onSuccess(final Drawable result) {
							// Runs only with a listener set and with the entry still "YES".
							// setIsLoadLoca(true) marks the entry while loadImage runs.
							if (refreshImageListener != null
									&& list.get(position).getIsReal()
											.equals("YES")) {
								if (progressBar != null) {
									progressBar.setVisibility(View.GONE);

								}
								list.get(position).setIsLoadLoca(true);
								// loadImage runs on a worker thread, and the list entries are
								// updated back on the main thread.
								new Thread(new Runnable() {
									@Override
									public void run() {
										final String url = refreshImageListener
												.loadImage(list.get(position)
														.getUrl(), position,
														list.get(position)
																.getSubId(),
														result);
										new Handler(Looper.getMainLooper()).post(new Runnable() {
											@Override
											public void run() {
												// Switching to "NO" makes later opens and pages of
												// this entry use the returned url.
												list.get(position).setIsReal("NO");
												list.get(position).setUrl(url);
												list.get(position).setIsLoadLoca(false);
											}
										});
									}
								}).start();

							}

						}

						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							// On a failed load the page shows the thumbnail decoded earlier.
							img.setImageDrawable(drawable);
						}

						@Override
						public void onCancelled(Callback.CancelledException cex) {

						}

						@Override
						public void onFinished() {
							progressBar.setVisibility(View.GONE);
							// The shared PhotoView covers the opened page until that page's image
							// finishes, and only then is hidden.
							if (mPosition == position) {
								mPhotoView.setVisibility(View.GONE);
							}
						}
					});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * loadImage runs on a worker thread, and its return value becomes the entry's new url.
	 */
	public interface RefreshImageListener {
		String loadImage(String url, int positon, Object subId, Drawable result);
	}
}
