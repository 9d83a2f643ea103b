// Stand-in for the SDK's response cache: keeps a message's protobuf bytes in a file of the app's
// cache folder, under a key made of the request's api and args, with the time it expires.
package lib.http.cache;

import com.fw.basemodules.BaseModules;
import com.google.protobuf.micro.MessageMicro;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CacheStore {

    public static void put(String space, long timeToLive, MessageMicro message, String key, String... args) {
        File dir = new File(root(), space);
        dir.mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, name(key, args))))) {
            out.writeLong(System.currentTimeMillis() + timeToLive);
            out.write(message.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The bytes kept for the key in any space, or null when there are none or they expired. */
    public static ServiceLocator locate(String key, String... args) {
        File[] spaces = root().listFiles();
        if (spaces == null) return null;
        for (File space : spaces) {
            File file = new File(space, name(key, args));
            if (!file.isFile()) continue;
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                if (in.readLong() < System.currentTimeMillis()) return null;
                byte[] bytes = new byte[(int) file.length() - 8];
                in.readFully(bytes);
                return new ServiceLocator(bytes);
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    private static File root() {
        return new File(BaseModules.getContext().getCacheDir(), "http-cache");
    }

    private static String name(String key, String... args) {
        StringBuilder name = new StringBuilder(key);
        for (String arg : args) name.append('|').append(arg);
        try {
            return URLEncoder.encode(name.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
