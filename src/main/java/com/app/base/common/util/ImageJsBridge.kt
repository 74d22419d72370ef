/*
 * Supplies page HTML and JavaScript strings that show images in a WebView, plus the object on the
 * app side that the click script calls.
 */
package com.app.base.common.util

import android.webkit.JavascriptInterface

/** HTML and scripts that make the images of a WebView page fit its width and open on a tap. */
object ImageJsBridge {
    @JvmStatic
    fun wrapHtml(html: String?) = "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">" +
        "<style>img{max-width:100%;height:auto}</style></head><body>${html ?: ""}</body></html>"

    /** Each tap on an image calls the page object "imagelistner" (a JsImageInterface) with its address. */
    @JvmStatic
    fun getImageClickScript() = "(function(){var imgs=document.getElementsByTagName('img');" +
        "for(var i=0;i<imgs.length;i++){imgs[i].onclick=function(){window.imagelistner.openImage(this.src);};}})()"

    @JvmStatic
    fun getImageSizeScript() = "(function(){var imgs=document.getElementsByTagName('img');" +
        "for(var i=0;i<imgs.length;i++){imgs[i].style.maxWidth='100%';imgs[i].style.height='auto';}})()"
}

/** The page object behind ImageJsBridge's click script; onImage gets the tapped image's address. */
class JsImageInterface(private val onImage: (String) -> Unit) {
    @JavascriptInterface
    fun openImage(url: String) = onImage(url)
}
