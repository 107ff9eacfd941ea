/*
 * Loads the signed-in teacher's credential record and keeps its image URLs for a later tap.
 * initData asks TeachersService for the record by App.TEACHER_ID_KEY. On code 200 it shows the
 * education and school text and sorts each certificate URL by its numeric type into five string
 * fields. Tapping the image view passes those five strings to AuthImgActivity, so before a reply
 * arrives, or when a type is absent, it gets empty strings. The right header tap opens
 * TeacherAuthActivity instead.
 */
package com.telnerel.network.teacher.activity.auth;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.telnerel.baselibrary.ico.OnClick;
import com.telnerel.baselibrary.ico.ViewById;
import com.telnerel.framelibrary.BaseBackActivity;
import com.telnerel.framelibrary.http.HttpCallBack;
import com.telnerel.framelibrary.util.StringUtils;
import com.telnerel.framelibrary.util.ToActivityUtil;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.app.App;
import com.telnerel.network.teacher.model.AuthDataModel;
import com.telnerel.network.teacher.service.TeachersService;

public class TeacherAuthDataActivity extends BaseBackActivity {

    @ViewById(R.id.auth_data_education)
    private TextView mAuthDataEducation;

    @ViewById(R.id.auth_data_school)
    private TextView mAuthDataSchool;

    /**
     * Kept as the context for the service call in initData.
     */
    private Activity mActivity;

    private AuthDataModel.DataBean dataBean;
    /**
     * Start as "" rather than null so authDataImgClick can forward them even before the request
     * succeeds or when the record lacks that certificate type.
     */
    private String byzsUrl = "", jszgzUrl = "", awards = "", sfzzmUrl = "", sfzfmUrl = "";

    public static void show(Context context) {
        ToActivityUtil.toNextActivity(context, TeacherAuthDataActivity.class);
    }

    @Override
    public void createView() {
        setContentView(R.layout.activity_teacher_auth_data);
        mActivity = this;
    }

    @Override
    public void initData() {

        // The request runs asynchronously. A network failure only shows a toast and leaves every
        // field as it was.
        TeachersService.me.getTeacherSeniority(mActivity, App.TEACHER_ID_KEY)
                .execute(new HttpCallBack<AuthDataModel>() {
                    @Override
                    public void onError(Exception e) {
                        Toast.makeText(mContext, "网络错误，请稍后再试!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(AuthDataModel model) {
                        // Any other code shows the server's message and leaves the text views and
                        // URL fields untouched.
                        if (model.getCode() == 200) {
                            dataBean = model.getData();
                            mAuthDataEducation.setText(model.getData().getEducation());
                            mAuthDataSchool.setText(model.getData().getGraduate_school());
                            // For types 5, 7, 10 and 11 a later non-blank URL of the same type
                            // overwrites an earlier one, and blank URLs are skipped.
                            for (AuthDataModel.DataBean.CertificatesBean bean : dataBean.getCertificates()) {
                                if (bean.getType() == 5) {
                                    if (!StringUtils.isBlank(bean.getCertificateUrl())) {
                                        byzsUrl = bean.getCertificateUrl();
                                    }
                                }
                                if (bean.getType() == 7) {
                                    if (!StringUtils.isBlank(bean.getCertificateUrl())) {
                                        jszgzUrl = bean.getCertificateUrl();
                                    }
                                }
                                if (bean.getType() == 8) {
                                    if (!StringUtils.isBlank(bean.getCertificateUrl())) {
                                        // Type 8 accumulates instead of overwriting. Two entries
                                        // "a" and "b" give "a,b,", including the trailing comma.
                                        awards += bean.getCertificateUrl() + ",";
                                    }
                                }
                                if (bean.getType() == 10) {
                                    if (!StringUtils.isBlank(bean.getCertificateUrl())) {
                                        sfzzmUrl = bean.getCertificateUrl();
                                    }
                                }
                                if (bean.getType() == 11) {
                                    if (!StringUtils.isBlank(bean.getCertificateUrl())) {
                                        sfzfmUrl = bean.getCertificateUrl();
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void initView() {

    }

    @OnClick(R.id.rightClickLayout)
    private void rightClickLayoutClick(){
        TeacherAuthActivity.show(mContext);
    }

    @OnClick(R.id.authDataImg)
    private void authDataImgClick() {
        // Forwards whatever the fields hold at tap time, so a tap before the reply passes five
        // empty strings.
        AuthImgActivity.show(mContext, byzsUrl, jszgzUrl, awards, sfzzmUrl, sfzfmUrl);
    }


}
