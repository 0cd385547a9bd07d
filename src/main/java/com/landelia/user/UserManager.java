/*
 * Holds the single logged-in UserBean and a UserBindInfoBean used by the password-recovery
 * requests. Every account request is built as a form and sent through BzHttp to the caller's
 * HibernateCallback: login, register, profile edits, phone binding, avatar upload and comment
 * deletion. The current user changes through setUser, which notifies registered UserObserver
 * instances via java.util.Observable. Login results pass through saveUid, which writes the uid to
 * CacheLocal so that checkAutoLogin can later fetch the profile and call setUser. Most request
 * methods read ids from the current user or the bind bean at call time, so they need a login or a
 * prior setUserBindInfoBean.
 */
package com.landelia.user;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.landelia.http.ErrorResponse;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.BzHttp;
import com.landelia.http.bzhttp.HibernateCallback;
import com.landelia.http.bzhttp.request.GetBuilder;
import com.landelia.http.bzhttp.request.PostFormBuilder;
import com.landelia.setting.CacheLocal;
import com.landelia.user.bean.PassportOldUserBean;
import com.landelia.user.bean.PassportUserActiveBean;
import com.landelia.user.bean.UserBBSBean;
import com.landelia.user.bean.UserBean;
import com.landelia.user.bean.UserBindInfoBean;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class UserManager extends Observable {

    /**
     * Created lazily by getInstance, and the private constructor leaves that as the only way to
     * get one. The instance methods that call getInstance().getUser() therefore read this same
     * object's user.
     */
    private static UserManager instance;


    /**
     * Null means logged out, which is what checkLogin tests. Within this class it is replaced only
     * through setUser, so observers are always told.
     */
    UserBean user;
    UserBindInfoBean userBindInfoBean;
    /**
     * Ids the user has praised during this process. The map is kept only in memory and is never
     * read from or written to CacheLocal here.
     */
    private Map<String, Boolean> praiseMap = new HashMap<>();

    private UserManager() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }


    public UserBindInfoBean getUserBindInfoBean() {
        return userBindInfoBean;
    }

    public void setUserBindInfoBean(UserBindInfoBean userBindInfoBean) {
        this.userBindInfoBean = userBindInfoBean;
    }

    public UserBean getUser() {
        return user;
    }

    /**
     * True once setUser has been given a non-null bean; setUser(null) makes it false again.
     */
    public boolean checkLogin() {
        return user != null;
    }

    /**
     * setChanged must come first, because Observable.notifyObservers does nothing unless the
     * changed flag is set, and it clears the flag after notifying. Observers receive the new bean,
     * or null on logout.
     */
    private void onUserStateChange(UserBean user) {
        setChanged();
        notifyObservers(user);
    }

    /**
     * The preferred way to register, since it accepts only UserObserver, whose update casts the
     * data to UserBean.
     */
    public synchronized void addUserObserver(UserObserver observer) {
        addObserver(observer);
    }

    /**
     * Marked deprecated to steer callers to addUserObserver. A plain Observer added here still
     * receives the UserBean, or null, as the data argument.
     */
    @Override
    @Deprecated
    public void addObserver(Observer observer) {
        super.addObserver(observer);
    }

    /**
     * deleteObserver matches by equals, so pass the same instance that was given to
     * addUserObserver.
     */
    public void removeUserObserver(UserObserver observer) {
        super.deleteObserver(observer);
    }

    /**
     * 点赞
     */
    public void putPraise(String id) {
        // The stored value is always true and only the key's presence matters; putting an id again
        // just overwrites its entry.
        praiseMap.put(id, true);
    }

    /**
     * Uses containsKey, so an id counts as praised only after putPraise has been called for it in
     * this process.
     */
    public boolean isPraise(String id) {
        return praiseMap.containsKey(id);
    }

    /**
     * Requires a logged-in user, because the bbs uid is read from getUser(). It sends the same
     * request as the Context overload, and Java picks this one whenever the argument's static type
     * is Activity.
     */
    public void getUserBBSInfo(Activity context, HibernateCallback<UserBBSBean> result) {
        String bbs_uid = UserManager.getInstance().getUser().getBbs_uid();
        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("https://api.service.example/v3/")
                .method("bbs/mbc")
                .put("mod", "bbsforumapi")
                .put("uid", bbs_uid)
                .put("apiaction", "myBbsCount");
        BzHttp.create(context).get(pBuilder).execute(result);
    }

    /**
     * 保存登录用户名和密码
     *
     * @param uName
     * @param passwd
     */
    public void savePassportLogin(Context context, String uName, String passwd) {
        // Both values go into CacheLocal keys. passport_pwd is also overwritten by updatePassword,
        // so the two keys can hold values from different calls.
        CacheLocal.getCache(context).writeLocale("passport_uname", uName);
        CacheLocal.getCache(context).writeLocale("passport_pwd", passwd);
    }

    /**
     * 更新密码
     *
     * @param context
     * @param passwd
     */
    public void updatePassword(Context context, String passwd) {
        // Requires a logged-in user. Updates both the in-memory bean and the cached passport_pwd,
        // but sends no request and does not notify observers.
        user.setPasswd(passwd);
        CacheLocal.getCache(context).writeLocale("passport_pwd", passwd);
    }

    public void setUser(UserBean user) {
        // When the new bean has the same getId as the current one (compared with ==), it takes the
        // current password. For example, a refreshed profile for id 7 with no password keeps the
        // one set by updatePassword. A different account, or null on either side, is stored as
        // given.
        if (this.user != null && user != null)
            if (this.user.getId() == user.getId())
                user.setPasswd(this.user.getPasswd());
        this.user = user;
        // Observers are notified on every call, including when null or the same bean is set again.
        onUserStateChange(user);
    }

    /***
     * 修改昵称
     *
     * @param mContext
     * @param nickname
     * @param result
     */
    public void passportModifyNickName(Context mContext, String nickname, HibernateCallback<UserBean> result) {
        // Requires a logged-in user. Sends the bbs uid and the plain username, unlike
        // modifyNickName, which sends getUid() to a different path.
        String uid = getUser().getBbs_uid();
        String username = getUser().getUsername();
        PostFormBuilder pBuilder = new PostFormBuilder("https://api.service.example/v3/", "user/a")
                .put("mod", "nickname")
                .put("uid", uid)
                .put("username", username)
                .put("nickname", nickname)
        ;
        BzHttp.create(mContext).post(pBuilder).execute(result);
    }


    /**
     * changeAge, changeAddr, changeBirthday and changeSex post to the same path with the same ac,
     * op, mod and profilesubmit fields; they differ only in the profile fields sent. None of them
     * updates this.user, so a caller that wants local state and observers refreshed has to pass
     * the returned bean to setUser.
     */
    public void changeAge(Context mContext, String age,

                          HibernateCallback<UserBean> result) {
        String bbs_uid = UserManager.getInstance().getUser().getBbs_uid();
        PostFormBuilder pBuilder = new PostFormBuilder("https://api.service.example/v3/","user/o")
                .put("uid",bbs_uid)
                .put("age",age)
                .put("ac","profile")
                .put("op","base")
                .put("mod","spacecp")
                .put("profilesubmit","yes");
        BzHttp.create(mContext).post(pBuilder).execute(result);
    }

    /**
     * Residence goes as three separate fields; the shared request shape is described at changeAge.
     */
    public void changeAddr(Context mContext, String resideprovince,String residecity,
                           String residedist,

                           HibernateCallback<UserBean> result) {
        String bbs_uid = UserManager.getInstance().getUser().getBbs_uid();
        PostFormBuilder pBuilder = new PostFormBuilder("https://api.service.example/v3/","user/o")
                .put("uid",bbs_uid)
                .put("resideprovince",resideprovince)
                .put("residecity",residecity)
                .put("residedist",residedist)
                .put("ac","profile")
                .put("op","base")
                .put("mod","spacecp")
                .put("profilesubmit","yes");
        BzHttp.create(mContext).post(pBuilder).execute(result);
    }

        /**
         * Year, month and day are sent as separate string fields, and nothing here checks that
         * they form a valid date.
         */
        public void changeBirthday(Context mContext, String birthdayYear,
                               String birthdayMonth, String birthdayDay,


                               HibernateCallback<UserBean> result) {
        String bbs_uid = UserManager.getInstance().getUser().getBbs_uid();
        PostFormBuilder pBuilder = new PostFormBuilder("https://api.service.example/v3/","user/o")
                .put("uid",bbs_uid)
                .put("birthyear",birthdayYear)
                .put("birthmonth",birthdayMonth)
                .put("birthday",birthdayDay)
                .put("ac","profile")
                .put("op","base")
                .put("mod","spacecp")
                .put("profilesubmit","yes");
        BzHttp.create(mContext).post(pBuilder).execute(result);
    }

    /**
     * The gender string is passed through unchecked, with the same request shape as changeAge.
     */
    public void changeSex(Context mContext, String gender,

                          HibernateCallback<UserBean> result) {
        String bbs_uid = UserManager.getInstance().getUser().getBbs_uid();
        PostFormBuilder pBuilder = new PostFormBuilder("https://api.service.example/v3/","user/o")
                .put("uid",bbs_uid)
                .put("gender",gender)
                .put("ac","profile")
                .put("op","base")
                .put("mod","spacecp")
                .put("profilesubmit","yes");
        BzHttp.create(mContext).post(pBuilder).execute(result);
    }

    /**
     * Requires a logged-in user. Identifies the user by the www uid, not by the bbs uid or the uid
     * used elsewhere.
     */
    public void delComment(Context mContext,String id,HibernateCallback<String> result){
        PostFormBuilder pBuilder = new PostFormBuilder("https://api.service.example/v3/","comment/dc")
                .put("uid",getUser().getWww_uid())
                .put("id",id)
                ;
        BzHttp.create(mContext).post(pBuilder).execute(result);
    }

    /**
     * 登录
     *
     * @param mContext
     * @param username
     * @param password
     * @param result
     */
    public void passportLogin(Context mContext, String username, String password,
                              HibernateCallback<UserBean> result) {
        PostFormBuilder pBuilder = new PostFormBuilder("https://api.service.example/v3/", "rtkuser/login")
                .put("username", username)
                .put("password", password)
        ;
        // Wrapping the callback with saveUid writes the returned uid to CacheLocal before the
        // caller's onSuccess runs. It does not call setUser, so the caller still has to.
        BzHttp.create(mContext).post(pBuilder).execute(saveUid(mContext, result));
    }

    /**
     * 登录成功时记下 uid，checkAutoLogin 据此自动登录
     */
    private HibernateCallback<UserBean> saveUid(final Context context, final HibernateCallback<UserBean> result) {
        // Wraps the caller's callback. On success it first stores the uid and then forwards the
        // same response. On failure it forwards the error unchanged and leaves any earlier cached
        // uid in place.
        return new HibernateCallback<UserBean>() {
            @Override
            public void onSuccess(SuccessResponse<UserBean> response) {
                // The uid key written here is the one checkAutoLogin reads.
                CacheLocal.getCache(context).writeLocale("uid", response.body().getUid());
                result.onSuccess(response);
            }

            @Override
            public void onFailed(ErrorResponse response) {
                result.onFailed(response);
            }
        };
    }

    /**
     * 注册
     *
     * @param mContext
     * @param username
     * @param password
     * @param mobile
     * @param code
     * @param result
     */
    public void passportRegister(Context mContext, String username, String password, String mobile, String code,
                                 HibernateCallback<UserBean> result) {
        // Registers with a phone number and the code from passportRegisterVerifyToMobile. Unlike
        // login, the result does not pass through saveUid, so a new account is not cached for
        // auto-login.
        PostFormBuilder pBuilder = new PostFormBuilder("https://api.service.example/v3/", "rtkuser/register")
                .put("username", username)
                .put("password", password)
                .put("mobile", mobile)
                .put("code", code)

        ;
        BzHttp.create(mContext).post(pBuilder).execute(result);
    }

    /**
     * 发送注册验证码到手机
     *
     * @param mContext
     * @param mobile
     * @param result   True
     */
    public void passportRegisterVerifyToMobile(Context mContext, String mobile,
                                               HibernateCallback<String> result) {
        // Sends type 0. passportRegisterVerifyCodeFromMobile sends the entered code back with the
        // same type value.
        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("https://api.service.example/v3/")
                .method("user/s")
                .put("mobile", mobile)
                .put("type", 0)
        ;
        BzHttp.create(mContext).get(pBuilder).execute(result);
    }

    /**
     * 验证注册用的手机验证码
     *
     * @param mContext
     * @param mobile
     * @param code
     * @param result   True
     */
    public void passportRegisterVerifyCodeFromMobile(Context mContext, String mobile, String code,
                                                     HibernateCallback<String> result) {
        // Same type 0 as the send call, plus the code the user entered.
        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("https://api.service.example/v3/")
                .method("user/c")
                .put("mobile", mobile)
                .put("code", code)
                .put("type", 0)
        ;
        BzHttp.create(mContext).get(pBuilder).execute(result);
    }

    /**
     * 发送验证码到已绑定的手机
     *
     * @param mContext
     * @param result   True
     */
    public void passportFindVerifyToMobile(Context mContext,
                                           HibernateCallback<String> result) {
        // All three identifying fields come from the stored bind bean. setUserBindInfoBean must
        // therefore already hold the result of passportGetBind; otherwise this dereferences null.
        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("https://api.service.example/v3/")
                .method("user/s")
                .put("mobile", getUserBindInfoBean().getMobile())
                .put("type", 2)
                .put("uid", getUserBindInfoBean().getUid())
                .put("username", getUserBindInfoBean().getUsername())
        ;
        BzHttp.create(mContext).get(pBuilder).execute(result);
    }

    /**
     * 获取用户绑定信息
     *
     * @param mContext
     * @param username
     * @param result   UserBindInfoBean
     */
    public void passportGetBind(Context mContext, String username,
                                HibernateCallback<UserBindInfoBean> result) {
        // Needs no login. The bean only reaches the callback, while the recovery methods read it
        // from getUserBindInfoBean().
        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("https://api.service.example/v3/")
                .method("user/f")
                .put("username", username)
        ;
        BzHttp.create(mContext).get(pBuilder).execute(result);
    }

    /**
     * 通过电话重置密码
     *
     * @param mContext
     * @param mobile
     * @param code
     * @param result   True
     */
    public void passportFindPasswdResetByMobile(Context mContext, String mobile, String code, String newPassword,
                                                HibernateCallback<String> result) {
        // Takes the uid from the stored bind bean, while the mobile and code come from the caller.
        PostFormBuilder pBuilder = new PostFormBuilder("https://api.service.example/v3/", "user/p")
                .put("mobile", mobile)
                .put("code", code)
                .put("verify", "mobile")
                .put("uid", getUserBindInfoBean().getUid())
                .put("password", newPassword)
        ;
        BzHttp.create(mContext).post(pBuilder).execute(result);
    }

    /**
     * 验证手机验证码
     *
     * @param mContext
     * @param mobile
     * @param code
     * @param result   True
     */
    public void passportFindVerifyFromMobile(Context mContext, String mobile, String code,
                                             HibernateCallback<String> result) {
        // Sends type 2, the same as passportFindVerifyToMobile; the uid again comes from the
        // stored bind bean.
        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("https://api.service.example/v3/")
                .method("user/c")
                .put("mobile", mobile)
                .put("code", code)
                .put("type", 2)
                .put("uid", getUserBindInfoBean().getUid())
        ;
        BzHttp.create(mContext).get(pBuilder).execute(result);
    }

    /**
     * 上传头像
     *
     * @param mContext
     * @param pngFile
     * @param result
     */
    public void passportUploadAvatar(Context mContext, File pngFile,
                                     HibernateCallback<String> result) {
        // Uses the bbs uid. uploadAvatar sends getUid() to another path and returns a UserBean
        // instead of a String.
        String uid = getUser().getBbs_uid();
        PostFormBuilder pBuilder = new PostFormBuilder("https://api.service.example/v3/", "user/h")
                .put("mod", "avatar")
                .put("uid", uid)
                .put("avatar", pngFile)
        ;
        BzHttp.create(mContext).post(pBuilder).execute(result);
    }

    /***
     * 修改密码
     *
     * @param mContext
     * @param originalPwd 原始密码
     * @param newPwd      新的密码
     * @param result      True or False
     */
    public void passportPasswdModify(Context mContext, String originalPwd, String newPwd,
                                     HibernateCallback<String> result) {
        getUser();
        // Identifies the user by bbs uid and bbs username. The cached passport_pwd and the
        // in-memory password are left unchanged; updatePassword is what sets those.
        PostFormBuilder pBuilder = new PostFormBuilder("https://api.service.example/v3/", "user/d")
                .put("uid", getUser().getBbs_uid())
                .put("username", getUser().getBbs_username())
                .put("oldpassword", originalPwd)
                .put("newpassword", newPwd)
                .put("ac", "profile")
                .put("op", "password")
                .put("mod", "spacecp")

        ;
        BzHttp.create(mContext).post(pBuilder).execute(result);
    }

    /**
     * 登录老会员帐号
     *
     * @param mContext
     * @param username
     * @param passwd
     * @param result   PassportOldUserBean
     */
    public void passportOldUserLogin(Context mContext, String username, String passwd,
                                     HibernateCallback<PassportOldUserBean> result) {
        // Needs no current user; the old account's credentials come straight from the arguments.
        PostFormBuilder pBuilder = new PostFormBuilder("https://api.service.example/v3/", "user/g")
                .put("username", username)
                .put("password", passwd)
        ;
        BzHttp.create(mContext).post(pBuilder).execute(result);
    }

    /**
     * 激活老会员帐号
     *
     * @param mContext
     * @param uid
     * @param username
     * @param password
     * @param result   PassportUserActiveBean
     */
    public void passportOldUserBindActivate(Context mContext, String uid, String username, String password,
                                            HibernateCallback<PassportUserActiveBean> result) {
        // Sends the old account's uid and username under the www_ field names, the same ones
        // passportOldUserBind uses.
        PostFormBuilder pBuilder = new PostFormBuilder("https://api.service.example/v3/", "user/v")
                .put("www_uid", uid)
                .put("www_username", username)
                .put("password", password)
        ;
        BzHttp.create(mContext).post(pBuilder).execute(result);
    }

    /**
     * 绑定老用户
     *
     * @param mContext
     * @param uid
     * @param username
     * @param passportUname
     * @param passportPwd
     * @param result        True or False
     */
    public void passportOldUserBind(Context mContext,
                                    String uid,
                                    String username,
                                    String passportUname,
                                    String passportPwd,
                                    HibernateCallback<String> result) {
        // The old account goes under www_uid and www_username, while the passport account's
        // username and password take the plain field names. The old account's own password is not
        // sent.
        PostFormBuilder pBuilder = new PostFormBuilder("https://api.service.example/v3/", "user/bp")
                .put("www_uid", uid)
                .put("www_username", username)
                .put("password", passportPwd)
                .put("username", passportUname)
        ;
        BzHttp.create(mContext).post(pBuilder).execute(result);
    }

    /**
     * 绑定手机
     * 验证手机验证码
     *
     * @param mContext
     * @param mobile
     * @param code
     * @param result   True
     */
    public void passportPhoneBindCodeVerify(Context mContext,
                                            String mobile, String code,
                                            HibernateCallback<String> result
    ) {
        // Sends type 1, the same as passportPhoneBindSendVerify; the uid comes from the logged-in
        // user.
        String uid = getUser().getUid();
        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("https://api.service.example/v3/")
                .method("user/c")
                .put("mobile", mobile)
                .put("code", code)
                .put("type", 1)
                .put("uid", uid)
        ;
        BzHttp.create(mContext).get(pBuilder).execute(result);
    }

    /**
     * 解绑手机
     * 发送验证码到已绑定手机
     *
     * @param mContext
     * @param mobile
     * @param result   True or False
     */
    public void passportPhoneUnBindSendVerify(Context mContext,
                                              String mobile,
                                              HibernateCallback<String> result
    ) {
        // Sends type 3, shared with passportPhoneUnBindCodeVerify. The mobile comes from the
        // caller here, but the check call reads it from the user bean.
        String username = getUser().getUsername();
        String uid = getUser().getUid();
        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("https://api.service.example/v3/")
                .method("user/s")
                .put("mobile", mobile)
                .put("username", username)
                .put("type", 3)
                .put("uid", uid)
        ;
        BzHttp.create(mContext).get(pBuilder).execute(result);

    }

    /**
     * 解绑手机
     * 验证发送到已绑定手机的验证码
     *
     * @param mContext
     * @param code
     * @param result   True
     */
    public void passportPhoneUnBindCodeVerify(Context mContext,
                                              String code,
                                              HibernateCallback<String> result
    ) {
        String uid = getUser().getUid();
        // The mobile comes from getUser().getMobile() rather than an argument, so the code is
        // checked against the number stored on the current bean.
        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("https://api.service.example/v3/")
                .method("user/c")
                .put("mobile", getUser().getMobile())
                .put("code", code)
                .put("type", 3)
                .put("uid", uid)
        ;
        BzHttp.create(mContext).get(pBuilder).execute(result);
    }

    /**
     * 绑定手机
     * 发送验证码到手机
     *
     * @param mContext
     * @param mobile
     * @param result   True or False
     */
    public void passportPhoneBindSendVerify(Context mContext,
                                            String mobile,
                                            HibernateCallback<String> result
    ) {
        // getInstance().getUser() is the same as getUser() here, since instance is the only
        // object.
        String username = getInstance().getUser().getUsername();
        String uid = getInstance().getUser().getUid();
        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("https://api.service.example/v3/")
                .method("user/s")
                .put("mobile", mobile)
                .put("type", 1)
                .put("username", username)
                .put("uid", uid)
        ;
        BzHttp.create(mContext).get(pBuilder).execute(result);
    }


    /***
     * 解绑手机
     * 解绑
     *
     * @param mContext
     * @param result   True or False
     */
    public void passportPhoneUnBind(Context mContext,
                                    HibernateCallback<String> result
    ) {
        // Sends no code, only the uid and the literal type.
        String uid = getUser().getUid();
        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("https://api.service.example/v3/")
                .method("user/n")
                .put("type", "mobile")
                .put("uid", uid)
        ;
        BzHttp.create(mContext).get(pBuilder).execute(result);
    }

    /**
     * 获取论坛统计信息
     *
     * @param mContext
     * @param result
     */
    public void getUserBBSInfo(Context mContext, HibernateCallback<UserBBSBean> result) {
        // Context overload of the Activity version above, sending an identical request.
        String bbs_uid = UserManager.getInstance().getUser().getBbs_uid();
        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("https://api.service.example/v3/")
                .method("bbs/mbc")
                .put("mod", "bbsforumapi")
                .put("uid", bbs_uid)
                .put("apiaction", "myBbsCount")
        ;
        BzHttp.create(mContext).get(pBuilder).execute(result);
    }


    /**
     * Final step after the type 1 send and check; the number goes in the bind field.
     */
    public void passportPhoneBind(Context mContext,
                                  String mobile,
                                  HibernateCallback<String> result
    ) {
        String uid = getUser().getUid();
        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("https://api.service.example/v3/")
                .method("user/b")
                .put("bind", mobile)
                .put("uid", uid)
                .put("type", "mobile")
        ;
        BzHttp.create(mContext).get(pBuilder).execute(result);
    }


    public void checkAutoLogin(Activity context) {
        String uid = CacheLocal.getCache(context).readLocale("uid");
        // Only a uid cached by saveUid leads to a request; an empty or missing value returns at
        // once.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        getUserInfo(context, uid, new HibernateCallback<UserBean>() {
            @Override
            public void onSuccess(SuccessResponse<UserBean> response) {
                UserBean userBean = response.body();
                // On success the fetched bean becomes the current user and observers are notified.
                // Failure is ignored, which leaves the user as it was.
                UserManager.getInstance().setUser(userBean);
            }

            @Override
            public void onFailed(ErrorResponse response) {

            }
        });
    }

    public void register(Context mContext, String username, String password,

                         HibernateCallback<UserBean> result) {
        // Sends the password twice, as password and reset_password. As with passportRegister, the
        // result does not pass through saveUid.
        PostFormBuilder pBuilder = new PostFormBuilder("https://api.service.example/v3/", "rtkuser/register")
                .put("username", username)
                .put("password", password)
                .put("reset_password", password)
        ;
        BzHttp.create(mContext).post(pBuilder).execute(result);
    }

    public void login(Context mContext, String username, String password,

                      HibernateCallback<UserBean> result) {
        PostFormBuilder pBuilder = new PostFormBuilder("https://api.service.example/v3/", "rtkuser/login")
                .put("username", username)
                .put("password", password)
        ;
        // Uses the same saveUid wrapping as passportLogin, so either entry point caches the uid.
        BzHttp.create(mContext).post(pBuilder).execute(saveUid(mContext, result));
    }

    public void getUserInfo(Context mContext, String uid, HibernateCallback<UserBean> result) {
        // Needs no login; checkAutoLogin passes the cached uid here. The result is only handed to
        // the callback, not stored.
        PostFormBuilder pBuilder = new PostFormBuilder("https://api.service.example/v3/", "xyuser/info")
                .put("uid", uid)
        ;
        BzHttp.create(mContext).post(pBuilder).execute(result);
    }

    public void modifyNickName(Context mContext, String nickname, HibernateCallback<UserBean> result) {
        // Uses getUid(), not the bbs uid that passportModifyNickName sends. The returned bean is
        // not stored, so setUser is needed to update observers.
        String uid = getUser().getUid();
        PostFormBuilder pBuilder = new PostFormBuilder("https://api.service.example/v3/", "xyuser/update")
                .put("uid", uid)
                .put("nickname", nickname)
        ;
        BzHttp.create(mContext).post(pBuilder).execute(result);
    }

    public void uploadAvatar(Context mContext, File pngFile,
                                     HibernateCallback<UserBean> result) {
        // Requires a logged-in user; sends getUid() together with the File.
        String uid = getUser().getUid();
        PostFormBuilder pBuilder = new PostFormBuilder("https://api.service.example/v3/", "xyuser/upload")
                .put("uid", uid)
                .put("avatar", pngFile)
        ;
        BzHttp.create(mContext).post(pBuilder).execute(result);
    }

}
