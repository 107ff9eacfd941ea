/*
 * Shows and submits a teacher's qualification details: two text fields, four single-image slots
 * and a grid of up to maxCount extra images. initData loads the saved record and fills the slots
 * and the grid with entities whose time is -1. It then ends the grid with a placeholder entity
 * whose time is 0. Tapping a slot or the placeholder asks for camera and storage permission, and
 * the granted handler opens a picker. The picker's result comes back through onActivityResult,
 * matched by request code, and the field type says which single slot to fill. Submitting runs
 * submitAsyncTask, which checks the fields, compresses and uploads each picked image off the main
 * thread, and then calls auth to send every URL in one request.
 */
package com.telnerel.network.teacher.activity.auth;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnerel.baselibrary.base.AppManager;
import com.telnerel.baselibrary.ico.OnClick;
import com.telnerel.baselibrary.ico.ViewById;
import com.telnerel.baselibrary.permission.PermissionFail;
import com.telnerel.baselibrary.permission.PermissionHelper;
import com.telnerel.baselibrary.permission.PermissionSuccess;
import com.telnerel.framelibrary.BaseBackActivity;
import com.telnerel.framelibrary.GlideHelper;
import com.telnerel.framelibrary.http.HttpCallBack;
import com.telnerel.framelibrary.image.entity.ImageEntity;
import com.telnerel.framelibrary.recyclerview.GridItemDecoration;
import com.telnerel.framelibrary.service.UploadService;
import com.telnerel.framelibrary.util.JSONUtils;
import com.telnerel.framelibrary.util.StringUtils;
import com.telnerel.framelibrary.util.ToActivityUtil;
import com.telnerel.framelibrary.util.WaitingUtils;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.UIHelper;
import com.telnerel.network.teacher.app.App;
import com.telnerel.network.teacher.event.ReloadTeacherEvent;
import com.telnerel.network.teacher.model.AuthDataModel;
import com.telnerel.network.teacher.model.CommonRet;
import com.telnerel.network.teacher.service.TeachersService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import top.zibin.luban.Luban;

public class TeacherAuthActivity extends BaseBackActivity {


    /**
     * Static launcher so callers can open this screen without building the Intent themselves.
     */
    public static void show(Context activity){
        ToActivityUtil.toNextActivity(activity,TeacherAuthActivity.class);
    }

    /**
     * Kept as the context for permission requests, pickers and network calls made from anonymous
     * callbacks, where this would be the callback.
     */
    private Activity mActivity;
    private GlideHelper mGlideHelper;

    @ViewById(R.id.textTitle)
    private TextView mTextTitle;

    @ViewById(R.id.auth_byzs)
    private ImageView mAuthByzs;
    @ViewById(R.id.auth_jszgz)
    private ImageView mAuthJszgz;
    @ViewById(R.id.auth_sfzzm)
    private ImageView mAuthSfzzm;
    @ViewById(R.id.auth_sfzfm)
    private ImageView mAuthSfzfm;
    @ViewById(R.id.auth_sub)
    private Button mAuthSub;

    @ViewById(R.id.auth_education)
    private EditText mAuthEducation;

    @ViewById(R.id.auth_school)
    private EditText mAuthSchool;

    /**
     * The four single-slot images stay null until initData finds a matching certificate or the
     * user picks one. Time -1 marks a URL already on the server, sent back as is. Time above 0
     * marks a local pick that submitAsyncTask compresses and uploads.
     */
    private ImageEntity mBYZSEntity;
    private ImageEntity mJSZGZEntity;
    private ImageEntity mSFZZMEntity;
    private ImageEntity mSFZFMEntity;

    @ViewById(R.id.auth_hjzs_recycler_view)
    private RecyclerView mRecyclerView;
    /**
     * The adapter is built on this same list, so adapter.addData appends here and the size checks
     * made after addData see the new entries. At most maxCount real images are held, plus one
     * trailing placeholder with time 0 while there is room.
     */
    private List<ImageEntity> mImageList;
    private ImageAdapter adapter;

