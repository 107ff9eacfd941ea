/*
 * Builds the request objects for the teacher app's account, course, order, wallet, bank card,
 * organisation, banner and profile calls. Every method allocates a fresh HashMap, copies its
 * arguments into it under the server's parameter names and returns the HttpUtils that the
 * inherited postHttpUtils produces for an endpoint path; all paths sit under api/teacher except
 * getConfig's bare path. Many methods also carry a caller-supplied key value. login, reg and
 * forgetPwd pass the password through Des.pwdEncrypt before it enters the map, and sendMsg does
 * the same with part of the phone number. Apart from the shared instance me, nothing is stored
 * between calls.
 */
package com.telnerel.network.teacher.service;

import android.app.Activity;

import com.telnerel.baselibrary.http.HttpUtils;
import com.telnerel.framelibrary.service.BaseService;
import com.telnerel.network.teacher.utils.Des;

import java.util.HashMap;
import java.util.Map;

public class TeachersService extends BaseService {
    /**
     * Created when the class loads and shared as TeachersService.me; the methods keep no state in
     * fields, so sharing this instance does not change their results.
     */
    public static TeachersService me = new TeachersService();

    /**
     * page and pageSize are forwarded unchecked, so zero or negative values reach the server as
     * given; the same key, page and pageSize trio recurs in getOtoCourse, getCourse,
     * getCourseOrder, getOtoCourseOrder, learnCurrencyRecord, couponRecord and mineCourse.
     */
    public HttpUtils mineMsg(Activity context, String key, int page, int pageSize) {//消息中心
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("key", key);
        rawMap.put("page", page);
        rawMap.put("pageSize", pageSize);
        return postHttpUtils(context, "api/teacher/mineMsg", rawMap);
    }

    public HttpUtils login(Activity context, String account, String password) {//登陆
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("account", account);
        // Only the Des.pwdEncrypt result goes into the map, so the plain password never appears
        // among the request parameters; the account is sent as typed.
        rawMap.put("password", Des.pwdEncrypt(password));

        return postHttpUtils(context, "api/teacher/login", rawMap);
    }

    /**
     * Arguments are renamed on the way in: userName is sent as name, head as avatar, address as
     * location and sex as gender. Unlike login, nothing passes through Des.pwdEncrypt.
     */
    public HttpUtils WxLogin(Activity context, String unionid, String userName, String head, String address, String sex) {//微信登录

        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("unionid", unionid);
        rawMap.put("name", userName);
        rawMap.put("avatar", head);
        rawMap.put("location", address);
        rawMap.put("gender", sex);
        return postHttpUtils(context, "api/teacher/WxLogin", rawMap);
    }

    /**
     * Builds the same four fields as forgetPwd, including the Des.pwdEncrypt step on the password;
     * only the endpoint path differs, and phone is sent under the key mobile.
     */
    public HttpUtils reg(Activity context, String phone, String code, int type, String password) {//注册
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("mobile", phone);
        rawMap.put("code", code);
        rawMap.put("type", type);
        rawMap.put("password", Des.pwdEncrypt(password));
        return postHttpUtils(context, "api/teacher/reg", rawMap);
    }

    public HttpUtils forgetPwd(Activity context, String phone, String code, int type, String password) {
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("mobile", phone);
        rawMap.put("code", code);
        rawMap.put("type", type);
        rawMap.put("password", Des.pwdEncrypt(password));
        return postHttpUtils(context, "api/teacher/forgetPwd", rawMap);
    }

    public HttpUtils sendMsg(Activity context, String phone, int type) { //发送短信
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("mobile", phone);
        rawMap.put("type", type);
        // substring(5, 11) takes the sixth to eleventh characters, so phone needs at least 11
        // characters or a StringIndexOutOfBoundsException is thrown before any request exists, and
        // a null phone throws NullPointerException; for 01234567890 the slice is 567890, which
        // then passes through Des.pwdEncrypt to form the token.
        rawMap.put("token", Des.pwdEncrypt(phone.substring(5, 11)));
        return postHttpUtils(context, "api/teacher/sendMsg", rawMap);
    }

