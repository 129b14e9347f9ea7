// Stand-in for Tencent TAC messaging's TACMessagingText: a pass-through (non-notification) push message.
package com.tencent.tac.messaging;

public class TACMessagingText {
    private final String title, content, customContent;

    public TACMessagingText(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }
}
