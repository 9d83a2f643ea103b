// Stand-in for the SDK's cache reader: gives the kept bytes back as a message of the asked class.
package lib.http.cache;

import com.google.protobuf.micro.MessageMicro;

public class ServiceLocator {
    private final byte[] bytes;

    ServiceLocator(byte[] bytes) {
        this.bytes = bytes;
    }

    public <T extends MessageMicro> T get(Class<T> type) {
        try {
            T message = type.newInstance();
            message.mergeFrom(bytes);
            return message;
        } catch (Exception e) {
            return null;
        }
    }
}
