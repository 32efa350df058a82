/*
 * Supplies the endpoint addresses and HTTP constants that request code uses, built by joining path
 * strings onto a few base addresses. The endpoint constants are fixed when the class loads, while
 * the two getters rebuild their address on each call. Nothing here sends a request; the class only
 * provides strings.
 */
package com.cydedor.webservices;

public class RequestURL {

    /**
     * Package-private, so only classes in this package can read this standard JSON media type.
     */
    static final String APPLICATION_JSON = "application/json";
    /**
     * A charset name in the form that Java's charset lookups accept.
     */
    public static final String UTF = "UTF-8";
    /**
     * Method names for HTTP requests. These two are not final, so any code can reassign them, and
     * every later reader sees the change.
     */
    public static String POST = "POST";
    public static String GET = "GET";
    /**
     * Private and reachable only through getTest and getContent. Its trailing slash lets each
     * getter append a bare path segment.
     */
    private static final String CUSTOM_BASE_URL = "http://content.devstudio.example/";
    public static final String TEST = "test";


    /**
     * Returns the content base followed by "test", building a new string on every call.
     */
    public static String getTest() {
        return CUSTOM_BASE_URL + TEST;
    }

    public static final String CONTENT = "content";

    /**
     * Works like getTest but appends the "content" segment.
     */
    public static String getContent() {
        return CUSTOM_BASE_URL + CONTENT;
    }


    /**
     * A constant rather than a method, despite its name. It ends with a slash so that object keys
     * can be appended directly.
     */
    public static final String getServerUrl = "https://s3.amazonaws.com/example-bucket/";

    /**
     * Every API constant below appends a path to this base, so changing the host here moves all of
     * them. The base must keep its trailing slash or every joined path loses its separator.
     */
    public static final String BASE_URL = "http://api.eduservice.example/";
    /**
     * Each of these is a constant expression, so classes that read it hold their own copy of the
     * value and must be rebuilt when it changes.
     */
    public static final String STATIC_PAGES = BASE_URL + "staticPages.php";
    public static final String SIGN_UP = BASE_URL + "user_register.php";
    public static final String GET_OTP = BASE_URL + "verifyOtp.php";
    public static final String LOGIN = BASE_URL + "login.php";
    public static final String OTP = BASE_URL + "otp";
    public static final String FOLDER_DATA = BASE_URL + "getfolderData.php";
    public static final String QUESTION_LIST = BASE_URL + "getquizData.php";
    public static final String FORGOT_PASSWORD = BASE_URL + "forgot_password.php";
    public static final String GET_PROFILE_DATA = BASE_URL + "profile.php";
    public static final String UPDATE_PROFILE_DATA = BASE_URL + "update_profile.php";
    public static final String LOGOUT = BASE_URL + "logout.php";
    public static final String BOOK_LIST = BASE_URL + "getBooks.php";
    public static final String NOTIFICATION_LIST = BASE_URL + "notification_list";
    public static final String CHANGE_PUSH_SETTING = BASE_URL + "changePushSetting.php";
    public static final String DELETE_NOTIFICATION = BASE_URL + "delete_notification";
    public static final String BANNER_VIDEO = BASE_URL + "banner_video.php";
    public static final String COURSES_LIST = BASE_URL + "getCourses.php";
    public static final String SUBJECT_LIST = BASE_URL + "getSubjects.php";
    public static final String CHAPTER_LIST = BASE_URL + "getChapters.php";
    public static final String TOPICS_LIST = BASE_URL + "getTopics.php";
    public static final String TOPICS_LIST_DATA = BASE_URL + "gettopicData.php";
    public static final String MOTIVATIONAL_FOLDER = BASE_URL + "getMotivationalfolders.php";
    public static final String MOTIVATIONAL_FOLDER_CONTENT = BASE_URL + "getMotivationalvideos.php";
    public static final String GET_CHECKSUM = BASE_URL + "generateChecksum.php";
    public static final String UPDATE_PURCHASE_HISTORY = BASE_URL + "payment.php";
    public static final String GET_PURCHASE_HISTORY = BASE_URL + "getTransactions.php";
    public static final String CONTACT_US = BASE_URL + "query.php";
    /**
     * A separate host for media. The four folder constants below end in a slash, so a file name
     * appended to one gives base + "images/bookimages/" + name.
     */
    public static final String IMAGE_BASE_URL = "http://admin.eduservice.example/";
    public static final String BOOK_IMAGE_BASE_URL = IMAGE_BASE_URL + "images/bookimages/";
    public static final String CHAPTER_IMAGE_BASE_URL = IMAGE_BASE_URL + "images/chapterimages/";
    public static final String TOPIC_CONTENT_BASE_URL = IMAGE_BASE_URL + "images/topiccontent/";
    public static final String TOPIC_VIDEO_BASE_URL = IMAGE_BASE_URL + "images/topicvideo/";

}
