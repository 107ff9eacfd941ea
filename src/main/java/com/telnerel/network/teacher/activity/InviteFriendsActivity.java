/*
 * Builds an invitation card and lets the teacher share it to WeChat or save it as an image.
 * initView renders a QR code of an invite URL keyed by App.TEACHER_ID_KEY, shows the teacher's
 * name from App.TEACHERS_INFO and caps the card width. initData then fetches the card's title and
 * picture from the server. Each share or save click snapshots mContentImgView to a bitmap at that
 * moment, so the image holds whatever has loaded by then.
 */
package com.telnerel.network.teacher.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnerel.baselibrary.ico.OnClick;
import com.telnerel.baselibrary.ico.ViewById;
import com.telnerel.framelibrary.BaseBackActivity;
import com.telnerel.framelibrary.GlideHelper;
import com.telnerel.framelibrary.http.HttpCallBack;
import com.telnerel.framelibrary.image.util.FileUtils;
import com.telnerel.framelibrary.service.BaseService;
import com.telnerel.framelibrary.util.DensityUtils;
import com.telnerel.framelibrary.util.ScreenUtils;
import com.telnerel.framelibrary.util.StringUtils;
import com.telnerel.framelibrary.util.ToActivityUtil;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.app.App;
import com.telnerel.network.teacher.model.InvitePageModel;
import com.telnerel.network.teacher.service.TeachersService;
import com.telnerel.network.teacher.utils.QRCodeUtils;
import com.telnerel.network.teacher.utils.ToastUtil;
import com.telnerel.network.teacher.utils.ViewToBitmapUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.text.SimpleDateFormat;
import java.util.Date;

public class InviteFriendsActivity extends BaseBackActivity {
	public static void show(Context context) {
    ToActivityUtil.toNextActivity(context, InviteFriendsActivity.class);
  }
	
	@ViewById(value=R.id.textTitle)
	private TextView mTextTitle;
	@ViewById(value=R.id.shared_img)
	private ImageView mSharedImg;
	@ViewById(value=R.id.shared_title)
	private TextView mSharedTitle;
	@ViewById(value=R.id.teacher_name)
	private TextView mTeacherName;
	@ViewById(value=R.id.qr_code)
	private ImageView mQrCode;
	@ViewById(value=R.id.content_img_view)
	private LinearLayout mContentImgView;
	@ViewById(value=R.id.content_layout)
	private LinearLayout mContentLayout;
	
	private Activity mActivity;
	/**
	 * Created once in createView and reused in initData to load the card picture.
	 */
	private GlideHelper mGlideHelper;
	@Override
	public void createView() {
		setContentView(R.layout.activity_invite_friends);
		mActivity = this;
		mGlideHelper = new GlideHelper();
	}
	@Override
  protected void initHeader() {
    super.initHeader();
    mTextTitle.setText("邀请好友入驻老师");
  }
	@Override
	public void initView() {
		// The key is the encrypted teacher id that LoginActivity sets at login.
		String QrStr = BaseService.BaseUrl+"inviteTeacher?key="+ App.TEACHER_ID_KEY;
		Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
		// The launcher icon is passed to QRCodeUtils as the logo; this relies on createView having
		// already set mActivity.
		Bitmap qrImage = QRCodeUtils.createQRImage(mActivity, QrStr, logoBitmap);
		mQrCode.setImageBitmap(qrImage);
		// App.TEACHERS_INFO is read without a null check, so a login must have set it before this
		// screen opens. A blank family name shows just 老师; otherwise, e.g., 王 shows 王老师.
		if (StringUtils.isBlank(App.TEACHERS_INFO.getData().getFamily_name())) {
      mTeacherName.setText("老师");
    } else {
      mTeacherName.setText(App.TEACHERS_INFO.getData().getFamily_name()+"老师");
    }
		
		int widthPixels = ScreenUtils.getScreenWidth(mContext);
		// 400 dp in pixels on this device, e.g. 800 where one dp is two pixels.
		int pyqWidth = DensityUtils.dp2px(mContext, 400);
		if (widthPixels > pyqWidth) { //屏幕宽于400dp时,layout的宽度限制为400dp等价像素
      // The cast needs mContentLayout's parent in the layout to be a RelativeLayout. Example: a
      // 1080-px-wide screen where 400 dp is 800 px gets an 800-px card, while a 720-px screen
      // keeps the layout's own width.
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mContentLayout.getLayoutParams();
      layoutParams.width = pyqWidth;
      mContentLayout.setLayoutParams(layoutParams);
    }
	}
	@Override
	public void initData() {
		TeachersService.me.getInvitePage(mActivity).execute(new HttpCallBack<InvitePageModel>() {
			@Override
			public void onSuccess(InvitePageModel obj) {
				if (obj.getCode() == 200) {
					// Entries are picked by type: 3 sets the title text, 4 is an image URL loaded
					// into mSharedImg, and other types are ignored. A later entry of the same type
					// overwrites an earlier one.
					for (InvitePageModel.DataBean bean : obj.getData()) {
						if (bean.getType() == 3) {
							mSharedTitle.setText(bean.getValue());
						} else if (bean.getType() == 4){
							mGlideHelper.init(mContext, bean.getValue(), mSharedImg);
						}
					}
        }else{
        	ToastUtil.shortToast(mContext, obj.getMsg());
        }
			}

			@Override
			public void onError(Exception ex) {
				ToastUtil.shortToast(mContext, R.string.net_error);
			}
		});
	}
	
	/**
	 * Shared by all three share callbacks of the two share buttons; only a result or an error
	 * shows a toast, and start and cancel do nothing.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {
		}
		@Override
		public void onResult(SHARE_MEDIA share_media) {
			Toast.makeText(mActivity, "分享成功", Toast.LENGTH_LONG).show();
		}
		@Override
		public void onError(SHARE_MEDIA share_media, Throwable throwable) {
			Toast.makeText(mActivity, "失败"+throwable.getMessage(), Toast.LENGTH_LONG).show();
		}
		@Override
		public void onCancel(SHARE_MEDIA share_media) {
		}
	};
	
	@OnClick(value=R.id.shared_wx)
	private void sharedWxClick(){
		// The chat share adds the share_logo thumbnail; the moments share below sends the card
		// image on its own.
		UMImage thumb = new UMImage(mActivity, R.mipmap.share_logo);
		UMImage image = new UMImage(mContext, ViewToBitmapUtil.me.getViewBitmap(mContentImgView));//bitmap文件
		image.setThumb(thumb);
		new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(image).setCallback(umShareListener).share();
	}
	@OnClick(value=R.id.shared_pyq)
	private void sharedPyqClick(){
		UMImage image = new UMImage(mContext, ViewToBitmapUtil.me.getViewBitmap(mContentImgView));//bitmap文件
		new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(image).setCallback(umShareListener).share();
	}
	@OnClick(value=R.id.shared_xc)
	private void sharedXcClick(){
		// The name is shared_img_ plus the date as yyyyMMdd plus .JPEG, so two saves on the same
		// day produce the same file name.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		FileUtils.saveBitmapToScreenshots(ViewToBitmapUtil.me.getViewBitmap(mContentImgView), "shared_img_"+format.format(new Date())+".JPEG");
		ToastUtil.shortToast(mContext, "保存成功！");
	}
}
