/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;


public class AIMMsgStructContent {
    public java.util.ArrayList<AIMMsgStructElement> elements = new java.util.ArrayList<>();

    public AIMMsgStructContent() {
    }

    public AIMMsgStructContent(java.util.ArrayList<AIMMsgStructElement> elements) {
        this.elements = elements;
    }

    public java.util.ArrayList<AIMMsgStructElement> getElements() {
        return elements;
    }
}
