/*
 * Shares a work described by a Bundle to WeChat friends, WeChat moments, QZone or QQ through
 * ShareSDK, picking the target by the drawable id of the tapped image. getShare closes the dialog,
 * reads the bundle strings and fills one ShareParams with fallbacks for empty text or image. It
 * then attaches a PlatformActionListener and starts the share. LogoPath gives the QQ targets a
 * file copy of the bundled logo. The static name and mycontext are overwritten by each call, and
 * the listeners read name only when they fire.
 */
package com.jalletec.bingoo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class ShareRun {
	private static String URL="http://share.example/interface/makeToken/uid/%s/type/1";
	private static String key;
	private static TextView te;
	private static AlertDialog gamedialog;
	private static String text="您的分享兑奖码%s已经发至个人中心内我的口令中，您可以前往查看，到示例公众平台进行兑奖，感谢您的参与！";
	private static Context mycontext ;
	/**
	 * Read by the listeners when a share finishes, not when it starts. A second getShare before
	 * then replaces it.
	 */
	private static String name;
	
	/** QQ and QZone take the logo only as a file: it is written into the external cache. */
	private static String LogoPath(Context context, Resources r) {
		// The file name is fixed, so each call overwrites the previous copy instead of adding a
		// new file.
		String path = new File(context.getExternalCacheDir(), "logo_20150617.png").getPath();
		try {
			FileOutputStream out = new FileOutputStream(path);
			// PNG is lossless, so the quality value 100 does not change the output.
			BitmapFactory.decodeResource(r, R.drawable.logo_20150617).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			// A write error is only printed, and the path is returned either way.
			e.printStackTrace();
		}
		return path;
	}

	/**
	 * imageId chooses the target: img_3 is WeChat friends, img_4 is WeChat moments, img_2 is QZone
	 * and img_1 is QQ. Any other id shares nothing; the dialog is closed first. workscontent,
	 * workslogo and name must be present, since length() and equals() are called on them. Empty
	 * strings select the fallbacks.
	 */
	public static void getShare(int imageId, Bundle bundle, Context context,AlertDialog alertDialog) {
		// Dismissed before anything else, so the dialog closes even when imageId matches no case.
		alertDialog.dismiss();
		mycontext =context;
		final String title= bundle.getString("workstitle");
		final String text= bundle.getString("workscontent");
		final String url= bundle.getString("worksurl");
		final String imgUrl=bundle.getString("workslogo");
		name=bundle.getString("name");
		Log.i("info", name+" :+++++++++++ ");
		Log.i("info","title-------------->"+title);
		Log.i("info","text--------------->"+text);
		Log.i("info","url------------>"+url);
		Log.i("info","imgUrl------------>"+imgUrl);
		// These case labels compile because the R.drawable ids here are static final int
		// constants.
		switch (imageId) {
		case R.drawable.img_3:
			
			Log.i("sss","weixin分享");
			 Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
			//设置分享微信好友内容
			 Wechat.ShareParams wechat = new Wechat.ShareParams();
			 wechat.setTitle(title);          
			 // For example, workscontent "" has length 0, so the fixed slogan is sent instead. Any
			 // non-empty content is sent as it is.
			 if(text.length()>0)
			 {
				 wechat.setText(text);
			 }else{
				 wechat.setText("不当码农累成狗，也可以玩转爱屁屁！");
			 }
			 // An empty imgUrl makes the WeChat branches send the bundled logo as decoded bitmap
			 // data. The QQ branches, which take only a file, send a copy in the external cache.
			 if(imgUrl.length()>0)
			 {
				 wechat.setImageUrl(imgUrl);
			 }else{
				 wechat.setImageData(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_20150617));
			 }
			 wechat.setUrl(url);
			 // Sent as a web-page share, with url as the page the shared item links to.
			 wechat.setShareType(Platform.SHARE_WEBPAGE);
			 weixin.share(wechat);
			 weixin.setPlatformActionListener(new PlatformActionListener() {
					
					@Override
					public void onError(Platform arg0, int arg1, Throwable t) {
						Log.i("sss","分享失败:"+t.getMessage());
					}
					
					@Override
					public void onComplete(Platform arg0, int arg1,
							HashMap<String, Object> arg2) {
						Log.i("sss","分享完成 ："+name);
						if(!name.equals("0"))
						{
							
						}
					}
					
					@Override
					public void onCancel(Platform arg0, int arg1) {
						Log.i("sss","分享取消");
					}
				});
			
			break;
		case R.drawable.img_4:	
			//获得微信朋友圈
			Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
			//设置分享微信朋友圈内容
			 Wechat.ShareParams weMoments = new Wechat.ShareParams();
			 weMoments.setTitle(title);          
			 if(text.length()>0)
			 {
				 weMoments.setText(text);
			 }else{
				 weMoments.setText("不当码农累成狗，也可以玩转爱屁屁！");
			 }
			 if(imgUrl.length()>0)
			 {
				 weMoments.setImageUrl(imgUrl);
			 }else{
				 weMoments.setImageData(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_20150617));
			 }
			 weMoments.setUrl(url);
			 weMoments.setShareType(Platform.SHARE_WEBPAGE);
			 // As in the friends branch, share is called first and the listener is set afterwards.
			 // After that, authorize is requested on the moments platform.
			 wechatMoments.share(weMoments);
			 wechatMoments.setPlatformActionListener(new PlatformActionListener() {
					
					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
						Log.i("info","分享失败");
					}
					
					@Override
					public void onComplete(Platform arg0, int arg1,
							HashMap<String, Object> arg2) {
						if(!name.equals("0"))
						{
										
						}
					}
					
					@Override
					public void onCancel(Platform arg0, int arg1) {
						Log.i("info","分享取消");
					}
				});
			wechatMoments.authorize();
			break;
		case R.drawable.img_2:
			//获得QQ空间
			 Platform qZonePlat = ShareSDK.getPlatform(QZone.NAME);
			//设置分享QQ空间内容
			 Wechat.ShareParams qZone = new Wechat.ShareParams();
			 qZone.setTitle(title);          
			 if(text.length()>0)
			 {
				 qZone.setText(text);
			 }else{
				 qZone.setText("不当码农累成狗，也可以玩转爱屁屁！");
			 }
			 if(imgUrl.length()>0)
			 {
				 qZone.setImageUrl(imgUrl);
			 }else{
				 Resources r = context.getResources();
				 qZone.setImagePath(LogoPath(context, r));
			 }
			 qZone.setUrl(url);
			 // The link goes into both setUrl and setTitleUrl, so the title points to the same
			 // page.
			 qZone.setTitleUrl(url);
			 // The QQ-side branches register the listener before share is called.
			 qZonePlat.setPlatformActionListener(new PlatformActionListener() {
					
					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
					}
					
					@Override
					public void onComplete(Platform arg0, int arg1,
							HashMap<String, Object> arg2) {
						if(!name.equals("0"))
						{
							
						}
					}
					
					@Override
					public void onCancel(Platform arg0, int arg1) {
					}
				});
			 qZonePlat.share(qZone);
			break;
		case R.drawable.img_1:
			
			 //获得QQ
			 Platform qqPlat = ShareSDK.getPlatform(QQ.NAME);
			//设置分享QQ内容
			 Wechat.ShareParams qq = new Wechat.ShareParams();
			 qq.setTitle(title);          
			 if(text.length()>0)
			 {
				 qq.setText(text);
			 }else{
				 qq.setText("不当码农累成狗，也可以玩转爱屁屁！");
			 }
			 if(imgUrl.length()>0)
			 {
				 qq.setImageUrl(imgUrl);
			 }else{
				 Resources r = context.getResources();
				 qq.setImagePath(LogoPath(context, r));
			 }
			 qq.setUrl(url);
			 // As for QZone, the title and the content use the same url. The image comes from
			 // either imgUrl or the cached logo file.
			 qq.setTitleUrl(url);
			 qqPlat.setPlatformActionListener(new PlatformActionListener() {
					
					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
					}
					
					@Override
					public void onComplete(Platform arg0, int arg1,
							HashMap<String, Object> arg2) {
						if(!name.equals("0"))
						{
							
						}
					}
					
					@Override
					public void onCancel(Platform arg0, int arg1) {
					}
				});
			 qqPlat.share(qq);	
			break;

		// Unknown ids share nothing and attach no listener. Only the dialog dismissal and the
		// bundle reads have happened.
		default:
			break;
		}
	}
	
}
