// Stand-in for the EaseUI 3.x chat UI kit (not served by any registry): simple code-built UI over the in-memory chat SDK stand-in.
package com.hyphenate.easeui.widget.chatrow;

/**
 * Supplies custom rows for the chat fragment's message list. The stand-in chat fragment shows
 * every message as plain text, so it declares nothing for a provider to supply.
 */
public interface EaseCustomChatRowProvider {
}
