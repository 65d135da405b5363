/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;


public class AIMMsgTextContent {
    public String text;
    public String encryptedText;
    public java.util.HashMap<String, String> extension;

    public AIMMsgTextContent() {
    }

    public AIMMsgTextContent(String text, String encryptedText, java.util.HashMap<String, String> extension) {
        this.text = text;
        this.encryptedText = encryptedText;
        this.extension = extension;
    }

    public String getText() {
        return text;
    }

    public String getEncryptedText() {
        return encryptedText;
    }
}