    /**
     * The teacher is identified only by key here, whereas RoomService.getTeacherById takes a
     * numeric teacher id and goes straight through OkHttp.
     */
    public HttpUtils getTeacherById(Activity context, String key) {//获取教师信息
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("key", key);
        return postHttpUtils(context, "api/teacher/getTeacherById", rawMap);
    }

    public HttpUtils getTeacherNewestCourse(Activity context, String key) {//获取教师最新课程
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("key", key);
        return postHttpUtils(context, "api/teacher/getTeacherNewestCourse", rawMap);
    }

    public HttpUtils getTeacherAuthStatus(Activity context, String key) {//获取教师认证状态
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("key", key);
        return postHttpUtils(context, "api/teacher/getTeacherAuthStatus", rawMap);
    }

    public HttpUtils getOtoCourse(Activity context, String key, int page, int pageSize) {//一对一课程
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("key", key);
        rawMap.put("page", page);
        rawMap.put("pageSize", pageSize);
        return postHttpUtils(context, "api/teacher/getOtoCourse", rawMap);
    }

    public HttpUtils getCourse(Activity context, String key, int page, int pageSize) {//小白课表
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("key", key);
        rawMap.put("page", page);
        rawMap.put("pageSize", pageSize);
        return postHttpUtils(context, "api/teacher/getCourse", rawMap);
    }

    public HttpUtils getCourseOrder(Activity context, String key, int page, int pageSize) {//课程订单列表
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("key", key);
        rawMap.put("page", page);
        rawMap.put("pageSize", pageSize);
        return postHttpUtils(context, "api/teacher/getCourseOrder", rawMap);
    }

    /**
     * Detail lookups like this one send only the numeric id and no key, as do
     * otoCourseOrderDetails, delBankCard, getBankCard, getCourseDetails and cancelCourse.
     */
    public HttpUtils courseOrderDetails(Activity context, int courseOrderId) {//课程订单详情
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("courseOrderId", courseOrderId);
        return postHttpUtils(context, "api/teacher/courseOrderDetails", rawMap);
    }

    /**
     * Cancelling sends the key together with the order id, while courseOrderDetails sends the id
     * alone; cancelOtoOrder follows the same pattern with otoCourseId.
     */
    public HttpUtils cancelCourseOrder(Activity context, String key, int courseOrderId) {//取消小白课订单
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("key", key);
        rawMap.put("courseOrderId", courseOrderId);
        return postHttpUtils(context, "api/teacher/cancelCourseOrder", rawMap);
    }

    public HttpUtils getOtoCourseOrder(Activity context, String key, int page, int pageSize) {//一对一课程订单
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("key", key);
        rawMap.put("page", page);
        rawMap.put("pageSize", pageSize);
        return postHttpUtils(context, "api/teacher/getOtoCourseOrder", rawMap);
    }

    public HttpUtils otoCourseOrderDetails(Activity context, int otoCourseId) {//一对一课程订单详情
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("otoCourseId", otoCourseId);
        return postHttpUtils(context, "api/teacher/otoCourseOrderDetails", rawMap);
    }

    public HttpUtils cancelOtoOrder(Activity context, String key, int otoCourseId) {//取消一对一课程订单
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("key", key);
        rawMap.put("otoCourseId", otoCourseId);
        return postHttpUtils(context, "api/teacher/cancelOtoOrder", rawMap);
    }

    public HttpUtils mineWallet(Activity context, String key) {//我的钱包
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("key", key);
        return postHttpUtils(context, "api/teacher/mineWallet", rawMap);
    }

    public HttpUtils delBankCard(Activity context, int bankId) {//删除银行卡
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("bankId", bankId);
        return postHttpUtils(context, "api/teacher/delBankCard", rawMap);

    }

    /**
     * The map is left empty, so the request carries no parameters; getCategory and getInvitePage
     * do the same.
     */
    public HttpUtils getBank(Activity context) {//获取银行列表
        Map<String, Object> rawMap = new HashMap<>();
        return postHttpUtils(context, "api/teacher/getBank", rawMap);
    }

    public HttpUtils getBankCard(Activity context, int bankId) {//获取银行卡
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("bankId", bankId);
        return postHttpUtils(context, "api/teacher/getBankCard", rawMap);
    }

