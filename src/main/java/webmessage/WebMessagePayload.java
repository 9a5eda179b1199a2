package webmessage;

/**
 * The data of one web message: type 0 is a String, type 1 an array buffer (byte[]).
 */
public final class WebMessagePayload {
    public final int type;
    public final Object data;

    public WebMessagePayload(String data) {
        this.type = 0;
        this.data = data;
    }

    public WebMessagePayload(byte[] data) {
        this.type = 1;
        this.data = data;
    }
}
