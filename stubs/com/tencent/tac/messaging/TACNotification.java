// Stand-in for Tencent TAC messaging's TACNotification: a notification push message.
package com.tencent.tac.messaging;

public class TACNotification {
    private final long id;
    private final String title, content, customContent;

    public TACNotification(long id, String title, String content, String customContent) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public long getId() {
        return id;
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
