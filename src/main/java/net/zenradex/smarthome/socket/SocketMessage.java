package net.zenradex.smarthome.socket;

/**
 * One message on the server socket, as JSON. messageType names a SocketMessageType (or "auth" and
 * "heartbeat" for the app's own messages) and becomes the local broadcast action; body is the
 * payload, itself often JSON such as a Device or KeypadItem.
 */
public class SocketMessage {

    /** Message id; empty for the messages the app sends. */
    private String id;
    private String body;
    private String messageType;
    /** Whether the sender waits for a reply; the app never asks for one. */
    private boolean needReply;

    public SocketMessage(String id, String body, String messageType, boolean needReply) {
        this.id = id;
        this.body = body;
        this.messageType = messageType;
        this.needReply = needReply;
    }

    public String getBody() {
        return body;
    }

    public String getMessageType() {
        return messageType;
    }
}
