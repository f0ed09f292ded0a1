/*
 * Shows the user agreement page in a WebView inside the shared BaseActivity frame, with a title
 * bar and no right text or icons.
 */
package com.cyderia.app.module.usercenter;

import android.webkit.WebView;

import com.cyderia.app.configuration.MsConfiguration;
import com.cyderia.app.R;
import com.cyderia.app.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UserProtocol extends BaseActivity {
    private WebView wv;

    @Override
    protected void onCreate() {
        setBaseContentView(R.layout.usercenter_protocol);
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }

    @Override
    protected void reloadCallback() {

    }

    @Override
    protected void loadChildView() {
        // wv is assigned only here, so this must run before getNetData, or loadUrl would be called
        // on a null field.
        wv = (WebView) findViewById(R.id.usercenter_protocol_wv);
    }

    @Override
    protected void getNetData() {
        // The address is MsConfiguration.BASE_URL with view/web/useragreement.html appended
        // directly, so BASE_URL has to end with a slash.
        wv.loadUrl(MsConfiguration.BASE_URL + "view/web/useragreement.html");
    }

    @Override
    protected void setChildViewListener() {

    }

    @Override
    protected String setTitleName() {
        return "用户协议";
    }

    @Override
    protected String setRightText() {
        return null;
    }

    @Override
    protected int setLeftImageResource() {
        return 0;
    }

    @Override
    protected int setMiddleImageResource() {
        return 0;
    }

    @Override
    protected int setRightImageResource() {
        return 0;
    }

    /**
     * Reads the stream in 1024-byte chunks until read returns -1, closes both streams, and returns
     * the bytes decoded with the platform default charset. An IOException ends the reading without
     * any report, and whatever was collected so far is returned.
     */
    private String readTextFile(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte buf[] = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
        }
        return outputStream.toString();
    }
}
