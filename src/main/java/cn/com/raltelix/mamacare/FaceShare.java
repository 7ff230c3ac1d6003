/*
 * Shows a popup menu of six social sharing targets and posts the subclass's content to the one
 * tapped, using the Umeng social SDK. onCreate configures the shared mController, its WeChat
 * platforms and SSO handlers, and builds socialListener, so share() must run after it. Subclasses
 * supply the content through the abstract getters and must set llShare before calling share(),
 * which anchors the popup below it. Each tap records a first-share flag, logs the event, fills
 * platform content, posts it and closes the popup. onActivityResult hands SSO results back to the
 * SDK, and fixBitmp turns a bitmap or view into a 250x250 white-backed image.
 */
package cn.com.raltelix.mamacare;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.com.raltelix.mamacare.log.RaltelixLogger;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMLWHandler;
import com.umeng.socialize.controller.UMLWService;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.UMYXHandler;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.LWDynamicShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.WeiXinShareContent;
import com.umeng.socialize.media.YiXinCircleShareContent;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socom.Log;

import grandroid.view.LayoutMaker;

/**
 * 创建关于分享的界面
 */
public abstract class FaceShare extends FacePergnant {
	// 首先在您的Activity中添加如下成员变量
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	/**
	 * Built in onCreate and shared by the WeChat, Moments and Sina entries; the Yixin and Laiwang
	 * entries pass their own listeners instead.
	 */
	SnsPostListener socialListener;
	/**
	 * Assigned at the end of share(); every entry's click handler dismisses whichever popup this
	 * field holds at click time.
	 */
	PopupWindow mPopupWindow;
	/**
	 * Anchor view for the popup, set by the subclass; while null, share() logs an error and does
	 * not show the popup.
	 */
	View llShare;
	/**
	 * App name, used as the message source for the Laiwang share.
	 */
	String shareFrom;
	/**
	 * Fixed URL given to the WeChat platform setup; each actual share uses getShareUrl() instead.
	 */
	String contentUrl;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Makes the SDK's logging follow the app's Config.LOG flag.
		Log.LOG = Config.LOG;
		String weixinAppID = "YOUR_WEIXIN_APP_ID";

		contentUrl = "https://www.share-site.example/member-club";
		shareFrom = getString(R.string.app_name);
		// 微信图文分享必须设置一个url
		// 添加微信平台
		mController.getConfig().supportWXCirclePlatform(this, weixinAppID, contentUrl);
		// Both WeChat targets are registered with the same app ID and URL.
		mController.getConfig().supportWXPlatform(this, weixinAppID, contentUrl);

