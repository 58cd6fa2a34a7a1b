/*
 * Stand-in for the app's local modified RichEditor module (jp.wasabeef.richeditor), written from
 * the app's callers: a WebView holding an editable page. Formatting calls run editing commands in
 * the page; the page reports its html back (OnTextChangeListener, getHtml()), getNewHtml() hands
 * the final html to OnShouldUnAbleStateListener, and taps on a picture, video or voice in the
 * page go to OnOperationListener, as do the isFocus("image_cmd"/"video_cmd"/"voice_cmd") requests.
 */
package jp.wasabeef.richeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class RichEditor extends WebView {

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    public interface OnDecorationStateListener {
        void onStateChangeListener(String text, java.util.List<String> types);
    }

    public interface AfterInitialLoadListener {
        void onAfterInitialLoad(boolean isReady);
    }

    /** Receives the finished html asked for with getNewHtml(). */
    public interface OnShouldUnAbleStateListener {
        void onShouldUnAbleListener(String text);
    }

    /** Taps on the page's media and requests to insert media. */
    public interface OnOperationListener {
        void onPlayVideo(String videoUrl);

        void onShowBigImg(String imgUrl);

        void onPlayVoice(String voiceUrl);

        void onSelectVideo();

        void onSelectImage();

        void onSelectVoice();
    }

    private static final String PAGE = "<!DOCTYPE html><html><head>"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
            + "<style>body{margin:0;padding:0;word-wrap:break-word;}#editor{min-height:100%;outline:none;}"
            + "#editor:empty:before{content:attr(placeholder);color:#999;}img,video{max-width:100%;}</style>"
            + "</head><body><div id=\"editor\" contenteditable=\"true\"></div><script>"
            + "var RE={};RE.editor=document.getElementById('editor');"
            + "RE.changed=function(){RichEditorBridge.onTextChange(RE.editor.innerHTML);};"
            + "RE.editor.addEventListener('input',RE.changed);"
            + "RE.editor.addEventListener('click',function(e){var t=e.target;"
            + "if(t.tagName=='IMG'&&t.getAttribute('data-video')){RichEditorBridge.onPlayVideo(t.getAttribute('data-video'));}"
            + "else if(t.tagName=='IMG'){RichEditorBridge.onShowBigImg(t.getAttribute('data-source')||t.src);}"
            + "else if(t.getAttribute&&t.getAttribute('data-voice')){RichEditorBridge.onPlayVoice(t.getAttribute('data-voice'));}});"
            + "RE.setHtml=function(h){RE.editor.innerHTML=h;RE.changed();};"
            + "RE.exec=function(c,v){RE.editor.focus();document.execCommand(c,false,v);RE.changed();};"
            + "RE.insert=function(h){RE.editor.focus();document.execCommand('insertHTML',false,h);RE.changed();};"
            + "RE.finish=function(){RichEditorBridge.onFinish(RE.editor.innerHTML);};"
            + "RE.isFocus=function(c){RichEditorBridge.onCommand(c,document.activeElement===RE.editor);};"
            + "RichEditorBridge.onReady();"
            + "</script></body></html>";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String mContents = "";
    private boolean isReady = false;
    private final java.util.List<String> pending = new java.util.ArrayList<String>();
    private OnTextChangeListener mTextChangeListener;
    private AfterInitialLoadListener mLoadListener;
    private OnShouldUnAbleStateListener mShouldUnAbleStateListener;
    private OnOperationListener mOperationListener;

    public RichEditor(Context context) {
        this(context, null);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public RichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new android.webkit.WebChromeClient());
        setWebViewClient(new WebViewClient());
        addJavascriptInterface(new Bridge(), "RichEditorBridge");
        loadDataWithBaseURL("file:///android_asset/", PAGE, "text/html", "utf-8", null);
    }

    private class Bridge {
        @JavascriptInterface
        public void onReady() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    isReady = true;
                    for (String js : pending) {
                        evaluate(js);
                    }
                    pending.clear();
                    if (mLoadListener != null) {
                        mLoadListener.onAfterInitialLoad(true);
                    }
                }
            });
        }

        @JavascriptInterface
        public void onTextChange(final String html) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mContents = html;
                    if (mTextChangeListener != null) {
                        mTextChangeListener.onTextChange(html);
                    }
                }
            });
        }

        @JavascriptInterface
        public void onFinish(final String html) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mContents = html;
                    if (mShouldUnAbleStateListener != null) {
                        mShouldUnAbleStateListener.onShouldUnAbleListener(html);
                    }
                }
            });
        }

        @JavascriptInterface
        public void onCommand(final String command, final boolean focused) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    runCommand(command);
                }
            });
        }

        @JavascriptInterface
        public void onPlayVideo(String url) {
            if (mOperationListener != null) {
                mOperationListener.onPlayVideo(url);
            }
        }

        @JavascriptInterface
        public void onShowBigImg(String url) {
            if (mOperationListener != null) {
                mOperationListener.onShowBigImg(url);
            }
        }

        @JavascriptInterface
        public void onPlayVoice(String url) {
            if (mOperationListener != null) {
                mOperationListener.onPlayVoice(url);
            }
        }
    }

    private void runCommand(String command) {
        if (mOperationListener == null || command == null) {
            return;
        }
        if (command.startsWith("image")) {
            mOperationListener.onSelectImage();
        } else if (command.startsWith("video")) {
            mOperationListener.onSelectVideo();
        } else if (command.startsWith("voice")) {
            mOperationListener.onSelectVoice();
        }
    }

    private void exec(String js) {
        if (isReady) {
            evaluate(js);
        } else {
            pending.add(js);
        }
    }

    private void evaluate(String js) {
        evaluateJavascript(js, null);
    }

    private static String quote(String s) {
        if (s == null) {
            return "''";
        }
        StringBuilder sb = new StringBuilder("'");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\'': sb.append("\\'"); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '<': sb.append("\\x3c"); break;
                default: sb.append(c);
            }
        }
        return sb.append('\'').toString();
    }

    private static String attr(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    private static String color(int color) {
        return String.format("#%06X", 0xFFFFFF & color);
    }

    // ---- listeners ----

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        mTextChangeListener = listener;
    }

    public void setOnInitialLoadListener(AfterInitialLoadListener listener) {
        mLoadListener = listener;
    }

    public void setOnShouldUnAbleStateListener(OnShouldUnAbleStateListener listener) {
        mShouldUnAbleStateListener = listener;
    }

    public void setOnOperationListener(OnOperationListener listener) {
        mOperationListener = listener;
    }

    // ---- contents ----

    public void setHtml(String contents) {
        if (contents == null) {
            contents = "";
        }
        mContents = contents;
        exec("RE.setHtml(" + quote(contents) + ");");
    }

    public String getHtml() {
        return mContents;
    }

    /** Asks the page for its final html; it arrives at OnShouldUnAbleStateListener. */
    public void getNewHtml() {
        if (isReady) {
            evaluate("RE.finish();");
        } else if (mShouldUnAbleStateListener != null) {
            mShouldUnAbleStateListener.onShouldUnAbleListener(mContents);
        }
    }

    /** Asks whether the editor has the caret, then runs the command ("image_cmd", "video_cmd", "voice_cmd"). */
    public void isFocus(String command) {
        if (isReady) {
            evaluate("RE.isFocus(" + quote(command) + ");");
        } else {
            runCommand(command);
        }
    }

    public void setPlaceholder(String placeholder) {
        exec("RE.editor.setAttribute('placeholder'," + quote(placeholder) + ");");
    }

    public void setEditorFontSize(int px) {
        exec("RE.editor.style.fontSize='" + px + "px';");
    }

    public void setEditorFontColor(int color) {
        exec("RE.editor.style.color='" + color(color) + "';");
    }

    public void setEditorBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        exec("document.body.style.padding='" + top + "px " + right + "px " + bottom + "px " + left + "px';");
    }

    public void focusEditor() {
        requestFocus();
        exec("RE.editor.focus();");
    }

    public void clearFocusEditor() {
        exec("RE.editor.blur();");
    }

    // ---- formatting ----

    public void setBold() { exec("RE.exec('bold');"); }
    public void setItalic() { exec("RE.exec('italic');"); }
    public void setStrikeThrough() { exec("RE.exec('strikeThrough');"); }
    public void setUnderline() { exec("RE.exec('underline');"); }
    public void setNormal() { exec("RE.exec('removeFormat');RE.exec('formatBlock','<div>');"); }
    public void setHeading(int heading) { exec("RE.exec('formatBlock','<h" + heading + ">');"); }
    public void setAlignLeft() { exec("RE.exec('justifyLeft');"); }
    public void setAlignCenter() { exec("RE.exec('justifyCenter');"); }
    public void setAlignRight() { exec("RE.exec('justifyRight');"); }
    public void setTextColor(int color) { exec("RE.exec('foreColor','" + color(color) + "');"); }
    public void setTextBackgroundColor(int color) { exec("RE.exec('hiliteColor','" + color(color) + "');"); }
    public void undo() { exec("RE.exec('undo');"); }
    public void redo() { exec("RE.exec('redo');"); }

    // ---- inserting ----

    public void insertImage(String url, String alt) {
        exec("RE.insert(" + quote("<img src=\"" + attr(url) + "\" alt=\"" + attr(alt) + "\"/>") + ");");
    }

    public void insertImage(String url, String alt, String width, String height) {
        exec("RE.insert(" + quote("<img src=\"" + attr(url) + "\" alt=\"" + attr(alt) + "\" width=\""
                + attr(width) + "\" height=\"" + attr(height) + "\"/>") + ");");
    }

    /** A picture shown from its local copy, carrying its uploaded address. */
    public void insertSourceImage(String url, String localUrl, String alt) {
        String src = localUrl != null && localUrl.length() > 0 ? "file://" + localUrl : url;
        exec("RE.insert(" + quote("<img src=\"" + attr(src) + "\" data-source=\"" + attr(url) + "\" alt=\""
                + attr(alt) + "\"/><br/>") + ");");
    }

    /** A video, shown as its cover picture; a tap plays it. */
    public void insertVideo(String picUrl, String localUrl, String videoUrl) {
        String src = picUrl != null && picUrl.length() > 0 ? picUrl : "file://" + localUrl;
        exec("RE.insert(" + quote("<img src=\"" + attr(src) + "\" data-video=\"" + attr(videoUrl) + "\"/><br/>") + ");");
    }

    /** A voice recording; a tap plays it. */
    public void insertVoice(String voiceUrl, String localUrl) {
        exec("RE.insert(" + quote("<div data-voice=\"" + attr(voiceUrl) + "\" contenteditable=\"false\">&#9835; "
                + attr(voiceUrl) + "</div><br/>") + ");");
    }

    /** An emoticon picture. */
    public void insertExpress(String url) {
        exec("RE.insert(" + quote("<img src=\"" + attr(url) + "\" class=\"express\"/>") + ");");
    }

    public void insertLink(String href, String title) {
        exec("RE.insert(" + quote("<a href=\"" + attr(href) + "\">" + attr(title) + "</a>") + ");");
    }

    public void insertLink(String href, String title, String target) {
        exec("RE.insert(" + quote("<a href=\"" + attr(href) + "\" target=\"" + attr(target) + "\">"
                + attr(title) + "</a>") + ");");
    }

    public void insertTodo() {
        exec("RE.insert('<input type=\"checkbox\"/>');");
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color == 0 ? Color.TRANSPARENT : color);
    }
}