    /**
     * Not all keys match the parameter names: branch is sent as name, preMobile as mobile and name
     * as userName, while key, cardNo, bankName and bankId keep their own names. Six of the
     * arguments are Strings, so swapping two of them at the call site still compiles and silently
     * sends them under the wrong keys.
     */
    public HttpUtils bindBankCard(Activity context, String key, String cardNo, String bankName, String branch, String preMobile, String name, int bankId) {//绑定银行卡
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("key", key);
        rawMap.put("cardNo", cardNo);
        rawMap.put("bankName", bankName);
        rawMap.put("name", branch);
        rawMap.put("mobile", preMobile);
        rawMap.put("userName", name);
        rawMap.put("bankId", bankId);
        return postHttpUtils(context, "api/teacher/bindBankCard", rawMap);
    }

    /**
     * Both amounts are ints, so a fractional money amount cannot be passed and has to be turned
     * into a whole number by the caller first.
     */
    public HttpUtils recharge(Activity context, String key, int learnCurrency, int rmbMoney) {//充值
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("key", key);
        rawMap.put("learnCurrency", learnCurrency);
        rawMap.put("rmbMoney", rmbMoney);
        return postHttpUtils(context, "api/teacher/recharge", rawMap);
    }

    /**
     * All six fields are put in the map whichever way is chosen, so unused ones are sent as
     * whatever the caller supplies, such as 0 or null; aliUserId travels as openId and aliUserName
     * as name.
     */
    public HttpUtils reflect(Activity context, String key, int learnCurrency, int bankId, int way, String aliUserId, String aliUserName) {
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("key", key);
        rawMap.put("learnCurrency", learnCurrency);
        rawMap.put("bankId", bankId);
        rawMap.put("way", way);
        rawMap.put("openId", aliUserId);
        rawMap.put("name", aliUserName);
        return postHttpUtils(context, "api/teacher/reflect", rawMap);
    }

    public HttpUtils learnCurrencyRecord(Activity context, String key, int page, int pageSize) {//学币记录
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("key", key);
        rawMap.put("page", page);
        rawMap.put("pageSize", pageSize);
        return postHttpUtils(context, "api/teacher/learnCurrencyRecord", rawMap);
    }

    public HttpUtils couponRecord(Activity context, String key, int page, int pageSize) {//购买知多少记录
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("key", key);
        rawMap.put("page", page);
        rawMap.put("pageSize", pageSize);
        return postHttpUtils(context, "api/teacher/couponRecord", rawMap);
    }

    public HttpUtils getTeacherSkill(Activity context, String key, int type) {//查看学校教的科目
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("key", key);
        rawMap.put("type", type);
        return postHttpUtils(context, "api/teacher/getTeacherSkill", rawMap);
    }

    /**
     * Posts to the bare getConfig path with the same type field as CommService.getConfig, outside
     * the api/teacher prefix that every other method here uses.
     */
    public HttpUtils getConfig(Activity context, int type) {//系统配置
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("type", type);
        return postHttpUtils(context, "getConfig", rawMap);
    }

    /**
     * date and time are plain strings, so their format is entirely the caller's choice; the course
     * is addressed by userCourseId, the same id CommService.timeDiff takes.
     */
    public HttpUtils updateCourseTime(Activity context, int userCourseId, String date, String time) {
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("userCourseId", userCourseId);
        rawMap.put("date", date);
        rawMap.put("time", time);
        return postHttpUtils(context, "api/teacher/updateCourseTime", rawMap);

    }

    /**
     * The first argument is sent as startDate, not as time; startTime and endTime are doubles, the
     * same types subCourse sends for its time window, and weeks is a single string.
     */
    public HttpUtils getClassTime(Activity context, String time, int classHours, String weeks, double startTime, double endTime) {
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("startDate", time);
        rawMap.put("classHours", classHours);
        rawMap.put("weeks", weeks);
        rawMap.put("startTime", startTime);
        rawMap.put("endTime", endTime);
        return postHttpUtils(context, "api/teacher/getClassTime", rawMap);

    }

