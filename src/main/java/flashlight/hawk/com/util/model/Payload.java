/*
 * Pairs an integer type code with an optional Object and has no setters. The one-argument
 * constructor leaves the payload null, so readers check getType before casting.
 */
package flashlight.hawk.com.util.model;

public class Payload {

    private Object payload;
    private int type;

    public int getType() {
        return type;
    }

    public Payload(int type) {
        this.type = type;
    }

    public Payload(int type, Object payload) {
        this.payload = payload;
        this.type = type;
    }

    public Object getPayload() {
        return payload;
    }
}