    /**
     * Non-null only after a successful load. auth uses it to decide whether
     * TeacherAuthDataActivity must also be finished.
     */
    private AuthDataModel.DataBean dataBean;


    @Override
    public void createView() {
        setContentView(R.layout.activity_teacher_auth);
        mActivity=this;
        mGlideHelper=new GlideHelper();
        mImageList=new ArrayList<>();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mTextTitle.setText("我的资质");
    }



    /**
     * mImageList is created again before the adapter is built, so the adapter and the rest of this
     * class share this instance.
     */
    @Override
    public void initView() {

        mImageList = new ArrayList<>();
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        mRecyclerView.addItemDecoration(new GridItemDecoration(mContext, R.drawable.image_no_divider));
        mRecyclerView.setAdapter(adapter = new ImageAdapter());
        // Handles the close button, which convert only wires on real images, so position never
        // points at the placeholder.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // After a removal, the placeholder comes back only if the list is under the cap
                // and does not already end with one. Example: 5 images with no placeholder, delete
                // one, size 4 < 5 and the last time is not 0, so a placeholder is added. With 3
                // images plus the placeholder, deleting an image leaves the placeholder last, so
                // no second one is added.
                mImageList.remove(position);
                ///没达到上线和最后一个数据的addflag不为0的，那么添加此flag
                if(mImageList.size()<maxCount&&mImageList.get(mImageList.size()-1).getTime()!=0){
                    adapter.addData(new ImageEntity("add", "add",0));
                }
                adapter.notifyDataSetChanged();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //点击末尾的添加框时选择图片，否则预览
                if(mImageList.get(position).getTime()==0){
                    PermissionHelper.with(mActivity).requestCode(IMAGE_SELECT_PERMISSION_CODE).permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).request();
                }else{
                    UIHelper.showImageGallery(mActivity,mImageList,position);
                }

            }
        });
    }

    /**
     * Runs only after a placeholder tap. The placeholder is always last then, so removing the last
     * entry hands the picker just the real images. onActivityResult puts the placeholder back
     * whether the pick succeeds or is cancelled.
     */
    @PermissionSuccess(requestCode = IMAGE_SELECT_PERMISSION_CODE)
    private void permissionSuccess() {
        //去掉末尾的添加框
        if (mImageList.size() > 0) {
            mImageList.remove(mImageList.size() - 1);
        }
        UIHelper.showImageSelect(this, maxCount, mImageList, true, IMAGE_SELECT_CODE);
    }

    /**
     * On denial the placeholder is not touched, so the grid stays as it was.
     */
    @PermissionFail(requestCode = IMAGE_SELECT_PERMISSION_CODE)
    private void permissionFail() {
        Toast.makeText(this, getString(R.string.permissionFailGetImage), Toast.LENGTH_SHORT).show();
    }



    /**
     * The result is handed on to PermissionHelper; the handlers in this class are tagged with the
     * request code they answer.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.requestPermissionsResult(this, requestCode, permissions);
    }

    @Override
    public void initData() {
        // Network failure only shows a toast, leaving the slots empty and the grid without a
        // placeholder.
        TeachersService.me.getTeacherSeniority(mActivity, App.TEACHER_ID_KEY).execute(new HttpCallBack<AuthDataModel>() {
            @Override
            public void onError(Exception e) {
                Toast.makeText(mContext,"网络错误，请稍后再试!",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(AuthDataModel authDataModel) {
                // Any code other than 200, or missing data, leaves the screen unchanged.
                if (authDataModel.getCode()==200&&authDataModel.getData()!=null){
                    dataBean = authDataModel.getData();
                    mAuthEducation.setText(authDataModel.getData().getEducation());
                    mAuthSchool.setText(authDataModel.getData().getGraduate_school());
                    // Each certificate type fills one slot, keyed by the type number, and blank
                    // URLs are skipped. If a type appears more than once, the later one wins for
                    // the single slots. Every type 8 entry is appended to the grid.
                    for (AuthDataModel.DataBean.CertificatesBean bean:dataBean.getCertificates()){
                        if (bean.getType()==5&&!StringUtils.isBlank(bean.getCertificateUrl()))
                        {
                            mBYZSEntity = new ImageEntity("old", bean.getCertificateUrl(), -1);
                            mGlideHelper.initImageSelect(mContext,bean.getCertificateUrl(), mAuthByzs);
                        }
                        if (bean.getType()==7&&!StringUtils.isBlank(bean.getCertificateUrl())){
                            mJSZGZEntity = new ImageEntity("old", bean.getCertificateUrl(), -1);
                            mGlideHelper.initImageSelect(mContext,bean.getCertificateUrl(), mAuthJszgz);
                        }
                        // These go straight into mImageList without notifying. The addData call
                        // below refreshes the view for them too.
                        if (bean.getType()==8&&!StringUtils.isBlank(bean.getCertificateUrl())){
                            //这里特殊，所以所有的都得是old
                            mImageList.add(new ImageEntity("old",bean.getCertificateUrl(),-1));
                        }
                        if (bean.getType()==10&&!StringUtils.isBlank(bean.getCertificateUrl())){
                            mSFZZMEntity = new ImageEntity("old", bean.getCertificateUrl(), -1);
                            mGlideHelper.initImageSelect(mContext,bean.getCertificateUrl(), mAuthSfzzm);
                        }
                        if (bean.getType()==11&&!StringUtils.isBlank(bean.getCertificateUrl())){
                            mSFZFMEntity = new ImageEntity("old", bean.getCertificateUrl(), -1);
                            mGlideHelper.initImageSelect(mContext,bean.getCertificateUrl(), mAuthSfzfm);
                        }
                    }
                    ///最后一个是添加框
                    if(mImageList.size()<maxCount){
                        adapter.addData(new ImageEntity("add", "add", 0));
                    }
                }
            }
        });
    }



    /**
     * Request codes: 300/314 are for the multi-image grid picker and its permission request.
     * 500/514 are for the single-slot picker and its permission request. Each pair keeps the two
     * flows apart in the permission handlers and in onActivityResult.
     */
    private static final int IMAGE_SELECT_CODE = 300;
    private static final int IMAGE_SELECT_PERMISSION_CODE = 314;


    private static final int IMAGE_SELECT_SINGLE_CODE = 500;
    private static final int IMAGE_SELECT_SINGLE_PERMISSION_CODE = 514;
    /**
     * Cap on real images in the grid, passed to the picker and checked before each placeholder is
     * added.
     */
    private int maxCount=5;
    /**
     * Each slot handler records its slot number in type before asking for permission.
     * onActivityResult reads it back to know which slot the picked image belongs to.
     */
    @OnClick(R.id.auth_byzs)
    private void authByzsClick(){
        type=1;
        canSelect();
    }
    @OnClick(R.id.auth_jszgz)
    private void authJszgzClick(){
        type=2;
        canSelect();
    }
    @OnClick(R.id.auth_sfzzm)
    private void authSfzzmClick(){
        type=3;
        canSelect();
    }
    @OnClick(R.id.auth_sfzfm)
    private void authSfzfmClick(){
        type=4;
        canSelect();
    }


    public  void canSelect(){
        PermissionHelper.with(this).requestCode(IMAGE_SELECT_SINGLE_PERMISSION_CODE).permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).request();
    }

    /**
     * The picker returns exactly one image here, which list.get(0) in onActivityResult reads.
     */
    @PermissionSuccess(requestCode = IMAGE_SELECT_SINGLE_PERMISSION_CODE)
    private void permissionSingleSuccess() {
        UIHelper.showImageSelectOnlyOne(mActivity, true, IMAGE_SELECT_SINGLE_CODE);
    }

    @PermissionFail(requestCode = IMAGE_SELECT_SINGLE_PERMISSION_CODE)
    private void permissionSingleFail() {
        Toast.makeText(this, getString(R.string.permissionFailGetImage), Toast.LENGTH_SHORT).show();
    }


    /**
     * Slot selector: 1 to 4 match the four click handlers in order. It keeps its last value until
     * another slot is tapped.
     */
    private int type=1;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //取消多图选择时也要恢复添加框
        if (resultCode == Activity.RESULT_OK || requestCode == IMAGE_SELECT_CODE) {
            if (requestCode == IMAGE_SELECT_SINGLE_CODE) {
                ArrayList<ImageEntity> list = (ArrayList<ImageEntity>) data.getSerializableExtra("EXTRA_RESULT");
                // A type outside 1 to 4 matches no case, and the pick is dropped.
                switch (type){
                    case 1:
                        mBYZSEntity = list.get(0);
                        mGlideHelper.initImageSelect(mContext,mBYZSEntity.getPath(), mAuthByzs);
                        break;
                    case 2:
                        mJSZGZEntity = list.get(0);
                        mGlideHelper.initImageSelect(mContext,mJSZGZEntity.getPath(), mAuthJszgz);
                        break;
                    case 3:
                        mSFZZMEntity = list.get(0);
                        mGlideHelper.initImageSelect(mContext,mSFZZMEntity.getPath(), mAuthSfzzm);
                        break;
                    case 4:
                        mSFZFMEntity = list.get(0);
                        mGlideHelper.initImageSelect(mContext,mSFZFMEntity.getPath(), mAuthSfzfm);
                        break;
                }
            }else if(requestCode == IMAGE_SELECT_CODE){
                if (resultCode == RESULT_OK) {
                    ArrayList<ImageEntity> list = (ArrayList<ImageEntity>) data.getSerializableExtra("EXTRA_RESULT");
                    // The picker returned the full new selection, which began with the images it
                    // was given, so the list is emptied and refilled instead of appended to.
                    mImageList.clear();

                    adapter.addData(list);
                    // Example: the picker returns 5 images, the size reaches maxCount, and no
                    // placeholder is added. With 3 images the grid ends with a placeholder.
                    if(mImageList.size()<maxCount){
                        adapter.addData(new ImageEntity("add", "add", 0));
                    }
                    adapter.notifyDataSetChanged();
                }else{
                    // Cancelled grid pick: only the placeholder removed in permissionSuccess is
                    // restored, and the list otherwise keeps its images.
                    adapter.addData(new ImageEntity("add", "add", 0));
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.auth_sub)
    private void authSubClick(){
        // The waiting dialog and the disabled button stop a second submit. Both are undone in
        // onPostExecute when checks fail, or in the auth callbacks after the request returns.
        WaitingUtils.init(mActivity);
        String education=mAuthEducation.getText().toString();
        String school=mAuthSchool.getText().toString();
        mAuthSub.setEnabled(false);
        new  submitAsyncTask().execute(education,school);

    }

    /**
     * Sends all collected URLs plus an empty final argument. Every callback branch re-enables the
     * button and closes the waiting dialog first. A code other than 200 shows the server's message
     * and stays on the screen so the user can retry.
     */
    public  void auth(String education,String school,String byzsUrl,String jszgzUrl,String hjzsUrl,String sfzzmUrl,String sfzfmUrl) {
        TeachersService.me.authentication(mActivity, App.TEACHER_ID_KEY, education, school, byzsUrl, jszgzUrl, hjzsUrl, sfzzmUrl, sfzfmUrl, "").execute(new HttpCallBack<CommonRet>() {
            @Override
            public void onError(Exception e) {
                mAuthSub.setEnabled(true);
                WaitingUtils.cancel();
                Toast.makeText(mContext, "网络错误，请稍后再试!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(CommonRet commonRet) {
                mAuthSub.setEnabled(true);
                WaitingUtils.cancel();
                if (commonRet.getCode()==200){
                    Toast.makeText(mContext,"资质提交成功，请耐心等待审核！",Toast.LENGTH_SHORT).show();
                    // Posts ReloadTeacherEvent so subscribers can refresh teacher data. When a
                    // record had been loaded, TeacherAuthDataActivity is also closed through
                    // AppManager before this screen finishes.
                    EventBus.getDefault().post(new ReloadTeacherEvent());
                    if (dataBean!=null){
                        AppManager.getAppManager().finishActivity(TeacherAuthDataActivity.class);
                    }
                    finish();
                }else{
                    Toast.makeText(mContext, commonRet.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Works through the shared image state off the main thread. It returns null when everything is
     * ready to send, or an error key that onPostExecute turns into a toast. The URL fields are set
     * in doInBackground and read in onPostExecute, which runs after it on the main thread.
     */
    private class submitAsyncTask extends AsyncTask<String,Void,String>{
        String education="";
        String school="";
        String byzsUrl="";
        String jszgzUrl="";
        String sfzzmUrl="";
        String sfzfmUrl="";
        private String hjzs="";
        @Override
        protected String doInBackground(String... strings) {
            education=strings[0];
            school=strings[1];
            // The text fields are checked first, so a missing value fails fast before any
            // compression or upload.
            if (StringUtils.isBlank(education)){
                return "NO_EDUCATION";
            } else if (StringUtils.isBlank(school)){
                return "NO_SCHOOL";
            } else {
                // The byzs and jszgz slots are optional: a null entity or a failed upload leaves
                // the URL empty and submission goes on. The two sfz slots are checked after
                // upload, and a blank URL aborts with an error key.
                if (mBYZSEntity!=null){
                    ///不是老的，那么压缩上传
                    if (mBYZSEntity.getTime()>0){
                        File file = null;
                        try {
                            // Luban compresses into UploadService's directory. On code 200 the
                            // compressed copy is deleted and the data field becomes the URL. On
                            // another code the file is kept and the URL stays empty; an
                            // IOException is only logged.
                            file = Luban.with(mActivity)
                                    .setTargetDir(UploadService.me.getPath())
                                    .load(mBYZSEntity.getPath())
                                    .get(mBYZSEntity.getPath());
                            String  json = UploadService.me.upCertificateImgFileByGet(file,"certificate");
                            if (JSONUtils.getInt(json,"code",0)==200){
                                file.delete();
                                byzsUrl=JSONUtils.getString(json,"data","");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }else{
                        byzsUrl=mBYZSEntity.getPath();
                    }
                }
                if (mJSZGZEntity!=null){
                    ///不是老的，那么压缩上传
                    if (mJSZGZEntity.getTime()>0){
                        File file = null;
                        try {
                            file = Luban.with(mActivity)
                                    .setTargetDir(UploadService.me.getPath())
                                    .load(mJSZGZEntity.getPath())
                                    .get(mJSZGZEntity.getPath());
                            String  json = UploadService.me.upCertificateImgFileByGet(file,"certificate");
                            if (JSONUtils.getInt(json,"code",0)==200){
                                file.delete();
                                jszgzUrl=JSONUtils.getString(json,"data","");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }else{
                        jszgzUrl=mJSZGZEntity.getPath();
                    }
                }
                for (int i=0;i<mImageList.size();i++){
                    ImageEntity mEntity=mImageList.get(i);
                    // Images with time > 0 are uploaded and appended, and each URL gets a trailing
                    // comma. For example, two uploads returning "a" and "b" give "a,b,". Images
                    // loaded from the server (time -1) keep their URL. An image whose compression
                    // or upload fails is left out with no error.
                    if (mEntity.getTime()>0){
                        File file = null;
                        try {
                            file = Luban.with(mActivity)
                                    .setTargetDir(UploadService.me.getPath())
                                    .load(mEntity.getPath())
                                    .get(mEntity.getPath());
                            String  json = UploadService.me.upCertificateImgFileByGet(file,"certificate");
                            if (JSONUtils.getInt(json,"code",0)==200){
                                file.delete();
                                String data=JSONUtils.getString(json,"data","");
                                hjzs=hjzs+data+",";
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }else if (mEntity.getTime()<0){
                        hjzs=hjzs+mEntity.getPath()+",";
                    }
                }
                // Same compress-and-upload steps as above. Here a missing entity and a failed
                // upload lead to the same result, because the blank check below catches both.
                if (mSFZZMEntity!=null){
                    ///不是老的，那么压缩上传
                    if (mSFZZMEntity.getTime()>0){
                        File file = null;
                        try {
                            file = Luban.with(mActivity)
                                    .setTargetDir(UploadService.me.getPath())
                                    .load(mSFZZMEntity.getPath())
                                    .get(mSFZZMEntity.getPath());
                            String  json = UploadService.me.upCertificateImgFileByGet(file,"certificate");
                            if (JSONUtils.getInt(json,"code",0)==200){
                                file.delete();
                                sfzzmUrl=JSONUtils.getString(json,"data","");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }else{
                        sfzzmUrl=mSFZZMEntity.getPath();
                    }
                }
                if (StringUtils.isBlank(sfzzmUrl)){
                    return "ERROR_SFZZM";
                }
                if (mSFZFMEntity!=null){
                    ///不是老的，那么压缩上传
                    if (mSFZFMEntity.getTime()>0){
                        File file = null;
                        try {
                            file = Luban.with(mActivity)
                                    .setTargetDir(UploadService.me.getPath())
                                    .load(mSFZFMEntity.getPath())
                                    .get(mSFZFMEntity.getPath());
                            String  json = UploadService.me.upCertificateImgFileByGet(file,"certificate");
                            if (JSONUtils.getInt(json,"code",0)==200){
                                file.delete();
                                sfzfmUrl=JSONUtils.getString(json,"data","");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }else{
                        sfzfmUrl=mSFZFMEntity.getPath();
                    }
                }
                if (StringUtils.isBlank(sfzfmUrl)){
                    return "ERROR_SFZFM";
                }
            }
            // Null tells onPostExecute that validation passed and the URLs can be sent.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Only an error key undoes the busy state here. On success the button stays disabled
            // until auth gets a reply.
            if (!StringUtils.isBlank(s)){
                mAuthSub.setEnabled(true);
                WaitingUtils.cancel();
            }
            if(StringUtils.isEquals("NO_EDUCATION",s)){
                Toast.makeText(mContext,"请输入学历!",Toast.LENGTH_SHORT).show();
            }else if (StringUtils.isEquals("NO_SCHOOL",s)){
                Toast.makeText(mContext,"请输入毕业院校!",Toast.LENGTH_SHORT).show();
            }else if (StringUtils.isEquals("ERROR_BYZS",s)){
                Toast.makeText(mContext,"请选择毕业证书!",Toast.LENGTH_SHORT).show();
            }else if (StringUtils.isEquals("ERROR_SFZZM",s)){
                Toast.makeText(mContext,"请选择身份证正面!",Toast.LENGTH_SHORT).show();
            }else if (StringUtils.isEquals("ERROR_SFZFM",s)){
                Toast.makeText(mContext,"请选择身份证反面!",Toast.LENGTH_SHORT).show();
            }else {
                // Runs on the main thread with the URLs from doInBackground. hjzs keeps its
                // trailing comma when sent.
                auth(education, school, byzsUrl, jszgzUrl, hjzs, sfzzmUrl, sfzfmUrl);
            }
            super.onPostExecute(s);
        }
    }




    /**
     * Renders mImageList directly. Placeholder cells show the add icon with the close button
     * hidden, and every other cell loads its path and wires the close button that onItemChildClick
     * handles.
     */
    private class ImageAdapter extends BaseQuickAdapter<ImageEntity, BaseViewHolder> {
        public ImageAdapter() {
            super(R.layout.item_get_image, mImageList);
        }

        @Override
        protected void convert(BaseViewHolder helper, final ImageEntity entity) {
            ImageView mImageView = helper.getView(R.id.item_get_image_pic);
            if (entity.getTime()==0) {
                mImageView.setImageResource(R.mipmap.add);
                helper.setVisible(R.id.item_get_image_close, false);
            } else {
                if(entity.getTime()==-1){
                    mGlideHelper.initImageSelect(mContext,entity.getPath(), mImageView);
                }else{
                    mGlideHelper.initImageSelect(mContext,entity.getPath(), mImageView);
                }
                // Registering the close view is what routes its taps to the item-child listener in
                // initView; without it, the remove handler would never run.
                helper.addOnClickListener(R.id.item_get_image_close);
                helper.setVisible(R.id.item_get_image_close, true);
            }
        }
    }

}