		// 设置新浪SSO handler
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// Both SSO handlers live in the controller config, where onActivityResult later finds them
		// by request code.
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());

		socialListener = new SnsPostListener() {
			@Override
			public void onStart() {
				Toast.makeText(FaceShare.this, "开始分享", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
				// Only status code 200 counts as success; any other code shows the failure toast.
				if (stCode == 200) {
					Toast.makeText(FaceShare.this, "分享成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(FaceShare.this, "分享失败", Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	/**
	 * All getters are called again on every tap, so the content reflects the subclass's state at
	 * that moment.
	 */
	protected abstract String getShareTitle();

	protected abstract String getShareContext();

	protected abstract String getShareCategory();

	/**
	 * May return null; every entry then shares without an image.
	 */
	protected abstract Bitmap getShareBitmap();

	protected abstract String getShareUrl();

	/**
	 * 弹出窗口显示分享内容
	 */
	public void share() {
		// Root of the popup: three centered rows, each holding two tappable entries.
		LinearLayout llBottom = new LinearLayout(this);
		llBottom.setOrientation(LinearLayout.VERTICAL);
		llBottom.setBackgroundColor(Color.WHITE);
		// Each addRowLayout opens a nested layout that later adds go into, and each escape returns
		// to its parent, so the two must stay paired.
		LayoutMaker lm = new LayoutMaker(this, llBottom, false);
		// Drawable sizes and paddings below are in units of this design width and scale to the
		// screen.
		lm.setDrawableDesignWidth(this, Config.DRAWABLE_DESIGN_WIDTH);

		{
			lm.addRowLayout(false, lm.layFW(1f)).setGravity(Gravity.CENTER);
			{
				// 添加 微信
				lm.addRowLayout(false, lm.layWF(1f));
				lm.getLastLayout().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Preference "share" defaults to "false"; the first share on any
							// platform sets it to "true" and switches the main screen's share
							// button background, later shares skip this.
							if (getData().getPreference("share", "false").equals("false")) {
								getData().putPreference("share", "true");
								FrameMainLayout.btnShare.setBackgroundResource(R.drawable.button_pink_s1);
							}
							// Logs the platform key, the subclass's category and an event name.
							RaltelixLogger.log(FaceShare.this, "weixin", getShareCategory(), "Share_Wechat");
							WeiXinShareContent weixin = new WeiXinShareContent();
							weixin.setShareContent(getShareContext());
							weixin.setTargetUrl(getShareUrl());
							Bitmap bitmap = getShareBitmap();
							if (bitmap != null)
								weixin.setShareImage(new UMImage(getApplication(), bitmap));

							mController.setShareMedia(weixin);
							// postShare sends the media set just before on the shared controller,
							// so setShareMedia must come first.
							mController.postShare(FaceShare.this, SHARE_MEDIA.WEIXIN, socialListener);
						} catch (Exception e) {
							// Any failure in building or posting is only logged.
							loge(e);
						}
						// Outside the try, so the popup closes whether or not sharing worked.
						mPopupWindow.dismiss();
					}
				});
				{
					// Icon at 122x136 design units, with padding left 30, top 35, right 10, bottom
					// 35.
					lm.setScalablePadding(lm.addImage(R.drawable.dialogue_icon6, lm.layAbsolute(0, 0, 122, 136)), 30, 35,
							10, 35);
					lm.add(designer.createStyliseTextView("微信好友", 2, Color.rgb(0x39, 0xB5, 0x4A),
							Gravity.CENTER_VERTICAL | Gravity.LEFT), lm.layWF(1f));
				}
				lm.escape();

				lm.addRowLayout(false, lm.layWF(1f));
				lm.getLastLayout().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if (getData().getPreference("share", "false").equals("false")) {
								getData().putPreference("share", "true");
								FrameMainLayout.btnShare.setBackgroundResource(R.drawable.button_pink_s1);
							}
							RaltelixLogger.log(FaceShare.this, "weixinCircle", getShareCategory(), "Share_Moments");
							CircleShareContent weixin = new CircleShareContent();
							weixin.setTargetUrl(getShareUrl());
							// For Moments the title comes from getShareContext() and the body from
							// getShareTitle().
							weixin.setTitle(getShareContext());
							weixin.setShareContent(getShareTitle());
							Bitmap bitmap = getShareBitmap();
							if (bitmap != null)
								weixin.setShareImage(new UMImage(getApplication(), bitmap));

							mController.setShareMedia(weixin);
							mController.postShare(FaceShare.this, SHARE_MEDIA.WEIXIN_CIRCLE, socialListener);
						} catch (Exception e) {
							loge(e);
						}
						mPopupWindow.dismiss();
					}
				});
				{
					lm.setScalablePadding(lm.addImage(R.drawable.dialogue_icon5, lm.layAbsolute(0, 0, 122, 136)), 30, 35,
							10, 35);
					lm.add(designer.createStyliseTextView("微信朋友圈", 2, Color.rgb(0x66, 0x2d, 0x91),
							Gravity.CENTER_VERTICAL | Gravity.LEFT), lm.layWF(1f));
				}
				lm.escape();
			}
			lm.escape();

			lm.addRowLayout(false, maker.layFW(1f)).setGravity(Gravity.CENTER);
			{

				lm.addRowLayout(false, lm.layWF(1f));
				lm.getLastLayout().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						try {
							if (getData().getPreference("share", "false").equals("false")) {
								getData().putPreference("share", "true");
								FrameMainLayout.btnShare.setBackgroundResource(R.drawable.button_pink_s1);
							}
							RaltelixLogger.log(FaceShare.this, "tencent", getShareCategory(), "Share_Tencent");
							TencentWbShareContent tencent = new TencentWbShareContent();

							// Tencent gets no target URL field, so the URL goes into the text:
							// context "Hi" and URL "u" give "Hi#育儿社区#u".
							String description = getShareContext() + "#育儿社区#" + getShareUrl();
							tencent.setShareContent(description);
							Bitmap bitmap = getShareBitmap();
							if (bitmap != null)
								tencent.setShareImage(new UMImage(getApplication(), bitmap));

							mController.setShareMedia(tencent);

							// Posts with no listener, so no start or result toasts appear for this
							// platform.
							mController.postShare(FaceShare.this, SHARE_MEDIA.TENCENT, null);
						} catch (Exception e) {
							loge(e);
						}
						mPopupWindow.dismiss();
					}
				});
				{
					lm.setScalablePadding(lm.addImage(R.drawable.dialogue_icon2, lm.layAbsolute(0, 0, 122, 136)), 30, 35,
							10, 35);
					lm.add(designer.createStyliseTextView("腾讯微博", 2, Color.rgb(0x1F, 0xB2, 0xFF),
							Gravity.CENTER_VERTICAL | Gravity.LEFT), lm.layWF(1f));
				}
				lm.escape();

				lm.addRowLayout(false, lm.layWF(1f));
				lm.getLastLayout().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if (getData().getPreference("share", "false").equals("false")) {
								getData().putPreference("share", "true");
								FrameMainLayout.btnShare.setBackgroundResource(R.drawable.button_pink_s1);
							}
							RaltelixLogger.log(FaceShare.this, "sina", getShareCategory(), "Share_Sina");
							SinaShareContent sina = new SinaShareContent();
							// Same idea as Tencent, with an @ mention: "Hi" and "u" give
							// "Hi@育儿社区u".
							String description = getShareContext() + "@育儿社区" + getShareUrl();
							sina.setShareContent(description);
							Bitmap bitmap = getShareBitmap();
							if (bitmap != null)
								sina.setShareImage(new UMImage(getApplication(), bitmap));

							mController.setShareMedia(sina);
							mController.postShare(FaceShare.this, SHARE_MEDIA.SINA, socialListener);
						} catch (Exception e) {
							loge(e);
						}
						mPopupWindow.dismiss();
					}
				});
				{
					lm.setScalablePadding(lm.addImage(R.drawable.dialogue_icon1, lm.layAbsolute(0, 0, 122, 136)), 30,
							35, 10, 35);
					lm.add(designer.createStyliseTextView("新浪微博", 2, Color.rgb(0xC1, 0x27, 0x2D),
							Gravity.CENTER_VERTICAL | Gravity.LEFT), lm.layWF(1f));
				}
				lm.escape();
			}
			lm.escape();
			lm.addRowLayout(false, maker.layFW(1f)).setGravity(Gravity.CENTER);
			{
				// 添加 易信
				lm.addRowLayout(false, lm.layWF(1f));
				lm.getLastLayout().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if (getData().getPreference("share", "false").equals("false")) {
								getData().putPreference("share", "true");
								FrameMainLayout.btnShare.setBackgroundResource(R.drawable.button_pink_s1);
							}
							RaltelixLogger.log(FaceShare.this, "yixin", getShareCategory(), "Share_Yixin");
							YiXinCircleShareContent yiXin = new YiXinCircleShareContent();
							yiXin.setTargetUrl(getShareUrl());
							yiXin.setShareContent(getShareContext());
							Bitmap bitmap = getShareBitmap();
							if (bitmap != null)
								yiXin.setShareImage(new UMImage(getApplication(), bitmap));
							mController.setShareMedia(yiXin);
							// 添加易信平台
							String YIXIN_APPKEY = "YOUR_YIXIN_APP_KEY";
							// The Yixin handler is created and added to the SDK on each tap, with
							// its loading dialog turned off.
							UMYXHandler umYxHandler = new UMYXHandler(FaceShare.this, YIXIN_APPKEY, true);
							umYxHandler.enableLoadingDialog(false);
							umYxHandler.addToSocialSDK();
							// Shows the start toast only; completion is ignored, so no result
							// toast appears.
							mController.postShare(FaceShare.this, SHARE_MEDIA.YIXIN_CIRCLE, new SnsPostListener() {
								@Override
								public void onStart() {
									Toast.makeText(FaceShare.this, "开始分享", Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
								}
							});
						} catch (Exception e) {
							loge(e);
						}
						mPopupWindow.dismiss();
					}
				});
				{
					lm.setScalablePadding(lm.addImage(R.drawable.dialogue_icon4, lm.layAbsolute(0, 0, 122, 136)), 30,
							35, 10, 35);
					lm.add(designer.createStyliseTextView("易信", 2, Color.rgb(0x80, 0xd6, 0xc2),
							Gravity.CENTER_VERTICAL | Gravity.LEFT), lm.layWF(1f));
				}
				lm.escape();

				// 添加 来往动态
				lm.addRowLayout(false, lm.layWF(1f));
				lm.getLastLayout().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if (getData().getPreference("share", "false").equals("false")) {
								getData().putPreference("share", "true");
								FrameMainLayout.btnShare.setBackgroundResource(R.drawable.button_pink_s1);
							}
							RaltelixLogger.log(FaceShare.this, "laiwang", getShareCategory(), "Share_Laiwang");
							LWDynamicShareContent laiwang = new LWDynamicShareContent();

							Bitmap bitmap = getShareBitmap();
							if (bitmap != null)
								laiwang.setShareImage(new UMImage(getApplication(), bitmap));

							laiwang.setShareContent(getShareContext());
							laiwang.setMessageFrom(shareFrom);
							laiwang.setTitle(getShareTitle());
							mController.setShareMedia(laiwang);

							// Registers the Laiwang platform with the share URL; title and source
							// are set on both the content and this handler.
							UMLWHandler umLWDynamicHandler = UMLWService.supportLWDynamicPlatform(FaceShare.this,
									"", "", getShareUrl());
							umLWDynamicHandler.setTitle(getShareTitle());
							umLWDynamicHandler.setMessageFrom(shareFrom);
							mController.postShare(FaceShare.this, SHARE_MEDIA.LAIWANG_DYNAMIC, new SnsPostListener() {
								@Override
								public void onStart() {
									Toast.makeText(FaceShare.this, "开始分享", Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
								}
							});
						} catch (Exception e) {
							loge(e);
						}
						mPopupWindow.dismiss();
					}
				});
				{
					lm.setScalablePadding(lm.addImage(R.drawable.dialogue_icon3, lm.layAbsolute(0, 0, 122, 136)), 30,
							35, 10, 35);
					lm.add(designer.createStyliseTextView("来往", 2, Color.rgb(102, 210, 50),
							Gravity.CENTER_VERTICAL | Gravity.LEFT), lm.layWF(1f));
				}
				lm.escape();
			}
			lm.escape();

		}
		lm.escape();

		// Full width, content height, focusable; the dismiss override only delegates.
		mPopupWindow = new PopupWindow(llBottom, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true) {

			@Override
			public void dismiss() {
				super.dismiss();
			}
		};
		mPopupWindow.setTouchable(true);
		// Touches outside the popup close it.
		mPopupWindow.setOutsideTouchable(true); // 设置这个就好了

		// Gives the popup a background drawable, even an empty one, which lets outside touches and
		// back dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		// Shows the popup directly below the anchor view.
		if (llShare != null)
			mPopupWindow.showAsDropDown(llShare);
		else
			loges("must set llShare first");
		mPopupWindow.update();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * 转换成可分享的图片，要将视图修改为不透明方式，同时为白色。
	 * 
	 * @param bmp
	 * @return 250x250 的白底图片，失败时为 null
	 */
	protected Bitmap fixBitmp(Bitmap bmp) {
		// Output is always 250x250, with the source scaled to fit and centered.
		int width = 250;
		int height = 250;
		Bitmap newbmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(newbmp);

		// 先把背景变成白色
		cv.drawColor(Color.WHITE);

		// A mutable ARGB copy; if copying yields null, the method returns null.
		Bitmap bitmap_old = bmp.copy(Bitmap.Config.ARGB_8888, true);
		if (bitmap_old != null) {
			int bitmapWidth = bitmap_old.getWidth();
			int bitmapHeight = bitmap_old.getHeight();
			int newWidth = 250;
			float scaleWidth = 0f;
			// Scales by the longer side: 500x300 gives 0.5, so 250x150 drawn at (0, 50); 100x50
			// gives 2.5, so 250x125 drawn at (0, 62).
			if (bitmapWidth > bitmapHeight) {
				scaleWidth = ((float) newWidth) / bitmapWidth;
			} else {
				scaleWidth = ((float) newWidth) / bitmapHeight;
			}
			// 创建矩阵对象
			Matrix matrix = new Matrix();
			// 缩放图片动作
			matrix.postScale(scaleWidth, scaleWidth);
			try {
				// Filtering smooths the scaled pixels.
				Bitmap bitmap_new = Bitmap.createBitmap(bitmap_old, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
				cv.drawBitmap(bitmap_new, (width - bitmap_new.getWidth()) / 2, (height - bitmap_new.getHeight()) / 2,
						null);
				// A save followed right away by restore leaves the canvas state unchanged; newbmp
				// already holds the drawing.
				cv.save(Canvas.ALL_SAVE_FLAG);// 保存
				cv.restore();// 恢复
				return newbmp;
			} catch (Exception e) {
				// 缩放失败时返回 null
			}
		}

		// Reached when the copy is null or scaling or drawing threw.
		return null;
	}

	/**
	 * 转换成可分享的图片，要将视图修改为不透明方式，同时为白色。
	 * 
	 * @param view
	 * @return 250x250 的白底图片，失败时为 null
	 */
	protected Bitmap fixBitmp(View view) {
		// Renders the view into its drawing cache and feeds that bitmap to the bitmap overload;
		// the cache stays enabled afterward.
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		return fixBitmp(view.getDrawingCache());
	}

}
