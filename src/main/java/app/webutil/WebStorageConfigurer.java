package app.webutil;

import android.content.Context;

import com.elvelin.framework.widget.X5WebView;

/**
 * 对webview的本地存储路径的配置
 */
public class WebStorageConfigurer {

    /**
     * 配置webview本地存储路径
     */
    public static void configureStorage(Context context, X5WebView webview) {

        // 1、WebView缓冲机制
        webview.getSettings().setAppCachePath(context.getDir("appcache", 0).getPath());
        // 2、数据库存储机制
        webview.getSettings().setDatabasePath(context.getDir("databases", 0).getPath());
        // 3、地理位置存储路径
        webview.getSettings().setGeolocationDatabasePath(context.getDir("geolocation", 0).getPath());
    }

}
