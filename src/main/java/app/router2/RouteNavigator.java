/*
 * Static helpers that open app screens through ARouter by path and attach extras such as
 * from_page, lesson_id or url. Methods taking an Activity and a request code start the target for
 * a result, and the rest navigate from the given context or with none. Two methods decide before
 * navigating. openLessonDetailsForResult forces trysee to 0 for formal users. openBindPhone
 * returns early when the user is logged in and already has a mobile number. Requests for the buy
 * path also pass FirstLoginInterceptor, which redirects to login when nobody is logged in.
 */
package app.router2;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

import app.user.UserPrefs;

public class RouteNavigator {

    // 调试页
    public static void openDebug(){
        ARouter.getInstance().build("/app/debug").navigation();
    }
    // 游戏页
    public static void openZpGame(Context context,String fromPage){
        ARouter.getInstance().build("/app/zpgame")
                .withString("from_page",fromPage)
                .navigation(context);
    }
    // 科目页
    public static void openSubjectMore(){
        ARouter.getInstance().build("/app/subjectmore").navigation();
    }
    // 科目页
    public static void openSubject(int subjectId){
        // The subject id travels under the lesson_id key, so the subject page must read that key.
        ARouter.getInstance()
                .build("/app/subject")
                .withInt("lesson_id", subjectId)
                .navigation();
    }
    // 所有课程
    public static void openAllCategories(int subjectId){
        // The subject id is sent under class_id here.
        ARouter.getInstance()
                .build("/app/allcategories")
                .withInt("class_id",subjectId)
                .navigation();
    }
    // web页
    public static void openWebView(String url){
        ARouter.getInstance()
                .build("/app/webview")
                .withString("url", url)
                .navigation();
    }
    // 按路径跳转
    public static void openPath(Context context,String path){
        // The path is used unchanged, so callers must give a full router path such as /app/debug.
        ARouter.getInstance().build(path).navigation(context);
    }
    // 详情页
    public static void openLessonDetails(Context context, String lessonId, String fromPage){
        // Plain detail opening always sends trysee 0.
        ARouter.getInstance().build("/app/details")
                .withString("lesson_id",lessonId)
                .withInt("trysee", 0)
                .withString("open_from",fromPage)
                .navigation(context);
    }

    // 详情页
    public static void openLessonDetailsForResult(Activity activity, String lessonId, int trysee, String fromPage){
        // Formal users always get trysee 0, and others keep the caller's value: a non-formal user
        // passing 1 opens with trysee 1.
        trysee = UserPrefs.isFormal(activity) ? 0 : trysee;
        // The result returns to the activity under the fixed request code 513.
        ARouter.getInstance().build("/app/details")
                .withString("lesson_id",lessonId)
                .withInt("trysee",trysee)
                .withString("open_from",fromPage)
                .navigation(activity, 513);
    }

    // 购买页
    public static void openBuy(Context context, String fromPage){
        // Routed through FirstLoginInterceptor, which sends a user who is not logged in to login
        // with this from_page.
        ARouter.getInstance().build("/user/buy")
                .withString("from_page",fromPage)
                .navigation(context);
    }
    // 主页
    public static void openMainV16(Context context){
        ARouter.getInstance().build("/app/mainv16").navigation(context);
    }

    // 购买页
    public static void openBuyForResult(Activity activity, int requestCode, String fromPage){
        ARouter.getInstance().build("/user/buy")
                .withString("from_page",fromPage)
                .navigation(activity, requestCode);
    }

    // 用户中心
    public static void openUserCenter(Context context){
        ARouter.getInstance().build("/user/center").navigation(context);
    }
    // 登录页
    public static void openLogin(Context context, String fromPage){
        ARouter.getInstance().build("/user/login")
                .withString("from_page",fromPage)
                .navigation(context);
    }
    // 服务条款页
    public static void openServicesPrivacy(Context context, String privacyService){
        ARouter.getInstance().build("/app/servicesprivacy")
                .withString("privacy_services_key",privacyService)
                .navigation(context);
    }
    // 绑定手机页
    public static void openBindPhone(Context context, String fromPage){
        // 已绑定不再打开
        if (UserPrefs.isLoggedIn(context) && UserPrefs.hasMobile(context)){
            // Nothing opens for a logged-in user with a mobile number. A logged-in user without
            // one, or anyone not logged in, gets the page.
            return;
        }
        ARouter.getInstance().build("/app/bindphone")
                .withString("from_page",fromPage)
                .navigation(context);
    }

    /**
     * Opens the follow page for a result under the caller's request code.
     */
    public static void openFollowPub(Activity activity, String fromPage, int requestCode) {
        ARouter.getInstance().build("/user/followpub")
                .withString("from_page",fromPage)
                .navigation(activity,requestCode);
    }
}
