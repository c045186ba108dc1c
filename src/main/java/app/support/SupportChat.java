/*
 * One support message as parsed by SupportChatsListener; SupportChatAdapter aligns it to the end
 * and highlights it when sendToUser is true.
 */
package app.support;

public class SupportChat {
	public Boolean sendToUser;

	public String chatText;
	public String entryTime;
}