    /**
     * All 24 arguments after context go in under keys identical to their parameter names, with
     * isFree and price autoboxed to Boolean and Double in the map. Because ints and Strings sit in
     * long adjacent runs, only the argument order at the call site keeps fields such as gradeId,
     * gradeDetId and subjectId, or the introduce texts, apart.
     */
    public HttpUtils subCourse(Activity context, String key, int gradeId, int gradeDetId, int subjectId,
                               int classHours, int type, double classDuration, String weeks, double startTime, double endTime, String sellEndTime,
                               int pertainToId, String title, int peopleNum, boolean isFree, double price, String introduceBasics,
                               String introducePlan, String introduceGet, String introduce, String classImg, String introduceVideo,
                               String videoImg, String imgFiles) {//发布课程
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("key", key);
        rawMap.put("gradeId", gradeId);
        rawMap.put("gradeDetId", gradeDetId);
        rawMap.put("subjectId", subjectId);
        rawMap.put("classHours", classHours);
        rawMap.put("type", type);
        rawMap.put("classDuration", classDuration);
        rawMap.put("weeks", weeks);
        rawMap.put("startTime", startTime);
        rawMap.put("endTime", endTime);
        rawMap.put("sellEndTime", sellEndTime);

        rawMap.put("pertainToId", pertainToId);
        rawMap.put("title", title);
        rawMap.put("peopleNum", peopleNum);
        rawMap.put("isFree", isFree);
        rawMap.put("price", price);
        rawMap.put("introduceBasics", introduceBasics);
        rawMap.put("introducePlan", introducePlan);
        rawMap.put("introduceGet", introduceGet);
        rawMap.put("introduce", introduce);
        rawMap.put("classImg", classImg);
        rawMap.put("introduceVideo", introduceVideo);
        rawMap.put("videoImg", videoImg);
        rawMap.put("imgFiles", imgFiles);
        return postHttpUtils(context, "api/teacher/subCourse", rawMap);

    }

    public HttpUtils mineCourse(Activity context, String key, int page, int pageSize) {//我发布的课程
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("key", key);
        rawMap.put("page", page);
        rawMap.put("pageSize", pageSize);
        return postHttpUtils(context, "api/teacher/mineCourse", rawMap);
    }

    public HttpUtils getCourseDetails(Activity context, int courseId) {//课程详情
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("courseId", courseId);
        return postHttpUtils(context, "api/teacher/getCourseDetails", rawMap);
    }

    public HttpUtils cancelCourse(Activity context, int courseId) {//撤下课程
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("courseId", courseId);
        return postHttpUtils(context, "api/teacher/cancelCourse", rawMap);
    }

    /**
     * Sends the descriptive fields under the same keys subCourse uses, but none of its schedule,
     * price or key fields, and names the course by courseId instead.
     */
    public HttpUtils updateCourse(Activity context, int courseId, String title, String introduceBasics,
                                  String introducePlan, String introduceGet, String introduce, String classImg,
                                  String introduceVideo, String videoImg, String imgFiles) {//修改课程信息
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("courseId", courseId);
        rawMap.put("title", title);
        rawMap.put("introduceBasics", introduceBasics);
        rawMap.put("introducePlan", introducePlan);
        rawMap.put("introduceGet", introduceGet);
        rawMap.put("introduce", introduce);
        rawMap.put("classImg", classImg);
        rawMap.put("introduceVideo", introduceVideo);
        rawMap.put("videoImg", videoImg);
        rawMap.put("imgFiles", imgFiles);
        return postHttpUtils(context, "api/teacher/updateCourse", rawMap);
    }

    /**
     * No key and no Des.pwdEncrypt step are used; mobile and code go as typed, alongside type.
     */
    public HttpUtils changeBindPhone(Activity context, String mobile, String code, int type) {
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("mobile", mobile);
        rawMap.put("code", code);
        rawMap.put("type", type);
        return postHttpUtils(context, "api/teacher/changeBindPhone", rawMap);
    }

    /**
     * type is not sent as a field but becomes part of the endpoint, so a type of abc posts to
     * api/teacher/abc, and a null type yields api/teacher/null through string concatenation; field
     * goes under keyword, while key and value keep their own names.
     */
    public HttpUtils changeTeacherData(Activity context, String type, String key, String field, String value) {//修改老师数据
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("key", key);
        rawMap.put("keyword", field);
        rawMap.put("value", value);
        return postHttpUtils(context, "api/teacher/" + type, rawMap);
    }

