/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;


public class AIMMsgStructElement {
    public AIMMsgStructElementType elementType = AIMMsgStructElementType.ELEMENT_TYPE_UNKNOWN;
    public AIMMsgTextContent textContent;
    public AIMMsgStructElementUid uidElement;

    public AIMMsgStructElement() {
    }

    public AIMMsgStructElement(AIMMsgStructElementType elementType, AIMMsgTextContent textContent, AIMMsgStructElementUid uidElement) {
        this.elementType = elementType;
        this.textContent = textContent;
        this.uidElement = uidElement;
    }

    public AIMMsgStructElementType getElementType() {
        return elementType;
    }

    public AIMMsgTextContent getTextContent() {
        return textContent;
    }

    public AIMMsgStructElementUid getUidElement() {
        return uidElement;
    }
}
