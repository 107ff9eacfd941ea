/*
 * Lets a page in an AgentWeb view drive native screens: the hosting activity registers an instance
 * as a JavaScript object, and page script calls it to go back or open an image gallery.
 */
package com.telnerel.network.teacher.activity.webview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.telnerel.framelibrary.service.BaseService;
import com.telnerel.framelibrary.util.StringUtils;
import com.telnerel.network.teacher.UIHelper;
import com.just.agentweb.AgentWeb;

import java.util.ArrayList;
import java.util.List;

public class AndroidInterface {
    private AgentWeb       agent;
    private Activity       context;
    /**
     * JavaScript interface calls arrive off the UI thread, so goBack posts its work to this
     * main-looper handler.
     */
    private android.os.Handler deliver = new android.os.Handler(Looper.getMainLooper());

    public AndroidInterface(AgentWeb agent, Activity context) {
        this.agent = agent;
        this.context = context;
    }

    /**
     * 返回上层页面
     */
    @JavascriptInterface
    public void goBack(final String newUrl) {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                // back() returns false when there is no earlier page, and only then is the
                // activity finished. A non-blank newUrl opens a new web screen in either branch.
                if(!agent.back()){
                    if(!StringUtils.isBlank(newUrl)){
                        UIHelper.showWebViewNoFresh(context, BaseService.getWebViewUrl(newUrl));
                    }
                    context.finish();
                }else {
                    if(!StringUtils.isBlank(newUrl)){
                        UIHelper.showWebViewNoFresh(context, BaseService.getWebViewUrl(newUrl));
                    }
                }
            }
        });
    }


    @JavascriptInterface
    public void jsNative(String method, String json){

    }

    /**
     * 显示images
     */
    @JavascriptInterface
    public void showImages(String imageUrls) {
        Log.e("TAG","images:" + imageUrls);
        // "a.jpg;b.jpg;" yields two URLs because split drops trailing empty entries, while ""
        // yields one empty entry. The gallery always opens at the first image.
        String[] urls = imageUrls.split(";");
        List<String> list = new ArrayList<>();
        for (String url : urls) {
            list.add(BaseService.getImageURL(url));
        }
        UIHelper.showImageGalleryByString(context, list, 0);
    }
}