    public HttpUtils changeArea(Activity context, String key, int busAreaId) {//修改服务区域
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("key", key);
        rawMap.put("busAreaId", busAreaId);
        return postHttpUtils(context, "api/teacher/changeArea", rawMap);
    }

    /**
     * Only the search text is sent, with no key and no paging parameters.
     */
    public HttpUtils searchOrgan(Activity context, String keyword) {//搜索机构
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("keyword", keyword);
        return postHttpUtils(context, "api/teacher/searchOrgan", rawMap);
    }

    /**
     * bindOrgan and delBindOrgan send the same two fields and differ only in the endpoint.
     */
    public HttpUtils bindOrgan(Activity context, String key, int organId) {//绑定机构
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("key", key);
        rawMap.put("organId", organId);
        return postHttpUtils(context, "api/teacher/bindOrgan", rawMap);
    }

    public HttpUtils delBindOrgan(Activity context, String key, int organId) {//解绑机构
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("key", key);
        rawMap.put("organId", organId);
        return postHttpUtils(context, "api/teacher/delBindOrgan", rawMap);
    }

    public HttpUtils getCategory(Activity context) {//获取分类
        Map<String, Object> rawMap = new HashMap<>();
        return postHttpUtils(context, "api/teacher/getCategory", rawMap);
    }

    /**
     * coursePrice is an int, unlike the double price that subCourse sends, and gradeIds and
     * subjectIds are single strings, so several ids have to share one string in a format the
     * caller picks.
     */
    public HttpUtils updateTeacherData(Activity context, String key, boolean isOtoClass, int maxLength, int maxTimes, int coursePrice, String gradeIds, String subjectIds) {
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("key", key);
        rawMap.put("isOtoClass", isOtoClass);
        rawMap.put("maxLength", maxLength);
        rawMap.put("maxTimes", maxTimes);
        rawMap.put("coursePrice", coursePrice);
        rawMap.put("gradeIds", gradeIds);
        rawMap.put("subjectIds", subjectIds);
        return postHttpUtils(context, "api/teacher/updateTeacherData", rawMap);

    }

    /**
     * The three idCardImg arguments are sent under IdCardImg1, IdCardImg2 and IdCardImg3 with a
     * capital I, so renaming the parameters is harmless, but changing these keys alters what the
     * server receives.
     */
    public HttpUtils authentication(Activity context, String key, String education, String school, String certificate
            , String qualification, String awardCertificates, String idCardImg1, String idCardImg2, String idCardImg3) {
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("key", key);
        rawMap.put("education", education);
        rawMap.put("school", school);
        rawMap.put("certificate", certificate);
        rawMap.put("qualification", qualification);
        rawMap.put("awardCertificates", awardCertificates);
        rawMap.put("IdCardImg1", idCardImg1);
        rawMap.put("IdCardImg2", idCardImg2);
        rawMap.put("IdCardImg3", idCardImg3);
        return postHttpUtils(context, "api/teacher/authentication", rawMap);
    }

    public HttpUtils getTeacherSeniority(Activity context, String key) {//教龄
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("key", key);
        return postHttpUtils(context, "api/teacher/getTeacherSeniority", rawMap);
    }

    public HttpUtils getInvitePage(Activity context) {//推广
        Map<String, Object> rawMap = new HashMap<>();
        return postHttpUtils(context, "api/teacher/getInvitePage", rawMap);
    }


    public HttpUtils getBanner(Activity context, String key) {//获取Banner列表
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("key", key);
        return postHttpUtils(context, "api/teacher/getBanner", rawMap);
    }

    /**
     * images is sent under the key banners, as one string in whatever list format the caller uses.
     */
    public HttpUtils setUpBanner(Activity context, String key, String images) {//设置Banner列表
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("key", key);
        rawMap.put("banners", images);
        return postHttpUtils(context, "api/teacher/setUpBanner", rawMap);
    }

    /**
     * No key is sent; type and typeId are forwarded as given, the same pair that
     * CommService.feedback puts in its map.
     */
    public HttpUtils startCourse(Activity context, int type, int typeId) {
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("type", type);
        rawMap.put("typeId", typeId);

        return  postHttpUtils(context, "api/teacher/startCourse", rawMap);
    }

}
