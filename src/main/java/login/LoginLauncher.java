package login;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;

import app.router2.RouteNavigator;

/**
 * Opens the login, pay and lesson pages through their routes. A login source code (516, 517,
 * 519, ...) goes to the login page as its "from_page" and comes back as the request code, so that
 * the page knows where to go after a login and the caller gets the result.
 */
public class LoginLauncher {

    public static void openLogin(Activity activity) {
        // An empty from page gives the login page no place to return to.
        RouteNavigator.openLogin(activity, "");
    }

    /**
     * The two flags are false at every call and change nothing here.
     */
    public static void openLogin(Activity activity, String fromPage, boolean firstFlag, boolean secondFlag) {
        RouteNavigator.openLogin(activity, fromPage);
    }

    /**
     * Same as openLogin with the same arguments.
     */
    public static void launch(Activity activity, String fromPage, boolean firstFlag, boolean secondFlag) {
        openLogin(activity, fromPage, firstFlag, secondFlag);
    }

    public static void loginForResult(Activity activity, int sourceCode) {
        // The source code is sent twice: as text in "from_page" and as the request code, so
        // onActivityResult sees the same number, e.g. 516.
        ARouter.getInstance().build("/user/login")
                .withString("from_page", String.valueOf(sourceCode))
                .navigation(activity, sourceCode);
    }

    public static void launchForResult(Activity activity, int sourceCode) {
        // Same as loginForResult.
        loginForResult(activity, sourceCode);
    }

    public static void startLogin(Activity activity, int sourceCode) {
        // Same as loginForResult.
        loginForResult(activity, sourceCode);
    }

    /**
     * A lesson id of 0 or less opens the products without a lesson.
     */
    public static void openPayPage(Activity activity, long lessonId, String fromPage, int requestCode) {
        // lessonId 42 sends "42"; 0 or -1 sends "".
        ARouter.getInstance().build("/user/buy")
                .withString("from_page", fromPage)
                .withString("lesson_id", lessonId > 0 ? String.valueOf(lessonId) : "")
                .navigation(activity, requestCode);
    }

    public static void startLoggedIn(Activity activity, long lessonId, String fromPage, int requestCode) {
        // Same as openPayPage.
        openPayPage(activity, lessonId, fromPage, requestCode);
    }

    public static void startPayPage(Activity activity) {
        // Both pay entries open the buy route with an empty from page.
        RouteNavigator.openBuy(activity, "");
    }

    public static void startPayChannelList(Activity activity) {
        RouteNavigator.openBuy(activity, "");
    }

    /**
     * The card's duration, picture and calorie are shown again by the details page, which loads
     * the lesson by its id.
     */
    public static void openLesson(Activity activity, String lessonId, String duration, String pic, String calorie) {
        // Only the id goes on, so the details page shows the lesson as the server has it.
        RouteNavigator.openLessonDetails(activity, lessonId, "");
    }

    public static void startCourse(Activity activity, String lessonId, String duration, String pic, String calorie) {
        openLesson(activity, lessonId, duration, pic, calorie);
    }

    public static void showSubscribe(Activity activity) {
        // A plain navigation: no request code, so no result comes back.
        ARouter.getInstance().build("/user/followpub").navigation(activity);
    }
}
