// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelmsg): a web page as a shared message's content.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
